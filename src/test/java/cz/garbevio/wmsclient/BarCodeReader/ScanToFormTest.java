/*
 * Runs end-to-end Robolectric tests showing that a scan reaches an open form in
 * HeliosClientActivity and that the server's answer is displayed. This is checked for each device
 * reader and for the camera reader started from the menu. Most tests start a local test server and
 * log in through StartApp. They then open the receipt form, focus its code input, send the
 * scanner's broadcast or camera result and wait for the answer label. One test checks that a form
 * marked with TriggerCodeScanned="False" hides the camera action. The last test needs no server: a
 * scan on the connection detail screen fills in the server address.
 */
package cz.garbevio.wmsclient.BarCodeReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import cz.garbevio.wmsclient.HeliosClientActivity;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.settings.heliosconnection.HeliosConnectionItemDetailActivity;
import cz.garbevio.wmsclient.settings.heliosconnection.SettingsConnectionFragment;
import cz.garbevio.wmsclient.settings.share.RecyclerBaseActivity;
import cz.garbevio.wmsclient.shareable.ConnectionServer;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.shareable.XLogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import host.StartApp;
import standin.StandInServer;

/** Issue 7: a scan from the device's reader (or the camera) reaches the open form and the server's answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class ScanToFormTest {
    /**
     * Thirteen-digit code sent by the form scans; assertAnswerShown expects it back in both the
     * answer label and the code input.
     */
    private static final String CODE = "8594001234567";
    private StandInServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // The static reader would otherwise carry over between tests in the same JVM, with a class
        // picked for an earlier test's maker.
        HeliosCommunicationBaseActivity.BarcodeReader = null;
    }

    @After
    public void tearDown() {
        // Null when a test never logged in, as in the connection-detail test.
        if (server != null) server.stop();
    }

    /** Starts the stand-in server (data from dataDir, or the default one), logs in as jan. */
    private HeliosClientActivity logIn(File dataDir) throws Exception {
        // A data directory replaces the server's default data; only the hidden-scan-item test
        // passes one, an edited copy.
        server = dataDir == null ? StandInServer.start(0) : StandInServer.start(0, dataDir);
        server.setMessageInterval(0);
        StartApp.connectTo(server);
        return StartApp.logIn("jan", "heslo");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && view.isShown() && test.test((T) view)) return (T) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) return found;
            }
        return null;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** Taps a form button by its label and waits for the form the server opens. */
    private static void open(HeliosClientActivity client, String button, String formTitle) throws Exception {
        // A NullPointerException ends the test here when no shown button has exactly that label.
        find(root(client), Button.class, b -> b.getText().toString().equals(button)).performClick();
        // The form arrives from the server asynchronously, so the test polls the toolbar title.
        // The assertion then reports the wrong title if the wait ended without the expected one.
        StartApp.waitFor(() -> title(client).equals(formTitle));
        assertEquals(formTitle, title(client));
    }

    /** Opens the receipt form from the menu and puts the focus in its code input (edCode). */
    private static EditText openReceiptAtCode(HeliosClientActivity client) throws Exception {
        open(client, "Příjem", "Příjem");
        // The code input has no id to search by here, so it is found by its hint text.
        EditText code = find(root(client), EditText.class, e -> "skenujte nebo pište".contentEquals(e.getHint()));
        assertNotNull(code);
        code.requestFocus();
        // Lets work posted to the main looper by the focus change run before the test sends a
        // scan.
        shadowOf(Looper.getMainLooper()).idle();
        return code;
    }

    /** Waits for the server's answer to code_scanned and checks it is shown: the info label and the focused input. */
    private static void assertAnswerShown(HeliosClientActivity client, String type) throws Exception {
        // For CODE and type BCT_EAN_13 the expected label is "Kód 8594001234567 (BCT_EAN_13)".
        String info = "Kód " + CODE + " (" + type + ")";
        StartApp.waitFor(() -> find(root(client), TextView.class, t -> t.getText().toString().equals(info)) != null);
        assertNotNull("answer " + info, find(root(client), TextView.class, t -> t.getText().toString().equals(info)));
        EditText code = find(root(client), EditText.class, e -> "skenujte nebo pište".contentEquals(e.getHint()));
        assertEquals(CODE, code.getText().toString());
    }

    private static boolean scanItemVisible(HeliosClientActivity client) {
        // Idling first lets pending menu updates run, so visibility matches the form now shown.
        shadowOf(Looper.getMainLooper()).idle();
        return client.menuEmpty.findItem(R.id.action_scan).isVisible();
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void honeywellScanReachesTheFormAndTheAnswerIsShown() throws Exception {
        ShadowBuild.setManufacturer("Honeywell");
        HeliosClientActivity client = logIn(null);
        openReceiptAtCode(client);
        // With a device reader the camera scan action stays hidden on the form.
        assertFalse(scanItemVisible(client));
        broadcast(new Intent("com.honeywell.sample.action.BARCODE_DATA")
                .putExtra("version", 1).putExtra("data", CODE).putExtra("codeId", "d"));
        // Code id "d" from the device reader comes out as BCT_EAN_13 in the server's answer.
        assertAnswerShown(client, "BCT_EAN_13");
    }

    @Test
    public void zebraDataWedgeScanReachesTheFormAndTheAnswerIsShown() throws Exception {
        ShadowBuild.setManufacturer("Zebra Technologies");
        HeliosClientActivity client = logIn(null);
        openReceiptAtCode(client);
        broadcast(new Intent("com.dwexample.ACTION")
                .putExtra("com.symbol.datawedge.data_string", CODE)
                .putExtra("com.symbol.datawedge.label_type", "LABEL-TYPE-CODE128"));
        assertAnswerShown(client, "BCT_CODE_128");
    }

    @Test
    public void chainwayScanReachesTheFormAndTheAnswerIsShown() throws Exception {
        ShadowBuild.setManufacturer("Chainway");
        HeliosClientActivity client = logIn(null);
        openReceiptAtCode(client);
        broadcast(new Intent("com.scanner.broadcast")
                .putExtra("SCAN_STATE", "success").putExtra("data", CODE).putExtra("CODE_TYPE", "EAN8"));
        assertAnswerShown(client, "BCT_EAN_8");
    }

    @Test
    public void cameraScanFromTheMenuReachesTheFormAndTheAnswerIsShown() throws Exception {
        ShadowBuild.setManufacturer("Google");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        HeliosClientActivity client = logIn(null);
        openReceiptAtCode(client);
        // A maker without its own reader, but with a camera, gets the scan action shown. Tapping
        // it starts CameraBarcodeReaderActivity for a result.
        assertTrue(scanItemVisible(client));
        shadowOf(client).clickMenuItem(R.id.action_scan);
        ShadowActivity.IntentForResult started = shadowOf(client).getNextStartedActivityForResult();
        assertEquals(CameraBarcodeReaderActivity.class.getName(), started.intent.getComponent().getClassName());
        // The returned format EAN_13 becomes type BCT_EAN_13 in the answer.
        shadowOf(client).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", CODE).putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        assertAnswerShown(client, "BCT_EAN_13");
    }

    @Test
    public void cameraScanItemIsHiddenOnAFormThatAsksForNoScans() throws Exception {
        // Copies the default server data into a temporary folder and adds
        // TriggerCodeScanned="False" to the picture form only. The replace needs the start tag to
        // match exactly; otherwise the file stays unchanged and the final assertion fails.
        File data = folder.newFolder("data");
        // The data path is relative to the directory the tests run in.
        for (File f : new File("stubs/server/data").listFiles())
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        File forms = new File(data, "forms.xml");
        String xml = new String(Files.readAllBytes(forms.toPath()), StandardCharsets.UTF_8);
        Files.write(forms.toPath(), xml.replace("<WmsForm ID=\"picture\" Title=\"Obrázek\">",
                "<WmsForm ID=\"picture\" Title=\"Obrázek\" TriggerCodeScanned=\"False\">").getBytes(StandardCharsets.UTF_8));
        ShadowBuild.setManufacturer("Google");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        HeliosClientActivity client = logIn(data);
        assertTrue(scanItemVisible(client));
        open(client, "Obrázek", "Obrázek");
        // The action was visible on the start menu and is hidden once the picture form opens, so
        // visibility follows the current form.
        assertFalse(scanItemVisible(client));
    }

    @Test
    public void deviceScanOnTheConnectionDetailBecomesItsAddress() {
        ShadowBuild.setManufacturer("Honeywell");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // This test builds the activity directly instead of going through StartApp, so logging is
        // set up by hand.
        XLogHelper.initXLog(RuntimeEnvironment.getApplication().getFilesDir(), "1", "30");
        // Stores one connection with id 1 as JSON in the default preferences. commit() writes
        // synchronously, so the manager built on the next line reads it.
        prefs.edit().putString("connectionServers", new Gson().toJson(List.of(
                new ConnectionServer(1, "Sklad", "http://127.0.0.1:8080", false, "", true)))).commit();
        Singleton.SingletonConnectionManager.createSingletonConnectionManager(prefs);
        HeliosCommunicationBaseActivity.BarcodeReader = WmsBarcodeReader.CreateDeviceReader(RuntimeEnvironment.getApplication());
        HeliosConnectionItemDetailActivity detail = Robolectric.buildActivity(HeliosConnectionItemDetailActivity.class,
                new Intent().putExtra(RecyclerBaseActivity.ARG_ITEM_ID, 1)).setup().get();
        broadcast(new Intent("com.honeywell.sample.action.BARCODE_DATA")
                .putExtra("version", 1).putExtra("data", "http://127.0.0.1:8085/Helios").putExtra("codeId", "s"));
        SettingsConnectionFragment fragment = (SettingsConnectionFragment) detail.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The scanned URL shows in the address preference and is also written into the shared
        // ConnectionServer with id 1, before the activity is ever destroyed.
        assertEquals("http://127.0.0.1:8085/Helios", ((EditTextPreference) fragment.findPreference("address_version_manager")).getText());
        assertEquals("http://127.0.0.1:8085/Helios", Singleton.SingletonConnectionManager.getServerByID(1).getURL());
    }
}
