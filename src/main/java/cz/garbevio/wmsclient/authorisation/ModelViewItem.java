/*
 * Observable holder for one view's enabled flag, visibility and text, bound through data binding;
 * each setter notifies its bound property only when the value really changes.
 */
package cz.garbevio.wmsclient.authorisation;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import cz.garbevio.wmsclient.BR;

public class ModelViewItem extends BaseObservable {

    private boolean enabled = true;
    private int visibility = View.VISIBLE;
    private String text = "";

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled){
            this.enabled = enabled;
            notifyPropertyChanged(BR.enabled);
        }
    }

    @Bindable
    public boolean getEnabled() {
        return enabled;
    }

    public void setVisibility(int visibility) {
        if (this.visibility != visibility){
            this.visibility = visibility;
            notifyPropertyChanged(BR.visibility);
        }
    }

    @Bindable
    public int getVisibility() {
        return visibility;
    }

    public void setText(String text) {
        // Null is stored as an empty string, so getText never returns null and the equals check
        // below always has a string to compare.
        if (text == null) text = "";
        if (!this.text.equals(text)) {
            this.text = text;
            notifyPropertyChanged(BR.text);
        }
    }

    @Bindable
    public String getText() {
        return text;
    }
}
