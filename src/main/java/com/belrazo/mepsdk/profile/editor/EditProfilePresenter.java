/*
 * Loads the current user once from the profile interactor singleton and shows it when the view
 * attaches. On save it compares each field with that snapshot, sends only changed fields in one
 * request and the avatar in a second request, and counts them in pendingRequests. Both requests
 * share saveCallback, which reports success once the count reaches zero and shows an error dialog
 * on any failure. cleanup and onViewDestroy drop the view, so later callbacks update nothing.
 */
package com.belrazo.mepsdk.profile.editor;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.util.Log;

/**
 * 编辑个人资料的Presenter实现，负责加载和保存用户资料
 */
public final class EditProfilePresenter implements EditProfileContract.Presenter {

    private static final String logTag = EditProfilePresenter.class.getSimpleName();

    private EditProfileContract.View view;

    private final Me currentUser;
    private final MyProfileInteractor interactor;

    // 待处理请求计数，当所有请求完成时通知成功
    private int pendingRequests = 0;

    /**
     * With two requests, the first completion drops the count from 2 to 1 and the second from 1 to
     * 0, which shows success; onError leaves the count unchanged.
     */
    private final Interactor.Callback<Void> saveCallback = new Interactor.Callback<Void>() {
        // 请求完成后计数减一，当为0时触发成功回调
        @Override
        public void onCompleted(Void aVoid) {
            if (--pendingRequests <= 0) {
                if (view != null) {
                    view.hideProgress();
                    view.onSaveSuccess();
                }
            }
        }

        // 请求失败时显示错误对话框
        @Override
        public void onError(int errorCode, String errorMsg) {
            Log.e(logTag, "save failed, code={}, msg={}", errorCode, errorMsg);
            if (view != null) {
                view.hideProgress();
                view.showErrorDialog(errorCode);
            }
        }
    };

    public EditProfilePresenter() {
        interactor = MyProfileInteractorImpl.getInstance();
        // This snapshot is what save compares against; it is read only here.
        currentUser = interactor.getCurrentUser();
    }

    @Override
    public void initialize(Void initData) {

    }

    @Override
    public void cleanup() {
        // With view null, the callback's null checks skip any result that arrives after teardown.
        view = null;
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void save(String firstName, String lastName, String jobTitle, String phoneNum, String extPhoneNum, String avatar1xPath, String avatar2xPath, String avatar4xPath) {
        boolean userChanged = false;
        boolean avatarChanged = false;
        String mFirstName = firstName;
        String mLastName = lastName;
        String mJobTitle = jobTitle;
        String mPhoneNum = phoneNum;
        String mExtPhoneNum = extPhoneNum;
        // Reset on every save so counts from an earlier attempt do not carry over.
        pendingRequests = 0;


        String currentFirstName = currentUser.getFirstName();
        // Unchanged fields are passed on as null; editing only the first name sends it with four
        // nulls. A stored null never equals the typed text, even empty text, so it counts as
        // changed.
        if (firstName.equals(currentFirstName)) {
            mFirstName = null;
        } else {
            userChanged = true;
        }

        String currentLastName = currentUser.getLastName();
        if (lastName.equals(currentLastName)) {
            mLastName = null;
        } else {
            userChanged = true;
        }

        String currentJobTitle = currentUser.getJobTitle();
        if (jobTitle.equals(currentJobTitle)) {
            mJobTitle = null;
        } else {
            userChanged = true;
        }

        String currentPhoneNum = currentUser.getPhoneNum();
        if (phoneNum.equals(currentPhoneNum)) {
            mPhoneNum = null;
        } else {
            userChanged = true;
        }

        String currentExtPhoneNum = currentUser.getExtPhoneNum();
        if (extPhoneNum.equals(currentExtPhoneNum)) {
            mExtPhoneNum = null;
        } else {
            userChanged = true;
        }

        // Any non-empty path counts as a new avatar; the fragment leaves all three null unless a
        // crop was processed.
        if (!TextUtils.isEmpty(avatar1xPath) || !TextUtils.isEmpty(avatar2xPath) || !TextUtils.isEmpty(avatar4xPath)) {
            avatarChanged = true;
        }

        if (userChanged) pendingRequests++;
        if (avatarChanged) pendingRequests++;

        // When nothing changed, success is reported at once, with no progress shown and no request
        // sent.
        if (pendingRequests == 0) {
            view.onSaveSuccess();
        } else {
            // The count is already final before either request starts, so a callback that
            // completes during the first call drops it to 1, not to 0, and cannot report success
            // early.
            view.showProgress();
            if (userChanged) {
                interactor.updateUserInfo(mFirstName, mLastName, mJobTitle, mPhoneNum, mExtPhoneNum, saveCallback);
            }
            if (avatarChanged) {
                interactor.updateUserProfilePicture(avatar1xPath, avatar2xPath, avatar4xPath, saveCallback);
            }
        }
    }

    @Override
    public void onViewCreate(EditProfileContract.View view) {
        this.view = view;
        // The view must have its inputs bound before this call, since showUserInfo fills them
        // right away.
        this.view.showUserInfo(currentUser);
    }
}
