// Stand-in for the meeting engine's (com.belrazo.meetsdk) session provider types.
package com.belrazo.meetsdk.internal;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.meetsdk.MxSession;

public interface MxSessionProvider {
    enum MxRecordingStatus {STOPPED, STARTED, PAUSED, RESUMED}

    class MxSessionConfig {
        public String sessionId;
        public String password;
        public String username;
        public String email;
        public String topic;
        public String originalBinderId;
        public UserBinder personalRoom;
        public boolean autoRecordEnabled;
        public boolean isUCCall;
        public boolean isAudioCall;

        @Override
        public String toString() {
            return "MxSessionConfig{sessionId=" + sessionId + ", topic=" + topic + "}";
        }
    }

    interface OnRosterRoleChangedListener {
        void onPresenterChanged();

        void onHostChanged();
    }

    interface MxSessionEventListener {
        void onSessionTimeElapsed(MxSession session, long leftMilliseconds);

        void onSessionExpired(MxSession session);

        void onSessionUpToDate(MxSession session);
    }
}
