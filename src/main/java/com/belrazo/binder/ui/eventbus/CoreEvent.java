/*
 * Builds event objects that pair an integer id from the constants above 500 with a source, up to
 * two int arguments and an object payload. The constructor is private, so every instance comes
 * from an obtain overload. The shorter overloads chain down to the five-argument one, filling in
 * 0, 0 and null as defaults.
 */
package com.belrazo.binder.ui.eventbus;

public class CoreEvent {
    public final static int CORE_EVENT_BASE = 500;
    public final static int EVENT_SINGLE_TAP_CONFIRMED = CORE_EVENT_BASE + 1;
    public final static int EVENT_PLAY_VIDEO = CORE_EVENT_BASE + 2;
    public final static int EVENT_PLAY_AUDIO = CORE_EVENT_BASE + 3;
    public final static int EVENT_LONG_TAP_CONFIRMED = CORE_EVENT_BASE + 4;
    public final static int EVENT_PLAYING_VIDEO_STATUS_UPDATE = CORE_EVENT_BASE + 5;
    public final static int EVENT_PLAYING_VIDEO_STATUS_UPDATE_TO_SERVER = CORE_EVENT_BASE + 6;
    public static final int ACTION_FLOW_ATTACHMENT_DELETE          = CORE_EVENT_BASE + 7;

    /**
     * Source object
     */
    private Object source;

    /**
     * Event id
     */
    private int eventId;

    /**
     * This field is public and mutable, like arg2 and obj, so any holder of the event can change
     * it after obtain returns.
     */
    public int arg1;

    /**
     * Arg2
     */
    public int arg2;

    /**
     * Obj
     */
    public Object obj;

    private CoreEvent(Object source, int id) {
        this.source = source;
        this.eventId = id;
    }

    public int getId() {
        return eventId;
    }

    public Object getSource() {
        return source;
    }

    public static CoreEvent obtain(Object source, int eventId) {
        return obtain(source, eventId, null);
    }

    public static CoreEvent obtain(Object source, int eventId, Object obj) {
        return obtain(source, eventId, 0, 0, obj);
    }

    public static CoreEvent obtain(Object source, int eventId, int arg1, int arg2) {
        return obtain(source, eventId, arg1, arg2, null);
    }

    public static CoreEvent obtain(Object source, int eventId, int arg1, int arg2, Object obj) {
        // Each call allocates a new event; nothing is reused.
        CoreEvent event = new CoreEvent(source, eventId);
        event.arg1 = arg1;
        event.arg2 = arg2;
        event.obj = obj;
        return event;
    }
}
