package com.belrazo.isdk.protocol;

/**
 * @brief the header file of json keys
 */
public interface JsonDefines {

	/**
	 * Keys only identify a field within the object being read. "name" is also used for folders,
	 * files, checklists, checklist tasks, rosters and group units, so the key alone never tells
	 * which kind of object is in hand.
	 */
	String MX_PPE_ME_NAME = "name";
	String MX_PPE_ME_BADGE_NUMBER = "badge_number";
	String MX_PPE_ME_DEPARTMENT = "department";
	String MX_PPE_ME_DIVISION = "division";
	String MX_PPE_ME_INITIALS = "initials";
	String MX_PPE_ME_HAS_INITIALS = "has_initials";
	String MX_PPE_ME_HAS_INITIALS_TEXT = "has_initials_text";
	String MX_PPE_ME_INITIALS_TEXT = "initials_text";
	String MX_PPE_ME_HAS_SIGNATURE = "has_signature";
	String MX_PPE_ME_APPPROXY_SERVER_TIME = "appproxy_server_time";
	String MX_PPE_ME_ORG_BRANDING_BINDER_COVER_PATH = "branding_binder_cover_path";
	String MX_PPE_ME_ORG_BRANDING_COLOR_POWERBY_LOGO_PATH = "branding_color_powerby_logo_path";
	String MX_PPE_ME_ORG_BRANDING_MAIN_COLOR_RECTANGLE_LOGO_LEFT_PATH = "branding_main_color_rectangle_logo_left_path";
	String MX_PPE_ME_ORG_BRANDING_MAIN_COLOR_RECTANGLE_LOGO_PATH = "branding_main_color_rectangle_logo_path";
	String MX_PPE_ME_ORG_BRANDING_MAIN_COLOR_SQUARE_LOGO_PATH = "branding_main_color_square_logo_path";
	String MX_PPE_ME_ORG_BRANDING_MAIN_LOGO_PATH = "branding_main_logo_path";
	String MX_PPE_ME_MUMBER_TYPE = "member_type";
	String MX_PPE_ME_IS_BELRAZO_USER = "is_belrazo_user";
	String MX_PPE_ME_IS_SIP_REGISTERED = "is_sip_registered";
	String MX_PPE_ME_IS_DISABLED = "is_disabled";
	String MX_PPE_ME_IS_ONLINE = "is_online";
	String MX_PPE_ME_IS_EMAIL_VERIFIED = "is_email_verified";
	String MX_PPE_ME_IS_MYSELF = "is_myself";
	String MX_PPE_ME_IS_ORG_INVITED = "is_org_invited";
	String MX_PPE_ME_IS_ORG_OWNER = "is_org_owner";


	/**
	 * "type", "timestamp" and "status" are generic keys. MX_PPE_GROUP_USER_STATUS also reads
	 * "status", so which object is being parsed decides what the value means.
	 */
	String MX_PPE_FEED_TYPE = "type";
	String MX_PPE_FEED_TIMESTAMP = "timestamp";
	String MX_PPE_FEED_STATUS = "status";
	String MX_PPE_FEED_PINNED_CONTENT_TYPE = "pinned_content_type";
	String MX_PPE_FEED_USERBOARD = "userboard";
	String MX_PPE_FEED_SENDER_EMAIL = "sender_email";
	String MX_PPE_FEED_WEBAPP_CALLBACK_URL = "webapp_callback_url";
	String MX_PPE_FEED_OWNER_DELEGATE = "owner_delegate";
	String MX_PPE_FEED_RESOURCE = "resource";
	String MX_PPE_FEED_PAGES_COUNT = "pages_count";
	String MX_PPE_FEED_SEQUENCE = "feed_sequence";
	String MX_PPE_FEED_TRANSACTION = "transaction";
	String MX_PPE_FEED_TRANSACTION_IS_ACTIVE = "is_active";
	String MX_PPE_FEED_TRANSACTION_DISPLAY_STATUS = "display_status";
	String MX_PPE_FEED_TRANSACTION_STATUS = "transaction_status";
	String MX_PPE_FEED_TRANSACTION_STEPS = "transaction_steps";
	String MX_PPE_FEED_TRANSACTION_STEP_LOGS = "transaction_step_logs";
	String MX_PPE_FEED_UPDATE_TIME = "updated_time";
	String MX_PPE_FEED_VIEW_TOKEN_ACTOR_FILE_AS = "view_token_actor_file_as";
	String MX_PPE_FEED_VIEW_TOKEN_SEQUENCE = "view_token_sequence";
	/**
	 * The key says "board" ("meet_board_id") where the constant says BINDER. The same holds for
	 * MX_PPE_FILE_BINDER_ID, which reads "board_id".
	 */
	String MX_PPE_FEED_MEET_BINDER_ID = "meet_board_id";
	String MX_PPE_FEED_MEET_KEY = "meet_key";
	String MX_PPE_FEED_MEET_TOPIC = "meet_topic";
	String MX_PPE_FEED_MEET_SCHEDULE_START_TIME = "meet_schedule_start_time";
	String MX_PPE_FEED_MEET_SCHEDULE_END_TIME = "meet_schedule_end_time";
	String MX_PPE_FEED_MEET_STARTED_TIME = "meet_started_time";
	String MX_PPE_FEED_MEET_ENDED_TIME = "meet_ended_time";
	String MX_PPE_FEED_MEET_RRULE = "meet_rrule";
	String MX_PPE_FEED_MEET_DTSTART = "meet_dtstart";
	String MX_PPE_FEED_MEET_TIMEZONE = "meet_timezone";
	String MX_PPE_FEED_MEET_LAST_STATUS = "meet_last_status";
	String MX_PPE_FEED_MEET_STATUS = "meet_status";
	String MX_PPE_FEED_TODO = "todo";
	String MX_PPE_FEED_TODO_DUE_DATE = "todo_due_date";
	String MX_PPE_FEED_TODO_REFERENCE = "todo_reference";
	String MX_PPE_FEED_TODO_COMMENT = "todo_comment";
	String MX_PPE_FEED_TODO_ATTCHEMENT_IS_DELETED = "todo_attachment_is_deleted";
	String MX_PPE_FEED_PAGE_COMMENTS_COUNT = "page_comments_count";
	String MX_PPE_FEED_PAGE_COMMENT = "page_comment";
	String MX_PPE_FEED_PAGE_POSITION_COMMENT = "page_position_comment";
	String MX_PPE_FEED_SIGNATURE_SIGNEE = "feed_signature_signee";
	String MX_PPE_FEED_SIGNATURE_NAME = "signature_name";
	String MX_PPE_FEED_SIGNATURE_FILE = "feed_signature_file";
	String MX_PPE_FEED_ORIGINAL_SIGNATURE_FILE = "feed_original_signature_file";
	String MX_PPE_FEED_ORGINAL_RESOURCE = "original_resource";
	String MX_PPE_FEED_SESSION_RECORDING_NAME = "session_recording_name";
	String MX_PPE_FEED_SESSION_RECORDING_URL = "session_recording_url";
	String MX_PPE_FEED_SESSION_RECORDING_SEQUENCE = "session_recording_sequence";


	String MX_PPE_FOLDER_NAME = "name";
	String MX_PPE_FOLDER_CREATED_TIME = "created_time";
	String MX_PPE_FOLDER_UPDATED_TIME = "updated_time";
	String MX_PPE_FOLDER_LEAVE = "leave";
	String MX_PPE_FOLDER_PARENT = "parent";
	String MX_PPE_FOLDER_IS_DELETED = "is_deleted";

	/**
	 * "original_resource" here is the same key as MX_PPE_FEED_ORGINAL_RESOURCE. "created_time",
	 * "updated_time", "parent" and "is_deleted" are likewise shared with folders and other groups.
	 */
	String MX_PPE_FILE_ORIGINAL_CREATED_TIME = "original_created_time";
	String MX_PPE_FILE_ORIGINAL_RESOURCE = "original_resource";
	String MX_PPE_FILE_CREATED_TIME = "created_time";
	String MX_PPE_FILE_UPDATED_TIME = "updated_time";
	String MX_PPE_FILE_NAME = "name";
	String MX_PPE_FILE_BINDER_ID = "board_id";
	String MX_PPE_FILE_PARENT = "parent";
	String MX_PPE_FILE_FIRST_PAGE = "first_page";
	String MX_PPE_FILE_CREATOR = "creator";
	String MX_PPE_FILE_IS_DELETED = "is_deleted";
	/**
	 * The key string is "file_covert_status", which differs from the constant name. Lookups must
	 * use the string exactly as written here.
	 */
	String MX_PPE_FILE_CONVERT_STATUS = "file_covert_status";
	String MX_PPE_FILE_CONVERTED_PAGES_COUNT = "converted_page_count";
	String MX_PPE_FILE_PAGE_COUNT = "page_count";
	String MX_PPE_FILE_TOTAL_PAGES_COUNT = "total_page_count";
	String MX_PPE_FILE_ACTIVITY_COUNT = "file_activity_count";
	String MX_PPE_FILE_PAGES = "pages";
	String MX_PPE_FILE_IS_SERVER_FILE = "is_server_file";


	String MX_PPE_FLOW_ID = "flow_id";
	String MX_PPE_FLOW_BOARD_ID = "board_id";
	String MX_PPE_FLOW_HAS_REFERENCES = "has_references";
	String MX_PPE_FLOW_DUE_DATE = "due_date";
	/**
	 * This constant reads the generic "activity_count" key, not a comment-specific one. The
	 * comment total uses "total_comments" below.
	 */
	String MX_PPE_FLOW_COMMENT_COUNT = "activity_count";
	String MX_PPE_FLOW_TOTAL_COMMENTS = "total_comments";
	String MX_PPE_FLOW_BASE_OBJECT_FEED = "base_object_feed";
	String MX_PPE_FLOW_BASE_OBJECT_TYPE = "base_object_type";
	String MX_PPE_FLOW_CHECKLIST_COUNT = "checklist_count";
	String MX_PPE_FLOW_LAST_CHECKLIST = "last_checklist";
	/**
	 * The checklist name and the checklist task name both read "name". The two constants differ
	 * only by which JSON object they are applied to.
	 */
	String MX_PPE_FLOW_CHECKLIST_NAME = "name";
	String MX_PPE_FLOW_CHECKLIST_CREATOR = "checklist_creator";
	String MX_PPE_FLOW_CHECKLIST_TASKS = "tasks";
	String MX_PPE_FLOW_CHECKLIST_TASK_IS_COMPLETED = "is_completed";
	String MX_PPE_FLOW_CHECKLIST_TASK_NAME = "name";
	String MX_PPE_IS_PURE_FLOW = "is_pure_flow";
	String MX_PPE_FLOW_TOTAL_ACTIONS = "total_actions";
	String MX_PPE_FLOW_TOTAL_COMPLETED_ACTIONS = "total_completed_actions";
	String MX_PPE_FLOW_TOTAL_POSITION_COMMENTS = "total_position_comments";
	String MX_PPE_FLOW_BOARD_BASE_OBJECT = "base_object";
	String MX_PPE_FLOW_CREATED_TIME = "created_time";
	String MX_PPE_FLOW_IS_DELETED = "is_deleted";
	String MX_PPE_FLOW_IS_BOOKMARKED = "is_bookmarked";
	String MX_PPE_FLOW_MY_FOLLOWER = "my_follower";
	String MX_PPE_FLOW_IS_TODO = "flow_is_todo";

	/**
	 * Roster id uses the bare "id" key, which MX_PPE_GROUP_UNIT_ID also uses.
	 */
	String MX_PPE_MEETROSTER_ROSTER_ID = "id";
	String MX_PPE_MEETROSTER_UNIQUE_ID = "unique_id";
	String MX_PPE_MEETROSTER_IS_HOST = "is_host";
	String MX_PPE_MEETROSTER_IS_PRESENTER = "is_presenter";
	String MX_PPE_MEETROSTER_IS_MYSELF = "is_myself";
	/**
	 * The roster online flag is "isonline" with no underscore, while the ME group uses
	 * "is_online". The two constants are not interchangeable.
	 */
	String MX_PPE_MEETROSTER_IS_ONLINE = "isonline";
	String MX_PPE_MEETROSTER_NAME = "name";
	String MX_PPE_MEETROSTER_FIRST_NAME = "first_name";
	String MX_PPE_MEETROSTER_LAST_NAME = "last_name";
	String MX_PPE_MEETROSTER_INVITE_RESPONSE = "invite_response";
	String MX_PPE_MEETROSTER_EMAIL = "email";
	String MX_PPE_MEETROSTER_DISPLAY_EMAIL = "display_email";
	String MX_PPE_MEETROSTER_DISPLAY_PHONE_NUMBER = "display_phone_number";
	String MX_PPE_MEETROSTER_PICTURE = "picture";
	String MX_PPE_MEETROSTER_PICTURE2X = "picture2x";
	String MX_PPE_MEETROSTER_PICTURE4X = "picture4x";
	String MX_PPE_MEETROSTER_UPDATE_TYPES = "update_types";
	String MX_PPE_MEETROSTER_IS_BROADCAST = "is_broadcast";
	String MX_PPE_MEETROSTER_IS_VOIP_SESSION = "is_in_voip_session";
	String MX_PPE_MEETROSTER_IS_IN_VIDEO_SESSION = "is_in_video_session";
	String MX_PPE_MEETROSTER_IS_TEL_MUTED = "is_telephone_muted";
	String MX_PPE_MEETROSTER_PHONE_NUMBER = "phone_number";
	String MX_PPE_MEETROSTER_IS_VOIP_MUTED = "is_voip_muted";
	String MX_PPE_MEETROSTER_IS_PURE_TELEPHONY_ROSTER = "is_pure_telephony_roster";
	String MX_PPE_MEETROSTER_PARTICIPANT_NUMBER = "participant_number";
	/**
	 * This key mixes case ("is_in_telephony_Session"). JSON keys are case-sensitive, so
	 * lower-casing it here or at a lookup site makes the read miss.
	 */
	String MX_PPE_MEETROSTER_IS_IN_TELEPHONY_SESSION = "is_in_telephony_Session";
	String MX_PPE_MEETROSTER_IS_TEAM = "is_team";
	String MX_PPE_MEETROSTER_TEAM = "team";
	String MX_PPE_MEETROSTER_SSRC = "ssrc";
	String MX_PPE_MEETROSTER_TIME_ZONE = "time_zone";
	String MX_PPE_MEETROSTER_TAG = "roster_tag";
	String MX_PPE_MEETROSTER_USER_ID = "user_id";
	String MX_PPE_MEETROSTER_ORG_GROUP_ID = "org_id";
	String MX_PPE_MEETROSTER_IS_DELETED = "is_deleted";

	String MX_PPE_MEET_VIDEO_UDP_PORT = "video_udp_port";
	String MX_PPE_MEET_VIDEO_TCP_PORT = "video_tcp_port";
	String MX_PPE_MEET_AUDIO_UDP_PORT = "audio_udp_port";
	String MX_PPE_MEET_AUDIO_TCP_PORT = "audio_tcp_port";
	String MX_PPE_MEET_TELEPHONE_NUMBERS = "telephone_numbers";
	String MX_PPE_MEET_HOST_ROSTER = "host_roster";
	String MX_PPE_MEET_PRESENTER_ROSTER = "presenter_roster";
	String MX_PPE_MEET_MY_ROSTER = "myself_roster";
	/**
	 * The feed and meet groups share "meet_key", but the meet topic is "topic" while the feed
	 * topic is "meet_topic". Copying a constant from one group to the other can read the wrong
	 * key.
	 */
	String MX_PPE_MEET_KEY = "meet_key";
	String MX_PPE_MEET_TOPIC = "topic";
	String MX_PPE_MEET_START_TIME = "start_time";
	String MX_PPE_MEET_IS_HOST = "is_host";
	String MX_PPE_MEET_IS_PRESENTER = "is_presenter";
	String MX_PPE_MEET_VIDEO_CONF_ID = "video_conf_id";
	String MX_PPE_MEET_VIDEO_CONF_ADDRESS = "video_conf_address";
	String MX_PPE_MEET_VIDEO_CONF_SERVER_NAME = "video_conf_server_name";
	String MX_PPE_MEET_VIDEO_CONF_SERVER_URL = "video_conf_server_url";
	String MX_PPE_MEET_VIDEO_CONF_TOKEN = "video_conf_token";
	String MX_PPE_MEET_AUDIO_CONF_ID = "audio_conf_id";
	String MX_PPE_MEET_AUDIO_CONF_ADDRESS = "audio_conf_address";
	String MX_PPE_MEET_AUDIO_CONF_SERVER_NAME = "audio_conf_server_name";
	String MX_PPE_MEET_AUDIO_CONF_SERVER_URL = "audio_conf_server_url";
	String MX_PPE_MEET_AUDIO_CONF_TOKEN = "audio_conf_token";
	String MX_PPE_MEET_PAGE_SHARE_IS_STARTED = "page_share_is_started";
	String MX_PPE_MEET_PAGE_SHARE_SHARING_PAGE = "page_share_sharing_page";
	String MX_PPE_MEET_DESKTOP_SHARE_IS_PROGRESS = "desktop_share_is_in_progress";
	String MX_PPE_MEET_DESKTOP_SHARE_ID = "desktop_share_id";
	String MX_PPE_MEET_DESKTOP_SHARE_STATUS = "desktop_share_status";
	String MX_PPE_MEET_DESKTOP_SHARE_CONF_TOKEN = "desktop_share_conf_token";
	String MX_PPE_MEET_DESKTOP_SHARE_CONF_ID = "desktop_share_conf_id";
	String MX_PPE_MEET_DESKTOP_SHARE_CONF_IP = "desktop_share_conf_ip";
	String MX_PPE_MEET_DESKTOP_SHARE_CONF_PORT = "desktop_share_conf_port";
	String MX_PPE_MEET_DESKTOP_SHARE_CONF_URL = "desktop_share_conf_url";
	String MX_PPE_MEET_DESKTOP_SHARE_CONF_ADDRESS = "desktop_share_conf_address";
	String MX_PPE_MEET_VIDEO_CONF_IS_PRGRESS = "is_video_conf_in_progress";
	String MX_PPE_MEET_AUDIO_CONF_IS_PROGRESS = "is_audio_conf_in_progress";
	String MX_PPE_MEET_IS_LOCKED = "is_locked";
	/**
	 * This constant reads "rosters_count", not a host-specific key.
	 */
	String MX_PPE_MEET_HOST_ROSTER_COUNT = "rosters_count";
	String MX_PPE_MEET_IS_JBH = "is_jbh";
	String MX_PPE_MEET_PASSWORD = "password";
	String MX_PPE_MEET_IS_PASSWORD_PROTECTED = "is_password_protected";
	String MX_PPE_MEET_SESSION_VIDEO_STATUS = "session_video_status";
	String MX_PPE_MEET_RECORDING_STATUS = "recording_status";
	String MX_PPE_MEET_AUDIO_FINGERPRINT = "fingerprint";
	String MX_PPE_MEET_AUDIO_EDGE_SERVERS = "audio_edge_servers";
	String MX_PPE_MEET_IS_FLEXIBLE = "is_flexible";
	String MX_PPE_MEET_USER_ZONE = "user_zone";
	/**
	 * The meet group uses bare "dtstart" and "rrule", while the feed group prefixes them with
	 * "meet_". Each must be read from its own object.
	 */
	String MX_PPE_MEET_DTSTART = "dtstart";
	String MX_PPE_MEET_RRULE = "rrule";


	String MX_PPE_GROUP_UNIT_ID = "id";
	String MX_PPE_GROUP_UNIT_PARENT = "parent";
	String MX_PPE_GROUP_UNIT_ORDER_NUMBER = "order_number";
	String MX_PPE_GROUP_UNIT_NAME = "name";

	/**
	 * "order_number" is read both for group units and for group users. Ordering values come from
	 * whichever object is being parsed.
	 */
	String MX_PPE_GROUP_USER_IS_OWNER = "is_owner";
	String MX_PPE_GROUP_USER_ORDER_NUMBER = "order_number";
	String MX_PPE_GROUP_USER_STATUS = "status";

	String MX_PPE_GROUP_TAGS = "group_tags";
	String MX_PPE_GROUP_CAPS = "group_caps";
	String MX_PPE_GROUP_CAP_BOARD_VIEWER_PRIVILEGES = "board_viewer_privileges";
	String MX_PPE_GROUP_CAP_BOARD_EDITOR_PRIVILEGES = "board_editor_privileges";
	String MX_PPE_GROUP_CAP_BOARD_OWNER_PRIVILEGES = "board_owner_privileges";
	String MX_PPE_GROUP_CAP_HIDE_BELRAZO_LOGO = "hide_belrazo_logo";
	String MX_PPE_GROUP_CAP_IGNORE_EMAIL_VERIFICATION = "ignore_email_verification";
	String MX_PPE_GROUP_CAP_IS_BOARD_DELEGATE_OPTION_ENABLED = "is_board_delegate_option_enabled";
	String MX_PPE_GROUP_CAP_IS_ONLINE_BILLING = "is_online_billing";
	String MX_PPE_GROUP_CAP_HAS_BRANDING = "has_branding";
	String MX_PPE_GROUP_CAP_HAS_BOARD_OWNER_DELEGATE = "has_board_owner_delegate";
	String MX_PPE_GROUP_CAP_HAS_SIP = "has_sip";
	String MX_PPE_GROUP_CAP_DISABLE_INVITE_CLIENT = "disable_invite_client";
	String MX_PPE_GROUP_CAP_ENABLE_CHANNEL_SUBSCRIPTION = "enable_channel_subscription";
	String MX_PPE_GROUP_CAP_ENABLE_DIRECT_INVITATION = "enable_direct_invitation";
	String MX_PPE_GROUP_CAP_DISABLE_USER_CREATION = "disable_user_creation";
	String MX_PPE_GROUP_CAP_PRIMARY_SIGN_UP_PHONE_NUMBER = "primary_sign_up_phone_number";

	/**
	 * The caps group continues here after a blank line. These keys are read from the same caps
	 * object as those above.
	 */
	String MX_PPE_GROUP_CAP_ENABLE_PHONE_NUMBER_SIGN_UP = "enable_phone_number_sign_up";
	String MX_PPE_GROUP_CAP_ENABLE_SERVICE_REQUEST = "enable_service_request";
	String MX_PPE_GROUP_CAP_ENABLE_ACD = "enable_acd";

	String MX_PPE_GROUP_WEBAPP_ID = "webapp_id";
	String MX_PPE_GROUP_INVITATION_TOKEN = "invitation_token";
	String MX_PPE_GROUP_INVITATION_TOKEN_CREATOR = "invitation_token_creator";
	String MX_PPE_GROUP_INVITATION_TOKEN_LAST_UPDATED_TIME = "invitation_token_last_updated_time";
	String MX_PPE_GROUP_TAC = "group_tac";
	String MX_PPE_GROUP_SUPPORT_EMAIL = "support_email";
	String MX_PPE_GROUP_HAS_APP_PORTAL = "has_app_portal";
	String MX_PPE_GROUP_HAS_LINE_INTEGRATION = "has_line_integration";
	String MX_PPE_GROUP_HAS_WHATSAPP_INTEGRATION = "has_whatsapp_integration";
	String MX_PPE_GROUP_HAS_WECHAT_INTEGRATION = "has_wechat_integration";
	String MX_PPE_GROUP_HAS_APP_SUBSCRIPTION = "has_app_subscription";
	String MX_PPE_GROUP_HAS_READ_RECEIPT = "has_read_receipt";
	String MX_PPE_GROUP_SUBSCRIPTION_STATUS = "subscription_status";
	String MX_PPE_GROUP_BOARD_INTEGRATION_SEQUENCE = "group_board_sequence";
	String MX_PPE_GROUP_BOARD_IS_SUBSCRIBED = "is_subscribed";
	String MX_PPE_GROUP_SETTINGS = "group_settings";
	String MX_PPE_GROUP_SETTING_ENABLE_PRIVATE_MEET = "enable_private_meet";
	String MX_PPE_GROUP_SETTING_ENABLE_MEET_PASSWORD = "enable_meet_password";
	String MX_PPE_GROUP_SETTING_CONTENT_EDITABLE_INTERVAL = "content_editable_interval";
	String MX_PPE_GROUP_SETTING_DISABLE_MEET_RECORDING_SHARING = "disable_meet_recording_sharing";
	String MX_PPE_GROUP_SETTING_HIDE_MEET_RECORDING = "hide_meet_recording";
}
