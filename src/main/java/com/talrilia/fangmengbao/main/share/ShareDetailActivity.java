/*
 * Shows a campaign page in a WebView loaded from the shareUrl extra, with buttons to share it,
 * view the linked house and open the rules page. Sharing first shows a confirm dialog whose text
 * depends on whether isShare maps to YesNo.No and whether surplus is nonzero and at least
 * shareMoney. Only when both hold does the confirmed share run with isGetMoney true. After a
 * successful share, that path calls shareActivites, fires a refresh event and replaces this page
 * with ShareSuccessActivity.
 */
package com.talrilia.fangmengbao.main.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.ShareApiInvoker;
import com.talrilia.fangmengbao.enums.YesNo;
import com.talrilia.fangmengbao.main.house.HouseDetailActivity;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ShareInfo;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.util.AppLog;
import com.mitenia.util.StringUtil;
import com.mitenia.util.UMShareUtil;
import com.mitenia.widgets.ConfirmDialog;

public class ShareDetailActivity extends IDLActivity implements View.OnClickListener {

    @Override protected int getLayoutResId() {
        return R.layout.share_activity_detail;
    }

    @Override protected void preOnCreate() {}

    @Override protected String getActivityName() {
        return "活动分享";
    }

    private WebView webView;
    private ProgressBar loading;
    /**
     * Each of these strings comes from an intent extra in postOnCreate and is null when that extra
     * is absent; surplus and shareMoney must hold integers whenever share reaches the numeric
     * check.
     */
    String shareUrl;
    String houseId;
    String shareMoney;
    String isShare;
    String shareTitle;
    String iconUrl;
    String activityId;
    String surplus;
    String shareContent;

    @Override protected void postOnCreate() {
        webView = (WebView) findViewById(R.id.webView);
        loading = (ProgressBar) findViewById(R.id.loading);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        // getExtras is used without a check, so this page has to be started with an extras bundle.
        Bundle bundle = getIntent().getExtras();
        shareUrl = bundle.getString("shareUrl");
        houseId = bundle.getString("houseId");
        shareMoney = bundle.getString("shareMoney");
        isShare = bundle.getString("isShare");
        shareTitle = bundle.getString("shareTitle");
        iconUrl = bundle.getString("iconUrl");
        activityId = bundle.getString("activityId");
        surplus = bundle.getString("surplus");
        shareContent = bundle.getString("shareContent");
        Button shareBtn = (Button) findViewById(R.id.shareBtn);
        shareBtn.setText("分享得" + shareMoney + "元");
        shareBtn.setOnClickListener(this);
        findViewById(R.id.viewHouseBtn).setOnClickListener(this);
        findViewById(R.id.roleBtn).setOnClickListener(this);
        updateView(shareUrl);
    }

    /**
     * Enables JavaScript, script-opened windows and zoom, then loads the URL. The client only
     * toggles the loading bar: it shows when a page starts and hides when the page finishes or
     * fails to load.
     */
    void updateView(String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading.setVisibility(View.VISIBLE);
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }

            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loading.setVisibility(View.GONE);
            }

        });
        webView.requestFocusFromTouch();
        webView.loadUrl(url);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareBtn :{
                registerEvent("shareActivityShare");
                share();
                break;
            }
            case R.id.roleBtn :{
                gotoActivity(ShareRoleActivity.class);
                break;
            }
            case R.id.viewHouseBtn: {
                // Without a houseId the button shows a toast and does not navigate.
                if (StringUtil.isEmpty(houseId)) {
                    showToastText("没有楼盘信息");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("houseId", houseId);
                gotoActivity(HouseDetailActivity.class, bundle);
                break;
            }
        }
    }

    void share() {
        // Only an isShare code that YesNo.getByCode maps to No reaches the surplus checks; any
        // other result goes to the continue-sharing dialog in the last branch.
        if (YesNo.No.equals(YesNo.getByCode(isShare))) {
            int surplusInt = Integer.valueOf(surplus);
            int shareMoneyInt = Integer.valueOf(shareMoney);
            // Example: surplus 5 with shareMoney 10 fails the check and shares with no reward,
            // while surplus 20 with shareMoney 10 takes the reward path. A surplus of 0 always
            // lands here, even when shareMoney is 0.
            if (surplusInt == 0 || surplusInt < shareMoneyInt) { // 余额不足
                String msg = getString(R.string.share_no_money);
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitle("友情提示");
                dialog.setMsg(msg);
                dialog.setConfrimBtnTxt("分享");
                dialog.setAction(new ConfirmDialog.Action() {

                    @Override public void confirm() {
                        doShare(false);
                    }

                    @Override public void cancel() {}

                });
                dialog.showDialog();
            } else{
                String msg = getString(R.string.share_activites_share_tip, shareMoney);
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitle("友情提示");
                dialog.setMsg(msg);
                dialog.setConfrimBtnTxt("分享");
                dialog.setAction(new ConfirmDialog.Action() {

                    @Override public void confirm() {
                        showToastTextInMiddle("分享微信好友后“返回房盟宝”才能获得返现");
                        // Only this confirmation passes true, so only this path claims the reward
                        // after sharing.
                        doShare(true);
                    }

                    @Override public void cancel() {}

                });
                dialog.showDialog();
            }
        } else {
            String msg = getString(R.string.share_activites_share_no_tip);
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle("友情提示");
            dialog.setMsg(msg);
            dialog.setConfrimBtnTxt("继续分享");
            dialog.setAction(new ConfirmDialog.Action() {

                @Override public void confirm() {
                    doShare(false);
                }

                @Override public void cancel() {}

            });
            dialog.showDialog();
        }
    }

    /**
     * Builds the share content from the extras, using the app icon as a local image only when
     * iconUrl is empty, and hands it to UMShareUtil. The reward call to shareActivites is made
     * only when isGetMoney is true and UMShareUtil reports success.
     */
    void doShare(final boolean isGetMoney) {
        Bitmap localImage = null;
        if (StringUtil.isEmpty(iconUrl)) {
            localImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
        ShareInfo shareInfo = new ShareInfo(shareTitle, shareContent,
                shareUrl, iconUrl, localImage);
        shareInfo.setShowEmail(false); // 是否显示邮件
        UMShareUtil.getInstance().share(this, shareInfo, new UMShareUtil.ShareAction() {
            @Override public void onSuccess() {
                if (isGetMoney) {
                    ShareApiInvoker.getInstance().shareActivites(activityId, new BaseApiCallback(ShareDetailActivity.this) {
                        @Override public void onSucceed(int statusCode, ApiResponse apiResponse) {
                            // runOnUiThread runs the follow-up on the UI thread, where finishing
                            // and starting activities belong.
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    // The RefreshShareActivity event is fired before this page
                                    // closes, and isShare is then set to mark the share as done on
                                    // this instance.
                                    IDLApplication.getInstance().getKvo().fire("RefreshShareActivity");
                                    isShare = "1";
                                    // This page finishes, and ShareSuccessActivity opens with the
                                    // same shareMoney as its extra.
                                    finish();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("shareMoney", shareMoney);
                                    gotoActivity(ShareSuccessActivity.class, bundle);
                                }
                            });
                        }
                        @Override public void onFail(int statusCode, Exception ex) {
                            // A failed claim is logged and its message shown by the base callback;
                            // the user stays on this page.
                            AppLog.debug(ex.getMessage());
                            super.onFail(statusCode, ex);
                        }
                    });
                }
            }
        });
    }

}
