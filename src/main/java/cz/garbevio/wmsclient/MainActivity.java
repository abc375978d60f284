/*
 * Deprecated entry activity. It loads the default shared preferences into the connection manager
 * singleton and hands off to AuthorisationActivity; its DesignWindow helpers keep a toolbar flag
 * and switch an activity to full-screen mode.
 */
package cz.garbevio.wmsclient;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import cz.garbevio.wmsclient.authorisation.AuthorisationActivity;
import cz.garbevio.wmsclient.shareable.Singleton;

import java.util.Objects;

@Deprecated
public class MainActivity extends AppCompatActivity {
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity inst;
    public SharedPreferences sharedPref; /* Nastavení aplikace */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inst = this;

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Must run before anything reads the connection manager's preferences, such as
        // VibrateService.
        Singleton.SingletonConnectionManager.createSingletonConnectionManager(this.sharedPref);
        // The extra defaults to true, so this activity finishes unless the starting intent sets
        // FINISH to false; the login screen starts either way.
        if(getIntent().getBooleanExtra("FINISH", true)){
            finish();
        }
        Intent intent = new Intent(this, AuthorisationActivity.class);
        startActivity(intent);
        // The crash flag defaults to false, so the toast appears only when the starting intent
        // sets it.
        if (getIntent().getBooleanExtra("crash", false)) {
            Toast.makeText(this, "App restarted after crash", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    public static class DesignWindow {
        /**
         * Written only by setToolbarVisible here.
         */
        static boolean isToolbarVisible = true;

/// Metoda pro nastavení viditelnosti panelu
        public static void setToolbarVisible(boolean val) {
            isToolbarVisible = val;
        }
/// Metoda pro skrytí celé obrazovky
        public static void hideSystemUI(AppCompatActivity act) {
            // Immersive mode hides the navigation bar and lays content out under the system bars;
            // requireNonNull throws if the activity has no support action bar.
            act.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            );
            Objects.requireNonNull(act.getSupportActionBar()).hide();
        }
    }
}
