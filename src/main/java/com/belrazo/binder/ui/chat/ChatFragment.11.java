package com.belrazo.binder.ui.chat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.material.card.MaterialCardView;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.bbcode.FlexibleRichTextView;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.chooser.binder.ForwardBinderFragment;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.share.ShareMenuHelper;
import com.belrazo.binder.ui.util.BinderCommentUtil;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.util.ClipboardUtil;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.widget.CheckableImageButton;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen fragment. It hosts the message list, the text/voice/emoji input area and the
 * long-press context menu, and routes menu actions to its ChatPresenter.
 */
public class ChatFragment extends MvpFragment<ChatPresenter> implements ChatView, View.OnClickListener, View.OnFocusChangeListener, ChatListViewAdapter.ChatListViewAdapterNotification, View.OnTouchListener, VoiceFeedHelper.OnVoiceCommentListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, ChatPendingClientTipViewHolder.OnActionListener, ACDStatusViewHolder.Listener {
    private static final String TAG = "chat_fragment";
    /**
     * STATUS_IDLE and STATUS_TALKING are passed only to updateRecordButton. They share values with
     * the menu ids (101 equals ACTION_MENU_DELETE), but the two sets are never compared with each
     * other.
     */
    private static final int STATUS_IDLE = 101;
    private static final int STATUS_TALKING = 102;
    private static final int START_UPDATE_STATUS = 3;
    /**
     * Delay in milliseconds (3 s) before START_UPDATE_STATUS is delivered after switching to voice
     * input.
     */
    private static final long ACD_STATUS_UPDATE_TIME = 3000L;
    /**
     * Menu item ids dispatched in handleContextMenuItem. The switch also matches the bare values
     * 102, 105, 110, 115 and 135, so a new constant must not take one of those values or the
     * switch will no longer compile with duplicate case labels.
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
    private MentionedPeopleAdapter mentionedPeopleAdapter;

    private VoiceFeedHelper voiceFeedHelper;

    private ChatControllerImpl chatController;

    private int displayMode = 2;

    /**
     * selectedFeed, selectedFile and selectedPage are the input to onDownloadRes. Each download
     * case sets the one it targets and clears the other.
     */
    private DecoratedFeed selectedFeed = null;
    private BinderFile selectedFile = null;
    private BinderPage selectedPage = null;

    private boolean chatDisabled;

    private boolean hasPendingUpdate = false;

    // views
    private LinearLayout checkablePanel;
    private LinearLayout draftLayout;
    private CheckableImageButton emojiToggle;
    private RelativeLayout inputContainer;
    private ImageButton recordButton;
    private Button holdTalkButton;
    private MaterialCardView cardView;

    private FlexibleRichTextView messageText;
    private ImageView avatarImage;
    private TextView titleView;
    private TextView subtitleView;
    private View loadingFootView;
    private View inputBar;
    private View descriptionView;
    private View headerView;
    private BrandingImageButton brandingButton;
    /**
     * Controls whether the title is shown and whether the delayed status update is scheduled when
     * switching to voice input. It is reset to false when that switch is refused.
     */
    private boolean isLoadingMore2 = false;

    ListView chatListView;

    private void handleContextMenuItem(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int index = info.position;
        // The position comes from the context-menu info captured when the menu opened, so it is
        // re-checked against the current item count before use; out-of-range positions are logged
        // and ignored.
        if (index < 0 || index >= getListItemCount()) {
            Log.i(TAG, "java.lang.IndexOutOfBoundsException  return");
            return;
        }

        DecoratedFeed decoFeed = (DecoratedFeed) chatListView.getItemAtPosition(info.position);
        if (decoFeed == null)
            return;

        final BinderFeed feed = decoFeed.getOriginalFeed();

        switch (item.getItemId()) {

            // With the delete-message flag on, a dialog always asks first. With it off,
            // confirmation is asked only when the feed has replies; otherwise it is deleted at
            // once.
            case ACTION_MENU_DELETE: { // delete feed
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
                // Pages are flattened to their underlying files, so `pages` stays empty. The flow
                // variant below keeps pages separate instead.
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

                // Only the first BinderFile attachment is shared; page attachments are not
                // collected here.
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

                // A file attachment wins over a page. selectedFeed is cleared because the target
                // is the attachment, while ACTION_MENU_DOWNLOAD does the reverse.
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
                // For feed type 7 the copied text is the URL from getWebPageURLWithFeedObject
                // rather than the comment text.
                if (decoFeed.getFeedType() == 7) {
                    String url = BinderFeedUtil.getWebPageURLWithFeedObject(feed);
                    ClipboardUtil.copyToClipboard(getActivity(), url);
                } else {
                    // Copies the normalised comment text from getNormalComment, not the raw
                    // comment body.
                    String msgToBeCopied = BinderCommentUtil.getNormalComment(BinderFeedUtil.getComment(feed));
                    ClipboardUtil.copyToClipboard(getActivity(), msgToBeCopied);
                }
                break;
            }
            case ACTION_MENU_PUBLIC_URL: {
                // For meet feeds (type 9), an original type of 804 asks the presenter for a
                // recording URL using the record sequence. Other meet feeds share the meet URL
                // directly, and only when it is non-empty.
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
                // Rich text is forwarded when present; otherwise the plain text is used.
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
                // The target file is chosen in this order: first page's file, then the resource's
                // file, then the first entry of getFiles().
                List<BinderPage> pages = feed.getPages();
                BinderFile file;
                if (CollectionUtil.isEmpty(pages)) {
                    BinderResource resource = feed.getResource();
                    file = resource != null ? resource.getFile() : (BinderFile) feed.getFiles().get(0);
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
                // Uses the plain text, not the rich text. Mentioned user ids are resolved against
                // the mention adapter's full list, so that adapter must already be set.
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
                // Same selection rule as the flow attachment download: first file, otherwise first
                // page.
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
                BinderPageUtil.onCopyAddress(feed.getFirstPage());
                break;
            }
            case 102: {
                onFeedSelected(decoFeed, true);
                break;
            }
            case 105: { // delete voice message
                // When the dialog path is taken, playback is not stopped here. Only the
                // direct-delete path below stops the player, and only if this feed is the one
                // currently playing.
                if (Flaggr.getInstance().isEnabled(R.bool.enable_show_delete_message)) {
                    showDeleteMessageDialog(feed);
                    break;
                }
                if (feed != null && mPresenter != null) {
                    mPresenter.deleteFeed(feed, false);
                }
                if (voiceFeedHelper != null && voiceFeedHelper.isCurFeedPlaying(decoFeed)) {
                    tryToStopMediaPlayer();
                }
                break;
            }
            case 110: {
                if (feed == null) return;
                onFeedMenuAction(feed);
                break;
            }
            case ACTION_SAVE_TO_FILES: {
                final List<BinderFile> singleFiles = new ArrayList<>();
                // If the feed has pages, only the first page's file goes into singleFiles, while
                // the full pages list is passed along. Without pages, the resource's file is used,
                // or else every file of the feed.
                List<BinderPage> pages = feed.getPages();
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
                onFeedOptionSelected(feed);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Moves the input container left by rightMargin pixels (a negative value moves it right). For
     * example, x = 300 and rightMargin = 48 gives 252. Duration 0 makes the move immediate.
     */
    private void shiftInputContainer(float rightMargin) {
        float x = inputContainer.getX() - rightMargin;
        ObjectAnimator oa = ObjectAnimator.ofFloat(inputContainer, "x", inputContainer.getX(), x);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(oa);
        animSetXY.setDuration(0);
        animSetXY.start();

    }

    /**
     * isClicked true switches to voice input and false returns to text input. hasPendingUpdate
     * records which of the two is active.
     */
    private void onTextOrVoiceButtonClicked(boolean isClicked) {
        Log.d(TAG, "onTextOrVoiceButtonClicked isClicked = " + isClicked);
        if (null == recordButton) {
            return;
        }
        if (!isClicked) { // back to text input
            hasPendingUpdate = false;
            if (isDefaultInputLayout()) {
                draftLayout.setVisibility(View.VISIBLE);
                // Drops a still-pending START_UPDATE_STATUS so a delayed update cannot fire after
                // returning to text input.
                timerHandler.removeMessages(START_UPDATE_STATUS);
                updateRecordButton(STATUS_IDLE);
            } else {
                inputBar.setVisibility(View.VISIBLE);
                holdTalkButton.setVisibility(View.INVISIBLE);
                recordButton.setImageResource(R.drawable.chat_action_record);
            }
        } else { // switch to voice input
            // Voice input is refused while a live meeting has audio running, and the input mode is
            // left unchanged.
            if (LiveMeetManager.isMeetInProgress() && LiveMeetManager.getInst().isAudioStarted()) {
                MXAlertDialog.showAlert(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Concurrent_Audio_Device), null);
                isLoadingMore2 = false;
                return;
            }

            hasPendingUpdate = true;
            if (isDefaultInputLayout()) {
                draftLayout.setVisibility(View.INVISIBLE);
                updateRecordButton(STATUS_TALKING);
                if (isLoadingMore2) {
                    // The delayed update is queued only when isLoadingMore2 is set.
                    timerHandler.sendEmptyMessageDelayed(START_UPDATE_STATUS, ACD_STATUS_UPDATE_TIME);
                }
            } else {
                inputBar.setVisibility(View.INVISIBLE);
                holdTalkButton.setVisibility(View.VISIBLE);
                recordButton.setImageResource(R.drawable.keyboard_emoji);
            }

            if (titleView != null) {
                titleView.setVisibility(isLoadingMore2 ? View.VISIBLE : View.GONE);
            }

            // Check if the emoji is showing or not. if yes, hide it.
            if (checkablePanel != null && emojiToggle != null) {
                if (emojiToggle.isChecked()) {
                    // performClick rather than setChecked, so the toggle's click listener runs and
                    // hides the emoji panel the same way a user tap would.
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
     * Ignored while chat is disabled. A listener registered on the chat controller replaces the
     * default behaviour.
     */
    private void onMemberAvatarLongClick(DecoratedFeed feed, View view) {
        if(feed == null || chatDisabled) {
            return;
        }

        if (chatController != null && chatController.getMemberAvatarLongClickedActionListener() != null) {
            BinderMember member = feed.getOriginalFeed().getActor();
            chatController.getMemberAvatarLongClickedActionListener().onAction(view, new UserImpl(member));
        } else  {
            // The default inserts a mention only for other people's messages. It then always
            // reveals the draft, and switches from hold-to-talk back to text input when the
            // non-default layout allows voice.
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

    /**
     * Type 200 counts as playable if any non-null page is playable. Type 260 counts if its page
     * comment has media with a duration above zero. Every other type, or a null feed, returns
     * false.
     */
    private boolean hasPlayableMedia(BinderFeed feed) {
        if (feed == null) {
            return false;
        }
        int msgType = feed.getType();
        boolean hasMedia = false;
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
            // No second argument is given for the share request.
            mPresenter.requestFilePublicViewUrlForShare(file, null);
        }
    }

}
