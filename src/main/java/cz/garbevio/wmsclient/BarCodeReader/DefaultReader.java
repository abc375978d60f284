/*
 * Implements each of the five lifecycle hooks of WmsBarcodeReader with an empty body, so choosing
 * this reader registers, enables, disables or releases no scanner.
 */
package cz.garbevio.wmsclient.BarCodeReader;

import android.content.Context;

public class DefaultReader extends WmsBarcodeReader {
    @Override
    public void registerScanner(Context context) {

    }

    @Override
    public void unRegisterScanner(Context context) {

    }

    @Override
    public void releaseScanner(Context context) {

    }

    @Override
    public void enableScanner(Context context) {

    }

    @Override
    public void disableScanner(Context context) {

    }
}
