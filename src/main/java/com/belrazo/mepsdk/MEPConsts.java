/*
 * Collects shared SDK constants: request codes, intent and bundle argument keys, broadcast action
 * names, URL scheme parts, preference keys, choice and login modes, quick-link settings,
 * transaction filter amounts and logo layout sizes. Every field of an interface is implicitly
 * public, static and final, so the bare String and int declarations below are constants just like
 * those marked final. The nested LoginMode interface follows the same rule.
 */
package com.belrazo.mepsdk;

public interface MEPConsts {
    public static final int REQUEST_CODE_BASE = 1000;
    public static final int REQUEST_CODE_TYPES = 201;
    public static final int REQUEST_CODE_BENEFICIARYS = 202;
    public static final int REQUEST_CODE_CURRENCYS = 203;
    /**
     * Equals REQUEST_CODE_BASE plus one (1000 + 1), and the 201–203 codes above lie in a separate
     * range, so all five request codes are distinct.
     */
    public static final int REQUEST_CODE_SCAN = 1001;
    final String ARG_CHOICE_MODE = "choiceMode";
    final String ARG_REQUEST_CODE = "arg_request_code";
    final String ARG_CLOSED = "arg_closed";
    final String ARG_FILTER_TYPE = "filter_type";

    final String ACTION_CLOSE_ACTIVITY = "action_close_activity";
    final String ACTION_INVITE_USER_SUCCESS = "ACTION_INVITE_USER_SUCCESS";
    final String ACTION_INVITE_INTERNAL_USER_SUCCESS = "action_invite_internal_user_success";


    //Activity/Fragment Tag
    final String ACTIVITY_TAG_SPLASH = "splash";
    final String ACTIVITY_TAG_SIGNUP = "signup";
    final String USER_TAG_KEY_INVITATION_MESSGAE = "invitation_message";

    /**
     * No choice is -1, below the single (0) and multi (1) modes, so each of the three values is
     * distinct.
     */
    int CHOICE_MODE_NONE = -1;
    int SINGLE_CHOICE_MODE = 0;
    int MULTI_CHOICE_MODE = 1;

    // login mode
    interface LoginMode {
        /**
         * The three login modes hold distinct values 100, 200 and 300. Because they sit in a
         * nested interface, they are read as LoginMode.LOGIN_MODE_EMAIL and so on.
         */
        int LOGIN_MODE_EMAIL = 100;
        int LOGIN_MODE_SSO = 200;
        int LOGIN_MODE_PHONE_NUMBER = 300;
    }

    // register keys
    String KEY_REGISTER_ENCODED_URI = "register_uri";
    String KEY_REFERRER_REGISTER_ENCODED_URI = "referrer_register_uri";

    // for url scheme
    String DEFAULT_SCHEME = "moxo";
    String HTTPS_SCHEME = "https";
    String ARG_SCHEME_ACTION = "action";
    String ARG_SCHEME_SESSION_CODE = "sessioncode";
    String ARG_SCHEME_ACCESS_TOKEN = "access_token";
    String ARG_SCHEME_TOKEN = "token";
    String ARG_SCHEME_TOPIC = "topic";

    // action for url scheme
    String SCHEME_ACTION_LOGIN = "login";
    String SCHEME_ACTION_VIEW = "view";
    String SCHEME_ACTION_JOIN = "join";
    String SCHEME_ACTION_REGISTER = "register";

    String ARG_OPEN_FROM = "arg_open_from";
    String OPEN_FROM_SOCIAL = "open_from_social";

    // login by sso
    String PURE_SSO_LOGIN_USER_ID = "pure_sso_login_user_id";
    String HYBRID_SSO_LOGIN_USER_ID = "hybrid_sso_login_user_id";

    // biometric
    String KEY_BIOMETRIC_SWITCH_ENABLE = "key_biometric_switch_enable";
    String KEY_BIOMETRIC_USER_ID = "key_biometric_user_id";
    String KEY_BIOMETRIC_PASSWORD = "key_biometric_password";
    String KEY_BIOMETRIC_TYPE = "key_biometric_type";
    String KEY_BIOMETRIC_FILE_NAME = "key_biometric_file_name";

    String KEY_PREF_APP_BASE_DOMAIN = "key_pref_app_base_domain";

    // sso login data
    String KEY_SSO_LOGIN_URL = "key_sso_login_url";
    String TAG_SSO_LOGIN = "tag_sso_login";

    String EXTRA_ARG_FROM_TAG = "from_tag";
    String EXTRA_ARG_SIGN_UP_TOKEN = "sign_up_token";
    String EXTRA_ARG_QR_TOKEN = "qr_token";
    String EXTRA_ARG_DOMAIN = "domain";
    String EXTRA_ARG_EMAIL = "email";
    String EXTRA_ARG_PHONE = "phone";
    String EXTRA_ARG_ITEM_ID = "item_id";
    String EXTRA_ARG_OBJECT_ID = "object_id";
    String EXTRA_ARG_IS_EMAIL = "extra_arg_is_email";

    /**
     * Indicates the user is been registered want to login.
     */
    String EXTRA_USER_ALREADY_REGISTERED = "user_already_registered";
    String EXTRA_ARG_CONTACTS_KEY = "extra_arg_contacts_key";

    //QuickLink
    String QUICK_LINK_PLATFORM_ANDROID = "android";
    String QUICK_LINK_ID_APP = "app";
    String QUICK_LINK_ID_STONEHAGE = "stonehage";
    String QUICK_LINK_ID_JWT = "JWT";

    String SE_KEY_NAME = "se_key_name";
    String SIV_KEY_NAME = "siv_key_name";

    // transaction filter data
    String ARG_TRANSACTION_FILTER_DATA = "arg_transaction_filter";
    /**
     * Twenty-five ascending amounts, from 250 to 5,000,000, are kept as display strings. Every
     * entry from 25,000 upward contains grouping commas. Those commas must be stripped before a
     * call such as Integer.parseInt, which would otherwise throw NumberFormatException.
     */
    String[] TRANSACTION_FILTER_AMOUNT = {"250", "500", "750", "1000", "25,000",
            "50,000", "75,000", "100,000", "150,000",
            "200,000", "250,000", "300,000", "350,000",
            "400,000", "450,000", "500,000", "600,000",
            "700,000", "800,000", "900,000", "1,000,000",
            "2,000,000", "3,000,000", "4,000,000", "5,000,000"};

    /**
     * Display flags occupy separate bits: dashboard is 0x0001 and inside-binder is 0x0002.
     * DISPLAY_ALL is 0x00ff, which contains both bits, so (0x00ff & 0x0002) is non-zero, while
     * NONE (0) matches neither.
     */
    int QUICK_LINK_DISPLAY_NONE = 0X0000;
    int QUICK_LINK_DISPLAY_DASHBOARD = 0X0001;
    int QUICK_LINK_DISPLAY_INSIDE_BINDER = 0X0002;
    int QUICK_LINK_DISPLAY_DISPLAY_ALL = 0X00ff;

    /**
     * List mode is 0 and tile mode is 1, the only two view-mode values defined here.
     */
    int QUICK_LINKS_LIST_VIEW_MODE = 0x0;
    int QUICK_LINKS_TILE_VIEW_MODE = 0X01;
    int MAX_QUICK_LINK_COUNT = 3;

    /**
     * logo's padding top relative with screen
     */
    int LOGO_VIEW_PADDING_TOP = 10;
    /**
     * logo's padding left and right relative with screen
     */
    int LOGO_VIEW_PADDING_LEFT = 16;

    /**
     * logo's max width height relative with screen
     */
    int LOGO_VIEW_MAX_HEIGHT = 44;
    /**
     * Max width 231 and max height 44 are in the same relative-to-screen terms as the padding
     * values above.
     */
    int LOGO_VIEW_MAX_WIDTH = 231;


    String TERMS_OF_SERVICE_PRIVACY_POLICY_URL = "https://legal.example/policies";

}
