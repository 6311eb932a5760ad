/*
 * Opens a settings screen for one chat and runs the pages inside it. execute copies the chat into
 * a parcel extra and starts ChatSettingActivity, which reads it back in onCreate and adds the
 * settings page as the first back-stack entry. The email, members and add-members pages are then
 * pushed on top of it by listeners. A back-stack listener shows the top page of this screen and
 * hides the one below it. Contacts picked on the add-members page flow through inviteContacts,
 * which creates and loads a binder interactor once and then sends invites. A successful invite
 * pops back, or waits for the next resume if the fragment state is already saved.
 */
package com.belrazo.mepsdk.domain;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.mepsdk.MEPConsts;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.chat.AddMembersFragment;
import com.belrazo.mepsdk.chat.ConversationSettingEmailFragment;
import com.belrazo.mepsdk.chat.ConversationSettingMembersFragment;
import com.belrazo.mepsdk.chat.ConversationSettingsFragment;
import com.belrazo.mepsdk.chat.IAddMembersController;
import com.belrazo.mepsdk.contact.IContactListController;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

/**
 * use case for open chat setting screen
 */
public class OpenChatSetting extends UseCase<UserBinder, ApiCallback<Void>> {
    /**
     * Used both to build the start intent and to start it; createStartIntent adds the new-task
     * flag when this is not an Activity.
     */
    private Context context;

    public OpenChatSetting(Context context, ApiCallback<Void> cb) {
        super(cb);
        this.context = context;
    }

    @Override
    public void execute(UserBinder chat) {
        // The callback given to the constructor is not called here; the result is only the
        // activity start.
        Intent intent = ChatSettingActivity.createStartIntent(context, chat);
        context.startActivity(intent);
    }

    @Override
    public void dispose() {
    }

    public interface TitleFragment {
        String getTitle();
    }

    /**
     * Receives contacts chosen on the add-members page through addMembers, because it is
     * registered as that page's OnDataChangeListener.
     */
    public static class ChatSettingActivity
            extends MXActivity implements IAddMembersController.OnDataChangeListener {

        private static final String TAG = "ChatSettingActivity";

        /**
         * The four tags mark this screen's own pages; backStackListener uses them, through
         * isOtherFragmentTag, to ignore any other fragment in the manager.
         */
        private static final String settingsFragmentTag = ConversationSettingsFragment.class.getSimpleName();
        private static final String emailFragmentTag = ConversationSettingEmailFragment.class.getSimpleName();
        private static final String membersFragmentTag = ConversationSettingMembersFragment.class.getSimpleName();
        private static final String addMembersFragmentTag = AddMembersFragment.class.getSimpleName();

        /**
         * Assigned only when the settings page is created fresh; after re-creation it stays null
         * and the restored page is rewired in onCreate instead.
         */
        private ConversationSettingsFragment settingsFragment;
        /**
         * Points at the most recently opened add-members page.
         */
        private IAddMembersController addMembersController;
        /**
         * Created on the first invite, reused for later invites, and cleaned up and set to null in
         * onDestroy.
         */
        private BinderInteractor interactor;
        private UserBinder userBinder;
        /**
         * Carries only the chat's binder id and is built only when the chat extra was read;
         * sendInvites uses it for the approval check.
         */
        private BinderObject binderObject;
        // An invite that succeeded while the state was saved; handleInviteSuccess goes back on resume.
        private boolean goBackOnResume;

        /**
         * Shown instead of going back when an invite waits for owner approval, so the add-members
         * page stays open.
         */
        private void showPendingInviteTip() {
            UIDevice.showLongToast(this,
                    R.string.FR_Tip_invite_sent);
        }

        @Override
        public void addMembers(List<ContactInfo> contacts) {
            inviteContacts(contacts);
        }

        /**
         * Every page, the root settings page included, is added with addToBackStack. A count of 1
         * therefore means only the settings page is left, and the activity finishes instead of
         * popping to an empty container. Example: settings plus add-members gives 2 entries, so
         * back pops add-members; settings alone gives 1, so back finishes.
         */
        @Override
        public void onBackPressed() {
            FragmentManager manager = getSupportFragmentManager();
            int backStackCount = manager.getBackStackEntryCount();
            if (backStackCount <= 1) {
                finish();
                return;
            }
            manager.popBackStack();
        }

        @Override
        protected void onCreate(Bundle aSavedInstanceState) {
            super.onCreate(aSavedInstanceState);
            // The layout supplies R.id.layout_fragment, the container that every page of this
            // screen is added to.
            super.setContentView(R.layout.activity_chat_setting);

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Removing the listener before adding it keeps it registered only once.
            fragmentManager.removeOnBackStackChangedListener(backStackListener);
            fragmentManager.addOnBackStackChangedListener(backStackListener);

            // The chat arrives under "chat" from createStartIntent and is copied into a bundle
            // under "user_binder"; that bundle becomes the settings page's arguments. Without the
            // extra, vo ends up null and userBinder stays null.
            Parcelable vo = null;
            if (getIntent() != null) {
                vo = getIntent().getParcelableExtra("chat");
            }
            Bundle bundle = new Bundle();
            if (vo != null) {
                bundle.putParcelable("user_binder", vo);
            }
            vo = bundle.getParcelable("user_binder");

            // Only a UserBinderVO is converted; any other unwrapped value leaves userBinder null.
            Object unwrapped = Parcels.unwrap(vo);
            if (unwrapped instanceof UserBinderVO) {
                userBinder = ((UserBinderVO) unwrapped).toUserBinder();
            }
            // binderObject is built only when the chat is known, and it holds just the binder id.
            if (userBinder != null) {
                binderObject = new BinderObject();
                binderObject.setObjectId(userBinder.getBinderId());
            }

            // A non-null content means the activity was re-created. The manager restores the pages
            // but not their listeners, so the page found here gets its listener set again.
            Fragment content = fragmentManager.findFragmentById(R.id.layout_fragment);
            if (content == null) {
                settingsFragment = new ConversationSettingsFragment();
                settingsFragment.setArguments(bundle);
                settingsFragment.setActionListener(settingsActionListener);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.layout_fragment, settingsFragment, settingsFragmentTag)
                        .addToBackStack(null)
                        .commit();
            } else {
                if (content instanceof AddMembersFragment) {
                    ((AddMembersFragment) content).setOnDataChangeListener(this);
                } else if (content instanceof ConversationSettingsFragment){
                    ((ConversationSettingsFragment) content).setActionListener(settingsActionListener);
                }
            }
            // Several pages can sit in the same container, with the lower ones hidden. Every
            // restored page is therefore rewired, not only the one found by id: add-members pages
            // get this activity as data listener, and the settings and members pages get their
            // action listeners.
            List<Fragment> fmList = fragmentManager.getFragments();
            if (fmList != null && fmList.size() > 0) {
                for (Fragment fm : fmList) {
                    if (fm instanceof AddMembersFragment) {
                        ((AddMembersFragment) fm).setOnDataChangeListener(this);
                    } else if (fm instanceof ConversationSettingsFragment) {
                        ((ConversationSettingsFragment) fm).setActionListener(settingsActionListener);
                    } else if (fm instanceof ConversationSettingMembersFragment) {
                        ((ConversationSettingMembersFragment) fm).setActionListener(membersActionListener);
                    }
                }
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Unregistering stops back-stack callbacks after destruction. Setting interactor to
            // null makes the interactor != null check in sendInvites skip the owner-cap fetch for
            // a late reply.
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);

            if (interactor != null) {
                interactor.cleanup();
                interactor = null;
            }
        }

        /**
         * Pops the add-members page to return to the page below. If it is the last entry, this
         * finishes the activity. Once the state is saved the page cannot be popped, so that waits
         * for the next resume; a destroyed activity never resumes.
         */
        private void handleInviteSuccess() {
            Log.i(TAG, "onInviteSentSuccess");
            if (getSupportFragmentManager().isStateSaved()) {
                goBackOnResume = true;
                return;
            }
            onBackPressed();
        }

        @Override
        protected void onPostResume() {
            super.onPostResume();
            if (goBackOnResume) {
                goBackOnResume = false;
                onBackPressed();
            }
        }

        private void showFeatureUnavailableDialog() {
            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
            builder.setMessage(R.string.feature_unavailable_detail_msg);
            builder.setTitle(R.string.feature_unavailable);
            // The activity itself is passed as the Dismiss button's listener.
            builder.setPositiveButton(R.string.Dismiss, this);
            showDialog(builder.create(), "feature_unavailable_dlg");
        }

        /**
         * The first call creates the interactor and sends nothing until onBinderLoadSuccess, which
         * builds invitees from that call's contacts. Later calls send at once with the existing
         * interactor. The load-error callbacks are empty, so no invite is sent and no message is
         * shown when loading fails.
         */
        private void inviteContacts(final List<ContactInfo> contacts) {

            if (interactor == null) {
                interactor = new BinderInteractorImpl();
                interactor.init(new BinderInteractor.OnBinderCallback() {
                    @Override
                    public void onBinderLoadSuccess(boolean isModified) {
                        sendInvites(buildInviteesVO(contacts));
                    }

                    @Override
                    public void onBinderLoadError(int error, String errorMsg) {

                    }

                    @Override
                    public void onUserEnterBinder(BinderInteractor.ReadStatus status) {

                    }

                    @Override
                    public void onBinderUpToDate() {

                    }

                    @Override
                    public void onBinderUpToDateFailed(int errorCode, String message) {

                    }

                    @Override
                    public void onBinderRoutingStatusUpdated() {

                    }

                    @Override
                    public void onBinderUpdated() {

                    }

                    @Override
                    public void onBinderMembersUpdated(List<BinderMember> members) {

                    }

                    @Override
                    public void onBinderMembersCreated(List<BinderMember> members) {

                    }

                    @Override
                    public void onBinderMembersDeleted(List<BinderMember> members) {

                    }

                    @Override
                    public void onBinderDeleted() {

                    }

                    @Override
                    public void onBinderLoadFailed(int errorCode, String errorMessage) {

                    }

                    @Override
                    public void onBinderThumbnailUpdated() {

                    }

                    @Override
                    public void onBinderMemberTyping(BinderMember member, long timestamp) {
                    }
                });
                // Loads the chat's binder. Its success callback above triggers the first
                // sendInvites.
                interactor.load(userBinder, null);

            } else {
                sendInvites(buildInviteesVO(contacts));
            }
        }

        /**
         * Returns true for any tag other than the four page tags, null included, because
         * equals(null) is false. Example: a fragment with no tag counts as other and is dropped
         * from the back-stack list.
         */
        private static boolean isOtherFragmentTag(String tag) {
            if (settingsFragmentTag.equals(tag)) {
                return false;
            }
            if (addMembersFragmentTag.equals(tag)) {
                return false;
            }
            if (membersFragmentTag.equals(tag)) {
                return false;
            }
            if (emailFragmentTag.equals(tag)) {
                return false;
            }
            return true;
        }

        /**
         * Works on a copy of the manager's fragment list, so the iterator can remove foreign
         * fragments without touching the manager's own list. The last remaining entry is treated
         * as the top page.
         */
        private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                List<Fragment> fmList = new ArrayList<>(fragmentManager.getFragments());
                Iterator<Fragment> it = fmList.iterator();
                while (it.hasNext()) {
                    Fragment fm = it.next();
                    String tag = fm.getTag();
                    if (isOtherFragmentTag(tag)) {
                        it.remove();
                    }
                }
                int count = fmList.size();
                // Finishes when none of this screen's pages remain.
                if (count == 0) {
                    finish();
                    return;
                }
                // Shows the top page and hides only the one directly below it; pages lower down
                // were hidden by earlier changes. Example: settings, members, add-members shows
                // add-members and hides members; after a pop, settings, members shows members and
                // hides settings.
                Fragment topFragment = fmList.get(count - 1);
                if (count > 1) {
                    fragmentManager.beginTransaction()
                            .show(topFragment)
                            .hide(fmList.get(count - 2))
                            .commit();
                } else {
                    fragmentManager.beginTransaction()
                            .show(topFragment)
                            .commit();
                }
            }
        };

        /**
         * Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on Android. The chat
         * is copied into a UserBinderVO and wrapped with Parceler under "chat", the key onCreate
         * reads.
         */
        static Intent createStartIntent(Context context, UserBinder chat) {
            Intent intent = new Intent(context, ChatSettingActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            UserBinderVO vo = new UserBinderVO();
            vo.copyFrom(chat);
            intent.putExtra("chat", Parcels.wrap(vo));
            return intent;
        }


        /**
         * Puts each contact in exactly one list, by priority: a non-empty user id, then a
         * non-empty team id, then a non-empty email. Contacts with none of these are dropped, and
         * uniqueIds stays empty. Example: a UserObject with an empty user id and email a@x fails
         * both id checks and goes to emails.
         */
        private InviteesVO buildInviteesVO(List<ContactInfo> totalContacts) {
            InviteesVO invitees = new InviteesVO();
            List<String> emails = new ArrayList<>();
            List<String> userIds = new ArrayList<>();
            List<String> teamIds = new ArrayList<>();
            List<String> uniqueIds = new ArrayList<String>();
            invitees.setEmails(emails);
            invitees.setUserIds(userIds);
            invitees.setTeamIds(teamIds);
            invitees.setUniqueIds(uniqueIds);

            for (ContactInfo contact : totalContacts) {
                Object o = contact.getUserObject();
                if (o instanceof UserObject) {
                    UserObject user = (UserObject) o;
                    String userId = user.getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        userIds.add(userId);
                        continue;
                    }
                }
                if (o instanceof UserTeam) {
                    UserTeam team = (UserTeam) o;
                    String teamId = team.getTeamId();
                    if (!TextUtils.isEmpty(teamId)) {
                        teamIds.add(teamId);
                        continue;
                    }
                }
                if (!StringUtils.isEmpty(contact.getEmail())) {
                    emails.add(contact.getEmail());
                }
            }
            return invitees;
        }

        private void showAddMembersFragment(List<BinderMember> members) {
            AddMembersFragment fragment = new AddMembersFragment();
            // commit only schedules the transaction, so the arguments and listener set below are
            // in place before the page is attached.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.translucent_enter, R.anim.translucent_exit, R.anim.translucent_enter, R.anim.translucent_exit)
                    .add(R.id.layout_fragment, fragment, addMembersFragmentTag)
                    .addToBackStack(null)
                    .commit();
            Bundle bundle = new Bundle();
            // Passes only the item id and object id of each current member under
            // extra_invited_members. With null or empty members the key is left out.
            if (members != null && !members.isEmpty()) {
                List<UserObjectVO> voList = new ArrayList<>();
                for (UserObject user : members) {
                    UserObjectVO vo = new UserObjectVO();
                    vo.setItemId(user.getId());
                    vo.setObjectId(user.getObjectId());
                    voList.add(vo);
                }
                bundle.putParcelable("extra_invited_members", Parcels.wrap((voList)));
            }
            bundle.putInt("choiceMode", MEPConsts.MULTI_CHOICE_MODE);
            // An external current user limits the list to external contacts, whatever the chat is.
            // Otherwise a relation chat limits it to internal contacts, and any other chat allows
            // all.
            int contactType = IContactListController.CONTACT_TYPE_ALL;
            if (MyProfileInteractorImpl.getInstance().getCurrentUser().isExternalUser()) {
                contactType = IContactListController.CONTACT_TYPE_EXTERNAL;
            } else if (userBinder.isRelation()) {
                contactType = IContactListController.CONTACT_TYPE_INTERNAL;
            }
            bundle.putInt("contact_type", contactType);
            fragment.setArguments(bundle);
            addMembersController = fragment;
            fragment.setOnDataChangeListener(this);
        }

        /**
         * Nothing is sent while interactor is null. After success, a chat that needs approval gets
         * its owner capability fetched: a true has_board_owner_delegate shows the pending tip and
         * stays on the page, while false, a missing key or a fetch error goes back. A chat that
         * needs no approval goes back at once.
         */
        private void sendInvites(InviteesVO invitees) {
            if (interactor != null) {
                interactor.inviteMembers(invitees, 200, null, false, false, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void result) {
                        Log.d(TAG, "inviteMembers onCompleted");
                        // The interactor != null check skips the fetch once onDestroy has cleaned
                        // up the interactor.
                        if (interactor != null && BinderUtil.requestNeedApproval(binderObject)) {
                            interactor.fetchOwnerCap(new Interactor.Callback<Map<String, Object>>() {
                                @Override
                                public void onCompleted(Map<String, Object> result) {
                                    if (result.containsKey("has_board_owner_delegate")) {
                                        // Unboxes the map value, which expects it to be a Boolean.
                                        boolean value = (boolean) result.get("has_board_owner_delegate");
                                        Log.i(TAG, "fetchOwnerCap: value={}", value);
                                        if (value) {
                                            showPendingInviteTip();
                                        } else {
                                            handleInviteSuccess();
                                        }
                                    } else {
                                        handleInviteSuccess();
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    handleInviteSuccess();
                                }
                            });
                        } else {
                            handleInviteSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // On failure the error code is checked for binder limitations and logged,
                        // and the add-members page stays open.
                        Log.e(TAG, "onError(), errorCode={}, message={}", errorCode, errorMsg);
                        UserCapUtil.checkBinderLimitationErrorCode(errorCode);
                        logInviteError(errorCode, errorMsg);
                    }
                });
            }
        }

        private void logInviteError(int errorCode, String message) {
            Log.e(TAG, "onInviteSentFailed: errorCode={}, message={}", errorCode, message);
        }

        /**
         * Set on the freshly created settings page and again on a restored one in onCreate.
         */
        private final ConversationSettingsFragment.ActionListener settingsActionListener = new ConversationSettingsFragment.ActionListener() {
            @Override
            public void onEmailClicked(String email) {
                ConversationSettingEmailFragment emailFragment = new ConversationSettingEmailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                emailFragment.setArguments(bundle);
                // The email page goes on the back stack, so back returns to settings through
                // onBackPressed.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.translucent_enter, R.anim.translucent_exit, R.anim.translucent_enter, R.anim.translucent_exit)
                        .add(R.id.layout_fragment, emailFragment, emailFragmentTag)
                        .addToBackStack(null)
                        .commit();
            }

            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onAddMemberClicked(List<BinderMember> members) {
                showAddMembersFragment(members);
            }

            @Override
            public void showFeatureUnavailableMsg() {
                showFeatureUnavailableDialog();
            }

            @Override
            public void onViewAllMemberClicked(UserBinder binder, List<BinderMember> members) {
                // The members page gets membersActionListener, so add-members can be stacked above
                // it as well as above settings.
                ConversationSettingMembersFragment membersFragment = ConversationSettingMembersFragment.newInstance(binder, members);
                membersFragment.setActionListener(membersActionListener);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.layout_fragment, membersFragment, membersFragmentTag)
                        .addToBackStack(null)
                        .commit();
            }

            @Override
            public void onBackClicked() {
                // Goes through onBackPressed, so the single-entry rule there decides between
                // popping and finishing.
                onBackPressed();
            }
        };

        private final ConversationSettingMembersFragment.ActionListener membersActionListener = new ConversationSettingMembersFragment.ActionListener() {
            @Override
            public void onAddMemberClicked(List<BinderMember> members) {
                showAddMembersFragment(members);
            }
        };
    }
}
