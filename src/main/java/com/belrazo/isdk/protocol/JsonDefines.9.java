package com.belrazo.isdk.protocol;

/**
 * These are the string keys used to read and write JSON properties. Fields declared in an
 * interface are always public, static and final. The entries written without "public" are
 * therefore just as visible as those with it. Each value is a compile-time constant, which Java
 * copies into every class that uses it. After changing a value, rebuild those classes too, or they
 * keep the old string. Several constants share one string, for example "name", "status",
 * "is_deleted", "creator", "sequence" and "created_time". A switch over these keys therefore
 * cannot list two such constants as separate cases. The key alone also does not say which object
 * it belongs to.
 */
public interface JsonDefines {

    static final String MX_PPE_ME_ORG_BRANDING_MAIN_WHITE_RECTANGLE_LOGO_PATH = "branding_main_white_rectangle_logo_path";
    static final String MX_PPE_ME_ORG_BRANDING_MAIN_WHITE_SQUARE_LOGO_PATH = "branding_main_white_square_logo_path";
    static final String MX_PPE_ME_ORG_BRANDING_RECORDING_WATER_MARK_PATH = "branding_record_water_mark_path";
    static final String MX_PPE_ME_ORG_BRANDING_WHITE_POWERBY_LOGO_PATH = "branding_white_powerby_logo_path";
    /**
     * Group id and type keys keep the "org_" prefix, even though the constant names say "GROUP".
     */
    static final String MX_PPE_ME_ORG_GROUP_ID = "org_id";
    static final String MX_PPE_ME_ORG_GROUP_TYPE = "org_type";
    static final String MX_PPE_ME_ORG_GROUP_MEMBER_ALIAS = "org_member_alias";
    static final String MX_PPE_ME_ORG_GROUP_NAME = "org_name";
    static final String MX_PPE_ME_ORG_HAS_BOARD_OWNER_DELEGATE = "org_has_board_owner_delegate";
    static final String MX_PPE_ME_ORG_HAS_BRANDING = "org_has_branding";
    static final String MX_PPE_ME_ORG_HAS_SIP = "org_has_sip";
    /**
     * Unlike the neighbouring org keys, this one has no "org_" prefix.
     */
    public static final String MX_PPE_ME_ORG_HAS_PARTNER = "has_partner";
    static final String MX_PPE_ME_ORG_IS_HIDE_BELRAZO_LOGO = "org_is_hide_belrazo_logo";
    static final String MX_PPE_ME_ORG_TAGS = "org_tags";
    /**
     * This has no "org_" prefix and is the same string as MX_PPE_USER_BOARD_TOTAL_MEMBERS. The two
     * cannot be told apart by value.
     */
    public static final String MX_PPE_ME_ORG_TOTAL_MEMBERS = "total_members";

    static final String MX_PPE_ME_SIP_REGISTRATION_MESSAGE = "sip_registration_message";
    static final String MX_PPE_ME_TEAMS = "teams";

    static final String MX_PPE_ME_PICTURE = "picture";
    static final String MX_PPE_ME_PICTURE2X = "picture2x";
    static final String MX_PPE_ME_PICTURE4X = "picture4x";
    public static final String MX_PPE_ME_SIGNATURE = "signature";
    /**
     * "title" is also the value of MX_PPE_TRANSACTION_TITLE.
     */
    public static final String MX_PPE_ME_TITLE = "title";
    public static final String MX_PPE_ME_USER_ID = "user_id";
    public static final String MX_PPE_ME_USER_UNIQUEID = "unique_id";

    static final String MX_PPE_ROUTING_CHANNEL_NAME = "name";
    static final String MX_PPE_ROUTING_CHANNEL_DESCRIPTION = "description";
    /**
     * The routing channel uses "order_num", while the transaction step order uses "order_number".
     * The two keys are not interchangeable.
     */
    static final String MX_PPE_ROUTING_CHANNEL_ORDER_NUM = "order_num";
    /**
     * "sequence" is shared with MX_PPE_USER_BOARD_SEQUENCE and MX_PPE_TODO_SEQUENCE. The page
     * sequence key is different.
     */
    static final String MX_PPE_ROUTING_CHANNEL_SEQUENCE = "sequence";
    static final String MX_PPE_ROUTING_CHANNEL_BINDER = "binder";

    static final String MX_PPE_ROUTING_CHANNEL_PICTURE_SEQUENCE = "picture_sequence";

    static final String MX_PPE_USER_BOARD_COVER_PATH = "cover_path";
    static final String MX_PPE_USER_BOARD_COVER_CACHE_PATH = "cover_cache_path";
    static final String MX_PPE_USER_BOARD_BOARD_NAME = "name";
    static final String MX_PPE_USER_BOARD_BOARD_ID = "board_id";
    /**
     * This key is distinct from "board_id", so a board entry may hold both an outer and an inner
     * id under separate names.
     */
    static final String MX_PPE_USER_BOARD_INNER_BOARD_ID = "inner_board_id";
    static final String MX_PPE_USER_BOARD_CREATED_TIME = "created_time";
    static final String MX_PPE_USER_BOARD_UPDATED_TIME = "updated_time";
    static final String MX_PPE_USER_BOARD_ACCESSED_TIME = "accessed_time";
    static final String MX_PPE_USER_BOARD_LAST_FEED = "last_feed";
    static final String MX_PPE_USER_BOARD_LAST_FEED_TIMESTAMP = "last_feed_timestamp";
    /**
     * There is no underscore between "is" and "conversation", unlike the other flags. Lookups must
     * use this exact spelling.
     */
    static final String MX_PPE_USER_BOARD_IS_CONVERSATION = "isconversation";
    static final String MX_PPE_USER_BOARD_IS_BUSINESS_LIBRARY = "is_business_library";
    static final String MX_PPE_USER_BOARD_IS_RESTRICTED = "is_restricted";
    static final String MX_PPE_USER_BOARD_IS_SEND_NORIFICATION_OFF = "is_send_notification_off";
    /**
     * The receive-side flag reads the key "is_notification_off", while the send side uses
     * "is_send_notification_off". Only the send key names its direction.
     */
    static final String MX_PPE_USER_BOARD_IS_RECEIVE_NORIFICATION_OFF = "is_notification_off";
    static final String MX_PPE_USER_BOARD_ACCESS_TYPE = "access_type";
    static final String MX_PPE_USER_BOARD_OWNER = "owner";
    static final String MX_PPE_USER_BOARD_IS_ACD = "is_acd";
    static final String MX_PPE_USER_BOARD_ACD_SR_STATUS = "acd_sr_status";
    static final String MX_PPE_USER_BOARD_IS_SR = "is_sr";

    static final String MX_PPE_USER_BOARD_IS_EXTERNAL = "is_external";
    static final String MX_PPE_USER_BOARD_IS_DELETED = "is_deleted";
    static final String MX_PPE_USER_BOARD_IS_GROUP_BOARD = "is_group_board";
    static final String MX_PPE_USER_BOARD_IS_FAVORITE = "is_favorite";
    static final String MX_PPE_USER_BOARD_IS_OWNER = "is_owner";

    // MEET BOARD
    static final String MX_PPE_USER_BOARD_IS_MEET = "is_meet";
    static final String MX_PPE_USER_BOARD_IS_MEET_ENDED = "is_meet_ended";
    static final String MX_PPE_USER_BOARD_IS_RECURRING_MEET = "is_recurring_meet";
    static final String MX_PPE_USER_BOARD_IS_MEET_STARTED = "is_meet_started";
    static final String MX_PPE_USER_BOARD_IS_JBH_MEET = "is_jbh_meet";
    static final String MX_PPE_USER_BOARD_MEET_SESSION_KEY = "meet_session_key";
    static final String MX_PPE_USER_BOARD_MEET_AGENDA = "meet_agenda";
    static final String MX_PPE_USER_BOARD_MEET_URL = "meet_url";
    static final String MX_PPE_USER_BOARD_MEET_TOPIC = "meet_topic";
    static final String MX_PPE_USER_BOARD_MEET_START_TIME = "meet_start_time";
    static final String MX_PPE_USER_BOARD_MEET_END_TIME = "meet_end_time";
    static final String MX_PPE_USER_BOARD_MEET_SCHEDULE_START_TIME =
            "scheduled_start_time";
    static final String MX_PPE_USER_BOARD_MEET_SCHEDULE_END_TIME =
            "scheduled_end_time";
    static final String MX_PPE_USER_BOARD_MEET_TIMEZONE = "meet_timezone";
    static final String MX_PPE_USER_BOARD_MEET_ORIGINAL_BOARD_ID =
            "meet_original_board_id";
    static final String MX_PPE_USER_BOARD_MEET_ORIGINAL_USER_BOARD_ID =
            "meet_original_user_board_id";
    static final String MX_PPE_USER_BOARD_MEET_RRULE = "rrule";
    static final String MX_PPE_USER_BOARD_MEET_DTSTART = "dtstart";
    static final String MX_PPE_USER_BOARD_ORIGINAL_RECURRENT_MEET_USERBOARD =
            "original_recurrent_meet_userboard";

    /**
     * This and the key above describe a recurring meeting's links between user boards. Their names
     * are the only thing separating the two.
     */
    static final String MX_PPE_USER_BOARD_RECURRING_MEET_REAL_USER_BOARD =
            "recurring_meet_real_user_board";



    static final String MX_PPE_USER_BOARD_IS_LOCAL = "is_local";

    static final String MX_PPE_USER_BOARD_IS_TRANSACTION = "is_transaction";

    /**
     * This shares "total_members" with MX_PPE_ME_ORG_TOTAL_MEMBERS.
     */
    static final String MX_PPE_USER_BOARD_TOTAL_MEMBERS = "total_members";
    static final String MX_PPE_USER_BOARD_TOTAL_PAGES = "total_pages";
    static final String MX_PPE_USER_BOARD_TOTAL_COMMENTS = "total_comments";
    static final String MX_PPE_USER_BOARD_HAS_COVER = "has_cover";
    /**
     * "status" is shared with the resource, transaction, transaction step, assignee and call log
     * status keys.
     */
    static final String MX_PPE_USER_BOARD_STATUS = "status";
    static final String MX_PPE_USER_BOARD_FLOW = "flow";
    static final String MX_PPE_USER_BOARD_SEQUENCE = "sequence";
    static final String MX_PPE_USER_BOARD_INACTIVE_TIME = "inactive_time";
    static final String MX_PPE_USER_BOARD_FEED_UNREAD_COUNT =
            "feed_unread_count";
    static final String MX_PPE_USER_BOARD_CATEGORY = "category";
    static final String MX_PPE_USER_BOARD_IS_INACTIVE = "is_inactive";
    static final String MX_PPE_USER_BOARD_ROUTING_CHANNNEL = "routing_channel";

    /**
     * The all-resources key and the single-resource key both begin with "meet_record_". They
     * differ only in their endings.
     */
    static final String MX_PPE_USER_BOARD_ALL_MEET_RESOURCES =
            "meet_record_all_resources";
    static final String MX_PPE_USER_BOARD_MEET_RESOURCE =
            "meet_record_resource";

    static final String MX_PPE_USER_BOARD_SOCIAL_TYPE = "social_type";

    static final String MX_PPE_USER_BOARD_TOTAL_TODOS = "total_todos";
    static final String MX_PPE_USER_BOARD_TOTAL_OPEN_TODOS =
            "total_open_todos";

    static final String MX_PPE_USER_BOARD_TODO_ASSIGN_TO_ME_COUNT =
            "assign_to_me_todo_count";
    static final String MX_PPE_USER_BOARD_TODO_ASSIGN_TO_ME =
            "assign_to_me_todo";

    static final String MX_PPE_USER_BOARD_TODO_CREATED_BY_ME =
            "created_by_me_todo";

    static final String MX_PPE_USER_BOARD_IS_RELATION = "is_relation";
    static final String MX_PPE_USER_BOARD_IS_SUBSCRIPTION = "is_subscription";
    static final String MX_PPE_USER_BOARD_WAITING_SIGNATURES =
            "user_board_waiting_signatures";



    static final String MX_PPE_TODO_NAME = "name";

    static final String MX_PPE_TODO_NOTE = "note";
    static final String MX_PPE_TODO_IS_SERVER_TODO = "is_server_todo";
    static final String MX_PPE_TODO_IS_COMPLETED = "is_completed";
    static final String MX_PPE_TODO_IS_MARKED = "is_marked";
    static final String MX_PPE_TODO_IS_DELETED = "is_deleted";
    static final String MX_PPE_TODO_SEQUENCE = "sequence";
    static final String MX_PPE_TODO_HAS_REFERENCES = "has_references";
    static final String MX_PPE_TODO_COMMENT_COUNT = "comment_count";
    static final String MX_PPE_TODO_ACTIVITY_COUNT = "activity_count";
    /**
     * "assignee" is also the value of MX_PPE_TRANSACTION_STEP_ASSIGNEE.
     */
    static final String MX_PPE_TODO_ASSIGNEE = "assignee";
    static final String MX_PPE_TODO_CREATOR = "creator";
    static final String MX_PPE_TODO_DUE_DATE = "due_date";
    static final String MX_PPE_TODO_MY_REMINDER = "my_reminder";
    static final String MX_PPE_TODO_MY_REMINDER_TIME = "my_reminder_time";
    static final String MX_PPE_TODO_TYPE = "todo_type";
    static final String MX_PPE_TODO_BASE_OBJECT_FEED = "base_object_feed";
    /**
     * This is the same "binder_id" string as MX_PPE_PAGE_BINDER_ID.
     */
    static final String MX_PPE_TODO_BINDER_ID = "binder_id";
    static final String MX_PPE_TODO_CREATED_TIME = "created_time";


    public static final String MX_PPE_REFERENCE_IS_ORIGINAL_FILE_DELETED =
            "is_original_file_deleted";

    static final String MX_PPE_PAGE_ORIGINAL_RESOURCE =
            "original_resource";
    static final String MX_PPE_PAGE_ORIGINAL_RESOURCE_NAME = "original_resource_name";
    static final String MX_PPE_PAGE_HAS_ORIGINAL_RESOURCE = "has_original_resource";

    static final String MX_PPE_PAGE_ORIGINAL_RESOURCE_SEQUENCE =
            "original_resource_sequence";
    static final String MX_PPE_PAGE_HAS_ORIGINAL_IMAGE = "has_original_image";
    static final String MX_PPE_PAGE_ORIGINAL_IMAGE_PATH = "original_image_path";
    static final String MX_PPE_PAGE_ORIGINAL_IMAGE_EXIST = "original_image_exist";
    public static final String MX_PPE_PAGE_FILE = "file";
    static final String MX_PPE_PAGE_HAS_THUMBNAIL = "has_thumbnail";
    static final String MX_PPE_PAGE_THUMBNAIL_PATH = "thumbnail_path";
    static final String MX_PPE_PAGE_THUMBNAIL_ROTATE = "thumbnail_rotate";

    public static final String MX_PPE_PAGE_IS_SERVER_PAGE = "is_server_page";
    public static final String MX_PPE_PAGE_HAS_BACKGROUND = "has_background";
    public static final String MX_PPE_PAGE_BACKGROUND_PATH = "background_path";
    /**
     * This is the only upper-case key here. JSON member names are compared exactly, so
     * "page_sequence" would not match it.
     */
    public static final String MX_PPE_PAGE_SEQUENCE = "PAGE_SEQUENCE";
    public static final String MX_PPE_PAGE_CREATOR = "creator";
    public static final String MX_PPE_PAGE_NAME = "name";
    public static final String MX_PPE_PAGE_URL = "url";
    public static final String MX_PPE_PAGE_ROTATE = "rotate";
    public static final String MX_PPE_PAGE_NUMBER = "page_number";
    public static final String MX_PPE_PAGE_TYPE = "page_type";
    public static final String MX_PPE_PAGE_TAGS = "page_tags";
    public static final String MX_PPE_PAGE_WIDTH = "width";
    public static final String MX_PPE_PAGE_HEIGHT = "height";
    public static final String MX_PPE_PAGE_IS_DELETED = "is_deleted";
    public static final String MX_PPE_PAGE_ELEMENTS_COUNT = "elements_count";
    public static final String MX_PPE_PAGE_COMMENTS_COUNT = "comments_count";
    public static final String MX_PPE_PAGE_POSITION_COMMENTS_COUNT =
            "position_comments_count";
    public static final String MX_PPE_PAGE_VECTOR_THUMBNAIL_PATH =
            "vector_thumbnail_path";
    public static final String MX_PPE_PAGE_VECTOR_THUMBNAIL = "vector_thumbnail";
    public static final String MX_PPE_PAGE_HAS_VECTOR = "has_vector";
    public static final String MX_PPE_PAGE_VECTOR_URL = "vector_url";
    public static final String MX_PPE_PAGE_VECTOR_PATH = "vector_path";
    public static final String MX_PPE_PAGE_VECTOR_DURATION = "vector_duration";
    public static final String MX_PPE_PAGE_VECTOR_SIZE = "vector_size";
    public static final String MX_PPE_PAGE_VECTOR_RESOURCE_NAME = "vector_resource_name";
    public static final String MX_PPE_PAGE_VECTOR_RESOURCE_CONTENTTYPE =
            "vector_resource_content_type";

    public static final String MX_PPE_PAGE_FLOW = "page_flow";
    /**
     * This shares "binder_id" with MX_PPE_TODO_BINDER_ID.
     */
    public static final String MX_PPE_PAGE_BINDER_ID = "binder_id";
    public static final String MX_PPE_PAGE_ELEMENT_IS_DELETED =
            "is_deleted";
    public static final String MX_PPE_PAGE_ELEMENT_CREATED_TIME =
            "created_time";
    public static final String MX_PPE_PAGE_UPDATED_TIME =
            "updated_time";
    public static final String MX_PPE_PAGE_ELEMENT_SVG_TAG = "svg_tag";
    public static final String MX_PPE_PAGE_ELEMENT_SVG_TAG_TYPE = "svg_tag_type";
    /**
     * Element and page use the same key, "is_signature". The pair cannot be separate cases in one
     * switch.
     */
    public static final String MX_PPE_PAGE_ELEMENT_IS_SIGNATURE =
            "is_signature";
    public static final String MX_PPE_PAGE_IS_SIGNATURE =
            "is_signature";
    public static final String MX_PPE_PAGE_ELEMENT_HAS_RESOURCE =
            "has_resource";
    public static final String MX_PPE_PAGE_ELEMENT_RESOURCE_CONTNET_TYPE =
            "resource_content_type";
    public static final String MX_PPE_PAGE_ELEMENT_RESOURCE_SIZE =
            "resource_size";
    public static final String MX_PPE_PAGE_ELEMENT_RESOURCE_PATH =
            "resource_path";
    public static final String MX_PPE_PAGE_ELEMENT_PARAM_ELEMENT_ID =
            "element_id";
    public static final String MX_PPE_PAGE_ELEMENT_CREATOR = "creator";


    public static final String MX_PPE_PAGE_ELEMENT_SIGNATURE_SIGNEE = "element_signature_signee";
    public static final String MX_PPE_PAGE_ELEMENT_CURRENT_SIGNATURE_PAGE =
            "element_current_signature_page";
    /**
     * This key carries no "element_" or "signature_" prefix, unlike the two keys above it.
     */
    public static final String MX_PPE_PAGE_ELEMENT_SIGNATURE_IS_ASSGINED_TO_ME = "is_assigned_to_me";
    public static final String MX_PPE_PAGE_ELEMENT_SIGNATURE_IS_SIGNED = "is_signed";
    // page with annotation
    static final String MX_PPE_RESOURCE_PAGES_WITH_ANNOTATION_PATH =
            "resource_with_annotation_path";

    /**
     * The key is "resource", not "creator". Anything using this constant reads or writes the
     * "resource" property.
     */
    static final String MX_PPE_RESOURCE_CREATOR = "resource";
    static final String MX_PPE_RESOURCE_NAME = "name";
    static final String MX_PPE_RESOURCE_CONTENT_LENGTH = "content_length";
    static final String MX_PPE_RESOURCE_TYPE = "type";
    /**
     * The key is "is_sync_to_server". The constant's name does not appear in it.
     */
    static final String MX_PPE_RESOURCE_IS_SERVER_RESOURCE = "is_sync_to_server";
    static final String MX_PPE_RESOURCE_IS_DELETED = "is_deleted";
    static final String MX_PPE_RESOURCE_CONTENT_PATH = "content_path";
    static final String MX_PPE_RESOURCE_FILE = "resource_file";
    public static final String MX_PPE_RESOURCE_URL = "url";
    static final String MX_PPE_RESOURCE_STATUS = "status";


    static final String MX_PPE_SUB_GROUP_BOARD_TYPE = "group_board_type";
    static final String MX_PPE_SUB_GROUP_BOARD_HAS_SUBSCRIBE = "has_subscribe";
    static final String MX_PPE_SUB_GROUP_BOARD_IS_FORCE_SUBSCRIBE =
            "is_force_subscirbe";

    static final String MX_PPE_ORG_ENABLE_PRIVATE_MEET = "enable_private_meet";

    static final String MX_PPE_ORG_BOARD_IS_ORG_PUBLIC_BOARD = "is_org_public_board";
    static final String MX_PPE_ORG_PUBLIC_BOARD_IS_BOARD_OWNER = "is_board_owner";
    static final String MX_PPE_ORG_PUBLIC_BOARD_IS_FOLLOW = "is_follow";

    /**
     * The key is "is_presence", which shares no word with the constant's name.
     */
    public static final String MX_PPE_ME_PRESENTER = "is_presence";

    public static final String MX_PPE_ME_ORG_IS_BOARD_DELEGATE_OPTION_ENABLED = "is_board_delegate_option_enabled";

    public static final String MX_PPE_ORG_HAS_CONTENT_EDIT_INTERVAL = "has_content_editable_interval";

    public static final String MX_PPE_ORG_CONTENT_EDIT_INTERVAL = "content_editable_interval";

    public static final String MX_PPE_USER_CAP_ALLOW_MEET_RECORDING = "allow_meet_recording";

    public static final String MX_PPE_USER_ALL_UNITS = "user_all_units";
    public static final String MX_PPE_USER_ALL_UNITS_FULLNAME = "user_all_units_fullname";

    static final String MX_PPE_ORG_HAS_ENABLE_TODO = "has_enable_todo";

    static final String MX_PPE_ORG_ENABLE_TODO = "enable_todo";

    // transaction
    public static final String MX_PPE_TRANSACTION_TITLE = "title";
    public static final String MX_PPE_TRANSACTION_SUB_TITLE = "sub_title";
    public static final String MX_PPE_TRANSACTION_CALLBACK_URL = "callback_url";
    public static final String MX_PPE_TRANSACTION_CUSTOM_DATA = "custom_data";
    public static final String MX_PPE_TRANSACTION_STATUS = "status";
    public static final String MX_PPE_TRANSACTION_DISPLAY_STATUS = "display_status";
    public static final String MX_PPE_TRANSACTION_IS_ACTIVE = "is_active";
    public static final String MX_PPE_TRANSACTION_IS_EXPIRED = "is_expired";
    public static final String MX_PPE_TRANSACTION_EXPIRATION_DATE = "expiration_date";
    public static final String MX_PPE_TRANSACTION_IS_ASSIGN_TO_ME = "is_assign_to_me";
    public static final String MX_PPE_TRANSACTION_CARD = "card";
    public static final String MX_PPE_TRANSACTION_CREATOR = "creator";
    public static final String MX_PPE_TRANSACTION_CONTENT = "content";

    /**
     * This is "order_number", whereas the routing channel's order key is the shorter "order_num".
     */
    public static final String MX_PPE_TRANSACTION_STEP_ORDER_NUM = "order_number";
    public static final String MX_PPE_TRANSACTION_STEP_TIMEOUT = "step_timeout";
    public static final String MX_PPE_TRANSACTION_STEP_ASSIGNEE = "assignee";
    public static final String MX_PPE_TRANSACTION_STEP_STATUS = "status";
    public static final String MX_PPE_TRANSACTION_STEP_ACTION_STYLE = "action_style";
    public static final String MX_PPE_TRANSACTION_STEP_ACTIONS = "actions";
    public static final String MX_PPE_TRANSACTION_STEP_ACTION_LOGS = "action_logs";

    public static final String MX_PPE_TRANSACTION_ASSIGNEE_ACTOR = "actor";
    public static final String MX_PPE_TRANSACTION_ASSIGNEE_STATUS = "status";
    public static final String MX_PPE_TRANSACTION_ASSIGNEE_BUTTONS = "buttons";
    public static final String MX_PPE_TRANSACTION_ACTION_LOG_CLICK_BTN_ID = "click_btn_id";
    public static final String MX_PPE_TRANSACTION_ACTION_LOG_CLICK_BTN_TIMESTAMP = "click_btn_timestamp";
    public static final String MX_PPE_TRANSACTION_ACTION_LOG_CLICK_BTN_FROM_IP = "click_btn_from_ip";

    // call logs
    public static final String MX_PPE_USER_CALL_LOG_ID = "call_id";
    public static final String MX_PPE_USER_CALL_LOG_SESSION_KEY = "session_key";
    public static final String MX_PPE_USER_CALL_LOG_PEER_SIP_ADDRESS = "peer_sip_address";
    public static final String MX_PPE_USER_CALL_LOG_PEER_EMAIL = "peer_email";
    public static final String MX_PPE_USER_CALL_LOG_PEER_NAME = "peer_name";
    public static final String MX_PPE_USER_CALL_LOG_PEER_FIRST_NAME = "peer_first_name";
    public static final String MX_PPE_USER_CALL_LOG_PEER_LAST_NAME = "peer_last_name";
    public static final String MX_PPE_USER_CALL_LOG_DTMF_DIGITS = "dtmf_digits";
    /**
     * This is the same "board_id" string as MX_PPE_USER_BOARD_BOARD_ID.
     */
    public static final String MX_PPE_USER_CALL_LOG_BOARD_ID = "board_id";
    public static final String MX_PPE_USER_CALL_LOG_CLIENT_TYPE = "client_type";
    public static final String MX_PPE_USER_CALL_LOG_PEER_USER_ID = "peer_user_id";
    public static final String MX_PPE_USER_CALL_LOG_PEER_ORG_ID = "peer_org_id";
    public static final String MX_PPE_USER_CALL_LOG_STATUS = "status";
    public static final String MX_PPE_USER_CALL_LOG_TYPE = "type";
    public static final String MX_PPE_USER_CALL_LOG_IS_TIMEOUT = "is_timeout";
    public static final String MX_PPE_USER_CALL_LOG_CREATED_TIME = "created_time";
    public static final String MX_PPE_USER_CALL_LOG_UPDATED_TIME = "updated_time";
    public static final String MX_PPE_USER_CALL_LOG_START_TIME = "start_time";
    public static final String MX_PPE_USER_CALL_LOG_END_TIME = "end_time";
    public static final String MX_PPE_USER_CALL_LOG_PEER_CLIENT_TYPE = "peer_client_type";
    public static final String MX_PPE_USER_CALL_LOG_SIP_CALL_ID = "sip_call_id";
}
