// Stand-in for the Baidu map SDK 2.x (not served by any registry): the "my location" mark.
// Drawn as a dot at the location; a tap near it calls dispatchTap() (subclasses override it).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public class MyLocationOverlay extends Overlay {
    private final MapView mapView;
    private LocationData data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLocationOverlay(MapView mapView) {
        this.mapView = mapView;
        paint.setColor(0xFF3385FF);
    }

    public void setData(LocationData data) {
        this.data = data;
        mapView.invalidate();
    }

    public void enableCompass() {
    }

    protected boolean dispatchTap() {
        return false;
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        if (data != null) {
            float[] p = mapView.toPixels(data.latitude, data.longitude);
            canvas.drawCircle(p[0], p[1], 8 * mapView.getResources().getDisplayMetrics().density, paint);
        }
    }

    @Override
    boolean onTap(float x, float y, MapView mapView) {
        if (data == null) {
            return false;
        }
        float[] p = mapView.toPixels(data.latitude, data.longitude);
        float r = 24 * mapView.getResources().getDisplayMetrics().density;
        return Math.abs(x - p[0]) <= r && Math.abs(y - p[1]) <= r && dispatchTap();
    }
}
