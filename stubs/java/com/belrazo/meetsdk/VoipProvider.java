// Stand-in for the meeting engine's (com.belrazo.meetsdk) VoIP audio: a device, here a plain stand-in.
package com.belrazo.meetsdk;

import java.util.List;

public interface VoipProvider {
    enum VoipQuality {Good, Normal, Poor}

    class VoipQualityData {
        public Participant participant;
        public VoipQuality quality;
    }

    void quitVoip(ApiCallback<Void> callback);

    interface OnVoipEventListener {
        void onActiveSpeakers(VoipProvider voipProvider, List<Participant> participants);

        void onVoipConnected(VoipProvider voipProvider);

        void onVoipConnecting(VoipProvider voipProvider);

        void onVoipDisconnected(VoipProvider voipProvider, SessionError error);

        void onVoipQualityUpdated(VoipProvider voipProvider, List<VoipQualityData> qualities);
    }
}
