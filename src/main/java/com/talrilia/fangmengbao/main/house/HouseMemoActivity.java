/*
 * Opens a page that shows one house memo under a title taken from the intent extras; postOnCreate
 * reads both extras, fills the header and loads the formatted memo into the WebView, and the back
 * button just finishes.
 */
package com.talrilia.fangmengbao.main.house;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.mitenia.framework.IDLActivity;

/**
 * Shows one memo text of a house (返现说明, 推荐理由, 看房团). Extras: "title" and "memo". The memo
 * may hold HTML, so it is shown in a WebView wrapped in the house_memo_content page.
 */
public class HouseMemoActivity extends IDLActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.house_memo_activity;
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The starting intent must carry extras, because getExtras is used without a null check.
        Bundle bundle = getIntent().getExtras();
        String memo = bundle.getString("memo");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(bundle.getString("title"));
        // A house without this memo shows an empty page rather than "null".
        String html = getString(R.string.house_memo_content, memo == null ? "" : memo);
        WebView webView = (WebView) findViewById(R.id.webView);
        // With a null base URL and the HTML passed as data, the memo is rendered as markup in
        // UTF-8.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    protected String getActivityName() {
        return "楼盘说明";
    }
}
