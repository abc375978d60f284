/*
 * Models a text label with a bold flag and a text colour parsed from a string.
 */
package cz.garbevio.wmsclient.wms_form;

import android.graphics.Color;

public class WmsLabel extends WmsItem {
    private String Label;
    private Boolean bold = false;
    private Integer textColor = null;

    public String getLabel() {
        return Label;
    }
    public void setLabel(String value) {
        Label = value;
    }

    public Boolean getBold() {
        return bold;
    }

    public void setBold(Boolean bold) {
        this.bold = bold;
    }

    public void setLabelTextColor(String textColor){
        // The parsed colour is stored as given.
        this.textColor = WmsItem.ParseColor(textColor);
    }
    public int getLabelTextColor(){
        // A null stored colour gives black.
        return this.textColor != null ? this.textColor : Color.BLACK;
    }
}
