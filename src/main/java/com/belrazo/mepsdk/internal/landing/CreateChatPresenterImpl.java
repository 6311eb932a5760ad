/*
 * Turns a chat name and a contact list into a group chat request, runs it, and reports the outcome
 * to the attached view. onViewCreate and onViewDestroy attach and detach the view. initialize must
 * run before createGroupChat, because it creates the task, which calls this object back as its
 * ApiCallback.
 */
package com.belrazo.mepsdk.internal.landing;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.mepsdk.domain.CreateGroupChat;
import com.belrazo.mepsdk.domain.CreateGroupChatRequest;
import com.belrazo.mepsdk.util.ConverterUtil;
import com.belrazo.sdk.common.ApiCallback;

import java.util.List;

/**
 * The presenter of CreateChat
 */
public class CreateChatPresenterImpl implements CreateChatContract.Presenter, ApiCallback<UserBinder> {

    /**
     * One task reused for each request; it reports to this presenter's onCompleted and onError.
     */
    private CreateGroupChat createGroupChatTask;
    private CreateChatContract.View view;

    public CreateChatPresenterImpl() {
    }

    @Override
    public void onViewCreate(CreateChatContract.View view) {
        this.view = view;
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void initialize(Void action) {
        this.createGroupChatTask = new CreateGroupChat(this);
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void createGroupChat(String name, List<ContactInfo> contactInfoList) {
        CreateGroupChatRequest req = new CreateGroupChatRequest();
        req.setName(name);
        req.setMembers(ConverterUtil.toInviteesVO(contactInfoList));
        if (view != null) {
            view.showProgress();
        }
        createGroupChatTask.execute(req);
    }

    @Override
    public void onCompleted(UserBinder userBinder) {
        // Results that arrive after onViewDestroy are dropped, because the view is then null.
        if (view != null) {
            view.hideProgress();
            view.openChat(userBinder);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (view != null) {
            view.hideProgress();
        }
    }
}
