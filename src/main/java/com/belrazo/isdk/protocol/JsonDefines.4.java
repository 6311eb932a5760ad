package com.belrazo.isdk.protocol;

/**
 * Every field here is implicitly public static final, and each is a compile-time constant. Other
 * classes copy the value into their own bytecode, so changing a value only reaches code that is
 * recompiled. Renaming a constant is local, but changing its string changes what is sent or
 * matched. Upper-case values mostly name a request, and lower-case values mostly name a key inside
 * its parameters.
 */
public interface JsonDefines {

    String MX_API_MEET_START_PAGE_SHARING = "START_PAGE_SHARING";
    String MX_API_MEET_SET_PRESENTER = "SET_PRESENTER";
    String MX_API_MEET_SET_HOST = "SET_HOST";
    /**
     * The value reads ROSTER_SET_TAG, with the words in a different order than the constant name.
     * Search by value when tracing where this request is handled.
     */
    String MX_API_MEET_SET_ROSTER_TAG = "ROSTER_SET_TAG";
    /**
     * The value is UPDATE_MEET, not MEET_UPDATE, so match on the string rather than the name.
     */
    String MX_API_MEET_UPDATE = "UPDATE_MEET";
    String MX_API_MEET_UPDATE_WAITING_USER = "UPDATE_WAITING_USER";
    String MX_API_MEET_SAVE_RECORDING = "SAVE_RECORDING";
    String MX_API_MEET_SET_DESKTOP_SHARING_STATE = "SET_DESKTOP_SHARING_STATE";
    String MX_API_MEET_START_DESKTOP_SHARING = "START_DESKTOP_SHARING";
    String MX_API_MEET_STOP_DESKTOP_SHARING = "STOP_DESKTOP_SHARING";
    String MX_API_MEET_SET_RECORDING_STATE = "SET_RECORDING_STATE";
    String MX_API_MEET_STOP_PAGE_SHARING = "STOP_PAGE_SHARING";
    String MX_API_MEET_VIDEO_JOIN = "JOIN_VIDEO";
    String MX_API_MEET_VIDEO_LEAVE = "LEAVE_VIDEO";
    String MX_API_MEET_SET_VIDEO_STATE = "SET_VIDEO_STATE";
    String MX_API_MEET_UNLOCK = "MEET_UNLOCK";

    /**
     * The value puts IS first, the reverse of the constant name.
     */
    String MX_API_OBJECT_IS_EXISTED = "IS_OBJECT_EXISTED";

    String MX_API_MEET_SWITCH_PAGE = "SWITCH_PAGE";
    String MX_API_MEET_VIDEO_UPDATE_STATUS = "VIDEO_UPDATE_STATUS";
    String MX_API_MEET_VIDEO_UPDATE_BROADCAST = "VIDEO_UPDATE_BROADCAST";
    String MX_API_MEET_VIDEO_STOP_ALL_BROADCAST = "VIDEO_STOP_ALL_BROADCAST";
    /**
     * This lower-case value is a parameter key, unlike the request names around it.
     */
    String MX_API_MEET_VIDEO_PARAM_BROADCAST = "broadcast";

    //org board
    String MX_API_ORG_BOARD_REQUEST_UPDATE_ORG_PUBLIC_BOARD = "UPDATE_ORG_PUBLIC_BOARD";
    String MX_API_ORG_BOARD_REQUEST_FOLLOW_ORG_PUBLIC_BOARD = "FOLLOW_ORG_PUBLIC_BOARD";
    String MX_API_ORG_BOARD_REQUEST_UNFOLLOW_ORG_PUBLIC_BOARD = "UNFOLLOW_ORG_PUBLIC_BOARD";

    String MX_API_ORG_BOARD_REQUEST_UPDATE_ORG_PUBLIC_BOARD_PARAM_ACCESSED_TIME = "accessed_time";
    String MX_API_ORG_BOARD_REQUEST_UPDATE_ORG_PUBLIC_BOARD_PARAM_IS_FAVORITE = "is_favorite";

    String MX_API_PAGE_UPLOAD_ELEMENT = "UPLOAD_PAGE_ELEMENT";
    String MX_API_PAGE_CREATE_ELEMENT = "CREATE_PAGE_ELEMENT";
    String MX_API_PAGE_UPDATE_ELEMENT = "UPDATE_PAGE_ELEMENT";
    String MX_API_PAGE_DELETE_ELEMENT = "DELETE_PAGE_ELEMENT";
    String MX_API_PAGE_REQUEST_PAGE_EDITOR_LOCK = "REQUEST_PAGE_EDITOR_LOCK";
    String MX_API_PAGE_REMOVE_PAGE_EDITOR_LOCK = "REMOVE_PAGE_EDITOR_LOCK";
    /**
     * Several keys below come in singular and plural pairs, such as resource_path and
     * resource_paths, or svg_tag and svg_tags. Each pair holds two distinct strings, so a single
     * value and a list go under different keys.
     */
    String MX_API_PAGE_PARAM_RESOURCE_CLIENT_UUID = "client_uuid";
    String MX_API_PAGE_PARAM_RESOURCE_PATH = "resource_path";
    String MX_API_PAGE_PARAM_RESOURCE_PATHS = "resource_paths";
    String MX_API_PAGE_PARAM_RESOURCE_NAME = "resource_name";
    String MX_API_PAGE_PARAM_RESOURCE_NAMES = "resource_names";
    String MX_API_PAGE_PARAM_ROTATE = "rotate";
    String MX_API_PAGE_PARAM_TEMP_THUMBNAIL = "temp_thumbnail";
    String MX_API_PAGE_PARAM_NEW_NAME = "new_name";
    String MX_API_PAGE_PARAM_ELEMENT_TYPE = "type";
    String MX_API_PAGE_PARAM_ELEMENT_TYPES = "types";
    /**
     * "TYPE" differs from the "type" of MX_API_PAGE_PARAM_ELEMENT_TYPE only by case. Any exact
     * string comparison treats them as two different keys, so neither can stand in for the other.
     */
    String MX_API_PAGE_PARAM_ELEMENT_TAG_TYPE = "TYPE";
    String MX_API_PAGE_PARAM_ELEMENT_SVG_TAG = "svg_tag";
    String MX_API_PAGE_PARAM_ELEMENT_SVG_TAGS = "svg_tags";
    String MX_API_PAGE_PARAM_ELEMENT_IS_SIGNED = "is_signed";
    String MX_API_PAGE_UPDATE_PAGE = "UPDATE_PAGE";
    String MX_API_PAGE_UPDATE_PAGE_VECTOR = "UPDATE_PAGE_VECTOR";
    String MX_API_PAGE_UPDATE_PAGE_VECTOR_PARAM_FILE_PATH = "file_path";
    String MX_API_PAGE_UPDATE_PAGE_VECTOR_PARAM_GENERATE_FEED = "generate_feed";
    String MX_API_PAGE_UPDATE_PAGE_TEMP_THUMBNAIL = "UPDATE_PAGE_TEMP_THUMBNAIL";
    String MX_API_PAGE_UPLOAD_SIGNATURE_ELEMENT_RESOURCE = "UPLOAD_PAGE_SIGNATURE_ELEMENT_RESOURCE";
    /**
     * This has the same value as MX_API_PAGE_PARAM_RESOURCE_NAME. Two constants produce one key,
     * so editing one without the other makes them diverge.
     */
    String MX_API_PAGE_ELEMENT_PARAM_RESOURCE_NAME = "resource_name";
    String MX_API_PAGE_ELEMENT_API_HAS_RESOURCE = "HAS_RESOURCE";
    String MX_API_PAGE_ELEMENT_API_GET_RESOURCE_PATH = "GET_RESOURCE_PATH";
    String MX_API_PAGE_ELEMENT_API_GET_RESOURCE_SIZE = "GET_RESOURCE_SIZE";
    String MX_API_PAGE_ELEMENT_API_GET_RESOURCE_CONTENT_TYPE = "GET_RESOURCE_CONTENT_TYPE";

    String MX_API_READ_BOARD_BY_ACCESS_TOKEN = "READ_BOARD_BY_ACCESS_TOKEN";
    String MX_API_READ_BOARD_BY_ACCESS_TOKEN_PARAM_ACCESS_BOARD_ID = "access_board_id";
    String MX_API_READ_BOARD_BY_ACCESS_TOKEN_PARAM_ORIGINAL_BOARD_ID = "original_board_id";
    String MX_API_READ_BOARD_BY_ACCESS_TOKEN_PARAM_ACCESS_TOKEN = "access_token";

    String MX_API_PAGE_ASSIGN_SIGNATURE_ELEMENT = "ASSIGN_PAGE_SIGNATURE_ELEMENT";
    String MX_API_PAGE_UNASSIGN_SIGNATURE_ELEMENT = "UNASSIGN_PAGE_SIGNATURE_ELEMENT";
    String MX_API_PAGE_CREATE_SIGNATURE_ELEMENT = "CREATE_PAGE_SIGNATURE_ELEMENT";
    String MX_API_PAGE_UPDATE_SIGNATURE_ELEMENT = "UPDATE_PAGE_SIGNATURE_ELEMENT";
    String MX_API_PAGE_DELETE_SIGNATURE_ELEMENT = "DELETE_PAGE_SIGNATURE_ELEMENT";
    String MX_API_PAGE_LOCAL_UPDATE_SIGNATURE_ELEMENT = "LOCAL_UPDATE_SIGNATURE_ELEMENT";
    String MX_API_PAGE_LOCAL_RESET_SIGNATURE_ELEMENT = "LOCAL_RESET_SIGNATURE_ELEMENT";

    // update user profile
    String MX_API_USER_CHANGE_PASSWORD = "CHANGE_PASSWORD";
    String MX_API_USER_CHANGE_PASSWORD_PARAM_NEW_PASSWORD = "new_password";

    // update team paras
    String MX_API_TEAM_CREATE = "CREATE_TEAM";
    String MX_API_TEAM_UPDATE = "UPDATE_TEAM";
    String MX_API_TEAM_DELETE = "DELETE_TEAM";
    String MX_API_TEAM_LEAVE = "LEAVE_TEAM";

    String MX_API_USER_ASSIGN_BOARD_TO_CATEGORY = "ASSIGN_BOARD_TO_CATEGORY";


    // query import agent upload progress
    String MX_API_QUERY_IMPORT_AGENT_RESOURCE_PROGRESS = "AGENT_REQUEST_QUERY_UPLOAD_PROGRESS";
    String MX_API_QUERY_IMPORT_AGENT_RESOURCE_PROGRESS_PARAM_ENTRY_ID = "entry_id";
    String MX_API_QUERY_IMPORT_AGENT_RESOURCE_PROGRESS_PARAM_UPLOAD_SEQUENCE = "upload_sequence";
    String MX_API_QUERY_IMPORT_AGENT_RESOURCE_PROGRESS_PARAM_PROGRESS = "progress";

    /**
     * register
     */
    String MX_API_REGISTER_PARAM_INVITATION_TOKEN = "invitation_token";
    String MX_API_REGISTER_PARAM_IS_INTERNAL_USER = "is_internal_user";
    String MX_API_REGISTER_PARAM_PASSCODE = "passcode";
    String MX_API_REGISTER_PARAM_VERIFICATION_CODE = "verification_code";
    String MX_API_REGISTER_PARAM_QR_TOKEN = "qr_token";
    String MX_API_REGISTER_PARAM_FIRST_NAME = "first_name";
    String MX_API_REGISTER_PARAM_LAST_NAME = "last_name";
    String MX_API_REGISTER_PARAM_FULL_NAME = "full_name";
    String MX_API_REGISTER_PARAM_EMAIL = "email";
    String MX_API_REGISTER_PARAM_TITLE = "title";
    String MX_API_REGISTER_PARAM_TIMEZONE = "timezone";


    // read sso parameters
    String MX_API_READ_SSO_OPTIONS = "READ_SSO_OPTIONS";
    String MX_API_SSO_PARAM_IDPS = "idps";
    String MX_API_SSO_IDP_PARAM_ID = "idp_id";
    String MX_API_SSO_IDP_PARAM_NAME = "idp_name";
    String MX_API_SSO_IDP_PARAM_ROLES = "idp_roles";

    // read org by domain parameters
    String MX_API_READ_ORG_BY_DOMAIN = "READ_ORG_BY_DOMAIN";
    String MX_API_READ_ORG_BY_DOMAIN_PARAM_DOMAIN = "domain";

    // read anonymous org parameters
    String MX_API_READ_ANONYMOUS_ORG = "READ_ANONYMOUS_ORG";

    // request access token parameters
    String MX_API_REQUEST_ACCESSTOKEN = "REQUEST_ACCESSTOKEN";
    /**
     * V1 and V2 are separate request strings from plain REQUEST_ACCESSTOKEN. Each selects its own
     * request, and none is an alias of another.
     */
    String MX_API_REQUEST_ACCESSTOKEN_V1 = "REQUEST_ACCESSTOKEN_V1";
    String MX_API_REQUEST_ACCESSTOKEN_V2 = "REQUEST_ACCESSTOKEN_V2";
    String MX_API_REQUEST_ACCESSTOKEN_PARAM_UNIQUE_ID = "unique_id";
    String MX_API_REQUEST_ACCESSTOKEN_PARAM_SECRET = "secret";
    /**
     * "email" also appears as MX_API_REGISTER_PARAM_EMAIL. The two are separate constants, so
     * changing one affects only its own request.
     */
    String MX_API_REQUEST_ACCESSTOKEN_PARAM_EMAIL = "email";
    String MX_API_REQUEST_ACCESSTOKEN_PARAM_PASSWORD = "password";
    String MX_API_REQUEST_ACCESSTOKEN_PARAM_CLIENT_ID = "client_id";
    String MX_API_REQUEST_ACCESSTOKEN_PARAM_FIRST_NAME = "first_name";
    String MX_API_REQUEST_ACCESSTOKEN_PARAM_LAST_NAME = "last_name";
    String MX_API_REQUEST_ACCESSTOKEN_PARAM_GROUP_ID = "group_id";

    // resend local verification param
    String MX_API_RESEND_LOCAL_VERIFICATION_CODE_PARAM_ACTION = "action";

    String MX_API_PASSWORD_RULE_PARAM_RULE = "rule";
    String MX_API_PASSWORD_RULE_PARAM_DIGIT = "digit";
    String MX_API_PASSWORD_RULE_PARAM_CHARACTER = "character";
    String MX_API_PASSWORD_RULE_PARAM_UPPERCASE = "uppercase";
    String MX_API_PASSWORD_RULE_PARAM_LOWCASE = "lowercase";
    String MX_API_PASSWORD_RULE_PARAM_SPECIAL = "special";
    String MX_API_PASSWORD_RULE_PARAM_SPECIAL_CHARACTERS = "special_characters";
    String MX_API_QUERY_OBJECT_BY_SEQUENCE = "QUERY_OBJECT_BY_SEQUENCE";

    // query invite info by token
    String MX_API_QUERY_INVITE_INFO_BY_TOKEN = "QUERY_INVITE_INFO_BY_TOKEN";

    /**
     * "token", "group_id" and "group_user_id" recur in the QR, anonymous board and anonymous group
     * groups below. Each group owns its constant, so an edit here leaves the others unchanged.
     */
    String MX_API_QUERY_INVITE_INFO_BY_TOKEN_PARAM_TOKEN = "token";
    String MX_API_QUERY_INVITE_INFO_BY_TOKEN_PARAM_INVITED_BOARD_ID = "board_id";
    String MX_API_QUERY_INVITE_INFO_BY_TOKEN_PARAM_GROUP_ID = "group_id";
    String MX_API_QUERY_INVITE_INFO_BY_TOKEN_PARAM_GROUP_USER_ID = "group_user_id";
    String MX_API_QUERY_INVITE_INFO_BY_TOKEN_PARAM_INVITED_USER_EMAIL = "invited_user_email";
    String MX_API_QUERY_INVITE_INFO_BY_TOKEN_PARAM_INVITED_USER_ID = "invited_user_id";

    /**
     * These four values are upper-case although their names say PARAM, unlike the lower-case keys
     * just above. Keep them apart from the request names when matching by case.
     */
    String MX_API_QUERY_INVITE_INFO_BY_TOKEN_PARAM_INVITE_ACTION_TYPE = "QUERY_INVITE_ACTION_TYPE";
    String MX_API_QUERY_INVITE_INFO_BY_TOKEN_PARAM_INVITE_BOARD = "QUERY_INVITE_BOARD";
    String MX_API_QUERY_INVITE_INFO_BY_TOKEN_PARAM_INVITE_GROUP = "QUERY_INVITE_GROUP";
    String MX_API_QUERY_INVITE_INFO_BY_TOKEN_PARAM_INVITE_CONTACT = "QUERY_INVITE_CONTACT";

    //query qr by token
    String MX_API_QUERY_QR_TOKEN = "QUERY_QR_TOKEN";
    String MX_API_QUERY_QR_TOKEN_PARAM_TOKEN = "token";
    String MX_API_QUERY_QR_TOKEN_PARAM_GROUP_ID = "group_id";
    String MX_API_QUERY_QR_TOKEN_PARAM_GROUP_USER_ID = "group_user_id";

    // anonymous query board
    String MX_API_QUERY_ANONYMOUS_BOARD_BY_TOKEN = "ANONYMOUS_QUERY_BOARD_BY_TOKEN";
    String MX_API_QUERY_ANONYMOUS_BOARD_BY_TOKEN_PARAM_INVITED_BOARD_ID = "board_id";
    String MX_API_QUERY_ANONYMOUS_BOARD_BY_TOKEN_PARAM_TOKEN = "token";
    String MX_API_QUERY_ANONYMOUS_BOARD_BY_TOKEN_PARAM_INVITED_USER_EMAIL = "invited_user_email";
    String MX_API_QUERY_ANONYMOUS_BOARD_BY_TOKEN_PARAM_INVITED_USER_ID = "invited_user_id";
    // anonymous query group
    String MX_API_QUERY_ANONYMOUS_GROUP_BY_TOKEN = "ANONYMOUS_QUERY_GROUP_BY_TOKEN";
    String MX_API_QUERY_ANONYMOUS_GROUP_BY_TOKEN_PARAM_TOKEN = "token";
    String MX_API_QUERY_ANONYMOUS_GROUP_BY_TOKEN_PARAM_GROUP_ID = "group_id";
    String MX_API_QUERY_ANONYMOUS_GROUP_BY_TOKEN_PARAM_GROUP_USER_ID = "group_user_id";
    // anonymous query self user
    String MX_API_QUERY_ANONYMOUS_SELF_USER = "QUERY_ANONYMOUS_SELF_USER";
    String MX_API_QUERY_ANONYMOUS_SELF_USER_PARAM_SELF_USER_ID = "self_user_id";
    String MX_API_QUERY_ANONYMOUS_SELF_USER_PARAM_ACCESS_BOARD_ID = "access_board_id";
    // anonymous query actor
    String MX_API_QUERY_ANONYMOUS_ACTOR = "QUERY_ANONYMOUS_ACTOR";
    String MX_API_QUERY_ANONYMOUS_ACTOR_PARAM_ACTOR_ID = "actor_id";
    // anonymous query file
    String MX_API_QUERY_ANONYMOUS_FILE = "QUERY_ANONYMOUS_FILE";
    String MX_API_QUERY_ANONYMOUS_FILE_PARAM_BOARD_ID = "board_id";
    String MX_API_QUERY_ANONYMOUS_FILE_PARAM_FILE_ID = "file_id";
    String MX_API_QUERY_ANONYMOUS_FILE_PARAM_FILE_CLIENTUUID = "file_clientUuid";
    String MX_API_QUERY_ANONYMOUS_FILE_PARAM_FILE_SEQUENCE = "file_sequence";
    // unload read token access token board
    String MX_API_UNLOAD_ACCESS_TOKEN_BOARD = "UNLOAD_ACCESS_TOKEN_BOARD";
    String MX_API_UNLOAD_ACCESS_TOKEN_BOARD_PARAM_ACCESS_BOARD_ID = "access_board_id";

    // user activity
    String MX_API_USER_ACTIVITY_PARAM_CLIENT_IP = "client_ip";
    String MX_API_USER_ACTIVITY_PARAM_PLATFORM = "platform";
    String MX_API_USER_ACTIVITY_PARAM_ACTION_GROUP_ID = "action_group_id";
    String MX_API_USER_ACTIVITY_PARAM_ACTION_TYPE_ID = "action_type_id";
    String MX_API_USER_ACTIVITY_PARAM_DETAIL = "detail";

    //access user flow
    String MX_API_USER_ACCESS_USER_FLOW = "ACCESS_USER_FLOW";

    String MX_API_USER_BATCH_CLEAR_USERBOARD_UNREAD_BADGE = "USER_BATCH_CLEAR_USERBOARD_UNREAD_BADGE";

    String MX_API_TEMP_BOARD_CREATE = "CREATE_TEMP_BOARD";
    String MX_API_TEMP_BOARD_DELETE = "DELETE_TEMP_BOARD";

    /**
     * Two different team keys are defined here: "team_id" and the bare "id". Putting a team id
     * under the wrong one yields a key the reader will not find.
     */
    String MX_API_TEAM_PARAM_TEAM_ITEM_ID = "team_id";
    String MX_API_TEAM_PARAM_TEAM_GROUP_ID = "id";
    String MX_API_TEAM_PARAM_NAME = "name";

    String MX_API_TRANSACTION_SUBMIT = "SUBMIT_TRANSCATION";
    /**
     * The submit request and the submit-step request both use the key "status". A map holding
     * parameters for both would carry only one value for it.
     */
    String MX_API_TRANSACTION_SUBMIT_PARAM_STATUS = "status";
    String MX_API_TRANSACTION_SUBMIT_STEP = "SUBMIT_TRANSCATION_STEP";
    String MX_API_TRANSACTION_SUBMIT_STEP_PARAM_STATUS = "status";
    String MX_API_TRANSACTION_SUBMIT_STEP_PARAM_BTN_ID = "btn_id";
    String MX_API_TRANSACTION_SUBMIT_STEP_PARAM_STEP_ID = "step_id";

    String MX_API_SEARCH_CONTACT = "SEARCH_CONTACT";
    String MX_API_SEARCH_GROUP = "SEARCH_GROUP";
    String MX_API_SEARCH_BOARD = "SEARCH_BOARD";
    String MX_API_SEARCH_PARAM_SIZE = "size";
    String MX_API_SEARCH_PARAM_KEYWORD = "keyword";
    String MX_API_SEARCH_PARAM_FROM_INDEX = "from_index";
    String MX_API_SEARCH_PARAM_OLD_BOARDS = "old_boards";
    String MX_API_SEARCH_PARAM_BOARD_ID = "board_id";

    String MX_API_PERSONAL_ROOM_START = "START_PERSONAL_ROOM";
    String MX_API_PERSONAL_ROOM_PARAM_WAITING_TIMEOUT = "waiting_timeout";
    String MX_API_PERSONAL_ROOM_PARAM_ORG_ALIAS = "org_alias";
    String MX_API_PERSONAL_ROOM_PARAM_ORG_MEMBER_ALIAS = "org_member_alias";

    // parameters key
    String MX_API_PARAMETER_KEY_DATA = "data";
    String MX_API_PARAMETER_KEY_UNIQUEIDS = "unique_ids";
    String MX_API_PARAMETER_KEY_CROSS_ORG_UNIQUEIDS = "cross_org_unique_ids";
    String MX_API_PARAMETER_KEY_USER_IDS = "user_ids";
    String MX_API_PARAMETER_KEY_FILTERS = "filters";
    String MX_API_PARAMETER_KEY_OPTIONS = "options";
    String MX_API_PARAMETER_KEY_OPTIONS_SUPRESS_FEED = "supress_feed";
    String MX_API_PARAMETER_KEY_OPTIONS_SILIENT = "silent";
    String MX_API_PARAMETER_KEY_OPTIONS_ENABLE_SUPRESS_FEED_NEW = "enable_supress_feed_new";
    String MX_API_PARAMETER_KEY_OPTIONS_FLOW_ATTACH_CLIP = "attach_clip";
    String MX_API_PARAMETER_KEY_OPTIONS_FLOW_NOTIFIY_ALL = "notify_all";
    String MX_API_PARAMETER_KEY_APP_ID = "app_id";
    /**
     * The constant name says CROSS_ORG, but the key sent is plain "org_id".
     */
    String MX_API_PARAMETER_KEY_CROSS_ORG_ID = "org_id";


    String MX_API_PARAMETER_DEVICE_TOKEN_VENDOR = "vendor";
    String MX_API_PARAMETER_DEVICE_TOKEN_VENDOR_EXT = "vendor_ext";
    /**
     * The KRY constants are keys in the same lower-case style as the vendor keys above.
     */
    String MX_API_PARAMETER_KRY_DEVICE_TOKEN = "device_token";
    String MX_API_PARAMETER_KRY_VOIP_TOKEN = "voip_token";
    String MX_API_PARAMETER_KRY_CRASH_REPORT_FILE = "crash_file";

    String MX_API_PARAM_IS_BOARD_SUBSCRIBED = "is_subscribed";
}
