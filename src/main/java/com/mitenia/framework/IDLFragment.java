/*
 * Base for tab pages. It inflates the content view once and keeps it across onCreateView calls:
 * initViewOnce runs only for the first inflation, initViewAlways on every call. It also reports
 * page start and end, runs work on the UI thread only while attached, and routes navigation
 * through the host activity. If the host is not an IDLActivity, it uses the one given through
 * setIDLActivity.
 */
package com.mitenia.framework;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

/**
 * 标签页的基类。内容视图只创建一次（initViewOnce），之后每次 onCreateView 都复用它
 * （initViewAlways 每次都调用）。
 */
public abstract class IDLFragment extends Fragment {

    /**
     * Kept through onDestroyView, so the inflated tree and its state survive while the fragment
     * instance itself is reused.
     */
    private View contentView;
    /**
     * Fallback for gotoActivity when getActivity() is null or not an IDLActivity.
     */
    private IDLActivity idlActivity;

    public abstract int getLayoutResId();

    /**
     * 内容视图第一次创建时调用
     */
    protected abstract void initViewOnce(View contentView);

    /**
     * 每次显示（onCreateView）时调用
     */
    protected abstract void initViewAlways(View contentView);

    /**
     * 统计用的页面名称
     */
    protected abstract String getFragmentName();

    public void setIDLActivity(IDLActivity idlActivity) {
        this.idlActivity = idlActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutResId(), container, false);
            initViewOnce(contentView);
        } else {
            // 复用的视图先从原来的父视图中移除
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        initViewAlways(contentView);
        return contentView;
    }

    /**
     * support-v4 会把内容视图包在一个 FrameLayout 里，这里返回内容视图本身。
     */
    @Override
    public View getView() {
        // The check on super.getView() keeps the usual rule of returning null when no view is
        // attached, while callers get the content view itself rather than the wrapper.
        return super.getView() == null ? null : contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getFragmentName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getFragmentName());
    }

    /**
     * 在界面线程执行；已脱离界面时（提交时或执行时）不执行
     */
    public void runOnUiThread(final Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked a second time because the fragment may detach between posting and
                    // running. The first check avoids posting at all when already detached.
                    if (getActivity() != null) {
                        action.run();
                    }
                }
            });
        }
    }

    public void gotoActivity(Class<?> cls) {
        gotoActivity(cls, null);
    }

    public void gotoActivity(Class<?> cls, Bundle extras) {
        // Prefers the current host activity and falls back to the stored one; when neither is
        // available, the call does nothing.
        IDLActivity owner = getActivity() instanceof IDLActivity ? (IDLActivity) getActivity() : idlActivity;
        if (owner != null) {
            owner.gotoActivity(cls, extras);
        }
    }
}
