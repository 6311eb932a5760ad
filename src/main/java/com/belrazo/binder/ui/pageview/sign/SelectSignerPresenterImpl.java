/*
 * Presents signer selection for a binder and sends the chosen signees for a signature file.
 * initialize stores the binder and creates the binder interactor, so it must come before
 * onViewCreate. onViewCreate registers this presenter for binder callbacks and loads the binder. A
 * successful load, and every member create, delete or update, rebuilds the candidate list and
 * passes it to the view. setSignatureFile must be called before creating signees or changing the
 * order flag, since those paths dereference signatureFile.
 */
package com.belrazo.binder.ui.pageview.sign;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.model.util.FilterBotUtil;
import com.belrazo.binder.ui.base.MvpPresenterBase;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectSignerPresenterImpl extends MvpPresenterBase<SelectSignerView, BinderObject> implements SelectSignerPresenter,
        BinderInteractor.OnBinderCallback {

    private BinderObject binder;
    private BinderInteractorImpl binderInteractor;
    private SignatureFile signatureFile;

    /**
     * Each call builds its own interactor bound to the signature file's first page.
     */
    public void createSignee(UserObject user, Interactor.Callback<BinderSignee> listener) {
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(signatureFile.getFirstPage(), null);
        pageProfileInteractor.createSignee(user, listener);
    }

    public void createSignee(String email, Interactor.Callback<BinderSignee> listener) {
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(signatureFile.getFirstPage(), null);
        pageProfileInteractor.createSignee(email, listener);
    }

    @Override
    public void createSignees(List<UserObject> userObjects) {
        // Progress is shown before the null check, so a null list shows progress with no request
        // behind it.
        if (mView != null)
            mView.showProgress();
        if (userObjects != null) {
            JSONArray jsonArray = new JSONArray();
            for (UserObject userObject : userObjects) {
                try {
                    // An anonymous email is sent as "email". Otherwise a non-empty user id is sent
                    // as "user_id", and failing that the account email is sent. For example, a
                    // user with id "u1" and no anonymous email gives {"user_id":"u1"}.
                    if (StringUtils.isEmpty(userObject.getAnonymousEmail())) {
                        if (!TextUtils.isEmpty(userObject.getUserId())) {
                            jsonArray.put(new JSONObject().put("user_id", userObject.getUserId()));
                        } else {
                            jsonArray.put(new JSONObject().put("email", userObject.getEmail()));
                        }
                    } else {
                        jsonArray.put(new JSONObject().put("email", userObject.getAnonymousEmail()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
            pageProfileInteractor.init(signatureFile.getFirstPage(), null);
            // All signees go in one request, and the single callback ends the progress for the
            // whole batch.
            pageProfileInteractor.createSignees(jsonArray, new Interactor.Callback<BinderSignee>() {
                @Override
                public void onCompleted(BinderSignee binderSignee) {
                    if (mView != null) {
                        mView.hideProgress();
                        mView.createSignerSuccess();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (mView != null) {
                        mView.hideProgress();
                        mView.createSignerError();
                    }
                }
            });
        }
    }

    @Override
    public void setSignatureFile(SignatureFile signatureFile) {
        this.signatureFile = signatureFile;
    }

    @Override
    public void setSignByOrder(boolean byOrder) {
        // Does nothing until initialize has created the interactor.
        if (null != binderInteractor) {
            // The file's name and order number are resent unchanged, with only the order flag
            // changed.
            binderInteractor.updateSignatureFile(signatureFile, signatureFile.getName(), String.valueOf(signatureFile.getOrderNumber()), byOrder, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    if (mView != null) {
                        mView.setOrderResult(true);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (mView != null) {
                        mView.setOrderResult(false);
                    }
                }
            });
        }
    }

    @Override
    public void initialize(BinderObject binder) {
        this.binder = binder;
        binderInteractor = new BinderInteractorImpl();
    }

    @Override
    public void onViewCreate(SelectSignerView view) {
        super.onViewCreate(view);
        // Registering this presenter routes binder load and member callbacks into loadUsers.
        binderInteractor.init(this);
        binderInteractor.load(binder.getObjectId(), null);
    }

    @Override
    public void onBinderLoadFailed(int errCode, String errMsg) {

    }

    @Override
    public void onBinderLoadSuccess(boolean ifContinue) {
        loadUsers();
    }

    @Override
    public void onBinderUpdated() {

    }

    @Override
    public void onBinderUpToDate() {

    }

    @Override
    public void onBinderUpToDateFailed(int errCode, String errMsg) {

    }

    @Override
    public void onBinderDeleted() {

    }

    @Override
    public void onBinderMemberTyping(BinderMember member, long typingTime) {

    }

    @Override
    public void onBinderMembersCreated(List<BinderMember> members) {
        loadUsers();
    }

    @Override
    public void onBinderMembersDeleted(List<BinderMember> members) {
        loadUsers();
    }

    @Override
    public void onBinderMembersUpdated(List<BinderMember> members) {
        loadUsers();
    }

    @Override
    public void onBinderLoadError(int errCode, String errMsg) {

    }

    @Override
    public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {

    }

    @Override
    public void onBinderRoutingStatusUpdated() {

    }

    @Override
    public void onBinderThumbnailUpdated() {

    }

    /**
     * Flattens the binder's members into a list of users and sends it to the view. Members or team
     * members that are null, disabled, or equal to one already collected are skipped. Team members
     * stand in for their team entry, which is not itself added. For example, [A, Team{B, A}, C
     * disabled] yields [A, B].
     */
    private void loadUsers() {
        List<UserObject> userObjects = new ArrayList<>();
        // Bot members are dropped before the walk.
        List<BinderMember> members = FilterBotUtil.filterBotMembers(binder.getMembers());
        if (members != null) {
            Iterator<BinderMember> memberIterator = members.iterator();
            while (memberIterator.hasNext()) {
                BinderMember member = memberIterator.next();
                if (member == null) {
                    memberIterator.remove();
                    continue;
                }
                if (userObjects.contains(member)) {
                    memberIterator.remove();
                    continue;
                }
                if (member.isDisabled()) {
                    memberIterator.remove();
                    continue;
                }
                if (member.isTeam()) {
                    UserTeam team = member.getTeam();
                    if (null != team) {
                        List<TeamMember> teamMembers = team.getMembers();
                        if (teamMembers != null) {
                            Iterator<TeamMember> teamIterator = teamMembers.iterator();
                            while (teamIterator.hasNext()) {
                                TeamMember teamMember = teamIterator.next();
                                if (teamMember == null) {
                                    continue;
                                }
                                if (userObjects.contains(teamMember)) {
                                    teamIterator.remove();
                                    continue;
                                }
                                if (teamMember.isDisabled()) {
                                    teamIterator.remove();
                                    continue;
                                }
                                userObjects.add(teamMember);
                            }
                        }
                    }
                    // Skips the add below, so the team entry itself never appears as a candidate.
                    continue;
                } else {
                    userObjects.add(member);
                }
            }
        }

        // The view receives the list only while it is attached.
        if (mView != null) {
            mView.setUsers(userObjects);
        }
    }
}
