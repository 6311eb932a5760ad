/*
 * Wraps one process-wide Otto Bus and defines the meeting event types posted on it. Register and
 * unregister are checked against a list of current receivers, so calling either twice in a row is
 * a no-op instead of reaching the bus again. Each nested event class carries an int id taken from
 * its own hex family, such as 0x1xx for self events and 0x4xx for roster events, plus untyped
 * payload slots. Otto delivers an event by its class, so subscribers choose a family by parameter
 * type and then branch on getId.
 */
package com.belrazo.binder.ui.meet;

import com.belrazo.binder.model.entity.SessionRoster;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;

public final class MxMeetBusProvider {

    /**
     * ThreadEnforcer.ANY lets posts and registrations come from any thread; Otto runs handlers on
     * the posting thread.
     */
    private static final Bus REST_BUS = new Bus(ThreadEnforcer.ANY);

    /**
     * Mirrors what is registered on the bus; membership uses equals through indexOf.
     */
    private static ArrayList<Object> receivers = new ArrayList<>();

    private MxMeetBusProvider() {
    }

    private static Bus getBus() {
        return REST_BUS;
    }

    public static void post(Object e) {
        getBus().post(e);
    }

    public static void register(Object e) {
        // For example, register(a) twice: the first call finds index -1, registers a and stores
        // it, while the second finds index 0 and does nothing.
        if (receivers.indexOf(e) == -1) {
            getBus().register(e);
            receivers.add(e);
        }
    }

    public static void unregister(Object e) {
        // Removal goes by the found index, keeping the list and the bus registration in step; an
        // unknown object is ignored.
        int pos = receivers.indexOf(e);
        if (pos != -1) {
            getBus().unregister(e);
            receivers.remove(pos);
        }
    }

    /**
     * Private base holding the family-specific id and an optional tag that stays null until
     * setTag; only the public subclasses are visible outside.
     */
    private static class MeetEvent {
        private int eventId;
        private Object tag;

        protected MeetEvent(int id) {
            eventId = id;
        }

        public int getId() {
            return eventId;
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object t) {
            tag = t;
        }
    }

    /**
     * Ids 0x101 to 0x10B cover the local user's meeting lifecycle; what param1 and param2 hold
     * depends on the id.
     */
    public static class MeetSelfEvent extends MeetEvent {
        public static final int Callback_onMeetEnded = 0x101;
        public static final int Callback_onMeetJoined = 0x102;
        public static final int Callback_onMeetStarted = 0x103;
        public static final int Callback_onSetMeetInfo = 0x104;
        public static final int Callback_onSaveMeetBinder = 0x105;
        public static final int Callback_onMeetStartedFailed = 0x106;
        public static final int Callback_onMeetReconnectFailed = 0x107;
        public static final int Callback_onMeetReconnected = 0x108;
        public static final int Callback_onMeetReconnecting = 0x109;
        public static final int Callback_onMeetReconnectTimeout = 0x10A;
        public static final int Callback_onLockeStateChanged = 0x10B;

        public Object param1;
        public Object param2;

        public MeetSelfEvent(int id) {
            super(id);
        }
    }

    /**
     * Ids 0x401 to 0x40C; besides the untyped param1, the event can carry the SessionRoster entry
     * it concerns.
     */
    public static class MeetRosterEvent extends MeetEvent {
        public static final int Callback_onUserRosterEnter = 0x401;
        public static final int Callback_onUserRosterUpdated = 0x402;
        public static final int Callback_onUserRosterLeft = 0x403;
        public static final int Callback_onPresenterChanged = 0x404;
        public static final int Callback_onSetMyAudioIcon = 0x405;
        public static final int Callback_onRequireToJoinVideo = 0x406;
        public static final int Callback_onRequireToLeaveVideo = 0x407;
        public static final int Callback_onMyVideoStatus = 0x408;
        public static final int Callback_onVideoJoinStatus = 0x409;
        public static final int Callback_onHostChanged = 0x40A;
        public static final int Callback_onReclaimHostSuccess = 0x40B;
        public static final int Callback_onReclaimHostFailed = 0x40C;

        public SessionRoster roster;
        public Object param1;
        public MeetRosterEvent(int id) {
            super(id);
        }
    }

    /**
     * Ids 0x201 to 0x20F, with up to four untyped parameters whose meaning depends on the id.
     */
    public static class MeetShareEvent extends MeetEvent {
        public static final int Callback_onAutoStartDesktopShare = 0x201;
        public static final int Callback_onPageSwitched = 0x202;
        public static final int Callback_onLaserPointerMoved = 0x203;
        public static final int Callback_onLaserPointerCleared = 0x204;
        public static final int Callback_onFileShareStarted = 0x205;
        public static final int Callback_onFileShareStopped = 0x206;
        public static final int Callback_onScreenShareStarted = 0x207;
        public static final int Callback_onScreenShareStopped = 0x208;
        public static final int Callback_onFileSharePickImage = 0x209;
        public static final int Callback_onFileShareEditSignature = 0x20A;
        public static final int Callback_onFileShareShowContextMenu = 0x20B;
        public static final int Callback_onFileShareHideContextMenu = 0x20C;
        public static final int Callback_onCreateBubble = 0x20D;
        public static final int Callback_onEditBubble = 0x20E;
        public static final int Callback_onShowBubbleIndicator = 0x20F;

        public Object param1;
        public Object param2;
        public Object param3;
        public Object param4;
        public MeetShareEvent(int id) {
            super(id);
        }
    }

    /**
     * The protected constructor limits creation to this package and to subclasses; ids are 0x901
     * and 0x902.
     */
    public static class MeetAnnotationEvent extends MeetEvent {

        public static final int Callback_onToolChanged = 0x901;
        public static final int Callback_onUndoRedoChanged = 0x902;

        public Object param1;
        public Object param2;
        protected MeetAnnotationEvent(int id) {
            super(id);
        }
    }

    /**
     * Ids run from 0x301 to 0x313 and skip none, but they are not declared in numeric order:
     * onConvertUploadFailed is 0x30D, onConvertSuccess 0x30E and onConvertFailed 0x30F.
     */
    public static class MeetBoardEvent extends MeetEvent {
        public static final int Callback_boardPageCreated = 0x301;
        public static final int Callback_boardPageUpdated = 0x302;
        public static final int Callback_boardPageDeleted = 0x303;
        public static final int Callback_boardPageOrderUpdated = 0x304;
        public static final int Callback_onBoardRequestSuccess = 0x305;
        public static final int Callback_onBoardRequestFailed = 0x306;
        public static final int Callback_onBoardPageCopyRequestSuccess = 0x307;
        public static final int Callback_onBoardPageCopyRequestFailed = 0x308;
        public static final int Callback_onResourceUploadExceedMonthlyLimitation = 0x309;
        public static final int Callback_onBoardCommentCreate = 0x30A;
        public static final int Callback_onBoardCommentUpdate = 0x30B;
        public static final int Callback_onBoardCommentDelete = 0x30C;
        public static final int Callback_onConvertFailed = 0x30F;
        public static final int Callback_onConvertUploadFailed = 0x30D;
        public static final int Callback_onConvertSuccess = 0x30E;
        public static final int Callback_onConvertUploadProgress = 0x310;
        public static final int Callback_onConvertUploadCompleted = 0x311;
        public static final int Callback_onConvertProgress = 0x312;
        public static final int Callback_boardPageUpdatedWithPageGroup = 0x313;

        public Object param1;
        public Object param2;

        public MeetBoardEvent(int id) {
            super(id);
        }
    }

    /**
     * Ids 0x80A to 0x80C for messages created, updated or deleted during the meeting.
     */
    public static class MeetChatEvent extends MeetEvent {
        public static final int Callback_onMessagesCreated = 0x80A;
        public static final int Callback_onMessagesUpdated = 0x80B;
        public static final int Callback_onMessagesDeleted = 0x80C;

        public Object param1;
        public Object param2;
        public MeetChatEvent(int id) {
            super(id);
        }
    }

    /**
     * Carries no payload fields, only the single id and the inherited tag.
     */
    public static class MeetRecordEvent extends MeetEvent {
        public static final int Callback_onRecordingStatusUpdated = 0x501;

        public MeetRecordEvent(int id) {
            super(id);
        }
    }

    /**
     * Ids 0x601 to 0x603; these constants drop the Callback_ prefix that the other families use.
     */
    public static class SDKSessionEvent extends MeetEvent {
        public static final int onLiveShareLeft = 0x601;
        public static final int onSessionEnded = 0x602;
        public static final int onLiveShareLeaveFailed = 0x603;

        public SDKSessionEvent(int id) {
            super(id);
        }
    }

    /**
     * Ids 0x701 to 0x709, with one untyped parameter.
     */
    public static class AudioEvent extends MeetEvent {
        public static final int onAudioRouteChanged = 0x701;
        public static final int onAudioJoined = 0x702;
        public static final int onAudioLeft = 0x703;
        public static final int onTelephonyConfStatusOnlined = 0x704;
        public static final int onAudioQualityUpdated = 0x705;
        public static final int onAudioEnabled = 0x706;
        public static final int onAudioDisabled = 0x707;
        public static final int onAudioReconnecting = 0x708;
        public static final int onAudioError = 0x709;

        public Object param1;
        public AudioEvent(int id) {
            super(id);
        }
    }

    /**
     * Ids 0x1001 and 0x1002, above the 0x101 to 0x9FF span the other families use.
     */
    public static class ParticipantEvent extends MeetEvent {
        public static final int onCallUsingVoIP = 0x1001;
        public static final int onDialIn = 0x1002;

        public ParticipantEvent(int id) {
            super(id);
        }
    }
}
