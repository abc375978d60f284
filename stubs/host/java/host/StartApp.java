// Host stand-in: Robolectric runs the app here in place of an Android device. It starts the stand-in ERP
// server, points the app's connection at it, launches MainActivity as the launcher would, prints the visible
// text of the screen it reaches and writes a screenshot of it to target/start-screen.png.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import cz.garbevio.wmsclient.HeliosClientActivity;
import cz.garbevio.wmsclient.MainActivity;
import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.shareable.ConnectionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            connectTo(server);
            Activity screen = launch();
            waitFor(() -> ((Spinner) screen.findViewById(R.id.spinnerProfiles)).getCount() > 0);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            System.out.println(visibleText(screen.getWindow().getDecorView(), new StringBuilder()));
            File png = new File("target/start-screen.png");
            screenshot(screen, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Makes the app's only connection point at the stand-in server. */
    public static void connectTo(StandInServer server) {
        ConnectionServer connection = new ConnectionServer(1, "Stand-in", server.getBaseUrl(), false, "", true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("connectionServers", new Gson().toJson(List.of(connection)))
                .putInt("IDCurrentServer", 1).commit();
    }

    /** Starts MainActivity as the launcher does, then the screen it starts. */
    public static Activity launch() throws ClassNotFoundException {
        return launchController().get();
    }

    static ActivityController<? extends Activity> launchController() throws ClassNotFoundException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    }

    /** Logs in on the login screen as a user would and opens the main client it starts, showing its first form. */
    public static HeliosClientActivity logIn(String login, String password) throws Exception {
        ActivityController<? extends Activity> loginScreen = launchController();
        Activity screen = loginScreen.get();
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinnerProfiles)).getCount() > 0);
        ((TextView) screen.findViewById(R.id.editLogin)).setText(login);
        ((TextView) screen.findViewById(R.id.editPassword)).setText(password);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.logonButton).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        loginScreen.pause().stop();
        HeliosClientActivity client = Robolectric.buildActivity(HeliosClientActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) client.findViewById(R.id.toolbar_title)).getText().length() > 0);
        return client;
    }

    /** Runs the main thread while the app's requests travel, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static StringBuilder visibleText(View view, StringBuilder out) {
        if (!view.isShown()) return out;
        if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null)
            out.append("[").append(((Spinner) view).getSelectedItem()).append(" v]\n");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                visibleText(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
