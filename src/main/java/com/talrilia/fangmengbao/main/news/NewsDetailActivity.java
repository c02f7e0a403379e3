/*
 * Shows one news item passed in as JSON under the "recent" extra. The linked house name appears in
 * the header, and the item's detail URL loads in a WebView with JavaScript and zoom enabled. A
 * progress bar is visible from page start until the page finishes or fails. The "from" extra
 * decides what the house button does, and the share button builds a ShareInfo from the item's
 * title, description, URL and logo and hands it to UMShareUtil.
 */
package com.talrilia.fangmengbao.main.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.Recent;
import com.talrilia.fangmengbao.main.house.HouseDetailActivity;
import com.mitenia.domain.ShareInfo;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.util.AppLog;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.StringUtil;
import com.mitenia.util.UMShareUtil;

/**
 * 动态详细页Activity
 */
public class NewsDetailActivity extends IDLActivity implements View.OnClickListener {

    private WebView webView;
    private TextView houseName;
    private ProgressBar loading;
    /**
     * Deserialized once in postOnCreate; the house and share click handlers read it later.
     */
    private Recent recent;
    private String from;

    @Override
    protected int getLayoutResId() {
        return R.layout.news_detail_activity;
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate() {
        webView = (WebView) findViewById(R.id.webView);
        houseName = (TextView) findViewById(R.id.houseName);
        loading = (ProgressBar) findViewById(R.id.loading);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.houseBtn).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        // getExtras must not be null here; callers such as NewsFragment put both "recent" and
        // "from" in the bundle.
        Bundle bundle = getIntent().getExtras();
        String recentJson = bundle.getString("recent");
        from = bundle.getString("from");
        AppLog.debug("from = " + from);

        recent = JsonUtil.deSerialize(recentJson, Recent.class);
        // Items without a house id hide the house button and its container, so houseBtn clicks
        // only come from items that have a house id.
        if (StringUtil.isEmpty(recent.getHousesId())) {
            findViewById(R.id.houseBtn).setVisibility(View.GONE);
            findViewById(R.id.houseBtnLinear).setVisibility(View.GONE);
        }
        updateView(recent);
    }

    @Override
    protected String getActivityName() {
        return "新闻动态详情";
    }


    // 更新视图资源
    private void updateView(Recent recent) {
        houseName.setText(recent.getHouseName());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted shows the spinner and both onPageFinished and onReceivedError hide
                // it, so a failed load does not leave it spinning.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loading.setVisibility(View.GONE);
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.requestFocusFromTouch();
        webView.loadUrl(recent.getDetailUrl());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.houseBtn:
                // A "from" of "house" fires the event with -1 and closes this screen instead of
                // opening another house page. Any other value, null included, opens
                // HouseDetailActivity with the item's house id.
                if ("house".equals(from)) {
                    IDLApplication.getInstance().getKvo().fire("RestPasswordSuccess", -1);
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("houseId", recent.getHousesId());
                    gotoActivity(HouseDetailActivity.class, bundle);
                }
                break;
            case R.id.share:
                // The share event is recorded before the share sheet opens.
                registerEvent("newsShare");
                share();
                break;
            default:
                break;
        }
    }


    private void share() {
        if (recent != null) {
            String url = recent.getDetailUrl();
            // An empty description is passed as null, not as an empty string.
            String shareContent = null;
            if (!StringUtil.isEmpty(recent.getDesc())) {
                shareContent = recent.getDesc();
            }
            String shareTitle = recent.getTitle();
            String imageUrl = recent.getLogoPath();
            Bitmap localImage = null;
            // Only when there is no logo URL is the launcher icon decoded and sent as the local
            // image; otherwise localImage stays null and the URL is used.
            if (StringUtil.isEmpty(imageUrl)) {
                localImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            }
            ShareInfo shareInfo = new ShareInfo(shareTitle, shareContent, url, imageUrl, localImage);
            UMShareUtil.getInstance().share(this, shareInfo, null);
        }

    }

}
