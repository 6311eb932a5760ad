package com.belrazo.binder.ui.chat;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.card.MaterialCardView;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.SdkIntent;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.bbcode.FlexibleRichTextView;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.GlobalSettings;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.files.sign.SignDocListFragment;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.importer.FileImportFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.AudioFeedState;
import com.belrazo.binder.ui.vo.BinderFeedVO;
import com.belrazo.binder.ui.vo.BinderMemberVO;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.CheckableImageButton;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.util.Log;

import ext.org.apache.commons.lang3.StringUtils;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.parceler.Parcels;

public class ChatFragment extends MvpFragment<ChatPresenter> implements ChatView, View.OnClickListener, View.OnFocusChangeListener, ChatListViewAdapter.ChatListViewAdapterNotification, View.OnTouchListener, VoiceFeedHelper.OnVoiceCommentListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, ChatPendingClientTipViewHolder.OnActionListener, ACDStatusViewHolder.ACDStatusListener {

    private static final String TAG = "chat_fragment";

    private static final int OPTION_TO_TODO = 0;
    private static final int OPTION_TO_CHAT = 1;
    private static final int OPTION_TO_CHAT_AUTO = 2;

    private int chatOption = OPTION_TO_CHAT_AUTO;

    ChatAdapter chatAdapter;

    ListView chatListView;

    private LinearLayout toolbarLayout;

    private RelativeLayout inputContainer;

    private ImageButton recordButton;

    private FileImportFragment fileImportFragment;

    private TextView titleTextView;

    private TextView subTitleTextView;

    // Unread messages indicator
    private LinearLayout mentionLayout;

    private TextView mentionTextView;

    private View footerView;
    private View loadingFootView;
    private Map<BinderMember, Long> lastReadTimes = new HashMap<>();

    private Handler uiHandler;
    private long lastTypingTime = 0;

    private View headView;

    private EmojiconAutoMentionedTextView inputEditText;

    private BrandingImageButton addButton;

    private BrandingImageButton brandingButton;

    private CheckableImageButton emojiToggle;

    private LinearLayout checkablePanel;

    private LinearLayout stickerPanel;

    private View emojiPanelView;

    private MaterialCardView cardView;

    private FlexibleRichTextView richTextView;

    private DecoratedFeed selectedFeed = null;

    private BinderFile selectedFile = null;

    private BinderPage selectedPage = null;

    private BinderFeed editingFeed = null;//the message being edited

    private int[] location = new int[2];

    private ImageView avatarImageView;

    private ImageView floatingImageView;

    // Voice related
    private VoiceFeedHelper voiceFeedHelper;
    private View attachmentPanel;
    private View pendingInvitesContainer;
    private TextView recordingSecondTextView;

    private AlphaAnimation blinkingAnimation;

    private int selectedIndex = 0;

    private ChatControllerImpl chatController;

    private ChatConfig chatConfig;

    private DecoratedFeed pendingDecoratedFeed;

    private boolean chatDisabled;

    private boolean holdTalkActive;

    private boolean isRefreshing = false;

    private boolean isLoadingMore2 = false;

    // Mentioned people adapter
    private MentionedPeopleAdapter mentionedPeopleAdapter;

    // ACD banner
    private View acdBannerView;

    private View descriptionView;
    // Empty view
    private View emptyHeaderView;

    // ACD status holder
    private ACDStatusViewHolder acdStatusHolder;

    /**
     * Updates the unread-messages banner. It only runs while the newest messages are loaded; a
     * null presenter does not block it.
     */
    private void updateUnreadIndicator2() {
        if (mPresenter != null && !mPresenter.isLoadNewest()) {
            // The indicator is only updated while the newest messages are loaded
            return;
        }
        if (chatListView == null || mentionLayout == null || chatAdapter == null) {
            Log.e(TAG, "updateUnreadIndicator(), no instances");
            return;
        }
        final int newMessagesPosition = chatAdapter.getNewMessagesDisplayPosition();

        // The range is inclusive at both ends. If the new-messages marker row is anywhere between
        // the first and last visible rows, the banner is hidden.
        boolean fullyVisible = (newMessagesPosition >= chatListView.getFirstVisiblePosition() && newMessagesPosition <= chatListView.getLastVisiblePosition()) ? true : false;
        if (fullyVisible) {
            mentionLayout.setVisibility(View.GONE);
        } else {
            int unread = chatAdapter.getUnreadFeedIndex();
            // A negative index from the adapter means it has no unread marker, so selectedIndex
            // supplies the count instead.
            if (unread < 0) {
                unread = selectedIndex;
            }

            // A count of zero hides the banner as well, so it is never shown as "0 unread".
            if (unread > 0) {
                mentionLayout.setVisibility(View.VISIBLE);
                mentionTextView.setText(getString(R.string._Unread_Messages, unread));
                // The count is also stored as the view's tag, so it can be read back later without
                // parsing the text.
                mentionTextView.setTag(unread);
            } else {
                mentionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the recorded clip as a voice message, but only if it is longer than 0.8 seconds.
     * Shorter clips are discarded. If the file cannot be read, the method returns with
     * pendingDecoratedFeed still set.
     */
    private void uploadRecording2() {
        String audioPath = AudioRecorder.getInstance().getRecordAbsPath();
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        if (pendingDecoratedFeed == null || getActivity() == null) {
            return;
        }
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileInputStream fis = null;
        // The duration is read from a file descriptor of the recorded file. A missing or
        // unparsable duration leaves it at 0, so that clip is discarded below.
        try {
            fis = new FileInputStream(audioPath);
            retriever.setDataSource(fis.getFD());
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!StringUtils.isEmpty(durationStr)) {
                duration = Long.parseLong(durationStr);
            }
        } catch (Throwable t) {
            Log.e(TAG, "uploadRecording()", t);
            return;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            retriever.release();
        }
        // METADATA_KEY_DURATION is in milliseconds. For example, 800 ms gives 0.8, which is not
        // greater than 0.8, so it is discarded; 801 ms is sent.
        if (duration / 1000.0 > 0.8) {
            if (mPresenter != null) {
                mPresenter.sendVoiceMessage(pendingDecoratedFeed.getOriginalFeed(), audioPath, duration, getActivity().getString(R.string.Audio));
            }
            setVoiceState(pendingDecoratedFeed, AudioFeedState.NORMAL);
        } else {
            discardRecording();
        }
    }

    /**
     * Both the chat config and the ACL must allow voice messages. A missing ACL manager or a null
     * config counts as allowing them.
     */
    private boolean isVoiceMessageAllowed() {
        boolean isAclPermit = true;
        if (MEPCoreManager.getInstance().getACLManager() != null) {
            isAclPermit = MEPCoreManager.getInstance().getACLManager().canSendVoiceMessage();
        }
        return (chatConfig == null || chatConfig.isVoiceMessageEnabled()) && isAclPermit;
    }

    private void hideVoicePanel() {
        if (attachmentPanel != null) {
            attachmentPanel.setVisibility(View.GONE);
        }
    }

    private void hideRecordingPanel() {
        if (pendingInvitesContainer != null) {
            pendingInvitesContainer.setVisibility(View.GONE);
        }
    }

    private void hideEmojiPanel() {
        if (emojiPanelView != null) {
            emojiPanelView.setVisibility(View.GONE);
        }
    }

    private void initVoiceFeedHelper() {
        if (voiceFeedHelper == null) {
            voiceFeedHelper = new VoiceFeedHelper(this);
        }
    }

    private boolean isDefaultInputLayout() {
        return ChatConfig.InputLayout.STYLE_DEFAULT == getInputLayout();
    }

    /**
     * The attachment panel and the sticker panel are never open together. Selecting the add button
     * shows the attachments and closes the sticker panel. The soft keyboard is hidden in both
     * branches.
     */
    private void updateAttachmentPanel() {
        if (checkablePanel == null || addButton == null) {
            return;
        }

        UIDevice.hideSoftKeyboard(inputEditText.getContext(), inputEditText);
        if (addButton.isSelected()) {
            inputEditText.requestFocus();

            checkablePanel.setVisibility(View.VISIBLE);
            if (null != stickerPanel && null != emojiToggle) {
                if (emojiToggle.isChecked()) {
                    emojiToggle.setChecked(false);
                    stickerPanel.setVisibility(View.GONE);
                }
            }
        } else {
            checkablePanel.setVisibility(View.GONE);
            // When the panel is closed, the import list is scrolled back to its first item, so it
            // starts at the top when reopened.
            if (fileImportFragment != null) {
                fileImportFragment.scrollToFirstItem();
            }
        }
    }

    /**
     * The mirror of updateAttachmentPanel. Checking the emoji toggle hides the keyboard, shows the
     * stickers and deselects the add button. Unchecking it brings the keyboard back.
     */
    private void toggleStickerPanel() {
        if (null == stickerPanel || null == emojiToggle) {
            return;
        }

        if (emojiToggle.isChecked()) {
            UIDevice.hideSoftKeyboard(inputEditText.getContext(), inputEditText);
            inputEditText.requestFocus();

            stickerPanel.setVisibility(View.VISIBLE);
            if (null != checkablePanel && null != addButton) {
                if (addButton.isSelected()) {
                    addButton.setSelected(false);
                    checkablePanel.setVisibility(View.GONE);
                }
            }
        } else {
            UIDevice.showSoftKeyboard(inputEditText.getContext(), inputEditText);
            stickerPanel.setVisibility(View.GONE);
        }
    }

    private void showChatOnly() {
        if (chatAdapter != null) {
            chatAdapter.filter(ChatListViewAdapter.FilterType.CHAT);
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void showAllItems() {
        if (chatAdapter != null) {
            chatAdapter.filter(ChatListViewAdapter.FilterType.NONE);
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null recording path is only logged. The recording UI is still switched on and the null
     * path is still passed to the presenter.
     */
    private void startRecording2() {
        Log.d(TAG, "preStartRecording");
        AudioRecorder.getInstance().createFilePath();
        String audioPath = AudioRecorder.getInstance().getRecordAbsPath();
        if (audioPath == null) {
            Log.e(TAG, "getRecordAbsPath() returns null");
        }
        toggleRecordingUi(true);

        if (mPresenter != null) {
            mPresenter.createVoiceMessageFeed(audioPath);
        }
    }

    private void clearInputFocus() {
        inputEditText.clearFocus();
        UIDevice.hideSoftKeyboard(getActivity(), inputEditText);
    }

    /**
     * The draft is stored under "C_" plus the binder id; for example, binder "abc" uses key
     * "C_abc". The key is deleted after reading even if the input view is missing, so a draft is
     * restored at most once.
     */
    private void restoreDraft() {
        String binderId = getBinderId2();
        if (!TextUtils.isEmpty(binderId)) {
            String key = String.format("C_%s", binderId);
            String value = GlobalSettings.read(key, null);
            if (inputEditText != null && !TextUtils.isEmpty(value)) {
                inputEditText.setText(value);
            }
            GlobalSettings.delete(key);
        }
    }

    /**
     * Nothing is written while an existing message is being edited, so the edit text never becomes
     * a draft. Empty input leaves any earlier draft untouched.
     */
    private void saveDraft() {
        String binderId = getBinderId2();
        if (!TextUtils.isEmpty(binderId) && inputEditText != null && !TextUtils.isEmpty(inputEditText.getText()) && editingFeed == null) {
            GlobalSettings.write(String.format("C_%s", binderId), inputEditText.getText().toString());
        }
    }

    /**
     * Moves the floating icon so its center sits on the record button's center, in window
     * coordinates. For example, a 40x40 button at (100,200) has its center at (120,220); a 20x20
     * icon then gets a translation of (110,210).
     */
    private void positionFloatingIcon() {
        recordButton.getLocationInWindow(location);
        int x = location[0] + recordButton.getWidth() / 2;
        int y = location[1] + recordButton.getHeight() / 2;

        float xx = x - floatingImageView.getWidth() / 2.0f;
        float yy = y - (floatingImageView.getHeight()) / 2.0f;

        floatingImageView.setTranslationX(xx);
        floatingImageView.setTranslationY(yy);
    }

    /**
     * This fragment's own arguments are passed through, so the sign list opens for the same
     * binder.
     */
    private void openSignDocs() {
        UIDevice.showAdaptiveUI(getContext(), Navigator.getActivity(8), SignDocListFragment.class, super.getArguments());
    }

    private void openMemberRequests() {
        UIDevice.showAdaptiveUI(getContext(), Navigator.getActivity(8), MemberRequestsFragment.class, super.getArguments());
    }

    private void setNotificationOff(boolean isOff) {
        if (mPresenter != null) {
            mPresenter.setSendNotificationOff(isOff);
        }
    }

    /**
     * The title and the input container swap visibility; the input container is shown only while
     * recording.
     */
    private void toggleRecordingUi(boolean recording) {
        if (titleTextView != null) {
            titleTextView.setVisibility(recording ? View.GONE : View.VISIBLE);
        }
        if (inputContainer != null) {
            inputContainer.setVisibility(recording ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns null when there are no arguments or no "UserBinderVO" entry.
     */
    private UserBinder getUserBinder() {
        if (super.getArguments() == null) {
            return null;
        }
        UserBinderVO userBinderVO = (UserBinderVO) Parcels.unwrap(super.getArguments().getParcelable("UserBinderVO"));
        if (userBinderVO != null) {
            return userBinderVO.toUserBinder();
        }
        return null;
    }

    /**
     * The fragment listens for both buttons. The extras carry the feed's object id and item id.
     * The sign-file dialog uses the same keys, so only the dialog tag distinguishes the two.
     */
    private void confirmDeleteMessage(BinderFeed binderFeed) {
        if (binderFeed == null) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        String title = ApplicationDelegate.getString(R.string.Delete_Item_);
        String msg = ApplicationDelegate.getString(R.string.confirm_delete_position_comment);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.Delete, this);
        builder.setNegativeButton(R.string.Cancel, this);

        Bundle args = new Bundle();
        args.putString("objectId", binderFeed.getObjectId());
        args.putString("itemId", binderFeed.getId());
        builder.setExtras(args);
        AlertDialogFragment dlg = builder.create();
        super.showDialog(dlg, "delete_chat_message_dlg");
    }

    /**
     * The banner follows isACD. Non-ACD binders return early and never reach the status holder,
     * while a null binder skips the banner logic and is still passed to the holder.
     */
    @Override
    public void updateACDStatus(BinderObject binder, boolean shouldAnim) {
        if (binder != null) {
            if (acdBannerView != null) {
                acdBannerView.setVisibility(binder.isACD() ? View.VISIBLE : View.GONE);
            }

            if (!binder.isACD()) {
                return;
            }

            if (!mPresenter.canShowDescription()) {
                // The empty header is added only when the list has no header yet. The inflated
                // view is kept and reused, so repeated calls add it at most once.
                if (chatListView != null && chatListView.getHeaderViewsCount() < 1) {
                    if (emptyHeaderView == null) {
                        emptyHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_header_empty_view, null);
                    }
                    chatListView.addHeaderView(emptyHeaderView);
                }
            } else {
                if (descriptionView != null && descriptionView.getVisibility() != View.VISIBLE) {
                    this.descriptionView.setVisibility(View.VISIBLE);
                }
            }
        }

        if (acdStatusHolder != null) {
            acdStatusHolder.updateACDStatus(binder, shouldAnim);
        }
    }

    /**
     * Whitespace-only input is ignored. The emptiness check runs before the chat message filter is
     * applied. Updating requires editingFeed to be set.
     */
    private void sendMessage(boolean isUpdate) {
        if (inputEditText == null) {
            return;
        }

        String message = inputEditText.getText().toString();
        if (TextUtils.isEmpty(message.trim())) {
            return;
        }

        if (chatController != null && chatController.getChatMessageFilter() != null) {
            message = chatController.getChatMessageFilter().filter(message);
        }

        if (mPresenter != null) {
            if (isUpdate) {
                int type = editingFeed.getType();
                if (type == 260) {
                    // Page comment
                    mPresenter.updatePageComment(editingFeed, message, MentionedPeopleUtil.getMentionedUserIds(message, this.mentionedPeopleAdapter.getOriginalValues()));
                } else if (type == 605) {
                    // Todo comment
                    mPresenter.updateTodoComment(editingFeed, message, MentionedPeopleUtil.getMentionedUserIds(message, this.mentionedPeopleAdapter.getOriginalValues()));
                } else {
                    mPresenter.updateCommentOffline(editingFeed, message, MentionedPeopleUtil.getMentionedUserIds(message, mentionedPeopleAdapter.getOriginalValues()));
                }

            } else {
                // OPTION_TO_CHAT and OPTION_TO_CHAT_AUTO send the same plain comment; only
                // OPTION_TO_TODO creates a to-do.
                switch (chatOption) {
                    case OPTION_TO_TODO: {
                        mPresenter.createBinderTodoWithMessage(message, MentionedPeopleUtil.getMentionedUserIds(message, mentionedPeopleAdapter.getOriginalValues()));
                        break;
                    }
                    case OPTION_TO_CHAT:
                    case OPTION_TO_CHAT_AUTO: {
                        mPresenter.createCommentOffline(message, null, 0, null, MentionedPeopleUtil.getMentionedUserIds(message, mentionedPeopleAdapter.getOriginalValues()));
                        break;
                    }
                }
                // Notifications are turned back on after each new message, but not after an edit.
                setNotificationOff(false);
            }
        }

        // Clear the input text
        if (inputEditText != null) {
            inputEditText.setText("");
        }

        // The chosen send option applies to a single message; every send returns it to the
        // automatic default.
        chatOption = OPTION_TO_CHAT_AUTO;
        updateInputHint();

        lastTypingTime = 0;

        // Posting defers the scroll until the list's queued work has run. With an empty adapter,
        // the selection index is -1.
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter != null) {
                    // Scroll to bottom
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                }
            }
        });
    }

    /**
     * Stops the recorder and resets all recording and loading flags, then switches the input back
     * from voice mode. Screen rotation is unlocked only when no voice playback is running.
     */
    private void discardRecording() {
        Log.d(TAG, "discardRecording");
        AudioRecorder.getInstance().stop(true);

        if (voiceFeedHelper != null && !voiceFeedHelper.isPlaying()) {
            AndroidUtils.lockScreenRotation(false, getActivity());
        }

        chatDisabled = false;
        pendingDecoratedFeed = null;
        holdTalkActive = false;
        isRefreshing = false;
        isLoadingMore2 = false;

        onTextOrVoiceButtonClicked(false);
        toggleRecordingUi(false);

        if (blinkingAnimation != null) {
            blinkingAnimation.cancel();
        }
    }

    /**
     * The feed is copied into a BinderFeedVO and wrapped, because the dialog extras need a
     * parcelable value.
     */
    private void confirmDeleteConversation(BinderFeed data) {
        final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.Delete_Conversation));
        builder.setMessage(getResources().getString(R.string.confirm_delete_position_comment));
        builder.setPositiveButton(R.string.Delete, this);
        builder.setNegativeButton(R.string.Cancel);

        Bundle args = new Bundle();
        BinderFeedVO feedVO = new BinderFeedVO();
        feedVO.copyFrom(data);
        args.putParcelable("BinderFeedVO", Parcels.wrap(feedVO));
        builder.setExtras(args);

        AlertDialogFragment delePositionCommentDialog = builder.create();
        super.showDialog(delePositionCommentDialog, "tag_delete_position_comment");
    }

    private void confirmDeleteSignFile(BinderFeed binderFeed) {
        if (binderFeed == null) {
            return;
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        String title = ApplicationDelegate.getString(R.string.Dlg_title_delete_file);
        String msg = ApplicationDelegate.getString(R.string.Msg_delete_sign_file);

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.Delete, this);
        builder.setNegativeButton(R.string.Cancel, this);

        Bundle args = new Bundle();
        args.putString("objectId", binderFeed.getObjectId());
        args.putString("itemId", binderFeed.getId());
        builder.setExtras(args);
        AlertDialogFragment dlg = builder.create();
        super.showDialog(dlg, "delete_sign_file_dlg");
    }

    /**
     * feed must be non-null; the call stores the opposite of its current favorite state.
     */
    private void toggleFavorite(BinderFeed feed) {
        if (mPresenter != null) {
            mPresenter.setFavorite(feed, !feed.isFavorite());
        }
    }

    private String getBinderId2() {
        String binderId = null;
        if (super.getArguments() == null) {
            return binderId;
        }
        UserBinderVO userBinderVO = (UserBinderVO) Parcels.unwrap(super.getArguments().getParcelable("UserBinderVO"));
        if (userBinderVO != null) {
            binderId = userBinderVO.toUserBinder().getBinderId();
        }
        return binderId;
    }

    /**
     * Checks run in order: a valid member, then the profile-page flag, then the presenter gets
     * first chance to handle it. Only if the presenter declines is the member sent as a local
     * broadcast, wrapped in a BinderMemberVO copy.
     */
    private void openMemberProfile(DecoratedFeed decoratedFeed) {
        if (decoratedFeed == null) return;

        BinderMember binderMember = decoratedFeed.getOriginalFeed().getActor();
        if (binderMember == null || binderMember.isDisabled() || binderMember.isDeleted()) {
            Log.w(TAG, "openMemberProfile: invalid member!");
            return;
        }

        if (!Flaggr.getInstance().isEnabled(R.bool.enable_user_profile_page)) {
            return;
        }

        // Let the presenter handle the profile first
        if (mPresenter != null && mPresenter.handleUserProfile(binderMember)) {
            return;
        }

        // Otherwise broadcast a request to show the profile
        Intent intent = new Intent(SdkIntent.ACTION_SHOW_USER_PROFILE);
        BinderMemberVO memberVO = new BinderMemberVO();
        memberVO.copyFrom(binderMember);
        intent.putExtra("BinderMemberVO", Parcels.wrap(memberVO));

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

}
