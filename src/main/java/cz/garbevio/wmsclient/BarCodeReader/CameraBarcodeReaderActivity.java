package cz.garbevio.wmsclient.BarCodeReader;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Camera scanning screen started by CameraBarcodeReader.Scan. zxing's CaptureActivity returns RESULT_OK with the
 * extras "SCAN_RESULT" (text) and "SCAN_RESULT_FORMAT" (BarcodeFormat name, e.g. QR_CODE, EAN_13).
 */
public class CameraBarcodeReaderActivity extends CaptureActivity {
}
