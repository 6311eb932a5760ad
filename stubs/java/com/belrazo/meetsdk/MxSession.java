// Stand-in for the meeting engine's (com.belrazo.meetsdk) session: the in-memory session is internal.MxSessionCoreImpl.
package com.belrazo.meetsdk;

import android.content.Context;

import java.util.List;

public interface MxSession {
    enum ComponentType {Audio, Video, ScreenShare, FilePresenting, Chat}

    enum RecordingStatus {None, Started, Paused, Stopped}

    class PhoneNumberInfo {
        public String location;
        public String number;

        public PhoneNumberInfo(String location, String number) {
            this.location = location;
            this.number = number;
        }
    }

    interface OnSessionEventListener {
        void onSessionEnded(MxSession session);

        void onParticipantJoined(MxSession session, Participant participant);

        void onParticipantLeft(MxSession session, Participant participant);

        void onParticipantUpdated(MxSession session, Participant participant);

        void onComponentStarted(MxSession session, ComponentType componentType);

        void onComponentStopped(MxSession session, ComponentType componentType);

        void onRecordingStatusChanged(MxSession session, RecordingStatus recordingStatus);

        void onSessionStartReconnecting(MxSession session);

        void onSessionReconnected(MxSession session);

        void onSessionLockStateChange(boolean locked);

        void onSessionReconnectTimeout(MxSession session);
    }

    static void initialize(Context context) {
    }

    String getSessionId();

    List<Participant> getParticipants();
}
