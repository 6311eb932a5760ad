package com.belrazo.binder.ui.chat;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.card.MaterialCardView;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.bbcode.FlexibleRichTextView;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.conversation.ConversationModelDelegate;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.eventbus.SwitchBinderEvent;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.transactionlist.TransListFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.core.ACLManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.util.Log;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.parceler.Parcels;

/**
 * Chat screen for one binder. The presenter drives it through the ChatView callbacks, and it also
 * serves as the listener for the list adapter, voice comments, the emoji panel, the pending-client
 * tip and the ACD status views.
 */
public class ChatFragment extends MvpFragment<ChatPresenter> implements ChatView, View.OnClickListener, View.OnFocusChangeListener, ChatListViewAdapter.ChatListViewAdapterNotification, View.OnTouchListener, VoiceFeedHelper.OnVoiceCommentListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        ChatPendingClientTipViewHolder.OnActionListener, ACDStatusViewHolder.ACDStatusListener {

    private static final String TAG = "chat_fragment";
    private final static String KEY_CHAT_FEED_TIMESTAMP = "chat_feed_timestamp";

    /**
     * Values of chatOption, which selects the input hint and indicator icon.
     */
    private static final int COMMAND_TODO = 0;
    private static final int COMMAND_SILENT = 1;
    private static final int COMMAND_MESSAGE = 2;

    private MentionedPeopleAdapter mentionedPeopleAdapter;
    private VoiceFeedHelper voiceFeedHelper;

    private View headerView;
    private MaterialCardView cardView;
    private View descriptionView;
    private View pendingInvitesContainer;
    private RelativeLayout inputContainer;
    private View chatControlLayout;
    private View footerView;
    private View emojiPanelView;
    private View attachmentPanel;
    private View clientTipView;
    private View loadingFootView;
    private LinearLayout attachLayout;
    private FlexibleRichTextView messageText;
    private FlexibleRichTextView noteText;
    private FlexibleRichTextView pendingInvitesText;
    private FlexibleRichTextView pendingDocumentsText;
    private TextView newMessageBadgeText;
    private BrandingImageButton brandingButton;
    private ImageButton recordButton;
    private BrandingImageButton addButton;
    private View attachmentView;
    private EmojiconAutoMentionedTextView inputEditText;
    private LinearLayout toolbarLayout;
    private ChatPendingClientTipViewHolder pendingTipHolder;
    private TextView titleView;
    private TextView subtitleView;

    ChatAdapter chatAdapter;

    private boolean chatDisabled;
    private DecoratedFeed pendingDecoratedFeed;
    ListView chatListView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * New fragments start in plain message mode.
     */
    private int chatOption = COMMAND_MESSAGE;
    private BinderFeed editingFeed = null;
    private ConversationModelDelegate conversationModelDelegate;
    private String draftText = null;
    private BinderFeed initialFeed = null;

    private ImageView avatarImage;

    private long recordingTime = 0;

    private int newMessageCount = 0;
    private ChatControllerImpl chatController;
    private ChatConfig chatConfig;
    private boolean isPaused = false;

    private Handler uiHandler;
    private AlphaAnimation blinkAnimation;

    @Override
    public void openResendInvitationView(View view) {
        if (chatController != null) {
            if (chatController.getResendInvitationActionListener() != null) {
                // Assumes the fragment arguments hold a "UserBinderVO" parcel. The view is tagged
                // with this fragment so the listener can reach it.
                Parcelable binderVOParcel = super.getArguments().getParcelable("UserBinderVO");
                UserBinderVO binderVO = Parcels.unwrap(binderVOParcel);
                UserBinder binder = binderVO.toUserBinder();
                view.setTag(this);
                chatController.getResendInvitationActionListener().onAction(view, binder);
            }
        }
    }

    @Subscribe
    public void processEvents(SwitchBinderEvent event) {
        UserBinder binder = event.getBinder();
        initWithBinder(binder);
    }

    @Override
    public void refreshSendChatUI(boolean isMember, boolean isPending) {
        // A pending client sees only the tip and never the send controls, whatever the member
        // state.
        if (isPending) {
            if (clientTipView != null) {
                clientTipView.setVisibility(View.VISIBLE);
            }
            if (chatControlLayout != null) {
                chatControlLayout.setVisibility(View.GONE);
            }
        } else {
            if (clientTipView != null) {
                clientTipView.setVisibility(View.GONE);
            }
            if (chatControlLayout != null) {
                ACLManager aclManager = MEPCoreManager.getInstance().getACLManager();
                // The controls are shown only to members allowed to upload files or send chat
                // messages.
                boolean canSendAndUpload = isMember && (aclManager.canUploadFile() || aclManager.canSendChatMessage());
                chatControlLayout.setVisibility(canSendAndUpload ? View.VISIBLE : View.GONE);
            }
        }

        // The toolbar is only ever hidden here, never shown: its visibility changes only when it
        // was already visible. The add button's selected state follows the visibility read before
        // that change.
        boolean toolbarVisible = toolbarLayout != null && toolbarLayout.getVisibility() == View.VISIBLE;
        if (toolbarVisible) {
            toolbarLayout.setVisibility(isMember ? View.VISIBLE : View.GONE);
        }

        if (addButton != null) {
            addButton.setEnabled(true);
            addButton.setSelected(toolbarVisible);
        }
        // A non-member cannot keep a reply in progress.
        if (!isMember) {
            clearReply();
        }
        setInputVisible(false);
    }

    @Override
    public void reloadBinderMembers(List<BinderMember> members) {
        MentionedPeopleUtil.addBinderMembers(mentionedPeopleAdapter, members);
    }

    @Override
    public void reloadBots(List<Bot> bots) {
        MentionedPeopleUtil.addBots(mentionedPeopleAdapter, bots);
    }

    @Override
    public void removeLoadingFootView() {
        // Only hidden, so the footer keeps its place in the list.
        if (loadingFootView != null) {
            loadingFootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollToBottom() {
        if (chatListView != null && chatAdapter != null) {
            int count = getListItemCount();
            chatListView.smoothScrollToPosition(count - 1);
        }
    }

    @Override
    public void scrollToFeed(EntityBase base, boolean flash) {
        if (base == null) {
            return;
        }
        int position = 0;
        String binderId = "";
        if (base instanceof BinderFeed) {
            BinderFeed feed = (BinderFeed) base;
            binderId = feed.getBinderId();
            position = chatAdapter.getPosition(feed.getId());
        }

        UserBinder binder = getUserBinder();
        // Feeds from another binder are ignored, so a switch event cannot scroll this list to a
        // foreign position.
        if (!binderId.equals(binder.getBinderId())) {
            Log.w(TAG, "scrollToFeed: not this binder, skip!");
            return;
        }

        // -1 means the feed is not in the loaded list. With flash set, the feed is remembered, the
        // presenter is pointed at its sequence and the feeds are reloaded. setListItems then calls
        // back here with flash false, so a feed that is still missing cannot start another reload.
        if (position != -1) {
            scrollToPosition(position);
            initialFeed = null;
        } else if (flash) {
            initialFeed = (BinderFeed) base;
            mPresenter.setEntityBase(null, initialFeed.getSequence());
            mPresenter.reloadFeeds();
        }
    }

    public void setDelegate(ConversationModelDelegate delegate) {
        Log.i(TAG, "setDelegate delegate={}", delegate);
        conversationModelDelegate = delegate;
    }

    @Override
    public void setListItems(List<BinderFeed> feeds) {
        // Any data arriving ends the pull-to-refresh spinner.
        swipeRefreshLayout.setRefreshing(false);
        if (chatAdapter != null) {
            UserBinder binder = getUserBinder();
            if (binder != null) {
                chatAdapter.initOriginalFeeds(feeds, binder.getLastAccessedTime());
            }
            chatAdapter.notifyDataSetChanged();
        }

        // The unread indicator is refreshed one second after the new data is set, not at once.
        chatListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateUnreadIndicator2();
            }
        }, 1000);

        // A pending target feed takes priority over scrolling to the bottom. isPaused is consumed
        // only on the bottom-scroll path.
        if (initialFeed != null) {
            scrollToFeed(initialFeed, false);
        } else if (isPaused) {
            scrollToBottom();
            isPaused = false;
        }

        checkOpenIn();
    }

    /**
     * show the assigned feed when open binder fragment
     *
     * @param feed the assigned feed
     */
    @Override
    public void setTargetFeed(BinderFeed feed) {
        initialFeed = feed;
    }

    @Override
    public void showBinderEmail(String email) {
        Bundle args = new Bundle();
        args.putString("binder_email", email);
        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8),
                BinderEmailFragment.class.getName(), args);
    }

    @Override
    public void showDescription(BinderObject binder) {
        if (!mPresenter.canShowDescription()) {
            return;
        }
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.mx_chat_header_view, null);
        chatListView.addHeaderView(headerView);
        descriptionView = headerView.findViewById(R.id.pending_space);
        cardView = headerView.findViewById(R.id.card_mx_chat_header);
        messageText = headerView.findViewById(R.id.tv_chat_header_description);
        // A colour of 0 in ChatConfig counts as unset, so the branding colour is used. The same
        // zero test guards the text colour, which is otherwise left as it is.
        int defaultBackgroundColor = 0;
        if (chatConfig.getIncomingChatMessageBackgroundColor() != defaultBackgroundColor) {
            cardView.setCardBackgroundColor(chatConfig.getIncomingChatMessageBackgroundColor());
        } else {
            cardView.setCardBackgroundColor(OrgBranding.getInstance().getIncomingMsgBackgroundColor());
        }
        if (chatConfig.getIncomingChatMessageTextColor() != defaultBackgroundColor) {
            messageText.setTextColor(chatConfig.getIncomingChatMessageTextColor());
        }
        messageText.setText(binder.getDescription());
    }

    @Override
    public void showError(int error, UserBinder binder) {
        showErrorDialog(binder, error);
    }

    @Override
    public void showNewMessageBadge(boolean enable, int count) {
        if (attachLayout != null) {
            attachLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }

        if (newMessageBadgeText != null) {
            if (enable) {
                // The count accumulates while the badge stays enabled and resets to 0 on disable.
                // For example, calls with 3 and then 2 show 5.
                newMessageCount += count;
                newMessageBadgeText.setText(getString(R.string._New_Messages, newMessageCount));
            } else {
                newMessageCount = 0;
            }
        }
    }

    @Override
    public void showPendingDocuments(int pendingDocumentsCount) {
        Log.i(TAG, "showPendingDocuments() called with: pendingDocumentsCount = {}", pendingDocumentsCount);
        if (attachmentPanel != null) {
            attachmentPanel.setVisibility(pendingDocumentsCount > 0 ? View.VISIBLE : View.GONE);
        }

        if (pendingDocumentsText != null && pendingDocumentsCount > 0) {
            String requestToSign = "";
            if (pendingDocumentsCount == 1) {
                // The first format argument is the branding colour as "#" plus hex, alpha
                // included. For example, 0xFF1E88E5 gives "#ff1e88e5". The plural string also
                // takes the count.
                requestToSign = String.format(getResources().getString(R.string.You_have_document_to_sign),
                        "#" + Integer.toHexString(OrgBranding.getInstance().getBrandingColor()));
            } else {
                requestToSign = String.format(getResources().getString(R.string.You_have_documents_to_sign),
                        "#" + Integer.toHexString(OrgBranding.getInstance().getBrandingColor()),
                        pendingDocumentsCount);
            }
            pendingDocumentsText.setText(requestToSign);
        }
    }

    @Override
    public void showPendingInvites(int pendingInvites) {
        if (pendingInvitesContainer != null) {
            pendingInvitesContainer.setVisibility(pendingInvites > 0 ? View.VISIBLE : View.GONE);
        }

        if (pendingInvitesText != null && pendingInvites > 0) {
            String invitesText = "";
            if (pendingInvites == 1) {
                // Same pattern as the pending documents: a singular string with only the colour,
                // or a plural string with the colour and the count.
                invitesText = String.format(getResources().getString(R.string.you_have_one_pending_invites_to_approve),
                        "#" + Integer.toHexString(OrgBranding.getInstance().getBrandingColor()));
            } else {
                invitesText = String.format(getResources().getString(R.string.you_have_number_pending_invites_to_approve),
                        "#" + Integer.toHexString(OrgBranding.getInstance().getBrandingColor()),
                        pendingInvites);
            }
            pendingInvitesText.setText(invitesText);
        }
    }

    @Override
    public void showPendingTransactions(int pendingTransactions) {
        if (emojiPanelView != null) {
            emojiPanelView.setVisibility(pendingTransactions > 0 ? View.VISIBLE : View.GONE);
        }

        if (noteText != null && pendingTransactions > 0) {
            String activeTransaction = "";
            if (pendingTransactions == 1) {
                // Uses the same colour-then-count format as the other pending notices. The
                // container shown here is emojiPanelView.
                activeTransaction = String.format(getResources().getString(R.string.you_have_one_active_transaction),
                        "#" + Integer.toHexString(OrgBranding.getInstance().getBrandingColor()));
            } else {
                activeTransaction = String.format(getResources().getString(R.string.you_have_number_active_transaction),
                        "#" + Integer.toHexString(OrgBranding.getInstance().getBrandingColor()),
                        pendingTransactions);
            }
            noteText.setText(activeTransaction);
        }
    }

    public void showSendMessageViews() {

        chatOption = COMMAND_MESSAGE;

        updateInputHint();
    }

    public void showSendTodoViews() {

        chatOption = COMMAND_TODO;

        updateInputHint();
    }

    @Override
    public void showSyncLocalBinderError(int status) {
        AlertDialog.Builder builder = new BrandingAlertDialog.Builder(getActivity());
        // Only status 3000 gets the no-connection title and message. Other statuses show a dialog
        // with just the buttons. Retry asks the presenter to switch to the local binder again.
        if (status == 3000) {
            builder.setTitle(R.string.No_Internet_Connection)
                    .setMessage(R.string.Please_try_again_once_you_have_a_network_connection);
        }
        builder.setNegativeButton(R.string.Dismiss, null).setPositiveButton(R.string.Retry,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPresenter != null) {
                            mPresenter.switchLocalBinder();
                        }
                    }
                }).show();
    }

    @Override
    public void startRecording(BinderFeed feed) {
        Log.d(TAG, "startRecording");
        if (null == feed) {
            Log.e(TAG, "startRecording recordingFeed = null");
            return;
        }
        // pendingDecoratedFeed is assigned before the null check, so a failed wrap also clears it.
        DecoratedFeed recordingFeed = DecoratedFeed.wrap(feed);
        pendingDecoratedFeed = recordingFeed;
        if (recordingFeed == null) {
            return;
        }
        chatDisabled = true;
        // Any voice feed playback is stopped before recording starts.
        if (null != voiceFeedHelper) {
            voiceFeedHelper.stop();
        }

        // Screen rotation stays locked for the whole recording. stopRecording unlocks it.
        AndroidUtils.lockScreenRotation(true, getActivity());
        AudioRecorder.getInstance().start();
        // The elapsed time is reset before the first timer tick is posted.
        recordingTime = 0;
        timerHandler.sendEmptyMessage(0);
        if (isDefaultInputLayout()) {
            startRecordingBlink();
        }
    }

    public void startScheduledMeet(UserBinder binder) {
        // A scheduled meet is not started or joined while another meet is in progress. An already
        // started meet is joined; otherwise it is started.
        if(LiveMeetManager.isMeetInProgress()) {
            Log.w(TAG, "startScheduledMeet(), meet already started!");
            return;
        }

        if(binder != null && binder.isMeet()) {
            if(binder.isMeetStarted()) {
                if(mPresenter != null) {
                    mPresenter.joinMeet(binder);
                }
            } else {
                if(mPresenter != null) {
                    mPresenter.startScheduledMeet(binder);
                }

            }
        } else {
            Log.w(TAG, "startScheduledMeet(), the parameter is invalid!");
        }


    }


    public void toggleAddBtn() {
        if (addButton != null) {
            addButton.setSelected(!addButton.isSelected());
        }
    }

    @Override
    public void updateACDStatus(long status) {
        if (mPresenter != null) {
            mPresenter.updateACDStatus(status);
        }
    }

    public void updateFileUploadProgress(BinderFeed feed) {
        ProgressBar progressBar = null;

        // find the progressbar which is uploading
        if (chatListView != null && chatAdapter != null) {
            int position = chatAdapter.getDisplayPosition(feed.getId());
            if (position >= chatListView.getFirstVisiblePosition()
                    && position <= chatListView.getLastVisiblePosition()) {
                // Only visible rows have child views, and the child index is relative to the first
                // visible row. For example, position 12 with first visible 10 gives child 2.
                int index = position - chatListView.getFirstVisiblePosition();
                View convertView = chatListView.getChildAt(index);
                ChatListViewAdapter.ViewHolder holder = (ChatListViewAdapter.ViewHolder) convertView.getTag(R.id.tag_key_2);
                if (holder != null) {
                    progressBar = holder.pbUploading;
                }
            }
        }

        if (progressBar != null) {
            DecoratedFeed tag = (DecoratedFeed) progressBar.getTag();
            // Rows are recycled, so the progress bar is updated only when its tag still wraps this
            // same feed instance (an identity comparison).
            if (tag.getOriginalFeed() == feed) {
                progressBar.setProgress((int) feed.getTotalProgress());
            }
        }
    }

    @Override
    public void updateListUI() {
        swipeRefreshLayout.setRefreshing(false);
        chatListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateUnreadIndicator2();
            }
        }, 1000);

        // With no pending target feed this returns at once, because scrollToFeed ignores null.
        scrollToFeed(initialFeed, false);

    }

    @Override
    public void updateResendResult(UserBinder binder, boolean isSend) {
        if (pendingTipHolder != null) {
            pendingTipHolder.setButtonType(isSend ? 200 : 0);
            pendingTipHolder.updateClientStatus();
        }
    }

    @Override
    public void updateTypingIndicator(BinderMember member, long timestamp) {

        if (member != null && !member.isMyself()) {
            // Typing indicators from others are suppressed in public conversations. The user's own
            // typing is never shown.
            if(mPresenter != null && ((ChatPresenter)mPresenter).isPublicConversation()) {
                return;
            }

            List<BinderMember> members = new ArrayList<>();
            members.add(member);

            // what = 1, arg1 = 2: a member is typing
            Message msg = uiHandler.obtainMessage(1, 2, 0, members);
            Bundle data = new Bundle();
            // The typing timestamp travels in the message's data bundle under
            // KEY_CHAT_FEED_TIMESTAMP.
            data.putLong(KEY_CHAT_FEED_TIMESTAMP, timestamp);
            msg.setData(data);
            uiHandler.sendMessage(msg);
        }

    }

    private void startRecordingBlink() {
        // Fades from opaque to transparent in 500 ms and then reverses, so one full blink takes 1
        // s and repeats until it is cancelled.
        blinkAnimation = new AlphaAnimation(1.0f, 0.0f);
        blinkAnimation.setDuration(500);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        avatarImage.startAnimation(blinkAnimation);
    }

    private void openTransactionList() {
        Bundle args = new Bundle();
        args.putString("binderId", getBinderId2());
        UIDevice.showAdaptiveUI(getContext(), Navigator.getActivity(8),
                TransListFragment.class, args);
    }

    private void stopRecording() {
        Log.d(TAG, "stopRecording");
        AudioRecorder.getInstance().stop(false);

        // Rotation is unlocked only when a voice helper exists and is not playing, so playback
        // keeps the lock.
        if (null != voiceFeedHelper && !voiceFeedHelper.isPlaying()) {
            AndroidUtils.lockScreenRotation(false, getActivity());
        }
        // Chat input is re-enabled before the recording is uploaded.
        chatDisabled = false;
        uploadRecording2();

        toggleRecordingUi(false);

        if (blinkAnimation != null) {
            blinkAnimation.cancel();
        }

        // scroll to the last item
        chatListView.post(new Runnable() {
            public void run() {
                if (chatAdapter != null) {
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                }
            }
        });
    }

    /**
     * Sets the input hint and leading icon for the current chatOption. To-do sets a 4 dp icon
     * padding, plain message clears the icon and the padding, and silent leaves the padding as it
     * was.
     */
    private void updateInputHint() {
        switch (chatOption) {
            case COMMAND_TODO:
                if (inputEditText != null) {
                    inputEditText.setHint(R.string.Add_a_To_Do_item_);
                    inputEditText.setCompoundDrawablesWithIntrinsicBounds(ApplicationDelegate.getDrawable(R.drawable.chat_todo_indicator), null, null, null);
                    inputEditText.setCompoundDrawablePadding(UIDevice.dip2px(getActivity(), 4));
                }
                break;
            case COMMAND_SILENT:
                if (inputEditText != null) {
                    inputEditText.setHint(R.string.Send_a_silent_message_);
                    inputEditText.setCompoundDrawablesWithIntrinsicBounds(ApplicationDelegate.getDrawable(R.drawable.chat_silent_indicator), null, null, null);
                }
                break;
            case COMMAND_MESSAGE:
                if (inputEditText != null) {
                    inputEditText.setHint(R.string.Send_message);
                    inputEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    inputEditText.setCompoundDrawablePadding(0);
                }
                break;
        }
    }
}
