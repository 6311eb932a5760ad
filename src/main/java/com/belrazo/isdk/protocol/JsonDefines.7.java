package com.belrazo.isdk.protocol;

/**
 * Constant names for JSON keys and event, network, GCM, and PPE values used in the protocol
 * layer.
 */
public interface JsonDefines {
    /**
     * Every field here is a compile-time String constant, so classes that use it copy the literal
     * into their own bytecode. After changing a value, recompile every class that reads it, or the
     * old string stays in effect there.
     */
    public static final String MX_EVENT_TYPE_TODO_UPDATED = "TODO_UPDATED";
    public static final String MX_EVENT_TYPE_TODO_DELETED = "TODO_DELETED";
    public static final String MX_EVENT_TYPE_TODO_REMINDER_UPDATED = "TODO_REMINDER_UPDATED";

    public static final String MX_EVENT_TYPE_USER_UPGRADING = "USER_UPGRADING";
    public static final String MX_EVENT_TYPE_USER_UPGRADE_COMPLETE = "USER_UPGRADE_COMPLETE";
    /**
     * The value has no USER_ part even though the constant name does. Compare against the value,
     * not the name.
     */
    public static final String MX_EVENT_TYPE_USER_EMAIL_VERIFY_CHANGED = "EMAIL_VERIFY_CHANGED";
    /**
     * This value is a lower-case key string like the PPE keys, not an upper-case event type like
     * its neighbours. Keep it out of any set of event type values.
     */
    public static final String MX_EVENT_TYPE_USER_EMAIL_VERIFY_CHANGED_IS_VERFIED =
            "is_verified";
    public static final String MX_EVENT_TYPE_USER_LOCAL_UPDATED = "USER_LOCAL_UPDATED";
    public static final String MX_EVENT_TYPE_USER_ROLE_UPDATED = "USER_ROLE_UPDATED";
    /**
     * Keys and values are matched as exact strings, so this spelling must stay identical to what
     * the other side sends.
     */
    public static final String MX_EVENT_TYPE_USER_SUBCRIBE_ORG_CHANGED =
            "SUBCRIBE_ORG_CHANGED";
    /**
     * This is also a lower-case key string, not an event type value, despite the MX_EVENT_TYPE
     * prefix.
     */
    public static final String MX_EVENT_TYPE_USER_SUBCRIBE_ORG_CHANGED_IS_SUCCESSED =
            "is_successed";

    public static final String MX_EVENT_TYPE_PAGE_VECTOR_UPDATED = "PAGE_VECTOR_UPDATED";

    public static final String MX_EVENT_TYPE_USER_CATEGORY_ORDER_UPDATED =
            "CATEGORY_ORDER_UPDATED";

    public static final String MX_EVENT_TYPE_USER_PRESENCE_CHANGED = "USER_PRESENCE_CHANGED";

    public static final String MX_EVENT_TYPE_USER_PERSONAL_MEET_ROOM_UPDATED =
            "USER_PERSONAL_MEET_ROOM_UPDATED";

    public static final String MX_EVENT_TYPE_VALUE_FILE_UPLOAD_STATUS_UPLOADING = "UPLOADING";
    public static final String MX_EVENT_TYPE_VALUE_FILE_UPLOAD_STATUS_DONE = "DONE";
    public static final String MX_EVENT_TYPE_VALUE_FILE_UPLOAD_STATUS_ERROR = "ERROR";
    /**
     * The value is "FILE_CONVERTING", though the constant name ends in CONVERTING. A check for
     * "CONVERTING" alone will not match.
     */
    public static final String MX_EVENT_TYPE_VALUE_FILE_UPLOAD_STATUS_CONVERTING = "FILE_CONVERTING";
    public static final String MX_EVENT_TYPE_VALUE_FILE_UPLOAD_STATUS_CONVERTED = "FILE_CONVERTED";
    /**
     * Unlike the two values above, this one has no FILE_ prefix.
     */
    public static final String MX_EVENT_TYPE_VALUE_FILE_UPLOAD_STATUS_CONVERT_FAILED =
            "CONVERT_FAILED";
    public static final String MX_EVENT_TYPE_VALUE_FILE_UPLOAD_STATUS_CONVERT_INVALID_PASSWORD =
            "CONVERT_INVALID_PASSWORD";

    public static final String MX_PPE_CURRENT_USER_TOKEN = "current_user_token";

    // NetChannel Help
    public static final String MX_NETWORK_KEY_STATE = "state";
    /**
     * These are the values stored under the "state" key above. They are compared as whole strings,
     * so a new state needs its own literal here.
     */
    public static final String MX_NETWORK_STATE_DISCONNECTED = "NETWORK_STATE_DISCONNECTED";
    public static final String MX_NETWORK_STATE_CONNECTED = "NETWORK_STATE_CONNECTED";
    public static final String MX_NETWORK_STATE_RECONNECTING = "NETWORK_STATE_RECONNECTING";
    public static final String MX_NETWORK_STATE_NONE = "NETWORK_STATE_NONE";

    /**
     * These two keys are upper-case, unlike the snake_case PPE keys, and must be used exactly as
     * written.
     */
    public static final String MX_NETWORK_ERROR_CODE = "ERROR_CODE";
    public static final String MX_NETWORK_ERROR_CODE_TYPE = "ERROR_CODE_TYPE";

    public static final String MX_PPE_BASE_USER_GROUP_NAME = "group_name";
    public static final String MX_PPE_BASE_USER_GROUP_ID = "group_id";

    // board related
    public static final String MX_PPE_BOARD_ACCESS_TYPE = "access_type";
    public static final String MX_PPE_BOARD_ACCOUNT_LINK_TOKEN = "account_link_token";
    public static final String MX_PPE_BOARD_AUTO_RECORD_STATE = "auto_recording";
    public static final String MX_PPE_BOARD_FOLLOWER_CURRENT_FLOW = "current_flow";
    public static final String MX_PPE_BOARD_FOLLOWER_ACCESSED_TIME = "accessed_time";
    public static final String MX_PPE_BOARD_FOLLOWER_IS_BOOKMARKED = "is_bookmarked";
    public static final String MX_PPE_BOARD_FOLLOWER_ACTOR = "actor";
    /**
     * This key and MX_PPE_BOARD_IS_SEND_NORIFICATION_OFF are separate keys, "is_notification_off"
     * and "is_send_notification_off". Setting one does not set the other.
     */
    public static final String MX_PPE_BOARD_IS_RECEIVE_NORIFICATION_OFF =
            "is_notification_off";
    public static final String MX_PPE_BOARD_COMMENT_COUNT = "comment_count";
    public static final String MX_PPE_BOARD_COVER_PATH = "cover_path";
    public static final String MX_PPE_BOARD_DESCRIPTION = "description";
    public static final String MX_PPE_BOARD_LAST_FEED = "last_feed";
    public static final String MX_PPE_BOARD_INACTIVE_TIME = "inactive_time";
    public static final String MX_PPE_BOARD_ANONYMOUS_BOARD_TOKEN = "anonymous_token";
    public static final String MX_PPE_BOARD_EMAIL_ADDRESS = "email_address";
    public static final String MX_PPE_BOARD_IS_ANONYMOUS_BOARD = "is_anonymous_board";
    public static final String MX_PPE_BOARD_IS_LOCAL = "is_local";
    public static final String MX_PPE_BOARD_IS_INACTIVE = "is_inactive";
    public static final String MX_PPE_BOARD_HAS_COVER = "has_cover";
    public static final String MX_PPE_BOARD_HAS_FILE = "has_file";
    public static final String MX_PPE_BOARD_ROUTING_CHANNNEL = "routing_channel";
    public static final String MX_PPE_BOARD_OWNER = "owner";
    public static final String MX_PPE_BOARD_SOCIAL_TYPE = "social_type";
    public static final String MX_PPE_BOARD_MEMBERS_COUNT = "members_count";
    public static final String MX_PPE_BOARD_IS_RESTRICTED = "is_restricted";
    /**
     * The value is "board_meet_record_resource", which holds more words than the constant name
     * suggests. Use the value as written.
     */
    public static final String MX_PPE_BOARD_MEET_RESOURCE = "board_meet_record_resource";
    public static final String MX_PPE_BOARD_PENDING_DELEGATE_FEED_COUNT = "pending_delegate_feed_count";


    public static final String MX_PPE_BOARD_IS_SEND_NORIFICATION_OFF = "is_send_notification_off";
    public static final String MX_PPE_BOARD_IS_TRANSACTION = "is_transaction";
    public static final String MX_PPE_BOARD_IS_SUBSCRIPTION = "is_subscription";
    public static final String MX_PPE_BOARD_REVISION = "revision";
    public static final String MX_PPE_BOARD_NAME = "name";
    public static final String MX_PPE_BOARD_IS_EXTERNAL = "is_external";
    public static final String MX_PPE_BOARD_USER_BOARD = "user_board";
    /**
     * The value "board_user_group_id" is a different key from the plain "group_id" used by
     * MX_PPE_BASE_USER_GROUP_ID.
     */
    public static final String MX_PPE_BOARD_USER_GROUP_ID = "board_user_group_id";
    public static final String MX_PPE_BOARD_USER_TEAM_ID = "board_user_team_id";
    /**
     * The value is "is_local_mode", and it is a different key from "is_local" above.
     */
    public static final String MX_PPE_BOARD_IS_LOCAL_MODEL = "is_local_mode";
    public static final String MX_PPE_BOARD_SELF_BOARD_USER = "self_board_user";
    public static final String MX_PPE_BOARD_SELF_MEMBER = "self_member";
    public static final String MX_PPE_BOARD_TOTAL_FEEDS = "board_total_feeds";
    public static final String MX_PPE_BOARD_IS_RELATION = "is_relation";
    public static final String MX_PPE_BOARD_IS_ACD = "is_acd";
    public static final String MX_PPE_BOARD_IS_SR = "is_sr";
    public static final String MX_PPE_BOARD_ACD_SR_STATUS = "acd_sr_status";
    public static final String MX_PPE_BOARD_TOTAL_SIGNATURES = "board_total_signatures";

    // PPE: board signature related


    public static final String MX_PPE_BOARD_SIGNATURE_IS_DELETED = "is_deleted";
    public static final String MX_PPE_BOARD_SIGNATURE_CREATOR = "creator";
    public static final String MX_PPE_BOARD_SIGNATURE_CREATED_TIME = "created_time";
    public static final String MX_PPE_BOARD_SIGNATURE_UPDATED_TIME = "updated_time";
    public static final String MX_PPE_BOARD_SIGNATURE_NAME = "name";
    public static final String MX_PPE_BOARD_SIGNATURE_IS_SIGNING = "is_signing";
    public static final String MX_PPE_BOARD_SIGNATURE_SIGNEE = "signee";
    public static final String MX_PPE_BOARD_SIGNATURE_ORIGINAL_SIGNATURE = "original_signature";
    public static final String MX_PPE_BOARD_SIGNATURE_ORIGINAL_FILE = "original_file";
    public static final String MX_PPE_BOARD_SIGNATURE_MY_SIGNEE = "my_signee";
    public static final String MX_PPE_BOARD_SIGNATURE_STATUS = "status";
    public static final String MX_PPE_BOARD_SIGNATURE_ORDER_NUMBER = "order_number";
    public static final String MX_PPE_BOARD_SIGNATURE_CONVERTED_PDF_RESOURCE = "converted_pdf_resource";
    public static final String MX_PPE_BOARD_SIGNATURE_ID = "signature_id";

    // PPE: board signee related
    public static final String MX_PPE_BOARD_SIGNEE_CURRENT_SIGNATURE = "current_signature";
    public static final String MX_PPE_BOARD_SIGNEE_IS_ANONYMOUS = "is_anonymous";
    /**
     * Signature, signee, feed and comment keys reuse generic values such as "is_deleted",
     * "created_time", "updated_time" and "actor". A key names a field only together with the
     * object it is read from, so these groups must not share one flat map.
     */
    public static final String MX_PPE_BOARD_SIGNEE_IS_DELETED = "is_deleted";
    public static final String MX_PPE_BOARD_SIGNEE_CREATED_TIME = "created_time";
    public static final String MX_PPE_BOARD_SIGNEE_UPDATED_TIME = "updated_time";
    public static final String MX_PPE_BOARD_SIGNEE_ELEMENTS = "elements";
    public static final String MX_PPE_BOARD_SIGNEE_IS_SUBMITTED = "is_submitted";
    public static final String MX_PPE_BOARD_SIGNEE_SUBMITTED_ELEMENTS = "submitted_elements";
    public static final String MX_PPE_BOARD_SIGNEE_ACTOR = "actor";
    public static final String MX_PPE_BOARD_SIGNEE_ELEMENTS_COUNT = "elements_count";
    public static final String MX_PPE_BOARD_SIGNEE_SUBMITTED_ELEMENTS_COUNT =
            "submitted_elements_count";
    /**
     * The decline reason travels under the generic key "msg".
     */
    public static final String MX_PPE_BOARD_SIGNEE_DECLINE_REASON = "msg";
    public static final String MX_PPE_BOARD_SIGNEE_SIGNATURE_RESOURCE_PATH =
            "signee_signature_path";

    // BoardTag related

    public static final String MX_PPE_BOARDTAG_VALUE = "value";
    public static final String MX_PPE_BOARDTAG_KEY = "key";

    // BinderUser related
    public static final String MX_PPE_BINDER_USER_ACCESS_TYPE = "access_type";
    public static final String MX_PPE_BINDER_USER_IS_OWNER_DELEGATE = "is_owner_delegate";
    public static final String MX_PPE_BINDER_USER_STATUS = "status";

    // FeedDetail related
    public static final String MX_PPE_FEED_HAS_FLOW = "has_flow";
    public static final String MX_PPE_FEED_FAVORITE_TIMESTAMP = "favorite_timestamp";
    public static final String MX_PPE_FEED_IS_FAVORITE = "is_favorite";
    public static final String MX_PPE_FEED_FIRST_PAGE = "first_page";
    /**
     * Constants named BINDER map to values starting with "board_", e.g. "board_comment" here and
     * "board_name" below.
     */
    public static final String MX_PPE_FEED_BINDER_COMMENT = "board_comment";
    public static final String MX_PPE_FEED_FILE = "file";
    public static final String MX_PPE_FEED_FILE_NAME = "file_name";
    public static final String MX_PPE_FEED_FILES = "files";
    public static final String MX_PPE_FEED_FILES_COUNT = "files_count";
    public static final String MX_PPE_FEED_ACTOR = "actor";
    public static final String MX_PPE_FEED_FLOW = "flow";
    public static final String MX_PPE_FEED_FLOW_DUE_DATE = "flow_due_date";
    public static final String MX_PPE_FEED_ACTIVITY_TODO = "activity_todo";
    public static final String MX_PPE_FEED_ACTIVITY_FLOW = "feed_activity_flow";
    public static final String MX_PPE_FEED_FLOW_ATTCHEMENT_IS_DELETED =
            "flow_attachment_is_deleted";
    public static final String MX_PPE_FEED_CREATE_TIME = "created_time";
    public static final String MX_PPE_FEED_MEET = "meet";
    public static final String MX_PPE_FEED_IS_SELF_SIGN = "feed_is_self_sign";
    public static final String MX_PPE_FEED_FLOW_COMMENT = "flow_comment";
    public static final String MX_PPE_FEED_IS_SERVER_FEED = "is_server_feed";
    public static final String MX_PPE_FEED_IS_TODO_FEED = "is_todo_feed";
    public static final String MX_PPE_FEED_IS_MEET_FEED = "is_meet_feed";
    public static final String MX_PPE_FEED_IS_EMAIL_FEED = "is_email_feed";
    public static final String MX_PPE_FEED_IS_FLOW_REPLY = "is_flow_reply";
    public static final String MX_PPE_FEED_EMAIL_SUBJECT = "email_subject";
    public static final String MX_PPE_FEED_EMAIL_ATTACHMENT_FILES_COUNT =
            "email_attachment_files_count";
    public static final String MX_PPE_FEED_FLOW_REFERENCE = "flow_reference";
    public static final String MX_PPE_FEED_IS_MEET_DELETED = "is_meet_deleted";
    public static final String MX_PPE_FEED_FOLDER = "folder";
    public static final String MX_PPE_FEED_IS_SESSION_REPLY_FEED = "is_session_reply";
    public static final String MX_PPE_FEED_IS_FILE_REPLY_FEED = "is_file_reply";
    public static final String MX_PPE_FEED_IS_SIGNATURE_REPLY_FEED = "is_signature_reply";
    public static final String MX_PPE_FEED_IS_POSITION_COMMENT_FEED = "is_position_comment";
    public static final String MX_PPE_FEED_IS_POSITION_COMMENT_REPLY_FEED =
            "is_position_comment_reply";
    public static final String MX_PPE_FEED_BOARD_ID = "board_id";
    public static final String MX_PPE_FEED_BINDER_NAME = "board_name";
    public static final String MX_PPE_FEED_CALL_LOG_START_TIME = "call_log_start_time";
    public static final String MX_PPE_FEED_CALL_LOG_END_TIME = "call_log_end_time";
    public static final String MX_PPE_FEED_CALL_LOG_STATUS = "call_log_status";
    public static final String MX_PPE_FEED_CURRENT_USER_ID = "current_user_id";
    /**
     * This is the same string as MX_PPE_CURRENT_USER_TOKEN. Either constant reaches the same
     * entry, and writing both into one object leaves a single entry.
     */
    public static final String MX_PPE_FEED_CURRENT_USER_TOKEN = "current_user_token";
    public static final String MX_PPE_FEED_BOARD_VIEW_TOKENS_TOKEN = "view_tokens_token";

    // CommonFlow related
    public static final String MX_PPE_COMMON_FLOW = "flow";

    // CommentDetail related
    public static final String MX_PPE_COMMENT_HAS_RICH_TEXT = "has_rich_text";
    public static final String MX_PPE_COMMENT_POSITION_COMMENT_INDEX = "position_comment_index";
    public static final String MX_PPE_COMMENT_RICH_TEXT = "rich_text";
    public static final String MX_PPE_COMMENT_IS_MODIFIED = "is_modified";
    public static final String MX_PPE_COMMENT_UPDATED_TIME = "updated_time";
    public static final String MX_PPE_COMMENT_IS_DELETED = "is_deleted";
    public static final String MX_PPE_COMMENT_HAS_IS_MODIFIED = "has_is_modified";
    public static final String MX_PPE_COMMENT_RICH_TEXT_FORMAT = "rich_text_format";
    public static final String MX_PPE_COMMENT_IS_SERVER_COMMENT = "is_server_comment";
    public static final String MX_PPE_COMMENT_CAN_EDIT = "can_edit";
    public static final String MX_PPE_COMMENT_CAN_DELETE = "can_delete";
    public static final String MX_PPE_COMMENT_CAN_SHARE = "can_share";
    public static final String MX_PPE_COMMENT_ACTOR = "actor";
    public static final String MX_PPE_COMMENT_TYPE = "type";
    public static final String MX_PPE_COMMENT_HAS_MEDIA = "has_media";
    public static final String MX_PPE_COMMENT_MEDIA_DURATION = "media_duration";
    public static final String MX_PPE_COMMENT_MEDIA_PATH = "media_path";
    public static final String MX_PPE_COMMENT_MEDIA_URL = "media_url";
    public static final String MX_PPE_COMMENT_MEDIA_SIZE = "media_size";
    public static final String MX_PPE_COMMENT_CREATED_TIME = "created_time";
    public static final String MX_PPE_COMMENT_PAGE = "page";
    public static final String MX_PPE_COMMENT_IS_PAGE_POSITION = "is_page_position";
    public static final String MX_PPE_COMMENT_TEXT = "text";

    // User related
    public static final String MX_PPE_CONTACT_IS_DELETED = "is_deleted";
    public static final String MX_PPE_CONTACT_EMAIL_STATUS = "email_contact_status";
    public static final String MX_PPE_CONTACT_SEQUENCE = "sequence";

    // Audio config
    public static final String MX_PPE_AUDIO_SERVER_SERVER_ADDR = "server_addr";
    /**
     * "port" and "tcp_port" below are two separate keys, and each is looked up on its own.
     */
    public static final String MX_PPE_AUDIO_SERVER_SERVER_PORT = "port";
    public static final String MX_PPE_AUDIO_SERVER_SERVER_TCP_PORT = "tcp_port";
    /**
     * The value has an upper-case Z. JSON keys are case-sensitive, so "availability_zone" would
     * not match this key.
     */
    public static final String MX_PPE_AUDIO_SERVER_AVAILABILITY_ZONE = "availability_Zone";

    // Agent related
    public static final String MX_PPE_AGENT_NAME = "name";
    public static final String MX_PPE_AGENT_OS_TYPE = "os_type";
    public static final String MX_PPE_AGENT_ID = "agent_id";
    public static final String MX_PPE_AGENT_IS_ONLINE = "is_online";
    public static final String MX_PPE_AGENT_HAS_PASSCODE = "has_passcode";

    // Agent entry related
    public static final String MX_PPE_AGENT_ENTRY_NAME = "name";
    public static final String MX_PPE_AGENT_ENTRY_LENGTH = "length";
    public static final String MX_PPE_AGENT_ENTRY_MODIFY_TIME = "modified";
    public static final String MX_PPE_AGENT_ENTRY_TYPE = "type";
    public static final String MX_PPE_AGENT_ENTRY_COUNT = "count";
    public static final String MX_PPE_AGENT_ENTRY_GET_PATH = "get_path";
    public static final String MX_PPE_AGENT_ENTRY_HAS_THUMBNAIL = "has_thumbnail";
    public static final String MX_PPE_AGENT_ENTRY_THUMBNAIL_PATH = "thumbnail_path";

    // ACL role related
    public static final String MX_PPE_ACL_ROLE_TEMPLATE = "template";
    /**
     * This value is CamelCase, unlike the snake_case keys around it. Keep that exact casing.
     */
    public static final String MX_PPE_ACL_ROLE_TYPE = "GroupUserRoleType";
    public static final String MX_PPE_ACL_ROLE_NAME = "name";
    public static final String MX_PPE_ACL_ROLE_IS_DEFAULT = "is_default";
    /**
     * The privilege keys are the bare words "chat", "file" and "meet", which are also the values
     * of MX_PPE_FEED_FILE and MX_PPE_FEED_MEET. Like the other shared keys, they are told apart
     * only by the object that holds them.
     */
    public static final String MX_PPE_ACL_ROLE_CHAT_PRIVILEGE = "chat";
    public static final String MX_PPE_ACL_ROLE_FILE_PRIVILEGE = "file";
    public static final String MX_PPE_ACL_ROLE_MEET_PRIVILEGE = "meet";
    public static final String MX_PPE_ACL_ROLE_RELATION_PRIVILEGE = "relation";
    public static final String MX_PPE_ACL_ROLE_ROUTING_PRIVILEGE = "routing";
    // ACL role related -- Add local user
    public static final String MX_PPE_ACL_ROLE_CAN_ADD_LOCAL_USER = "can_add_local_user";
    public static final String MX_PPE_ACL_ROLE_CAN_SELECT_DELEGATE = "can_select_delegate";


    // ACL role related -- Start video
    public static final String MX_PPE_ACL_ROLE_CAN_START_VIDEO = "can_start_video";

    // ACL role related -- Start chat
    public static final String MX_PPE_ACL_ROLE_CAN_START_CHAT = "can_start_chat";

    public static final String MX_PPE_ACL_ROLE_CAN_ACCEPT_ACD = "can_accept_acd";
    public static final String MX_PPE_ACL_ROLE_CAN_ACCEPT_SR = "can_accept_sr";
    public static final String MX_PPE_ACL_ROLE_CAN_SHOW_READ_RECEIPT = "can_show_read_receipt";
    public static final String MX_PPE_ACL_ROLE_CAN_OWNER_REMOVE_MEMBER =
            "can_owner_remove_member";

    // ACL role related -- Send Message
    public static final String MX_PPE_ACL_ROLE_CAN_SEND_MESSAGE = "can_send_message";

    // ACL role related -- Instant meet
    public static final String MX_PPE_ACL_ROLE_CAN_START_INSTANT_MEET = "can_start_instant_meet";
    public static final String MX_PPE_ACL_ROLE_CAN_DO_CO_BROWSING = "can_do_co_browsing";

    // ACL role related -- Chat/Board/Network create
    public static final String MX_PPE_ACL_ROLE_CAN_CREATE_WHITEBOARD = "can_create_whiteboard";
    public static final String MX_PPE_ACL_ROLE_CAN_CREATE_NOTE = "can_create_note";
    public static final String MX_PPE_ACL_ROLE_CAN_CREATE_CLIP = "can_create_clip";
    public static final String MX_PPE_ACL_ROLE_CAN_CREATE_SIGN = "can_create_sign";
    public static final String MX_PPE_ACL_ROLE_CAN_CREATE_LOCATION = "can_create_location";

    // ACL role related -- Download file
    public static final String MX_PPE_ACL_ROLE_CAN_SHARE_FILE = "can_share_file";
    public static final String MX_PPE_ACL_ROLE_CAN_DOWNLOAD_FILE = "can_download_file";
    public static final String MX_PPE_ACL_ROLE_CAN_ADD_FILE = "can_add_file";

    // ACL role related -- Share
    public static final String MX_PPE_ACL_ROLE_CAN_SHARE_SCREEN = "can_share_screen";
    public static final String MX_PPE_ACL_ROLE_CAN_SHARE_INTERNALLY = "can_share_internally";
    public static final String MX_PPE_ACL_ROLE_CAN_SHARE_PUBLICLINK =
            "can_share_publiclink";
    public static final String MX_PPE_ACL_ROLE_CAN_INVITE_BY_EMAIL = "can_invite_by_email";
    public static final String MX_PPE_ACL_ROLE_CAN_INVITE_FROM_CONTACT =
            "can_invite_from_contact";

    // ACL role related -- Schedule Meet
    public static final String MX_PPE_ACL_ROLE_CAN_SCHEDULE_MEET = "can_schedule_meet";

    // belrazo socket filters for timeline_v1
    public static final String MX_FILTERS_RETLIST_TIMELINE_V1_EXCEPT_MEET = "except_meet";

    // belrazo socket filters for todo
    public static final String MX_FILTERS_RETLIST_TODO_ASSIGN_TO_ME = "assign_to_me";


    // belrazo gcm response payload defines.
    public static final String MX_GCM_KEY_BELRAZO = "belrazo";
    public static final String MX_GCM_KEY_ACTION_LOC_KEY = "action_loc_key";
    /**
     * "board_name" and "board_id" here are the same strings as MX_PPE_FEED_BINDER_NAME and
     * MX_PPE_FEED_BOARD_ID. Reading a payload with either constant gives the same entry.
     */
    public static final String MX_GCM_KEY_BOARD_NAME = "board_name";
    public static final String MX_GCM_KEY_LOC_KEY = "loc_key";
    public static final String MX_GCM_KEY_BOARD_ID = "board_id";
    public static final String MX_GCM_KEY_ID = "id";
    public static final String MX_GCM_KEY_SEQUENCE = "sequence";
    public static final String MX_GCM_KEY_PAGE_SEQUENCE = "page_sequence";
    public static final String MX_GCM_KEY_SESSION_KEY = "session_key";
    public static final String MX_GCM_KEY_FEED_SEQUENCE = "feed_sequence";
    public static final String MX_GCM_KEY_BADGE = "badge";
    public static final String MX_GCM_KEY_SOUND = "sound";
    public static final String MX_GCM_KEY_BOARD_FEED_UNREAD_COUNT = "board_feed_unread_count";
    public static final String MX_GCM_KEY_USER_ID = "user_id";
    /**
     * The positional argument keys run from arg1 to arg4. No key exists here for a fifth argument.
     */
    public static final String MX_GCM_KEY_ARG1 = "arg1";
    public static final String MX_GCM_KEY_ARG2 = "arg2";
    public static final String MX_GCM_KEY_ARG3 = "arg3";
    public static final String MX_GCM_KEY_ARG4 = "arg4";
    public static final String MX_GCM_KEY_BODY = "body";
    public static final String MX_GCM_KEY_REQUEST = "request";


}
