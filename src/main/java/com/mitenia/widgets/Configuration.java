/*
 * Immutable window settings read by OperateSelector.showDialog: the theme for the dialog, then
 * gravity, width margin and animation for its window.
 */
package com.mitenia.widgets;

/**
 * OperateSelector 弹框的窗口配置。
 */
public class Configuration {

    // 窗口位置，如 Gravity.CENTER、Gravity.BOTTOM
    private int gravity;
    // 左右边距(dp)，0 为铺满屏幕宽度
    private int margin;
    // 窗口动画样式，-1 为不设置
    private int animStyle;
    // 对话框主题
    private int theme;

    /**
     * margin is in dp and is converted to pixels on each show; pass -1 as animStyle to keep the
     * theme's animation.
     */
    public Configuration(int gravity, int margin, int animStyle, int theme) {
        this.gravity = gravity;
        this.margin = margin;
        this.animStyle = animStyle;
        this.theme = theme;
    }

    public int getGravity() {
        return gravity;
    }

    public int getMargin() {
        return margin;
    }

    public int getAnimStyle() {
        return animStyle;
    }

    public int getTheme() {
        return theme;
    }
}
