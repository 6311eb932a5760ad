/*
 * Runs one binder's chat screen: a ListView of DecoratedFeed rows that the presenter fills through
 * ChatView callbacks, a text, voice and emoji input bar, and banners for invites, documents,
 * transactions, client status and ACD state. onCreate builds the presenter from the UserBinderVO
 * argument, and onViewCreated wires the views and calls mPresenter.onViewCreate last. Voice
 * messages start in startRecording2, tick in timerHandler and end in stopRecording or
 * discardRecording, steered by flags that the gesture handlers share. Long presses build a context
 * menu that handleContextMenuItem dispatches, and confirmation dialogs report back to
 * onClickPositive, keyed by their tag.
 */
package com.belrazo.binder.ui.chat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.FlowReference;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.SdkIntent;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.bbcode.Attachment;
import com.belrazo.binder.ui.bbcode.FlexibleRichTextView;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.chooser.binder.ForwardBinderFragment;
import com.belrazo.binder.ui.chooser.binder.SelectBinderFragment;
import com.belrazo.binder.ui.chooser.folder.SelectFolderFragment;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.common.GlobalSettings;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.conversation.ConversationModelDelegate;
import com.belrazo.binder.ui.emoji.Emojicon;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.eventbus.SwitchBinderEvent;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.files.sign.SignDocListFragment;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.flow.VoiceFeedHolder;
import com.belrazo.binder.ui.importer.FileImportFragment;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.page.ContactFileDetailsFragment;
import com.belrazo.binder.ui.share.PageFeedShareHelper;
import com.belrazo.binder.ui.share.ShareMenuHelper;
import com.belrazo.binder.ui.transactionlist.TransListFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderCapabilityHelper;
import com.belrazo.binder.ui.util.BinderCommentUtil;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.util.BinderReferenceUtil;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.ClipboardUtil;
import com.belrazo.binder.ui.util.ContactFileUtil;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.DownloadUtils;
import com.belrazo.binder.ui.util.FileUriParser;
import com.belrazo.binder.ui.util.FragmentUtil;
import com.belrazo.binder.ui.util.ImageRecycler;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.SPUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.AudioFeedState;
import com.belrazo.binder.ui.vo.BinderFeedVO;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderMemberVO;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.AudioRecordProgressDialog;
import com.belrazo.binder.ui.widget.CheckableImageButton;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.binder.ui.widget.FteBubble;
import com.belrazo.common.framework.R;
import com.belrazo.core.ACLManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.util.Log;
import com.bumptech.glide.Glide;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.RelativePos;
import com.google.android.material.card.MaterialCardView;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.parceler.Parcels;
import ezvcard.VCard;

/**
 * The fragment itself serves as the listener for clicks, focus, touch, voice comments, emoji
 * input, pending-client actions and ACD status, so each of these callbacks lands in this class.
 * <p>
 * Chat screen fragment driven by ChatPresenter. Besides its listener interfaces, it builds the
 * long-press context menu for chat list rows.
 * <p>
 * Chat screen fragment.
 * <p>
 * Chat screen for one binder, acting as the view for ChatPresenter. It also receives list, input,
 * emoji, voice, pending-client and ACD callbacks, so one instance listens to many sources at once.
 * <p>
 * Chat screen fragment. It shows the feed list and routes the list adapter's item clicks, voice
 * playback, emoji input and the pending-client and ACD status views, while the presenter does the
 * data work.
 * <p>
 * Chat screen: the message list, the text/voice/emoji input, unread and new-message badges, a
 * typing indicator and the pending invite, e-sign and transaction banners. Views are wired here
 * and the presenter is attached last.
 * <p>
 * Chat screen for one binder. The presenter drives it through the ChatView callbacks, and it also
 * serves as the listener for the list adapter, voice comments, the emoji panel, the pending-client
 * tip and the ACD status views.
 * <p>
 * Chat screen fragment driven by a ChatPresenter. It also serves as the button listener for its
 * AlertDialogFragment dialogs, so the dialog click handling must tell dialogs apart by their tag
 * and extras.
 * <p>
 * Chat screen fragment. It hosts the message list, the text/voice/emoji input area and the
 * long-press context menu, and routes menu actions to its ChatPresenter.
 */
public class ChatFragment extends MvpFragment<ChatPresenter>
        implements ChatView, View.OnClickListener, View.OnFocusChangeListener,
        ChatListViewAdapter.ChatListViewAdapterNotification, View.OnTouchListener,
        VoiceFeedHelper.OnVoiceCommentListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        ChatPendingClientTipViewHolder.OnActionListener,
        ACDStatusViewHolder.ACDStatusListener {
    /**
     * Log tag for this fragment. Many log calls pass the same text "chat_fragment" as a literal,
     * so renaming this constant does not rename those.
     */
    public static final String TAG = "chat_fragment";
    /**
     * Fragment tag of the description editor dialog. editDescription and onActivityCreated look
     * the dialog up with the same literal, so all three must stay equal.
     */
    public static final String TAG_DESCRIPTION_EDITOR = "descriptionEditor";
    /**
     * Key pattern for stored input drafts. saveDraft and restoreDraft format the binder id into
     * the same literal, so binder id "b1" stores its draft under "C_b1".
     */
    public static final String DRAFT_FOR_CHAT_INPUT = "C_%s";
    /**
     * updateRecordButton gives NORMAL and PRE_RECORD the same plain look. STATUS_IDLE (101) and
     * STATUS_TALKING (102) hold the same numbers, so onTextOrVoiceButtonClicked reaches these two
     * cases through them.
     */
    public static final int RECORD_STATE_NORMAL = 101;
    public static final int RECORD_STATE_PRE_RECORD = 102;
    /**
     * HOLD draws the branded circle behind the record icon during a long-press recording.
     * RECORDING swaps in the stop icon during a double-tap recording.
     */
    public static final int RECORD_STATE_HOLD = 103;
    public static final int RECORD_STATE_RECORDING = 104;
    /**
     * View for chat list
     */
    ListView chatListView; // listview for chat data
    /**
     * Built in onViewCreated and set to null in onDestroy, so callbacks that can arrive late check
     * it for null before use.
     */
    ChatAdapter chatAdapter;
    /**
     * Child fragment placed in layout_chat_buttons, the attachment toolbar.
     * setupFileImportFragment replaces it after a state restore.
     */
    private FileImportFragment fileImportFragment;
    /**
     * Text loaded into the input when an edit starts. The save click compares the input with it,
     * and equal text only ends the edit instead of sending an unchanged update.
     */
    private String draftText = null;
    /**
     * Found in setupVoiceButton. onViewCreated calls that before setting the button's enabled
     * state and colour filter, so that order must stay.
     */
    private ImageButton recordButton;
    /**
     * isLastPosition reports the list as scrolled to the end when the last attached child is this
     * view.
     */
    private View footerView; // footer view for loading more
    private View loadingFootView; // progress indicator inside the load-more footer
    private View pendingInvitesContainer;
    /**
     * True from startRecording until stopRecording or discardRecording. While it is set, presses
     * on the record button are ignored, avatar long presses do nothing, and onPause discards the
     * recording.
     */
    private boolean recordingInProgress;
    /**
     * Shows the typing text that uiHandler builds from lastReadTimes.
     */
    private TextView typingIndicatorText;
    /**
     * Static and not final, so the value is shared by every ChatFragment instance, and a change
     * made through one instance affects all of them.
     * Static and not final, so every instance shares it. onTouch also uses it as a pixel distance.
     */
    private static int touchMoveThreshold = 20;
    /**
     * Whether the mention list has already been reloaded for the current text
     */
    private boolean mentionListReloaded = false;
    /**
     * Looked up by binder id from ActionListenerManager and may be null. Wherever the controller
     * or one of its listeners is missing, the fragment falls back to its own behaviour.
     */
    private ChatControllerImpl chatController;
    /**
     * Set only through setDelegate. While it is null, to-do opens, add-member clicks and the jump
     * after a copy do nothing.
     */
    private ConversationModelDelegate conversationModelDelegate;
    /**
     * Voice record area. Drag gestures move it sideways, and toggleRecordingUi shows or hides it.
     */
    private RelativeLayout inputContainer;
    private RelativeLayout voiceRecordRootLayout;
    /**
     * Holds the text input. Its side margin switches between 0 and DEFAULT_LEFT_MARGIN to leave
     * room for the record button.
     */
    private LinearLayout draftLayout;
    private EmojiconAutoMentionedTextView inputEditText; // edittext for text input
    /**
     * When checked, the emoji panel in checkablePanel is open. The add toolbar and the emoji panel
     * are kept mutually exclusive by the toggle handlers.
     */
    private CheckableImageButton emojiToggle;
    // views
    private LinearLayout checkablePanel;
    /**
     * Text input row of the classic layout, swapped with holdTalkButton when voice input is shown.
     */
    private View inputBar;
    private View actionPanel;
    /**
     * Captured on the first touch of the record button, with 0 meaning not yet captured.
     * dragStartY holds inputContainer's x, and endRecordDrag animates both views back by their
     * distance from these values.
     */
    private float dragStartX = 0;
    private float dragStartY = 0;
    /**
     * Set by onTouch once a touch on the list moves past touchMoveThreshold. The context menu
     * listener builds no menu while it is true.
     */
    private boolean touchMoved;
    private TextView unreadBadgeText;
    private TextView newMessageBadgeText;
    /**
     * Branded record icon added to the window's decor view, so it can float above the input area
     * while a hold recording is dragged.
     */
    private ImageView floatingIcon;
    /**
     * Reused buffer for getLocationInWindow in positionFloatingIcon, so drag events do not
     * allocate a new array each time.
     */
    private int[] location = new int[2];
    /**
     * Blink on the recording indicator, kept so stopRecording and discardRecording can cancel it.
     */
    private AlphaAnimation blinkAnimation;
    /**
     * Send button. Its visibility follows the input text, edit mode and send permissions.
     */
    private BrandingImageButton brandingButton;
    /**
     * Edit bar holding the cancel and save buttons. setRecordingMode shows it while a comment is
     * being edited.
     */
    private View attachmentView;
    /**
     * Horizontal list padding last applied by the layout listener. Padding is reset and rows
     * re-rendered only when a new width changes this value.
     */
    private int chatPadding = 0;
    private LinearLayout typingIndicatorLayout;
    private View pendingClientLayout;
    private LinearLayout chatFragmentLayout;
    private LinearLayout statusLayout;
    private LinearLayout bannerLayout;
    /**
     * Activity-scoped view model shared with pendingTipHolder. initWithBinder replaces it when the
     * binder changes.
     */
    private ChatClientPendingViewModel pendingViewModel;
    /**
     * Unread count taken from the binder when no target feed is given. It is the fallback count of
     * the unread badge and sets how many feeds the badge click requests.
     */
    private int selectedIndex = 0;
    // Voice related
    private VoiceFeedHelper voiceFeedHelper;
    /**
     * Progress dialog of the hold-to-talk button, used by the classic input layout.
     */
    private AudioRecordProgressDialog recordProgressDialog;
    /**
     * Touch-down point that onTouch measures movement from.
     */
    private float downX;
    private float downY;
    /**
     * Whether emptyHeaderView is attached, so onUserRelationPending adds it only once and removes
     * it only after adding.
     */
    private boolean headerAdded = false;
    private boolean isInitialized;
    /**
     * New fragments start in plain message mode.
     * Only the value 0 changes behaviour here: replyToComment then shows the send views before
     * entering recording mode.
     */
    // chat option
    private int chatOption = 2;
    /**
     * Floating date label, shown while the user drags the list and hidden when scrolling stops.
     */
    private TextView dateText;
    /**
     * Keyed by BinderMember in a HashMap, so lookups rely on that type's equals and hashCode. A
     * mutable key whose hash changes after insertion can no longer be found. HashMap is not
     * synchronized, so access should stay on one thread.
     * Typing member mapped to the time of their typing event. Writes are guarded by the fragment's
     * monitor.
     */
    private Map<BinderMember, Long> lastReadTimes = new HashMap<>();
    /**
     * Hold-to-talk button of the classic input layout. Its touch listener records for as long as
     * it is pressed.
     */
    private Button holdTalkButton;
    /**
     * Pull-to-refresh container. A refresh posts message 2 to timerHandler, and each load path
     * stops its spinner.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private FlexibleRichTextView descriptionText;
    /**
     * While it is non-null, saving updates this feed instead of creating one, saveDraft does not
     * store the text, and the send and add buttons stay hidden.
     */
    private BinderFeed editingFeed = null;//the message being edited
    /**
     * When selected, the attachment toolbar is open. onSaveInstanceState keeps this state under
     * "ToolbarState".
     */
    private BrandingImageButton addButton;
    private LinearLayout toolbarLayout;
    private TextView recordHoldInfoText;
    private TextView recordTimerText;
    /**
     * Time the last typing indication was sent. sendMessage resets it to 0, so the next keystroke
     * sends one at once.
     */
    private long lastTypingTime = 0L;
    /**
     * selectedFeed, selectedFile and selectedPage are the input to onDownloadRes. Each download
     * case sets the one it targets and clears the other.
     */
    // selected feed to do actions
    private DecoratedFeed selectedFeed = null;
    /**
     * Wraps the feed given to startRecording. notifyItemsAdded compares it by identity with
     * incoming feeds, uploadRecording2 sends the voice message for it, and discardRecording clears
     * it.
     */
    private DecoratedFeed pendingDecoratedFeed;
    /**
     * Blinking indicator next to the recording timer in the default layout.
     */
    private ImageView recordIndicatorImage;
    private ChatPendingClientTipViewHolder pendingTipView;
    // Mentioned people adapter
    private MentionedPeopleAdapter mentionedPeopleAdapter;
    /**
     * Drives the typing indicator with MSG_TYPING_NOTIFY and MSG_MARK_NOTIFY. It is created in
     * onViewCreated, so posting to it needs the view to exist.
     */
    private Handler uiHandler;
    /**
     * Tip shown instead of the input controls while the user relation is pending.
     */
    private View clientTipView;
    private View pendingDocuments;
    private FlexibleRichTextView pendingDocumentsText;
    /**
     * Spacer inside the description header. The pending and ACD paths show or hide it.
     */
    private View descriptionView;
    private FlexibleRichTextView transactionText;
    private View pendingInvites;
    private FlexibleRichTextView pendingInvitesText;
    /**
     * Close button of the pending-documents banner, visible only when its flag is on.
     */
    private ImageView closeDocNotificationButton;
    /**
     * Each download case sets at most one of selectedFeed, selectedFile and selectedPage, and
     * onDownloadRes checks them in that order.
     */
    private BinderFile selectedFile = null;
    private BinderPage selectedPage = null;
    /**
     * Emoji picker child fragment placed in layout_emojicon.
     */
    private EmojiconsFragment emojiconsFragment;
    private ImageView closeTransactionButton;
    private ImageView closeInviteButton;
    /**
     * Holds only the cancel-upload dialog. notifyItemsUpdated dismisses it when the upload it
     * names comes back as a server feed.
     */
    private AlertDialogFragment alertDialog;
    /**
     * Card of the description header, coloured from chatConfig or from the branding default.
     */
    private MaterialCardView cardView;
    /**
     * Save button of the edit bar, enabled only while the input holds non-whitespace text.
     */
    private TextView saveButton;
    /**
     * Taken from chatController and may be null. Every check that reads it then falls back to a
     * flag or a default.
     */
    private ChatConfig chatConfig;
    // ACD status holder
    private ACDStatusViewHolder acdStatusHolder;
    /**
     * ACD banner, shown only for ACD binders.
     */
    private View acdBanner;
    /**
     * Built in onCreate from the UserBinderVO argument. Used for the ACD check and the call-button
     * callback.
     */
    private UserBinder userBinder;
    private TextView textView;
    private RelativeLayout relativeLayout;
    private Handler handler;

    /**
     * Builds the long-press menu for a list row. Every item goes into group 1, the only group
     * onContextItemSelected forwards, and each item id is the number handleContextMenuItem
     * switches on. Which items appear depends on the row's decorated type, its original feed type,
     * the capability helper and the edit and delete time windows.
     */
    private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // While the finger has moved past the threshold no menu is built at all. This returns before
            // the super call, so nothing is added.
            if (touchMoved)
                return;

            // The fragment's default menu hook runs before any item is added here.
            ChatFragment.super.onCreateContextMenu(menu, v, menuInfo);

            // Positions in the menu info count header and footer views. Views added with
            // addHeaderView or addFooterView give null from getItemAtPosition, so long presses on
            // them end at the null check.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            DecoratedFeed item = (DecoratedFeed) chatListView.getItemAtPosition(info.position);
            if (item == null) {
                return;
            }
            // A long press cancels any edit in progress before the menu shows, so a menu action
            // never mixes with an open edit.
            clearReply();

            // The decorated type picks the branch below. originalFeedType, read from the
            // underlying feed, splits some branches further.
            int feedType = item.getFeedType();
            BinderFeed feed = item.getOriginalFeed();
            int originalFeedType = feed.getType();

            BinderFlow flow = feed.getFlow();
            boolean bookmarked = flow != null && flow.isBookmarked();
            boolean isFeedFavorite = feed.isFavorite();
            // Built per menu from the feed's binder and the owner's delegate state. Each can* call
            // gates one item.
            BinderCapabilityHelper cabilityHelper = new BinderCapabilityHelper(feed.getBinderObject(), mPresenter.ownerHasDelegate());
            // Three separate windows come from chatConfig. A comment older than the edit window
            // but inside the delete window shows Delete without Edit.
            boolean isEditAllowed = BinderFeedUtil.isEditOrDeleteTimeValid(feed, BinderUtil.getCommentEditExpireTime(chatConfig));
            boolean isDeleteAllowed = BinderFeedUtil.isEditOrDeleteTimeValid(feed, BinderUtil.getCommentDeleteExpireTime(chatConfig));
            boolean isDeleteFileAllowed = BinderFeedUtil.isEditOrDeleteTimeValid(feed, BinderUtil.getFileDeleteExpireTime(chatConfig));

            // A non-null chatConfig replaces the flag's value. The result gates only decorated
            // types 1 and 0.
            boolean isMenuEnabled = Flaggr.getInstance().isEnabled(R.bool.enable_show_menu_for_text_audio_massage);
            if (chatConfig != null) {
                isMenuEnabled = chatConfig.isMessageFeedMenuEnabled();
            }

            if (feedType == 1) {
                if (!isMenuEnabled) {
                    return;
                }
                //bookmark group
                if (null!=flow) {
                    //Reply
                    if (cabilityHelper.canReplyComment()) {
                        // Id 102 reaches case 102 in handleContextMenuItem, which opens the flow
                        // with the keyboard shown.
                        menu.add(1, 102, 0, getString(R.string.Reply));
                    }
                    //bookmark
                    if (cabilityHelper.canBookmark()) {
                        if (bookmarked) {
                            // Ids 116 and 112 clear or set the flow bookmark through
                            // setFlowBookmark.
                            menu.add(1, 116, 0, getString(R.string.Remove_bookmark));
                        } else {
                            menu.add(1, 112, 0, getString(R.string.Bookmark));
                        }
                    }
                }
                if (cabilityHelper.canFavorite()) {
                    // Id 110 toggles the feed's favourite state. The label reads Remove_bookmark
                    // when the feed already is a favourite.
                    menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                }
                //copy group
                if (cabilityHelper.canForwardMessage()) {
                    // Id 103 sends the comment's rich text, or its plain text when the rich text
                    // is empty, to the forward chooser.
                    menu.add(1, 103, 0, getString(R.string.Copy_to));
                }
                // Id 100 copies the comment text to the clipboard.
                menu.add(1, 100, 0, getString(R.string.Copy));
                //edit /delete group
                if (isEditAllowed && BinderFeedUtil.canEdit(feed) && cabilityHelper.canEdit()) {
                    // Id 111 is ACTION_MENU_REPLY, whose handler calls replyToComment with the
                    // feed's BinderComment. That loads the text into the input, so this Edit item
                    // starts an edit.
                    menu.add(1, 111, 0, getString(R.string.Edit));
                }
                if(cabilityHelper.canAddTodo()) {
                    // Id 104 creates a to-do from the comment text with its mentioned user ids.
                    menu.add(1, 104, 0, getString(R.string.Add_a_To_Do));
                }

                if (isDeleteAllowed && BinderFeedUtil.canDelete(feed) && cabilityHelper.canDelete()) {
                    // The label switches between Recall and Delete with the flag, but both use id
                    // 101 and the same delete path.
                    menu.add(1, 101, 0, getString(Flaggr.getInstance().isEnabled(R.bool.enable_recall) ? R.string.Recall : R.string.Delete));
                }
            } else if (feedType == 0) {
                if (!isMenuEnabled) {
                    return;
                }
                if (null != flow) {
                    //reply group
                    if (cabilityHelper.canReplyComment()) {
                        menu.add(1, 102, 0, getString(R.string.Reply));
                    }
                    //bookmark group
                    if (cabilityHelper.canBookmark()) {
                        if (bookmarked) {
                            menu.add(1, 116, 0, getString(R.string.Remove_bookmark));
                        } else {
                            menu.add(1, 112, 0, getString(R.string.Bookmark));
                        }
                    }
                }
                if (cabilityHelper.canFavorite()) {
                    menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                }
                //Delete group
                if (isDeleteAllowed && BinderFeedUtil.canDelete(feed) && cabilityHelper.canDelete()) {
                    // Id 105 deletes like 101. When delete dialogs are off, its handler also stops
                    // playback if this feed is playing.
                    menu.add(1, 105, 0, getString(Flaggr.getInstance().isEnabled(R.bool.enable_recall) ? R.string.Recall : R.string.Delete));
                }
            } else if (feedType == 24) {
                boolean isAudio = BinderCommentUtil.isAudioComment(BinderFeedUtil.getComment(feed));

                // Original types 102 and 260 get the same items, except that 260 returns early for
                // a deleted row and 102 skips the favourite when the flow's base object type is
                // 80.
                if (originalFeedType == 102) {
                    // add favorite
                    if (cabilityHelper.canFavorite() && flow.getBaseObjectType() != 80) {
                        menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                    }

                    //Copy group
                    if (!isAudio) {
                        menu.add(1, 100, 0, getString(R.string.Copy));
                    }

                    //edit /delete group
                    if (!isAudio && isEditAllowed && BinderFeedUtil.canEdit(feed) && cabilityHelper.canEdit()) {
                        // Id 121 loads the comment from BinderFeedUtil.getComment into the input
                        // for editing. Id 119 deletes the reply.
                        menu.add(1, 121, 0, getString(R.string.Edit));
                    }

                    if (isDeleteAllowed && BinderFeedUtil.canDelete(feed) && cabilityHelper.canDelete()) {
                        menu.add(1, 119, 0, getString(R.string.Delete));
                    }
                } else if (originalFeedType == 260) {
                    //If message is deleted, delete, copy, edit should not be shown
                    if (item.isDeleted()) {
                        return;
                    }
                    // add favorite
                    if (cabilityHelper.canFavorite()) {
                        menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                    }
                    //Copy group
                    if (!isAudio) {
                        menu.add(1, 100, 0, getString(R.string.Copy));
                    }

                    //edit /delete group
                    if (!isAudio && isEditAllowed && BinderFeedUtil.canEdit(feed) && cabilityHelper.canEdit()) {
                        menu.add(1, 121, 0, getString(R.string.Edit));
                    }

                    if (isDeleteAllowed && BinderFeedUtil.canDelete(feed) && cabilityHelper.canDelete()) {
                        menu.add(1, 119, 0, getString(R.string.Delete));
                    }
                }
            } else if (feedType == 11) {
                if (item.isDeleted()) {
                    return;
                }
                // A to-do row without a to-do gets no items at all.
                BinderTodo todo = feed.getTodo();
                if (todo == null) {
                    return;
                }

                // reply
                if (cabilityHelper.canReply()) {
                    // Id 138 opens the to-do itself.
                    menu.add(1, 138, 0, getString(R.string.Reply));
                }

                // favorite
                if ((originalFeedType == 600 || originalFeedType == 601)
                    && cabilityHelper.canFavorite()) {
                    menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                }

                // copy to, delete
                if (!todo.isCompleted()) {
                    // Both items appear only for a to-do that is not completed. Id 107 forwards it
                    // and id 108 asks before deleting it.
                    if(cabilityHelper.canCopyTo()) {
                        menu.add(1, 107, 0, getString(R.string.Copy_to));
                    }
                    if (cabilityHelper.canDelete()) {
                        menu.add(1, 108, 0, getString(R.string.Delete));
                    }
                }

            } else if (feedType == 8 || feedType == 5 || feedType == 10 || feedType == 7 || feedType == 12 || feedType == 28) {
                // reply
                if (!feed.isServerFeed())
                    return;

                // Reply and bookmark need a finished conversion and a flow. The server-feed check
                // just above leaves feeds that are still local without any menu.
                if (!item.isResourceConverting() && null != flow) {
                    // A file with no first page has no preview. Reply is then shown only when
                    // comments on such files are enabled.
                    boolean isNonPreviewFile = feed.getFirstPage() == null;
                    Log.d("chat_fragment", "onCreateContextMenu: feedType={}, isNonPreviewFile={}", feedType, isNonPreviewFile);
                    if ((Flaggr.getInstance().isEnabled(R.bool.enable_comment_on_non_preview_file) || !isNonPreviewFile) && cabilityHelper.canReply()) {
                        menu.add(1, 102, 0, getString(R.string.Reply));
                    }
                    // 书签
                    if (cabilityHelper.canBookmark()) {
                        if (bookmarked) {
                            menu.add(1, 116, 0, getString(R.string.Remove_bookmark));
                        } else {
                            menu.add(1, 112, 0, getString(R.string.Bookmark));
                        }
                    }

                }

                // favorite
                if (cabilityHelper.canFavorite()) {
                    menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                }

                // Only the first page is checked. When canCopyAddress holds, the menu shows Copy
                // address (115) and leaves out Download (114), and the other way round.
                BinderPage cachedPage = null;
                if (feed.getPages().size() > 0) {
                    cachedPage = feed.getPages().get(0);
                }

                if (BinderPageUtil.canCopyAddress(cachedPage) && cabilityHelper.canCopyAddress()) {
                    menu.add(1, 115, 0, getString(R.string.copy_address));
                }

                if (feedType == 7) {
                    // For type 7 the copy handler copies the web page URL instead of comment text.
                    menu.add(1, 100, 0, getString(R.string.Copy));
                }

                // move to
                if (cabilityHelper.canMoveTo()) {
                    // Id 140 moves the file to a folder, 117 copies it through copyFeedResources,
                    // and 113 shares a public link.
                    menu.add(1, 140, 0, getString(R.string.Move_to));
                }

                // copy to
                if (cabilityHelper.canCopyTo()) {
                    menu.add(1, 117, 0, getString(R.string.Copy_to));
                }

                // share
                if (cabilityHelper.canShare()) {
                    menu.add(1, 113, 0, getString(R.string.Share));
                }

                // add to do
                if (cabilityHelper.canAddTodo()) {
                    // Id 139 opens a dialog that creates a to-do with the feed's resource
                    // attached.
                    menu.add(1, 139, 0, getString(R.string.Add_a_To_Do));
                }

                // download
                if (!BinderPageUtil.canCopyAddress(cachedPage) && cabilityHelper.canDownload()) {
                    menu.add(1, 114, 0, getString(R.string.Download));
                }

                // delete
                if (isDeleteFileAllowed && BinderFeedUtil.canDelete(feed) && cabilityHelper.canDeleteFile()) {
                    // Id 136 asks before deleting the pages of this feed. It uses the file delete
                    // window, not the comment one.
                    menu.add(1, 136, 0, getString(R.string.Delete));
                }
            } else if (feedType == 9) {
                // A deleted meet gets no items.
                if (feed.isMeetDeleted())
                    return;

                // reply
                if (null != flow && cabilityHelper.canReply()) {
                    menu.add(1, 102, 0, getString(R.string.Reply));
                }

                // For original type 804, Share is skipped and only a warning is logged.
                int meetType = feed.getType();

                // share
                if (meetType == 804) {
                    Log.w("chat_fragment", "onCreateContextMenu: ignore to share meet record resource!");
                } else if (cabilityHelper.canShareMeet()) {
                    menu.add(1, 113, 0, getString(R.string.Share));
                }

                // edit
                if (BinderUtil.canEditMeet(feed.getMeet()) && cabilityHelper.canEdit()) {
                    // Id 118 passes the meet to the chat controller's edit-meet listener when one
                    // is registered.
                    menu.add(1, 118, 0, getString(R.string.Edit));
                }
            } else if (feedType == 22) {
                SignatureFile signFile = feed.getSignatureFile();
                if (signFile == null)
                    return;
                int signStatus = signFile.getSignStatus();

                // Status 40 allows only Reply. Statuses 0 and 20, and 30 when signed by the user,
                // get the full set below.
                if (signStatus == 40) {
                    if (null != flow && cabilityHelper.canReplySignature()) {
                        menu.add(1, 102, 0, getString(R.string.Reply));
                    }
                }

                if ((signStatus == 0)
                        || (signStatus == 20)
                        || (signStatus == 30 && feed.isSelfSigned())) {
                    //reply group
                    if (null != flow) {
                        if (cabilityHelper.canReplySignature()) {
                            menu.add(1, 102, 0, getString(R.string.Reply));
                        }
                        if (cabilityHelper.canBookmark()) {
                            if (bookmarked) {
                                menu.add(1, 116, 0, getString(R.string.Remove_bookmark));
                            } else {
                                menu.add(1, 112, 0, getString(R.string.Bookmark));
                            }
                        }
                    }
                    // Status 0 never gets the favourite item.
                    if (signStatus != 0 && cabilityHelper.canFavorite()) {
                        menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                    }
                    //delete group
                    boolean canDeleteSignatureFile = BinderFileUtil.canDeleteSignature(feed.getOriginalSignatureFile());
                    // Deleting needs the signature file's own check, the capability and the file
                    // delete window. Id 135 then asks for confirmation.
                    if (canDeleteSignatureFile && cabilityHelper.canDeleteSignature() && isDeleteFileAllowed) {
                        menu.add(1, 135, 0, getString(R.string.Delete));
                    }
                }
            } else if (feedType == 15) {
                // reply
                if (cabilityHelper.canReply()) {
                    menu.add(1, 102, 0, getString(R.string.Reply));
                }

                if (cabilityHelper.canFavorite()) {
                    menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                }

                // The flow's base object is cast to BinderComment. An audio comment gets no Edit
                // item.
                if (null != flow && !BinderCommentUtil.isAudioComment((BinderComment) flow.getBaseObject())) {
                    //edit
                    if (BinderFeedUtil.canEdit(feed) && cabilityHelper.canEdit() && isEditAllowed) {
                        // Id 122 edits the position comment. Id 134 asks before deleting it
                        // through the tag_delete_position_comment dialog.
                        menu.add(1, 122, 0, getString(R.string.Edit));
                    }
                }

                //delete
                if (BinderFeedUtil.canDelete(feed) && cabilityHelper.canDelete() && isDeleteAllowed) {
                    menu.add(1, 134, 0, getString(R.string.Delete));
                }

            } else if (feedType == 2) {
                if (item.isDeleted())
                    return;

                boolean isAudio = BinderCommentUtil.isAudioComment(BinderFeedUtil.getComment(feed));
                //bookmark
                if (cabilityHelper.canFavorite()) {
                    menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                }
                //copy
                if (!isAudio) {
                    menu.add(1, 100, 0, getString(R.string.Copy));
                }

                //edit /delete
                if (!isAudio && BinderFeedUtil.canEdit(feed) && cabilityHelper.canEdit() && isEditAllowed) {
                    // Ids 123 and 124 are the page-comment edit and delete items.
                    menu.add(1, 123, 0, getString(R.string.Edit));
                }
                if (BinderFeedUtil.canDelete(feed) && cabilityHelper.canDelete() && isDeleteAllowed) {
                    menu.add(1, 124, 0, getString(R.string.Delete));
                }
            } else if (feedType == 25) {
                if (item.isDeleted())
                    return;

                //bookmark
                if (cabilityHelper.canFavorite()) {
                    // Same favourite item, read from the decorated row's original feed.
                    menu.add(1, 110, 0, getString(item.getOriginalFeed().isFavorite() ? R.string.Remove_bookmark : R.string.Bookmark));
                }
                int feedOriginalType = feed.getType();

                // Original type 605 gets copy, edit (125) and delete (126). Every other type in
                // this branch is handled as a to-do reference.
                if (feedOriginalType == 605) {
                    boolean isAudio = BinderCommentUtil.isAudioComment(BinderFeedUtil.getComment(feed));
                    //Copy
                    if (!isAudio) {
                        menu.add(1, 100, 0, getString(R.string.Copy));
                    }
                    //edit
                    if (!isAudio && BinderFeedUtil.canEdit(feed) && cabilityHelper.canEdit() && isEditAllowed) {
                        menu.add(1, 125, 0, getString(R.string.Edit));
                    }
                    //delete
                    if (BinderFeedUtil.canDelete(feed) && cabilityHelper.canDelete() && isDeleteAllowed) {
                        menu.add(1, 126, 0, getString(R.string.Delete));
                    }
                } else {

                    BinderReference reference = feed.getTodoReference();
                    // A deleted reference ends the menu with only the favourite item.
                    if (reference.isDeleted())
                        return;

                    //copy to
                    if (cabilityHelper.canCopyTo()) {
                        // Id 128 copies, 130 shares and 132 downloads the reference's files.
                        menu.add(1, 128, 0, getString(R.string.Copy_to));
                    }
                    //Share
                    if (cabilityHelper.canShare()) {
                        menu.add(1, 130, 0, getString(R.string.Share));
                    }
                    //download
                    if (BinderReferenceUtil.canSaveToAlbum(reference) && cabilityHelper.canDownload()) {
                        menu.add(1, 132, 0, getString(R.string.Download));
                    }
                    //delete to-do reference, only while every file is still within the delete time
                    List<EntityBase> files = reference.getFiles();
                    // Starts true, so a null file list allows Delete. Example: two entries where
                    // the second file is past the delete window set it to false and stop the loop.
                    boolean isFilesDelete = true;
                    long expireTime = BinderUtil.getFileDeleteExpireTime(chatConfig);
                    if (null != files) {
                        for (EntityBase entity : files) {
                            BinderFile file = null;
                            if (entity instanceof BinderFile) {
                                file = (BinderFile) entity;
                            } else if (entity instanceof BinderPage) {
                                // A page entry is checked through its parent file.
                                file = ((BinderPage) entity).getFile();
                            }
                            if (!BinderFileUtil.isEditOrDeleteTimeValid(file, expireTime)) {
                                isFilesDelete = false;
                                break;
                            }
                        }
                    }
                    // Delete (127) also needs an open to-do and the reference's own delete check.
                    if (!feed.getTodo().isCompleted() && isFilesDelete && BinderReferenceUtil.canDelete(reference) && cabilityHelper.canDelete()) {
                        menu.add(1, 127, 0, getString(R.string.Delete));
                    }
                }
            } else if (feedType == 29 || feedType == 31) {
                // reply
                if (cabilityHelper.canReply()) {
                    // Types 29 and 31 only get Reply.
                    menu.add(1, 102, 0, getString(R.string.Reply));
                }
            }
        }
    };
    /**
     * holder for pending CLIENT view
     */
    private ChatPendingClientTipViewHolder pendingTipHolder;
    /**
     * Set by a double tap on the record button. While it is set, long presses and the release
     * message 4 are ignored.
     */
    private boolean doubleTapRecording = false;
    /**
     * Set by a single tap that switches to voice input. While it is set, further single taps are
     * ignored and the timed return to text input is queued.
     */
    private boolean voiceInputByTap = false;
    /**
     * True while voice input is shown. The classic record button's click flips it through
     * onTextOrVoiceButtonClicked.
     */
    private boolean voiceInputShown = false;
    /**
     * Feed to scroll to once the list loads. scrollToFeed clears it once the feed is found.
     */
    private BinderFeed initialFeed = null;
    /**
     * Start time of the current recording. 0 means the next timer tick records the start time.
     */
    private long recordingTime = 0L;
    private boolean isPlaybackPending = false;
    /**
     * Running total of messages shown on the new-message badge.
     */
    private int newMessageCount = 0;
    /**
     * Set when the new-message badge is tapped. The next setListItems scrolls to the bottom and
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by a long press or by the hold-to-talk button while the finger is down.
     */
    private boolean holdTalkActive;

    /**
     * Serves message 0 (recording timer tick), 2 (load more from pull-to-refresh),
     * MSG_BACK_TO_TEXT_INPUT, and 4 (release of a hold recording, 300 ms after the finger lifts).
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4: {
                    // Removing queued copies first means two quick releases stop the recording
                    // only once.
                    timerHandler.removeMessages(4);
                    // While doubleTapRecording is set, this returns early and leaves every flag and the
                    // input mode as they are.
                    if (doubleTapRecording) {
                        return;
                    }
                    // After a hold release the recording is stopped and sent, all voice flags are
                    // cleared, and the input returns to text.
                    if (recordingInProgress) {
                        stopRecording();
                    }
                    holdTalkActive = false;
                    doubleTapRecording = false;
                    voiceInputByTap = false;
                    onTextOrVoiceButtonClicked(false);
                    break;
                }
                case 0: {
                    long curTime = System.currentTimeMillis();
                    // startRecording sets recordingTime to 0, so the first tick stores the start
                    // time and shows a duration of 0.
                    if (recordingTime == 0) {
                        recordingTime = curTime;
                    }
                    long duration = curTime - recordingTime;
                    // Example: started at time t, a tick at t + 59800 ms or later stops the
                    // recording. At t + 12500 ms the timer shows "0:12" and schedules the next
                    // tick.
                    if (duration >= 59800) {
                        // Only the classic layout uses the progress dialog, so only then is it
                        // reset.
                        if (!isDefaultInputLayout()) {
                            recordProgressDialog.resetDialog();
                        }
                        stopRecording();
                        break;
                    } else {
                        if (recordingInProgress) {
                            if (isDefaultInputLayout() && recordTimerText != null) {
                                recordTimerText.setText(DateFormatUtils.formatUTC(duration, "m:ss"));
                            }
                            // The tick is scheduled again every 200 ms only while recordingInProgress is
                            // true. Otherwise the timer stops after this tick.
                            this.sendMessageDelayed(this.obtainMessage(0), 200);
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    // The swipe refresh asks the presenter for more feeds, passing true.
                    mPresenter.loadMoreFeeds(true);
                    break;
                }
                case MSG_BACK_TO_TEXT_INPUT: {
                    // Cancels any other queued copy before resetting the flags and showing text
                    // input.
                    timerHandler.removeMessages(MSG_BACK_TO_TEXT_INPUT);
                    holdTalkActive = false;
                    doubleTapRecording = false;
                    voiceInputByTap = false;
                    if (!holdTalkActive && !doubleTapRecording) {
                        onTextOrVoiceButtonClicked(false);
                    }
                    return;
                }
            }
        }
    };

    /**
     * False while the presenter is not yet created or already torn down.
     */
    private boolean canWrite() {
        return mPresenter != null && mPresenter.canWrite();
    }

    /**
     * Both must agree. With chatConfig allowing files but the presenter refusing, the result is
     * false, and a missing chatConfig counts as allowing.
     */
    private boolean hasAddFile() {
        boolean hasAddFile = true;
        if (null != chatConfig) {
            hasAddFile = chatConfig.isAddFileEnabled();
        }
        return mPresenter != null && mPresenter.hasAddFile() && hasAddFile;
    }

    /**
     * The helper is created on first use, so the first tapped voice feed can play.
     */
    private void onAudioButtonClick(DecoratedFeed item) {
        if (voiceFeedHelper == null) {
            initVoiceFeedHelper();
        }
        if (voiceFeedHelper != null)
            voiceFeedHelper.play(item);
    }

    /**
     * Rotation is unlocked even without a helper, undoing the lock taken for playback or
     * recording.
     */
    private void tryToStopMediaPlayer() {
        if (voiceFeedHelper != null) {
            voiceFeedHelper.stop();
        }
        // allow screen rotation again
        AndroidUtils.lockScreenRotation(false, getActivity());
    }

    /**
     * Only the progress indicator inside the footer changes. The footer view itself stays
     * attached.
     */
    @Override
    public void addLoadingFootView() {
        if (loadingFootView != null)
            loadingFootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void addPageButtonClicked() {
        // Deselecting first makes updateAttachmentPanel take its closing branch.
        addButton.setSelected(false);
        updateAttachmentPanel();
    }

    /**
     * Runs after each setListItems. The open-in binder argument is removed once read, so a later
     * list load does not upload the same files again. The upload also waits for permission request
     * 20150.
     */
    public void checkOpenIn() {
        if (isDetached()) {
            return;
        }

        final FragmentActivity activity = getActivity();
        if(activity == null) {
            return;
        }

        mPermissionHelper.checkAndRequestPermissions(
            activity,
            20150,
            new PermissionHelper.ResultListener() {
                @Override
                public void onAllPermissionsGranted(int requestCode) {
                    UserBinder binder = null;

                    // Without the extra_open_in_binder argument, nothing is uploaded.
                    if(getArguments().containsKey("extra_open_in_binder")) {
                        UserBinderVO userBinderVO = Parcels.unwrap(getArguments().getParcelable("extra_open_in_binder"));
                        binder = userBinderVO.toUserBinder();
                        getArguments().remove("extra_open_in_binder");
                    }
                    if(mPresenter != null && binder != null) {
                        mPresenter.uploadOpenInFiles(binder);
                    }
                }
            }
        );
    }

    /**
     * Any existing editor is removed in the same transaction that shows the new one, so at most
     * one editor dialog exists. show commits the transaction.
     */
    public void editDescription(String initialDescription) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("descriptionEditor");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        BinderDescriptionEditorFragment editorFragment =
                BinderDescriptionEditorFragment.newInstance(initialDescription);
        // The presenter is handed over directly and is not saved with the dialog, so
        // onActivityCreated hands it over again after recreation.
        editorFragment.setChatPresenter(mPresenter);
        editorFragment.show(ft, "descriptionEditor");
    }

    /**
     * Example: 12 attached children with the footer as the twelfth put the end of the list on
     * screen. No children, no list or no adapter also count as the end.
     */
    @Override
    public boolean isLastPosition() {
        if (chatListView == null || chatAdapter == null)
            return true;

        final int position = chatListView.getChildCount();
        if (position <= 0)
            return true;

        return chatListView.getChildAt(position - 1) == footerView;
    }

    @Override
    public void navigateToBotAutoLink(String link) {
        // An empty link is ignored.
        if(!TextUtils.isEmpty(link)) {
            URL url = null;
            try {
                url = new URL(link);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            UIDevice.openURL(getActivity(), String.valueOf(url));
        }
    }

    @Override
    public void navigateToMeet(String meetId) {
        Bundle args = new Bundle();
        Navigator.navigateToMeet(getContext(), args);
    }

    /**
     * Restarts recording when the recording placeholder comes back, renders the new feeds, and
     * tells the typing indicator that their actors stopped typing.
     */
    @Override
    public void notifyItemsAdded(List<BinderFeed> feeds, boolean doRender) {
        if (chatAdapter == null)
            return;

        if (feeds != null && !feeds.isEmpty()) {
            for (BinderFeed feed : feeds) {
                // Identity comparison, so only the exact feed instance given to startRecording
                // matches.
                if (pendingDecoratedFeed != null && pendingDecoratedFeed.getOriginalFeed() == feed) {
                    if (timerHandler != null) {
                        // Posting delays startRecording2 until this call has returned. It then
                        // runs only if a hold or double-tap recording is still set at that moment.
                        timerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (holdTalkActive || doubleTapRecording) {
                                    startRecording2();
                                }
                            }
                        });
                    }
                    // Cleared so a later batch with the same feed does not trigger a second
                    // restart.
                    pendingDecoratedFeed = null;
                }
            }

            if (doRender) {
                // insert the unread-messages line while the binder is not up to date
                if (mPresenter != null && !mPresenter.isBinderUpToDate()) {
                    // While the binder is not up to date, the adapter inserts the unread-messages
                    // line along with the feeds.
                    chatAdapter.addAllWithInsertUnreadMessageLineFeed(feeds);
                } else {
                    chatAdapter.addAll(feeds);
                }
                chatAdapter.notifyDataSetChanged();
            }
            // Actors go to uiHandler as MSG_TYPING_NOTIFY with arg1 1, which removes them from the
            // typing list without adding them back. Example: A is shown typing, A's message
            // arrives, and A's entry is removed. If no entries remain, the indicator hides.
            final List<Object> actors = new ArrayList<Object>();
            for (BinderFeed feed : feeds) {
                actors.add(feed.getActor());
            }
            if (!actors.isEmpty()) {
                // Public conversations never show the typing indicator.
                if (mPresenter == null || !mPresenter.isPublicConversation()) {
                    Message msg = uiHandler.obtainMessage(1, 1, 0, actors);
                    Bundle bundle = new Bundle();
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void notifyItemsDeleted(List<BinderFeed> feeds) {
        if (chatAdapter == null)
            return;

        if (feeds != null && !feeds.isEmpty()) {
            for (BinderFeed feed : feeds) {
                // Playback of a deleted feed stops before its row is removed.
                if (voiceFeedHelper != null && voiceFeedHelper.isCurFeedPlaying(feed)) {
                    tryToStopMediaPlayer();
                }
                chatAdapter.remove(feed);
            }
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemsUpdated(List<BinderFeed> feeds) {
        if (chatAdapter == null)
            return;

        // One full re-render covers the whole batch, and it happens only when at least one feed
        // needs it.
        boolean doRender = false;
        for (BinderFeed feed : feeds) {
            // Matches by object id and item id from the dialog extras, so an upload that finishes
            // while its cancel dialog is open closes that dialog.
            if (alertDialog != null && alertDialog.isAdded()) {
                Bundle params = alertDialog.getArguments();
                String oid = params.getString("objectId");
                String iid = params.getString("itemId");
                if (feed.isServerFeed() && feed.getObjectId().equals(oid) && feed.getId().equals(iid)) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }
            // A local feed with convert status 10 only moves its progress bar. Any server feed, or
            // any other status, asks for a full re-render. Example: three local feeds all at
            // status 10 re-render nothing.
            if (feed.isServerFeed() || feed.getConvertStatus() != 10) {
                doRender = true;
            } else {
                updateFileUploadProgress(feed);
            }
        }

        if(doRender) {
            chatAdapter.resetDecoratedFeedType(feeds);
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyListDataChanged() {
        // Public conversations drop hidden feeds before the refresh.
        if (chatAdapter != null) {
            if (mPresenter.isPublicConversation()) {
                chatAdapter.removeHiddenFeeds();
            }
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation the restored editor has no presenter, so it is reattached here.
        Fragment prev = getFragmentManager().findFragmentByTag("descriptionEditor");
        if (prev instanceof BinderDescriptionEditorFragment) {
            BinderDescriptionEditorFragment editorFragment =
                    (BinderDescriptionEditorFragment) prev;
            editorFragment.setChatPresenter(mPresenter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 141 with RESULT_OK sets button type 200 when the result reports success, else 0.
        // data must be non-null in that case.
        if (141 == requestCode
                && Activity.RESULT_OK == resultCode && pendingTipHolder != null) {

            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            pendingTipHolder.setButtonType(isSuccess ? 200 : 0);
            pendingTipHolder.updateClientStatus();

        }
    }

    /**
     * Closes the attachment toolbar first, else the emoji panel, by clicking their controls so the
     * normal handlers run. Returns true when the back press was used.
     */
    public boolean onBackPressed() {
        if (null != toolbarLayout && View.VISIBLE == toolbarLayout.getVisibility()
                && null != addButton && addButton.isSelected()) {
            addButton.performClick();
            return true;
        } else if (null != checkablePanel && View.VISIBLE == checkablePanel.getVisibility()
                && null != emojiToggle && emojiToggle.isChecked()) {
            emojiToggle.performClick();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_cancel) {
            clearReply();
        } else if (viewId == R.id.tv_save) {
            // Whitespace-only input does nothing, and text equal to draftText only ends the edit.
            CharSequence inputText = inputEditText != null ? inputEditText.getText().toString() : "";
            if (TextUtils.isEmpty(inputText.toString().trim())) {
                return;
            }
            if (inputEditText != null && StringUtils.equals(inputText.toString(), draftText)) {
                clearReply();
                return;
            }
            // sendMessage reads editingFeed's type, so editingFeed must be cleared only after this
            // call.
            sendMessage(true);
            setRecordingMode(false);
            setInputVisible(false);
            editingFeed = null;
            draftText = null;
            // Hides the keyboard for the whole content view.
            InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);

        } else if (viewId == R.id.btn_close_notification) {
            // Hides the pending-invites banner.
            hideRecordingPanel();
        } else if (viewId == R.id.pending_invites_holder) {
            openMemberRequests();
        } else if (viewId == R.id.btn_close_doc_notification) {
            // Hides the pending-documents banner.
            hideVoicePanel();
        } else if (viewId == R.id.pending_documents_holder) {
            openSignDocs();
        } else if (viewId == R.id.et_input) {
            // hide the emoji and attachment panels when the input is tapped
            if (null != checkablePanel && null != emojiToggle
                    && emojiToggle.isChecked()) {
                emojiToggle.setChecked(false);
                checkablePanel.setVisibility(View.GONE);
            }
            if (addButton.isSelected()) {
                addButton.setSelected(false);
                toolbarLayout.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.btn_close_transaction) {
            // Hides the transaction banner.
            hideEmojiPanel();
        } else if (viewId == R.id.transaction_holder) {
            openTransactionList();
        }
    }

    @Override
    public void onClickPositive(AlertDialogFragment fragment) {
        // Each branch rebuilds a bare BinderFeed holding only the object and item ids from the
        // dialog extras, so the presenter gets the feed's identity but not its content.
        super.onClickPositive(fragment);
        String tag = fragment.getTag();
        if ("delete_pages_dlg".equals(tag)) { // delete pages dialog
            // delete pages relevant to the feed
            if (mPresenter != null) {
                Bundle bundle = fragment.getArguments();
                String objectId = bundle.getString("objectId");
                String itemId = bundle.getString("itemId");
                BinderFeed feed = new BinderFeed();
                feed.setObjectId(objectId);
                feed.setId(itemId);
                mPresenter.deletePageFeed(feed);
            }
        } else if ("delete_flow_attachment_dlg".equals(tag)) {
            // delete attachment relevant to the feed
            if (mPresenter != null) {
                Bundle bundle = fragment.getArguments();
                String objectId = bundle.getString("objectId");
                String itemId = bundle.getString("itemId");
                BinderFeed feed = new BinderFeed();
                feed.setObjectId(objectId);
                feed.setId(itemId);
                mPresenter.deleteFlowAttachment(feed);
            }
        } else if ("delete_todo_attachment_dlg".equals(tag)) {
            // delete to-do attachment relevant to the feed
            if (mPresenter != null) {
                Bundle bundle = fragment.getArguments();
                String objectId = bundle.getString("objectId");
                String itemId = bundle.getString("itemId");
                BinderFeed feed = new BinderFeed();
                feed.setObjectId(objectId);
                feed.setId(itemId);
                mPresenter.deleteTodoAttachment(feed);
            }
        } else if ("delete_todo_dlg".equals(tag)) {
            // delete to-do relevant to the feed
            if (mPresenter != null) {
                Bundle bundle = fragment.getArguments();
                String objectId = bundle.getString("objectId");
                String itemId = bundle.getString("itemId");
                BinderFeed feed = new BinderFeed();
                feed.setObjectId(objectId);
                feed.setId(itemId);
                // Deleting a to-do and deleting a chat message both go through deleteFeed with
                // false, then stop playback if that feed is playing.
                mPresenter.deleteFeed(feed, false);
                if (voiceFeedHelper != null) {
                    if (voiceFeedHelper.isCurFeedPlaying(feed)) {
                        tryToStopMediaPlayer();
                    }
                }
            }
        } else if ("delete_chat_message_dlg".equals(tag)) {
            // delete the chat message feed
            if (mPresenter != null) {
                Bundle bundle = fragment.getArguments();
                String objectId = bundle.getString("objectId");
                String itemId = bundle.getString("itemId");
                BinderFeed feed = new BinderFeed();
                feed.setObjectId(objectId);
                feed.setId(itemId);
                mPresenter.deleteFeed(feed, false);
                if (voiceFeedHelper != null) {
                    if (voiceFeedHelper.isCurFeedPlaying(feed)) {
                        tryToStopMediaPlayer();
                    }
                }
            }
        } else if ("delete_chat_reply_dlg".equals(tag)) {
            if (mPresenter != null) {
                Bundle bundle = fragment.getArguments();
                String objectId = bundle.getString("objectId");
                String itemId = bundle.getString("itemId");
                BinderFeed feed = new BinderFeed();
                feed.setObjectId(objectId);
                feed.setId(itemId);
                mPresenter.deleteFlowComment(feed);
            }
        } else if ("delete_page_reply_dlg".equals(tag)) {
            if (mPresenter != null) {
                Bundle bundle = fragment.getArguments();
                String objectId = bundle.getString("objectId");
                String itemId = bundle.getString("itemId");
                BinderFeed feed = new BinderFeed();
                feed.setObjectId(objectId);
                feed.setId(itemId);
                mPresenter.deletePageComment(feed);
            }
        } else if ("delete_todo_reply_dlg".equals(tag)) {
            if (mPresenter != null) {
                Bundle bundle = fragment.getArguments();
                String objectId = bundle.getString("objectId");
                String itemId = bundle.getString("itemId");
                BinderFeed feed = new BinderFeed();
                feed.setObjectId(objectId);
                feed.setId(itemId);
                mPresenter.deleteTodoComment(feed);
            }
        } else if ("delete_pure_todo_dlg".equals(tag)) {
            if (mPresenter != null) {
                Bundle bundle = fragment.getArguments();
                String objectId = bundle.getString("objectId");
                String itemId = bundle.getString("itemId");
                BinderFeed feed = new BinderFeed();
                feed.setObjectId(objectId);
                feed.setId(itemId);
                mPresenter.deletePureTodo(feed);
            }
        } else if ("cancel_uploading_dlg".equals(tag)) {
            if (mPresenter != null) {
                Bundle bundle = fragment.getArguments();
                String objectId = bundle.getString("objectId");
                String itemId = bundle.getString("itemId");
                BinderFeed feed = new BinderFeed();
                feed.setObjectId(objectId);
                feed.setId(itemId);
                mPresenter.cancelUploading(feed);
            }
        } else if ("tag_delete_position_comment".equals(tag)) {
            if (mPresenter != null) {
                Bundle bundle = fragment.getArguments();
                // This tag carries the whole feed as a parcelled BinderFeedVO instead of ids.
                Parcelable parcelable = bundle.getParcelable("BinderFeedVO");
                BinderFeedVO feedVO = Parcels.unwrap(parcelable);
                mPresenter.deletePageComment(feedVO.toBinderFeed());
            }
        } else if ("delete_sign_file_dlg".equals(tag)) {
            Bundle bundle = fragment.getArguments();
            String objectId = bundle.getString("objectId");
            String itemId = bundle.getString("itemId");
            BinderFeed feed = new BinderFeed();
            feed.setObjectId(objectId);
            feed.setId(itemId);
            if (this.mPresenter != null) {
                this.mPresenter.deleteSignatureFile(feed);
            }
        } else if ("dial_missed_call_dlg".equals(tag)) {
            // The extras hold a member's ids. The call starts only after permission request 20190
            // is granted.
            Bundle bundle = fragment.getArguments();
            String objectId = bundle.getString("objectId");
            String itemId = bundle.getString("itemId");
            final BinderMember member = new BinderMember();
            member.setObjectId(objectId);
            member.setId(itemId);
            if (super.mPermissionHelper != null) {
                super.mPermissionHelper.checkAndRequestPermissions(this.getActivity(), 20190, new PermissionHelper.ResultListener() {
                    @Override
                    public void onAllPermissionsGranted(int requestCode) {
                        if (ChatFragment.this.mPresenter != null) {
                            ChatFragment.this.mPresenter.initateVoiceCall(member);
                        }

                    }
                });
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only group 1, which every item of the chat menu uses, reaches handleContextMenuItem.
        // super still runs, and its result is returned.
        if (item.getGroupId() == 1) {
            handleContextMenuItem(item);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCopyFeedResourceFailed() {
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Failed_to_copy);
    }

    @Override
    public void onCopyFeedResourceSuccess(UserBinder binder, boolean suppressJump) {
        // The toast always shows. With suppressJump nothing else happens. Otherwise the
        // controller's copy listener takes precedence over the delegate's jump, which also needs
        // its flag.
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Copied_Successfully);
        if (suppressJump) return;
        if (chatController != null && chatController.getCopyFileEventListener() != null) {
            chatController.getCopyFileEventListener().onEvent(new ChatImpl(binder));
        } else if (conversationModelDelegate != null && Flaggr.getInstance().isEnabled(R.bool.enable_jump_after_copy_resource)) {
            conversationModelDelegate.openTargetBinderAfterCopied(binder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("chat_fragment", "onCreate()");
        super.onCreate(savedInstanceState);
        // The UserBinderVO argument must be present. The presenter and the pending view model are
        // both built from it.
        Parcelable parcelable = super.getArguments().getParcelable("UserBinderVO");
        UserBinderVO userBinderVO = Parcels.unwrap(parcelable);

        mPresenter = new ChatPresenterImpl();
        userBinder = userBinderVO.toUserBinder();
        mPresenter.initialize(userBinder);
        BusProvider.getInstance().register(this);

        BinderObject object = new BinderObject();
        object.setObjectId(userBinder.getBinderId());
        // The view model is scoped to the activity, created through a factory that wraps the
        // binder's instance, and then subscribed.
        SingletonNameViewModelFactory factory = new SingletonNameViewModelFactory(ChatClientPendingViewModel.getInstance(object));
        pendingViewModel = ViewModelProviders.of(getActivity(), factory).get(ChatClientPendingViewModel.class);
        pendingViewModel.subscribe();

        // Restores the option saved under ARG_CHAT_OPTION, defaulting to message mode 2.
        if (savedInstanceState != null) {
            chatOption = savedInstanceState.getInt("chat_option", 2);
        } else {
            chatOption = 2;
        }

        mentionedPeopleAdapter = new MentionedPeopleAdapter(getActivity(), new ArrayList<>());

        // Looked up again in onCreateView when it is missing here.
        chatController = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(getBinderId2(), "ChatController");
        if (chatController != null) {
            chatConfig = chatController.getChatConfig();
        }

        // Sets the starting point in one of three ways: a target feed's sequence, an explicit
        // sequence type and number, or else the binder's unread count for the badge.
        if (super.getArguments().containsKey("BinderFeedVO")) {
            parcelable = super.getArguments().getParcelable("BinderFeedVO");
            BinderFeedVO feedVO = Parcels.unwrap(parcelable);
            initialFeed = feedVO.toBinderFeed();
            mPresenter.setEntityBase(null, initialFeed.getSequence());
        } else if (super.getArguments().containsKey("sequence_type") && super.getArguments().containsKey("entity_sequence")) {
            String sequenceType = super.getArguments().getString("sequence_type");
            long sequence = super.getArguments().getLong("entity_sequence");
            mPresenter.setEntityBase(sequenceType, sequence);
        } else {
            selectedIndex = getUserBinder().getUnreadFeedCount();
        }

        // Paired with the unregister in onDestroy, like the BusProvider registration above.
        EventBus.getDefault().register(this);
        Log.d("chat_fragment", "onCreate() done");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Covers a controller registered after onCreate ran.
        if (chatController == null) {
            chatController = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(getBinderId2(), "ChatController");
            if (chatController != null) {
                chatConfig = chatController.getChatConfig();
            }
        }

        mRootView = inflater.inflate(R.layout.fragment_chat, container, false);
        // Inflated without a parent. onViewCreated adds it as the list footer.
        footerView = inflater.inflate(R.layout.mx_chat_load_more, null);
        loadingFootView = footerView.findViewById(R.id.progress_load_more);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // Recycles row images and detaches the adapter before dropping it.
        if (chatAdapter != null) {
            ImageRecycler.recycleAdapterView(chatAdapter);
            chatAdapter.unregisterNotification();
            chatAdapter.cleanup();
            chatAdapter = null;
        }
        initialFeed = null;

        PageFeedShareHelper.getInstance().cleanup();

        if (voiceFeedHelper != null) {
            voiceFeedHelper.cleanup();
            voiceFeedHelper = null;
        }

        // Takes the same monitor as uiHandler, so clearing cannot interleave with a typing update.
        synchronized (this) {
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }
            if (lastReadTimes != null) {
                lastReadTimes.clear();
            }
        }

        alertDialog = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unread state is cleared while the view goes away, before super runs.
        if (mPresenter != null) {
            mPresenter.clearUnreadMessages();
        }
        super.onDestroyView();

        if (timerHandler != null) {
            // Drops a pending pull-to-refresh load so it cannot run without a view.
            timerHandler.removeMessages(2);
        }

        // Saves the draft while inputEditText still holds its text.
        saveDraft();
    }

    public void onDownloadRes() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Each download callback clears the field it used after asking the presenter for a URL, so
        // the next menu action starts clean.
        PermissionHelper.ResultListener l = new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                if (selectedFeed != null) {
                    DownloadUtils.downloadByFeed(ChatFragment.this.getActivity(), (PageElementsDataProvider)ChatFragment.this.mPresenter, selectedFeed.getOriginalFeed(), new DownloadUtils.OnDownloadCallback() {
                        @Override
                        public void onDownloadPages(String feedId, List<BinderPage> pages, boolean origin) {
                            if (mPresenter != null) {
                                mPresenter.requestDownloadUrl(feedId, pages, origin);
                            }
                            selectedFeed = null;
                        }

                        @Override
                        public void onDownloadResource(String feedId, BinderResource resource) {
                            if (mPresenter != null) {
                                mPresenter.requestDownloadUrl(feedId, resource);
                            }
                            selectedFeed = null;
                        }
                    });
                } else if (selectedFile != null) {
                    DownloadUtils.downloadByFile(ChatFragment.this.getActivity(), (PageElementsDataProvider)ChatFragment.this.mPresenter, selectedFile, new DownloadUtils.OnDownloadCallback() {
                        @Override
                        public void onDownloadPages(String feedId, List<BinderPage> pages, boolean origin) {
                            if (mPresenter != null) {
                                mPresenter.requestDownloadUrl(feedId, pages, origin);
                            }
                            selectedFile = null;
                        }

                        @Override
                        public void onDownloadResource(String feedId, BinderResource resource) {
                            if (mPresenter != null) {
                                mPresenter.requestDownloadUrl(feedId, resource);
                            }
                            selectedFile = null;
                        }
                    });
                } else if (selectedPage != null) {
                    DownloadUtils.downloadByPage(ChatFragment.this.getActivity(), (PageElementsDataProvider)ChatFragment.this.mPresenter, selectedPage, new DownloadUtils.OnDownloadCallback() {
                        @Override
                        public void onDownloadPages(String feedId, List<BinderPage> pages, boolean origin) {
                            if (mPresenter != null) {
                                mPresenter.requestDownloadUrl(feedId, pages, origin);
                            }
                            selectedPage = null;
                        }

                        @Override
                        public void onDownloadResource(String feedId, BinderResource resource) {
                            if (mPresenter != null) {
                                mPresenter.requestDownloadUrl(feedId, resource);
                            }
                            selectedPage = null;
                        }
                    });
                }
            }
        };
        // The download runs only after permission request 20160 is granted.
        mPermissionHelper.checkAndRequestPermissions(activity, 20160, l);
    }

    public void onEditMeetClick(BinderFeed feed) {
        if (feed == null) {
            return;
        }
        BinderFlow flow = feed.getFlow();
        if (flow == null) {
            return;
        }
        EntityBase entityBase = flow.getBaseObject();
        // Acts only when the flow's base object is a UserBinder and an edit-meet listener is
        // registered.
        if (entityBase instanceof UserBinder) {
            if (chatController != null && chatController.getEditMeetActionListener() != null) {
                chatController.getEditMeetActionListener().onAction(null, new MeetImpl((UserBinder) entityBase));
            }
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (inputEditText != null) {
            EmojiconsFragment.backspace(inputEditText);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (inputEditText != null) {
            EmojiconsFragment.input(inputEditText, emojicon);
        }
    }

    @Override
    public void onFileMoveFailed() {
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Failed_to_move);
    }

    @Override
    public void onFileMoveSuccess(UserBinder binder) {
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Move_successfully);
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        int id = view.getId();
        if (id == R.id.et_input) {
            if (focused) {
                // Posted so the jump to the last row runs after the layout settles around the
                // keyboard.
                chatListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatAdapter != null) {
                            chatListView.setSelection(chatAdapter.getCount() - 1);
                        }
                    }
                });
            }
        }
    }

    public void onForwardTodo(BinderTodo todo) {
        if (todo != null && mPresenter != null) {
            // The presenter keeps the to-do. The forward chooser opens with action id 115 and page
            // choice mode 1, without the current binder.
            mPresenter.setForwardTodo(todo);
            Bundle args = new Bundle();
            args.putInt("page_choice_mode", 1);
            args.putBoolean("show_create_binder", Flaggr.getInstance().isEnabled(R.bool.enable_create_binder));
            args.putBoolean("show_current_binder", false);
            args.putInt("action_id", 115);
            UIDevice.showAdaptiveUI(getActivity(),
                    Navigator.getActivity(8),
                    ForwardBinderFragment.class.getName(),
                    args,
                    "forward_binder_fragment");
        }
    }

    /**
     * Bundle key under which chatOption is saved. onCreate reads the same key as a literal.
     */
    private static final String ARG_CHAT_OPTION = "chat_option";
    /**
     * Selects which Navigator call openPage makes.
     */
    private enum PageMode {
        NORMAL_PAGE,
        COMMENT_PAGE,
        ANNOTATE_PAGE,
        RECORDING_PAGE,
        EDIT_PAGE
    }
    private TextView titleTextView;
    private TextView subtitleTextView;
    private ImageView titleIconView;
    private RelativeLayout titleBarLayout;
    private BrandingImageButton sendButton;
    private View inputPanel;
    // Empty view
    private View emptyHeaderView;
    private LinearLayout bottomLayout;
    /**
     * When set, the next load-more scrolls to the new-messages line instead of keeping the current
     * row in place.
     */
    private boolean jumpToNewMessages = false;

    @Override
    public void onSendInvitation(View anchor) {
        // When the presenter handles the resend itself, the local flow stops here.
        if (mPresenter != null && mPresenter.notifyResendRelationInvite()) {
            Log.i(TAG, "onSendInvitation: notify callback");
            return;
        }
        if (pendingTipHolder != null) {
            pendingTipHolder.switchToInProgress();
        }
        if (mPresenter != null) {
            mPresenter.resendInvitation(anchor);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records the down point, flags movement past the threshold, and passes the event on
        // unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchMoved = false;
            downX = event.getX();
            downY = event.getY();
        }
        // flag the gesture once the finger has moved beyond the threshold
        if (event.getAction() == MotionEvent.ACTION_MOVE && !touchMoved) {
            float currentX = event.getX();
            float currentY = event.getY();
            float deltaX = Math.abs(currentX - downX);
            float deltaY = Math.abs(currentY - downY);
            // touchMoveThreshold is the movement threshold in pixels. A down at x=100
            // followed by a move to x=121 exceeds 20 and sets the flag, while a move to x=120 does
            // not. The flag stays set until the next down or up.
            if (deltaX > touchMoveThreshold || deltaY > touchMoveThreshold) {
                touchMoved = true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchMoved = false;
        }
        // Returns the view's own handling, so scrolling and long presses work as usual.
        return v.onTouchEvent(event);
    }

    @Override
    public void onItemClick(ChatListViewAdapter.ChatListViewAdapterNotificationType eNotificationType, DecoratedFeed feed,
                            View v, Object attachment) {
        // Set only by the call-button callback below.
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
            if (conversationModelDelegate != null) {
                Bundle bundle = super.getArguments();
                UserBinderVO ubVO = Parcels.unwrap(bundle.getParcelable("UserBinderVO"));
                conversationModelDelegate.addTeamMembers(ubVO.toUserBinder().getInnerBinder());
            }
            break;
        case BEGINNING_ADD_SERVICE:
            URL serviceUrl = null;
            try {
                // Opens a fixed service page.
                serviceUrl = new URL("http://www.chatservice.example");
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
            UIDevice.openURL(ApplicationDelegate.getContext(), String.valueOf(serviceUrl));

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
            showAllItems();
            break;
        case PAGE:
            openFeedPage(feed.getOriginalFeed(), PageMode.NORMAL_PAGE);
            break;
        case EDIT_PAGE:
            openFeedPage(feed.getOriginalFeed(), PageMode.EDIT_PAGE);
            break;
        case EMAIL_RESOURCE:
            // For email rows, the attachment is the Integer index of the attachment.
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
        // With no join-meet listener, this case only hides the keyboard.
        case JOIN_MEET: {
            if (feed != null) {
                BinderFeed originalFeed = feed.getOriginalFeed();
                if (originalFeed == null) {
                    Log.e(TAG, "JOIN_MEET, originalFeed is null");
                } else {
                    UserBinder meet = originalFeed.getMeet();
                    // Returning here skips the keyboard hide at the end.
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
            openFlowReferenceFile(feed.getOriginalFeed(), PageMode.NORMAL_PAGE);
            break;
        case TODO_ATTACHMENT:
            openTodoResource(feed.getOriginalFeed(), PageMode.NORMAL_PAGE);
            break;
        case FLOW_BASE_OBJECT_PAGE:
            openFlowBaseObject(feed.getOriginalFeed(), PageMode.NORMAL_PAGE);
            break;

        case SIGN: {
            SignatureFile signatureFile = feed.getOriginalFeed().getOriginalSignatureFile();
            // A deleted signature file opens nothing and also skips the keyboard hide.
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
            // The contact card travels on the clicked view under tag_key_2.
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
                // Button type, bot id, content and selection travel on the view's tags 1 to 4.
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
            // ACD binders ignore call taps entirely.
            if (feed.getOriginalFeed().getBinderObject().isACD()) {
                return;
            }
            BinderMember creator = feed.getOriginalFeed().getMeet().getOwner();
            // Order: the missed-call listener first, then the call-button callback, then the
            // fragment's own dialog when meetings are allowed and the callback did not handle the
            // tap.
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
        // Runs after most cases, so the keyboard closes on any row tap.
        UIDevice.hideSoftKeyboard(getActivity(), inputEditText);
    }

    @Override
    public void onLoadMoreData(List<BinderFeed> feeds, boolean loadedMore, boolean skipScroll) {
        if (feeds != null && !feeds.isEmpty()) {
            if (chatAdapter != null) {
                // loadedMore means older feeds are added above the current rows.
                if (loadedMore) {
                    // older messages are inserted above; keep the visible item in place
                    int count = chatListView.getCount();
                    // Selecting the difference between the new and old counts keeps the same row
                    // at the top. Example: 20 rows before and 35 after select row 15.
                    chatAdapter.showMore(feeds);
                    chatAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    if (jumpToNewMessages) {
                        jumpToNewMessages = false;
                        final int newMessagesPosition = chatAdapter.getNewMessagesDisplayPosition();
                        if (newMessagesPosition != -1) {
                            chatListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    chatListView.setSelectionFromTop(newMessagesPosition, 50);
                                }
                            });
                        }
                    } else {
                        chatListView.setSelection(chatListView.getCount() - count);
                    }
                } else {
                    // scrollListBy exists only from API 19, hence the version check before it.
                    if (!skipScroll && Build.VERSION.SDK_INT >= 19) {
                        chatListView.scrollListBy(-1);
                    }
                    chatAdapter.addAllWithInsertUnreadMessageLineFeed(feeds);
                    chatAdapter.notifyDataSetChanged();
                }
            }
            return;
        }
        // An empty result still stops the refresh spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            // Tells the presenter that the screen is in the background.
            mPresenter.setFront(false);
        }
        // Playback stops on pause only when the helper reports the screen is on.
        if (voiceFeedHelper != null && voiceFeedHelper.isScreenOn()) {
            tryToStopMediaPlayer();
        }
        // While recording is in progress, a pending recording is discarded and queued timer messages with
        // what 0 are dropped.
        if (recordingInProgress) {
            discardRecording();
            if (timerHandler != null) {
                timerHandler.removeMessages(0);
            }
        }
    }

    @Override
    public void onPlayCompleted(DecoratedFeed feed) {
        Log.i(TAG, "onPlayCompleted: feed={}");
        // Continues with the next voice feed when it comes from the same actor.
        playNextVoiceFeed(feed);
    }

    @Override
    public void onPlayStateChanged(DecoratedFeed feed) {
        VoiceFeedHolder holder = null;
        // Only a visible row can be updated. Its holder is stored on the row view under tag_key_2.
        if (chatListView != null && chatAdapter != null && feed.getOriginalFeed() != null) {
            int displayPos = chatAdapter.getDisplayPosition(feed.getOriginalFeed().getId());
            if (displayPos >= chatListView.getFirstVisiblePosition() && displayPos <= chatListView.getLastVisiblePosition()) {
                View view = chatListView.getChildAt(displayPos - chatListView.getFirstVisiblePosition());
                ChatListViewAdapter.ViewHolder viewHolder = (ChatListViewAdapter.ViewHolder)view.getTag(R.id.tag_key_2);
                if (viewHolder != null) {
                    holder = viewHolder.voiceCommentHolder;
                }
            }
        }

        // The play button's tag must still be this feed, because a recycled row may already show
        // another one.
        if (holder != null && holder.ivPlay.getTag() == feed && feed.getOriginalFeed() != null) {
            holder.updateAudioState(feed);
        }
    }

    @Override
    public void onRequestDownloadUrlSuccess(String downloadUrl, String filename) {
        // Passes the URL and file name to DownloadUtils.download.
        DownloadUtils.download(getActivity(), Uri.parse(downloadUrl.toString()), filename);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the toolbar back in line with the add button's selected state.
        updateAttachmentPanel();
        if (mPresenter != null) {
            mPresenter.setFront(true);
        }
        Log.d(TAG, "onResume()");
    }

    @Override
    public void onResourceRequestPublicViewUrlFailed(int status, String message) {
        // The presenter may handle the failure. Otherwise a long toast asks the user to try again.
        if (mPresenter != null && !mPresenter.handleShareResourceFailed(status, message)) {
            UIDevice.showLongToast(ApplicationDelegate.getContext(),
                    R.string.Resource_are_not_ready_for_sharing_Please_try_again);
        }
    }

    @Override
    public void onResourceRequestPublicViewUrlSuccess(BinderFeed feed, String publicViewUrl,
                                                      String longUrl, String title) {
        // getInstance returns one shared helper, so it is reset and configured for this screen
        // before the share options show.
        if (mPresenter != null && !mPresenter.handleShareResource(publicViewUrl, longUrl, title)) {
            PageElementsDataProvider dataProvider = (PageElementsDataProvider)mPresenter;
            PageFeedShareHelper.getInstance().cleanup();
            PageFeedShareHelper.getInstance().setDataProvider(dataProvider);
            PageFeedShareHelper.getInstance().setAttachedActivity(getActivity());
            PageFeedShareHelper.getInstance().setSource(feed.getResource());
            PageFeedShareHelper.getInstance().showShareOptions(!feed.isMeetFeed(), false, publicViewUrl, 2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (addButton != null) {
            // initInputView restores this state through setupAddButton.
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
        // The pending tip shows only while pending and when the resend callback, if any, allows
        // it.
        if (pendingClientLayout != null) {
            boolean canShowResendView = true;
            if (chatController != null && chatController.getResendInviteCallback() != null) {
                canShowResendView = chatController.getResendInviteCallback().canShowResendInviteView();
            }
            Log.i(TAG, "onUserRelationPending: canShow={}", canShowResendView);
            pendingClientLayout.setVisibility(isPending && canShowResendView ? View.VISIBLE : View.GONE);
        }

        if (isPending) {
            // Without a description, an empty header is added instead. headerAdded prevents adding
            // it twice.
            if (!mPresenter.canShowDescription()) {
                if (emptyHeaderView == null) {
                    emptyHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_header_empty_view, null);
                }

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
                // The description spacer stays visible for ACD binders.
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
            // When not pending, the shared view model's info is reset to 0.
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
        // The page share path configures the same shared helper, then shows options through
        // BinderFileUtil.
        if (mPresenter != null && !mPresenter.handleShareResource(publicViewUrl, longUrl, title)) {
            PageElementsDataProvider dataProvider = (PageElementsDataProvider)mPresenter;
            PageFeedShareHelper.getInstance().cleanup();
            PageFeedShareHelper.getInstance().setDataProvider(dataProvider);
            PageFeedShareHelper.getInstance().setAttachedActivity(getActivity());
            BinderFileUtil.showShareOptions(dataProvider, binderFile, publicViewUrl);
        }
    }

    /**
     * MSG_TYPING_NOTIFY matches the what value 1 that notifyItemsAdded and updateTypingIndicator
     * send to uiHandler.
     */
    private static final int MSG_TYPING_NOTIFY = 1;
    private static final int MSG_MARK_NOTIFY = 2;

    /**
     * At most two names appear in the typing text.
     */
    private static final int NUM_USERS_SHOW = 2;
    private View chatControlLayout;

    private LinearLayout unreadBadgeLayout;
    private LinearLayout newMessageBadgeLayout;
    private View pendingDocumentsContainer;
    private View transactionContainer;
    private View headerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chatFragmentLayout = (LinearLayout) view.findViewById(R.id.layout_chat_fragment);
        // A colour of 0 counts as unset and keeps the layout background.
        if (chatConfig != null && chatConfig.getChatBackgroundColor() != 0) {
            chatFragmentLayout.setBackgroundColor(chatConfig.getChatBackgroundColor());
        }

        ViewStub chatInputViewStyle = (ViewStub) view.findViewById(R.id.chat_input_style_view);
        // The stub inflates the classic or the default input layout. Every input view below is
        // found under inputView.
        chatInputViewStyle.setLayoutResource(getInputLayout() == ChatConfig.InputLayout.STYLE_CLASSIC ?
                R.layout.layout_chat_input_style_classic : R.layout.layout_chat_input_default_style);
        View inputView = chatInputViewStyle.inflate();

        clientTipView = view.findViewById(R.id.layout_relation_inactived);
        voiceRecordRootLayout = (RelativeLayout) inputView.findViewById(R.id.layout_voice_record_root);
        draftLayout = (LinearLayout) inputView.findViewById(R.id.layout_send_text);
        chatControlLayout = inputView.findViewById(R.id.layout_chat_control);

        // The controls and the edit bar start hidden. refreshSendChatUI and setRecordingMode show
        // them.
        chatControlLayout.setVisibility(View.GONE);
        attachmentView = inputView.findViewById(R.id.layout_edit_chat);
        attachmentView.setVisibility(View.GONE);
        View v = inputView.findViewById(R.id.tv_cancel);
        v.setOnClickListener(this);
        saveButton = (TextView) inputView.findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);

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

        // Added before setAdapter, which older ListView versions require for footers.
        chatListView.addFooterView(footerView);
        loadingFootView.setVisibility(View.GONE);

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int firstVisibleItem = chatListView.getFirstVisiblePosition();
                int lastVisibleItem = chatListView.getLastVisiblePosition();

                // Dragging the list closes the keyboard, the toolbar and the emoji panel, and
                // shows the date label.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    clearInputFocus();

                    if (addButton != null && addButton.isSelected())
                        addButton.performClick();

                    dateText.setVisibility(View.VISIBLE);

                    if (emojiToggle != null && emojiToggle.isChecked())
                        emojiToggle.performClick();

                } else if (scrollState == SCROLL_STATE_IDLE) {
                    // The unread badge hides once the new-messages line is on screen.
                    int displayPos = chatAdapter.getNewMessagesDisplayPosition();
                    boolean isVisible = !(chatListView == null || displayPos < firstVisibleItem || displayPos > lastVisibleItem);
                    if (unreadBadgeLayout != null && isVisible) {
                        // hide the unread badge once the first new message is on screen
                        unreadBadgeLayout.setVisibility(View.GONE);
                    }

                    dateText.setVisibility(View.GONE);

                    // The footer sits at index getListItemCount. Example: 30 feeds and one header
                    // put it at 31, so seeing row 31 loads more and hides the new-message badge.
                    if (lastVisibleItem == getListItemCount()) {

                        //load more if reach the last item
                        if (mPresenter != null)
                            mPresenter.loadMoreFeeds(false);

                        showNewMessageBadge(false, 0);
                    }
                }

                // Shows the date of the adapter item at the first visible position.
                DecoratedFeed item = chatAdapter.getItem(firstVisibleItem);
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
        // The presenter is also the adapter's data source. registerNotification routes row taps to
        // onItemClick.
        chatAdapter = new ChatAdapter(ApplicationDelegate.getInstance().getApplication(), (BinderChatProvider) mPresenter);

        chatAdapter.registerNotification(this);
        chatListView.setAdapter(chatAdapter);
        // Long presses build their menu in contextMenuListener.
        chatListView.setOnCreateContextMenuListener(contextMenuListener);

        toolbarLayout = (LinearLayout) view.findViewById(R.id.layout_chat_buttons);

        checkablePanel = (LinearLayout) view.findViewById(R.id.layout_emojicon);
        emojiToggle=(CheckableImageButton)inputView.findViewById(R.id.iv_emoji);

        // chatConfig overrides the flag when present. When disabled, the button keeps the
        // visibility its layout gives it.
        boolean isEnableEmojiIcon=Flaggr.getInstance().isEnabled(R.bool.enable_emoji);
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

        // Both child fragments are set up before initInputView, whose setupAddButton works on the
        // toolbar that holds the import fragment.
        setupFileImportFragment(savedInstanceState);
        setupEmojiconsFragment(savedInstanceState);
        initInputView(inputView, savedInstanceState);
        // A new view never starts in the middle of a recording.
        recordingInProgress = false;
        pendingDecoratedFeed = null;
        if (AndroidUtils.isPhone(getActivity())) {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_binder_loading);
        }

        final CheckBox showChatCB = (CheckBox) view.findViewById(R.id.show_chat);
        // Hidden, though its listener switches between chat-only rows and all rows.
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
                // Posts message 2, so the load runs in timerHandler instead of inside the refresh
                // callback.
                timerHandler.sendEmptyMessage(2);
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

        // Without voice input the send button stays visible, unless the classic layout shows the
        // add button, and the input loses its side margin.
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

        // Must run before the record button's enabled state is set further down.
        setupVoiceButton(inputView, true);

        updateInputHint();

        if (savedInstanceState == null) {
            // The draft is restored only on a fresh view, since a restored input keeps its own
            // text.
            restoreDraft();
        }

        //
        // Unread badge: jumps to the first new message when tapped.
        //
        final int color = Flaggr.getInstance().isEnabled(R.bool.enable_chat_bubble_branding) ? OrgBranding.getInstance().getBrandingColor() : ApplicationDelegate.getColor(R.color.def_primary_color);
        // Both badges use the branding colour or the default primary colour, depending on the
        // flag.
        unreadBadgeLayout = (LinearLayout) view.findViewById(R.id.unread_badge_layout);
        final GradientDrawable attachBackground = (GradientDrawable) unreadBadgeLayout.getBackground();
        attachBackground.setColor(color);

        unreadBadgeText = (TextView) view.findViewById(R.id.unread_badge);
        unreadBadgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatAdapter != null) {
                    // -1 means the new-messages line is not loaded yet.
                    int position = chatAdapter.getNewMessagesDisplayPosition();

                    if (position != -1) {
                        chatListView.post(new Runnable() {
                            @Override
                            public void run() {
                                chatListView.setSelectionFromTop(position, 50);
                            }
                        });
                    } else {    // Not loaded yet, so load more feeds from the server
                        isPlaybackPending = true;

                        // Requests the unread feeds not yet loaded. Example: 50 unread and 21 list
                        // items request 29 more.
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
                // Clearing the target and pre-scrolling lets the next setListItems scroll to the
                // bottom.
                isPaused = true;
                if (mPresenter != null) {
                    mPresenter.setEntityBase(null, null);
                    mPresenter.preScrollToNewMessage();
                }
                showNewMessageBadge(false, 0);
            }
        });

        // Fixed 48 px bottom padding. The layout listener keeps it while it changes only the
        // sides.
        chatListView.setPadding(0, 0, 0, 48);
        chatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Wide layouts get 10% side padding. Example: 2000 px wide, with 600 dp equal to
                // 1200 px, gives 200 px on each side. Narrower widths get 0.
                int width = right - left;
                int padding = 0;
                if (width > UIDevice.dip2px(getActivity(), 600)) {
                    padding = width * 10 / 100;
                }
                if (chatPadding != padding) {
                    chatListView.setPadding(padding, chatListView.getPaddingTop(), padding, chatListView.getPaddingBottom());
                    // Rows are re-rendered after the padding change, posted so this runs after the
                    // current layout pass.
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

        typingIndicatorLayout = (LinearLayout) view.findViewById(R.id.typing_indicator_layout);
        typingIndicatorText = (TextView) view.findViewById(R.id.typing_indicator_text);
        uiHandler = new
                Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_TYPING_NOTIFY: {
                                List<BinderMember> members = (ArrayList<BinderMember>) msg.obj;
                                long feedDate = System.currentTimeMillis();
                                Bundle data = msg.getData();
                                // Uses the event's timestamp when given, else the current time.
                                if (data != null && data.containsKey("chat_feed_timestamp")) {
                                    feedDate = data.getLong("chat_feed_timestamp", System.currentTimeMillis());
                                }
                                // arg1 2 marks a typing event. The value 1 from notifyItemsAdded
                                // only removes the senders.
                                boolean bJustTyping = (msg.arg1 == 2);

                                // add or update time to the member list
                                for (BinderMember member : members) {
                                    if (member == null || member.isTeam()) {
                                        continue;
                                    }
                                    // Same monitor as onDestroy and MSG_MARK_NOTIFY.
                                    synchronized (ChatFragment.this) {

                                        if (bJustTyping) {
                                            // A fresh typing event cancels the pending hide, and a
                                            // new hide is queued further down.
                                            removeMessages(MSG_MARK_NOTIFY, null);
                                        }

                                        // drop the same member, or one entry idle for more than 7 seconds
                                        for (BinderMember binder : lastReadTimes.keySet()) {
                                            // Removes at most one entry per member: the member
                                            // itself, or the first entry idle for over 7000 ms.
                                            // Breaking right after remove keeps the keySet
                                            // iteration from failing.
                                            if (member.equals(binder) || (System.currentTimeMillis() - lastReadTimes.get(binder) > 7000)
                                                    ) {
                                                lastReadTimes.remove(binder);
                                                break;
                                            }
                                        }
                                        if (bJustTyping) {
                                            // Added back with its timestamp, so the member stays
                                            // listed.
                                            lastReadTimes.put(member, feedDate);
                                        }
                                    }
                                }

                                // format the display user names
                                String userName = "";
                                // Names come in HashMap order. Example: three typists give "A, B"
                                // with the "and others" text, and one typist gives just "A".
                                int size = lastReadTimes.keySet().size();
                                Object[] elementArray = lastReadTimes.keySet().toArray();
                                if (size == 1) {
                                    BinderMember member = (BinderMember) elementArray[0];
                                    String displayName = UserNameUtil.getMemberFullName(member);
                                    if (!TextUtils.isEmpty(displayName)) {
                                        userName += displayName;
                                    }
                                } else if (size >= 2) {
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

                                // No typists, or no usable names, hides the indicator at once.
                                if ((size == 0) || TextUtils.isEmpty(userName)) {
                                    removeMessages(MSG_MARK_NOTIFY, null);
                                    sendEmptyMessage(MSG_MARK_NOTIFY);
                                } else {
                                    String notification = null;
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

                                    if (typingIndicatorText != null) {
                                        typingIndicatorText.setText(notification);
                                    }

                                    if (typingIndicatorLayout != null) {
                                        typingIndicatorLayout.setVisibility(View.VISIBLE);
                                    }

                                    // Only a typing event schedules the hide 7000 ms later.
                                    if (bJustTyping) {
                                        sendEmptyMessageDelayed(MSG_MARK_NOTIFY, 7000);
                                    }
                                }
                            }
                            break;

                            case MSG_MARK_NOTIFY: {
                                if (typingIndicatorLayout != null) {
                                    typingIndicatorLayout.setVisibility(View.GONE);
                                }
                                if (lastReadTimes != null) {
                                    synchronized (ChatFragment.this) {
                                        // Hides the indicator and empties the list together, so
                                        // the next event starts fresh.
                                        lastReadTimes.clear();
                                    }
                                }
                            }
                            break;

                            default:
                                break;
                        }

                        super.handleMessage(msg);
                    }
                };

        // Setup the "Incoming Request" container
        pendingInvitesContainer = view.findViewById(R.id.pending_invites_holder);
        // Banner taps go to onClick, which opens invites, documents to sign or transactions.
        pendingInvitesContainer.setOnClickListener(this);
        pendingDocumentsContainer = view.findViewById(R.id.pending_documents_holder);
        pendingDocumentsContainer.setOnClickListener(this);
        transactionContainer = view.findViewById(R.id.transaction_holder);
        transactionContainer.setOnClickListener(this);

        // Setup "Incoming Request" notifications
        pendingInvitesText = (FlexibleRichTextView) view.findViewById(R.id.tv_pending_invites);
        // Only the root click does anything for these rich texts. The other callbacks are empty.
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
        transactionText = (FlexibleRichTextView) view.findViewById(R.id.tv_transaction);
        transactionText.setOnViewClickListener(new FlexibleRichTextView.OnViewClickListener() {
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
        // INVISIBLE instead of GONE keeps the banner layout unchanged when the button is not
        // shown.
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

        recordHoldInfoText = (TextView) inputView.findViewById(R.id.tv_voice_record_hold_info);
        recordTimerText = (TextView) inputView.findViewById(R.id.tv_record_timer);
        inputContainer = (RelativeLayout) inputView.findViewById(R.id.layout_voice_record);
        recordIndicatorImage = (ImageView) inputView.findViewById(R.id.iv_record_indicator);

        dateText = (TextView) view.findViewById(R.id.tv_date);
        dateText.setVisibility(View.GONE);

        inputBar = inputView.findViewById(R.id.input_text_layout);
        holdTalkButton = (Button) inputView.findViewById(R.id.btn_hold_talk);
        recordProgressDialog = AudioRecordProgressDialog.build(getActivity());
        if (holdTalkButton != null) {
            // Classic hold-to-talk. Down checks permission, highlights the button and starts. Up
            // or cancel restores the button and, if recording, discards when the finger ended
            // above the button (y < 0) and stops otherwise. Returning false leaves the button's
            // own handling in place.
            holdTalkButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();

                    // A press during a recording cannot start a second one.
                    if ((action == MotionEvent.ACTION_DOWN) && !recordingInProgress) {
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

                        if (recordingInProgress) {
                            holdTalkActive = false;

                            if (event.getY() < 0) {
                                discardRecording();
                            } else {
                                stopRecording();
                            }
                        }
                    }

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

        // Send follows the chat permission. The record button is greyed when either permission is
        // missing.
        brandingButton.setEnabled(canSendMessage);
        recordButton.setEnabled(canSendVoice);
        if (!canSendMessage || !canSendVoice) {
            recordButton.setColorFilter(OrgBranding.getInstance().getDisabledColorFilter());
        }

        pendingClientLayout = view.findViewById(R.id.layout_pending_client);
        // Built before mPresenter.onViewCreate, which is the last call here.
        pendingTipHolder = new ChatPendingClientTipViewHolder();
        acdBanner = view.findViewById(R.id.acd_status_layout);
        acdStatusHolder = new ACDStatusViewHolder();
        acdStatusHolder.setFromOpen(true);
        acdStatusHolder.init(getActivity(), acdBanner, this);
        if (mPresenter != null) {
            // Without a presenter, neither the tip holder nor the presenter is attached.
            pendingTipHolder.init(getActivity(), pendingViewModel, pendingClientLayout, mPresenter.getSocialType(), this);
            mPresenter.onViewCreate(this);
        }
    }
    /**
     * Key of the typing timestamp in the uiHandler message bundle.
     */
    private final static String KEY_CHAT_FEED_TIMESTAMP = "chat_feed_timestamp";

    /**
     * chatOption values. sendMessage reads the same numbers through the OPTION_ constants.
     */
    private static final int COMMAND_TODO = 0;
    private static final int COMMAND_SILENT = 1;
    private static final int COMMAND_MESSAGE = 2;

    @Override
    public void openResendInvitationView(View view) {
        if (chatController != null) {
            if (chatController.getResendInvitationActionListener() != null) {
                Parcelable binderVOParcel = super.getArguments().getParcelable("UserBinderVO");
                UserBinderVO binderVO = Parcels.unwrap(binderVOParcel);
                UserBinder binder = binderVO.toUserBinder();
                // The fragment travels on the view's tag, so the listener can reach it.
                view.setTag(this);
                chatController.getResendInvitationActionListener().onAction(view, binder);
            }
        }
    }

    @Subscribe
    public void processEvents(SwitchBinderEvent event) {
        // Switching binders rebuilds the presenter in place without recreating the fragment.
        UserBinder binder = event.getBinder();
        initWithBinder(binder);
    }

    @Override
    public void refreshSendChatUI(boolean isMember, boolean isPending) {
        // Pending hides the input controls behind the tip. Otherwise the controls need membership
        // and the right to upload or to send.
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
                boolean canSendAndUpload = isMember && (aclManager.canUploadFile() || aclManager.canSendChatMessage());
                chatControlLayout.setVisibility(canSendAndUpload ? View.VISIBLE : View.GONE);
            }
        }

        // An open toolbar stays open only for members.
        boolean toolbarVisible = toolbarLayout != null && toolbarLayout.getVisibility() == View.VISIBLE;
        if (toolbarVisible) {
            toolbarLayout.setVisibility(isMember ? View.VISIBLE : View.GONE);
        }

        if (addButton != null) {
            // setupAddButton disables the button, and it becomes usable here.
            addButton.setEnabled(true);
            addButton.setSelected(toolbarVisible);
        }
        if (!isMember) {
            clearReply();
        }
        // Always ends with the default input visibility for the current permissions.
        setInputVisible(false);
    }

    @Override
    public void reloadBinderMembers(List<BinderMember> members) {
        // Fills the mention suggestions.
        MentionedPeopleUtil.addBinderMembers(mentionedPeopleAdapter, members);
    }

    @Override
    public void reloadBots(List<Bot> bots) {
        MentionedPeopleUtil.addBots(mentionedPeopleAdapter, bots);
    }

    @Override
    public void removeLoadingFootView() {
        if (loadingFootView != null) {
            loadingFootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollToBottom() {
        if (chatListView != null && chatAdapter != null) {
            // The last index counts header views but not the footer.
            int count = getListItemCount();
            chatListView.smoothScrollToPosition(count - 1);
        }
    }

    @Override
    public void scrollToFeed(EntityBase base, boolean flash) {
        if (base == null) {
            return;
        }
        // Entities that are not feeds leave binderId empty, so the binder check below returns.
        int position = 0;
        String binderId = "";
        if (base instanceof BinderFeed) {
            BinderFeed feed = (BinderFeed) base;
            binderId = feed.getBinderId();
            position = chatAdapter.getPosition(feed.getId());
        }

        UserBinder binder = getUserBinder();
        if (!binderId.equals(binder.getBinderId())) {
            Log.w(TAG, "scrollToFeed: not this binder, skip!");
            return;
        }

        // A found feed scrolls now. A missing one with flash reloads around its sequence and stays
        // as initialFeed.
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
        // Replaces the whole list, using the last accessed time to place the unread line.
        swipeRefreshLayout.setRefreshing(false);
        if (chatAdapter != null) {
            UserBinder binder = getUserBinder();
            if (binder != null) {
                chatAdapter.initOriginalFeeds(feeds, binder.getLastAccessedTime());
            }
            chatAdapter.notifyDataSetChanged();
        }

        // The unread indicator updates one second later, after the list has laid out.
        chatListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateUnreadIndicator2();
            }
        }, 1000);

        // A target feed takes precedence over the pending scroll to the bottom.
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
        // Without permission to show a description, no header is added.
        if (!mPresenter.canShowDescription()) {
            return;
        }
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.mx_chat_header_view, null);
        chatListView.addHeaderView(headerView);
        descriptionView = headerView.findViewById(R.id.pending_space);
        cardView = headerView.findViewById(R.id.card_mx_chat_header);
        descriptionText = headerView.findViewById(R.id.tv_chat_header_description);
        // 0 counts as unset for both colours.
        int defaultBackgroundColor = 0;
        if (chatConfig != null && chatConfig.getIncomingChatMessageBackgroundColor() != defaultBackgroundColor) {
            cardView.setCardBackgroundColor(chatConfig.getIncomingChatMessageBackgroundColor());
        } else {
            cardView.setCardBackgroundColor(OrgBranding.getInstance().getIncomingMsgBackgroundColor());
        }
        if (chatConfig != null && chatConfig.getIncomingChatMessageTextColor() != defaultBackgroundColor) {
            descriptionText.setTextColor(chatConfig.getIncomingChatMessageTextColor());
        }
        descriptionText.setText(binder.getDescription());
    }

    @Override
    public void showError(int error, UserBinder binder) {
        showErrorDialog(binder, error);
    }

    @Override
    public void showNewMessageBadge(boolean enable, int count) {
        if (newMessageBadgeLayout != null) {
            newMessageBadgeLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }

        if (newMessageBadgeText != null) {
            if (enable) {
                // The count accumulates while enabled. Example: 3 then 2 shows 5. Hiding resets it
                // to 0 but leaves the old text.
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
        // The format gets the branding colour as "#" plus the hex of the ARGB int, so 0xFF1A73E8
        // gives "#ff1a73e8". Plural forms also get the count.
        if (pendingDocumentsContainer != null) {
            pendingDocumentsContainer.setVisibility(pendingDocumentsCount > 0 ? View.VISIBLE : View.GONE);
        }

        if (pendingDocumentsText != null && pendingDocumentsCount > 0) {
            String requestToSign = "";
            if (pendingDocumentsCount == 1) {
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
            // Same pattern as the documents notice, for invites.
            pendingInvitesContainer.setVisibility(pendingInvites > 0 ? View.VISIBLE : View.GONE);
        }

        if (pendingInvitesText != null && pendingInvites > 0) {
            String invitesText = "";
            if (pendingInvites == 1) {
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
        if (transactionContainer != null) {
            transactionContainer.setVisibility(pendingTransactions > 0 ? View.VISIBLE : View.GONE);
        }

        if (transactionText != null && pendingTransactions > 0) {
            String activeTransaction = "";
            if (pendingTransactions == 1) {
                // Uses the same colour-then-count format as the other pending notices. The
                // container shown here is transactionContainer.
                activeTransaction = String.format(getResources().getString(R.string.you_have_one_active_transaction),
                        "#" + Integer.toHexString(OrgBranding.getInstance().getBrandingColor()));
            } else {
                activeTransaction = String.format(getResources().getString(R.string.you_have_number_active_transaction),
                        "#" + Integer.toHexString(OrgBranding.getInstance().getBrandingColor()),
                        pendingTransactions);
            }
            transactionText.setText(activeTransaction);
        }
    }

    public void showSendMessageViews() {

        // COMMAND_MESSAGE equals OPTION_TO_CHAT_AUTO, so the next send posts a comment.
        chatOption = COMMAND_MESSAGE;

        updateInputHint();
    }

    public void showSendTodoViews() {

        // COMMAND_TODO equals OPTION_TO_TODO, so the next send creates a to-do.
        chatOption = COMMAND_TODO;

        updateInputHint();
    }

    @Override
    public void showSyncLocalBinderError(int status) {
        AlertDialog.Builder builder = new BrandingAlertDialog.Builder(getActivity());
        // Only status 3000 gets a title and a message. Other statuses show just the buttons.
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
        // The wrapped feed is kept in pendingDecoratedFeed for the upload after stopping.
        DecoratedFeed recordingFeed = DecoratedFeed.wrap(feed);
        pendingDecoratedFeed = recordingFeed;
        if (recordingFeed == null) {
            return;
        }
        recordingInProgress = true;
        if (null != voiceFeedHelper) {
            // Playback stops so the recorder and the player do not run together.
            voiceFeedHelper.stop();
        }

        // Rotation stays locked until stopRecording, discardRecording or the end of playback
        // unlocks it.
        AndroidUtils.lockScreenRotation(true, getActivity());
        AudioRecorder.getInstance().start();
        recordingTime = 0;
        // The first tick runs at once and reschedules itself every 200 ms while recording.
        timerHandler.sendEmptyMessage(0);
        if (isDefaultInputLayout()) {
            startRecordingBlink();
        }
    }

    public void startScheduledMeet(UserBinder binder) {
        if(LiveMeetManager.isMeetInProgress()) {
            Log.w(TAG, "startScheduledMeet(), meet already started!");
            return;
        }

        // Started meets are joined and scheduled ones are started. Nothing happens while any meet
        // runs.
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
            // Only a visible row has a bar to update.
            int position = chatAdapter.getDisplayPosition(feed.getId());
            if (position >= chatListView.getFirstVisiblePosition()
                    && position <= chatListView.getLastVisiblePosition()) {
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
            // The identity check on the bar's tag guards against recycled rows.
            if (tag.getOriginalFeed() == feed) {
                progressBar.setProgress((int) feed.getTotalProgress());
            }
        }
    }

    @Override
    public void updateListUI() {
        swipeRefreshLayout.setRefreshing(false);
        // Same delayed unread update as setListItems.
        chatListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateUnreadIndicator2();
            }
        }, 1000);

        // scrollToFeed returns at once when initialFeed is null.
        scrollToFeed(initialFeed, false);

    }

    @Override
    public void updateResendResult(UserBinder binder, boolean isSend) {
        if (pendingTipHolder != null) {
            // 200 after a successful resend, 0 after a failed one.
            pendingTipHolder.setButtonType(isSend ? 200 : 0);
            pendingTipHolder.updateClientStatus();
        }
    }

    @Override
    public void updateTypingIndicator(BinderMember member, long timestamp) {

        // The user's own typing is ignored, and public conversations show no indicator.
        if (member != null && !member.isMyself()) {
            if(mPresenter != null && mPresenter.isPublicConversation()) {
                return;
            }

            List<BinderMember> members = new ArrayList<>();
            members.add(member);

            // what = 1, arg1 = 2: a member is typing
            Message msg = uiHandler.obtainMessage(1, 2, 0, members);
            Bundle data = new Bundle();
            data.putLong(KEY_CHAT_FEED_TIMESTAMP, timestamp);
            msg.setData(data);
            uiHandler.sendMessage(msg);
        }

    }

    private void startRecordingBlink() {
        // Fades from 1 to 0 over 500 ms and back, so one blink lasts a second and repeats until
        // cancelled.
        blinkAnimation = new AlphaAnimation(1.0f, 0.0f);
        blinkAnimation.setDuration(500);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        recordIndicatorImage.startAnimation(blinkAnimation);
    }

    private void openTransactionList() {
        Bundle args = new Bundle();
        // Opens the transaction list for this binder's id.
        args.putString("binderId", getBinderId2());
        UIDevice.showAdaptiveUI(getContext(), Navigator.getActivity(8),
                TransListFragment.class, args);
    }

    private void stopRecording() {
        Log.d(TAG, "stopRecording");
        // stop(false) keeps the file for uploadRecording2. discardRecording passes true.
        AudioRecorder.getInstance().stop(false);

        // Rotation stays locked while voice playback is still running.
        if (null != voiceFeedHelper && !voiceFeedHelper.isPlaying()) {
            AndroidUtils.lockScreenRotation(false, getActivity());
        }
        // The recording flag is cleared before the recording is uploaded.
        recordingInProgress = false;
        // Uploads before toggleRecordingUi hides the recording area.
        uploadRecording2();

        toggleRecordingUi(false);

        if (blinkAnimation != null) {
            blinkAnimation.cancel();
        }

        // scroll to the last item
        chatListView.post(new Runnable() {
            public void run() {
                // Posted so the jump to the new last row runs after the adapter refresh.
                if (chatAdapter != null) {
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                }
            }
        });
    }

    private void updateInputHint() {
        // Only the three command values change the hint, and other values keep the current one.
        // The silent branch leaves the previous drawable padding.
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

    /**
     * sendMessage maps 0 to a to-do and both 1 and 2 to a plain comment, then always resets to
     * OPTION_TO_CHAT_AUTO.
     */
    private static final int OPTION_TO_TODO = 0;
    private static final int OPTION_TO_CHAT = 1;
    private static final int OPTION_TO_CHAT_AUTO = 2;

    private TextView subTitleTextView;

    private View headView;


    private FlexibleRichTextView richTextView;

    private ImageView avatarImageView;

    private TextView recordingSecondTextView;

    private void updateUnreadIndicator2() {
        if (mPresenter != null && !mPresenter.isLoadNewest()) {
            // The indicator is only updated while the newest messages are loaded
            return;
        }
        if (chatListView == null || unreadBadgeLayout == null || chatAdapter == null) {
            Log.e(TAG, "updateUnreadIndicator(), no instances");
            return;
        }
        // Example: the line at position 40 with rows 0 to 15 visible shows the badge. An unread
        // index of -1 falls back to selectedIndex, say 12, which gives a count of 12.
        final int newMessagesPosition = chatAdapter.getNewMessagesDisplayPosition();

        boolean fullyVisible = (newMessagesPosition >= chatListView.getFirstVisiblePosition() && newMessagesPosition <= chatListView.getLastVisiblePosition()) ? true : false;
        if (fullyVisible) {
            unreadBadgeLayout.setVisibility(View.GONE);
        } else {
            int unread = chatAdapter.getUnreadFeedIndex();
            if (unread < 0) {
                unread = selectedIndex;
            }

            if (unread > 0) {
                unreadBadgeLayout.setVisibility(View.VISIBLE);
                unreadBadgeText.setText(getString(R.string._Unread_Messages, unread));
                // The count is also stored as the text view's tag.
                unreadBadgeText.setTag(unread);
            } else {
                unreadBadgeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void uploadRecording2() {
        // Nothing is sent when the recorder has no path, the placeholder is gone, or the fragment
        // has no activity.
        String audioPath = AudioRecorder.getInstance().getRecordAbsPath();
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        if (pendingDecoratedFeed == null || getActivity() == null) {
            return;
        }
        long duration = 0;
        // Reads the duration from the file's metadata. Any error is logged, and the recording is
        // then neither sent nor discarded.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileInputStream fis = null;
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
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Recordings longer than 0.8 s are sent: 1200 ms is sent and 650 ms is discarded.
        if (duration / 1000.0 > 0.8) {
            if (mPresenter != null) {
                mPresenter.sendVoiceMessage(pendingDecoratedFeed.getOriginalFeed(), audioPath, duration, getActivity().getString(R.string.Audio));
            }
            // The placeholder returns to the normal audio state once the message is sent.
            setVoiceState(pendingDecoratedFeed, AudioFeedState.NORMAL);
        } else {
            discardRecording();
        }
    }

    private boolean isVoiceMessageAllowed() {
        // Voice needs both the ACL permission and chatConfig's setting, where a missing config
        // allows it.
        boolean isAclPermit = true;
        if (MEPCoreManager.getInstance().getACLManager() != null) {
            isAclPermit = MEPCoreManager.getInstance().getACLManager().canSendVoiceMessage();
        }
        return (chatConfig == null || chatConfig.isVoiceMessageEnabled()) && isAclPermit;
    }

    private void hideVoicePanel() {
        // Hides the pending-documents banner.
        if (pendingDocumentsContainer != null) {
            pendingDocumentsContainer.setVisibility(View.GONE);
        }
    }

    private void hideRecordingPanel() {
        // Hides the pending-invites banner.
        if (pendingInvitesContainer != null) {
            pendingInvitesContainer.setVisibility(View.GONE);
        }
    }

    private void hideEmojiPanel() {
        // Hides the transaction banner.
        if (transactionContainer != null) {
            transactionContainer.setVisibility(View.GONE);
        }
    }

    private void initVoiceFeedHelper() {
        if (voiceFeedHelper == null) {
            voiceFeedHelper = new VoiceFeedHelper(this);
        }
    }

    private boolean isDefaultInputLayout() {
        // A missing chatConfig counts as the default layout.
        return ChatConfig.InputLayout.STYLE_DEFAULT == getInputLayout();
    }

    private void updateAttachmentPanel() {
        if (toolbarLayout == null || addButton == null) {
            return;
        }

        // The keyboard closes either way. Opening the toolbar also closes the emoji panel, and
        // closing it scrolls the import list back to its first item.
        UIDevice.hideSoftKeyboard(inputEditText.getContext(), inputEditText);
        if (addButton.isSelected()) {
            inputEditText.requestFocus();

            toolbarLayout.setVisibility(View.VISIBLE);
            if (null != checkablePanel && null != emojiToggle) {
                if (emojiToggle.isChecked()) {
                    emojiToggle.setChecked(false);
                    checkablePanel.setVisibility(View.GONE);
                }
            }
        } else {
            toolbarLayout.setVisibility(View.GONE);
            if (fileImportFragment != null) {
                fileImportFragment.scrollToFirstItem();
            }
        }
    }

    private void toggleStickerPanel() {
        if (null == checkablePanel || null == emojiToggle) {
            return;
        }

        // Reads the toggle's state after the click has changed it. Checked shows the emoji panel
        // and closes the toolbar, and unchecked brings the keyboard back.
        if (emojiToggle.isChecked()) {
            UIDevice.hideSoftKeyboard(inputEditText.getContext(), inputEditText);
            inputEditText.requestFocus();

            checkablePanel.setVisibility(View.VISIBLE);
            if (null != toolbarLayout && null != addButton) {
                if (addButton.isSelected()) {
                    addButton.setSelected(false);
                    toolbarLayout.setVisibility(View.GONE);
                }
            }
        } else {
            UIDevice.showSoftKeyboard(inputEditText.getContext(), inputEditText);
            checkablePanel.setVisibility(View.GONE);
        }
    }

    private void showChatOnly() {
        if (chatAdapter != null) {
            // Only chat rows remain. showAllItems brings back every row.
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

    private void startRecording2() {
        Log.d(TAG, "preStartRecording");
        // A fresh file path is created for each recording. A null path is logged and still passed
        // on.
        AudioRecorder.getInstance().createFilePath();
        String audioPath = AudioRecorder.getInstance().getRecordAbsPath();
        if (audioPath == null) {
            Log.e(TAG, "getRecordAbsPath() returns null");
        }
        toggleRecordingUi(true);

        if (mPresenter != null) {
            // The presenter creates the voice feed for this path.
            mPresenter.createVoiceMessageFeed(audioPath);
        }
    }

    private void clearInputFocus() {
        // Clears focus and hides the keyboard, as done when the list is dragged.
        inputEditText.clearFocus();
        UIDevice.hideSoftKeyboard(getActivity(), inputEditText);
    }

    private void restoreDraft() {
        String binderId = getBinderId2();
        if (!TextUtils.isEmpty(binderId)) {
            // The stored draft is deleted after reading, so it is restored only once.
            String key = String.format("C_%s", binderId);
            String value = GlobalSettings.read(key, null);
            if (inputEditText != null && !TextUtils.isEmpty(value)) {
                inputEditText.setText(value);
            }
            GlobalSettings.delete(key);
        }
    }

    private void saveDraft() {
        String binderId = getBinderId2();
        // Skipped while editing, so an edited comment never becomes a draft. Empty input stores
        // nothing.
        if (!TextUtils.isEmpty(binderId) && inputEditText != null && !TextUtils.isEmpty(inputEditText.getText()) && editingFeed == null) {
            GlobalSettings.write(String.format("C_%s", binderId), inputEditText.getText().toString());
        }
    }

    private void positionFloatingIcon() {
        // Centres the icon on the record button in window coordinates. Example: a button at (100,
        // 1800) sized 80 by 80 with a 176 px icon gives a translation of (52, 1752).
        recordButton.getLocationInWindow(location);
        int x = location[0] + recordButton.getWidth() / 2;
        int y = location[1] + recordButton.getHeight() / 2;

        float xx = x - floatingIcon.getWidth() / 2.0f;
        float yy = y - (floatingIcon.getHeight()) / 2.0f;

        floatingIcon.setTranslationX(xx);
        floatingIcon.setTranslationY(yy);
    }

    private void openSignDocs() {
        // The sign list receives this fragment's own arguments, including the binder.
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

    private void toggleRecordingUi(boolean recording) {
        // Recording hides the title and shows the recording area. Both views are null-checked.
        if (titleTextView != null) {
            titleTextView.setVisibility(recording ? View.GONE : View.VISIBLE);
        }
        if (inputContainer != null) {
            inputContainer.setVisibility(recording ? View.VISIBLE : View.GONE);
        }
    }

    private UserBinder getUserBinder() {
        // Rebuilt from the arguments on each call, so it follows the argument update made by
        // initWithBinder.
        if (super.getArguments() == null) {
            return null;
        }
        UserBinderVO userBinderVO = (UserBinderVO) Parcels.unwrap(super.getArguments().getParcelable("UserBinderVO"));
        if (userBinderVO != null) {
            return userBinderVO.toUserBinder();
        }
        return null;
    }

    private void confirmDeleteMessage(BinderFeed binderFeed) {
        if (binderFeed == null) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        String title = ApplicationDelegate.getString(R.string.Delete_Item_);
        String msg = ApplicationDelegate.getString(R.string.confirm_delete_position_comment);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Both buttons report to this fragment, and onClickPositive handles the tag.
        builder.setPositiveButton(R.string.Delete, this);
        builder.setNegativeButton(R.string.Cancel, this);

        Bundle args = new Bundle();
        args.putString("objectId", binderFeed.getObjectId());
        args.putString("itemId", binderFeed.getId());
        builder.setExtras(args);
        AlertDialogFragment dlg = builder.create();
        super.showDialog(dlg, "delete_chat_message_dlg");
    }

    @Override
    public void updateACDStatus(BinderObject binder, boolean shouldAnim) {
        if (binder != null) {
            if (acdBanner != null) {
                // Non-ACD binders hide the banner and stop here. The holder below is still updated
                // when the binder is null.
                acdBanner.setVisibility(binder.isACD() ? View.VISIBLE : View.GONE);
            }

            if (!binder.isACD()) {
                return;
            }

            // ACD binders need a header: an empty one when no description is shown, else the
            // description spacer.
            if (!mPresenter.canShowDescription()) {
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

    private void sendMessage(boolean isUpdate) {
        if (inputEditText == null) {
            return;
        }

        String message = inputEditText.getText().toString();
        if (TextUtils.isEmpty(message.trim())) {
            return;
        }

        // A controller filter may rewrite the text before it is sent.
        if (chatController != null && chatController.getChatMessageFilter() != null) {
            message = chatController.getChatMessageFilter().filter(message);
        }

        if (mPresenter != null) {
            // Edits pick the update call by the edited feed's type: 260, 605, or any other.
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
                // New messages follow chatOption. Mentioned user ids come from the adapter's full
                // member list.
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
                // Silent mode applies to one send only.
                setNotificationOff(false);
            }
        }

        // Clear the input text
        if (inputEditText != null) {
            inputEditText.setText("");
        }

        // Every send returns to message mode.
        chatOption = OPTION_TO_CHAT_AUTO;
        updateInputHint();

        // The next keystroke sends a typing indication at once.
        lastTypingTime = 0;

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

    private void discardRecording() {
        Log.d(TAG, "discardRecording");
        // stop(true) drops the recorded file.
        AudioRecorder.getInstance().stop(true);

        if (voiceFeedHelper != null && !voiceFeedHelper.isPlaying()) {
            AndroidUtils.lockScreenRotation(false, getActivity());
        }

        recordingInProgress = false;
        // Clearing the placeholder means a late notifyItemsAdded cannot restart recording.
        pendingDecoratedFeed = null;
        holdTalkActive = false;
        doubleTapRecording = false;
        voiceInputByTap = false;

        // Returns to text input and hides the recording area.
        onTextOrVoiceButtonClicked(false);
        toggleRecordingUi(false);

        if (blinkAnimation != null) {
            blinkAnimation.cancel();
        }
    }

    private void confirmDeleteConversation(BinderFeed data) {
        final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.Delete_Conversation));
        builder.setMessage(getResources().getString(R.string.confirm_delete_position_comment));
        builder.setPositiveButton(R.string.Delete, this);
        // Only the positive button reports back, under tag_delete_position_comment.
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

    private void toggleFavorite(BinderFeed feed) {
        if (mPresenter != null) {
            // Inverts the current favourite state.
            mPresenter.setFavorite(feed, !feed.isFavorite());
        }
    }

    private String getBinderId2() {
        String binderId = null;
        // Null when there are no arguments or no UserBinderVO.
        if (super.getArguments() == null) {
            return binderId;
        }
        UserBinderVO userBinderVO = (UserBinderVO) Parcels.unwrap(super.getArguments().getParcelable("UserBinderVO"));
        if (userBinderVO != null) {
            binderId = userBinderVO.toUserBinder().getBinderId();
        }
        return binderId;
    }

    private void openMemberProfile(DecoratedFeed decoratedFeed) {
        if (decoratedFeed == null) return;

        BinderMember binderMember = decoratedFeed.getOriginalFeed().getActor();
        // Disabled or deleted members have no profile.
        if (binderMember == null || binderMember.isDisabled() || binderMember.isDeleted()) {
            Log.w(TAG, "openMemberProfile: invalid member!");
            return;
        }

        // Profiles open only with this flag. The presenter then gets the first chance, and
        // otherwise a local broadcast carries the member.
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

    private void showDeleteMessageDialog(BinderFeed feed) {
        if (null == feed) {
            return;
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        // Uses the same tag as confirmDeleteMessage, so both reach the same delete branch.
        String t = ApplicationDelegate.getString(R.string.Delete_Message);
        String m = ApplicationDelegate.getString(R.string.Delete_this_message_and_any_associated_replies);

        builder.setTitle(t);
        builder.setMessage(m);
        builder.setPositiveButton(ApplicationDelegate.getString(R.string.Delete), this);
        builder.setNegativeButton(ApplicationDelegate.getString(R.string.Cancel), this);
        Bundle bundle = new Bundle();
        bundle.putString("objectId", feed.getObjectId());
        bundle.putString("itemId", feed.getId());
        builder.setExtras(bundle);

        super.showDialog(builder.create(), "delete_chat_message_dlg");
    }

    private void showAddToDoDialog(BinderFeed feed) {
        if (null == feed) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MXAlertDialog);
        builder.setTitle(R.string.Add_a_To_Do_item);
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_with_edit, null);
        final EditText editText = dialogView.findViewById(R.id.editText);

        builder.setView(dialogView);

        builder.setPositiveButton(R.string.Done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                UIDevice.hideSoftKeyboard(ChatFragment.this.getActivity(), editText);
                String content = editText.getText().toString();
                // Whitespace-only text is ignored.
                if (content.trim().length() > 0 && mPresenter != null) {
                    mPresenter.addToDoWithFeedResource(feed, content,
                            MentionedPeopleUtil.getMentionedUserIds(content, mentionedPeopleAdapter.getOriginalValues()));
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                UIDevice.hideSoftKeyboard(ChatFragment.this.getActivity(), editText);
            }
        });

        // The keyboard opens with the dialog. getButton works only after show, hence the order.
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Stays disabled until the text watcher sees non-whitespace input.
        button.setEnabled(false);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence src, int start, int count, int after) {
                if (src.toString().trim().length() > 0) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showCancelUploadDialog(BinderFeed feed) {
        if (null == feed) {
            return;
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setMessage(ApplicationDelegate.getString(R.string.Msg_confirm_cancel_upload));
        builder.setPositiveButton(R.string.Confirm, this);
        builder.setNegativeButton(R.string.Cancel, this);
        Bundle bundle = new Bundle();
        bundle.putString("objectId", feed.getObjectId());
        bundle.putString("itemId", feed.getId());
        builder.setExtras(bundle);

        // Kept so notifyItemsUpdated can dismiss it when the upload completes.
        alertDialog = builder.create();
        super.showDialog(alertDialog, "cancel_uploading_dlg");
    }

    private void initWithBinder(UserBinder binder) {
        if (this.mPresenter != null) {
            // The old presenter is destroyed and cleaned up before the new one is built.
            this.mPresenter.onViewDestroy();
            this.mPresenter.cleanup();
            this.mPresenter = null;
        }
        if (getArguments() != null) {
            // The arguments are rewritten so getBinderId2 and getUserBinder see the new binder.
            getArguments().putParcelable("UserBinderVO", Parcels.wrap(
                    UserBinderVO.fromUserBinder(binder)));
        }

        this.mPresenter = new ChatPresenterImpl();
        this.mPresenter.initialize(binder);
        this.mPresenter.setFront(true);

        chatController = (ChatControllerImpl) (ActionListenerManager.getInstance().getObject
                (binder.getBinderId(), "ChatController"));
        if (chatController != null) {
            chatConfig = chatController.getChatConfig();
        }

        final SingletonNameViewModelFactory factory =
                new SingletonNameViewModelFactory(ChatClientPendingViewModel.getInstance(
                        binder.getInnerBinder()));
        pendingViewModel = ViewModelProviders.of(getActivity(), factory).get(
                ChatClientPendingViewModel.class);
        pendingViewModel.subscribe();

        // call onViewCreate
        this.mPresenter.onViewCreate(this);
    }

    private void insertMention(BinderFeed feed) {
        if (inputEditText != null && feed != null &&
                !TextUtils.isEmpty(BinderFeedUtil.getActorName(feed))) {
            clearReply();
            // Example: name "Ann" with the cursor at 5 inserts " @Ann ", and with the cursor at 0
            // inserts "@Ann ".
            String name = String.format("@%s", BinderFeedUtil.getActorName(feed).trim());
            int position = inputEditText.getSelectionStart();
            Editable text = inputEditText.getText();
            // Add a space for insertion at the beginning or the end of inputEditText
            String newName = position > 0
                    ? String.format(" %s ", name)
                    : String.format("%s ", name);
            text.insert(position, newName);
            if (!TextUtils.isEmpty(text)) {
                // Moves the cursor to the end of the text.
                Selection.setSelection(text, text.length());
            }

            // Delayed 200 ms so focus and the keyboard follow the text change.
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputEditText.requestFocus();
                    UIDevice.showSoftKeyboard(
                            inputEditText.getContext(), inputEditText);
                }
            }, 200);
        }
    }

    private ChatConfig.InputLayout getInputLayout() {
        ChatConfig.InputLayout inputLayout = ChatConfig.InputLayout.STYLE_DEFAULT;
        if (chatConfig != null) {
            inputLayout = chatConfig.getInputLayout();
        }
        return inputLayout;
    }

    private void playMedia(BinderFeed binderFeed) {
        // Only type 200 feeds with a playable page play here.
        if (binderFeed == null || !hasPlayableMedia(binderFeed)) {
            return;
        }
        if (binderFeed.getType() != 200) {
            return;
        }
        BinderPage page = findPlayablePage(binderFeed);
        if (page != null) {
            String path = page.getVectorPath();
            Uri source = null;
            // With no local path, the page URL is streamed. A local path is used only when the
            // file exists.
            if (TextUtils.isEmpty(path)) {
                path = page.getVectorUrl();
                source = Uri.parse(path);
            } else {
                File file = new File(path);
                if (file.exists()) {
                    source = FileUriParser.fileToUri(ApplicationDelegate.getContext(), file);
                }
            }
            if (!TextUtils.isEmpty(path)) {
                tryToStopMediaPlayer();
                // page types 30 and 70 are video, 40 is audio
                switch (page.getType()) {
                    case 30:
                    case 70:
                        UIDevice.playVideo(ApplicationDelegate.getContext(), source);
                        break;

                    case 40:
                        UIDevice.playAudio(ApplicationDelegate.getContext(), source);
                        break;
                }
            }
        }

    }

    private void setupFileImportFragment(Bundle savedInstanceState) {
        // After a restore, any re-created import fragment is replaced by a new one that has the
        // parent fragment as its listener.
        if (savedInstanceState != null) {
            // remove the existing fragment and add a new one
            fileImportFragment = (FileImportFragment) FragmentUtil.findFragmentById(
                    this.getChildFragmentManager(),
                    R.id.layout_chat_buttons);
            if (fileImportFragment != null) {
                FragmentUtil.removeFragmentById(this.getChildFragmentManager(),
                        R.id.layout_chat_buttons);
            }
            fileImportFragment = FileImportFragment.newInstance((FileImportFragment.OnFileImportEntryListener) getParentFragment(), getBinderId2(), false);
            Bundle args = fileImportFragment.getArguments();
            args.putString("REQUEST_FROM", "CHAT");
            FragmentUtil.addFragmentById(this.getChildFragmentManager(),
                    fileImportFragment,
                    args,
                    R.id.layout_chat_buttons);
        } else {
            // On a fresh view it is added once. A kept instance only gets its listener set again.
            if (fileImportFragment == null) {
                fileImportFragment = FileImportFragment.newInstance((FileImportFragment.OnFileImportEntryListener) getParentFragment(), getBinderId2(), false);
                Bundle args = fileImportFragment.getArguments();
                args.putString("REQUEST_FROM", "CHAT");
                FragmentUtil.addFragmentById(this.getChildFragmentManager(),
                        fileImportFragment,
                        args,
                        R.id.layout_chat_buttons);
            } else {
                fileImportFragment = (FileImportFragment) FragmentUtil.findFragmentById(
                        this.getChildFragmentManager(),
                        R.id.layout_chat_buttons);
                if (fileImportFragment != null) {
                    fileImportFragment.setOnFileImportEntryListener((FileImportFragment.OnFileImportEntryListener) getParentFragment());
                }
            }
        }
    }

    private void setupEmojiconsFragment(Bundle savedInstanceState) {
        // On a fresh view the picker is added. Otherwise the restored one is found.
        if (savedInstanceState == null && emojiconsFragment == null) {
            emojiconsFragment = EmojiconsFragment.newInstance();
            FragmentUtil.addFragmentById(this.getChildFragmentManager(), emojiconsFragment, null, R.id.layout_emojicon);
        } else {
            emojiconsFragment = (EmojiconsFragment)FragmentUtil.findFragmentById(this.getChildFragmentManager(), R.id.layout_emojicon);
        }
    }

    private void setupVoiceButton(View view, boolean initVisible) {
        recordButton = (ImageButton) view.findViewById(R.id.iv_voice);

        // Hidden when voice messages are not allowed, but its listeners are still set.
        if (!isVoiceMessageAllowed()) {
            recordButton.setVisibility(View.GONE);
        }

        // if this is default layout, we will add "hold to talk" feature
        if (!isDefaultInputLayout()) {
            //set listener to voice button
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Classic layout: each click toggles between voice and text input.
                    onTextOrVoiceButtonClicked(!voiceInputShown);
                }
            });
        } else {
            // Default layout: a long press records while held, a double tap starts a hands-free
            // recording, and a single tap shows voice input for a limited time.
            TextView slideToCancel = (TextView) view.findViewById(R.id.tv_slide_to_cancel);
            onTextOrVoiceButtonClicked(false);

            // slide to cancel listener
            if (slideToCancel != null) {
                slideToCancel.setOnTouchListener(new View.OnTouchListener() {

                    // Kept per listener. startRawX 0 means the drag start is not set yet.
                    float lastRawX = 0;
                    float startRawX = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                lastRawX = event.getRawX();
                                if (startRawX == 0) {
                                    startRawX = lastRawX;
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // The record area moves only during a double-tap recording.
                                if (recordingInProgress && doubleTapRecording) {
                                    // animate it
                                    final float deltaX = lastRawX - event.getRawX();
                                    shiftInputContainer(deltaX);
                                    lastRawX = event.getRawX();
                                    boolean isCancel = false;

                                    // sliding more than 1/3 of the screen width cancels the recording
                                    if (getInputLayout() == ChatConfig.InputLayout.STYLE_CLASSIC) {
                                        // Sliding a third of the screen width cancels: to the
                                        // right in classic, to the left in default. Example: 1080
                                        // px wide gives 360 px.
                                        if ((event.getRawX() - startRawX) > UIDevice
                                                .getScreenSize(getActivity()).width / 3.0F) {
                                            isCancel = true;
                                        }
                                    } else {
                                        if ((event.getRawX() - startRawX) < -UIDevice
                                                .getScreenSize(getActivity()).width / 3.0F) {
                                            isCancel = true;
                                        }
                                    }

                                    if (isCancel) {
                                        discardRecording();
                                        if (startRawX != 0) {
                                            startRawX = 0;
                                            endRecordDrag();
                                        }

                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (startRawX != 0) {
                                    startRawX = 0;
                                    endRecordDrag();
                                }
                                break;
                        }
                        return true;
                    }
                });
            }

            if (recordButton != null) {
                final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(
                        getActivity(), new GestureDetector
                        .OnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent motionEvent) {
                        // Ignored while doubleTapRecording is set, which the double-tap start sets.
                        if (doubleTapRecording) {
                            return;
                        }

                        // check audio record permission
                        if (!checkRecordPermission()) {
                            return;
                        }

                        // Cancels the pending return to text before a hold recording starts.
                        timerHandler.removeMessages(MSG_BACK_TO_TEXT_INPUT);
                        holdTalkActive = true;
                        doubleTapRecording = false;
                        voiceInputByTap = false;

                        if (!voiceInputShown) {
                            onTextOrVoiceButtonClicked(true);
                        }

                        updateRecordButton(RECORD_STATE_HOLD);
                        startRecording2();
                        // The floating icon sits over the record button during the hold.
                        positionFloatingIcon();
                        floatingIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean onDown(MotionEvent motionEvent) {
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v,
                                           float v1) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent motionEvent) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v,
                                            float v1) {
                        return false;
                    }
                });

                gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                        // voiceInputByTap blocks repeated single taps. After the else branch it
                        // stays true until a long press or double tap clears it.
                        if (voiceInputByTap) {
                            return false;
                        }
                        voiceInputByTap = true;

                        // A tap during a double-tap recording stops and sends it.
                        if (doubleTapRecording) {
                            if (recordingInProgress) {
                                stopRecording();
                            }
                            holdTalkActive = false;
                            doubleTapRecording = false;
                            voiceInputByTap = false;
                            onTextOrVoiceButtonClicked(false);
                        } else {
                            // Otherwise voice input opens and, because voiceInputByTap is set,
                            // returns to text after VOICE_INPUT_BY_TAP_TIMEOUT.
                            onTextOrVoiceButtonClicked(true);
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent motionEvent) {
                        // check audio record permission
                        if (!checkRecordPermission()) {
                            return false;
                        }
                        // A double tap while recordingInProgress is set stops the recording and returns
                        // to text mode instead of starting a new one.
                        if (recordingInProgress) {
                            stopRecording();
                            holdTalkActive = false;
                            doubleTapRecording = false;
                            voiceInputByTap = false;
                            onTextOrVoiceButtonClicked(false);
                            return true;
                        }
                        // Cancels the pending return to text before the double-tap recording
                        // starts.
                        timerHandler.removeMessages(MSG_BACK_TO_TEXT_INPUT);
                        holdTalkActive = false;
                        // Double-tap recording is marked with doubleTapRecording, while hold recording
                        // is marked with holdTalkActive. The two are never set true together.
                        doubleTapRecording = true;
                        voiceInputByTap = false;

                        if (!voiceInputShown) {
                            onTextOrVoiceButtonClicked(true);
                        }
                        updateRecordButton(RECORD_STATE_RECORDING);
                        startRecording2();
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                        return false;
                    }
                });

                recordButton.setOnTouchListener(new View.OnTouchListener() {

                    float startRawX = 0;
                    float lastRawX = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // init dragStartX & dragStartY if it is not initialized
                        if (dragStartX == 0) {
                            // Captured on the first touch. 0 means not captured yet.
                            dragStartX = recordButton.getX();
                        }
                        if (dragStartY == 0) {
                            dragStartY = inputContainer.getX();
                        }

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                // Presses are ignored while recordingInProgress is set, so startRawX is
                                // not re-armed mid-recording.
                                if (recordingInProgress) break;
                                lastRawX = event.getRawX();
                                if (startRawX == 0) {
                                    startRawX = lastRawX;
                                }
                                if (mPresenter != null) {
                                    // Tells the presenter the voice button is being held.
                                    mPresenter.setVoiceButtonHold(true);
                                }
                                break;
                            }
                            case MotionEvent.ACTION_MOVE:
                                // Dragging moves the button and the input area only during a hold
                                // recording.
                                if (recordingInProgress && holdTalkActive) {
                                    // animate it
                                    final float deltaX = lastRawX - event.getRawX();
                                    startRecordDrag(deltaX);
                                    lastRawX = event.getRawX();
                                    boolean isCancel = false;

                                    // sliding more than 1/3 of the screen width cancels the recording
                                    if (getInputLayout() == ChatConfig.InputLayout.STYLE_CLASSIC) {
                                        if ((event.getRawX() - startRawX) > UIDevice
                                                .getScreenSize(getActivity()).width / 3.0F) {
                                            isCancel = true;
                                        }
                                    } else {
                                        if ((event.getRawX() - startRawX) < -UIDevice
                                                .getScreenSize(getActivity()).width / 3.0F) {
                                            isCancel = true;
                                        }
                                    }

                                    if (isCancel) {
                                        discardRecording();
                                        if (startRawX != 0) {
                                            startRawX = 0;
                                            endRecordDrag();
                                        }

                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                if (holdTalkActive) {
                                    // The release is handled 300 ms later through message 4. If a
                                    // double tap sets doubleTapRecording first, message 4 returns
                                    // early and recording goes on.
                                    timerHandler.sendEmptyMessageDelayed(4, 300);
                                    if (startRawX != 0) {
                                        startRawX = 0;
                                        endRecordDrag();
                                    }
                                }
                                // The presenter's hold flag is cleared only when recordingInProgress is
                                // not set.
                                if (!recordingInProgress && mPresenter != null) {
                                    mPresenter.setVoiceButtonHold(false);
                                }
                                // The floating icon hides on every release.
                                floatingIcon.setVisibility(View.GONE);
                                break;
                        }
                        // The gesture detector sees each event after this handling. Returning true
                        // keeps the whole touch sequence on this view.
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });
            } else {
                Log.d(TAG, "setTextOrVoiceButtonClick(), textOrVoiceButton is null.");
            }

            // Added to the decor view at 88 dp square so it can sit over the record button
            // wherever the input area is.
            floatingIcon = new ImageView(getContext());
            floatingIcon.setImageResource(R.drawable.chat_action_record);
            floatingIcon.setScaleType(ImageView.ScaleType.CENTER);
            Drawable backDrawable = getResources().getDrawable(R.drawable.blue_circle_bg);
            backDrawable.setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
            floatingIcon.setBackgroundDrawable(backDrawable);
            floatingIcon.setColorFilter(OrgBranding.getInstance().getBrandingForegroundColorFilter());
            final int size = 88;
            ((ViewGroup) getActivity().getWindow().getDecorView()).addView(floatingIcon,
                    UIDevice.dip2px(getActivity(), size),
                    UIDevice.dip2px(getActivity(), size));
            floatingIcon.setVisibility(View.GONE);
        }
    }
    /**
     * Margin in dp that leaves room for the record button on one side of the input.
     */
    private static final float DEFAULT_LEFT_MARGIN = 44f;
    private LinearLayout inputTextLayout;

    /**
     * Get the number of items in the list, including header views
     */
    final int getListItemCount() {
        if (null == chatAdapter || null == chatListView) {
            return 0;
        }
        // Example: 30 feeds and one header give 31. The footer is not counted.
        return chatAdapter.getCount() + chatListView.getHeaderViewsCount();
    }

    private void initInputView(View view, Bundle savedInstanceState) {
        inputTextLayout = (LinearLayout) view.findViewById(R.id.layout_et_input);
        inputEditText = (EmojiconAutoMentionedTextView) view.findViewById(R.id.et_input);
        // Public conversations get no mention suggestions.
        if (!mPresenter.isPublicConversation())
            inputEditText.setAdapter(mentionedPeopleAdapter);
        inputEditText.setOnAutoMentionedListener(new EmojiconAutoMentionedTextView.OnAutoMentionedListener() {

            @Override
            public void onPerformFiltering(CharSequence s) {
                if (mentionedPeopleAdapter != null) {
                    // Narrows the mention suggestions to the typed filter.
                    mentionedPeopleAdapter.setFilterString(s.toString());
                }
            }

        });
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasText = !TextUtils.isEmpty(s);
                if (brandingButton != null) {
                    boolean currentUserCanPost = true;
                    if (MEPCoreManager.getInstance().getACLManager() != null)
                        currentUserCanPost = MEPCoreManager.getInstance().getACLManager().canSendChatMessage();
                    // Send shows when not editing, the user may post, and there is text, or voice
                    // is off in the default layout, or voice is off in classic without the add
                    // button. Example: default layout, empty text and voice on hide it.
                    brandingButton.setVisibility(null == editingFeed
                            && (hasText || (!isVoiceMessageAllowed() && (getInputLayout() != ChatConfig.InputLayout.STYLE_CLASSIC)) || (!isVoiceMessageAllowed()
                            && (getInputLayout() == ChatConfig.InputLayout.STYLE_CLASSIC) && !hasAddFile()))
                            && currentUserCanPost ? View.VISIBLE : View.GONE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draftLayout.getLayoutParams();
                    // Empty input with voice on leaves DEFAULT_LEFT_MARGIN for the record button,
                    // on the left in classic and on the right otherwise.
                    if (!hasText && editingFeed == null && isVoiceMessageAllowed()) {
                        if (getInputLayout() == ChatConfig.InputLayout.STYLE_CLASSIC) {
                            layoutParams.setMargins(UIDevice.dip2px(getActivity(), DEFAULT_LEFT_MARGIN), 0, 0, 0);
                        } else {
                            layoutParams.setMargins(0, 0, UIDevice.dip2px(getActivity(), DEFAULT_LEFT_MARGIN), 0);
                        }
                    } else {
                        layoutParams.setMargins(0, 0, 0, 0);
                    }
                    draftLayout.setLayoutParams(layoutParams);
                }
                if (!hasText)
                    mentionListReloaded = false;
                if (recordButton != null && isVoiceMessageAllowed()) {
                    recordButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
                }
                if (addButton != null && hasAddFile()) {
                    addButton.setVisibility(editingFeed != null || hasText ? View.GONE : View.VISIBLE);
                }
                // Send a typing indication at most once every 4 seconds
                if (System.currentTimeMillis() - 4000L > lastTypingTime) {
                    // Throttles typing indications. Example: keystrokes at 0 s, 2 s and 5 s send
                    // at 0 s and 5 s.
                    lastTypingTime = System.currentTimeMillis();
                    if (null != mPresenter) {
                        mPresenter.sendTypeIndication();
                    }
                }
                //Avoid re-entry @
                if (!mentionListReloaded && s.toString().contains("@")) {
                    // The mention list reloads once for text containing "@", and again only after
                    // the input has been emptied.
                    if (null != mPresenter) {
                        mentionListReloaded = true;
                        mPresenter.reloadMentionList();
                    }
                }
                if (saveButton != null) {
                    // Whitespace-only input counts as empty, so the save button stays disabled.
                    boolean enabled = !TextUtils.isEmpty(s.toString().trim());
                    saveButton.setEnabled(enabled);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                //do nothing
            }
        });
        inputEditText.setOnFocusChangeListener(this);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UIDevice.showSoftKeyboard(inputEditText.getContext(), inputEditText);
                return false;
            }
        });
        inputEditText.setDelKeyEventListener(new EmojiconAutoMentionedTextView.OnDelKeyEventListener() {
            @Override
            public void onDeleteClick() {
                // Deleting in an empty to-do input returns to message mode.
                if (chatOption == 0
                        && TextUtils.isEmpty(inputEditText.getText().toString())) {
                    showSendMessageViews();
                }
            }
        });
        if (savedInstanceState != null) {
            // Restores the toolbar's open state saved in onSaveInstanceState.
            boolean isAddBtnSelected = savedInstanceState.getBoolean("ToolbarState");
            setupAddButton(view, isAddBtnSelected);
        } else {
            setupAddButton(view, false);
        }
    }

    /**
     * Switches the input bar between recording mode and normal mode
     */
    private void setRecordingMode(boolean enable) {
        // Edit mode forces text input first, then hides the send, add and voice controls and shows
        // the edit bar.
        if (enable) {
            onTextOrVoiceButtonClicked(false);
            attachmentView.setVisibility(View.VISIBLE);
            brandingButton.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.INVISIBLE);
            if (voiceRecordRootLayout != null) {
                voiceRecordRootLayout.setVisibility(View.INVISIBLE);
            }
            recordButton.setVisibility(View.INVISIBLE);
        } else {
            attachmentView.setVisibility(View.GONE);
            // Leaving edit mode brings the controls back and resets the input margin for the
            // layout.
            addButton.setVisibility(hasAddFile() ?  View.VISIBLE : View.INVISIBLE);
            if (voiceRecordRootLayout != null) {
                voiceRecordRootLayout.setVisibility(View.VISIBLE);
            }
            recordButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draftLayout.getLayoutParams();
            if (getInputLayout() == ChatConfig.InputLayout.STYLE_DEFAULT) {
                layoutParams.setMargins(0, 0, UIDevice.dip2px(getActivity(), DEFAULT_LEFT_MARGIN), 0);
            } else {
                layoutParams.setMargins(UIDevice.dip2px(getActivity(), DEFAULT_LEFT_MARGIN), 0, 0, 0);
            }
            draftLayout.setLayoutParams(layoutParams);
        }
    }

    private void openTodoResource(BinderFeed feed, PageMode pageMode) {
        if (feed == null) {
            return;
        }
        // A deleted reference opens nothing. Otherwise the first non-deleted page or the first
        // file opens.
        BinderReference reference = feed.getTodoReference();
        if (reference == null || reference.isDeleted()) {
            return;
        }
        List<EntityBase> resources = reference.getFiles();
        if (resources == null || resources.isEmpty())
            return;
        for (EntityBase next : resources) {
            if (next instanceof BinderPage) {
                if (!(((BinderPage) next).isDeleted())) {
                    openPage(feed, pageMode, (BinderPage) next);
                    break;
                }
            } else if (next instanceof BinderFile) {
                openPage(feed, pageMode, (BinderFile) next);
                break;
            }
        }
    }

    private void showDeleteTodoDialog(final BinderFeed feed, String tag) {
        if (feed == null) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        String title = ApplicationDelegate.getString(R.string.Confirm);
        String message = ApplicationDelegate.getString(R.string.Do_you_want_to_delete_the_to_do_item);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.Delete, ChatFragment.this);
        builder.setNegativeButton(R.string.Cancel, ChatFragment.this);
        Bundle args = new Bundle();
        args.putString("objectId", feed.getObjectId());
        args.putString("itemId", feed.getId());
        builder.setExtras(args);
        super.showDialog(builder.create(), tag);
    }

    /**
     * Auto-play continues only while the next feed comes from the same actor. Otherwise playback
     * stops here, and screen rotation is unlocked unless recording is in progress.
     */
    private void playNextVoiceFeed(DecoratedFeed finishVoiceFeed) {
        // Example: two voice feeds in a row from one actor play back to back, and a feed from
        // another actor ends auto-play.
        DecoratedFeed nextFeed = chatAdapter.getNextFeed(finishVoiceFeed);
        if (nextFeed != null && finishVoiceFeed != null) { //same user.
            BinderFeed nextPlayFeed = nextFeed.getOriginalFeed();
            BinderFeed finished = finishVoiceFeed.getOriginalFeed();
            if (TextUtils.equals(nextPlayFeed.getActorId(), finished.getActorId())) {
                /**Simulate voice clicks to play voice*/
                onAudioButtonClick(nextFeed);
                return;
            }
        }
        if (!recordingInProgress)
            AndroidUtils.lockScreenRotation(false, getActivity());
    }

    /**
     * Open the page or file that a feed refers to
     */
    private void openFeedPage(BinderFeed feed, final PageMode pageMode) {
        if (feed == null)
            return;
        // Tries the page comment's page, then a position comment's page, then the file when there
        // is no first page, then the first non-deleted page.
        if (feed.getPageComment() != null) {
            BinderPage folder = feed.getPageComment().getPage();
            if (folder != null) {
                openPage(feed, pageMode, folder);
                return;
            }
        }
        if (feed.getFlow() != null && feed.getFlow().getBaseObject() != null && feed.getFlow().getBaseObject() instanceof BinderPositionComment) {
            BinderPage page = ((BinderPositionComment) feed.getFlow().getBaseObject()).getPage();
            if (page != null) {
                openPage(feed, pageMode, page);
                return;
            }
        }

        if (feed.getFirstPage() == null) {
            openPage(feed, pageMode, feed.getFile());
        } else {
            /**
             * Find the first page that is not deleted
             */
            List<BinderPage> pages = feed.getPages();
            BinderPage p = null;
            if (pages != null) {
                for (int i = 0; i < pages.size(); i++) {
                    p = pages.get(i);
                    if (p != null && !p.isDeleted()) {
                        break;
                    }
                }
            }
            openPage(feed, pageMode, p);
        }
    }

    private void openRecordingPage(BinderFeed feed) {
        if (feed == null)
            return;
        // Opens the feed's page in recording mode.
        openFeedPage(feed, PageMode.RECORDING_PAGE);
    }

    private boolean checkRecordPermission() {
        // Request permissions and report whether audio recording is allowed
        FragmentActivity activity = getActivity();
        if (activity == null) return false;
        // Requests permission 20190 with no listener and returns the state at this moment, so
        // while the prompt is up the gesture that asked is dropped and must be repeated.
        mPermissionHelper.checkAndRequestPermissions(activity,
                20190,
                null);
        String permissionString = "android.permission.RECORD_AUDIO";
        return PermissionHelper.hasPermissions(activity, permissionString);

    }

    private void endRecordDrag() {
        // Animates both views back by their distance from the captured start positions.
        animateRecordDrag(recordButton.getX() - dragStartX, inputContainer.getX() - dragStartY);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(recordButton, "scaleX", 1.0f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(recordButton, "scaleY", 1.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY); //scaling up and down simultaneously
        animatorSet.setDuration(500);
        animatorSet.start();
        positionFloatingIcon();
        floatingIcon.setVisibility(View.GONE);
    }

    private void startRecordDrag(float startDrag) {
        // Moves both views by the same step and shows the floating icon.
        animateRecordDrag(startDrag, startDrag);
        positionFloatingIcon();
        floatingIcon.setVisibility(View.VISIBLE);
    }

    private void animateRecordDrag(float mX, float mY) {
        // Keep the record button inside the screen
        float buttonX = recordButton.getX() - mX;
        // Example: a 1080 px screen, a 120 px button at x 1000 and a step of -50 give 1050,
        // clamped to 960.
        if (buttonX < 0) {
            buttonX = 0;
        } else if (buttonX > UIDevice.getScreenSize(getActivity()).width - recordButton.getWidth()) {
            buttonX = UIDevice.getScreenSize(getActivity()).width - recordButton.getWidth();
        }

        float inputX = inputContainer.getX() - mY;

        // Duration 0 applies each step at once.
        ObjectAnimator animatorInput = ObjectAnimator.ofFloat(inputContainer, "x", inputContainer.getX(), inputX);
        ObjectAnimator animatorIcon = ObjectAnimator.ofFloat(recordButton, "x", recordButton.getX(), buttonX);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorIcon, animatorInput);//scaling up and down simultaneously
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    private void setupAddButton(View view, boolean selected) {

        addButton = (BrandingImageButton) view.findViewById(R.id.iv_addbutton);
        // Disabled here. refreshSendChatUI enables it.
        addButton.setEnabled(false);
        addButton.setSelected(selected);
        addButton.setVisibility(!hasAddFile() ? View.GONE : View.VISIBLE);
        if (Flaggr.getInstance().isEnabled(R.bool.enable_show_tips_view) && hasAddFile()) {
            // The tip shows once, 100 ms after setup. Dismissing it stores false.
            boolean isNeedShowTips = (Boolean) SPUtils.get(ApplicationDelegate.getContext(), "sharing_content_tips", true);
            if (isNeedShowTips) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showShareContentTips(addButton);
                    }
                }, 100);
            }
        }
        View.OnClickListener listener;
        // The presenter decides whether a click runs the controller's add-files action or opens
        // the toolbar.
        if (mPresenter.handleAddButtonClick()) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatController != null && chatController.getAddFilesActionListener() != null)
                        chatController.getAddFilesActionListener().onAction(v, null);
                }
            };
        } else {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Opening the toolbar may need a 2FA check first. Closing it never does.
                    if (chatController != null && chatController.get2FAActionListener() != null && !addButton.isSelected()) {
                        chatController.get2FAActionListener().onAction(addButton, new ApiCallback<Boolean>() {
                            @Override
                            public void onCompleted(Boolean validateResponse) {
                                Log.i("chat_fragment", "ChatFragment add file 2FA: onCompleted() called with: result = {}", validateResponse);
                                if (validateResponse) {
                                    toggleAddBtn();
                                    updateAttachmentPanel();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.e("chat_fragment", "ChatFragment add file 2FA: onError() called with: errorCode = {}, errorMsg = {}", errorCode, errorMsg);
                            }
                        });
                    } else {
                        Log.i("chat_fragment", "ChatFragment add file 2FA: no 2FA required");
                        toggleAddBtn();
                        updateAttachmentPanel();
                    }
                }
            };
            // Brings the toolbar in line with the restored selected state at once.
            updateAttachmentPanel();
        }
        addButton.setOnClickListener(listener);
    }


    private void showShareContentTips(View anchors) {
        // Any failure while showing the bubble is only logged.
        try {
            FteBubble mFteBubble;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View tipsView = inflater.inflate(R.layout.bubble_share_content, null);
            mFteBubble = (FteBubble) tipsView.findViewById(R.id.bubble_layout);
            BubblePopupWindow popupWindow = new BubblePopupWindow(tipsView, mFteBubble);
            popupWindow.setCancelOnTouch(true);
            popupWindow.setCancelOnTouchOutside(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SPUtils.put(ApplicationDelegate.getContext(), "sharing_content_tips", false);
                }
            });
            RelativePos relativePos = new RelativePos(2, 1);
            popupWindow.showArrowTo(anchors, relativePos, -UIDevice.dip2px(ApplicationDelegate.getContext(), 15.0F), -UIDevice.dip2px(ApplicationDelegate.getContext(), 30.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVoiceState(DecoratedFeed decoratedFeed, AudioFeedState state) {
        // Only voice rows change, and the whole list re-renders.
        if (decoratedFeed != null && decoratedFeed.getVoiceComment() != null) {//it was a voice feed item.
            decoratedFeed.getVoiceComment().setAudioState(state);
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * STATUS_IDLE and STATUS_TALKING share their values with RECORD_STATE_NORMAL and
     * RECORD_STATE_PRE_RECORD.
     */
    private static final int STATUS_IDLE = 101;
    private static final int STATUS_TALKING = 102;
    /**
     * The what value of the delayed return to text input on timerHandler.
     */
    private static final int MSG_BACK_TO_TEXT_INPUT = 3;
    /**
     * Delay in milliseconds (3 s) before MSG_BACK_TO_TEXT_INPUT is delivered after switching to voice
     * input.
     */
    private static final long VOICE_INPUT_BY_TAP_TIMEOUT = 3000L;
    /**
     * Menu item ids. contextMenuListener adds items by number, and handleContextMenuItem also uses
     * some as literals (102, 105, 110, 115, 135). ACTION_MENU_REPLY (111) is the id of the Edit
     * item on message rows.
     */
    private static final int ACTION_MENU_COPY = 100;
    private static final int ACTION_MENU_DELETE = 101;
    private static final int ACTION_MENU_FORWARD = 103;
    private static final int ACTION_MENU_CREATE_TODO = 104;
    private static final int ACTION_MENU_TODO_COPY = 106;
    private static final int ACTION_MENU_TODO_FORWARD = 107;
    private static final int ACTION_MENU_TODO_DELETE = 108;
    private static final int ACTION_MENU_REPLY = 111;
    private static final int ACTION_MENU_MARK_BOOKMARK = 112;
    private static final int ACTION_MENU_PUBLIC_URL = 113;
    private static final int ACTION_MENU_DOWNLOAD = 114;
    private static final int ACTION_MENU_UNMARK_BOOKMARK = 116;
    private static final int ACTION_SAVE_TO_FILES = 117;
    private static final int ACTION_MENU_EDIT_MEET = 118;
    private static final int ACTION_MENU_DELETE_REPLY = 119;
    private static final int ACTION_MENU_DELETE_ATTACHED_FILE = 120;
    private static final int ACTION_MENU_REPLY_TO_COMMENT = 121;
    private static final int ACTION_MENU_REPLY_TO_POS_COMMENT = 122;
    private static final int ACTION_MENU_REPLY_TO_PAGE_COMMENT = 123;
    private static final int ACTION_MENU_DELETE_PAGE_REPLY = 124;
    private static final int ACTION_MENU_REPLY_TO_TODO_COMMENT = 125;
    private static final int ACTION_MENU_DELETE_TODO_REPLY = 126;
    private static final int ACTION_MENU_DELETE_TODO_ATTACHED_FILE = 127;
    private static final int ACTION_TODO_ATTACHMENTS_SAVE = 128;
    private static final int ACTION_FLOW_ATTACHMENT_SAVE = 129;
    private static final int ACTION_TODO_ATTACHMENTS_SHARE = 130;
    private static final int ACTION_FLOW_ATTACHMENT_SHARE = 131;
    private static final int ACTION_TODO_ATTACHMENTS_DOWNLOAD = 132;
    private static final int ACTION_FLOW_ATTACHMENT_DOWNLOAD = 133;
    private static final int ACTION_CONVERSATION_DELETE = 134;
    private static final int ACTION_DELETE_PAGE = 136;
    private static final int ACTION_DELETE_PURE_TODO = 137;
    private static final int ACTION_MENU_TODO_OPEN = 138;
    private static final int ACTION_ADD_TO_TODO = 139;
    private static final int ACTION_MENU_TODO_MOVE_TO = 140;

    private int displayMode = 2;

    private void handleContextMenuItem(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // Positions include header views. Anything beyond the header-plus-adapter count is
        // dropped.
        int index = info.position;
        if (index < 0 || index >= getListItemCount()) {
            Log.i(TAG, "java.lang.IndexOutOfBoundsException  return");
            return;
        }

        DecoratedFeed decoFeed = (DecoratedFeed) chatListView.getItemAtPosition(info.position);
        if (decoFeed == null)
            return;

        final BinderFeed feed = decoFeed.getOriginalFeed();

        switch (item.getItemId()) {

            case ACTION_MENU_DELETE: { // delete feed
                // With the flag on, a confirm dialog shows. Otherwise a message with replies still
                // goes through confirmDeleteMessage, and others are deleted at once.
                if (Flaggr.getInstance().isEnabled(R.bool.enable_show_delete_message)) {
                    showDeleteMessageDialog(feed);
                } else {
                    if (BinderFeedUtil.getRepliesCommentCount(feed) > 0) {
                        confirmDeleteMessage(feed);
                    } else {
                        if (mPresenter != null) {
                            mPresenter.deleteFeed(feed, false);
                        }
                    }
                }
                break;
            }
            case ACTION_CONVERSATION_DELETE: {
                confirmDeleteConversation(feed);
                break;
            }
            case ACTION_MENU_REPLY: {
                replyToComment(decoFeed, feed.getBinderComment());
                break;
            }
            case ACTION_TODO_ATTACHMENTS_SAVE: {
                // Page entries are converted to their files, so the page list passed on stays
                // empty.
                final List<BinderFile> singleFiles = new ArrayList();
                final List<BinderPage> pages = new ArrayList();

                List<EntityBase> files = feed.getTodoReference().getFiles();
                for (EntityBase file : files) {
                    if (file instanceof BinderFile) {
                        singleFiles.add((BinderFile) file);
                    } else if (file instanceof BinderPage) {
                        singleFiles.add(((BinderPage) file).getFile());
                    }
                }

                copyFeedResources(feed, singleFiles, pages);
                break;
            }
            case ACTION_FLOW_ATTACHMENT_SHARE: {
                final List<BinderFile> singleFiles = new ArrayList();

                final List<EntityBase> files = feed.getFlowReference().getFiles();
                for (EntityBase file : files) {
                    if (file instanceof BinderFile) {
                        singleFiles.add((BinderFile) file);
                    }
                }

                // Shares only the first file. Page entries are skipped.
                shareFilePublicViewUrl(singleFiles.get(0));
                break;
            }
            case ACTION_FLOW_ATTACHMENT_DOWNLOAD: {
                final List<BinderFile> singleFiles = new ArrayList();
                final List<BinderPage> pages = new ArrayList();

                List<EntityBase> files = feed.getFlowReference().getFiles();
                for (EntityBase file : files) {
                    if (file instanceof BinderFile) {
                        singleFiles.add((BinderFile) file);
                    } else if (file instanceof BinderPage) {
                        pages.add((BinderPage) file);
                    }
                }

                // Files take precedence. Example: a reference holding a page and then a file
                // downloads the file.
                if (!singleFiles.isEmpty()) {
                    this.selectedFile = singleFiles.get(0);
                } else {
                    if (!pages.isEmpty()) {
                        this.selectedPage = pages.get(0);
                    }
                }

                selectedFeed = null;
                onDownloadRes();
                break;
            }
            case ACTION_FLOW_ATTACHMENT_SAVE: {
                final List<BinderFile> singleFiles = new ArrayList();
                final List<BinderPage> pages = new ArrayList();

                List<EntityBase> files = feed.getFlowReference().getFiles();
                for (EntityBase file : files) {
                    if (file instanceof BinderFile) {
                        singleFiles.add((BinderFile) file);
                    } else if (file instanceof BinderPage) {
                        pages.add((BinderPage) file);
                    }
                }

                copyFeedResources(feed, singleFiles, pages);
                break;
            }
            case ACTION_MENU_REPLY_TO_PAGE_COMMENT: {
                BinderComment comment = feed.getPageComment();
                replyToComment(decoFeed, comment);
                break;
            }
            case ACTION_MENU_REPLY_TO_TODO_COMMENT: {
                BinderComment comment = feed.getTodoComment();
                replyToComment(decoFeed, comment);
                break;
            }
            case ACTION_MENU_REPLY_TO_POS_COMMENT: {
                BinderComment comment = feed.getPositionComment();
                replyToComment(decoFeed, comment);
                break;
            }
            case ACTION_MENU_REPLY_TO_COMMENT: { // reply to message at given position
                BinderComment comment = BinderFeedUtil.getComment(feed);
                replyToComment(decoFeed, comment);
                break;
            }
            case ACTION_MENU_DELETE_PAGE_REPLY: { // delete page reply
                if (Flaggr.getInstance().isEnabled(R.bool.enable_show_delete_message)) {
                    showDeleteReplyDialog(feed, "delete_page_reply_dlg");
                } else {
                    if (feed != null && mPresenter != null) {
                        mPresenter.deletePageComment(feed);
                    }
                }
                break;
            }
            case ACTION_MENU_DELETE_REPLY: { // delete reply
                if (Flaggr.getInstance().isEnabled(R.bool.enable_show_delete_message)) {
                    showDeleteReplyDialog(feed, "delete_chat_reply_dlg");
                } else {
                    if (feed != null && mPresenter != null) {
                        mPresenter.deleteFlowComment(feed);
                    }
                }
                break;
            }
            case ACTION_MENU_DELETE_ATTACHED_FILE: { //delete attached files
                showDeleteFileDialog(feed, "delete_flow_attachment_dlg");
                break;
            }
            case ACTION_DELETE_PAGE: {
                showDeleteFileDialog(feed, "delete_pages_dlg");
                break;
            }
            case ACTION_MENU_COPY: { //copy message button
                // Web page rows copy their URL. Other rows copy the comment text.
                if (decoFeed.getFeedType() == 7) {
                    String url = BinderFeedUtil.getWebPageURLWithFeedObject(feed);
                    ClipboardUtil.copyToClipboard(getActivity(), url);
                } else {
                    String msgToBeCopied = BinderCommentUtil.getNormalComment(BinderFeedUtil.getComment(feed));
                    ClipboardUtil.copyToClipboard(getActivity(), msgToBeCopied);
                }
                break;
            }
            case ACTION_MENU_PUBLIC_URL: {
                // Meet rows share a record URL for type 804, or else the meet URL. Other non-file
                // rows share the file's view link, and file rows a resource link.
                if (decoFeed.getFeedType() == 9) {
                    final UserBinder meet = feed.getMeet();
                    if (decoFeed.getOriginalFeed().getType() == 804) {
                        mPresenter.fetchMeetRecordUrlForShare(decoFeed.getOriginalFeed(), meet, feed.getMeetRecordSequence());
                    } else {
                        if (meet != null) {
                            String meetUrl = meet.getMeetUrl();
                            if (!TextUtils.isEmpty(meetUrl)) {
                                ShareMenuHelper.sharePlainText(meetUrl);
                            }
                        }
                    }
                } else if (!decoFeed.isFileFeed()) {
                    shareFilePublicViewUrl(feed.getFile());
                } else {
                    fetchPublicViewUrl(feed, feed.getResource());
                }
                break;
            }
            case ACTION_MENU_EDIT_MEET: {
                onEditMeetClick(feed);
                break;
            }
            case ACTION_ADD_TO_TODO: {
                showAddToDoDialog(feed);
                break;
            }
            case ACTION_DELETE_PURE_TODO: {
                showDeleteTodoDialog(feed, "delete_pure_todo_dlg");
                break;
            }
            case ACTION_MENU_TODO_OPEN:
                openTodo(feed.getTodo());
                break;
            case ACTION_MENU_TODO_COPY: {
                if (feed == null) return;

                BinderTodo todo = feed.getTodo();
                if (todo == null) return;

                String msgToBeCopied = todo.getName();
                ClipboardUtil.copyToClipboard(getActivity(), msgToBeCopied);
                break;
            }
            case ACTION_MENU_TODO_FORWARD: { // pure todo to forward
                if (feed == null) return;

                BinderTodo todo = feed.getTodo();
                if (todo == null) return;

                onForwardTodo(todo);
                break;
            }
            case ACTION_TODO_ATTACHMENTS_SHARE: {
                final List<BinderFile> singleFiles = new ArrayList();

                final List<EntityBase> files = feed.getTodoReference().getFiles();
                for (EntityBase file : files) {
                    if (file instanceof BinderFile) {
                        singleFiles.add((BinderFile) file);
                    } else if (file instanceof BinderPage) {
                        singleFiles.add(((BinderPage) file).getFile());
                    }
                }

                shareFilePublicViewUrl(singleFiles.get(0));
                break;
            }
            case ACTION_MENU_DELETE_TODO_REPLY: { // delete reply
                if (Flaggr.getInstance().isEnabled(R.bool.enable_show_delete_message)) {
                    showDeleteReplyDialog(feed, "delete_todo_reply_dlg");
                } else {
                    if (feed != null && mPresenter != null) {
                        mPresenter.deleteTodoComment(feed);
                    }
                }
                break;
            }
            case ACTION_MENU_TODO_DELETE: {
                showDeleteTodoDialog(feed, "delete_todo_dlg");
                break;
            }
            case ACTION_MENU_DELETE_TODO_ATTACHED_FILE: {
                showDeleteFileDialog(feed, "delete_todo_attachment_dlg");
                break;
            }
            case ACTION_MENU_FORWARD: { // message comment to forward
                BinderComment comment = feed.getBinderComment();
                if (comment == null) {
                    return;
                }
                String msg = !TextUtils.isEmpty(comment.getRichText()) ? comment.getRichText() : comment.getText();

                Bundle args = new Bundle();
                args.putBoolean("show_create_binder", Flaggr.getInstance().isEnabled(R.bool.enable_create_binder));
                args.putBoolean("show_current_binder", false);
                args.putString("data", msg);
                args.putInt("action_id", 114);
                UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), ForwardBinderFragment.class.getName(), args, "forward_binder_fragment");
                break;
            }
            case ACTION_MENU_TODO_MOVE_TO: {
                // Without pages, the resource's file is used, or the first file of the feed.
                List<BinderPage> pages = feed.getPages();
                BinderFile file;
                if (CollectionUtil.isEmpty(pages)) {
                    BinderResource resource = feed.getResource();
                    file = resource != null ? resource.getFile() : feed.getFiles().get(0);
                } else {
                    file = pages.get(0).getFile();
                }
                moveFileToFolder(file);
                break;
            }
            case ACTION_MENU_MARK_BOOKMARK: {
                if (mPresenter != null) {
                    mPresenter.setFlowBookmark(feed.getFlow(), true);
                }
                break;
            }
            case ACTION_MENU_UNMARK_BOOKMARK: {
                if (mPresenter != null) {
                    mPresenter.setFlowBookmark(feed.getFlow(), false);
                }
                break;
            }
            case ACTION_MENU_CREATE_TODO: {
                BinderComment comment = feed.getBinderComment();
                if (comment == null) {
                    return;
                }
                String msg = comment.getText();
                if (!TextUtils.isEmpty(msg)) {
                    if (mPresenter != null) {
                        List<String> idList = MentionedPeopleUtil.getMentionedUserIds(msg, mentionedPeopleAdapter.getOriginalValues());
                        mPresenter.createTodo(msg, null, idList);
                    }
                }
                break;
            }
            case ACTION_MENU_DOWNLOAD:
                // The feed is the download source, and the other two selections are cleared.
                selectedFeed = decoFeed;
                selectedFile = null;
                selectedPage = null;
                onDownloadRes();
                break;
            case ACTION_TODO_ATTACHMENTS_DOWNLOAD: {
                final List<BinderFile> singleFiles = new ArrayList<>();
                final List<BinderPage> pages = new ArrayList<>();
                List<EntityBase> files = feed.getTodoReference().getFiles();
                for (EntityBase file : files) {
                    if (file instanceof BinderFile) {
                        singleFiles.add((BinderFile) file);
                    } else if (file instanceof BinderPage) {
                        pages.add((BinderPage) file);
                    }
                }
                if (!singleFiles.isEmpty()) {
                    this.selectedFile = singleFiles.get(0);
                } else {
                    if (!pages.isEmpty()) {
                        this.selectedPage = pages.get(0);
                    }
                }

                selectedFeed = null;
                onDownloadRes();
                break;
            }
            case 115: { // copy page address
                // Copies the address of the feed's first page.
                BinderPageUtil.onCopyAddress(feed.getFirstPage());
                break;
            }
            case 102: {
                // Reply opens the conversation with the keyboard shown.
                openFlow(decoFeed, true);
                break;
            }
            case 105: { // delete voice message
                if (Flaggr.getInstance().isEnabled(R.bool.enable_show_delete_message)) {
                    showDeleteMessageDialog(feed);
                    break;
                }
                if (feed != null && mPresenter != null) {
                    mPresenter.deleteFeed(feed, false);
                }
                // This playback stop runs only on the immediate-delete path.
                if (voiceFeedHelper != null && voiceFeedHelper.isCurFeedPlaying(decoFeed)) {
                    tryToStopMediaPlayer();
                }
                break;
            }
            case 110: {
                if (feed == null) return;
                toggleFavorite(feed);
                break;
            }
            case ACTION_SAVE_TO_FILES: {
                final List<BinderFile> singleFiles = new ArrayList<>();
                List<BinderPage> pages = feed.getPages();
                // Same file choice as the move case, except that all feed files are copied when
                // there is no resource.
                if (CollectionUtil.isEmpty(pages)) {
                    BinderResource resource = feed.getResource();
                    if (resource != null) {
                        singleFiles.add(resource.getFile());
                    } else {
                        singleFiles.addAll(feed.getFiles());
                    }
                } else {
                    singleFiles.add(pages.get(0).getFile());
                }
                copyFeedResources(feed, singleFiles, pages);
                break;
            }
            case 135: {
                confirmDeleteSignFile(feed);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void shiftInputContainer(float rightMargin) {
        // Moves the record area left by the given step at once.
        float x = inputContainer.getX() - rightMargin;
        ObjectAnimator oa = ObjectAnimator.ofFloat(inputContainer, "x", inputContainer.getX(), x);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(oa);
        animSetXY.setDuration(0);
        animSetXY.start();

    }

    /**
     * isClicked true switches to voice input and false returns to text input. voiceInputShown
     * records which of the two is active.
     */
    private void onTextOrVoiceButtonClicked(boolean isClicked) {
        Log.d(TAG, "onTextOrVoiceButtonClicked isClicked = " + isClicked);
        if (null == recordButton) {
            return;
        }
        if (!isClicked) { // back to text input
            voiceInputShown = false;
            // The default layout shows the text input again and returns the record button to idle.
            if (isDefaultInputLayout()) {
                draftLayout.setVisibility(View.VISIBLE);
                // Drops a still-pending MSG_BACK_TO_TEXT_INPUT so a delayed update cannot fire after
                // returning to text input.
                timerHandler.removeMessages(MSG_BACK_TO_TEXT_INPUT);
                updateRecordButton(STATUS_IDLE);
            } else {
                // The classic layout swaps the input row back in and restores the record icon.
                inputBar.setVisibility(View.VISIBLE);
                holdTalkButton.setVisibility(View.INVISIBLE);
                recordButton.setImageResource(R.drawable.chat_action_record);
            }
        } else { // switch to voice input
            // A live meeting with audio blocks voice input and clears voiceInputByTap.
            if (LiveMeetManager.isMeetInProgress() && LiveMeetManager.getInst().isAudioStarted()) {
                MXAlertDialog.showAlert(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Concurrent_Audio_Device), null);
                voiceInputByTap = false;
                return;
            }

            voiceInputShown = true;
            if (isDefaultInputLayout()) {
                draftLayout.setVisibility(View.INVISIBLE);
                updateRecordButton(STATUS_TALKING);
                if (voiceInputByTap) {
                    // The delayed update is queued only when voiceInputByTap is set.
                    timerHandler.sendEmptyMessageDelayed(MSG_BACK_TO_TEXT_INPUT, VOICE_INPUT_BY_TAP_TIMEOUT);
                }
            } else {
                inputBar.setVisibility(View.INVISIBLE);
                holdTalkButton.setVisibility(View.VISIBLE);
                recordButton.setImageResource(R.drawable.keyboard_emoji);
            }

            if (recordHoldInfoText != null) {
                // The hint shows only when voice input was opened by a tap.
                recordHoldInfoText.setVisibility(voiceInputByTap ? View.VISIBLE : View.GONE);
            }

            // Check if the emoji is showing or not. if yes, hide it.
            if (checkablePanel != null && emojiToggle != null) {
                if (emojiToggle.isChecked()) {
                    // Closes the emoji panel through its own click handler.
                    emojiToggle.performClick();
                }
            }

        }
    }

    private void showDeleteReplyDialog(BinderFeed feed, String tag) {
        if (feed == null) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        String title = ApplicationDelegate.getString(R.string.Delete_Reply);
        String message = ApplicationDelegate.getString(R.string.Delete_your_reply);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(ApplicationDelegate.getString(R.string.Delete), this);
        builder.setNegativeButton(ApplicationDelegate.getString(R.string.Cancel), this);
        Bundle args = new Bundle();
        args.putString("objectId", feed.getObjectId());
        args.putString("itemId", feed.getId());
        builder.setExtras(args);
        super.showDialog(builder.create(), tag);
    }

    /**
     * Ignored while recording is in progress. A listener registered on the chat controller replaces the
     * default behaviour.
     */
    private void onMemberAvatarLongClick(DecoratedFeed feed, View view) {
        if(feed == null || recordingInProgress) {
            return;
        }

        // A controller listener replaces the default, which mentions other members and brings back
        // text input.
        if (chatController != null && chatController.getMemberAvatarLongClickedActionListener() != null) {
            BinderMember member = feed.getOriginalFeed().getActor();
            chatController.getMemberAvatarLongClickedActionListener().onAction(view, new UserImpl(member));
        } else  {
            if(feed.isMyself() == false) {
                insertMention(feed.getOriginalFeed());
            }
            draftLayout.setVisibility(View.VISIBLE);
            if (!isDefaultInputLayout() && isVoiceMessageAllowed()) {
                inputBar.setVisibility(View.VISIBLE);
                holdTalkButton.setVisibility(View.INVISIBLE);
                recordButton.setImageResource(R.drawable.chat_action_record);
            }
        }
    }

    private boolean hasPlayableMedia(BinderFeed feed) {
        if (feed == null) {
            return false;
        }
        int msgType = feed.getType();
        boolean hasMedia = false;
        // Type 200 needs a playable page. Type 260 needs page-comment media with a positive
        // duration.
        if (msgType == 200) {
            List<BinderPage> pages = feed.getPages();
            if (pages != null) {
                for (BinderPage page : pages) {
                    if (page != null) {
                        if (page.isPlayable()) {
                            hasMedia = true;
                            break;
                        }
                    }
                }
            }
        } else if (msgType == 260) {
            BinderComment pageComment = feed.getPageComment();
            if(pageComment.hasMedia() && pageComment.getMediaDuration() > 0) {
                hasMedia = true;
            }
        }
        return hasMedia;
    }

    private void shareFilePublicViewUrl(final BinderFile file) {
        if (mPresenter != null) {
            // Asks the presenter for a public link for this file, with no extra argument.
            mPresenter.requestFilePublicViewUrlForShare(file, null);
        }
    }

    @Override
    public void onProgressbarUpdate(
            ProgressBar progressBar, TextView progressTextView, boolean published) {
    }

    @Override
    public void onRequestDownloadUrlFailed(int errorCode, String errorMessage) {
    }

    private void noOp() {
    }

    private void shareEmailResource(final BinderFeed feed, int index) {
        if (feed == null) {
            Log.e("chat_fragment", "onEmailResourceShareClick(), feed is null");
            return;
        }
        if (feed.getEmailAttachments() == null) {
            return;
        }
        // An index out of range gives null, which fetchPublicViewUrl passes on.
        BinderResource emailAttachment = getEmailAttachment(feed, index);
        fetchPublicViewUrl(feed, emailAttachment);
    }

    private void openTodo(Object entity) {
        if (conversationModelDelegate != null) {
            // The entity is cast to AbsTodo.
            AbsTodo todo = (AbsTodo) entity;
            conversationModelDelegate.openTodo(todo, true);
        }
    }

    private void clearReply() {
        // Does nothing unless an edit is in progress. It then resets the input and hides the
        // keyboard.
        if (editingFeed == null) {
            return;
        }
        setRecordingMode(false);
        setInputVisible(false);
        editingFeed = null;
        draftText = null;
        if (inputEditText != null) {
            inputEditText.setText("");
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
    }

    private void updateRecordButton(int state) {
        if (null == recordButton) {
            return;
        }
        // The normal look tints by enabled state, hold adds a branded circle, and recording shows
        // the stop icon untinted.
        switch (state) {
            case RECORD_STATE_NORMAL:
            case RECORD_STATE_PRE_RECORD:
                recordButton.setBackgroundDrawable(null);
                if (recordButton.isEnabled()) {
                    recordButton.setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
                } else {
                    recordButton.setColorFilter(OrgBranding.getInstance().getDisabledColorFilter());
                }
                recordButton.setImageResource(R.drawable.chat_action_record);
                break;

            case RECORD_STATE_HOLD:
                recordButton.setImageResource(R.drawable.chat_action_record);
                Drawable drawable = getResources().getDrawable(R.drawable.blue_circle_bg);
                drawable.setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
                recordButton.setBackgroundDrawable(drawable);
                recordButton.setColorFilter(OrgBranding.getInstance().getBrandingForegroundColorFilter());
                break;
            case RECORD_STATE_RECORDING:
                recordButton.setImageResource(R.drawable.chat_record_stop);
                recordButton.setBackgroundDrawable(null);
                recordButton.setColorFilter(null);
                break;

            default:
                break;
        }
    }

    private void openFlowBaseObject(final BinderFeed feed, PageMode pageMode) {
        if (feed == null) {
            return;
        }
        BinderFlow flow = feed.getFlow();
        if (flow == null) {
            return;
        }
        EntityBase baseObject = flow.getBaseObject();
        if (baseObject == null) {
            return;
        }
        // Deleted pages and signature files open nothing. Signature files open in the sign viewer.
        if (baseObject instanceof BinderPage) {
            BinderPage page = (BinderPage) baseObject;
            if (page.isDeleted()) {
                return;
            }

            openPage(feed, pageMode, page);
            return;
        } else if (baseObject instanceof SignatureFile) {
            SignatureFile sigFile = (SignatureFile) baseObject;
            if (sigFile.isDeleted()) {
                return;
            }
            BinderObject object = feed.getBinderObject();
            Navigator.navigateToViewSignAtFile(getContext(), object, sigFile, false);
            return;
        } else if (baseObject instanceof BinderFile) {
            openPage(feed, pageMode, (BinderFile) baseObject);
            return;
        }
    }

    private void replyToComment(final DecoratedFeed feedItem, BinderComment bc) {
        // Any earlier edit ends first.
        clearReply();
        editingFeed = feedItem.getOriginalFeed();

        if (chatOption == 0) {
            showSendMessageViews();
        }

        setRecordingMode(true);

        if (editingFeed != null && inputEditText != null && bc != null) {
            // Loads the comment's text and puts the cursor at its end. Saving then sends it as an
            // update of editingFeed.
            draftText = BinderCommentUtil.getComment(bc);

            setInputVisible(true);
            inputEditText.setText(draftText);
            inputEditText.setSelection(draftText.length());
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputEditText.requestFocus();
                    UIDevice.showSoftKeyboard(inputEditText.getContext(), inputEditText);
                }
            }, 200);
        }
    }

    private boolean isAttachmentFeed(DecoratedFeed item) {
        int type = item.getOriginalFeedType();
        // These types need the 2FA check before their menu opens.
        return type == 200 ||
                type == 201 ||
                type == 606;
    }

    private void showFeedContextMenu(DecoratedFeed item, View view) {
        Log.i("chat_fragment", "check2FABeforeShowContextMenu() called with: feed = {}, view = {}", item, view);

        // A null row opens the menu directly.
        if (item == null) {
            getActivity().openContextMenu(view);
            return;
        }
        final String binderId = item.getOriginalFeed().getBinderId();
        ChatControllerImpl controller = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(binderId, "ChatController");
        // The 2FA listener is found by the row's binder id. The menu opens only on a true result.
        if (controller != null && controller.get2FAActionListener() != null && isAttachmentFeed(item)) {
            controller.get2FAActionListener().onAction(view, new ApiCallback<Boolean>() {
                @Override
                public void onCompleted(Boolean result) {
                    Log.i("chat_fragment", "check2FABeforeShowContextMenu: onCompleted() called with: result = {}", result);
                    if (result) {
                        getActivity().openContextMenu(view);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    Log.e("chat_fragment", "check2FABeforeShowContextMenu: onError() called with: errorCode = {}, errorMsg = {}", i, s);
                }
            });
        } else {
            Log.i("chat_fragment", "check2FABeforeShowContextMenu: No 2FA required");
            getActivity().openContextMenu(view);
        }
    }

    private void showDeleteFileDialog(BinderFeed feed, String tag) {
        if (feed == null) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        String title = ApplicationDelegate.getString(R.string.Dlg_title_delete_file);
        String message = ApplicationDelegate.getString(R.string.Msg_delete_file);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(ApplicationDelegate.getString(R.string.Delete), this);
        builder.setNegativeButton(ApplicationDelegate.getString(R.string.Cancel), this);
        Bundle extras = new Bundle();
        extras.putString("objectId", feed.getObjectId());
        extras.putString("itemId", feed.getId());
        builder.setExtras(extras);
        super.showDialog(builder.create(), tag);
    }

    private void showCallBackDialog(BinderMember member) {
        if (member == null) {
            return;
        }
        // Deleted users cannot be called back.
        if (member.isDeletedUser()) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        String title = ApplicationDelegate.getString(R.string.You_are_about_to_make_a_call);
        String message = ApplicationDelegate.getString(R.string.You_are_about_to_call_back,
                UserNameUtil.getDisplayName(member));
        builder.setTitle(title)
                .setMessage(message);

        Bundle extras = new Bundle();
        extras.putString("objectId", member.getObjectId());
        extras.putString("itemId", member.getId());
        builder.setExtras(extras);
        builder.setPositiveButton(R.string.Call, this);
        builder.setNegativeButton(R.string.Cancel, this);
        super.showDialog(builder.create(), "dial_missed_call_dlg");
    }

    /**
     * @param feed
     * @return null if cannot find a matched page
     */
    private BinderPage findPlayablePage(BinderFeed feed) {
        if (feed == null) {
            return null;
        }
        if (feed.getType() == 200) {
            List<BinderPage> pages = feed.getPages();
            if (pages != null) {
                for (BinderPage page : pages) {
                    if (page != null && page.isPlayable()) {
                        return page;
                    }
                }
            }
        }
        return null;
    }


    private void openPage(final BinderFeed feed, PageMode pageMode,
                                        EntityBase page) {
        // Only pages and files open, and only when the feed has a binder object.
        if (feed == null || pageMode == null || page == null) {
            return;
        }
        if (!(page instanceof BinderPage) && !(page instanceof BinderFile)) {
            return;
        }

        BinderObject object = feed.getBinderObject();
        if (object == null) {
            return;
        }

        // Playback stops before the page opens.
        tryToStopMediaPlayer();

        switch (pageMode) {
            case NORMAL_PAGE: {
                Navigator.navigateToPageView(getActivity(), object, page);
                break;
            }
            case COMMENT_PAGE: {
                Navigator.navigateToCommentAtPageView(getActivity(), object, null, page);
                break;
            }
            case ANNOTATE_PAGE: {
                Navigator.navigateToAnnotationAtPageView(getActivity(), object, page, false);
                break;
            }
            case EDIT_PAGE: {
                Navigator.navigateToEditAtPageView(getActivity(), object, page, false);
                break;
            }
            case RECORDING_PAGE: {
                Navigator.navigateToAutoRecordingAtPageView(getActivity(), object, page);
                break;
            }
            default:
                break;
        }
    }

    private void openEmailResource(BinderFeed feed, Integer index) {
        // Opens the attachment's file when it has one. Otherwise nothing happens.
        BinderResource resource = getEmailAttachment(feed, index);
        if (resource != null) {
            BinderFile binderFile = resource.getFile();
            if (binderFile != null) {
                Navigator.navigateToPageView(getActivity(),
                        feed.getBinderObject(),
                        binderFile);
                return;
            }
        } else {
            Log.e("chat_fragment", "No resource");
        }


    }

    private BinderResource getEmailAttachment(BinderFeed feed, int index) {
        // Example: index 2 with two attachments gives null.
        if (feed != null && index >= 0) {
            List<BinderResource> resources = feed.getEmailAttachments();
            if (index < resources.size()) {
                return resources.get(index);
            }
        }
        return null;
    }

    private void fetchPublicViewUrl(BinderFeed feed, final BinderResource resource) {
        if (mPresenter != null) {
            mPresenter.fetchPublicViewUrlForShare(feed, resource);
        }
    }

    private void openTodoActivities(Object entity) {
        if (conversationModelDelegate != null) {
            BinderTodo todo = (BinderTodo) entity;
            conversationModelDelegate.openTodoActivities(todo);
        }
    }

    private void moveFileToFolder(BinderFile file) {
        if (file == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // Moves with action id 126, showing only folders, starting from this binder.
        bundle.putString("sourceBoardId", this.getBinderId2());
        bundle.putBoolean("only_show_folders", true);
        bundle.putInt("action_module", 2);
        bundle.putString("action_type", "action_move_files");
        bundle.putParcelable("UserBinderVO", super.getArguments().getParcelable("UserBinderVO"));
        EntityVO vo = new BinderFileVO();
        vo.setItemId(file.getId());
        vo.setObjectId(file.getObjectId());
        bundle.putParcelable("entity", Parcels.wrap(vo));
        bundle.putInt("action_id", 126);

        bundle.putBoolean("arg_jump_to_select_folder_fragment", true);
        UIDevice.showAdaptiveUI(this.getActivity(), Navigator.getActivity(
                8), SelectFolderFragment.class.getName(), bundle, SelectFolderFragment.TAG);
    }

    private void copyFeedResources(BinderFeed feed, List<BinderFile> files, List<BinderPage> pages) {
        if (feed == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("sourceBoardId", this.getBinderId2());
        bundle.putInt("action_module", 2);

        // action_type and the copied files are set only when there are files to copy.
        if (files != null && !files.isEmpty()) {
            bundle.putString("action_type", "action_copy_feed_resource");
            bundle.putInt("action_id", 124);
            if (mPresenter != null) {
                mPresenter.setCopiedFiles(files);
            }
        }

        bundle.putBoolean("only_show_folders", true);
        bundle.putBoolean("show_create_binder",
                Flaggr.getInstance().isEnabled(R.bool.enable_create_binder));

        // The current binder is offered only when the user can write to it.
        bundle.putBoolean("show_current_binder", canWrite());

        bundle.putParcelable("UserBinderVO", super.getArguments().getParcelable("UserBinderVO"));

        // The binder chooser shows when copying to another binder is allowed. Otherwise the folder
        // chooser opens directly.
        if (mPresenter != null && mPresenter.hasCopyMoveToAnotherBinder()) {
            UIDevice.showAdaptiveUI(this.getActivity(),
                    Navigator.getActivity(8),
                    SelectBinderFragment.class.getName(),
                    bundle, "select_binder_fragment");

        } else {
            bundle.putBoolean("arg_jump_to_select_folder_fragment", true);
            UIDevice.showAdaptiveUI(this.getActivity(),
                    Navigator.getActivity(8),
                    SelectFolderFragment.class.getName(),
                    bundle, SelectFolderFragment.TAG);
        }
    }


    private void scrollToPosition(int postPosition) {
        if (postPosition < 0) {
            return;
        }
        // The listener scrolls after the next layout, which the data refresh triggers.
        chatListView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollOnLayoutListener(this, postPosition));
        chatAdapter.notifyDataSetChanged();
    }

    private void openFlow(DecoratedFeed decoratedFeed, boolean showKeyboard) {
        // A row whose resource is converting does not open.
        if (decoratedFeed == null || decoratedFeed.isResourceConverting()) {
            return;
        }

        BinderFeed feed = decoratedFeed.getOriginalFeed();
        Navigator.navigateToFlow(getActivity(),
                feed, showKeyboard);
    }

    // Opens the first non-deleted page or the first file of the flow reference
    private void openFlowReferenceFile(BinderFeed feed, PageMode pageMode) {
        if (feed == null) {
            return;
        }
        FlowReference flowReference = feed.getFlowReference();
        if (flowReference == null || flowReference.isDeleted()) {
            return;
        }
        List<EntityBase> files = flowReference.getFiles();
        if (files == null || files.isEmpty()) {
            return;
        }

        for (EntityBase file : files) {
            if (file instanceof BinderPage) {
                BinderPage bf = (BinderPage) file;
                if (!bf.isDeleted()) {
                    openPage(feed, pageMode, bf);
                    return;
                }
            } else if (file instanceof BinderFile) {
                openPage(feed, pageMode, (BinderFile) file);
                return;
            }
        }
    }

    private void setInputVisible(boolean showSend) {
        // showSend forces the input visible. Otherwise visibility follows the ACL permissions, and
        // nothing changes without a presenter.
        if (showSend) {
            if (inputEditText != null) {
                inputEditText.setVisibility(View.VISIBLE);
            }
            if (actionPanel != null) {
                actionPanel.setVisibility(View.VISIBLE);
            }
        } else if (mPresenter != null) {
            boolean allowTexting = true;
            if (MEPCoreManager.getInstance().getACLManager() != null) {
                allowTexting = MEPCoreManager.getInstance().getACLManager().canSendChatMessage();
            }

            if (inputEditText != null) {
                inputEditText.setVisibility(allowTexting ? View.VISIBLE : View.GONE);
            }
            if (inputBar != null) {
                inputBar.setVisibility(allowTexting ? View.VISIBLE : View.GONE);
            }
            if (actionPanel != null) {
                actionPanel.setVisibility(allowTexting ? View.VISIBLE : View.GONE);
            }
            boolean allowVoice = true;
            if (MEPCoreManager.getInstance().getACLManager() != null) {
                allowVoice = MEPCoreManager.getInstance().getACLManager().canSendVoiceMessage();
            }
            if (recordButton != null) {
                recordButton.setVisibility(allowVoice ? View.VISIBLE : View.GONE);
            }
        }

    }

    private void showErrorDialog(final UserBinder userBinder, int errorCode) {
        AlertDialog.Builder builder = new BrandingAlertDialog.Builder(getActivity());
        // Only 3000 gets the network text.
        if (errorCode == 3000) {
            builder.setTitle(R.string.No_Internet_Connection)
                    .setMessage(R.string.Please_try_again_once_you_have_a_network_connection);
        } else {
            builder.setTitle(R.string.Something_went_wrong)
                    .setMessage(R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue);
        }
        builder.setNegativeButton(R.string.Dismiss, null)
                .setPositiveButton(R.string.Retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry resends the invitation from the tip's resend view, whatever the
                        // error was.
                        mPresenter.resendInvitation(pendingTipHolder.mResendTv);
                    }
                })
                .show();
    }
}
