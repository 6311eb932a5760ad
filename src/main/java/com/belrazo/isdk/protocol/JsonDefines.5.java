package com.belrazo.isdk.protocol;

/**
 * This interface define all binder json string defines <br>
 * including command type define, json key string define <br>
 * and json response key string define
 */
public interface JsonDefines {
    /**
     * The following macro define json field key string of request/resp
     */

	public final static String MX_CLOUD_STORAGE_STATUS_KEY_ERROR_TYPE = "error_type";
	/**
	 * Fields of an interface are implicitly public, static and final. These String constants are
	 * compile-time constants that Java copies into every class using them, so a changed value
	 * reaches only callers that are recompiled.
	 */
	public final static String MX_CLOUD_STORAGE_STATUS_KEY_DETAIL_CODE = "detail_code";
	public final static String MX_CLOUD_STORAGE_STATUS_KEY_IS_ORG = "is_org";
	public final static String MX_CLOUD_STORAGE_STATUS_KEY_ORG_NAME = "org_name";
	public final static String MX_CLOUD_STORAGE_STATUS_KEY_MESSAGE = "message";
	
	/**
	 * Status type values are matched as exact strings. When tracing them through server traffic,
	 * search by the string value rather than the constant name, because the two do not always read
	 * alike.
	 */
	public final static String MX_CLOUD_STORAGE_STATUS_TYPE_MONTHLY_EXCEED = "EXCEED_MONTHLY_UPLOAD_LIMITATION";
	public final static String MX_CLOUD_STORAGE_STATUS_TYPE_TOTALY_EXCEED = "EXCEET_CLOUD_STORAGE_LIMITATION";
	
	
    // command types
    public final static String MX_COMMAND_TYPE_START_MEET = "START_MEET";
    public final static String MX_COMMAND_TYPE_SUBSCRIBE_BOARD = "SUBSCRIBE_BOARD";
    public final static String MX_COMMAND_TYPE_SUBSCRIBE_AGENTSERVE = "SUBSCRIBE_AGENTSERVE";
    public final static String MX_COMMAND_TYPE_SAVE_CACHE = "SAVE_CACHE";
    public final static String MX_COMMAND_TYPE_CREATE_PERSONAL_ROOM = "CREATE_PERSONAL_ROOM";
    public final static String MX_COMMAND_TYPE_LEAVE_MEET = "LEAVE_MEET";
    public final static String MX_COMMAND_TYPE_END_MEET = "END_MEET";
    public final static String MX_COMMAND_TYPE_CHECK_PERSONAL_MEET_ROOM = "CHECK_PERSONAL_ROOM";
    public final static String MX_COMMAND_READ_APP_CONFIG = "READ_APP_CONFIG";
    public final static String MX_COMMAND_READ_APP_RESOURCE = "READ_APP_RESOURCE";
    public final static String MX_COMMAND_TYPE_LOGIN = "LOGIN";
    public final static String MX_COMMAND_TYPE_LOGOUT = "LOGOUT";
    public final static String MX_COMMAND_TYPE_LOGOUT_WITH_NOFITICATION = "LOGOUT_WITH_NOFITICATION";
    public final static String MX_COMMAND_TYPE_JOIN_MEET = "JOIN_MEET";
    public final static String MX_COMMAND_TYPE_REGISTER = "REGISTER";
    public final static String MX_COMMAND_TYPE_RESET_PASSWORD = "RESET_PASSWORD";
    public final static String MX_COMMAND_TYPE_SCHEDULE_MEET = "SCHEDULE_MEET";
    public final static String MX_COMMAND_TYPE_RESEND_VERIFY_EMAIL = "RESEND_VERIFY_EMAIL";
    /**
     * Unlike most command types here, this value is lower case. It is compared as an exact string,
     * so it must not be upper-cased or normalized along with the others.
     */
    public final static String MX_COMMAND_TYPE_DELETE_MEET = "delete_current_meet";
    public final static String MX_COMMAND_TYPE_FORCE_UNSUBSCRIBE_BOARD = "FORCE_UNSUBSCRIBE_BOARD";

    public final static String MX_COMMAND_READ_APP_CONFIG_PARAM_WEBAPP_IS_UNIVERSAL = "is_universal";
    public final static String MX_COMMAND_READ_APP_CONFIG_PARAM_WEBAPP_CLIENT_ID = "webapp_client_id";
    public final static String MX_COMMAND_READ_APP_CONFIG_PARAM_WEBAPP_NAME = "webapp_name";
    public final static String MX_COMMAND_READ_APP_CONFIG_PARAM_WEBAPP_ID = "webapp_id";
    public final static String MX_COMMAND_TYPE_RESEND_VERIFY_EMAIL_PARAM_CLIENT_USER_ID = "client_user_id";
    public final static String MX_COMMAND_TYPE_DELETE_MEET_PARAM_START_MEET_REQUESTID = "start_meet_requestid";

    /**
     * The same "access_token" string is also defined as MX_API_USER_PARAM_ACCESS_TOKEN, so both
     * constants name one key.
     */
    public final static String MX_APP_CONFIG_RETPROP_KEY_ACCESS_TOKEN = "access_token";

    public final static String MX_APP_SET_DB_KEY_REQUEST_PARAM_KEY = "key";

    // API USER COMMANDS
    public final static String MX_API_USER_GET_ACCESS_TOKEN = "GET_ACCESS_TOKEN";
    public final static String MX_API_USER_CREATE_JWT = "CREATE_JWT";
    public final static String MX_API_USER_GET_DEFAULT_AVATAR = "GET_DEFAULT_AVATAR";
    public final static String MX_API_USER_UPDATE_ME = "UPDATE_ME";
    public final static String MX_API_USER_UPDATE_ME_EMAIL = "UPDATE_ME_EMAIL";
    public final static String MX_API_USER_UPDATE_ME_CLEAR_SIGNATURE = "UPDATE_ME_CLEAR_SIGNATURE";
    public final static String MX_API_USER_UPDATE_ME_UPDATE_SIGNATURE = "UPDATE_ME_UPDATE_SIGNATURE";
    public final static String MX_API_USER_UPDATE_ME_CLEAR_INITIALS = "UPDATE_ME_CLEAR_INITIALS";
    public final static String MX_API_USER_UPDATE_ME_UPDATE_INITIALS = "UPDATE_ME_UPDATE_INITIALS";
    public final static String MX_API_USER_UPDATE_ME_CLEAR_THUMBNAIL = "UPDATE_ME_CLEAR_THUMBNAIL";
    public final static String MX_API_USER_UPDATE_ME_UPDATE_THUMBNAIL = "UPDATE_ME_UPDATE_THUMBNAIL";
    public final static String MX_API_USER_VERIFY_PASSWORD = "VERIFY_PASSWORD";
    public final static String MX_API_USER_CHANGE_PASSWORD_PARAM_OLD_PASSWORD = "old_password";
    public final static String MX_API_USER_UPDATE_ME_PARAM_FIRST_NAME = "first_name";
    public final static String MX_API_USER_UPDATE_ME_PARAM_LAST_NAME = "last_name";
    public final static String MX_API_USER_UPDATE_ME_PARAM_EMAIL = "email";
    public final static String MX_API_USER_UPDATE_ME_PARAM_PHONE_NUMBER = "phone_number";
    public final static String MX_API_USER_UPDATE_ME_PARAM_WORK_PHONE_NUMBER = "work_phone_number";
    public final static String MX_API_USER_UPDATE_ME_PARAM_EXTENSION_PHONE_NUMBER = "extension_phone_number";
    public final static String MX_API_USER_UPDATE_ME_PARAM_TITLE = "title";
    public final static String MX_API_USER_UPDATE_ME_PARAM_NAME = "name";
    public final static String MX_API_USER_UPDATE_ME_PARAM_SIGNATURE = "signature";
    public final static String MX_API_USER_UPDATE_ME_PARAM_SIGNATURE_INITIALS_TEXT = "initials_text";
    /**
     * This key has the same string as MX_API_USER_UPDATE_ME_PARAM_SIGNATURE_INITIALS_TEXT, so both
     * constants address one JSON field. Putting both into one object keeps only the value written
     * last.
     */
    public final static String MX_API_USER_UPDATE_ME_PARAM_INITIALS_TEXT = "initials_text";
    public final static String MX_API_USER_UPDATE_ME_PARAM_INITIALS = "initials";
    public final static String MX_API_USER_UPDATE_ME_PARAM_THUMBNAIL = "thumbnail_path";
    public final static String MX_API_USER_UPDATE_ME_PARAM_THUMBNAIL2x = "thumbnail2x_path";
    public final static String MX_API_USER_UPDATE_ME_PARAM_THUMBNAIL4x = "thumbnail4x_path";
    public final static String MX_API_USER_UPDATE_ME_PARAM_SESSION_NOTIFICATION_LEVEL = "session_notification_level";
    public final static String MX_API_USER_UPDATE_ME_PARAM_PUSH_NOTIFICATION_LEVEL = "push_notification_level";
    public final static String MX_API_USER_UPDATE_ME_PARAM_BOARD_NOTIFICATION_LEVEL = "board_notification_level";
    public final static String MX_API_USER_UPDATE_ME_PARAM_ENABLE_NOTIFICATION_EMAILS = "enable_notification_emails";
    public final static String MX_API_USER_UPDATE_ME_PARAM_TIMEZONE = "timezone";

    public final static String MX_API_USER_UPDATE_SOCIAL_BOARDS_NOTIFICATION_LEVEL = "UPDATE_SOCIAL_BOARDS_NOTIFICATION_LEVEL";
    public final static String MX_API_USER_UPDATE_SOCIAL_BOARDS_NOTIFICATION_LEVEL_PARAM_LEVEL = "level";

    public final static String MX_API_USER_CREATE_QR_TOKEN = "CREATE_QR_TOKEN";
    /**
     * The wire value contains a word that is not in the constant name. Match on the value when
     * tracing requests.
     */
    public final static String MX_API_USER_REGISTER_USER_WITH_QR_TOKEN = "REGISTER_LOCAL_USER_WITH_QR_TOKEN";
    public final static String MX_API_USER_CREATE_RELATION_VIA_QR_TOKEN = "CREATE_RELATION_VIA_QR_TOKEN";

    public final static String MX_API_USER_POST_ACTIVITY = "POST_USER_ACTIVITY";

    public final static String MX_API_USER_RETRIEVE_CATEGORIES_WITH_BOARD_COUNT = "RETRIEVE_CATEGORIES_WITH_BOARD_COUNT";
    public final static String MX_API_USER_CREATE_CATEGORY = "CREATE_CATEGORY";
    public final static String MX_API_USER_UPDATE_CATEGORY = "UPDATE_CATEGORY";
    public final static String MX_API_USER_DELETE_CATEGORY = "DELETE_CATEGORY";
    public final static String MX_API_USER_REORDER_CATEGORY = "USER_REORDER_CATEGORY";
    public final static String MX_API_USER_RETRIEVE_SHARED_BOARDS = "RETRIEVE_SHARED_BOARDS";
    public final static String MX_API_USER_READ_USER_FLOW = "READ_USER_FLOW";
    public final static String MX_API_USER_DISMISS_USER_FLOW = "DISMISS_USER_FLOW";
    public final static String MX_API_USER_DELETE_USERBOARD = "DELETE_USERBOARD";
    public final static String MX_API_USER_QUERY_USERBOARD_BY_BOARD_ID = "USER_QUERY_USERBOARD_BY_BOARD_ID";
    public final static String MX_API_USER_QUERY_USERBOARD_BY_MEET_KEY = "USER_QUERY_USERBOARD_BY_MEET_KEY";
    public final static String MX_API_USER_QUERY_BOARD_EXISTS = "QUERY_BOARD_EXISTS";
    public final static String MX_API_USER_RESEND_INVITATION_EMAIL = "RESEND_INVITATION_EMAIL";
    public final static String MX_API_USER_RESEND_INVITATION_SMS = "RESEND_INVITATION_SMS";
    public final static String MX_API_USER_CONFIRM_RELATION = "CONFIRM_RELATION";
    public final static String MX_API_USER_RESEND_LOCAL_VERIFICATION_CODE_SMS = "RESEND_LOCAL_VERIFICATION_CODE_SMS";
    public final static String MX_API_USER_RESEND_LOCAL_VERIFICATION_CODE_EMAIL = "RESEND_LOCAL_VERIFICATION_CODE_EMAIL";
    public final static String MX_API_USER_VERIFY_LOCAL_EMAIL_CODE = "VERIFY_LOCAL_EMAIL_CODE";
    public final static String MX_API_USER_VERIFY_LOCAL_SMS_CODE = "VERIFY_LOCAL_SMS_CODE";
    public final static String MX_API_USER_RETRIEVE_SHARED_TEAMS = "RETRIEVE_SHARED_TEAMS";
    public final static String MX_API_USER_RETRIEVE_SHARED_PARAM_USER_ID = "user_id";
    public final static String MX_API_USER_CREATE_BOARD_CALL_LOG = "USER_CREATE_BOARD_CALL_LOG";
    public final static String MX_API_USER_REGISTER_VERIFY_EMAIL = "VERIFY_EMAIL";
    public final static String MX_API_USER_REGISTER_VERIFY_EMAIL_CODE = "VERIFY_EMAIL_CODE";

    /**
     * These user call-log commands and USER_CREATE_BOARD_CALL_LOG above differ on the wire only by
     * BOARD in the value. Each pairs with its own create, update or delete action.
     */
    public final static String MX_API_USER_CREATE_USER_CALL_LOG = "USER_CREATE_CALL_LOG";
    public final static String MX_API_USER_UPDATE_USER_CALL_LOG = "USER_UPDATE_CALL_LOG";
    public final static String MX_API_USER_DELETE_USER_CALL_LOG = "USER_DELETE_CALL_LOG";

    public final static String MX_API_USER_CREATE_TAG = "USER_CREATE_TAG";
    public final static String MX_API_USER_DELETE_TAG = "USER_DELETE_TAG";
    public final static String MX_API_USER_TAG_UPDATE = "USER_UPDATE_TAG";
    public final static String MX_API_USER_REMOVE_FAVORITES = "USER_REMOVE_FAVORITES";
    /**
     * MX_API_USER_REMOVE_MENTIONMES and MX_API_USER_REMOVE_MENTIONME differ only by the trailing
     * S. They are separate commands, and mixing them up still yields a well-formed command string.
     */
    public final static String MX_API_USER_REMOVE_MENTIONMES = "USER_REMOVE_MENTIONMES";
    public final static String MX_API_USER_REMOVE_MENTIONME = "USER_REMOVE_MENTIONME";
    public final static String MX_API_USER_CLEAR_USERBOARD_UNREAD_BADGE = "USER_CLEAR_USERBOARD_UNREAD_BADGE";
    public final static String MX_API_USER_CREATE_RELATION = "CREATE_RELATION";
    public final static String MX_API_USER_CREATE_SOCIAL_CONNECTION = "CREATE_SOCIAL_CONNECTION";
    public final static String MX_API_USER_CREATE_SOCIAL_CONNECTION_GET_ACCESS_TOKEN = "CREATE_SOCIAL_CONNECTION_GET_ACCESS_TOKEN";
    public final static String MX_API_USER_SEND_FEEDBACK = "USER_SEND_FEEDBACK";
    public final static String MX_API_USER_SEND_FEEDBACK_PARAM_SUBJECT = "subject";
    /**
     * "message" is also the key of MX_CLOUD_STORAGE_STATUS_KEY_MESSAGE, so both constants name the
     * same key.
     */
    public final static String MX_API_USER_SEND_FEEDBACK_PARAM_MESSAGE = "message";
    public final static String MX_API_USER_SEND_ABOUT_BUSINESS_PRO_EMAIL = "USER_SEND_ABOUT_BUSINESS_PRO_EMAIL";
    public final static String MX_API_USER_DELETE_SIGNATURE = "USER_DELETE_SINGATURE";
    public final static String MX_API_USER_RELATION_BINDER_GET = "GET_RELATION_BINDER";
    public final static String MX_API_USER_RELATION_GET = "GET_RELATION";
    public final static String MX_API_USER_UPDATE_PRESENCE = "UPDATE_USER_PRESENCE";
    public final static String MX_API_USER_QUERY_PRESENCE = "QUERY_USER_PRESENCE";
    public final static String MX_API_USER_CREATE_TAG_PARAM_TAGS = "tags";
    public final static String MX_API_USER_FLOW_PARAM_FLOW_FLOW_ID = "flow_id";
    /**
     * "board_id" is shared with MX_API_USER_PARAM_BOARD_ID, MX_API_USER_PARAM_CALL_LOG_BOARD_ID
     * and MX_API_USER_QUERY_BOARD_EXISTS_PARAM_BOARD_ID. Changing only one of these values moves
     * it onto a different key from the rest.
     */
    public final static String MX_API_USER_FLOW_PARAM_FLOW_BOARD_ID = "board_id";
    public final static String MX_API_USER_FLOW_PARAM_IS_BOOKMARKED = "is_bookmarked";
    public final static String MX_API_USER_FLOW_PARAM_IS_TODO = "is_todo";
    public final static String MX_API_USER_PARAM_CATEGORY_NAME = "category_name";
    public final static String MX_API_USER_PARAM_CATEGORY_ID = "category_id";
    public final static String MX_API_USER_PARAM_BOARD_ID = "board_id";
    public final static String MX_API_USER_PARAM_USERBOARD_ID = "userboard_id";
    public final static String MX_API_USER_PARAM_USERBOARD_IDS = "userboard_ids";
    public final static String MX_API_USER_PARAM_TAG_ID = "usertag_id";
    public final static String MX_API_USER_PARAM_NO_RELATION_BOARD = "no_relation_board";
    public final static String MX_API_USER_PARAM_TO_USER_ID = "to_user_id";
    public final static String MX_API_USER_PARAM_FROM_USER_ID = "from_user_id";
    public final static String MX_API_USER_PARAM_STATUS = "status";
    public final static String MX_API_USER_PARAM_CALL_LOG_BOARD_ID = "board_id";
    public final static String MX_API_USER_PARAM_CALL_LOG_ID = "call_log_id";
    public final static String MX_API_USER_PARAM_CALL_LOG_TYPE = "call_type";
    public final static String MX_API_USER_PARAM_CALL_LOG_CLIENT_TYPE = "call_client_type";
    public final static String MX_API_USER_PARAM_CALL_LOG_DTMF_DIGITS = "dtmf_digits";
    public final static String MX_API_USER_PARAM_CALL_LOG_PEER_CLIENT_TYPE = "peer_client_type";
    public final static String MX_API_USER_PARAM_CALL_LOG_PEER_USER_ID = "peer_user_id";
    public final static String MX_API_USER_PARAM_CALL_LOG_PEER_SIP_ADDRESS = "peer_sip_address";
    public final static String MX_API_USER_PARAM_CALL_LOG_SESSION_KEY ="session_key";
    public final static String MX_API_USER_PARAM_CALL_LOG_STATUS ="call_status";
    /**
     * These are generic time keys. Presence out-of-office times use their own ooo_ keys, and
     * duration meeting loads use from_timestamp and to_timestamp, so the sets are not
     * interchangeable.
     */
    public final static String MX_API_USER_PARAM_STARTTIME = "start_time";
    public final static String MX_API_USER_PARAM_ENDTIME = "end_time";
    public final static String MX_API_USER_CONFIRM_RELATION_PARAM_RELATION_ID = "relation_id";
    public final static String MX_API_USER_CONFIRM_RELATION_PARAM_RESEND_EMAIL = "resend_email";
    public final static String MX_API_USER_CONFIRM_RELATION_PARAM_RESEND_SMS = "resend_sms";
    public final static String MX_API_USER_REMOVE_FAVORITES_PARAM_REMOVE_ALL = "favorites_remove_all";
    public final static String MX_API_USER_REMOVE_FAVORITES_PARAM_FAVORITES = "favorites";
    public final static String MX_API_USER_REMOVE_MENTIONMES_PARAM_REMOVE_ALL = "mentionmes_remove_all";
    public final static String MX_API_USER_REMOVE_MENTIONMES_PARAM_MENTIONMES = "mentionmes";
    public final static String MX_API_USER_REMOVE_MENTIONME_PARAM_MENTION_BOARD_ID = "mention_board_id";
    public final static String MX_API_USER_CREATE_SOCIAL_CONNECTION_PARAM_TYPE = "type";
    public final static String MX_API_USER_CREATE_SOCIAL_CONNECTION_PARAM_FIRST_NAME = "first_name";
    public final static String MX_API_USER_CREATE_SOCIAL_CONNECTION_PARAM_LAST_NAME = "last_name";
    public final static String MX_API_USER_CREATE_SOCIAL_CONNECTION_PARAM_EMAIL = "email";
    public final static String MX_API_USER_CREATE_SOCIAL_CONNECTION_PARAM_PHONE_NUM = "phone_num";
    public final static String MX_API_USER_CREATE_SOCIAL_CONNECTION_PARAM_USER_ID = "user_id";
    public final static String MX_API_USER_CREATE_SOCIAL_CONNECTION_PARAM_RESEND_INVITATION_CODE = "resend_invitation_code";
    public final static String MX_API_USER_RELATION_BINDER_GET_PARAM_PEER_USER_ID = "peer_user_id";
    /**
     * This board id is sent under the key "id", not the "board_id" used by the neighbouring board
     * queries, so the two constants are not interchangeable.
     */
    public final static String MX_API_USER_QUERY_USERBOARD_BY_BOARD_ID_PARAM_BOARD_ID = "id";
    public final static String MX_API_USER_QUERY_BOARD_EXISTS_PARAM_BOARD_ID = "board_id";
    public final static String MX_API_USER_QUERY_BOARD_EXISTS_PARAM_IS_EXIST = "is_exist";
    public final static String MX_API_USER_UPDATE_PRESENCE_PARAM_STATUS = "presence_status";
    public final static String MX_API_USER_UPDATE_PRESENCE_PARAM_MESSAGE = "presence_message";
    public final static String MX_API_USER_UPDATE_PRESENCE_PARAM_OOO_START_TIME = "ooo_start_time";
    public final static String MX_API_USER_UPDATE_PRESENCE_PARAM_OOO_END_TIME = "ooo_end_time";
    public final static String MX_API_USER_UPDATE_PRESENCE_PARAM_OOO_MESSAGE = "ooo_message";
    public final static String MX_API_USER_PARAM_ACCESS_TOKEN = "access_token";
    public final static String MX_API_USER_REQUEST_GET_USER_ROLE = "GET_USER_ROLE";
    public final static String MX_API_USER_GET_DEFAULT_AVATAR_PARAM_INITIALS = "initials";
    public final static String MX_API_USER_CREATE_JWT_PARAM_TOKEN = "token";
    public final static String MX_API_USER_CREATE_JWT_PARAM_PAYLOAD = "payload";
    public final static String MX_API_USER_CREATE_JWT_PARAM_EXPIRE = "expire";
    public final static String MX_API_USER_REORDER_CATEGORY_PARAM_SRC_CATEGORY = "src_category";
    public final static String MX_API_USER_REORDER_CATEGORY_PARAM_BEFORE_CATEGORY = "before_category";
    public final static String MX_APT_FLOW_CREATE_CHECKLIST_OPTION_PARAM_METIONED_USER_IDS = "mentioned_user_ids";
    public final static String MX_APT_FLOW_CREATE_CHECKLIST_PARAM_CHECKLIST_ID = "checklist_id";

    public final static String MX_API_USER_REQUEST_PARAM_OLD_MEETING_ID = "old_meet_id";
    public final static String MX_API_USER_REQUEST_PARAM_OLD_MEETING_ID_ARRAY = "old_meet_array";
    /**
     * These two upper-case keys differ from "from_timestamp" and "to_timestamp" below. JSON keys
     * are case-sensitive, so the two pairs name different fields and cannot be swapped.
     */
    public final static String MX_API_USER_REQUEST_PARAM_FROM_TIMESTAMP = "FROM_TIMESTAMP";
    public final static String MX_API_USER_REQUEST_PARAM_TO_TIMESTAMP = "TO_TIMESTAMP";
    public final static String MX_API_USER_REQUEST_LOAD_DURATION_MEETINGS = "USER_LOAD_DURATION_MEETINGS";
    public final static String MX_API_USER_REQUEST_LOAD_DURATION_MEETINGS_PARAM_MEETS = "meets";
    public final static String MX_API_USER_REQUEST_LOAD_DURATION_MEETINGS_PARAM_FROM_TIMESTAMP = "from_timestamp";
    public final static String MX_API_USER_REQUEST_LOAD_DURATION_MEETINGS_PARAM_TO_TIMESTAMP = "to_timestamp";
    /**
     * The key text does not mirror the constant name. Use the constant instead of retyping the
     * string, since the key is matched exactly.
     */
    public final static String MX_API_USER_REQUEST_LOAD_DURATION_MEETINGS_PARAM_INCLUDE_OLD_MEETS = "include_old_zmeets";
    public final static String MX_API_USER_REQUEST_LOAD_DURATION_MEETINGS_PARAM_IS_DURATION = "is_duration";
    public final static String MX_API_USER_REQUEST_LOAD_OLD_MEETING = "USER_LOAD_OLD_MEETING";
    /**
     * This command value is lower case, like MX_COMMAND_TYPE_DELETE_MEET. Keep its case exactly as
     * written.
     */
    public final static String MX_API_USER_REQUEST_SEARCH_MEMBER_BY_USER_ID = "search_member_by_user_id";
    public final static String MX_API_USER_REQUEST_SEARCH_MEMBER_BY_USER_ID_PARAM_USER_ID_ARRAY = "user_id_array";
    public final static String MX_API_USER_REQUEST_SEARCH_MEMBER_RESP_USER_ITEMS = "user_items";
    public final static String MX_API_USER_REQUEST_SEARCH_MEMBER_RESP_USER_ITEMS_ITEM_ID = "user_item_id";
    public final static String MX_API_USER_REQUEST_SEARCH_MEMBER_RESP_USER_ITEMS_TYPE = "user_item_type";
    public final static String MX_API_USER_REQUEST_SEARCH_MEMBER_RESP_USER_ITEMS_TYPE_USERCONTACT = "user_contact";
    public final static String MX_API_USER_REQUEST_SEARCH_MEMBER_RESP_USER_ITEMS_TYPE_GROUPUSER = "group_user";
    public final static String MX_API_USER_QUERY_USERBOARD_BY_MEET_KEY_PARAM_MEET_KEY = "meet_key";
    public final static String MX_API_USER_QUERY_USERBOARD_BY_MEET_KEY_PARAM_FETCH_LATEST = "fetch_latest";

}
