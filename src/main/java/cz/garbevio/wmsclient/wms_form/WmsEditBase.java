/*
 * Models an editable text field: label, text value, placeholder, enabled flag and an input type
 * name that getInputType maps to Android InputType flags. Select-all works with focus:
 * setFocusChange clears isClicked, so the next tap selects the whole text, and the tap then sets
 * isClicked, so later taps leave the selection alone until focus changes again.
 */
package cz.garbevio.wmsclient.wms_form;

import android.text.InputType;
import android.widget.EditText;

public class WmsEditBase extends WmsItem {
    private String inputType = null;
    private String LabelText = "";
    private String textValue = "";
    /**
     * When true, the first tap after a focus change selects all the text.
     */
    private boolean selectAll = true;
    private boolean hasFocus = false;
    /**
     * True after the first tap since the last focus change.
     */
    private boolean isClicked = false;
    private boolean enabled = true;
    private String placeholder = "";


    /***
     * onClick event
     */
    public void performSigleTapOnEdit(EditText editText) {
        try{
            // Selects only on the first tap, only if selectAll is on and only when an EditText is
            // given.
            if(!isClicked && selectAll && editText != null){
                editText.selectAll();
            }
        }finally {
            // after first Click - automaticaly select All no more
            isClicked = true;
        }
    }

    public void setInputType(String mask) {
        this.inputType = mask;
    }
    /**
     * Names must match exactly in case; null or an unknown name gives plain text. For example
     * "Decimal" gives a number class with the decimal flag and "Pin" a numeric password.
     */
    public int getInputType(){
        if(inputType != null) {
            if (inputType.equals("Number")) {
                return InputType.TYPE_CLASS_NUMBER;
            } else if (inputType.equals("Email")) {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            } else if (inputType.equals("Phone")) {
                return InputType.TYPE_CLASS_PHONE;
            } else if (inputType.equals("URI")) {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            } else if (inputType.equals("Decimal")){
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }else if (inputType.equals("Password")){
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }else if (inputType.equals("Pin")){
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            }
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    public Boolean getSelectAll() {
        return selectAll;
    }

    public void setSelectAll(Boolean selectAll) {
        this.selectAll = selectAll;
    }

    /**
     * Call before setting text (use setTextValue)
     * @param hasFocus
     */
    public void setFocusChange(boolean hasFocus) {
        // reset isClicked -  when fist GotFocus
        isClicked = false;
        // Both gaining and losing focus reset isClicked.
        this.hasFocus = hasFocus;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public String getLabelText() {
        return LabelText;
    }

    public void setLabelText(String labelText) {
        LabelText = labelText;
    }
}
