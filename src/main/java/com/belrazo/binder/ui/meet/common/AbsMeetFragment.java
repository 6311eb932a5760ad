/*
 * Runs the live meet screen. It adds the sharing, paused-sharing, video and chat child fragments
 * to a retained child fragment manager, and a ViewFlipper shows one panel at a time as chosen by
 * switchToPanel. Meet events arrive through the LiveMeetView callbacks and pass through
 * checkToSwitchPanel, after which the footer buttons are refreshed. Taps build menus or dialogs
 * whose item ids reach the on...Clicked methods, which call LiveMeetPresenter or a listener the
 * host app registered on MeetSessionControllerImpl. Ending can pass through a save-files flow
 * before leaveMeet, and quitMeet runs once: it stops the meet service, calls onPostQuitMeet and
 * broadcasts the quit.
 */
package com.belrazo.binder.ui.meet.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baoyz.actionsheet.ActionSheet;
import com.coderhour.tooltip.TooltipPopupWindow;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.binder.model.util.CoreStringUtil;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.annotation.model.BubbleTagData;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.SdkIntent;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.call.KeypadView;
import com.belrazo.binder.ui.call.MeetBgCallButton;
import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.call.uc.PBXCallManager;
import com.belrazo.binder.ui.chooser.binder.SelectBinderFragment;
import com.belrazo.binder.ui.chooser.binder.SelectBinderPresenterImpl;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.common.GlobalSettings;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.meet.AbsLiveSharingFragment;
import com.belrazo.binder.ui.meet.LiveMeetActivity;
import com.belrazo.binder.ui.meet.LiveMeetFragmentContainer;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.LiveMeetPresenter;
import com.belrazo.binder.ui.meet.LiveMeetView;
import com.belrazo.binder.ui.meet.LiveSharingFragment;
import com.belrazo.binder.ui.meet.LiveSharingPauseFragment;
import com.belrazo.binder.ui.meet.MeetSimpleDetailFragment;
import com.belrazo.binder.ui.meet.ScreenShareService;
import com.belrazo.binder.ui.meet.ShareFileHelper;
import com.belrazo.binder.ui.meet.VideoFragment;
import com.belrazo.binder.ui.meet.chat.LiveChatFragment;
import com.belrazo.binder.ui.meet.floating.MeetFloatingViewMgr;
import com.belrazo.binder.ui.meet.participant.ParticipantGridFragment;
import com.belrazo.binder.ui.meet.participant.ParticipantListFragment;
import com.belrazo.binder.ui.meet.telephony.DialInFragment;
import com.belrazo.binder.ui.meet.video.E_AVVideoWindowMode;
import com.belrazo.binder.ui.page.location.AbsLocationPageContainer;
import com.belrazo.binder.ui.page.web.WebPageContainer;
import com.belrazo.binder.ui.pageview.annotation.bubble.BubblesEditFragment;
import com.belrazo.binder.ui.pageview.annotation.bubble.BubblesFragment;
import com.belrazo.binder.ui.pageview.annotation.bubble.TagsEditFragment;
import com.belrazo.binder.ui.pageview.annotation.signature.SignatureFragment;
import com.belrazo.binder.ui.share.PageFeedShareHelper;
import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.AnimationHelper;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.util.ClipboardUtil;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.FragmentUtil;
import com.belrazo.binder.ui.util.GalleryUtil;
import com.belrazo.binder.ui.util.LocalSMSClient;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.SnackbarUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderFolderVO;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.binder.ui.widget.MXRippleView;
import com.belrazo.common.framework.R;
import com.belrazo.core.ACLManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.audio.MXAudioManager;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.CameraCapture;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.meetsdk.share.SharingPageFragment;
import com.belrazo.mepsdk.util.PresenceUtil;
import com.belrazo.mxvideo.util.MXCamerasUtil;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.impl.MeetSessionControllerImpl;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.sdk2.meet.model.CallState;
import com.belrazo.util.Log;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;

import org.parceler.Parcels;

public abstract class AbsMeetFragment extends MXFragment implements LiveMeetView, ShareFileHelper.OnShareFileCallback, LiveMeetFragmentContainer.onMotionEventListener, VideoFragment.OnVideoFragmentActionListener, LiveChatFragment.OnLiveChatEventListener, KeypadView.OnKeypadListener, View.OnClickListener, ParticipantGridFragment.OnSingleTapListener, AbsLiveSharingFragment.ActionPanelHelper {
    private static final String TAG = "AbsMeetFragment";
    /**
     * Category string passed to LiveMeetManager.postMeetLog for the log entries this class writes
     * when the user taps a button or picks a menu item.
     */
    protected static final String USER_ACTION = "User Action";
    /**
     * Looked up in onCreate from ActionListenerManager by the current meet id. When it exists and
     * holds the matching listener or callback, that listener replaces the built-in handling for
     * adding files, ending or leaving, switching to the floating view, inviting, and drawing the
     * audio and speaker buttons.
     */
    protected MeetSessionControllerImpl mMeetController;
    /**
     * Target of nearly all meet actions. Callers null-check it because onDestroy cleans it up and
     * sets it to null, and the small wrappers below do nothing without it.
     */
    protected LiveMeetPresenter mPresenter;

    /**
     * Saved and restored by Icepick through onSaveInstanceState and onCreate. It is set by
     * setMeetLink and read by the copy-link and SMS-link actions, which do nothing while it is
     * null or empty.
     */
    @State
    String mMeetLink;
    // public view URL of the meet recording, reported when the meet quits
    private String meetRecordingUrl = null;
    /**
     * Set when setRecordingState reports Started. It is sent as the key_is_recording extra of the
     * quit broadcast and cleared right after, so a second broadcast would report false.
     */
    private boolean recordingStarted = false;
    /**
     * Stored by setOrgId and sent unchanged as the key_org_id extra of the quit broadcast.
     */
    private String orgId;

    protected User mPeer;
    protected boolean mIsEndBySelf;

    /**
     * Holds the meet panels. switchToMeetControl shows child 0 or 1, switchToSharingPanel shows
     * child 2 and switchToVideoPanel2 shows child 3. The displayed index is also handed to
     * MeetFloatingViewMgr when the UI moves to a floating window.
     */
    private ViewFlipper contentFlipper;
    /**
     * Lives in R.id.sharing_container of the retained child manager. Its listeners are set in
     * onViewCreated and cleared in onDestroyView, so the surviving fragment does not call into a
     * destroyed view.
     */
    private LiveSharingFragment sharingFragment;
    private LiveSharingPauseFragment pauseFragment;
    protected ViewGroup mMeetContainer;
    private VideoFragment videoFragment;
    /**
     * Annotation context menu, inflated on first use and reused afterwards, so its four button
     * listeners are bound a single time.
     */
    private View annotationMenuView;
    /**
     * Tooltip that shows annotationMenuView. It is set to null when hidden, so the next show
     * builds a new one at the new selection rectangle.
     */
    private TooltipPopupWindow tooltipWindow;
    /**
     * Popup holding bubblePlayIndicator; created lazily in onShowBubblePlayIndicator and then
     * reused for every later show and hide.
     */
    private PopupWindow bubblePlayPopup;
    private ImageView bubblePlayIndicator;
    /**
     * True when the signature editor was opened while no signature path was stored. When the
     * editor returns with request code 202 and a path now exists, that signature is added as an
     * image annotation and the flag is cleared.
     */
    private boolean signaturePending;

    /**
     * Call layout inflated by onCallViewCreated and added to mMeetContainer. isCallUi checks
     * whether it is still attached, and onCallUserExceed removes it.
     */
    private ViewGroup callView;
    /**
     * Child 0 holds the call controls and child 1 the KeypadView; showKeypad and hideKeypad flip
     * between the two.
     */
    private ViewFlipper keypadFlipper;
    private KeypadView keypadView;
    private MXRippleView rippleView;
    protected MeetBgCallButton mBtnKeypad;
    private TextView calleeNameView;
    protected TextView mTvStatus;
    protected TextView mTvDuration;
    protected TextView mTvPeerUnavailable;
    /* The avatar of the ringing call. */
    private MXAvatarImageView peerAvatar;
    /* The icon to indicate the other people not joined audio */
    private ImageView audioNotJoinedIcon;
    /**
     * Looping ringback player. playRingbackTone creates it on demand; stopRingbackTone releases it
     * and sets it to null, so each stop forces a fresh create on the next play.
     */
    private MediaPlayer ringbackPlayer;

    /**
     * Zero until updateCallState first sees CONNECTING or CONNECTED. It is then fixed to that
     * moment, so later state changes do not restart the duration.
     */
    protected long mStartTime;

    /**
     * Once-only guard for quitMeet. onDestroy also reads it to choose between switching to the
     * floating view (meet still running) and broadcasting saved files (meet ended).
     */
    private boolean meetEnded = false;

    private ScreenShareService screenShareService;

    /**
     * Target binder and folder from the last successful save. It is held until onDestroy sends the
     * open-folder broadcast for a finished, ended meet, and is then cleared.
     */
    private SavedFilesHolder savedFilesHolder;
    /**
     * True from annotation start or tool selection until annotation end. While set, single taps on
     * the sharing panel do not toggle the toolbars.
     */
    private boolean annotationInProgress = false;
    private View chatHolder;
    private LiveChatFragment chatFragment;
    /**
     * True while the chat holder is visible. In that state setChatBadge throws for a positive
     * count, and refreshSharingToolbar updates the chat view only then.
     */
    private boolean chatWindowShown;

    private TextView meetIdView;

    private View recIndicator;
    private View lockIndicator;
    private Button annotBringToFront;
    private Button annotEdit;
    private View bringToFrontSplit;
    private View editSplit;
    /**
     * Intended state of the header and footer bars. setToolbarsVisible sets it, canShow returns
     * it, and taps in the grid and sharing panels flip it.
     */
    private boolean toolbarsVisible;
    protected ShareFileHelper mShareHelper;

    protected ImageButton mBtnAudio;
    protected ImageButton mBtnVideo;
    protected ImageButton mBtnSharing;
    protected ImageButton mBtnSpeaker;

    private TextView chatBadge;
    private View chatButtonContainer;

    private View actionBarHeader;
    private View actionBarFooter;
    private View meetTitleView;
    private ImageButton moreButton;
    private ImageButton endMeetButton;
    private ImageButton chatButton;
    protected TextView mTvMeetTime;
    private ProgressBar audioProgress;

    /**
     * Blocks a second image picker from onPickImage until onActivityResult receives request code
     * 201, whatever the result was.
     */
    private boolean imagePickerOpen;
    /**
     * This and voiceDialog are kept so quitMeet can dismiss the more-options and voice-option
     * dialogs if they are still open when the meet ends.
     */
    private AlertDialog moreDialog;
    private AlertDialog voiceDialog;

    /**
     * Index of the flipper child at save time, written in onSaveInstanceState and carried across
     * recreation by Icepick.
     */
    @State int mPanelId;

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that builds
     * the fragment. It receives call-state updates (1002) from onCallStateChanged, the delayed
     * finish (2) posted by finish, and duration ticks (1004), and it also runs the delayed
     * finishSavingFiles runnable.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delayed messages can arrive after the fragment has detached; they are dropped then,
            // so nothing touches a missing activity.
            if(getActivity() == null) {
                return;
            }
            // Runs for every message that passes the activity check, including unknown ones handed
            // to super, so the audio-not-joined icon is recomputed on each tick or state change.
            updateAudioNotJoinedIcon();
            switch (msg.what) {
            case 1004:
                updateCallDuration();
                break;
            case 2:
                finishAtOnce();
                break;
            case 1002:
                CallState callState = (CallState) msg.obj;
                updateCallState(callState);
                break;
            default:
                super.handleMessage(msg);
            }
        }
    };

    public AbsMeetFragment() {
        new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Log.i(TAG, "onServiceConnected");
                if (getActivity() == null) {
                    Log.w(TAG, "onServiceConnected: activity is destroyed!");
                    return;
                }
                ScreenShareService.ScreenShareBinder binder1 = (ScreenShareService.ScreenShareBinder) binder;
                screenShareService = binder1.getScreenShareService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "onServiceDisconnected");
                screenShareService = null;
            }
        };
    }

    /**
     * Kinds of session change that checkToSwitchPanel turns into a panel switch; the numeric value
     * is only exposed through getValue.
     */
    protected enum E_SessionStateChange {
        kSessionStateChangeVideoJoined(0),
        kSessionStateChangeVideoLeft(1),
        KSessionStateChangeSharingJoined(2),
        KSessionStateChangeSharingLeft(3);

        private int value;

        E_SessionStateChange(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Opens SelectBinderFragment for a result with request code 1000 so the user can pick a folder
     * for the meet files. Only folders are listed, the current binder is hidden, and creating a
     * binder follows the enable_create_binder flag. A cancelled pick is handled in
     * onActivityResult.
     */
    private void showSaveFolderPicker() {
        // getActivity is assumed non-null here; a finishing activity gets no picker.
        if(getActivity().isFinishing()) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("action_id", 139);
        args.putString("action_type", "action_save");
        args.putBoolean("only_show_folders", true);
        args.putBoolean("show_current_binder", false);
        args.putBoolean("show_create_binder", Flaggr.getInstance().isEnabled(R.bool.enable_create_binder));
        UIDevice.showAdaptiveUIForResult(getActivity(), this, 1000,
                Navigator.getActivity(8),
                SelectBinderFragment.class.getName(), args,
                "select_binder_fragment");
    }

    /**
     * Asks whether to save the meet files before ending. Nothing is shown while LiveMeetManager is
     * reconnecting. In a call the ringback is stopped before the dialog appears.
     */
    @Override
    public void promptSavingFiles() {
        if(LiveMeetManager.getInst().isReconnecting()) {
            Log.w(TAG, "promptSavingFiles: reconnecting...cannot save!");
            return;
        }

        Log.i(TAG, "promptSavingFiles: ");

        if (LiveMeetManager.getInst().isInCall()) {
            stopRingbackTone();
        }
        BrandingAlertDialog.Builder builder = new BrandingAlertDialog.Builder(getActivity(), R.style.MXAlertDialog);
        // Not cancelable, so the user must answer Save or Don't save. Both answers lead on to
        // ending the meet, either through the folder picker or through endDirectly.
        builder.setCancelable(false);
        buildSaveOptions(builder);
        builder.create().show();
    }

    /**
     * Ends the meet UI exactly once. The meetEnded flag turns later calls into a logged no-op, for
     * example when onMeetEnded and onMeetLeft both fire.
     */
    protected void quitMeet() {
        boolean ended = meetEnded;
        if(ended) {
            Log.w(TAG, "quitMeet: already ended!");
            return;
        }
        // The recording URL callback fires only if fetchRecordingUrl already stored a URL. With no
        // registered callback, or no URL, nothing is reported.
        if(!ended && MXUICustomizer.getOnRequestMeetRecordingUrlCallback() != null
                && meetRecordingUrl != null) {
            MXUICustomizer.getOnRequestMeetRecordingUrlCallback().onRequestUrlSuccess(meetRecordingUrl);
        }
        // Set before teardown, so a re-entrant quit during the steps below returns at the first
        // check.
        meetEnded = true;
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.dismiss();
        }
        // Only a LiveMeetActivity host stops the meet service, runs onPostQuitMeet and then
        // broadcasts ACTION_QUIT_MEET, in that order. Other hosts still get meetEnded set and
        // their dialogs closed.
        if (getActivity() instanceof LiveMeetActivity) {
            Log.i(TAG, "quitMeet(), finishing...");
            LiveMeetManager.getInst().stopMeetService();
            onPostQuitMeet();
            sendQuitMeetBroadcast();
        }
    }

    /**
     * Ends or leaves the meet without further prompts, silencing any ringback first when a call is
     * active.
     */
    private void endDirectly() {
        Log.i(TAG, "endDirectly: ");
        if (LiveMeetManager.getInst().isInCall()) {
            stopRingbackTone();
        }
        endOrLeaveMeet();
    }

    /**
     * Uses this fragment as the click listener. onClickPositive has no branch for this tag, so OK
     * just closes the dialog.
     */
    private void showSharingBlockedWarning() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setMessage(R.string.Warning_Failed_Since_Others_Is_Sharing);
        builder.setPositiveButton(R.string.OK, this);
        showDialog(builder.create(), "start_sharing_warning_dlg");
    }

    /**
     * Continue reaches onClickPositive under the force_stop_sharing_dlg tag, which force-ends the
     * running share and then reopens the share options.
     */
    private void showForceStopSharingDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setMessage(R.string.Warning_Stop_Others_Sharing);
        builder.setPositiveButton(R.string.Continue, this);
        builder.setNegativeButton(R.string.Cancel, this);
        showDialog(builder.create(), "force_stop_sharing_dlg");
    }

    /**
     * Shown when the enable_screenshot flag is off. Its button leads to onClickPositive, which
     * retries screen sharing only if that flag is now enabled.
     */
    private void showScreenSharingBlocked() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        builder.setTitle(R.string.Screen_share_blocked).setMessage(R.string.For_security_purposes_sharing_your_screen)
                .setPositiveButton(R.string.Dismiss, this);
        showDialog(builder.create(), "screen_sharing_blocked_dlg");
    }

    /**
     * Clears sharing from the UI. The flipper moves to the video panel if video is joined, or else
     * to meet control. The page fragment in fl_pager_holder is removed if present. The sharing
     * button is unselected, which can show the host-stopped toast to a non-presenter.
     */
    private void resetSharingPanel() {
        checkToSwitchPanel(E_SessionStateChange.KSessionStateChangeSharingLeft);

        if(FragmentUtil.findFragmentById(getRetainedChildFragmentManager(),
                R.id.fl_pager_holder) != null) {
            FragmentUtil.removeFragmentById(getRetainedChildFragmentManager(), R.id.fl_pager_holder);
        }
        setSharingButtonSelected(false);
    }

    /**
     * Menu for the presenter of a file share, offering add file (105) and stop sharing (104) when
     * document sharing is enabled; with no entries nothing opens. Phones with the
     * enable_action_sheet flag get an ActionSheet; other devices get a PopupMenu anchored to the
     * sharing button.
     */
    private void showFileShareMenu() {
        ArrayList<ActionItem> quickActions = new ArrayList<ActionItem>();
        if (MXUIFeatureConfig.hasShareDocument()) {
            ActionItem actionItem = new ActionItem(105, R.string.Add_File);
            quickActions.add(actionItem);
        }
        if (MXUIFeatureConfig.hasShareDocument()) {
            ActionItem actionItem1 = new ActionItem(104, R.string.Stop_Sharing);
            quickActions.add(actionItem1);
        }
        if (quickActions.size() <= 0) {
            return;
        }

        if (!AndroidUtils.isTablet(ApplicationDelegate.getContext()) && Flaggr.getInstance().isEnabled(R.bool.enable_action_sheet)) {
            ActionSheet.d builder = ActionSheet.a(getContext(), getFragmentManager());
            builder.a(ApplicationDelegate.getString(R.string.Cancel));
            builder.a(true);
            builder.a(new ActionSheet.b_2() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    onFileShareItemClicked(mBtnSharing, index);
                }
            });
            builder.a(quickActions);
            builder.b("action_sheet");
            builder.b();
        } else {
            PopupMenu popup = new PopupMenu(getContext(), mBtnSharing);
            // Adds one popup entry per quick action; the click handler forwards the entry's item
            // id to onFileShareItemClicked.
            for (int i = 0; i < quickActions.size(); i++) {
                ActionItem item = quickActions.get(i);
                popup.getMenu().add(0, item.a(), 0, item.b());
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    onFileShareItemClicked(mBtnSharing, item.getItemId());
                    return false;
                }
            });
            popup.show();
        }
    }

    /**
     * Single-entry menu (106, stop sharing) for the presenter of a screen share, built the same
     * way as showFileShareMenu.
     */
    private void showScreenShareMenu() {
        ArrayList<ActionItem> quickActions = new ArrayList<ActionItem>();
        ActionItem actionItem1 = new ActionItem(106, R.string.Stop_Sharing);
        quickActions.add(actionItem1);
        if (!AndroidUtils.isTablet(ApplicationDelegate.getContext()) && Flaggr.getInstance().isEnabled(R.bool.enable_action_sheet)) {
            ActionSheet.d builder = ActionSheet.a(getContext(), getFragmentManager());
            builder.a(ApplicationDelegate.getString(R.string.Cancel));
            builder.a(true);
            builder.a(new ActionSheet.b_2() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    onScreenShareItemClicked(mBtnSharing, index);
                }
            });
            builder.a(quickActions);
            builder.b("action_sheet");
            builder.b();
        } else {
            PopupMenu popup = new PopupMenu(getContext(), mBtnSharing);
            for (int i = 0; i < quickActions.size(); i++) {
                ActionItem item = quickActions.get(i);
                popup.getMenu().add(0, item.a(), 0, item.b());
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    onScreenShareItemClicked(mBtnSharing, item.getItemId());
                    return false;
                }
            });
            popup.show();
        }
    }

    /**
     * A running file share takes precedence over a screen share; with neither running nothing is
     * shown.
     */
    private void showSharingMenu() {
        if (isFileShareStarted()) {
            showFileShareMenu();
        } else if (isScreenShareStarted()) {
            showScreenShareMenu();
        }

    }

    /**
     * Handles file-share menu ids. 105 adds files through the first handler available, in this
     * order: the host app's add-files listener; a 2FA listener that opens the import dialog once
     * it completes; the import dialog directly. A 2FA error is only logged and no dialog opens.
     * 104 stops the file share.
     */
    private void onFileShareItemClicked(View masterView, int id) {
        switch (id) {
            case 105:
                LiveMeetManager.postMeetLog(USER_ACTION, "onFileShareItemClick addFile");
                if (mMeetController != null && mMeetController.getAddSharingFilesActionListener() != null) {
                    mMeetController.getAddSharingFilesActionListener().onAction(mBtnSharing, null);
                } else if (mMeetController != null && mMeetController.get2FAActionListener() != null){
                    mMeetController.get2FAActionListener().onAction(mBtnSharing, new com.belrazo.sdk.common.ApiCallback<Boolean>() {
                        @Override
                        public void onCompleted(Boolean aBoolean) {
                            Log.i(TAG, "AbsMeetFragment add file 2FA: onCompleted() called with: result = {}", aBoolean);
                            showImportFileDialog();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG, "AbsMeetFragment add file 2FA: onError() called with: errorCode = {}, errorMsg = {}", errorCode, errorMsg);
                        }
                    });
                } else {
                    Log.i(TAG, "AbsMeetFragment add file 2FA: no 2FA required");
                    showImportFileDialog();
                }
                break;
            case 104:
                LiveMeetManager.postMeetLog(USER_ACTION, "onFileShareItemClick stopFileSharing");
                // false marks a file share rather than a screen share; onScreenShareItemClicked
                // passes true.
                stopSharing2(false);
                break;
            default:
                break;
        }
    }

    /**
     * Id 106 stops the screen share; every other id is ignored.
     */
    private void onScreenShareItemClicked(View masterView, int id) {
        if (id == 106) {
            LiveMeetManager.postMeetLog(USER_ACTION, "onScreenShareItemClick stopScreenSharing");
            stopSharing2(true);
        }
    }

    /**
     * Builds the display name from first name, last name, email and name via CoreStringUtil, then
     * toasts that this person is presenting. A null roster shows nothing.
     */
    private void showPresenterToast(SessionRoster who) {
        if (who != null) {
            String name = CoreStringUtil.getFullName(who.getFirstName(),
                    who.getLastName(), who.getEmail(), who.getName());
            UIDevice.showToastMessage(ApplicationDelegate.getContext(),
                    ApplicationDelegate.getString(R.string.is_presenter_now, name));
        }
    }

    /**
     * Creates the looping player on first use and starts it. The ripple animation runs only once
     * onCallViewCreated has bound rippleView.
     */
    protected void playRingbackTone() {
        if (ringbackPlayer == null) {
            ringbackPlayer = MediaPlayer.create(getContext(),
                    R.raw.ringback_tone);
            ringbackPlayer.setLooping(true);
        }
        ringbackPlayer.start();
        if (rippleView != null) {
            rippleView.startRipple();
        }
    }

    /**
     * Releases the player rather than pausing it, so a later playRingbackTone starts from a new
     * player. With no player, only the ripple is stopped.
     */
    protected void stopRingbackTone() {
        if (ringbackPlayer != null) {
            ringbackPlayer.release();
            ringbackPlayer = null;
        }
        if (rippleView != null) {
            rippleView.stopRipple();
        }
    }

    /**
     * Builds the one-to-one call screen. The meet title is hidden, fragment_uc_call is inflated
     * without a parent, branded and wired, and then appended to mMeetContainer. onCallUserExceed
     * later removes it when the call turns into a grid.
     */
    protected void onCallViewCreated() {
        if (meetTitleView != null) {
            meetTitleView.setVisibility(View.GONE);
        }
        callView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_uc_call, null);
        keypadFlipper = callView.findViewById(R.id.call_flipper);
        // The KeypadView is expected as the flipper's second child. Its hide and end buttons route
        // to onClick in this class.
        keypadView = (KeypadView) keypadFlipper.getChildAt(1);
        if (keypadView != null) {
            keypadView.setOnKeypadListener(this);
            keypadView.getHideButton().setOnClickListener(this);
            keypadView.getEndButton().setOnClickListener(this);
        }
        mBtnKeypad = callView.findViewById(R.id.btn_keypad);
        if (mBtnKeypad != null) {
            // The keypad button starts disabled, with its keypad icon, label text and black text
            // colour.
            mBtnKeypad.setEnabled(false);
            mBtnKeypad.setIcon(R.drawable.selector_tel_keypad_line);
            mBtnKeypad.setText(R.string.UC_keypad);
            mBtnKeypad.setTextColor(ApplicationDelegate.getColor(R.color.color_black));
            mBtnKeypad.setOnClickListener(this);
        }
        Log.d(TAG, "onViewCreated====");
        rippleView = callView.findViewById(R.id.ripple_view);
        // rippleView, the avatar background view, peerAvatar, audioNotJoinedIcon and mTvDuration
        // are used without null checks, so fragment_uc_call must contain them.
        rippleView.setColor(OrgBranding.getInstance().getBrandingColor());
        calleeNameView = callView.findViewById(R.id.tv_callee_name);
        mTvStatus = callView.findViewById(R.id.tv_status);
        View layoutBag = callView.findViewById(R.id.audio_call_avatar_bg);
        Drawable bg = layoutBag.getBackground();
        // LightingColorFilter computes colour times multiply plus add for each channel and keeps
        // alpha. Multiplying by black zeroes the original colour, so each pixel takes the meet
        // colour. For example, a white pixel with meet colour (0x20, 0x80, 0xC0) becomes exactly
        // (0x20, 0x80, 0xC0).
        bg.setColorFilter(new LightingColorFilter(Color.BLACK, OrgBranding.getInstance().getMeetColor()));
        layoutBag.setBackground(bg);
        peerAvatar = callView.findViewById(R.id.iv_avatar);
        peerAvatar.setBorder((int) getResources().getDimension(R.dimen.dimen_2), OrgBranding.getInstance().getMeetColor());
        audioNotJoinedIcon = callView.findViewById(R.id.iv_audio_not_joined);
        audioNotJoinedIcon.setColorFilter(OrgBranding.getInstance().getMeetColorFilter());
        mTvDuration = callView.findViewById(R.id.tv_duration);
        // formatElapsedTime(0) gives 00:00; the label stays hidden here.
        mTvDuration.setText(DateUtils.formatElapsedTime(0));
        mTvDuration.setVisibility(View.GONE);

        mMeetContainer.addView(callView);
    }

    /**
     * Routes results by request code. After any branch that does not return early, the result also
     * goes to mShareHelper, so the file pickers it started still get their answers. The two early
     * returns in the screen-capture branch skip that hand-off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8210 is the code startScreenSharing uses for the capture consent intent. A granted
        // result is turned into a MediaProjection and passed to the presenter.
        if (requestCode == 8210) {
            if (resultCode != Activity.RESULT_OK) {
                Log.d(TAG, "Failed to start screen share, request denied by user.");
                return;
            }
            Context context = getActivity();
            if (context == null) {
                Log.d(TAG, "Failed to start screen share, activity context removed.");
                return;
            }
            // MediaProjection needs API 21. On older devices startScreenSharing never launches
            // this request and calls the presenter with null instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaProjectionManager mProjectionManager = (MediaProjectionManager) context.getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE);
                MediaProjection mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
                if (mPresenter != null) {
                    mPresenter.startScreenSharing(mMediaProjection);
                }
            }

        } else if (requestCode == 109) {
            // Overlay permission result. canDrawOverlays exists from API 23, so the outcome is
            // only checked, and only logged, on M and later.
            if(AndroidUtils.isAndroidM()) {
                if (Settings.canDrawOverlays(getContext())) {
                    Log.i(TAG, "REQUEST_CODE_OVERLAY_PERMISSION is granted!");
                } else {
                    Log.w(TAG, "REQUEST_CODE_OVERLAY_PERMISSION, not granted!!");
                }
            }

        } else if (requestCode == 201) {
            // Cleared before the result is checked, so a cancelled pick still lets the picker open
            // again.
            imagePickerOpen = false;
            if (resultCode == Activity.RESULT_OK && sharingFragment != null) {
                String imagePath= AndroidUtils.getPathForAnnotationImage(getContext(), data);
                if (imagePath != null) {
                    sharingFragment.addImageAnnotation(imagePath);
                } else {
                    Log.e(TAG, "The image path is null when add image annotation.");
                }
            }
        }  else if (requestCode == 202) {
            // Signature editor result from onEditSignature. A signature made while none was stored
            // is inserted as an image annotation; if the path is still missing, the flag stays
            // set. saveSignature runs for every OK result that finds sharingFragment.
            if (resultCode == Activity.RESULT_OK && sharingFragment != null) {
                if (signaturePending) {
                    String imagePath = GlobalSettings.read("KEY_SIGNATURE_PATH", null);
                    if (imagePath != null) {
                        sharingFragment.addImageAnnotation(imagePath);
                        signaturePending = false;
                    }
                }
                sharingFragment.saveSignature();
            }
        } else if (requestCode == 203) {
            if (resultCode == Activity.RESULT_OK) {
                if (sharingFragment != null) {
                    // The editor returns BubbleTagData under the same extra key used when opening
                    // it. data is assumed non-null on RESULT_OK.
                    BubbleTagData mark = (BubbleTagData) data.getParcelableExtra("BubbleTagData");
                    sharingFragment.saveAudioBubble(mark);
                }
            }
        } else if (requestCode == 1000) {
            // Only a cancelled folder pick is handled here. If the meet ended passively, the save
            // handler is told with true so the ending can go on. Otherwise an audio call whose
            // state is missing, NO_ANSWER or DECLINED is hung up.
            if (resultCode != Activity.RESULT_OK) {
                Log.i(TAG, "onActivityResult: REQUEST_CODE_SELECT_FOLDER, user canceled");
                if (LiveMeetManager.getInst().isMeetEndedPassively()) {
                    Log.i(TAG, "onActivityResult: ended passively");
                    LiveMeetManager.getInst().notifySaveMeetFilesHandler(true);
                } else {
                    CallSession callSession = MXAudioCallManager.getInstance().getCallSession();
                    if (callSession != null &&
                            (callSession.getCallState() == null || callSession.getCallState() == CallState.NO_ANSWER || callSession.getCallState() == CallState.DECLINED)
                            ) {
                        Log.i(TAG, "onActivityResult: hangup call");
                        callSession.hangup(null);
                    }
                }
            }
        } else {
            // Unknown codes go to MXFragment's handling before the share helper also sees them.
            super.onActivityResult(requestCode, resultCode, data);
        }
        if (mShareHelper != null) {
            mShareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Accepts a file, or a page that is mapped to its parent file, and opens the save-to picker
     * for it. Any other entity, and null, are ignored.
     */
    @Override
    public void copyCurrentPageTo(EntityBase folder) {
        if (folder == null) {
            return;
        }
        // copy current page.
        if (folder instanceof BinderFile) {
            saveFileToAlbum((BinderFile) folder);
        } else if (folder instanceof BinderPage) {
            BinderFile binderFile = ((BinderPage) folder).getFile();
            saveFileToAlbum(binderFile);
        }
    }

    /**
     * Opens the binder picker without waiting for a result. It passes the snapshot image and
     * thumbnail paths along with the action type, action id and module, and hides the current
     * binder.
     */
    @Override
    public void copyCurrentScreenTo(String bmpPath, String bmpThumbPath) {
        Bundle args = new Bundle();
        args.putBoolean("only_show_folders", true);
        args.putBoolean("show_create_binder", true);
        args.putBoolean("show_current_binder", false);
        args.putString("action_type", "action_snap_screen");
        args.putInt("action_id", 142);
        args.putInt("action_module", 1);
        args.putString("screen_bmp_path", bmpPath);
        args.putString("screen_bmp_thumb_path", bmpThumbPath);
        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8),
                SelectBinderFragment.class.getName(),
                args, "select_binder_fragment");
    }

    /**
     * Returns null without a presenter, so callers such as createMoreOptions and showAudioOptions
     * must handle a missing roster.
     */
    protected SessionRoster getMyself() {
        if (mPresenter != null) {
            return mPresenter.getMyself();
        }
        return null;
    }

    /**
     * Null without a presenter; refreshUI then treats recording as not running and hides the
     * indicator.
     */
    protected MxSessionProvider.MxRecordingStatus getRecordingStatus() {
        if (mPresenter != null) {
            return mPresenter.getRecordingStatus();
        }
        return null;
    }

    /**
     * false without a presenter, so the end flows skip the save prompt and end directly.
     */
    private boolean hasFilesToSave() {
        return mPresenter != null && mPresenter.hasFileToSave();
    }

    private boolean isFileShareStarted() {
        return mPresenter != null && mPresenter.isFileShareStarted();
    }

    /**
     * True only when another participant is sharing: this user is not the presenter and a file or
     * screen share runs. For example, presenter false and file share true blocks new shares, while
     * the presenter is never blocked.
     */
    private boolean isShareBlocked() {
        return mPresenter != null && !mPresenter.isPresenter() && (mPresenter.isFileShareStarted() || mPresenter.isScreenShareStarted());
    }

    private boolean isScreenShareStarted() {
        return mPresenter != null && mPresenter.isScreenShareStarted();
    }

    private void markChatMessagesAsRead() {
        if (mPresenter != null)
            mPresenter.markChatMessagesAsRead();
    }

    /**
     * Syncs header indicators and footer icons with meet state. The meet id follows the hasMeetID
     * feature. The recording dot shows for STARTED or RESUMED and triggers fetchRecordingUrl. The
     * lock icon follows isMeetLocked. The audio and video icons switch to muted when unsupported.
     * mBtnAudio and mBtnVideo must already be bound, so onViewCreated calls initControls first.
     */
    private void refreshUI() {
        if(meetIdView != null) {
            if (!MXUIFeatureConfig.hasMeetID()) {
                meetIdView.setVisibility(View.INVISIBLE);
            } else {
                meetIdView.setVisibility(View.VISIBLE);
            }
        }

        if (recIndicator != null) {
            MxSessionProvider.MxRecordingStatus state = getRecordingStatus();
            if (state == MxSessionProvider.MxRecordingStatus.RESUMED || state == MxSessionProvider.MxRecordingStatus.STARTED) {
                recIndicator.setVisibility(View.VISIBLE);
                fetchRecordingUrl();
            } else {
                recIndicator.setVisibility(View.INVISIBLE);
            }
        }
        if (lockIndicator != null) {
            lockIndicator.setVisibility(isMeetLocked() ? View.VISIBLE : View.GONE);
        }
        if (mPresenter != null && !mPresenter.isVoIPSupported()) {
            mBtnAudio.setImageResource(R.drawable.liveshare_audio_muted);
        }

        if (mPresenter != null && !mPresenter.isVideoSupported()) {
            mBtnVideo.setImageResource(R.drawable.meet_video_muted);
        }
    }

    /**
     * Asks for the recording's public view URL only while none is stored, so repeated refreshes
     * stop requesting after one success. A failure leaves the field null, and the next call
     * retries.
     */
    private void fetchRecordingUrl() {
        if (meetRecordingUrl == null) {
            LiveMeetManager.getInst().fetchMeetRecordingPublicViewUrl(new OnRequestPublicViewUrlCallback() {
                @Override
                public void onRequestPublicViewUrlSuccess(String url, String extraInfo, String detail) {
                    meetRecordingUrl = url;
                }

                @Override
                public void onRequestPublicViewUrlFailed(int errorCode, String message) {
                }
            });
        }
    }

    /**
     * Sets up the wake lock, overlay permission and runtime permissions. On first creation only
     * (no saved state) and with a presenter, it starts the configured automatic actions: location
     * share, screen share, file share, whiteboard, audio and camera.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LiveMeetManager.getInst().initWakeLock();
        AndroidUtils.requestSystemAlertPermission(this);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Permissions for request 20200 are requested without a listener, so nothing here
            // waits on the outcome.
            mPermissionHelper.checkAndRequestPermissions(activity, 20200,
                    null);
        }
        if (savedInstanceState == null && mPresenter != null) {
            // A host opening an empty meet with no sharing in progress and auto-share-location
            // configured shares the location. Every other case takes the else branch, so location
            // sharing excludes the other automatic share starts.
            if (LiveMeetManager.getInst().isHost()
                    && !LiveMeetManager.getInst().isSharingInProgress()
                    && (LiveMeetManager.getInst().getAllPages() == null || LiveMeetManager.getInst().getAllPages().isEmpty()) &&
                    mMeetController != null && mMeetController.getMeetSessionConfig().isAutoShareHostLocation()) {
                mShareHelper.autoShareLoction();
            } else {
                if (LiveMeetManager.getInst().dsNeedAutoStart()) {
                    if (Flaggr.getInstance().isEnabled(R.bool.enable_screenshot)) {
                        Log.i(TAG, "auto start screen sharing.");
                        startScreenSharing();
                    }
                }
                if (MXUIFeatureConfig.hasAutoShareFile()) {
                    // 3 is the item id the share menu uses for Share Pages, so this runs the
                    // add-file flow as if the user had picked it.
                    onShareOptionItemClick(3);
                }
                if (MXUIFeatureConfig.hasAutoShareWhiteboard()) {
                    onShareWhiteboard();
                }
            }

            // For the user agent compared here, an MXAudio call session is preferred and a PBX one
            // is used otherwise. The voice dialog appears only when audio is not auto-joined, the
            // user is not already in audio and no call session exists.
            if ("Belrazo Android".equals(ApplicationDelegate.getInstance().getBizServerFactory().getProvider().getUserAgent())) {
                CallSession callSession = MXAudioCallManager.getInstance().getCallSession();
                if (callSession == null) {
                    callSession = PBXCallManager.getInstance().getCallSession();
                }
                Log.i(TAG, "onActivityCreated: callsession={}", callSession);
                if (!LiveMeetManager.getInst().audioNeedAutoJoin() && !mPresenter.isInAudio() && callSession == null) {
                    showVoiceOptionDialog(true);
                }
            } else {
                // If already in audio conference, skip it
                CallSession callSession = MXAudioCallManager.getInstance().getCallSession();
                // Without audio or a call session, VoIP starts automatically if configured;
                // otherwise the voice dialog appears unless LiveMeetManager auto-joins audio.
                if (!mPresenter.isInAudio() && callSession == null) {
                    if (MXUIFeatureConfig.hasAutoJoinVOIP()) {
                        startVoIP();
                    } else if (!LiveMeetManager.getInst().audioNeedAutoJoin()) {
                        showVoiceOptionDialog(true);
                    }
                }
                // Video auto-starts with the front camera only when the video session is not
                // already joined; the camera is opened through the permission check in
                // startCameraById.
                if (!LiveMeetManager.getInst().isVideoSessionJoined()
                        && MXUIFeatureConfig.hasAutoStartVideo()) {
                    int cameraId = MXCamerasUtil.getFrontCameraId();
                    startCameraById(cameraId);
                }

                if(LiveMeetManager.getInst().isHost()) {
                    LiveMeetManager.getInst().updateMeetTags();
                }
            }

        }
    }

    /**
     * A null error means audio was left normally, so nothing is shown. Any other error goes
     * through onSessionError.
     */
    @Override
    public void onAudioLeft(SessionError error) {
        if(error == null) {
            return;
        }
        onSessionError(error);
    }

    /**
     * Posts the state as message 1002 to mHandler, so updateCallState runs on the handler's looper
     * and is skipped once the activity is gone.
     */
    @Override
    public void onCallStateChanged(CallState state) {
        Message msg = Message.obtain(mHandler, 1002);
        msg.obj = state;
        msg.sendToTarget();
    }

    /**
     * Switches from the one-to-one call screen to the participant grid. The call view is removed
     * if attached, chat is enabled, the grid is reused or added in meet_control_container, the
     * title reappears and the offline notice is hidden.
     */
    @Override
    public void onCallUserExceed() {
        if(getActivity() == null) {
            return;
        }
        if (mMeetContainer != null && isCallUi()) {
            mMeetContainer.removeView(callView);
        }

        setChatButtonEnabled(true);

        FragmentManager fm = getRetainedChildFragmentManager();
        // Looking the grid up first keeps one instance in the retained child manager when this
        // runs again or after recreation.
        ParticipantGridFragment participantGridFragment = (ParticipantGridFragment) FragmentUtil.findFragmentById(fm, R.id.meet_control_container);
        if (participantGridFragment == null) {
            participantGridFragment = new ParticipantGridFragment();
            FragmentUtil.addFragmentById(fm, participantGridFragment, null, R.id.meet_control_container);
        }

        participantGridFragment.setOnSingleTapListener(this);

        if (meetTitleView != null) {
            meetTitleView.setVisibility(View.VISIBLE);
        }

        hideUserUnavailable();

    }

    @Override
    public void onCameraClosed() {
        updateVideoButton();
    }

    @Override
    public void onCameraOpened() {
        updateVideoButton();
    }

    /**
     * Also the click handler for the chat holder background, so a tap outside the chat closes it
     * and hides the keyboard.
     */
    @Override
    public void onChatWindowClosed(View view) {
        chatWindowShown = false;
        if (chatHolder != null) {
            chatHolder.setVisibility(View.GONE);
            AndroidUtils.hideSoftKeyboard(getContext(), chatHolder);
        }
    }

    @Override
    public void onChronometerTick(long startedTime, long callDuration, long globalDuration) {

    }

    @Override
    public void onInviteDone() {

    }

    @Override
    public void onInviteFailed(int errorType, String message) {

    }

    /**
     * Ending and leaving both go through quitMeet, whose flag turns the second of two such events
     * into a no-op.
     */
    @Override
    public void onMeetEnded() {
        quitMeet();
    }

    @Override
    public void onMeetLeft() {
        quitMeet();
    }

    @Override
    public void onMeetLeftFailed(int errorType, String message) {

    }

    /**
     * Clears the keep-screen-on flag that onResume adds; getActivity is assumed non-null.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Re-evaluates the sharing button when the presenter changes. canShare is false only when an
     * ACL manager exists and forbids both screen and file sharing; with no ACL manager it is true.
     */
    @Override
    public void onPresenterChanged(SessionRoster roster) {
        if (mBtnSharing != null) {
            ACLManager aclManager = MEPCoreManager.getInstance().getACLManager();
            boolean canShare = !(aclManager != null && !aclManager.canShareScreen() && !aclManager.canShareFile());
            boolean hasShareFeature = MXUIFeatureConfig.hasShareDocument() || MXUIFeatureConfig.hasShareScreen();
            boolean isMe = roster != null && roster.isMyself();
            // && binds tighter than ||, so the last clause reads (!flexible && isMe) || flexible,
            // which is true when the meet is flexible or this user presents. Example: a
            // non-flexible meet with someone else presenting gives false, so the button is
            // disabled.
            boolean enabled = hasShareFeature && canShare
                    && (!LiveMeetManager.getInst().isFlexible() && isMe || LiveMeetManager.getInst().isFlexible());
            mBtnSharing.setEnabled(enabled);
            // Another presenter unselects the button, possibly with the host-stopped toast.
            // Becoming presenter while a share runs selects it.
            if (!isMe) {
                setSharingButtonSelected(false);
            } else if (isFileShareStarted() || isScreenShareStarted()) {
                setSharingButtonSelected(true);
            }
        }
        refreshSharingToolbar();
        showPresenterToast(roster);
    }

    @Override
    public void onReclaimHostSuccess() {
        // setLeaveButton has an empty body in this class. refreshUI and refreshSharingToolbar
        // redraw the host-dependent state.
        setLeaveButton(true);
        refreshUI();
        refreshSharingToolbar();
    }

    @Override
    public void onReclaimHostFailed(int errorType, String message) {

    }

    /**
     * Restores the full-screen state. The presenter rechecks video, the meet UI is marked active,
     * any floating window is destroyed, the screen is kept on and speaker listeners are refreshed,
     * all before super.onResume.
     */
    @Override
    public void onResume() {
        if (mPresenter != null) {
            mPresenter.checkVideoStatus();
        }
        LiveMeetManager.getInst().setMeetUIActive(true);
        MeetFloatingViewMgr.getInstance().destroyFloatView();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MXAudioManager mxAudioManager = LiveMeetManager.getInst().getMXAudioManager();
        if (mxAudioManager != null) {
            mxAudioManager.updateSpeakerListeners();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // contentFlipper is bound in onViewCreated, so saving relies on the view having been
        // created.
        mPanelId = contentFlipper.getDisplayedChild();
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * Shows a dialog for known session error codes unless the meet already ended passively. 1031
     * offers Retry, which rejoins audio with the microphone unmuted. 1033 and 1034 ask for an
     * audio rejoin, 1030 reports a concurrent operation and 3 reports a proxy error. Any other
     * code is silent.
     */
    @Override
    public void onSessionError(SessionError error) {
        if (LiveMeetManager.getInst().isMeetEndedPassively()) {
            Log.w(TAG, "onSessionError: meet end passively, ignored!");
            return;
        }
        int errorCode = error.getErrorCode();
        switch (errorCode) {
            case 1033:
            case 1034:
                MXAlertDialog.showAlert(getActivity(),
                        getString(R.string.Unlabel_to_join_the_audio_Please_rejoin_the_audio),
                        null);
                break;
            case 1031:
                MXAlertDialog.showConfirmDialog(getActivity(), "", getString(R.string.Unlabel_to_join_the_audio_Please_check_your_network), R.string.Retry, new MXAlertDialog.OnConfirmDialogListener() {
                    @Override
                    public void onConfirmed() {
                        joinAudioConf(false);
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
                break;

            case 1030:
                MXAlertDialog.showAlert(getActivity(),
                        getString(R.string.Action_failed_as_another_operation_is_in_progress), null);
                break;
            case 3:
                MXAlertDialog.showAlert(getActivity(),
                        getString(R.string.Proxy_Error_Please_contact_your_admin), null);
                break;
            default:
                break;
        }
    }

    /**
     * Like each onShare callback below, this refuses with a warning while someone else presents;
     * otherwise the presenter starts sharing the chosen binder files.
     */
    @Override
    public void onShareBinderFiles(String binderId, List<BinderFile> fileList) {
        if(isShareBlocked()) {
            showSharingBlockedWarning();
            return;
        }
        if (mPresenter != null) {
            mPresenter.startShareBinderFiles(binderId, fileList);
        }
    }

    @Override
    public void onShareFile(String path) {
        if(isShareBlocked()) {
            showSharingBlockedWarning();
            return;
        }
        if (mPresenter != null) {
            mPresenter.startShareFile(path);
        }
    }

    @Override
    public void onShareGeoLocation(ImageProcessor.BitmapInfo info, String address) {
        if(isShareBlocked()) {
            showSharingBlockedWarning();
            return;
        }
        if (mPresenter != null) {
            mPresenter.startShareGeoLocation(info, address);
        }
    }

    @Override
    public void onShareRemoteDesktopFile(XeAgent agent, Entry entry) {
        if(isShareBlocked()) {
            showSharingBlockedWarning();
            return;
        }
        if (mPresenter != null) {
            mPresenter.startShareAgentFiles(agent, entry);
        }
    }

    @Override
    public void onShareVideoFile(ImageProcessor.VideoInfo info) {
        if(isShareBlocked()) {
            showSharingBlockedWarning();
            return;
        }
        if (mPresenter != null) {
            mPresenter.startShareVideoFile(info);
        }
    }

    @Override
    public void onShareWebNote(String title, String note) {
        if(isShareBlocked()) {
            showSharingBlockedWarning();
            return;
        }
        if (mPresenter != null) {
            mPresenter.startShareWebNote(title, note);
        }
    }

    @Override
    public void onShareWebUrl(String title, String url) {
        if(isShareBlocked()) {
            showSharingBlockedWarning();
            return;
        }
        if (mPresenter != null) {
            mPresenter.startShareUrlFile(title, url);
        }
    }

    /**
     * Besides the menu path, onActivityCreated calls this automatically when
     * hasAutoShareWhiteboard is set, so the same sharing gate applies there too.
     */
    @Override
    public void onShareWhiteboard() {
        if(isShareBlocked()) {
            showSharingBlockedWarning();
            return;
        }
        if(mPresenter != null) {
            // The label is the localized whiteboard word, an underscore and the current local
            // date-time string, giving something like Whiteboard_<date time>.
            String whitebroadLabel = ApplicationDelegate.getString(R.string.Whiteboard) + "_" + DateFormatUtil.getLocalDateTimeString(getActivity());
            mPresenter.startWhiteBoard(whitebroadLabel);
        }
    }

    /**
     * Called after a new page fragment is placed in fl_pager_holder, so the sharing fragment
     * rebuilds its annotation toolbar for that page.
     */
    @Override
    public void onSharingPageSwitched() {
        if (sharingFragment != null) {
            sharingFragment.refreshAnnotationToolbar();
        }
    }

    @Override
    public void onSnapFailed(int errorCode, String extInfo) {
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Failed);
    }

    @Override
    public void onSnapSuccess() {
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Saved_successfully);
    }

    /**
     * The icon priority is speaker, then Bluetooth, then headset, then off. With speaker false and
     * both Bluetooth and headset true, the Bluetooth icon wins.
     */
    @Override
    public void onSpeakerStateUpdated(boolean speakerOn, boolean bluetoothOn, boolean headsetOn) {
        if (mBtnSpeaker != null) {
            if (speakerOn)
                mBtnSpeaker.setImageResource(R.drawable.speak_on);
            else if (bluetoothOn)
                mBtnSpeaker.setImageResource(R.drawable.meet_bluetooth);
            else if (headsetOn)
                mBtnSpeaker.setImageResource(R.drawable.meet_headphones);
            else
                mBtnSpeaker.setImageResource(R.drawable.speak_off);
        }
    }

    /**
     * Returns right after super when the app delegate is not initialized, leaving mShareHelper and
     * mMeetController null. Otherwise Icepick state is restored, the share helper is built with
     * this fragment as both host and callback, and the controller is looked up by meet id.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ApplicationDelegate.isInitialized()) {
            return;
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
        mShareHelper = new ShareFileHelper(this, mPermissionHelper, this);
        mMeetController = (MeetSessionControllerImpl)ActionListenerManager.getInstance().getObject(LiveMeetManager.getInst().getMeetId(), "MeetSessionController");
        // Retaining the instance keeps the presenter, helpers and flags across configuration
        // changes, while views and view fields are rebound in onViewCreated.
        setRetainInstance(true);
    }

    /**
     * Opens BubblesFragment with request code 203; onActivityResult passes the returned
     * BubbleTagData to saveAudioBubble.
     */
    @Override
    public void onCreateBubble(Object data) {
        Bundle args = new Bundle();
        args.putParcelable("BubbleTagData", (BubbleTagData) data);
        UIDevice.showAdaptiveUIForResult(getActivity(), this, 203, Navigator.getActivity(8),
                BubblesFragment.class.getName(), args, BubblesFragment.class.getName());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_live_meet, container, false);
        return mRootView;
    }

    /**
     * Binds the header and controls first because refreshUI uses their buttons. It then finds or
     * adds each child fragment in the retained child manager, so recreation does not duplicate
     * them, wires their listeners and picks the visible panel.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
        initControls(view);
        refreshUI();

        toolbarsVisible = true;
        contentFlipper = view.findViewById(R.id.flipper);
        FragmentManager fm = super.getRetainedChildFragmentManager();
        mMeetContainer = view.findViewById(R.id.meet_control_container);

        sharingFragment = (LiveSharingFragment) FragmentUtil.findFragmentById(fm,
                R.id.sharing_container);
        if (sharingFragment == null) {
            sharingFragment = new LiveSharingFragment();
            FragmentUtil.addFragmentById(fm, sharingFragment, null, R.id.sharing_container);
        }
        sharingFragment.setMotionEventListener(this);
        sharingFragment.setActionPanelHelper(this);
        // Annotation start and tool selection hide the toolbars and set annotationInProgress;
        // annotation end shows them and clears the flag. Taps on the shared page therefore do not
        // toggle the bars while drawing.
        sharingFragment.setOnLiveSharingEventListener(new AbsLiveSharingFragment.OnLiveSharingEventListener() {
            @Override
            public void onSnapClick() {
                Log.d(TAG, "onSnapClick");
                saveSharedPageToGallery();
            }

            @Override
            public void onAnnotationStarted() {
                setToolbarsVisible(false);
                annotationInProgress = true;
            }

            @Override
            public void onAnnotationEnded() {
                setToolbarsVisible(true);
                annotationInProgress = false;
            }

            // The current page comes from the SharingPageFragment in fl_pager_holder; it is null
            // when no page fragment is shown.
            @Override
            public BinderPage getCurrentPage() {
                SharingPageFragment sharingPageFragment = (SharingPageFragment) FragmentUtil.findFragmentById(fm, R.id.fl_pager_holder);
                 if(sharingPageFragment != null) {
                     return sharingPageFragment.getSharingPage();
                 }
                 return null;
            }

            @Override
            public void onAnnotationToolSelected() {
                setToolbarsVisible(false);
                annotationInProgress = true;
            }
        });

        pauseFragment = (LiveSharingPauseFragment) FragmentUtil.findFragmentById(fm, R.id.meet_sharing_pause);
        if (pauseFragment == null) {
            pauseFragment = new LiveSharingPauseFragment();
            FragmentUtil.addFragmentById(fm, pauseFragment, null, R.id.meet_sharing_pause);
        }

        videoFragment = (VideoFragment) FragmentUtil.findFragmentById(fm, R.id.video_container);
        if (videoFragment == null) {
            videoFragment = new VideoFragment();
            FragmentUtil.addFragmentById(fm, videoFragment, null, R.id.video_container);
        }

        chatFragment = (LiveChatFragment) FragmentUtil.findFragmentById(fm, R.id.livechat_container);
        if (chatFragment == null) {
            chatFragment = new LiveChatFragment();
            FragmentUtil.addFragmentById(fm, chatFragment, null, R.id.livechat_container);
        }
        chatFragment.setOnLiveChatEventListener(this);
        chatHolder = view.findViewById(R.id.livechat_holder);
        chatHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChatWindowClosed(v);
            }
        });
        // The panel is recomputed from live meet state rather than read back from mPanelId.
        restorePanel(savedInstanceState);

        Fragment f = getFragmentManager().findFragmentByTag("action_sheet");
        if (f instanceof ActionSheet) {
            ((ActionSheet) f).c();
        }

        mTvPeerUnavailable = view.findViewById(R.id.tv_peer_unavailable);

        if(MXUIFeatureConfig.hasSaveMeetFile()) {
            Log.i(TAG, "onViewCreated: enable saving meet files");
            // The listener is created only when saving meet files is a configured feature.
            LiveMeetManager.getInst().createSaveMeetFilesListener();
        }
    }

    /**
     * Chooses the panel from current meet state. Any file share, or a screen share by someone
     * else, gives 2; otherwise a joined video session gives 3 and no video gives 1. For example,
     * this user screen sharing with video joined gets panel 3.
     */
    private void restorePanel(Bundle savedInstanceState) {
        int panel;
        if (!LiveMeetManager.getInst().isFileSharingStarted()) {
            if (LiveMeetManager.getInst().isScreenSharingStarted()) {
                if (!LiveMeetManager.getInst().isPresenter()) {
                    panel = 2;
                } else if (!LiveMeetManager.getInst().isVideoSessionJoined()) {
                    panel = 1;
                } else {
                    panel = 3;
                }
            } else if (!LiveMeetManager.getInst().isVideoSessionJoined()) {
                panel = 1;
            } else {
                panel = 3;
            }
        } else {
            panel = 2;
        }
        switchToPanel(panel);
        // The flipper is read back because switchToPanel can land elsewhere. Panel 2 falls back to
        // meet control when no sharing is in progress, and panel 3 leaves the flipper unchanged
        // when video is disabled.
        if (contentFlipper.getDisplayedChild() == 3) {
            videoFragment.setNeedAttachVideoWindow(true);
        }
        if (contentFlipper.getDisplayedChild() == 2 && LiveMeetManager.getInst().isVideoSessionJoined()) {
            sharingFragment.setNeedAttachVideoWindow(true);
        }
    }

    /**
     * When the activity is finishing, a running meet moves to the floating window with the current
     * panel index, while an ended meet sends the saved-files broadcast at most once. In every case
     * ringback stops, and the presenter and share helper are cleaned up and dropped before
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        // getActivity is assumed non-null at this point.
        if(getActivity().isFinishing()) {
            LiveMeetManager.getInst().setMeetUIActive(false);
            Log.i(TAG, "onDestroy: mIsMeetEnded={}", meetEnded);
            if (!meetEnded) {
                MeetFloatingViewMgr.getInstance().switchToFloating(contentFlipper.getDisplayedChild(), getActivity());
            }else if(savedFilesHolder != null) {
                Log.i(TAG, "onDestroy: saving meet files...");
                savedFilesHolder.notifySaved();
                savedFilesHolder = null;
            }
        }
        stopRingbackTone();
        if (mPresenter != null) {
            mPresenter.cleanup();
            mPresenter = null;
        }
        if (mShareHelper != null) {
            mShareHelper.cleanup();
            mShareHelper = null;
        }

        super.onDestroy();
    }

    /**
     * Tells the presenter the view is gone and detaches this fragment's listeners from the
     * retained sharing fragment, which outlives this view.
     */
    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView: ");

        if (mPresenter != null) {
            mPresenter.onViewDestroy();
        }
        if(sharingFragment != null) {
            sharingFragment.setActionPanelHelper(null);
            sharingFragment.setOnLiveSharingEventListener(null);
            sharingFragment.setMotionEventListener(null);
        }

        super.onDestroyView();
    }

    /**
     * The recording flag is read before it is cleared, so only the first broadcast after a
     * recording start reports true.
     */
    private void sendQuitMeetBroadcast() {
        Intent intent = new Intent(SdkIntent.ACTION_QUIT_MEET);
        intent.putExtra("key_is_recording", recordingStarted);
        recordingStarted = false;
        intent.putExtra("key_org_id", orgId);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Sets the activity result, then finishes either at once or after delayTime milliseconds
     * through message 2 on mHandler. A delayTime of 0 or less finishes now. The delayed path
     * re-checks the activity in handleMessage.
     */
    protected void finish(int resultCode, long delayTime) {
        Log.i(TAG, "finish(resultCode = " + resultCode + ", delay = " + delayTime + "ms)...");
        if (getActivity() == null) {
            Log.w(TAG, "finish: activity finished");
            return;
        }
        Log.i(TAG, "finish");
        getActivity().setResult(resultCode);
        if (delayTime > 0) {
            mHandler.sendEmptyMessageDelayed(2, delayTime);
        } else {
            finishAtOnce();
        }
    }

    /**
     * Hook that quitMeet runs after the meet service stops and before the quit broadcast is sent.
     */
    protected abstract void onPostQuitMeet();

    /**
     * Inside a meet activity, the activities stacked above it are cleared first. A task root then
     * finishes and clears its task; any other activity just finishes. getActivity is assumed
     * non-null.
     */
    protected void finishAtOnce() {
        if (getActivity() instanceof LiveMeetActivity) {
            Navigator.clearTopActivitiesInMeet();
        }
        if (getActivity().isTaskRoot()) {
            Navigator.finishAndClearTask(getActivity());
        } else {
            getActivity().finish();
        }
    }

    /**
     * Uses the header's actual visibility rather than toolbarsVisible, so toggleActionBar follows
     * what is on screen.
     */
    private boolean isActionBarShown() {
        return actionBarHeader != null && actionBarHeader.getVisibility() == View.VISIBLE;
    }

    private void toggleActionBar() {
        setToolbarsVisible(!isActionBarShown());
    }

    /**
     * A join failure only toasts the message text it received; the panel and buttons are left as
     * they are.
     */
    @Override
    public void onVideoSessionJoinFailed(int errorType, String message) {
        UIDevice.showToastMessage(ApplicationDelegate.getContext(),
                message);

    }

    @Override
    public void onVideoSessionJoinSuccess() {
        // Joining video either refreshes the video mode in the sharing panel or switches to the
        // video panel.
        checkToSwitchPanel(E_SessionStateChange.kSessionStateChangeVideoJoined);
        updateVideoButton();
    }

    @Override
    public void onVideoSessionLeaveSuccess() {
        // Leaving video refreshes the sharing panel's video, or moves from the video panel back to
        // meet control.
        checkToSwitchPanel(E_SessionStateChange.kSessionStateChangeVideoLeft);
        updateVideoButton();
    }

    /**
     * Shows the enabled icon only when the video session is joined and this user's video is
     * running. Otherwise it shows the muted icon and enables the button only if the presenter
     * supports video. The enabled branch leaves the button's enabled state as it was.
     */
    private void updateVideoButton() {
        if (LiveMeetManager.getInst().isVideoSessionJoined()
                && LiveMeetManager.getInst().isMyVideoStarted()) {
            mBtnVideo.setImageResource(R.drawable.meet_video_enabled);
            mBtnVideo.setContentDescription("unmuted");
        } else {
            mBtnVideo.setImageResource(R.drawable.meet_video_muted);
            mBtnVideo.setEnabled(mPresenter != null && mPresenter.isVideoSupported());
            mBtnVideo.setContentDescription("muted");
        }
    }

    @Override
    public void onVideoSingleTapped() {
        toggleActionBar();
    }

    @Override
    public void callDtmf(String dtmf) {
        // Throws in this class for every input, so any DTMF request that reaches this method
        // fails.
        throw new UnsupportedOperationException("DTMF only support PBX");
    }

    /**
     * Forwards undo and redo availability to the annotation toolbar; nothing happens before the
     * sharing fragment exists.
     */
    @Override
    public void onUndoRedoChanged(boolean canUndo, boolean canRedo) {
        if (sharingFragment != null) {
            sharingFragment.setUndoEnabled(canUndo);
            sharingFragment.setRedoEnabled(canRedo);
        }
    }

    /**
     * Switches to the sharing panel. If a file presenting provider exists, it then replaces
     * whatever is in fl_pager_holder with a new presenting fragment, so the holder keeps a single
     * page fragment. Without a provider only the panel changes.
     */
    @Override
    public void onFileShareStarted() {
        checkToSwitchPanel(E_SessionStateChange.KSessionStateChangeSharingJoined);

        if (LiveMeetManager.getInst().getFilePresentingProvider() != null) {
            if(FragmentUtil.findFragmentById(getRetainedChildFragmentManager(),
                    R.id.fl_pager_holder) != null) {
                FragmentUtil.removeFragmentById(getRetainedChildFragmentManager(), R.id.fl_pager_holder);
            }
            FragmentUtil.addFragmentById(getRetainedChildFragmentManager(), LiveMeetManager.getInst().getFilePresentingProvider().createFilePresentingFragment(), R.id.fl_pager_holder);
            onSharingPageSwitched();
        }
    }

    @Override
    public void onScreenShareStarted() {
        switchToScreenSharing();
    }

    /**
     * Same replace-in-holder pattern as onFileShareStarted, using the fragment from the screen
     * share provider.
     */
    private void switchToScreenSharing() {
        checkToSwitchPanel(E_SessionStateChange.KSessionStateChangeSharingJoined);
        if (LiveMeetManager.getInst().getScreenShareProvider() != null) {

            if(FragmentUtil.findFragmentById(getRetainedChildFragmentManager(),
                    R.id.fl_pager_holder) != null) {
                FragmentUtil.removeFragmentById(getRetainedChildFragmentManager(), R.id.fl_pager_holder);
            }
            FragmentUtil.addFragmentById(getRetainedChildFragmentManager(), LiveMeetManager.getInst().getScreenShareProvider().createScreenShareFragment(), R.id.fl_pager_holder);

            onSharingPageSwitched();
        }
    }

    @Override
    public void onFileShareEnded() {
        Log.d(TAG, "onFileShareEnded");

        // A finished file share resets the panel exactly like a finished screen share.
        onScreenShareEnded();


    }

    @Override
    public void onScreenShareEnded() {
        resetSharingPanel();
    }

    @Override
    public boolean canShow() {
        return toolbarsVisible;
    }

    /**
     * Shows the context menu for selected annotations. The menu view is built once, with delete,
     * done, bring-to-front and edit buttons that call into sharingFragment. If a tooltip is
     * already showing, the call returns without updating its buttons or position.
     */
    @Override
    public void onShowAnnotContextMenu(RectF rc, ShapeDrawStyle drawStyle, boolean isMultipleSelected) {
        if (annotationMenuView == null) {
            annotationMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_annotation_select_context_control, null);
            annotationMenuView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharingFragment != null) {
                        sharingFragment.deleteSelectedElement();
                    }
                }
            });
            annotationMenuView.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharingFragment != null) {
                        sharingFragment.doneSelectedElement();
                    }
                }
            });
            bringToFrontSplit = annotationMenuView.findViewById(R.id.btnBringToFrontSplit);
            editSplit = annotationMenuView.findViewById(R.id.btnEditSplit);
            annotBringToFront = annotationMenuView.findViewById(R.id.btnBringToFront);
            annotEdit = annotationMenuView.findViewById(R.id.btnEdit);
            annotBringToFront.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharingFragment != null) {
                        sharingFragment.bringSelectedElementToFront();
                    }
                }
            });
            annotEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharingFragment != null) {
                        sharingFragment.editSelectedElement();
                    }
                }
            });
        }

        if (tooltipWindow != null && tooltipWindow.isShowing()) {
            return;
        }
        Log.d(TAG, "showSelectContextMenu called with: rectF = {}, shapeDrawStyle = {}, isMultipleSelect = {}", rc, drawStyle, isMultipleSelected);
        // Signature, text and audio bubble selections offer both bring-to-front and edit. Other
        // shapes never offer edit, and lose bring-to-front when several elements are selected.
        if (drawStyle == ShapeDrawStyle.Signature || drawStyle == ShapeDrawStyle.Text || drawStyle == ShapeDrawStyle.AudioBubble) {
            annotBringToFront.setVisibility(View.VISIBLE);
            bringToFrontSplit.setVisibility(View.VISIBLE);
            annotEdit.setVisibility(View.VISIBLE);
            editSplit.setVisibility(View.VISIBLE);
        } else {
            annotBringToFront.setVisibility(isMultipleSelected ? View.GONE : View.VISIBLE);
            bringToFrontSplit.setVisibility(isMultipleSelected ? View.GONE : View.VISIBLE);
            annotEdit.setVisibility(View.GONE);
            editSplit.setVisibility(View.GONE);
        }
        // Built only when none exists. Because hiding sets it to null, each new show places the
        // tooltip at the adjusted rectangle of the current selection, with an opaque black
        // background.
        if (tooltipWindow == null) {
            tooltipWindow = new TooltipPopupWindow(annotationMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).setWindowPosition(
                    4).setRectF(adjustRectF(rc)
            ).setBackgroundColor(0xFF000000);
        }

        tooltipWindow.show(getActivity().getWindow().getDecorView());
    }

    /**
     * Dismissing also drops the tooltip, so the next selection rebuilds it at its own position.
     */
    @Override
    public void onHideAnnotSelectContextMenu() {
        if (tooltipWindow != null && tooltipWindow.isShowing()) {
            Log.d(TAG, "hideSelectContextMenu()");
            tooltipWindow.dismiss();
            tooltipWindow = null;
        }
    }

    /**
     * Shows or hides an animated play indicator centred on the bubble. Its drawable must be an
     * AnimationDrawable, which is started on show and stopped on hide.
     */
    @Override
    public void onShowBubblePlayIndicator(boolean isShow, RectF rc) {
        Log.d(TAG, "showBubblePlayIndicator() called with: isShow = [" + isShow + "], rectF = [" + rc + "]");
        int size = (int) getResources().getDimension(R.dimen.audio_play_indicator_size);
        if (bubblePlayPopup == null) {
            bubblePlayIndicator = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            bubblePlayIndicator.setLayoutParams(layoutParams);
            bubblePlayIndicator.getLayoutParams().height = size;
            bubblePlayIndicator.getLayoutParams().width = size;
            bubblePlayIndicator.setImageResource(R.drawable.audio_play_indicator);
            bubblePlayIndicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            bubblePlayPopup = new PopupWindow(bubblePlayIndicator, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        AnimationDrawable drawable = (AnimationDrawable) bubblePlayIndicator.getDrawable();
        if (isShow) {
            // The popup's top-left corner is the rectangle centre minus half the icon size. With
            // size 48 and an adjusted centre at (300, 500), it lands at (276, 476).
            int offset = size / 2;
            RectF rectF = adjustRectF(rc);
            bubblePlayPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,
                    (int) rectF.centerX() - offset, (int) rectF.centerY() - offset);
            drawable.start();
        } else {
            drawable.stop();
            bubblePlayPopup.dismiss();
        }
    }

    /**
     * Converts a rectangle from sharing-view coordinates by adding the sharing fragment's
     * on-screen y offset; x is unchanged. For top 100 and an offset of 200, the result's top is
     * 300. Without sharingFragment the offset stays 0.
     */
    protected RectF adjustRectF(RectF original) {
        RectF rectF = new RectF(original);
        int[] location = new int[2];
        if (sharingFragment != null) {
            sharingFragment.getLocationOnScreen(location);
        }
        rectF.top = original.top + location[1];
        rectF.bottom = original.bottom + location[1];
        return rectF;
    }

    /**
     * Grid taps toggle the bars without the annotation check that onSharingSingleTap applies.
     */
    @Override
    public void onSingleTapConfirmed() {
        setToolbarsVisible(!toolbarsVisible);
    }

    private void onSharingSingleTap() {
        if (annotationInProgress) {
            Log.d(TAG, "onSharingUISingleTapped, annotaion is in progress!");
            return;
        }
        setToolbarsVisible(!toolbarsVisible);
    }

    /**
     * Only taps while the sharing panel (child 2) is shown toggle the bars; taps on other panels
     * are ignored here.
     */
    @Override
    public void onClickUp() {
        if (contentFlipper == null)
            return;
        if (contentFlipper.getDisplayedChild() == 2) {
            onSharingSingleTap();
        }
    }

    protected boolean isHost() {
        return mPresenter != null && mPresenter.isHost();
    }

    protected boolean isMeetLocked() {
        return mPresenter != null && mPresenter.isMeetLocked();
    }

    /**
     * Opens the system image picker for an image annotation unless the last active tool is already
     * an image, a picker is already open, or the fragment is detached. The open flag is set only
     * once the permissions for request 20151 are all granted.
     */
    @Override
    public void onPickImage() {
        if (sharingFragment != null && sharingFragment.getActionPanel().isLastActiveImage()) {
            return;
        }
        if (imagePickerOpen) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        mPermissionHelper.checkAndRequestPermissions(activity, 20151,
                new PermissionHelper.ResultListener() {
                    @Override
                    public void onAllPermissionsGranted(int requestCode) {
                        imagePickerOpen = true;
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, 201);
                    }
                });
    }

    @Override
    public void onEditBubble(Object data) {
        Bundle args = new Bundle();
        BubbleTagData mark = (BubbleTagData) data;
        args.putParcelable("BubbleTagData", mark);
        // Bubble marks open BubblesEditFragment and tags open TagsEditFragment; both return under
        // request code 203.
        Class fragmentClass = mark.mIsBubble ? BubblesEditFragment.class : TagsEditFragment.class;
        UIDevice.showAdaptiveUIForResult(getActivity(), this, 203, Navigator.getActivity(8),
                fragmentClass.getName(), args, fragmentClass.getName());
    }

    /**
     * Sets signaturePending when no signature is stored yet, so the signature drawn in the editor
     * is added to the page when the editor returns with 202.
     */
    @Override
    public void onEditSignature() {
        if (GlobalSettings.read("KEY_SIGNATURE_PATH", null) == null) {
            signaturePending = true;
        }
        UIDevice.showAdaptiveUIForResult(getActivity(), this,
                202, Navigator.getActivity(8),
                SignatureFragment.class.getName(), null);
    }

    @Override
    public void selectVoIP() {
        startVoIP();
    }

    /**
     * Updates the speaker state first, then leaves the audio icon alone when the host app supplied
     * its own audio button. In VoIP the icon follows Mute or Unmute, and other statuses keep the
     * current icon. On telephony it follows the phone mute flag. With no audio, it shows muted and
     * disables the button when VoIP is unsupported; otherwise it shows the neutral icon.
     */
    @Override
    public void setAudioButtonStatus(SessionRoster myRoster) {
        Log.d(TAG, "setAudioButtonStatus roster=" + myRoster);
        if (mBtnAudio == null || myRoster == null) {
            return;
        }
        setSpeakerIcon();
        if (mMeetController != null && mMeetController.getOnAudioButtonCreatedCallback() != null) {
            return;
        }
        if (myRoster.isInVoipChannel()) {
            Participant.VoipStatus voipStatus = myRoster.getVoipStatus();
            if (voipStatus == Participant.VoipStatus.Mute) {
                mBtnAudio.setImageResource(R.drawable.liveshare_audio_muted);
                mBtnAudio.setContentDescription("muted");
            } else if (voipStatus == Participant.VoipStatus.Unmute) {
                mBtnAudio.setImageResource(R.drawable.liveshare_audio_on);
                mBtnAudio.setContentDescription("unmuted");
            }
        } else if (myRoster.isInTelephonyChannel()) {
            if (myRoster.isTelephonyMuted()) {
                mBtnAudio.setImageResource(R.drawable.liveshare_phone_muted);
                mBtnAudio.setContentDescription("muted");
            } else {
                mBtnAudio.setImageResource(R.drawable.liveshare_phone_on);
                mBtnAudio.setContentDescription("unmuted");
            }
        } else {
            if (mPresenter != null && !mPresenter.isVoIPSupported()) {
                mBtnAudio.setImageResource(R.drawable.liveshare_audio_muted);
                mBtnAudio.setEnabled(false);
            }else {
                mBtnAudio.setImageResource(R.drawable.audio_state_none);
                mBtnAudio.setContentDescription("audio_off");
            }
        }
    }

    @Override
    public void selectTelephony() {
        showDialInDialog2();
    }

    /**
     * Throws when the chat window is open and the count is positive, so callers must handle that
     * case themselves. Counts above 99 show three dots (150 shows ...), and a count of 0 hides the
     * badge.
     */
    @Override
    public void setChatBadge(int count) throws ChatWindowAlreadyShownException {
        if (chatWindowShown && count > 0) {
            throw new ChatWindowAlreadyShownException("The chat window is already shown!");
        }
        if (chatBadge != null) {
            chatBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if(count > 99) {
                chatBadge.setText("...");
            } else {
                chatBadge.setText(String.valueOf(count));
            }
        }
    }

    protected void setChatButtonEnabled(boolean enabled) {
        if (chatButton != null) {
            chatButton.setEnabled(enabled);
        }
    }

    @Override
    public void setMeetId(String meetId) {
    }

    /**
     * The isHost argument is not used; the leave button gets isHost() from the presenter instead.
     */
    @Override
    public void onHostChanged(boolean isHost) {
        setLeaveButton(isHost());
        refreshUI();
        refreshSharingToolbar();
    }

    /**
     * Updates the chat view only while it is shown, then refreshes the annotation toolbar if the
     * sharing fragment exists.
     */
    private void refreshSharingToolbar() {
        if (chatWindowShown) {
            if (chatFragment != null) {
                chatFragment.updateView();
            }
        }
        if (sharingFragment != null) {
            sharingFragment.refreshAnnotationToolbar();
        }
    }

    /**
     * Maps a state change to a panel. Video joined refreshes the sharing panel's video or opens
     * the video panel. Video left refreshes the sharing panel, or leaves video for meet control,
     * and does nothing on panels 0 and 1. Sharing joined opens sharing. Sharing left returns to
     * video if joined, else to meet control.
     */
    protected void checkToSwitchPanel(E_SessionStateChange newState) {
        if (newState == null) {
            return;
        }
        switch (newState) {
            case kSessionStateChangeVideoJoined:
                // just refresh the video in Sharing pint
                if (contentFlipper.getDisplayedChild() == 2) {
                    sharingFragment.checkVideoPresentMode();
                } else {
                    switchToPanel(3);
                }
                break;
            case kSessionStateChangeVideoLeft:
                // just refresh the video in Sharing pint
                if (contentFlipper.getDisplayedChild() == 2) {
                    sharingFragment.checkVideoPresentMode();
                } else if (contentFlipper.getDisplayedChild() == 3) {
                    switchToPanel(1);
                }
                break;
            case KSessionStateChangeSharingJoined:
                switchToPanel(2);
                break;
            case KSessionStateChangeSharingLeft:
                if (LiveMeetManager.getInst().isVideoSessionJoined()) {
                    switchToPanel(3);
                } else {
                    switchToPanel(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Panel 1 is meet control and 3 is video. Panel 2 is sharing but falls back to meet control
     * when no sharing is in progress. Other ids change no panel. The video button is refreshed
     * afterwards in every case.
     */
    @Override
    public void switchToPanel(int newPanel) {
        switch (newPanel) {
            case 1:
                switchToMeetControl();
                break;
            case 2:
                if (LiveMeetManager.getInst().isSharingInProgress()) {
                    switchToSharingPanel();
                } else {
                    switchToMeetControl();
                }
                break;
            case 3:
                switchToVideoPanel2();
                break;
            default:
                break;
        }
        updateVideoButton();
    }

    /**
     * Only the presenter's sharing button is selected here. The flipper moves to child 2 only if
     * it is not already there, and annotation tools and video mode are refreshed either way.
     */
    private void switchToSharingPanel() {
        if (LiveMeetManager.getInst().isPresenter()) {
            setSharingButtonSelected(true);
        }
        if (contentFlipper != null && contentFlipper.getDisplayedChild() != 2) {
            contentFlipper.setDisplayedChild(2);
        }
        sharingFragment.refreshAnnotationToolbar();
        sharingFragment.checkVideoPresentMode();
    }

    /**
     * Does nothing when video is disabled as a feature. Otherwise it shows child 3, hides the
     * toolbars, attaches the video window and resets the video screen view to normal window mode.
     */
    private void switchToVideoPanel2() {
        Log.d(TAG, "switchToVideoPanel()");
        if (!MXUIFeatureConfig.hasVideo()) {
            return;
        }
        if (contentFlipper != null && contentFlipper.getDisplayedChild() != 3) {
            contentFlipper.setDisplayedChild(3);
        }
        setToolbarsVisible(false);
        if (videoFragment != null) {
            videoFragment.attachVideoWindow();
        }
        if (LiveMeetManager.getInst().getVideoScreenView() != null) {
            LiveMeetManager.getInst()
                    .getVideoScreenView()
                    .setVideoWindowMode(
                            E_AVVideoWindowMode.kAVVideoWindowModeNormal);
        }
    }


    /**
     * A presenter who is screen sharing sees child 0; everyone else sees child 1. The toolbars are
     * shown in both cases.
     */
    protected void switchToMeetControl() {
        Log.d(TAG, "switchToMeetControl()");
        if ((LiveMeetManager.getInst().isScreenSharingStarted() && LiveMeetManager.getInst().isPresenter())) {
            if(contentFlipper != null && contentFlipper.getDisplayedChild() != 0) {
                contentFlipper.setDisplayedChild(0);
            }
        } else {
            if(contentFlipper != null && contentFlipper.getDisplayedChild() != 1) {
                contentFlipper.setDisplayedChild(1);
            }
        }
        setToolbarsVisible(true);
    }

    @Override
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Started shows the indicator, sets recordingStarted and fetches the recording URL. Paused and
     * None hide it; other statuses leave it as it is. Nothing happens before the header is bound.
     */
    @Override
    public void setRecordingState(MxSession.RecordingStatus status) {
        Log.d(TAG, "setRecordingStatus(), status={}", status);
        if (recIndicator == null) {
            return;
        }
        if (status == MxSession.RecordingStatus.Started) {
            recIndicator.setVisibility(View.VISIBLE);
            recordingStarted = true;
            fetchRecordingUrl();
        } else if (status == MxSession.RecordingStatus.Paused || status == MxSession.RecordingStatus.None) {
            recIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setSharingButton(boolean enabled) {

        if (mBtnSharing != null)
            mBtnSharing.setEnabled(enabled);

    }

    /**
     * Swaps the sharing icon. The host-stopped toast appears only when the button reported itself
     * selected, the new state is unselected and this user is not the presenter.
     */
    @Override
    public void setSharingButtonSelected(boolean isSelected) {

        boolean oldState = false;
        if (mBtnSharing != null) {
            oldState = mBtnSharing.isSelected();
            mBtnSharing.setImageResource(isSelected?R.drawable.liveshare_screenshare_on:R.drawable.liveshare_screenshare);
        }
        if (oldState && !isSelected) {
            if (!LiveMeetManager.getInst().isPresenter()) {
                UIDevice.showToastMessageCenter(ApplicationDelegate.getContext(),
                        ApplicationDelegate.getString(R.string.Msg_host_stop_your_sharing));
            }
        }
    }

    @Override
    public void showAudioProgress() {
        if (audioProgress != null) {
            audioProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAudioProgress() {
        if (audioProgress != null) {
            audioProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the offline notice from the session name and the lower-cased presence status text. It
     * is shown only when presence is enabled and the label is bound.
     */
    @Override
    public void showUserUnavailable(String sessionName, int onlineStatus) {
        if(!MXUIFeatureConfig.isUserPresenceEnabled()) {
            return;
        }
        if (mTvPeerUnavailable != null) {
            String status = ApplicationDelegate.getString(R.string.x_is_offline_right_now, sessionName,
                    ApplicationDelegate.getString(PresenceUtil.status2Text(onlineStatus)).toLowerCase());
            mTvPeerUnavailable.setText(status);
            mTvPeerUnavailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideUserUnavailable() {
        if (mTvPeerUnavailable != null) {
            mTvPeerUnavailable.setVisibility(View.GONE);
        }
    }

    /**
     * Offers internet audio and dial-in. Nothing opens when the fragment is detached, when neither
     * VoIP nor telephony is enabled, or for an automatic prompt after returning from the floating
     * window. An empty option list shows no dialog; a pick sends the adapter's item id to
     * onVoiceMenuClicked.
     */
    @Override
    public void showVoiceOptionDialog(boolean autoJoin) {
        Log.i(TAG, "showVoiceOptionDialog begin");
        if(getActivity() == null) {
            Log.w(TAG, "showVoiceOptionDialog: activity destroyed!");
            return;
        }
        if (!MXUIFeatureConfig.hasTelephony()
                && !MXUIFeatureConfig.hasVOIP()) {
            return;
        }
        if (autoJoin && isBackFromFloating()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MXAlertDialog);
        ArrayAdapter<String> adapter = createVoiceOptions(mBtnAudio, builder);
        if (adapter.getCount() > 0) {
            builder.setTitle(R.string.Title_Select_Audio_Option);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int itemId = (int) adapter.getItemId(which);
                    onVoiceMenuClicked(itemId);
                }
            });
            voiceDialog = builder.create();
            voiceDialog.show();
        }
        Log.i(TAG, "showVoiceOptionDialog end");
    }

    /**
     * True when the fragment arguments contain panel_id, which this class treats as a return from
     * the floating window.
     */
    protected boolean isBackFromFloating() {
        Bundle args = getArguments();
        if (args != null) {
            return args.containsKey("panel_id");
        }
        return false;
    }

    @Override
    public void showFileConvertFailed() {
        UIDevice.showShortToast(getContext(), R.string.Preview_not_available);
    }

    @Override
    public void showLockIndication(boolean show) {
        if (show) {
            if (lockIndicator != null) {
                lockIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            if (lockIndicator != null) {
                lockIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only while the call layout exists and is attached to a parent view.
     */
    protected boolean isCallUi() {
        return callView != null && callView.getParent() != null;
    }

    @Override
    public void toggleAutoScreenOff(boolean enabled) {
        LiveMeetManager.getInst().toggleAutoScreenOff(enabled);
    }

    @Override
    @Deprecated
    public void onSoundDevReleased() {

    }

    @Override
    public void playTone(int toneType, int loopCount) {
    }

    @Override
    public void stopTone() {
    }

    @Override
    public void enableVoice(boolean enable) {
        if (enable && !MXUIFeatureConfig.hasVOIP()) {
            MXUIFeatureConfig.hasTelephony();
        }
    }

    protected void updateCallDuration() {
    }

    /**
     * CONNECTING and CONNECTED both stamp the start time on the first such state only and record
     * it in LiveMeetManager. For example, CONNECTING at 1000 ms and then CONNECTED at 4000 ms
     * keeps 1000. Other states and null are ignored. updateCallDuration is an empty hook in this
     * class.
     */
    protected void updateCallState(CallState callState) {
        if (callState == null) {
            return;
        }
        switch (callState) {
            case CONNECTING: {
                if (mStartTime == 0) {
                    long ts = System.currentTimeMillis();
                    LiveMeetManager.getInst().setMeetStartedTimestamp(ts);
                    mStartTime = ts;
                }
                updateCallDuration();
            }
            break;
            case CONNECTED: {
                if (mStartTime == 0) {
                    long ts = System.currentTimeMillis();
                    LiveMeetManager.getInst().setMeetStartedTimestamp(ts);
                    mStartTime = ts;
                }
                updateCallDuration();
            }
            break;
            default:
                break;
        }
    }

    /**
     * On API 21 and later, asks the system for screen capture consent with request code 8210, and
     * onActivityResult passes the projection to the presenter. Older devices start sharing
     * directly with a null projection.
     */
    protected void startScreenSharing() {
        if (mPresenter == null) {
            return;
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mPresenter.startScreenSharing(null);
            return;
        }
        Context context = getActivity();
        if (context == null) {
            Log.d(TAG, "Failed to start screen share, activity context removed.");
            return;
        }

        // This initiates a prompt dialog for the user to confirm screen projection.
        MediaProjectionManager mProjectionManager =
                (MediaProjectionManager) context.getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(
                mProjectionManager.createScreenCaptureIntent(), 8210);
    }

    /**
     * The audio button ignores enabled and depends only on VoIP support. Sharing and video also
     * need the presenter's support for each feature.
     */
    protected void updateCallButtons(boolean enabled) {
        Log.i(TAG, "updateCallButtons: enabled={}", enabled);
        mBtnSharing.setEnabled(enabled && mPresenter != null && mPresenter.isSharingSupported());
        mBtnVideo.setEnabled(enabled && mPresenter != null && mPresenter.isVideoSupported());
        mBtnAudio.setEnabled(mPresenter != null && mPresenter.isVoIPSupported());
        moreButton.setEnabled(enabled);
    }

    /**
     * Shows the saved snackbar and keeps the destination for the open-folder broadcast that
     * onDestroy sends once the meet has ended. After 500 ms it calls finishSavingFiles.
     */
    @Override
    public void showMeetFilesSaved(UserBinder target, BinderFolder parent) {
        Log.i(TAG, "showMeetFilesSaved: ");
        SnackbarUtil.show(actionBarFooter, getString(R.string.Files_saved), -1);
        savedFilesHolder = new SavedFilesHolder(target, parent);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishSavingFiles();
            }
        }, 500);
    }

    @Override
    public void showMeetFilesSaveError() {
        Log.i(TAG, "showMeetFilesSaveError: ");
        finishSavingFiles();
    }

    /**
     * After a save attempt, a passive end notifies the save handler with true; otherwise the
     * presenter leaves the meet. Saving errors take the same path.
     */
    private void finishSavingFiles() {
        Log.i(TAG, "onPostSaveFiles: ");
        if (LiveMeetManager.getInst().isMeetEndedPassively()) {
            Log.i(TAG, "onPostSaveFiles: ended passively");
            LiveMeetManager.getInst().notifySaveMeetFilesHandler(true);
        } else {
            if (mPresenter != null) {
                Log.i(TAG, "onPostSaveFiles: end directly");
                mPresenter.leaveMeet();
            }
        }
    }

    /**
     * Broadcasts ACTION_OPEN_FOLDER with parcel-wrapped copies of the binder and folder. A null
     * binder or folder simply omits its extra.
     */
    private void notifyMeetFilesSaved(UserBinder binder, BinderFolder folder) {
        Log.i(TAG, "notifyMeetFilesSaved: target={}, parent={}", binder, folder);
        Intent intent = new Intent(SdkIntent.ACTION_OPEN_FOLDER);
        if (binder != null) {
            UserBinderVO binderVO = new UserBinderVO();
            binderVO.copyFrom(binder);
            intent.putExtra("UserBinderVO", Parcels.wrap(binderVO));
        }
        if (folder != null) {
            BinderFolderVO folderVO = new BinderFolderVO();
            folderVO.copyFrom(folder);
            intent.putExtra("BinderFolderVO", Parcels.wrap(folderVO));
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Builds the more-options adapter from a SparseIntArray of item id to label; the ids are the
     * ones onMoreOptionClicked handles. For example, a host in VoIP, in a non-personal room, with
     * the participants list enabled and recording controls available but idle, gets 1, 2, 5 and
     * 10, plus 0, 8 and 9 where those are enabled.
     */
    protected ArrayAdapter<String> createMoreOptions(View settingsView, AlertDialog.Builder builder) {
        SparseIntArray menuOptions = new SparseIntArray();
        boolean isHost = LiveMeetManager.getInst().isHost();
        boolean canInviteParticipant = MXUIFeatureConfig.hasInviteParticipant();
        // Invite needs an active call and either a host with participant invites or an attendee
        // with attendee invites. This check reads LiveMeetManager's host flag, while the lock and
        // recording checks below use isHost() from the presenter.
        boolean canInviteHost = canInviteParticipant && isHost;
        boolean canInviteAttend = MXUIFeatureConfig.hasInviteForAttendee() && !isHost;
        if (LiveMeetManager.getInst().isInCall() && (canInviteHost || canInviteAttend)) {
            menuOptions.put(0, R.string.Invite);
        }
        if (MXUIFeatureConfig.hasParticipantsList()) {
            menuOptions.put(1, R.string.Participants);
        }

        SessionRoster myRoster = getMyself();
        if (myRoster != null) {
            // In telephony only presenters and hosts get Mute All. In VoIP they get it too, and
            // every VoIP user can also leave audio.
            if (myRoster.isInTelephonyChannel()) {
                if (myRoster.isPresenter() || myRoster.isHost()) {
                    menuOptions.put(2, R.string.Mute_All);
                }
            } else if (myRoster.isInVoipChannel()) {
                if (myRoster.isPresenter() || myRoster.isHost()) {
                    menuOptions.put(2, R.string.Mute_All);
                }
                menuOptions.put(10, R.string.Leave_Audio);
            }
        } else {
            Log.i(TAG, "createMoreOptions(), <SessionRoster> me cannot be null!!");
        }
        if (isHost()) {
            BinderObject binderObject = LiveMeetManager.getInst().getBinderObject();

            // Lock and unlock are offered only in personal rooms, whichever of the two fits the
            // current lock state.
            if (binderObject != null && binderObject.isPersonalRoom()) {
                if (isMeetLocked()) {
                    menuOptions.put(4, R.string.UnLock_meet_access);
                } else {
                    menuOptions.put(3, R.string.Lock_meet_access);
                }
            }
            // Start Recording
            boolean isAutoRec = binderObject != null && binderObject.isMeetAutoRecord();

            // Manual recording controls need both recording flags, the recording feature, no
            // auto-record on the binder, and either the user agent compared here or auto recording
            // disabled. PAUSED offers resume, STARTED or RESUMED offers stop, and anything else
            // offers start.
            if (Flaggr.getInstance().isEnabled(R.bool.enable_meet_recording) &&
                    MXUIFeatureConfig.hasMeetRecording() &&
                    Flaggr.getInstance().isEnabled(R.bool.enable_meet_recording_control) &&
                    !isAutoRec &&
                    ("Belrazo Android".equals(ApplicationDelegate.getInstance().getBizServerFactory().getProvider().getUserAgent())
                    || !MXUIFeatureConfig.isAutoRecordingEnabled())) {
                MxSessionProvider.MxRecordingStatus status = getRecordingStatus();
                if (status == MxSessionProvider.MxRecordingStatus.PAUSED) {
                    menuOptions.put(7, R.string.Resume_Record);
                } else if (status == MxSessionProvider.MxRecordingStatus.RESUMED || status == MxSessionProvider.MxRecordingStatus.STARTED) {
                    menuOptions.put(6, R.string.stop_record);
                } else {
                    menuOptions.put(5, R.string.Start_Record);
                }
            }
        }

        boolean showLink = true;
        // The link options are shown by default when there is no ACL manager, and follow its
        // showMeetLink otherwise.
        if (MEPCoreManager.getInstance().getACLManager() != null) {
            showLink = MEPCoreManager.getInstance().getACLManager().showMeetLink();
        }
        if (showLink && MXUIFeatureConfig.hasMeetLink()) {
            menuOptions.put(8, R.string.Copy_Meet_Link);
        }

        if (showLink && MXUIFeatureConfig.hasInviteViaSMS()) {
            menuOptions.put(9, R.string.SMS_Meet_Link);
        }

        return AndroidUtils.createArrayAdapter(getActivity(), menuOptions, 10);
    }

    /**
     * Id 101 offers internet audio when VoIP is enabled. Id 102 offers dial-in only when telephony
     * is both enabled and available in this meet.
     */
    private ArrayAdapter<String> createVoiceOptions(View settingsView, AlertDialog.Builder builder) {
        SparseIntArray menuOptions = new SparseIntArray();
        if (MXUIFeatureConfig.hasVOIP()) {
            menuOptions.put(101, R.string.Call_using_Internet_Audio);
        }
        boolean hasTel = MXUIFeatureConfig.hasTelephony()
                && LiveMeetManager.getInst().hasTelephony();
        if(hasTel) {
            menuOptions.put(102, R.string.Dial_in);
        }

        return AndroidUtils.createArrayAdapter(getActivity(), menuOptions, 0);
    }

    private void onVoiceMenuClicked(int itemId) {
        if (itemId == 101) {
            LiveMeetManager.postMeetLog(USER_ACTION, "onVoiceMenuItemClick callUsingInternet");
            startVoIP();
        } else if (itemId == 102) {
            LiveMeetManager.postMeetLog(USER_ACTION, "onVoiceMenuItemClick callUsingTelephony");
            showDialInDialog2();
        }
    }

    /**
     * Toggles this user's own mute. When muted, unmuting (107) is allowed for the host, or for
     * anyone if attendee unmute is enabled. When unmuted, muting (108) runs unconditionally. By
     * operator precedence the condition equals isHost or hasUnmuteForAttendee.
     */
    private void updateAudioForRoster(SessionRoster roster, boolean mute) {
        if (mute) {
            if (roster.isHost() || MXUIFeatureConfig.hasUnmuteForAttendee() && !roster.isHost()) {
                onAudioOptionClicked(107);
            }
        } else {
            onAudioOptionClicked(108);
        }
    }

    /**
     * The icon shows when at least one other participant has joined but is in neither VoIP nor
     * telephony. For example, three others of whom one is in that state shows it. Each participant
     * is cast to SessionRoster.
     */
    private void updateAudioNotJoinedIcon() {
        int visibility = View.GONE;
        List<Participant> participants = LiveMeetManager.getInst().getAllParticipants();
        for (Participant productParticipant : participants) {
            SessionRoster roster = (SessionRoster) productParticipant;
            if (!roster.isMyself() && roster.getInvitedState() == SessionRoster.InviteState.JOINED) {
                if (!roster.isInVoipChannel() && !roster.isInTelephonyChannel()) {
                    visibility = View.VISIBLE;
                }
            }
        }
        if (audioNotJoinedIcon != null) {
            audioNotJoinedIcon.setVisibility(visibility);
        }
    }

    /**
     * Ids 107 to 110 unmute self, mute self, mute all and leave audio; each is logged before it
     * runs.
     */
    private void onAudioOptionClicked(int itemId) {
        Log.d(TAG, "onAudioOptionItemClick(), actionId={}", itemId);
        switch (itemId) {
            case 107:
                LiveMeetManager.postMeetLog(USER_ACTION, "onAudioOptionItemClick unmuteSelf");
                unmuteMyself();
                break;
            case 108:
                LiveMeetManager.postMeetLog(USER_ACTION, "onAudioOptionItemClick muteSelf");
                muteMyself();
                break;
            case 109:
                LiveMeetManager.postMeetLog(USER_ACTION, "onAudioOptionItemClick muteAll");
                clickOnMuteAll();
                break;
            case 110:
                LiveMeetManager.postMeetLog(USER_ACTION, "onAudioOptionItemClick leaveAudio");
                leaveAudioConf();
                break;
            default:
                break;

        }
    }

    /**
     * Dispatches more-options ids: 0 invite, 1 participants, 2 mute all, 3 and 4 lock and unlock,
     * 5 and 6 start and stop recording, 7 resume recording, 8 and 9 copy and text the link, 10
     * leave audio.
     */
    private void onMoreOptionClicked(int itemId) {
        if (itemId == 1) {
            showParticipants();
        } else if (itemId == 3) {
            lockMeet();
        } else if (itemId == 4) {
            unlockMeet();
        } else if (itemId == 5) {
            startRecordingClick();
        } else if (itemId == 6) {
            stopRecordingClick();
        } else if (itemId == 8) {
            copyMeetLink();
        } else if (itemId == 9) {
            sendSmsLink();
        } else if (itemId == 2) {
            clickOnMuteAll();
        } else if (itemId == 0) {
            String meetId = LiveMeetManager.getInst().getMeetId();
            MeetSessionControllerImpl controller = (MeetSessionControllerImpl)ActionListenerManager
                        .getInstance().getObject(meetId, "MeetSessionController");

            // A host-app invite listener takes over when present. Otherwise an
            // ACTION_INVITE_PEOPLE broadcast carries the current participants as preselected
            // members, email support and the group's private-meeting setting.
            if (controller != null && controller.getInviteMemberActionListener() != null) {
                controller.getInviteMemberActionListener().onAction(null, null);
            } else {
                Bundle extraBundle = new Bundle();
                boolean isPrivate= MEPCoreManager.getInstance().getGroupManager().getGroupObject().isPrivateMeetingEnabled();
                List<Participant> meetUserList = LiveMeetManager.getInst().getAllParticipants();
                if (meetUserList != null && !meetUserList.isEmpty()) {
                    List<EntityVO> selectedList = new ArrayList<>();
                    for (Participant p : meetUserList) {
                        if (p instanceof SessionRoster) {
                            SessionRoster roster = (SessionRoster) p;
                            // Pure call-in users are left out of the preselected list.
                            if (!roster.isPureCallinUser()) {
                                EntityVO userObject = new UserObjectVO();
                                userObject.setItemId(roster.getId());
                                userObject.setObjectId(roster.getObjectId());
                                selectedList.add(userObject);
                            }
                        }
                    }
                    extraBundle.putParcelable("extra_invited_members",
                            Parcels.wrap(selectedList));
                }

                extraBundle.putBoolean("invite_support_email", true);
                extraBundle.putBoolean("invite_enable_private_meeting", isPrivate);
                Intent intent = new Intent(SdkIntent.ACTION_INVITE_PEOPLE);
                intent.putExtra("invite_type", 5);
                intent.putExtras(extraBundle);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        } else if (itemId == 10) {
            onAudioOptionClicked(110);
        } else if (itemId == 7) {
            resumeRecording();
        }
    }

    protected void endOrLeaveMeet() {
        if (mPresenter != null) {
            mPresenter.leaveMeet();
        }
    }

    /**
     * With a host floating listener, the listener is notified and the floating manager gets the
     * current panel. Otherwise the activity just finishes, and onDestroy then switches to floating
     * because meetEnded is still false.
     */
    @Override
    public void switchToFloating() {
        if (mMeetController != null && mMeetController.getSwitchToFloatingViewActionListener() != null) {
            mMeetController.getSwitchToFloatingViewActionListener().onAction(null, null);
            MeetFloatingViewMgr.getInstance().switchToFloating(contentFlipper.getDisplayedChild(), getActivity());
        } else {
            getActivity().finish();
        }
    }

    /**
     * Hosts get the end dialog and others the leave dialog. The buttons are styled after show
     * because AlertDialog creates them there: positive in red, negative in the branding colour,
     * both upper case.
     */
    private void showEndOptions(View settingsView) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MXAlertDialog);
            if (isHost()) {
                buildEndOptions(builder);
            } else {
                buildLeaveOptions(builder);
            }

            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ApplicationDelegate.getColor(R.color.mxRed));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(true);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(OrgBranding.getInstance().getBrandingColor());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(true);
        } else {
            Log.w(TAG, "showEndOptions: cannot get current activity!");
        }
    }

    /**
     * A host-app end listener overrides everything. In a call, the end dialog appears only when
     * there are files to save and saving is enabled; otherwise the ringback stops and the meet
     * ends at once. Outside a call, the end or leave dialog appears.
     */
    private void onEndMeetClicked(View view) {
        LiveMeetManager.postMeetLog(USER_ACTION, "Exit button clicked");
        if (mMeetController != null && mMeetController.getEndOrLeaveMeetActionListener() != null) {
            mMeetController.getEndOrLeaveMeetActionListener().onAction(view, null);
            return;
        }
        if (LiveMeetManager.getInst().isInCall()) {
            if (hasFilesToSave() && MXUIFeatureConfig.hasSaveMeetFile()) {
                showEndOptions(view);
            } else {
                stopRingbackTone();
                endOrLeaveMeet();
            }
        } else {
            showEndOptions(view);
        }
    }

    private void showParticipants() {
        LiveMeetManager.postMeetLog(USER_ACTION, "clickOnParticipants");
        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8),
                ParticipantListFragment.class.getName(), null);
    }
    private void lockMeet () {
        if(mPresenter != null) {
            mPresenter.lockMeet();
        }
    }

    private void resumeRecording() {
        LiveMeetManager.postMeetLog(USER_ACTION, "clickOnResumeRec");
        startRecording();
    }

    private void unlockMeet () {
        if(mPresenter != null) {
            mPresenter.unLockMeet();
        }
    }

    /**
     * Offers Share Pages (3) and Share Screen (4), each gated by its feature flag and, when an ACL
     * manager exists, by its permission; without one both are allowed. Phones with the
     * action-sheet flag get an ActionSheet; others get a PopupMenu anchored to settingsView.
     */
    private void showShareOptions(View settingsView) {
        boolean showAddFile = true;
        boolean showScreenShare= true;
        if (MEPCoreManager.getInstance().getACLManager() != null) {
            showAddFile = MEPCoreManager.getInstance().getACLManager().canShareFile();
            showScreenShare= MEPCoreManager.getInstance().getACLManager().canShareScreen();
        }

        if (!AndroidUtils.isTablet(ApplicationDelegate.getContext()) && Flaggr.getInstance().isEnabled(R.bool.enable_action_sheet)) {
            ArrayList<ActionItem> optionItems = new ArrayList<ActionItem>();
            if (MXUIFeatureConfig.hasShareDocument() && showAddFile) {
                ActionItem add = new ActionItem(3, R.string.Share_Pages);
                optionItems.add(add);
            }
            if (MXUIFeatureConfig.hasShareScreen() && showScreenShare) {
                ActionItem add = new ActionItem(4, R.string.Share_Screen);
                optionItems.add(add);
            }
            ActionSheet.d builder = ActionSheet.a(getContext(), getFragmentManager());
            builder.a(ApplicationDelegate.getString(R.string.Cancel));
            builder.a(true);
            builder.a( new ActionSheet.b_2() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    onShareOptionItemClick(index);
                }
            });
            builder.a(optionItems);
            builder.b("action_sheet");
            builder.b();
        } else {
            PopupMenu popup = new PopupMenu(getContext(), settingsView);
            if (MXUIFeatureConfig.hasShareDocument() && showAddFile) {
                popup.getMenu().add(0, 3, 0, R.string.Share_Pages);
            }
            if (MXUIFeatureConfig.hasShareScreen() && showScreenShare) {
                popup.getMenu().add(0, 4, 0, R.string.Share_Screen);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    onShareOptionItemClick(item.getItemId());
                    return false;
                }
            });
            popup.show();
        }
    }

    /**
     * Refuses with a warning while someone else presents. Id 3 adds files through the same
     * listener, 2FA or direct-import chain as the file-share menu, then, independently of that
     * chain, starts sharing any files waiting to be saved. Id 4 starts screen sharing or shows the
     * blocked dialog, depending on enable_screenshot.
     */
    protected void onShareOptionItemClick(int itemId) {
        Log.d(TAG, "onShareOptionItemClick(), actionId = {}", itemId);
        if(isShareBlocked()) {
            showSharingBlockedWarning();
            return;
        }
        if (itemId == 3) {
            LiveMeetManager.postMeetLog(USER_ACTION, "onShareOptionItemClick shareDocument");
            if (mMeetController != null && mMeetController.getAddSharingFilesActionListener() != null) {
                mMeetController.getAddSharingFilesActionListener().onAction(mBtnSharing, null);
            } else if (mMeetController != null && mMeetController.get2FAActionListener() != null){
                mMeetController.get2FAActionListener().onAction(mBtnSharing, new com.belrazo.sdk.common.ApiCallback<Boolean>() {
                    @Override
                    public void onCompleted(Boolean aBoolean) {
                        Log.i(TAG, "AbsMeetFragment add file 2FA: onCompleted() called with: result = {}", aBoolean);
                        showImportFileDialog();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.e(TAG, "AbsMeetFragment add file 2FA: onError() called with: errorCode = {}, errorMsg = {}", errorCode, errorMsg);
                    }
                });
            } else {
                Log.i(TAG, "AbsMeetFragment add file 2FA: no 2FA required");
                showImportFileDialog();
            }
            if (hasFilesToSave()) {
                startShareExistFiles();
            }
        } else if (itemId == 4) {
            LiveMeetManager.postMeetLog(USER_ACTION, "onShareOptionItemClick shareScreen");

            if (Flaggr.getInstance().isEnabled(R.bool.enable_screenshot)) {
                startScreenSharing();
            } else {
                showScreenSharingBlocked();
            }
        }
    }

    /**
     * Hands the link to the local SMS client only when one is set.
     */
    private void sendSmsLink() {
        LiveMeetManager.postMeetLog(USER_ACTION, "clickOnSMSLink");
        if (!TextUtils.isEmpty(mMeetLink)) {
            LocalSMSClient.send(getContext(), mMeetLink);
        }
    }

    private void copyMeetLink() {
        LiveMeetManager.postMeetLog(USER_ACTION, "clickOnCopyLink");
        if (!TextUtils.isEmpty(mMeetLink)) {
            ClipboardUtil.copyToClipboard(ApplicationDelegate.getContext(), mMeetLink);
            UIDevice.showLongToast(ApplicationDelegate.getContext(), R.string.Copied_Successfully);
        }
    }

    protected void clickOnMuteAll() {
        LiveMeetManager.postMeetLog(USER_ACTION, "clickOnMuteAll");
        muteAll();
    }

    private void startRecordingClick () {
        LiveMeetManager.postMeetLog(USER_ACTION, "clickOnStartRec");
        startRecording();
    }

    private void stopRecordingClick () {
        LiveMeetManager.postMeetLog(USER_ACTION, "clickOnStopRec");
        stopRecording();
    }

    /**
     * On End, anonymous users and meets without savable files end directly. Otherwise the user's
     * binders are fetched and read-only ones removed. If none are writable the meet ends directly;
     * if at least one is, or the lookup fails, the save prompt opens. Either button dismisses the
     * dialog.
     */
    private void buildEndOptions(AlertDialog.Builder builder) {
        builder.setMessage(R.string.Do_you_want_to_end_your_Meet);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    LiveMeetManager.postMeetLog(USER_ACTION, "EndOrLeave button clicked");
                    SessionRoster me = LiveMeetManager.getInst().getMyRoster();
                    boolean isAnonymous = me != null && me.isAnonymous();
                    boolean saveBinder = hasFilesToSave() && MXUIFeatureConfig.hasSaveMeetFile();
                    Log.i(TAG, "buildEndOptions: saveBinder={}, isAnonymous={}", saveBinder, isAnonymous);
                    if (saveBinder && !isAnonymous) {
                        Log.i(TAG, "buildEndOptions: prompt to save files");
                        SelectBinderPresenterImpl presenter = new SelectBinderPresenterImpl();
                        presenter.initialize(null);
                        presenter.retrieveBinders(new Interactor.Callback<List<UserBinder>>() {
                            @Override
                            public void onCompleted(List<UserBinder> treeNodes) {
                                SelectBinderPresenterImpl.removeReadOnlyBinders(treeNodes);
                                if (treeNodes == null || treeNodes.isEmpty()) {
                                    endDirectly();
                                } else {
                                    Log.i(TAG, "buildEndOptions: save files");
                                    promptSavingFiles();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.e(TAG, "retrieveBinders: errorCode={}, message={}", errorCode, errorMsg);
                                promptSavingFiles();
                            }
                        });
                    } else {
                        Log.i(TAG, "buildEndOptions: end directly");
                        endDirectly();
                    }
                }
                dialog.dismiss();
            }
        };
        builder.setPositiveButton(R.string.End, listener);
        builder.setNegativeButton(R.string.Cancel, listener);
    }

    /**
     * Only the positive Leave button leaves the meet; either button dismisses the dialog.
     */
    private void buildLeaveOptions(AlertDialog.Builder builder) {
        builder.setMessage(R.string.Do_you_want_to_leave_meet_room);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    LiveMeetManager.postMeetLog(USER_ACTION, "EndOrLeave button clicked");
                    endOrLeaveMeet();
                }
                dialog.dismiss();
            }
        };
        builder.setPositiveButton(R.string.Leave, listener);
        builder.setNegativeButton(R.string.Cancel, listener);
    }

    /**
     * Save opens the folder picker; Don't save ends the meet at once.
     */
    private void buildSaveOptions(BrandingAlertDialog.Builder builder) {
        builder.setTitle(R.string.title_save_files);
        builder.setMessage(R.string.save_meeting_files);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    LiveMeetManager.postMeetLog(USER_ACTION, "Save button clicked");
                    showSaveFolderPicker();
                } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                    LiveMeetManager.postMeetLog(USER_ACTION, "EndOrLeave button clicked");
                    endDirectly();
                }
                dialog.dismiss();
            }
        };
        builder.setPositiveButton(R.string.Save, listener);
        builder.setNegativeButton(R.string.dont_save, listener);
    }


    /**
     * Passes the footer height plus 10 to the video screen and the sharing fragment, so a 120
     * footer gives 130 and hidden bars give 10. Nothing happens without a video screen view.
     */
    private void updateVideoMargin(int bottomMargin) {

        if (LiveMeetManager.getInst().getVideoScreenView() != null) {
            LiveMeetManager.getInst().getVideoScreenView().onUIContainerChanged(10 + bottomMargin);
            if (sharingFragment != null) {
                sharingFragment.refreshVideoUIByBottomMargin(10 + bottomMargin);
            }
        }
    }

    /**
     * Requests the permissions for request 20210 and turns the camera on only once all are
     * granted; a detached fragment does nothing.
     */
    private void startCameraById(int id) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        mPermissionHelper.checkAndRequestPermissions(activity, 20210,
                new PermissionHelper.ResultListener() {
                    @Override
                    public void onAllPermissionsGranted(int requestCode) {
                        turnOnCameraById(id);
                    }
                });
    }

    /**
     * Non-static inner class, so notifySaved can call the outer notifyMeetFilesSaved with the
     * stored binder and folder.
     */
    private class SavedFilesHolder {
        private final UserBinder binder;
        private final BinderFolder folder;

        SavedFilesHolder(UserBinder binder, BinderFolder folder) {
            this.binder = binder;
            this.folder = folder;
        }

        void notifySaved() {
            notifyMeetFilesSaved(binder, folder);
        }
    }

    /**
     * Opens the meet detail screen for the meet's binder, wrapped as a UserBinderVO; with no
     * binder nothing opens. mPresenter is assumed non-null.
     */
    private void showMeetDetail(View view) {
        UserBinder binder = mPresenter.getUserBinder();
        if (binder != null) {
            Bundle extraBundle = new Bundle();
            UserBinderVO binderVO = new UserBinderVO();
            binderVO.copyFrom(binder);
            extraBundle.putParcelable("UserBinderVO", Parcels.wrap(binderVO));
            UIDevice.showAdaptiveUI(ApplicationDelegate.getContext(), Navigator.getActivity(8),
                    MeetSimpleDetailFragment.class.getName(), extraBundle, MeetSimpleDetailFragment.TAG);
        }
    }

    private void startRecording() {
        if(mPresenter != null) {
            mPresenter.startRecording();
        }
    }

    protected void showImportFileDialog() {
        if (mShareHelper != null) {
            mShareHelper.showFileSelector(getRetainedChildFragmentManager());
        }
    }

    private void stopRecording() {
        if(mPresenter != null) {
            mPresenter.stopRecording();
        }
    }

    private void forceEndScreenSharing(ApiCallback<Void> callback) {
        if(mPresenter != null) {
            mPresenter.forceEndScreenSharing(callback);
        }
    }

    private void forceEndFilePresenting(ApiCallback<Void> callback) {
        if(mPresenter != null) {
            mPresenter.forceEndFilePresenting(callback);
        }
    }

    /**
     * isMonitor true stops a screen share and false a file share, matching the two share menus.
     */
    private void stopSharing2(boolean isMonitor) {
        Log.d(TAG, "stopSharing()");
        if(mPresenter != null) {
            mPresenter.stopSharing(isMonitor);
        }
    }


    private void leaveAudioConf() {
        if(mPresenter != null) {
            mPresenter.leaveAudioConf();
        }
    }

    private void turnOnCameraById(int id) {
        if(mPresenter != null) {
            mPresenter.turnOnCamera(id);
        }
    }

    private void turnOffCamera () {
        if(mPresenter != null) {
            mPresenter.turnoffCamera();
        }
    }

    private void unmuteMyself() {
        if(mPresenter != null) {
            mPresenter.unmuteMyself();
        }
    }

    private void muteMyself() {
        if(mPresenter != null) {
            mPresenter.muteMyself();
        }
    }

    private void joinAudioConf(boolean muteMic) {
        if(mPresenter != null) {
            mPresenter.joinAudioConf(muteMic);
        }
    }

    private void muteAll() {
        if(mPresenter != null) {
            mPresenter.muteAll();
        }
    }

    private void startShareExistFiles() {
        if(mPresenter != null) {
            mPresenter.startShareExistFiles();
        }
    }

    /**
     * Hides the toolbars while the keypad child is shown; hideKeypad restores them along with the
     * call controls.
     */
    private void showKeypad() {
        setToolbarsVisible(false);
        if (keypadFlipper != null) {
            keypadFlipper.setDisplayedChild(1);
        }
    }

    private void hideKeypad() {
        setToolbarsVisible(true);
        if (keypadFlipper != null && keypadFlipper.getDisplayedChild() != 0) {
            keypadFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Leaves the button alone when the host app supplied its own speaker button. Otherwise it is
     * enabled only while this user is in the VoIP channel.
     */
    protected void setSpeakerIcon() {
        if (mMeetController != null && mMeetController.getOnSpeakerButtonCreatedCallback() != null) {
            return ;
        }
        SessionRoster me = LiveMeetManager.getInst().getMyRoster();
        if (me != null && me.isInVoipChannel()) {
            mBtnSpeaker.setEnabled(true);
        } else {
            mBtnSpeaker.setEnabled(false);
        }
    }

    /**
     * Handles the call layout's buttons: the keypad button opens the keypad, hide closes it, and
     * the dialpad action button ends or leaves the meet like the footer's end button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_keypad) {
            showKeypad();
        } else if (id == R.id.hideKeypadButton) {
            hideKeypad();
        } else if (id == R.id.dialpad_floating_action_button) {
            onEndMeetClicked(v);
        }
    }

    @Override
    public void setLeaveButton(boolean isHost) {

    }

    /**
     * A presenter gets the stop menu for the running share, a host who is not presenting gets the
     * force-stop dialog, and anyone else gets the sharing-blocked warning.
     */
    private void onSharingButtonClicked(View view) {
        if (LiveMeetManager.getInst().isPresenter()) {
            showSharingMenu();
        } else if (LiveMeetManager.getInst().isHost()) {
            showForceStopSharingDialog();
        } else {
            showSharingBlockedWarning();
        }
    }


    /**
     * With this user's video running, offers stopping the video and, when more than one camera
     * exists and the capture source is known, switching to the other camera. Otherwise it starts
     * the front camera directly through id 101.
     */
    private void showCameraOptions(View view) {
        ArrayList<ActionItem> quickActions = new ArrayList<ActionItem>();
        if(LiveMeetManager.getInst().isVideoSessionJoined() && LiveMeetManager.getInst().isMyVideoStarted()) {
            if (MXCamerasUtil.getCameraCount() > 1) {
                CameraCapture capture = LiveMeetManager.getInst().getVideoProvider().getCameraCapture();
                if (capture != null) {
                    if(capture.getCaptureSource() == CameraCapture.VideoCaptureSource.Front) {
                        ActionItem backCamera = new ActionItem(102, R.string.Back_Camera);
                        quickActions.add(backCamera);
                    } else {
                        ActionItem frontCamera = new ActionItem(101, R.string.Front_Camera);
                        quickActions.add(frontCamera);
                    }
                }
            }
            ActionItem closeAction = new ActionItem(103, R.string.stop_my_video);
            quickActions.add(closeAction);
            if (!AndroidUtils.isTablet(getContext())  && Flaggr.getInstance().isEnabled(R.bool.enable_action_sheet)) {
                ActionSheet.d builder = ActionSheet.a(getContext(), getFragmentManager());
                builder.a(ApplicationDelegate.getString(R.string.Cancel));
                builder.a(true);
                builder.a(new ActionSheet.b_2() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        onVideoOptionClicked(index);
                    }
                });
                builder.a(quickActions);
                builder.b("action_sheet");
                builder.b();
            } else {
                PopupMenu popup = new PopupMenu(getContext(), view);
                for (int i = 0; i < quickActions.size(); i++) {
                    ActionItem item = quickActions.get(i);
                    popup.getMenu().add(0, item.a(), 0, item.b());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onVideoOptionClicked(item.getItemId());
                        return false;
                    }
                });
                popup.show();
            }

        } else {
            onVideoOptionClicked(101);
        }
    }

    /**
     * Nothing happens before the video fragment exists. 101 uses the front camera and falls back
     * to the back camera when getFrontCameraId returns -1. 102 uses the back camera, and 103 turns
     * the camera off.
     */
    private void onVideoOptionClicked(int itemId) {

        if(videoFragment == null) {
            return;
        }
        switch (itemId) {
            case 101: {
                LiveMeetManager.postMeetLog(USER_ACTION, "onVideoOptionItemClick, frontCamera");
                int id = MXCamerasUtil.getFrontCameraId();
                if (id == -1) {
                    id = MXCamerasUtil.getBackCameraId();
                }
                startCameraById(id);
            }
                break;

            case 102:
                LiveMeetManager.postMeetLog(USER_ACTION, "onVideoOptionItemClick, backCamera");
                startCameraById(MXCamerasUtil.getBackCameraId());
                break;
            case 103:
                LiveMeetManager.postMeetLog(USER_ACTION, "onVideoOptionItemClick, closeCamera");
                turnOffCamera();
                break;
            default:
                break;

        }
    }

    /**
     * Binds the header. The more button builds its options dialog anew on each tap, and the
     * floating button is hidden when the minimize view is disabled. The optional title, meet id,
     * recording and lock indicators, and chat button are then set up.
     */
    private void initHeader(View view) {

        actionBarHeader = view.findViewById(R.id.action_bar_header);
        actionBarHeader.setBackgroundColor(OrgBranding.getInstance().getMeetNavBgColor());
        moreButton = view.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MXAlertDialog);
                ArrayAdapter<String> adapter = createMoreOptions(v, builder);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int itemId = (int) adapter.getItemId(which);
                        onMoreOptionClicked(itemId);
                    }
                });
                // Stored so quitMeet can dismiss it if the meet ends while it is open.
                moreDialog = builder.create();
                moreDialog.show();
            }
        });

        ImageButton floatingButton = view.findViewById(R.id.btn_switch_to_floating);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveMeetManager.postMeetLog(USER_ACTION, "Floating window button clicked");
                if (mMeetController != null && mMeetController.getSwitchToFloatingViewActionListener() != null) {
                    mMeetController.getSwitchToFloatingViewActionListener().onAction(v, null);
                    MeetFloatingViewMgr.getInstance().switchToFloating(contentFlipper.getDisplayedChild(), getActivity());
                } else {
                    getActivity().finish();
                }
            }
        });

        if(mMeetController != null && !mMeetController.getMeetSessionConfig().isMinimizeViewEnabled()) {
            floatingButton.setVisibility(View.INVISIBLE);
        }

        view.findViewById(R.id.title_layout);

        ViewStub meetTitleStub = view.findViewById(R.id.vsTitle);
        if (meetTitleStub != null) {
            meetTitleStub.setLayoutResource(R.layout.layout_meet_title);
            // ViewStub.inflate throws when the layout cannot be inflated. That case is only logged
            // and meetTitleView stays null, which the later uses check.
            try {
                meetTitleView = meetTitleStub.inflate();
            } catch(RuntimeException e) {
                Log.w(TAG, "onHeaderBarCreated: <layout_meet_title> not found!");
            }
        }

        if(meetTitleView != null) {
            meetTitleView.setVisibility(View.GONE);
        }
        meetIdView = (TextView) view.findViewById(R.id.tv_call_id);
        if (meetIdView != null) {
            meetIdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMeetDetail(v);
                }
            });
        }
        recIndicator = view.findViewById(R.id.iv_rec_indication);
        if (recIndicator != null) {
            recIndicator.setVisibility(View.INVISIBLE);
        }
        lockIndicator = view.findViewById(R.id.iv_lock_indication);
        if (lockIndicator != null) {
            lockIndicator.setVisibility(View.GONE);
        }
        mTvMeetTime = view.findViewById(R.id.meet_info_time);

        chatButton = view.findViewById(R.id.btn_livechat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChat();
            }
        });
        chatButtonContainer = view.findViewById(R.id.chat_btn_container);
        if (chatButtonContainer != null) {
            // The chat button is shown unless the controller's session config disables chat.
            chatButtonContainer.setVisibility(isChatEnabled2() ? View.VISIBLE : View.GONE);
        }
        chatBadge = view.findViewById(R.id.tv_badge);

    }

    /**
     * Opening the chat marks messages read before showing it and refreshes its view; closing it
     * also hides the keyboard.
     */
    private void toggleChat() {
        LiveMeetManager.postMeetLog(USER_ACTION, "clickOnChat");
        chatWindowShown = !chatWindowShown;
        if (chatWindowShown) {
            markChatMessagesAsRead();
            chatHolder.setVisibility(View.VISIBLE);
            chatFragment.updateView();
        } else {
            chatHolder.setVisibility(View.GONE);
            AndroidUtils.hideSoftKeyboard(getContext(), chatHolder);
        }
    }

    /**
     * Defaults to enabled when there is no controller or session config.
     */
    private boolean isChatEnabled2() {
        if(mMeetController != null && mMeetController.getMeetSessionConfig() != null) {
            return mMeetController.getMeetSessionConfig().isChatEnabled();
        }
        return true;
    }

    /**
     * Binds the footer buttons. Speaker listeners are refreshed before setSpeakerIcon reads the
     * roster. Host-app callbacks receive the audio and speaker buttons last, after the default
     * listeners are set.
     */
    private void initControls(View view) {

        actionBarFooter = view.findViewById(R.id.action_bar_footer);

        mBtnAudio = (ImageButton) view.findViewById(R.id.btn_voice);
        audioProgress = (ProgressBar) view.findViewById(R.id.progress_voice);
        mBtnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAudioOptions(v);
            }
        });

        RelativeLayout layoutSpeaker = (RelativeLayout) view.findViewById(R.id.layout_speaker);
        mBtnSpeaker = (ImageButton) view.findViewById(R.id.btn_speaker);
        if (LiveMeetManager.getInst().getMXAudioManager() != null) {
            LiveMeetManager.getInst().getMXAudioManager().updateSpeakerListeners();
        }
        setSpeakerIcon();

        mBtnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveMeetManager.postMeetLog(USER_ACTION, "SpeakerToggleBtn clicked");
                MXAudioManager mxAudioManager = LiveMeetManager.getInst().getMXAudioManager();
                if (mxAudioManager != null) {
                    // Flips the speakerphone relative to its current state; without an audio
                    // manager the tap does nothing.
                    boolean enabled = !mxAudioManager.isSpeakerphoneOn();
                    Log.i(TAG, "onClick: changed to {}", enabled);
                    mxAudioManager.forceSpeakerOn(enabled);
                }
            }
        });
        endMeetButton = view.findViewById(R.id.btn_end_meet);
        endMeetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEndMeetClicked(v);
            }
        });

        mBtnVideo = (ImageButton) view.findViewById(R.id.btn_video);
        mBtnVideo.setImageResource(R.drawable.meet_video_muted);

        mBtnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCameraOptions(mBtnVideo);
            }
        });



        mBtnSharing = (ImageButton) view.findViewById(R.id.btn_sharing);
        mBtnSharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveMeetManager.postMeetLog(USER_ACTION, "Share button clicked");
                // With no share running, the tap opens the share options; with one running,
                // onSharingButtonClicked handles it by role.
                if (!(isFileShareStarted() || isScreenShareStarted())) {
                    showShareOptions(mBtnSharing);
                } else {
                    onSharingButtonClicked(v);
                }
            }
        });

        if (mMeetController != null && mMeetController.getOnAudioButtonCreatedCallback() != null) {
            mMeetController.getOnAudioButtonCreatedCallback().onCompleted(mBtnAudio);
        }
        if (mMeetController != null && mMeetController.getOnSpeakerButtonCreatedCallback() != null) {
            mMeetController.getOnSpeakerButtonCreatedCallback().onCompleted(mBtnSpeaker);
        }

    }

    /**
     * In telephony or VoIP the tap toggles this user's mute. Outside audio, VoIP without dial-in
     * starts directly, and any other mix goes to the voice option dialog. Nothing happens without
     * a roster.
     */
    private void showAudioOptions(View audioView) {
        SessionRoster me = getMyself();
        if (me == null) {
            return;
        }

        ArrayList<ActionItem> quickActions = new ArrayList<ActionItem>();
        if (me.isInTelephonyChannel()) {
            updateAudioForRoster(me, me.isTelephonyMuted());
        } else if (me.isInVoipChannel()){
            updateAudioForRoster(me, me.isVoipMuted());
        } else {
            boolean hasVOIP = MXUIFeatureConfig.hasVOIP();
            boolean hasTel = MXUIFeatureConfig.hasTelephony()
                    && LiveMeetManager.getInst().hasTelephony();
            if (hasVOIP && !hasTel) {
                startVoIP();
            } else {
                showVoiceOptionDialog(false);
            }
        }

        if (quickActions.size() > 0) {
            if (!AndroidUtils.isTablet(getContext())  && Flaggr.getInstance().isEnabled(R.bool.enable_action_sheet)) {
                ActionSheet.d builder = ActionSheet.a(getContext(), getFragmentManager());
                builder.a(ApplicationDelegate.getString(R.string.Cancel));
                builder.a(true);
                builder.a(new ActionSheet.b_2() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        onAudioOptionClicked(index);
                    }
                });
                builder.a(quickActions);
                builder.b("action_sheet");
                builder.b();
            } else {
                PopupMenu popup = new PopupMenu(getContext(), audioView);
                for (int i = 0; i < quickActions.size(); i++) {
                    ActionItem item = quickActions.get(i);
                    popup.getMenu().add(0, item.a(), 0, item.b());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onAudioOptionClicked(item.getItemId());
                        return false;
                    }
                });
                popup.show();
            }
        }
    }

    @Override
    public void setMeetLink(String link) {
        this.mMeetLink = link;
    }

    /**
     * Records the new state and animates both bars. Showing slides them back to 0, sets the video
     * margin from the footer height and refreshes the speaker button. Hiding slides the header up
     * and the footer down by their own heights (a 56 px header moves to -56) and sets the margin
     * to 0. The title shows only with visible bars outside a call.
     */
    private void setToolbarsVisible(boolean isVisible) {
        toolbarsVisible = isVisible;

        if (meetTitleView != null) {
            meetTitleView.setVisibility(isVisible && !LiveMeetManager.getInst().isInCall()?
                    View.VISIBLE : View.GONE);
        }
        if (isVisible) {
            AnimationHelper.translateY(actionBarHeader, 0, View.VISIBLE);
            AnimationHelper.translateY(actionBarFooter, 0, View.VISIBLE);
            updateVideoMargin(actionBarFooter.getHeight());
            setSpeakerIcon();
        } else {
            int actionBarHeight = actionBarHeader.getHeight();
            int footerBarHeight = actionBarFooter.getHeight();
            AnimationHelper.translateY(actionBarHeader, -actionBarHeight, View.GONE);
            AnimationHelper.translateY(actionBarFooter, footerBarHeight, View.GONE);
            updateVideoMargin(0);
        }
    }

    @Override
    public void showMeetFilesSaving() {
        SnackbarUtil.show(actionBarFooter, R.string.Saving, 0);
    }


    @Override
    public void showProgress() {
        MXProgressHUD.show(getActivity(), false);
    }

    /**
     * Requests the permissions for request 20190 and joins the audio conference once all are
     * granted, muted or not according to joinMeetWithMuted.
     */
    protected void startVoIP() {
        LiveMeetManager.postMeetLog(USER_ACTION, "startVoIP()");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Log.w(TAG, "startVoIP(), the current fragment is detached!");
            return;
        }

        mPermissionHelper.checkAndRequestPermissions(activity, 20190,
                new PermissionHelper.ResultListener() {
                    @Override
                    public void onAllPermissionsGranted(int requestCode) {
                        joinAudioConf(MXUIFeatureConfig.joinMeetWithMuted());
                    }
                });

    }

    /**
     * An empty or null name shows the Unknown label instead.
     */
    @Override
    public void showPeerName(String peerName) {
        if (calleeNameView != null) {
            if (!TextUtils.isEmpty(peerName)) {
                calleeNameView.setText(peerName);
            } else {
                calleeNameView.setText(R.string.Unknown);
            }
        }
    }

    @Override
    public void showPeerAvatar(String url, String pictureId) {
        if (peerAvatar != null) {
            peerAvatar.setAvatarPicture2x(url, pictureId);
        }
    }

    /**
     * Opens DialInFragment with empty arguments; does nothing once the fragment is detached.
     */
    private void showDialInDialog2() {
        if (getActivity() == null) {
            Log.w(TAG, "showDialInDialog(), the current fragment is detached!");
            return;
        }
        Bundle args = new Bundle();
        UIDevice.showAdaptiveUI(ApplicationDelegate.getContext(),
                Navigator.getActivity(8),
                DialInFragment.class.getName(),
                args);
    }

    /**
     * Opens the binder picker with the file's id and object id packed into a BinderFileVO,
     * together with the page-snap action settings. Null files are ignored.
     */
    private void saveFileToAlbum(BinderFile file) {
        if (file == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("only_show_folders", true);
        args.putBoolean("show_create_binder", true);
        args.putBoolean("show_current_binder", false);
        args.putString("action_type", "action_snap_page");
        args.putInt("action_id", 124);
        args.putInt("action_module", 1);
        EntityVO binderFileVO = new BinderFileVO();
        binderFileVO.setItemId(file.getId());
        binderFileVO.setObjectId(file.getObjectId());
        args.putParcelable("entity", Parcels.wrap(binderFileVO));
        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8),
                SelectBinderFragment.class.getName(),
                args, "select_binder_fragment");
    }

    /**
     * The helper is a shared singleton, so it is cleaned up and fully reconfigured before each
     * save. mPresenter must implement PageElementsDataProvider or the cast fails.
     */
    private void saveCurrentPageToAlbum(EntityBase source) {
        PageFeedShareHelper.getInstance().cleanup();
        PageFeedShareHelper.getInstance().setDataProvider((PageElementsDataProvider) mPresenter);
        PageFeedShareHelper.getInstance().setAttachedActivity(getActivity());
        PageFeedShareHelper.getInstance().setSource(source);
        PageFeedShareHelper.getInstance().saveToAlbumWithOptions();
    }

    /**
     * Handles positive buttons by dialog tag. Force stop ends a screen share first, then a file
     * share if one remains, then reopens the share options. A failure at either step leaves things
     * as they are, with no message.
     */
    @Override
    public void onClickPositive(AlertDialogFragment dialog) {
        super.onClickPositive(dialog);

        String tag = dialog.getTag();
        if ("force_stop_sharing_dlg".equals(tag)) {
            LiveMeetManager.postMeetLog(USER_ACTION, "ForceStopSharing button cliked");
            if (isScreenShareStarted()) {
                forceEndScreenSharing(new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        if (isFileShareStarted()) {
                            forceEndFilePresenting(new ApiCallback<Void>() {
                                @Override
                                public void onCompleted(Void aVoid) {
                                    showShareOptions(mBtnSharing);
                                }

                                @Override
                                public void onFailed(SessionError sessionError) {

                                }
                            });
                        } else {
                            showShareOptions(mBtnSharing);
                        }
                    }

                    @Override
                    public void onFailed(SessionError sessionError) {

                    }
                });
            } else if (isFileShareStarted()) {
                forceEndFilePresenting(new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        showShareOptions(mBtnSharing);
                    }

                    @Override
                    public void onFailed(SessionError sessionError) {

                    }
                });
            } else {
                showShareOptions(mBtnSharing);
            }
        } else if ("start_sharing_confirm_dlg".equals(tag)) {
            // This tag starts screen sharing when enable_screenshot is on, and otherwise shows the
            // blocked dialog.
            LiveMeetManager.postMeetLog(USER_ACTION, "StartSharingConfirm button cliked");
            if (Flaggr.getInstance().isEnabled(R.bool.enable_screenshot)) {
                startScreenSharing();
            } else {
                showScreenSharingBlocked();
            }
        } else if ("screen_sharing_blocked_dlg".equals(tag)) {
            LiveMeetManager.postMeetLog(USER_ACTION, "ScreenSharingBlocked button cliked");
            if (Flaggr.getInstance().isEnabled(R.bool.enable_screenshot)) {
                startScreenSharing();
            }
        }
    }

    /**
     * Codes 2050 and 2040 show an unsupported-file alert and a malware alert respectively; other
     * codes show nothing.
     */
    @Override
    public void showUploadFileErrorDialog(int faileId, String message) {
        if (faileId == 2050) {
            MXAlertDialog.showAlert(getContext(), getString(R.string.file_not_support), null);
        } else if (faileId == 2040) {
            MXAlertDialog.showAlert(getContext(), getString(R.string.malware_detected), null);
        }
    }


    @Override
    public void showToastMessage(int errorCodeId) {
        Toast.makeText(getContext(), errorCodeId, Toast.LENGTH_SHORT).show();
    }


    /**
     * Saves the shown page to the gallery after the permissions for request 20220 are granted.
     * Monitor pages save the monitor bitmap. Pages of type 20 or 90 with a presenting provider
     * save a bitmap of their page container. Any other page goes to saveCurrentPageToAlbum.
     */
    private void saveSharedPageToGallery() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        mPermissionHelper.checkAndRequestPermissions(activity, 20220, new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                SharingPageFragment sharingPage = (SharingPageFragment) FragmentUtil.findFragmentById(getRetainedChildFragmentManager(), R.id.fl_pager_holder);
                EntityBase entity = null;
                if (sharingPage != null) {
                    entity = sharingPage.getCurrentPage();
                }
                boolean isBinderPage = entity instanceof BinderPage;
                // page type 80 is the screen monitor page
                if (isBinderPage && ((BinderPage) entity).getType() == 80) {
                    // The file name is IMG_Screen_ plus the page's updated time, so time 1700
                    // gives IMG_Screen_1700.
                    GalleryUtil.saveImageToGallery(getActivity(), LiveMeetManager.getInst().getMonitorBitmap(),
                            String.format("IMG_Screen_%s", ((BinderPage)entity).getUpdatedTime()));
                    UIDevice.showLongToast(getActivity(), R.string.Saved_successfully);
                } else {
                    if (isBinderPage) {
                        BinderPage page = (BinderPage) entity;
                        if ((page.getType() == 20 || page.getType() == 90) && LiveMeetManager.getInst().getFilePresentingProvider() != null) {
                            Fragment fragment = FragmentUtil.findFragmentById(getRetainedChildFragmentManager(), R.id.fl_pager_holder);
                            if (fragment != null && (fragment instanceof SharingPageFragment)) {
                                SharingPageFragment pageFragment = (SharingPageFragment) fragment;
                                // A web container saves its rendered bitmap; any other container
                                // is assumed to be a location container, and its map is saved. The
                                // name joins the base name and the updated time, so base report
                                // with time 1700 gives IMG_report_1700.
                                if (pageFragment.getPrimaryFragment().getPageContainer() instanceof WebPageContainer) {
                                    Bitmap bitmap = ((WebPageContainer) pageFragment.getPrimaryFragment().getPageContainer()).saveAsBitMap();
                                    GalleryUtil.saveImageToGallery(getActivity(), bitmap, String.format("IMG_%s_%s", BinderFileUtil.getFileBaseName(entity), page.getUpdatedTime()));
                                } else {
                                    Bitmap bitmap = ((AbsLocationPageContainer) pageFragment.getPrimaryFragment().getPageContainer()).saveMapAsBitmap();
                                    GalleryUtil.saveImageToGallery(getActivity(), bitmap, String.format("IMG_%s_%s", BinderFileUtil.getFileBaseName(entity), page.getUpdatedTime()));
                                }
                                UIDevice.showLongToast(getActivity(), R.string.Saved_successfully);
                                return;
                            }
                        }
                    }
                    // A null entity, when no page fragment is shown, also goes to the album
                    // helper.
                    saveCurrentPageToAlbum(entity);
                }
            }
        });
    }
}
