// Stand-in for the meeting engine's (com.belrazo.meetsdk) video provider implementation.
package com.belrazo.meetsdk.video;

import android.view.ViewGroup;

import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.internal.MxSessionCoreImpl;
import com.belrazo.mxvideo.AVProvider;

public class MxVideoProviderImp extends MxVideoProvider {
    private final MxSessionCoreImpl session;
    private AVProvider avProvider = new AVProvider();
    private final ViewGroup mainView;

    public MxVideoProviderImp(MxSessionCoreImpl session, ViewGroup mainView) {
        this.session = session;
        this.mainView = mainView;
    }

    public AVProvider getAvProvider() {
        return avProvider;
    }

    @Override
    public void quitVideo(ApiCallback<Void> callback) {
        cameraCapture.switchOffCamera(null);
        avProvider = null;
        session.onVideoQuit();
        MxSessionCoreImpl.done(callback);
    }
}
