/*
 * Keeps one shared record of the biometric prompt's state and a single cancel listener. Callers
 * report state changes through setBiometricPromptStatus, which fires and clears the listener on
 * cancel, and clears it without firing on success.
 */
package com.belrazo.mepsdk.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BiometricStatusManager {
    @IntDef({NONE, INIT, SUCCEEDED, FAILED, ERROR, CANCELED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BiometricStatus {}
    public static final int NONE = 0;
    public static final int INIT = 1;
    public static final int SUCCEEDED = 2;
    public static final int FAILED = 3;
    public static final int ERROR = 4;
    public static final int CANCELED = 5;
    private int status = NONE;
    private BiometricPromptListener promptListener;
    /**
     * volatile makes the instance built inside getInstance's lock visible to threads that read it
     * without the lock.
     */
    private static volatile BiometricStatusManager instance;

    public static BiometricStatusManager getInstance() {
        if (instance == null) {
            synchronized (BiometricStatusManager.class) {
                if (instance == null) {
                    instance = new BiometricStatusManager();
                }
            }
        }

        return instance;
    }

    public boolean isPromptShowing() {
        // A failed attempt leaves the prompt on screen, so FAILED counts as showing, just as INIT
        // does.
        return status == INIT || status == FAILED;
    }

    public void setBiometricPromptStatus(@BiometricStatus int status) {
        // Reporting the current status again does nothing, so a second CANCELED does not notify
        // the listener twice.
        if (this.status == status) {
            return;
        }
        this.status = status;
        // CANCELED notifies the listener and clears it, and SUCCEEDED clears it without notifying.
        // Other states keep the listener for a later cancel.
        switch (status) {
            case CANCELED:
                if (promptListener != null) {
                    promptListener.onCanceled();
                    promptListener = null;
                }
                break;
            case SUCCEEDED:
                promptListener = null;
                break;
        }
    }

    public void setOnBiometricPromptListener(BiometricPromptListener listener) {
        this.promptListener = listener;
    }

    interface BiometricPromptListener {
        void onCanceled();
    }
}
