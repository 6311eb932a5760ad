package com.belrazo.binder.ui.chat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.conversation.ConversationModelDelegate;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.flow.VoiceFeedHolder;
import com.belrazo.binder.ui.page.ContactFileDetailsFragment;
import com.belrazo.binder.ui.share.PageFeedShareHelper;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.util.ContactFileUtil;
import com.belrazo.binder.ui.util.DownloadUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.util.Log;

import ezvcard.VCard;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import org.parceler.Parcels;

/**
 * Chat screen fragment. It shows the feed list and routes the list adapter's item clicks, voice
 * playback, emoji input and the pending-client and ACD status views, while the presenter does the
 * data work.
 */
public class ChatFragment extends MvpFragment<ChatPresenter> implements ChatView, View.OnClickListener,
    View.OnFocusChangeListener, ChatListViewAdapter.ChatListViewAdapterNotification, View.OnTouchListener,
    VoiceFeedHelper.OnVoiceCommentListener, EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener, ChatPendingClientTipViewHolder.OnActionListener,
    ACDStatusViewHolder.ACDStatusListener {
    private static final String TAG = "chat_fragment";

    private static final String ARG_CHAT_OPTION = "chat_option";

    private enum PageMode {
        NORMAL_PAGE, COMMENT_PAGE, ANNOTATE_PAGE, RECORDING_PAGE, EDIT_PAGE
    }

    /**
     * Static and not final, so every instance shares it. onTouch also uses it as a pixel distance.
     */
    private static int defaultPageSize = 20;
    ChatAdapter chatAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConversationModelDelegate mConversationModelDelegate;
    private float downX;
    private float downY;
    private VoiceFeedHelper voiceFeedHelper;
    private boolean isRecording;
    private ChatControllerImpl chatController;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private ImageView titleIconView;
    private RelativeLayout titleBarLayout;
    private View pendingClientLayout;
    private BrandingImageButton sendButton;
    private View inputPanel;
    private View descriptionView;
    private ChatPendingClientTipViewHolder pendingTipHolder;
    private ChatClientPendingViewModel pendingViewModel;
    private BrandingImageButton addButton;
    private View emptyHeaderView;
    private LinearLayout bottomLayout;
    private EmojiconAutoMentionedTextView inputEditText;
    private UserBinder userBinder;
    ListView chatListView;
    private boolean chatDisabled;
    private int chatOption = 2;
    private boolean headerAdded = false;
    private boolean jumpToNewMessages = false;

    @Override
    public void onSendInvitation(View anchor) {
        // When the presenter reports that a host callback took the resend, the tip is left
        // unchanged and no resend is sent from here.
        if (mPresenter != null && mPresenter.notifyResendRelationInvite()) {
            Log.i(TAG, "onSendInvitation: notify callback");
            return;
        }
        if (pendingTipHolder != null) {
            // The tip switches to in-progress before the resend request is made.
            pendingTipHolder.switchToInProgress();
        }
        if (mPresenter != null) {
            mPresenter.resendInvitation(anchor);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isRecording = false;
            downX = event.getX();
            downY = event.getY();
        }
        // flag the gesture once the finger has moved beyond the threshold
        if (event.getAction() == MotionEvent.ACTION_MOVE && !isRecording) {
            float currentX = event.getX();
            float currentY = event.getY();
            float deltaX = Math.abs(currentX - downX);
            float deltaY = Math.abs(currentY - downY);
            // defaultPageSize doubles as the movement threshold in pixels. A down at x=100
            // followed by a move to x=121 exceeds 20 and sets the flag, while a move to x=120 does
            // not. The flag stays set until the next down or up.
            if (deltaX > defaultPageSize || deltaY > defaultPageSize) {
                isRecording = true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isRecording = false;
        }
        // The event is passed to the view itself so its own click and scroll handling still run,
        // and that result is what gets reported.
        return v.onTouchEvent(event);
    }

    @Override
    public void onItemClick(ChatListViewAdapter.ChatListViewAdapterNotificationType eNotificationType, DecoratedFeed feed,
                            View v, Object attachment) {
        boolean handled = false;
        switch (eNotificationType) {
        case AUDIO:
            onAudioButtonClick(feed);
            break;
        case VIDEO:
            playMedia(feed.getOriginalFeed());
            break;
        case BEGINNING_EMAIL_TO_BINDER:
            if (mPresenter != null) {
                mPresenter.requestBinderEmailAddress();
            }
            break;
        case BEGINNING_ADD_MEMBERS:
            if (mConversationModelDelegate != null) {
                Bundle bundle = super.getArguments();
                // Requires the fragment arguments to hold a wrapped "UserBinderVO".
                UserBinderVO ubVO = Parcels.unwrap(bundle.getParcelable("UserBinderVO"));
                mConversationModelDelegate.addTeamMembers(ubVO.toUserBinder().getInnerBinder());
            }
            break;
        case BEGINNING_ADD_SERVICE:
            URL serviceUrl = null;
            try {
                serviceUrl = new URL("http://www.chatservice.example");
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
            UIDevice.openURL(ApplicationDelegate.getContext(), serviceUrl);

            break;
        case BEGINNING_EDIT:
            editDescription((String)attachment);
            break;
        case AVATAR:
            openMemberProfile(feed);
            break;
        case AVATAR_LONG:
            onMemberAvatarLongClick(feed, v);
            break;
        case TODO:
            openTodo(attachment);
            break;
        case TODO_ACTIVITIES:
            openTodoActivities(attachment);
            break;
        case ALL_PINNED_ITEMS:
            showAllPinnedItems();
            break;
        case PAGE:
            openPage(feed.getOriginalFeed(), PageMode.NORMAL_PAGE);
            break;
        case EDIT_PAGE:
            openPage(feed.getOriginalFeed(), PageMode.EDIT_PAGE);
            break;
        case EMAIL_RESOURCE:
            // For both email resource cases the attachment must be a non-null Integer.
            openEmailResource(feed.getOriginalFeed(), (Integer)attachment);
            break;
        case EMAIL_RESOURCE_SHARE:
            shareEmailResource(feed.getOriginalFeed(), (Integer)attachment);
            break;
        case NOTE:
            openRecordingPage(feed.getOriginalFeed());
            break;
        case CONTAINER_LONG:
            showFeedContextMenu(feed, v);
            break;
        case PLAY_MEET_RECORDING: {
            String recordUrl = feed.getOriginalFeed().getMeetRecordUrl();
            if (recordUrl != null) {
                UIDevice.playVideo(ApplicationDelegate.getContext(), recordUrl);
            } else {
                Log.e(TAG, "PLAY_MEET_RECORDING, uri is null");
            }
            break;
        }
        case JOIN_MEET: {
            if (feed != null) {
                BinderFeed originalFeed = feed.getOriginalFeed();
                if (originalFeed == null) {
                    Log.e(TAG, "JOIN_MEET, originalFeed is null");
                } else {
                    UserBinder meet = originalFeed.getMeet();
                    if (chatController != null && chatController.getJoinMeetActionListener() != null) {
                        chatController.getJoinMeetActionListener().onAction(null, new MeetImpl(meet));
                        return;
                    }
                }
            } else {
                Log.e(TAG, "JOIN_MEET, feed is null");
            }
            break;
        }
        case FLOW:
            openFlow(feed, false);
            break;
        case FLOW_SHOW_KEYBOARD:
            openFlow(feed, true);
            break;
        case FLOW_ATTACHMENT:
            openFlowPage(feed.getOriginalFeed(), PageMode.NORMAL_PAGE);
            break;
        case TODO_ATTACHMENT:
            openTodoPage(feed.getOriginalFeed(), PageMode.NORMAL_PAGE);
            break;
        case FLOW_BASE_OBJECT_PAGE:
            openBaseObjectPage(feed.getOriginalFeed(), PageMode.NORMAL_PAGE);
            break;

        case SIGN: {
            SignatureFile signatureFile = feed.getOriginalFeed().getOriginalSignatureFile();
            if (signatureFile.isDeleted()) {
                return;
            }
            BinderObject binderObject = feed.getOriginalFeed().getBinderObject();
            Navigator.navigateToViewSignAtFile(getContext(), binderObject, signatureFile, false);
        }
        break;
        case SHOW_CONTACT_DETAILS:
            BinderFile binderFile = feed.getOriginalFeed().getFile();
            if(binderFile != null) {
                Bundle bundle = new Bundle();
                BinderFileVO binderFileVO = new BinderFileVO();
                binderFileVO.copyFrom(binderFile);
                bundle.putParcelable("BinderFileVO", Parcels.wrap(binderFileVO));
                UIDevice.showAdaptiveUI(getContext(), MXStackActivity.class, ContactFileDetailsFragment.class.getName(), bundle);
            }

            break;
        case SAVE_CONTACT:
            // The contact card comes from the clicked view's tag under tag_key_2.
            VCard vcard = (VCard)v.getTag(R.id.tag_key_2);
            ContactFileUtil.saveContact(getActivity(), vcard);
            break;
        case CANCEL_UPLOADING:
            if (feed != null) {
                showCancelUploadDialog(feed.getOriginalFeed());
            }
            break;
        case MXBUTTON:
            if (feed != null) {
                Log.e(TAG, "MxButton:" + v.getTag(R.id.tag_key_1) + " -- " + v.getTag(R.id.tag_key_2));
                // The button carries its type, bot id, payload and selection in tag keys 1 to 4.
                // "callback" buttons do nothing here.
                String type = (String) v.getTag(R.id.tag_key_1);
                String botUId = (String) v.getTag(R.id.tag_key_2);
                String content = (String) v.getTag(R.id.tag_key_3);
                String select = (String) v.getTag(R.id.tag_key_4);
                if ("bot_account_link".equals(type)) {
                    if (mPresenter != null) {
                        mPresenter.createWebAppToken(feed.getOriginalFeed());
                    }
                } else if ("bot_postback".equals(type)) {
                    if (mPresenter != null) {
                        mPresenter.botPostBack(feed.getOriginalFeed(), content, botUId, select, ApplicationDelegate.getInstance().getDomainUrl());
                    }
                } else if ("callback".equals(type)) {
                    // IGNORE
                }
            }
            break;
        case INITIATE_AUDIO_CALL: {
            if (feed.getOriginalFeed().getBinderObject().isACD()) {
                return;
            }
            BinderMember creator = feed.getOriginalFeed().getMeet().getOwner();
            // A host missed-call listener takes precedence. Otherwise the call-button callback
            // gets the first chance, and the call-back dialog appears only when the callback did
            // not handle the tap and the ACL allows starting a meeting. With no callback, handled
            // stays false.
            if (chatController != null && chatController.getOnMissedCallClickedListener() != null) {
                chatController.getOnMissedCallClickedListener().onAction(v, new UserImpl(creator));
            } else {
                if (chatController != null && chatController.getCallButtonListener() != null) {
                    Log.i(TAG, "click miss call button: notify callback");
                    handled = chatController.getCallButtonListener().onCallTapped(v, new ChatImpl(userBinder));
                }
                // require VOIP permission, and callback not handled.
                if (MEPCoreManager.getInstance().getACLManager().canStartMeet() && !handled) {
                    showCallBackDialog(creator);
                }
            }
            break;
        }
        default:
            break;
        }
        // Runs after every case that breaks. The early returns, for a deleted signature, an ACD
        // call or a meeting join taken by the host listener, leave the keyboard as it is.
        UIDevice.hideSoftKeyboard(getActivity(), inputEditText);
    }

    @Override
    public void onLoadMoreData(List<BinderFeed> feeds, boolean loadedMore, boolean skipScroll) {
        // Null or empty feeds only stop the refresh indicator. A non-empty page that is not
        // loadedMore, or that arrives with no adapter, returns without clearing it.
        if (feeds != null && !feeds.isEmpty()) {
            if (chatAdapter != null) {
                if (loadedMore) {
                    // older messages are inserted above; keep the visible item in place
                    int count = chatListView.getCount();
                    chatAdapter.showMore(feeds);
                    chatAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    if (jumpToNewMessages) {
                        jumpToNewMessages = false;
                        final int newMessagesPosition = chatAdapter.getNewMessagesDisplayPosition();
                        if (newMessagesPosition != -1) {
                            // Posted so the selection runs after the list has laid out the new
                            // rows, with the new-messages row 50 px below the top. The flag is
                            // cleared first, so only one load jumps. A position of -1 means there
                            // is no new-messages line to jump to.
                            chatListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    chatListView.setSelectionFromTop(newMessagesPosition, 50);
                                }
                            });
                        }
                    } else {
                        // The older feeds were inserted above, so the old top row has moved down
                        // by the number of rows added. For example, 30 rows before and 50 after
                        // selects row 20, which is the row that was on top.
                        chatListView.setSelection(chatListView.getCount() - count);
                    }
                } else {
                    // scrollListBy exists only from API 19, so older devices append without the
                    // one-pixel nudge. skipScroll also suppresses it.
                    if (!skipScroll && Build.VERSION.SDK_INT >= 19) {
                        chatListView.scrollListBy(-1);
                    }
                    chatAdapter.addAllWithInsertUnreadMessageLineFeed(feeds);
                    chatAdapter.notifyDataSetChanged();
                }
            }
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.setFront(false);
        }
        // Playback is stopped on pause only when the helper reports the screen on.
        if (voiceFeedHelper != null && voiceFeedHelper.isScreenOn()) {
            tryToStopMediaPlayer();
        }
        // When chat is disabled, a pending recording is discarded and queued timer messages with
        // what 0 are dropped.
        if (chatDisabled) {
            discardRecording();
            if (timerHandler != null) {
                timerHandler.removeMessages(0);
            }
        }
    }

    @Override
    public void onPlayCompleted(DecoratedFeed feed) {
        Log.i(TAG, "onPlayCompleted: feed={}");
        playNextVoiceFeed(feed);
    }

    @Override
    public void onPlayStateChanged(DecoratedFeed feed) {
        VoiceFeedHolder holder = null;
        if (chatListView != null && chatAdapter != null && feed.getOriginalFeed() != null) {
            int displayPos = chatAdapter.getDisplayPosition(feed.getOriginalFeed().getId());
            if (displayPos >= chatListView.getFirstVisiblePosition() && displayPos <= chatListView.getLastVisiblePosition()) {
                // Child views exist only for visible rows, so the display position is shifted by
                // the first visible position. For example, display position 12 with first visible
                // 10 is child 2. Feeds outside the visible range get no update.
                View view = chatListView.getChildAt(displayPos - chatListView.getFirstVisiblePosition());
                ChatListViewAdapter.ViewHolder viewHolder = (ChatListViewAdapter.ViewHolder)view.getTag(R.id.tag_key_2);
                if (viewHolder != null) {
                    holder = viewHolder.voiceCommentHolder;
                }
            }
        }

        // Rows are recycled, so the play button's tag is compared by reference to the feed to make
        // sure this row still shows it.
        if (holder != null && holder.ivPlay.getTag() == feed && feed.getOriginalFeed() != null) {
            holder.updateAudioState(feed);
        }
    }

    @Override
    public void onRequestDownloadUrlSuccess(String downloadUrl, String filename) {
        DownloadUtils.download(getActivity(), Uri.parse(downloadUrl.toString()), filename);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAttachmentPanel();
        if (mPresenter != null) {
            // Mirrors onPause, marking the chat as in front again.
            mPresenter.setFront(true);
        }
        Log.d(TAG, "onResume()");
    }

    @Override
    public void onResourceRequestPublicViewUrlFailed(int status, String message) {
        if (mPresenter != null && !mPresenter.handleShareResourceFailed(status, message)) {
            UIDevice.showLongToast(ApplicationDelegate.getContext(),
                    R.string.Resource_are_not_ready_for_sharing_Please_try_again);
        }
    }

    @Override
    public void onResourceRequestPublicViewUrlSuccess(BinderFeed feed, String publicViewUrl,
                                                      String longUrl, String title) {
        if (mPresenter != null && !mPresenter.handleShareResource(publicViewUrl, longUrl, title)) {
            // The presenter must also implement PageElementsDataProvider. The share helper is a
            // shared singleton, so it is cleaned up before being given this provider, activity and
            // source.
            PageElementsDataProvider dataProvider = (PageElementsDataProvider)mPresenter;
            PageFeedShareHelper.getInstance().cleanup();
            PageFeedShareHelper.getInstance().setDataProvider(dataProvider);
            PageFeedShareHelper.getInstance().setAttachedActivity(getActivity());
            PageFeedShareHelper.getInstance().setSource(feed.getResource());
            // Meeting feeds are shared with the first option turned off.
            PageFeedShareHelper.getInstance().showShareOptions(!feed.isMeetFeed(), false, publicViewUrl, 2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (addButton != null) {
            // The toolbar state is saved only when the add button exists, while chatOption is
            // always saved under ARG_CHAT_OPTION.
            outState.putBoolean("ToolbarState", addButton.isSelected());
        }
        outState.putInt(ARG_CHAT_OPTION, chatOption);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUserEnterBinder(BinderInteractor.ReadStatus old) {
        if (chatAdapter != null) {
            chatAdapter.onUserEnterBinder(old);
        }
    }

    @Override
    public void onUserRelationPending(boolean isPending) {
        if (pendingClientLayout != null) {
            boolean canShowResendView = true;
            // Without a resend callback, the resend view is shown whenever the relation is
            // pending. With a callback, the callback decides.
            if (chatController != null && chatController.getResendInviteCallback() != null) {
                canShowResendView = chatController.getResendInviteCallback().canShowResendInviteView();
            }
            Log.i(TAG, "onUserRelationPending: canShow={}", canShowResendView);
            pendingClientLayout.setVisibility(isPending && canShowResendView ? View.VISIBLE : View.GONE);
        }

        if (isPending) {
            if (!mPresenter.canShowDescription()) {
                if (emptyHeaderView == null) {
                    emptyHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_header_empty_view, null);
                }

                // headerAdded keeps the empty header from being added twice across repeated
                // pending updates. Removing the header resets it.
                if (!headerAdded) {
                    chatListView.addHeaderView(emptyHeaderView);
                    headerAdded = true;
                }
            } else {
                if (descriptionView != null) {
                    descriptionView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!mPresenter.canShowDescription()) {
                if (emptyHeaderView != null) {
                    chatListView.removeHeaderView(emptyHeaderView);
                    headerAdded = false;
                }
            } else {
                // ACD binders keep their description visible after the relation stops pending.
                if (descriptionView != null && !userBinder.isACD()) {
                    descriptionView.setVisibility(View.GONE);
                }
            }
        }

        if (isPending) {
            if (pendingTipHolder != null) {
                pendingTipHolder.updateClientStatus();
            }
        } else {
            // Leaving the pending state resets the pending view model's info to 0.
            pendingViewModel.getInfo().setValue(0);
        }
    }

    @Override
    public void onPageRequestPublicViewUrlFailed(int status, String message) {
        if (mPresenter != null && !mPresenter.handleShareResourceFailed(status, message)) {
            UIDevice.showLongToast(ApplicationDelegate.getContext(),
                    R.string.Pages_are_not_ready_for_sharing_Please_try_again);
        }
    }

    @Override
    public void onPageRequestPublicViewUrlSuccess(BinderFile binderFile, List<BinderPage> pages,
                                                  String publicViewUrl, String longUrl, String title) {
        if (mPresenter != null && !mPresenter.handleShareResource(publicViewUrl, longUrl, title)) {
            // Same cast and singleton reset as for resource sharing, but the file's own share
            // options are shown instead.
            PageElementsDataProvider dataProvider = (PageElementsDataProvider)mPresenter;
            PageFeedShareHelper.getInstance().cleanup();
            PageFeedShareHelper.getInstance().setDataProvider(dataProvider);
            PageFeedShareHelper.getInstance().setAttachedActivity(getActivity());
            BinderFileUtil.showShareOptions(dataProvider, binderFile, publicViewUrl);
        }
    }
}
