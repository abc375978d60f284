/*
 * Callback that receives each decoded barcode's text and its type name.
 */
package cz.garbevio.wmsclient.BarCodeReader;

public interface OnScannerReadData {
    void onScannerReadData(String barcodeData, String barcodeType);
}
