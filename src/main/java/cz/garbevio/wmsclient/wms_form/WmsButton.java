/*
 * Holds a button's label, action name, optional picture source and enabled flag.
 */
package cz.garbevio.wmsclient.wms_form;

public class WmsButton extends WmsItem {
    private String Label;
    private String action;
    private String pictureSource = null;
    private Boolean isEnabled = true;

    /**
     * Action name constant that can be compared with getAction.
     */
    public static final String Action_GetPicture = "GetPicture";
    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }
    public String getPictureSource() {
        return pictureSource;
    }

    public void setPictureSource(String pictureSource) {
        this.pictureSource = pictureSource;
    }

    public String getAction() {
        // Null is returned as an empty string, so callers can compare the action without a null
        // check.
        return action == null ? "" : action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
