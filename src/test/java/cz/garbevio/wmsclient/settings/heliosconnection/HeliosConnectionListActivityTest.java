/*
 * Robolectric tests for HeliosConnectionListActivity: opening it from the login drawer, adding,
 * renaming, copying, selecting and deleting connections, importing a scanned connection, and
 * showing one as a QR code. Most tests call openList, which writes two connections as JSON under
 * "connectionServers", rebuilds the Singleton connection manager from those preferences and
 * creates the barcode reader before the activity is built. Assertions then compare three views of
 * the same data: the manager's connectionServers, the RecyclerView rows and the saved JSON string.
 * Helpers lay the list out by hand, and they drive dialogs and popup menus through the main
 * looper.
 */
package cz.garbevio.wmsclient.settings.heliosconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cz.garbevio.wmsclient.BarCodeReader.WmsBarcodeReader;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.settings.share.QRActivity;
import cz.garbevio.wmsclient.shareable.ConnectionServer;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;
import cz.garbevio.wmsclient.shareable.Singleton;
import cz.garbevio.wmsclient.shareable.XLogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import host.StartApp;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HeliosConnectionListActivityTest {
    /**
     * Default shared preferences of the test application, which the tests and the code under test
     * both read and write.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Cleared so that each test starts without a reader; openList and the other setups create
        // a fresh one.
        HeliosCommunicationBaseActivity.BarcodeReader = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        XLogHelper.initXLog(RuntimeEnvironment.getApplication().getFilesDir(), "1", "30");
    }

    /** Two stored connections, the manager loaded as MainActivity does, the reader made as the base activity does. */
    private ActivityController<HeliosConnectionListActivity> openList() {
        // The constructor arguments are ID, name, URL, Windows authentication, domain and active
        // flag, as the later getters show; IDs 1 and 2 are taken, so new entries get ID 3 below.
        prefs.edit().putString("connectionServers", new Gson().toJson(List.of(
                new ConnectionServer(1, "Sklad", "http://127.0.0.1:8080", false, "", true),
                new ConnectionServer(2, "Test", "http://127.0.0.1:8081", true, "DOM", false)))).commit();
        // The manager is rebuilt after commit(), so it loads exactly the two connections just
        // written.
        Singleton.SingletonConnectionManager.createSingletonConnectionManager(prefs);
        HeliosCommunicationBaseActivity.BarcodeReader = WmsBarcodeReader.CreateDeviceReader(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(HeliosConnectionListActivity.class).setup();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.item_list);
        // A RecyclerView creates child rows only once it is measured and laid out. Doing this by
        // hand at 1000 by 2000 pixels on every call makes getChildAt return rows that reflect the
        // adapter's current data.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static String rowName(Activity activity, int i) {
        // i is a child index of the laid-out list, and id_text holds the connection's name.
        return ((TextView) list(activity).getChildAt(i).findViewById(R.id.id_text)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        // Idling first lets a dialog posted to the main looper appear before the latest one is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        // alertTitle is the title view inside the AlertDialog's own layout.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    /**
     * Depth-first search that returns the view itself if it has the type, otherwise the first
     * match among its descendants in child order, or null when none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Types the name into the name dialog and confirms it. */
    private static void answerName(String name) {
        AlertDialog dialog = latestDialog();
        // The name field is located by type within the dialog's decor view.
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the confirm click runs the work it posts, so list, manager and preferences
        // are updated before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void popupItem(Activity activity, int row, int itemId) {
        // A long click on the row opens its PopupMenu; the item's listener is then called directly
        // with the chosen menu item.
        list(activity).getChildAt(row).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerItemOfTheLoginScreenOpensTheConnectionList() throws Exception {
        // Started with StandInServer.start(0) and stopped in finally, so a failing assertion does
        // not leave it running.
        StandInServer server = StandInServer.start(0);
        try {
            StartApp.connectTo(server);
            Activity login = StartApp.launch();
            ((NavigationView) login.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_connections, 0);
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(HeliosConnectionListActivity.class.getName(), next.getComponent().getClassName());
            // The list screen is built from the intent the login screen started, not from a fresh
            // one.
            Activity screen = Robolectric.buildActivity(HeliosConnectionListActivity.class, next).setup().get();
            // The list holds a single row, for the connection that StartApp.connectTo set up.
            assertEquals(1, list(screen).getAdapter().getItemCount());
            assertEquals("Stand-in", rowName(screen, 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void addAsksForANameSavesTheConnectionAndOpensIt() {
        ActivityController<HeliosConnectionListActivity> controller = openList();
        HeliosConnectionListActivity screen = controller.get();
        screen.findViewById(R.id.fabAddConnection).performClick();
        // The add button first asks for a name, using the message_new_name_server title.
        assertEquals(screen.getString(R.string.message_new_name_server), title(latestDialog()));
        answerName("Nový");
        ConnectionServer added = Singleton.SingletonConnectionManager.getServerByName("Nový");
        // The new connection gets ID 3, after the stored IDs 1 and 2, and starts with an empty
        // URL.
        assertEquals(3, added.getID());
        assertEquals("", added.getURL());
        // The new name is already in the saved JSON right after confirming, without leaving the
        // screen.
        assertTrue(prefs.getString("connectionServers", "").contains("Nový"));
        assertEquals(3, list(screen).getAdapter().getItemCount());
        // After adding, the list opens the detail screen and passes the new ID as item_id.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HeliosConnectionItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("item_id", -1));
    }

    @Test
    public void aNameInUseOrEmptyAddsNothing() {
        HeliosConnectionListActivity screen = openList().get();
        screen.findViewById(R.id.fabAddConnection).performClick();
        // "Sklad" is already used and the second name is empty; neither adds a connection.
        answerName("Sklad");
        screen.findViewById(R.id.fabAddConnection).performClick();
        answerName("");
        assertEquals(2, Singleton.SingletonConnectionManager.connectionServers.size());
        assertEquals(2, list(screen).getAdapter().getItemCount());
        // null means that neither attempt started any activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void renameChangesTheRowAndIsSavedOnLeaving() {
        ActivityController<HeliosConnectionListActivity> controller = openList();
        HeliosConnectionListActivity screen = controller.get();
        // Row 0 is "Sklad", ID 1.
        popupItem(screen, 0, R.id.rename_connection);
        // The rename dialog opens pre-filled with the current name.
        assertEquals("Sklad", find(latestDialog().getWindow().getDecorView(), EditText.class).getText().toString());
        answerName("Sklad 2");
        assertEquals("Sklad 2", rowName(screen, 0));
        assertEquals("Sklad 2", Singleton.SingletonConnectionManager.getServerByID(1).getName());
        // The saved JSON is checked after the activity is destroyed.
        controller.pause().stop().destroy();
        assertTrue(prefs.getString("connectionServers", "").contains("Sklad 2"));
    }

    @Test
    public void copyAddsAConnectionWithTheSameDataUnderTheNewName() {
        HeliosConnectionListActivity screen = openList().get();
        // Row 1 is "Test", the connection with Windows authentication and domain "DOM".
        popupItem(screen, 1, R.id.copy_connection);
        answerName("Test kopie");
        ConnectionServer copy = Singleton.SingletonConnectionManager.getServerByName("Test kopie");
        // The copy gets the next ID, 3, and keeps the URL, authentication flag and domain, while
        // the source keeps its old name.
        assertEquals(3, copy.getID());
        assertEquals("http://127.0.0.1:8081", copy.getURL());
        assertTrue(copy.isWinAuthentication());
        assertEquals("DOM", copy.getDomain());
        assertEquals("Test", Singleton.SingletonConnectionManager.getServerByID(2).getName());
        // The copy is appended as the third row.
        assertEquals("Test kopie", rowName(screen, 2));
        assertTrue(prefs.getString("connectionServers", "").contains("Test kopie"));
    }

    @Test
    public void selectAllTogglesAndDeleteAsksThenRemovesTheSelected() {
        HeliosConnectionListActivity screen = openList().get();
        View delete = screen.findViewById(R.id.fabDelete);
        // The delete button is invisible while no row is checked.
        assertEquals(View.INVISIBLE, delete.getVisibility());
        // The first click of check-all checks every row and shows delete; the second clears them
        // all and hides it.
        screen.findViewById(R.id.fabCheckAll).performClick();
        assertTrue(((CheckBox) list(screen).getChildAt(1).findViewById(R.id.logFileCheckbox)).isChecked());
        assertEquals(View.VISIBLE, delete.getVisibility());
        screen.findViewById(R.id.fabCheckAll).performClick();
        assertFalse(((CheckBox) list(screen).getChildAt(0).findViewById(R.id.logFileCheckbox)).isChecked());
        assertEquals(View.INVISIBLE, delete.getVisibility());

        ((CheckBox) list(screen).getChildAt(1).findViewById(R.id.logFileCheckbox)).setChecked(true);
        delete.performClick();
        AlertDialog confirm = latestDialog();
        // The confirmation uses the message_log_erase string as its title.
        assertEquals(screen.getString(R.string.message_log_erase), title(confirm));
        // The negative button closes the dialog and removes nothing.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertEquals(2, Singleton.SingletonConnectionManager.connectionServers.size());
        assertEquals(2, list(screen).getAdapter().getItemCount());
        delete.performClick();
        // The positive button removes the checked row from the list, the manager and the saved
        // JSON.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("Sklad", rowName(screen, 0));
        assertNull(Singleton.SingletonConnectionManager.getServerByName("Test"));
        // Port 8081 occurs only in the "Test" URL, so its absence shows that connection left the
        // saved JSON.
        assertFalse(prefs.getString("connectionServers", "").contains("8081"));
        // Once the checked row is gone, delete is hidden again.
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }

    @Test
    public void deletingAnEarlierConnectionKeepsTheCurrentOneAndTheLastNameOverARestart() {
        // Three connections, with ID 3 stored as the current one and its name as lastNameServer.
        prefs.edit().putString("connectionServers", new Gson().toJson(List.of(
                new ConnectionServer(1, "Sklad", "http://127.0.0.1:8080", false, "", true),
                new ConnectionServer(2, "Test", "http://127.0.0.1:8081", false, "", true),
                new ConnectionServer(3, "Expedice", "http://127.0.0.1:8082", false, "", true))))
                .putInt("IDCurrentServer", 3).putString("lastNameServer", "Expedice").commit();
        Singleton.SingletonConnectionManager.createSingletonConnectionManager(prefs);
        HeliosCommunicationBaseActivity.BarcodeReader = WmsBarcodeReader.CreateDeviceReader(RuntimeEnvironment.getApplication());
        HeliosConnectionListActivity screen = Robolectric.buildActivity(HeliosConnectionListActivity.class).setup().get();
        ((CheckBox) list(screen).getChildAt(0).findViewById(R.id.logFileCheckbox)).setChecked(true);
        screen.findViewById(R.id.fabDelete).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the next start loads the list as MainActivity does
        Singleton.SingletonConnectionManager.createSingletonConnectionManager(prefs);
        // After reloading, the current connection must still be "Expedice" even though an entry
        // before it was removed.
        assertEquals("Expedice", Singleton.SingletonConnectionManager.getCurrentConnectionServer(prefs).getName());
        assertEquals("Expedice", prefs.getString("lastNameServer", ""));
    }

    @Test
    public void aScannedConnectionIsImportedUnderAFreeName() {
        // The manufacturer is set before openList creates the device reader; the test then expects
        // the scanner broadcast below to reach the list screen.
        ShadowBuild.setManufacturer("Chainway");
        HeliosConnectionListActivity screen = openList().get();
        // The scanned JSON carries ID 7 and the name "Sklad", which is already in use.
        String json = new Gson().toJson(new ConnectionServer(7, "Sklad", "http://127.0.0.1:9090", true, "FIRMA", true));
        // The broadcast reports a successful QR read whose data is the connection JSON.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.scanner.broadcast")
                .putExtra("SCAN_STATE", "success").putExtra("data", json).putExtra("CODE_TYPE", "QR Code"));
        shadowOf(Looper.getMainLooper()).idle();
        // Because "Sklad" is taken, the import is stored as "Sklad#" with the scanned URL and
        // domain, and is appended as row 2.
        ConnectionServer imported = Singleton.SingletonConnectionManager.getServerByName("Sklad#");
        assertNotNull(imported);
        assertEquals("http://127.0.0.1:9090", imported.getURL());
        assertEquals("FIRMA", imported.getDomain());
        assertEquals("Sklad#", rowName(screen, 2));
        // a second scan of the same code: the next free name
        screen.onScannerReadData(json, "QR_CODE");
        // "Sklad#" is now taken as well, so a second import of the same code appends another "#".
        assertNotNull(Singleton.SingletonConnectionManager.getServerByName("Sklad##"));
        // what is not a connection is ignored
        screen.onScannerReadData("8594001234567", "EAN_13");
        // Four connections: the two stored plus the two imports; the EAN_13 code added nothing.
        assertEquals(4, Singleton.SingletonConnectionManager.connectionServers.size());
        assertEquals(4, list(screen).getAdapter().getItemCount());
        assertTrue(prefs.getString("connectionServers", "").contains("Sklad##"));
    }

    @Test
    public void qrItemShowsTheConnectionsJsonAsAQrCode() throws Exception {
        HeliosConnectionListActivity screen = openList().get();
        // The QR item of row 1 starts QRActivity, with the connection's JSON in the "QR" extra.
        popupItem(screen, 1, R.id.QRCode);
        Intent qr = shadowOf(screen).getNextStartedActivity();
        assertEquals(QRActivity.class.getName(), qr.getComponent().getClassName());
        String json = qr.getStringExtra("QR");
        // The extra parses back into a ConnectionServer with row 1's name and URL.
        ConnectionServer shown = new Gson().fromJson(json, ConnectionServer.class);
        assertEquals("Test", shown.getName());
        assertEquals("http://127.0.0.1:8081", shown.getURL());

        // QRActivity is built from that same intent, so it renders the extra being checked.
        Activity qrScreen = Robolectric.buildActivity(QRActivity.class, qr).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qrScreen.findViewById(R.id.qrImage)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills the array row by row, using the bitmap width as stride, which is the
        // layout RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing decodes the shown image, and the text must equal the extra exactly.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(json, decoded);
    }
}
