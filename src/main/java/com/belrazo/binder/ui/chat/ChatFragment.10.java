package com.belrazo.binder.ui.chat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.RelativePos;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.SPUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.AudioFeedState;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.binder.ui.widget.FteBubble;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.util.Log;
import java.util.List;

public class ChatFragment extends MvpFragment<ChatPresenter> implements
        ChatView, View.OnClickListener, View.OnFocusChangeListener, ChatListViewAdapter.ChatListViewAdapterNotification, View.OnTouchListener, VoiceFeedHelper.OnVoiceCommentListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, ChatPendingClientTipViewHolder.OnActionListener, ACDStatusViewHolder.ACDStatusListener {
    /**
     * Value in dp, converted with dip2px. It is applied as a left or a right margin depending on
     * the input layout style.
     */
    private static final float DEFAULT_LEFT_MARGIN = 44f;
    ChatAdapter chatAdapter;
    ListView chatListView;

    private MentionedPeopleAdapter mentionedPeopleAdapter;
    private EmojiconAutoMentionedTextView inputEditText;
    private View headerView;
    private int chatOption = 2;
    private long lastTypingTime = 0;
    private TextView subtitleView, titleView, counterText;
    private ImageView avatarImage;
    private BrandingImageButton addButton, brandingButton;
    private ImageButton recordButton;
    private LinearLayout toolbarLayout;
    private RelativeLayout actionBarLayout;
    private View descriptionView;
    private View attachmentView;
    private ChatControllerImpl chatController;

    private DecoratedFeed selectedFeed = null;

    private BinderFeed editingFeed;

    /**
     * Whether the mention list has already been reloaded for the current text
     */
    private boolean isLoadingMore = false;

    private RelativeLayout inputContainer;
    private ImageView floatingIcon;
    private LinearLayout inputTextLayout;
    private LinearLayout draftLayout;

    private boolean chatDisabled;
    private float dragStartX = 0;
    private float dragStartY = 0;

    private enum PageMode {
        NORMAL_PAGE,
        COMMENT_PAGE,
        ANNOTATE_PAGE,
        RECORDING_PAGE,
        EDIT_PAGE
    }

    /**
     * Get the number of items in the list, including header views
     */
    final int getListItemCount() {
        // Returns 0 until both the adapter and the list exist. Header views are counted so the
        // total matches ListView positions.
        if (null == chatAdapter || null == chatListView) {
            return 0;
        }
        return chatAdapter.getCount() + chatListView.getHeaderViewsCount();
    }

    private void initInputView(View view, Bundle savedInstanceState) {
        inputTextLayout = (LinearLayout) view.findViewById(R.id.layout_et_input);
        inputEditText = (EmojiconAutoMentionedTextView) view.findViewById(R.id.et_input);
        if (!mPresenter.isPublicConversation())
            inputEditText.setAdapter(mentionedPeopleAdapter);
        inputEditText.setOnAutoMentionedListener(new EmojiconAutoMentionedTextView.OnAutoMentionedListener() {

            @Override
            public void onPerformFiltering(CharSequence s) {
                if (mentionedPeopleAdapter != null) {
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
                    // The send button shows only when no feed is being edited and the user may
                    // post, and one of these holds: there is text, voice is off in a non-classic
                    // layout, or voice is off in the classic layout with no add-file button. If
                    // there is no ACL manager, posting is treated as allowed.
                    brandingButton.setVisibility(null == editingFeed
                            && (hasText || (!isVoiceMessageAllowed() && (getInputLayout() != ChatConfig.InputLayout.STYLE_CLASSIC)) || (!isVoiceMessageAllowed()
                            && (getInputLayout() == ChatConfig.InputLayout.STYLE_CLASSIC) && !hasAddFile()))
                            && currentUserCanPost ? View.VISIBLE : View.GONE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draftLayout.getLayoutParams();
                    // With an empty field and voice allowed, the draft area gives up
                    // DEFAULT_LEFT_MARGIN: on the left in the classic layout, on the right
                    // otherwise. In every other case the margins are zeroed.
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
                    isLoadingMore = false;
                if (recordButton != null && isVoiceMessageAllowed()) {
                    recordButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
                }
                if (addButton != null && hasAddFile()) {
                    addButton.setVisibility(editingFeed != null || hasText ? View.GONE : View.VISIBLE);
                }
                // Send a typing indication at most once every 4 seconds
                if (System.currentTimeMillis() - 4000L > lastTypingTime) {
                    lastTypingTime = System.currentTimeMillis();
                    if (null != mPresenter) {
                        mPresenter.sendTypeIndication();
                    }
                }
                //Avoid re-entry @
                if (!isLoadingMore && s.toString().contains("@")) {
                    if (null != mPresenter) {
                        isLoadingMore = true;
                        mPresenter.reloadMentionList();
                    }
                }
                if (counterText != null) {
                    // Whitespace-only input counts as empty, so the counter stays disabled.
                    boolean enabled = !TextUtils.isEmpty(s.toString().trim());
                    counterText.setEnabled(enabled);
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
                // Returning false leaves the long press unconsumed, so the view's default
                // long-press handling still runs after the keyboard is shown.
                return false;
            }
        });
        inputEditText.setDelKeyEventListener(new EmojiconAutoMentionedTextView.OnDelKeyEventListener() {
            @Override
            public void onDeleteClick() {
                // Only acts when chatOption is 0 and delete is pressed on an already empty field.
                if (chatOption == 0
                        && TextUtils.isEmpty(inputEditText.getText().toString())) {
                    showSendMessageViews();
                }
            }
        });
        if (savedInstanceState != null) {
            // Restores the add button's selected state across recreation. A missing key reads as
            // false.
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
        // Buttons are hidden with INVISIBLE rather than GONE, so they keep their layout space
        // while recording.
        if (enable) {
            onTextOrVoiceButtonClicked(false);
            attachmentView.setVisibility(View.VISIBLE);
            brandingButton.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.INVISIBLE);
            if (actionBarLayout != null) {
                actionBarLayout.setVisibility(View.INVISIBLE);
            }
            recordButton.setVisibility(View.INVISIBLE);
        } else {
            attachmentView.setVisibility(View.GONE);
            addButton.setVisibility(hasAddFile() ?  View.VISIBLE : View.INVISIBLE);
            if (actionBarLayout != null) {
                actionBarLayout.setVisibility(View.VISIBLE);
            }
            recordButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draftLayout.getLayoutParams();
            // The margin side mirrors the send-button logic: the right for STYLE_DEFAULT, the left
            // for any other style.
            if (getInputLayout() == ChatConfig.InputLayout.STYLE_DEFAULT) {
                layoutParams.setMargins(0, 0, UIDevice.dip2px(getActivity(), DEFAULT_LEFT_MARGIN), 0);
            } else {
                layoutParams.setMargins(UIDevice.dip2px(getActivity(), DEFAULT_LEFT_MARGIN), 0, 0, 0);
            }
            draftLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens at most one resource: the first page that is not deleted, or the first file. Files are
     * not checked for deletion. If nothing qualifies, nothing opens.
     */
    private void openTodoResource(BinderFeed feed, PageMode pageMode) {
        if (feed == null) {
            return;
        }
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
                    openFeedResource(feed, pageMode, (BinderPage) next);
                    break;
                }
            } else if (next instanceof BinderFile) {
                openFeedResource(feed, pageMode, (BinderFile) next);
                break;
            }
        }
    }

    /**
     * The fragment handles both buttons. The extras carry objectId and itemId so the click handler
     * can tell which feed to delete, and the tag tells dialogs apart.
     */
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
     * stops here, and screen rotation is unlocked unless chat is disabled.
     */
    private void playNextVoiceFeed(DecoratedFeed finishVoiceFeed) {
        DecoratedFeed nextFeed = chatAdapter.getNextFeed(finishVoiceFeed);
        // finishVoiceFeed is passed to getNextFeed before this null check.
        if (nextFeed != null && finishVoiceFeed != null) { //same user.
            BinderFeed nextPlayFeed = nextFeed.getOriginalFeed();
            BinderFeed finished = finishVoiceFeed.getOriginalFeed();
            if (TextUtils.equals(nextPlayFeed.getActorId(), finished.getActorId())) {
                /**Simulate voice clicks to play voice*/
                onAudioButtonClick(nextFeed);
                return;
            }
        }
        if (!chatDisabled)
            AndroidUtils.lockScreenRotation(false, getActivity());
    }

    /**
     * Open the page or file that a feed refers to
     */
    private void openFeedPage(BinderFeed feed, final PageMode pageMode) {
        if (feed == null)
            return;
        if (feed.getPageComment() != null) {
            BinderPage folder = feed.getPageComment().getPage();
            if (folder != null) {
                openFeedResource(feed, pageMode, folder);
                return;
            }
        }
        if (feed.getFlow() != null && feed.getFlow().getBaseObject() != null && feed.getFlow().getBaseObject() instanceof BinderPositionComment) {
            BinderPage page = ((BinderPositionComment) feed.getFlow().getBaseObject()).getPage();
            if (page != null) {
                openFeedResource(feed, pageMode, page);
                return;
            }
        }

        if (feed.getFirstPage() == null) {
            openFeedResource(feed, pageMode, feed.getFile());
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
            openFeedResource(feed, pageMode, p);
        }
    }

    private void openRecordingPage(BinderFeed feed) {
        if (feed == null)
            return;
        openFeedPage(feed, PageMode.RECORDING_PAGE);
    }

    private boolean checkRecordPermission() {
        // Request permissions and report whether audio recording is allowed
        FragmentActivity activity = getActivity();
        if (activity == null) return false;
        // The return value is the permission state at the time of the check. It is taken right
        // after the request is issued, not after the user answers it.
        mPermissionHelper.checkAndRequestPermissions(activity,
                20190,
                null);
        String permissionString = "android.permission.RECORD_AUDIO";
        return PermissionHelper.hasPermissions(activity, permissionString);

    }

    private void endRecordDrag() {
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
        // The same offset is applied to both the button and the input container.
        animateRecordDrag(startDrag, startDrag);
        positionFloatingIcon();
        floatingIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the record button left by mX and the input container left by mY. Only the button is
     * clamped to the screen. Example: on a 1080 px wide screen with a 144 px button, buttonX stays
     * within 0..936.
     */
    private void animateRecordDrag(float mX, float mY) {
        // Keep the record button inside the screen
        float buttonX = recordButton.getX() - mX;
        if (buttonX < 0) {
            buttonX = 0;
        } else if (buttonX > UIDevice.getScreenSize(getActivity()).width - recordButton.getWidth()) {
            buttonX = UIDevice.getScreenSize(getActivity()).width - recordButton.getWidth();
        }

        float inputX = inputContainer.getX() - mY;

        ObjectAnimator animatorInput = ObjectAnimator.ofFloat(inputContainer, "x", inputContainer.getX(), inputX);
        ObjectAnimator animatorIcon = ObjectAnimator.ofFloat(recordButton, "x", recordButton.getX(), buttonX);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorIcon, animatorInput);//scaling up and down simultaneously
        // A zero duration makes the views jump straight to the new position, so they track the
        // drag without lag.
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    private void setupAddButton(View view, boolean selected) {

        addButton = (BrandingImageButton) view.findViewById(R.id.iv_addbutton);
        addButton.setEnabled(false);
        addButton.setSelected(selected);
        addButton.setVisibility(!hasAddFile() ? View.GONE : View.VISIBLE);
        // The tip keeps showing on each setup until it is dismissed once. The preference defaults
        // to true and is set false only in the dismiss listener.
        if (Flaggr.getInstance().isEnabled(R.bool.enable_show_tips_view) && hasAddFile()) {
            boolean isNeedShowTips = (Boolean) SPUtils.get(ApplicationDelegate.getContext(), "sharing_content_tips", true);
            if (isNeedShowTips) {
                // Shown on a later pass of the main loop rather than inline. A popup anchored to a
                // view that is not yet attached to a window cannot be shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showShareContentTips(addButton);
                    }
                }, 100);
            }
        }
        View.OnClickListener listener;
        // When the presenter handles the click, the controller's add-files listener gets it, and
        // the attachment panel is not toggled here.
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
                    // The 2FA check runs only when opening the panel, that is, while the button is
                    // not selected. Closing toggles at once.
                    if (chatController != null && chatController.get2FAActionListener() != null && !addButton.isSelected()) {
                        chatController.get2FAActionListener().onAction(addButton, new ApiCallback<Boolean>() {
                            @Override
                            public void onCompleted(Boolean validateResponse) {
                                Log.i("chat_fragment", "ChatFragment add file 2FA: onCompleted() called with: result = {}", validateResponse);
                                // A failed or rejected 2FA check leaves the button and panel
                                // unchanged. An error is only logged.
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
            // Runs once at setup, after the selected state has been applied above.
            updateAttachmentPanel();
        }
        addButton.setOnClickListener(listener);
    }


    /**
     * Any exception is printed and swallowed. If the popup never shows, it is never dismissed, so
     * the preference stays true and the tip is tried again on the next setup.
     */
    private void showShareContentTips(View anchors) {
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
        // Non-voice feeds are ignored. The whole list is refreshed, because the changed row is not
        // located.
        if (decoratedFeed != null && decoratedFeed.getVoiceComment() != null) {//it was a voice feed item.
            decoratedFeed.getVoiceComment().setAudioState(state);
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

}
