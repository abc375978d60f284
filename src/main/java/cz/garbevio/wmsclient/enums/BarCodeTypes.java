/*
 * Lists barcode symbologies, each carrying two strings: a symbology name in labelType and a second
 * code in value. Several symbologies appear twice, as X and X_2, sharing the same labelType but
 * with different value strings. Either code therefore leads to a constant with the same symbology
 * name. Many constants have an empty value.
 */
package cz.garbevio.wmsclient.enums;

public enum BarCodeTypes {
    NONAME ("NONAME", "NONAME"),
    BCT_CODE_39("BCT_CODE_39","LABEL-TYPE-CODE39"),
    BCT_CODE_39_2("BCT_CODE_39","CODE_39"),
    BCT_CODABAR("BCT_CODABAR","LABEL-TYPE-CODABAR"),
    BCT_CODABAR_2("BCT_CODABAR","CODABAR"),
    BCT_CODE_128("BCT_CODE_128","LABEL-TYPE-CODE128"),
    BCT_CODE_128_2("BCT_CODE_128","CODE_128"),
    BCT_DISCRETE_2OF5("BCT_DISCRETE_2OF5","LABEL-TYPE_DISCRETE-2OF5"),
    BCT_DISCRETE_2OF5_2("BCT_DISCRETE_2OF5","DISCRETE-2OF5"),
    BCT_IATA_2OF5("BCT_IATA_2OF5","LABEL-TYPE-I2OF5"),
    BCT_IATA_2OF5_2("BCT_IATA_2OF5","I2OF5"),
    BCT_INTERLEAVED_2OF5 ("BCT_INTERLEAVED_2OF5",""),
    BCT_CODE_93 ("BCT_CODE_93",""),
    BCT_UPC_A("BCT_UPC_A","LABEL-TYPE-UPCA"),
    BCT_UPC_A_2("BCT_UPC_A","UPC_A"),
    BCT_UPC_A_2SUPPS ("BCT_UPC_A_2SUPPS",""),
    BCT_UPC_A_5SUPPS ("BCT_UPC_A_5SUPPS",""),
    BCT_UPC_E0 ("BCT_UPC_E0",""),
    BCT_UPC_E0_2SUPPS ("BCT_UPC_E0_2SUPPS",""),
    BCT_UPC_E0_5SUPPS ("BCT_UPC_E0_5SUPPS",""),
    BCT_EAN_8 ("BCT_EAN_8","LABEL-TYPE-EAN8"),
    BCT_EAN_8_2 ("BCT_EAN_8","EAN_8"),
    BCT_EAN_8_2SUPPS ("BCT_EAN_8_2SUPPS",""),
    BCT_EAN_8_5SUPPS ("BCT_EAN_8_5SUPPS",""),
    BCT_EAN_13("BCT_EAN_13","LABEL-TYPE-EAN13"),
    BCT_EAN_13_2("BCT_EAN_13","EAN_13"),
    BCT_EAN_13_2SUPPS ("BCT_EAN_13_2SUPPS",""),
    BCT_EAN_13_5SUPPS ("BCT_EAN_13_5SUPPS",""),
    BCT_MSI_PLESSEY ("BCT_MSI_PLESSEY",""),
    BCT_EAN_128("BCT_EAN_128","LABEL-TYPE-EAN128"),
    BCT_EAN_128_2("BCT_EAN_128","EAN_128"),
    BCT_UPC_E1 ("BCT_UPC_E1",""),
    BCT_UPC_E1_2SUPPS ("BCT_UPC_E1_2SUPPS",""),
    BCT_UPC_E1_5SUPPS ("BCT_UPC_E1_5SUPPS",""),
    BCT_TRIOPTIC_CODE_39 ("BCT_TRIOPTIC_CODE_39",""),
    BCT_BOOKLAND_EAN ("BCT_BOOKLAND_EAN",""),
    BCT_COUPON_CODE ("BCT_COUPON_CODE",""),
    BCT_PDF417 ("BCT_PDF417","LABEL-TYPE-PDF417"),
    BCT_PDF417_2 ("BCT_PDF417","PDF_417"),
    BCT_STANDARD_2OF5 ("BCT_STANDARD_2OF5",""),
    BCT_MSI ("BCT_MSI",""),
    BCT_CODE_32 ("BCT_CODE_32",""),
    BCT_DELTA_CODE ("BCT_DELTA_CODE",""),
    BCT_LABEL_CODE ("BCT_LABEL_CODE",""),
    BCT_PLESSEY_CODE ("BCT_PLESSEY_CODE",""),
    BCT_CODE_11_TELPEN ("BCT_CODE_11_TELPEN",""),
    BCT_TOSHIBA_CODE ("BCT_TOSHIBA_CODE",""),
    BCT_QRCODE ("BCT_QRCODE","LABEL-TYPE-QRCODE"),
    BCT_QRCODE_2 ("BCT_QRCODE","QR_CODE"),
    BCT_DATAMATRIX ("BCT_DATAMATRIX","LABEL-TYPE-DATAMATRIX"),
    BCT_DATAMATRIX_2 ("BCT_DATAMATRIX","DATA_MATRIX"),
    BCT_SEMACODE ("BCT_SEMACODE",""),
    BCT_AZTEK ("BCT_AZTEK",""),
    BCT_MAXICODE ("BCT_MAXICODE","");

    /**
     * These fields are not final, so the setters change the single shared constant, and every user
     * of it sees the change for the rest of the process.
     */
    String value;
    String labelType;

    /**
     * The first argument becomes labelType and the second becomes value; for BCT_CODE_39_2,
     * getLabelType gives "BCT_CODE_39" and getValue gives "CODE_39".
     */
    BarCodeTypes(String labelType, String value)
    {
        this.value = value;
        this.labelType = labelType;
    }

    /**
     * Not unique across constants: BCT_UPC_A and BCT_UPC_A_2 both return "BCT_UPC_A".
     */
    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    /**
     * Empty for constants such as BCT_CODE_93 and BCT_MAXICODE.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
