package com.belrazo.binder.ui.chat;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.bbcode.Attachment;
import com.belrazo.binder.ui.bbcode.FlexibleRichTextView;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.importer.FileImportFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.widget.AudioRecordProgressDialog;
import com.belrazo.binder.ui.widget.CheckableImageButton;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.controller.ChatConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat screen: the message list, the text/voice/emoji input, unread and new-message badges, a
 * typing indicator and the pending invite, e-sign and transaction banners. Views are wired here
 * and the presenter is attached last.
 */
public class ChatFragment extends MvpFragment<ChatPresenter> implements ChatView, View.OnClickListener,
        View.OnFocusChangeListener, ChatListViewAdapter.ChatListViewAdapterNotification,
        View.OnTouchListener, VoiceFeedHelper.OnVoiceCommentListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, ChatPendingClientTipViewHolder.OnActionListener, ACDStatusViewHolder.ACDStatusListener {

    /**
     * Handler message shown or refreshed the "is typing" bar; msg.obj is a list of BinderMember
     * and msg.arg1 of 2 marks a typing event.
     */
    private static final int MSG_TYPING_NOTIFY = 1;
    /**
     * Handler message that hides the typing bar and empties lastReadTimes.
     */
    private static final int MSG_MARK_NOTIFY = 2;

    /**
     * At most this many names are listed in the typing text; more members switch to the "and
     * others" wording.
     */
    private static final int NUM_USERS_SHOW = 2;

    ListView chatListView;
    ChatAdapter chatAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private View acdBanner;
    private ACDStatusViewHolder acdStatusHolder;

    private RelativeLayout actionBarLayout;
    private LinearLayout chatFragmentLayout;
    private ChatConfig chatConfig;
    private LinearLayout toolbarLayout;

    private int chatOption = 2;

    private View chatControlLayout;
    private View attachmentView;
    private LinearLayout checkablePanel;
    private CheckableImageButton emojiToggle;
    private FileImportFragment fileImportFragment;

    private RelativeLayout inputContainer;
    private ImageView avatarImage;

    private View inputBar;
    private Button holdTalkButton;
    private AudioRecordProgressDialog recordProgressDialog;

    private LinearLayout bottomBar;
    private TextView emptyText;

    private BrandingImageButton brandingButton;
    private BrandingImageButton addButton;
    private ImageButton recordButton;

    private TextView dateText;
    private TextView counterText;
    private TextView unreadBadgeText;
    private TextView newMessageBadgeText;

    private LinearLayout unreadBadgeLayout;
    private LinearLayout newMessageBadgeLayout;
    private LinearLayout draftLayout;

    private TextView titleView;
    private TextView subtitleView;

    private FlexibleRichTextView pendingInvitesText;
    private FlexibleRichTextView pendingDocumentsText;
    private FlexibleRichTextView noteText;

    private View pendingInvitesContainer;
    private View pendingDocumentsContainer;
    private View transactionContainer;

    private ImageView closeInviteButton;
    private ImageView closeDocNotificationButton;
    private ImageView closeTransactionButton;

    private Handler uiHandler;
    /**
     * Typing member mapped to the time of their typing event. Writes are guarded by the fragment's
     * monitor.
     */
    private Map<BinderMember, Long> lastReadTimes = new HashMap<>();

    private long lastTypingTime = 0;
    private boolean holdTalkActive = false;
    private boolean isPaused = false;
    private boolean isPlaybackPending = false;

    private BinderFile selectedFile = null;
    private BinderPage selectedPage = null;
    private String draftText = null;
    private int chatPadding = 0;
    private int selectedIndex = 0;

    private boolean chatDisabled = false;
    private DecoratedFeed pendingDecoratedFeed;
    private View pendingClientLayout;
    private ChatClientPendingViewModel pendingViewModel;
    private ChatPendingClientTipViewHolder pendingTipHolder;
    private View headerView;
    private View descriptionView;
    private View clientTipView;
    private View footerView;
    private View loadingFootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chatFragmentLayout = (LinearLayout) view.findViewById(R.id.layout_chat_fragment);
        // A background color of 0 counts as unset, so the layout keeps its own background.
        if (chatConfig != null && chatConfig.getChatBackgroundColor() != 0) {
            chatFragmentLayout.setBackgroundColor(chatConfig.getChatBackgroundColor());
        }

        ViewStub chatInputViewStyle = (ViewStub) view.findViewById(R.id.chat_input_style_view);
        // The stub's layout must be chosen before inflate(); every input view below is looked up
        // in inputView, not in the fragment root.
        chatInputViewStyle.setLayoutResource(getInputLayout() == ChatConfig.InputLayout.STYLE_CLASSIC ?
                R.layout.layout_chat_input_style_classic : R.layout.layout_chat_input_default_style);
        View inputView = chatInputViewStyle.inflate();

        clientTipView = view.findViewById(R.id.layout_relation_inactived);
        actionBarLayout = (RelativeLayout) inputView.findViewById(R.id.layout_voice_record_root);
        draftLayout = (LinearLayout) inputView.findViewById(R.id.layout_send_text);
        chatControlLayout = inputView.findViewById(R.id.layout_chat_control);

        chatControlLayout.setVisibility(View.GONE);
        attachmentView = inputView.findViewById(R.id.layout_edit_chat);
        attachmentView.setVisibility(View.GONE);
        View v = inputView.findViewById(R.id.tv_cancel);
        v.setOnClickListener(this);
        counterText = (TextView) inputView.findViewById(R.id.tv_save);
        counterText.setOnClickListener(this);

        chatListView = (ListView) view.findViewById(R.id.lv_chat_content_list);
        chatListView.setOnTouchListener(this);
        chatListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Clear any pending Glide request so a recycled view does not show a stale image
                ChatListViewAdapter.ViewHolder holder = (ChatListViewAdapter.ViewHolder) view.getTag();
                if (holder != null && holder.pic != null) {
                    Glide.with(ApplicationDelegate.getContext()).clear(holder.pic);
                }
            }
        });

        chatListView.addFooterView(footerView);
        loadingFootView.setVisibility(View.GONE);

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int firstVisibleItem = chatListView.getFirstVisiblePosition();
                int lastVisibleItem = chatListView.getLastVisiblePosition();

                // A finger drag closes the keyboard and any open attachment or emoji panel.
                // performClick runs each toggle's own click handler so its state stays in step.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    clearInputFocus();

                    if (addButton != null && addButton.isSelected())
                        addButton.performClick();

                    dateText.setVisibility(View.VISIBLE);

                    if (emojiToggle != null && emojiToggle.isChecked())
                        emojiToggle.performClick();

                } else if (scrollState == SCROLL_STATE_IDLE) {
                    int displayPos = chatAdapter.getNewMessagesDisplayPosition();
                    // A position of -1 (not loaded yet) is below any first visible index, so it
                    // never counts as visible.
                    boolean isVisible = !(chatListView == null || displayPos < firstVisibleItem || displayPos > lastVisibleItem);
                    if (unreadBadgeLayout != null && isVisible) {
                        // hide the unread badge once the first new message is on screen
                        unreadBadgeLayout.setVisibility(View.GONE);
                    }

                    dateText.setVisibility(View.GONE);

                    // Reaching the last item loads more feeds and hides the new-message badge,
                    // since the newest messages are now in view.
                    if (lastVisibleItem == getListItemCount()) {

                        //load more if reach the last item
                        if (mPresenter != null)
                            mPresenter.loadMoreFeeds(false);

                        showNewMessageBadge(false, 0);
                    }
                }

                // Runs on every state change, so the floating date always matches the first
                // visible feed.
                DecoratedFeed item = (DecoratedFeed) chatAdapter.getItem(firstVisibleItem);
                if (item != null) {
                    dateText.setText(DateFormatUtil.formatDate(item.getOriginalFeed().getCreatedTime()));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        chatListView.setDivider(null);
        // The presenter doubles as the adapter's data provider, so it must implement
        // BinderChatProvider.
        chatAdapter = new ChatAdapter(ApplicationDelegate.getInstance().getApplication(), (BinderChatProvider) mPresenter);

        chatAdapter.registerNotification(this);
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnCreateContextMenuListener(contextMenuListener);

        toolbarLayout = (LinearLayout) view.findViewById(R.id.layout_chat_buttons);

        checkablePanel = (LinearLayout) view.findViewById(R.id.layout_emojicon);
        emojiToggle=(CheckableImageButton)inputView.findViewById(R.id.iv_emoji);

        boolean isEnableEmojiIcon=Flaggr.getInstance().isEnabled(R.bool.enable_emoji);
        // When a ChatConfig is present, its emoji setting overrides the feature flag.
        if(chatConfig!=null) {
            isEnableEmojiIcon=chatConfig.isEmojiEnabled();
        }
        if(isEnableEmojiIcon) {
            emojiToggle.setVisibility(View.VISIBLE);
        }
        emojiToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStickerPanel();
            }
        });

        setupFileImportFragment(savedInstanceState);
        setupEmojiconsFragment(savedInstanceState);
        initInputView(inputView, savedInstanceState);
        chatDisabled = false;
        pendingDecoratedFeed = null;
        if (AndroidUtils.isPhone(getActivity())) {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_binder_loading);
        }

        final CheckBox showChatCB = (CheckBox) view.findViewById(R.id.show_chat);
        showChatCB.setVisibility(View.GONE);
        showChatCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final boolean isChecked = showChatCB.isChecked();
                if (isChecked) {
                    showChatOnly();
                } else {
                    showAllItems();
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHandler.sendEmptyMessage(2);
            }
        });
        swipeRefreshLayout.setColorSchemeColors(OrgBranding.getInstance().getBrandingColor());

        brandingButton = (BrandingImageButton) inputView.findViewById(R.id.btn_send);
        brandingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(false);
            }
        });

        // When voice messages are not allowed, the send button follows the ACL. In the classic
        // layout it is left alone only when an add-file button exists. The draft's margins are
        // zeroed.
        if (!isVoiceMessageAllowed()) {
            boolean canSendMessage = true;
            if (MEPCoreManager.getInstance().getACLManager() != null) {
                canSendMessage = MEPCoreManager.getInstance().getACLManager().canSendChatMessage();
            }
            if (getInputLayout() != ChatConfig.InputLayout.STYLE_CLASSIC || (
                    getInputLayout() == ChatConfig.InputLayout.STYLE_CLASSIC &&
                            !hasAddFile())) {
                brandingButton.setVisibility(canSendMessage ? View.VISIBLE : View.GONE);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) draftLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }

        setupVoiceButton(inputView, true);

        updateInputHint();

        // The draft is restored only on first creation, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            restoreDraft();
        }

        //
        // Unread badge: jumps to the first new message when tapped.
        //
        final int color = Flaggr.getInstance().isEnabled(R.bool.enable_chat_bubble_branding) ? OrgBranding.getInstance().getBrandingColor() : ApplicationDelegate.getColor(R.color.def_primary_color);
        unreadBadgeLayout = (LinearLayout) view.findViewById(R.id.unread_badge_layout);
        // The badge background must be a GradientDrawable. The new-message badge below uses the
        // same color.
        final GradientDrawable attachBackground = (GradientDrawable) unreadBadgeLayout.getBackground();
        attachBackground.setColor(color);

        unreadBadgeText = (TextView) view.findViewById(R.id.unread_badge);
        unreadBadgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatAdapter != null) {
                    int position = chatAdapter.getNewMessagesDisplayPosition();

                    // -1 means the first new message is not loaded. isPlaybackPending marks that a
                    // jump is still owed once more feeds arrive. Example: selectedIndex 120 with
                    // 50 loaded items asks for 70 more.
                    if (position != -1) {
                        // Posted so the selection is applied after the list lays out; the row
                        // lands 50 px below the top.
                        chatListView.post(new Runnable() {
                            @Override
                            public void run() {
                                chatListView.setSelectionFromTop(position, 50);
                            }
                        });
                    } else {    // Not loaded yet, so load more feeds from the server
                        isPlaybackPending = true;

                        int count = selectedIndex - getListItemCount();
                        if (mPresenter != null)
                            mPresenter.loadMoreFeeds(true, count, false);
                    }
                }
                unreadBadgeLayout.setVisibility(View.GONE);
            }
        });

        //
        // Create the new message indicator.
        //
        final GradientDrawable newMessageBackground = (GradientDrawable)((newMessageBadgeLayout = (LinearLayout) view.findViewById(R.id.new_message_badge_layout)).getBackground());
        newMessageBackground.setColor(color);

        newMessageBadgeText = (TextView) view.findViewById(R.id.new_message_badge);
        newMessageBadgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPaused is set and the entity base cleared before the presenter prepares to
                // scroll to the new message.
                isPaused = true;
                if (mPresenter != null) {
                    mPresenter.setEntityBase(null, null);
                    mPresenter.preScrollToNewMessage();
                }
                showNewMessageBadge(false, 0);
            }
        });

        // Bottom padding is in raw pixels. The left and right padding are replaced by the layout
        // listener below, which keeps top and bottom.
        chatListView.setPadding(0, 0, 0, 48);
        chatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                int padding = 0;
                // On lists wider than 600dp each side gets 10% of the width. Example: a 1200 px
                // list at density 1.5 (900 px threshold) gets 120 px per side.
                if (width > UIDevice.dip2px(getActivity(), 600)) {
                    padding = width * 10 / 100;
                }
                // The padding is applied only when it changes. setPadding triggers another layout
                // pass, so without this check the listener would run again and again. The adapter
                // refresh is posted so rows are rebuilt after the new layout.
                if (chatPadding != padding) {
                    chatListView.setPadding(padding, chatListView.getPaddingTop(), padding, chatListView.getPaddingBottom());
                    chatListView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAdapter != null)
                                chatAdapter.notifyDataSetChanged();
                        }
                    });
                    chatPadding = padding;
                }
            }
        });

        bottomBar = (LinearLayout) view.findViewById(R.id.typing_indicator_layout);
        emptyText = (TextView) view.findViewById(R.id.typing_indicator_text);
        uiHandler = new
                Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_TYPING_NOTIFY: {
                                List<BinderMember> members = (ArrayList<BinderMember>) msg.obj;
                                long feedDate = System.currentTimeMillis();
                                Bundle data = msg.getData();
                                // The event's own timestamp is used when the bundle carries one;
                                // otherwise the current time.
                                if (data != null && data.containsKey("chat_feed_timestamp")) {
                                    feedDate = data.getLong("chat_feed_timestamp", System.currentTimeMillis());
                                }
                                boolean bJustTyping = (msg.arg1 == 2);

                                // add or update time to the member list
                                for (BinderMember member : members) {
                                    // Null and team entries never appear in the typing text.
                                    if (member == null || member.isTeam()) {
                                        continue;
                                    }
                                    // Same lock as the clear in MSG_MARK_NOTIFY.
                                    synchronized (ChatFragment.this) {

                                        // A fresh typing event cancels a pending hide, so the bar
                                        // stays up while people keep typing.
                                        if (bJustTyping) {
                                            removeMessages(MSG_MARK_NOTIFY, null);
                                        }

                                        // drop the same member, or one entry idle for more than 7 seconds
                                        for (BinderMember binder : lastReadTimes.keySet()) {
                                            // Removes at most one entry per incoming member:
                                            // either the same member or one idle for over 7000 ms.
                                            // The break is required because removing from keySet()
                                            // and then iterating on would throw
                                            // ConcurrentModificationException.
                                            if (member.equals(binder) || (System.currentTimeMillis() - lastReadTimes.get(binder) > 7000)
                                                    ) {
                                                lastReadTimes.remove(binder);
                                                break;
                                            }
                                        }
                                        // Only a typing event (re)adds the member. Other events
                                        // just drop them, which can empty the map.
                                        if (bJustTyping) {
                                            lastReadTimes.put(member, feedDate);
                                        }
                                    }
                                }

                                // format the display user names
                                String userName = "";
                                int size = lastReadTimes.keySet().size();
                                Object[] elementArray = lastReadTimes.keySet().toArray();
                                if (size == 1) {
                                    BinderMember member = (BinderMember) elementArray[0];
                                    String displayName = UserNameUtil.getMemberFullName(member);
                                    if (!TextUtils.isEmpty(displayName)) {
                                        userName += displayName;
                                    }
                                } else if (size >= 2) {
                                    // With two or more typists only the first NUM_USERS_SHOW names
                                    // are joined with ", ". The order follows HashMap iteration,
                                    // not typing order.
                                    for (int index = 0; index < NUM_USERS_SHOW; ++index) {
                                        BinderMember member = (BinderMember) elementArray[index];
                                        if (index != 0) {
                                            userName += ", ";
                                        }
                                        String displayName = UserNameUtil.getMemberFullName(member);
                                        if (!TextUtils.isEmpty(displayName)) {
                                            userName += displayName;
                                        }
                                    }
                                }

                                // Nobody typing, or no usable name: the hide message is sent at
                                // once, which also clears the map. removeMessages keeps it from
                                // being queued twice.
                                if ((size == 0) || TextUtils.isEmpty(userName)) {
                                    removeMessages(MSG_MARK_NOTIFY, null);
                                    sendEmptyMessage(MSG_MARK_NOTIFY);
                                } else {
                                    String notification = null;
                                    // 1 member uses is_typing, 2 use are_typing, 3 or more use
                                    // and_others_are_typing with the first two names.
                                    switch (size) {
                                        case 1:
                                            notification = ApplicationDelegate.getString(R.string.is_typing, userName);
                                            break;
                                        case 2:
                                            notification = ApplicationDelegate.getString(R.string.are_typing, userName);
                                            break;
                                        default:
                                            notification = ApplicationDelegate.getString(R.string.and_others_are_typing, userName);
                                    }

                                    if (emptyText != null) {
                                        emptyText.setText(notification);
                                    }

                                    if (bottomBar != null) {
                                        bottomBar.setVisibility(View.VISIBLE);
                                    }

                                    if (bJustTyping) {
                                        // The bar hides itself 7 seconds after the last typing
                                        // event unless another one cancels this first.
                                        sendEmptyMessageDelayed(MSG_MARK_NOTIFY, 7000);
                                    }
                                }
                            }
                            break;

                            case MSG_MARK_NOTIFY: {
                                if (bottomBar != null) {
                                    bottomBar.setVisibility(View.GONE);
                                }
                                if (lastReadTimes != null) {
                                    synchronized (ChatFragment.this) {
                                        lastReadTimes.clear();
                                    }
                                }
                            }
                            break;

                            default:
                                break;
                        }

                        // Runs after the switch for every message, including unknown ones.
                        super.handleMessage(msg);
                    }
                };

        // Setup the "Incoming Request" container
        pendingInvitesContainer = view.findViewById(R.id.pending_invites_holder);
        pendingInvitesContainer.setOnClickListener(this);
        pendingDocumentsContainer = view.findViewById(R.id.pending_documents_holder);
        pendingDocumentsContainer.setOnClickListener(this);
        transactionContainer = view.findViewById(R.id.transaction_holder);
        transactionContainer.setOnClickListener(this);

        // Setup "Incoming Request" notifications
        pendingInvitesText = (FlexibleRichTextView) view.findViewById(R.id.tv_pending_invites);
        pendingInvitesText.setOnViewClickListener(new FlexibleRichTextView.OnViewClickListener() {
            @Override
            public void onRootViewClick(View view) {
                openMemberRequests();
            }

            @Override
            public void onAttClick(Attachment a) {

            }

            @Override
            public void onImgClick(ImageView iv) {

            }

            @Override
            public void onQuoteButtonClick(View v, boolean isCollapse) {

            }

            @Override
            public void onMxButtonClick(View v) {

            }

            @Override
            public boolean onRootViewLongClick(View v) {
                return false;
            }
        });
        pendingDocumentsText = (FlexibleRichTextView) view.findViewById(R.id.tv_pending_documents);
        pendingDocumentsText.setOnViewClickListener(new FlexibleRichTextView.OnViewClickListener() {
            @Override
            public void onRootViewClick(View view) {
                openSignDocs();
            }

            @Override
            public void onAttClick(Attachment a) {

            }

            @Override
            public void onImgClick(ImageView iv) {

            }

            @Override
            public void onQuoteButtonClick(View v, boolean isCollapse) {

            }

            @Override
            public void onMxButtonClick(View v) {

            }

            @Override
            public boolean onRootViewLongClick(View v) {
                return false;
            }
        });
        noteText = (FlexibleRichTextView) view.findViewById(R.id.tv_transaction);
        noteText.setOnViewClickListener(new FlexibleRichTextView.OnViewClickListener() {
            @Override
            public void onRootViewClick(View view) {
                openTransactionList();
            }

            @Override
            public void onAttClick(Attachment a) {

            }

            @Override
            public void onImgClick(ImageView iv) {

            }

            @Override
            public void onQuoteButtonClick(View v, boolean isCollapse) {

            }

            @Override
            public void onMxButtonClick(View v) {

            }

            @Override
            public boolean onRootViewLongClick(View v) {
                return false;
            }
        });

        closeInviteButton = (ImageView) view.findViewById(R.id.btn_close_notification);
        // When the flag is off the close button stays INVISIBLE rather than GONE, so the banner
        // keeps its layout. It also gets no click listener.
        if (Flaggr.getInstance().isEnabled(R.bool.enable_chat_close_invite_approve)) {
            closeInviteButton.setVisibility(View.VISIBLE);
            closeInviteButton.setOnClickListener(this);
        } else {
            closeInviteButton.setVisibility(View.INVISIBLE);
        }

        closeDocNotificationButton = (ImageView) view.findViewById(R.id.btn_close_doc_notification);
        if (Flaggr.getInstance().isEnabled(R.bool.enable_chat_close_esign)) {
            closeDocNotificationButton.setVisibility(View.VISIBLE);
            closeDocNotificationButton.setOnClickListener(this);
        } else {
            closeDocNotificationButton.setVisibility(View.INVISIBLE);
        }

        closeTransactionButton = (ImageView) view.findViewById(R.id.btn_close_transaction);
        if (Flaggr.getInstance().isEnabled(R.bool.enable_chat_close_transaction)) {
            closeTransactionButton.setVisibility(View.VISIBLE);
            closeTransactionButton.setOnClickListener(this);
        } else {
            closeTransactionButton.setVisibility(View.INVISIBLE);
        }

        titleView = (TextView) inputView.findViewById(R.id.tv_voice_record_hold_info);
        subtitleView = (TextView) inputView.findViewById(R.id.tv_record_timer);
        inputContainer = (RelativeLayout) inputView.findViewById(R.id.layout_voice_record);
        avatarImage = (ImageView) inputView.findViewById(R.id.iv_record_indicator);

        dateText = (TextView) view.findViewById(R.id.tv_date);
        dateText.setVisibility(View.GONE);

        inputBar = inputView.findViewById(R.id.input_text_layout);
        holdTalkButton = (Button) inputView.findViewById(R.id.btn_hold_talk);
        recordProgressDialog = AudioRecordProgressDialog.build(getActivity());
        if (holdTalkButton != null) {
            holdTalkButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();

                    // Recording starts only while chat is enabled. If the record permission check
                    // fails, nothing is shown or started.
                    if ((action == MotionEvent.ACTION_DOWN) && !chatDisabled) {
                        // check the AUDIO_RECORD permissions
                        if (!checkRecordPermission())
                            return false;

                        recordProgressDialog.show();
                        holdTalkButton.setText(R.string.Slide_up_to_cancel);
                        holdTalkButton.setBackgroundResource(R.drawable.chat_action_holdtotalk_highlighted);
                        holdTalkButton.setTextColor(getResources().getColor(R.color.chat_hold_to_talk_press_text_color));
                        holdTalkActive = true;
                        startRecording2();

                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        recordProgressDialog.dismiss();
                        holdTalkButton.setText(R.string.Hold_to_Talk);
                        holdTalkButton.setBackgroundResource(R.drawable.chat_action_holdtotalk);
                        holdTalkButton.setTextColor(getResources().getColor(R.color.chat_hold_to_talk_normal_text_color));

                        if (chatDisabled) {
                            holdTalkActive = false;

                            // Releasing with the finger above the button's top edge (y < 0)
                            // discards the clip, matching the "slide up to cancel" hint; otherwise
                            // it is stopped.
                            if (event.getY() < 0) {
                                discardRecording();
                            } else {
                                stopRecording();
                            }
                        }
                    }

                    // Always false, so the button's own touch handling still runs after this
                    // listener.
                    return false;
                }
            });
        }

        // Apply the send permissions from the ACL manager
        boolean canSendMessage = true;
        boolean canSendVoice = true;
        if (MEPCoreManager.getInstance().getACLManager() != null) {
            canSendMessage = MEPCoreManager.getInstance().getACLManager().canSendChatMessage();
            canSendVoice = MEPCoreManager.getInstance().getACLManager().canSendVoiceMessage();
        }

        // Send and record buttons follow the ACL. With no ACL manager, both stay enabled.
        brandingButton.setEnabled(canSendMessage);
        recordButton.setEnabled(canSendVoice);
        // The record button is greyed out if either text or voice sending is denied.
        if (!canSendMessage || !canSendVoice) {
            recordButton.setColorFilter(OrgBranding.getInstance().getDisabledColorFilter());
        }

        pendingClientLayout = view.findViewById(R.id.layout_pending_client);
        pendingTipHolder = new ChatPendingClientTipViewHolder();
        acdBanner = view.findViewById(R.id.acd_status_layout);
        acdStatusHolder = new ACDStatusViewHolder();
        // setFromOpen must come before init.
        acdStatusHolder.setFromOpen(true);
        acdStatusHolder.init(getActivity(), acdBanner, this);
        // The pending-client tip and the presenter's onViewCreate run only with a presenter, and
        // onViewCreate comes last so it sees every view wired above.
        if (mPresenter != null) {
            pendingTipHolder.init(getActivity(), pendingViewModel, pendingClientLayout, mPresenter.getSocialType(), this);
            mPresenter.onViewCreate(this);
        }
    }
}
