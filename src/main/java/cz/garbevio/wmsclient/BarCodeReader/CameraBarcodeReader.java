/*
 * Reads barcodes with the device camera rather than dedicated scanner hardware, so the five
 * lifecycle hooks of WmsBarcodeReader have empty bodies. initScanner registers an activity-result
 * launcher on a ComponentActivity. Scan then starts CameraBarcodeReaderActivity through that
 * launcher. The callback turns the returned SCAN_RESULT text and SCAN_RESULT_FORMAT name into a
 * WmsBarCode and passes both to sendReadDataToListener.
 */
package cz.garbevio.wmsclient.BarCodeReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cz.garbevio.wmsclient.enums.BarCodeTypes;

public class CameraBarcodeReader extends WmsBarcodeReader {

    /**
     * Assigned only by initScanner when it is given a ComponentActivity, and Scan dereferences it,
     * so initScanner must run first.
     */
    private ActivityResultLauncher<Intent> CameraScannerLauncher;

    @Override
    protected void registerScanner(Context context) {

    }

    @Override
    protected void unRegisterScanner(Context context) {

    }

    @Override
    protected void enableScanner(Context context) {

    }

    @Override
    protected void disableScanner(Context context) {

    }

    @Override
    public void releaseScanner(Context context) {

    }

    @Override
    public void initScanner(Context context) {
        if (context instanceof ComponentActivity) {
            // AndroidX requires registerForActivityResult to be called before the activity is
            // STARTED, so initScanner belongs in the activity's creation path.
            CameraScannerLauncher = ((ComponentActivity) context).registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // Cancelled scans and results without an Intent reach no listener.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                try {
                                    String barcodeText = data.getStringExtra("SCAN_RESULT");
                                    WmsBarCode codeType = WmsBarCode.NONAME;

                                    // Unknown or missing formats leave the type as NONAME
                                    try {
                                        String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
                                        for (BarCodeTypes type : BarCodeTypes.values()) {
                                            // A match needs BarCodeTypes' label type to equal a
                                            // WmsBarCode constant name, otherwise valueOf throws
                                            // and the catch keeps NONAME.
                                            if (type.getValue().equals(formatName)) {
                                                codeType = WmsBarCode.valueOf(type.getLabelType());
                                                break;
                                            }
                                        }
                                    } catch (Exception ignored) {

                                    }

                                    sendReadDataToListener(barcodeText, codeType);
                                } catch (Exception ex) {

                                }
                            }
                        }
                    });
        }
    }

    /**
     * The decoded text does not come back from this call; it arrives later in the callback
     * registered by initScanner.
     */
    public void Scan(Context context) {
        Intent intent = new Intent(context, CameraBarcodeReaderActivity.class);
        CameraScannerLauncher.launch(intent);
    }
}
