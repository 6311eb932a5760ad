/*
 * Shows a full-screen, lock-screen-capable ringing screen for an incoming meet, built from a
 * UserBinderVO extra, and lets the user accept or decline. onCreate and onNewIntent parse the
 * binder, record it with RingManager, build the layout and attach a MeetRingPresenterImpl.
 * onResume starts looping sound and vibration, and onPause stops them. Accepting first tries a
 * registered "MeetRingController", then a "MeetJoinListener". Otherwise it requests permissions
 * and either joins a one-to-one audio call or hands the session key to the presenter. Turning the
 * screen off, ending the meet or declining finishes the screen, and onDestroy releases the player,
 * the presenter and notifications.
 */
package com.belrazo.binder.ui.meet.ring;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.meetroom.AnonymousWaitingRoomFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.ImageRecycler;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk.meet.impl.MeetRingControllerImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.util.Log;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.parceler.Parcels;

/**
 * Serves as both the presenter's MeetRingView and the click handler for the accept and decline
 * buttons.
 */
public class MeetRingActivity extends MXActivity implements MeetRingView, View.OnClickListener {
    private static final String LOG_TAG = "MeetRingActivity";

    /**
     * Is null when MediaPlayer.create fails, so every use checks it first; it is released and
     * cleared in onDestroy.
     */
    private MediaPlayer ringPlayer;

    private MeetRingPresenter presenter;
    private MXAvatarImageView avatarView;
    private TextView callerNameView;
    private TextView statusView;
    private FancyButton declineButton;
    private TextView declineLabel;
    private FancyButton acceptButton;
    private ImageView meetAvatarView;
    /**
     * Is rebuilt from the intent extra in onCreate and onNewIntent, and is read by acceptCall,
     * joinAudioCall2 and cancelNotifications.
     */
    private UserBinder userBinder;
    private Vibrator vibrator;
    /**
     * Is set true whenever a ring is set up and false in the overridden finish.
     */
    private boolean ringing = true;

    /**
     * A screen-off broadcast ends the ring through stopRing, which calls super.finish. That skips
     * this class's finish override, so notification 4112 is cancelled later in onDestroy instead.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stopRing();
            }
        }
    };

    /**
     * Returns without doing anything when checkMeetPreconditions reports a non-null result.
     * Otherwise it builds a Meet from the ringing binder and joins audio asynchronously, and on
     * error it only logs.
     */
    private void joinAudioCall2() {
        if (LiveMeetManager.getInst().checkMeetPreconditions(null) != null) {
            return;
        }

        if (userBinder != null) {
            // create meet object from the ringing binder
            Meet meet = new MeetImpl(userBinder);
            LiveMeetManager.getInst().joinAudioCall(meet,
                    new ApiCallback<CallSession>() {
                        @Override
                        public void onCompleted(CallSession callSession) {
                            Log.i(LOG_TAG, "joinAudioCall: completed");
                            // save the callSession to call manager
                            MXAudioCallManager.getInstance().setCallSession(callSession);

                            Bundle bundle = new Bundle();
                            // The binder owner is passed as the call peer under the
                            // "call_peer_user" key.
                            UserImpl peerUser = new UserImpl(userBinder.getOwner());
                            bundle.putParcelable("call_peer_user", peerUser);
                            Navigator.navigateToAudioCall(MeetRingActivity.this, meet, bundle);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(LOG_TAG, "joinAudioCall: errorCode={}, errorMsg={}", errorCode, errorMsg);
                        }
                    });
        }
    }

    /**
     * Undoes keepScreenOn, which onResume sets, so the screen may turn off while this activity is
     * paused.
     */
    private void clearKeepScreenOn() {
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Replaces the dismiss icon set in onCreate with the end-call icon and the decline background.
     * It also enables both buttons, which start disabled. Each view is null-checked.
     */
    private void showDeclineState() {
        if (declineButton != null) {
            declineButton.setBackgroundColor(ApplicationDelegate.getColor(R.color.meet_ring_decline_bg));
            declineButton.setIconResource(R.drawable.tel_end_call);
            declineButton.setEnabled(true);
        }
        if (declineLabel != null) {
            declineLabel.setText(R.string.Decline);
        }
        if (acceptButton != null) {
            acceptButton.setEnabled(true);
        }
    }

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context, such as the application or a service, so the flag is added only in that case.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, Navigator.getActivity(5));

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    @Override
    public void dismiss() {
        // Calls super.finish directly, bypassing the override below: the notification cancel and
        // the task clear are skipped here.
        super.finish();
    }

    @Override
    public void enterWaitingRoom(BinderObject binderObject, String meetId) {
        Bundle bundle = new Bundle();

        // Copies the binder object into a parcelable VO so it can travel in the bundle passed to
        // the waiting room.
        BinderObjectVO binderObjectVO = new BinderObjectVO();
        binderObjectVO.copyFrom(binderObject);
        bundle.putParcelable("BinderObjectVO", Parcels.wrap(binderObjectVO));
        bundle.putString("sessioncode", meetId);
        // The video and audio start flags come from the feature config, not from anything chosen
        // on this screen.
        bundle.putBoolean("isVideoOn", MXUIFeatureConfig.hasAutoStartVideo());
        bundle.putBoolean("isAudioOn", MXUIFeatureConfig.hasAutoJoinVOIP());
        UIDevice.showAdaptiveUI(this, Navigator.getActivity(8), AnonymousWaitingRoomFragment.class.getName(), bundle);

        // Closes the ring screen right after the waiting room is shown.
        dismiss();
    }

    @Override
    public void finish() {
        // Cancels the fixed notification id 4112. If this activity is the root of its task, it
        // finishes the whole task; otherwise it finishes normally.
        ringing = false;

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(4112);

        // The task root case lets Navigator clear the task instead of leaving an empty task
        // behind.
        if (isTaskRoot()) {
            Navigator.finishAndClearTask(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void navigateToMeet() {
        Navigator.navigateToMeet(this, null);
    }

    @Override
    public void onClick(View view) {
        // Accept runs the full accept flow. Decline is left to the presenter, and nothing happens
        // if onDestroy has already released the presenter.
        int id = view.getId();
        if (id == R.id.btn_accept) {
            acceptCall(view);
        } else if (id == R.id.btn_decline) {
            if (presenter != null) {
                presenter.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 27 and later offer setShowWhenLocked and setTurnScreenOn. Older versions get the
        // keep-screen-on and allow-lock window flags instead.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }

        // These legacy lock-screen and fullscreen flags are added on every version, on top of the
        // API-specific calls above.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Prevents a touch outside the window from closing the ring screen when it is shown as a
        // dialog-style window.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_ringing);

        // Parse data
        Parcelable parcelable = getIntent().getParcelableExtra("UserBinderVO");
        // The extra must hold a wrapped UserBinderVO, since the cast and toUserBinder run
        // unconditionally.
        userBinder = ((UserBinderVO) Parcels.unwrap(parcelable)).toUserBinder();
        // Records the ringing binder for RingManager; onDestroy clears it back to null.
        RingManager.getInstance().setLastRingCall(userBinder);
        ringing = true;

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // This receiver is unregistered in onDestroy.
        registerReceiver(screenOffReceiver, intentFilter);

        // Looping makes the sound repeat until it is paused or released. Playback itself starts in
        // onResume, not here.
        ringPlayer = MediaPlayer.create(this, R.raw.meetcalling);
        if (ringPlayer != null) {
            ringPlayer.setLooping(true);
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.ripple);

        meetAvatarView = (ImageView) findViewById(R.id.iv_meet_avatar);
        callerNameView = (TextView) findViewById(R.id.tv_caller_name);
        statusView = (TextView) findViewById(R.id.tv_status);

        declineButton = (FancyButton) findViewById(R.id.btn_decline);
        declineButton.setOnClickListener(this);
        // Both buttons start disabled and are enabled only by showDeclineState, which runs only
        // when userBinder is non-null.
        declineButton.setEnabled(false);
        Drawable endCallIcon = ApplicationDelegate.getDrawable(R.drawable.tel_calling_dismiss);
        // A multiply of BLACK zeroes every colour channel, and an add of WHITE then sets it to
        // 255. A pixel of (120, 30, 200) becomes (255, 255, 255), so the icon turns solid white
        // while keeping its alpha.
        endCallIcon.setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));
        declineButton.setIconResource(endCallIcon);

        acceptButton = (FancyButton) findViewById(R.id.btn_accept);
        acceptButton.setBackgroundColor(ApplicationDelegate.getColor(R.color.meet_ring_accept_bg));
        acceptButton.setOnClickListener(this);
        acceptButton.setEnabled(false);

        avatarView = (MXAvatarImageView) findViewById(R.id.iv_avatar);
        declineLabel = (TextView) findViewById(R.id.tv_decline);

        // The presenter is initialised with the binder and attached to this view before the layout
        // branch below runs.
        presenter = new MeetRingPresenterImpl();
        presenter.initialize(userBinder);
        presenter.onViewCreate(this);

        if (userBinder != null) {
            // A UC meet with at most two members shows the caller's avatar and name. For example,
            // a member count of 2 takes this branch, while 3 falls through to the meet layout.
            if (userBinder.isUCMeet() && userBinder.getMemberCount()<=2) {
                showDeclineState();
                statusView.setVisibility(View.GONE);
                avatarView.setBorderWidth(2);
                final BinderMember ringOwner = userBinder.getOwner();
                // With no owner, the default avatar is shown and the name line is hidden by the
                // check below.
                if (ringOwner == null) {
                    avatarView.setAvatarPictureResource(R.drawable.user_default_avatar);
                } else {
                    String url = UserAvatarUtil.getCachedAvatar4x(ringOwner);
                    // The owner's initials serve as the fallback text when the cached avatar
                    // cannot be shown.
                    avatarView.setAvatarPicture2x(url, UserNameUtil.getInitials(ringOwner.getFirstName(), ringOwner.getLastName()));
                }
                if (ringOwner != null && !TextUtils.isEmpty(ringOwner.getName())) {
                    callerNameView.setText(ringOwner.getName());
                    callerNameView.setVisibility(View.VISIBLE);
                } else {
                    callerNameView.setVisibility(View.GONE);
                }
            } else {
                // For group or non-UC meets, the status line and the meet avatar are shown, and
                // the binder name is used, or "Unknown" when the name is empty.
                showDeclineState();
                statusView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                meetAvatarView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(userBinder.getName())) {
                    callerNameView.setText(R.string.Unknown);
                } else {
                    callerNameView.setText(userBinder.getName());
                }
            }
        }
    }

    @Override
    public void hideProgress() {

    }

    /**
     * onDestroy runs on every exit path, including super.finish calls, so the shared cleanup lives
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the ring record set in onCreate so RingManager no longer reports this call.
        RingManager.getInstance().setLastRingCall(null);


        unregisterReceiver(screenOffReceiver);
        // Cancels notifications here as well as in finish, because the stopRing and dismiss paths
        // bypass finish.
        cancelNotifications();

        if (ringPlayer != null) {
            // Releases the media player and clears the field so later null checks skip it.
            ringPlayer.release();
            ringPlayer = null;
        }

        if (presenter != null) {
            // Cleans up the presenter and clears the field; after this, onClick and
            // onDetachedFromWindow find it null.
            presenter.cleanup();
            presenter = null;
        }

        ImageRecycler.recycle(avatarView);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter may already be null if onDestroy ran first.
        if (presenter != null) {
            presenter.onViewDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so the ring screen cannot be left with back.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //disable back and home keys.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMeetEnded() {
        // Ending the meet closes the ring screen through super.finish, like a screen-off event.
        stopRing();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later recreation reads getIntent, so it must hold this call, not the previous one.
        super.setIntent(intent);
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setFinishOnTouchOutside(false);
        // Re-inflating the layout replaces every view, so the lookups below must run again to
        // rebind the fields.
        setContentView(R.layout.activity_ringing);

        // Parse data
        Parcelable parcelable = intent.getParcelableExtra("UserBinderVO");
        userBinder = ((UserBinderVO) Parcels.unwrap(parcelable)).toUserBinder();
        RingManager.getInstance().setLastRingCall(userBinder);
        // The steps below repeat onCreate's setup for the call carried by the new intent.
        ringing = true;

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, intentFilter);

        ringPlayer = MediaPlayer.create(this, R.raw.meetcalling);
        if (ringPlayer != null) {
            ringPlayer.setLooping(true);
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.ripple);

        meetAvatarView = (ImageView) findViewById(R.id.iv_meet_avatar);
        callerNameView = (TextView) findViewById(R.id.tv_caller_name);
        statusView = (TextView) findViewById(R.id.tv_status);

        declineButton = (FancyButton) findViewById(R.id.btn_decline);
        declineButton.setOnClickListener(this);
        declineButton.setEnabled(false);
        Drawable endCallIcon = ApplicationDelegate.getDrawable(R.drawable.tel_calling_dismiss);
        endCallIcon.setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));
        declineButton.setIconResource(endCallIcon);

        acceptButton = (FancyButton) findViewById(R.id.btn_accept);
        acceptButton.setBackgroundColor(ApplicationDelegate.getColor(R.color.meet_ring_accept_bg));
        acceptButton.setOnClickListener(this);
        acceptButton.setEnabled(false);

        avatarView = (MXAvatarImageView) findViewById(R.id.iv_avatar);
        declineLabel = (TextView) findViewById(R.id.tv_decline);

        // A fresh presenter is created for the new binder, replacing the field's previous
        // instance.
        presenter = new MeetRingPresenterImpl();
        presenter.initialize(userBinder);
        presenter.onViewCreate(this);

        if (userBinder != null) {
            if (userBinder.isUCMeet() && userBinder.getMemberCount()<=2) {
                showDeclineState();
                statusView.setVisibility(View.GONE);
                avatarView.setBorderWidth(2);
                final BinderMember ringOwner = userBinder.getOwner();
                if (ringOwner == null) {
                    avatarView.setAvatarPictureResource(R.drawable.user_default_avatar);
                } else {
                    String url = UserAvatarUtil.getCachedAvatar4x(ringOwner);
                    avatarView.setAvatarPicture2x(url, UserNameUtil.getInitials(ringOwner.getFirstName(), ringOwner.getLastName()));
                }
                if (ringOwner != null && !TextUtils.isEmpty(ringOwner.getName())) {
                    callerNameView.setText(ringOwner.getName());
                    callerNameView.setVisibility(View.VISIBLE);
                } else {
                    callerNameView.setVisibility(View.GONE);
                }
            } else {
                showDeclineState();
                statusView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                meetAvatarView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(userBinder.getName())) {
                    callerNameView.setText(R.string.Unknown);
                } else {
                    callerNameView.setText(userBinder.getName());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing rather than stopping the player lets onResume resume it, and the vibration is
        // cancelled so it restarts cleanly.
        clearKeepScreenOn();

        if (ringPlayer != null) {
            if (ringPlayer.isPlaying()) {
                ringPlayer.pause();
            }
        }

        // Only devices that report a vibrator have vibration cancelled.
        if (vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        keepScreenOn();

        // Vibrate if necessary
        if (AndroidUtils.isVibrateOn(this)) {
            if (vibrator.hasVibrator()) {
                // The pattern alternates off and on times: 0 ms delay, 1000 ms on, then 1000 ms
                // off. Repeat index 0 loops the whole pattern until onPause cancels it.
                final long[] pattern = {0, 1000, 1000};
                vibrator.vibrate(pattern, 0);
            }
        }
        // Ring if necessary
        if (AndroidUtils.isRingerOn(this)) {
            // The isPlaying check avoids restarting a player that is already sounding.
            if (ringPlayer != null && !ringPlayer.isPlaying()) {
                ringPlayer.start();
            }
        }
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showNotAvailable(BinderObject binderObject) {
        Bundle bundle = new Bundle();

        BinderObjectVO binderObjectVO = new BinderObjectVO();
        binderObjectVO.copyFrom(binderObject);
        bundle.putParcelable("BinderObjectVO", Parcels.wrap(binderObjectVO));
        bundle.putInt("type", 2);
        UIDevice.showAdaptiveUI(this, Navigator.getActivity(8), AnonymousWaitingRoomFragment.class.getName(), bundle);

        dismiss();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void stopRing() {
        // Like dismiss, this bypasses the finish override, leaving notification cleanup to
        // onDestroy.
        super.finish();
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void cancelNotifications() {
        // Clear the notifications
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed notification id 4112 is always cancelled, whatever the binder holds.
        nm.cancel(4112);

        if (userBinder != null) {
            try {
                // The session key doubles as a notification id. A key of "12345" cancels
                // notification 12345, while a non-numeric key throws, is printed, and only 4112 is
                // cancelled.
                int notifyId = Integer.parseInt(userBinder.getSessionKey());
                nm.cancel(notifyId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries three accept paths in order, and only the third requests permissions. Nothing happens
     * when the binder is null.
     */
    private void acceptCall(final View view) {
        if (userBinder == null) {
            return;
        }

        // notify the application to join Meet
        MeetRingControllerImpl controller = (MeetRingControllerImpl)
                ActionListenerManager.getInstance().getObject(null, "MeetRingController");
        if (controller != null) {
            if (controller.getAcceptActionListener() != null) {
                controller.getAcceptActionListener().onAction(view, new MeetImpl(userBinder));
                super.finish();
            }
            return;
        }

        // Checked only when no controller is registered; it receives a Meet built from the binder
        // and the screen is then finished.
        ActionListener listener = (ActionListener)
                ActionListenerManager.getInstance().getObject(null, "MeetJoinListener");
        if (listener != null) {
            Log.i(LOG_TAG, "Click join button: notify callback");
            listener.onAction(null, new MeetImpl(userBinder));
            super.finish();
            return;
        }

        // Requests RECORD_AUDIO when VOIP auto-joins or the meet is UC, and CAMERA when video
        // auto-starts.
        List<String> permissionsNeeded = new ArrayList<>();
        // audio permission is needed
        if (MXUIFeatureConfig.hasAutoJoinVOIP() || userBinder.isUCMeet()) {
            permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (MXUIFeatureConfig.hasAutoStartVideo()) {
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }
        // Request code 8210. Only the all-granted callback is handled, so a denial leaves the
        // screen ringing.
        mPermissionHelper.checkAndRequestPermissions(this, permissionsNeeded.toArray(new String[0]), 8210, new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                if (userBinder.isUCMeet()) {
                    // While a system phone call is active, an alert is shown and the screen
                    // finishes once the alert is cancelled.
                    if (AndroidUtils.isPhoneInUse(MeetRingActivity.this)) {
                        Log.w(LOG_TAG, "startOrJoinCall: in system phone call, cannot start/join call");
                        MXAlertDialog.showAlert(ApplicationDelegate.getContext(),
                                ApplicationDelegate.getString(R.string.Unable_to_access_microphone),
                                new MXAlertDialog.OnAlertDialogListener() {
                                    @Override
                                    public void onCancelled() {
                                        finish();
                                    }
                                });
                        return;
                    }
                    // The audio join runs asynchronously, and the ring screen is finished
                    // immediately after starting it.
                    joinAudioCall2();
                    finish();
                } else {
                    //try to join Meet
                    boolean isAudioTestEnabled = MXUIFeatureConfig.hasAutoJoinVOIP();
                    boolean isVideoTestEnabled = MXUIFeatureConfig.hasAutoStartVideo();
                    LiveMeetManager.getInst().setMeetFlags(isAudioTestEnabled, isVideoTestEnabled);

                    if (presenter != null) {
                        presenter.checkJoin(userBinder.getSessionKey());
                    }
                }
            }
        });
    }
}
