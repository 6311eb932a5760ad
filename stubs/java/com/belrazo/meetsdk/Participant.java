// Stand-in for the meeting engine's (com.belrazo.meetsdk) participant: the session roster entity implements it.
package com.belrazo.meetsdk;

public interface Participant {
    enum VoipStatus {None, Mute, Unmute}

    enum CallInStatus {None, Dialing, Connected}

    String getParticipantId();

    boolean isMyself();

    VoipStatus getVoipStatus();

    CallInStatus getCallInStatus();
}
