/*
 * Tests the connection editor screen. open() stores the given connections as JSON under
 * "connectionServers" with "IDCurrentServer", rebuilds the connection manager singleton from those
 * preferences, and then builds the activity, so each test starts from exactly that list. Dialogs
 * are reached as the latest shown dialog, text goes into the first EditText in the dialog's
 * window, and every click is followed by an idle so dialogs that open one after another appear in
 * turn. Tests cover naming, switching, renaming, erasing, back navigation, admin mode,
 * client.config import and export, and denied storage permission.
 */
package cz.garbevio.wmsclient.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.google.gson.Gson;

import cz.garbevio.wmsclient.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsConnectionActivityTest {
    /**
     * The permission pair passed to onRequestPermissionsResult; in these tests request code 1
     * leads to export and code 2 to import.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private SharedPreferences prefs;
    private SettingsConnectionActivity screen;
    private SettingsConnectionActivity.SettingsConnectionFragment fragment;

    @Before
    public void setUp() {
        HeliosCommunicationBaseActivity.BarcodeReader = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        XLogHelper.initXLog(RuntimeEnvironment.getApplication().getFilesDir(), "1", "30");
    }

    private void open(ConnectionServer... stored) {
        // IDCurrentServer is 1 whenever any connection is stored, which matches the first
        // connection's ID in openTwo; with no connections it is 0.
        prefs.edit().putString("connectionServers", new Gson().toJson(List.of(stored))).putInt("IDCurrentServer", stored.length > 0 ? 1 : 0).commit();
        // The singleton is rebuilt from the same preferences before the activity is built, so the
        // screen and the manager start from the same list.
        Singleton.SingletonConnectionManager.createSingletonConnectionManager(prefs);
        screen = Robolectric.buildActivity(SettingsConnectionActivity.class).setup().get();
        fragment = screen.settingsConnectionFragment;
        // Idling here shows any dialog opened during start-up, such as the name prompt when no
        // connection is stored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two stored connections, with IDs 1 and 2; the second has the flag and domain that the
     * switching test reads back as Windows authentication with domain "DOM".
     */
    private void openTwo() {
        open(new ConnectionServer(1, "Sklad", "http://127.0.0.1:8080", false, "", true),
                new ConnectionServer(2, "Test", "http://127.0.0.1:8081", true, "DOM", true));
    }

    private static AlertDialog dialog() {
        // Idles first, so a dialog posted by the last action is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        // android.R.id.message is the standard AlertDialog view that holds the message text.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void answer(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typeAndConfirm(String text) {
        find(dialog().getWindow().getDecorView()).setText(text);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null if there is none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private void click(String key) {
        fragment.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutConnectionsItAsksForANameAndSavesOnlyWithAnAddress() {
        open();
        // With no stored connection the screen asks for a name at once; the name is applied to the
        // edited connection and to the manager title.
        assertEquals(screen.getString(R.string.message_new_name_server), message());
        typeAndConfirm("Centrála");
        assertEquals("Centrála", fragment.currentConnectionServer.getName());
        assertEquals("Centrála", fragment.findPreference("managerPref").getTitle().toString());

        click("btnSave");
        // Confirming a save without an address reports missing information and stores nothing.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.dialog_fill_all_information), message());
        assertTrue(Singleton.SingletonConnectionManager.connectionServers.isEmpty());

        fragment.preferenceAddressVersionManager.setText(" http://127.0.0.1:8080/Helios ");
        click("btnSave");
        assertEquals(screen.getString(R.string.message_question_save_server), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        ConnectionServer saved = Singleton.SingletonConnectionManager.getServerByName("Centrála");
        assertEquals("http://127.0.0.1:8080/Helios", saved.getURL());
        assertEquals(saved.getID(), Singleton.SingletonConnectionManager.getCurrentConnectionServer(prefs).getID());
        assertTrue(prefs.getString("connectionServers", "").contains("8080/Helios"));
        assertArrayEquals(new CharSequence[]{"Centrála"}, ((androidx.preference.ListPreference) fragment.findPreference("managerPref")).getEntries());
    }

    @Test
    public void managerSwitchesTheEditedConnectionAndRenameTakesEffectOnSave() {
        openTwo();
        assertEquals("Sklad", fragment.currentConnectionServer.getName());
        ((androidx.preference.ListPreference) fragment.findPreference("managerPref")).setValue("2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Test", fragment.currentConnectionServer.getName());
        assertEquals("http://127.0.0.1:8081", fragment.preferenceAddressVersionManager.getText());
        assertTrue(((SwitchPreference) fragment.findPreference("win_authentization_switch")).isChecked());
        assertTrue(fragment.findPreference("win_authentization_domain").isVisible());

        click("btnRename");
        // A name already used by another connection is rejected, and after that message the name
        // prompt opens again; dismissing it cancels the rename.
        typeAndConfirm("Sklad");
        assertEquals(screen.getString(R.string.message_wrong_name_server), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.message_new_name_server), message());
        dialog().dismiss();

        click("btnRename");
        typeAndConfirm("Testovací");
        // A rename changes only the edited copy; the stored connection keeps its old name until it
        // is saved.
        assertEquals("Testovací", fragment.currentConnectionServer.getName());
        assertEquals("Test", Singleton.SingletonConnectionManager.getServerByID(2).getName());
        click("btnSave");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Testovací", Singleton.SingletonConnectionManager.getServerByID(2).getName());
        assertTrue(prefs.getString("connectionServers", "").contains("Testovací"));
    }

    @Test
    public void eraseRemovesTheConnectionAndNewAsksToSaveUnsavedChangesFirst() {
        openTwo();
        // Erasing the first connection moves the editor to the one that remains.
        click("btnErase");
        assertEquals(screen.getString(R.string.message_question_erase_server), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(Singleton.SingletonConnectionManager.getServerByName("Sklad"));
        assertEquals("Test", fragment.currentConnectionServer.getName());

        fragment.preferenceAddressVersionManager.setText("http://127.0.0.1:9000");
        // An unsaved address change makes New ask to save first; confirming stores the address on
        // the old connection, and only then does the name prompt for the new one open.
        click("btnNewServer");
        assertEquals(screen.getString(R.string.message_question_save_server), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1:9000", Singleton.SingletonConnectionManager.getServerByName("Test").getURL());
        assertEquals(screen.getString(R.string.message_new_name_server), message());
        typeAndConfirm("Další");
        assertEquals("Další", fragment.currentConnectionServer.getName());
        // The new connection exists only in the editor until it is saved, so pressing New again
        // asks to save it.
        assertNull(Singleton.SingletonConnectionManager.getServerByName("Další"));

        click("btnNewServer");
        assertEquals(screen.getString(R.string.message_question_save_server), message());
    }

    @Test
    public void backAfterErasingTheLastConnectionAndDismissingTheNamePromptCloses() {
        open(new ConnectionServer(1, "Sklad", "http://127.0.0.1:8080", false, "", true));
        // Erasing the last connection opens the name prompt; after it is dismissed, Back asks
        // about unsaved changes, and a negative answer finishes the screen.
        click("btnErase");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.message_new_name_server), message());
        dialog().dismiss();
        screen.onBackPressed();
        assertEquals(screen.getString(R.string.message_not_save_server), message());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adminModeNeedsTheAdminPassword() {
        openTwo();
        SwitchPreference admin = fragment.findPreference("settings_for_admin");
        // Admin mode stays off until the password dialog is confirmed: a wrong entry shows a toast
        // and leaves the switch off, and the accepted password turns it on.
        click("settings_for_admin");
        assertEquals(screen.getString(R.string.message_pass_for_admin), message());
        assertFalse(admin.isChecked());
        typeAndConfirm("spatne");
        assertFalse(admin.isChecked());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());

        click("settings_for_admin");
        typeAndConfirm("helios");
        assertTrue(admin.isChecked());
    }

    @Test
    public void backChecksUnsavedAndInactiveConnections() {
        openTwo();
        ((SwitchPreference) fragment.findPreference("is_active")).setChecked(false);
        screen.onBackPressed();
        assertEquals(screen.getString(R.string.message_not_save_server), message());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(screen.getString(R.string.message_server_no_active), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Singleton.SingletonConnectionManager.getServerByName("Sklad").isActive());
        assertTrue(screen.isFinishing());

        openTwo();
        // With nothing changed, the home menu item finishes the screen at once.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exportWritesClientConfigAndImportAddsTheConnectionsBack() throws Exception {
        openTwo();
        File documents = new File(Environment.getExternalStorageDirectory(), "Documents");
        documents.mkdirs();
        // Grant results of 0 mean PERMISSION_GRANTED; for request 1 this opens a folder-tree
        // picker, and the returned tree URI for the primary Documents folder makes the export
        // write client.config there.
        screen.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments")));
        assertEquals(screen.getString(R.string.dialog_export), message());
        File config = new File(documents, "client.config");
        String xml = Files.readString(config.toPath());
        // The export keys each connection by its name, stores its address as UrlWs, and records
        // the current connection's name as ActiveConnection.
        assertTrue(xml, xml.contains("<connection ID=\"Test\">"));
        assertTrue(xml, xml.contains("name=\"UrlWs\" value=\"http://127.0.0.1:8081\""));
        assertTrue(xml, xml.contains("name=\"ActiveConnection\" value=\"Sklad\""));

        // The second connection is removed and the first is marked inactive, so the import has to
        // restore the second and must not duplicate the first.
        Singleton.SingletonConnectionManager.removeConnectionServer(prefs, 2);
        Singleton.SingletonConnectionManager.getServerByName("Sklad").setActive(false);
        screen.onRequestPermissionsResult(2, STORAGE, new int[]{0, 0});
        pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Request 2 opens a content picker, and a plain file URI to the exported config is
        // returned.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(config)));
        assertEquals(screen.getString(R.string.dialog_import), message());
        ConnectionServer back = Singleton.SingletonConnectionManager.getServerByName("Test");
        assertNotNull(back);
        assertEquals("http://127.0.0.1:8081", back.getURL());
        assertEquals("DOM", back.getDomain());
        // The imported connection gets back its address, domain, ID 2 and active state, the list
        // has two entries again, and the result is persisted.
        assertEquals(2, back.getID());
        assertTrue(back.isActive());
        assertEquals(2, Singleton.SingletonConnectionManager.connectionServers.size());
        assertTrue(prefs.getString("connectionServers", "").contains("8081"));
    }

    @Test
    public void importMakesTheActiveConnectionCurrentAndASaveChangesOnlyIt() throws Exception {
        openTwo();
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "client.config");
        // A config that names only an active connection; after the import dialog is confirmed the
        // editor switches to that connection.
        Files.writeString(config.toPath(), "<configuration><settings><key name=\"ActiveConnection\" value=\"Test\"/></settings></configuration>");
        screen.onRequestPermissionsResult(2, STORAGE, new int[]{0, 0});
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(config)));
        assertEquals(screen.getString(R.string.dialog_import), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Test", fragment.currentConnectionServer.getName());

        fragment.preferenceAddressVersionManager.setText("http://127.0.0.1:8091");
        // The save after the import changes only the edited connection; the first connection keeps
        // its address.
        click("btnSave");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1:8080", Singleton.SingletonConnectionManager.getServerByName("Sklad").getURL());
        assertEquals("http://127.0.0.1:8091", Singleton.SingletonConnectionManager.getServerByName("Test").getURL());
    }

    @Test
    public void deniedStoragePermissionShowsAnErrorAndPicksNothing() {
        openTwo();
        // A result of -1 is PERMISSION_DENIED; any denied entry shows the error in the custom
        // dialog for request 1, and for request 2 no picker is started.
        screen.onRequestPermissionsResult(1, STORAGE, new int[]{0, -1});
        assertEquals("Permissions are needed for import/export \n",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.HeliosDialogMessage)).getText().toString());
        screen.onRequestPermissionsResult(2, STORAGE, new int[]{-1, 0});
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
