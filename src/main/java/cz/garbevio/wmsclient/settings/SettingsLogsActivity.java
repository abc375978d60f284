/*
 * Shows the logging settings screen, marked deprecated. The activity hosts SettingsLogFragment,
 * which loads its preferences from XML, ties the credentials-logging switch to a confirmation
 * dialog and this class's own static enableCredentials flag, and keeps edit-text summaries in step
 * with stored values while resumed. Changes made here reach the logger only when the activity is
 * destroyed, where it is reinitialized from the stored log level and retention days.
 */
package cz.garbevio.wmsclient.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.shareable.XLogHelper;

@Deprecated
public class SettingsLogsActivity extends AppCompatActivity {

    public static final String SCREEN_AUTO_ROTATION="screen_auto_rotation";
    public static final String SCREEN_SHOW_TAB_BAR = "screen_show_tab_bar";
    /**
     * Separate from SettingsActivity.enableCredentials; the fragment below reads and writes only
     * this one.
     */
    public static boolean enableCredentials = false;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingsLogFragment())
                .commit();


         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Installs a VM policy built with no detections, replacing any VM policy set before for
        // the whole process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // The caller receives result code 100 whether the user pressed Back or Up, because the Up
        // button is routed here as well.
        setResult(100);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Reinitializes logging from the default shared preferences, with "1" as the log value and
        // "30" days when nothing is stored, so edits made on this screen take effect on leaving.
        XLogHelper.initXLog(getExternalFilesDir(null), sharedPreferences.getString("list_logs", "1"), sharedPreferences.getString("deleteLogsAfterDays","30"));
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsLogFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener{

        FragmentActivity fragmentActivity;
        SwitchPreference logCredentials;
        PreferenceCategory preferenceCategoryLog;
        EditTextPreference preferenceDeleteAfterDays;
        ListPreference preferenceListLog;
        SharedPreferences sp;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences_log, rootKey);
            initPreference();
            setSummary();
        }

        private void initPreference() {

            fragmentActivity = getActivity();
            sp = getPreferenceScreen().getSharedPreferences();

            logCredentials = findPreference("log_credentials");
            preferenceCategoryLog = findPreference("category_loging");
            preferenceListLog = findPreference("list_logs");
            preferenceDeleteAfterDays = findPreference("deleteLogsAfterDays");

            // As on the global screen, the switch follows the in-memory flag, not its stored
            // state.
            logCredentials.setChecked(enableCredentials);

            logCredentials.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // isChecked already holds the state after the toggle: on asks for confirmation
                    // and sets the flag only on Yes, while off clears the flag at once.
                    if (logCredentials.isChecked()) {
                        new AlertDialog.Builder(getContext())
                                .setPositiveButton(getContext().getResources().getString(R.string.answerYes), ((dialog1, which) -> {
                                    enableCredentials = true;
                                    logCredentials.setChecked(true);
                                }))
                                .setNegativeButton(getContext().getResources().getString(R.string.answerNo), ((dialog1, which) -> {
                                    logCredentials.setChecked(false);
                                    enableCredentials = false;
                                    dialog1.dismiss();
                                }))
                                // Back or a tap outside answers No as well.
                                .setOnCancelListener(dialog1 -> logCredentials.setChecked(false))
                                .setTitle("Logging credentials")
                                .setMessage("This option will enable credentials logging (including password)").show();
                    } else {
                        enableCredentials = false;
                    }

                    return false;
                }
            });

        }

        private void setSummary() {
            // Fills the retention summary once at creation from the stored value, 30 when absent;
            // later edits update it through onSharedPreferenceChanged.
            preferenceDeleteAfterDays.setSummary(sp.getString("deleteLogsAfterDays", "30"));
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            Preference preference = findPreference(key);

            if (preference instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                // Each edit-text entry gets its current text as its summary; other preference
                // types are left as they are.
                preference.setSummary(editTextPreference.getText());
            }

        }

    }

}
