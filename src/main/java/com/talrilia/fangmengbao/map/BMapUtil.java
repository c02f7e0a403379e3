/*
 * Turns a view into a bitmap for places that need a bitmap rather than a view.
 */
package com.talrilia.fangmengbao.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BMapUtil {

    /**
     * Draws a view that is not attached to a window (e.g. the map popup text) into a new bitmap
     * of its natural size.
     */
    public static Bitmap getBitmapFromView(View view) {
        // UNSPECIFIED lets the view take the size its content asks for; measure and layout must
        // run before draw, or the size stays 0 and createBitmap throws.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
