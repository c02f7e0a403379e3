/*
 * A vertical alphabet index view that splits its height evenly into 27 slots, A to Z then "#". It
 * draws each letter centred in its slot, with the chosen one highlighted. On touch it maps the
 * finger's y to a slot and, when the slot changes, calls the listener and shows that letter in the
 * given TextView. On release or cancel it clears the choice and hides the TextView.
 */
package com.mitenia.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;

/**
 * 右侧字母索引条，触摸时回调所选字母，并在 textView 上显示该字母。
 */
public class SideBar extends View {

    /**
     * The order here must match the slot order used for drawing and touch; "#" last lines up with
     * PinyinComparator putting "#" last.
     */
    private static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 当前选中的字母下标
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 触摸时在中间显示字母的 TextView
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal band. For example, a height of 540 gives 20 pixels per letter.
        float singleHeight = (float) height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            // Reset for every letter because the chosen letter changes color and weight; without
            // it the bold setting would carry over to the next letters.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimension(R.dimen.alphabet_size));
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.rgb(33, 65, 98));
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(letters[i]) / 2;
            // The band's bottom edge serves as the text baseline, so letter i sits in the band
            // from i * singleHeight to (i + 1) * singleHeight.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Scales y to a slot index. For example, y = 45 on a height of 540 gives 45 / 540 * 27 =
        // 2.25, which becomes 2, "C". The int cast truncates toward zero, so a y just above the
        // top still gives 0, "A"; values past the bottom reach 27 or more and are filtered out
        // below.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            invalidate();
            mTextDialog.setVisibility(View.INVISIBLE);
        } else {
            setBackgroundResource(R.drawable.sidebar_background);
            // Only a change of slot fires, so dragging within one letter's band calls the listener
            // once, not on every move.
            if (index != choose && index >= 0 && index < letters.length) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
                mTextDialog.setText(letters[index]);
                mTextDialog.setVisibility(View.VISIBLE);
                choose = index;
                invalidate();
            }
        }
        // Returns true for every event, including ones outside the letters, so this view keeps the
        // whole gesture and no touch passes through it.
        return true;
    }
}
