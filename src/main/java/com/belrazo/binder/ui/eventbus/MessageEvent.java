/*
 * obtain builds a fresh event on each call with sticky left false; both fields stay public and
 * mutable.
 */
package com.belrazo.binder.ui.eventbus;

/**
 * A message posted on the EventBus: what identifies it; sticky marks a re-posted sticky copy.
 */
public class MessageEvent {
    public int what;
    public boolean sticky;

    public static MessageEvent obtain(int what) {
        MessageEvent event = new MessageEvent();
        event.what = what;
        return event;
    }
}
