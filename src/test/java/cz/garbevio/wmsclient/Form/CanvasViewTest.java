/*
 * Tests CanvasView with a 200 x 100 WmsCanvas, hosted by show in a fresh activity. Strokes drawn
 * on its DrawBox are kept in the WmsCanvas path. Save passes the listener an event id and a bitmap
 * of the canvas size and keeps the path. Reset clears the path and passes null instead of a
 * bitmap.
 */
package cz.garbevio.wmsclient.Form;

import static cz.garbevio.wmsclient.Form.FormManagerTest.find;
import static cz.garbevio.wmsclient.Form.FormManagerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cz.garbevio.wmsclient.wms_form.WmsCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CanvasViewTest {

    @Test
    public void saveSendsTheDrawingAsItIsNowAndResetClearsItAndSendsNoPicture() {
        WmsCanvas canvas = new WmsCanvas();
        CanvasView view = show(canvas);
        List<String> events = new ArrayList<>();
        List<Bitmap> pictures = new ArrayList<>();
        // Event ids and bitmaps are stored in two parallel lists, so index 0 belongs to Save and
        // index 1 to Reset.
        view.setCamvasListener((id, image) -> {
            events.add(id);
            pictures.add(image);
        });
        DrawBox box = find(view, DrawBox.class);
        long t = SystemClock.uptimeMillis();
        // The points (10,10), (100,60) and (150,50) give path bounds from 10 to 150 in x and from
        // 10 to 60 in y.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 50, 0));
        assertEquals(new RectF(10, 10, 150, 60), bounds(canvas));

        text(view, "Save").performClick();
        // The bitmap has the configured 200 x 100 size, not the size of the drawn area.
        assertEquals(200, pictures.get(0).getWidth());
        assertEquals(100, pictures.get(0).getHeight());
        assertEquals("saving keeps the drawing", new RectF(10, 10, 150, 60), bounds(canvas));

        text(view, "Reset").performClick();
        assertTrue(bounds(canvas).isEmpty());
        assertNull(pictures.get(1));
        // Both event ids carry a trailing space in this setup.
        assertEquals(List.of("canvas_captured ", "canvas_reset "), events);
    }

    @Test
    public void enterOnSaveOrResetClicksItOnce() {
        CanvasView view = show(new WmsCanvas());
        List<String> events = new ArrayList<>();
        view.setCamvasListener((id, image) -> events.add(id));
        for (String label : List.of("Save", "Reset")) {
            // Both the down and the up of Enter reach each button, yet each button reports one
            // event.
            text(view, label).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            text(view, label).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        assertEquals(List.of("canvas_captured ", "canvas_reset "), events);
    }

    private static CanvasView show(WmsCanvas canvas) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Size, line colour and line width are set as strings.
        canvas.setId(View.generateViewId());
        canvas.setWidth("200");
        canvas.setHeight("100");
        canvas.setLineColor("#000080");
        canvas.setLineWidth("5");
        CanvasView view = new CanvasView(canvas, activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static RectF bounds(WmsCanvas canvas) {
        RectF r = new RectF();
        // computeBounds with exact set to true measures the path's own points.
        canvas.getPath().computeBounds(r, true);
        return r;
    }
}
