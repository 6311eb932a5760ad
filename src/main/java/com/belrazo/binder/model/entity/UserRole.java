/*
 * Builds an immutable set of feature permissions from a server role payload through the static
 * factory from, then answers permission checks through plain getters. from accepts a null root and
 * missing sections by using an empty JSON object, so each flag falls back to its default: some
 * defaults are fixed and others follow isOrgMode. The flags are grouped into five private holder
 * classes, one per area (chat, meet, relation, file, routing), and the getters read them directly.
 * A template number chooses between dashboard and timeline views.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.isdk.protocol.JsonResponseData;

import org.json.JSONObject;

public final class UserRole {
    /**
     * From "is_default"; true when absent.
     */
    private final boolean defaultRole;
    /**
     * View selector read by showTimeline (0) and showDashboard (1); a server value outside these
     * makes both checks false.
     */
    private final int template;
    private final ConversationPrivilege conversationPrivilege;
    private final MeetPrivilege meetPrivilege;
    private final RelationPrivilege relationPrivilege;
    private final FilePrivilege filePrivilege;
    private final RoutingPrivilege routingPrivilege;

    /**
     * Private, so instances come only from from.
     */
    private UserRole(boolean defaultRole,
                    int template,
                    ConversationPrivilege conversationPrivilege,
                    MeetPrivilege meetPrivilege,
                    RelationPrivilege relationPrivilege,
                    FilePrivilege filePrivilege,
                    RoutingPrivilege routingPrivilege) {
        this.defaultRole = defaultRole;
        this.template = template;
        this.conversationPrivilege = conversationPrivilege;
        this.meetPrivilege = meetPrivilege;
        this.relationPrivilege = relationPrivilege;
        this.filePrivilege = filePrivilege;
        this.routingPrivilege = routingPrivilege;
    }

    /**
     * Only the key's presence decides: a present key is read with boolValueWithKey, so an explicit
     * false overrides a true default.
     */
    private static boolean boolWithDefault(@NonNull final JsonResponseData parent,
                                           @NonNull final String key,
                                           boolean defaultValue) {
        // falls back to the default value when the key is absent
        return parent.hasKey(key) ? parent.boolValueWithKey(key) : defaultValue;
    }

    public static UserRole from(final JsonResponseData root, final boolean isOrgMode) {
        // One shared empty object replaces a null root and each missing section, so every later
        // lookup finds no key and falls back to its default.
        final JsonResponseData empty = new JsonResponseData(new JSONObject());
        final JsonResponseData jRoot = (root == null) ? empty : root;
        final JsonResponseData jChat = jRoot.dataWithKey("chat");
        final JsonResponseData conversationData = (jChat == null) ? empty : jChat;
        final JsonResponseData jMeet = jRoot.dataWithKey("meet");
        final JsonResponseData meetData = (jMeet == null) ? empty : jMeet;
        final JsonResponseData jRelation = jRoot.dataWithKey("relation");
        final JsonResponseData relationData = (jRelation == null) ? empty : jRelation;
        final JsonResponseData jFile = jRoot.dataWithKey("file");
        final JsonResponseData fileData = (jFile == null) ? empty : jFile;
        final JsonResponseData jRouting = jRoot.dataWithKey("routing");
        // Defaults when a key is absent: start chat, invite from contact, read receipts, add local
        // user and create sign follow isOrgMode; invite by email and public link default to false;
        // every other flag defaults to true. Example: with no payload and isOrgMode false, the
        // user can send messages and add files but cannot start a chat.
        final JsonResponseData routingData = (jRouting == null) ? empty : jRouting;

        // conversation privilege
        final ConversationPrivilege conversationPrivilege = new ConversationPrivilege(
                        boolWithDefault(conversationData, "can_start_chat", isOrgMode),
                        boolWithDefault(conversationData, "can_invite_from_contact", isOrgMode),
                        boolWithDefault(conversationData, "can_invite_by_email", false),
                        boolWithDefault(conversationData, "can_send_message", true),
                        boolWithDefault(conversationData, "can_show_read_receipt", isOrgMode),
                        boolWithDefault(conversationData, "can_owner_remove_member", true));

        // meet privilege
        final MeetPrivilege meetPrivilege = new MeetPrivilege(
                        boolWithDefault(meetData, "can_start_instant_meet", true),
                        boolWithDefault(meetData, "can_schedule_meet", true),
                        boolWithDefault(meetData, "can_share_screen", true),
                        boolWithDefault(meetData, "can_share_file", true));

        // relation privilege
        final RelationPrivilege relationPrivilege = new RelationPrivilege(
                        boolWithDefault(relationData, "can_add_local_user", isOrgMode));

        // file privilege
        final FilePrivilege filePrivilege = new FilePrivilege(
                        boolWithDefault(fileData, "can_add_file", true),
                        boolWithDefault(fileData, "can_create_clip", true),
                        boolWithDefault(fileData, "can_share_publiclink", false),
                        boolWithDefault(fileData, "can_share_internally", true),
                        boolWithDefault(fileData, "can_create_note", true),
                        boolWithDefault(fileData, "can_create_sign", isOrgMode),
                        boolWithDefault(fileData, "can_create_location", true),
                        boolWithDefault(fileData, "can_download_file", true),
                        boolWithDefault(fileData, "can_create_whiteboard", true));

        // routing privilege
        final RoutingPrivilege routingPrivilege = new RoutingPrivilege(
                        boolWithDefault(routingData, "can_accept_acd", true));

        // Starts from the mode-based default, which a non-empty server "template" string then
        // replaces.
        int mTemplate;
        if (isOrgMode) {
            mTemplate = 0;  // timeline
        } else {
            mTemplate = 1;  // dashboard
        }
        if(jRoot.hasKey("template")) { // override it with server specified
            String px = jRoot.stringValueWithKey("template");
            if(!TextUtils.isEmpty(px)) {
                // A non-numeric string throws NumberFormatException out of from; an empty or
                // absent value keeps the default. Example: "1" in org mode switches to dashboard.
                mTemplate = Integer.parseInt(px);
            }
        }
        // The role counts as default unless the payload says otherwise, which includes the case of
        // a null root.
        final boolean defaultRole = boolWithDefault(jRoot, "is_default", true);
        return new UserRole(defaultRole, mTemplate,
                conversationPrivilege, meetPrivilege, relationPrivilege, filePrivilege, routingPrivilege);
    }

    public boolean isDefault() {
        return defaultRole;
    }

    public boolean showDashboard() {
        return template == 1;
    }

    public boolean showTimeline() {
        return template == 0;
    }

    /**
     * Getter names differ from payload keys: this one reads "can_start_chat", and
     * canCreateRelation reads "can_add_local_user".
     */
    public boolean canCreateConversation() {
        return conversationPrivilege.canCreate;
    }

    public boolean canInviteContactFromConversation() {
        return conversationPrivilege.canInviteFromContact;
    }

    public boolean canInviteEmailFromConversation() {
        return conversationPrivilege.canInviteByEmail;
    }

    public boolean canSendChatMessage() {
        return conversationPrivilege.canSendMessage;
    }

    /**
     * Backed by "can_show_read_receipt", which follows isOrgMode when absent.
     */
    public boolean isReadReceiptShown() {
        return conversationPrivilege.showReadReceipt;
    }

    public boolean canOwnerRemoveMember() {
        return conversationPrivilege.canOwnerRemoveMember;
    }

    /**
     * All four meet flags default to true when their keys are absent.
     */
    public boolean canStartMeet() {
        return meetPrivilege.canStart;
    }

    public boolean canScheduleMeet() {
        return meetPrivilege.canSchedule;
    }

    public boolean canShareScreen() {
        return meetPrivilege.canShareScreen;
    }

    public boolean canShareFile() {
        return meetPrivilege.canShareFile;
    }

    public boolean canCreateRelation() {
        return relationPrivilege.canCreate;
    }

    public boolean canAddFile() {
        return filePrivilege.canAddFile;
    }

    public boolean canCreateClip() {
        return filePrivilege.canCreateClip;
    }

    /**
     * Backed by "can_share_publiclink", which defaults to false.
     */
    public boolean canShareExternally() {
        return filePrivilege.canSharePublicLink;
    }

    public boolean canShareInternally() {
        return filePrivilege.canShareInternally;
    }

    public boolean canCreateNote() {
        return filePrivilege.canCreateNote;
    }

    /**
     * Backed by "can_create_sign", which defaults to isOrgMode.
     */
    public boolean canCreateSign() {
        return filePrivilege.canCreateSign;
    }

    public boolean canCreateLocation() {
        return filePrivilege.canCreateLocation;
    }

    public boolean canDownloadFile(){
        return filePrivilege.canDownloadFile;
    }

    public boolean canCreateWhiteboard() {
        return filePrivilege.canCreateWhiteboard;
    }

    /**
     * Backed by "can_accept_acd" in the "routing" section; true when absent.
     */
    public boolean canAcceptACD() {
        return routingPrivilege.canAcceptACD;
    }

    @Override
    public String toString() {
        return "UserRole{" +
                "mIsDefault=" + defaultRole +
                ", mTemplate=" + template +
                ", mConversationPrivilege=" + conversationPrivilege +
                ", mMeetPrivilege=" + meetPrivilege +
                ", mRelationPrivilege=" + relationPrivilege +
                ", mFilePrivilege=" + filePrivilege +
                '}';
    }

    /**
     * Flags parsed from the "chat" section.
     */
    private static final class ConversationPrivilege {
        final boolean canCreate;
        final boolean canInviteFromContact;
        final boolean canInviteByEmail;
        final boolean canSendMessage;
        final boolean showReadReceipt;
        final boolean canOwnerRemoveMember;

        /**
         * Positional booleans: the argument order in from must match this parameter order, because
         * a swapped pair still compiles.
         */
        ConversationPrivilege(boolean canCreate, boolean canInviteFromContact, boolean canInviteByEmail, boolean canSendMessage, boolean showReadReceipt, boolean canOwnerRemoveMember) {
            this.canCreate = canCreate;
            this.canInviteFromContact = canInviteFromContact;
            this.canInviteByEmail = canInviteByEmail;
            this.canSendMessage = canSendMessage;
            this.showReadReceipt = showReadReceipt;
            this.canOwnerRemoveMember = canOwnerRemoveMember;
        }

        @Override
        public String toString() {
            return "ConversationPrivilege{" + "mCanCreate=" + canCreate + ", mCanInviteFromContact=" + canInviteFromContact + ", mCanInviteByEmail=" + canInviteByEmail + ", mCanSendMessage=" + canSendMessage + ", mShowReadReceipt=" + showReadReceipt +", mCanOwnerRemoveMember=" + canOwnerRemoveMember + '}';
        }
    }

    /**
     * Flags parsed from the "meet" section.
     */
    private static final class MeetPrivilege {
        final boolean canStart;
        final boolean canSchedule;
        final boolean canShareScreen;
        final boolean canShareFile;

        MeetPrivilege(boolean canStart, boolean canSchedule, boolean canShareScreen, boolean canShareFile) {
            this.canStart = canStart;
            this.canSchedule = canSchedule;
            this.canShareScreen = canShareScreen;
            this.canShareFile = canShareFile;
        }

        @Override
        public String toString() {
            return "MeetPrivilege{" + "mCanStart=" + canStart + ", mCanSchedule=" + canSchedule + ", mCanShareScreen=" + canShareScreen + ", mCanShareFile=" + canShareFile + '}';
        }
    }

    /**
     * Single flag from the "relation" section.
     */
    private static final class RelationPrivilege {
        final boolean canCreate;

        RelationPrivilege(boolean canCreate) {
            this.canCreate = canCreate;
        }

        @Override
        public String toString() {
            return "RelationPrivilege{" + "mCanCreate=" + canCreate + '}';
        }
    }

    /**
     * Flags parsed from the "file" section; as with the other holders, the nine positional
     * booleans must stay in the same order as in from.
     */
    private static final class FilePrivilege {
        final boolean canAddFile;
        final boolean canCreateClip;
        final boolean canSharePublicLink;
        final boolean canShareInternally;
        final boolean canCreateNote;
        final boolean canCreateSign;
        final boolean canCreateLocation;
        final boolean canDownloadFile;
        final boolean canCreateWhiteboard;

        FilePrivilege(boolean canAddFile,
                      boolean canCreateClip,
                      boolean canSharePublicLink,
                      boolean canShareInternally,
                      boolean canCreateNote,
                      boolean canCreateSign,
                      boolean canCreateLocation,
                      boolean canDownloadFile,
                      boolean canCreateWhiteboard) {
            this.canAddFile = canAddFile;
            this.canCreateClip = canCreateClip;
            this.canSharePublicLink = canSharePublicLink;
            this.canShareInternally = canShareInternally;
            this.canCreateNote = canCreateNote;
            this.canCreateSign = canCreateSign;
            this.canCreateLocation = canCreateLocation;
            this.canDownloadFile = canDownloadFile;
            this.canCreateWhiteboard = canCreateWhiteboard;
        }

        @Override
        public String toString() {
            return new StringBuffer("FilePrivilege{")
                    .append("mCanAddFile=").append(canAddFile)
                    .append(", mCanCreateClip=").append(canCreateClip)
                    .append(", mCanSharePublicLink=").append(canSharePublicLink)
                    .append(", mCanShareInternally=").append(canShareInternally)
                    .append(", mCanCreateNote=").append(canCreateNote)
                    .append(", mCanCreateSign=").append(canCreateSign)
                    .append(", mCanCreateLocation=").append(canCreateLocation)
                    .append(", mCanDownloadFile=").append(canDownloadFile)
                    .append(", mCanCreateWhiteboard").append(canCreateWhiteboard)
                    .append('}').toString();
        }
    }

    /**
     * Single flag from the "routing" section.
     */
    private static final class RoutingPrivilege {
        final boolean canAcceptACD;

        RoutingPrivilege(boolean canAcceptACD) {
            this.canAcceptACD = canAcceptACD;
        }

        @Override
        public String toString() {
            return "RoutingPrivilege{" + "mCanAcceptACD=" + canAcceptACD + '}';
        }
    }
}
