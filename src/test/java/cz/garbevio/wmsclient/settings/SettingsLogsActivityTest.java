/*
 * Robolectric tests for SettingsLogsActivity. They check that the retention-days summary follows
 * its text, and that the credential-logging switch needs a confirmation and sets only
 * SettingsLogsActivity.enableCredentials. They also check that back and the up arrow both finish
 * with result code 100, and that closing the activity applies the level stored in list_logs to
 * later XLog output. Before each test, setUp resets the static reader and both credential flags,
 * initialises XLog, and builds a resumed activity whose preference fragment the tests query by
 * key.
 */
package cz.garbevio.wmsclient.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;
import cz.garbevio.wmsclient.shareable.XLogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SettingsLogsActivityTest {
    private Application app;
    private ActivityController<SettingsLogsActivity> controller;
    /**
     * The PreferenceFragmentCompat that the activity places in android.R.id.content; all
     * preference lookups go through it.
     */
    private PreferenceFragmentCompat fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HeliosCommunicationBaseActivity.BarcodeReader = null;
        // Both flags start false, so the first test can show that the switch turns on only
        // SettingsLogsActivity's flag.
        SettingsActivity.enableCredentials = false;
        SettingsLogsActivity.enableCredentials = false;
        // XLog is set up before the activity is built, because the last test reads the log file
        // that this logger writes.
        XLogHelper.initXLog(app.getFilesDir(), "1", "30");
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // before the lookup below.
        controller = Robolectric.buildActivity(SettingsLogsActivity.class).setup();
        fragment = (PreferenceFragmentCompat) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void retentionSummaryFollowsTheValueAndCredentialLoggingHasItsOwnSwitch() {
        EditTextPreference days = fragment.findPreference("deleteLogsAfterDays");
        // Before any edit, the summary shows the stored value "30"; after setText it must show the
        // new text.
        assertEquals("30", days.getSummary().toString());
        days.setText("7");
        assertEquals("7", days.getSummary().toString());

        SwitchPreference logCredentials = fragment.findPreference("log_credentials");
        logCredentials.performClick();
        // Clicking the switch posts a confirmation dialog; idling the main looper shows it before
        // the positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logCredentials.isChecked());
        assertTrue(SettingsLogsActivity.enableCredentials);
        // SettingsActivity keeps its own flag, which stays false: the two screens do not share one
        // switch.
        assertFalse(SettingsActivity.enableCredentials);

        // Turning the switch off is checked straight after the click, with no dialog and no looper
        // idle.
        logCredentials.performClick();
        assertFalse(logCredentials.isChecked());
        assertFalse(SettingsLogsActivity.enableCredentials);
    }

    @Test
    public void backAndTheUpArrowCloseWithResult100() {
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        assertEquals(100, shadowOf(controller.get()).getResultCode());

        // A second activity is built because the first one is already finishing after back.
        SettingsLogsActivity again = Robolectric.buildActivity(SettingsLogsActivity.class).setup().get();
        // android.R.id.home is the menu id of the up arrow.
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
        assertEquals(100, shadowOf(again).getResultCode());
    }

    @Test
    public void closingAppliesTheStoredLogLevel() throws Exception {
        ((ListPreference) fragment.findPreference("list_logs")).setValue("5");
        // This verbose line is written while the level chosen above is stored but not yet applied;
        // it must not reach the file.
        XLog.v("pred zavrenim");
        controller.pause().stop().destroy();
        XLog.v("po zavreni");
        // The checked file is WMSLogs/<today as yyyy-MM-dd>.log under the app's external files
        // directory.
        File today = new File(app.getExternalFilesDir(null), "WMSLogs/"
                + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ".log");
        // The test polls until the line after closing is in the file, then asserts on the file
        // content rather than on logger state.
        StartApp.waitFor(() -> today.exists() && read(today).contains("po zavreni"));
        assertTrue(read(today).contains("po zavreni"));
        assertFalse(read(today).contains("pred zavrenim"));
    }

    /**
     * Any read failure gives "", so the waitFor condition stays false instead of throwing while
     * the file does not exist yet.
     */
    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (Exception e) {
            return "";
        }
    }
}
