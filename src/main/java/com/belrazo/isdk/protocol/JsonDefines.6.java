package com.belrazo.isdk.protocol;

/**
 * Consts used by the json
 * 
 */
public interface JsonDefines {

    //==========BEGINCOMMAND==========
    public static final String MX_COMMAND_TYPE_SUBSCRIBE_USER_STATE = "SUBSCRIBE_USER_STATE";
    /**
     * Every field here is a compile-time String constant, so javac copies its value into each
     * class that reads it. After changing a value, recompile those classes too, or they keep
     * sending the old string. Values must match the other side character for character, spelling
     * included.
     */
    public static final String MX_COMMAND_TYPE_SUBSCRIBE_NETWORK_STATE = "SUBSCIBE_NETWORK_STATE";
    public static final String MX_COMMAND_TYPE_SUBSCRIBE_CLOUD_STORAGE_USAGE_STATUS = "SUBSCIBE_CLOUD_STORAGE_USAGE_STATUS";
    public static final String MX_COMMAND_TYPE_SUBSCRIBE_USER = "SUBSCRIBE_USER";
    public static final String MX_COMMAND_TYPE_SUBSCRIBE_USER_PRESENCE = "SUBSCRIBE_USER_PRESENCE";
    public static final String MX_COMMAND_TYPE_SUBSCRIBE_MACAGENT_NOTIFICATION = "SUBSCRIBE_MACAGENT_NOTIFICATION";
    public static final String MX_COMMAND_TYPE_SUBSCRIBE_MEET_JOIN_STATUS = "SUBSCRIBE_MEET_JOIN_STATUS";
    public static final String MX_COMMAND_TYPE_SUBSCRIBE_GROUP = "SUBSCRIBE_GROUP";

    /**
     * The UNSUBSCRIBE values mirror the SUBSCRIBE values above. Each pair must stay in step, or an
     * unsubscribe will not match what was subscribed.
     */
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_USER_STATE = "UNSUBSCRIBE_USER_STATE";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_NETWORK_STATE = "UNSUBSCIBE_NETWORK_STATE";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_CLOUD_STORAGE_USAGE_STATUS = "UNSUBSCIBE_CLOUD_STORAGE_USAGE_STATUS";
    public static final String MX_COMMAND_TYPE_UPDATE_DEVICE_TOKEN = "UPDATE_DEVICE_TOKEN";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_USER = "UNSUBSCRIBE_USER";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_USER_PRESENCE = "UNSUBSCRIBE_USER_PRESENCE";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_MACAGENT_NOTIFICATION = "UNSUBSCRIBE_MACAGENT_NOTIFICATION";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_AGENTSERVE = "UNSUBSCRIBE_AGENTSERVE";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_MEET_JOIN_STATUS = "UNSUBSCRIBE_MEET_JOIN_STATUS";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_GROUP = "UNSUBSCRIBE_GROUP";

    public static final String MX_COMMAND_TYPE_SUBSCRIBE_GCM_PUSH_NOTIFICATION = "SUBSCIBE_GCM_PUSH_NOTIFICATION";
    public static final String MX_COMMAND_TYPE_UNSUBSCIBE_GCM_PUSH_NOTIFICATION = "UNSUBSCIBE_GCM_PUSH_NOTIFICATION";

    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_BOARD = "UNSUBSCRIBE_BOARD";

    public static final String MX_COMMAND_TYPE_SUBSCRIBE_BOARD_PAGE = "SUBSCRIBE_BOARD_PAGE";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_BOARD_PAGE = "UNSUBSCRIBE_BOARD_PAGE";

    public static final String MX_COMMAND_TYPE_SUBSCRIBE_USER_AUDIT_LOG = "SUBSCRIBE_USER_AUDIT_LOG";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_USER_AUDIT_LOG = "UNSUBSCRIBE_USER_AUDIT_LOG";

    public static final String MX_COMMAND_TYPE_SUBSCRIBE_GROUP_STATE = "SUBSCRIBE_GROUP_STATE";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_GROUP_STATE = "UNSUBSCRIBE_GROUP_STATE";

    public static final String MX_COMMAND_TYPE_SUBSCRIBE_BOARD_FLOW = "SUBSCRIBE_BOARD_FLOW";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_BOARD_FLOW = "UNSUBSCRIBE_BOARD_FLOW";

    public static final String MX_COMMAND_TYPE_SUBSCRIBE_BOARD_TODO = "SUBSCRIBE_BOARD_TODO";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_BOARD_TODO = "UNSUBSCRIBE_BOARD_TODO";

    public static final String MX_COMMAND_TYPE_UPLOAD_CRASH_REPORT_FILE = "UPLOAD_CRASH_REPORT_FILE";

    public static final String MX_COMMAND_TYPE_SUBSCRIBE_PERSONAL_MEET_ROOM = "SUBSCRIBE_PERSONAL_MEET_ROOM";
    public static final String MX_COMMAND_TYPE_UNSUBSCRIBE_PERSONAL_MEET_ROOM = "UNSUBSCRIBE_PERSONAL_MEET_ROOM";


    // ===========BEGINEVENTTYPE=========
    public static final String MX_EVENT_TYPE_GROUP_UPDATED = "GROUP_UPDATED";
    /**
     * Event type values are matched as exact strings. A new event needs its own distinct value,
     * because two constants with one value cannot be told apart on arrival.
     */
    public static final String MX_EVENT_TYPE_GROUP_OWNER_CHANGED = "GROUP_OWNER_CHANGED";
    //  Event data for GROUP_SUBSCRIBED event
    public static final String MX_EVENT_TYPE_GROUP_SUBSCRIBED = "GROUP_SUBSCRIBED";
    public static final String MX_EVENT_TYPE_GROUP_BOARD_UPDATE = "GROUP_BOARD_UPDATE";
    /**
     * Lowercase values are JSON keys, and uppercase values are command or event type names. These
     * two keys sit with GROUP_BOARD_UPDATE.
     */
    public final static String MX_EVENT_TYPE_KEY_GROUP_BOARD_ID = "group_board_id";
    public final static String MX_EVENT_TYPE_KEY_LAST_FEED_UPDATE = "last_feed_update";

    public final static String MX_EVENT_TYPE_BOARD_UPDATED = "BOARD_UPDATED";

    public static final String MX_EVENT_TYPE_BOARD_TOO_MANY_FEEDS = "BOARD_TOO_MANY_FEEDS";

    public static final String MX_EVENT_TYPE_FILE_CONVERT_STATUS_CHANGED = "FILE_CONVERT_STATUS_CHANGED";
    public static final String MX_EVENT_TYPE_KEY_FILE_CONVERT_STATUS = "file_convert_status";

    public static final String MX_EVENT_TYPE_FILE_UPLOAD = "FILE_UPLOAD";
    public static final String MX_EVENT_TYPE_KEY_FILE_UPLOAD_STATUS = "upload_status";
    public static final String MX_EVENT_TYPE_KEY_FILE_UPLOAD_PROGRESS = "progress";
    public static final String MX_EVENT_TYPE_KEY_FILE_UPLOAD_ERROR = "error";

    public static final String MX_EVENT_TYPE_BOARD_USER_ENTER_BOARD = "BOARD_USER_ENTER_BOARD";
    public static final String MX_EVENT_TYPE_BOARD_NAME_UPDATED = "BOARD_NAME_UPDATED";
    public static final String MX_EVENT_TYPE_BOARD_THUMBNAIL_UPDATED = "BOARD_THUMBNAIL_UPDATED";
    public static final String MX_EVENT_TYPE_BOARD_USER_IS_TYPING = "BOARD_USER_IS_TYPING";
    /**
     * "timestamp" is shared with MX_EVENT_TYPE_MEET_VIDEO_STATUS_UPDATE_TIMESTAMP,
     * MX_COMMON_PARAM_TIMESTAMP and MX_COMMON_KEY_TIMESTAMP. The "boarduser_id" key on the next
     * line equals MX_COMMON_PARAM_BOARD_USER_ID.
     */
    public static final String MX_EVENT_TYPE_BOARD_USER_IS_TYPING_SERVER_TIMESTAMP = "timestamp";
    public static final String MX_EVENT_TYPE_BOARD_USER_IS_TYPING_BOARD_USER_ID = "boarduser_id";

    public static final String MX_EVENT_TYPE_PAGE_UPDATED = "PAGE_UPDATED";
    public static final String MX_EVENT_TYPE_PAGE_DELETED = "PAGE_DELETED";

    public static final String MX_EVENT_TYPE_BOARD_PAGE_ORDER_UPDATED = "PAGE_ORDER_UPDATED";
    public static final String MX_EVENT_TYPE_BOARD_FILE_ORDER_UPDATED = "FILE_ORDER_UPDATED";

    public static final String MX_EVENT_TYPE_BOARD_DELETED = "BOARD_DELETED";
    public static final String MX_EVENT_TYPE_BOARD_ROUTING_STATUS_UPDATED = "BOARD_ROUTING_STATUS_UPDATED";
    public static final String MX_EVENT_TYPE_BOARD_TODO_ORDER_UPDATED = "TODO_ORDER_UPDATED";
    public static final String MX_EVENT_TYPE_FLOW_DELETED = "FLOW_DELETED";
    public static final String MX_EVENT_TYPE_FLOW_TODO_UPDATED = "FLOW_TODO_UPDATED";
    public static final String MX_EVENT_TYPE_FLOW_UPDATED = "FLOW_UPDATED";
    /**
     * The FLOW_ constants from here down have close names but distinct values: "DUE_DATE",
     * "FLOW_DUE_DATE" and "FLOW_DUE_DATE_UPDATE" are three different strings. Choose by the value
     * the other side sends.
     */
    public static final String MX_EVENT_TYPE_FLOW_UPDATED_REMINDER = "FLOW_REMINDER";
    public static final String MX_EVENT_TYPE_FLOW_UPDATED_TODO_FLAG = "TODO_FLAG";
    public static final String MX_EVENT_TYPE_FLOW_UPDATED_DUE_DATE = "DUE_DATE";
    public static final String MX_EVENT_TYPE_FLOW_UPDATE_IS_BOOKMARK = "FLOW_IS_BOOKMARK";
    public static final String MX_EVENT_TYPE_FLOW_UPDATE_DUE_DATE = "FLOW_DUE_DATE";
    public static final String MX_EVENT_TYPE_FLOW_DUE_DATE_UPDATE = "FLOW_DUE_DATE_UPDATE";
    public static final String MX_EVENT_TYPE_FLOW_SET_BOOKMARK_UPDATE = "FLOW_SET_BOOKMARK_UPDATE";


    /**
     * This value is lowercase, unlike the uppercase command types above. Its token parameter key
     * and decoded_data response key follow.
     */
    public final static String MX_DECODE_INVITATION_TOKEN = "decode_invitation_token";
    public final static String MX_DECODE_INVITATION_TOKEN_PARAM_TOKEN = "token";
    public final static String MX_DECODE_INVITATION_TOKEN_RESPONSE_DECODED_DATA = "decoded_data";


    public static final String MX_EVENT_TYPE_ORG_UPTODATE = "ORG_UPTODATE";
    public static final String MX_EVENT_TYPE_ORG_UPTODATE_PARAM_GROUP_ID = "group_id";


    //meet events
    public static final String MX_EVENT_TYPE_MEET_ENDED = "MEET_ENDED";
    public static final String MX_EVENT_TYPE_MEET_DISCONNECTED = "MEET_DISCONNECTED";
    public static final String MX_EVENT_TYPE_MEET_TIMEOUT = "MEET_TIMEOUT";
    public static final String MX_EVENT_TYPE_MEET_EXPIRED = "MEET_EXPIRED";
    public static final String MX_EVENT_TYPE_MEET_UPDATED = "MEET_UPDATED";
    public static final String MX_EVENT_TYPE_MEET_HOST_CHANGED = "MEET_HOST_CHANGED";
    public static final String MX_EVENT_TYPE_MEET_PRESENTER_CHANGED = "MEET_PRESENTER_CHANGED";
    public static final String MX_EVENT_TYPE_MEET_STATUS_USER_DID_JOINED = "MEET_STATUS_USER_DID_JOINED";
    public static final String MX_EVENT_TYPE_MEET_STATUS_USER_NOT_JOINED = "MEET_STATUS_USER_NOT_JOINED";
    public static final String MX_EVENT_TYPE_MEET_STATUS_USER_DID_DECLINED = "MEET_STATUS_USER_DID_DECLINED";
    /**
     * The audio and video conference events come as STARTED, ENDED and UPDATED sets. The
     * conference keys conf_id, server_url, server_address, port, server_ip and token follow the
     * video set.
     */
    public static final String MX_EVENT_TYPE_MEET_AUDIO_CONF_STARTED = "MEET_AUDIO_CONF_STARTED";
    public static final String MX_EVENT_TYPE_MEET_AUDIO_CONF_ENDED = "MEET_AUDIO_CONF_ENDED";
    public static final String MX_EVENT_TYPE_MEET_AUDIO_CONF_UPDATED = "MEET_AUDIO_CONF_UPDATED";
    public static final String MX_EVENT_TYPE_MEET_ELAPSED_TIME = "MEET_ELAPSED_TIME";
    public static final String MX_EVENT_TYPE_MEET_ELAPSED_TIME_TIME = "elapsed_time";
    public static final String MX_EVENT_TYPE_MEET_AUDIO_MUTED_BY_HOST = "MEET_AUDIO_MUTED_BY_HOST";
    public static final String MX_EVENT_TYPE_MEET_AUDIO_UNMUTED_BY_HOST = "MEET_AUDIO_UNMUTED_BY_HOST";

    //video conference related events
    public static final String MX_EVENT_TYPE_MEET_VIDEO_CONF_STARTED = "MEET_VIDEO_CONF_STARTED";
    public static final String MX_EVENT_TYPE_MEET_VIDEO_CONF_ENDED = "MEET_VIDEO_CONF_ENDED";
    public static final String MX_EVENT_TYPE_MEET_VIDEO_CONF_UPDATED = "MEET_VIDEO_CONF_UPDATED";


    public static final String MX_EVENT_TYPE_MEET_AUDIOVIDEODS_CONF_CONFID = "conf_id";
    public static final String MX_EVENT_TYPE_MEET_AUDIOVIDEODS_CONF_SERVER_URL = "server_url";
    public static final String MX_EVENT_TYPE_MEET_AUDIOVIDEODS_CONF_SERVER_ADDR = "server_address";
    public static final String MX_EVENT_TYPE_MEET_AUDIOVIDEODS_CONF_SERVER_PORT = "port";
    public static final String MX_EVENT_TYPE_MEET_AUDIOVIDEODS_CONF_SERVER_IP = "server_ip";
    /**
     * This holds the same "token" value as MX_DECODE_INVITATION_TOKEN_PARAM_TOKEN and
     * MX_COMMON_KEY_TOKEN. They are separate constants, so editing one leaves the others reading
     * "token".
     */
    public static final String MX_EVENT_TYPE_MEET_AUDIOVIDEODS_CONF_TOKEN = "token";
    public static final String MX_EVENT_TYPE_MEET_TELEPHONY_CONF_READY = "MEET_TELEPHONY_CONF_READY";


    public static final String MX_EVENT_TYPE_MEET_ANNOTATION_ENABLED = "MEET_ANNOTATION_ENABLED";
    public static final String MX_EVENT_TYPE_MEET_ANNOTATION_DISABLED = "MEET_ANNOTATION_DISABLED";
    public static final String MX_EVENT_TYPE_MEET_LOCK_STATUS_CHANGED = "MEET_LOCK_STATUS_CHANGED";
    public static final String MX_EVENT_TYPE_MEET_PAGE_SHARING_SWITCHED = "MEET_PAGE_SHARING_SWITCHED";
    public static final String MX_EVENT_TYPE_MEET_PAGE_SHARING_STOPPED = "MEET_PAGE_SHARING_STOPPED";
    public static final String MX_EVENT_TYPE_MEET_PAGE_ID = "page_id";

    public static final String MX_EVENT_TYPE_MEET_LASER_POINT_MOVED = "MEET_LASER_POINT_MOVED";
    public static final String MX_EVENT_TYPE_MEET_LASER_POINT_CLEARED = "MEET_LASER_POINT_CLEARED";
    public static final String MX_EVENT_TYPE_MEET_LASER_POINT_PX = "laser_px";
    public static final String MX_EVENT_TYPE_MEET_LASER_POINT_PY = "laser_py";

    public static final String MX_EVENT_TYPE_MEET_DS_CONF_STARTED = "MEET_DS_CONF_STARTED";
    public static final String MX_EVENT_TYPE_MEET_DS_CONF_ENDED = "MEET_DS_CONF_ENDED";
    public static final String MX_EVENT_TYPE_MEET_DS_CONF_UPDATED = "MEET_DS_CONF_UPDATED";

    public static final String MX_EVENT_TYPE_MEET_VIDEO_STATUS_UPDATE = "MEET_VIDEO_STATUS_UPDATE";
    /**
     * "status" is also the value of the DS status, session video status and recording status keys
     * below. Each is its own constant, so renaming one payload key does not move the others.
     */
    public static final String MX_EVENT_TYPE_MEET_VIDEO_STATUS_UPDATE_STATUS = "status";
    public static final String MX_EVENT_TYPE_MEET_VIDEO_STATUS_UPDATE_TIMESTAMP = "timestamp";

    public static final String MX_EVENT_TYPE_MEET_DS_STATUS_UPDATED = "MEET_DS_STATUS_UPDATED";
    public static final String MX_EVENT_TYPE_MEET_DS_STATUS_UPDATED_STATUS = "status";

    public static final String MX_EVENT_TYPE_MEET_SESSION_VIDEO_STATUS_UPDATED = "MEET_SESSION_VIDEO_STATUS_UPDATED";
    public static final String MX_EVENT_TYPE_MEET_SESSION_VIDEO_STATUS_UPDATED_STATUS = "status";

    public static final String MX_EVENT_TYPE_MEET_RECONNECTED = "MEET_RECONNECTED";

    public static final String MX_EVENT_TYPE_MEET_RECORDING_UPDATE = "MEET_RECORDING_UPDATE";
    public static final String MX_EVENT_TYPE_MEET_RECORDING_UPDATE_STATUS = "status";
    /**
     * This value is uppercase like the event types around it, but it is not named as an event
     * type. Telling types from keys by case alone would misfile it.
     */
    public static final String MX_CONSTANTS_MEET_RECORDING_STATE_TAG_NAME = "START_WITH_RECORDING";


    public final static String MX_EVENT_TYPE_AGENTSERVE_USER_STATE_CHANGE = "AGENTSERVE_USER_STATE_CHANGE";
    public final static String MX_EVENT_TYPE_AGENTSERVE_LIST_FOLDER = "AGENTSERVE_LIST_FOLDER";
    public final static String MX_EVENT_TYPE_AGENTSERVE_PREVIEW_FILE = "AGENTSERVE_PREVIEW_FILE";
    public final static String MX_EVENT_TYPE_AGENTSERVE_DOWNLOAD_FILE = "AGENTSERVE_DOWNLOAD_FILE";
    public final static String MX_EVENT_TYPE_AGENTSERVE_QUERY_UPLOAD_PROGRESS = "AGENTSERVE_QUERY_UPLOAD_PROGRESS";
    public final static String MX_EVENT_TYPE_AGENTSERVE_UPLOAD_RESOURCE = "AGENTSERVE_UPLOAD_RESOURCE";
    public final static String MX_EVENT_AGENTSERVE_PARAM_BOARD_ID = "AGENTSERVE_BOARD_ID";
    public final static String MX_EVENT_AGENTSERVE_PARAM_ITEM_ID = "AGENTSERVE_ITEM_ID";

    public final static String MX_EVENT_TYPE_KEY = "event";
    /**
     * "name" has the same value as MX_COMMON_KEY_NAME, so both constants address one field
     * wherever they meet in the same object.
     */
    public final static String MX_EVENT_TYPE_EVENT_NAME = "name";




    // ===========BEGINRESPONSEKEYS=======
    // ===========When response fails, the response has the following keys
    // ===========code, description, detail_code

    public final static String MX_COMMON_KEY_DATA = "data";
    public final static String MX_COMMON_KEY_RESPONSE_CODE = "code";
    /**
     * This has the same "error" value as MX_COMMON_KEY_ERROR and
     * MX_EVENT_TYPE_KEY_FILE_UPLOAD_ERROR, so code using any of the three reads the same field.
     */
    public final static String MX_COMMON_KEY_RESPONSE_ERROR = "error";

    public final static String MX_COMMON_KEY_RESPONSE_STATE = "state";
    /**
     * These are the values stored under the "state" key: success, failure, and the pending value
     * further down. On failure the object also carries code, description and detail_code, as the
     * note above says.
     */
    public final static String MX_COMMON_VALUE_RESPONSE_SUCCESS = "RESPONSE_SUCCESS";
    public final static String MX_COMMON_VALUE_RESPONSE_FAILED = "RESPONSE_FAILED";
    public final static String MX_COMMON_KEY_RESPONSE_ERROR_DESCRIPTION = "description";
    public final static String MX_COMMON_KEY_RESPONSE_ERROR_DETAILCODE = "detail_code";

    public final static String MX_COMMON_VALUE_RESPONSE_PENDING = "RESPONSE_PENDING";
    /**
     * bytes and total_bytes sit beside the pending state value. report_progress on line 214 is a
     * separate key.
     */
    public final static String MX_COMMON_KEY_RESPONSE_RESOURCE_PROGRESS_BYTES = "bytes";
    public final static String MX_COMMON_KEY_RESPONSE_RESOURCE_PROGRESS_TOTAL_BYTES = "total_bytes";
    public final static String MX_COMMON_KEY_REPORT_PROGRESS = "report_progress";

    /**
     * The _V1 suffix is part of the string that is sent. Since every reader has this value
     * inlined, a changed request format needs a new constant rather than an edit here.
     */
    public final static String MX_COMMON_VALUE_TYPE_RETRIEVE_BOARD_FEEDS_V1 = "RETRIEVE_BOARD_FEEDS_V1";

    public final static String MX_COMMON_VALUE_TYPE_RETRIEVE_TIMELINE_V1 = "RETRIEVE_TIMELINE_V1";
    public final static String MX_COMMON_VALUE_TYPE_RETRIEVE_TIMELINE_V1_OPTIONS_SHOW_SOCIAL_BOARD = "show_social_board";
    public final static String MX_COMMON_VALUE_TYPE_RETRIEVE_TIMELINE_V1_OPTIONS_SHOW_ORG_PUBLIC_BOARD = "show_org_public_board";

    public final static String MX_COMMON_VALUE_TYPE_RETRIEVE_RESOURCE_PROPERTY = "RETRIEVE_RESOURCE_PROPERTY";
    public final static String MX_COMMON_VALUE_TYPE_RETRIEVE_LIST = "RETRIEVE_LIST";
    public static final String MX_COMMON_VALUE_TYPE_RETRIEVE_PROPERTY = "RETRIEVE_PROPERTY";

    public static final String MX_COMMON_KEY_TOKEN = "token";
    public static final String MX_COMMON_KEY_CLIENT_ID = "client_id";
    public static final String MX_COMMON_KEY_CLIENT_UUID = "client_uuid";
    public static final String MX_COMMON_KEY_TYPE = "type";
    public static final String MX_COMMON_KEY_FILES = "files";
    public static final String MX_COMMON_KEY_FOLDERS = "folders";
    public static final String MX_COMMON_KEY_ITEM_ID = "item_id";
    public static final String MX_COMMON_KEY_ERROR = "error";
    public static final String MX_COMMON_KEY_PROPERTY = "property";
    /**
     * Although the name says VALUE, this holds the key string "description", the same string as
     * MX_COMMON_KEY_RESPONSE_ERROR_DESCRIPTION.
     */
    public static final String MX_COMMON_VALUE_RESPONSE_DESCRIPTION = "description";
    public static final String MX_COMMON_KEY_IS_SUBSCRIBE = "is_subscribe";

    public static final String MX_COMMON_KEY_ACCESS_TOKEN = "access_token";
    public static final String MX_COMMON_KEY_ACCESS_EXPIRED_IN = "expired_in";
    public static final String MX_COMMON_KEY_ACCESS_TOKEN_TYPE = "token_type";

    public static final String MX_COMMON_KEY_REQUEST_ID = "request_id";
    public static final String MX_COMMON_KEY_OPTIONS = "options";
    public static final String MX_COMMON_KEY_MENTIONED_USER_IDS = "mentioned_user_ids";

    public static final String MX_COMMON_KEY_OBJECT_ID = "object_id";

    public static final String MX_COMMON_KEY_EMAIL = "email";
    public static final String MX_COMMON_KEY_PHONE_NUM = "phone_number";
    public static final String MX_COMMON_KEY_FIRST_NAME = "first_name";
    public static final String MX_COMMON_KEY_LAST_NAME = "last_name";
    public static final String MX_COMMON_KEY_NAME = "name";
    public final static String MX_COMMON_KEY_USERS = "users";
    public final static String MX_COMMON_KEY_USER_ID = "user_id";
    public static final String MX_COMMON_PARAM_TIMESTAMP = "timestamp";
    public static final String MX_COMMON_PARAM_BOARD_USER_ID = "boarduser_id";
    public static final String MX_COMMON_KEY_TAGS = "tags";
    public static final String MX_COMMON_KEY_SINGEES = "signees";
    public final static String MX_COMMON_KEY_UNIQUE_ID = "unique_id";

    public static final String MX_COMMON_KEY_SEQUENCE = "sequence";

    public static final String MX_COMMON_KEY_CREATED_TIME = "created_time";
    public static final String MX_COMMON_KEY_UPDATED_TIME = "updated_time";
    public static final String MX_COMMON_KEY_IS_DELETED = "is_deleted";
    public static final String MX_COMMON_KEY_TIMESTAMP = "timestamp";

    public static final String MX_COMMON_KEY_TP_ERROR_TYPE = "tp_error_type";
    public static final String MX_COMMON_KEY_STRING_VALUE = "string_value";


}
