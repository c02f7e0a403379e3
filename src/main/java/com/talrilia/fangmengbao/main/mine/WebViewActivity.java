/*
 * Opens a web page from the intent extras inside this screen: postOnCreate finds the views, wires
 * the back button, sets the header and calls loadUrl, which configures the WebView and starts
 * loading. The WebViewClient callbacks show the progress bar while a page loads and hide it when
 * the page ends or fails.
 */
package com.talrilia.fangmengbao.main.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.mitenia.framework.IDLActivity;

/**
 * Shows a web page in a WebView. Extras: "title" for the header and "url" for the page.
 */
public class WebViewActivity extends IDLActivity {

    private WebView webView;
    private ProgressBar loading;

    @Override
    protected int getLayoutResId() {
        return R.layout.webview_activity;
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate() {
        // Both fields must be set before loadUrl runs, because its callbacks and the back button
        // use them.
        webView = (WebView) findViewById(R.id.webView);
        loading = (ProgressBar) findViewById(R.id.loading);
        // The back button walks back through the pages opened inside the WebView first.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The intent must carry extras, since they are read without a null check.
        Bundle bundle = getIntent().getExtras();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(bundle.getString("title"));
        loadUrl(bundle.getString("url"));
    }

    @Override
    protected String getActivityName() {
        return "网页浏览";
    }

    private void loadUrl(String url) {
        WebSettings settings = webView.getSettings();
        // Pages opened here may run scripts and open windows from script.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // With a client set, links open inside this WebView; the loading bar shows while a page loads.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page, including links followed inside the WebView, not only the
                // first.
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
                // Hiding the bar here too keeps it from staying up when a load fails.
                loading.setVisibility(View.GONE);
            }
        });
        // Gives the WebView focus so text fields in the page can take input.
        webView.requestFocusFromTouch();
        webView.loadUrl(url);
    }
}
