/*
 * Three shortcuts over ProgressDialog.show, all indeterminate. The two-argument form uses the
 * shared loading string.
 */
package com.mitenia.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.talrilia.fangmengbao.R;

/**
 * 显示加载对话框，需在界面线程调用；返回的对话框由调用方关闭。
 */
public class ProgressDialogUtil {

    public static ProgressDialog show(Context context, boolean cancelable) {
        return show(context, context.getString(R.string.alert_loading_msg), cancelable);
    }

    public static ProgressDialog show(Context context, String message, boolean cancelable) {
        return ProgressDialog.show(context, null, message, true, cancelable);
    }

    /**
     * cancelable is fixed to false here, so the dialog stays until the caller dismisses it.
     */
    public static ProgressDialog show(Context context, String title, String message) {
        return ProgressDialog.show(context, title, message, true, false);
    }
}
