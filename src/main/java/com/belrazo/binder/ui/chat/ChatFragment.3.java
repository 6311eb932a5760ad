package com.belrazo.binder.ui.chat;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.card.MaterialCardView;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.bbcode.FlexibleRichTextView;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.emoji.EmojiconGridFragment;
import com.belrazo.binder.ui.emoji.EmojiconsFragment;
import com.belrazo.binder.ui.flow.VoiceFeedHelper;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.AudioRecordProgressDialog;
import com.belrazo.binder.ui.widget.CheckableImageButton;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.controller.ChatConfig;

import ext.org.apache.commons.lang3.StringUtils;
import ext.org.apache.commons.lang3.time.DateFormatUtils;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.parceler.Parcels;

/**
 * Chat screen fragment.
 */
public class ChatFragment extends MvpFragment<ChatPresenter>
        implements ChatView, View.OnClickListener, View.OnFocusChangeListener, ChatListViewAdapter.ChatListViewAdapterNotification,
            View.OnTouchListener, VoiceFeedHelper.OnVoiceCommentListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener
        , ChatPendingClientTipViewHolder.OnActionListener, ACDStatusViewHolder.ACDStatusListener {


    ChatAdapter chatAdapter;
    ListView chatListView;
    private EmojiconAutoMentionedTextView inputEditText;
    private BrandingImageButton addButton;
    private ImageButton recordButton;
    private LinearLayout toolbarLayout;
    private View footerView;
    private View loadingFootView;

    private AlertDialogFragment alertDialog;
    private AudioRecordProgressDialog recordProgressDialog;

    private BinderFile selectedFile = null;
    private BinderPage selectedPage = null;
    private BinderFeed editingFeed = null;
    private String draftText = null;

    private LinearLayout checkablePanel;
    private CheckableImageButton emojiToggle;

    private ChatPendingClientTipViewHolder pendingTipHolder;
    private VoiceFeedHelper voiceFeedHelper;

    private boolean isRefreshing = false;
    private boolean isLoadingMore2 = false;

    private boolean hasPendingUpdate = false;
    private BinderFeed initialFeed = null;

    private long recordingTime = 0L;
    private boolean isPlaybackPending = false;
    private int newMessageCount = 0;
    private boolean isPaused = false;

    private TextView emptyText;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView avatarImage;
    private MaterialCardView cardView;
    private FlexibleRichTextView messageText;

    private boolean holdTalkActive;
    private DecoratedFeed pendingDecoratedFeed;
    private RelativeLayout inputContainer;
    private boolean chatDisabled;
    private BrandingImageButton brandingButton;

    private View attachmentView;
    private ChatConfig chatConfig;

    private Handler uiHandler;

    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4: {
                    // Any other queued message 4 is dropped, so one reset covers a burst of
                    // requests.
                    timerHandler.removeMessages(4);
                    // While isRefreshing is set, this returns early and leaves every flag and the
                    // input mode as they are.
                    if (isRefreshing) {
                        return;
                    }
                    if (chatDisabled) {
                        stopRecording();
                    }
                    holdTalkActive = false;
                    isRefreshing = false;
                    isLoadingMore2 = false;
                    onTextOrVoiceButtonClicked(false);
                    break;
                }
                case 0: {
                    long curTime = System.currentTimeMillis();
                    // The first tick sets the start time, so the first duration is 0 and the label
                    // starts at "0:00".
                    if (recordingTime == 0) {
                        recordingTime = curTime;
                    }
                    long duration = curTime - recordingTime;
                    // Recording stops once 59,800 ms have passed, so the "m:ss" label never gets
                    // past 0:59. For example, 59,799 ms still shows "0:59".
                    if (duration >= 59800) {
                        if (!isDefaultInputLayout()) {
                            recordProgressDialog.resetDialog();
                        }
                        stopRecording();
                        break;
                    } else {
                        if (chatDisabled) {
                            if (isDefaultInputLayout() && subtitleView != null) {
                                // formatUTC treats the duration as a UTC time, so 7,400 ms shows
                                // as "0:07" with no time-zone shift.
                                subtitleView.setText(DateFormatUtils.formatUTC(duration, "m:ss"));
                            }
                            // The tick is scheduled again every 200 ms only while chatDisabled is
                            // true. Otherwise the timer stops after this tick.
                            this.sendMessageDelayed(this.obtainMessage(0), 200);
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    mPresenter.loadMoreFeeds(true);
                    break;
                }
                case 3: {
                    // Any other queued message 3 is dropped. The flags are cleared before the
                    // input switches back to text mode.
                    timerHandler.removeMessages(3);
                    holdTalkActive = false;
                    isRefreshing = false;
                    isLoadingMore2 = false;
                    if (!holdTalkActive && !isRefreshing) {
                        onTextOrVoiceButtonClicked(false);
                    }
                    return;
                }
            }
        }
    };

    private boolean canWrite() {
        return mPresenter != null && mPresenter.canWrite();
    }

    private boolean hasAddFile() {
        boolean hasAddFile = true;
        if (null != chatConfig) {
            hasAddFile = chatConfig.isAddFileEnabled();
        }
        // All three must hold: a presenter exists, the presenter allows adding files, and the
        // config allows it. With no config, the config part counts as allowed.
        return mPresenter != null && mPresenter.hasAddFile() && hasAddFile;
    }

    private void onAudioButtonClick(DecoratedFeed item) {
        if (voiceFeedHelper == null) {
            initVoiceFeedHelper();
        }
        // This is checked again because initialization can still leave the helper null.
        if (voiceFeedHelper != null)
            voiceFeedHelper.play(item);
    }

    private void tryToStopMediaPlayer() {
        if (voiceFeedHelper != null) {
            voiceFeedHelper.stop();
        }
        // allow screen rotation again
        AndroidUtils.lockScreenRotation(false, getActivity());
    }

    @Override
    public void addLoadingFootView() {
        if (loadingFootView != null)
            loadingFootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void addPageButtonClicked() {
        addButton.setSelected(false);
        updateAttachmentPanel();
    }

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

                    if(getArguments().containsKey("extra_open_in_binder")) {
                        UserBinderVO userBinderVO = Parcels.unwrap(getArguments().getParcelable("extra_open_in_binder"));
                        binder = userBinderVO.toUserBinder();
                        // The argument is removed once it has been read, so a later checkOpenIn
                        // call does not upload the same files again.
                        getArguments().remove("extra_open_in_binder");
                    }
                    if(mPresenter != null && binder != null) {
                        mPresenter.uploadOpenInFiles(binder);
                    }
                }
            }
        );
    }

    public void editDescription(String initialDescription) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // An editor already shown under this tag is removed first, so only one is ever open.
        // Because the transaction is on the back stack, Back closes the editor.
        Fragment prev = getFragmentManager().findFragmentByTag("descriptionEditor");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        BinderDescriptionEditorFragment editorFragment =
                BinderDescriptionEditorFragment.newInstance(initialDescription);
        editorFragment.setChatPresenter(mPresenter);
        editorFragment.show(ft, "descriptionEditor");
    }

    @Override
    public boolean isLastPosition() {
        // With no list or adapter, the list counts as being at the bottom.
        if (chatListView == null || chatAdapter == null)
            return true;

        // getChildCount only counts views currently on screen. The list is at the bottom when the
        // last visible child is the footer.
        final int position = chatListView.getChildCount();
        if (position <= 0)
            return true;

        return chatListView.getChildAt(position - 1) == footerView;
    }

    @Override
    public void navigateToBotAutoLink(String link) {
        // Only non-empty links are opened.
        if(!TextUtils.isEmpty(link)) {
            URL url = null;
            try {
                url = new URL(link);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            UIDevice.openURL(getActivity(), url);
        }
    }

    @Override
    public void navigateToMeet(String meetId) {
        Bundle args = new Bundle();
        Navigator.navigateToMeet(getContext(), args);
    }

    @Override
    public void notifyItemsAdded(List<BinderFeed> feeds, boolean doRender) {
        if (chatAdapter == null)
            return;

        if (feeds != null && !feeds.isEmpty()) {
            for (BinderFeed feed : feeds) {
                // The match is by object identity, so only the exact feed instance stored as
                // pending triggers this.
                if (pendingDecoratedFeed != null && pendingDecoratedFeed.getOriginalFeed() == feed) {
                    if (timerHandler != null) {
                        // Posting delays startRecording2 until this call has returned. It then
                        // runs only if hold-to-talk or refreshing is still set at that moment.
                        timerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (holdTalkActive || isRefreshing) {
                                    startRecording2();
                                }
                            }
                        });
                    }
                    // The pending feed is cleared, so recording is restarted at most once per
                    // pending feed.
                    pendingDecoratedFeed = null;
                }
            }

            if (doRender) {
                // insert the unread-messages line while the binder is not up to date
                if (mPresenter != null && !mPresenter.isBinderUpToDate()) {
                    chatAdapter.addAllWithInsertUnreadMessageLineFeed(feeds);
                } else {
                    chatAdapter.addAll(feeds);
                }
                chatAdapter.notifyDataSetChanged();
            }
            final List<Object> actors = new ArrayList<Object>();
            for (BinderFeed feed : feeds) {
                actors.add(feed.getActor());
            }
            if (!actors.isEmpty()) {
                // Actor messages (what 1, arg1 1, empty bundle) are only sent when there is no
                // presenter or the conversation is not public.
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
                // Playback of a feed is stopped before that feed leaves the adapter.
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

        boolean doRender = false;
        // Unlike the added and deleted callbacks, this loop needs a non-null feeds list.
        for (BinderFeed feed : feeds) {
            if (alertDialog != null && alertDialog.isAdded()) {
                Bundle params = alertDialog.getArguments();
                String oid = params.getString("objectId");
                String iid = params.getString("itemId");
                // The open alert is closed only when a server feed matches both its objectId and
                // its itemId arguments.
                if (feed.isServerFeed() && feed.getObjectId().equals(oid) && feed.getId().equals(iid)) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }
            // A local feed with convert status 10 only updates its upload progress. Any other feed
            // causes a full re-render of the list.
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
        if (chatAdapter != null) {
            // This needs a non-null presenter whenever the adapter exists. Hidden feeds are
            // removed only for public conversations.
            if (mPresenter.isPublicConversation()) {
                chatAdapter.removeHiddenFeeds();
            }
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An editor restored by the FragmentManager has no presenter set, so it is attached again
        // here.
        Fragment prev = getFragmentManager().findFragmentByTag("descriptionEditor");
        if (prev instanceof BinderDescriptionEditorFragment) {
            BinderDescriptionEditorFragment editorFragment =
                    (BinderDescriptionEditorFragment) prev;
            editorFragment.setChatPresenter(mPresenter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 141 counts only on RESULT_OK, and data must then be non-null. Success sets
        // button type 200, and anything else sets 0.
        if (141 == requestCode
                && Activity.RESULT_OK == resultCode && pendingTipHolder != null) {

            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            pendingTipHolder.setButtonType(isSuccess ? 200 : 0);
            pendingTipHolder.updateClientStatus();

        }
    }

    public boolean onBackPressed() {
        // Back closes the open attachment toolbar first and then the emoji panel. It returns true
        // only when it closed one of them.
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
            CharSequence inputText = inputEditText != null ? inputEditText.getText().toString() : "";
            // Input that is empty or only whitespace is ignored.
            if (TextUtils.isEmpty(inputText.toString().trim())) {
                return;
            }
            // Saving text that is unchanged from the draft is treated as a cancel, and nothing is
            // sent.
            if (inputEditText != null && StringUtils.equals(inputText.toString(), draftText)) {
                clearReply();
                return;
            }
            sendMessage(true);
            setRecordingMode(false);
            setInputVisible(false);
            editingFeed = null;
            draftText = null;
            // The keyboard is hidden using the window token of the activity's content view.
            InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);

        } else if (viewId == R.id.btn_close_notification) {
            hideRecordingPanel();
        } else if (viewId == R.id.pending_invites_holder) {
            openMemberRequests();
        } else if (viewId == R.id.btn_close_doc_notification) {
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
            hideEmojiPanel();
        } else if (viewId == R.id.transaction_holder) {
            openTransactionList();
        }
    }

}
