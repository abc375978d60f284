/*
 * Base activity for screens that talk to the server and read barcodes. onCreate installs a crash
 * handler, takes the view model from the subclass's InitViewModel override and observes its
 * current-message LiveData. A container value shows a dialog with sound and vibration, and a null
 * value dismisses the open dialog. One static barcode reader is created once and shared by all
 * these activities: each initialises it in onCreate, takes it over as read listener in onResume
 * and pauses it in onPause. Dialog buttons report back through
 * baseViewModel.setDialogClickedButton, and signals from registerActivityBaseObservers switch the
 * scanner or finish the activity.
 */
package cz.garbevio.wmsclient.shareable;

import static cz.garbevio.wmsclient.shareable.DialogHelper.createDialogImageButton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import cz.garbevio.wmsclient.BarCodeReader.CameraBarcodeReader;
import cz.garbevio.wmsclient.BarCodeReader.OnScannerReadData;
import cz.garbevio.wmsclient.BarCodeReader.WmsBarcodeReader;
import cz.garbevio.wmsclient.MainActivity;
import cz.garbevio.wmsclient.MyExceptionHandler;
import cz.garbevio.wmsclient.SoundPlayer;
import cz.garbevio.wmsclient.VibrateService;
import cz.garbevio.wmsclient.shareable.DialogHelper.DialogType;
import cz.garbevio.wmsclient.shareable.DialogHelper.ImageButtonType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HeliosCommunicationBaseActivity extends AppCompatActivity implements OnScannerReadData {
    /**
     * The subclass must assign this before any message dialog shows, because the dialog's show
     * listener reads it.
     */
    public ProgressBar progressBar;
    /**
     * Static, so one reader instance is shared by every activity built on this class and outlives
     * each of them.
     */
    public static WmsBarcodeReader BarcodeReader;
    protected BaseViewModel baseViewModel;
    private AlertDialog dialog;
    public SoundPlayer player;
    boolean scannerEnabled = false;
    @Deprecated
    public static final String email = "wms-support@mail.example";

    @Override
    protected void onPause() {
        super.onPause();
        BarcodeReader.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Singleton.SingletonCurrentActivity.setCurrentActivityReference(this);
        BarcodeReader.onResume(this);
        // Rebinding the listener on every resume makes scans go to whichever activity is in the
        // foreground.
        BarcodeReader.setOnReadDataListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler for uncaught exceptions on each creation, so the most
        // recently created activity owns it.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(HeliosCommunicationBaseActivity.this));
        player = new SoundPlayer(this);
        // Subclasses must override InitViewModel; the base version returns null, and the next line
        // calls methods on the result.
        baseViewModel = InitViewModel();
        baseViewModel.setSharedPref(PreferenceManager.getDefaultSharedPreferences(this));
        baseViewModel.getCurrentMessageDialog().observe(
                this,
                (container) -> {
                    if (container != null) {
                        dialog = ShowMessageDialog(container.Message, container.Detail, container.Type, null, container.dismmissButtons);
                        if (container.PlaySound) {
                            player.Play(container.Type.toString());
                            // Clearing the flag keeps the sound from playing again when LiveData
                            // redelivers the same container, e.g. to a new observer after
                            // recreation.
                            container.PlaySound = false;
                        }
                        // Vibration length follows severity: 500 ms for Error, 200 ms for Warning,
                        // 100 ms for anything else.
                        VibrateService.VibrateMiliseconds((container.Type == DialogType.Error ? 500 : container.Type == DialogType.Warning ? 200 : 100), this);
                    } else if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                        player.StopPlayer();
                    }
                }
        );

        // The reader is created only once per process; later activities reuse it but still call
        // initScanner themselves.
        if (BarcodeReader == null) {
            BarcodeReader = WmsBarcodeReader.CreateDeviceReader(this);
        }
        BarcodeReader.initScanner(this);
    }

    protected BaseViewModel InitViewModel() {
        // Default returns no view model; see onCreate for why subclasses must override it.
        return null;
    }

    protected void TriggerCameraScan(){
        // Camera scanning applies only when the shared reader is camera-based; for other readers
        // the call does nothing.
        if (BarcodeReader instanceof CameraBarcodeReader)
            ((CameraBarcodeReader)BarcodeReader).Scan(this);
    }

    /**
     * Subclasses must call this only after onCreate has set baseViewModel.
     */
    protected void registerActivityBaseObservers() {
        baseViewModel.getActivityAction().observe(this,this::activityAction);
    }

    /**
     * Signals other than the three listed are ignored.
     */
    protected void activityAction(String activitySignal){
        if (activitySignal.equals("scannerOn"))
            BarcodeReader.enable(this);
        else if (activitySignal.equals("scannerOff"))
            BarcodeReader.disable(this);
        else if (activitySignal.equals("finish"))
            finish();
    }

    private AlertDialog ShowMessageDialog(String messageText, String details, DialogType dialogType, DialogInterface.OnDismissListener onDismissListener, List<ImageButtonType> dismmissButtons) {

        // Stops the indeterminate progress animation as soon as the dialog appears.
        DialogInterface.OnShowListener showListener = dialog -> toggleProgress(false);

        View.OnClickListener listener = v -> {
            // Maps the clicked view's id back to its type; this works because each button's id is
            // set to its type's ordinal below.
            baseViewModel.setDialogClickedButton(ImageButtonType.values()[v.getId()]);
        };
        List<ImageButton> customizedButtons = new ArrayList<>();
        if(dismmissButtons != null) {
            for (ImageButtonType imageButtonType : dismmissButtons) {
                ImageButton imageButton = createDialogImageButton(this, imageButtonType.ordinal(), imageButtonType);
                imageButton.setOnClickListener(listener);
                // Releasing Enter while a button has focus acts as a click on that button.
                imageButton.setOnKeyListener((view, keyCode, keyEvent) -> {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP
                            && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        imageButton.performClick();
                        return true;
                    }
                    return false;

                });
                customizedButtons.add(imageButton);
            }
        }

        AlertDialog dialog = DialogHelper.ShowMessageDialog(this, messageText, details, dialogType, onDismissListener, showListener, customizedButtons);
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            // && binds tighter than ||, so on key release any of these reports Ok and dismisses:
            // Enter with focus outside the custom buttons, Escape, or Back. Enter on a custom
            // button is left to that button's own key listener.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP
                    && (keyCode == KeyEvent.KEYCODE_ENTER && !customizedButtons.contains(dialog.getCurrentFocus()) || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK)) {
                baseViewModel.setDialogClickedButton(ImageButtonType.Ok);
                dialog.dismiss();
            }
            // Returning false lets the dialog continue its own key handling.
            return false;

        });
        return dialog;
    }


    private void toggleProgress(boolean keepScanning) {
        // Changes the bar only when its indeterminate state differs from the requested one.
        boolean scanning = progressBar.isIndeterminate();
        if (scanning != keepScanning) {
            progressBar.setIndeterminate(keepScanning);
        }
    }

    public static void changeToolbar(boolean hide, AppCompatActivity activity) {
        if (hide) {
            DesignWindow.setToolbarVisible(false);
            MainActivity.DesignWindow.hideSystemUI(activity);
        } else {
            DesignWindow.setToolbarVisible(true);
            DesignWindow.showSystemUI(activity);
        }
    }

    public static class DesignWindow {
        /**
         * One flag shared by the whole process, not kept per activity.
         */
        static boolean isToolbarVisible = true;

        public static boolean isToolbarVisible() {
            return isToolbarVisible;
        }

        public static void setToolbarVisible(boolean toolbarVisible) {
            isToolbarVisible = toolbarVisible;
        }

        public static void hideSystemUI(AppCompatActivity activity) {
            // Enables regular immersive mode.
            // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
            // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            activity.getWindow().getDecorView().setSystemUiVisibility(
                // Set the content to appear under the system bars so that the content
                // doesn't resize when the system bars hide and show
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION     |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  |
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                    // Hide the nav bar
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
            // Throws NullPointerException when the activity has no support action bar;
            // showSystemUI does the same.
            Objects.requireNonNull(activity.getSupportActionBar()).hide();
        }

        public static void showSystemUI(AppCompatActivity activity) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            Objects.requireNonNull(activity.getSupportActionBar()).show();
        }

        public static void setAutoOrientationEnabled(Activity activity, boolean enabled) {
            if (enabled) {
                // Both branches request portrait, so the resulting orientation does not depend on
                // enabled.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Empty default; subclasses override it to receive scans, which reach them because onResume
     * registers the activity as listener.
     */
    @Override
    public void onScannerReadData(String barcode, String scanSource) {
    }
}
