/*
 * Runs a settings screen for the saved connection servers, with XML import and export. The
 * activity hosts a preference fragment that edits a separate working object,
 * currentConnectionServer, filled from the current server held by
 * Singleton.SingletonConnectionManager; saving pushes that object back into the manager and shared
 * preferences. Back and home navigation go through controlCorrectData, which offers to save
 * unsaved edits and to activate an inactive server before finishing. Export writes every server
 * plus a settings block to client.config in a picked folder; import parses a picked file, adds
 * servers whose URL is not yet known, and reloads the fragment. The fragment field buttonTypeClick
 * records which action opened a save prompt, so the save or decline path can continue that action
 * afterwards.
 */
package cz.garbevio.wmsclient.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.authorisation.AuthorisationViewModel;
import cz.garbevio.wmsclient.enums.ButtonType;
import cz.garbevio.wmsclient.enums.DialogType;
import cz.garbevio.wmsclient.shareable.ConnectionServer;
import cz.garbevio.wmsclient.shareable.DialogHelper;
import cz.garbevio.wmsclient.shareable.GetPathUtils;
import cz.garbevio.wmsclient.shareable.ManagerListPreference;
import cz.garbevio.wmsclient.shareable.Singleton;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Activity part of the screen: owns the fragment, the default shared preferences, the permission
 * and picker results, and the XML export and import, whose string fields double as scratch values
 * for both directions.
 */
@Deprecated
public class SettingsConnectionActivity extends AppCompatActivity {

    /**
     * Created in onCreate and read by the back-navigation checks and by onActivityResult, which
     * reloads the fragment after every handled picker result.
     */
    protected SettingsConnectionFragment settingsConnectionFragment;
    SharedPreferences sharedPreferences;
    /**
     * Replaced with a fresh GenericCredentials on each onCreate and each time the new-server
     * button is pressed.
     */
    public static GenericCredentials loginCred;

    /**
     * Picker request codes passed to startActivityForResult and matched again in onActivityResult;
     * they are distinct from the permission request codes 1 and 2.
     */
    private final int REQUEST_IMPORT = 9999;
    private final int REQUEST_EXPORT = 9998;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    /**
     * Set by processParsing when an imported ActiveConnection key names a server that is already
     * known; after a merge it becomes the manager's current server.
     */
    private ConnectionServer currentConnServer;

    /**
     * Per-server values: saveToXML overwrites them for each server it writes, and processParsing
     * overwrites them for each key it reads.
     */
    private String UrlWs = null;
    private String Profil = null;
    private String Login = null;
    private String Language = null;
    private String Domain = null;

    /**
     * Values written into the settings element of an export; saveToXML fills each one before
     * building that element.
     */
    private String ActiveConnection = null;
    private String TerminateAfterLogOUT = null;
    private String LogEnabled = null;
    private String FontScale = null;
    private String FontName = null;
    private String HttpWebRequestKeepAlive = null;
    private String FullScreenMode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before the fragment manager and action bar are used below.
        super.onCreate(savedInstanceState);
        settingsConnectionFragment = new SettingsConnectionFragment();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The fragment replaces the whole content view, so the screen consists of preferences
        // only.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, settingsConnectionFragment).commit();
        // The up arrow is enabled here and routed by onOptionsItemSelected to onBackPressed, so it
        // gets the same save checks as the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // commit() is asynchronous, so this back-reference is in place before the fragment runs
        // onCreatePreferences and can later call controlCorrectData or finish.
        settingsConnectionFragment.setSettingsConnectionActivity(this);
        SettingsConnectionActivity.loginCred = new GenericCredentials();
    }

    /**
     * Request code 1 leads to export and 2 to import. Any denied permission (a result other than
     * PERMISSION_GRANTED) shows an error and stops. An empty result array counts as all granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass gets the result first; the code below only reacts to request codes 1 and
        // 2.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XLog.tag("onRequestPermissionsResult - requestCode").d(Integer.toString(requestCode));

        if (requestCode == 1 || requestCode == 2 ){
            for (int i = 0 ; i<grantResults.length; i++){
                // Logs every grant result under the tag "0", one line per requested permission.
                Log.d(Integer.toString(0),Integer.toString(grantResults[i]));
                // The first result that is not PERMISSION_GRANTED ends the handler, so neither
                // picker is opened after a partial grant.
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){

                    if (requestCode == 1) DialogHelper.ShowMessageDialog(this, "Permissions are needed for import/export \n", null, DialogHelper.DialogType.Error);
                    if (requestCode == 2) DialogHelper.ShowMessageDialog(this, "Permissions are needed for import/export\n", null, DialogHelper.DialogType.Error);
                    return;
                }
            }
        }

        // Reached for codes 1 and 2 only when no denial was found; any other code falls through
        // without starting a picker.
        if (requestCode == 1){
            exportXMLStartIntent();
        }else if(requestCode == 2){
            parseXML();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly: controlCorrectData(true) first checks for unsaved edits
        // and then for an inactive server, and only finishes when both checks pass.
        controlCorrectData(true);
    }

    /**
     * The flag selects how strict the check is: true (back or up) checks both unsaved edits and
     * the active state; false, used after a dialog answer, checks only the active state, so a
     * declined save does not bring the save question back.
     */
    public void controlCorrectData(boolean flagOnBackPressed) {

        // The stored current server read from the manager; null means nothing is stored yet, which
        // the first test treats like unsaved edits.
        ConnectionServer csFrom_sp = Singleton.SingletonConnectionManager.getCurrentConnectionServer(sharedPreferences);

        // Example: the user changed the URL without saving, so isSameData is false, the NO_SAVE
        // dialog opens and finish() is not reached on this call.
        if (flagOnBackPressed && (csFrom_sp == null || !csFrom_sp.isSameData(SettingsConnectionActivity.this.settingsConnectionFragment.currentConnectionServer))) {
            showDialog(DialogType.NO_SAVE);
        }
        else if (!SettingsConnectionActivity.this.settingsConnectionFragment.currentConnectionServer.isActive()) {
            showDialog(DialogType.NO_ACTIVE);
        }
        else {
            finish();
        }
    }

    /**
     * Activity-level dialogs for leaving the screen and for export or import outcomes. Each answer
     * either continues the exit check with the flag false or finishes; types not listed here get
     * an empty yes/no dialog whose buttons do nothing.
     */
    public void showDialog(DialogType dialogType) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SettingsConnectionActivity.this);

        switch (dialogType){
            case NO_SAVE:
                builder.setMessage(R.string.message_not_save_server);
                builder.setPositiveButton(R.string.answerYes, (dialog, which) -> {
                    // HOME_BUTTON tells saveServer the save came from leaving the screen, so it
                    // calls controlCorrectData(false) itself once the data is stored.
                    SettingsConnectionActivity.this.settingsConnectionFragment.buttonTypeClick = ButtonType.HOME_BUTTON;
                    SettingsConnectionActivity.this.settingsConnectionFragment.saveServer();
                    dialog.dismiss();
                    // Re-runs the exit check without the unsaved-data test, which leaves only the
                    // active-state test.
                    controlCorrectData(false);
                });

                builder.setNegativeButton(R.string.answerNo, (dialog, which) -> {
                    dialog.dismiss();
                    // Declining the save keeps the edits unstored and goes on to the active-state
                    // check.
                    controlCorrectData(false);
                });

                break;

            case NO_ACTIVE:
                builder.setMessage(R.string.message_server_no_active);
                builder.setPositiveButton(R.string.answerYes, (dialog, id) -> {
                    // Yes marks the working server active and saves it; the re-check then reads
                    // this working object, which is now active, and finishes.
                    SettingsConnectionActivity.this.settingsConnectionFragment.currentConnectionServer.setActive(true);
                    SettingsConnectionActivity.this.settingsConnectionFragment.saveServer();
                    dialog.dismiss();
                    controlCorrectData(false);
                });

                builder.setNegativeButton(R.string.answerNo, (dialog, id) -> {
                    dialog.dismiss();
                    // No finishes at once and leaves the server inactive.
                    finish();
                });

                break;

            case WRONG_FOLDER:
                builder.setMessage("Konfiguraci nelze uložit do vybrané složky");
                // Only closes the dialog; the user can pick another folder through export again.
                builder.setPositiveButton(R.string.answerOk, (dialog, id) -> {
                    dialog.dismiss();
                });

                break;

            case EXPORT_CONFIG:
                builder.setMessage(R.string.dialog_export);

                builder.setPositiveButton(R.string.answerOk, (dialog, which) -> {
                    dialog.dismiss();
                });
                break;

            case IMPORT_CONFIG:
                builder.setMessage(R.string.dialog_import);

                builder.setPositiveButton(R.string.answerOk, (dialog, which) -> {
                    dialog.dismiss();
                });
                break;


            default:
                builder.setMessage("");
                builder.setPositiveButton(R.string.answerYes, null);
                builder.setNegativeButton(R.string.answerNo, null);
                break;
        }

         // Every case falls through to this single show(), including the empty default dialog.
         builder.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is sent through onBackPressed so it cannot bypass the save and active
        // checks.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Preference screen that mirrors edits into currentConnectionServer through a
     * shared-preference listener and drives the server list, the button row and the chains of
     * dialogs. Stored data changes only in saveServer, on erase, on list selection and on import,
     * never while the user is only typing.
     */
    public static class SettingsConnectionFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        private AuthorisationViewModel authorisationViewModel;

        /**
         * List of servers built in code rather than from the XML; setSummary adds it to the
         * connection manager category, and picking an entry switches the current server in
         * onSharedPreferenceChanged.
         */
        ManagerListPreference managerPref;
        /**
         * The working server being edited. Its data is compared with the stored current server
         * through isSameData to decide whether there are unsaved edits.
         */
        public ConnectionServer currentConnectionServer;
        /**
         * Result of the last changeVisibilityWinAuthentication run, which also sets whether the
         * domain field is shown.
         */
        public boolean isWinAuth;
        /**
         * True only after the admin password dialog accepts the input; cancel, a wrong password or
         * unchecking the switch sets it back to false.
         */
        boolean isVisibilityForAdmin;
        /**
         * Back-reference set by the activity; saveServer and the NO_SAVE dialog use it to re-run
         * the exit check or to finish.
         */
        SettingsConnectionActivity settingsConnectionActivity;
        EditTextPreference preferenceAddressVersionManager;
        EditTextPreference preferenceAddressSuffixVersionManager;
        EditTextPreference preferenceDefaultLogin;
        EditTextPreference preferenceDefaultPassword;
        EditTextPreference preferenceMyCodeGetLanguages;
        EditTextPreference preferenceMyCodeGetProfiles;
        EditTextPreference preferenceMyValueGetLanguages;
        EditTextPreference preferenceMyValueGetProfiles;
        EditTextPreference preferenceAddressSuffixGetLanguages;
        EditTextPreference preferenceAddressSuffixGetProfiles;
        EditTextPreference preferenceAddressSuffixAuthorisation;
        EditTextPreference preferenceMethodNameAuthorisation;
        EditTextPreference preferenceOptionAuthorisation;
        EditTextPreference preferenceNamespaceVersionManager;
        EditTextPreference preferenceMethodNameVersionManager;
        EditTextPreference preferenceNamespaceGetLanguages;
        EditTextPreference preferenceMethodNameGetLanguages;
        EditTextPreference preferenceNamespaceGetProfiles;
        EditTextPreference preferenceMethodNameGetProfiles;
        EditTextPreference preferenceNamespaceAuthorisation;
        EditTextPreference preferenceWinAuthentizationUsername;
        EditTextPreference preferenceWinAuhtentizationPassword;
        EditTextPreference preferenceWinAuthentizationDomain;
        EditTextPreference preferenceWinAuthentizationWorkspace;
        EditTextPreference preferenceLogoutName;
        /**
         * Shared preferences of this preference screen, set in initPreference; the manager reads
         * and writes servers through it.
         */
        SharedPreferences sp;
        PreferenceCategory preferenceCategoryIsWinAuthentization;
        SwitchPreference preferenceIsWinAuthentization;
        SwitchPreference preferenceIsActive;
        SwitchPreference settingsForAdmin;
        // Preference Buttons
        Preference preferenceBtnErase;
        Preference preferenceBtnNewServer;
        Preference preferenceBtnServerNameChange;
        Preference preferenceBtnTest;
        Preference preferenceBtnSave;
        PreferenceCategory common_category;
        PreferenceCategory connection_manager_category;
        PreferenceCategory version_manager_category;
        PreferenceCategory logon_category;
        PreferenceCategory get_languages_category;
        PreferenceCategory get_profiles_category;
        PreferenceCategory pool_conn_category;
        PreferenceCategory authorisation_category;
        // Preference Progress
        Preference progr;
        /**
         * Which action opened the current dialog chain. saveServer and the NO_SAVE No button read
         * it to continue: HOME_BUTTON leaves the screen, NEW_SERVER_BUTTON asks for a new name,
         * MANAGER_LIST_PREFERENCE reopens the list. The dialog openers reset it to WITHOUT_BUTTON
         * so a later save is not taken as a continuation.
         */
        public ButtonType buttonTypeClick;

        /**
         * Host activity, captured in initPreference and used as the context for most dialogs.
         */
        FragmentActivity fragmentActivity;

        public void setSettingsConnectionActivity(SettingsConnectionActivity settingsConnectionActivity) {
            this.settingsConnectionActivity = settingsConnectionActivity;
        }

        /**
         * The order matters: initPreference fills every field the later steps use, setSummary adds
         * the server list to its category before hideReferences shows it, the working server needs
         * sp, and reloadManager copies that working server into the widgets.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            // Every key looked up in initPreference must exist in this XML, because findPreference
            // returns null for a missing key and the later calls on the field would then throw.
            setPreferencesFromResource(R.xml.preferences_connection, rootKey);

            // Init values
            buttonTypeClick = ButtonType.WITHOUT_BUTTON;
            // Admin visibility always starts off, so hideReferences leaves the admin switch
            // unchecked on each creation.
            isVisibilityForAdmin = false;

            initPreference();
            setSummary();
            hideReferences();
            currentConnectionServer = copyCurrentConnectionServer();
            reloadManager();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        private void initPreference(){
            // sp must be set before the list preference is constructed, since that constructor
            // receives it.
            sp = getPreferenceScreen().getSharedPreferences();
            fragmentActivity = getActivity();
            // Preference Progress
            progr = findPreference("progressPref");
            // Preference Version manager:
            preferenceAddressVersionManager = findPreference("address_version_manager");
            preferenceAddressSuffixVersionManager = findPreference("address_suffix_version_manager");
            preferenceDefaultLogin = findPreference("default_login");
            preferenceDefaultPassword = findPreference("default_password");
            // Preference Get languages and profiles:
            preferenceMyCodeGetLanguages = findPreference("my_code_get_languages");
            preferenceMyCodeGetProfiles = findPreference("my_code_get_profiles");
            preferenceMyValueGetLanguages = findPreference("my_value_get_languages");
            preferenceMyValueGetProfiles = findPreference("my_value_get_profiles");
            preferenceAddressSuffixGetLanguages = findPreference("address_suffix_get_languages");
            preferenceAddressSuffixGetProfiles = findPreference("address_suffix_get_profiles");
            preferenceAddressSuffixAuthorisation = findPreference("address_suffix_authorisation");
            // Preference Authorisation:
            preferenceMethodNameAuthorisation = findPreference("method_name_authorisation");
            preferenceOptionAuthorisation = findPreference("option_authorisation");
            preferenceNamespaceVersionManager = findPreference("namespace_version_manager");
            preferenceMethodNameVersionManager = findPreference("method_name_version_manager");
            preferenceNamespaceGetLanguages = findPreference("namespace_get_languages");
            preferenceMethodNameGetLanguages = findPreference("method_name_get_languages");
            preferenceNamespaceGetProfiles = findPreference("namespace_get_profiles");
            preferenceMethodNameGetProfiles = findPreference("method_name_get_profiles");
            preferenceNamespaceAuthorisation = findPreference("namespace_authorisation");
            // Preference WinAuthentication:
            preferenceIsWinAuthentization = findPreference("win_authentization_switch");
            preferenceCategoryIsWinAuthentization = findPreference("win_authentication_category");
            preferenceWinAuthentizationUsername = findPreference("win_authentization_username");
            preferenceWinAuhtentizationPassword = findPreference("win_authentization_password");
            preferenceWinAuthentizationDomain = findPreference("win_authentization_domain");
            preferenceWinAuthentizationWorkspace = findPreference("win_authentization_workspace");
            // Preference Logout:
            preferenceLogoutName = findPreference("logout_name");
            // Preference Manager ListPreference:
            connection_manager_category = findPreference("connection_manager");
            // The list preference is created with the host activity and sp; it only appears on
            // screen once setSummary adds it to the connection manager category.
            managerPref = new ManagerListPreference(fragmentActivity, sp, null);
            preferenceIsActive = findPreference("is_active");
            common_category = findPreference("common_category");
            // PreferenceButtons
            preferenceBtnErase = findPreference("btnErase");
            preferenceBtnNewServer = findPreference("btnNew");
            preferenceBtnServerNameChange = findPreference("btnRename");
            preferenceBtnTest = findPreference("btnTest");
            preferenceBtnSave = findPreference("btnSave");
            // PreferenceCategory
            logon_category = findPreference("logon_category");
            version_manager_category = findPreference("version_manager_category");
            get_languages_category = findPreference("get_languages_category");
            get_profiles_category = findPreference("get_profiles_category");
            authorisation_category = findPreference("authorisation_category");
            pool_conn_category = findPreference("cat_conn_to_pool");

            settingsForAdmin = findPreference("settings_for_admin");

            // The listener reads the switch after the click has toggled it, so isChecked() being
            // true means the user is switching it on; the PASS_ADMIN dialog then turns it off
            // again until a password is accepted.
            settingsForAdmin.setOnPreferenceClickListener((preference) -> {

                if (settingsForAdmin.isChecked()) {
                    buttonTypeClick  = ButtonType.WITHOUT_BUTTON;
                    showDialog(DialogType.PASS_ADMIN);
                }

                // Returning true marks the click as handled.
                return true;
            });
        }

        // The connection test is not implemented.
        public void testServer() {
        }

        /**
         * Returns a new ConnectionServer that receives the stored current server's data through
         * restoreServer, so edits go to this separate object until saveServer stores them. With no
         * stored server, or one with ID 0, it returns a blank object with ID 1 and opens the name
         * prompt; the dialog is asynchronous, so this blank is what the caller gets, and it is
         * replaced only if a name is confirmed.
         */
        private ConnectionServer copyCurrentConnectionServer(){

            ConnectionServer cs = new ConnectionServer(0, "", "", false, "", true);

            ConnectionServer storedServer = Singleton.SingletonConnectionManager.getCurrentConnectionServer(sp);

            if (storedServer != null && storedServer.getID() != 0){
                cs.restoreServer(storedServer);
            } else {
                cs.setID(1);
                buttonTypeClick  = ButtonType.WITHOUT_BUTTON;
                showDialog(DialogType.NEW_NAME_SERVER);
            }
            return cs;
        }

        /**
         * Fixes which rows are visible: only the address field, the active, Windows-authentication
         * and admin switches, the server list and the buttons are shown. Every other detail field
         * and the logon, language, profile and authorisation categories are hidden, whatever the
         * admin state.
         */
        private void hideReferences(){
            preferenceAddressVersionManager.setVisible(true);
            preferenceAddressSuffixVersionManager.setVisible(false);
            preferenceDefaultLogin.setVisible(false);
            preferenceDefaultPassword.setVisible(false);
            preferenceMyCodeGetLanguages.setVisible(false);
            preferenceMyCodeGetProfiles.setVisible(false);
            preferenceMyValueGetLanguages.setVisible(false);
            preferenceMyValueGetProfiles.setVisible(false);
            preferenceAddressSuffixGetLanguages.setVisible(false);
            preferenceAddressSuffixGetProfiles.setVisible(false);
            preferenceAddressSuffixAuthorisation.setVisible(false);
            preferenceMethodNameAuthorisation.setVisible(false);
            preferenceOptionAuthorisation.setVisible(false);
            preferenceNamespaceVersionManager.setVisible(false);
            preferenceMethodNameVersionManager.setVisible(false);
            preferenceNamespaceGetLanguages.setVisible(false);
            preferenceMethodNameGetLanguages.setVisible(false);
            preferenceNamespaceGetProfiles.setVisible(false);
            preferenceMethodNameGetProfiles.setVisible(false);
            preferenceNamespaceAuthorisation.setVisible(false);
            preferenceWinAuthentizationUsername.setVisible(false);
            preferenceWinAuhtentizationPassword.setVisible(false);
            preferenceWinAuthentizationDomain.setVisible(false);
            preferenceWinAuthentizationWorkspace.setVisible(false);
            preferenceLogoutName.setVisible(false);
            common_category.setVisible(true);
            preferenceIsActive.setVisible(true);
            version_manager_category.setVisible(true);
            connection_manager_category.setVisible(true);
            managerPref.setVisible(true);
            preferenceCategoryIsWinAuthentization.setVisible(true);
            preferenceIsWinAuthentization.setVisible(true);
            preferenceBtnTest.setVisible(true);
            preferenceBtnErase.setVisible(true);
            preferenceBtnNewServer.setVisible(true);
            preferenceBtnServerNameChange.setVisible(true);
            preferenceBtnSave.setVisible(true);
            logon_category.setVisible(false);
            get_languages_category.setVisible(false);
            get_profiles_category.setVisible(false);
            authorisation_category.setVisible(false);
            settingsForAdmin.setVisible(true);
            // Shows the admin switch in the state held by isVisibilityForAdmin, which is false
            // after onCreatePreferences.
            settingsForAdmin.setChecked(isVisibilityForAdmin);
        }

        /**
         * Besides filling summaries from the stored strings (an empty summary when a key is
         * missing), this sets up the progress row, the server list and the click handlers of all
         * five buttons. The password fields get no summary, so their values are never shown.
         * reloadManager calls it again after every reload.
         */
        private void setSummary(){
            preferenceAddressVersionManager.setSummary(sp.getString("address_version_manager", ""));
            preferenceAddressSuffixVersionManager.setSummary(sp.getString("address_suffix_version_manager", ""));
            preferenceDefaultLogin.setSummary(sp.getString("default_login", ""));
            preferenceMyCodeGetLanguages.setSummary(sp.getString("my_code_get_languages", ""));
            preferenceMyCodeGetProfiles.setSummary(sp.getString("my_code_get_profiles", ""));
            preferenceMyValueGetLanguages.setSummary(sp.getString("my_value_get_languages", ""));
            preferenceMyValueGetProfiles.setSummary(sp.getString("my_value_get_profiles", ""));
            preferenceAddressSuffixGetLanguages.setSummary(sp.getString("address_suffix_get_languages", ""));
            preferenceAddressSuffixGetProfiles.setSummary(sp.getString("address_suffix_get_profiles", ""));
            preferenceAddressSuffixAuthorisation.setSummary(sp.getString("address_suffix_authorisation", ""));
            preferenceMethodNameAuthorisation.setSummary(sp.getString("method_name_authorisation", ""));
            preferenceOptionAuthorisation.setSummary(sp.getString("option_authorisation", ""));
            preferenceNamespaceVersionManager.setSummary(sp.getString("namespace_version_manager", ""));
            preferenceMethodNameVersionManager.setSummary(sp.getString("method_name_version_manager", ""));
            preferenceNamespaceGetLanguages.setSummary(sp.getString("namespace_get_languages", ""));
            preferenceMethodNameGetLanguages.setSummary(sp.getString("method_name_get_languages", ""));
            preferenceNamespaceGetProfiles.setSummary(sp.getString("namespace_get_profiles", ""));
            preferenceMethodNameGetProfiles.setSummary(sp.getString("method_name_get_profiles", ""));
            preferenceNamespaceAuthorisation.setSummary(sp.getString("namespace_authorisation", ""));
            preferenceWinAuthentizationUsername.setSummary(sp.getString("win_authentization_username", ""));
            preferenceWinAuthentizationDomain.setSummary(sp.getString("win_authentization_domain", ""));
            preferenceWinAuthentizationWorkspace.setSummary(sp.getString("win_authentization_workspace", ""));
            preferenceLogoutName.setSummary(sp.getString("logout_name", ""));
            // Preference Progress
            progr.setKey("progressPref");
            progr.setVisible(false);
            // Preference ListPreference
            managerPref.setDialogTitle("Manažer připojení");
            managerPref.setPersistent(true);
            // This key is how onSharedPreferenceChanged finds the list again through
            // findPreference.
            managerPref.setKey("managerPref");
            connection_manager_category.addPreference(managerPref);
            // Preference Buttons
            preferenceBtnErase.setTitle(R.string.title_btn_erase);
            preferenceBtnErase.setKey("btnErase");
            // Each button only opens its confirmation dialog; the work runs when the dialog is
            // answered.
            preferenceBtnErase.setOnPreferenceClickListener((preference) -> {

                eraseServerDialog();
                return true;
            });

            preferenceBtnNewServer.setTitle(R.string.title_btn_new);
            preferenceBtnNewServer.setKey("btnNewServer");
            preferenceBtnNewServer.setOnPreferenceClickListener((preference) -> {
                newServerDialog();
                return true;
            });

            preferenceBtnServerNameChange.setTitle(R.string.title_btn_rename);
            preferenceBtnServerNameChange.setKey("btnRename");
            preferenceBtnServerNameChange.setOnPreferenceClickListener((preference) -> {

                renameServerDialog();
                return true;
            });

            preferenceBtnTest.setTitle(R.string.title_btn_test);
            preferenceBtnTest.setKey("btnTest");
            preferenceBtnTest.setOnPreferenceClickListener((preference) -> {

                testServerDialog();
                return true;
            });

            preferenceBtnSave.setTitle(R.string.title_btn_save);
            preferenceBtnSave.setKey("btnSave");
            preferenceBtnSave.setOnPreferenceClickListener((preference) -> {

                saveServerDialog();
                return true;
            });
        }

        /**
         * Resets buttonTypeClick so a save that follows is not taken as a continuation of an
         * earlier action.
         */
        protected void renameServerDialog() {

            buttonTypeClick = ButtonType.WITHOUT_BUTTON;
            showDialog(DialogType.RENAME_SERVER);
        }

        protected void saveServerDialog() {
            buttonTypeClick = ButtonType.WITHOUT_BUTTON;
            showDialog(DialogType.SAVE_SERVER);
        }

        /**
         * With unsaved edits, or nothing stored yet, the user is first asked to save with
         * NEW_SERVER_BUTTON set, so the save path then opens the name prompt; with saved data the
         * plain NEW_SERVER question is asked.
         */
        protected void newServerDialog() {

            ConnectionServer storedServer =
                    Singleton.SingletonConnectionManager.getCurrentConnectionServer(sp);
            // Discards any credentials held in the static field before a new server is started.
            loginCred = new GenericCredentials();

            if (storedServer == null || !currentConnectionServer.isSameData(storedServer)) {
                buttonTypeClick = ButtonType.NEW_SERVER_BUTTON;
                showDialog(DialogType.SAVE_SERVER);
            } else {
                buttonTypeClick = ButtonType.WITHOUT_BUTTON;
                showDialog(DialogType.NEW_SERVER);
            }
        }

        protected void testServerDialog() {
            buttonTypeClick = ButtonType.WITHOUT_BUTTON;
            // The empty string and the default address text that reloadManager puts in for a
            // server with no URL are both refused before testServer runs.
            if (preferenceAddressVersionManager.getText().equals("") ||
                preferenceAddressVersionManager.getText().equals("http://<server>/Helios")){

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragmentActivity);
                builder.setMessage(R.string.dialog_fill_all_information);
                builder.setPositiveButton(R.string.answerOk, null);
                builder.show();
            }
            else {
                testServer();
            }
        }

        protected void eraseServerDialog() {
            buttonTypeClick = ButtonType.WITHOUT_BUTTON;
            showDialog(DialogType.ERASE_SERVER);
        }

        /**
         * Refuses to store a server without a real URL, then either adds the working server to the
         * manager or copies its data into the stored current server. It then makes it current,
         * persists the manager, refreshes the list and buttons, and continues the action named by
         * buttonTypeClick.
         */
        public void saveServer() {

            // Same refusal rule as testServerDialog; the default address text can reach the URL
            // because reloadManager writes it into the address field, and while the listener is
            // registered that write is copied into the working server.
            if (currentConnectionServer.getURL().equals("") ||
                    currentConnectionServer.getURL().equals("http://<server>/Helios")) {

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragmentActivity);
                builder.setMessage(R.string.dialog_fill_all_information);
                builder.setPositiveButton(R.string.answerOk, null);
                builder.show();
                return;
            }

            if (Singleton.SingletonConnectionManager.isNewServer(currentConnectionServer)) {
                Singleton.SingletonConnectionManager.addConnectionServer(sp, currentConnectionServer);
            }
            else {
                ConnectionServer cServerByName = Singleton.SingletonConnectionManager.getCurrentConnectionServer(sp);
                // Updates the stored current server in place from the working object, which relies
                // on the manager's current server being the one that is being edited.
                cServerByName.changeDataByServer(currentConnectionServer);
            }

            // Persisting happens after the current pointer is set, so the stored data and the
            // current server are written together.
            Singleton.SingletonConnectionManager.setCurrentConnectionServer(currentConnectionServer, sp);
            Singleton.SingletonConnectionManager.saveToSharedPreferences(sp);
            // Rebuilds the list entries so a server that was just added or renamed appears in the
            // list.
            managerPref.setEntriesValues();

            preferenceBtnErase.setEnabled(true);
            changeButtonLayouts();

            // At most one of these follow-ups runs, since buttonTypeClick holds one value;
            // HOME_BUTTON runs the exit check with the flag false, so no save question is asked
            // again.
            if (buttonTypeClick == ButtonType.MANAGER_LIST_PREFERENCE) {
                managerPref.openList(false);
            }

            if (buttonTypeClick == ButtonType.HOME_BUTTON) {
                settingsConnectionActivity.controlCorrectData(false);
            }

            if (buttonTypeClick == ButtonType.NEW_SERVER_BUTTON) {
                // Reset before the prompt so that confirming the new name does not chain into
                // another follow-up.
                buttonTypeClick = ButtonType.WITHOUT_BUTTON;
                showDialog(DialogType.NEW_NAME_SERVER);
            }

            // After every successful save, an empty list of visible servers brings up the
            // no-connection notice.
            if (Singleton.SingletonConnectionManager.getListNamesVisibleServers().size() == 0){

                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setMessage(R.string.noConnectionMain)
                        .setPositiveButton("Ok",(dialog, which) -> dialog.cancel());
                androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

        public void changeVisibilityForAdmin() {
        }

        /**
         * Shows the domain field only when the working server uses Windows authentication and its
         * switch is visible; with no working server the field is shown. Example: the switch is
         * visible (hideReferences sets it so) and the server's flag is false, so isWinAuth is
         * false and the domain is hidden.
         */
        public void changeVisibilityWinAuthentication() {

            if (currentConnectionServer == null) {
                isWinAuth = true;
            }
            else {
                isWinAuth = (currentConnectionServer.isWinAuthentication() &&
                        preferenceIsWinAuthentization.isVisible());
            }
            preferenceWinAuthentizationDomain.setVisible(isWinAuth);
        }

        /**
         * Pushes the working server into the widgets. While the fragment is resumed these setText
         * and setChecked calls are written to shared preferences and come back through
         * onSharedPreferenceChanged, which copies them into the working server again.
         */
        private void reloadManager() {

            // Entries are rebuilt first so the title set below refers to a server that is listed.
            managerPref.setEntriesValues();

            if (currentConnectionServer != null) {

                // The list title shows the working server's name; it is only set when it differs
                // from the current title.
                if (!currentConnectionServer.getName().equals(managerPref.getTitle().toString())) {
                    managerPref.setTitle(currentConnectionServer.getName());
                }

                // An empty URL is shown as the default address text, which the save and test
                // checks then refuse.
                if (currentConnectionServer.getURL().equals("")) {
                    preferenceAddressVersionManager.setText("http://<server>/Helios");
                }
                else {
                    preferenceAddressVersionManager.setText(currentConnectionServer.getURL());
                }

                preferenceIsWinAuthentization.setChecked(currentConnectionServer.isWinAuthentication());
                preferenceWinAuthentizationDomain.setText(currentConnectionServer.getDomain());
                preferenceIsActive.setChecked(currentConnectionServer.isActive());
            }
            else {
                // With no working server the user is asked for a name, and erase is disabled until
                // something is stored.
                buttonTypeClick = ButtonType.WITHOUT_BUTTON;
                showDialog(DialogType.NEW_NAME_SERVER);
                preferenceBtnErase.setEnabled(false);
            }
            // Summaries, the domain visibility and the button styles are refreshed last, so they
            // reflect the values just written.
            setSummary();
            changeVisibilityWinAuthentication();
            changeVisibilityForAdmin();
            changeButtonLayouts();
        }

        /**
         * Erase is enabled exactly when the manager's list is non-empty; save is enabled when
         * nothing is stored and left as it is otherwise. Each button's layout is then chosen from
         * its enabled state, so the order matters.
         */
        public void changeButtonLayouts(){

            ConnectionServer csFromShared = Singleton.SingletonConnectionManager.getCurrentConnectionServer(sp);

            if (csFromShared == null) {
                preferenceBtnSave.setEnabled(true);
            }
            // Erase button is enabled only if the server list is not empty
            preferenceBtnErase.setEnabled(Singleton.SingletonConnectionManager.connectionServers != null && Singleton.SingletonConnectionManager.connectionServers.size() != 0);

            changeButtonLayout(preferenceBtnErase);
            changeButtonLayout(preferenceBtnNewServer);
            changeButtonLayout(preferenceBtnSave);
            changeButtonLayout(preferenceBtnTest);
        }

        /**
         * Picks the enabled or disabled button layout from the preference's current enabled flag,
         * so setEnabled must be called before this.
         */
        private void changeButtonLayout(Preference defaultPreference){
            if (defaultPreference.isEnabled()){
                defaultPreference.setLayoutResource(R.layout.btn_preference_enabled);
            }
            else {
                defaultPreference.setLayoutResource(R.layout.btn_preference_disabled);
            }
        }

        /**
         * The progress row is shown exactly while the buttons are disabled, and hidden again when
         * they are enabled.
         */
        public void btnsEnable(Boolean enable) {
            progr.setVisible(!enable);
            preferenceBtnErase.setEnabled(enable);
            preferenceBtnNewServer.setEnabled(enable);
            preferenceBtnSave.setEnabled(enable);
            preferenceBtnServerNameChange.setEnabled(enable);
            preferenceBtnTest.setEnabled(enable);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The listener is active only between onResume and onPause, so writes made during
            // onCreatePreferences do not reach onSharedPreferenceChanged.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        public void showMessage(String messageString) {
            Toast.makeText(getActivity(), messageString, Toast.LENGTH_LONG).show();
        }

        /**
         * Fragment-level dialogs for server editing. Most cases only configure the builder and are
         * shown at the end; the two name prompts show themselves early and return, because their
         * Enter handler needs the dialog they return in order to dismiss it.
         */
        public void showDialog(DialogType dialogType) {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragmentActivity);

            switch (dialogType) {

                case EMPTY_SERVER:
                    builder.setMessage(R.string.message_empty_server);
                    // Only closes the notice; no data changes.
                    builder.setPositiveButton(R.string.answerYes, (dialog, which) -> dialog.dismiss());
                    break;

                case ERASE_SERVER:
                    builder.setMessage(R.string.message_question_erase_server);
                    builder.setPositiveButton(R.string.answerYes, (dialog, which) -> {
                        // After removal the edited copy is taken from the stored current server;
                        // with none left, copyCurrentConnectionServer asks for a new name.
                        Singleton.SingletonConnectionManager.removeConnectionServer(sp,
                                currentConnectionServer.getID());
                        currentConnectionServer = copyCurrentConnectionServer();
                        reloadManager();
                    });
                    builder.setNegativeButton(R.string.answerNo, (dialog, which) -> dialog.dismiss());
                    break;

                case SAVE_SERVER:
                    builder.setMessage(R.string.message_question_save_server);
                    // Yes runs saveServer, which then continues with whatever buttonTypeClick
                    // holds.
                    builder.setPositiveButton(R.string.answerYes, (dialog, which) -> saveServer());
                    builder.setNegativeButton(R.string.answerNo, (dialog, which) -> dialog.dismiss());
                    break;

                case NEW_SERVER:
                    builder.setMessage(R.string.message_question_new_server);
                    builder.setPositiveButton(R.string.answerYes, (dialog, which) -> {
                        dialog.dismiss();
                        // Checks again for unsaved edits: matching stored data goes straight to
                        // the name prompt; otherwise NO_SAVE opens with NEW_SERVER_BUTTON, so both
                        // of its answers end in the name prompt.
                        if (currentConnectionServer != null &&
                                Singleton.SingletonConnectionManager.getCurrentConnectionServer(sp).isSameData(currentConnectionServer)) {
                            buttonTypeClick = ButtonType.WITHOUT_BUTTON;
                            showDialog(DialogType.NEW_NAME_SERVER);
                        }
                        else {
                            buttonTypeClick = ButtonType.NEW_SERVER_BUTTON;
                            showDialog(DialogType.NO_SAVE);
                        }
                    });
                    builder.setNegativeButton(R.string.answerNo, (dialog, which) -> dialog.dismiss());
                    break;

                case NEW_NAME_SERVER:
                    builder.setMessage(R.string.message_new_name_server);
                    // The name field is built in code; the soft keyboard is forced open now and
                    // toggled again once the input has been handled.
                    EditText server_name = new EditText(getActivity());
                    server_name.setInputType(InputType.TYPE_CLASS_TEXT);
                    server_name.setText("");
                    server_name.setSelectAllOnFocus(true);
                    builder.setView(server_name);
                    server_name.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

                    builder.setPositiveButton(R.string.answerOk, (dialog, which) -> {
                        String name = server_name.getText().toString();
                        // The last name is recorded before the uniqueness check, so a rejected
                        // name is recorded as well.
                        Singleton.SingletonConnectionManager.setLastNameServer(name, sp);
                        if (Singleton.SingletonConnectionManager.isUniqueNameServer(name)) {
                            // The new server gets a fresh ID from the manager and blank data; it
                            // exists only in this fragment until saveServer stores it.
                            currentConnectionServer = new ConnectionServer(Singleton.SingletonConnectionManager.getNewID(),
                                    name, "", false, "",
                                    true);
                            reloadManager();
                        }
                        else {
                            buttonTypeClick = ButtonType.WITHOUT_BUTTON;
                            showDialog(DialogType.WRONG_NAME_SERVER);
                        }
                        InputMethodManager inputMgrFr = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                        inputMgrFr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,0);
                    });
                    // show() returns the dialog so the Enter handler below can dismiss it.
                    androidx.appcompat.app.AlertDialog dialogServerName = builder.show();
                    // Pressed ENTER button:
                    server_name.setOnEditorActionListener((v, actionId, event) -> {
                        String name = server_name.getText().toString();

                        Singleton.SingletonConnectionManager.setLastNameServer(name, sp);
                        if (Singleton.SingletonConnectionManager.isUniqueNameServer(name)) {
                            currentConnectionServer = new ConnectionServer(Singleton.SingletonConnectionManager.getNewID(),
                                    name, "", false, "",
                                    true);
                            reloadManager();
                        } else {
                            buttonTypeClick = ButtonType.WITHOUT_BUTTON;
                            showDialog(DialogType.WRONG_NAME_SERVER);
                        }
                        InputMethodManager inputMgrFr = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                        inputMgrFr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
                        dialogServerName.dismiss();
                        return false;
                    });
                    // Returns so the shared show() at the end does not open this dialog a second
                    // time.
                    return;

                case RENAME_SERVER:
                    builder.setMessage(R.string.message_new_name_server);
                    EditText server_name_rename = new EditText(getActivity());
                    server_name_rename.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Prefilled with the list title, which reloadManager keeps equal to the
                    // working server's name.
                    server_name_rename.setText(managerPref.getTitle().toString());
                    server_name_rename.setSelectAllOnFocus(true);
                    builder.setView(server_name_rename);
                    server_name_rename.requestFocus();
                    InputMethodManager bigger_imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(INPUT_METHOD_SERVICE);
                    bigger_imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

                    builder.setPositiveButton(R.string.answerOk, (dialog, which) -> {
                        String name = server_name_rename.getText().toString();
                        Singleton.SingletonConnectionManager.setLastNameServer(name, sp);
                        if (Singleton.SingletonConnectionManager.isUniqueNameServer(name)) {
                            // Only the working server is renamed; the stored server takes the new
                            // name once saveServer copies the data over.
                            currentConnectionServer.setName(name);
                            reloadManager();
                        }
                        else {
                            buttonTypeClick = ButtonType.WITHOUT_BUTTON;
                            showDialog(DialogType.WRONG_NAME_SERVER);
                        }
                        InputMethodManager inputMgrFr = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                        inputMgrFr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,0);
                    });
                    builder.setNegativeButton(R.string.answerCancel, (dialog, which) -> {});
                    androidx.appcompat.app.AlertDialog dialogRenameServer = builder.show();
                    // Pressed ENTER button:
                    server_name_rename.setOnEditorActionListener((v, actionId, event) -> {
                        String name = server_name_rename.getText().toString();

                        Singleton.SingletonConnectionManager.setLastNameServer(name, sp);
                        if (Singleton.SingletonConnectionManager.isUniqueNameServer(name)) {
                            currentConnectionServer.setName(name);
                            reloadManager();
                        } else {
                            buttonTypeClick = ButtonType.WITHOUT_BUTTON;
                            showDialog(DialogType.WRONG_NAME_SERVER);
                        }
                        InputMethodManager biggest_imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                        biggest_imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
                        dialogRenameServer.dismiss();
                        return false;
                    });
                    return;

                case WRONG_NAME_SERVER:
                    builder.setMessage(R.string.message_wrong_name_server);
                    // OK reopens the name prompt for a new server.
                    builder.setPositiveButton(R.string.answerOk, (dialog, which) -> {
                        buttonTypeClick = ButtonType.WITHOUT_BUTTON;
                        showDialog(DialogType.NEW_NAME_SERVER);
                    });
                    break;

                // Yes saves and lets saveServer continue the pending action; No skips saving but
                // continues the same way, with HOME_BUTTON finishing the activity directly.
                case NO_SAVE:
                    builder.setMessage(R.string.message_not_save_server);

                    builder.setPositiveButton(R.string.answerYes, (dialog, which) -> saveServer());

                    builder.setNegativeButton(R.string.answerNo, (dialog, which) -> {
                        dialog.dismiss();

                        if (buttonTypeClick == ButtonType.MANAGER_LIST_PREFERENCE) {
                            managerPref.openList(false);
                        }
                        if (buttonTypeClick == ButtonType.HOME_BUTTON) {
                            settingsConnectionActivity.finish();
                        }
                        if (buttonTypeClick == ButtonType.NEW_SERVER_BUTTON) {
                            buttonTypeClick = ButtonType.WITHOUT_BUTTON;
                            showDialog(DialogType.NEW_NAME_SERVER);
                        }
                    });
                    break;
                case PASS_ADMIN:
                    // The switch stays off while the dialog is open, so it shows on only after the
                    // password has been accepted.
                    settingsForAdmin.setChecked(false);

                    builder.setMessage(R.string.message_pass_for_admin);

                    EditText password = new EditText(getActivity());
                    password.setSelectAllOnFocus(true);
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    builder.setView(password);
                    password.requestFocus();
                    InputMethodManager imm3 = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                    imm3.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

                    builder.setPositiveButton(R.string.answerOk, (dialog, which) -> {
                        // A match sets the admin flag and checks the switch; any other input
                        // clears both and shows a toast.
                        if (password.getText().toString().equals("helios")) {
                            isVisibilityForAdmin = true;
                            settingsForAdmin.setChecked(true);
                            changeVisibilityForAdmin();
                            dialog.dismiss();
                        }
                        else {
                            isVisibilityForAdmin = false;
                            settingsForAdmin.setChecked(false);
                            showMessage("Wrong password");
                        }

                        InputMethodManager inputMgrFr = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                        inputMgrFr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,0);
                    });

                    // Cancel leaves admin mode off and hands the keyboard toggle back.
                    builder.setNegativeButton(R.string.answerCancel, (dialog, which) -> {
                        isVisibilityForAdmin = false;
                        settingsForAdmin.setChecked(false);
                        dialog.dismiss();
                        InputMethodManager inputMgrFr = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                        inputMgrFr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,0);
                    });
                    break;

                default:
                    builder.setMessage(R.string.messageEmpty);
                    builder.setPositiveButton("Ano", (dialog, which) -> dialog.dismiss());
                    builder.setNegativeButton("Ne", (dialog, which) -> dialog.dismiss());
                    break;
            }

            // The two name prompts have already been shown and returned above, so this test
            // matters only if they ever fall through.
            if (dialogType != DialogType.NEW_NAME_SERVER &&
                    dialogType != DialogType.RENAME_SERVER) {
                builder.show();
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // findPreference returns null for keys that have no preference on this screen; every
            // instanceof and identity test below is then false, and only the button refresh at the
            // end runs.
            Preference connectionPref = findPreference(key);

            if (connectionPref instanceof EditTextPreference) {
                // Password fields never get a summary, so their values are not shown on screen.
                if (connectionPref != preferenceDefaultPassword &&
                        connectionPref != preferenceWinAuhtentizationPassword) {

                    EditTextPreference etp = (EditTextPreference) connectionPref;
                    if (connectionPref.getKey().equals("address_version_manager")){
                        etp.setText(etp.getText().trim());
                        connectionPref.setSummary(etp.getText().trim());
                    }
                    else {
                        connectionPref.setSummary(etp.getText());
                    }
                }
            }

            // These widgets hold fields of the working server, so each edit is copied into it at
            // once; the stored server only changes on save.
            if (connectionPref == preferenceAddressVersionManager ||
                    connectionPref == preferenceIsWinAuthentization ||
                    connectionPref == managerPref ||
                    connectionPref == preferenceWinAuthentizationDomain) {

                if (connectionPref == preferenceAddressVersionManager) {
                    // The URL is trimmed here as well, because the working server may take it
                    // before the trimmed text has been written back.
                    currentConnectionServer.setURL(preferenceAddressVersionManager.getText().trim());
                }
                if (connectionPref == preferenceIsWinAuthentization) {
                    currentConnectionServer.setWinAuthentication(preferenceIsWinAuthentization.isChecked());
                }
                if (connectionPref == preferenceWinAuthentizationDomain) {
                    currentConnectionServer.setDomain(preferenceWinAuthentizationDomain.getText());
                }
            }

            // A list selection sets the title to the chosen entry and reads the value as a server
            // ID. A positive ID becomes the manager's current server, and the working server is
            // rebuilt from it, which drops unsaved edits to the previous one; an ID of zero or
            // below only changes the title.
            if (connectionPref instanceof ManagerListPreference) {
                ManagerListPreference lp = (ManagerListPreference) connectionPref;
                connectionPref.setTitle(lp.getEntry());

                int id = Integer.parseInt(lp.getValue());

                if (id > 0) {
                    Singleton.SingletonConnectionManager.setCurrentConnectionServer(
                            Singleton.SingletonConnectionManager.getServerByID(id),
                            sp);

                    currentConnectionServer = copyCurrentConnectionServer();
                    reloadManager();
                }
            }

            // Switch changes are copied into the working server; Windows authentication also
            // updates the domain field's visibility.
            if (connectionPref instanceof SwitchPreference) {
                if (connectionPref == preferenceIsWinAuthentization) {
                    currentConnectionServer.setWinAuthentication(preferenceIsWinAuthentization.isChecked());
                    changeVisibilityWinAuthentication();
                }
                if (connectionPref == preferenceIsActive) {
                    currentConnectionServer.setActive(preferenceIsActive.isChecked());
                }
                // Only switching admin off is handled here; switching it on goes through the click
                // listener and the password dialog.
                if  (connectionPref == settingsForAdmin) {
                    if  (!settingsForAdmin.isChecked()) {
                        isVisibilityForAdmin = false;
                        changeVisibilityForAdmin();
                    }
                }
            }

            // Runs for every change, so the erase and save states follow the manager's list.
            changeButtonLayouts();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Export and import are told apart by request code; an empty intent, meaning the picker
        // was cancelled, returns before the reload at the end.
        super.onActivityResult(requestCode,resultCode, intent);

        if (requestCode == REQUEST_EXPORT) {

            try {
                if (intent == null) return;
                Uri uri =  intent.getData();

                // The picked folder URI is turned into a file-system path, because saveToXML
                // writes with FileOutputStream; any failure on this path is shown in an error
                // dialog.
                String directoryPathFromUri = GetPathUtils.getDirectoryPathFromUri(this,uri);
                saveToXML(directoryPathFromUri);

            }catch (Exception ex){
                DialogHelper.ShowMessageDialog(this, ex);
            }

        }
        else if (requestCode == REQUEST_IMPORT) {

            if (intent == null) return;

            Uri uri =  intent.getData();
            // try-with-resources closes the stream on both success and error.
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();

                // Namespaces are off, so element and attribute names are matched as plain strings.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

                // A null encoding lets the parser detect the file's encoding itself.
                parser.setInput(inputStream, null);
                ArrayList<ConnectionServer> connectionServerList = processParsing(parser);

                for (ConnectionServer connectionServer:connectionServerList) {

                    boolean flag = true;

                    for (ConnectionServer existingConnectionServer: Singleton.SingletonConnectionManager.connectionServers) {
                        if(existingConnectionServer.getURL().equals(connectionServer.getURL())) {
                            flag = false;
                            break;
                        }
                    }

                    if (flag){
                        // New IDs continue from the highest ID in the list (1 for an empty list),
                        // and the next import gets the following one because the list has grown.
                        connectionServer.setID(Singleton.SingletonConnectionManager.getNewID());
                        // Every added server is marked active.
                        connectionServer.setActive(true);
                        Singleton.SingletonConnectionManager.connectionServers.add(connectionServer);
                    }

                }
                // The merged list is persisted before the current server changes and before the
                // dialog is shown.
                Singleton.SingletonConnectionManager.saveToSharedPreferences(sharedPreferences);

                // The server named by ActiveConnection becomes the current one, and the fragment
                // edits a copy of it.
                if (currentConnServer != null) {
                    // processParsing ran before the merge, so only a server that already existed
                    // before the import can become current here.
                    Singleton.SingletonConnectionManager.setCurrentConnectionServer(currentConnServer, sharedPreferences);
                    settingsConnectionFragment.currentConnectionServer = currentConnServer.getCopy();
                }

                // The success dialog appears only when parsing and merging finished without an
                // exception.
                showDialog(DialogType.IMPORT_CONFIG);

            } catch (XmlPullParserException | IOException e) {
                // Opening, reading or parsing errors reach here before anything is merged. An
                // error dialog is shown, and the reload below still runs.
                e.printStackTrace();
                DialogHelper.ShowMessageDialog(this, e);
            }
        }

        // Runs after export, after import and after any other request code, so the widgets match
        // the manager again.
        settingsConnectionFragment.reloadManager();
    }

    public void saveToXML(String dirPath){

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document dom = db.newDocument();

            Element rootElement = dom.createElement("configuration");

            // Iterates the manager's stored servers, so unsaved edits on the working server are
            // not exported.
            for (ConnectionServer cs : Singleton.SingletonConnectionManager.connectionServers) {
                UrlWs = cs.getURL();
                Domain = cs.getDomain();
                Language = cs.getSelectedLanguage();
                Profil = cs.getSelectedProfile();
                Login = SingletonCurrentUser.getLogin();
                String connectionName = cs.getName();

                Element openTag = dom.createElement("connection");
                openTag.setAttribute("ID", connectionName);

                if (UrlWs != null && !UrlWs.equals("")){
                    Element keyTag = dom.createElement("key");
                    keyTag.setAttribute("name", "UrlWs");
                    keyTag.setAttribute("value", UrlWs);
                    openTag.appendChild(keyTag);
                }

                if (Domain != null && !Domain.equals("")){
                    Element keyTag = dom.createElement("key");
                    keyTag.setAttribute("name", "Domain");
                    keyTag.setAttribute("value", Domain);
                    openTag.appendChild(keyTag);
                }

                if (Language != null && !Language.equals("")){
                    Element keyTag = dom.createElement("key");
                    keyTag.setAttribute("name", "Language");
                    keyTag.setAttribute("value", Language);
                    openTag.appendChild(keyTag);
                }

                if (Profil != null && !Profil.equals("")){
                    Element keyTag = dom.createElement("key");
                    keyTag.setAttribute("name", "Profil");
                    keyTag.setAttribute("value", Profil);
                    openTag.appendChild(keyTag);
                }

                if (Login != null && !Login.equals("")){
                    Element keyTag = dom.createElement("key");
                    keyTag.setAttribute("name", "Login");
                    keyTag.setAttribute("value", Login);
                    openTag.appendChild(keyTag);
                }

                rootElement.appendChild(openTag);

            }

            // ActiveConnection takes the working server's name, which may be an unsaved rename.
            ActiveConnection = settingsConnectionFragment.currentConnectionServer.getName();
            // The other settings keys are always written with the fixed value "n/A".
            TerminateAfterLogOUT = "n/A";
            LogEnabled = "n/A"; FontScale = "n/A"; FontName = "n/A"; HttpWebRequestKeepAlive = "n/A";

            Element openInfoTag = dom.createElement("settings");

            Element keyActiveInfoTag = dom.createElement("key");
            keyActiveInfoTag.setAttribute("name", "ActiveConnection");
            keyActiveInfoTag.setAttribute("value", ActiveConnection);
            openInfoTag.appendChild(keyActiveInfoTag);

            Element keyTerminateAfterLogOUTTag = dom.createElement("key");
            keyTerminateAfterLogOUTTag.setAttribute("name", "TerminateAfterLogOUT");
            keyTerminateAfterLogOUTTag.setAttribute("value", TerminateAfterLogOUT);
            openInfoTag.appendChild(keyTerminateAfterLogOUTTag);

            Element keyLogEnabledTag = dom.createElement("key");
            keyLogEnabledTag.setAttribute("name", "LogEnabled");
            keyLogEnabledTag.setAttribute("value", LogEnabled);
            openInfoTag.appendChild(keyLogEnabledTag);

            Element keyFontScaleTag = dom.createElement("key");
            keyFontScaleTag.setAttribute("name", "FontScale");
            keyFontScaleTag.setAttribute("value", FontScale);
            openInfoTag.appendChild(keyFontScaleTag);

            Element keyFontNameTag = dom.createElement("key");
            keyFontNameTag.setAttribute("name", "FontName");
            keyFontNameTag.setAttribute("value", FontName);
            openInfoTag.appendChild(keyFontNameTag);

            Element keyHttpWebRequestKeepAliveTag = dom.createElement("key");
            keyHttpWebRequestKeepAliveTag.setAttribute("name", "HttpWebRequestKeepAlive");
            keyHttpWebRequestKeepAliveTag.setAttribute("value", HttpWebRequestKeepAlive);
            openInfoTag.appendChild(keyHttpWebRequestKeepAliveTag);

            // FullScreenMode is written with a name attribute only and no value attribute.
            Element keyFullScreenModeTag = dom.createElement("key");
            keyFullScreenModeTag.setAttribute("name", "FullScreenMode");
            openInfoTag.appendChild(keyFullScreenModeTag);

            rootElement.appendChild(openInfoTag);

            dom.appendChild(rootElement);

            try
            {
                // Output is indented by four spaces through the Xalan indent-amount property and
                // carries a DOCTYPE whose system identifier is roles.dtd.
                Transformer tr = TransformerFactory.newInstance().newTransformer();
                tr.setOutputProperty(OutputKeys.INDENT, "yes");
                tr.setOutputProperty(OutputKeys.METHOD, "xml");
                tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                tr.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "roles.dtd");
                tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

                // An existing client.config in the folder is overwritten; the stream is closed
                // before the success dialog opens.
                try (FileOutputStream outputStream = new FileOutputStream(dirPath + "/" + "client.config")) {
                    tr.transform(new DOMSource(dom), new StreamResult(outputStream));
                }
                showDialog(DialogType.EXPORT_CONFIG);
            }
            catch (TransformerException | IOException te)
            {
                // Transform and write failures both show WRONG_FOLDER; a DocumentBuilder failure
                // further down is only printed.
                showDialog(DialogType.WRONG_FOLDER);
                System.out.println(te.getMessage());
            }
        }
        catch (ParserConfigurationException pce) {
            System.out.println("UsersXML: Error trying to instantiate DocumentBuilder " + pce);
        }
    }

    private void exportXMLStartIntent(){
        // Opens the system folder picker; the result arrives in onActivityResult under
        // REQUEST_EXPORT.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, REQUEST_EXPORT);
    }
    private void parseXML(){
        // Any file type can be picked; the content is only checked when the pull parser reads it.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_IMPORT);
    }

    private ArrayList<ConnectionServer> processParsing(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<ConnectionServer> csList = new ArrayList<>();

        try {
            // A single working object collects keys until the matching connection end tag adds it
            // to the list and a fresh one is started.
            ConnectionServer cs = new ConnectionServer();

            int eventType = parser.next();
            String name = null;
            boolean flagConnection = false;

            // The loop runs on XmlPullParser event codes until END_DOCUMENT. Start and end tags
            // both report a name, so each element is seen twice. Text events have no name and are
            // skipped by the null check below.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    eventType = parser.next();
                    continue;
                }

                name = parser.getName();

                if (name == null) {
                    eventType = parser.next();
                    continue;
                }

                // Every other element, including the configuration root, is skipped.
                if (!name.equals("key") && !name.equals("connection") && !name.equals("settings")) {
                    eventType = parser.next();
                    continue;
                }

                // A connection element is finished only at its end tag. The start tag names cs,
                // and the end tag adds cs to the list and starts a fresh one. An entry whose end
                // tag is never reached is not returned.
                if (name.equals("connection")) {
                    // the second occurrence of "connection" is its closing tag
                    if (flagConnection){
                        csList.add(cs);
                        cs = new ConnectionServer();
                        flagConnection = false;
                    }
                    else {
                        // The ID attribute becomes the server name; if it is missing, the name is
                        // set to null.
                        String connectionName = parser.getAttributeValue(null, "ID");

                        cs.setName(connectionName);
                        flagConnection = true;
                    }
                }
                else {
                    // Key elements carry name and value attributes; elements without a name
                    // attribute, such as settings, are skipped by the check below.
                    String attributeName = parser.getAttributeValue(null, "name");
                    String attributeValue = parser.getAttributeValue(null, "value");

                    // save values into ConnectionServers
                    if (attributeName == null) {
                        eventType = parser.next();
                        continue;
                    }

                    switch (attributeName) {
                        case "UrlWs" :
                        {
                            // Each recognised key updates both the shared field and the connection
                            // being built.
                            UrlWs = attributeValue;
                            cs.setURL(UrlWs);
                            break;
                        }
                        case "Domain":
                        {
                            Domain = attributeValue;
                            cs.setDomain(Domain);
                            break;
                        }
                        case "Language":
                        {
                            Language = attributeValue;
                            cs.setSelectedLanguage(Language);
                            break;
                        }
                        case "Profil":
                        {
                            Profil = attributeValue;
                            cs.setSelectedProfile(Profil);
                            break;
                        }
                        case "Login":
                        {
                            // Login is kept only in the shared field and is not set on the
                            // imported server.
                            Login = attributeValue;
                            break;
                        }
                        case "ActiveConnection":
                        {
                            // The name is looked up among servers known before the merge, so a
                            // connection that appears only in the imported file cannot become
                            // current.
                            if (Singleton.SingletonConnectionManager.getServerByName(attributeValue) != null) {
                                currentConnServer = Singleton.SingletonConnectionManager.getServerByName(attributeValue);
                            }
                            break;
                        }
                        // Other settings keys, such as FontScale, are read and ignored.
                        default:
                            break;
                    }
                }
                // Advancing here covers both the connection and the key branches, whose events
                // were handled above.
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
        // A parse or read error reaches the caller, so no partial list is returned.
        return csList;
    }
}
