package com.belrazo.isdk.protocol;

/**
 * Constants used as request types and parameter keys in JSON protocol requests and responses.
 */
public interface JsonDefines {

    /**
     * Fields of an interface are implicitly public static final, and String constants like these
     * are inlined into the classes that use them. After changing a value, recompile every caller,
     * or it keeps sending the old string.
     */
    String MX_API_BOARD_GET = "GET_BOARD";
    String MX_API_BOARD_GET_SIMILAR = "GET_SIMILAR_BOARD";
    String MX_API_BOARD_GET_UPLOAD_FEED_ID = "GET_UPLOAD_FEED_ID";
    String MX_API_BOARD_CREATE = "CREATE_BOARD";
    String MX_API_BOARD_DELETE = "DELETE_BOARD";
    String MX_API_BOARD_DECLINE = "DECLINE_BOARD";
    String MX_API_BOARD_ACCEPT = "ACCEPT_BOARD";
    String MX_API_BOARD_MUTE = "MUTE_BOARD";
    String MX_API_BOARD_DUPLICATE = "DUPLICATE_BOARD";
    String MX_API_BOARD_FAVORITE = "FAVORITE_BOARD";
    String MX_API_BOARD_EXPEL_USER = "BOARD_EXPEL_USER";
    String MX_API_BOARD_INVITE = "BOARD_INVITE";
    String MX_API_BOARD_CREATE_FILE = "CREATE_FILE";
    String MX_API_BOARD_COPY_FILE = "BOARD_COPY_FILE";
    String MX_API_BOARD_CREATE_FILE_WITH_PAGES = "BOARD_CREATE_FILE_WITH_PAGES";
    String MX_API_BOARD_DELETE_FILE = "DELETE_FILE";
    /**
     * The literal, not the constant name, is what identifies the request. Keep it exactly as
     * written, since the other side matches on these characters.
     */
    String MX_API_BOARD_DELETE_PAGE = "BOARD_DELETE_PAEG";
    String MX_API_BOARD_DELETE_RESOURCE = "BOARD_DELETE_RESOURCE";
    String MX_API_BOARD_CREATE_FOLDER = "CREATE_FOLDER";
    String MX_API_BOARD_MOVE_FOLDER = "BOARD_MOVE_FOLDER";
    String MX_API_BOARD_DELETE_FOLDER = "DELETE_FOLDER";
    String MX_API_BOARD_MOVE_FILE = "BOARD_MOVE_FILE";
    String MX_API_BOARD_CREATE_UPLOAD_FILE = "CREATE_UPLOAD_FILE";
    String MX_API_BOARD_CANCEL_UPLOAD_FILE = "CANCEL_UPLOAD_FILE";
    String MX_API_BOARD_CREATE_COMMENT = "CREATE_COMMENT";
    String MX_API_BOARD_CREATE_COMMENT_TO_BOARD = "CREATE_COMMENT_TO_BOARD";
    String MX_API_BOARD_DELETE_COMMENT = "DELETE_COMMENT";
    String MX_API_BOARD_CREATE_TODO_COMMENT = "CREATE_TODO_COMMENT";
    String MX_API_BOARD_DELETE_TODO_COMMENT = "DELETE_TODO_COMMENT";
    String MX_API_BOARD_CREATE_TODO = "CREATE_TODO";
    String MX_API_BOARD_DELETE_TODO = "DELETE_TODO";
    String MX_API_BOARD_ASSIGN_TODO = "ASSIGN_TODO";
    String MX_API_BOARD_CREATE_TAG = "BOARD_CREATE_TAG";
    String MX_API_BOARD_CREATE_OR_UPDATE_TAG = "BOARD_CREATE_OR_UPDATE_TAG";
    String MX_API_BOARD_CREATE_INSTANT_COMMENT = "CREATE_INSTANT_COMMENT";
    String MX_API_BOARD_FLOW_ITEM_ID = "flow_item_id";
    String MX_API_BOARD_CREATE_COMMENT_PARAM_COMMENT_ID = "comment_id";
    String MX_API_BOARD_CREATE_TODO_PARAM_TODO_ID = "todo_id";
    /**
     * The same literal "feed_id" is also defined separately for file, copy-resource and audit
     * parameters. Editing one of them leaves the others unchanged, so keep them aligned if they
     * must stay the same key.
     */
    String MX_API_BOARD_COMMON_PARAM_FEED_ID = "feed_id";
    String MX_API_BOARD_CREATE_COMMENT_PARAM_TEXT = "text";
    String MX_API_BOARD_CREATE_COMMENT_PARAM_RICH_TEXT = "rich_text";
    String MX_API_BOARD_CREATE_COMMENT_PARAM_PATH = "path";
    String MX_API_BOARD_CREATE_COMMENT_PARAM_ORIGINAL_COMMENT = "original_comment";
    String MX_API_BOARD_CREATE_COMMENT_PARAM_ORIGINAL_FILE = "original_file";
    String MX_API_BOARD_CREATE_COMMENT_PARAM_ORIGINAL_TRANSACTION = "original_transaction";
    String MX_API_BOARD_CREATE_COMMENT_PARAM_ORIGINAL_SIGNATURE = "original_signature";
    String MX_API_BOARD_CREATE_COMMENT_PARAM_ORIGINAL_SESSION = "original_session";
    String MX_API_BOARD_CREATE_COMMENT_PARAM_DURATION = "duration";
    String MX_API_BOARD_CREATE_POSITION_COMMENT_PARAM_INDEX_X = "index_x";
    String MX_API_BOARD_CREATE_POSITION_COMMENT_PARAM_INDEX_Y = "index_y";
    /**
     * This duplicates MX_API_BOARD_COMMON_PARAM_FEED_ID by value but not by reference.
     */
    String MX_API_BOARD_FILE_PARAM_FEED_ID = "feed_id";
    String MX_API_BOARD_FILE_PARAM_FILE_ID = "file_id";
    String MX_API_BOARD_FILE_PARAM_NAME = "name";
    String MX_API_BOARD_FILE_PARAM_ORIGINAL_PATH = "original_path";
    String MX_API_BOARD_FILE_PARAM_URL = "url";
    /**
     * The TYPE_* constants below are the allowed values for this key, not keys themselves.
     */
    String MX_API_BOARD_FILE_PARAM_TYPE = "type";
    String MX_API_BOARD_FILE_PARAM_WIDTH = "width";
    String MX_API_BOARD_FILE_PARAM_HEIGHT = "height";
    String MX_API_BOARD_FILE_PARAM_MEDIA_LENGTH = "media_length";
    String MX_API_BOARD_FILE_PARAM_THUMBNAIL_PATH = "thumbnail_path";
    String MX_API_BOARD_FILE_PARAM_BACKGROUND_PATH = "background_path";
    String MX_API_BOARD_FILE_PARAM_PATH = "path";
    String MX_API_BOARD_FILE_PARAM_PARENT_ID = "parent_folder_id";
    String MX_API_BOARD_FILE_PARAM_FILE_NAME = "file_name";
    String MX_API_BOARD_FILE_PARAM_FILE_PATH = "file_path";
    String MX_API_BOARD_FILE_PARAM_REPORT_PROGRESS = "report_progress";
    String MX_API_BOARD_FILE_PARAM_USE_FILE_DESCRIPTOR = "use_file_descriptor";
    /**
     * The request key and the response key MX_API_BOARD_FILE_RESPONSE_UPLOAD_FILE_ID share the
     * string "upload_file_id". Changing either one separates them.
     */
    String MX_API_BOARD_FILE_PARAM_UPLOAD_FILE_ID = "upload_file_id";
    String MX_API_BOARD_FILE_PARAM_UPLOAD_ID = "upload_id";

    String MX_API_BOARD_FILE_PARAM_TYPE_NOTE = "note";
    String MX_API_BOARD_FILE_PARAM_TYPE_IMAGE = "image";
    String MX_API_BOARD_FILE_PARAM_TYPE_AUDIO = "audio";
    String MX_API_BOARD_FILE_PARAM_TYPE_VIDEO = "video";
    String MX_API_BOARD_FILE_PARAM_TYPE_GEO_LOCATION = "geo_location";
    String MX_API_BOARD_FILE_PARAM_TYPE_PDF = "pdf";
    /**
     * "url" here is a value of the type key. It has the same spelling as the url key
     * MX_API_BOARD_FILE_PARAM_URL, which is a different role.
     */
    String MX_API_BOARD_FILE_PARAM_TYPE_URL = "url";
    String MX_API_BOARD_FILE_PARAM_TYPE_WHITEBOARD = "whiteboard";
    String MX_API_BOARD_FILE_PARAM_TYPE_WEB = "web";
    String MX_API_BOARD_FILE_GET_COUNT_WITH_NAME = "GET_FILE_COUNT_WITH_NAME";
    String MX_API_BOARD_FILE_IS_EXIST = "IS_FILE_EXIST";
    String MX_API_BOARD_FILE_RESPONSE_IS_EXIST = "is_exist";
    String MX_API_BOARD_FILE_RESPONSE_COMMENT_COUNT = "comment_count";
    String MX_API_BOARD_FILE_RESPONSE_ELEMENT_COUNT = "element_count";
    String MX_API_BOARD_FILE_RESPONSE_PAGE_COUNT = "page_count";
    String MX_API_BOARD_FILE_RESPONSE_FILE_COUNT = "file_count";
    String MX_API_BOARD_FILE_RESPONSE_UPLOAD_FEED_ID = "upload_feed_id";
    String MX_API_BOARD_FILE_RESPONSE_UPLOAD_FILE_ID = "upload_file_id";
    String MX_API_BOARD_FILE_RESPONSE_UPLOAD_FLOW_FEED_ID = "upload_flow_feed_id";
    String MX_API_BOARD_COPY_FOLDER = "BOARD_COPY_FOLDER";
    String MX_API_BOARD_CREATE_WEBAPP_TOKEN = "BOARD_CREATE_WEBAPP_TOKEN";
    String MX_API_BOARD_IMPORT_AGENT_RESOURCE = "BOARD_IMPORT_AGENT_RESOURCE";
    String MX_API_BOARD_DOWNLOAD_RESOURCE = "DOWNLOAD_RESOURCE";
    String MX_API_BOARD_CREATE_TAG_PARAM_TAGS = "tags";
    String MX_API_BOARD_COPY_TODO = "BOARD_COPY_TODO";
    /**
     * This is an alias, not a separate literal, so it always equals
     * MX_API_BOARD_CREATE_TODO_PARAM_TODO_ID.
     */
    String MX_API_BOARD_COPY_TODO_PARAM_TODO_ID = MX_API_BOARD_CREATE_TODO_PARAM_TODO_ID;

    /**
     * Keys only need to be unique within one JSON object, so reusing "file_id" across requests is
     * fine.
     */
    String MX_API_BOARD_IMPORT_AGENT_RESOURCE_PARAM_FILE_ID = "file_id";
    String MX_API_BOARD_IMPORT_AGENT_RESOURCE_PARAM_ENTRY_ID = "entry_id";
    String MX_API_BOARD_IMPORT_AGENT_RESOURCE_PARAM_AGENT_ID = "agent_id";

    // constans used for CreateFileWithPage
    String MX_API_BOARD_CREATE_FILE_WITH_PAGES_PARAM_DEST_FILE_NAME = "dest_file_name";
    String MX_API_BOARD_CREATE_FILE_WITH_PAGES_PARAM_DEST_FOLDER = "dest_folder";
    String MX_API_BOARD_CREATE_FILE_WITH_PAGES_PARAM_PAGES = "pages";

    String MX_API_BOARD_COPY_RESOURCE = "BOARD_COPY_RESOURCE";
    String MX_API_BOARD_COPY_RESOURCE_PARAM_RESOURCE_ID = "resource_id";
    String MX_API_BOARD_COPY_RESOURCE_PARAM_FEED_ID = "feed_id";

    String MX_API_BOARD_CREATE_WEBHOOK_URL = "BOARD_CREATE_WEBHOOK_URL";
    /**
     * MX_API_BOARD_CREATE_WEBHOOK_URL_PARAM_ACTION_CHAT and ..._ACTION_TODO are the values for
     * this key.
     */
    String MX_API_BOARD_CREATE_WEBHOOK_URL_PARAM_ACTION = "action";
    String MX_API_BOARD_CREATE_WEBHOOK_URL_PARAM_ACTION_CHAT = "chat";
    String MX_API_BOARD_CREATE_WEBHOOK_URL_PARAM_ACTION_TODO = "todo";
    String MX_API_BOARD_CREATE_WEBHOOK_URL_PARAM_SERVICE_NAME = "service_name";

    String MX_API_BOARD_COPY_TEMP_BOARD_PAGE = "COPY_TEMP_BOARD_PAGE";
    /**
     * These tags are upper case, unlike the lower-case parameter keys. Keep the case exactly as
     * written.
     */
    String MX_API_BOARD_COPY_TEMP_BOARD_PAGE_TAG_SRC_PAGE = "SRC_PAGE";
    String MX_API_BOARD_COPY_TEMP_BOARD_PAGE_TAG_TO_PAGE = "TO_PAGE";
    String MX_API_BOARD_COPY_TEMP_BOARD_PAGE_CREATE = "CREATE_COPIED_TEMP_BOARD_PAGE";
    String MX_API_BOARD_COPY_TEMP_BOARD_PAGE_UPLOAD = "UPLOAD_COPIED_TEMP_BOARD_PAGE";
    String MX_API_BOARD_COPY_TEMP_BOARD_PAGE_UPLOAD_ELEMENT = "UPLOAD_COPIED_TEMP_BOARD_PAGE_ELEMENT";

    String MX_API_BOARD_FOLDER_PARAM_FOLDER_ID = "folder_id";
    String MX_API_BOARD_FOLDER_PARAM_NAME = "name";
    String MX_API_BOARD_FOLDER_PARAM_PARENT_ID = "parent_folder_id";
    String MX_API_BOARD_FOLDER_PARAM_RECURSIVELY = "recursively";

    /* API for board signature*/
    String MX_API_BOARD_CREATE_SIGNATURE = "CREATE_BOARD_SIGNATURE";
    String MX_API_BOARD_DELETE_SIGNATURE = "DELETE_BOARD_SIGNATURE";
    /* API end*/

    /* API for document agent */
    String MX_API_AGENT_LIST_ENTRY = "AGENT_REQUEST_LIST_FOLDER";
    String MX_API_AGENT_IMPORT_ENTRY = "AGENT_REQUEST_UPLOAD_RESOURCE";

    /* API end*/

    String MX_API_AGENT_SET_PASSCODE = "AGENT_REQUEST_SET_PASSCODE";
    /**
     * "board_id" is also defined separately for audit, ACD/SR and agent-serve parameters.
     */
    String MX_API_AGENT_PARAM_BOARD_ID = "board_id";
    String MX_API_AGENT_PARAM_PASSCODE = "passcode";
    String MX_API_APP_DUPLICATE_USER_TOKEN = "DUPLICATE_USER_TOKEN";
    /**
     * This key is upper case and repeats its constant name, unlike most keys here. The value is
     * matched as written.
     */
    String MX_API_APP_DUPLICATE_USER_TOKEN_PARAM_TOKEN = "DUPLICATE_USER_TOKEN_PARAM_TOKEN";

    String MX_API_AUDIT_PARAM_ACTION_ID = "action_id";
    String MX_API_AUDIT_PARAM_BOARD_ID = "board_id";
    String MX_API_AUDIT_PARAM_FEED_ID = "feed_id";
    String MX_API_AUDIT_PARAM_IS_VOICE_COMMENT = "is_voice_comment";
    String MX_API_AUDIT_PARAM_AUDIT_LOG = "audit_log";
    String MX_API_AUDIT_PARAM_EXTRA_INFO = "extra_info";

    /* API for board signature*/
    String MX_API_ANONYMOUS_QUERY_IS_SIGNATURE = "ANONYMOUS_QUERY_IS_SIGNATURE";
    String MX_API_ANONYMOUS_QUERY_IS_SIGNATURE_PARAM_SIGNATURE_ID = "signature_id";
    String MX_API_ANONYMOUS_QUERY_IS_SIGNATURE_PARAM_IS_SIGNATURE = "is_signature";
    /* API end*/

    /* BOT API*/
    String MX_API_BOARD_GET_BOTS = "BOARD_GET_BOTS";
    String MX_API_BOARD_GET_BOTS_AVATAR_URL = "url";
    String MX_API_BOARD_GET_BOTS_NAME = "name";
    /* BOT API end*/

    /* PURE FLOW API */
    String MX_API_BOARD_CREATE_PURE_FLOW = "PURE_FLOW_REQUEST_CREATE";
    String MX_API_BOARD_CREATE_PURE_FLOW_PARAM_FLOW_ID = "flow_id";
    String MX_API_BOARD_CREATE_PURE_FLOW_PARAM_NAME = "name";
    String MX_API_BOARD_DELETE_PURE_FLOW = "PURE_FLOW_REQUEST_DELETE";
    /* PURE FLOW API */

    /* API for getting flow item*/
    String MX_API_BOARD_GET_FLOW_FROM_ITEMOBJECT = "GET_FLOW_FROM_ITEMOBJECT";
    String MX_API_BOARD_GET_FLOW_FROM_ITEMOBJECT_PARAM_ITEM_ID = "item_id";
    /* API end*/

    /* API empty file */
    String MX_API_BOARD_CREATE_EMPTY_FILE = "CRAETE_EMPTY_FILE";
    /* API end */

    /* API for board paginaiton*/
    String MX_API_BOARD_FEEDS_PAGINATION_PARAM_START_FEED = "start_feed";
    String MX_API_BOARD_FEEDS_PAGINATION_PARAM_PREV_COUNT = "prev_count";
    String MX_API_BOARD_FEEDS_PAGINATION_PARAM_NEXT_COUNT = "next_count";
    /* API end*/

    /* API for board get feeds by paginaiton*/
    String MX_API_BOARD_GET_FEEDS_BY_PAGINATION = "GET_FEEDS_BY_PAGINATION";
    /* API end*/

    /* API for board get feed by favorite or mentionme*/
    String MX_API_BOARD_GET_FEED_BY_FAVORITE_OR_MENTIONME = "GET_FAVORITE_OR_MENTIONME_FEED";
    /* API end*/

    /* ACD / SR / Skillset */
    String MX_API_ACD_SR_CREATE_REQUEST = "ACD_SR_CREATE_REQUEST";
    String MX_API_ACD_SR_UPDATE_REQUEST = "ACD_SR_UPDATE_REQUEST";
    String MX_API_ACD_SR_DISPATCH_REQUEST = "ACD_SR_DISPATCH_REQUEST";
    String MX_API_ACD_SR_ACCEPT_REQUEST = "ACD_SR_ACCEPT_REQUEST";
    String MX_API_ACD_SR_DECLINE_REQUEST = "ACD_SR_DECLINE_REQUEST";
    String MX_API_ACD_SR_LIST_AGENTS = "ACD_SR_LIST_AGENTS";
    String MX_API_ACD_SR_LIST_REQUESTS = "ACD_SR_LIST_REQUESTS";
    String MX_API_ACD_SR_SUBSCRIBE_REQUESTS = "ACD_SR_SUBSCRIBE_REQUESTS";
    String MX_API_ACD_SR_UNSUBSCRIBE_REQUESTS = "ACD_SR_UNSUBSCRIBE_REQUESTS";
    String MX_API_ACD_SR_REQUEST_PARAM_NAME = "name";
    String MX_API_ACD_SR_REQUEST_PARAM_DESCRIPTION = "description";
    String MX_API_ACD_SR_REQUEST_PARAM_STATUS = "status";
    String MX_API_ACD_SR_REQUEST_PARAM_ROUTING_CHANNEL = "routing_channel";
    String MX_API_ACD_SR_REQUEST_PARAM_IS_ACD = "is_acd";
    String MX_API_ACD_SR_REQUEST_PARAM_IS_SR = "is_sr";
    String MX_API_ACD_SR_REQUEST_PARAM_BOARD_ID = "board_id";
    String MX_API_ACD_SR_REQUEST_PARAM_AGENT_ID = "agent_id";
    String MX_API_ACD_SR_REQUEST_PARAM_SIZE = "size";
    String MX_API_ACD_SR_REQUEST_PARAM_FROM_TIMESTAMP = "from_timestamp";
    String MX_API_ACD_SR_REQUEST_PARAM_TO_TIMESTAMP = "to_timestamp";
    /* ACD / SR / Skillset end*/

    /* API for basic flow set todo*/
    String MX_API_BASIC_OBJECT_FLOW_SET_TODO = "BASIC_FLOW_REQUEST_SET_TODO";
    String MX_API_BASIC_OBJECT_FLOW_SET_TODO_PARAM_TODO_NAME = "name";
    String MX_API_BASIC_OBJECT_FLOW_SET_TODO_PARAM_IS_TODO = "is_todo";
    /* API end*/

    String MX_API_APP_REQUEST_RESET_IS_SUSPEND = "RESET_IS_SUSPEND";
    String MX_API_APP_REQUEST_RESET_IS_SUSPEND_PARAM_IS_SUSPEND = "is_suspend";

    /* Begin API agent serve*/
    String MX_API_AGENTSERVE_REQUEST_TYPE = "agentserve_request";
    String MX_API_AGENTSERVE_PARAM_NAME = "name";
    String MX_API_AGENTSERVE_PARAM_OSTYPE="os_type";
    String MX_API_AGENTSERVE_PARAM_UNIQUEID="unique_id";
    /**
     * This key is "pass_code", while MX_API_AGENT_PARAM_PASSCODE uses "passcode". The two are
     * different keys and are not interchangeable.
     */
    String MX_API_AGENTSERVE_PARAM_PASSCODE="pass_code";
    String MX_API_AGENTSERVE_PARAM_ENTRY_ID="entry_id";
    /**
     * The REGISTER_AGENT through UNREGISTER_AGENT constants below are the values for this key.
     */
    String MX_API_AGENTSERVE_REQUEST_PARAM_TYPE="agentserve_request_type";
    String MX_API_AGENTSERVE_REQUEST_REGISTER_AGENT="REGISTER_AGENT";
    String MX_API_AGENTSERVE_REQUEST_START_AGENT_SERVE="START_AGENT_SERVE";
    String MX_API_AGENTSERVE_REQUEST_RESOURCE_UPLOAD_RESPONSE="RESOURCE_UPLOAD_RESPONSE";
    String MX_API_AGENTSERVE_REQUEST_SEND_RESPONSE="SEND_RESPONSE";
    String MX_API_AGENTSERVE_REQUEST_STOP_AGENT_SERVE="STOP_AGENT_SERVE";
    String MX_API_AGENTSERVE_REQUEST_SEND_FILE_RESPONSE="SEND_FILE_RESPONSE";
    String MX_API_AGENTSERVE_REQUEST_UPDATE_AGENT="UPDATE_AGENT";
    String MX_API_AGENTSERVE_REQUEST_UNREGISTER_AGENT="UNREGISTER_AGENT";

    String MX_API_AGENTSERVE_PARAM_REQUEST_MESSAGE="message";
    String MX_API_AGENTSERVE_PARAM_REQUEST_CODE="code";
    String MX_API_AGENTSERVE_PARAM_REQUEST_URL="url";
    String MX_API_AGENTSERVE_PARAM_REQUEST_PATH="path";
    String MX_API_AGENTSERVE_PARAM_REQUEST_BOARD_ID ="board_id";

    String MX_API_AGENTSERVE_PARAM_REQUEST_FILE_PATH="file_path";
    String MX_API_AGENTSERVE_PARAM_REQUEST_FILE_NAME="file_name";

    /* API agent entries*/
    String MX_API_AGENT_ENTRY_REQUEST_ADD_ENTRIES="AGENT_ENTRY_ADD_ENTRIES";
    String MX_API_AGENT_ENTRY_PARAM_ENTRIES ="entries";
    String MX_API_AGENT_ENTRY_PARAM_COUNT="count";

    String MX_API_AGENT_ENTRY_PARAM_ENTRY="entry";
    String MX_API_AGENT_ENTRY_PARAM_NAME="name";
    /**
     * MX_API_AGENT_ENTRY_PARAM_VALUE_FILE, ..._FOLDER and ..._DRIVE are the values for this "type"
     * key.
     */
    String MX_API_AGENT_ENTRY_PARAM_ENTRY_TYPE="type";
    String MX_API_AGENT_ENTRY_PARAM_MODIFIED="modified";
    String MX_API_AGENT_ENTRY_PARAM_LENGTH = "length";
    String MX_API_AGENT_ENTRY_PARAM_PARENT_PATH="parent_path";
    /**
     * This key is in camel case, unlike its neighbours. The exact case is part of the key.
     */
    String MX_API_AGENT_ENTRY_PARAM_IS_PREVIEWABLE="isPreviewable";
    String MX_API_AGENT_ENTRY_PARAM_VALUE_FILE="file";
    String MX_API_AGENT_ENTRY_PARAM_VALUE_FOLDER="folder";
    String MX_API_AGENT_ENTRY_PARAM_VALUE_DRIVE="drive";
    /* agent entries end*/

    String MX_API_AGENT_PARAM_ENTRY_ID="entry_id";
    String MX_API_AGENT_PARAM_AGENT_ID="agent_id";

    /**
     * The response key is the same string as the request parameter "entry_id". Code that reads a
     * response can't tell the two apart by key alone.
     */
    String MX_API_AGENT_RESPONSE_ENTRY="entry_id";

/**
 * Every field in an interface is implicitly public, static and final. Each one here is a
 * compile-time constant string, so Java copies the literal into every class that uses it, and a
 * changed value reaches those classes only once they are recompiled. Upper-case values name
 * requests, and lower-case values are parameter or response keys. A key is matched as an exact
 * string, so spelling and case must stay as written.
 */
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

/**
 * Use to hold the constants of protocol between server and client
 */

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

/**
 * Every field here is implicitly public static final, and each is a compile-time constant. Other
 * classes copy the value into their own bytecode, so changing a value only reaches code that is
 * recompiled. Renaming a constant is local, but changing its string changes what is sent or
 * matched. Upper-case values mostly name a request, and lower-case values mostly name a key inside
 * its parameters.
 */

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

/**
 * This interface define all binder json string defines <br>
 * including command type define, json key string define <br>
 * and json response key string define
 */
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

/**
 * Consts used by the json
 * 
 */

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

/**
 * Constant names for JSON keys and event, network, GCM, and PPE values used in the protocol
 * layer.
 */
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

/**
 * @brief the header file of json keys
 */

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

/**
 * Every field here is implicitly public static final, and each is a compile-time constant, so its
 * value is copied into the classes that use it. Changing a value takes effect only once those
 * classes are recompiled. Only the string values are matched against the JSON; the constant names
 * can change without touching the wire format.
 */
	/* For json */
	/* xbpro user */
	String MX_USER_KEY_STATE                                  		= "state";
	String MX_USER_KEY_STATE_ERROR_TYPE                       		= "error_type";
	
	String MX_USER_STATE_NONE                                 		= "USER_STATE_NONE";
	String MX_USER_STATE_OFFLINE                              		= "USER_STATE_OFFLINE";
    String MX_USER_STATE_ONLINE                               		= "USER_STATE_ONLINE";
	
     /** user */
     String MX_PPE_USER_HAS_PICTURE                                  = "has_picture";
     String MX_PPE_USER_HAS_SOCIAL								 	 = "has_social";
     String MX_PPE_USER_LATEST_MENTIONME_TIME						= "latest_mentionme_time";
     /* related to social picture INFO */
	 String MX_PPE_USER_SOCIAL										= "social";
	 String MX_PPE_USER_FACEBOOK_ID 								= "facebook_id";
	 String MX_PPE_USER_DEFAULT_AVATAR								= "default_avatar";
	 
	 /* whether the user has been disabled */
     String MX_PPE_USER_IS_DISABLED                                  = "is_disabled";
     																   
     String MX_PPE_USER_IS_MYSELF                              			 = "is_myself"; 
     /**
      * Three separate keys carry online flags: "is_online", "is_user_online" and "is_push_Online".
      * Each one is read on its own.
      */
     String MX_PPE_USER_IS_ONLINE                              		 = "is_online";
     String MX_PPE_USER_IS_USER_ONLINE                              = "is_user_online";
     String MX_PPE_USER_IS_BOARD_USER_DELETED						 = "is_board_user_deleted";
     String MX_PPE_USER_IS_USER_DELETED						 		 = "is_user_deleted";  
     /**
      * The capital "O" is part of the key. JSON keys are case-sensitive, so this must stay
      * "is_push_Online" exactly and must not be lowercased like its neighbours.
      */
     String MX_PPE_USER_IS_PUSH_ONLINE								 = "is_push_Online";
     String MX_PPE_USER_ID                                     		 = "user_id";
     String MX_PPE_USER_RELATION_STATUS        			             = "relation_status";

	String MX_PPE_USER_RELATION_WHATSAPP_CHAT_ID					 = "whatsapp_chat_id";
	String MX_PPE_USER_RELATION_WHATSAPP_CHAT_STATUS				 = "whatsapp_chat_status";

     String MX_PPE_USER_RELATION_LINE_INVITATION_CODE				 = "line_invitation_code";
     String MX_PPE_USER_RELATION_INVITATION_CODE					 = "invitation_code";
     
     String MX_PPE_USER_MEMBER_TYPE                                  = "member_type";
     String MX_PPE_USER_ITEM_TYPE                                    = "item_type";
     String MX_PPE_USER_TYPE                                         = "user_type";
     String MX_PPE_USER_UNIQUEID                              		 = "unique_id";
     String MX_PPE_USER_NAME                                   		 = "name";
     String MX_PPE_USER_DISPLAY_ID								 	 = "display_id";
     String MX_PPE_USER_FIRST_NAME                       		     = "first_name";
     String MX_PPE_USER_LAST_NAME                        		     = "last_name";
     String MX_PPE_USER_TITLE                                  		 = "title";
     String MX_PPE_USER_DEPARTMENT                             		 = "department";

     String MX_PPE_USER_PHONE_NUMBER                           = "phone_number";
     String MX_PPE_USER_DISPLAY_PHONE_NUMBER                   = "display_phone_number";
     String MX_PPE_USER_EXTENSION_PHONE_NUMBER                 = "extension_phone_number";
     String MX_PPE_USER_WORKPHONE_NUMBER                       = "work_phone_number";
     String MX_PPE_USER_EMAIL                                  = "email";
     String MX_PPE_USER_DISPLAY_EMAIL                          = "display_email";
     String MX_PPE_USER_DESIGNATION                            = "designation";
     String MX_PPE_USER_DIVISION                               = "division";
     String MX_PPE_USER_IS_BELRAZO_USER                         = "is_belrazo_user";
     String MX_PPE_USER_IS_EMAIL_VERIFIED                      = "is_email_verified";
     String MX_PPE_USER_IS_ORG_ADMIN                           = "is_org_admin";
     String MX_PPE_USER_ORG_ID                                 = "org_id";
     String MX_PPE_USER_ORG_NAME								 = "org_name";
     String MX_PPE_USER_TIMEZONE                               = "timezone";

     String MX_PPE_USER_TEAM_ID                               		 = "team_id";
     /**
      * The constant is named TEAM, but the JSON key it reads is "group".
      */
     String MX_PPE_USER_TEAM                                   		 = "group";
     String MX_PPE_USER_TEAM_NMAE                                    = "team_name";
     
     
     String MX_PPE_USER_PERSONAL_ROOM								 = "personal_room";
     String MX_PPE_USER_QR_TOKEN									 = "qr_token";
     
     /* related to timeSeq */
	 String MX_PPE_USER_PICTURE_SEQUENCE     					 = "picture_sequence";
	 /**
	  * Each picture size has its own URL key and its own "_sequence" key. Add or rename them in
	  * pairs.
	  */
	 String MX_PPE_USER_PICTURE 							     = "picture";
	 String MX_PPE_USER_PICTURE2x_SEQUENCE     					 = "picture2x_sequence";
	 String MX_PPE_USER_PICTURE2x 							     = "picture2x";
	 String MX_PPE_USER_PICTURE4x_SEQUENCE     					 = "picture4x_sequence";
	 String MX_PPE_USER_PICTURE4x 							     = "picture4x";

     /* related to out_of_office */
	 String MX_PPE_USER_OOO_MESSAGE								 = "out_of_office_message";
	 String MX_PPE_USER_OOO_END_TIME						 	     = "out_of_office_end_time";
	 String MX_PPE_USER_OOO_START_TIME						         = "out_of_office_start_time";
	 
     /* related to mxtra_user_capabilities */

     String MX_PPE_USER_CAP_GROUP_BOARDS_MAX                   = "group_boards_max";
     String MX_PPE_USER_CAP_ALLOW_MEET_VOIP                    = "allow_meet_voip";
     String MX_PPE_USER_CAP_ALLOW_MEET_TELEPHONY               = "allow_meet_telephony";
     String MX_PPE_USER_CAP_BOARD_HISTORY_MAX                  = "board_history_max";
     String MX_PPE_USER_CAP_BOARD_USERS_MAX                    = "board_users_max";
     String MX_PPE_USER_CAP_BOARD_PAGES_MAX                    = "board_pages_max";
     String MX_PPE_USER_CAP_SESSION_USERS_MAX                  = "session_users_max";
     String MX_PPE_USER_CAP_USER_BOARDS_MAX                    = "user_boards_max";
     String MX_PPE_USER_CAP_TEAM_MEMBERS_MAX                         = "team_members_max";
     String MX_PPE_USER_CAP_MEET_DURATION_MAX                  = "meet_duration_max";
     /**
      * The wire key is "user_cloud_max". Only this string has to match the payload.
      */
     String MX_PPE_USER_CAP_USER_CLOUND_MAX                    = "user_cloud_max";
     String MX_PPE_USER_CAP_REQUIRE_DOMAIN_SUFFIX              = "require_domain_suffix";
     String MX_PPE_USER_CAP_USER_AGENT_MAX                     = "user_agent_max";
     String MX_PPE_USER_CAP_MONTHLY_UPLOAD_TIME_LEFT           = "monthly_upload_time_left";
     String MX_PPE_USER_CAP_MONTHLY_UPLOAD_MAX                 = "monthly_upload_max";
     String MX_PPE_USER_CAP_MONTHLY_UPLOAD_CURRENT             = "monthly_upload_current";
     /**
      * The wire key is "client_max_body_size". Only this string has to match the payload.
      */
     String MX_PPE_USER_CAP_CLIENT_MAX_BOBY_SIZE               = "client_max_body_size";
     
     String MX_PPE_USER_INVITED_TIME                        = "invited_time";
     
     String MX_PPE_USER_CATEGORY_TYPE 						   = "category_type";
     /**
      * This shares the value "name" with MX_PPE_USER_NAME and MX_PPE_USER_GROUP_NMAE. Which one
      * applies depends on the object being read, not on the string. Two of them cannot both be
      * case labels in one switch, because Java rejects duplicate case values.
      */
     String MX_PPE_USER_CATEGORY_NAME							 = "name";
     String MX_PPE_USER_CATEGORY_BOARDS_COUNT 					= "boards_count";
     String MX_PPE_USER_CATEGORY_ORDER_NUMBER 				    = "order_number";
     
     /* for user flow*/
     String MX_PPE_USER_FLOW_FLOW                               = "user_flow_flow";
     String MX_PPE_USER_FLOW_BOARD                              = "user_flow_board";
     String MX_PPE_USER_FLOW_BOARD_ID							= "user_flow_board_id";
     
     /* for multiply org */
     String MX_PPE_USER_ORG_HAS_SUBSCRIBED                      = "ORG_HAS_SUBSCRIBED";
     /**
      * This has the same value as MX_PPE_USER_CATEGORY_ORDER_NUMBER, "order_number", so the two
      * constants can be swapped without any change on the wire.
      */
     String MX_PPE_USER_RELATION_ORDER_NUM						= "order_number";
     
     String MX_PPE_USER_PRESENCE_STATUS							 = "presence_status";
	 String MX_PPE_USER_PRESENCE_MESSAGE 						 = "presence_message";
	 String MX_PPE_USER_PRESENCE_IS_CUSTOMIZED 					 = "is_customized";
     String MX_PPE_USER_PRESENCE_CUSTOMIZED_STATUS 				 = "customized_status";
     
     /**
      * For user OOO message.
      */
     String MX_PPE_USER_PRESENCE_OOO		 						= "ooo";
     String MX_PPE_USER_PRESENCE_OOO_START_TIME					= "ooo_start_time";
     String MX_PPE_USER_PRESENCE_OOO_END_TIME					= "ooo_end_time";
     String MX_PPE_USER_PRESENCE_OOO_MESSAGE					= "ooo_message";
     
     String MX_PPE_USER_PRESENCE_ONLINE							= "online";
     String MX_PPE_USER_PRESENCE_IN_MEET						= "in_meet";
     
     /**
      * For user UI template.
      */
     String MX_PPE_USER_UI_TEMPLATE							= "ui_template";
     
     /**
      * The key "id" is also the value of MX_RETLIST_KEY_ID. Group fields are read inside a group
      * object, so the plain keys "id", "type" and "name" are used there.
      */
     String MX_PPE_USER_GROUP_ID								= "id";
     String MX_PPE_USER_GROUP_IS_OWNER							= "is_owner";
     String MX_PPE_USER_GROUP_MEMBERS_COUNT						= "members_count";
     String MX_PPE_USER_GROUP_TYPE								= "type";
     String MX_PPE_USER_GROUP_NMAE								= "name";
     String MX_PPE_USER_GROUP_IS_ORG_PUBLIC_TEAM				= "is_public_team";
     String MX_PPE_USER_GROUP_CREATED_TIME						= "created_time";
     
     
    /** for retlist */	    
    /* For json */
    String MX_RETLIST_KEY_OBJECT_ID                             = "object_id";
    String MX_RETLIST_KEY_PROPERTY                       		= "property";
    String MX_RETLIST_KEY_DATA                               	= "data";
    String MX_RETLIST_KEY_OPTIONS								= "options";
    String MX_RETLIST_KEY_PROPERTY_REAL_BOARD_ID                = "real_board_id";
    String MX_RETLIST_KEY_BOARD_ID                              = "board_id";
    
    String MX_RETLIST_KEY_SORT									= "sort";
    /**
     * This is the request key. The matching update-type values on lines 311 and 312 end in
     * "_update", not "_changed", so the key and the update type are different strings.
     */
    String MX_RETLIST_KEY_FILE_THUMBNAIL_CHANGED				= "file_thumbnail_changed";
    String MX_RETLIST_KEY_PAGE_THUMBNAIL_CHANGED				= "page_thumbnail_changed";
    String MX_RETLIST_KEY_FILTER                              	= "filter";
    String MX_RETLIST_KEY_FILE_FILTER_IS_LOAD_PAGES				= "is_load_pages";
    String MX_RETLIST_KEY_PAGE_ID								= "page_id";
    
    String MX_RETLIST_KEY_ID									= "id";
    String MX_RETLIST_KEY_ITEM_ID                            	= "item_id";
    String MX_RETLIST_KEY_UPDATE_OPERATION                    	= "operation";
    String MX_RETLIST_KEY_SUBSCRIBE                             = "is_subscribe";
  
    
	/* for property */
    
    //room
    String MX_RETLIST_KEY_PROPERTY_VALUE_ACD_BOARDS                 = "acd_boards";
    String MX_RETLIST_KEY_PROPERTY_VALUE_SOCIAL_BOARDS              = "social_boards";
    String MX_RETLIST_KEY_PROPERTY_VALUE_SR_BOARDS                  = "sr_boards";
    String MX_RETLIST_KEY_PROPERTY_VALUE_SR_CHANNELS                = "sr_channels";

    String MX_RETLIST_KEY_PROPERTY_VALUE_BOARDS                 	= "boards";
    /**
     * This equals MX_RETLIST_KEY_PROPERTY_VALUE_BOARDS. Both ask for the "boards" property, so a
     * switch on property names can hold only one of them as a case label.
     */
    String MX_RETLIST_KEY_PROPERTY_VALUE_GROUP_BOARDS              = "boards";
    String MX_RETLIST_KEY_PROPERTY_VALUE_ORG_PUBLIC_BOARDS		= "org_public_boards";
    String MX_RETLIST_KEY_PROPERTY_VALUE_ORG_PUBLIC_TEAMS		= "org_public_teams";
    String MX_RETLIST_KEY_PROPERTY_VALUE_MEETS                  	= "meets";
    String MX_RETLIST_KEY_PROPERTY_VALUE_SUBSCRIPTION_BOARDS  = "subscription_boards";                                                   
    
    //file
    String MX_RETLIST_KEY_PROPERTY_VALUE_FILES                  	 = "files";
    String MX_RETLIST_KEY_PROPERTY_VALUE_PAGES					 = "pages";
    String MX_RETLIST_KEY_PROPERTY_VALUE_PAGE_COMMENTS			 = "page_comments";
    String MX_RETLIST_KEY_PROPERTY_VALUE_PAGE_POSITION_COMMENTS	 = "page_position_comments";
    
   
    //file_contanier
    String MX_RETLIST_KEY_PROPERTY_VALUE_ELEMENTS               = "elements";
    String MX_RETLIST_KEY_PROPERTY_VALUE_FOLDERS                = "folders";
    String MX_RETLIST_KEY_PROPERTY_VALUE_ENTRIES                = "entries";


    //群组机器人
    String MX_RETLIST_KEY_PROPERTY_VALUE_BOTS					= "bots";
    String MX_RETLIST_KEY_PROPERTY_VALUE_GROUP_BOT_USERS		= "group_bot_users";


    //liveboard
    String MX_RETLIST_KEY_PROPERTY_VALUE_COMMENTS               = "comments";
    String MX_RETLIST_KEY_PROPERTY_VALUE_GROUP_USERS            = "group_users";
    String MX_RETLIST_KEY_PROPERTY_VALUE_CONTACTS               = "contacts";
    String MX_RETLIST_KEY_PROPERTY_VALUE_MENTIONMES             = "mentionmes";
    String MX_RETLIST_KEY_PROPERTY_VALUE_ORG_UNITS              = "org_units";
    String MX_RETLIST_KEY_PROPERTY_VALUE_ROSTERS                = "rosters";
    String MX_RETLIST_KEY_PROPERTY_VALUE_DELETED_USERS          = "deleted_users";
    String MX_RETLIST_KEY_PROPERTY_VALUE_FILE_ACTIVITIES        = "file_activities";
    String MX_RETLIST_KEY_PROPERTY_VALUE_USERS            		= "users";
    String MX_RETLIST_KEY_PROPERTY_VALUE_GROUPS                 = "groups";
    String MX_RETLIST_KEY_PROPERTY_VALUE_TEAMS                  = "teams";
    String MX_RETLIST_KEY_PROPERTY_VALUE_RELATIONS              = "relations";
    String MX_RETLIST_KEY_PROPERTY_VALUE_TAGS                   = "tags";
    String MX_RETLIST_KEY_PROPERTY_VALUE_FEEDS                  = "feeds";
    String MX_RETLIST_KEY_PROPERTY_VALUE_DELEGATE_FEEDS         = "delegate_feeds";
    String MX_RETLIST_KEY_PROPERTY_VALUE_TODOS                  = "todos";
    
    //Acd
    
    String MX_RETLIST_KEY_PROPERTY_VALUE_RESOURCES              = "resources";


    String MX_RETLIST_KEY_PROPERTY_VALUE_SIGNATURES             = "signatures";
    String MX_RETLIST_KEY_PROPERTY_VALUE_RESOURCE_PATHS         = "resource_paths";
    String MX_RETLIST_KEY_PROPERTY_VALUE_RESOURCE_NAMES         = "resource_names";
    /**
     * The constant is named ACD_CHANNELS, but the property value sent is "routing_channels".
     */
    String MX_RETLIST_KEY_PROPERTY_VALUE_ACD_CHANNELS           = "routing_channels";
    String MX_RETLIST_KEY_PROPERTY_VALUE_AGENTS                 = "agents";
    //Common
    String MX_RETLIST_KEY_PROPERTY_VALUE_FEED_EMAIL_ATTACHMENT_FILES = "email_attachment_files";
    String MX_RETLIST_KEY_PROPERTY_VALUE_FEED_EFFECTED_USERS         = "effected_users";
    
    /*xbpro category*/
    String MX_RETLIST_KEY_PROPERTY_VALUE_CATEGORIES					 = "categories";
    String MX_RETLIST_KEY_PROPERTY_VALUE_FAVORITES					 = "favorites";
    //meet log
    String MX_RETLIST_KEY_PROPERTY_VALUE_CALL_LOGS 				 = "call_logs";
    
    //user_flow
    String MX_RETLIST_KEY_PROPERTY_VALUE_USER_FLOWS 			 = "user_flows";
    
    String MX_RETLIST_KEY_PROPERTY_VALUE_WAITING_USERS 			 = "waiting_users";
    
    
    //contact options key
    String MX_RETLIST_KEY_PROPERTY_VALUE_CONTACTS_OPTIONS_IS_INITALL_CONTACT = "is_initall_contact";
    String MX_RETLIST_KEY_PROPERTY_VALUE_CONTACTS_OPTIONS_IS_INITALL_MENTIONES = "is_initall_mentiones";
    
    //meet options key
    String MX_RETLIST_KEY_PROPERTY_VALUE_MEETS_OPTIONS_IS_INITALL 				   = "is_initall";
    String MX_RETLIST_KEY_PROPERTY_VALUE_MEETS_OPTIONS_IS_DURATION 				   = "is_duration";
    String MX_RETLIST_KEY_PROPERTY_VALUE_MEETS_OPTIONS_FROM_TIMESTAMP 			   = "from_timestamp";
    String MX_RETLIST_KEY_PROPERTY_VALUE_MEETS_OPTIONS_TO_TIMESTAMP 			   = "to_timestamp";
    
    //Xbpro audit
    String MX_RETLIST_KEY_PROPERTY_VALUE_TRANSACTION_BOARDS					       = "transaction_boards";

   //Xbpro Transaction
    String MX_RETLIST_KEY_PROPERTY_VALUE_TRANSACTIONS					 		   = "transactions";
    String MX_RETLIST_KEY_PROPERTY_VALUE_TRANSACTION_STEPS					 	   = "steps";
    String MX_RETLIST_KEY_PROPERTY_VALUE_TRANSACTION_ASSIGNEES					   = "assignees";
    String MX_RETLIST_KEY_PROPERTY_VALUE_TRANSACTION_REFERENCES					   = "transaction_references";
    String MX_RETLIST_KEY_PROPERTY_VALUE_TODO_REFERENCES					 	   = "todo_references";
    String MX_RETLIST_KEY_PROPERTY_VALUE_TODO_REFERENCE_FILES					   = "reference_files";
    String MX_RETLIST_KEY_PROPERTY_VALUE_TODO_COMMENTS						 	   = "todo_comments";
    String MX_RETLIST_KEY_PROPERTY_VALUE_TODO_ACTIVITIES						   = "todo_activities";
    
    /* for xbpro Flow */
    String MX_RETLIST_KEY_PROPERTY_VALUE_FLOW_CHECKLISTS						   = "checklists";
    String MX_RETLIST_KEY_PROPERTY_VALUE_FLOW_CHECKLIST_TASKS					   = "checklist_tasks";
    String MX_RETLIST_KEY_PROPERTY_VALUE_FLOW_REFERENCES						   = "references";
    /**
     * This has the same value, "reference_files", as
     * MX_RETLIST_KEY_PROPERTY_VALUE_TODO_REFERENCE_FILES. Likewise,
     * MX_RETLIST_KEY_PROPERTY_VALUE_FLOW_COMMENTS equals MX_RETLIST_KEY_PROPERTY_VALUE_COMMENTS. A
     * property string alone cannot tell these pairs apart.
     */
    String MX_RETLIST_KEY_PROPERTY_VALUE_FLOW_REFERENCE_FILES					   = "reference_files";
    String MX_RETLIST_KEY_PROPERTY_VALUE_FLOW_COMMENTS						       = "comments";
    String MX_RETLIST_KEY_PROPERTY_VALUE_CHECKLIST_TEMPLATES					   = "checklist_templates";
    String MX_RETLIST_KEY_PROPERTY_VALUE_FLOW_FOLLOWERS						       = "followers";
    String MX_RETLIST_KEY_PROPERTY_VALUE_FLOW_ACTIVITIES					       = "activities";
    
    //response
    String MX_RETLIST_RESPONSE_DATA                             = "data";
    String MX_RETLIST_RESPONSE_USERS                            = "users";
    String MX_RETLIST_RESPONSE_BOARDS                           = "boards";
    String MX_RETLIST_RESPONSE_FEEDS                            = "feeds";

    String MX_RETLIST_RESPONSE_COMMENTS                            = "comments";
    String MX_RETLIST_RESPONSE_PAGE_COMMENTS                       = "page_comments";
    String MX_RETLIST_RESPONSE_TODOS                            = "todos";
    String MX_RETLIST_RESPONSE_FILES                            = "files";
    String MX_RETLIST_RESPONSE_FOLDERS                          = "folders";
    String MX_RETLIST_RESPONSE_ELEMENTS                         = "elements";
    String MX_RETLIST_RESPONSE_PAGES                            = "pages";
    //update type
    /* for liveboard */
    String MX_RETLIST_UPDATE_ADD								= "ADD";
    String MX_RETLIST_UPDATE_DELETE							    = "DELETE";
    String MX_RETLIST_UPDATE_UPDATE								= "UPDATE";
    
    /**
     * Page updates carry their own type strings with a "PAGE_" prefix, so they never equal ADD,
     * DELETE or UPDATE.
     */
    String MX_RETLIST_PAGE_UPDATE_TYPE_CREATE                              = "PAGE_CREATE";
    String MX_RETLIST_PAGE_UPDATE_TYPE_UPDATE                              = "PAGE_UPDATE";
    String MX_RETLIST_PAGE_UPDATE_TYPE_DELETE                              = "PAGE_DELETE";
    
    String MX_RETLIST_ORDER_UPDATE								= "order_update";
    String MX_RETLIST_FILE_ORDER_UPDATE							= "file_order_update";
    String MX_RETLIST_PAGE_UPDATE_FILE_THUMBNAIL_CHANGED		= "file_thumbnail_update";
    String MX_RETLIST_PAGE_UPDATE_PAGE_THUMBNAIL_CHANGED		= "page_thumbnail_update";
    
    String MX_RETLIST_PAGE_ORDER_UPDATE							= "page_order_update";
    /* for retprop */
    /* For json */
    String MX_RETPROP_KEY_OBJECT_ID                             = "object_id";
    String MX_RETPROP_KEY_PROPERTY                              = "property";
    String MX_RETPROP_KEY_DATA                                  = "data";
    String MX_RETPROP_KEY_ITEM_ID                               = "item_id";
    String MX_RETPROP_KEY_PROPERTIES                            = "properties";
    
    String MX_RETPROP_KEY_OPERATION                             = "operation";
    String MX_RETPROP_KEY_FEED_ITEM_ID                          = "feed_item_id";
    String MX_RETPROP_KEY_RESULT                                = "result";
    String MX_RETPROP_KEY_FROMVALUE                             = "from_value";
    String MX_RETPROP_KEY_TOVALUE                               = "to_value";
    String MX_RETPROP_KEY_OPTIONS								= "options";
    String MX_RETPROP_KEY_REPORT_PROGRESS						= "report_progress";

    //operation
    String MX_RETPROP_UPDATE_UPDATE = "UPDATE";
  
    /* for tlv1 */
    /* For json */
    String MX_TLV1_KEY_OBJECT_ID                             = "object_id";
    String MX_TLV1_KEY_SUBSCRIBE                             = "is_subscribe";
    String MX_TLV1_KEY_DATA                                  = "data";
    String MX_TLV1_KEY_OPTIONS                               = "options";

    /**
     * The response keys equal the request keys on lines 336 to 339. They are kept separate so
     * requests and responses can be read on their own.
     */
    String MX_TLV1_RESPONSE_OBJECT_ID                        = "object_id";
    String MX_TLV1_RESPONSE_DATA                             = "data";
    String MX_TLV1_RESPONSE_OPTIONS                          = "options";
    String MX_TLV1_RESPONSE_BOARDS                           = "boards";
    
    
    String MX_USER_REQUEST_ENTER_FOREGROUND = "enter_foreground";
    String MX_USER_REQUEST_APP_BACKGROUND = "app_background";
    
    /** for user subscription*/
    //Rule user subscription
    String MX_SUB_GROUP_KEY_STATE                        			   = "state";
    
    String MX_SUB_GROUP_STATE_INVITED							 	   = "ORG_INVITED";
   /*End user */
    
    
    /** for board subscription*/
    //Rule board subscription
    String MX_SUB_BOARD_KEY_STATE                        			 = "state";
    
    String MX_SUB_BOARD_STATE_NONE                                   = "BOARD_STATE_NONE";
    String MX_SUB_BOARD_STATE_READY                        			 = "BOARD_STATE_READY";
    String MX_SUB_BOARD_STATE_UPTODATE                               = "BOARD_STATE_UPTODATE";
    /** for meet*/
    String MX_SUB_BOARD_STATE_MEET_UPTODATE                          = "MEET_STATE_UPTODATE";
   /*End board */
    
    
    /** for flow subscription*/
    //Rule flow subscription
    String MX_SUB_FLOW_KEY_STATE                        			 = "state";
    
    String MX_SUB_FLOW_STATE_NONE                                    = "FLOW_STATE_NONE";
    String MX_SUB_FLOW_STATE_READY                        			 = "FLOW_STATE_READY";
    String MX_SUB_FLOW_STATE_UPTODATE                                = "FLOW_STATE_UPTODATE";
}
