/*
 * Form item that holds a single label string.
 */
package cz.garbevio.wmsclient.wms_form;

public class WmsTextView extends WmsItem {
    private String Label;

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }
}
