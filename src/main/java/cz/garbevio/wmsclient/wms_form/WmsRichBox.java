/*
 * Holds the state of one editable rich text box on a server form as plain fields with defaults.
 * Only the label colour is converted, from text to a colour int.
 */
package cz.garbevio.wmsclient.wms_form;

import android.graphics.Color;

/**
 * RichBox - editable text with label, note, pin and valid/confirmed state
 */
public class WmsRichBox extends WmsEditBase {
    private boolean inputText = true;
    /**
     * Null when no colour was set or its text did not parse; getLabelColor then returns black.
     */
    private Integer labelColor = null;
    private boolean valid = true;
    private boolean confirmed = false;
    private boolean readOnly = false;
    // null - no pin icon
    private Boolean pinned = null;
    /**
     * Both note fields default to empty strings rather than null. The note colour stays raw text
     * and is not parsed here, unlike the label colour.
     */
    private String note = "";
    private String noteColor = "";

    public boolean isInputText() {
        return inputText;
    }

    public void setInputText(boolean inputText) {
        this.inputText = inputText;
    }

    public void setLabelColor(String labelColor) {
        // Goes through WmsItem.ParseColor, so "#FF0000" stores opaque red, and empty or
        // unparseable text stores null, dropping any earlier colour.
        this.labelColor = WmsItem.ParseColor(labelColor);
    }

    public int getLabelColor() {
        return labelColor != null ? labelColor : Color.BLACK;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Returns the boxed value so the null state survives; unboxing it to boolean without a check
     * throws when the value is null.
     */
    public Boolean isPinned() {
        return pinned;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNoteColor() {
        return noteColor;
    }

    public void setNoteColor(String noteColor) {
        this.noteColor = noteColor;
    }
}
