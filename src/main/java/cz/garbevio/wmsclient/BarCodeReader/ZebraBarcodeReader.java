/*
 * Drives a DataWedge scanner entirely through broadcast intents. initScanner sends the profile
 * setup and then the plugin enable command, and enableScanner and disableScanner resume and
 * suspend the scanner input plugin. registerScanner and unRegisterScanner attach and detach the
 * receiver that gets scan results. That receiver reads the data and label-type extras, maps the
 * label type to a WmsBarCode and forwards both through the base class listener.
 */
package cz.garbevio.wmsclient.BarCodeReader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cz.garbevio.wmsclient.R;

public class ZebraBarcodeReader extends WmsBarcodeReader {

    /**
     * Every command is a broadcast with ACTION plus one extra: either EXTRA_KEY with one of the
     * three plugin commands, or SET_CONFIG_EXTRA with a profile bundle.
     */
    private static final String ACTION = "com.symbol.datawedge.api.ACTION";
    private static final String EXTRA_KEY = "com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN";
    private static final String ENABLE_PLUGIN = "ENABLE_PLUGIN";
    private static final String RESUME_PLUGIN = "RESUME_PLUGIN";
    private static final String SUSPEND_PLUGIN = "SUSPEND_PLUGIN";
    private static final String SET_CONFIG_EXTRA = "com.symbol.datawedge.api.SET_CONFIG";

    /**
     * Single receiver instance shared by registerScanner and unRegisterScanner, so both calls
     * refer to the same object.
     */
    private final BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //  Broadcast received
            String action = intent.getAction();
            // Checks the action again, although the filter from registerScanner already limits
            // delivery to this same resource string.
            if (action.equals(context.getResources().getString(R.string.activity_intent_filter_action))) {
                //  Received a barcode scan
                try {
                    String labelType = intent.getStringExtra(context.getResources().getString(R.string.datawedge_intent_key_label_type));
                    String barcodeData = intent.getStringExtra(context.getResources().getString(R.string.datawedge_intent_key_data));

                    // A missing label type makes the string switch in convertBarCodeType throw,
                    // and the empty catch then drops the scan with no callback.
                    sendReadDataToListener(barcodeData, convertBarCodeType(labelType));

                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * The three profile broadcasts are sent before ENABLE_PLUGIN, so the enable command follows
     * the setup in send order.
     */
    @Override
    public void initScanner(Context context) {
        setDataWedgeProfile(context);
        Intent i = new Intent();
        i.setAction(ACTION);
        i.putExtra(EXTRA_KEY,ENABLE_PLUGIN);
        context.sendBroadcast(i);

    }
    /**
     * Sends RESUME_PLUGIN; the base class calls this from enable and from onResume when the
     * scanner was left enabled.
     */
    @Override
    public void enableScanner(Context context) {
        Intent i = new Intent();
        i.setAction(ACTION);
        i.putExtra(EXTRA_KEY,RESUME_PLUGIN);
        context.sendBroadcast(i);
    }

    /**
     * Sends SUSPEND_PLUGIN; reached from disable and from a pause that is not a configuration
     * change.
     */
    @Override
    public void disableScanner(Context context) {
        Intent i = new Intent();
        i.setAction(ACTION);
        i.putExtra(EXTRA_KEY,SUSPEND_PLUGIN);
        context.sendBroadcast(i);
    }

    /**
     * Nothing to release here: this reader holds no scanner object, only the receiver, which
     * unRegisterScanner detaches.
     */
    @Override
    public void releaseScanner(Context context) {

    }

    /**
     * Registers the same receiver instance each time, so calls must alternate with
     * unRegisterScanner, as the base class does from onResume and onPause.
     */
    @Override
    public void registerScanner(Context context) {
        IntentFilter intentFilter = new IntentFilter(context.getResources().getString(R.string.activity_intent_filter_action));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // DataWedge is a separate app, so the receiver has to be exported
            context.registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(myBroadcastReceiver, intentFilter);
        }



    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, so this depends on a prior registerScanner.
     */
    @Override
    public void unRegisterScanner(Context context) {
        context.unregisterReceiver(myBroadcastReceiver);

    }

    /**
     * Builds three SET_CONFIG bundles for one profile name. Each is bound to this package and its
     * four listed activities through the shared appConfig bundle.
     */
    public void setDataWedgeProfile(Context context) {
        //  setup the base bundles
        Bundle profileConfig = new Bundle();
        Bundle barcodeConfig = new Bundle();
        Bundle keystrokeConfig = new Bundle();
        Bundle pluginConfig = new Bundle();
        Bundle pluginConfig2 = new Bundle();
        Bundle pluginConfig3 = new Bundle();
        Bundle paramList = new Bundle();
        Bundle appConfig = new Bundle();
        //  set up barcode params
        Bundle bParams = new Bundle();
        //  set up keystroke params
        Bundle kParams = new Bundle();
        //  set up app_list params
        appConfig.putString("PACKAGE_NAME", "cz.garbevio.wmsclient");
        appConfig.putStringArray("ACTIVITY_LIST", new String[]{
                "cz.garbevio.wmsclient.authorisation.AuthorisationActivity",
                "cz.garbevio.wmsclient.HeliosClientActivity",
                "cz.garbevio.wmsclient.settings.heliosconnection.HeliosConnectionItemDetailActivity",
                "cz.garbevio.wmsclient.settings.heliosconnection.HeliosConnectionListActivity"});

        //  set up barcode app params and DW profile field params
        kParams.putString("keystroke_output_enabled", "false");
        // Keystroke output is turned off above, so scans are not typed into focused fields. The
        // barcode plugin gets automatic scanner selection, scanner input on and the interleaved 2
        // of 5 decoder on.
        bParams.putString("scanner_selection","auto");
        bParams.putString("scanner_input_enabled","true");

        bParams.putString("decoder_i2of5","true");


        // Intent plugin parameters that turn on intent output with this action and an empty
        // category.
        paramList.putString("intent_output_enabled", "true");
        paramList.putString("intent_action", "com.dwexample.ACTION");
        paramList.putString("intent_category", "");
        paramList.putInt("intent_delivery", 2);

        pluginConfig.putString("PLUGIN_NAME", "INTENT");
        pluginConfig.putString("RESET_CONFIG", "false");
        pluginConfig.putBundle("PARAM_LIST", paramList);
        // Only this first bundle uses CONFIG_MODE CREATE_IF_NOT_EXIST, and it carries the intent
        // plugin settings.
        profileConfig.putBundle("PLUGIN_CONFIG", pluginConfig);
        profileConfig.putString("PROFILE_NAME", "WMS Client");
        profileConfig.putString("PROFILE_ENABLED", "true");
        profileConfig.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");  // Create profile if it does not exist
        profileConfig.putParcelableArray("APP_LIST", new Bundle[]{appConfig});

        // The keystroke and barcode plugins each go in their own UPDATE bundle, one plugin per
        // SET_CONFIG broadcast.
        pluginConfig2.putString("PLUGIN_NAME", "KEYSTROKE");
        pluginConfig2.putString("RESET_CONFIG", "false");
        pluginConfig2.putBundle("PARAM_LIST", kParams);

        pluginConfig3.putString("PLUGIN_NAME", "BARCODE");
        pluginConfig3.putString("RESET_CONFIG", "false");
        pluginConfig3.putBundle("PARAM_LIST", bParams);

        keystrokeConfig.putBundle("PLUGIN_CONFIG", pluginConfig2);
        keystrokeConfig.putString("PROFILE_NAME", "WMS Client");
        keystrokeConfig.putString("PROFILE_ENABLED", "true");
        keystrokeConfig.putString("CONFIG_MODE", "UPDATE");  // Update specified settings in profile
        keystrokeConfig.putParcelableArray("APP_LIST", new Bundle[]{appConfig});

        barcodeConfig.putBundle("PLUGIN_CONFIG", pluginConfig3);
        barcodeConfig.putString("PROFILE_NAME", "WMS Client");
        barcodeConfig.putString("PROFILE_ENABLED", "true");
        barcodeConfig.putString("CONFIG_MODE", "UPDATE");  // Update specified settings in profile
        barcodeConfig.putParcelableArray("APP_LIST", new Bundle[]{appConfig});


        // Send order matters: the create broadcast goes first, so the two UPDATE broadcasts apply
        // to a profile that already exists.
        Intent i = new Intent();
        i.setAction(ACTION);
        i.putExtra(SET_CONFIG_EXTRA, profileConfig);

        Intent k = new Intent();
        k.setAction(ACTION);
        k.putExtra(SET_CONFIG_EXTRA, keystrokeConfig);

        Intent b = new Intent();
        b.setAction(ACTION);
        b.putExtra(SET_CONFIG_EXTRA, barcodeConfig);
        Log.d("posilam","profil nastaven");
        // Send Intents
        context.sendBroadcast(i);
        context.sendBroadcast(k);
        context.sendBroadcast(b);
    }

    /**
     * Maps a label-type string to WmsBarCode, and the listener receives the constant's name. For
     * example, "LABEL-TYPE-QRCODE" becomes BCT_QRCODE and reaches onScannerReadData as the text
     * "BCT_QRCODE". Any unlisted type maps to NONAME, and a null argument makes the switch throw.
     */
    private WmsBarCode convertBarCodeType(String barCodeType) {

        switch (barCodeType) {
            case "LABEL-TYPE-CODE39": return WmsBarCode.BCT_CODE_39;
            case "LABEL-TYPE-CODABAR": return WmsBarCode.BCT_CODABAR;
            case "LABEL-TYPE-CODE128": return WmsBarCode.BCT_CODE_128;
            case "LABEL-TYPE-D2OF5": return WmsBarCode.BCT_DISCRETE_2OF5;
            case "LABEL-TYPE-I2OF5": return WmsBarCode.BCT_INTERLEAVED_2OF5;
            case "LABEL-TYPE-CODE93": return WmsBarCode.BCT_CODE_93;
            case "LABEL-TYPE-UPCA": return WmsBarCode.BCT_UPC_A;
            case "LABEL-TYPE-UPCE0": return WmsBarCode.BCT_UPC_E0;
            case "LABEL-TYPE-EAN8": return WmsBarCode.BCT_EAN_8;
            case "LABEL-TYPE-EAN13": return WmsBarCode.BCT_EAN_13;
            case "LABEL-TYPE-COUPON": return WmsBarCode.BCT_COUPON_CODE;
            case "LABEL-TYPE-PDF417": return WmsBarCode.BCT_PDF417;
            case "LABEL-TYPE-MSI": return WmsBarCode.BCT_MSI;
            case "LABEL-TYPE-CODE32": return WmsBarCode.BCT_CODE_32;
            case "LABEL-TYPE-EAN128": return WmsBarCode.BCT_EAN_128;
            case "LABEL-TYPE-UPCE1": return WmsBarCode.BCT_UPC_E1;
            case "LABEL-TYPE-TRIOPTIC39": return WmsBarCode.BCT_TRIOPTIC_CODE_39;
            case "LABEL-TYPE-BOOKLAND": return WmsBarCode.BCT_BOOKLAND_EAN;
            case "LABEL-TYPE-IATA2OF5": return WmsBarCode.BCT_IATA_2OF5;
            case "LABEL-TYPE-CODE11": return WmsBarCode.BCT_CODE_11_TELPEN;
            case "LABEL-TYPE-QRCODE": return WmsBarCode.BCT_QRCODE;
            case "LABEL-TYPE-DATAMATRIX": return WmsBarCode.BCT_DATAMATRIX;
            case "LABEL-TYPE-AZTEC": return WmsBarCode.BCT_AZTEK;
            case "LABEL-TYPE-MAXICODE": return WmsBarCode.BCT_MAXICODE;
            default: return WmsBarCode.NONAME;
        }

    }

}
