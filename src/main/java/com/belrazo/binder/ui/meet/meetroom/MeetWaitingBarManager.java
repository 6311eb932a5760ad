/*
 * Shows a small floating overlay while a user waits to be admitted to a meeting, and runs a
 * ten-minute timer that leaves the meeting when it runs out. The single shared instance holds the
 * window manager, the overlay view, its status image and the arguments last given to
 * showWaitingBar. Tapping the overlay removes it and reopens the anonymous waiting room screen
 * with those same arguments. handlerTimeOut arms the timer, removeWaitingTimer cancels it, and a
 * registered listener is told when it fires.
 */
package com.belrazo.binder.ui.meet.meetroom;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.common.framework.R;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.SessionError;

public class MeetWaitingBarManager {

    private WindowManager windowManager;

    private View waitingBar;

    private ImageView statusImage;

    private Bundle waitingArgs;

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    public static final int TIMEOUT = 10 * 60 * 1000;

    private WaitingJoinTimeOutListener timeOutListener;

    private Handler timerHandler;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile MeetWaitingBarManager instance = null;

    private MeetWaitingBarManager() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating one.
     */
    public static MeetWaitingBarManager getInstance() {
        if (instance == null) {
            synchronized (MeetWaitingBarManager.class) {
                if (instance == null) {
                    instance = new MeetWaitingBarManager();
                }
            }
        }
        return instance;
    }

    /**
     * Arms a one-shot timer only when no handler exists, so repeated calls do not stack timers.
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one.
     * The field stays set after the timer fires, so a new timer can only be armed after
     * removeWaitingTimer clears it.
     */
    public void handlerTimeOut() {
        if (null == timerHandler) {
            timerHandler = new Handler();
            timerHandler.postDelayed(new Runnable() {
                @Override public void run() {

                    // The outcome of leaving is ignored. The listener below is notified right
                    // after the leave request is issued, not when it completes.
                    LiveMeetManager.getInst()
                            .leaveOrEndMeet(new ApiCallback<Void>() {
                                @Override public void onCompleted(Void aVoid) {

                                }

                                @Override public void onFailed(SessionError error) {

                                }
                            });

                    if (timeOutListener != null) {
                        timeOutListener.waitingJoinTimeOut();
                    }
                }
            }, TIMEOUT);
        }
    }

    public void setWaitingJoinTimeOutListener(WaitingJoinTimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }

    /**
     * Each call inflates and adds a new view and overwrites waitingBar. removeWaitingBar can
     * therefore remove only the most recently shown overlay.
     */
    public void showWaitingBar(Bundle args) {
        this.waitingArgs = args;

        int type;
        // Android O and later take TYPE_APPLICATION_OVERLAY for app overlays; earlier releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // A 60dp square window. FLAG_NOT_FOCUSABLE leaves key input to the windows beneath, and
        // TRANSLUCENT keeps transparent pixels see-through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                UIDevice.dip2px(ApplicationDelegate.getContext(), 60),
                UIDevice.dip2px(ApplicationDelegate.getContext(), 60), type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;

        waitingBar = LayoutInflater.from(ApplicationDelegate.getContext())
                .inflate(R.layout.layout_waiting_room_minimize, null);
        statusImage = waitingBar.findViewById(R.id.waiting_room_minimize_status);
        statusImage.setImageResource(R.drawable.waiting);

        // The overlay is removed before the full waiting room reopens, using the args stored by
        // the latest showWaitingBar call.
        waitingBar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                removeWaitingBar();

                UIDevice.showAdaptiveUI(ApplicationDelegate.getContext(),
                        Navigator.getActivity(8),
                        AnonymousWaitingRoomFragment.class.getName(), waitingArgs);
            }
        });
        // The window manager is fetched once and reused by later show and remove calls.
        if (null == windowManager) {
            windowManager = (WindowManager) ApplicationDelegate.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        windowManager.addView(waitingBar, params);
    }

    public void removeWaitingBar() {

        // removeView throws if the view is no longer attached, and any exception is swallowed.
        // waitingBar is cleared only when removal succeeds.
        try {
            if (windowManager != null && this.waitingBar != null) {
                windowManager.removeView(this.waitingBar);
                this.waitingBar = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Stores the resolved string as the image's tag and switches to the host-not-available icon.
     * Does nothing before showWaitingBar has set statusImage.
     */
    public void setWaitingMessage(int resId) {
        if (statusImage != null) {
            statusImage.setTag(ApplicationDelegate.getString(resId));
            statusImage.setImageResource(R.drawable.host_not_available);
        }
    }

    /**
     * Drops every pending callback and message on the handler, then clears it so handlerTimeOut
     * can arm a fresh timer.
     */
    public void removeWaitingTimer() {
        if (null != timerHandler) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
    }

    public interface WaitingJoinTimeOutListener {
        void waitingJoinTimeOut();
    }
}
