package com.belrazo.binder.model.entity;

/**
 * A file or page attached to a flow.
 */
public class FlowReference extends BinderReference {
}
