/*
 * Form item that stands for one tab and holds only its name.
 */
package cz.garbevio.wmsclient.wms_form;

public class WmsTab extends WmsItem {
    // tab name
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
