package com.belrazo.binder.ui.chat;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.util.BinderCapabilityHelper;
import com.belrazo.binder.ui.util.BinderCommentUtil;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.util.BinderReferenceUtil;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.util.Log;
import java.util.List;

/**
 * Chat screen fragment driven by ChatPresenter. Besides its listener interfaces, it builds the
 * long-press context menu for chat list rows.
 */
public class ChatFragment extends MvpFragment<ChatPresenter> implements ChatView, View.OnClickListener,
        View.OnFocusChangeListener, ChatListViewAdapter.ChatListViewAdapterNotification, View.OnTouchListener,
        VoiceFeedHelper.OnVoiceCommentListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, ChatPendingClientTipViewHolder.OnActionListener, ACDStatusViewHolder.ACDStatusListener {
    private boolean isRecording;
    private ChatConfig chatConfig;
    private TextView textView;
    private RelativeLayout relativeLayout;
    private BrandingImageButton brandingButton;
    ListView chatListView;
    private Handler handler;

    /**
     * Builds the context menu for a long-pressed row. Every item goes into group 1, and the item
     * id alone picks the action. Several actions share a label, so a handler must switch on the
     * id, never on the title.
     */
    private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // While a voice recording is in progress no menu is built at all. This returns before
            // the super call, so nothing is added.
            if (isRecording)
                return;

            // Any items the base fragment adds come first, ahead of the feed-specific ones below.
            ChatFragment.super.onCreateContextMenu(menu, v, menuInfo);

            // The cast requires this listener to be registered on an AdapterView such as
            // chatListView. Any other view would throw ClassCastException here.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            DecoratedFeed item = (DecoratedFeed) chatListView.getItemAtPosition(info.position);
            if (item == null) {
                return;
            }
            // Any pending reply is cleared as soon as a row is long-pressed. This happens even
            // when the checks below end up adding no items.
            clearReply();

            // feedType is the decorated row type and picks the branch. originalFeedType is the
            // underlying feed's own type, which some branches also check.
            int feedType = item.getFeedType();
            BinderFeed feed = item.getOriginalFeed();
            int originalFeedType = feed.getType();

            BinderFlow flow = feed.getFlow();
            // Flow bookmark entries (112/116) exist only when the feed has a flow. Favorite (110)
            // is a separate flag on the feed itself.
            boolean bookmarked = flow != null && flow.isBookmarked();
            boolean isFeedFavorite = feed.isFavorite();
            BinderCapabilityHelper cabilityHelper = new BinderCapabilityHelper(feed.getBinderObject(), mPresenter.ownerHasDelegate());
            // Edit, comment delete and file delete each have their own time window, all read from
            // chatConfig. File-like rows and signatures use the file window; comment-like rows use
            // the comment windows.
            boolean isEditAllowed = BinderFeedUtil.isEditOrDeleteTimeValid(feed, BinderUtil.getCommentEditExpireTime(chatConfig));
            boolean isDeleteAllowed = BinderFeedUtil.isEditOrDeleteTimeValid(feed, BinderUtil.getCommentDeleteExpireTime(chatConfig));
            boolean isDeleteFileAllowed = BinderFeedUtil.isEditOrDeleteTimeValid(feed, BinderUtil.getFileDeleteExpireTime(chatConfig));

            // When a chatConfig is present, its setting replaces the flag value. The flag only
            // decides when there is no config.
            boolean isMenuEnabled = Flaggr.getInstance().isEnabled(R.bool.enable_show_menu_for_text_audio_massage);
            if (chatConfig != null) {
                isMenuEnabled = chatConfig.isMessageFeedMenuEnabled();
            }

            // The menu-enabled switch is checked only for feed types 1 and 0. Every other type
            // ignores it.
            if (feedType == 1) {
                if (!isMenuEnabled) {
                    return;
                }
                //bookmark group
                if (null!=flow) {
                    //Reply
                    if (cabilityHelper.canReplyComment()) {
                        menu.add(1, 102, 0, getString(R.string.Reply));
                    }
                    //bookmark
                    if (cabilityHelper.canBookmark()) {
                        if (bookmarked) {
                            menu.add(1, 116, 0, getString(R.string.Remove_bookmark));
                        } else {
                            menu.add(1, 112, 0, getString(R.string.Bookmark));
                        }
                    }
                }
                if (cabilityHelper.canFavorite()) {
                    // Uses the same labels as the flow bookmark above, but id 110 toggles the
                    // feed's favorite, while 112/116 act on the flow.
                    menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                }
                //copy group
                if (cabilityHelper.canForwardMessage()) {
                    menu.add(1, 103, 0, getString(R.string.Copy_to));
                }
                menu.add(1, 100, 0, getString(R.string.Copy));
                //edit /delete group
                if (isEditAllowed && BinderFeedUtil.canEdit(feed) && cabilityHelper.canEdit()) {
                    menu.add(1, 111, 0, getString(R.string.Edit));
                }
                if(cabilityHelper.canAddTodo()) {
                    menu.add(1, 104, 0, getString(R.string.Add_a_To_Do));
                }

                if (isDeleteAllowed && BinderFeedUtil.canDelete(feed) && cabilityHelper.canDelete()) {
                    // The recall flag changes only the label. The id stays 101 either way, so
                    // recall and delete reach the same handler.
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
                    // This type deletes through id 105, where type 1 uses 101.
                    menu.add(1, 105, 0, getString(Flaggr.getInstance().isEnabled(R.bool.enable_recall) ? R.string.Recall : R.string.Delete));
                }
            } else if (feedType == 24) {
                boolean isAudio = BinderCommentUtil.isAudioComment(BinderFeedUtil.getComment(feed));

                // Under type 24, only original types 102 and 260 add items. Any other original
                // type gets an empty menu.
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
                // A deleted row, or one without a to-do, gets no items.
                if (item.isDeleted()) {
                    return;
                }
                BinderTodo todo = feed.getTodo();
                if (todo == null) {
                    return;
                }

                // reply
                if (cabilityHelper.canReply()) {
                    menu.add(1, 138, 0, getString(R.string.Reply));
                }

                // favorite
                if ((originalFeedType == 600 || originalFeedType == 601)
                    && cabilityHelper.canFavorite()) {
                    menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                }

                // copy to, delete
                if (!todo.isCompleted()) {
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

                // Reply and bookmark wait until resource conversion has finished and a flow
                // exists.
                if (!item.isResourceConverting() && null != flow) {
                    boolean isNonPreviewFile = feed.getFirstPage() == null;
                    Log.d("chat_fragment", "onCreateContextMenu: feedType={}, isNonPreviewFile={}", feedType, isNonPreviewFile);
                    // A file with no first page can be replied to only when the non-preview flag
                    // is on. Otherwise it needs a previewable page.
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

                // Only the first page is checked. With no pages, null goes to canCopyAddress.
                BinderPage cachedPage = null;
                if (feed.getPages().size() > 0) {
                    cachedPage = (BinderPage) feed.getPages().get(0);
                }

                if (BinderPageUtil.canCopyAddress(cachedPage) && cabilityHelper.canCopyAddress()) {
                    menu.add(1, 115, 0, getString(R.string.copy_address));
                }

                if (feedType == 7) {
                    menu.add(1, 100, 0, getString(R.string.Copy));
                }

                // move to
                if (cabilityHelper.canMoveTo()) {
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
                    menu.add(1, 139, 0, getString(R.string.Add_a_To_Do));
                }

                // download
                if (!BinderPageUtil.canCopyAddress(cachedPage) && cabilityHelper.canDownload()) {
                    menu.add(1, 114, 0, getString(R.string.Download));
                }

                // delete
                if (isDeleteFileAllowed && BinderFeedUtil.canDelete(feed) && cabilityHelper.canDeleteFile()) {
                    menu.add(1, 136, 0, getString(R.string.Delete));
                }
            } else if (feedType == 9) {
                if (feed.isMeetDeleted())
                    return;

                // reply
                if (null != flow && cabilityHelper.canReply()) {
                    menu.add(1, 102, 0, getString(R.string.Reply));
                }

                // This reads the same feed type that originalFeedType already holds. Type 804 is
                // never offered Share.
                int meetType = feed.getType();

                // share
                if (meetType == 804) {
                    Log.w("chat_fragment", "onCreateContextMenu: ignore to share meet record resource!");
                } else if (cabilityHelper.canShareMeet()) {
                    menu.add(1, 113, 0, getString(R.string.Share));
                }

                // edit
                if (BinderUtil.canEditMeet(feed.getMeet()) && cabilityHelper.canEdit()) {
                    menu.add(1, 118, 0, getString(R.string.Edit));
                }
            } else if (feedType == 22) {
                SignatureFile signFile = feed.getSignatureFile();
                if (signFile == null)
                    return;
                int signStatus = signFile.getSignStatus();

                // Status 40 gets only Reply. Any status other than 0, 20, 30 (self-signed) or 40
                // gets no items.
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
                    // Status 0 gets reply and bookmark but never favorite.
                    if (signStatus != 0 && cabilityHelper.canFavorite()) {
                        menu.add(1, 110, 0, getString(isFeedFavorite ? R.string.Remove_bookmark : R.string.Bookmark));
                    }
                    //delete group
                    boolean canDeleteSignatureFile = BinderFileUtil.canDeleteSignature(feed.getOriginalSignatureFile());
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

                // The flow's base object is cast to BinderComment here. Edit is offered only when
                // that comment is not audio.
                if (null != flow && !BinderCommentUtil.isAudioComment((BinderComment) flow.getBaseObject())) {
                    //edit
                    if (BinderFeedUtil.canEdit(feed) && cabilityHelper.canEdit() && isEditAllowed) {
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
                    // Same feed as feed, so this reads the same favorite flag as the other
                    // branches.
                    menu.add(1, 110, 0, getString(item.getOriginalFeed().isFavorite() ? R.string.Remove_bookmark : R.string.Bookmark));
                }
                int feedOriginalType = feed.getType();

                // Original type 605 is handled as a comment (copy/edit/delete). Every other type
                // is handled as a to-do reference.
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
                    // Once the reference is deleted, only the favorite entry added above remains.
                    if (reference.isDeleted())
                        return;

                    //copy to
                    if (cabilityHelper.canCopyTo()) {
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
                    boolean isFilesDelete = true;
                    long expireTime = BinderUtil.getFileDeleteExpireTime(chatConfig);
                    if (null != files) {
                        for (EntityBase entity : files) {
                            BinderFile file = null;
                            if (entity instanceof BinderFile) {
                                file = (BinderFile) entity;
                            } else if (entity instanceof BinderPage) {
                                file = ((BinderPage) entity).getFile();
                            }
                            if (!BinderFileUtil.isEditOrDeleteTimeValid(file, expireTime)) {
                                isFilesDelete = false;
                                break;
                            }
                        }
                    }
                    // Deletion also needs the to-do to be incomplete, the reference to be
                    // deletable and the capability to allow it.
                    if (!feed.getTodo().isCompleted() && isFilesDelete && BinderReferenceUtil.canDelete(reference) && cabilityHelper.canDelete()) {
                        menu.add(1, 127, 0, getString(R.string.Delete));
                    }
                }
            } else if (feedType == 29 || feedType == 31) {
                // reply
                if (cabilityHelper.canReply()) {
                    menu.add(1, 102, 0, getString(R.string.Reply));
                }
            }
        }
    };
}
