/*
 * Reads one meet participant's roster fields from named properties through the EntityBase getters
 * and derives the Participant states from them: the VoIP status from the channel and mute flags,
 * the call-in status from the telephony flag, and the invite state from the online flag. Only
 * isAudioStateChanged keeps state between calls; every other getter reads the properties as they
 * are when it is called.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import com.belrazo.binder.model.Constants;
import com.belrazo.binder.model.util.CoreStringUtil;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.meetsdk.Participant;

/**
 * A participant of a meet (a roster entry); the object id is the meet binder.
 */
public class SessionRoster extends EntityBase implements Participant {
    public enum InviteState {
        NONE, JOINED
    }

    /** The audio state seen at the last isAudioStateChanged call. */
    private String lastAudioState;

    public SessionRoster(MxBinderSdk sdk, String objectId, String id) {
        super(sdk, objectId, id);
    }

    @Override
    public String getParticipantId() {
        return mId;
    }

    public int getParticipantNum() {
        return super.getPropertyIntValue("participant_number");
    }

    /** The user id, or the unique id of a user who isn't registered. */
    public String getIdentifyId() {
        String userId = super.getProperty("user_id");
        // TextUtils.isEmpty treats null and "" alike, so an empty user_id also falls back to
        // unique_id.
        return TextUtils.isEmpty(userId) ? super.getProperty("unique_id") : userId;
    }

    public String getFirstName() {
        return super.getProperty("first_name");
    }

    public String getLastName() {
        return super.getProperty("last_name");
    }

    public String getEmail() {
        return super.getProperty("email");
    }

    public String getName() {
        return CoreStringUtil.getFullName(getFirstName(), getLastName(), getEmail(), super.getProperty("name"));
    }

    public String getOrgId() {
        return super.getProperty("org_id");
    }

    public InviteState getInvitedState() {
        return isRosterOnline() ? InviteState.JOINED : InviteState.NONE;
    }

    /** Null while the server holds no waiting-room status for the roster. */
    public Constants.WaitingStatus getWaitingStatus() {
        String status = super.getProperty("waiting_user_status");
        // Matches the raw string against each constant's exact name, case-sensitively, so a value
        // that names no constant also gives null, just like a missing one.
        for (Constants.WaitingStatus s : Constants.WaitingStatus.values()) {
            if (s.name().equals(status)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public boolean isMyself() {
        return super.getPropertyBoolValue("is_myself");
    }

    public boolean isHost() {
        return super.getPropertyBoolValue("is_host");
    }

    public boolean isPresenter() {
        return super.getPropertyBoolValue("is_presenter");
    }

    public boolean isRosterOnline() {
        return super.getPropertyBoolValue("isonline");
    }

    public boolean isTeamRoster() {
        return super.getPropertyBoolValue("is_team");
    }

    public boolean isAnonymous() {
        // Checks user_id alone, so a roster with only a unique_id is anonymous even though
        // getIdentifyId still returns an id for it.
        return TextUtils.isEmpty(super.getProperty("user_id"));
    }

    public boolean isPureCallinUser() {
        return super.getPropertyBoolValue("is_pure_telephony_roster");
    }

    public boolean isInVoipChannel() {
        return super.getPropertyBoolValue("is_in_voip_session");
    }

    public boolean isInTelephonyChannel() {
        return super.getPropertyBoolValue("is_in_telephony_Session");
    }

    public boolean isVoipMuted() {
        return super.getPropertyBoolValue("is_voip_muted");
    }

    public boolean isTelephonyMuted() {
        return super.getPropertyBoolValue("is_telephone_muted");
    }

    /** True when the audio channels or mutes differ from what the last call saw. */
    public boolean isAudioStateChanged() {
        // Each boolean prints as "true" or "false", and neither is a prefix of the other, so each
        // combination of the four flags gives a distinct string; in VoIP, not on the phone, VoIP
        // muted and phone unmuted gives "truefalsetruefalse".
        String state = "" + isInVoipChannel() + isInTelephonyChannel() + isVoipMuted() + isTelephonyMuted();
        // The first call only records a baseline and returns false, since there is nothing earlier
        // to compare against.
        boolean changed = lastAudioState != null && !lastAudioState.equals(state);
        // Stored on every call, so the snapshot is shared per instance: if two callers poll,
        // whichever calls first consumes the change and the other sees false.
        lastAudioState = state;
        return changed;
    }

    @Override
    public VoipStatus getVoipStatus() {
        // Outside the VoIP channel the mute flag is ignored and the status is None.
        if (!isInVoipChannel()) {
            return VoipStatus.None;
        }
        return isVoipMuted() ? VoipStatus.Mute : VoipStatus.Unmute;
    }

    @Override
    public CallInStatus getCallInStatus() {
        // Telephony mute plays no part here; only channel membership decides.
        return isInTelephonyChannel() ? CallInStatus.Connected : CallInStatus.None;
    }
}
