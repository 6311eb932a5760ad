package com.belrazo.binder.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.chooser.binder.ForwardBinderFragment;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.conversation.ConversationModelDelegate;
import com.belrazo.binder.ui.emoji.Emojicon;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.share.PageFeedShareHelper;
import com.belrazo.binder.ui.util.DownloadUtils;
import com.belrazo.binder.ui.util.ImageRecycler;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.BinderFeedVO;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

/**
 * Chat screen for one binder, acting as the view for ChatPresenter. It also receives list, input,
 * emoji, voice, pending-client and ACD callbacks, so one instance listens to many sources at once.
 */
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

    ListView chatListView; // listview for chat data
    ChatAdapter chatAdapter;
    private MentionedPeopleAdapter mentionedPeopleAdapter;
    private AlertDialogFragment alertDialog;
    private VoiceFeedHelper voiceFeedHelper;
    private View footerView; // footer view for loading more
    private View loadingFootView; // progress indicator inside the load-more footer
    private EmojiconAutoMentionedTextView inputEditText; // edittext for text input
    private Handler uiHandler;
    private Map<BinderMember, Long> lastReadTimes = new HashMap<>();

    private UserBinder userBinder;
    private ChatClientPendingViewModel pendingViewModel;
    private ConversationModelDelegate conversationModelDelegate;

    private int chatOption = 2;
    private DecoratedFeed selectedFeed = null;
    private BinderFile selectedFile = null;
    private BinderPage selectedPage = null;
    private int selectedIndex = 0;

    private ChatControllerImpl chatController;
    private BinderFeed initialFeed = null;
    private ChatConfig chatConfig;

    private TextView titleView;
    private BrandingImageButton brandingButton;

    /**
     * Dispatches on the dialog tag. Most branches rebuild a bare BinderFeed from only the
     * "objectId" and "itemId" arguments, so any dialog opened under these tags must carry both
     * keys. When the presenter is null, those branches do nothing.
     */
    @Override
    public void onClickPositive(AlertDialogFragment fragment) {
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
                mPresenter.deleteFeed(feed, false);
                if (voiceFeedHelper != null) {
                    // The rebuilt feed holds only ids, yet it is used to check whether the deleted
                    // item is the one being played, so playback stops instead of running on a
                    // removed message.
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
                // This tag carries a whole BinderFeedVO, wrapped with Parceler, rather than the
                // two id strings. The dialog must therefore put it under "BinderFeedVO".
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
            Bundle bundle = fragment.getArguments();
            String objectId = bundle.getString("objectId");
            String itemId = bundle.getString("itemId");
            // Here the ids describe a member rather than a feed.
            final BinderMember member = new BinderMember();
            member.setObjectId(objectId);
            member.setId(itemId);
            if (super.mPermissionHelper != null) {
                // The call starts only once every requested permission is granted. The presenter
                // is checked again inside the callback because the grant can arrive after the
                // fragment has let go of it. If mPermissionHelper is null, confirming this dialog
                // has no effect.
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
        // Only items in this group are handled here. Every item still goes on to super, whose
        // return value is the one reported.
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
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Copied_Successfully);
        // The success toast is shown even when the jump is suppressed.
        if (suppressJump) return;
        // A host-supplied copy listener takes precedence. The built-in jump to the target binder
        // runs only without one, and only while the flag allows it.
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
        // Arguments must hold a wrapped UserBinderVO. Nothing below works without the binder it
        // yields.
        Parcelable parcelable = super.getArguments().getParcelable("UserBinderVO");
        UserBinderVO userBinderVO = Parcels.unwrap(parcelable);

        // The presenter is created and initialized before any argument handling below calls into
        // it.
        mPresenter = new ChatPresenterImpl();
        userBinder = userBinderVO.toUserBinder();
        mPresenter.initialize(userBinder);
        // The fragment registers with two buses, BusProvider and the default EventBus. onDestroy
        // unregisters from both.
        BusProvider.getInstance().register(this);

        BinderObject object = new BinderObject();
        object.setObjectId(userBinder.getBinderId());
        // The view model comes from a singleton keyed by this binder's id and is scoped to the
        // activity. Fragments for the same binder in one activity therefore share its pending
        // state.
        SingletonNameViewModelFactory factory = new SingletonNameViewModelFactory(ChatClientPendingViewModel.getInstance(object));
        pendingViewModel = ViewModelProviders.of(getActivity(), factory).get(ChatClientPendingViewModel.class);
        pendingViewModel.subscribe();

        if (savedInstanceState != null) {
            // Restored with the same default used when there is no saved state.
            chatOption = savedInstanceState.getInt("chat_option", 2);
        } else {
            chatOption = 2;
        }

        mentionedPeopleAdapter = new MentionedPeopleAdapter(getActivity(), new ArrayList<>());

        // Looked up by binder id and may be null when no controller was registered. The lookup is
        // repeated in onCreateView.
        chatController = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(getBinderId2(), "ChatController");
        if (chatController != null) {
            chatConfig = chatController.getChatConfig();
        }

        // A BinderFeedVO argument wins over a sequence pair. The pair is used only when both keys
        // are present. With neither, the start position falls back to the unread count.
        if (super.getArguments().containsKey("BinderFeedVO")) {
            parcelable = super.getArguments().getParcelable("BinderFeedVO");
            BinderFeedVO feedVO = Parcels.unwrap(parcelable);
            initialFeed = feedVO.toBinderFeed();
            // A null sequence type positions the chat by the feed's sequence alone.
            mPresenter.setEntityBase(null, initialFeed.getSequence());
        } else if (super.getArguments().containsKey("sequence_type") && super.getArguments().containsKey("entity_sequence")) {
            String sequenceType = super.getArguments().getString("sequence_type");
            long sequence = super.getArguments().getLong("entity_sequence");
            mPresenter.setEntityBase(sequenceType, sequence);
        } else {
            selectedIndex = getUserBinder().getUnreadFeedCount();
        }

        EventBus.getDefault().register(this);
        Log.d("chat_fragment", "onCreate() done");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (chatController == null) {
            // A second chance for a controller registered after onCreate ran.
            chatController = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(getBinderId2(), "ChatController");
            if (chatController != null) {
                chatConfig = chatController.getChatConfig();
            }
        }

        mRootView = inflater.inflate(R.layout.fragment_chat, container, false);
        // Inflated without a parent, so the footer takes no layout parameters from the container.
        // loadingFootView is the progress indicator inside it.
        footerView = inflater.inflate(R.layout.mx_chat_load_more, null);
        loadingFootView = footerView.findViewById(R.id.progress_load_more);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // Adapter images are recycled before its notification is unregistered and it is cleaned
        // up. Setting the field to null lets later callbacks see that the adapter is gone.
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

        synchronized (this) {
            if (uiHandler != null) {
                // A null token removes every pending callback and message on this handler, not
                // just one kind.
                uiHandler.removeCallbacksAndMessages(null);
            }
            if (lastReadTimes != null) {
                lastReadTimes.clear();
            }
        }

        alertDialog = null;
        EventBus.getDefault().unregister(this);
        // super runs last, after all of this fragment's own teardown.
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            // Unread messages are cleared while the presenter still exists, before the base class
            // tears the view down.
            mPresenter.clearUnreadMessages();
        }
        super.onDestroyView();

        if (timerHandler != null) {
            timerHandler.removeMessages(2);
        }

        // The draft is saved after the view teardown. inputEditText is never reset here, so the
        // draft is still read from it.
        saveDraft();
    }

    public void onDownloadRes() {
        // Without an activity the request is dropped silently and no permission prompt appears.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        PermissionHelper.ResultListener l = new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                // Only the first non-null selection is used, in the order feed, then file, then
                // page. If none is set, granting permission downloads nothing.
                if (selectedFeed != null) {
                    // The presenter is cast to PageElementsDataProvider, so it must implement that
                    // type or this throws at runtime.
                    DownloadUtils.downloadByFeed(ChatFragment.this.getActivity(), (PageElementsDataProvider)ChatFragment.this.mPresenter, selectedFeed.getOriginalFeed(), new DownloadUtils.OnDownloadCallback() {
                        @Override
                        public void onDownloadPages(String feedId, List<BinderPage> pages, boolean origin) {
                            if (mPresenter != null) {
                                ((ChatPresenter) mPresenter).requestDownloadUrl(feedId, pages, origin);
                            }
                            // The selection is cleared once a download path is chosen, so a later
                            // download needs a fresh selection.
                            selectedFeed = null;
                        }

                        @Override
                        public void onDownloadResource(String feedId, BinderResource resource) {
                            if (mPresenter != null) {
                                ((ChatPresenter) mPresenter).requestDownloadUrl(feedId, resource);
                            }
                            selectedFeed = null;
                        }
                    });
                } else if (selectedFile != null) {
                    DownloadUtils.downloadByFile(ChatFragment.this.getActivity(), (PageElementsDataProvider)ChatFragment.this.mPresenter, selectedFile, new DownloadUtils.OnDownloadCallback() {
                        @Override
                        public void onDownloadPages(String feedId, List<BinderPage> pages, boolean origin) {
                            if (mPresenter != null) {
                                ((ChatPresenter) mPresenter).requestDownloadUrl(feedId, pages, origin);
                            }
                            selectedFile = null;
                        }

                        @Override
                        public void onDownloadResource(String feedId, BinderResource resource) {
                            if (mPresenter != null) {
                                ((ChatPresenter) mPresenter).requestDownloadUrl(feedId, resource);
                            }
                            selectedFile = null;
                        }
                    });
                } else if (selectedPage != null) {
                    DownloadUtils.downloadByPage(ChatFragment.this.getActivity(), (PageElementsDataProvider)ChatFragment.this.mPresenter, selectedPage, new DownloadUtils.OnDownloadCallback() {
                        @Override
                        public void onDownloadPages(String feedId, List<BinderPage> pages, boolean origin) {
                            if (mPresenter != null) {
                                ((ChatPresenter) mPresenter).requestDownloadUrl(feedId, pages, origin);
                            }
                            selectedPage = null;
                        }

                        @Override
                        public void onDownloadResource(String feedId, BinderResource resource) {
                            if (mPresenter != null) {
                                ((ChatPresenter) mPresenter).requestDownloadUrl(feedId, resource);
                            }
                            selectedPage = null;
                        }
                    });
                }
            }
        };
        mPermissionHelper.checkAndRequestPermissions(activity, 20160, l);
    }

    /**
     * Only flows whose base object is a UserBinder can be edited. A null feed, a null flow or a
     * missing listener makes this a no-op.
     */
    public void onEditMeetClick(BinderFeed feed) {
        if (feed == null) {
            return;
        }
        BinderFlow flow = feed.getFlow();
        if (flow == null) {
            return;
        }
        EntityBase entityBase = flow.getBaseObject();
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
                // Posted so the jump to the last item runs after the current focus and layout work
                // on the UI thread.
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
            ((ChatPresenter)mPresenter).setForwardTodo(todo);
            Bundle args = new Bundle();
            args.putInt("page_choice_mode", 1);
            args.putBoolean("show_create_binder", Flaggr.getInstance().isEnabled(R.bool.enable_create_binder));
            // The current binder is hidden from the chooser. The create option follows the flag.
            args.putBoolean("show_current_binder", false);
            args.putInt("action_id", 115);
            UIDevice.showAdaptiveUI(getActivity(),
                    Navigator.getActivity(8),
                    ForwardBinderFragment.class.getName(),
                    args,
                    "forward_binder_fragment");
        }
    }

}
