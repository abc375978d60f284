/*
 * Root of a form model. addWmsItem gives each item a new view id and adds it to a flat list, which
 * the XML id lookups scan. A separate subItems list serves as the top level of the ItemCollection
 * tree, and getParent returns the form itself. The form also stores title, background colour,
 * audio, vibration length, the focused object and picture options.
 */
package cz.garbevio.wmsclient.wms_form;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WmsForm implements ItemCollection {
    /**
     * Flat list used for lookups by XML id; it is separate from subItems, so adding an item to one
     * does not add it to the other.
     */
    private List<WmsItem> WmsItems = new ArrayList<>();
    private List<WmsItem> subItems = new ArrayList<>();

    /**
     * Defaults to -1.
     */
    private int vibrate_duration = -1;

    private String focusedObject = "";
    private String title;

    /**
     * Default background colour given as a hex string.
     */
    private String bgColor = "#f0f0f0";

    private String Audio = "";
    private boolean triggerCodeScanned = true;
    private boolean autoGetPicture = false;
    private String pictureSource;
    /**
     * Public field that callers set and read directly.
     */
    public WmsButton takePictureButton;
    @Deprecated
    private WmsPanel topFilter;
    @Deprecated
    private WmsPanel middle;
    @Deprecated
    private WmsPanel bottom;
    @Deprecated
    private WmsPanel tabPanel;

    public String getPictureSource() {
        return pictureSource;
    }

    public void setPictureSource(String pictureSource) {
        this.pictureSource = pictureSource;
    }
    @Deprecated
    public WmsPanel getTabPanel() {
        return tabPanel;
    }
    @Deprecated
    public WmsPanel getTopFilter() {
        if(topFilter != null){
            return topFilter;
        }

        return null;
    }
    @Deprecated
    public void setTopFilter(WmsPanel topFilter) {
        this.topFilter = topFilter;
    }
    @Deprecated
    public WmsPanel getMiddle() {
        return middle;
    }
    @Deprecated
    public WmsPanel getBottom() {
        return bottom;
    }
    @Deprecated
    public void setTabPanel(WmsPanel tabPanel) {
        this.tabPanel = tabPanel;
    }
    @Deprecated
    public void setMiddle(WmsPanel middle) {
        this.middle = middle;
    }
    @Deprecated
    public void setBottom(WmsPanel bottom) {
        this.bottom = bottom;
    }

    // audio to play
    public void setAudio(String Audio) {
        this.Audio = Audio;
    }
    public String getAudio() {
        return Audio;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public Boolean getTriggerCodeScanned() {
        return triggerCodeScanned;
    }
    public void setTriggerCodeScanned(Boolean triggerCodeScanned) {
        this.triggerCodeScanned = triggerCodeScanned;
    }
    public void setFocusedObject(String focusedObject){
        this.focusedObject = focusedObject;
    }
    public String getFocusedObject() {
        return this.focusedObject;
    }
    public String getBgColor() {
        return bgColor;
    }
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public Boolean getAutoGetPicture() {
        return this.autoGetPicture;
    }
    public void setAutoGetPicture(boolean autoGetPicture) {
        this.autoGetPicture = autoGetPicture;
    }

    /***
     * find WMSItem by it's XMLID
     * @param XmlId
     * @return item or null when not found
     */
    public WmsItem getWmsItemByXmlId(String XmlId){
        // Linear scan that returns the first match; items without an XML id are skipped, and a
        // null XmlId never matches.
        for(WmsItem it : WmsItems){
            if(it.getXmlID() != null && it.getXmlID().equals(XmlId)){
               return it;
            }
        }
        return null;
    }

    /***
     * get LayoutId of the object with the given XmlID
     * @param XmlId
     * @return layout id or -1 when not found
     */
    public int getLayoutIDByXmlId(String XmlId){
        WmsItem item = getWmsItemByXmlId(XmlId);
        // With no matching item the result is -1; otherwise it is the view id given by addWmsItem.
        if(item == null){
            return -1;
        }else{
            return item.getId();
        }

    }
    public void addWmsItem(WmsItem item){
        // Replaces any id the item already had; adding the same item twice gives it a new id and
        // lists it twice.
        item.setId(View.generateViewId());
        WmsItems.add(item);
    }
    public List<WmsItem> getWmsItems() {
        return WmsItems;
    }

    @Override
    public List<WmsItem> getSubItemList() {
        return this.subItems;
    }

    public int getVibrate_duration() {
        return vibrate_duration;
    }

    public void setVibrate_duration(int vibrate_duration) {
        this.vibrate_duration = vibrate_duration;
    }


    @Override
    public ItemCollection getParent() {
        // The root is its own parent, so code walking up parents must stop when getParent returns
        // the same object.
        return this;
    }
}
