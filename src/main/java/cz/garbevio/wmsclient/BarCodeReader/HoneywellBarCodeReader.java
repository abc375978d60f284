/*
 * Drives a Honeywell scanner through the intent interface of the
 * com.intermec.datacollectionservice package. registerScanner attaches a receiver for
 * ACTION_BARCODE_DATA. enableScanner claims the imager and, through the profile properties, tells
 * the service to broadcast decoded data with that same action, so both calls are needed before
 * scans arrive. Each received scan has its single-character codeId mapped to a WmsBarCode and is
 * passed to sendReadDataToListener. disableScanner, releaseScanner and unRegisterScanner undo
 * these steps.
 */
package cz.garbevio.wmsclient.BarCodeReader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

public class HoneywellBarCodeReader extends WmsBarcodeReader {

    /** The constant TAG. */
    private static final String TAG = "IntentApiSample";

    /** The constant EXTRA_SCANNER. */
    private static final String EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER";

    /** The constant EXTRA_PROFILE. */
    private static final String EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE";

    /** The constant EXTRA_PROPERTIES. */
    private static final String EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";

    /** The constant EXTRA_LIGHT. */
    private static final String EXTRA_LIGHT = "com.honeywell.aidc.extra.EXTRA_LIGHT";

    /** The constant EXTRA_AIM. */
    private static final String EXTRA_AIM = "com.honeywell.aidc.extra.EXTRA_AIM";

    /** The constant ACTION_CLAIM_SCANNER. */
    private static final String ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER";

    /** The constant ACTION_RELEASE_SCANNER. */
    private static final String ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER";

    /** The constant ACTION_BARCODE_DATA. */
    private static final String ACTION_BARCODE_DATA = "com.honeywell.sample.action.BARCODE_DATA";

    /** The constant ACTIUON_CONTROL_SCANNER. */
    private static final String ACTIUON_CONTROL_SCANNER = "com.honeywell.aidc.action.ACTION_CONTROL_SCANNER";

    /**
     * Registered by registerScanner and removed by unRegisterScanner, so the same instance must
     * stay in this field for the whole registration.
     */
    private BroadcastReceiver barcodeDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_BARCODE_DATA.equals(action)) {
                // An Intent without a "version" extra reads as 0 and is ignored, so only payloads
                // that declare version 1 or higher are forwarded.
                int version = intent.getIntExtra("version", 0);
                if (version >= 1) {
                    String codeId = intent.getStringExtra("codeId");
                    String data = intent.getStringExtra("data");
                    sendReadDataToListener(data, convertBarCodeType(codeId));
                }
            }
        }
    };

    /**
     * Maps the service's one-character code identifier to a WmsBarCode with a case-sensitive
     * switch. For example, "j" gives BCT_CODE_128 and "d" gives BCT_EAN_13, while "J" or any
     * identifier not listed returns NONAME.
     */
    private WmsBarCode convertBarCodeType(String codeTypeHex) {

        // Checked first because a switch on a null String throws NullPointerException.
        if (codeTypeHex == null)
            return WmsBarCode.NONAME;

        switch (codeTypeHex) {
            case "D":
                return WmsBarCode.BCT_EAN_8;
            case "I":
                return WmsBarCode.BCT_EAN_128;
            case "d":
                return WmsBarCode.BCT_EAN_13;
            case "c":
                return WmsBarCode.BCT_UPC_A;
            case "E":
                return WmsBarCode.BCT_UPC_E1;
            case "x":
                return WmsBarCode.BCT_MAXICODE;
            case "w":
                return WmsBarCode.BCT_DATAMATRIX;
            case "s":
                return WmsBarCode.BCT_QRCODE;
            case "r":
                return WmsBarCode.BCT_PDF417;
            case "j":
                return WmsBarCode.BCT_CODE_128;
            case "i":
                return WmsBarCode.BCT_CODE_93;
            case "b":
                return WmsBarCode.BCT_CODE_39;
            case "=":
                return WmsBarCode.BCT_TRIOPTIC_CODE_39;
            case "a":
                return WmsBarCode.BCT_CODABAR;
            case "e":
                return WmsBarCode.BCT_INTERLEAVED_2OF5;
            case "f":
                return WmsBarCode.BCT_STANDARD_2OF5;
            case "n":
                return WmsBarCode.BCT_PLESSEY_CODE;
            case "g":
                return WmsBarCode.BCT_MSI;
            case "z":
                return WmsBarCode.BCT_AZTEK;
        }

        return WmsBarCode.NONAME;
    }

    /**
     * Enable scanner.
     */
    @Override
    public void enableScanner(Context context) {
        // The profile properties sent with the claim. DPR_DATA_INTENT and its action make the
        // service report scans as broadcasts with ACTION_BARCODE_DATA, which is the only action
        // the receiver's filter accepts.
        Bundle properties = new Bundle();
        properties.putBoolean("DPR_DATA_INTENT", true);
        properties.putString("DPR_DATA_INTENT_ACTION", HoneywellBarCodeReader.ACTION_BARCODE_DATA);

        // Turns on these decoders in the claimed profile, in addition to whatever the DEFAULT
        // profile already enables.
        properties.putBoolean("DEC_CODE93_ENABLED", true);
        properties.putBoolean("DEC_MSI_ENABLED", true);
        properties.putBoolean("DEC_MAXICODE_ENABLED", true);

        properties.putBoolean("DEC_CODABAR_ENABLED", true);
        properties.putBoolean("DEC_TRIOPTIC_ENABLED", true);
        properties.putBoolean("DEC_TELEPEN_ENABLED", true);

        properties.putBoolean("DEC_S25_ENABLED", true);

        // Asks for the check digit to be kept in EAN-13 and UPC-A data, so the listener receives
        // the full code, check digit included.
        properties.putBoolean("DEC_EAN13_CHECK_DIGIT_TRANSMIT", true);
        properties.putBoolean("DEC_UPCA_CHECK_DIGIT_TRANSMIT", true);

        // Addressed to the service package and naming the imager and the DEFAULT profile, so the
        // properties above apply to that scanner for this claim.
        Intent claimIntent =
                new Intent(ACTION_CLAIM_SCANNER)
                        .setPackage("com.intermec.datacollectionservice")
                        .putExtra(EXTRA_SCANNER, "dcs.scanner.imager")
                        .putExtra(EXTRA_PROFILE, "DEFAULT")
                        .putExtra(EXTRA_PROPERTIES, properties);
        context.sendBroadcast(claimIntent);
    }

    /**
     * Disable scanner.
     */
    @Override
    public void disableScanner(Context context) {
        // Sets the trigger control mode to "disable" through the claim action, so the trigger
        // stops starting scans without giving up the claim; releaseScanner does the release.
        Bundle properties = new Bundle();
        properties.putString("TRIG_CONTROL_MODE", "disable");

        Intent releaseIntent =
                new Intent(ACTION_CLAIM_SCANNER)
                        .putExtra(EXTRA_PROPERTIES, properties);
        context.sendBroadcast(releaseIntent);
    }

    /**
     * Release scanner.
     */
    @Override
    public void releaseScanner(Context context) {
        // Gives the claimed scanner back to the service. The broadcast is explicit to the same
        // package as the claim in enableScanner.
        Intent intent =
                new Intent(ACTION_RELEASE_SCANNER)
                        .setPackage("com.intermec.datacollectionservice");
        context.sendBroadcast(intent);
    }

    @Override
    public void registerScanner(Context context) {
        // Listens for the action that enableScanner configured as DPR_DATA_INTENT_ACTION. From API
        // 33 the receiver must declare itself exported to receive broadcasts from the scanner
        // service's app.
        IntentFilter filter = new IntentFilter(ACTION_BARCODE_DATA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(barcodeDataReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(barcodeDataReceiver, filter);
        }
    }

    @Override
    public void unRegisterScanner(Context context) {
        // Android throws IllegalArgumentException if barcodeDataReceiver is not registered, so
        // this call must match one earlier registerScanner on the same Context.
        context.unregisterReceiver(barcodeDataReceiver);
    }
}
