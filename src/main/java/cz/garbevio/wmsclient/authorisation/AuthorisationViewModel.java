/*
 * Drives the login screen from the choice of connection to the auth token. For basic auth, picking
 * a connection loads the server pool address, then its languages, then its profiles, and
 * AuthorizationCallBack starts each step from the previous response. For Windows auth, the
 * language and profile spinners stay hidden until logOn has logged in with NTLM and loaded the
 * same lists; a second logOn then asks for the token. The steps share currentConnectionServer,
 * credentials, connectedHeliosURL and isWinAuthorisedLogin, and they write the chosen language,
 * profile and login back to the connection manager and SharedPreferences. setSharedPref must run
 * before any selection, because the listeners and requests read sharedPref.
 */
package cz.garbevio.wmsclient.authorisation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.Communication.HeliosMessage;
import cz.garbevio.wmsclient.Communication.HeliosMessageRequest;
import cz.garbevio.wmsclient.Communication.HeliosMessageResponse;
import cz.garbevio.wmsclient.Communication.SoapData;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.settings.GenericCredentials;
import cz.garbevio.wmsclient.settings.ServerConnect;
import cz.garbevio.wmsclient.shareable.BaseViewModel;
import cz.garbevio.wmsclient.shareable.ConnectionServer;
import cz.garbevio.wmsclient.shareable.ConnectionStrings;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.shareable.UserData;

import java.util.ArrayList;
import java.util.List;

public class AuthorisationViewModel extends BaseViewModel {


    /**
     * Bound state for the login field, password field, server label and sign-in button; the
     * methods here change these objects and data binding updates the views.
     */
    public ModelViewItem editLoginModel = new ModelViewItem();
    public ModelViewItem editPasswordModel = new ModelViewItem();
    public ModelViewItem twServerModel = new ModelViewItem();
    public ModelViewItem authBtnModel = new ModelViewItem();
    public SpinnerViewModel spinnerLanguageModel;
    public SpinnerViewModel spinnerProfilesModel;
    public SpinnerViewModel spinnerConnectionModel;
    /**
     * Set true only when the profiles response arrives for a Windows-auth server; it moves
     * setAuthorizationGUI and logOn from the NTLM login step to the token step, and it is reset
     * whenever another server is authorised.
     */
    public boolean isWinAuthorisedLogin;

    private String namespaceGetLanguages = "http://lcs.cz/webservices/";
    private String methodNameGetLanguages = "GETLANGUAGES";
    private String namespaceGetProfiles = "http://lcs.cz/webservices/";
    private String methodNameGetProfiles = "GETPROFILES";
    private String namespaceAuthorisation = "http://lcs.cz/webservices/";
    /**
     * Filled in setSharedPref, with LogOn as the default.
     */
    private String methodNameAuthorisation;

    private String addrSuffixGetLanguages;
    private String addrSuffixGetProfiles;
    private String addrSuffixAuthorisation;
    private boolean isScreenAutoRotation;
    private boolean isTabBarHide;

    private String password;
    private String login;
    private String profile;
    private String language;
    private String domain;
    private GenericCredentials credentials;

    /**
     * Mirrors every ActivityViewsEnabled call, so views not modelled here can follow the enabled
     * state.
     */
    private MutableLiveData<Boolean> formControlsEnabled;

    private MutableLiveData<String> currentLanguageCodeLiveData;

    /**
     * Carries the result of a successful login once; authentizationTokenReceived sets it and
     * resets it to null right away.
     */
    private MutableLiveData<UserConnection> userConnectionLiveData;
    /**
     * Every request in this class posts its result to this handler, which passes it to
     * AuthorizationCallBack.
     */
    private Handler handlerAuthorization;

    /**
     * Sent inside UserData with the token request; the default is empty.
     */
    private String options;

    //připojený server
    private String connectedHeliosURL;

    //připojený server verze pro funkci GUI
    private ConnectionServer currentConnectionServer;
    /**
     * URL of the current server, copied into connectedHeliosURL when the profiles arrive.
     */
    private String addrServerVersionManager;


    /**
     * What a successful login hands to observers: the typed login and password, the server domain
     * and whether Windows auth was used.
     */
    public class UserConnection{
        public String login;
        public String password;
        public String domain;
        public boolean IsWinAut;
    }

    /**
     * Created on first call; authentizationTokenReceived writes to the field itself, so an
     * observer obtains it through this getter before logging in.
     */
    public MutableLiveData<UserConnection> getUserConnectionLiveData() {
        if (userConnectionLiveData == null) userConnectionLiveData = new MutableLiveData<>();
        return userConnectionLiveData;
    }

    public MutableLiveData<String> getCurrentLanguageCodeLiveData() {
        if (currentLanguageCodeLiveData == null) currentLanguageCodeLiveData = new MutableLiveData<>();
        return currentLanguageCodeLiveData;
    }

    public MutableLiveData<Boolean> getFormControlsEnabilityLiveData() {
        if (formControlsEnabled == null) formControlsEnabled = new MutableLiveData<>();
        return formControlsEnabled;
    }


    /**
     * Wires the three spinner listeners; each runs when its SpinnerViewModel's selected position
     * changes.
     */
    public AuthorisationViewModel()
    {
        handlerAuthorization = new Handler(new AuthorizationCallBack());

        spinnerLanguageModel = new SpinnerViewModel();
        spinnerLanguageModel.setListener((sender, selectedItem) -> {
            if (selectedItem != null) {
                String code = selectedItem.toString();
                currentLanguageCodeLiveData.setValue(code); //oznámení změny uživatelovi

                // Only a code that differs from the stored one is persisted, so restoring the
                // saved language after a reload does not rewrite preferences.
                if (!code.equals(currentConnectionServer.getSelectedLanguage())) {
                    //in current connection and SharedPrefes
                    currentConnectionServer.setSelectedLanguage(selectedItem.toString());
                    Singleton.SingletonConnectionManager.saveToSharedPreferences(sharedPref);
                }
            }
            // Also runs for a null selection, for example after the list was cleared, so the
            // button state follows.
            setAuthorizationGUI();
        });

        spinnerProfilesModel = new SpinnerViewModel();
        spinnerProfilesModel.setListener((sender, selectedItem) -> {
            if (selectedItem != null){
                String profilName = selectedItem.toString();
                if (!profilName.equals(currentConnectionServer.getSelectedProfile())) {
                    //in current connection and SharedPrefes
                    currentConnectionServer.setSelectedProfile(profilName);
                    Singleton.SingletonConnectionManager.saveToSharedPreferences(sharedPref);
                }
            }
            setAuthorizationGUI();
        });

        spinnerConnectionModel = new SpinnerViewModel();
        spinnerConnectionModel.setListener((sender, selectedItem) -> {
            // A null selection is ignored, because the lookup below needs a server name.
            if (selectedItem == null) return;

            //get Connection Server by name
            ConnectionServer serverConnection = Singleton.SingletonConnectionManager.getServerByName(selectedItem.toString());
            editLoginModel.setText(serverConnection.getLogin());
            // Clearing this makes isConnected false, so authorizeSelectedHeliosConnection reloads
            // the newly chosen server instead of skipping it.
            connectedHeliosURL = null;

            Singleton.SingletonConnectionManager.setCurrentConnectionServer(serverConnection, sharedPref);
            Singleton.SingletonConnectionManager.saveToSharedPreferences(sharedPref);

            authorizeSelectedHeliosConnection();
        });
    }

    /**
     * ObservableInt notifies only on a changed value, so selecting the name that is already
     * selected would never reach the connection listener; in that case authorisation is started
     * directly.
     */
    public void setHeliosConnection(String connectionName){
        ActivityViewsEnabled(true);
        if (spinnerConnectionModel.getSelectedItem() != null && spinnerConnectionModel.getSelectedItem().toString().equals(connectionName)){
            authorizeSelectedHeliosConnection();
        }else spinnerConnectionModel.setSelectedItem(connectionName);
    }

    @Override
    public void setSharedPref(SharedPreferences preferences) {
        super.setSharedPref(preferences);
        addrSuffixAuthorisation = sharedPref.getString(ConnectionStrings.ADDRESS_SUFFIX_AUTHORISATION,"/servicegate.asmx");
        methodNameAuthorisation = sharedPref.getString(ConnectionStrings.METHOD_NAME_AUTHORISATION, "LogOn");
        options = sharedPref.getString(ConnectionStrings.OPTION_AUTHORISATION, "");

        namespaceGetLanguages = sharedPref.getString(ConnectionStrings.NAMESPACE_GET_LANGUAGES, "");
        methodNameGetLanguages = sharedPref.getString(ConnectionStrings.METHOD_NAME_GET_LANGUAGES, "");
        namespaceGetProfiles = sharedPref.getString(ConnectionStrings.NAMESPACE_GET_PROFILES, "");
        methodNameGetProfiles = sharedPref.getString(ConnectionStrings.METHOD_NAME_GET_PROFILES, "");
        namespaceAuthorisation = sharedPref.getString(ConnectionStrings.NAMESPACE_AUTHORISATION, "");
    }

    /**
     * Its overrides chain the pool, languages and profiles requests, and they react to a failed
     * request and to the token result.
     */
    private final class AuthorizationCallBack extends BaseViewModel.ConnectionCallBack{

        @Override
        public void addrAppServerReceived(String addrAppServer) {
            // First step after getActiveHeliosPool: shows the app server address, then asks that
            // server for languages with the current credentials.
            twServerModel.setText(addrAppServer);

            //read setting for GetInfo
            addrSuffixGetLanguages = sharedPref.getString(ConnectionStrings.ADDRESS_SUFFIX_GET_LANGUAGES,"/data.asmx");
            addrSuffixGetProfiles = sharedPref.getString(ConnectionStrings.ADDRESS_SUFFIX_GET_PROFILES, "/data.asmx");

            //do request
            SoapData soapDataLanguage = new SoapData( getAddrAppServer() + addrSuffixGetLanguages, "http://lcs.cz/webservices/", "GetInfo", getCredentials());
            // otherMessageResponseReceived compares this request code to choose the next step.
            HeliosMessage msgHandlerGetLanguages = new HeliosMessage(new HeliosMessageRequest( "GETLANGUAGES", soapDataLanguage), handlerAuthorization);
            msgHandlerGetLanguages.execute();
        }

        @Override
        public void otherMessageResponseReceived(HeliosMessageResponse heliosMsgResponse){
            // Languages step: the Language objects become their codes, for example two entries
            // with codes EN and SK give [EN, SK]. The saved language is reselected and the
            // profiles request follows.
            if (heliosMsgResponse.getRequestCode().equals("GETLANGUAGES")) {
                List<AuthorisationModel.Language> languages = (List<AuthorisationModel.Language>) heliosMsgResponse.getValue();
                List<Object> Iso639Codes = new ArrayList<>();
                for (AuthorisationModel.Language language : languages) {
                    Iso639Codes.add(language.getCode());
                }
                XLog.tag("Authorization").d("Languages: %s", Iso639Codes.toString());
                spinnerLanguageModel.setSpinnerItems(Iso639Codes);
                // A saved language missing from the list gives position -1, so the selection
                // becomes null.
                spinnerLanguageModel.setSelectedItem(currentConnectionServer.getSelectedLanguage());

                //do request profiles
                SoapData soapDataProfiles = new SoapData( getAddrAppServer() + getAddrSuffixGetProfiles(), "http://lcs.cz/webservices/", "GetInfo", getCredentials());
                HeliosMessage msgHandlerGetProfiles = new HeliosMessage(new HeliosMessageRequest( "GETPROFILES", soapDataProfiles ), handlerAuthorization);
                msgHandlerGetProfiles.execute();
            }else if (heliosMsgResponse.getRequestCode().equals("GETPROFILES")) {
                XLog.tag("Authorization").d("DB profiles: %s", heliosMsgResponse.getValue());
                spinnerProfilesModel.setSpinnerItems((List<Object>)heliosMsgResponse.getValue());
                spinnerProfilesModel.setSelectedItem(currentConnectionServer.getSelectedProfile());

                // From here isConnected is true once both spinners hold a selection, and selecting
                // the same server again skips the reload.
                connectedHeliosURL = addrServerVersionManager;
                if (currentConnectionServer.isWinAuthentication()) isWinAuthorisedLogin = true;
                ActivityViewsEnabled(true);
                setAuthorizationGUI();
            }
        }

        @Override
        public void handleHeliosResponseFail(HeliosMessageResponse heliosMsgResponse) {
            ActivityViewsEnabled(true);
            setAuthorizationGUI();
        }

        @Override
        protected void authentizationTokenReceived(boolean okAuthentization) {
            if (okAuthentization) {
                UserConnection userConnection  =  new UserConnection();
                userConnection.login = editLoginModel.getText();
                userConnection.password = editPasswordModel.getText();
                userConnection.domain = domain;
                userConnection.IsWinAut = currentConnectionServer.isWinAuthentication();
                // Observers active now receive the connection; setting null right after leaves
                // nothing for a later observer to receive again.
                userConnectionLiveData.setValue(userConnection);
                userConnectionLiveData.setValue(null);
                editPasswordModel.setText("");
                XLog.tag("Login user").i("login:%s, server:%s, profile:%s, domain:%s",
                        editLoginModel.getText(),
                        connectedHeliosURL,
                        spinnerProfilesModel.getSelectedItem(),
                        domain);
                // Clearing the URL makes the next authorizeSelectedHeliosConnection reload the
                // pool rather than skip it.
                connectedHeliosURL = null;
            }else {
                // On a rejected token, the controls come back as after a failed request.
                ActivityViewsEnabled(true);
                setAuthorizationGUI();
                // The connection spinner is enabled as well, which ActivityViewsEnabled does not
                // touch.
                spinnerConnectionModel.setEnabled(true);
            }
        }
    }

    /**
     * Makes the selected spinner entry the current server and starts its loading, unless it is
     * already connected. It returns early with no selection, while a message dialog is showing or
     * when no server has that name; an exception is shown in a dialog.
     */
    private void authorizeSelectedHeliosConnection(){
        try {
            if (spinnerConnectionModel.getSelectedItem() == null) return;
            if (getCurrentMessageDialog().getValue() != null) return;

            currentConnectionServer = Singleton.SingletonConnectionManager.getServerByName(spinnerConnectionModel.getSelectedItem().toString());
            if (currentConnectionServer == null) return;

            // Kept so the profiles response can store it as connectedHeliosURL.
            addrServerVersionManager = currentConnectionServer.getURL();
            twServerModel.setText(addrServerVersionManager);

            //stejný connectedHeliosURL projde vždy kromě prvního připojení, nebo pokud uživatel změní server
            if (isConnected() && connectedHeliosURL.equals(currentConnectionServer.getURL())) {
                //selectedProfil select won't change, but user can click authorization button again
            }else {
                // First or different server: the NTLM step has to run again, and any password
                // already typed is dropped.
                isWinAuthorisedLogin = false;
                editPasswordModel.setText("");

                if (currentConnectionServer.isWinAuthentication()) {
                    // Windows auth: credentials come from the stored username and workspace, an
                    // empty password and the server's domain. No request is sent here; the GUI
                    // only hides the spinners until logOn.
                    credentials = new GenericCredentials.NTLMCredentials(
                            sharedPref.getString(ConnectionStrings.WIN_AUTHENTICATION_USERNAME,""),
                            "", //password only Windows User use own password
                            currentConnectionServer.getDomain(),
                            sharedPref.getString(ConnectionStrings.WIN_AUTHENTICATION_WORKSPACE,"")
                    );

                    setAuthorizationGUI();
                }
                else {
                    // Basic auth loads the pool at once with a no-argument BasicCredentials.
                    credentials = new GenericCredentials.BasicCredentials();
                    GetHeliosPoolInfo();
                }
            }
        } catch (Exception e) { showMessageDialog(e); }
    }

    /**
     * True only when the pool was loaded (connectedHeliosURL is set by the profiles response) and
     * both a profile and a language are selected.
     */
    public boolean isConnected(){
        if (connectedHeliosURL!=null)
            if (spinnerProfilesModel.getSelectedItem()!=null)
                if (spinnerLanguageModel.getSelectedItem()!=null)
                    return true;

        return false;
    }

    /**
     * Needs currentConnectionServer to be set. With Windows auth not yet done, the spinners are
     * GONE, the login and password fields are enabled and the button is enabled. With Windows auth
     * done, the spinners are visible, the fields are disabled and the button is enabled. With
     * basic auth, the spinners are visible, the fields are enabled, and the button is enabled only
     * when both spinners hold a selection.
     */
    private void setAuthorizationGUI(){
        int visibility = View.VISIBLE;
        if (currentConnectionServer.isWinAuthentication()) {
            if (!isWinAuthorisedLogin) visibility = View.GONE;
        }

        spinnerProfilesModel.setVisibility(visibility);
        spinnerLanguageModel.setVisibility(visibility);

        boolean enabled = true;
        if (currentConnectionServer.isWinAuthentication()) if (isWinAuthorisedLogin) enabled = false;
        editLoginModel.setEnabled(enabled);
        editPasswordModel.setEnabled(enabled);

        enabled = false;
        if ((spinnerProfilesModel.getSelectedItem() != null && spinnerLanguageModel.getSelectedItem() != null) || currentConnectionServer.isWinAuthentication())
            enabled = true;
        authBtnModel.setEnabled(enabled);
    }

    /**
     * Switches the login field, password field and button together and publishes the flag; the
     * spinners keep their state.
     */
    private void ActivityViewsEnabled(boolean enabled) {
        editLoginModel.setEnabled(enabled);
        editPasswordModel.setEnabled(enabled);
        authBtnModel.setEnabled(enabled);
        getFormControlsEnabilityLiveData().setValue(enabled);
    }

    /**
     * Starts the loading chain: disables the controls and empties both lists so no old entry stays
     * selectable. It then asks the base class for the active pool, whose address arrives in
     * addrAppServerReceived.
     */
    public void GetHeliosPoolInfo(){
        try {
            ActivityViewsEnabled(false);
            spinnerProfilesModel.setSpinnerItems(new ArrayList<>());
            spinnerLanguageModel.setSpinnerItems(new ArrayList<>());
            getActiveHeliosPool(handlerAuthorization);
        } catch (Exception e) { showMessageDialog(e); }
    }

    /**
     * With Windows auth, the first call only logs in with NTLM and loads the pool. The next call
     * sends the token request with null login and password, so only the NTLM identity is used. If
     * isConnected is false, no request is sent and the controls are enabled again.
     */
    public void logOn() {
        try {
            ActivityViewsEnabled(false);
            login = editLoginModel.getText();
            // The typed login is stored under KEY_LOGIN before any request; commit writes it at
            // once.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(ConnectionStrings.KEY_LOGIN, login);
            editor.commit();
            String password = editPasswordModel.getText();
            domain = currentConnectionServer.getDomain();

            if (currentConnectionServer.isWinAuthentication()) {
                if (!isWinAuthorisedLogin){
                    // These NTLM credentials use the typed login and password with the domain and
                    // workspace from preferences. They replace those built in
                    // authorizeSelectedHeliosConnection and also go to SingletonCurrentUser.
                    credentials = new GenericCredentials.NTLMCredentials(login, password,
                            sharedPref.getString("win_authentization_domain",""),
                            sharedPref.getString("win_authentization_workspace", null));
                    SingletonCurrentUser.setCredentials(credentials);
                    GetHeliosPoolInfo();
                    return;
                }
            }

            if (isConnected()) {
                UserData userData;
                if (currentConnectionServer.isWinAuthentication() && isWinAuthorisedLogin)
                    userData = new UserData(null, null, spinnerProfilesModel.getSelectedItem().toString(), spinnerLanguageModel.getSelectedItem().toString(), options);
                else
                    userData = new UserData(login, password, spinnerProfilesModel.getSelectedItem().toString(), spinnerLanguageModel.getSelectedItem().toString(), options);

                SoapData soapData;
                // The SoapData depends on the manager's current server. Basic auth uses the suffix
                // and method getters with a fixed namespace; Windows auth uses the namespace read
                // in setSharedPref. Both send the credentials field.
                if (!Singleton.SingletonConnectionManager.getCurrentConnectionServer(Singleton.SingletonConnectionManager.getSharedPreferences()).isWinAuthentication()) {
                    String urlService = getAddrAppServer() + getAddrSuffixAuthorisation();
                    soapData = new SoapData(urlService, "http://lcs.cz/webservices/", getMethodNameAuthorisation(), getCredentials());
                }else {
                    soapData = new SoapData(getAddrAppServer() + addrSuffixAuthorisation, namespaceAuthorisation, methodNameAuthorisation, credentials);
                }

                // The answer arrives in authentizationTokenReceived.
                ServerConnect.GetAuthTokenRequest request = new ServerConnect.GetAuthTokenRequest(soapData, userData);
                HeliosMessage msgHandlerAuthorisation = new HeliosMessage(request, handlerAuthorization);
                msgHandlerAuthorisation.execute();

                // The login is stored on the server entry as soon as the request is sent, before
                // any answer.
                currentConnectionServer.setLogin(login);
                Singleton.SingletonConnectionManager.saveToSharedPreferences(sharedPref);
            } else {
                ActivityViewsEnabled(true);
                setAuthorizationGUI();
            }

        } catch (Exception e) {
            showMessageDialog(e);
        }
    }

    public String getNamespaceGetLanguages() { return namespaceGetLanguages; }

    public String getMethodNameGetLanguages() { return methodNameGetLanguages; }

    public String getNamespaceGetProfiles() { return namespaceGetProfiles; }

    public String getMethodNameGetProfiles() { return methodNameGetProfiles; }

    public String getNamespaceAuthorisation() { return namespaceAuthorisation; }

    public String getMethodNameAuthorisation() { return methodNameAuthorisation; }

    public String getAddrSuffixGetLanguages() { return addrSuffixGetLanguages; }

    public String getAddrSuffixGetProfiles() { return addrSuffixGetProfiles; }

    public String getAddrSuffixAuthorisation() { return addrSuffixAuthorisation; }

    public void setPassword(String password) { this.password = password; }

    public String getPassword() { return password; }

    public String getDomain() { return domain; }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setLanguage(String language) { this.language = language; }

    public String getLanguage() { return language; }

    public void setLogin(String login) { this.login = login; }

    public String getLogin() { return login; }

    public void setProfile(String profile) { this.profile = profile; }

    public String getProfile() { return profile; }

    public GenericCredentials getCredentials() { return credentials; }

    public void setCredentials(GenericCredentials credentials) { this.credentials = credentials; }



    /**
     * On first use this gives the Spinner a LanguageAdapter; later calls refill the same adapter.
     * It then reselects the previously selected object by equality, so EN chosen and a new list
     * [SK, EN] gives position 1.
     */
    public static void setAdapter(Spinner spinner, List<Object> list){

        ArrayAdapter<Object> adapter;
        Object currentSelection = spinner.getSelectedItem();
        if (spinner.getAdapter() == null) {
            adapter = new LanguageAdapter(spinner.getContext(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } else {
            adapter = (ArrayAdapter<Object>) spinner.getAdapter();
            adapter.clear();
            adapter.addAll(list);
        }

        if (currentSelection != null) {
            int position = ((ArrayAdapter<Object>) spinner.getAdapter()).getPosition(currentSelection);
            spinner.setSelection(position);
        }
    }

    /**
     * Shows each code as a flag and a language name, and uses the same row for the dropdown list.
     */
    public static class LanguageAdapter extends ArrayAdapter<Object> {

        Context context;
        int layoutResourceId;
        List<Object> objects;
        LayoutInflater inflator;


        public LanguageAdapter(Context context, int layoutResourceId, List<Object> objects) {
            super(context, layoutResourceId, objects);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.objects = objects;

            inflator = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Each row view is inflated once and reused; the holder keeps its two child views so
            // findViewById runs only on inflation.
            if (convertView == null) {
                convertView = inflator.inflate(R.layout.textandicon, null);
                holder = new ViewHolder();
                holder.txtTitle = convertView.findViewById(R.id.title);
                holder.flag = convertView.findViewById(R.id.flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtTitle.setText(getLanguageNameByCode(objects.get(position).toString()));
            holder.flag.setImageResource(getResourceFlagByCode(objects.get(position).toString()));

            return convertView;
        }

        public static class ViewHolder {
            TextView txtTitle;
            ImageView flag;
        }

        /**
         * Any code other than EN or SK falls back to the Czech name, and getResourceFlagByCode
         * maps flags the same way.
         */
        protected String getLanguageNameByCode(String languageCode){
            String languageName = this.context.getResources().getString(R.string.czech);
            if (languageCode.equals("EN")) languageName = this.context.getResources().getString(R.string.english);
            if (languageCode.equals("SK")) languageName = this.context.getResources().getString(R.string.slovensky);
            return languageName;
        }

        protected int getResourceFlagByCode(String languageCode){
            int resourceFlag = R.drawable.flag_czech;
            if (languageCode.equals("EN")) resourceFlag = R.drawable.flag_usa;
            if (languageCode.equals("SK")) resourceFlag = R.drawable.flag_slovakia;
            return resourceFlag;
        }

        public void setInflator(LayoutInflater inflator) {
            this.inflator = inflator;
        }
    }
}
