/*
 * A themed Dialog with one switch that ties back-key cancelling and outside-touch cancelling
 * together.
 */
package com.mitenia.widgets;

import android.app.Dialog;
import android.content.Context;

/**
 * OperateSelector 使用的对话框。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 是否允许用返回键和点击外部关闭
     */
    public void setCancel(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }
}
