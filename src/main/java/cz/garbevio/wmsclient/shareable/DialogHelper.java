/*
 * Builds the app's modal message dialogs from a shared layout and a row of icon buttons. The
 * Exception, text-only and four-argument overloads all narrow down to the full overload. They fill
 * in defaults, and the four-argument one first logs the message through XLogHelper. The full
 * overload takes the title and background colour from the DialogType, fills the button row with
 * e-mail, an optional detail button, then caller buttons or a default OK, and wires the built-in
 * buttons before it shows the dialog. Other classes use createDialogImageButton to make buttons
 * that match this row.
 */
package cz.garbevio.wmsclient.shareable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cz.garbevio.wmsclient.R;

import java.util.List;

public class DialogHelper {
    public enum DialogType {
        Info,
        Warning,
        Error,
    }
    public enum ImageButtonType{
        Ok,
        Cancel,
        Email,
        Retry,
        Logout,
        Detail
    }
    /**
     * Recipient that the e-mail button puts into the send intent.
     */
    public static final String email = "wms-support@mail.example";

    public static ImageButton createDialogImageButton(Activity currentActivity, Integer id, ImageButtonType type){
        ImageButton imageButton = new ImageButton(currentActivity);
        // The caller chooses the id; the base activity uses the type's ordinal so that a click can
        // be mapped back to its type.
        imageButton.setId(id);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 together with MATCH_PARENT lets all buttons in the row share its width equally.
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        imageButton.setLayoutParams(lp);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        switch (type) {
            case Email:
                imageButton.setImageResource(R.drawable.ic_dialog_email);
                break;
            case Retry:
                imageButton.setImageResource(R.drawable.ic_dialog_repeat);
                break;
            // Logout has no icon of its own and shows the cancel icon.
            case Logout:
            case Cancel:
                imageButton.setImageResource(R.drawable.ic_dialog_cancel);
                break;
            case Detail:
                imageButton.setImageResource(R.drawable.ic_dialog_detail);
                break;
            case Ok:
                imageButton.setImageResource(R.drawable.ic_dialog_ok);
                break;
        }
        return imageButton;
    }

    public static AlertDialog ShowMessageDialog(Activity currentActivity, Exception ex) {
        StringBuilder sb = new StringBuilder();
        // Each stack frame becomes its own line, preceded by a newline, so the detail text starts
        // with an empty line.
        for (int i = 0; i < ex.getStackTrace().length; i++) {
            sb.append("\n");
            sb.append(ex.getStackTrace()[i]);
        }

        String errorMessage = ex.getMessage();

        // Falls back to the simple class name, so a NullPointerException without a message is
        // shown as "NullPointerException".
        if(errorMessage == null || errorMessage.isEmpty()) errorMessage = ex.getClass().getSimpleName();

        return ShowMessageDialog(currentActivity, errorMessage
            , sb.toString(), DialogHelper.DialogType.Error);
    }

    public static AlertDialog ShowMessageDialog(Activity currentActivity, String message) {
        // Info dialog with no details, so no detail button appears.
        return ShowMessageDialog(currentActivity, message, null, DialogHelper.DialogType.Info);
    }

    public static AlertDialog ShowMessageDialog(Activity currentActivity, String message, String details, DialogHelper.DialogType dialogType) {
        // Only this overload, and those routed through it, log the message; callers that use the
        // full overload directly skip the log.
        XLogHelper.logDialogMessage(message, details, dialogType);
        return ShowMessageDialog(currentActivity, message, details, dialogType, null, null
            , null);
    }

    /**
     * Shows the dialog before returning it. Back and outside taps cannot cancel it, so it closes
     * only through a button handler or a dismiss call. An empty message shows the details in the
     * text view instead.
     */
    public static AlertDialog ShowMessageDialog(Activity currentActivity, String message, String details, DialogHelper.DialogType dialogType, DialogInterface.OnDismissListener onDismissListener, DialogInterface.OnShowListener onShowListener, List<ImageButton> customizedButtons) {

        // Platform line separator, used when joining the message and the details for the e-mail
        // and detail views.
        String lineSpace = System.getProperty("line.separator");
        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        LayoutInflater myInflater = currentActivity.getLayoutInflater();
        View dialogView = myInflater.inflate(R.layout.helios_messages_dialog, null);
        builder.setView(dialogView);
        TextView dialogTitle = dialogView.findViewById(R.id.HeliosDialogTitle);
        LinearLayout llDialogButtons = dialogView.findViewById(R.id.HeliosDialogButtons);
        // Nastaveni vysky Layoutu buttons podle hodnoty TextView title
        dialogTitle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The button row is 1.7 times the title's natural height, e.g. a title measured at 40 px
        // gives a 68 px row. The title is measured unconstrained because the view is not laid out
        // yet.
        double buttonRowHeight = dialogTitle.getMeasuredHeight() * 1.7;
        llDialogButtons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) buttonRowHeight));

        // The e-mail button is always first in the row and has id 0.
        ImageButton imageButtonHint = createDialogImageButton(currentActivity, 0, ImageButtonType.Email);
        llDialogButtons.addView(imageButtonHint);

        // find tv
        TextView textViewMessage = dialogView.findViewById(R.id.HeliosDialogMessage);
        // enable scrolling
        textViewMessage.setMovementMethod(new ScrollingMovementMethod());
        // pass value
        if (message.equals(""))
            textViewMessage.setText(details);
        else
            textViewMessage.setText(message);

        // Each type sets both the title text and the background colour of the whole dialog view.
        switch (dialogType) {
            case Info:
                dialogTitle.setText(R.string.dialog_title_info);
                dialogView.setBackgroundColor(ContextCompat.getColor(currentActivity,R.color.dialog_message_info));
                break;
            case Warning:
                dialogTitle.setText(R.string.dialog_title_warning);
                dialogView.setBackgroundColor(ContextCompat.getColor(currentActivity, R.color.dialog_message_warning));
                break;
            case Error:
                dialogTitle.setText(R.string.dialog_title_error);
                dialogView.setBackgroundColor(ContextCompat.getColor(currentActivity, R.color.dialog_message_error));
                break;
        }
        ImageButton imageButtonAdditionalInfo = null;
        ImageButton imageButtonOK = null;
        // The detail button (id 1) is added only when there is non-empty detail text.
        if(details != null && !details.isEmpty()){
            // button Detail
            imageButtonAdditionalInfo = createDialogImageButton(currentActivity, 1, ImageButtonType.Detail);
            llDialogButtons.addView(imageButtonAdditionalInfo);
        }

        // Caller buttons replace the default OK and null entries are skipped. Their click handling
        // is left entirely to the caller; the dialog does not dismiss on them here.
        if (customizedButtons != null && customizedButtons.size() > 0) {
            for (ImageButton imageButton: customizedButtons)
            {
                if (imageButton != null)
                    llDialogButtons.addView(imageButton);}
        }
        else {
            // button OK
            imageButtonOK = createDialogImageButton(currentActivity, 2, ImageButtonType.Ok);
            llDialogButtons.addView(imageButtonOK);
        }

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // Nastavení listeneru na hint icon
        ImageButton finalImageButtonAdditionalInfo = imageButtonAdditionalInfo;
        // Sends the message, plus the details when they are not null, to the support address
        // through the system chooser, with the dialog title in the subject.
        imageButtonHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(message);
                if (details != null) {
                    stringBuilder.append(lineSpace);
                    stringBuilder.append(details);
                }

                String[] emailAdress = {email};
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, emailAdress);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Andriod WMS - " + dialogTitle.getText());
                sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                // This MIME type steers the chooser toward e-mail apps.
                sendIntent.setType("message/rfc822");
                currentActivity.startActivity(Intent.createChooser(sendIntent, "Choose an email client"));
            }
        });

        if(finalImageButtonAdditionalInfo != null)
            finalImageButtonAdditionalInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the shown text with the message, a blank line and the details, then
                    // disables the button so the expansion happens only once.
                    final StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(message);
                    stringBuilder.append(lineSpace);
                    stringBuilder.append(lineSpace);
                    stringBuilder.append(details);
                    textViewMessage.setText(stringBuilder.toString());
                    finalImageButtonAdditionalInfo.setEnabled(false);
                }
            });
        // OK exists only when no caller buttons were given, and it just dismisses the dialog.
        if(imageButtonOK != null){
            imageButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
    }
        if (onShowListener != null)
            dialog.setOnShowListener(onShowListener);
        if (onDismissListener != null)
            dialog.setOnDismissListener(onDismissListener);
        // With both flags off, Back and taps outside the dialog leave it open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Wraps the title in an h3 element and each line in its own p element, appending the strings
     * as given; e.g. title "T" with ["a"] gives "<h3>T</h3><p>a</p>".
     */
    private static StringBuilder ToHtml(String title, List<String> message){
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append("<h3>");
        mBuilder.append(title);
        mBuilder.append("</h3>");
        for (String t : message) {
            mBuilder.append("<p>");
            mBuilder.append(t);
            mBuilder.append("</p>");
        }
        return mBuilder;
    }
}
