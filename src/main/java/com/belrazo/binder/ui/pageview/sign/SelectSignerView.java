/*
 * View contract: receive selectable users, the ordered-signing update result, and the outcome of
 * signee creation.
 */
package com.belrazo.binder.ui.pageview.sign;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

public interface SelectSignerView extends MvpView {
    void setUsers(List<UserObject> user);

    void setOrderResult(boolean success);

    void createSignerError();

    void createSignerSuccess();
}
