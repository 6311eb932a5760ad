/*
 * Wraps one UserCallLog as a call record, reading its fields lazily and caching them, and resolves
 * the other party as a User through ChatClientImpl contacts. Contacts are looked up by the peer
 * user id, or else by the SIP number parsed from the peer SIP address. getPeer and setPeer share
 * the peer, peerUserObject and peerResolved state. setPeer, reached from CallModelHelper, injects
 * a peer and stops all later lookups. Equality and hashing go by the call log, while isSame
 * compares the peers of two records. Parceling carries only the log's id and object id.
 */
package com.belrazo.sdk2.meet.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.UserCallLog;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.util.CoreStringUtil;
import com.belrazo.binder.ui.util.SipUri;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk2.chat.impl.ChatClientImpl;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

/**
 * This class represents a call record.
 */
public class Call implements Parcelable {
    private static final String TAG = "Call";
    private String peerSipAddress;
    /**
     * Parsed once from the peer SIP address and shared by getContactAddress, getPeerName,
     * getPeerSipNumber and toString.
     */
    private SipUri.ParsedSipContactInfos sipContactInfos;
    private String peerUserId;
    private UserCallLog callLog;
    private long startTime;
    private long endTime;
    private long createdTime;
    private User peer;
    private UserObject peerUserObject;
    /**
     * Set only by setPeer; once true, getPeer never looks the peer up again, even when the
     * injected peer is null.
     */
    private boolean peerResolved;

    public Call(UserCallLog callLog) {
        this.callLog = callLog;
    }

    private UserObject getPeerUserObject() {
        // getPeer fills peerUserObject as a side effect, so it must run before the field is read.
        getPeer();
        return peerUserObject;
    }

    private String getContactAddress() {
        if (sipContactInfos == null)
            sipContactInfos = SipUri.parseSipContact(getPeerSipAddress());
        return sipContactInfos.getContactAddress();
    }

    void setPeer(User peer) {
        this.peer = peer;
        // The peer must be a UserImpl, otherwise this cast throws ClassCastException.
        this.peerUserObject = this.peer != null ? ((UserImpl) this.peer).getUserObject() : null;
        this.peerResolved = true;
    }

    boolean isPeerResolved() {
        return peerResolved;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (null == obj)
            return false;
        if (Call.class != obj.getClass())
            return false;
        final Call other = (Call) obj;
        // Two records are equal when their call logs are equal, which matches hashCode.
        return this.callLog.equals(other.callLog);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void fetchPeerAvatar(ApiCallback<String> callBack) {
        getPeer();
        // With no resolvable peer, a non-null callback gets error -3000 and a null callback is
        // skipped.
        if (peer != null) {
            peer.fetchAvatar(callBack);
        } else if (callBack != null) {
            callBack.onError(-3000, "No peer user");
        }
    }

    public int getClientType() {
        return this.callLog.getClientType();
    }

    /**
     * To get created time
     */
    public long getCreatedTime() {
        // Zero means not yet loaded, so a log whose created time is 0 is re-read on every call;
        // the same holds for the start and end times.
        if (createdTime == 0)
            createdTime = this.callLog.getCallCreatedTime();

        return createdTime;
    }

    public long getEndTime() {
        if (endTime == 0)
            endTime = this.callLog.getCallEndTime();
        return endTime;
    }

    /**
     * @return Id of the call.
     */
    public long getId() {
        return this.callLog.getSequence();
    }

    public String getMeetBinderId() {
        return this.callLog.getBinderId();
    }

    public String getMeetId() {
        return this.callLog.getMeetId();
    }

    /**
     * Return the peer user object.
     *
     * @return peer
     */
    public User getPeer() {
        // A lookup that finds nothing leaves peerResolved false, so the next call retries it. A
        // non-empty user id takes priority over the SIP number.
        if (peer == null && !peerResolved) {
            String peerUserId = getPeerUserId();
            if (!TextUtils.isEmpty(peerUserId))
                peer = ChatClientImpl.getInstance().getContactWithUserId(peerUserId);
            else
                peer = ChatClientImpl.getInstance().getContactWithNumber(getPeerSipNumber());
        }
        // Derived from whichever peer the lookup produced; it stays null when no contact was
        // found.
        if (peerUserObject == null && !peerResolved){
            peerUserObject = peer != null ? ((UserImpl) peer).getUserObject() : null;
        }
        return peer;
    }

    public CallClientType getPeerClientType() {
        return CallClientType.valueOf(this.callLog.getPeerClientType());
    }

    /**
     * To get peer name
     */
    public String getPeerName() {
        // Fallback order: the name of the resolved contact (the user-id or SIP-number branches),
        // then the first and last names stored in the log, then the SIP display name, then the
        // phone number, then "". Example: with no user id and a SIP number matching no contact,
        // both branches skip, and an empty log name leads to the display name.
        if (!StringUtils.isEmpty(getPeerUserId())) {
            UserObject uObj = getPeerUserObject();
            if (uObj != null)
                return CoreStringUtil.getFullName(uObj.getFirstName(), uObj.getLastName(), uObj.getEmail(), "");
        } else if (!StringUtils.isEmpty(getPeerSipNumber())) {
            UserObject uObj = getPeerUserObject();
            if (uObj != null)
                return CoreStringUtil.getFullName(uObj.getFirstName(), uObj.getLastName(), uObj.getEmail(), "");
        }

        String name = CoreStringUtil.getFullName(callLog.getPeerFirstName(), callLog.getPeerLastName(), null, "");
        if (!StringUtils.isEmpty(name))
            return name;
        if (sipContactInfos == null)
            sipContactInfos = SipUri.parseSipContact(getPeerSipAddress());
        if (!StringUtils.isEmpty(sipContactInfos.displayName))
            return sipContactInfos.displayName;
        String phoneNumber = SipUri.getPhoneNumber(sipContactInfos);
        return !StringUtils.isEmpty(phoneNumber) ? phoneNumber : "";
    }

    public String getPeerSipAddress() {
        // Cached only once non-null, so a null address in the log is fetched again on each call.
        if (peerSipAddress == null)
            peerSipAddress = this.callLog.getPeerSipAddress();

        return peerSipAddress;
    }

    public String getPeerSipNumber() {
        if (sipContactInfos == null)
            sipContactInfos = SipUri.parseSipContact(getPeerSipAddress());
        // The SIP user part of the parsed address, used as the phone number for contact lookup.
        return sipContactInfos.userName;
    }

    public String getPeerUserId() {
        // Re-read from the log while still empty.
        if (StringUtils.isEmpty(peerUserId))
            peerUserId = this.callLog.getPeerUserId();

        return peerUserId;
    }

    public long getStartTime() {
        if (startTime == 0)
            startTime = this.callLog.getCallStartTime();
        return startTime;
    }

    public CallState getState() {
        return CallState.valueOf(this.callLog.getCallStatus());
    }

    /**
     * Checks whether this call record refers to the same peer as another call record,
     * matching by user id, by the user resolved from a phone number, or by contact address.
     */
    public boolean isSame(Call otherCall) {
        // Same object instances refer to same call
        if (this == otherCall)
            return true;

        if (null == otherCall)
            return false;

        if (Call.class != otherCall.getClass())
            return false;

        // Four cases by which side has a user id. Neither has one: both SIP numbers must be phone
        // numbers whose resolved contacts share a user id. Only one side has one: the other side's
        // phone-number contact must carry that id. Both have one: the ids must be equal.
        String userId1 = getPeerUserId();
        String userId2 = otherCall.getPeerUserId();
        if (StringUtils.isEmpty(userId1)) {
            if (StringUtils.isEmpty(userId2)) {
                String sipNumber1 = getPeerSipNumber();
                String sipNumber2 = otherCall.getPeerSipNumber();
                if (SipUri.isPhoneNumber(sipNumber1) && SipUri.isPhoneNumber(sipNumber2)) {
                    UserObject u1 = getPeerUserObject();
                    UserObject u2 = otherCall.getPeerUserObject();
                    if (u1 != null && u2 != null && StringUtils.equals(u1.getUserId(), u2.getUserId())) {
                        return true;
                    }
                }
            } else {
                if (SipUri.isPhoneNumber(getPeerSipNumber())) {
                    UserObject uObj = getPeerUserObject();
                    if (uObj != null && StringUtils.equals(uObj.getUserId(), userId2))
                        return true;
                }
            }
        } else {
            if (StringUtils.isEmpty(userId2)) {
                if (SipUri.isPhoneNumber(otherCall.getPeerSipNumber())) {
                    UserObject uObj = otherCall.getPeerUserObject();
                    if (uObj != null && StringUtils.equals(userId1, uObj.getUserId()))
                        return true;
                }
            } else if (StringUtils.equals(userId1, userId2)) {
                return true;
            }
        }

        // When the id checks fail, both parsed contact addresses are compared; an empty address
        // never counts as a match.
        String contactAddress1 = getContactAddress();
        String contactAddress2 = otherCall.getContactAddress();
        if (!StringUtils.isEmpty(contactAddress1) && StringUtils.equals(contactAddress1, contactAddress2))
            return true;

        return false;
    }

    /**
     * Set the event listener.
     *
     * @param listener the event listener instance.
     */
    public void setEventListener(EventListener2 listener) {
        Log.i(TAG, "setEventListener() called with EventListener = {}", listener);
    }

    @Override
    public String toString() {
        // Calling getContactAddress here parses and caches the SIP address as a side effect.
        return "Call{" +
                "mCallLog=" + callLog +
                ", contactAddress=" + getContactAddress() +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these two strings are written, so a Call rebuilt from the parcel has a log holding
        // nothing else and starts with empty caches.
        if (callLog != null) {
            dest.writeString(callLog.getId());
            dest.writeString(callLog.getObjectId());
        }
    }

    interface EventListener2 {
    }

    /**
     * Package-private so CallModelHelper can expose the log.
     */
    UserCallLog getCallLog() { //util usage
        return callLog;
    }

    public boolean isIncoming() {
        // 20 marks an incoming call type
        return callLog.getCallType() == 20;
    }

    public boolean isOutgoing() {
        // 10 marks an outgoing call type
        return callLog.getCallType() == 10;
    }

    public boolean isMissedIncomingCall() {
        // An incoming call counts as missed when it ended unanswered, canceled or declined.
        return isIncoming() && (getState() == CallState.NO_ANSWER || getState() == CallState.CANCELED || getState() == CallState.DECLINED);
    }

    @Override
    public int hashCode() {
        return callLog.hashCode();
    }

    public static final Creator<Call> CREATOR = new Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel source) {
            UserCallLog callLog = new UserCallLog();
            String id = source.readString();
            String objId = source.readString();
            // The ids are copied only if both are non-empty; otherwise the new Call wraps a blank
            // UserCallLog.
            if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(objId)) {
                callLog.setId(id);
                callLog.setObjectId(objId);
            }
            return new Call(callLog);
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };
}
