/*
 * Form item holding one HTML string, stored and returned as given.
 */
package cz.garbevio.wmsclient.wms_form;

/**
 * WMS HTML object
 */
public class WmsHtml extends WmsItem {
    String htmlString;

    public String getHtmlString() {
        return htmlString;
    }

    public void setHtmlString(String htmlString) {
        this.htmlString = htmlString;
    }
}
