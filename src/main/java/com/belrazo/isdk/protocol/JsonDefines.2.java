package com.belrazo.isdk.protocol;

/**
 * Every field in an interface is implicitly public, static and final. Each one here is a
 * compile-time constant string, so Java copies the literal into every class that uses it, and a
 * changed value reaches those classes only once they are recompiled. Upper-case values name
 * requests, and lower-case values are parameter or response keys. A key is matched as an exact
 * string, so spelling and case must stay as written.
 */
public interface JsonDefines {
	//board update
	public static final String MX_API_BOARD_UPDATE = "UPDATE_BOARD";
	public static final String MX_API_BOARD_PARAM_FEED_ID = "feed_id";
	public static final String MX_API_BOARD_PARAM_COVER_PATH = "cover_path";
	public static final String MX_API_BOARD_PARAM_COVER_NAME = "cover_name";
	public static final String MX_API_BOARD_PARAM_COVER_BOARD_PAGE_URL = "cover_board_page_url";
	/**
	 * The key is plain "status", not "feed_status". The constant name and the wire key differ.
	 */
	public static final String MX_API_BOARD_PARAM_FEED_STATUS = "status";

	// board upload cover
	public static final String MX_API_BOARD_UPLOAD_COVER = "UPLOAD_BOARD_COVER";
	public static final String MX_API_BOARD_UPLOAD_COVER_WITH_BOARD_PAGE = "with_board_page";

	// board request update resource
	public static final String MX_API_BOARD_REQUEST_UPDATE_RESOURCE = "BOARD_REQUEST_UPDATE_RESOURCE";
	// the param
	public static final String MX_API_BOARD_REQUEST_UPDATE_RESOURCE_PARAM_HASHED_PASSWORD = "hashed_password";

	// set feed status
	public static final String MX_API_BOARD_SET_FEED_STATUS = "BOARD_SET_FEED_STATUS";

	/**
	 * Holds the same value as MX_API_BOARD_SET_OWNER_DELEGATE. A switch on these strings cannot
	 * list both as case labels, because duplicate labels do not compile, and equals() treats the
	 * two as one request.
	 */
	public static final String MX_API_BOARD_USER_SET_OWNER_DELEGATE = "BOARD_SET_OWNER_DELEGATE";
	// the param
	public static final String MX_API_BOARD_USER_PARAM_IS_OWNER_DELEGATE = "is_owner_delegate";

	public static final String MX_API_BOARD_USER_UPDATE = "BOARD_UPDATE_USER";
	// the param
	public static final String MX_API_BOARD_USER_PARAM_ACCESS_TYPE = "access_type";

	public static final String MX_API_BOARD_PAGE_UPDATE_COMMENT = "UPDATE_PAGE_COMMENT";
	public static final String MX_API_BOARD_PAGE_CREATE_COMMENT = "CREATE_PAGE_COMMENT";
	public static final String MX_API_BOARD_PAGE_DELETE_COMMENT = "DELETE_PAGE_COMMENT";
	public static final String MX_API_BOARD_PAGE_UPLOAD_COMMENT = "UPLOAD_PAGE_COMMENT";
	public static final String MX_API_BOARD_UPDATE_PAGE = "BOARD_UPDATE_PAGE";

	public static final String MX_API_BOARD_REORDER_PAGE = "BOARD_REORDER_PAGE";
	public static final String MX_API_BOARD_REORDER_PAGE_PARAM_SRC_PAGE = "src_page";
	public static final String MX_API_BOARD_REORDER_PAGE_PARAM_BEFORE_PAGE = "before_page";

	public static final String MX_API_BOARD_REORDER_FILE = "BOARD_REORDER_FILE";

	// Reorder Flow Todo
	public static final String MX_API_BOARD_REORDER_TODO = "BOARD_REORDER_TODO";
	/**
	 * Note the plural. "BOARD_REORDER_TODOS" is a separate request string from
	 * "BOARD_REORDER_TODO" just above, and the two never compare equal.
	 */
	public static final String MX_API_BOARD_REORDER_TODOS = "BOARD_REORDER_TODOS";
	public static final String MX_API_BOARD_REORDER_TODO_PARAM_SRC_TODO = "src_todo";
	public static final String MX_API_BOARD_REORDER_TODO_PARAM_BEFORE_TODO = "before_todo";

	// reorder file param
	public static final String MX_API_BOARD_REORDER_FILE_PARAM_SRC_FILE = "src_file";
	public static final String MX_API_BOARD_REORDER_FILE_PARAM_BEFORE_FILE = "before_file";

	/**
	 * Key "sequence" is shared by any request that refers to an item by sequence. It is distinct
	 * from MX_API_BOARD_SHARE_PARAM_RESOUECE_SEQUENCE, which is "resource_sequence".
	 */
	public static final String MX_API_BOARD_PARAM_SEQUENCE = "sequence";

	public static final String MX_API_BOARD_UPDATE_FILE = "UPDATE_FILE";
	public static final String MX_API_BOARD_UPDATE_FOLDER = "UPDATE_FOLDER";

	public static final String MX_API_BOARD_PARAM_PAGES_COPY_ANNOTATIONS = "copy_annotations";
	public static final String MX_API_BOARD_PARAM_PAGES_COPY_COMMENTS = "copy_comments";

	public static final String MX_API_BOARD_PARAM_TO_BOARD_ID = "to_board_id";
	public static final String MX_API_BOARD_PARAM_TO_FILE_ID = "to_file_id";
	public static final String MX_API_BOARD_PARAM_TO_FOLDER_ID = "to_folder_id";
	public static final String MX_API_BOARD_PARAM_TO_NEW_BOARD_NAME = "to_new_board_name";


	/**
	 * This is the same key as MX_API_COMMON_UPLOAD_FILE_PARAM_BOARD_ID, but not the same key as
	 * MX_API_BOARD_PARAM_BOARD_ID, which is "id".
	 */
	public static final String MX_API_BOARD_PARAM_INNERBOARD_ID = "board_id";
	public static final String MX_API_BOARD_PARAM_TEMP_BOARD_ID = "temp_board_id";

	public static final String MX_API_BOARD_SET_OWNER = "BOARD_SET_OWNER";

	public static final String MX_API_BOARD_SET_OWNER_DELEGATE_OPTION = "BOARD_SET_OWNER_DELEGATE_OPTION";

	/**
	 * The board's own id goes under the bare key "id". The key "board_id" belongs to
	 * MX_API_BOARD_PARAM_INNERBOARD_ID and to MX_API_COMMON_UPLOAD_FILE_PARAM_BOARD_ID.
	 */
	public static final String MX_API_BOARD_PARAM_BOARD_ID = "id";
	public static final String MX_API_BOARD_PARAM_DESCRIPTION = "description";
	public static final String MX_API_BOARD_PARAM_NAME = "name";
	public static final String MX_API_BOARD_PARAM_IS_RESTRICTED = "is_restricted";
	public static final String MX_API_BOARD_PARAM_IS_TEAM = "is_team";
	public static final String MX_API_BOARD_PARAM_IS_FAVORITE = "is_favorite";
	public static final String MX_API_BOARD_PARAM_IS_OWNER_DELEGATE_ENABLED = "is_owner_delegate_enabled";
	public static final String MX_API_BOARD_PARAM_IS_LOCAL_MODE = "is_local_mode";
	public static final String MX_API_BOARD_SET_LOCAL_MODE = "SET_LOCAL_MODE";
	public static final String MX_API_BOARD_PARAM_IS_USE_MEMBER_AVATAR_AS_COVER= "is_use_member_avatar_as_cover";


	public static final String MX_API_BOARD_SEARCH_CONTENT= "SEARCH_BOARD_CONTENT";

	public static final String MX_API_BOARD_UPDATE_NOTIFICATION_LEVEL="UPDATE_NOTIFICATION_LEVEL";

	public static final String MX_API_BOARD_SEND_TYPING_INDICATION = "BOARD_SEND_TYPING_INDICATION";

	public static final String MX_API_BOARD_UNFAVORITE = "UNFAVORITE_BOARD";


	/**
	 * TEAMIDS and INVITE_TEAMIDS share the key "team_ids". If a map is filled under both names,
	 * the second put replaces the first and only one list is sent.
	 */
	public static final String MX_API_BOARD_PARAM_TEAMIDS = "team_ids";
	public static final String MX_API_BOARD_PARAM_INVITE_TEAMIDS= "team_ids";
	public static final String MX_API_BOARD_PARAM_USERBOARD_ID= "userboard_id";

	/**
	 * USERIDS and INVITE_USERIDS share "user_ids", so the same overwrite rule applies.
	 * MX_API_CONVERSATION_PARAM_USERIDS uses this key as well.
	 */
	public static final String MX_API_BOARD_PARAM_USERIDS = "user_ids";
	public static final String MX_API_BOARD_PARAM_INVITE_USERIDS = "user_ids";
	public static final String MX_API_BOARD_PARAM_INVITE_UNIQUEIDS = "unique_ids";
	public static final String MX_API_BOARD_PARAM_INVITE_CROSS_ORG_UNIQUEIDS = "cross_org_unique_ids";
	/**
	 * This is the singular "email", while INVITE_EMAILS just below is "emails". Despite the
	 * similar names they are different keys and cannot stand in for each other.
	 */
	public static final String MX_API_BOARD_PARAM_EMAILS = "email";
	public static final String MX_API_BOARD_PARAM_INVITE_EMAILS = "emails";
	public static final String MX_API_BOARD_PARAM_INVITE_PHONE_NUMS = "phone_nums";
	public static final String MX_API_BOARD_PARAM_INVITE_MESSAGE = "message";
	/**
	 * The key is matched exactly as spelled here. Any other spelling would be a different key.
	 */
	public static final String MX_API_BOARD_PARAM_INVITE_SUPRESS_FEED = "supress_invite_feed";
    public static final String MX_API_BOARD_PARAM_INVITE_IS_MEET = "is_meet";
	public static final String MX_API_BOARD_PARAM_INVITE_DIRECTLY = "invite_directly";
	public static final String MX_API_BOARD_PARAM_INVITE_EMAIL_OFF = "email_off";

	public static final String MX_API_BOARD_PARAM_USER_ID = "user_id";
	public static final String MX_API_BOARD_PARAM_FOLDER_ID = "folder_id";
	public static final String MX_API_BOARD_PARAM_IS_CALL = "iscall";

	public static final String MX_API_BOARD_PARAM_FILE_NAMES= "file_names";

	public static final String MX_API_BOARD_TAG_MOVED_FILES = "TAG_MOVED_FILES";
	public static final String MX_API_BOARD_TAG_IS_MOVE_CROSS_BOARD= "TAG_IS_MOVE_CROSS_BOARD";

	public static final String MX_API_BOARD_REQUEST_COPY_FLOW= "BOARD_REQUEST_COPY_FLOW";
	public static final String MX_API_BOARD_REQUEST_COPY_FLOW_PARAM_FLOW_ID= "flow_id";
	/**
	 * Same key "to_board_id" as MX_API_BOARD_PARAM_TO_BOARD_ID. Both name the target under one
	 * key.
	 */
	public static final String MX_API_BOARD_REQUEST_COPY_FLOW_PARAM_TO_BOARD_ID= "to_board_id";
	public static final String MX_API_BOARD_REQUEST_COPY_FLOW_PARAM_TO_BOARD_NAME= "to_board_name";

	public static final String MX_API_BOARD_REQUEST_ASSIGN_FLOW= "BOARD_REQUEST_ASSIGN_FLOW";
	/**
	 * The key is the bare "is_null", with no assignee prefix.
	 */
	public static final String MX_API_BOARD_REQUEST_ASSIGN_FLOW_PARAM_IS_NULL_ASSIGNEE= "is_null";
	public static final String MX_API_BOARD_REQUEST_ASSIGN_FLOW_PARAM_ASSIGNEE_ID= "assignee_id";
	public static final String MX_API_BOARD_REQUEST_ASSIGN_FLOW_PARAM_ASSIGNEE_TEAM_ID= "assignee_team_id";

	public static final String MX_API_BOARD_PARAM_NEW_FILE_NAME= "new_file_name";

	/**
	 * Same key "access_type" as MX_API_BOARD_USER_PARAM_ACCESS_TYPE.
	 */
	public static final String MX_API_BOARD_PARAM_ACCESS_TYPE= "access_type";


	/**
	 * Same string as MX_API_BOARD_USER_SET_OWNER_DELEGATE, so the two names are interchangeable
	 * wherever the value is compared.
	 */
	public static final String MX_API_BOARD_SET_OWNER_DELEGATE= "BOARD_SET_OWNER_DELEGATE";

	public static final String MX_API_BOARD_REQUEST_SIGNEE_UPDATE= "BOARD_REQUEST_SIGNEE_UPDATE";
	public static final String MX_API_BOARD_REQUEST_SIGNEE_UPDATE_PARAM_INITIALS_TEXT= "initials_text";
	public static final String MX_API_BOARD_REQUEST_SIGNEE_UPDATE_PARAM_IS_CLEAR_SIGNATURE= "is_clear_signature";

	public static final String MX_API_BOARD_REQUEST_UPLOAD_SIGNEE_SIGNATURE= "BOARD_REQUEST_UPLOAD_SIGNEE_SIGNATURE";
	public static final String MX_API_BOARD_REQUEST_UPLOAD_SIGNEE_SIGNATURE_PARAM_RESOURCE_NAME= "resource_name";
	public static final String MX_API_BOARD_REQUEST_UPLOAD_SIGNEE_SIGNATURE_PARAM_RESOURCE_PATH= "resource_path";
	public static final String MX_API_BOARD_REQUEST_UPLOAD_SIGNEE_SIGNATURE_PARAM_RESOURCE_CLIENT_UUID= "resource_client_uuid";

	public static final String MX_API_BOARD_PARAM_FILES = "files";
	public static final String MX_API_BOARD_PARAM_PAGES = "pages";
	public static final String MX_API_BOARD_PARAM_FOLDERS = "folders";

	public static final String MX_API_BOARD_PARAM_PAGE_NAME = "page_name";
	public static final String MX_API_BOARD_PARAM_PAGE_ID = "page_id";

	public static final String MX_API_COMMON_COMMENT_PARAM_IS_MODIFIED= "is_modified";

	public static final String MX_API_COMMON_UPLOAD_FILE_TO_BOARD = "COMMON_UPLOAD_FILE_TO_BOARD";
	public static final String MX_API_COMMON_UPLOAD_FILE_PARAM_NAME = "file_name";
	public static final String MX_API_COMMON_UPLOAD_FILE_PARAM_PATH = "file_path";
	/**
	 * This one is named PARAM, yet its value is upper case like the request names. It is not one
	 * of the lower-case keys around it.
	 */
	public static final String MX_API_COMMON_UPLOAD_FILE_PARAM_RESOURCE_TYPE = "COMMON_UPLOAD";
	public static final String MX_API_COMMON_UPLOAD_FILE_PARAM_BOARD_ID = "board_id";


	public static final String MX_API_BOARD_PARAM_IS_NOTE= "is_note";

	//download meet recording
	public static final String MX_API_BOARD_SHARE_PARAM_RESOUECE_SEQUENCE= "resource_sequence";
	/**
	 * Response keys. "url" and "download_url" are read from a reply rather than sent.
	 */
	public static final String MX_API_BOARD_SHARE_RESPONSE_URL= "url";
	public static final String MX_API_BOARD_SHARE_RESPONSE_DOWNLOAD_URL= "download_url";

	// Get meet recording public URL
	public static final String MX_API_BOARD_SHARE_GET_MEET_RECORDING_PUBLIC_URL = "GET_MEET_RECORDING_PUBLIC_URL";
	/**
	 * "message" is also the key behind MX_API_BOARD_PARAM_INVITE_MESSAGE,
	 * MX_API_BOARD_SIGNATURE_DECLINE_PARAM_MESSAGE and MX_API_CONTACT_US_PARAM_MESSAGE.
	 */
	public static final String MX_API_BOARD_SHARE_PARAM_MESSAGE= "message";
	/**
	 * Same key "emails" as MX_API_BOARD_PARAM_INVITE_EMAILS and MX_API_CONVERSATION_PARAM_EMAILS.
	 */
	public static final String MX_API_BOARD_SHARE_PARAM_EMAILS= "emails";

	// Get pages, files and folders public URL
	public static final String MX_API_BOARD_SHARE_GET_PAGES_FILES_FOLDERS_PUBLIC_URL = "GET_PAGES_FILES_FOLDERS_PUBLIC_URL";
	public static final String MX_API_BOARD_SHARE_PARAM_PAGES= "pages";
	public static final String MX_API_BOARD_SHARE_PARAM_FILES= "files";
	public static final String MX_API_BOARD_SHARE_PARAM_FOLDERS= "folders";

	// Email pages, files and folders public URL
	public static final String MX_API_BOARD_SHARE_EMAIL_PAGES_FILES_FOLDERS_PUBLIC_URL = "EMAIL_PAGES_FILES_FOLDERS_PUBLIC_URL";

	// Get resource public URL
	public static final String MX_API_BOARD_SHARE_GET_RESOURCE_PUBLIC_URL = "GET_RESOURCE_PUBLIC_URL";

	// Email resource public URL
	public static final String MX_API_BOARD_SHARE_EMAIL_RESOURCE_PUBLIC_URL = "EMAIL_RESOURCE_PUBLIC_URL";

	// Email board public URL
	public static final String MX_API_BOARD_SHARE_EMAIL_PUBLIC_URL = "EMAIL_PUBLIC_URL";

	public static final String MX_API_BOARD_SHARE_GET_PUBLIC_URL = "GET_PUBLIC_URL";

	public static final String MX_API_BOARD_SHARE_PARAM_RESOUECE_ID= "resource_id";
	public static final String MX_API_BOARD_SHARE_RESPONSE_PICTURE_URL= "picture_url";

	public static final String  MX_API_BOARD_UPLOAD_FILE="UPLOAD_FILE";
	public static final String  MX_API_BOARD_UPLOAD_ORIGINAL_FILE="UPLOAD_ORIGINAL_FILE";

	public static final String MX_API_COPY_FILE_FROM_BOARD="COPY_FILE_FROM_BOARD";
	public static final String MX_API_COPY_FILE_FROM_BOARD_PARAM_ACCESS_BOARD_ID= "access_board_id";
	public static final String MX_API_COPY_FILE_FROM_BOARD_PARAM_CLIENT_UUID= "client_uuid";
	/**
	 * This key mixes case, "file_clientUuid", while CLIENT_UUID just above is "client_uuid". Each
	 * must be sent exactly as written.
	 */
	public static final String MX_API_COPY_FILE_FROM_BOARD_PARAM_FILE_CLIENTUUID= "file_clientUuid";
	public static final String MX_API_COPY_FILE_FROM_BOARD_PARAM_FILE_SEQUENCE= "file_sequence";

	public static final String MX_API_BOARD_PARAM_FAVORITE_OR_MENTIONME_ID="favorite_or_mentionme_id";

	public static final String MX_API_BOARD_UPDATE_COMMENT="UPDATE_COMMENT";

	// start signature
	public static final String MX_API_BOARD_START_SIGNATURE = "START_SIGNATURE";

	// update signature
	public static final String MX_API_BOARD_UPDATE_SIGNATURE = "UPDATE_BOARD_SIGNATURE";
	// parameter
	public static final String MX_API_BOARD_UPDATE_SIGNATURE_PARAM_SIGN_BY_ORDER = "sign_by_order";

	// decline signature
	public static final String MX_API_BOARD_SIGNATURE_DECLINE = "DECLINE_SIGNATURE_ELEMENTS";
	// parameter
	public static final String MX_API_BOARD_SIGNATURE_DECLINE_PARAM_MESSAGE = "message";

	// submit signature
	public static final String MX_API_BOARD_SIGNATURE_SUBMIT = "SUBMIT_SIGNED_SIGNATURE_ELEMENTS";

	// set signing
	public static final String MX_API_BOARD_SIGNATURE_SET_SIGNING = "SIGNATURE_SET_SIGNING";
	// parameter
	public static final String MX_API_BOARD_SIGNATURE_SET_SIGNING_PARAM_IS_SIGNING = "is_signing";

	// create all signees
	public static final String MX_API_BOARD_SIGNATURE_CREATE_ALL_SIGNEES = "CREATE_SIGNATURE_SIGNEES";
	// parameter
	public static final String MX_API_BOARD_SIGNATURE_CREATE_ALL_SIGNEES_PARAM_USER_ID = "user_id";
	/**
	 * Signee requests all use "user_id" and "email", the same strings as
	 * MX_API_BOARD_PARAM_USER_ID and MX_API_CONTACT_PARAM_EMAIL.
	 */
	public static final String MX_API_BOARD_SIGNATURE_CREATE_ALL_SIGNEES_PARAM_EMAIL = "email";
	public static final String MX_API_BOARD_SIGNATURE_CREATE_ALL_SIGNEES_PARAM_SIGNEES = "signees";

	// get signee
	public static final String MX_API_BOARD_SIGNATURE_GET_SIGNEE = "GET_SIGNEE";
	// parameter
	public static final String MX_API_BOARD_SIGNATURE_GET_SIGNEE_PARAM_USER_ID = "user_id";
	public static final String MX_API_BOARD_SIGNATURE_GET_SIGNEE_PARAM_EMAIL = "email";

	// create 1 signee
	public static final String MX_API_BOARD_SIGNATURE_CREATE_SIGNEE = "CREATE_SIGNATURE_SIGNEE";
	// parameter
	public static final String MX_API_BOARD_SIGNATURE_CREATE_SIGNEE_PARAM_USER_ID = "user_id";
	public static final String MX_API_BOARD_SIGNATURE_CREATE_SIGNEE_PARAM_EMAIL = "email";

	// re-order signature signee
	public static final String MX_API_BOARD_SIGNATURE_REORDER_SIGNEE = "REORDER_SIGNATURE_SIGNEE";
	// parameter
	public static final String MX_API_BOARD_SIGNATURE_PARAM_SIGNEE_ID = "signee_id";

	// delete invalid signatures
	public static final String MX_API_BOARD_SIGNATURE_DELETE_INVALID_SIGNEE = "DELETE_INVALID_SIGNEE";

	// delete signees
	public static final String MX_API_BOARD_SIGNATURE_DELETE_SIGNEE = "DELETE_SIGNATURE_SIGNEE";
	// parameter
	public static final String MX_API_BOARD_SIGNATURE_DELETE_SIGNEE_PARAM_SIGNEES = "signees";

	// submit time spent viewing signature
	public static final String MX_API_BOARD_SIGNATURE_SUBMIT_SIGNEE_VIEW_TIME = "SUBMIT_SIGNEE_VIEW_TIME";

	// update onboarding task
	public static final String MX_API_BOARD_UPDATE_TODO="UPDATE_TODO";
	
	// update onboarding task comment
	public static final String MX_API_BOARD_UPDATE_TODO_COMMENT="UPDATE_TODO_COMMENT";
	
	// set reminder for onboarding task
	public static final String MX_API_BOARD_TODO_SET_REMINDER="TODO_SET_REMINDER";
	// parameter
	public static final String MX_API_BOARD_TODO_PARAM_TODO_ID = "todo_id";

	// put reference on onboarding item
	public static final String MX_API_BOARD_TODO_CREATE_REFERENCE= "TODO_CREATE_REFERENCE";
	// parameter
	public static final String MX_API_BOARD_TODO_PARAM_ATTACHMENT_TYPE = "type";
	/**
	 * Upper-case values, unlike the keys around them. By their names they go with the "type" key
	 * above, not with a key of their own.
	 */
	public static final String MX_API_BOARD_TODO_PARAM_ATTACHMENT_TYPE_FILE = "FILE";
	public static final String MX_API_BOARD_TODO_PARAM_ATTACHMENT_TYPE_PAGE = "PAGE";
	public static final String MX_API_BOARD_TODO_PARAM_ATTACHMENT_FILES = "files";
	public static final String MX_API_BOARD_TODO_PARAM_ATTACHMENT_PAGES = "pages";
	public static final String MX_API_BOARD_TODO_PARAM_ASSIGNEE_ITEM_ID = "assignee_item_id";
	public static final String  MX_API_BOARD_TODO_PARAM_ASSIGNEE_USER_ID= "assignee_user_id";


	// delete reference from onboarding item
	public static final String MX_API_BOARD_TODO_DELETE_REFERENCE = "TODO_DELETE_REFERENCE";
	
	// upload todo comment
	public static final String MX_API_BOARD_TODO_UPLOAD_COMMENT = "UPLOAD_TODO_COMMENT";
	
	// parameter
	public static final String MX_API_BOARD_TODO_PARAM_IS_COMPLETE = "is_complete";
	public static final String MX_API_BOARD_TODO_PARAM_IS_OPEN = "is_open";
	/**
	 * Same key "is_favorite" as MX_API_BOARD_PARAM_IS_FAVORITE.
	 */
	public static final String MX_API_BOARD_TODO_PARAM_IS_FAVORITE = "is_favorite";
	public static final String MX_API_BOARD_TODO_PARAM_DUETIME = "due_time";
	public static final String MX_API_BOARD_TODO_PARAM_REMINDERTIME = "reminder_time";
	/**
	 * Same key "name" as MX_API_BOARD_PARAM_NAME and MX_API_CONTACT_US_PARAM_NAME.
	 */
	public static final String MX_API_BOARD_TODO_PARAM_NAME = "name";
	public static final String MX_API_BOARD_TODO_PARAM_NOTE = "note";

	// Make Board Unmute
	public static final String MX_API_BOARD_UNMUTE="UNMUTE_BOARD";

	//Upload Comment
	public static final String MX_API_BOARD_UPLOAD_COMMENT="UPLOAD_COMMENT";

	public final static String MX_API_CONTACT_ACCEPT_INVITATION="CONTACT_ACCEPT_INVITATION";
	public final static String MX_API_CONTACT_DELETE="DELETE_CONTACT";
	public final static String MX_API_CONTACT_DECLINE_INVITATION="CONTACT_DECLINE_INVITATION";
	public final static String MX_API_CONTACT_CANCEL_INVITATION="CONTACT_CANCEL_INVITATION";

	public final static String MX_API_CONTACT_ADD="ADD_CONTACT";
	public final static String MX_API_CONTACT_UPDATE="UPDATE_CONTACT";

	public final static String MX_API_CONTACT_PARAM_CONTACT_ID="contact_id";
	public final static String MX_API_CONTACT_PARAM_ITEM_ID="item_id";
	public final static String MX_API_CONTACT_PARAM_CONTACT_USER_ID="contact_user_id";
	public final static String MX_API_CONTACT_PARAM_CONTACT_TEAM_ID="contact_team_id";
	public final static String MX_API_CONTACT_PARAM_FIRST_NAME="first_name";
	public final static String MX_API_CONTACT_PARAM_LAST_NAME="last_name";

	public final static String MX_API_CONTACT_PARAM_EMAIL="email";

	public final static String MX_API_CONTACT_US="CONTACT_US";
	public final static String MX_API_CONTACT_US_PARAM_NAME="name";
	public final static String MX_API_CONTACT_US_PARAM_EMAIL="email";
	public final static String MX_API_CONTACT_US_PARAM_MESSAGE="message";

	public static final String MX_API_CONTACT_LOOKUP_EMAIL="LOOKUP_EMAIL";
	public static final String MX_API_CONTACT_LOOKUP_EMAIL_REGISTER_STATUS= "LOOKUP_EMAIL_REGISTER_STATUS";
	public static final String MX_API_CONTACT_PARAM_REGISTER_STATUS= "register_status";

	//for conversation
	public final static String MX_API_CONVERSATION_CREATE="CREATE_CONVERSATION";
	public final static String MX_API_CONVERSATION_GET_WITH_CONTACT="GET_CONVERSATION_WITH_CONTACT";

	/**
	 * Same keys as the board invite keys "unique_ids" and "cross_org_unique_ids", so one map built
	 * for an invite carries over here key for key.
	 */
	public final static String MX_API_CONVERSATION_PARAM_UNIQUEIDS="unique_ids";
	public final static String MX_API_CONVERSATION_PARAM_CROSS_ORG_UNIQUEIDS="cross_org_unique_ids";
	public final static String MX_API_CONVERSATION_PARAM_EMAILS="emails";
	public final static String MX_API_CONVERSATION_PARAM_USERIDS="user_ids";

	public static final String MX_API_CHECK_ORG_HAS_PARTNER="GET_ORG_HAS_PARTNER";
	public static final String MX_API_CHECK_ORG_HAS_PARTNER_PARAM_GROUP_ID="group_id";
	public static final String MX_API_CHECK_ORG_HAS_PARTNER_RESP_HAS_PARTNER="has_partner";


	public static final String MX_API_CONVERSATION_GET="GET_CONVERSATION";
	public static final String MX_API_CONVERSATION_CHECK_ISRESTRICT="CONVERSATION_CHECK_USER_ISRESTRICT";

}
