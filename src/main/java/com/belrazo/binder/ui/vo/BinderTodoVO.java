package com.belrazo.binder.ui.vo;

import org.parceler.Parcel;

/**
 * The ids of a BinderTodo, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class BinderTodoVO extends EntityVO {
}
