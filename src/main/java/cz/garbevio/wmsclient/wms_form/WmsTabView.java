/*
 * Container for WmsTab items, kept in the tabs list that getSubItemList returns, with the selected
 * index stored as a string and the parent passed to the constructor.
 */
package cz.garbevio.wmsclient.wms_form;

import java.util.ArrayList;
import java.util.List;

/***
 * Tab contol collection for WmsTab objects
 */
public class WmsTabView extends WmsItem implements ItemCollection {
    List<WmsItem> tabs = new ArrayList<>();
    // selected tab index
    String selectedIndex;

    private ItemCollection parent;

    public WmsTabView(){}

    public WmsTabView(ItemCollection parent){
        this();
        this.parent = parent;
    }
    /**
     * The index is stored as text and is not parsed here; it is null until set.
     */
    public String getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(String selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void addTab(WmsTab wmsTab){
        tabs.add(wmsTab);
    }

    @Override
    public List<WmsItem> getSubItemList() {
        return tabs;
    }

    @Override
    public ItemCollection getParent() {
        return parent;
    }
}
