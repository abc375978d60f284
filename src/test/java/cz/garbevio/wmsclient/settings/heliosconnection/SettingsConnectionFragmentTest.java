/*
 * Robolectric tests for SettingsConnectionFragment on HeliosConnectionItemDetailActivity. The open
 * helper stores a second connection next to ID 1 "Jiný", rebuilds the manager, taps that
 * connection's row in the list and builds the detail from the intent the list started. The
 * manager's ConnectionServer for ID 2 is returned, so tests can see edits land on that object and,
 * after the detail is destroyed, in the saved JSON. Tests of the Test button run against a server
 * started in setUp and stopped in tearDown; they read the reply from the message dialog once it
 * appears.
 */
package cz.garbevio.wmsclient.settings.heliosconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import cz.garbevio.wmsclient.BarCodeReader.WmsBarcodeReader;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.shareable.ConnectionServer;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.shareable.XLogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.StartApp;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsConnectionFragmentTest {
    /**
     * A server started for each test, whose base URL openStandIn stores as the connection's
     * address.
     */
    private StandInServer server;
    private SharedPreferences prefs;
    private ActivityController<HeliosConnectionItemDetailActivity> detail;
    /**
     * The fragment found in android.R.id.content of the detail activity; the pref, text and
     * switchOf helpers look keys up in it.
     */
    private SettingsConnectionFragment fragment;

    @Before
    public void setUp() throws Exception {
        HeliosCommunicationBaseActivity.BarcodeReader = null;
        server = StandInServer.start(0);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        XLogHelper.initXLog(RuntimeEnvironment.getApplication().getFilesDir(), "1", "30");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Stores the connection, then taps its row in the connection list and opens the detail it starts. */
    private ConnectionServer open(ConnectionServer connection) {
        prefs.edit().putString("connectionServers", new Gson().toJson(List.of(
                new ConnectionServer(1, "Jiný", "http://127.0.0.1:1", false, "", true), connection))).commit();
        Singleton.SingletonConnectionManager.createSingletonConnectionManager(prefs);
        HeliosCommunicationBaseActivity.BarcodeReader = WmsBarcodeReader.CreateDeviceReader(RuntimeEnvironment.getApplication());
        HeliosConnectionListActivity list = Robolectric.buildActivity(HeliosConnectionListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.item_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        // Child 1 is the connection passed in, so the detail opens for ID 2.
        rv.getChildAt(1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        detail = Robolectric.buildActivity(HeliosConnectionItemDetailActivity.class, next).setup();
        fragment = (SettingsConnectionFragment) detail.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The returned object is the manager's own instance, the one the fragment edits.
        return Singleton.SingletonConnectionManager.getServerByID(2);
    }

    private ConnectionServer openStandIn(boolean windows) {
        // windows selects Windows authentication; the domain is always "DOM".
        return open(new ConnectionServer(2, "Stand-in", server.getBaseUrl(), windows, "DOM", true));
    }

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    private EditTextPreference text(String key) {
        return fragment.findPreference(key);
    }

    private SwitchPreference switchOf(String key) {
        return fragment.findPreference(key);
    }

    /** Clicks Test and returns the message dialog the answer shows. */
    private String messageAfter(Runnable action) throws Exception {
        // The earlier dialog is remembered so the wait can tell a new reply dialog from it.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // The reply dialog appears after the click returns, so the test polls until a different
        // dialog with HeliosDialogMessage is showing.
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.HeliosDialogMessage) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.HeliosDialogMessage)).getText().toString();
    }

    private void clickTest() {
        pref("btnTest").performClick();
        // Idling runs what the click posts to the main looper, such as showing the login dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editingTheConnectionChangesItAndIsSavedOnLeaving() {
        ConnectionServer connection = open(new ConnectionServer(2, "Sklad", "http://127.0.0.1:8080", false, "", true));
        assertEquals("http://127.0.0.1:8080", text("address_version_manager").getText());
        // The domain field is hidden while Windows authentication is off.
        assertFalse(text("win_authentization_domain").isVisible());

        text("address_version_manager").setText("  http://127.0.0.1:8090/Helios ");
        switchOf("is_active").setChecked(false);
        switchOf("win_authentization_switch").setChecked(true);
        text("win_authentization_domain").setText("FIRMA");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:8090/Helios", connection.getURL());
        assertEquals("http://127.0.0.1:8090/Helios", pref("address_version_manager").getSummary().toString());
        assertFalse(connection.isActive());
        assertTrue(connection.isWinAuthentication());
        assertTrue(text("win_authentization_domain").isVisible());
        assertEquals("FIRMA", connection.getDomain());
        // The other connection, ID 1, keeps its URL.
        assertEquals("http://127.0.0.1:1", Singleton.SingletonConnectionManager.getServerByID(1).getURL());

        // Switching Windows authentication off hides the domain field again.
        switchOf("win_authentization_switch").setChecked(false);
        assertFalse(text("win_authentization_domain").isVisible());
        // Destroying the detail writes the edited connection into the saved JSON.
        detail.pause().stop().destroy();
        String saved = prefs.getString("connectionServers", "");
        assertTrue(saved.contains("http://127.0.0.1:8090/Helios"));
        assertTrue(saved.contains("FIRMA"));
    }

    @Test
    public void editsOnTheDetailOfAConnectionNoLongerListedChangeNoConnection() {
        open(new ConnectionServer(2, "Sklad", "http://127.0.0.1:8080", false, "", true));
        detail.pause().stop().destroy();
        // No stored connection has item_id 7; the fields still update their summaries, but ID 2
        // keeps its URL and active flag.
        detail = Robolectric.buildActivity(HeliosConnectionItemDetailActivity.class, new Intent()
                .putExtra("item_id", 7)).setup();
        fragment = (SettingsConnectionFragment) detail.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        text("address_version_manager").setText("http://127.0.0.1:8090");
        switchOf("win_authentization_switch").setChecked(true);
        switchOf("is_active").setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8090", pref("address_version_manager").getSummary().toString());
        assertEquals("http://127.0.0.1:8080", Singleton.SingletonConnectionManager.getServerByID(2).getURL());
        assertTrue(Singleton.SingletonConnectionManager.getServerByID(2).isActive());
    }

    @Test
    public void aScannedAddressBecomesTheServerUrl() {
        ConnectionServer connection = open(new ConnectionServer(2, "Nový", "", false, "", true));
        assertEquals("http://<server>/Helios", text("address_version_manager").getText());
        // Scanned text is trimmed of the leading space and trailing newline before it becomes the
        // URL.
        detail.get().onScannerReadData(" http://127.0.0.1:8085/Helios\n", "QR_CODE");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8085/Helios", connection.getURL());
    }

    @Test
    public void testAsksTheServerForItsPoolAndProfiles() throws Exception {
        openStandIn(false);
        String message = messageAfter(this::clickTest);
        // The reply joins its parts with the system line separator: pool label, pool URL, a blank
        // line, the profiles title, then the profile list.
        String nl = System.lineSeparator();
        assertEquals(fragment.getString(R.string.active_pool) + nl + server.getPoolUrl() + nl + nl
                + fragment.getString(R.string.title_db_profiles) + nl + "[PROD, TEST]", message);
        // After the reply, the Test button is enabled again and the progress preference is hidden.
        assertTrue(pref("btnTest").isEnabled());
        assertFalse(pref("progressPref").isVisible());
    }

    @Test
    public void testWithWindowsAuthenticationAsksForCredentialsFirst() throws Exception {
        openStandIn(true);
        clickTest();
        Dialog login = ShadowDialog.getLatestDialog();
        // With Windows authentication on, Test first shows a login dialog with name and password
        // fields.
        assertNotNull(login.findViewById(R.id.etName));
        // Cancel closes the login dialog and enables Test again, without sending a request.
        login.findViewById(R.id.btnCancel).performClick();
        assertFalse(login.isShowing());
        assertTrue(pref("btnTest").isEnabled());

        clickTest();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.etName)).setText("eva");
        ((EditText) again.findViewById(R.id.etPassword)).setText("eva123");
        // The server accepts these credentials, so the reply carries the pool URL and ends with
        // the profile list.
        String message = messageAfter(() -> again.findViewById(R.id.btnOK).performClick());
        assertTrue(message, message.contains(server.getPoolUrl()));
        assertTrue(message, message.endsWith("[PROD, TEST]"));

        clickTest();
        Dialog stranger = ShadowDialog.getLatestDialog();
        ((EditText) stranger.findViewById(R.id.etName)).setText("cizinec");
        String refused = messageAfter(() -> stranger.findViewById(R.id.btnOK).performClick());
        assertEquals("Server " + server.getBaseUrl() + " vyžaduje win autentizaci, upravte si prosím parametry připojení.", refused);
        assertTrue(pref("btnTest").isEnabled());
    }

    @Test
    public void testOfAnUnreachableOrEmptyAddressShowsAnError() throws Exception {
        open(new ConnectionServer(2, "Nedostupný", "http://127.0.0.1:1", false, "", true));
        String message = messageAfter(this::clickTest);
        // Port 1 refuses the connection, and the dialog shows the exception text "Connection
        // refused".
        assertEquals("Connection refused", message);
        assertTrue(pref("btnTest").isEnabled());
        assertFalse(pref("progressPref").isVisible());

        // With an empty address, Test shows the dialog_fill_all_information message in
        // android.R.id.message, read right after idling without waiting.
        text("address_version_manager").setText("");
        clickTest();
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(fragment.getString(R.string.dialog_fill_all_information), text.getText().toString());
    }
}
