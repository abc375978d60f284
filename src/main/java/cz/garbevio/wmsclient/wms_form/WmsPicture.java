/*
 * Form item holding one image code string.
 */
package cz.garbevio.wmsclient.wms_form;

public class WmsPicture extends WmsItem {
    // image code
    String imgCode;

    public String getImgCode() {
        return imgCode;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }
}
