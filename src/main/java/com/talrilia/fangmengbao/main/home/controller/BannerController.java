/*
 * Loads banner items from the home API into a paged carousel and advances it every five seconds.
 * reload fetches the items, and initBanner hands them to a BannerPagerAdapter created on first
 * use. The adapter calls back onLoad, which marks the controller ready and restarts auto-scroll,
 * and imageOnClick, which opens a banner's link in a web view. The owner's lifecycle may call
 * start and stop at any time: start schedules a timer only once ready and not already running. The
 * timer thread posts a message to a Handler, which moves the pager.
 */
package com.talrilia.fangmengbao.main.home.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.HomeApiInvoker;
import com.talrilia.fangmengbao.domain.Banner;
import com.talrilia.fangmengbao.main.common.adapter.BannerPagerAdapter;
import com.talrilia.fangmengbao.main.mine.WebViewActivity;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.AppLog;
import com.mitenia.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BannerController implements BannerPagerAdapter.BannerPagerAdapterListener<Banner> {

    private Activity context;
    private ViewPager viewPager;
    private ProgressBar loading;
    private ViewGroup pointGroup;

    /**
     * ready turns true on the first onLoad and stays true, and until then start and stop do
     * nothing; running keeps start from scheduling the same task twice.
     */
    private boolean ready = false;
    private boolean running = false;

    private BannerPagerAdapter<Banner> adapter;

    public BannerController(Activity context, ViewPager viewPager, ProgressBar loading, ViewGroup pointGroup) {
        this.context = context;
        this.viewPager = viewPager;
        this.loading = loading;
        this.pointGroup = pointGroup;
    }


    public void reload() {

        HomeApiInvoker.getInstance().getBanner(new BaseApiCallback(context) {
            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {

                List<Map<String, Object>> items = (List<Map<String, Object>>) apiResponse.getBizDataMap().get("items");

                // A missing or empty item list leaves the pager as it was, and no adapter is
                // created if this is the first load.
                if (items == null || items.isEmpty()) {
                    return;
                }

                List<Banner> list = Banner.fromListMap(items);

                if (list != null) {
                    initBanner(list);
                }

            }

            @Override
            public void onFail(int statusCode, Exception ex) {
                AppLog.debug("statusCode=" + statusCode + ",ex=" + ex.getMessage());
            }
        });

    }

     void initBanner(List<Banner> data) {

        // The adapter is built once and kept; later reloads pass new items to the same adapter
        // through initViews.
        if (adapter == null) {

            adapter = new BannerPagerAdapter<Banner>(context, pointGroup, this, loading);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(adapter);
        }

        adapter.initViews(data);
    }

    @Override
    public void imageOnClick(Banner model) {
        // A banner with a blank click URL opens nothing.
        if (!StringUtil.isBlank(model.getClickUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", context.getString(R.string.app_name));
            bundle.putString("url", model.getClickUrl());
            ((IDLActivity) context).gotoActivity(WebViewActivity.class, bundle);
        }
    }


    @Override
    public void onLoad() {
        ready = true;
        // Stopping first drops any running timer, so the schedule restarts with a fresh one-second
        // delay.
        stop();
        start();
    }

    Timer timer;
    TimerTask task;

    Handler handler;

    public void start() {

        if (!ready ||  running) {
            return;
        }

        if (handler == null) {
            // A Handler built with no arguments is tied to the Looper of the thread calling start,
            // so timer ticks move the pager on that thread rather than on the Timer thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        int totalcount = adapter.getCount();
                        // With zero or one page there is nothing to advance to.
                        if (totalcount == 0 || totalcount == 1) {
                            return;
                        }

                        int currentItem = viewPager.getCurrentItem();
                        // Wraps from the last page back to the first: with 3 pages, item 2 goes to
                        // (2 + 1) % 3 = 0.
                        int toItem = (currentItem + 1) % totalcount;
                        AppLog.debug("totalcount: " + totalcount + "   currentItem: " + currentItem + "   toItem: " + toItem);
                        viewPager.setCurrentItem(toItem, true);

                    }
                    super.handleMessage(msg);
                }
            };
        }

        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }

        timer.schedule(task, 1000, 5000); // 1s后启动任务，每5s执行一次

        running = true;
    }

    public void stop() {
        // Before the first onLoad nothing has been scheduled, so there is nothing to cancel.
        if (ready) {
            if (timer != null) {
                timer.cancel();
            }
            if (task != null) {
                task.cancel();
            }
            // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and
            // the next start builds new ones.
            task = null;
            timer = null;
            running = false;
        }
    }

}
