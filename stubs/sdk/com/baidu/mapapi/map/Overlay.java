// Stand-in for the Baidu map SDK 2.x (not served by any registry): base of what a MapView shows
// over the map. The view draws each overlay and offers it taps (view coordinates).
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

    void draw(Canvas canvas, MapView mapView) {
    }

    boolean onTap(float x, float y, MapView mapView) {
        return false;
    }
}
