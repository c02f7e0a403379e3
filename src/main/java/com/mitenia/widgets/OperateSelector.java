/*
 * Template for bottom or centred dialogs: showDialog builds a CustomDialog from the Configuration,
 * sizes its window, then calls preOnShow, shows the dialog and calls postOnShow. Each call makes a
 * new dialog that is not kept.
 */
package com.mitenia.widgets;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.mitenia.util.DensityUtil;

/**
 * 自定义布局弹框的基类。子类给出布局，在显示前后绑定视图。
 */
public abstract class OperateSelector {

    protected Activity activity;
    private Configuration configuration;

    public OperateSelector(Activity activity, Configuration configuration) {
        this.activity = activity;
        this.configuration = configuration;
    }

    protected abstract int getLayoutResId();

    /**
     * 内容已设置，对话框尚未显示
     */
    protected abstract void preOnShow(CustomDialog dialog);

    /**
     * 对话框已显示
     */
    protected abstract void postOnShow(CustomDialog dialog);

    public void showDialog() {
        CustomDialog dialog = new CustomDialog(activity, configuration.getTheme());
        // Set before preOnShow, whose findViewById calls need the inflated layout.
        dialog.setContentView(getLayoutResId());

        Window window = dialog.getWindow();
        window.setGravity(configuration.getGravity());
        WindowManager.LayoutParams params = window.getAttributes();
        // 宽度为屏幕宽度减去左右边距
        params.width = activity.getResources().getDisplayMetrics().widthPixels
                - 2 * DensityUtil.dip2px(activity, configuration.getMargin());
        // Example: a 1080px screen and a 10dp margin at density 3 give 1080 - 2 × 30 = 1020px.
        window.setAttributes(params);
        if (configuration.getAnimStyle() != -1) {
            window.setWindowAnimations(configuration.getAnimStyle());
        }

        preOnShow(dialog);
        dialog.show();
        postOnShow(dialog);
    }
}
