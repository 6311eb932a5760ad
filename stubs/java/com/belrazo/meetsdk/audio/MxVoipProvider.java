// Stand-in for the meeting engine's (com.belrazo.meetsdk) VoIP audio: audio is a device, here a
// plain stand-in that connects at once and carries no sound.
package com.belrazo.meetsdk.audio;

import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.VoipProvider;
import com.belrazo.meetsdk.internal.MxSessionCoreImpl;

public class MxVoipProvider implements VoipProvider {
    private final MxSessionCoreImpl session;
    private final OnVoipEventListener listener;
    private boolean muted;

    public MxVoipProvider(MxSessionCoreImpl session, boolean muted, OnVoipEventListener listener) {
        this.session = session;
        this.muted = muted;
        this.listener = listener;
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public void quitVoip(ApiCallback<Void> callback) {
        if (listener != null) listener.onVoipDisconnected(this, null);
        MxSessionCoreImpl.done(callback);
    }
}
