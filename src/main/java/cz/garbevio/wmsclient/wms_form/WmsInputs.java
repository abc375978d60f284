/*
 * Container item for inputs, with a label position and a proportional setting; its children are
 * kept in a list, and the parent is the ItemCollection passed to the constructor.
 */
package cz.garbevio.wmsclient.wms_form;

import java.util.ArrayList;
import java.util.List;

public class WmsInputs extends WmsItem implements ItemCollection {
    private String labelPosition;
    /**
     * Defaults to -1 until set.
     */
    private int proportional = -1;
    private List<WmsItem> list = new ArrayList<>();
    private ItemCollection parent;


    /**
     * The no-argument form leaves the parent null.
     */
    public WmsInputs(){

    }

    public WmsInputs(ItemCollection parent){
        this();
        this.parent = parent;
    }

    public String getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(String labelPosition) {
        this.labelPosition = labelPosition;
    }

    public int getProportional() {
        return proportional;
    }

    public void setProportional(int proportional) {
        this.proportional = proportional;
    }

    @Override
    public List<WmsItem> getSubItemList() {
        return list;
    }

    @Override
    public ItemCollection getParent() {
        return parent;
    }
}
