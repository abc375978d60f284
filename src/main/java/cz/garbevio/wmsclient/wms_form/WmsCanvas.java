/*
 * Models a drawing area: an Android Path, plus size, line colour and line width given as strings
 * and read back with fallback values.
 */
package cz.garbevio.wmsclient.wms_form;

import android.graphics.Color;
import android.graphics.Path;

public class WmsCanvas extends WmsItem {
    // drawing path
    private Path path;

    public WmsCanvas(){
        setDock("Fill");
        path = new Path();
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
    private Integer Width;
    private Integer Height;

    public void setWidth(String width){
        // getWidth returns 800 whenever the stored value is null; getHeight does the same for
        // height.
        Width = WmsItem.ParseIntValue(width);
    }
    public int getWidth() {
        return Width != null ? Width : 800;
    }
    public void setHeight(String height) {
        Height = WmsItem.ParseIntValue(height);
    }
    public int getHeight() {
        return Height != null ? Height :  800;
    }

    private int lineColor = Color.BLACK;
    public void setLineColor(String lineColor) {
        if(lineColor  != null && !lineColor.isEmpty()){
            try{
                // Color.parseColor throws on text it cannot read, so such input gives black, while
                // null or empty keeps the current colour.
                this.lineColor = Color.parseColor(lineColor);
            }catch (Exception e){
                this.lineColor = Color.BLACK;
            }
        }
    }

    public int getLineColor() {
        return lineColor;
    }

    private float lineWidth = 5f;
    public void setLineWidth(String lineWidth) {
        if(lineWidth != null && !lineWidth.isEmpty()){
            try{
                // Unparsable text is ignored, so the previous width stays.
                this.lineWidth = Float.parseFloat(lineWidth);
            }catch (Exception e){

            }
        }

    }
    public float getLineWidth() {
        // Widths below 5 are raised to 5: "2" gives 5 and "8" gives 8.
        return Math.max(this.lineWidth, 5f);
    }
}
