/*
 * Adds label position, multi-line options, a clear button and change tracking to the edit field.
 * setTextValue marks the field changed whenever the new text differs from the stored one;
 * setAsUnchanged, or turning on triggerInputChanged, clears that mark.
 */
package cz.garbevio.wmsclient.wms_form;

public class WmsEditText  extends  WmsEditBase {
    private String labelPosition;
    private Boolean triggerInputChanged = false;
    /**
     * Defaults to 2 lines.
     */
    private int lines = 2;

    public String getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(String labelPosition) {
        this.labelPosition = labelPosition;
    }

    public Boolean getTriggerInputChanged() {
        return triggerInputChanged;
    }

    public void setTriggerInputChanged(Boolean triggerInputChanged) {
        this.triggerInputChanged = triggerInputChanged;
        // Turning the trigger on clears the change flag so only later edits count; turning it off
        // leaves the flag as it is.
        if(triggerInputChanged){
            istextChanged = false;
        }
    }
    private Boolean multiline = false;
    private Boolean clearButton = false;

    public Boolean getMultiline() {
        return multiline;
    }
    public void setMultiline(Boolean multiline) {
        this.multiline = multiline;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }


    public Boolean getClearButton() {
        return clearButton;
    }

    public void setClearButton(Boolean clearButton) {
        this.clearButton = clearButton;
    }


    @Override
    public void setTextValue(String textValue) {
        // The new text must not be null. Stored text starts as "", so "" to "ABC" marks the field
        // changed, while "ABC" to "ABC" does not.
        if(!textValue.equals(this.getTextValue()))
            istextChanged = true;
        super.setTextValue(textValue);
    }


    private Boolean istextChanged = false;
    public boolean isTextChanged() {
       return this.istextChanged;
    }
    public void  setAsUnchanged(){
        istextChanged = false;
    }


}
