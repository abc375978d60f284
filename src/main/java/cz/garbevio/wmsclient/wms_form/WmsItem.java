package cz.garbevio.wmsclient.wms_form;

import android.graphics.Color;

/**
 * Base of every form item: layout id (assigned by WmsForm.addWmsItem), the server's ID and the
 * docking (Top, Fill, Bottom or "").
 */
public class WmsItem {
    private int id;
    private String xmlID;
    private String dock = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getXmlID() {
        return xmlID;
    }

    public void setXmlID(String xmlID) {
        this.xmlID = xmlID;
    }

    public String getDock() {
        return dock;
    }

    public void setDock(String dock) {
        this.dock = dock;
    }

    /**
     * @return the number, or null when the text is empty or not a number
     */
    public static Integer ParseIntValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the colour, or null when the text is empty or no colour
     */
    public static Integer ParseColor(String value) {
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            return null;
        }
    }
}
