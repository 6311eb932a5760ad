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
}
