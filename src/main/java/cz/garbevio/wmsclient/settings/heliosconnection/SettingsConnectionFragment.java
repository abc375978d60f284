/*
 * Shows and edits the connection settings of the server whose ID arrives in the fragment
 * arguments, backed by the preference screen's SharedPreferences. Preferences are looked up and
 * given their starting visibility in onCreatePreferences, which PreferenceFragmentCompat runs from
 * inside super.onCreate. After that, onCreate copies the server's URL, Windows-authentication
 * flag, domain and active flag into the preferences and fills the summaries. While the fragment is
 * resumed, each stored change comes back through onSharedPreferenceChanged, which refreshes
 * summaries and writes the edited values into currentConnectionServer. The test button checks the
 * address, then hands the shared preferences, plus NTLM credentials typed into a login dialog when
 * Windows authentication is on, to TestConnection; scanned barcode text replaces the address.
 */
package cz.garbevio.wmsclient.settings.heliosconnection;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import cz.garbevio.wmsclient.BarCodeReader.OnScannerReadData;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.enums.ButtonType;
import cz.garbevio.wmsclient.settings.GenericCredentials;
import cz.garbevio.wmsclient.settings.TestConnection;
import cz.garbevio.wmsclient.shareable.ConnectionServer;
import cz.garbevio.wmsclient.shareable.Singleton;

public class SettingsConnectionFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, OnScannerReadData {

	/**
	 * Argument key whose int value is passed to
	 * Singleton.SingletonConnectionManager.getServerByID; when the key is absent, onCreate does
	 * nothing beyond the base setup.
	 */
	public static final String ARG_ITEM_ID = "item_id";
	/**
	 * Předvolby přihlašovacích údajů. Tato preference je předávaná testu připojení.
	 */
	SharedPreferences sp;
	/**
	 * Server edited by this screen; the change listener writes URL, domain, Windows authentication
	 * and active flag straight into it. It is null when no server has the ID from the arguments.
	 */
	public ConnectionServer currentConnectionServer;
	private ButtonType buttonTypeClick;
	/**
	 * Initial checked state that hideReferences gives the admin switch; onCreatePreferences sets
	 * it to false, and unchecking the switch resets it to false.
	 */
	boolean isVisibilityForAdmin;
	private PreferenceCategory common_category;
	private Preference preferenceBtnTest;
	private Preference progr;
	private SwitchPreference preferenceIsActive;
	private PreferenceCategory logon_category;
	private PreferenceCategory pool_conn_category;
	private PreferenceCategory version_manager_category;
	private PreferenceCategory get_profiles_category;
	private PreferenceCategory authorisation_category;
	private PreferenceCategory get_languages_category;
	private PreferenceCategory connection_manager_category;
	private SwitchPreference settingsForAdmin;
	private SwitchPreference preferenceSettingsForAdmin;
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
	private SwitchPreference preferenceIsWinAuthentization;
	PreferenceCategory preferenceCategoryIsWinAuthentization;
	EditTextPreference preferenceWinAuthentizationUsername;
	EditTextPreference preferenceWinAuhtentizationPassword;
	EditTextPreference preferenceWinAuthentizationDomain;
	EditTextPreference preferenceWinAuthentizationWorkspace;
	EditTextPreference preferenceLogoutName;

	/**
	 * True only when a server is loaded, its Windows-authentication flag is set and the
	 * authentication switch is visible; with no server, e.g. an unknown ID, it returns false, so
	 * the domain field stays hidden.
	 */
	private boolean getIsWinAuth() {
		if (currentConnectionServer != null) {
			return currentConnectionServer.isWinAuthentication() && preferenceIsWinAuthentization.isVisible();
		}
		return false;
	}

	/**
	 * Loads the server for ARG_ITEM_ID and fills the screen from it; the preference fields are
	 * already bound here because super.onCreate runs onCreatePreferences, so that call must stay
	 * first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments().containsKey(ARG_ITEM_ID)) {
			currentConnectionServer = Singleton.SingletonConnectionManager.getServerByID(getArguments().getInt(ARG_ITEM_ID));
			if (currentConnectionServer != null) {
				// An empty stored URL is shown as the placeholder address, which testServerDialog
				// rejects as not filled in; setText also persists the value, but the change
				// listener is only registered in onResume, so these writes do not reach
				// onSharedPreferenceChanged.
				preferenceAddressVersionManager.setText(currentConnectionServer.getURL().isEmpty() ? "http://<server>/Helios" : currentConnectionServer.getURL());
				preferenceIsWinAuthentization.setChecked(currentConnectionServer.isWinAuthentication());
				preferenceWinAuthentizationDomain.setText(currentConnectionServer.getDomain());
				preferenceIsActive.setChecked(currentConnectionServer.isActive());
			}
			// Runs even when no server matched the ID, so summaries then come from whatever
			// SharedPreferences already hold and the domain field stays hidden.
			setSummary();
			setDomainPreferenceVisibility();
			changeVisibilityForAdmin();
			changeButtonLayouts();
		}
	}

	/**
	 * Inflates the screen from XML, resets the click state and admin flag, then binds the
	 * preference fields and sets their visibility; initPreference must run before hideReferences,
	 * which calls methods on those fields.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// Load the preferences from an XML resource
		setPreferencesFromResource(R.xml.preferences_connection, rootKey);
		buttonTypeClick = ButtonType.WITHOUT_BUTTON;
		isVisibilityForAdmin = false;
		initPreference();
		hideReferences();
	}

	/**
	 * Inicializuje preference.
	 */
	private void initPreference() {
		// This store is the one summaries are read from and the one passed to TestConnection; the
		// keys below must match preferences_connection, since later methods use each field without
		// a null check.
		sp = getPreferenceScreen().getSharedPreferences();
		progr = findPreference("progressPref");
		preferenceAddressVersionManager = findPreference("address_version_manager");
		preferenceAddressSuffixVersionManager = findPreference("address_suffix_version_manager");
		preferenceDefaultLogin = findPreference("default_login");
		preferenceDefaultPassword = findPreference("default_password");
		preferenceMyCodeGetLanguages = findPreference("my_code_get_languages");
		preferenceMyCodeGetProfiles = findPreference("my_code_get_profiles");
		preferenceMyValueGetLanguages = findPreference("my_value_get_languages");
		preferenceMyValueGetProfiles = findPreference("my_value_get_profiles");
		preferenceAddressSuffixGetLanguages = findPreference("address_suffix_get_languages");
		preferenceAddressSuffixGetProfiles = findPreference("address_suffix_get_profiles");
		preferenceAddressSuffixAuthorisation = findPreference("address_suffix_authorisation");

		preferenceMethodNameAuthorisation = findPreference("method_name_authorisation");
		preferenceOptionAuthorisation = findPreference("option_authorisation");
		preferenceNamespaceVersionManager = findPreference("namespace_version_manager");
		preferenceMethodNameVersionManager = findPreference("method_name_version_manager");
		preferenceNamespaceGetLanguages = findPreference("namespace_get_languages");
		preferenceMethodNameGetLanguages = findPreference("method_name_get_languages");
		preferenceNamespaceGetProfiles = findPreference("namespace_get_profiles");
		preferenceMethodNameGetProfiles = findPreference("method_name_get_profiles");

		preferenceNamespaceAuthorisation = findPreference("namespace_authorisation");
		preferenceIsWinAuthentization = findPreference("win_authentization_switch");
		preferenceCategoryIsWinAuthentization = findPreference("win_authentication_category");
		preferenceWinAuthentizationUsername = findPreference("win_authentization_username");
		preferenceWinAuhtentizationPassword = findPreference("win_authentization_password");
		preferenceWinAuthentizationDomain = findPreference("win_authentization_domain");
		preferenceWinAuthentizationWorkspace = findPreference("win_authentization_workspace");
		preferenceLogoutName = findPreference("logout_name");
		preferenceIsActive = findPreference("is_active");
		common_category = findPreference("common_category");
		preferenceBtnTest = findPreference("btnTest");
		logon_category = findPreference("logon_category");
		version_manager_category = findPreference("version_manager_category");
		get_languages_category = findPreference("get_languages_category");
		get_profiles_category = findPreference("get_profiles_category");
		authorisation_category = findPreference("authorisation_category");
		pool_conn_category = findPreference("cat_conn_to_pool");
		settingsForAdmin = findPreference("settings_for_admin");
		// When the admin switch is checked on click, the pending button type goes back to
		// WITHOUT_BUTTON; returning true marks the click as handled.
		settingsForAdmin.setOnPreferenceClickListener(preference -> {
			if (settingsForAdmin.isChecked()) {
				buttonTypeClick = ButtonType.WITHOUT_BUTTON;
			}
			return true;
		});
	}

	/**
	 * Vytvoří a vrátí kopii přihlašovacích údajů k aktuálně vybranému serveru.
	 *
	 * @return kopie aktuálního připojení nebo nové připojení s ID 1, pokud
	 * žádné připojení neexistuje
	 */
	private ConnectionServer copyCurrentConnectionServer() {
		ConnectionServer ret = new ConnectionServer(0, "", "", false, "", true);
		ConnectionServer act = Singleton.SingletonConnectionManager.getCurrentConnectionServer(sp);
		if (act != null && act.getID() != 0) {
			ret.restoreServer(act);
		} else {
			ret.setID(1);
			buttonTypeClick = ButtonType.WITHOUT_BUTTON;
		}
		return ret;
	}

	/**
	 * Nastaví viditelnost preferenčních nastavení
	 */
	private void hideReferences() {
		// Starts with the short layout: only the version-manager address, the active and
		// Windows-authentication switches, their categories and the test button show, while the
		// other address, namespace, method, login and logout fields are hidden.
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
		// The domain field starts hidden; setDomainPreferenceVisibility shows it later only when
		// getIsWinAuth is true.
		preferenceWinAuthentizationDomain.setVisible(false);
		preferenceWinAuthentizationWorkspace.setVisible(false);
		preferenceLogoutName.setVisible(false);

		common_category.setVisible(true);
		preferenceIsActive.setVisible(true);
		version_manager_category.setVisible(true);
		preferenceCategoryIsWinAuthentization.setVisible(true);
		preferenceIsWinAuthentization.setVisible(true);
		preferenceBtnTest.setVisible(true);

		logon_category.setVisible(false);
		get_languages_category.setVisible(false);
		get_profiles_category.setVisible(false);
		authorisation_category.setVisible(false);
		settingsForAdmin.setVisible(false);
		// The admin switch is hidden, and setChecked also persists isVisibilityForAdmin, false
		// after onCreatePreferences, under that switch's key.
		settingsForAdmin.setChecked(isVisibilityForAdmin);
	}

	/**
	 * Nastaví souhrn k jednotlivým údajům.
	 */
	private void setSummary() {

		// Summaries come from stored values with an empty default, so a key never saved shows an
		// empty summary; neither password field gets a summary.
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
		// The progress row stays hidden until btnsEnable(false) shows it.
		progr.setKey("progressPref");
		progr.setVisible(false);
		preferenceBtnTest.setTitle(R.string.title_btn_test);
		preferenceBtnTest.setKey("btnTest");
		// Clicking the test button runs testServerDialog, and returning true consumes the click.
		preferenceBtnTest.setOnPreferenceClickListener(preference -> {
			testServerDialog();
			return true;
		});
	}

	/**
	 * Kontroluje vyplněnost předvoleb a následně je otestuje.
	 */
	protected void testServerDialog() {

		buttonTypeClick = ButtonType.WITHOUT_BUTTON;
		if (preferenceAddressVersionManager.getText().equals("") || preferenceAddressVersionManager.getText().equals("http://<server>/Helios")) {
			// Nastavuj hlášku
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.dialog_fill_all_information);
			builder.setPositiveButton(R.string.answerOk, null);
			builder.show();
		} else {
			// Testuj server
			testServer();
		}
	}

	/**
	 * Shows the domain field only while getIsWinAuth is true; it is called after the server loads
	 * and whenever the Windows-authentication switch changes.
	 */
	private void setDomainPreferenceVisibility() {
		preferenceWinAuthentizationDomain.setVisible(getIsWinAuth());
	}

	/**
	 * Only the test button gets the enabled or disabled layout swap.
	 */
	private void changeButtonLayouts() {
		changeButtonLayout(preferenceBtnTest);
	}

	/**
	 * Picks the layout from the preference's current enabled state, so it has to run after each
	 * setEnabled change, as btnsEnable does.
	 */
	private void changeButtonLayout(Preference preference) {
		if (preference.isEnabled()) {
			preference.setLayoutResource(R.layout.btn_preference_enabled);
		} else {
			preference.setLayoutResource(R.layout.btn_preference_disabled);
		}
	}

	/**
	 * Povolí nebo zakáže tlačítko pro test připojení a skryje nebo zobrazí průběh
	 *
	 * @param enable
	 * - boolean
	 *            <p>
	 *            true(povolí tlačítko a skryje průběh)
	 *            </p>
	 *            <p>
	 *            false(zakáže tlačítko a zobrazí průběh)
	 *            </p>
	 */
	public void btnsEnable(Boolean enable) {
		progr.setVisible(!enable);
		preferenceBtnTest.setEnabled(enable);
		// The layout swap comes after setEnabled so the button's look follows its new state.
		changeButtonLayouts();
	}

	public void changeVisibilityForAdmin() {
	}

	/**
	 * Testuje správné nastavení serveru a jeho dostupnost
	 */
	public void testServer() {
		// TestConnection gets this fragment and the shared preferences; the branch below reads the
		// switch's checked state, not getIsWinAuth, so it applies even when
		// currentConnectionServer is null.
		TestConnection testConnection = new TestConnection(this, sp);
		if (!preferenceIsWinAuthentization.isChecked()) {
			// Without Windows authentication the test runs with null credentials.
			testConnection.runTest(null);
		} else {
			// With Windows authentication, a login dialog without a title first collects the user
			// name and password.
			Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_login);
			EditText etName = dialog.findViewById(R.id.etName);
			EditText etPass = dialog.findViewById(R.id.etPassword);
			Button btnOK = dialog.findViewById(R.id.btnOK);
			btnOK.setOnClickListener(v -> {
				// Credentials combine the typed name and password with the domain preference's
				// current text, with null as the fourth argument; the dialog is dismissed before
				// runTest starts the test.
				GenericCredentials.NTLMCredentials ntlmCredentials = new GenericCredentials.NTLMCredentials(etName.getText().toString(),
						etPass.getText().toString(), preferenceWinAuthentizationDomain.getText(), null);
				dialog.dismiss();
				testConnection.runTest(ntlmCredentials);
			});
			Button btnCancel = dialog.findViewById(R.id.btnCancel);
			// Cancelling runs no test and calls btnsEnable(true), so the button is enabled and the
			// progress row hidden again.
			btnCancel.setOnClickListener(v -> {
				dialog.dismiss();
				btnsEnable(true);
			});
			// Focus goes to the name field so typing can start at once.
			etName.requestFocus();
			dialog.show();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is active only between onResume and onPause, so preference writes made in
		// onCreate or while paused are not copied into currentConnectionServer.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here pairs with the registration in onResume, so a paused fragment gets no
		// change callbacks.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Zachytává event o změně předvoleb (parametrů připojení k webové službě. Pokud
	 * se jedná o {@link EditTextPreference}, tak u nich aktualizuje sumář,
	 * pokud nemá nastavený provider.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// findPreference returns null for keys not on this screen; such a change skips every
		// branch below except the final layout refresh.
		Preference preference = findPreference(key);

		if (preference instanceof EditTextPreference) {
			// Both password fields are skipped, so their text is never shown as a summary.
			if (preference != preferenceDefaultPassword && preference != preferenceWinAuhtentizationPassword) {
				EditTextPreference etp = (EditTextPreference) preference;
				// Preference.setSummary throws when a SummaryProvider is set, so only preferences
				// without one get a summary set by hand.
				if (etp.getSummaryProvider() == null) {
					if (preference.getKey().equals("address_version_manager")) {
						etp.setText(etp.getText().trim());
						preference.setSummary(etp.getText().trim());
					} else
						preference.setSummary(etp.getText());
				}

			}
		}
		// Only the URL, the Windows-authentication flag and the domain are copied into the loaded
		// server here; nothing is copied when no server was found for the ID.
		if (currentConnectionServer != null && (preference == preferenceAddressVersionManager || preference == preferenceIsWinAuthentization || preference == preferenceWinAuthentizationDomain)) {
			if (preference == preferenceAddressVersionManager) {
				currentConnectionServer.setURL(preferenceAddressVersionManager.getText().trim());
			} else if (preference == preferenceIsWinAuthentization) {
				currentConnectionServer.setWinAuthentication(preferenceIsWinAuthentization.isChecked());
			} else if (preference == preferenceWinAuthentizationDomain) {
				currentConnectionServer.setDomain(preferenceWinAuthentizationDomain.getText());
			}
		}
		// For switches, the Windows-authentication switch also refreshes the domain field's
		// visibility, and the active switch updates the server's active flag.
		if (preference instanceof SwitchPreference) {
			if (preference == preferenceIsWinAuthentization && currentConnectionServer != null) {
				currentConnectionServer.setWinAuthentication(preferenceIsWinAuthentization.isChecked());
				setDomainPreferenceVisibility();
			}
			if (preference == preferenceIsActive && currentConnectionServer != null) {
				currentConnectionServer.setActive(preferenceIsActive.isChecked());
			}
			// Unchecking the admin switch resets isVisibilityForAdmin to false before
			// changeVisibilityForAdmin runs.
			if (preference == settingsForAdmin) {
				if (!settingsForAdmin.isChecked()) {
					isVisibilityForAdmin = false;
					changeVisibilityForAdmin();
				}
			}
		}
		// The button layout is refreshed after every change, whatever the key.
		changeButtonLayouts();
	}

	/**
	 * Scanned data replaces the address as it is, and codeType is not used; while the fragment is
	 * resumed, the stored change reaches onSharedPreferenceChanged, which trims it, updates its
	 * summary and copies it into currentConnectionServer.
	 */
	@Override
	public void onScannerReadData(String data, String codeType) {
		preferenceAddressVersionManager.setText(data);

	}
}
