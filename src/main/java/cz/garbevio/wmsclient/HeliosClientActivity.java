/*
 * Runs the form-driven client screen: the view model publishes form XML strings, FormManager turns
 * them into views, and this activity routes user input to the current form. Scanned data, hotkeys,
 * back or escape, toolbar navigation and most menu items are handed to FormManager. String
 * commands from the base activity enable or disable the form controls, end the session or raise a
 * new-message event. onCreate must run first, because every later callback uses the FormManager it
 * creates. The activity can also push a scanner profile to DataWedge as three configuration
 * broadcasts.
 */
package cz.garbevio.wmsclient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.garbevio.wmsclient.BarCodeReader.CameraBarcodeReader;
import cz.garbevio.wmsclient.Form.FormManager;
import cz.garbevio.wmsclient.databinding.ActivityHeliosClientBinding;
import cz.garbevio.wmsclient.enums.Hotkeys;
import cz.garbevio.wmsclient.shareable.BaseViewModel;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;
import cz.garbevio.wmsclient.shareable.Singleton;

import java.util.List;

public class HeliosClientActivity extends HeliosCommunicationBaseActivity {
    @Deprecated
    public static String scan;
    public SharedPreferences sharedPref;
    LinearLayout constraintLayout;
    FloatingActionButton fab;
    FloatingActionButton fabCommon;
    FloatingActionButton fabConnection;
    public Menu menuEmpty;
    private TextView tvTitle;
    /**
     * Last command passed to activityAction; onResume replays it, and the empty string means there
     * is nothing to replay.
     */
    private String lastActivityString = "";
    private FormManager formManager;
    public boolean formClosedDone = true;
    /**
     * Set in onCreate from the user's profile name and not changed anywhere else in this class.
     */
    public boolean isTestProfile = false;

    /**
     * InitViewModel below supplies a HeliosClientViewModel, which is what this cast expects.
     */
    public HeliosClientViewModel getViewModel() {
        return (HeliosClientViewModel) baseViewModel;
    }
    static {
        // Runs once per class load, before any instance inflates layouts, so vector drawables
        // referenced from resources can be loaded on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHeliosClientBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_helios_client);
        binding.appBarHeslios.contentHelios.setModel(getViewModel());
        binding.setLifecycleOwner(this);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        tvTitle = findViewById(R.id.toolbar_title);
        // The title goes into this custom TextView rather than the action bar's own title, which
        // is hidden further down.
        tvTitle.setTextSize(FormManager.fontSize);
        tvTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        // The navigation icon closes the current form, the same action as the back and escape keys
        // and the nav_home menu item.
        toolbar.setNavigationOnClickListener(v -> formManager.closeCurrentForm());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Inform the user when the app was restarted after a crash
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("crash", false)) {
                Toast.makeText(this, "App restarted after crash", Toast.LENGTH_SHORT).show();
            }

        }

        progressBar = findViewById(R.id.progressBar);
        constraintLayout = findViewById(R.id.constraintLayoutEmpty);


        // The check is case-insensitive, so a profile such as "Test_Store" gets the test colours
        // and sets isTestProfile, while any other name gets the normal colours.
        if (SingletonCurrentUser.getProfile().toLowerCase().contains("test")) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.colorPrimaryTest)));
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorProgressTest), PorterDuff.Mode.SRC_IN);
            isTestProfile = true;
        } else {

            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorProgress), PorterDuff.Mode.SRC_IN);
            isTestProfile = false;
        }//if


        // The token is copied to the transport singleton before FormManager is built and before
        // the observers start, so requests made from then on carry the current user's token.
        Singleton.SingletonTransport.setToken(SingletonCurrentUser.getToken());

        // With readAgain set to false, the defaults from the connection preferences XML are
        // written only if they have never been applied.
        PreferenceManager.setDefaultValues(this, R.xml.preferences_connection, false);
        formManager = new FormManager(this);

        // For each new XML string a form is built only on API 24 or newer; below that, only the
        // menu is refreshed. invalidateOptionsMenu makes onCreateOptionsMenu run again, so the
        // scan item's visibility follows the new form's triggerCodeScanned flag.
        getViewModel().getCurrentFormLiveData().observe(this, response -> {
            //Let's convert XML string into form
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                formManager.createFormFromXml(response);
            invalidateOptionsMenu(); //No matter if there are menu items or not
        });

        //Setup observers shared to all activities
        registerActivityBaseObservers();

    }

    @Override
    public void setTitle(CharSequence title) {
        // Needed because setDisplayShowTitleEnabled(false) hides the action bar's built-in title.
        tvTitle.setText(title);
    }

    @Override
    protected BaseViewModel InitViewModel() {
        return ViewModelProviders.of(this).get(HeliosClientViewModel.class);
    }


    @Override
    protected void activityAction(String action) {
        lastActivityString = action;
        if (action.equals("finish")) {
            finish();
            SingletonCurrentUser.setCredentials(null);
        }
        if (action.equals("disableControls"))
            EnableControls(false);
        else if (action.equals("enableControls"))
            EnableControls(true);
        else if (action.equals("wmsMessage")) {
            formManager.sendFormEvent("new_message");
        } else
            super.activityAction(action);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;
        // granted starts as true and is ANDed with each result, so one denial makes it false. An
        // empty results array leaves it true.
        for (int grantResult : grantResults)
            granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            // Only request code 10001 has a follow-up here, which launches the picture-taking
            // activity; other codes are ignored.
            if (requestCode == 10001)
                formManager.launchTakePictureActivity();
        }
    }

    @Override
    public void onScannerReadData(String scanData, String dataType) { //override here to redirect to form
        formManager.sendScanDataToForm(scanData, dataType);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The replay goes straight to the base class, so commands handled only in this class, such
        // as "enableControls" or "wmsMessage", do nothing when replayed.
        if (!lastActivityString.equals(""))
            super.activityAction(lastActivityString);

        // Called on every resume, including the first one right after onCreate.
        formManager.getFirstForm();
    }//onResume()

    private void EnableControls(boolean enabled) {
        disableEnableControls(enabled, constraintLayout);
    }

    /**
     * Walks the tree depth first and sets the state on each descendant, nested ViewGroups
     * included, before it descends into them.
     */
    private void disableEnableControls(boolean enable, ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Escape and back are consumed here and never reach the hotkey table.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
            formManager.closeCurrentForm();
            return true;
        } else { //check for user defined hotkeys
            // The first Hotkeys entry whose key code and Ctrl state both match wins and the event
            // is consumed. A key with no match returns false, so the caller handles it as usual.
            for (Hotkeys hotkey : Hotkeys.values()) {
                if (event.getKeyCode() == hotkey.getEvent() && event.isCtrlPressed() == hotkey.isCtrl()) {
                    formManager.sendHotkeyPressed(hotkey.getShortcut());
                    return true;
                }
            }
        }//else
        return false;
    }

    //////////////////////////////////////////////////// menu methods ///////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This runs again after every invalidateOptionsMenu from the form observer.
        getMenuInflater().inflate(R.menu.empty, menu);
        MenuItem scanItem = menu.findItem(R.id.action_scan);
        // The scan item appears only when the barcode reader is camera based and the current form
        // asks for scanning; the null check covers a menu built before formManager exists.
        scanItem.setVisible(BarcodeReader instanceof CameraBarcodeReader
                && formManager != null
                && formManager.triggerCodeScanned);

        menuEmpty = menu;
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // action_scan and the hotkey item do not return here, so they still pass on to
        // super.onOptionsItemSelected at the end.
        if (id == R.id.action_scan) {
            scannerStart();

        } else if (id == R.id.nav_home) {
            formManager.closeCurrentForm();
            return true;
        }
        else if (id == R.id.helios_activity_menu_hotkey) {
            // "ALL" is sent as the hotkey shortcut instead of a single key's shortcut.
            formManager.sendHotkeyPressed("ALL");
            }
        else if (id == R.id.helios_activity_menu_logout) {

            // Logout happens only when the user confirms, by asking the view model to end the
            // session; "No" just closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.helios_client_activity_menu_logoff_question))
                    .setPositiveButton(getResources().getString(R.string.answerYes), (dialog, which) ->
                            getViewModel().logoutHeliosSession() //end Helios session and log out from helios
                    )
                    .setNegativeButton(getResources().getString(R.string.answerNo), null)
                    .show();
            return true; //dont call super.onOptions in this case

        } else if (id == R.id.helios_activity_menu_exit) {
            // A confirmed exit kills this app's own process instead of finishing the activity.
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.helios_client_activity_menu_exit_question))
                    .setPositiveButton(getResources().getString(R.string.answerYes), (dialog, which) ->
                            android.os.Process.killProcess(android.os.Process.myPid())
                    )
                    .setNegativeButton(getResources().getString(R.string.answerNo), null)
                    .show();
            return true;

        }
        return super.onOptionsItemSelected(item);
    } //onOptionsItemSelected()

    public LinearLayout getLinearLayout() {
        return constraintLayout;
    }

    public void scannerStart() { //prepares a dialog offering DataWedge setup, then starts the camera scan
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        getString(R.string.barcode_scanner);

        builder.setPositiveButton("OK", null);

        PackageManager packageManager = getApplicationContext().getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        // Scans every installed package. Only the first package whose name contains "datawedge"
        // and whose versionCode is at least 7 adds the profile button; matching packages with a
        // lower version are skipped and the search goes on.
        for (int i = 0; i < packageInfoList.size(); i++) {

            if (packageInfoList.get(i).packageName.contains("datawedge")) {
                if (packageInfoList.get(i).versionCode >= 7) {
                    builder.setNegativeButton("Nastav DataWedge", (dialog, which) -> setDataWedgeProfile());
                    break;
                }// set DataWedge
            }//is DataWedge

        }//for all packages

        // The camera scan starts whatever the package search found.
        TriggerCameraScan();

    }//scannerStart

  /**
   * Sends three SET_CONFIG broadcasts for the same "WMS Client" profile, each bound to this
   * package and to HeliosClientActivity. The first uses CREATE_IF_NOT_EXIST with the INTENT output
   * plugin, so the profile exists before the next two. Those two use UPDATE: one turns keystroke
   * output off, and the other turns barcode input on with automatic scanner selection and the
   * i2of5 decoder.
   */
  public  void setDataWedgeProfile(){
        Bundle bMainProfile = new Bundle();
        Bundle bConfig = new Bundle();
        Bundle bPluginConfig = new Bundle();
        Bundle bPluginConfig1 = new Bundle();
        Bundle bPluginConfig2 = new Bundle();

        Bundle appConfig = new Bundle();
        appConfig.putString("PACKAGE_NAME", "cz.garbevio.wmsclient");
        appConfig.putStringArray("ACTIVITY_LIST", new String[]{"cz.garbevio.wmsclient.HeliosClientActivity"});

        Bundle bParams = new Bundle();
        bParams.putString("keystroke_output_enabled", "false");

        Bundle bParams2 = new Bundle();
        bParams2.putString("scanner_selection", "auto");
        bParams2.putString("scanner_input_enabled", "true");
        bParams2.putString("decoder_i2of5", "true");

        Bundle bParams3 = new Bundle();
        bParams3.putString("intent_output_enabled", "true");
        bParams3.putString("intent_action", "com.dwexample.ACTION");
        bParams3.putString("intent_category", "");
        bParams3.putInt("intent_delivery", 2);

        Bundle bPluginConfig3 = new Bundle();
        bPluginConfig3.putString("PLUGIN_NAME", "INTENT");
        bPluginConfig3.putString("RESET_CONFIG", "false");
        bPluginConfig3.putBundle("PARAM_LIST", bParams3);
        // This profile carries the intent output settings; each following PLUGIN_CONFIG holds a
        // single plugin and is sent as its own broadcast.
        bMainProfile.putBundle("PLUGIN_CONFIG", bPluginConfig3);
        bMainProfile.putString("PROFILE_NAME", "WMS Client");
        bMainProfile.putString("PROFILE_ENABLED", "true");
        bMainProfile.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");
        bMainProfile.putParcelableArray("APP_LIST", new Bundle[]{appConfig});

        bPluginConfig.putString("PLUGIN_NAME", "KEYSTROKE");
        bPluginConfig.putString("RESET_CONFIG", "false");
        bPluginConfig.putBundle("PARAM_LIST", bParams);

        bPluginConfig1.putString("PLUGIN_NAME", "BARCODE");
        bPluginConfig1.putString("RESET_CONFIG", "false");
        bPluginConfig1.putBundle("PARAM_LIST", bParams2);

        bConfig.putBundle("PLUGIN_CONFIG", bPluginConfig);
        bConfig.putString("PROFILE_NAME", "WMS Client");
        bConfig.putString("PROFILE_ENABLED", "true");
        bConfig.putString("CONFIG_MODE", "UPDATE");
        bConfig.putParcelableArray("APP_LIST", new Bundle[]{appConfig});

        bPluginConfig2.putBundle("PLUGIN_CONFIG", bPluginConfig1);
        bPluginConfig2.putString("PROFILE_NAME", "WMS Client");
        bPluginConfig2.putString("PROFILE_ENABLED", "true");
        bPluginConfig2.putString("CONFIG_MODE", "UPDATE");
        bPluginConfig2.putParcelableArray("APP_LIST", new Bundle[]{appConfig});

        Intent i = new Intent();
        i.setAction("com.symbol.datawedge.api.ACTION");
        i.putExtra("com.symbol.datawedge.api.SET_CONFIG", bMainProfile);
        Intent i2 = new Intent();
        i2.setAction("com.symbol.datawedge.api.ACTION");
        i2.putExtra("com.symbol.datawedge.api.SET_CONFIG", bConfig);
        Intent i3 = new Intent();
        i3.setAction("com.symbol.datawedge.api.ACTION");
        i3.putExtra("com.symbol.datawedge.api.SET_CONFIG", bPluginConfig2);

        // The broadcasts go out in this order, so the create request comes before both updates.
        sendBroadcast(i);
        sendBroadcast(i2);
        sendBroadcast(i3);
    }

}
