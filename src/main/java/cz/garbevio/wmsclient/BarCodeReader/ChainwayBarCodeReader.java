/*
 * Drives a Chainway scanner service through broadcast Intents. Commands go out to the
 * com.rscja.scanner package, and scan results come back on the "com.scanner.broadcast" action.
 * registerScanner attaches the inner ChainwayReceiver and unRegisterScanner detaches it, so the
 * two must be paired on the same Context. enableScanner and disableScanner switch the 2D function
 * on and off by sending ACTION_ENABLE_FUNCTION or ACTION_DISABLE_FUNCTION with a "function" extra.
 * For each successful scan, the receiver maps the CODE_TYPE name to a WmsBarCode and hands the
 * data and type to sendReadDataToListener.
 */
package cz.garbevio.wmsclient.BarCodeReader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class ChainwayBarCodeReader extends WmsBarcodeReader {

    /**
     * Action names understood by the com.rscja.scanner service. In this class, enableScanner and
     * disableScanner send ACTION_ENABLE_FUNCTION and ACTION_DISABLE_FUNCTION.
     */
    private static final String ACTION_START = "com.rscja.scanner.action.START_BARCODE_RFID";
    private static final String ACTION_STOP = "com.rscja.scanner.action.STOP_BARCODE_RFID";
    private static final String ACTION_OPEN = "com.rscja.scanner.action.OPEN_BARCODE_RFID";
    private static final String ACTION_CLOSE = "com.rscja.scanner.action.CLOSE_BARCODE_RFID";
    public static final String ACTION_BLOCK_SCANKEY = "com.rscja.scanner.action.BLOCK_SCANKEY";
    private static final String ACTION_ENABLE_TAB = "com.rscja.scanner.action.ENABLE_TAB_BARCODE_RFID";
    private static final String ACTION_ENABLE_ENTER = "com.rscja.scanner.action.ENABLE_ENTER_BARCODE_RFID";
    private static final String ACTION_TRIM_LEFT_CHARACTER = "com.rscja.scanner.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";
    private static final String ACTION_TRIM_RIGHT_CHARACTER = "com.rscja.scanner.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID";
    private static final String ACTION_ENABLE_FUNCTION = "com.rscja.scanner.action.ENABLE_FUNCTION_BARCODE_RFID";
    private static final String ACTION_DISABLE_FUNCTION = "com.rscja.scanner.action.DISABLE_FUNCTION_BARCODE_RFID";
    private static final String ACTION_CONTINUOUS_SCAN = "com.rscja.scanner.action.CONTINUOUS_SCAN_BARCODE_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID";

    private static final String ACTION_CONTINUOUS_SCAN_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_RFID";

    private static final String ACTION_PREFIX_CHARACTER = "com.rscja.scanner.action.PREFIX_CHARACTER_BARCODE_RFID";
    private static final String ACTION_SUFFIX_CHARACTER = "com.rscja.scanner.action.SUFFIX_CHARACTER_BARCODE_RFID";
    private static final String ACTION_VIBRATE = "com.rscja.scanner.action.VIBRATE_BARCODE_RFID";
    private static final String ACTION_SUCCESS_SOUND = "com.rscja.scanner.action.SUCCESS_SOUND_BARCODE_RFID";
    private static final String ACTION_FAIL_SOUND = "com.rscja.scanner.action.FAIL_SOUND_BARCODE_RFID";
    private static final String ACTION_SCAN_KEY_CONFIG = "com.rscja.scanner.action.SCAN_KEY_CONFIG_BARCODE_RFID";
    private static final String ACTION_RESET_CONFIG = "com.rscja.scanner.action.RESET_CONFIG_BARCODE_RFID";
    private static final String ACTION_FILTER_CHARACTER = "com.rscja.scanner.action.FILTER_CHARACTER_BARCODE_RFID";

    private static final String ACTION_TIMEOUT = "com.rscja.scanner.action.TIMEOUT_BARCODE_RFID";
    private static final String ACTION_OUTPUT = "com.rscja.scanner.action.OUTPUT_BARCODE_RFID";

    private static final String ACTION_SCAN_RESULT_BROADCAST = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST";
    private static final String ACTION_SCAN_FAILURE_BROADCAST = "com.rscja.scanner.action.SCAN_FAILURE_BROADCAST";

    private static final String ACTION_SCAN_RESULT_BROADCAST_RFID = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST_RFID";

    private static final String ACTION_SCAN_AUXILIARYLIGHT = "com.rscja.scanner.action.SCAN_AUXILIARYLIGHT";

    private static final String ACTION_SCAN_RELEASESCAN = "com.rscja.scanner.action.SCAN_RELEASESCAN";

    private static final String ACTION_SCAN_BEGIN_SCANING = "com.rscja.scanner.action.SCAN_BEGIN_SCANING";
    private static final String ACTION_SCAN_END_SCANING = "com.rscja.scanner.action.SCAN_END_SCANING";


    //添加获取扫描设置参数的相关广播
    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST= "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE= "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";
    private static final String ACTION_SCAN_GROUPSEPARATOR = "com.rscja.scanner.action.SCAN_GROUPSEPARATOR";
    /**厂商自定义zebra透传指令的action*/
    private static final String ACTION_SCAN_ZEBRA_PARAM_SET= "com.rscja.scanner.action.SCAN_ZEBRA_PARAM_SET";

    public static final String ACTION_BARCODE_CONTINUOUS_MODE = "com.rscja.scanner.action.BARCODE_CONTINUOUS_MODE";
    private static final String ACTION_BARCODE_NOT_REPEAT = "com.rscja.scanner.action.BARCODE_NOT_REPEAT";
    private static final String ACTION_BARCODE_PHOTO = "com.rscja.scanner.action.BARCODE_PHOTO";
    private static final String ACTION_UHF_POWER = "com.rscja.scanner.action.UHF_POWER";
    private static final String ACTION_FORMAT_BARCODE = "com.rscja.scanner.action.FORMAT_BARCODE";
    private static final String ACTION_FORMAT_RFID = "com.rscja.scanner.action.FORMAT_RFID";

    private static final String ACTION_SCAN_BEGIN_SCANING_NEW = "com.rscja.SCAN_BEGIN_SCANING";
    private static final String ACTION_SCAN_END_SCANING_NEW = "com.rscja.SCAN_END_SCANING";
    public static final String ACTION_UHF_MODE = "com.rscja.scanner.action.UHF_MODE";


    /**
     * Values for the "function" extra of the enable and disable actions. The only one sent here is
     * FUNCTION_2D, which is 2. FUNCTION_UHF is 11 and FUNCTION_LF_NEEDLE is 12, so the numbers do
     * not follow the declaration order.
     */
    int FUNCTION_1D = 0;
    int FUNCTION_2D_H = 1;
    int FUNCTION_2D = 2;
    int FUNCTION_14443A = 3;
    int FUNCTION_15693 = 4;
    int FUNCTION_LF_ID = 5;
    int FUNCTION_LF_ANIMAL = 6;
    int FUNCTION_LF_HITAG = 7;
    int FUNCTION_LF_HDX = 8;
    int FUNCTION_LF_EM4450 = 9;
    int FUNCTION_LF_HID = 10;
    int FUNCTION_LF_NEEDLE = 12;
    int FUNCTION_UHF = 11;


    /**
     * 参数值
     */
    int FORMAT_DEFAULT = 0;
    int FORMAT_ASCII = 1;
    int FORMAT_GB2312 = 2;
    int FORMAT_UTF8 = 3;
    int FORMAT_UNICODE = 4;
    int FORMAT_GBK = 5;
    int FORMAT_GB18030 = 6;


    int FORMAT_HEX = 5;
    int FORMAT_DECIMAL = 6;

    @Override
    protected void registerScanner(Context context) {
        // Results arrive on this action, not on ACTION_SCAN_RESULT_BROADCAST, and onReceive checks
        // the same string again before reading extras.
        IntentFilter filter = new IntentFilter("com.scanner.broadcast");
        // From API 33 (TIRAMISU), a runtime receiver has to state whether it is exported.
        // RECEIVER_EXPORTED lets broadcasts sent by the separate scanner service app reach it,
        // while older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(myBroadcastReceiver, filter);
        }
    }

    /**
     * setPackage makes the broadcast explicit, so only components in com.rscja.scanner receive the
     * command and no other app sees it.
     */
    private void sendBroadcast(Context context, Intent intent) {
        intent.setPackage("com.rscja.scanner");
        context.sendBroadcast(intent);
    }

    @Override
    protected void unRegisterScanner(Context context) {
        // Android throws IllegalArgumentException when a receiver that is not registered is
        // removed, so this must follow a matching registerScanner on the same Context and run at
        // most once per registration.
        context.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void enableScanner(Context context) {
        // Asks the service to turn on function 2 (FUNCTION_2D). Results still reach the app only
        // while registerScanner's receiver is attached.
        Intent intent = new Intent(ACTION_ENABLE_FUNCTION);
        intent.putExtra("function", FUNCTION_2D);
        sendBroadcast(context, intent);
    }

    @Override
    protected void disableScanner(Context context) {
        // Sends the same "function" value as enableScanner, so the two calls toggle exactly the
        // same scanner function.
        Intent intent = new Intent(ACTION_DISABLE_FUNCTION);
        intent.putExtra("function", FUNCTION_2D);
        sendBroadcast(context, intent);
    }

    /**
     * Nothing is held that needs releasing: the receiver is removed by unRegisterScanner and the
     * function is turned off by disableScanner.
     */
    @Override
    public void releaseScanner(Context context) {

    }

    //创建接收广播
    final ChainwayReceiver myBroadcastReceiver = new ChainwayReceiver();

    /**
     * An inner, non-static class, so onReceive and convertCodeType can call the enclosing reader's
     * sendReadDataToListener directly. The single instance in myBroadcastReceiver is the object
     * passed to both registerReceiver and unregisterReceiver.
     */
    private class ChainwayReceiver extends BroadcastReceiver {

        /**
         * Maps the service's CODE_TYPE name to a WmsBarCode with an exact, case-sensitive switch
         * on the STR_ constants. For example, "QR" gives BCT_QRCODE and "CODE128" gives
         * BCT_CODE_128, while "qr" matches nothing and ends at the Code 39 fallback.
         */
        WmsBarCode convertCodeType(String code) {

            // A missing CODE_TYPE extra gets the same Code 39 result as an unknown name, so a
            // caller cannot tell them apart. Returning early also keeps the switch from throwing
            // NullPointerException on null.
            if (code == null)
                return WmsBarCode.BCT_CODE_39;

            switch (code) {
                // Cases ending in break, such as AUSPOST, CANPOST, MICRO_QR and NEC_2_OF_5, have
                // no WmsBarCode of their own, so they leave the switch and take the Code 39
                // return.
                case STR_AUSPOST:
                    break;
                case STR_AZTEC:
                    return WmsBarCode.BCT_AZTEK;
                case STR_BOOKLAND:
                    return WmsBarCode.BCT_BOOKLAND_EAN;
                case STR_CANPOST:
                    break;
                case STR_CHINAPOST:
                    break;
                case STR_CODABAR:
                    return WmsBarCode.BCT_CODABAR;
                case STR_CODE128:
                    return WmsBarCode.BCT_CODE_128;
                case STR_CODE11:
                    return WmsBarCode.BCT_CODE_11_TELPEN;
                case STR_CODE32:
                    break;
                case STR_CODE39:
                    return WmsBarCode.BCT_CODE_39;
                case STR_CODE93:
                    return WmsBarCode.BCT_CODE_93;
                case STR_DATAMATRIX:
                    return WmsBarCode.BCT_DATAMATRIX;
                case STR_DISCRETE_2_OF_5:
                    return WmsBarCode.BCT_DISCRETE_2OF5;
                case STR_DUTCHPOST:
                    break;
                case STR_EAN8:
                    return WmsBarCode.BCT_EAN_8;
                case STR_EAN_128:
                    return WmsBarCode.BCT_EAN_128;
                case STR_EAN13:
                    return WmsBarCode.BCT_EAN_13;
                case STR_INFOMAIL:
                    break;

                case STR_INTERLEAVED_2_OF_5:
                    return WmsBarCode.BCT_INTERLEAVED_2OF5;

                case STR_MAXICODE:
                    return WmsBarCode.BCT_MAXICODE;
                case STR_MICRO_QR:
                    break;

                case STR_MSI:
                    return WmsBarCode.BCT_MSI;

                case STR_NEC_2_OF_5:
                    break;

                case STR_PDF417:
                    return WmsBarCode.BCT_PDF417;
                case STR_UPCA:
                    return WmsBarCode.BCT_UPC_A;
                case STR_UPCE0:
                    return WmsBarCode.BCT_UPC_E0;
                case STR_UPC_E1:
                    return WmsBarCode.BCT_UPC_E1;

                case STR_COUPON_CODE:
                    return WmsBarCode.BCT_COUPON_CODE;
                case STR_QR:
                    return WmsBarCode.BCT_QRCODE;
            }

            // Unmapped types fall back to Code 39
            return WmsBarCode.BCT_CODE_39;
        }

        /**
         * Type names compared against the CODE_TYPE extra. Names with no case in convertCodeType,
         * such as STR_GS1_128 or STR_HANXIN, also come out as BCT_CODE_39.
         */
        public static final String STR_AIM_128 = "AIM_128";
        public static final String STR_AUSPOST = "AUSPOST";
        public static final String STR_AZTEC = "AZTEC";
        public static final String STR_BOOKLAND = "BOOKLAND";
        public static final String STR_BPO = "BPO";
        public static final String STR_CANPOST = "CANPOST";
        public static final String STR_CHINAPOST = "CHINAPOST";
        public static final String STR_CODABAR = "CODABAR";
        public static final String STR_CODABLOCK = "CODABLOCK";
        public static final String STR_CODABLOCK_A = "CODABLOCK_A";
        public static final String STR_CODE11 = "CODE11";
        public static final String STR_CODE128 = "CODE128";
        public static final String STR_CODE32 = "CODE32";
        public static final String STR_CODE39 = "CODE39";
        public static final String STR_CODE39_FULL_ASCII = "CODE39_FULL_ASCII1";
        public static final String STR_CODE49 = "CODE49";
        public static final String STR_CODE93 = "CODE93";
        public static final String STR_CODE_16K = "CODE_16K";
        public static final String STR_COUPON_CODE = "COUPON_CODE";
        public static final String STR_CUSTOM_GS1_DATAMATRIX = "GS1_DATAMATRIX";
        public static final String STR_DATAMATRIX = "DATAMATRIX";
        public static final String STR_DISCRETE_2_OF_5 = "DISCRETE_2_OF_5";
        public static final String STR_DUTCHPOST = "DUTCHPOST";
        public static final String STR_EAN13 = "EAN13";
        public static final String STR_EAN8 = "EAN8";
        public static final String STR_EAN_128 = "EAN128";
        public static final String STR_GRIDMATRIX = "GRIDMATRIX";
        public static final String STR_GS1_128 = "GS1_128";
        public static final String STR_GS1_DATA_MATRIX = "GS1_DATA_MATRIX";
        public static final String STR_GS1_DataBar = "GS1_DataBar";
        public static final String STR_GS1_DataBar_Expanded = "GS1_DataBar_Expanded";
        public static final String STR_GS1_DataBar_Limited = "GS1_DataBar_Limited";
        public static final String STR_GS1_QR = "GS1_QR";
        public static final String STR_HANXIN = "HANXIN";
        public static final String STR_IATA = "IATA";
        public static final String STR_INFOMAIL = "INFOMAIL";
        public static final String STR_INTERLEAVED_2_OF_5 = "INTERLEAVED_2_OF_5";
        public static final String STR_ISBT_128 = "ISBT_128";
        public static final String STR_ISSN = "ISSN";
        public static final String STR_JAPOST = "JAPOST";
        public static final String STR_KOREAPOST = "KOREAPOST";
        public static final String STR_MACRO_PDF = "MACRO_PDF";
        public static final String STR_MACRO_QR = "MACRO_QR";
        public static final String STR_MATRIX25 = "MATRIX25";
        public static final String STR_MAXICODE = "MAXICODE";
        public static final String STR_MICROPDF = "MICROPDF";
        public static final String STR_MICRO_QR = "MICRO_QR";
        public static final String STR_MSI = "MSI";
        public static final String STR_NEC_2_OF_5 = "NEC_2_OF_5";
        public static final String STR_PDF417 = "PDF417";
        public static final String STR_PLANET = "PLANET";
        public static final String STR_POSTAL_4I = "POSTAL_4I";
        public static final String STR_QR = "QR";
        public static final String STR_TELEPEN = "TELEPEN";
        public static final String STR_TLCODE39 = "TLCODE39";
        public static final String STR_TRIOPTIC = "TRIOPTIC";
        public static final String STR_UPCA = "UPCA";
        public static final String STR_UPCE0 = "UPCE0";
        public static final String STR_UPC_D = "UPC_D";
        public static final String STR_UPC_E1 = "UPC_E1";
        public static final String STR_USPS4CB = "USPS4CB";
        public static final String STR_US_POSTALS1 = "US_POSTALS1";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only this action, so the check guards against Intents delivered by
            // other routes.
            if ("com.scanner.broadcast".equals(action)) {
                String scanState = intent.getStringExtra("SCAN_STATE");
                // Any SCAN_STATE other than the exact string "success", including a missing extra,
                // drops the broadcast without notifying the listener.
                if (!"success".equals(scanState))
                    return;
                // The "data" text goes to the listener as it is, with no trimming or null check,
                // so a success broadcast without data passes null on.
                String result = intent.getStringExtra("data");
                String codeType = intent.getStringExtra("CODE_TYPE");

                sendReadDataToListener(result, convertCodeType(codeType));
            }
        }
    }

}
