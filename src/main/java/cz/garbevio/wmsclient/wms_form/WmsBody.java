/*
 * A container holding a direction string and an ordered list of form items. addItem creates the
 * list on first use, so a body that never receives an item returns null from getWmsItems.
 */
package cz.garbevio.wmsclient.wms_form;

import java.util.ArrayList;
import java.util.List;

public class WmsBody {

    String Direction;
    List<WmsItem> wmsItems;

    public void addItem(WmsItem wmsItem)
    {
        if(wmsItems == null)
            wmsItems = new ArrayList<>();

        wmsItems.add(wmsItem);
    }


    public String getDirection() {
        return Direction;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public List<WmsItem> getWmsItems() {
        return wmsItems;
    }

    public void setWmsItems(List<WmsItem> wmsItems) {
        this.wmsItems = wmsItems;
    }

}
