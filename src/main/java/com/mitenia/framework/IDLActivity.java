/*
 * Base for every screen. It fixes the order of onCreate, runs analytics page tracking on resume
 * and pause, and supplies helpers for navigation, toasts, the soft keyboard and events. Subclasses
 * give the layout, the two creation hooks and an optional page name. preOnCreate runs before the
 * content view exists, which is the only point at which window features such as hideTitlebar may
 * still be requested.
 */
package com.mitenia.framework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * 所有界面的基类。onCreate 依次调用 preOnCreate、setContentView(getLayoutResId())、postOnCreate。
 */
public abstract class IDLActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView: a window feature requested after content has been added
        // makes Android throw.
        preOnCreate();
        setContentView(getLayoutResId());
        postOnCreate();
    }

    /**
     * 界面布局
     */
    protected abstract int getLayoutResId();

    /**
     * 在 onCreate 中首先执行（setContentView 之前）
     */
    protected abstract void preOnCreate();

    /**
     * setContentView 之后执行
     */
    protected abstract void postOnCreate();

    /**
     * 统计用的页面名称，可为 null
     */
    protected abstract String getActivityName();

    @Override
    protected void onResume() {
        super.onResume();
        // A null name skips per-page tracking but still reports the session through onResume;
        // onPause checks the same condition, so start and end calls stay paired.
        String name = getActivityName();
        if (name != null) {
            MobclickAgent.onPageStart(name);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls getActivityName again, so it must return the same value it returned in onResume,
        // or the page end will not match its start.
        String name = getActivityName();
        if (name != null) {
            MobclickAgent.onPageEnd(name);
        }
        MobclickAgent.onPause(this);
    }

    /**
     * 主界面（MainActivity）设为 false；这里的界面不据此区分，无需保存
     */
    public void setCommonActivity(boolean commonActivity) {
    }

    /**
     * 隐藏标题栏，只能在 setContentView 之前（preOnCreate 中）调用
     */
    public void hideTitlebar() {
        // Android only accepts this before setContentView, which is why it belongs in preOnCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void gotoActivity(Class<?> cls) {
        gotoActivity(cls, null);
    }

    /**
     * A null extras starts the activity with a bare Intent; otherwise every entry of the Bundle is
     * copied into the Intent's extras.
     */
    public void gotoActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * The result comes back through this activity's onActivityResult with the same requestCode.
     */
    public void gotoActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 可在任意线程调用
     */
    public void showToastText(final String text) {
        // runOnUiThread runs the toast at once when already on the UI thread and posts it
        // otherwise, so background callbacks can call this directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(IDLActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 屏幕中间显示的提示，可在任意线程调用
     */
    public void showToastTextInMiddle(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(IDLActivity.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 友盟自定义事件
     */
    public void registerEvent(String eventId) {
        MobclickAgent.onEvent(this, eventId);
    }
}
