/*
 * Eight barcode kinds plus Nic, with a helper that gives each a display name.
 */
package cz.garbevio.wmsclient.enums;

public enum ScannerDataType  {
    CODABAR,
    EAN13,
    EAN128,
    CODE128,
    CODE39,
    PDF417,
    QRCODE,
    DATAMATRIX,
    Nic;

    /**
     * Spaces are added for the numbered codes, so CODE39 gives "CODE 39" and EAN13 gives "EAN 13".
     * Nic gives an empty string, and a null argument throws NullPointerException at the switch.
     */
    public static String getStringValue(ScannerDataType dataType) {
        String result = "";
        switch (dataType) {
            case CODABAR:
                result = "CODABAR";
                break;
            case CODE39:
                result = "CODE 39";
                break;
            case CODE128:
                result = "CODE 128";
                break;
            case EAN128:
                result = "EAN 128";
                break;
            case EAN13:
                result = "EAN 13";
                break;
            case PDF417:
                result = "PDF417";
                break;
            case QRCODE:
                result = "QRCODE";
                break;
            case DATAMATRIX:
                result = "DATAMATRIX";
                break;
            case Nic:
                result = "";
                break;
        }
        return result;
    }
}
