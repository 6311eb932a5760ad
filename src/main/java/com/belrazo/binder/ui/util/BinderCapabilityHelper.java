/*
 * Decides which actions the UI offers for one binder. The constructor captures the binder's state
 * once: whether it is writable, inactivated, a social conversation or anonymous, and whether the
 * current user is owner or delegate. It also wraps the chat configuration of the chat controller
 * registered for this binder. Each can* method combines those captured fields with ACL manager
 * answers and feature flags, which are queried again on every call. Binder state is not refreshed
 * after construction, so a change to the binder needs a new helper.
 */
package com.belrazo.binder.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.common.framework.R;
import com.belrazo.core.ACLManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;

public final class BinderCapabilityHelper {

    private final BinderObject binder;
    private final ACLManager aclManager;
    private final ChatConfigPolicy chatPolicy;
    /**
     * These flags are final and set once in the constructor, so later changes to the binder are
     * not seen by this instance.
     */
    private final boolean writable;
    private final boolean inactivated;
    private final boolean social;
    private final boolean anonymous;
    private final boolean checkRole;
    /**
     * Set to true when role checks are off, so the (!checkRole || ownerOrDelegate) term passes
     * either way in that case.
     */
    private final boolean ownerOrDelegate;

    public BinderCapabilityHelper(@NonNull BinderObject binder, boolean checkRole) {
        this.binder = binder;
        this.checkRole = checkRole;
        this.aclManager = MEPCoreManager.getInstance().getACLManager();
        // Looks up the controller registered under the binder's object id with the key
        // "ChatController"; when none is found the policy gets a null config and allows every
        // chat-based action.
        ChatControllerImpl controller = (ChatControllerImpl) ActionListenerManager.getInstance().
                getObject(this.binder.getObjectId(), "ChatController");
        this.chatPolicy = new ChatConfigPolicy(controller == null ? null : controller.getChatConfig());
        this.writable = BinderUtil.canWrite(this.binder);
        this.inactivated = this.binder.isInactivated();
        this.social = BinderUtil.isSocialConversation(this.binder);
        this.anonymous = this.binder.isAnonymousBinder();
        // The user's binder membership is used first; the team membership is used only when the
        // user is not found among the binder's members.
        if (this.checkRole) {
            BinderMember member = this.binder.getMyselfInBinder();
            if (member != null) {
                this.ownerOrDelegate = member.isDelegate() || member.isOwner();
            } else {
                BinderMember myself = this.binder.getMyselfInTeam();
                this.ownerOrDelegate = myself.isDelegate() || myself.isOwner();
            }
        } else {
            this.ownerOrDelegate = true;
        }
    }

    /**
     * To-dos need write access, a non-social binder, ACL and feature-flag approval, and a binder
     * that is neither ACD nor SR.
     */
    public boolean canAddTodo() {
        return this.writable && !this.social && this.aclManager.showToDo() &&
                Flaggr.getInstance().isEnabled(R.bool.enable_todo)
                && !this.binder.isACD() && !this.binder.isSR();
    }

    public boolean canBookmark() {
        return Flaggr.getInstance().isEnabled(R.bool.enable_bookmark);
    }

    public boolean canCopyAddress() {
        return !this.social && !this.binder.isSR();
    }

    public boolean canCopyTo() {
        return !this.social && this.aclManager.canShareInternally();
    }

    public boolean canDelete() {
        return this.writable && !this.social &&
                Flaggr.getInstance().isEnabled(R.bool.enable_delete_binder_content);
    }

    public boolean canDeleteFile() {
        // Unlike canDelete, deleting a file also needs the owner or delegate role when role checks
        // are on, and is refused for SR binders.
        return this.writable && !this.social && (!this.checkRole || this.ownerOrDelegate) &&
                Flaggr.getInstance().isEnabled(R.bool.enable_delete_binder_content)
                && !this.binder.isSR();
    }

    public boolean canDeleteFolder() {
        return this.writable && !this.social && (!this.checkRole || this.ownerOrDelegate);
    }

    public boolean canDeleteSignature() {
        return this.writable && !this.social && (!this.checkRole || this.ownerOrDelegate);
    }

    /**
     * Downloading ignores write access and the social flag; only the ACL and the chat config
     * decide.
     */
    public boolean canDownload() {
        return this.aclManager.canDownloadFile() && this.chatPolicy.isDownloadAllowed();
    }

    public boolean canDownloadSignature() {
        // Same as canDownload, but anonymous binders may not download signature files.
        return !this.anonymous && this.aclManager.canDownloadFile() &&
                this.chatPolicy.isDownloadAllowed();
    }

    public boolean canEdit() {
        return this.writable && !this.social;
    }

    public boolean canFavorite() {
        return !this.social && this.chatPolicy.isFavoriteAllowed() &&
                Flaggr.getInstance().isEnabled(R.bool.enable_favorite);
    }

    public boolean canForwardMessage() {
        return !this.social && this.aclManager.canSendChatMessage() &&
                this.chatPolicy.isForwardAllowed();
    }

    public boolean canMoveTo() {
        return this.writable && !this.social && (!this.checkRole || this.ownerOrDelegate)
                && !this.binder.isSR();
    }

    public boolean canRearrange() {
        return this.writable && !this.social && !this.binder.isSR();
    }

    public boolean canRename() {
        return this.writable && !this.social;
    }

    public boolean canReply() {
        // Replies depend on the binder not being inactivated rather than on write access, so a
        // read-only active binder can still allow replies.
        return !this.social && !this.inactivated && this.aclManager.canSendChatMessage();
    }

    public boolean canReplyComment() {
        return !this.social && !this.inactivated && this.aclManager.canSendChatMessage() &&
                Flaggr.getInstance().isEnabled(R.bool.enable_work_flow);
    }

    public boolean canReplySignature() {
        return !this.social && !this.inactivated && this.aclManager.canSendChatMessage() &&
                Flaggr.getInstance().isEnabled(R.bool.enable_comment_on_sign_file);
    }

    public boolean canRotate() {
        return this.writable && !this.social;
    }

    public boolean canShare() {
        // Sharing also needs download permission, because a file that cannot be downloaded is not
        // offered for sharing.
        return this.writable && !this.social && this.aclManager.canDownloadFile()
                && this.chatPolicy.isShareAllowed();
    }

    public boolean canShareMeet() {
        // Adds the ACL meet-link switch on top of the canShare conditions.
        return this.writable && !this.social && this.aclManager.canDownloadFile()
                && this.aclManager.showMeetLink() && this.chatPolicy.isShareAllowed();
    }

    public boolean canShareSignature() {
        return this.writable && !this.social && !this.anonymous && this.aclManager.canDownloadFile()
                && this.chatPolicy.isShareAllowed();
    }

    public boolean canSign() {
        // Signing is refused while the annotation manager reports sign stage 3, whatever the other
        // permissions say.
        return this.writable && !this.social && this.aclManager.canCreateSign()
                && this.chatPolicy.isESignAllowed()
                && AnnotationDataMgr.getInstance().getSignStage() != 3
                && !this.binder.isSR();
    }

    public boolean canViewOriginalImage() {
        // Unlike most checks, this one does not look at the social flag.
        return this.writable && Flaggr.getInstance().
                isEnabled(R.bool.enable_annotation_when_view_original) && !this.binder.isSR();
    }

    /**
     * Wraps a chat config that may be null; each check returns true when there is no config, so a
     * binder without a registered chat controller keeps every chat-based action.
     */
    private static class ChatConfigPolicy {
        private final ChatConfig config;

        ChatConfigPolicy(@Nullable ChatConfig config) {
            this.config = config;
        }

        boolean isDownloadAllowed() {
            return this.config == null || this.config.isDownloadEnabled();
        }

        boolean isESignAllowed() {
            return this.config == null || this.config.isESignEnabled();
        }

        boolean isFavoriteAllowed() {
            return this.config == null || this.config.isFavoriteEnabled();
        }

        boolean isForwardAllowed() {
            return this.config == null || this.config.isForwardMessageEnabled();
        }

        boolean isShareAllowed() {
            return this.config == null || this.config.isShareFileEnabled();
        }

    }
}
