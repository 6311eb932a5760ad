/*
 * Defines a catalogue of integer action ids and a small event object that carries one of them,
 * along with an optional sender, a Bundle of arguments and a free-form tag. A sender builds an
 * ActionEvent with an id and may set arguments or a tag before handing it on. A receiver tells
 * actions apart only by comparing getId() against these constants. The id and source are fixed at
 * construction, while arguments and tag stay null unless their setters are called.
 */
package com.belrazo.binder.ui.eventbus;

import android.os.Bundle;

public class ActionEvent {
    /**
     * Every id below is EVENT_BASE plus an offset, so the ids run from 101 (offset 1) to 205
     * (offset 105). Changing this base shifts all of them at once, and any raw number stored or
     * compared elsewhere would stop matching.
     */
    public final static int EVENT_BASE = 100;

    public final static int ACTION_SLIDING_MENU_BUTTON_CLICKED = EVENT_BASE + 1;
    public final static int ACTION_ADD_INVITEE                 = EVENT_BASE + 2;       // invitee add/remove action type.
    public final static int ACTION_REMOVE_INVITEE              = EVENT_BASE + 3;
    public final static int ACTION_INVITEE_STATE_CHANGED       = EVENT_BASE + 4;
    public final static int ACTION_INVITEE_MEMBER_TO_SCHEDULE_MEET = EVENT_BASE + 5;
    public final static int ACTION_GLOBAL_SEARCH                 = EVENT_BASE + 6;
    public final static int ACTION_COPY_RECORD_TO                = EVENT_BASE + 7;
    /**
     * Offsets are not declared in numeric order (here 10 comes before 8 and 9). A new id therefore
     * has to be checked against every constant in the class, not just its neighbours, to keep two
     * actions from sharing a number.
     */
    public final static int ACTION_TODO_COPY_MOVE                = EVENT_BASE + 10;
    public final static int ACTION_OPEN_TODO_DETAIL              = EVENT_BASE + 8;
    public final static int ACTION_CLOSE_TODO_DETAIL             = EVENT_BASE + 9;
    public final static int ACTION_INVITEE_MEMBER_TO_SHARE_PUBLIC_LINK = EVENT_BASE + 12;
    public final static int ACTION_TODO_ADD_ATTACHMENT           = EVENT_BASE + 13;
    public final static int ACTION_BINDER_SELECTED               = EVENT_BASE + 11;
    public final static int ACTION_COPY_CHAT_TO                  = EVENT_BASE + 14;
    public final static int ACTION_COPY_TODO_TO                  = EVENT_BASE + 15;
    public final static int ACTION_COPY_FILE_TO                  = EVENT_BASE + 24;
    public final static int ACTION_ADD_BUTTON_CLICKED            = EVENT_BASE + 20;
    public final static int ACTION_INVITEE_MEMBER_TO_CREATE_ADHOC_MEET = EVENT_BASE + 17;
    public static final int ACTION_IMPORT_BINDER_PAGES           = EVENT_BASE + 21;
    public static final int ACTION_ON_WEBCLIP_CREATED            = EVENT_BASE + 22;
    public static final int ACTION_ON_UPLOAD_RESOURCE            = EVENT_BASE + 23;
    public static final int ACTION_COPY_FILE_FROM_FILES_TO       = EVENT_BASE + 25;
    public static final int ACTION_MOVE_FILE_FROM_FILES_TO       = EVENT_BASE + 26;
    //Global Search
    public static final int ACTION_BINDER_SEARCH                 = EVENT_BASE + 27;

    public static final int ACTION_CATEGORY_SELECTED             = EVENT_BASE + 30;
    public static final int ACTION_SWITCH_TO_TODO                = EVENT_BASE + 29;
    public static final int ACTION_SCROLL_TO_FEED                = EVENT_BASE + 28;
    public static final int ACTION_CURRENT_CATEGORY_CHANGED      = EVENT_BASE + 31;
    public static final int ACTION_DELETE_BINDER_SUCCESS         = EVENT_BASE + 32;

    public static final int ACTION_ON_RENAME_BINDER_SUCCESS      = EVENT_BASE + 36;
    public static final int ACTION_ON_BINDER_DELETED             = EVENT_BASE + 35;

    public static final int ACTION_INVITEE_MEMBER_TO_LIVE_MEET   = EVENT_BASE + 37;

    public final static int ACTION_INVITEE_MEMBERS_TO_ORG        = EVENT_BASE + 38;

    public static final int ACTION_LIVE_MEET_COPY_PAGE_TO        = EVENT_BASE + 39;
    public static final int ACTION_LIVE_MEET_IMPORT_BINDER_PAGES = EVENT_BASE + 40;

    public final static int ACTION_CREATE_NEW_TEAM_SUCCESS       = EVENT_BASE + 43;

    public final static int ACTION_IMPORT_AGENT_FILE             = EVENT_BASE + 45;

    public static final int ACTION_INVITEE_MEMBERS_TO_TEAM       = EVENT_BASE + 44;

    public static final int ACTION_MEET_STARTED                  = EVENT_BASE + 46;
    public static final int ACTION_MEET_ENDED                    = EVENT_BASE + 47;

    public static final int ACTION_SAVE_AND_SHARE_BELRAZO_CLIP    = EVENT_BASE + 41;
    public static final int ACTION_SNAP_SCREEN_TO                = EVENT_BASE + 42;


    public static final int ACTION_COPY_FEED_RESOURCE_TO   = EVENT_BASE + 19;

    public static final int ACTION_UC_CALL_STATUS_UPDATE   = EVENT_BASE + 49;

    public static final int ACTION_UC_NEW_CALL_LOG         = EVENT_BASE + 50;

    public static final int ACTION_INVITEE_MEMBER_TO_UC_MEET  = EVENT_BASE + 51;

    public static final int ACTION_UPDATE_UNREAD_MSG_BADGE = EVENT_BASE + 48;

    public static final int ACTION_UC_PBX_STATE            = EVENT_BASE + 52;

    public static final int ACTION_MY_ROLE_UPDATED_IN_BINDER = EVENT_BASE + 53;

    public static final int ACTION_UPDATE_BINDERS_RESULT_COUNT = EVENT_BASE + 54;

    public static final int ACTION_UPDATE_CONTACTS_RESULT_COUNT = EVENT_BASE + 55;

    public static final int ACTION_GLS_CLICK_FEED = EVENT_BASE + 56;

    public static final int ACTION_LIVE_MEET_SHARE_AGENT_FILE = EVENT_BASE + 60;

    public static final int ACTION_INVITEE_MEMBER_TO_CALL = EVENT_BASE + 61;

    public static final int ACTION_CHAT_VOICE_BUTTON_HOLD = EVENT_BASE + 62;

    public static final int ACTION_INVITEE_MEMBERS_TO_ASSIGN_FIELD = EVENT_BASE + 63;

    public static final int ACTION_ASSIGN_FIELD_LABEL_CHANGED = EVENT_BASE + 64;

    public static final int ACTION_ON_BINDER_COVER_CHANGE_SUCCESS = EVENT_BASE + 65;

    public static final int ACTION_INVITEE_MEMBER_TO_START_MEET = EVENT_BASE + 66;

    public static final int ACTION_PROXY_CHANGE = EVENT_BASE + 67;

    public static final int ACTION_HIDE_PAGE_COMMENT_VIEW = EVENT_BASE + 68;

    public static final int ACTION_JUMP_TO_PAGE = EVENT_BASE + 69;

    public static final int ACTION_LOGOUT = EVENT_BASE + 70;

    public static final int ACTION_TODO_DELETED = EVENT_BASE + 71;

    public static final int ACTION_BINDER_ADDFILL = EVENT_BASE + 72;

    public static final int ACTION_BINDER_CREATE = EVENT_BASE + 73;

    public static final int ACTION_JOIN_BINDER = EVENT_BASE + 74;

    public static final int ACTION_JOIN_ORG = EVENT_BASE + 75;

    public static final int ACTION_OPEN_BINDER = EVENT_BASE + 76;

    public static final int ACTION_ACCEPT_BINDER_COPYFILL = EVENT_BASE + 77;

    public static final int ACTION_ACCEPT_BINDER_OPEN = EVENT_BASE + 78;

    public static final int ACTION_BINDER_TODO_COPY_MOVE = EVENT_BASE + 80;

    public static final int ACTION_FLOW_COPY_CHAT_TO = EVENT_BASE + 79;

    public static final int ACTION_TODO_FLOW_DETAIL_ADD_ATTACHMENT          = EVENT_BASE + 81;

    public static final int ACTION_INVITEE_EMAIL_TO_ASSIGN_FIELD = EVENT_BASE + 82;

    public static final int ACTION_FLOW_SHARE_AGENT_FILE     = EVENT_BASE + 83;
    public static final int ACTION_FLOW_IMPORT_BINDER_PAGES = EVENT_BASE + 84;

    public static final int ACTION_FLOW_COPY_FEED_RESOURCE_TO   = EVENT_BASE + 85;

    public static final int ACTION_FLOW_COPY_PAGE_TO = EVENT_BASE + 86;

    public static final int ACTION_REMOVE_LAST_BINDER_ON_TABLET = EVENT_BASE + 87;

    public static final int ACTION_TODO_CLOSED         = EVENT_BASE + 88;
    public static final int ACTION_TODO_REOPENED       = EVENT_BASE + 89;
    public static final int ACTION_EXCEED_USER_CLOUD_MAX    = EVENT_BASE + 91;

    public static final int ACTION_EXCEED_UPLOAD_CLIENT_BODY_MAX    = EVENT_BASE + 90;
    public static final int ACTION_BINDER_PURE_TODO_COPY_MOVE = EVENT_BASE + 92;

    public static final int ACTION_FLOW_DELETED         = EVENT_BASE + 93;
    public static final int ACTION_FLOW_DETAIL_CLOSED   = EVENT_BASE + 94;

    // Add for show the dot "Highlights" button
    public static final int ACTION_SHOW_HIGHLIGHTS_BADGE = EVENT_BASE + 95;

    // Flow Checklist Template
    public static final int ACTION_CHECKLIST_TEMPLATE_SELECT = EVENT_BASE + 96;
    /**
     * This has the same name as CoreEvent.ACTION_FLOW_ATTACHMENT_DELETE but a different value: 197
     * here against 507 there. A receiver must compare against the constant of the event class it
     * actually got.
     */
    public static final int ACTION_FLOW_ATTACHMENT_DELETE = EVENT_BASE + 97;
    public static final int ACTION_BINDER_INITIATE_AUDIO_CALL = EVENT_BASE + 98;

    /**
     * Offset 99 gives 199, and the next constant, offset 100, gives 200. No id in this class
     * reaches CoreEvent's base of 500, so the two sets of ids do not collide.
     */
    public static final int ACTION_EVENT_MEETROOM_NOTIFICATION = EVENT_BASE + 99;

    // Limite participant dialog show
    public static final int ACTION_EVENT_LIMITE_PARTICIPANT_DIALOG_DISMISS = EVENT_BASE + 100;

    // Highlight mention
    public static final int ACTION_EVENT_HIGHLIGHT_MENTION_SHOW_RIGHT_MENU = EVENT_BASE + 101;

    // Highlight bookmark
    public static final int ACTION_EVENT_HIGHLIGHT_BOOKMARK_SHOW_RIGHT_MENU = EVENT_BASE + 102;

    public static final int ACTION_EVENT_DOWNLOAD_TRANSACTION_ATTACHMENT = EVENT_BASE + 103;

    public static final int ACTION_EVENT_UNLOAD_BOARD = EVENT_BASE + 104;

    /**
     * This is the highest offset, 105, giving id 205; a new action taking offset 106 stays clear
     * of every existing value.
     */
    public static final int ACTION_EVENT_NEW_CONTACT_ADDED = EVENT_BASE + 105;

    /**
     * The action id is set only through a constructor and has no setter, so it cannot change after
     * the event is built. The value -1 marks an event made with the no-argument constructor.
     */
    private int id;

    /**
     * The originator of the event, which is null when one of the shorter constructors is used.
     */
    private Object source;

    /**
     * Extra parameters for the action. This stays null until setArguments is called, so readers
     * must check for null.
     */
    private Bundle arguments;

    /**
     * An untyped payload attached with setTag; the receiver has to cast it back to whatever type
     * the sender stored.
     */
    private Object tag;

    /**
     * Chains to ActionEvent(int) with -1, which in turn passes a null source. The result has id -1
     * and no source, arguments or tag.
     */
    public ActionEvent() {
        this(-1);
    }

    public ActionEvent(int id) {
        this(null, id);
    }
    /**
     * The only constructor that assigns fields; both other constructors end here.
     */
    public ActionEvent(Object source, int id) {
        this.source = source;
        this.id = id;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public int getId() {
        return id;
    }

    public Object getSource() {
        return source;
    }

    /**
     * Returns whatever was last given to setTag, or null if it was never called.
     */
    public Object getTag() {return tag;}

    /**
     * Stores the Bundle reference itself, so later changes the sender makes to that same Bundle
     * are seen by whoever reads the event.
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
