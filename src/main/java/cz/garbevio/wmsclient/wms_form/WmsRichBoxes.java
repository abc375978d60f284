/*
 * Container that holds rich boxes as its sub-items, docked as "Fill", with the parent passed to
 * the constructor.
 */
package cz.garbevio.wmsclient.wms_form;

import java.util.ArrayList;
import java.util.List;

/**
 * WMS RichBox collection
 */
public class WmsRichBoxes extends WmsItem implements ItemCollection {
    private List<WmsItem> list = new ArrayList<>();
    private ItemCollection parent;
    public WmsRichBoxes(){
        setDock("Fill");
    }

    public WmsRichBoxes(ItemCollection parent){
        // Calling this() applies the "Fill" dock to both constructors.
        this();
        this.parent = parent;
    }

    /**
     * Accepts only WmsRichBox instances, which are stored in the same list that getSubItemList
     * returns.
     */
    public void add(WmsRichBox richBox){
        list.add(richBox);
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
