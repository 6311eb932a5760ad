package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.Constants;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.BinderTag;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;

import java.util.List;
import java.util.Map;

public interface BinderInteractor extends Interactor {
    /**
     * Each flag is a distinct power of two from bit 0 to bit 13, so several can be OR-ed into one
     * int and tested with a bitwise AND; for example BOARD_SEND_MSG | BOARD_UPLOAD_FILE is 128 +
     * 512 = 640, and (640 & BOARD_UPLOAD_FILE) != 0 holds.
     */
    int BOARD_DELETE_OTHERS_MSG = 1 << 0;
    int BOARD_DELETE_OTHERS_COMMENT = 1 << 1;
    int BOARD_DELETE_OTHERS_FILE = 1 << 2;
    int BOARD_DELETE_OTHERS_ANNOTATION = 1 << 3;
    int BOARD_HISTORY_FROM_JOIN = 1 << 4;
    int BOARD_INVITE_BOARD_MEMBER = 1 << 5;
    int BOARD_SHARE_CONTENT = 1 << 6;
    /**
     * BOARD_ADD_COMMENT takes bit 8 and BOARD_SEND_MSG bit 7 against the declaration order; the
     * values stay unique, so swapping these lines changes nothing, but changing a shift amount
     * could collide with another flag.
     */
    int BOARD_ADD_COMMENT = 1 << 8;
    int BOARD_SEND_MSG = 1 << 7;
    int BOARD_UPLOAD_FILE = 1 << 9;
    int BOARD_SIGN_FILE = 1 << 10;
    int BOARD_ADD_ANNOTATION = 1 << 11;

    int BOARD_COPY_TO_OTHER_BINDER = 1 << 12;
    int BOARD_SAVE_TO_ALBUM = 1 << 13;

    /**
     * Interface fields are implicitly public static final, so these strings, like the flags above,
     * are shared constants usable without any instance.
     */
    String QUERY_OBJECT_PARAM_TYPE_PAGE = "page";
    String QUERY_OBJECT_PARAM_TYPE_FEED = "feed";
    String QUERY_OBJECT_PARAM_TYPE_FLOW = "flow";
    String QUERY_OBJECT_PARAM_TYPE_TODO = "todo";

    /**
     * To set whether disable send notification when board's event updated.
     * @param sendNotificationOff {@code false} to enable sending notifications; {@code true} to disable them.
     */
    void setSendNotificationOff(boolean sendNotificationOff);

    boolean isSendNotificationOff();

    boolean isMeetAutoRecordingEnabled();

    BinderObject getBinder();

    /**
     * Takes no creation time; getMeetRecordResource(long) selects by sequence, and
     * getAllMeetRecordResources is annotated to return a non-null list.
     */
    @Deprecated
    BinderResource getMeetRecordResource();

    BinderResource getMeetRecordResource(long sequence);

    @NonNull
    List<BinderResource> getAllMeetRecordResources();

    void fetchMeetRecordingPublicViewUrl(@NonNull OnRequestPublicViewUrlCallback cb);

    void fetchPublicViewUrl(@NonNull BinderResource resource, @NonNull OnRequestPublicViewUrlCallback cb);

    /**
     * The two emailPublicViewUrl overloads differ only in the leading resource; the callback is
     * nullable in both, while the email list and message carry no nullability annotation.
     */
    void emailPublicViewUrl(@NonNull BinderResource resource, List<String> emails, String msg, @Nullable Callback<Void> cb);

    void emailPublicViewUrl(List<String> emails, String msg, @Nullable Callback<Void> cb);

    void fetchFeedStatus(@NonNull BinderFeed feed, @Nullable Callback<List<ReadStatus>> cb);

    void sendTypingIndication(@Nullable Callback<Void> cb);

    /**
     * copyAnnotations and newName shape the new signature file, which comes back as a
     * SignatureFile; the update, delete, submit, decline, reorder and finalize methods that follow
     * all name their target by BinderFile and, unlike this one, require a non-null callback.
     */
    void createSignatureFile(@NonNull BinderFile binderFile, boolean copyAnnotations, @Nullable String newName, @Nullable Callback<SignatureFile> cb);

    void updateSignatureFile(@NonNull BinderFile binderFile, String name, String orderNumber, boolean signByOrder, @NonNull Callback<Void> cb);

    void deleteSignatureFile(@NonNull BinderFile binderFile,  @NonNull Callback<Void> cb);

    void submitSignatureFile(@NonNull BinderFile binderFile, @NonNull Callback<Void> cb);

    void declineSignatureFile(@NonNull BinderFile binderFile, String reason, @NonNull Callback<Void> cb);

    void reorderSignees(@NonNull List<BinderSignee> signees, @NonNull BinderFile binderFile, @NonNull Callback<Void> cb);

    void finalizeSignatureFile(@NonNull BinderFile binderFile, @NonNull Callback<Void> cb);

    /**
     * subscribeRoomUsers hands a list to its callback, while changes reach the OnRoomUserCallback
     * given to setOnRoomUserCallback as created, updated and deleted batches; the transaction pair
     * below follows the same shape.
     */
    void subscribeRoomUsers(Callback<List<SessionRoster>> cb);

    void setOnRoomUserCallback(OnRoomUserCallback cb);

    void createRoomUser(String name, Callback<Void> cb);

    void setRoomUserStatus(@NonNull SessionRoster roster, @NonNull Constants.WaitingStatus status, @Nullable Callback<Void> cb);

    void leaveWaitingRoom(@NonNull SessionRoster roster, @Nullable Callback<Void> cb);

    void updateACDRequest(int status, @Nullable String name, @Nullable String description, @Nullable Callback<Void> cb);

    void subscribeTransactions(Callback<List<BinderTransaction>> cb);

    void setOnTransactionCallback(OnTransactionCallback cb);

    boolean canWrite();

    /**
     * copyResource is overloaded: this form copies into another UserBinder, optionally into a
     * folder there, while the form further down takes a newName instead of a target.
     */
    void copyResource(@NonNull BinderResource resource, @NonNull UserBinder targetBinder, @Nullable BinderFolder targetFolder, @Nullable Callback<Void> cb);

    void copyTodo(@NonNull BinderFlow flow, @NonNull UserBinder targetBinder, @Nullable Callback<Void> cb);

    /**
     * subscribeTags has no callback parameter; the only tag listener type declared here is
     * OnBinderTagCallback, which the two-argument init accepts.
     */
    void subscribeTags();
    void fetchOwnerCap(Callback<Map<String, Object>> callback);
    void createTags(Map<String, String> tags, Callback<Void> callback);
    void createUniqueTags(Map<String, String> tags, Callback<Void> callback);
    void fetchBots(Callback<List<Bot>> callback);

    /**
     * Returns the general EntityBase type, so callers test with instanceof or cast to reach a
     * specific entity.
     */
    void fetchEntityBySequence(String feedId, long seq, Callback<com.belrazo.binder.model.entity.EntityBase>cb);
    void fetchFlow(@NonNull com.belrazo.binder.model.entity.EntityBase feed,@Nullable Callback<BinderFlow> callback);
    void decryptFile(com.belrazo.binder.model.entity.BinderFile file, String privateKey,Callback<Void>cb);

    boolean isOwnerDelegateEnabled();

    void setOwnerDelegateEnabled(boolean enabled, @Nullable Callback<Void>cb);

    void setMemberAsDelegate(@NonNull BinderMember member, boolean isOwnerDelegate, @Nullable Callback<Void> cb);

    void setMemberAsOwner(@NonNull BinderMember member, @Nullable Callback<Void> cb);

    void mute(boolean muted, @Nullable Callback<Void> cb);
    void deleteTodo(BinderFlow flow, @Nullable Callback<Void> cb);
    void copyResource(BinderResource resource, String newName, @Nullable Callback<Void> cb);

    void updateThumbnail(String thumbnailPath, String thumbnailName, @Nullable Callback<Void> cb);

    /**
     * Implements every OnBinderCallback method with an empty body, so a listener can extend this
     * class and override only the events it needs; a method added to OnBinderCallback must also be
     * added here, or this class stops compiling.
     */
    class BinderCallbackAdapter implements OnBinderCallback {
        @Override
        public void onBinderLoadSuccess(boolean isUpToDate) {

        }

        @Override
        public void onBinderLoadFailed(int errorCode, String errorMessage) {

        }

        @Override
        public void onBinderUpToDate() {

        }

        @Override
        public void onBinderUpToDateFailed(int errorCode, String errorMessage) {

        }

        @Override
        public void onBinderLoadError(int code, String msg) {

        }

        @Override
        public void onBinderUpdated() {

        }

        @Override
        public void onBinderDeleted() {

        }

        @Override
        public void onBinderThumbnailUpdated() {

        }

        @Override
        public void onBinderMembersCreated(List<BinderMember> members) {

        }

        @Override
        public void onBinderMembersDeleted(List<BinderMember> members) {

        }

        @Override
        public void onBinderMembersUpdated(List<BinderMember> members) {

        }

        @Override
        public void onBinderMemberTyping(BinderMember member, long timeOut) {

        }

        @Override
        public void onUserEnterBinder(ReadStatus status) {

        }

        @Override
        public void onBinderRoutingStatusUpdated() {

        }
    }

    interface OnBinderCallback {

        void onBinderLoadSuccess(boolean isUpToDate);

        void onBinderLoadFailed(int errorCode, String errorMessage);

        void onBinderUpToDate();

        void onBinderUpToDateFailed(int errorCode, String errorMessage);

        void onBinderLoadError(int code, String msg);

        void onBinderUpdated();

        void onBinderDeleted();

        void onBinderThumbnailUpdated();

        void onBinderMembersCreated(List<BinderMember> members);

        void onBinderMembersDeleted(List<BinderMember> members);

        void onBinderMembersUpdated(List<BinderMember> members);

        void onBinderMemberTyping(BinderMember member, long timeOut);

        void onUserEnterBinder(ReadStatus status);

        void onBinderRoutingStatusUpdated();
    }

    interface OnBinderTagCallback {
        void onBinderTagsCreated(List<BinderTag> tags);

        void onBinderTagsDeleted(List<BinderTag> tags);

        void onBinderTagsUpdated(List<BinderTag> tags);
    }

    interface OnRoomUserCallback {
        void onRoomUsersCreated(List<SessionRoster> rosters);

        void onRoomUsersUpdated(List<SessionRoster> rosters);

        void onRoomUsersDeleted(List<SessionRoster> rosters);
    }

    interface OnTransactionCallback {
        void onBinderTransactionsCreated(List<BinderTransaction> transaction);

        void onBinderTransactionsUpdated(List<BinderTransaction> transaction);

        void onBinderTransactionsDeleted(List<BinderTransaction> transaction);
    }

    /**
     * Only the two-argument init accepts an OnBinderTagCallback; the single-argument form takes
     * the binder listener alone.
     */
    void init(OnBinderCallback cb);

    void init(OnBinderCallback cb, OnBinderTagCallback tagCallback);

    boolean isLoadSuccess();

    void load(@NonNull String objectId, @Nullable Callback<Constants.BinderState> cb);

    void load(@NonNull UserBinder userBinder, @Nullable Callback<Constants.BinderState> cb);

    UserBinder getUserBinder();

    void retrieveMembers(Callback<List<BinderMember>> cb);

    /**
     * The excludeLoginType100 flag is absent from the single-argument overload.
     */
    void retrieveMembers(boolean excludeLoginType100, Callback<List<BinderMember>> cb);

    @NonNull
    List<BinderMember> retrieveDeletedUsers();

    void subscribeMembers(Callback<List<BinderMember>> cb);

    void subscribeMembers(boolean excludeLoginType100, Callback<List<BinderMember>> cb);

    /**
     * role is a raw int here and in inviteMembers and sendInvite, with no enum limiting its range
     * in these signatures.
     */
    void changeMemberRole(@NonNull BinderMember member, int role, Callback<Void> cb);

    void updateDescription(String description, Callback<Void> cb);

    void removeMember(BinderMember member, Callback<Void> cb);

    void deleteBinder(Callback<Void> cb);

    void duplicateBinder(@NonNull String binderName, @Nullable Callback<UserBinder> cb);

    void renameBinder(String binderName, Callback<Void> cb);

    void createTodo(@NonNull String title, @NonNull String description, @NonNull List<String> mentionedUsers, @Nullable Callback<BinderFlow> cb);

    /**
     * inviteMembers bundles recipients in one InviteesVO, whereas sendInvite takes separate lists
     * of emails, user ids, unique ids, team ids and cross-org maps.
     */
    void inviteMembers(InviteesVO invites, int role, String message, boolean emailOff, Callback<Void> cb);

    /**
     * Same as the overload above, plus an inviteDirectly flag.
     */
    void inviteMembers(InviteesVO invites, int role, String message, boolean emailOff, boolean inviteDirectly, Callback<Void> cb);

    void sendInvite(List<String> emails, List<String> userIds, List<String> uniqueIds, List<String> teamIds, List<Map<String, Object>> crossOrgIds, int role, String msg, boolean emailOff, boolean inviteDirectly, @Nullable Callback<Void> cb);

    /**
     * Matches the previous sendInvite apart from the trailing isMeet flag; only the callback is
     * annotated nullable.
     */
    void sendInvite(List<String> emails, List<String> userIds, List<String> uniqueIds, List<String> teamIds, List<Map<String, Object>> crossOrgIds, int role, String msg, boolean emailOff, boolean inviteDirectly, boolean isMeet, @Nullable Callback<Void> cb);

    void cleanup();

    String getBinderEmail();

    /**
     * Public mutable fields with no constructor: member, timestamp and exacttime are set directly,
     * and an unset timestamp reads 0 and exacttime false.
     */
    class ReadStatus {
        public BinderMember member;
        public long timestamp;
        public boolean exacttime;
    }
}
