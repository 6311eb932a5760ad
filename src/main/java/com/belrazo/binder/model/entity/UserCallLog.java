/*
 * Wraps one call-log record held in the inherited property store and exposes typed getters keyed
 * by property name. Identity rests on the call id: equals and hashCode both go through getCallId.
 * isSame instead compares what kind of call it was (call type, both client types, peer user)
 * whatever the id. The call id and meet id are read lazily and cached in fields, and the other
 * getters read the store on each call.
 */
package com.belrazo.binder.model.entity;

import org.apache.commons.lang3.StringUtils;

public class UserCallLog extends EntityBase {
    /**
     * Cached copy of the "session_key" property, filled by the first getMeetId call that finds it
     * empty.
     */
    private String meetId;
    /**
     * Cached "call_id" value; equality and hashing both depend on it.
     */
    private String callId;

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // Requires an exact class match, so an instance of a subclass never equals a UserCallLog.
        if(o == null || UserCallLog.class != o.getClass()) return false;
        UserCallLog that = (UserCallLog)o;
        // StringUtils.equals treats two null ids as equal, so two logs without call ids compare
        // equal; hashCode returns 0 for both, which keeps the equals/hashCode contract.
        return StringUtils.equals(getCallId(), that.getCallId());
    }

    @Override
    public int hashCode() {
        String id = getCallId();
        return id != null ? id.hashCode() : 0;
    }

    public String getBinderId() {
        return super.getProperty("board_id");
    }

    public long getCallStartTime() {
        return super.getPropertyLongValue("start_time");
    }

    public long getCallEndTime() {
        return super.getPropertyLongValue("end_time");
    }

    public long getSequence() {
        return super.getPropertyLongValue("sequence");
    }

    public String getCallId() {
        // Re-reads the property while the cache is null or empty; once it holds a non-empty value,
        // later changes to the property are not seen.
        if(StringUtils.isEmpty(callId)) {
            callId = super.getProperty("call_id");
        }
        return callId;
    }

    public String getPeerUserId() {
        return super.getProperty("peer_user_id");
    }

    public String getPeerFirstName() {
        return super.getProperty("peer_first_name");
    }

    public String getPeerLastName() {
        return super.getProperty("peer_last_name");
    }

    public String getPeerSipAddress() {
        return super.getProperty("peer_sip_address");
    }

    public int getCallStatus() {
        return super.getPropertyIntValue("status");
    }

    public String getSipCallId() {
        return super.getProperty("sip_call_id");
    }

    public long getCallUpdatedTime() {
        return super.getPropertyLongValue("updated_time");
    }

    public long getCallCreatedTime() {
        return super.getPropertyLongValue("created_time");
    }

    public int getCallType() {
        return super.getPropertyIntValue("type");
    }

    public int getClientType() {
        return super.getPropertyIntValue("client_type");
    }

    public int getPeerClientType() {
        return super.getPropertyIntValue("peer_client_type");
    }


    public String getMeetId() {
        if(StringUtils.isEmpty(meetId)) {
            meetId = super.getProperty("session_key");
        }
        return meetId;
    }

    public boolean isCallCompleted() {
        int callStatus = getCallStatus();
        // True for exactly five status values; any other value, including the one returned for an
        // absent status, counts as not completed.
        return (callStatus == 200 || callStatus == 210 || callStatus == 220
                || callStatus == 230 || callStatus == 240 );
    }

    /**
     * Unlike equals, this ignores call id and times, so two distinct calls with the same type,
     * client types and peer count as the same.
     */
    public boolean isSame(UserCallLog compared) {

        if(this == compared) return true;
        if(compared == null || UserCallLog.class != compared.getClass()) return false;
        return (this.getCallType() == compared.getCallType())
                && (this.getClientType() == compared.getClientType())
                && (this.getPeerClientType() == compared.getPeerClientType())
                && StringUtils.equals(this.getPeerUserId(), compared.getPeerUserId());
    }

    @Override
    public String toString() {
        return "UserCallLog{" + "sequence='" + getSequence() + '\'' + ", meetId='" + getMeetId() + '\''  +  ", callState='" + getCallStatus() + '\''  + ", callType='" + getCallType() + '\''  + ", clientType='" + getClientType() + '\'' + ", peerClientType='" + getPeerClientType() +  '\'' +", peerUserId='" + getPeerUserId() +  '\'' + '}';
    }
}
