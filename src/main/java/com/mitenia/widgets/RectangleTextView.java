/*
 * A TextView that paints a filled red rounded rectangle across its full bounds before the normal
 * text drawing, giving a pill-shaped label behind the text.
 */
package com.mitenia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class RectangleTextView extends TextView {

	int backgroundColor;

	public RectangleTextView(Context context) {
		super(context);
		backgroundColor = Color.RED;
	}

	public RectangleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundColor = Color.RED;
	}

	public RectangleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		backgroundColor = Color.RED;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();

		Paint p = new Paint();
		p.setColor(backgroundColor);

		p.setAntiAlias(true);// 设置画笔的锯齿效果
		canvas.drawColor(Color.TRANSPARENT);

		// Using half the height as both corner radii makes the short ends semicircles; a 100x40
		// view gets radius 20.
		int radius = height / 2;

		RectF oval3 = new RectF(0, 0, width, height);// 设置个新的长方形
		canvas.drawRoundRect(oval3, radius, radius, p);// 第二个参数是x半径，第三个参数是y半径

		// Calling super last keeps the text drawn on top of the painted shape.
		super.onDraw(canvas);
	}

}
