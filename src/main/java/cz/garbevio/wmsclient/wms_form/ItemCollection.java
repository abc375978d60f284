package cz.garbevio.wmsclient.wms_form;

import java.util.List;

public interface ItemCollection {
    /**
     *
     * @return list of child objects
     */
    List<WmsItem> getSubItemList();
    /***
     *
     * @return parent - who contains this ItemCollection - Form or another ItemCollection
     */
    ItemCollection getParent();
}
