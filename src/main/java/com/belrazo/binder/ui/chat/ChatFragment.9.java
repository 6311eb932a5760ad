package com.belrazo.binder.ui.chat;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GestureDetectorCompat;
import androidx.lifecycle.ViewModelProviders;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.importer.FileImportFragment;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.binder.ui.util.FileUriParser;
import com.belrazo.binder.ui.util.FragmentUtil;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.util.Log;

import java.io.File;
import org.parceler.Parcels;

/**
 * Chat screen fragment driven by a ChatPresenter. It also serves as the button listener for its
 * AlertDialogFragment dialogs, so the dialog click handling must tell dialogs apart by their tag
 * and extras.
 */
public class ChatFragment
        extends MvpFragment<ChatPresenter>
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
    private static final String TAG = "chat_fragment";

    private ChatConfig chatConfig;

    private EmojiconsFragment emojiconsFragment;
    private FileImportFragment fileImportFragment;
    private AlertDialogFragment alertDialog;

    private TextView titleView;
    private TextView subtitleView;
    private ImageView avatarImage;
    private View headerView;
    private View descriptionView;
    private View footerView;
    private BrandingImageButton brandingButton;

    private TextView emptyText;

    private MentionedPeopleAdapter mentionedPeopleAdapter;

    private RelativeLayout inputContainer;
    private EmojiconAutoMentionedTextView inputEditText;
    private ImageButton recordButton;
    private ImageView floatingIcon;

    private boolean chatDisabled;

    private ChatControllerImpl chatController;

    // chat option
    private int chatOption = 2;

    private View attachmentView;

    // selected feed to do actions
    private DecoratedFeed selectedFeed = null;

    private ChatClientPendingViewModel pendingViewModel;

    /**
     * Zero means "not yet captured". The record button's touch handler fills these on its first
     * event.
     */
    private float dragStartX = 0, dragStartY = 0;

    private boolean isRefreshing = false;

    private boolean isLoadingMore2 = false;

    private boolean hasPendingUpdate = false;

    private boolean holdTalkActive;

    /**
     * A null feed shows nothing. Both buttons report back to this fragment. The objectId and
     * itemId extras are the only link from the dialog back to the feed being deleted.
     */
    private void showDeleteMessageDialog(BinderFeed feed) {
        if (null == feed) {
            return;
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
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

    /**
     * A null feed shows nothing. The Done button starts disabled and is enabled only while the
     * text has a non-whitespace character. For example, "   " keeps it off and " a" turns it on.
     */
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

        // The trim and presenter checks are repeated here because the dialog can outlive the
        // presenter. Mentioned user ids are taken from mentionedPeopleAdapter, which must be set
        // by the time Done is tapped.
        builder.setPositiveButton(R.string.Done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                UIDevice.hideSoftKeyboard(ChatFragment.this.getActivity(), editText);
                String content = editText.getText().toString();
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

        final AlertDialog dialog = builder.create();
        // The soft input mode is set before show() so the keyboard opens with the dialog.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // AlertDialog creates its buttons during show(), so the positive button can only be
        // fetched after that call.
        final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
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

    /**
     * Same extras as the delete dialog. Unlike that dialog, this one is kept in alertDialog.
     */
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

        alertDialog = builder.create();
        super.showDialog(alertDialog, "cancel_uploading_dlg");
    }

    /**
     * Switches the fragment to another binder. The old presenter is detached from the view and
     * cleaned up before a new one is created, so two presenters never drive this view at once.
     */
    private void initWithBinder(UserBinder binder) {
        if (this.mPresenter != null) {
            this.mPresenter.onViewDestroy();
            this.mPresenter.cleanup();
            this.mPresenter = null;
        }
        // The arguments are rewritten so that a recreated fragment restores the new binder.
        // Without arguments, nothing is stored.
        if (getArguments() != null) {
            getArguments().putParcelable("UserBinderVO", Parcels.wrap(
                    UserBinderVO.fromUserBinder(binder)));
        }

        this.mPresenter = new ChatPresenterImpl();
        this.mPresenter.initialize(binder);
        this.mPresenter.setFront(true);

        chatController = (ChatControllerImpl) (ActionListenerManager.getInstance().getObject
                (binder.getBinderId(), "ChatController"));
        // If no controller is registered for this binder id, chatConfig keeps its previous value.
        if (chatController != null) {
            chatConfig = chatController.getChatConfig();
        }

        final SingletonNameViewModelFactory factory =
                new SingletonNameViewModelFactory(ChatClientPendingViewModel.getInstance(
                        binder.getInnerBinder()));
        // The view model is stored per activity. The factory is consulted only when the activity
        // holds no ChatClientPendingViewModel yet.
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
            String name = String.format("@%s", BinderFeedUtil.getActorName(feed).trim());
            int position = inputEditText.getSelectionStart();
            Editable text = inputEditText.getText();
            // Add a space for insertion at the beginning or the end of inputEditText
            String newName = position > 0
                    ? String.format(" %s ", name)
                    : String.format("%s ", name);
            text.insert(position, newName);
            // The caret is moved to the end of the whole text, not just past the inserted mention.
            if (!TextUtils.isEmpty(text)) {
                Selection.setSelection(text, text.length());
            }

            // Focus and keyboard are requested 200 ms later, after this call has returned.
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

    /**
     * Falls back to STYLE_DEFAULT when no chat config was found.
     */
    private ChatConfig.InputLayout getInputLayout() {
        ChatConfig.InputLayout inputLayout = ChatConfig.InputLayout.STYLE_DEFAULT;
        if (chatConfig != null) {
            inputLayout = chatConfig.getInputLayout();
        }
        return inputLayout;
    }

    /**
     * Only type-200 feeds with playable media are handled. A local vector path is preferred and is
     * used only if the file exists. The vector URL is used only when no local path is set.
     */
    private void playMedia(BinderFeed binderFeed) {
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
                // Any current playback is stopped even when the page type matches none of the
                // cases below.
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

    /**
     * After a state restore, any child at layout_chat_buttons is removed and a fresh instance is
     * added, wired to the current parent fragment. Without saved state, an existing instance is
     * only looked up again and re-wired. The parent fragment must implement
     * OnFileImportEntryListener, and newInstance must supply arguments.
     */
    private void setupFileImportFragment(Bundle savedInstanceState) {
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

    /**
     * A new emoji fragment is added only on a fresh start with no instance. Otherwise the child at
     * layout_emojicon is reused, and the field is null if none is there.
     */
    private void setupEmojiconsFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null && emojiconsFragment == null) {
            emojiconsFragment = EmojiconsFragment.newInstance();
            FragmentUtil.addFragmentById(this.getChildFragmentManager(), emojiconsFragment, null, R.id.layout_emojicon);
        } else {
            emojiconsFragment = (EmojiconsFragment)FragmentUtil.findFragmentById(this.getChildFragmentManager(), R.id.layout_emojicon);
        }
    }

    /**
     * When voice messages are not allowed, the button is hidden, but its listeners are still
     * attached. Non-default layouts get a plain click toggle. The default layout gets
     * hold-to-talk, double-tap recording and slide-to-cancel.
     */
    private void setupVoiceButton(View view, boolean initVisible) {
        recordButton = (ImageButton) view.findViewById(R.id.iv_voice);

        if (!isVoiceMessageAllowed()) {
            recordButton.setVisibility(View.GONE);
        }

        // if this is default layout, we will add "hold to talk" feature
        if (!isDefaultInputLayout()) {
            //set listener to voice button
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTextOrVoiceButtonClicked(!hasPendingUpdate);
                }
            });
        } else {
            TextView slideToCancel = (TextView) view.findViewById(R.id.tv_slide_to_cancel);
            // The default layout starts in text mode.
            onTextOrVoiceButtonClicked(false);

            // slide to cancel listener
            if (slideToCancel != null) {
                // Always returns true so this view receives the whole gesture. A startRawX of 0
                // means no drag is in progress, so a press at raw x 0 leaves it unset.
                slideToCancel.setOnTouchListener(new View.OnTouchListener() {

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
                                if (chatDisabled && isRefreshing) {
                                    // animate it
                                    final float deltaX = lastRawX - event.getRawX();
                                    shiftInputContainer(deltaX);
                                    lastRawX = event.getRawX();
                                    boolean isCancel = false;

                                    // sliding more than 1/3 of the screen width cancels the recording
                                    if (getInputLayout() == ChatConfig.InputLayout.STYLE_CLASSIC) {
                                        // On a 1080 px wide screen the threshold is 360 px.
                                        // Classic layout cancels when sliding right, other layouts
                                        // when sliding left.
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
                        // Ignored while isRefreshing is set, which the double-tap start sets.
                        if (isRefreshing) {
                            return;
                        }

                        // check audio record permission
                        if (!checkRecordPermission()) {
                            return;
                        }

                        // Any queued message 3 on timerHandler is dropped before a hold recording
                        // starts.
                        timerHandler.removeMessages(3);
                        holdTalkActive = true;
                        isRefreshing = false;
                        isLoadingMore2 = false;

                        if (!hasPendingUpdate) {
                            onTextOrVoiceButtonClicked(true);
                        }

                        updateRecordButton(103);
                        startRecording2();
                        positionFloatingIcon();
                        // floatingIcon is created at the end of this method. It is assigned by the
                        // time any gesture can reach this code.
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
                        // isLoadingMore2 blocks repeated single taps. After the else branch it
                        // stays true until a long press or double tap clears it.
                        if (isLoadingMore2) {
                            return false;
                        }
                        isLoadingMore2 = true;

                        if (isRefreshing) {
                            if (chatDisabled) {
                                stopRecording();
                            }
                            holdTalkActive = false;
                            isRefreshing = false;
                            isLoadingMore2 = false;
                            onTextOrVoiceButtonClicked(false);
                        } else {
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
                        // A double tap while chatDisabled is set stops the recording and returns
                        // to text mode instead of starting a new one.
                        if (chatDisabled) {
                            stopRecording();
                            holdTalkActive = false;
                            isRefreshing = false;
                            isLoadingMore2 = false;
                            onTextOrVoiceButtonClicked(false);
                            return true;
                        }
                        timerHandler.removeMessages(3);
                        holdTalkActive = false;
                        // Double-tap recording is marked with isRefreshing, while hold recording
                        // is marked with holdTalkActive. The two are never set true together.
                        isRefreshing = true;
                        isLoadingMore2 = false;

                        if (!hasPendingUpdate) {
                            onTextOrVoiceButtonClicked(true);
                        }
                        updateRecordButton(104);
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
                            dragStartX = recordButton.getX();
                        }
                        if (dragStartY == 0) {
                            dragStartY = inputContainer.getX();
                        }

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                // Presses are ignored while chatDisabled is set, so startRawX is
                                // not re-armed mid-recording.
                                if (chatDisabled) break;
                                lastRawX = event.getRawX();
                                if (startRawX == 0) {
                                    startRawX = lastRawX;
                                }
                                if (mPresenter != null) {
                                    mPresenter.setVoiceButtonHold(true);
                                }
                                break;
                            }
                            case MotionEvent.ACTION_MOVE:
                                if (chatDisabled && holdTalkActive) {
                                    // animate it
                                    final float deltaX = lastRawX - event.getRawX();
                                    // Dragging animates only during a hold recording. A double-tap
                                    // recording does not follow the finger here.
                                    startRecordDrag(deltaX);
                                    lastRawX = event.getRawX();
                                    boolean isCancel = false;

                                    // sliding more than 1/3 of the screen width cancels the recording
                                    if (getInputLayout() == ChatConfig.InputLayout.STYLE_CLASSIC) {
                                        // Same one-third threshold and direction rule as the
                                        // slide-to-cancel label.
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
                                    // Ending a hold posts message 4 on timerHandler 300 ms later
                                    // instead of acting immediately.
                                    timerHandler.sendEmptyMessageDelayed(4, 300);
                                    if (startRawX != 0) {
                                        startRawX = 0;
                                        endRecordDrag();
                                    }
                                }
                                // The presenter's hold flag is cleared only when chatDisabled is
                                // not set.
                                if (!chatDisabled && mPresenter != null) {
                                    mPresenter.setVoiceButtonHold(false);
                                }
                                floatingIcon.setVisibility(View.GONE);
                                break;
                        }
                        // The gesture detector sees each event after the drag handling above,
                        // which is how long press and taps are detected. Returning true keeps the
                        // rest of the gesture coming to this listener.
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });
            } else {
                Log.d(TAG, "setTextOrVoiceButtonClick(), textOrVoiceButton is null.");
            }

            // The icon is attached to the activity's decor view, so it is drawn above the fragment
            // layout. It is 88 dp square, which is 264 px at density 3.0, and stays hidden until a
            // long press. It is created only for the default layout.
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
}
