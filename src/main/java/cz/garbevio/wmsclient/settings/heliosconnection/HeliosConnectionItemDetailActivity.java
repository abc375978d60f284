/*
 * Edits one saved server connection. A SettingsConnectionFragment for the id in the launching
 * intent fills the window. While the screen is in front, scans from the static reader in
 * HeliosCommunicationBaseActivity.BarcodeReader come to this activity and are forwarded to that
 * fragment. On destroy, the whole connection list of Singleton.SingletonConnectionManager is
 * written to the default shared preferences, so edits made in place by the fragment are kept.
 */
package cz.garbevio.wmsclient.settings.heliosconnection;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import cz.garbevio.wmsclient.BarCodeReader.OnScannerReadData;
import cz.garbevio.wmsclient.settings.share.RecyclerBaseActivity;
import cz.garbevio.wmsclient.shareable.HeliosCommunicationBaseActivity;
import cz.garbevio.wmsclient.shareable.Singleton;

/**
 * Detail of one connection from {@link HeliosConnectionListActivity}: hosts
 * {@link SettingsConnectionFragment} for the server in the int extra "item_id", passes scans on to
 * it and saves the connection list when closed.
 */
public class HeliosConnectionItemDetailActivity extends AppCompatActivity implements OnScannerReadData {

    /**
     * Kept only to forward scans. After recreation it is looked up again in the fragment manager,
     * because the field of the new activity object starts empty.
     */
    private SettingsConnectionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt(SettingsConnectionFragment.ARG_ITEM_ID,
                    getIntent().getIntExtra(RecyclerBaseActivity.ARG_ITEM_ID, 0));
            fragment = new SettingsConnectionFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        } else {
            fragment = (SettingsConnectionFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reader is one static object shared by screens, so this activity resumes it, makes
        // itself the listener and enables it again on every resume, in that order.
        HeliosCommunicationBaseActivity.BarcodeReader.onResume(this);
        HeliosCommunicationBaseActivity.BarcodeReader.setOnReadDataListener(this);
        HeliosCommunicationBaseActivity.BarcodeReader.enable(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing unregisters the reader, so no scans arrive while this screen is in the
        // background; onResume repeats the full setup.
        HeliosCommunicationBaseActivity.BarcodeReader.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The fragment changes the shared ConnectionServer in place; the list is saved on leaving.
        Singleton.SingletonConnectionManager.saveToSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        super.onDestroy();
    }

    @Override
    public void onScannerReadData(String barcodeData, String barcodeType) {
        fragment.onScannerReadData(barcodeData, barcodeType);
    }
}
