// Stand-in for the meeting engine's (com.belrazo.meetsdk) screen share: screen capture is a device,
// here a plain stand-in; the share state goes to the core through the session.
package com.belrazo.meetsdk.screenshare;

import androidx.fragment.app.Fragment;

import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.ScreenShareProvider;
import com.belrazo.meetsdk.internal.MxSessionCoreImpl;
import com.belrazo.meetsdk.share.SharingPageFragment;

import java.util.ArrayList;
import java.util.List;

public class MxScreenShareProvider implements ScreenShareProvider {
    public enum ScreenShareStatus {STARTED, PAUSED, RESUMED, STOPPED}

    public interface MxOnScreenShareEventListener {
        void onScreenShareConnected(ScreenShareProvider screenShareProvider);

        void onScreenShareConnecting(ScreenShareProvider screenShareProvider);

        void onScreenSharePaused(ScreenShareProvider screenShareProvider);

        void onScreenShareResumed(ScreenShareProvider screenShareProvider);
    }

    private final MxSessionCoreImpl session;
    private final OnScreenShareEventListener listener;
    private final List<String> ignoreViews = new ArrayList<>();
    private MxOnScreenShareEventListener eventListener;

    public MxScreenShareProvider(MxSessionCoreImpl session, OnScreenShareEventListener listener) {
        this.session = session;
        this.listener = listener;
    }

    public void setIgnoreViews(List<String> views) {
        ignoreViews.clear();
        ignoreViews.addAll(views);
    }

    public void setScreenShareEventListener(MxOnScreenShareEventListener l) {
        eventListener = l;
        if (l != null) l.onScreenShareConnected(this);
    }

    public Fragment createScreenShareFragment() {
        return new SharingPageFragment();
    }

    public void pauseShare(boolean notifyServer, ApiCallback<Void> callback) {
        if (notifyServer) session.setDesktopShareStatus(ScreenShareStatus.PAUSED);
        if (eventListener != null) eventListener.onScreenSharePaused(this);
        MxSessionCoreImpl.done(callback);
    }

    public void resumeShare(boolean notifyServer, ApiCallback<Void> callback) {
        if (notifyServer) session.setDesktopShareStatus(ScreenShareStatus.RESUMED);
        if (eventListener != null) eventListener.onScreenShareResumed(this);
        MxSessionCoreImpl.done(callback);
    }

    public void quitShare(ApiCallback<Void> callback) {
        end(false, callback);
    }

    public void forceEndShareByHost(ApiCallback<Void> callback) {
        end(true, callback);
    }

    private void end(boolean stopSharing, ApiCallback<Void> callback) {
        session.onScreenShareEnded(stopSharing);
        if (listener != null) listener.onScreenShareStopped(this);
        MxSessionCoreImpl.done(callback);
    }
}
