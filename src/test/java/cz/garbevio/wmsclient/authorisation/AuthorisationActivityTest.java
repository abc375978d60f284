/*
 * Robolectric tests that run the login activity against a local server started fresh for each
 * test. Each test launches the app through StartApp, waits for the selected connection's languages
 * and profiles to arrive, fills in login and password, and presses the logon button. Results are
 * read from the next started activity, the static fields of SingletonCurrentUser, the message
 * dialog, and whether the controls are enabled. setUp points the app at the new server, and
 * tearDown stops it so no server outlives its test.
 */
package cz.garbevio.wmsclient.authorisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import cz.garbevio.wmsclient.HeliosClientActivity;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.SingletonCurrentUser;
import cz.garbevio.wmsclient.shareable.ConnectionServer;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import host.StartApp;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AuthorisationActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // BarcodeReader is a static field shared by every activity; clearing it keeps a reader
        // left by an earlier test out of this one.
        HeliosCommunicationBaseActivity.BarcodeReader = null;
        // Port 0 lets the system pick a free port; getBaseUrl then reports the real address, which
        // the label assertion relies on.
        server = StandInServer.start(0);
        StartApp.connectTo(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Spinner spinner(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * A non-empty profiles spinner shows the server has answered the connection's load request,
     * and logging on needs a profile to be selected.
     */
    private Activity loginScreenFilled() throws Exception {
        Activity screen = StartApp.launch();
        StartApp.waitFor(() -> spinner(screen, R.id.spinnerProfiles).getCount() > 0);
        return screen;
    }

    private void logOn(Activity screen, String login, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.editLogin)).setText(login);
        ((EditText) screen.findViewById(R.id.editPassword)).setText(password);
        // Runs the main-thread work queued by the two setText calls before the click, so the click
        // sees the settled state.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.logonButton).performClick();
    }

    @Test
    public void startOpensLoginScreenBoundToItsViewModel() throws Exception {
        Activity screen = StartApp.launch();
        assertTrue(screen instanceof AuthorisationActivity);
        // The binding runs both ways: a text set on the view model needs an idle before it shows
        // in the EditText, while typing into the EditText updates the model at once.
        AuthorisationViewModel viewModel = ((AuthorisationActivity) screen).getViewModel();
        viewModel.editLoginModel.setText("eva");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("eva", ((EditText) screen.findViewById(R.id.editLogin)).getText().toString());
        ((EditText) screen.findViewById(R.id.editPassword)).setText("tajne");
        assertEquals("tajne", viewModel.editPasswordModel.getText());
        assertNotNull(((AuthorisationActivity) screen).progressBar);
        // Each control the login layout must contain, including the connection manager spinner.
        for (int id : new int[]{R.id.spinnerManager, R.id.editLogin, R.id.editPassword, R.id.spinnerProfiles, R.id.spinnerLanguages, R.id.logonButton})
            assertNotNull(screen.findViewById(id));
    }

    @Test
    public void pickingTheConnectionLoadsLanguagesAndProfilesFromTheServer() throws Exception {
        Activity screen = loginScreenFilled();
        // The server answers with three languages and the profiles PROD and TEST, in that order;
        // the server label is the base URL followed by "/Pool".
        assertEquals(3, spinner(screen, R.id.spinnerLanguages).getCount());
        assertEquals("PROD", spinner(screen, R.id.spinnerProfiles).getItemAtPosition(0));
        assertEquals("TEST", spinner(screen, R.id.spinnerProfiles).getItemAtPosition(1));
        assertEquals(server.getBaseUrl() + "/Pool", ((TextView) screen.findViewById(R.id.labelServer)).getText().toString());
    }

    @Test
    public void goodLoginFillsTheCurrentUserAndOpensTheClient() throws Exception {
        Activity screen = loginScreenFilled();
        logOn(screen, "jan", "heslo");
        // The logon runs off the click, so the test polls until a started activity has been
        // recorded before reading it.
        StartApp.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HeliosClientActivity.class.getName(), next.getComponent().getClassName());
        // The login screen stays open underneath the client instead of being finished.
        assertFalse(screen.isFinishing());
        assertEquals("jan", SingletonCurrentUser.getLogin());
        assertEquals("heslo", SingletonCurrentUser.getPassword());
        assertEquals("PROD", SingletonCurrentUser.getProfile());
        assertEquals("LogOn", SingletonCurrentUser.getMethodNameAuthorisaton());
        assertEquals("http://lcs.cz/webservices/", SingletonCurrentUser.getNamespaceAuthorisation());
        // The token is stored as a string of digits only, for example "12345".
        assertTrue(SingletonCurrentUser.getToken().matches("\\d+"));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorInTheMessageDialog() throws Exception {
        Activity screen = loginScreenFilled();
        logOn(screen, "jan", "spatne");
        StartApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The server's error text is shown in the custom dialog view, leading space included.
        assertEquals(" Wrong password for user jan.", ((TextView) dialog.findViewById(R.id.HeliosDialogMessage)).getText().toString());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void loginPressedAfterTheLoginDroppedTheConnectionLeavesTheControlsUsable() throws Exception {
        Activity screen = loginScreenFilled();
        logOn(screen, "jan", "heslo");
        StartApp.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        spinner(screen, R.id.spinnerProfiles).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.logonButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.editLogin).isEnabled());
        assertTrue(screen.findViewById(R.id.logonButton).isEnabled());
    }

    @Test
    public void windowsAuthenticationLogsInThroughNtlm() throws Exception {
        // Writing the connection list as JSON under "connectionServers" before launch makes the
        // app start with this single connection, which has the Windows authentication flag set and
        // domain "DOM".
        ConnectionServer connection = new ConnectionServer(1, "Domain", server.getBaseUrl(), true, "DOM", true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("connectionServers", new Gson().toJson(List.of(connection))).commit();
        Activity screen = StartApp.launch();
        shadowOf(Looper.getMainLooper()).idle();
        logOn(screen, "eva", "eva123");
        // The first press comes right after launch; the test then waits for the profiles and
        // presses again, and expects the client to open only after that second press.
        StartApp.waitFor(() -> spinner(screen, R.id.spinnerProfiles).getCount() > 0);
        screen.findViewById(R.id.logonButton).performClick();
        StartApp.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HeliosClientActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SingletonCurrentUser.isWinAuthentisation());
        assertEquals("DOM", SingletonCurrentUser.getDomain());
    }
}
