/*
 * Walks a view tree depth-first and resets every TextView, buttons and edit fields included, to
 * the default typeface while keeping its bold or italic style.
 */
package com.mitenia.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 统一界面字体。没有自带字体文件，使用系统默认字体(保留粗体等样式)。
 */
public class FontUtil {

    private static final FontUtil instance = new FontUtil();

    public static FontUtil getInstance() {
        return instance;
    }

    public void changeFonts(ViewGroup root, Context context) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                // A view with no typeface set counts as NORMAL, so it ends up in the plain default
                // face.
                int style = tv.getTypeface() == null ? Typeface.NORMAL : tv.getTypeface().getStyle();
                tv.setTypeface(Typeface.DEFAULT, style);
            } else if (v instanceof ViewGroup) {
                changeFonts((ViewGroup) v, context);
            }
        }
    }
}
