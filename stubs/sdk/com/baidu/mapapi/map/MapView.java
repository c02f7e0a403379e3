// Stand-in for the Baidu map SDK 2.x (not served by any registry): the map view. No tiles or
// gestures: a plain View that keeps its overlays, centre and zoom, draws a blank map with the
// overlays on it (simple equirectangular scale: 256 * 2^zoom px per 360 degrees) and passes a tap
// to the popups, then to the overlays, topmost first.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    // 默认中心：北京
    GeoPoint center = new GeoPoint(39915000, 116404000);
    float zoom = 12;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
    private final MapController controller = new MapController(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public void refresh() {
        invalidate();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        overlays.clear();
        popups.clear();
    }

    void addPopup(PopupOverlay popup) {
        popups.add(popup);
    }

    /** View coordinates of a latitude/longitude. */
    float[] toPixels(double latitude, double longitude) {
        double pxPerDegree = 256 * Math.pow(2, zoom) / 360;
        float x = (float) (getWidth() / 2f + (longitude - center.getLongitudeE6() / 1e6) * pxPerDegree);
        float y = (float) (getHeight() / 2f - (latitude - center.getLatitudeE6() / 1e6) * pxPerDegree);
        return new float[] { x, y };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this);
        }
        for (PopupOverlay popup : popups) {
            popup.draw(canvas, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            for (int i = popups.size() - 1; i >= 0; i--) {
                if (popups.get(i).onTap(x, y, this)) {
                    return true;
                }
            }
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(x, y, this)) {
                    return true;
                }
            }
        }
        return true;
    }
}
