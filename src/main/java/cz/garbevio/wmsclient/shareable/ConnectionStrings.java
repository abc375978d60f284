/*
 * Holds the fixed strings used for server calls: request codes, the default service namespace,
 * service path suffixes and the keys under which connection settings are looked up. BaseViewModel
 * reads the version manager suffix, namespace and method name from shared preferences under three
 * of these keys.
 */
package cz.garbevio.wmsclient.shareable;

public class ConnectionStrings {
    /**
     * Request codes; ConnectionCallBack matches response codes against GET_TOKEN and
     * GETREDIRECTINFO with equals.
     */
    public final static String GET_TOKEN = "GETTOKEN";
    public final static String GETREDIRECTINFO = "GETREDIRECTINFO";
    public final static String KEEP_ALIVE = "KeepAlive";
    public final static String GET_INFO = "GetInfo";
    public final static String GETPROFILES = "GETPROFILES";
    public final static String GETLANGUAGES = "GETLANGUAGES";
    public final static String DEFAULT_NAMESPACE = "http://lcs.cz/webservices/";
    /**
     * Appended to a server URL to reach the data service, and removed again from a received
     * redirect address.
     */
    public final static String SUFFIX_DATA_ASMX = "/data.asmx";
    public final static String SUFFIX_SERVICEGATE_ASMX = "/servicegate.asmx";
    /**
     * Unlike the constants above, these keys are not final, so any code can reassign them.
     */
    public static String LOGOUT_NAME = "logout_name";
    public static String ADDRESS_SUFFIX_AUTHORISATION = "address_suffix_authorisation";
    public static String METHOD_NAME_AUTHORISATION = "method_name_authorisation";
    public static String NAMESPACE_AUTHORISATION = "namespace_authorisation";
    public static String OPTION_AUTHORISATION = "option_authorisation";
    public static String KEY_ADDRESS_VERSION_MANAGER = "address_version_manager";
    public static String KEY_SUFFIX_VERSION_MANAGER = "address_suffix_version_manager";
    public static String NAMESPACE_VERSION_MANAGER = "namespace_version_manager";
    public static String METHOD_NAME_VERSION_MANAGER = "method_name_version_manager";
    public static String KEY_LOGIN = "default_login";
    public static String KEY_PASSWORD = "default_password";
    public static String IS_WIN_AUTHENTICATION = "win_authentization_switch";
    public static String WIN_AUTHENTICATION_USERNAME = "win_authentization_username";
    public static String WIN_AUTHENTICATION_WORKSPACE = "win_authentization_workspace";
    public static String WIN_AUTHENTICATION_PASSWORD = "win_authentization_password";
    public static String WIN_AUTHENTICATION_DOMAIN = "win_authentization_domain";
    public static String ADDRESS_SUFFIX_GET_PROFILES = "address_suffix_get_profiles";
    public static String METHOD_NAME_GET_PROFILES = "method_name_get_profiles";
    public static String NAMESPACE_GET_PROFILES = "namespace_get_profiles";
    public static String ADDRESS_SUFFIX_GET_LANGUAGES = "address_suffix_get_languages";
    public static String METHOD_NAME_GET_LANGUAGES = "method_name_get_languages";
    public static String NAMESPACE_GET_LANGUAGES = "namespace_get_languages";
}
