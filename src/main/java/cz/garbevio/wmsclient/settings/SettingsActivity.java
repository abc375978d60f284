/*
 * Shows the global settings screen and reacts to edits in it. The activity hosts SettingsFragment,
 * which loads its preferences from XML, ties the credentials-logging switch to a confirmation
 * dialog and the static enableCredentials flag, and listens to preference changes while resumed. A
 * changed timeout is pushed into the transport singleton in milliseconds, and a changed log level
 * or retention period restarts the logger with the new values.
 */
package cz.garbevio.wmsclient.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.shareable.XLogHelper;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Flag mirrored by the log_credentials switch; on this screen it changes through the dialog
     * buttons or when the switch is turned off.
     */
    public static boolean enableCredentials = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // On recreation the fragment manager restores the fragment itself, so adding it only when
        // there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener{

        private static final String[] REQUIRED_SDK_PERMISSIONS = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        AlertDialog.Builder builder;
        AlertDialog  dialog;
        FragmentActivity fragmentActivity;
        SwitchPreference logCredentials;
        ListPreference preferenceListLog;
        EditTextPreference preferenceScale,preferenceTimeout;
        SharedPreferences sp;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences_global, rootKey);
            initPreference();
        }

        private void initPreference() {

            fragmentActivity = getActivity();
            sp = getPreferenceScreen().getSharedPreferences();

            preferenceScale = findPreference("text_scale");
            // The text_scale entry stays loaded from XML but is hidden from the screen.
            preferenceScale.setVisible(false);
            logCredentials = findPreference("log_credentials");
            preferenceListLog = findPreference("list_logs");

            // The switch is set from the in-memory flag, not from its stored state, so in a new
            // process it starts off.
            logCredentials.setChecked(enableCredentials);

            logCredentials.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The switch has already toggled when this listener runs, so isChecked gives
                    // the new state: turning it on opens the dialog, turning it off clears the
                    // flag at once. Until Yes is pressed the switch shows on while the flag is
                    // still false.
                    if (logCredentials.isChecked()) {
                        new androidx.appcompat.app.AlertDialog.Builder(getContext())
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

                    // Returning false lets the click continue to the preference manager's normal
                    // handling.
                    return false;
                }
            });

        }

        @Override
        public void onResume() {
            // Registering here and removing in onPause keep the change listener active only while
            // the fragment is resumed.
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
                // setSummary is rejected once a SummaryProvider is set, so the text is copied into
                // the summary only for entries without one.
                if (editTextPreference.getSummaryProvider() == null) {
                    preference.setSummary(editTextPreference.getText());
                }
            }

            if(key.equals("timeout")){
                int timeout;
                try {
                    // The stored value is a string in seconds, and text that does not parse falls
                    // back to 60. For example "45" gives 45000 milliseconds, and "abc" gives
                    // 60000.
                    timeout = Integer.parseInt(sharedPreferences.getString(key,"60"));
                } catch (Exception e){
                    e.printStackTrace();
                    timeout = 60;
                }

                Singleton.SingletonTransport.TIMEOUT_IN_MILISECONDS = timeout * 1000;

            } else if (preference == preferenceListLog || key.equals("deleteLogsAfterDays")) {
                // preferenceListLog is the object findPreference returns for list_logs, so the
                // identity check matches that key. The logger restarts with the external files
                // directory, the chosen log value and the retention days, 30 when none is stored.
                XLogHelper.initXLog(fragmentActivity.getExternalFilesDir(null), preferenceListLog.getValue(), sharedPreferences.getString("deleteLogsAfterDays","30"));
            }
        }




        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only request code 99 is handled; the path of the returned Uri is shown in a short
            // toast.
            if(requestCode == 99){
                Uri uri = data.getData();
                Toast.makeText(fragmentActivity, uri.getPath(),Toast.LENGTH_SHORT).show();
            }
        }

    }

}
