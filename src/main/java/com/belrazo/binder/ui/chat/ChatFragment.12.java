package com.belrazo.binder.ui.chat;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.FlowReference;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.chooser.binder.SelectBinderFragment;
import com.belrazo.binder.ui.chooser.folder.SelectFolderFragment;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.conversation.ConversationModelDelegate;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.util.BinderCommentUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.util.Log;
import java.util.List;
import org.parceler.Parcels;

public class ChatFragment extends MvpFragment<ChatPresenter>
        implements
        ChatView,
        View.OnClickListener,
        View.OnFocusChangeListener,
        ChatListViewAdapter.ChatListViewAdapterNotification,
        View.OnTouchListener,
        VoiceFeedHelper.OnVoiceCommentListener,
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        ChatPendingClientTipViewHolder.OnActionListener,
        ACDStatusViewHolder.ACDStatusListener {

    /**
     * Only the value 0 changes behaviour here: replyToComment then shows the send views before
     * entering recording mode.
     */
    private int chatOption = 2;

    private TextView titleView;
    private TextView subtitleView;
    private View descriptionView;
    private ImageButton recordButton;
    private View inputBar;
    private RelativeLayout inputContainer;
    private EmojiconAutoMentionedTextView inputEditText;
    private BrandingImageButton brandingButton;
    private LinearLayout actionPanel;
    ListView chatListView;


    private TextView dateText;
    private ConversationModelDelegate conversationModelDelegate;

    ChatAdapter chatAdapter;

    /**
     * Non-null only while a reply to a comment is being composed. clearReply and replyToComment
     * keep it and draftText in step.
     */
    private BinderFeed editingFeed = null;
    private String draftText = null;

    @Override
    public void onProgressbarUpdate(
            ProgressBar progressBar, TextView progressTextView, boolean published) {
    }

    @Override
    public void onRequestDownloadUrlFailed(int errorCode, String errorMessage) {
    }

    /**
     * Selects which page screen openPage navigates to.
     */
    private enum PageMode {
        NORMAL_PAGE,
        COMMENT_PAGE,
        ANNOTATE_PAGE,
        RECORDING_PAGE,
        EDIT_PAGE
    }

    /**
     * holder for pending CLIENT view
     */
    private ChatPendingClientTipViewHolder pendingTipHolder;

    private void noOp() {
    }

    private void shareEmailResource(final BinderFeed feed, int index) {
        if (feed == null) {
            Log.e("chat_fragment", "onEmailResourceShareClick(), feed is null");
            return;
        }
        // Feeds without attachments are ignored before any lookup.
        if (feed.getEmailAttachments() == null) {
            return;
        }
        BinderResource emailAttachment = getEmailAttachment(feed, index);
        fetchPublicViewUrl(feed, emailAttachment);
    }

    private void openTodo(Object entity) {
        if (conversationModelDelegate != null) {
            // The entity must be an AbsTodo, or the cast throws.
            AbsTodo todo = (AbsTodo) entity;
            conversationModelDelegate.openTodo(todo, true);
        }
    }

    /**
     * Does nothing unless a reply is being composed, because editingFeed is the guard. It leaves
     * recording mode, restores the permission-based input visibility, clears the draft and hides
     * the keyboard. It needs an attached activity.
     */
    private void clearReply() {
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

    /**
     * Values 101 and 102 give the plain record icon, tinted by brand or disabled color depending
     * on enabled state. 103 puts it on a brand-tinted circle with the foreground tint. 104 shows
     * the untinted stop icon. Any other value leaves the button unchanged.
     */
    private void updateRecordButton(int state) {
        if (null == recordButton) {
            return;
        }
        switch (state) {
            case 101:
            case 102:
                recordButton.setBackgroundDrawable(null);
                if (recordButton.isEnabled()) {
                    recordButton.setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
                } else {
                    recordButton.setColorFilter(OrgBranding.getInstance().getDisabledColorFilter());
                }
                recordButton.setImageResource(R.drawable.chat_action_record);
                break;

            case 103:
                recordButton.setImageResource(R.drawable.chat_action_record);
                Drawable drawable = getResources().getDrawable(R.drawable.blue_circle_bg);
                drawable.setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
                recordButton.setBackgroundDrawable(drawable);
                recordButton.setColorFilter(OrgBranding.getInstance().getBrandingForegroundColorFilter());
                break;
            case 104:
                recordButton.setImageResource(R.drawable.chat_record_stop);
                recordButton.setBackgroundDrawable(null);
                recordButton.setColorFilter(null);
                break;

            default:
                break;
        }
    }

    /**
     * Deleted pages and signature files are ignored, while files open whatever their state.
     * Signature files always open the sign view and ignore pageMode.
     */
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
        // Any reply already in progress is reset first, so the previous draft and input state
        // never carry over into the new reply.
        clearReply();
        editingFeed = feedItem.getOriginalFeed();

        if (chatOption == 0) {
            showSendMessageViews();
        }

        setRecordingMode(true);

        if (editingFeed != null && inputEditText != null && bc != null) {
            draftText = BinderCommentUtil.getComment(bc);

            setInputVisible(true);
            inputEditText.setText(draftText);
            inputEditText.setSelection(draftText.length());
            // Focus and the soft keyboard are requested 200 ms later rather than at once, after
            // the input has just been made visible and filled with the draft.
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputEditText.requestFocus();
                    UIDevice.showSoftKeyboard(inputEditText.getContext(), inputEditText);
                }
            }, 200);
        }
    }

    /**
     * Feed types 200, 201 and 606 count as attachments, which are the feeds gated by the 2FA check
     * before the context menu opens.
     */
    private boolean isAttachmentFeed(DecoratedFeed item) {
        int type = item.getOriginalFeedType();
        return type == 200 ||
                type == 201 ||
                type == 606;
    }

    /**
     * A null item opens the menu with no check. Attachment feeds in a binder whose registered
     * ChatController has a 2FA listener open the menu only when that listener reports true; false
     * or an error leaves it closed.
     */
    private void showFeedContextMenu(DecoratedFeed item, View view) {
        Log.i("chat_fragment", "check2FABeforeShowContextMenu() called with: feed = {}, view = {}", item, view);

        if (item == null) {
            getActivity().openContextMenu(view);
            return;
        }
        final String binderId = item.getOriginalFeed().getBinderId();
        ChatControllerImpl controller = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(binderId, "ChatController");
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
        // The object and item ids travel with the dialog so the click callback on this fragment
        // can find the feed to delete.
        Bundle extras = new Bundle();
        extras.putString("objectId", feed.getObjectId());
        extras.putString("itemId", feed.getId());
        builder.setExtras(extras);
        super.showDialog(builder.create(), tag);
    }

    private void showCallBackDialog(BinderMember userBinder) {
        if (userBinder == null) {
            return;
        }
        // Deleted users get no call-back dialog.
        if (userBinder.isDeletedUser()) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        String title = ApplicationDelegate.getString(R.string.You_are_about_to_make_a_call);
        String message = ApplicationDelegate.getString(R.string.You_are_about_to_call_back,
                UserNameUtil.getDisplayName(userBinder));
        builder.setTitle(title)
                .setMessage(message);

        // The ids let the button callback identify whom to call.
        Bundle extras = new Bundle();
        extras.putString("objectId", userBinder.getObjectId());
        extras.putString("itemId", userBinder.getId());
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
        // Only feeds of type 200 are searched. The first non-null playable page wins.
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


    /**
     * Only pages and files are opened, and only when the feed has a binder object. Any playing
     * media is stopped before leaving for the page view.
     */
    private void openPage(final BinderFeed feed, PageMode pageMode,
                                        EntityBase page) {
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

    /**
     * Returns null for a null feed, a negative index or one past the end. For example, with 3
     * attachments, index 3 gives null. Expects the feed's attachment list to be non-null.
     */
    private BinderResource getEmailAttachment(BinderFeed feed, int index) {
        if (feed != null && index >= 0) {
            List<BinderResource> resources = feed.getEmailAttachments();
            if (index < resources.size()) {
                return resources.get(index);
            }
        }
        return null;
    }

    private void fetchPublicViewUrl(BinderFeed feed, final BinderResource resource) {
        // Does nothing before the presenter is attached.
        if (mPresenter != null) {
            mPresenter.fetchPublicViewUrlForShare(feed, resource);
        }
    }

    private void openTodoActivities(Object entity) {
        if (conversationModelDelegate != null) {
            // The entity must be a BinderTodo, or the cast throws.
            BinderTodo todo = (BinderTodo) entity;
            conversationModelDelegate.openTodoActivities(todo);
        }
    }

    private void moveFileToFolder(BinderFile file) {
        if (file == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("sourceBoardId", this.getBinderId2());
        bundle.putBoolean("only_show_folders", true);
        bundle.putInt("action_module", 2);
        bundle.putString("action_type", "action_move_files");
        // Requires fragment arguments and forwards their UserBinderVO to the chooser.
        bundle.putParcelable("UserBinderVO", super.getArguments().getParcelable("UserBinderVO"));
        EntityVO vo = new BinderFileVO();
        vo.setItemId(file.getId());
        vo.setObjectId(file.getObjectId());
        bundle.putParcelable("entity", Parcels.wrap(vo));
        bundle.putInt("action_id", 126);

        // Skips binder selection and goes straight to choosing a folder within this binder.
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

        // The action type and id are set only when there are files to copy. The presenter keeps
        // the files for the chooser's result.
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

        // The current binder is offered as a destination only when the user can write to it.
        bundle.putBoolean("show_current_binder", canWrite());

        bundle.putParcelable("UserBinderVO", super.getArguments().getParcelable("UserBinderVO"));

        // When the presenter allows copying to another binder, the binder chooser is shown first.
        // Otherwise the flow jumps straight to folder selection.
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
        // The layout listener is registered before the adapter is notified, so the scroll runs
        // after the list has been relaid out with the new data. Negative positions are ignored
        // above.
        chatListView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollOnLayoutListener(this, postPosition));
        chatAdapter.notifyDataSetChanged();
    }

    private void openFlow(DecoratedFeed decoratedFeed, boolean clickFrom) {
        // Feeds whose resource is still converting do not open.
        if (decoratedFeed == null || decoratedFeed.isResourceConverting()) {
            return;
        }

        BinderFeed feed = decoratedFeed.getOriginalFeed();
        Navigator.navigateToFlow(getActivity(),
                feed, clickFrom);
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

        // Entries of any other type are skipped, and the first BinderFile ends the search.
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

    /**
     * Passing true only shows the input and action panel and leaves inputBar and the record button
     * as they are. Passing false applies the ACL rules and does nothing before the presenter is
     * attached. Each permission defaults to allowed when there is no ACL manager.
     */
    private void setInputVisible(boolean showSend) {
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
        // Error code 3000 gets the no-connection text, and every other code gets the generic one.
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
                        // Retry resends the invitation from the pending-client tip and relies on
                        // that holder being set.
                        mPresenter.resendInvitation(pendingTipHolder.mResendTv);
                    }
                })
                .show();
    }


}
