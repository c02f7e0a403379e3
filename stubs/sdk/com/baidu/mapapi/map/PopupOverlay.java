// Stand-in for the Baidu map SDK 2.x (not served by any registry): a bitmap bubble over a point.
// showPopup keeps the bitmap, point and offset and the map view draws it centred above the point;
// a tap on it calls the listener with index 0; hidePop removes it.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
    private final MapView mapView;
    private final PopupClickListener listener;
    private Bitmap bitmap;
    private GeoPoint point;
    private int yOffset;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
        mapView.addPopup(this);
    }

    public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
        this.bitmap = bitmap;
        this.point = point;
        this.yOffset = yOffset;
        mapView.invalidate();
    }

    public void hidePop() {
        bitmap = null;
        point = null;
        mapView.invalidate();
    }

    public boolean isShowing() {
        return bitmap != null;
    }

    // 气泡左上角
    private float[] topLeft(MapView mapView) {
        float[] p = mapView.toPixels(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
        return new float[] { p[0] - bitmap.getWidth() / 2f, p[1] - yOffset - bitmap.getHeight() };
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        if (bitmap != null) {
            float[] p = topLeft(mapView);
            canvas.drawBitmap(bitmap, p[0], p[1], null);
        }
    }

    @Override
    boolean onTap(float x, float y, MapView mapView) {
        if (bitmap == null) {
            return false;
        }
        float[] p = topLeft(mapView);
        if (x >= p[0] && x <= p[0] + bitmap.getWidth() && y >= p[1] && y <= p[1] + bitmap.getHeight()) {
            listener.onClickedPopup(0);
            return true;
        }
        return false;
    }
}
