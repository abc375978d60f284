/*
 * Tests the global settings screen. Each test changes a preference through the fragment inside
 * SettingsActivity, then checks the side effect in shared static state: the transport timeout, the
 * XLog level and retention, the credential-logging flags, vibration, and the keyboard shown on
 * focus. setUp resets the static flags, initialises XLog, and creates the connection manager
 * singleton from the default preferences before building the activity. tearDown puts the static
 * timeout back to 60000 ms, so a changed value cannot leak into later tests.
 */
package cz.garbevio.wmsclient.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.HeliosClientActivity;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.VibrateService;
import cz.garbevio.wmsclient.Communication.SoapData;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.shareable.XLogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.transport.Transport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import host.StartApp;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private ActivityController<SettingsActivity> controller;
    private PreferenceFragmentCompat fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HeliosCommunicationBaseActivity.BarcodeReader = null;
        // Both credential flags are static, so they start false here so that the confirmation test
        // begins from a known state.
        SettingsActivity.enableCredentials = false;
        SettingsLogsActivity.enableCredentials = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        XLogHelper.initXLog(app.getFilesDir(), "1", "30");
        Singleton.SingletonConnectionManager.createSingletonConnectionManager(prefs);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The preference fragment sits in the R.id.settings container, and every test works
        // through it.
        fragment = (PreferenceFragmentCompat) controller.get().getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    @After
    public void tearDown() {
        // TIMEOUT_IN_MILISECONDS is static and the timeout test changes it, so it is restored
        // after every test.
        Singleton.SingletonTransport.TIMEOUT_IN_MILISECONDS = 60000;
    }

    /**
     * Transport keeps its timeout in a private field named "timeout"; reflection reads it to check
     * what createTransport really set.
     */
    private static int timeoutOf(Transport transport) throws Exception {
        Field timeout = Transport.class.getDeclaredField("timeout");
        timeout.setAccessible(true);
        return timeout.getInt(transport);
    }

    /**
     * Clicks one of the latest dialog's buttons and idles so the button's listener and any dialog
     * it opens have run.
     */
    private static void answer(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void screenShowsTheGlobalSettingsWithoutTextScale() {
        // text_scale is hidden on this screen while the other keys are shown; the stored timeout
        // defaults to "60".
        assertFalse(fragment.findPreference("text_scale").isVisible());
        for (String key : new String[]{"timeout", "vibrations", "edit_focus_keyboard", "list_logs", "deleteLogsAfterDays", "log_credentials"})
            assertTrue(key, fragment.findPreference(key).isVisible());
        assertEquals("60", prefs.getString("timeout", null));
    }

    @Test
    public void timeoutSetsTheTimeOfFormRequestsAndFallsBackToSixtySeconds() throws Exception {
        ((EditTextPreference) fragment.findPreference("timeout")).setText("45");
        // The preference holds seconds, and the static value holds milliseconds: "45" becomes 45 ×
        // 1000 = 45000.
        assertEquals(45000, Singleton.SingletonTransport.TIMEOUT_IN_MILISECONDS);
        assertEquals(45000, timeoutOf(Singleton.SingletonTransport.createTransport(new SoapData("http://127.0.0.1:1", "ns", "ProcessXml", null))));
        // A GetInfo request gets 20000 ms whatever the setting, while ProcessXml follows the
        // configured 45000.
        assertEquals(20000, timeoutOf(Singleton.SingletonTransport.createTransport(new SoapData("http://127.0.0.1:1", "ns", "GetInfo", null))));
        ((EditTextPreference) fragment.findPreference("timeout")).setText("pul minuty");
        // Text that is not a number falls back to 60 seconds, which is 60000 ms.
        assertEquals(60000, Singleton.SingletonTransport.TIMEOUT_IN_MILISECONDS);
    }

    @Test
    public void logLevelAndRetentionReconfigureTheLogFiles() throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "WMSLogs");
        dir.mkdirs();
        // A log file dated five days back by its modification time; today's file name uses the
        // same yyyy-MM-dd pattern as the log files.
        File old = new File(dir, "2020-01-01.log");
        Files.writeString(old.toPath(), "stary");
        old.setLastModified(System.currentTimeMillis() - 5L * 24 * 3600 * 1000);
        File today = new File(dir, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ".log");

        ((ListPreference) fragment.findPreference("list_logs")).setValue("5");
        // With list_logs set to "5", a verbose entry reaches today's file.
        XLog.v("podrobny zaznam");
        // Entries may be written after the call returns, so the test polls the file until the text
        // appears.
        StartApp.waitFor(() -> read(today).contains("podrobny zaznam"));
        assertTrue(read(today).contains("podrobny zaznam"));
        // Changing only the level leaves the old file in place.
        assertTrue(old.exists());

        ((ListPreference) fragment.findPreference("list_logs")).setValue("2");
        // With list_logs set to "2", the verbose entry is dropped but the warning is still
        // written.
        XLog.v("skryty zaznam");
        XLog.w("varovani");
        StartApp.waitFor(() -> read(today).contains("varovani"));
        assertTrue(read(today).contains("varovani"));
        assertFalse(read(today).contains("skryty zaznam"));

        ((EditTextPreference) fragment.findPreference("deleteLogsAfterDays")).setText("2");
        XLog.e("po zmene");
        StartApp.waitFor(() -> !old.exists());
        assertFalse(old.exists());
        assertTrue(today.exists());
    }

    /**
     * Returns "" for a missing or unreadable file, so the waitFor conditions never throw while the
     * file is still being created.
     */
    private static String read(File file) {
        try {
            return file.exists() ? Files.readString(file.toPath()) : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void credentialLoggingIsTurnedOnOnlyAfterConfirmation() {
        SwitchPreference logCredentials = fragment.findPreference("log_credentials");
        logCredentials.performClick();
        AlertDialog question = latestDialog();
        assertTrue(question.isShowing());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(logCredentials.isChecked());
        assertFalse(SettingsActivity.enableCredentials);

        logCredentials.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(logCredentials.isChecked());
        assertTrue(SettingsActivity.enableCredentials);
        assertFalse(SettingsLogsActivity.enableCredentials);

        // the switch of a newly opened screen shows the setting
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat againFragment = (PreferenceFragmentCompat) again.getSupportFragmentManager().findFragmentById(R.id.settings);
        assertTrue(((SwitchPreference) againFragment.findPreference("log_credentials")).isChecked());

        // The count of shown dialogs is taken here so the final assertion can prove that switching
        // off opens no new dialog; the list is printed if it fails.
        int dialogs = ShadowDialog.getShownDialogs().size();
        logCredentials.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SettingsActivity.enableCredentials);
        assertFalse(logCredentials.isChecked());
        assertEquals(ShadowDialog.getShownDialogs().toString(), dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void vibrationsSwitchTurnsTheMessageVibrationOffAndOn() {
        // The shadow vibrator records whether a vibration is running and for how long.
        Vibrator vibrator = (Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE);
        ((SwitchPreference) fragment.findPreference("vibrations")).performClick();
        // One click flips the default (true) to false.
        assertFalse(prefs.getBoolean("vibrations", true));
        // VibrateMiliseconds checks the preference: when it is off nothing vibrates, and when it
        // is on the vibrator runs for the 200 ms requested.
        VibrateService.VibrateMiliseconds(200, controller.get());
        assertFalse(shadowOf(vibrator).isVibrating());

        ((SwitchPreference) fragment.findPreference("vibrations")).performClick();
        VibrateService.VibrateMiliseconds(200, controller.get());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void keyboardFocusSwitchShowsTheKeyboardWhenAFormInputGetsFocus() throws Exception {
        // This test needs a real form input, so it starts its own server, logs in, opens the form
        // by the tile's text, and finds the input by its hint.
        StandInServer server = StandInServer.start(0);
        try {
            server.setMessageInterval(0);
            StartApp.connectTo(server);
            HeliosClientActivity client = StartApp.logIn("jan", "heslo");
            StartApp.waitFor(() -> withText(client.getWindow().getDecorView(), "Příjem") != null);
            withText(client.getWindow().getDecorView(), "Příjem").performClick();
            StartApp.waitFor(() -> withText(client.getWindow().getDecorView(), "skenujte nebo pište") != null);
            EditText input = (EditText) withText(client.getWindow().getDecorView(), "skenujte nebo pište");
            // Clearing and then requesting focus produces a fresh focus gain even if the input
            // already had focus; idling for 200 ms lets any delayed keyboard request run.
            input.clearFocus();
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) app.getSystemService(Application.INPUT_METHOD_SERVICE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // With the switch still off, the focus gain does not show the soft keyboard.
            assertFalse(shadowOf(imm).isSoftInputVisible());

            ((SwitchPreference) fragment.findPreference("edit_focus_keyboard")).performClick();
            input.clearFocus();
            input.requestFocus();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertTrue(shadowOf(imm).isSoftInputVisible());
        } finally {
            // The server is stopped even when an assertion fails, because this test starts it
            // itself.
            server.stop();
        }
    }

    /**
     * Depth-first search that checks each node before its children and returns the first TextView
     * whose text or hint equals the given string. String.valueOf turns a null hint into "null", so
     * a view without a hint does not throw.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText()) || text.contentEquals(String.valueOf(((TextView) view).getHint()))))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
