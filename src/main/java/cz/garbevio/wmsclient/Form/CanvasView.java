/*
 * Shows a drawing area for a WmsCanvas with a row of Save and Reset buttons laid out beneath it.
 * The constructor adds both children and then pins them with a series of ConstraintSets. Each set
 * clones the current layout, so the connections applied earlier are kept. Button clicks report to
 * the listener set through setCamvasListener, passing an action string and, for Save, a bitmap of
 * the drawing. Without a listener, a click only requests focus and does nothing else.
 */
package cz.garbevio.wmsclient.Form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import cz.garbevio.wmsclient.R;
import cz.garbevio.wmsclient.wms_form.WmsCanvas;

public class CanvasView extends ConstraintLayout {
    private CanvasEventListener listener;
    public void setCamvasListener(CanvasEventListener listener){
        this.listener = listener;
    }

    @SuppressLint("ResourceAsColor")
    public CanvasView(WmsCanvas canvas,Context context) {
        super(context);
        // The canvas id becomes this view's id, and the connect calls below use it as the parent
        // id.
        this.setId(canvas.getId());
        this.setBackgroundColor(Color.TRANSPARENT);
        DrawBox drawBox = new DrawBox(context,canvas,null);
        // ConstraintSet addresses children by id, so both children need an id before the
        // constraints are applied.
        drawBox.setId(View.generateViewId());
        // The drawing area and the button row are kept unfocusable, so key focus moves only
        // between the buttons.
        drawBox.setFocusable(false);
        // The drawing area is sized from the canvas width and height.
        drawBox.setLayoutParams(new LinearLayout.LayoutParams(canvas.getWidth(),canvas.getHeight()));


        LinearLayout buttonGroup = new LinearLayout(context);
        buttonGroup.setFocusable(false);
        buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
        buttonGroup.setPadding(0,2,0,2);
        buttonGroup.setId(View.generateViewId());
        buttonGroup.setBackgroundColor(Color.TRANSPARENT);

        // With weight 1 and matching params, the two buttons split the row width equally.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        buttonParams.setMargins(1,0,1,0);

        Button saveCanvas = createBrowseButton(context,"Save",true);
        saveCanvas.setOnClickListener(btn->{
            this.requestFocus();
            if(listener!=null) {
                Bitmap image = DrawBox.getBitmapFromView(drawBox);
                // The action string includes a trailing space, so a listener comparing it must
                // match the exact text.
                listener.onButtonClick("canvas_captured ",image);
            }
        });
        buttonGroup.addView(saveCanvas,buttonParams);

        Button resetCanvas = createBrowseButton(context,"Reset",true);
        resetCanvas.setOnClickListener(btn->{
            this.requestFocus();
            if(listener!=null){
                // The drawing is cleared only when a listener is set, and then the reset is
                // reported with a null image.
                drawBox.clear();
                listener.onButtonClick("canvas_reset ",null);
            }
        });
        buttonGroup.addView(resetCanvas,buttonParams);

        ConstraintSet drawBoxTopSet = new ConstraintSet();
        ConstraintSet drawBoxBottomSet = new ConstraintSet();
        ConstraintSet drawBoxRightSet = new ConstraintSet();
        ConstraintSet drawBoxLeftSet = new ConstraintSet();

        ConstraintSet buttonGroupBottomSet =new ConstraintSet();
        ConstraintSet buttonGroupLeftSet =new ConstraintSet();
        ConstraintSet buttonGroupRightSet =new ConstraintSet();

        // The children must be added before the first clone, because clone copies the constraints
        // of existing children only.
        this.addView(drawBox);
        this.addView(buttonGroup,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,  1f));

        drawBoxTopSet.clone(this);
        drawBoxTopSet.connect(drawBox.getId(),ConstraintSet.TOP,this.getId(),ConstraintSet.TOP,0);
        drawBoxTopSet.constrainDefaultHeight(drawBox.getId(),200);
        drawBoxTopSet.applyTo(this);

        drawBoxBottomSet.clone(this);
        // The bottom of the drawing area is tied to the top of the button row with a gap of 10,
        // which keeps the drawing area above the buttons.
        drawBoxBottomSet.connect(drawBox.getId(),ConstraintSet.BOTTOM,buttonGroup.getId(),ConstraintSet.TOP,10);
        drawBoxBottomSet.constrainDefaultHeight(drawBox.getId(),200);
        drawBoxBottomSet.applyTo(this);

        drawBoxRightSet.clone(this);
        drawBoxRightSet.connect(drawBox.getId(),ConstraintSet.RIGHT,this.getId(),ConstraintSet.RIGHT,0);
        drawBoxRightSet.constrainDefaultHeight(drawBox.getId(),200);
        drawBoxRightSet.applyTo(this);

        drawBoxLeftSet.clone(this);
        drawBoxLeftSet.connect(drawBox.getId(),ConstraintSet.LEFT,this.getId(),ConstraintSet.LEFT,0);
        drawBoxLeftSet.constrainDefaultHeight(drawBox.getId(),200);
        drawBoxLeftSet.applyTo(this);

        buttonGroupBottomSet.clone(this);
        // The button row is pinned to the bottom, left and right edges of this view.
        buttonGroupBottomSet.connect(buttonGroup.getId(),ConstraintSet.BOTTOM,this.getId(),ConstraintSet.BOTTOM,0);
        buttonGroupBottomSet.constrainDefaultHeight(buttonGroup.getId(),200);
        buttonGroupBottomSet.applyTo(this);

        buttonGroupLeftSet.clone(this);
        buttonGroupLeftSet.connect(buttonGroup.getId(),ConstraintSet.LEFT,this.getId(),ConstraintSet.LEFT,0);
        buttonGroupLeftSet.constrainDefaultHeight(buttonGroup.getId(),200);
        buttonGroupLeftSet.applyTo(this);

        buttonGroupRightSet.clone(this);
        buttonGroupRightSet.connect(buttonGroup.getId(),ConstraintSet.RIGHT,this.getId(),ConstraintSet.RIGHT,0);
        buttonGroupRightSet.constrainDefaultHeight(buttonGroup.getId(),200);
        buttonGroupRightSet.applyTo(this);
    }
    /**
     * Creates a themed button with a custom background for focus, because the platform focus
     * highlight is turned off. The enabled flag sets both the enabled and clickable states, and
     * the text size comes from FormManager.fontSize.
     */
    @SuppressLint({"RestrictedApi", "ResourceAsColor"})
    private static Button createBrowseButton(Context context, String text,boolean enabled) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.MyButtonStyle);
        Button button = new Button(wrapper, null, 0);
        button.setAllCaps(false);
        button.setMinHeight(0);
        button.setIncludeFontPadding(false);
        // setDefaultFocusHighlightEnabled exists only from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            button.setDefaultFocusHighlightEnabled(false);
        }
        button.setBackground(ContextCompat.getDrawable(context, R.drawable.button_back));
        button.setText(text);
        button.setEnabled(enabled);
        button.setTextSize(FormManager.fontSize);
        button.setTypeface(null,Typeface.BOLD);
        button.setClickable(enabled);
        // The background swaps between the focused and normal drawables to show focus.
        button.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                button.setBackground(ContextCompat.getDrawable(context, R.drawable.button_focused));
            } else {
                button.setBackground(ContextCompat.getDrawable(context, R.drawable.button_back));
            }
        });
        // A click fires on Enter release. The release is then consumed, so the default handling
        // does not click a second time.
        button.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                // Perform button click when Enter is pressed
                return button.performClick();
            }
            // Other keys, and the Enter press itself, go on to the default handling.
            return false;
        });
        return button;
    }
    /**
     * The first argument names the action, "canvas_captured " or "canvas_reset ". The image is the
     * captured drawing, or null on reset.
     */
    public interface CanvasEventListener{
        void onButtonClick(String id,Bitmap image);
    }
}
