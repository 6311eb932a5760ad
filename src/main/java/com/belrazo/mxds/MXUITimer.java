/*
 * Repeats a listener on the main looper: startTimer first stops any running tick, then schedules a
 * Runnable that reschedules itself until stopTimer removes it.
 */
package com.belrazo.mxds;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread at a fixed interval until stopped.
 */
public class MXUITimer {
    public interface OnTimerListener {
        void onTimer();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public void startTimer(final OnTimerListener listener, final int intervalMillis) {
        stopTimer();
        tick = new Runnable() {
            @Override
            public void run() {
                listener.onTimer();
                // A tick that was stopped or replaced ends here. The next delay starts after
                // onTimer returns, so with a 1000 ms interval and a 50 ms listener the calls come
                // at about 1000, 2050 and 3100 ms.
                if (tick == this) {
                    handler.postDelayed(this, intervalMillis);
                }
            }
        };
        handler.postDelayed(tick, intervalMillis);
    }

    public void stopTimer() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
