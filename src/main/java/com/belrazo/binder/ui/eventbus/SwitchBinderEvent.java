/*
 * Carries a Trigger value, a local binder id and a UserBinder, all fixed by the constructor and
 * readable only through getters. A folder, a data string and a file name can be attached
 * afterwards through setters, and each stays null if its setter is never called.
 */
package com.belrazo.binder.ui.eventbus;

import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.UserBinder;

public class SwitchBinderEvent {

    /**
     * getTrigger returns exactly the value given to the constructor, which may be null because
     * nothing checks it.
     */
    public enum Trigger {
        FEED_CREATED,
        VOICE_MEET_NOW,
        VIDEO_MEET_NOW,
        MEET_SCHEDULED,
        CREATE_FOLDER,
        CREATE_WHITEBOARD
    }

    private Trigger trigger;
    private String localBinderId;
    private UserBinder binder;
    private BinderFolder binderFolder;
    private String data;
    private String filename;

    public SwitchBinderEvent(Trigger trigger, String localBinderId, UserBinder binder) {
        this.trigger       = trigger;
        this.localBinderId = localBinderId;
        this.binder        = binder;
    }

    public UserBinder getBinder() {
        return binder;
    }

    public BinderFolder getBinderFolder() {
        return binderFolder;
    }

    public void setBinderFolder(BinderFolder binderFolder) {
        this.binderFolder = binderFolder;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getLocalBinderID() {
        return localBinderId;
    }

    public Trigger getTrigger() {
        return trigger;
    }
}
