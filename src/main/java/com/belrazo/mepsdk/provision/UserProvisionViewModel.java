/*
 * Holds the invite form's state (names, email or parsed phone number, message) as observable
 * fields and sends a client or internal invite from it. inviteClient and inviteInternal first
 * compare the entered contact with the last one whose registration check failed. If they differ,
 * the check runs again. If they match and no registered member is held, the invite is sent. A
 * client invite either confirms an existing relation or creates one and then confirms it, which
 * creates a channel and forwards the message into it. Progress and outcome go out through
 * invitedStatus and errorCode.
 */
package com.belrazo.mepsdk.provision;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.BizGroupInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MxTag;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserRelationInteractor;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.R;
import com.belrazo.util.Log;

import java.util.List;

/**
 * An observable view model for user provision. This view model communicates with interactor of
 * user relation for sending invites.
 */
public class UserProvisionViewModel extends AndroidViewModel {
    private static final String logTag = "UserProvisionViewModel";

    /**
     * Exposed through getters so the form can bind to them. Each value is trimmed when read for
     * sending, so stray spaces typed by the user are not sent.
     */
    private ObservableField<String> firstName = new ObservableField<>();
    private ObservableField<String> lastName = new ObservableField<>();
    private ObservableField<String> email = new ObservableField<>();
    private ObservableField<String> message = new ObservableField<>();

    /**
     * Null until the first send attempt; isSentValid treats null like FAILED, so a send is allowed
     * again.
     */
    private ObservableField<InvitedStatus> invitedStatus = new ObservableField<>();
    /**
     * Reset to 0 at the start of each send and set from the failing callback's code, so it only
     * describes the most recent attempt.
     */
    private ObservableInt errorCode = new ObservableInt();

    /**
     * The member returned by the last registration check, or null when none is held. Observers are
     * notified after every finished check, even when the value is unchanged.
     */
    private ObservableField<BizGroupMember> accountRegistered = new ObservableField<>();

    //Phone number related
    private MutableLiveData<Phonenumber.PhoneNumber> phoneNumber = new MutableLiveData<>();
    /**
     * Chooses phone or email for checks, validation and change detection. The constructor sets it
     * to false, so getValue() starts non-null before the boolean is unboxed.
     */
    private MutableLiveData<Boolean> phoneNumberSelected = new MutableLiveData<>();

    private UserRelationInteractor relationInteractor;

    private UserRelation confirmedRelation; // the relation passed to createBelrazoChannel once it completes
    // The invitee's relation. If this exist, it means to use existing relation to send invite.
    private UserRelation existingRelation;

    // The email whose registration check last failed.
    private String failedEmail;
    /**
     * Holds the E.164 string, because checkAccountRegistered passes getPhoneNumber() and
     * isAccountChanged compares against that same format.
     */
    private String failedPhoneNumber;

    // The chat id of user relation.
    private String relationChatID;

    public enum InvitedStatus {
        SENDING,
        SUCCESS,
        FAILED
    }

    public UserProvisionViewModel(@NonNull final Application application) {
        super(application);
        accountRegistered.set(null);
        phoneNumberSelected.setValue(false);
        relationInteractor = new UserRelationInteractorImpl();
        // The interactor is built here once and reused for every relation create, internal invite
        // and channel creation.
        relationInteractor.init(SdkFactory.getBinderSdk(), null);
    }

    /**
     * Creates a user relation from the entered name, email and phone number, then confirms it.
     */
    private void createRelation() {
        Log.d(logTag, "createRelation()");

        String first = firstName.get();
        if (first != null) {
            first = first.trim();
        }
        String last = lastName.get();
        if (last != null) {
            last = last.trim();
        }

        String e = email.get();
        if (e != null) {
            e = e.trim();
        }

        // Null when no number is set, otherwise E.164: a plus sign, country code and digits with
        // no spaces.
        String phoneNumberE164 = getPhoneNumber();

        if (relationInteractor != null) {
            invitedStatus.set(InvitedStatus.SENDING);
            errorCode.set(0);
            // The status is set to SENDING before the request starts, so isSentValid blocks a
            // second send while this one is in flight.
            relationInteractor.createRelation(first, last, e, null, phoneNumberE164, new Interactor.Callback<UserRelation>() {
                @Override
                public void onCompleted(UserRelation relation) {
                    Log.i(logTag, "createRelation: success");
                    // The status becomes SUCCESS or FAILED only after confirmRelation finishes
                    // creating the channel.
                    if (relation != null) {
                        // A null relation skips confirmation, so the status stays at SENDING.
                        confirmRelation(relation);
                    }
                }

                @Override
                public void onError(int error, String message) {
                    // The error code is stored before the status changes, so an observer reacting
                    // to FAILED can already read the matching code through getErrorCode.
                    UserProvisionViewModel.this.errorCode.set(error);
                    Log.e(logTag, "createRelation: errorCode={}, message={}", error, message);
                    invitedStatus.set(InvitedStatus.FAILED);
                }
            });
        }
    }

    /**
     * Sends the invitation to an internal user.
     */

    private void sendInternalInvite() {
        Log.d(logTag, "createRelation()");

        String first = firstName.get();
        if (first != null) {
            first = first.trim();
        }
        String last = lastName.get();
        if (last != null) {
            last = last.trim();
        }

        String e = email.get();
        if (e != null) {
            e = e.trim();
        }

        String phoneNumberE164 = getPhoneNumber();

        if (relationInteractor != null) {
            invitedStatus.set(InvitedStatus.SENDING);
            errorCode.set(0);
            // Unlike the client path, no channel is created and no message is forwarded.
            // Completion marks SUCCESS directly.
            relationInteractor.inviteInternalUser(first, last, e, phoneNumberE164, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i(logTag, "invite internal: success");
                    UserProvisionViewModel.this.invitedStatus.set(InvitedStatus.SUCCESS);
                }

                @Override
                public void onError(int error, String message) {
                    UserProvisionViewModel.this.errorCode.set(error);
                    Log.e(logTag, "invite internal: errorCode={}, message={}", error, message);
                    invitedStatus.set(InvitedStatus.FAILED);
                }
            });
        }
    }

    /**
     * Dispatches to the lookup for whichever contact type is selected. The phone lookup receives
     * the E.164 form, or null, in which case it does nothing.
     */
    public void checkAccountRegistered() {
        if (phoneNumberSelected.getValue()) {
            checkPhoneNumber(getPhoneNumber());
        } else {
            checkEmail(email.get());
        }
    }

    public void checkEmail(final String email) {
        Log.d(logTag, "checkEmail(), email={}", email);
        // With an existing relation no lookup is made, and the held member is cleared so an invite
        // can proceed.
        if (existingRelation != null) {
            accountRegistered.set(null);
        } else if (email != null && !TextUtils.equals(email, failedEmail)) {
            BizGroupInteractorImpl bizGroupInteractorImpl = new BizGroupInteractorImpl();
            bizGroupInteractorImpl.checkEmailRegistered(email, new Interactor.Callback<BizGroupMember>() {
                @Override
                public void onCompleted(BizGroupMember bizGroupMember) {
                    Log.i(logTag, "checkEmail() onCompleted, bizGroupMember={}", bizGroupMember);
                    // ObservableField.set only notifies when the stored reference changes. Equal
                    // or null results call notifyChange directly, so listeners hear that the check
                    // finished either way.
                    if (bizGroupMember != null && !bizGroupMember.equals(accountRegistered.get())) {
                        accountRegistered.set(bizGroupMember);
                    } else {
                        accountRegistered.notifyChange();
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.d(logTag, "checkEmail() onError, errorCode={}, message={}", errorCode, message);
                    // Records the address this check was made for, taken from the parameter and
                    // not the current field. isAccountChanged then reports "unchanged" for that
                    // address.
                    failedEmail = email;
                    // set(null) on an already-null field would not notify, so that case notifies
                    // explicitly.
                    if (accountRegistered.get() != null) {
                        accountRegistered.set(null);
                    } else {
                        accountRegistered.notifyChange();
                    }
                }
            });
        }
    }

    public void checkPhoneNumber(final String phoneNumber) {
        Log.d(logTag, "checkPhoneNumber(), phoneNumber={}", phoneNumber);
        if (existingRelation != null) {
            accountRegistered.set(null);
        } else if (phoneNumber != null && !TextUtils.equals(phoneNumber, failedPhoneNumber)) {
            BizGroupInteractorImpl bizGroupInteractorImpl = new BizGroupInteractorImpl();
            bizGroupInteractorImpl.checkPhoneNumberRegistered(phoneNumber, new Interactor.Callback<BizGroupMember>() {
                @Override
                public void onCompleted(BizGroupMember bizGroupMember) {
                    Log.i(logTag, "checkPhoneNumber() onCompleted, bizGroupMember={}", bizGroupMember);
                    if (bizGroupMember != null && !bizGroupMember.equals(accountRegistered.get())) {
                        accountRegistered.set(bizGroupMember);
                    } else {
                        accountRegistered.notifyChange();
                    }

                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.d(logTag, "checkPhoneNumber() onError, errorCode={}, message={}", errorCode, message);
                    // Stored in the same E.164 form that isAccountChanged later compares against.
                    failedPhoneNumber = phoneNumber;
                    if (accountRegistered.get() != null) {
                        accountRegistered.set(null);
                    } else {
                        accountRegistered.notifyChange();
                    }
                }
            });
        }
    }

    public ObservableField<BizGroupMember> getAccountRegistered() {
        return accountRegistered;
    }

    public UserRelation getConfirmedRelation() {
        return confirmedRelation;
    }

    public ObservableField<String> getEmail() {
        return email;
    }

    public ObservableField<String> getFirstName() {
        return firstName;
    }

    /**
     * International format for display, with spaces between groups. getPhoneNumber gives the
     * compact E.164 form used for requests.
     */
    public String getFormatPhoneNumber() {
        if (phoneNumber.getValue() == null) {
            return null;
        }
        return PhoneNumberUtil.getInstance().format(phoneNumber.getValue(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    public ObservableField<InvitedStatus> getInvitedStatus() {
        return invitedStatus;
    }

    public ObservableField<String> getLastName() {
        return lastName;
    }

    public ObservableField<String> getMessage() {
        return message;
    }

    public String getPhoneNumber() {
        if (phoneNumber.getValue() == null) {
            return null;
        }
        return PhoneNumberUtil.getInstance().format(phoneNumber.getValue(), PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public MutableLiveData<Phonenumber.PhoneNumber> getPhoneNumberLiveData() {
        return phoneNumber;
    }

    public MutableLiveData<Boolean> getPhoneNumberSelectedLiveData() {
        return phoneNumberSelected;
    }

    public String getRelationChatID() {
        return relationChatID;
    }

    /**
     * After this call isAccountChanged reports a change for the same address, so the next invite
     * reruns the check.
     */
    public void invalidateEmail() {
        failedEmail = null;
    }

    public void invalidatePhoneNumber() {
        failedPhoneNumber = null;
    }

    /**
     * Example: the user enters an address and failedEmail is null, so the first call only runs the
     * check. If the check fails, failedEmail becomes that address, and a second call sends the
     * invite. If a member is held and the contact is unchanged, nothing happens.
     */
    public void inviteClient() {
        if (isAccountChanged()) {
            checkAccountRegistered();
        } else if (accountRegistered.get() == null) {
            sendInvite();
        }
    }

    /**
     * Same gating as inviteClient, but the invite goes to inviteInternalUser instead of creating
     * and confirming a relation.
     */
    public void inviteInternal() {
        if (isAccountChanged()) {
            checkAccountRegistered();
        } else if (accountRegistered.get() == null) {
            sendInternalInvite();
        }
    }

    public boolean isAccountChanged() {
        // An existing relation is never treated as changed, so invites skip the registration
        // check. The check itself also clears the held member in that case.
        if (existingRelation != null) {
            return false;
        } else if (phoneNumberSelected.getValue()) {
            return !TextUtils.equals(getPhoneNumber(), failedPhoneNumber);
        }
        return !TextUtils.equals(email.get(), failedEmail);
    }

    public boolean isPhoneNumberEnabled() {
        // Both flags come from the current group object held by the core manager.
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().enablePhoneNumberSignUp();
    }

    public boolean isPhoneNumberPrimary() {
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().isPhoneNumberSignUpPrimary();
    }

    /**
     * SENDING and SUCCESS both return false, so a send can't be repeated while one is pending or
     * after one succeeded.
     */
    public boolean isSentValid() {
        return getInvitedStatus().get() == null
                || getInvitedStatus().get() == InvitedStatus.FAILED;
    }

    public boolean isUserInfoValid() {
        // The first name must be non-blank after trimming, while the last name only needs to be
        // non-empty.
        boolean validName = getFirstName().get() != null && !TextUtils.isEmpty(getFirstName().get().trim())
                && !TextUtils.isEmpty(getLastName().get());

        if (phoneNumberSelected.getValue()) {
            Phonenumber.PhoneNumber phoneNumber = getPhoneNumberLiveData().getValue();
            if (phoneNumber == null) {
                return false;
            }

            // The number must be set and pass libphonenumber's validity check for its region.
            // Otherwise the email path requires a non-empty address that passes
            // StringUtils.isValidEmail.
            return validName && PhoneNumberUtil.getInstance().isValidNumber(phoneNumber);
        }
        return validName && !TextUtils.isEmpty(getEmail().get())
                && StringUtils.isValidEmail(getEmail().get());
    }

    public void sendInvite() {
        Log.i(logTag, "sendInvite: mExistingRelation={}", existingRelation);
        if (existingRelation != null) {
            // confirmRelation does not set SENDING or reset the error code itself, so this branch
            // does it to match createRelation.
            invitedStatus.set(InvitedStatus.SENDING);
            errorCode.set(0);
            confirmRelation(existingRelation);
        } else {
            createRelation();
        }
    }

    public void setExistingRelation(UserRelation relation) {
        this.existingRelation = relation;
    }

    /**
     * Success requires a non-empty chat id from channel creation. The id and relation are stored
     * before that test, so getRelationChatID and getConfirmedRelation reflect the last completed
     * call even when it yields FAILED.
     */
    private void confirmRelation(final UserRelation relation) {
        Log.d(logTag, "confirmRelation()");
        if (relationInteractor != null) {
            relationInteractor.createBelrazoChannel(relation, false, new Interactor.Callback<String>() {
                @Override
                public void onCompleted(final String chatID) {
                    Log.i(logTag, "createBelrazoChannel: chatID={}", chatID);
                    relationChatID = chatID;
                    confirmedRelation = relation;
                    if (!StringUtils.isEmpty(chatID)) {
                        invitedStatus.set(InvitedStatus.SUCCESS);

                        // The feeds interactor is bound to a BinderObject that carries only the
                        // new chat id, which is enough to post into that channel.
                        BinderFeedsInteractor binderFeedsInteractor = new BinderFeedsInteractorImpl();
                        BinderObject binderObject = new BinderObject();
                        binderObject.setObjectId(chatID);
                        binderFeedsInteractor.init(binderObject, null);
                        String msg = getMessage().get();
                        // A blank message (whitespace only) is replaced by the default welcome
                        // string.
                        if (TextUtils.isEmpty(msg.trim())) {
                            msg = ApplicationDelegate.getString(R.string.Welcome_Thank_you_for_accepting_my_invitation);
                        }
                        // The status is already SUCCESS here, so forwarding the message only logs
                        // its outcome and never changes the status.
                        binderFeedsInteractor.forwardTextMessage(msg, null, new Interactor.Callback<Void>() {
                            @Override
                            public void onCompleted(Void aVoid) {
                                Log.i(logTag, "forwardTextMessage: success");
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                Log.e(logTag, "forwardTextMessage: errorCode={}, message={}", errorCode, message);
                            }
                        });
                    } else {
                        // An empty chat id fails without setting an error code, so getErrorCode
                        // keeps the 0 set when sending began.
                        invitedStatus.set(InvitedStatus.FAILED);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(logTag, "createBelrazoChannel: errorCode={}, message={}", errorCode, message);
                    UserProvisionViewModel.this.errorCode.set(errorCode);
                    invitedStatus.set(InvitedStatus.FAILED);
                }
            });
        }
    }

    /**
     * Package-private; reads the plain int behind the observable.
     */
    int getErrorCode() {
        return errorCode.get();
    }

    void loadInvitationMessage() {
        // Takes the first tag keyed "invitation_message"; later tags with that key are ignored. An
        // empty value falls back to the default welcome string.
        List<MxTag> tags = MyProfileInteractorImpl.getInstance().getTags();
        String msg = null;
        if (tags != null) {
            for (MxTag tag : tags) {
                if ("invitation_message".equals(tag.getKey())) {
                    msg = tag.getValue();
                    if (TextUtils.isEmpty(msg)) {
                        msg = ApplicationDelegate.getString(R.string.Welcome_Thank_you_for_accepting_my_invitation);
                    }
                    message.set(msg);
                    return;
                }
            }
        }
        // Reached only when no tag matched or there were no tags, so msg is still null and the
        // default welcome string is used.
        if (TextUtils.isEmpty(msg)) {
            msg = ApplicationDelegate.getString(R.string.Welcome_Thank_you_for_accepting_my_invitation);
        }
        message.set(msg);
    }
}
