package com.belrazo.isdk.protocol;

/**
 * Every field here is implicitly public static final, and each is a compile-time constant, so its
 * value is copied into the classes that use it. Changing a value takes effect only once those
 * classes are recompiled. Only the string values are matched against the JSON; the constant names
 * can change without touching the wire format.
 */
public interface JsonDefines {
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
