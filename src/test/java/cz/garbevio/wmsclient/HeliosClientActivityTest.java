/*
 * Robolectric tests drive a logged-in HeliosClientActivity against a StandInServer, acting through
 * views, keys, touches, menu items and dialogs, and checking the form the server sends back. setUp
 * clears the static BarcodeReader, starts a server and points the app at it through
 * StartApp.connectTo. tearDown puts back the static transport timeouts and the default
 * uncaught-exception handler, sets the message-poll abort flag and stops the server. Helpers read
 * the current form from the view model's LiveData and find its views through the form's XML ids.
 * answer() blocks until a new form object arrives. The dialog helpers read the message text and
 * the button row of the app's alert dialog.
 */
package cz.garbevio.wmsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cz.garbevio.wmsclient.Communication.RunFunctionResponse;
import cz.garbevio.wmsclient.Form.FormManager;
import cz.garbevio.wmsclient.authorisation.AuthorisationActivity;
import cz.garbevio.wmsclient.shareable.DialogHelper;
import cz.garbevio.wmsclient.shareable.DialogHelper.ImageButtonType;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;
import cz.garbevio.wmsclient.shareable.Singleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import host.StartApp;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HeliosClientActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private HeliosClientActivity client;
    /**
     * Read when each test instance is built, before any test lowers these static timeouts, so that
     * tearDown can restore them for later tests in the same JVM.
     */
    private final int[] timeouts = {Singleton.SingletonTransport.TIMEOUT_IN_MILISECONDS, Singleton.SingletonTransport.TIMEOUT_NON_WEB};
    /**
     * Saved because logging in installs the app's own default handler (see the crash test), and a
     * static default would otherwise outlive this test.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() throws Exception {
        // The field is static, so without this reset a value set by an earlier test in the same
        // JVM would carry over into this one.
        HeliosCommunicationBaseActivity.BarcodeReader = null;
        startServer(0, StandInServer.start(0));
    }

    @After
    public void tearDown() {
        // A static flag, set before the server stops so that a message poll started in this test
        // does not carry into later tests.
        MessagesWMSThread.WMSMessageCheckAborted = true;
        Singleton.SingletonTransport.TIMEOUT_IN_MILISECONDS = timeouts[0];
        Singleton.SingletonTransport.TIMEOUT_NON_WEB = timeouts[1];
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        server.stop();
    }

    /**
     * Replaces the current server and points the app at the new one. messageInterval is passed
     * through unchanged: most tests pass 0, and the message-poll tests pass 1.
     */
    private void startServer(int messageInterval, StandInServer newServer) {
        server = newServer;
        server.setMessageInterval(messageInterval);
        StartApp.connectTo(server);
    }

    private RunFunctionResponse form() {
        return client.getViewModel().getCurrentFormLiveData().getValue();
    }

    /**
     * Reads the integer value of the current form's "CID" item. The hotkey test uses it to count
     * how many forms have been answered.
     */
    private int cid() {
        return form().getItemByName("CID").getValueInt();
    }

    /**
     * XML ids are mapped to runtime layout ids by the current form. A view found before an answer
     * belongs to the old form, so tests look views up again after each answer().
     */
    private <T extends View> T view(String xmlId) {
        return client.findViewById(form().getWmsForm().getLayoutIDByXmlId(xmlId));
    }

    private String title() {
        return ((TextView) client.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so the loop
     * keeps only a Button whose text equals the label exactly. The first such Button is returned,
     * enabled or not. If none matches, the AssertionError fails the test and names the label.
     */
    private Button button(String label) {
        ArrayList<View> found = new ArrayList<>();
        client.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (v instanceof Button && ((Button) v).getText().toString().equals(label))
                return (Button) v;
        throw new AssertionError("no button " + label);
    }

    /** Runs a user action, waits for the next form the server answers and returns its lblInfo text. */
    private String answer(Runnable action) throws InterruptedException {
        // Responses are compared by reference, so any new response object counts as an answer even
        // if its content is equal. The assertNotSame reports the case where waitFor returned
        // without a new form.
        RunFunctionResponse before = form();
        action.run();
        StartApp.waitFor(() -> form() != before);
        assertNotSame("no answer from the server", before, form());
        return ((TextView) view("lblInfo")).getText().toString();
    }

    /**
     * Sends a down and an up event with the same timestamp, repeat count 0 and meta state, which
     * is one complete key press.
     */
    private void press(int keyCode, int meta) {
        long t = SystemClock.uptimeMillis();
        client.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
        client.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, keyCode, 0, meta));
    }

    private void openReceipt() throws Exception {
        answer(() -> button("Příjem").performClick());
        assertEquals("Příjem", title());
    }

    /**
     * Waits for the latest alert dialog to be showing. The reset afterwards makes the next call
     * wait for a newer dialog instead of returning this one again.
     */
    private static AlertDialog messageDialog() throws InterruptedException {
        StartApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no message dialog", dialog);
        ShadowAlertDialog.reset();
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.HeliosDialogMessage)).getText().toString();
    }

    /** The buttons after Email and Detail: the choices the view model offers. */
    private static List<ImageButtonType> choices(AlertDialog dialog) {
        // Child 0 is Email and child 1 is Detail; the choices start at child 2. Each choice
        // button's view id is the ordinal of its ImageButtonType, which values()[id] maps back.
        // For example, id 0 maps to the first constant.
        ViewGroup row = dialog.findViewById(R.id.HeliosDialogButtons);
        List<ImageButtonType> out = new ArrayList<>();
        for (int i = 2; i < row.getChildCount(); i++)
            out.add(ImageButtonType.values()[row.getChildAt(i).getId()]);
        return out;
    }

    private static void choose(AlertDialog dialog, ImageButtonType type) {
        ViewGroup row = dialog.findViewById(R.id.HeliosDialogButtons);
        // Clicks child 2 plus the type's position among the choices. A type that is not offered
        // gives indexOf -1 and so clicks child 1, the Detail button.
        row.getChildAt(2 + choices(dialog).indexOf(type)).performClick();
    }

    /**
     * The menu item opens an appcompat confirmation dialog, and which selects its positive or
     * negative button. Idling the main looper then runs any work posted by that choice before the
     * caller asserts.
     */
    private void answerMenuItem(int itemId, int which) {
        shadowOf(client).clickMenuItem(itemId);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstFormAfterLoginIsTheMenuWithItsTitle() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        assertEquals("Menu", title());
        assertEquals("Uživatel jan (7), profil PROD", ((TextView) view("lblInfo")).getText().toString());
        assertTrue(button("Příjem").isFocused());
        // One login leaves exactly one session on the server.
        assertEquals(1, server.getSessionCount());
    }

    @Test
    public void confirmingAnInputSendsInputChangedWithTheTypedText() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        openReceipt();
        EditText code = view("edCode");
        code.setText("PAL1");
        // IME_ACTION_DONE on the edit box triggers the send. After the answer, edCode is looked up
        // again in the new form and still holds the typed text.
        assertEquals("Paleta: PAL1", answer(() -> code.onEditorAction(EditorInfo.IME_ACTION_DONE)));
        assertEquals("PAL1", ((EditText) view("edCode")).getText().toString());
    }

    @Test
    public void buttonSendsButtonClickedWithAllFormValues() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        openReceipt();
        ((EditText) view("edQty")).setText("5");
        String info = answer(() -> button("Potvrdit").performClick());
        // The info line lists name=value pairs. Only their presence is checked, so the order of
        // the values does not matter.
        assertTrue(info, info.startsWith("Potvrdit: ") && info.contains("Množství=5") && info.contains("Lokace=A-01"));
        answer(() -> button("Menu").performClick());
        assertEquals("Menu", title());
    }

    @Test
    public void tappingATabSendsItsIndex() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        openReceipt();
        assertEquals("Záložka Položky", answer(() -> button("Položky").performClick()));
        // A static field, updated to 1 for the "Položky" tab. The value stays set after the test.
        assertEquals(1, FormManager.selectedTab);
    }

    @Test
    public void richBoxConfirmAndPinTapAreSent() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        openReceipt();
        EditText location = view("rbLoc");
        location.requestFocus();
        location.setText("B-02");
        assertEquals("Lokace: B-02", answer(() -> location.onEditorAction(EditorInfo.IME_ACTION_DONE)));
        // Looked up again because the answer replaced the form and its views.
        EditText pin = view("rbLoc");
        assertTrue(pin.requestFocus());
        assertEquals("Lokace: připnuto", answer(() -> {
            long t = SystemClock.uptimeMillis();
            // The touch lands on the last pixel column of the box, one pixel from the top. A down
            // and an up 10 ms apart make a tap, which the test expects to pin the box.
            float x = pin.getMeasuredWidth() - 1;
            pin.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
            pin.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 1, 0));
        }));
        // After pinning, the rebuilt box takes no focus and keeps the value confirmed earlier.
        assertFalse("a pinned box takes no input", ((EditText) view("rbLoc")).isFocusable());
        assertEquals("B-02", ((EditText) view("rbLoc")).getText().toString());
    }

    @Test
    public void backEscapeAndToolbarArrowCloseTheForm() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        Toolbar toolbar = client.findViewById(R.id.toolbar);
        // The toolbar's navigation arrow is its ImageButton child; if there are several, the last
        // one found wins.
        ImageButton arrow = null;
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) arrow = (ImageButton) toolbar.getChildAt(i);
        // If no ImageButton was found, up is null and creating the up::performClick reference
        // throws a NullPointerException.
        ImageButton up = arrow;
        // Each of the three close actions is tried in turn: open "Příjem", close it, and expect
        // "Menu" again.
        for (Runnable close : new Runnable[]{() -> press(KeyEvent.KEYCODE_BACK, 0), () -> press(KeyEvent.KEYCODE_ESCAPE, 0), up::performClick}) {
            openReceipt();
            answer(close);
            assertEquals("Menu", title());
        }
    }

    @Test
    public void hotkeysAndTheMenuHotkeyItemSendHotkeyPressed() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        int first = cid();
        assertEquals("Klávesa F5", answer(() -> {
            press(KeyEvent.KEYCODE_F5, 0);
            press(KeyEvent.KEYCODE_F5, 0); // the same form sends only once
        }));
        assertEquals("Klávesa CTRL+3", answer(() -> press(KeyEvent.KEYCODE_3, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON)));
        // The test expects CID to rise by one per answered form. first + 2 after two answers also
        // shows that the repeated F5 made no extra request.
        assertEquals(first + 2, cid());
        assertEquals("Klávesa ALL", answer(() -> shadowOf(client).clickMenuItem(R.id.helios_activity_menu_hotkey)));
        // Per the test, 3 without CTRL and F5 with CTRL are not handled on key-up, so onKeyUp
        // returns false for both.
        assertFalse(client.onKeyUp(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3)));
        assertFalse(client.onKeyUp(KeyEvent.KEYCODE_F5, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5, 0, KeyEvent.META_CTRL_ON)));
    }

    @Test
    public void failAnswerShowsTheServersErrorWithEmailDetailSoundAndVibration() throws Exception {
        // The default server is replaced by one that serves a copy of the stub data with a
        // malformed row appended to stock.txt. Opening "Sklad" then gets an error answer.
        server.stop();
        File data = folder.newFolder();
        for (File f : new File("stubs/server/data").listFiles())
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        Files.writeString(new File(data, "stock.txt").toPath(), "99;Broken row\n", StandardOpenOption.APPEND);
        startServer(0, StandInServer.start(0, data));
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // A duration of 1000 ms and a preparation delay of 0 let the error sound reach STARTED.
        // The create listener collects each player's shadow so the sounds can be counted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        client = StartApp.logIn("jan", "heslo");

        button("Sklad").performClick();
        AlertDialog dialog = messageDialog();
        String error = message(dialog);
        assertTrue(error, error.startsWith("Form stock: "));
        assertEquals(List.of(ImageButtonType.Ok), choices(dialog));
        // While the error dialog is shown, the form's buttons are disabled.
        assertFalse(button("Příjem").isEnabled());
        assertEquals(1, sounds.size());
        assertEquals(R.raw.error, sounds.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        // The error vibrates for 500 ms, while the message poll test expects 300 ms.
        assertEquals(500, shadowOf((Vibrator) client.getSystemService(Vibrator.class)).getMilliseconds());

        ViewGroup row = dialog.findViewById(R.id.HeliosDialogButtons);
        // Detail appends the detail text after a blank line. Here the expected detail equals the
        // message itself.
        row.getChildAt(1).performClick();
        assertEquals(error + System.lineSeparator() + System.lineSeparator() + error, message(dialog));
        // Email starts a chooser whose EXTRA_INTENT carries the mail intent. That intent holds the
        // support recipient, and its body starts with the error.
        row.getChildAt(0).performClick();
        Intent mail = shadowOf(client).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("wms-support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(error));

        // Ok closes the dialog, ends the sound player and re-enables the buttons. The form stays
        // on "Menu", and "Příjem" still works.
        choose(dialog, ImageButtonType.Ok);
        StartApp.waitFor(() -> button("Příjem").isEnabled());
        assertFalse(dialog.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState());
        assertEquals("Menu", title());
        openReceipt();
    }

    @Test
    public void lostConnectionOffersRetryAndLogoutRefusedOneLogoutAndOk() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        // Lowered to 1000 ms so the silent-server cases fail fast; tearDown restores them.
        Singleton.SingletonTransport.TIMEOUT_IN_MILISECONDS = 1000;
        Singleton.SingletonTransport.TIMEOUT_NON_WEB = 1000;
        String appServer = SingletonCurrentUser.getAddrAppServer();
        int closedPort;
        // The socket is closed at once, which leaves a port that nothing listens on, so requests
        // to it are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            closedPort = free.getLocalPort();
        }
        // This socket, with a backlog of 50, never accepts or answers, so a request sent to it
        // times out instead of being refused.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            SingletonCurrentUser.setAddrAppServer("http://127.0.0.1:" + closedPort + "/Pool");
            button("Příjem").performClick();
            AlertDialog refused = messageDialog();
            // A refused connection offers Logout and Ok, while a timeout offers Retry and Logout.
            assertEquals(List.of(ImageButtonType.Logout, ImageButtonType.Ok), choices(refused));
            choose(refused, ImageButtonType.Ok);
            StartApp.waitFor(() -> button("Příjem").isEnabled());
            assertFalse(refused.isShowing());

            SingletonCurrentUser.setAddrAppServer("http://127.0.0.1:" + silent.getLocalPort() + "/Pool");
            button("Příjem").performClick();
            AlertDialog timedOut = messageDialog();
            assertEquals(List.of(ImageButtonType.Retry, ImageButtonType.Logout), choices(timedOut));
            // The address is restored before Retry, so the resent request reaches the real server
            // and opens "Příjem".
            SingletonCurrentUser.setAddrAppServer(appServer);
            answer(() -> choose(timedOut, ImageButtonType.Retry));
            assertEquals("Příjem", title());

            SingletonCurrentUser.setAddrAppServer("http://127.0.0.1:" + silent.getLocalPort() + "/Pool");
            press(KeyEvent.KEYCODE_BACK, 0);
            choose(messageDialog(), ImageButtonType.Logout);
            StartApp.waitFor(client::isFinishing);
            // The back press sends a request to the silent address. Choosing Logout still finishes
            // the client even though the server never answers.
            assertTrue("an unanswered LogOff still logs out", client.isFinishing());
        }
    }

    @Test
    public void enterOnAFocusedRetryOnlyRetriesSoALaterRetryStillResends() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        Singleton.SingletonTransport.TIMEOUT_IN_MILISECONDS = 1000;
        String appServer = SingletonCurrentUser.getAddrAppServer();
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            SingletonCurrentUser.setAddrAppServer("http://127.0.0.1:" + silent.getLocalPort() + "/Pool");
            button("Příjem").performClick();
            AlertDialog timedOut = messageDialog();
            ViewGroup row = timedOut.findViewById(R.id.HeliosDialogButtons);
            assertTrue(row.getChildAt(2 + choices(timedOut).indexOf(ImageButtonType.Retry)).requestFocus());
            // Enter on the focused Retry button is expected to retry exactly once. That retry
            // times out again and shows a second dialog, whose Retry still resends after the
            // address is restored.
            timedOut.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            timedOut.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            AlertDialog again = messageDialog();
            SingletonCurrentUser.setAddrAppServer(appServer);
            answer(() -> choose(again, ImageButtonType.Retry));
            assertEquals("Příjem", title());
        }
    }

    @Test
    public void everyDialogButtonShowsAnImage() {
        // A plain activity is enough as the context for building each button. Every
        // ImageButtonType must produce an image.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (ImageButtonType type : ImageButtonType.values())
            assertNotNull(type.name(), DialogHelper.createDialogImageButton(activity, type.ordinal(), type).getDrawable());
    }

    @Test
    public void sessionTimeoutLogsInAgainAndResendsTheAction() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        String token = SingletonCurrentUser.getToken();
        int port = server.getPort();
        server.stop();
        // A fresh server on the same port has no sessions, so the old token is no longer valid.
        // The click must log in again, resend the action and open "Příjem" without showing any
        // dialog.
        startServer(0, StandInServer.start(port));
        assertEquals(0, server.getSessionCount());
        assertEquals("Naskenujte paletu", answer(() -> button("Příjem").performClick()));
        assertEquals("Příjem", title());
        assertEquals(1, server.getSessionCount());
        assertNotEquals(token, SingletonCurrentUser.getToken());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void messagePollOpensTheMessagesWithTheirSoundAndVibration() throws Exception {
        // This reuses the server from setUp with a message interval of 1 and reconnects the app,
        // so the poll brings up the "Zprávy" form after login.
        startServer(1, server);
        client = StartApp.logIn("jan", "heslo");
        StartApp.waitFor(() -> title().equals("Zprávy"));
        assertEquals("Zprávy", title());
        assertEquals("Řádky 1-3 z 3", ((TextView) view("lblInfo")).getText().toString());
        assertEquals(300, shadowOf((Vibrator) client.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void closingTheClientEndsTheMessagePoll() throws Exception {
        startServer(1, server);
        client = StartApp.logIn("jan", "heslo");
        // Collects every live MessagesWMSThread in the JVM. Clearing the view model store must end
        // each of them within 5 seconds.
        List<Thread> polls = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof MessagesWMSThread) polls.add(t);
        assertFalse(polls.isEmpty());
        client.getViewModelStore().clear(); // as the activity does when it is destroyed
        for (Thread t : polls) {
            t.join(5000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    public void menuLogoutAfterConfirmationEndsTheSessionAndClosesTheClient() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        // The negative answer keeps the client open. The positive one finishes the client and
        // leaves no session on the server.
        answerMenuItem(R.id.helios_activity_menu_logout, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(client.isFinishing());
        answerMenuItem(R.id.helios_activity_menu_logout, DialogInterface.BUTTON_POSITIVE);
        StartApp.waitFor(client::isFinishing);
        assertTrue(client.isFinishing());
        assertEquals(0, server.getSessionCount());
    }

    @Test
    public void menuExitAfterConfirmationEndsTheProcess() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        answerMenuItem(R.id.helios_activity_menu_exit, DialogInterface.BUTTON_NEGATIVE);
        // ShadowProcess records a kill instead of ending the JVM, so the check can run both before
        // and after confirming.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        answerMenuItem(R.id.helios_activity_menu_exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void uncaughtErrorRestartsTheAppAtMainActivityWithTheCrashNotice() throws Exception {
        client = StartApp.logIn("jan", "heslo");
        // Login installs MyExceptionHandler as the default, and the test calls it directly on the
        // test thread. It finishes the client, kills the process and starts MainActivity. Building
        // MainActivity from that intent shows the crash toast and moves on to
        // AuthorisationActivity.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof MyExceptionHandler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(client.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(client).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("App restarted after crash", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthorisationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
