/*
 * Extends the map view to hide a popup overlay whenever a touch on the map ends.
 */
package com.talrilia.fangmengbao.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * Map view that closes its popup when the map is tapped; a tap on the location overlay shows it
 * again.
 */
public class MyLocationMapView extends MapView {
    private PopupOverlay pop = null;

    public MyLocationMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this is called pop is null and touches only reach the map.
     */
    public void setPop(PopupOverlay pop) {
        this.pop = pop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消隐泡泡
        if (pop != null && event.getAction() == MotionEvent.ACTION_UP) {
            pop.hidePop();
        }
        // The event still goes to the map, so dragging and zooming keep working.
        return super.onTouchEvent(event);
    }
}
