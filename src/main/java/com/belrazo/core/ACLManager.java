/*
 * Combines the user role from MyProfileInteractor with the org's GroupObject. Each check reads
 * both live at call time, and some need only the role, some only an org setting and some both. ACL
 * listeners hear role or org updates, and group-setting listeners hear the org's first load and
 * later updates. cleanup detaches both sources and drops all listeners.
 */
package com.belrazo.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.entity.UserRole;
import com.belrazo.binder.model.interactor.MyProfileInteractor;

import java.util.ArrayList;
import java.util.Set;

/**
 * Answers what the current user may do, from the user's org role and the org's settings. A role
 * not yet known allows its actions.
 */
public final class ACLManager {

    public interface Listener {
        void onUpdated();
    }

    private final GroupManager groupManager;
    private final MyProfileInteractor profileInteractor;
    /**
     * Told whenever any permission answer may have changed.
     */
    private final Set<Listener> aclListeners = new ArraySet<>();
    /**
     * Told when the org settings first load and whenever they change.
     */
    private final Set<Listener> groupSettingListeners = new ArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the org's first load; it decides whether a newly added group-setting listener is told
     * at once.
     */
    private boolean groupSubscribed;

    private final MyProfileInteractor.OnUserRoleCallback roleCallback = new MyProfileInteractor.OnUserRoleCallback() {
        @Override
        public void onUserRoleUpdated(UserRole userRole) {
            notifyListeners(aclListeners);
        }
    };

    private final GroupObject.OnSubscribeListener groupListener = new GroupObject.OnSubscribeListener() {
        @Override
        public void onSubscribed() {
            groupSubscribed = true;
            notifyListeners(groupSettingListeners);
        }

        @Override
        public void onUpdated() {
            notifyListeners(groupSettingListeners);
            notifyListeners(aclListeners);
        }

        @Override
        public void onError(int errorCode, String msg) {
        }
    };

    /**
     * Registers with both sources on construction; cleanup must be called to remove these
     * registrations.
     */
    ACLManager(@NonNull GroupManager groupManager, @NonNull MyProfileInteractor profileInteractor) {
        this.groupManager = groupManager;
        this.profileInteractor = profileInteractor;
        profileInteractor.addUserRoleCallback(roleCallback);
        groupManager.getGroupObject().subscribe(groupListener);
    }

    private static void notifyListeners(Set<Listener> listeners) {
        // Iterates a copy, so a listener may subscribe or unsubscribe during its own callback
        // without breaking the loop.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onUpdated();
        }
    }

    private UserRole role() {
        return profileInteractor.getUserRole();
    }

    private GroupObject group() {
        return groupManager.getGroupObject();
    }

    public void subscribe(Listener listener) {
        aclListeners.add(listener);
    }

    public void unsubscribe(Listener listener) {
        aclListeners.remove(listener);
    }

    /**
     * A listener that comes after the group's settings arrived is told of them once, after its
     * caller's current step, as GroupObject tells its late subscribers.
     */
    public void subscribeGroupSettingListeners(final Listener listener) {
        // add returns false for a listener already present, so a duplicate subscribe posts
        // nothing. Before the first load the listener simply waits for onSubscribed.
        if (groupSettingListeners.add(listener) && groupSubscribed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A listener removed before the posted task runs is not called.
                    if (groupSettingListeners.contains(listener)) {
                        listener.onUpdated();
                    }
                }
            });
        }
    }

    public void unsubscribeGroupSettingListeners(Listener listener) {
        groupSettingListeners.remove(listener);
    }

    void cleanup() {
        aclListeners.clear();
        groupSettingListeners.clear();
        profileInteractor.removeUserRoleCallback(roleCallback);
        group().unsubscribe(groupListener);
    }

    public boolean autoRecordMeet() {
        return group().autoRecordMeet();
    }

    public boolean canAddFile() {
        // Example: if the org allows uploads and the role is unknown, the answer is true; if the
        // org forbids uploads, it is false whatever the role.
        return group().canUploadFile() && (role() == null || role().canAddFile());
    }

    public boolean canUploadFile() {
        // Checks only the org setting, unlike canAddFile, which also asks the role.
        return group().canUploadFile();
    }

    public boolean canCreateClip() {
        // A null role means the role hasn't arrived yet, and this check and the others like it
        // then allow the action.
        return role() == null || role().canCreateClip();
    }

    public boolean canCreateLocation() {
        return role() == null || role().canCreateLocation();
    }

    public boolean canCreateNote() {
        return role() == null || role().canCreateNote();
    }

    public boolean canCreateRelation() {
        return role() == null || role().canCreateRelation();
    }

    public boolean canCreateSign() {
        return role() == null || role().canCreateSign();
    }

    public boolean canCreateWhiteboard() {
        return role() == null || role().canCreateWhiteboard();
    }

    /**
     * Deleting a conversation takes the same right as creating one.
     */
    public boolean canDeleteConversation() {
        return canStartConversation();
    }

    public boolean canDownloadFile() {
        return role() == null || role().canDownloadFile();
    }

    public boolean canInviteContactFromConversation() {
        return role() == null || role().canInviteContactFromConversation();
    }

    public boolean canOwnerRemoveMember() {
        return role() == null || role().canOwnerRemoveMember();
    }

    public boolean canScheduleMeet() {
        return role() == null || role().canScheduleMeet();
    }

    public boolean canSendChatMessage() {
        return role() == null || role().canSendChatMessage();
    }

    public boolean canSendVoiceMessage() {
        // Needs both the org's voice-message switch and the chat right, so there are no voice
        // messages where chat is barred.
        return group().enableVoiceMessage() && canSendChatMessage();
    }

    public boolean canShareFile() {
        return role() == null || role().canShareFile();
    }

    public boolean canShareInternally() {
        return role() == null || role().canShareInternally();
    }

    public boolean canShareScreen() {
        return group().canShareScreen() && (role() == null || role().canShareScreen());
    }

    public boolean canStartConversation() {
        return role() == null || role().canCreateConversation();
    }

    public boolean canStartMeet() {
        return role() == null || role().canStartMeet();
    }

    /**
     * The org's content edit interval, or -1 when the org sets none.
     */
    public long getContentEditTime() {
        return group().hasContentEditInterval() ? group().getContentEditInterval() : -1;
    }

    public boolean isMeetingEnabled() {
        // True if either right is held; with no role known yet it is always true.
        return canStartMeet() || canScheduleMeet();
    }

    public boolean isVcfEnabled() {
        return group().enableVCF();
    }

    public boolean showConversationEmail() {
        return group().showConversationEmail();
    }

    public boolean showDashboard() {
        return role() == null || role().showDashboard();
    }

    public boolean showMeetLink() {
        return group().showMeetLink();
    }

    public boolean showMeetVideo() {
        return group().showMeetVideo();
    }

    public boolean showToDo() {
        return group().showToDo();
    }
}
