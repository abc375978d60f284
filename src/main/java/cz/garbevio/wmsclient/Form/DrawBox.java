/*
 * Shows and records freehand drawing for a form's Canvas item. Touch events extend the Path held
 * by the WmsCanvas, and onDraw repaints that same path. So a new DrawBox built for the same
 * WmsCanvas shows the earlier strokes. Paint colour and width are read from the WmsCanvas once, in
 * the constructor.
 */
package cz.garbevio.wmsclient.Form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cz.garbevio.wmsclient.wms_form.WmsCanvas;

/**
 * Drawing area of a Canvas: finger strokes go into the WmsCanvas path, so they survive a rebuild
 * of the form.
 */
public class DrawBox extends View {
    /**
     * Owner of the stroke path, shared across rebuilt views.
     */
    private final WmsCanvas wmsCanvas;
    private final Paint paint = new Paint();

    public DrawBox(Context context, WmsCanvas wmsCanvas, AttributeSet attrs) {
        super(context, attrs);
        this.wmsCanvas = wmsCanvas;
        setBackgroundColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setColor(wmsCanvas.getLineColor());
        paint.setStrokeWidth(wmsCanvas.getLineWidth());
        // STROKE with round joins and caps traces the path as a line instead of filling the shape
        // it encloses.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(wmsCanvas.getPath(), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // DOWN starts a new subpath so separate strokes are not joined, and MOVE and UP extend it.
        // Other actions return false and skip the redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // rolovací rodič nesmí brát tah prstem
                getParent().requestDisallowInterceptTouchEvent(true);
                wmsCanvas.getPath().moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                wmsCanvas.getPath().lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                wmsCanvas.getPath().lineTo(x, y);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Removes the drawing
     */
    public void clear() {
        wmsCanvas.getPath().reset();
        invalidate();
    }

    /**
     * @return picture of the view as it is drawn now, background included
     */
    public static Bitmap getBitmapFromView(View view) {
        // Call only after layout: an unmeasured view has width or height 0, which
        // Bitmap.createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
