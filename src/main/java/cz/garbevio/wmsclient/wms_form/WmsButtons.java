/*
 * Container item for buttons with an orientation setting; the buttons are its sub-items and the
 * parent is the ItemCollection passed to the constructor.
 */
package cz.garbevio.wmsclient.wms_form;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection for buttons
 */
public class WmsButtons extends WmsItem implements ItemCollection {
    private List<WmsItem> subItems = new ArrayList<>();
    private ItemCollection parent_;

    /**
     * The no-argument form leaves the parent null.
     */
    public WmsButtons() {

    }

    public WmsButtons(ItemCollection parent) {
        this();
        this.parent_ = parent;
    }

    private String orientation;

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    @Override
    public List<WmsItem> getSubItemList() {
        return this.subItems;
    }

    @Override
    public ItemCollection getParent() {
        return parent_;
    }
}
