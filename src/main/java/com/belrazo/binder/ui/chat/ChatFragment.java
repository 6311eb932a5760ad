package com.belrazo.binder.ui.chat;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.card.MaterialCardView;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.bbcode.FlexibleRichTextView;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.conversation.ConversationModelDelegate;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.importer.FileImportFragment;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.widget.AudioRecordProgressDialog;
import com.belrazo.binder.ui.widget.CheckableImageButton;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment itself serves as the listener for clicks, focus, touch, voice comments, emoji
 * input, pending-client actions and ACD status, so each of these callbacks lands in this class.
 */
public class ChatFragment extends MvpFragment<ChatPresenter>
        implements ChatView, View.OnClickListener, View.OnFocusChangeListener,
        ChatListViewAdapter.ChatListViewAdapterNotification, View.OnTouchListener,
        VoiceFeedHelper.OnVoiceCommentListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        ChatPendingClientTipViewHolder.OnActionListener,
        ACDStatusViewHolder.ACDStatusListener {
    public static final String TAG = "chat_fragment";
    public static final String TAG_DESCRIPTION_EDITOR = "descriptionEditor";
    /**
     * Format string with one %s slot, so String.format(DRAFT_FOR_CHAT_INPUT, "abc") gives "C_abc".
     * Keep exactly one placeholder, or the format call throws or leaves extra arguments unused.
     */
    public static final String DRAFT_FOR_CHAT_INPUT = "C_%s";
    /**
     * The record states are consecutive distinct ints, 101 to 104. They must stay distinct so that
     * equality checks and switch cases can tell them apart.
     */
    public static final int RECORD_STATE_NORMAL = 101;
    public static final int RECORD_STATE_PRE_RECORD = 102;
    public static final int RECORD_STATE_HOLD = 103;
    public static final int RECORD_STATE_RECORDING = 104;
    /**
     * View for chat list
     */
    ListView chatListView;
    ChatAdapter chatAdapter;
    private FileImportFragment fileImportFragment;
    private String draftText = null;
    private ImageButton recordButton;
    private View footerView;
    private View loadingFootView;
    private View pendingInvitesContainer;
    private boolean chatDisabled;
    private TextView emptyText;
    /**
     * Static and not final, so the value is shared by every ChatFragment instance, and a change
     * made through one instance affects all of them.
     */
    private static int defaultPageSize = 20;
    private boolean isLoadingMore = false;
    private ChatControllerImpl chatController;
    private ConversationModelDelegate conversationModelDelegate;
    private RelativeLayout inputContainer;
    private RelativeLayout actionBarLayout;
    private LinearLayout draftLayout;
    private EmojiconAutoMentionedTextView inputEditText;
    private CheckableImageButton emojiToggle;
    private LinearLayout checkablePanel;
    private View inputBar;
    private View actionPanel;
    private float dragStartX = 0;
    private float dragStartY = 0;
    private boolean isRecording;
    private TextView unreadBadgeText;
    private TextView newMessageBadgeText;
    private ImageView floatingIcon;
    /**
     * Two slots, matching the x and y pair that Android view location queries write into.
     */
    private int[] location = new int[2];
    private AlphaAnimation blinkAnimation;
    private BrandingImageButton brandingButton;
    private View attachmentView;
    private View emojiPanelView;
    private int chatPadding = 0;
    private LinearLayout bottomBar;
    private View pendingClientLayout;
    private LinearLayout chatFragmentLayout;
    private LinearLayout statusLayout;
    private LinearLayout bannerLayout;
    private ChatClientPendingViewModel pendingViewModel;
    private int selectedIndex = 0;
    private VoiceFeedHelper voiceFeedHelper;
    private AudioRecordProgressDialog recordProgressDialog;
    private float downX;
    private float downY;
    private boolean headerAdded = false;
    private boolean isInitialized;
    private int chatOption = 2;
    private TextView dateText;
    /**
     * Keyed by BinderMember in a HashMap, so lookups rely on that type's equals and hashCode. A
     * mutable key whose hash changes after insertion can no longer be found. HashMap is not
     * synchronized, so access should stay on one thread.
     */
    private Map<BinderMember, Long> lastReadTimes = new HashMap<>();
    private Button holdTalkButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FlexibleRichTextView messageText;
    private LinearLayout attachLayout;
    private BinderFeed editingFeed = null;
    private BrandingImageButton addButton;
    private LinearLayout toolbarLayout;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Starts at 0L until a typing time is stored.
     */
    private long lastTypingTime = 0L;
    private DecoratedFeed selectedFeed = null;
    private DecoratedFeed pendingDecoratedFeed;
    private ImageView avatarImage;
    private ChatPendingClientTipViewHolder pendingTipView;
    private MentionedPeopleAdapter mentionedPeopleAdapter;
    private Handler uiHandler;
    private View clientTipView;
    private View pendingDocuments;
    private FlexibleRichTextView pendingDocumentsText;
    private View descriptionView;
    private FlexibleRichTextView noteText;
    private View pendingInvites;
    private FlexibleRichTextView pendingInvitesText;
    private ImageView closeDocNotificationButton;
    private BinderFile selectedFile = null;
    private BinderPage selectedPage = null;
    private EmojiconsFragment emojiconsFragment;
    private ImageView closeTransactionButton;
    private ImageView closeInviteButton;
    private AlertDialogFragment alertDialog;
    private View attachmentPanel;
    private MaterialCardView cardView;
    private TextView counterText;
    private ChatConfig chatConfig;
    private ACDStatusViewHolder acdStatusHolder;
    private View acdBanner;
    private UserBinder userBinder;

}
