package cz.garbevio.wmsclient;

import android.content.Context;
import android.widget.EditText;

/**
 * EditText used for the form inputs and rich boxes.
 */
public class CustomEdit extends EditText {
    public CustomEdit(Context context) {
        super(context);
    }
}
