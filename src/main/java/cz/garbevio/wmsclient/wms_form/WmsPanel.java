/*
 * A form panel owns an ordered, mutable list of child items, panels included. It also knows its
 * enclosing collection, so getParent lets code walk back up a nested layout.
 */
package cz.garbevio.wmsclient.wms_form;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel - container of items, may hold other panels
 */
public class WmsPanel extends WmsItem implements ItemCollection {
    private List<WmsItem> subItems = new ArrayList<>();
    private ItemCollection parent;

    public WmsPanel(ItemCollection parent) {
        this.parent = parent;
    }

    @Override
    public List<WmsItem> getSubItemList() {
        return subItems;
    }

    @Override
    public ItemCollection getParent() {
        return parent;
    }
}
