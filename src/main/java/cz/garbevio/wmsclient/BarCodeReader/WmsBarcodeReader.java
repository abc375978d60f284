/*
 * Picks a device-specific barcode reader and keeps the scanner's enabled state across activity
 * pauses and resumes. Subclasses supply the register, enable, disable and release steps, and this
 * class decides when the lifecycle hooks and the public enable and disable calls invoke them.
 * Decoded scans come back through sendReadDataToListener, which rewrites the text and hands it to
 * the single registered listener.
 */
package cz.garbevio.wmsclient.BarCodeReader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class WmsBarcodeReader {
    private boolean scannerEnabled= false;
    /**
     * Set when a pause comes from a configuration change, so the next resume leaves the scanner's
     * state alone instead of enabling it again.
     */
    private boolean isRotatinng;
    private OnScannerReadData scannerReadDataListener;
    private Context context_;
    /**
     * Tests lowercase manufacturer substrings in order, so the first match wins; a device that
     * matches none falls through to the camera check, and one without the camera feature gets
     * DefaultReader.
     */
    public static WmsBarcodeReader CreateDeviceReader(Context context){
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if(manufacturer.contains("honeywell")){
            return new HoneywellBarCodeReader();
        }else if (manufacturer.contains("zebra") || manufacturer.contains("symbol") || manufacturer.contains("keyence")) {
            return new ZebraBarcodeReader();
        }else if(manufacturer.contains("chainway")){
            return new ChainwayBarCodeReader();
        } else if (context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                //device has camera
            return new CameraBarcodeReader();
        } else {
            //camera dont exists
            return new DefaultReader();
        }
    }

    protected WmsBarcodeReader(){

    }

    protected abstract void registerScanner(Context context);
    protected abstract void unRegisterScanner(Context context);
    protected abstract void enableScanner(Context context);
    protected abstract void  disableScanner(Context context);
    public abstract void releaseScanner(Context context);
    public void initScanner(Context context){

    }


    public void setOnReadDataListener(OnScannerReadData onScannerReadDataListener) {
        this.scannerReadDataListener = onScannerReadDataListener;
        if (onScannerReadDataListener instanceof Context) {
            this.context_ = (Context) onScannerReadDataListener;
        }
    }
    public void onResume(Context context){
        registerScanner(context);
        //obnovit enable je ulozeny v promene enabled (true);
        if(scannerEnabled && !isRotatinng)enableScanner(context);
        isRotatinng=false;

    }
    /**
     * Always unregisters. Only a pause of an Activity that is not changing configuration disables
     * the scanner, and a non-Activity context neither disables it nor sets the rotation flag.
     */
    public void onPause(Context context){
        unRegisterScanner(context);
        if(context instanceof Activity){
            if(((Activity) context).isChangingConfigurations()){
                isRotatinng = true;
            }else {
                disableScanner(context);
            }
        }
    }


    /**
     * The scannerEnabled guard means a repeated call sends no second enable; disable has no such
     * guard and always calls disableScanner.
     */
    public void enable(Context context){
        if(scannerEnabled){
            //pokud uz je enable
            return;
        }
        enableScanner(context);
        scannerEnabled=true;
    }
    public void disable(Context context){
        disableScanner(context);
        scannerEnabled= false;
    }

    protected void sendReadDataToListener(String barcodeData, WmsBarCode barcodeType) {
        if (scannerReadDataListener != null) {
            // Every character with code 29 becomes a tab before delivery; with no listener set,
            // the scan is dropped.
            barcodeData=barcodeData.replace((char) 29, '\t');
            scannerReadDataListener.onScannerReadData(barcodeData, barcodeType.name());
        }
    }
}
