package com.belrazo.isdk.protocol;

/**
 * Use to hold the constants of protocol between server and client
 */
public interface JsonDefines {

    /**
     * Interface fields are implicitly public static final, and string constants like these are
     * inlined at compile time into every class that uses them. A changed value therefore takes
     * effect only in code recompiled against this file.
     */
    String MX_API_GET_PERSONAL_ROOM_BY_ALIAS = "GET_PERSONAL_ROOM_BY_ALIAS";

    String MX_API_LOGIN_PARAM_SECRET = "secret";
    String MX_API_LOGIN_PARAM_TOKEN_OAUTH_CONSUMER_KEY = "oauth_consumer_key";

    String MX_API_LOGIN_PARAM_PASSWORD = "password";
    String MX_API_LOGIN_PARAM_EXPECTED_LOCAL_USER = "expected_local_user";
    String MX_API_LOGIN_PARAM_CLIENT_ID = "client_id";
    String MX_API_LOGIN_PARAM_LOGIN_TYPE = "type";
    String MX_API_LOGIN_PARAM_ORG_ID = "org_id";
    String MX_API_LOGIN_PARAM_UNIQUE_ID = "unique_id";
    String MX_API_LOGIN_PARAM_EMAIL = "email";
    String MX_API_LOGIN_PARAM_TOKEN = "token";
    String MX_API_LOGIN_PARAM_USER_ID = "user_id";

    String MX_API_LOGIN_PARAM_LOGIN_TYPE_FACEBOOK = "facebook";
    String MX_API_LOGIN_PARAM_LOGIN_TYPE_WEIBO = "weibo";
    /**
     * The capital T sets this value apart from the other login types. The string is used exactly
     * as written, so don't change its case to match them.
     */
    String MX_API_LOGIN_PARAM_LOGIN_TYPE_TENCENT = "Tencent";
    String MX_API_LOGIN_PARAM_LOGIN_TYPE_GOOGLE = "google";
    String MX_API_LOGIN_PARAM_LOGIN_TYPE_GOOGLE_V3 = "google_v3";
    String MX_API_LOGIN_PARAM_LOGIN_TYPE_LOCAL_USER = "local_user";
    String MX_API_LOGIN_PARAM_LOGIN_TYPE_EMAIL = "email";
    String MX_API_LOGIN_PARAM_LOGIN_TYPE_CLIENT = "client";
    String MX_API_LOGIN_PARAM_LOGIN_TYPE_USERID = "user_id";
    /**
     * The login type values "email", "user_id" and "token" are the same strings as the parameter
     * keys above. These are sent as the value of "type", the others as keys, so editing one set
     * does not change the other.
     */
    String MX_API_LOGIN_PARAM_LOGIN_TYPE_TOKEN = "token";

    String MX_API_MEET_PARAM_SCHEDULED_START_TIME = "scheduled_start_time";
    String MX_API_MEET_PARAM_SCHEDULED_END_TIME = "scheduled_end_time";
    String MX_API_MEET_PARAM_AUTO_RECORDING = "auto_recording";
    String MX_API_MEET_PARAM_RECURRING_RRULE = "rrule";
    /**
     * "password" is also the login password key. The two constants are separate, so changing one
     * leaves the other as it is.
     */
    String MX_API_MEET_PARAM_PASSWORD = "password";
    String MX_API_MEET_PARAM_TIMEZONE = "timezone";
    String MX_API_MEET_PARAM_TOPIC = "topic";
    String MX_API_MEET_PARAM_AGENDA = "agenda";
    String MX_API_MEET_PARAM_KEY = "meet_key";
    String MX_API_MEET_PARAM_BOARD_ID = "board_id";
    String MX_API_MEET_PARAM_ORIGINAL_BOARD_ID = "original_board_id";
    String MX_API_MEET_PARAM_MY_ROSTER_EMAIL = "my_roster_email";
    String MX_API_MEET_PARAM_MY_ROSTER_NAME = "my_roster_name";
    String MX_API_MEET_PARAM_IS_CALL = "iscall";
    String MX_API_MEET_PARAM_WAITING_USER = "waiting_users";
    String MX_API_MEET_PARAM_WAITING_USER_NAME = "name";
    String MX_API_MEET_PARAM_WAITING_USER_STATUS = "waiting_user_status";

    String MX_API_MEET_ROSTER_PARAM_IS_DELETED = "is_deleted";

    String MX_API_MEET_PARAM_GRAB_ON_IDLE = "GRAB_ON_IDLE";


    String MX_API_LOCAL_BOARD_CREATE = "CREATE_LOCAL_BOARD";
    String MX_API_LOCAL_BOARD_DELETE = "DELETE_LOCAL_BOARD";
    String MX_API_LOCAL_BOARD_SYNC = "SYNC_LOCAL_BOARD";
    String MX_API_LOCAL_BOARD_PARAM_IS_SR = "is_sr";
    String MX_API_LOCAL_BOARD_PARAM_IS_ACD = "is_acd";
    String MX_API_LOCAL_BOARD_PARAM_IS_CONVERSATION = "is_conversation";
    String MX_API_LOCAL_BOARD_PARAM_PEER_USER_ID = "peer_user_id";
    String MX_API_LOCAL_BOARD_PARAM_ROUTING_CHANNEL = "routing_channel";

    String MX_API_LOCAL_BOARD_PARAM_IS_RELATION = "is_relation";

    String MX_API_IS_BOARD_SUBSCRIBED = "IS_BOARD_SUBSCRIBED";
    String MX_API_DB_REQUEST_SET_KEY = "DB_SET_KEY";

    String MX_API_GROUP_REQUEST_ADD_INTEGRATION_SUBSCRIBER = "add_integration";
    String MX_API_GROUP_REQUEST_REMOVE_INTEGRATION_SUBSCRIBER = "remove_integration";

    String MX_API_GROUP_REQUEST_INTEGRATION_PARAM_SEQUENCE = "integration_sequence";

    String MX_API_GROUP_REQUEST_GET_GROUPUSERS_ROLE = "GET_GROUPUSERS_ROLE";

    String MX_API_GROUP_CREATE = "CREATE_GROUP";
    String MX_API_GROUP_READ_ALIAS = "READ_GROUP_ALIAS";
    String MX_API_GROUP_UPDATE = "UPDATE_GROUP";
    String MX_API_GROUP_UPDATE_ALIAS = "UPDATE_GROUP_ALIAS";
    String MX_API_GROUP_LEAVE = "LEAVE_GROUP";
    String MX_API_GROUP_DOWNLOAD_RESOURCE = "DOWNLOAD_RESOURCE";
    String MX_API_GROUP_MEET_CREATE_LIVE_BOARD = "CREATE_LIVE_BOARD";

    String MX_API_GROUP_UPDATE_MEMBER_ALIAS = "UPDATE_GROUP_MEMBER_ALIAS";
    String MX_API_GROUP_ACCEPT = "GROUP_ACCEPT";
    String MX_API_GROUP_INVITE = "GROUP_INVITE";
    String MX_API_GROUP_DECLINE = "GROUP_DECLINE";
    String MX_API_GROUP_RESEND_INVITATION = "RESEND_INVITATION";
    String MX_API_GROUP_ADD_MEMBER = "GROUP_ADD_MEMBER";
    String MX_API_GROUP_REMOVE_MEMBER = "GROUP_REMOVE_MEMBER";
    String MX_API_GROUP_ASSIGN_OWNER = "GROUP_ASSIGN_OWNER";

    String MX_API_GROUP_INVITE_INTERNAL_USER = "INVITE_INTERNAL_USER";
    String MX_API_GROUP_INVITE_EXTERNAL_USER = "INVITE_EXTERNAL_USER";
    String MX_API_GROUP_VIEW_INVITATION_TOKEN = "VIEW_INVITATION_TOKEN";
    String MX_API_GROUP_CREATE_UPDATE_INVITATION_TOKEN = "CREATE_UPDATE_INVITATION_TOKEN";

    String MX_API_GROUP_UPDATE_MEMBER_EMAIL_PHONE = "UPDATE_MEMBER_EMAIL_PHONE";
    String MX_API_GROUP_UPDATE_MEMBER_EMAIL_PHONE_PARAM_EMAIL_OFF = "email_off";
    String MX_API_GROUP_UPDATE_MEMBER_EMAIL_PHONE_PARAM_SMS_OFF = "sms_off";

    String MX_API_GROUP_SEARCH_MEMBER = "SEARCH_ORG_MEMBER";
    String MX_API_GROUP_SEARCH_ORG_UNIT = "SEARCH_ORG_UNIT";
    String MX_API_GROUP_TAG_SEARCH_MEMBER_RESET = "reset";

    /**
     * Two different keys name a group: "id" here and "group_id" on the next line. They are not
     * interchangeable. "group_id" is also the value of the GET_ORG_GROUP_CAP group parameter, so a
     * change here does not reach that constant.
     */
    String MX_API_GROUP_PARAM_GROUP_ID = "id";
    /**
     * "group_id" and "member_id" name items inside a group, while "id" names the group itself.
     */
    String MX_API_GROUP_PARAM_GROUP_ITEM_ID = "group_id";
    String MX_API_GROUP_PARAM_GROUPUSER_ITEM_ID = "member_id";
    String MX_API_GROUP_PARAM_NAME = "name";
    String MX_API_GROUP_PARAM_ALIAS = "alias";
    String MX_API_GROUP_PARAM_EMAILS = "emails";
    String MX_API_GROUP_PARAM_USERIDS = "user_ids";
    String MX_API_GROUP_PARAM_PLAN_CODE = "plan_code";
    String MX_API_GROUP_PARAM_SEARCH_MEMBER_KEYWORD = "keyword";
    String MX_API_GROUP_PARAM_SEARCH_MEMBER_START = "start";
    String MX_API_GROUP_PARAM_SEARCH_MEMBER_LIMIT = "limit";
    String MX_API_GROUP_PARAM_SEARCH_MEMBER_RECURSIVELY = "recursively";
    String MX_API_GROUP_PARAM_SEARCH_MEMBER_FILTER_INTERNAL = "filter_internal";
    String MX_API_GROUP_PARAM_SEARCH_MEMBER_INCLUDE_RELATION_USER = "include_relation_user";
    String MX_API_GROUP_PARAM_SEARCH_ORG_UNIT_KEYWORD = "keyword";

    String MX_API_MEET_REMOVE_ROSTER = "REMOVE_ROSTER";
    String MX_API_MEET_INVITE = "MEET_INVITE";
    String MX_API_MEET_INVITE_IN_MEET = "MEET_INVITE_IN_MEET";
    String MX_API_MEET_RECLAIM_HOST = "RECLAIM_HOST";
    String MX_API_MEET_DELETE = "DELETE_MEET";

    /**
     * The invite keys "emails" and "user_ids" repeat the group parameter strings, but each has its
     * own constant.
     */
    String MX_API_MEET_PARAM_INVITE_EMAILS = "emails";
    String MX_API_MEET_PARAM_INVITE_USERIDS = "user_ids";
    String MX_API_MEET_PARAM_INVITE_TEAMIDS = "team_ids";
    String MX_API_MEET_PARAM_INVITE_MESSAGE = "message";

    String MX_API_MEET_PARAM_INVITE_CROSS_ORG_UNIQUEIDS = "cross_org_unique_ids";
    /**
     * Same "org_id" string as the login org parameter, but kept as its own constant, so each can
     * change without the other.
     */
    String MX_API_MEET_PARAM_INVITE_CROSS_ORG_ID = "org_id";

    String MX_API_MEET_PARAM_INVITE_UNIQUEIDS = "unique_ids";


    String MX_API_MEET_PARAM_IS_JBH = "is_join_before_host";
    String MX_API_MEET_PARAM_IS_FLEXIBLE = "is_flexible";

    String MX_API_MEET_PARAM_RECORDING_STATE = "state";
    String MX_API_MEET_PARAM_RECORDING_TO_BOARD = "to_board";
    String MX_API_MEET_PARAM_RECORDING_NAME = "name";

    /**
     * "state" is also the key for recording and video state, and "page_id" is shared with page
     * switch, laser pointer and video. A key is only unique within one request, so changing this
     * constant's value leaves the others with the old key.
     */
    String MX_API_MEET_PARAM_DESKTOP_SHARING_STATE = "state";
    String MX_API_MEET_PARAM_DESKTOP_SHARING_PAGE_ID = "page_id";

    String MX_API_MEET_PARAM_SWITCH_PAGE_ID = "page_id";

    String MX_API_MEET_PARAM_LASER_POINTER_PAGE_ID = "page_id";

    String MX_API_MEET_PARAM_VIDEO_STATE = "state";
    String MX_API_MEET_PARAM_VIDEO_PAGE_ID = "page_id";
    String MX_API_MEET_PARAM_VIDEO_TIMESTAMP = "timestamp";

    String MX_API_MEET_PARAM_SET_HOST_PRESENTER_ROSTER_ID = "roster_id";

    /**
     * These four values belong with the WAITING_USER_STATUS key defined earlier. Keep them lower
     * case like the other values here.
     */
    String MX_API_MEET_PARAM_WAITING_USER_STATUS_PENDING = "pending";
    String MX_API_MEET_PARAM_WAITING_USER_STATUS_APPROVED = "approved";
    String MX_API_MEET_PARAM_WAITING_USER_STATUS_NONE = "none";
    String MX_API_MEET_PARAM_WAITING_USER_STATUS_DENIED = "denied";

    String MX_API_MEET_AUDIO_PARAM_MUTE = "mute";
    String MX_API_MEET_AUDIO_PARAM_ROSTER_IDS = "roster_ids";

    String MX_API_MEET_AUDIO_PARAM_ROSTER_ID = "roster_id";

    String MX_API_MEET_AUDIO_PARAM_SSRC = "ssrc";

    String MX_API_MEET_PARAM_ROSTER_ID = "roster_id";
    String MX_API_MEET_PARAM_ROSTER_TAG = "tag";

    String MX_API_MEET_GET_COMMENT_ROSTER = "GET_COMMENT_ROSTER";
    String MX_API_MEET_GET_COMMENT_ROSTER_PARAM_COMMENT_ID = "comment_id";
    String MX_API_MEET_GET_COMMENT_ROSTER_PARAM_ROSTER_ID = "roster_id";

    String MX_API_MEET_MATCH_ROSTER = "MATCH_ROSTER";

    String MX_API_MEET_CREATE_TEMP_LIVE_BOARD = "CREATE_TEMP_LIVE_BOARD";

    String MX_API_MEET_DELETE_WAITING_USER = "DELETE_WAITING_USER";
    String MX_API_MEET_CREATE_WAITING_USER = "CREATE_WAITING_USER";


    String MX_API_MEET_AUDIO_JOIN = "JOIN_AUDIO";
    String MX_API_MEET_AUDIO_MUTE = "MUTE";
    String MX_API_MEET_AUDIO_UNMUTE = "UNMUTE";
    String MX_API_MEET_AUDIO_MUTE_ALL = "MUTE_ALL";
    String MX_API_MEET_AUDIO_LEAVE = "LEAVE_AUDIO";
    /**
     * The V2 request names have values distinct from the originals above. Both sets exist side by
     * side, and neither replaces the other.
     */
    String MX_API_MEET_AUDIO_MUTE_V2 = "MUTE_V2";
    String MX_API_MEET_AUDIO_UNMUTE_V2 = "UNMUTE_V2";
    String MX_API_MEET_AUDIO_MUTE_ALL_V2 = "MUTE_ALL_V2";

    String MX_API_MEET_LOCK = "MEET_LOCK";


    String MX_API_GET_MEET_OWNER_USER_CAP = "GET_MEET_OWNER_USER_CAP";
    String MX_API_GET_MEET_OWNER_USER_CAP_PARAM_SESSION_KEY = "session_key";

    String MX_API_GET_PLAN_PACK_INFO = "GET_PLAN_PACK_INFO";
    /**
     * A RESPONSE constant is a different string from its request name on the previous line. Don't
     * use one where the other is expected.
     */
    String MX_API_GET_PLAN_PACK_INFO_RESPONSE = "plan_pack_info";

    String MX_API_GET_USER_CAP = "GET_USER_CAP";
    String MX_API_GET_USER_CAP_RESPONSE = "user_cap";

    String MX_API_GET_ANOYMOUS_USER = "GET_ANOYMOUS_USER";

    String MX_API_GET_ORG_GROUP_CAP = "GET_ORG_GROUP_CAP";
    String MX_API_GET_ORG_GROUP_CAP_PARAM_GROUP_ID = "group_id";
    String MX_API_GET_ORG_GROUP_CAP_RESPONSE = "group_cap";

    String MX_API_GET_USERID_FROM_ACCESSTOKEN = "GET_USERID_FROM_ACCESSTOKEN";
    String MX_API_GET_USERID_FROM_ACCESSTOKEN_PARAM_ACCESSTOKEN = "access_token";
    String MX_API_GET_USERID_FROM_ACCESSTOKEN_PARAM_USERID = "user_id";

    String MX_API_GET_APP_PARAM_SUSPEND_VALUE = "suspend_value";
    String MX_API_GET_APP_IS_SUSPEND = "APP_IS_SUSPEND";

    String MX_API_GET_PASSWORD_RULE = "GET_PASSWORD_RULE";

    String MX_API_FILE_UPDATE_FILE = "FILE_PAGE";
    String MX_API_FILE_PARAM_NEW_NAME = "new_name";

    String MX_API_FEED_SET_STATUS = "FEED_SET_STATUS";
    String MX_API_FEED_REMOVE_FAVORITE = "FEED_REMOVE_FAVORITE";
    String MX_API_FEED_SET_FAVORITE = "FEED_SET_FAVORITE";
    String MX_API_FEED_GET_READ_STATUS = "FEED_GET_READ_STATUS";
    String MX_API_FEED_PARAM_STATUS = "status";
    String MX_API_FEED_PARAM_IS_EXACT_TIME = "is_exact_time";

    String MX_API_MEET_CREATE_AND_START_DESKTOP_SHARING = "CREATE_AND_START_DESKTOP_SHARING";
    /**
     * Unlike most parameter keys these are upper case. Their case is part of the string, so keep
     * it as written.
     */
    String MX_API_MEET_CREATE_AND_START_DESKTOP_SHARING_PARAM_DS_WIDTH = "DS_PAGE_WIDTH";
    String MX_API_MEET_CREATE_AND_START_DESKTOP_SHARING_PARAM_DS_HEIGHT = "DS_PAGE_HEIGHT";

    String MX_API_MEET_MOVE_LASER_POINTER = "MOVE_LASER_POINTER";
    String MX_API_MEET_CLEAR_LASER_POINTER = "CLEAR_LASER_POINTER";
    String MX_API_MEET_MOVE_LASER_POINTER_X = "px";
    String MX_API_MEET_MOVE_LASER_POINTER_Y = "py";

    String MX_API_COPY_FILE_FROM_BOARD_PARAM_NEW_BOARD_ID = "new_board_id";
    String MX_API_COPY_FILE_FROM_BOARD_PARAM_SEQUENCE = "sequence";

    String MX_API_MEET_LOG_REQUEST_RESET_SEND_STATUS = "RESET_MEET_LOG_SEND_STATUS";
    String MX_API_MEET_LOG_REQUEST_RESET_SEND_STATUS_PARAM_MEET_KEY = "meet_key";
    String MX_API_MEET_LOG_REQUEST_RESET_SEND_STATUS_PARAM_IS_STOP = "is_stop";

    String MX_API_MEET_POST_LOG = "POST_LOG";
    String MX_API_MEET_POST_LOG_PARAM_MEET_KEY = "meet_key";
    String MX_API_MEET_POST_LOG_PARAM_LOG = "log";
    String MX_API_MEET_POST_LOG_PARAM_MESSAGE = "message";
    String MX_API_MEET_POST_LOG_PARAM_PLATFORM = "platform";

    // Flow related
    String MX_API_FLOW_UPDATE_FIELDS_INFO_PARAM_TODO_IS_MARKED = "is_marked";
    String MX_API_FLOW_UPDATE_FIELDS_INFO_PARAM_TODO_ORDER_NUMBER = "order_number";
    String MX_API_FLOW_UPDATE_FIELDS_INFO_PARAM_TODO_NAME = "name";
    String MX_API_FLOW_UPDATE_FIELDS_INFO_PARAM_TODO_NOTE = "note";
    String MX_API_FLOW_UPDATE_FIELDS_INFO = "FLOW_REQUEST_UPDATE_FLOW_INFO";
    String MX_API_FLOW_SET_DUE_DATE = "FLOW_SET_DUE_DATE";
    String MX_API_FLOW_SET_DUE_DATE_PARAM_DUE_TIME = "due_time";
    String MX_API_FLOW_REQUEST_SET_REMINDER= "FLOW_REQUEST_SET_REMINDER";
    String MX_API_FLOW_REQUEST_SET_REMINDER_PARAM_REMINDER_TIME= "reminder_time";
    String MX_API_FLOW_REQUEST_SET_COMPLETE= "FLOW_REQUEST_SET_COMPLETE";
    String MX_API_FLOW_REQUEST_SET_COMPLETE_PARAM_IS_COMPLETED= "is_completed";
    String MX_API_FLOW_SET_BOOKMARK = "FLOW_BOOKMARK";
    String MX_API_FLOW_SET_BOOKMARK_PARAM_IS_BOOKMARKED= "is_bookmarked";

    String MX_API_FLOW_CREATE_REFERENCE = "FLOW_CREATE_REFERENCE";
    String MX_API_FLOW_UPLOAD_ATTACHMENT = "FLOW_UPLOAD_ATTACHMENT";
    String MX_API_FLOW_PARAM_ATTACHMENT_FILES = "files";
    String MX_API_FLOW_PARAM_ATTACHMENT_PAGES = "pages";
    String MX_API_FLOW_PARAM_IS_CLIP = "is_clip";
    String MX_API_FLOW_DELETE_REFERENCE = "FLOW_DELETE_REFERENCE";
    String MX_API_FLOW_DELETE_REFERENCE_PARAM_REFERENCES = "references";

    String MX_API_FLOW_CREATE_CHECKLIST = "CREATE_FLOW_CHECKLIST";
    String MX_API_FLOW_CREATE_CHECKLIST_PARAM_NAME = "name";
    String MX_API_FLOW_UPDATE_CHECKLIST = "UPDATE_FLOW_CHECKLIST";
    String MX_API_FLOW_DELETE_CHECKLIST = "DELETE_FLOW_CHECKLIST";
    String MX_API_FLOW_CREATE_CHECKLIST_TASK = "CREATE_FLOW_CHECKLIST_TASK";

    String MX_API_FLOW_CHECKLIST_TASK_PARAM_TASK_NAME = "name";
    String MX_API_FLOW_CHECKLIST_TASK_PARAM_TASK_ID = "task_id";
    String MX_API_FLOW_CHECKLIST_TASK_PARAM_TASK_IS_COMPLETED = "is_completed";
    String MX_API_FLOW_UPDATE_CHECKLIST_TASK = "UPDATE_FLOW_CHECKLIST_TASK";
    String MX_API_FLOW_DELETE_CHECKLIST_TASK = "DELETE_FLOW_CHECKLIST_TASK";

    // Flow related
    String MX_API_FLOW_UPLOAD_COMMENT = "UPLOAD_FLOW_COMMENT";
    String MX_API_FLOW_CREATE_COMMENT = "CREATE_FLOW_COMMENT";
    String MX_API_FLOW_UPDATE_COMMENT = "UPDATE_FLOW_COMMENT";
    String MX_API_FLOW_DELETE_COMMENT = "DELETE_FLOW_COMMENT";
    /**
     * "text" and "rich_text" are separate keys for the same comment request.
     */
    String MX_API_FLOW_CREATE_COMMENT_PARAM_TEXT = "text";
    String MX_API_FLOW_CREATE_COMMENT_PARAM_RICH_TEXT = "rich_text";
    String MX_API_FLOW_CREATE_COMMENT_PARAM_DURATION = "duration";
    String MX_API_FLOW_CREATE_COMMENT_PARAM_PATH = "path";
    String MX_API_FLOW_CREATE_COMMENT_PARAM_MENTIONED_USER_IDS = "mentioned_user_ids";

}
