/*
 * Static store for the logged-in user's session: credentials, profile and language, the current
 * token, and the server addresses and SOAP settings used for authorisation. It is never
 * instantiated. The view model and the poll thread read it to rebuild an authentication request
 * after a session timeout, and the poll thread writes the new token and any redirected server
 * address back into it.
 */
package cz.garbevio.wmsclient;

import cz.garbevio.wmsclient.settings.GenericCredentials;

public class SingletonCurrentUser {
    /**
     * Null or empty means there is no session; logoutHeliosSession checks both before sending
     * LogOff.
     */
    static String token;
    static String login;
    /**
     * Kept so that re-authentication can run without asking the user again; not sent when
     * winAuthentisation is true.
     */
    static String password;
    static String profile;
    static String language;
    /**
     * When true, reconnects send null login and password instead of the stored ones.
     */
    static boolean winAuthentisation;
    static String domain;
    /**
     * Sent by the view model's reconnect but never by the poll thread.
     */
    static String options;
    /**
     * Base address that service suffixes are appended to, such as addrSufficAuthorisation for
     * login and the logout service path; the poll thread replaces it after a redirect.
     */
    static String addrAppServer;
    /**
     * Separate from addrAppServer; here only its own getter and setter touch it.
     */
    static String urlAppServer;
    /**
     * Appended to addrAppServer to form the authorisation service URL.
     */
    static String addrSufficAuthorisation;
    /**
     * Together with the method name, credentials and the suffixed address, this forms the SoapData
     * of the token request.
     */
    static String namespaceAuthorisation;
    static String methodNameAuthorisaton;
    static GenericCredentials credentials;

    //region GETTERS

    public static String getToken() {
        return token;
    }

    public static String getLogin() {
        return login;
    }

    public static String getPassword() {
        return password;
    }

    public static String getProfile() {
        return profile;
    }

    public static String getLanguage() {
        return language;
    }

    public static boolean isWinAuthentisation() {
        return winAuthentisation;
    }

    public static String getDomain() {
        return domain;
    }

    public static String getOptions() {
        return options;
    }

    public static String getAddrAppServer() {
        return addrAppServer;
    }

    public static String getAddrSufficAuthorisation() {
        return addrSufficAuthorisation;
    }

    public static String getNamespaceAuthorisation() {
        return namespaceAuthorisation;
    }

    public static String getMethodNameAuthorisaton() {
        return methodNameAuthorisaton;
    }

    public static GenericCredentials getCredentials() {
        return credentials;
    }

    public static void setCredentials(GenericCredentials credentials) {
        SingletonCurrentUser.credentials = credentials;
    }

    //endregion

    //region SETTERS

    public static void setToken(String token) {
        SingletonCurrentUser.token = token;
    }

    public static void setLogin(String login) {
        SingletonCurrentUser.login = login;
    }

    public static void setPassword(String password) {
        SingletonCurrentUser.password = password;
    }

    public static void setProfile(String profile) {
        SingletonCurrentUser.profile = profile;
    }

    public static void setLanguage(String languageCurrent) {
        SingletonCurrentUser.language = languageCurrent;
    }

    public static void setWinAuthentisation(boolean winAuthentisation) {
        SingletonCurrentUser.winAuthentisation = winAuthentisation;
    }

    public static void setDomain(String domain) {
        SingletonCurrentUser.domain = domain;
    }

    public static void setOptions(String options) {
        SingletonCurrentUser.options = options;
    }

    public static void setAddrAppServer(String addrAppServer) {
        SingletonCurrentUser.addrAppServer = addrAppServer;
    }

    public static void setAddrSufficAuthorisation(String addrSufficAuthorisation) {
        SingletonCurrentUser.addrSufficAuthorisation = addrSufficAuthorisation;
    }


    public static void setNamespaceAuthorisation(String namespaceAuthorisation) {
        SingletonCurrentUser.namespaceAuthorisation = namespaceAuthorisation;
    }

    public static void setMethodNameAuthorisaton(String methodNameAuthorisaton) {
        SingletonCurrentUser.methodNameAuthorisaton = methodNameAuthorisaton;
    }

    //endregion

    public static void setUrlAppServer(String urlAppServer) {
        SingletonCurrentUser.urlAppServer =urlAppServer;
    }

    public static String getUrlAppServer() {
        return urlAppServer;
    }
}
