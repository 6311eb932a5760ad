/*
 * Reads and writes the current user's invitation message, which is kept as a profile tag with the
 * key "invitation_message". When a view attaches, the tag is looked up and its value is shown.
 * Saving looks the tag up again, then creates it, updates it, or does nothing. The view reference
 * is the only mutable state, and both onViewDestroy and cleanup clear it.
 */
package com.belrazo.mepsdk.profile;

import android.text.TextUtils;

import com.belrazo.binder.model.interactor.MxTag;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;

final class InvitationMessagePresenterImpl implements InvitationMessagePresenter {
    private static final String TAG_KEY_INVITATION_MESSAGE = "invitation_message";

    private final MyProfileInteractor myProfileInteractor;
    private InvitationMessageView view;

    InvitationMessagePresenterImpl() {
        this.myProfileInteractor = MyProfileInteractorImpl.getInstance();
    }

    @Override
    public void initialize(Void unused) {

    }

    @Override
    public void onViewCreate(InvitationMessageView view) {
        this.view = view;
        MxTag invitationTag = findInvitationTag();
        String value = (invitationTag != null) ? invitationTag.getValue() : null;
        // A missing tag and a tag with a null or empty value both show as an empty string, so the
        // view never receives null.
        this.view.showMessage(TextUtils.isEmpty(value) ? "" : value);
    }

    @Override
    public void saveInvitationMessage(String message) {
        MxTag invitationTag = findInvitationTag();
        // With no tag yet, one is created. An existing tag is updated only when the text differs,
        // so saving an unchanged message sends no request.
        if (invitationTag == null) {
            myProfileInteractor.createUserTag(TAG_KEY_INVITATION_MESSAGE, message, null);
        } else if (!message.equals(invitationTag.getValue())) {
            myProfileInteractor.updateUserTag(invitationTag, message, null);
        }
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void cleanup() {
        view = null;
    }

    /**
     * Linear scan that returns the first tag with a matching key, or null when none matches.
     */
    private MxTag findInvitationTag() {
        for (MxTag tag : myProfileInteractor.getTags()) {
            if (TAG_KEY_INVITATION_MESSAGE.equals(tag.getKey())) {
                return tag;
            }
        }
        return null;
    }
}
