/*
 * Process-wide entry point, set up in onCreate before any screen runs. It publishes itself as a
 * static instance and reads the package version once. It then sets the API base URL and the push
 * message handlers. After that it serves as the shared owner of the KVO event bus, a new-version
 * flag, the dialer helper, online config lookup, and a single lazily created location requestor
 * that startLocating and stopLocating drive.
 */
package com.mitenia.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.receiver.UMMessageClickHandler;
import com.talrilia.fangmengbao.receiver.UMNotificationClickHandler;
import com.mitenia.api.ApiInvoker;
import com.mitenia.location.AppLocationHandler;
import com.mitenia.location.BMapLocationRequestor;
import com.mitenia.util.AppLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 应用入口（manifest 中的 android:name）。持有全局 KVO、版本信息和定位请求器。
 */
public class IDLApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null for any code that runs before the
     * application object is created.
     */
    private static IDLApplication instance;

    /**
     * One bus for the whole process; every component that registers or fires through getKvo shares
     * these observers.
     */
    private KVO kvo = new KVO();

    private String appVersionName;
    private int appVersionCode;

    // 是否有新版本，由 VersionUpdateUtil 设置
    private boolean newVersion;

    private BMapLocationRequestor locationRequestor;

    public static IDLApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // 版本信息只读一次
        try {
            // Read once here; if the lookup fails, the name stays null and the code stays 0.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionName = info.versionName;
            appVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.debug(e.getMessage(), e);
        }

        // API服务地址
        ApiInvoker.getInstance().setApiBaseUrl(getString(R.string.api_base_url));

        // 友盟推送消息处理
        PushAgent.getInstance(this).setMessageHandler(new UMMessageClickHandler());
        // 点击通知：应用由推送启动（未经过欢迎页）时也要处理
        PushAgent.getInstance(this).setNotificationClickHandler(new UMNotificationClickHandler());
    }

    public KVO getKvo() {
        return kvo;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * 打开拨号界面
     */
    public void callPhoneNo(String phoneNo, Activity activity) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call and needs
        // no call permission. A null phoneNo produces the text "tel:null".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        activity.startActivity(intent);
    }

    /**
     * 友盟在线参数，没有时返回""
     */
    public String getParam(String code) {
        // Turns a null value into "", so callers can test for isEmpty without a null check.
        String value = MobclickAgent.getConfigParams(this, code);
        return value == null ? "" : value;
    }

    public void startLocating() {
        // The requestor is created on the first call and reused. Each call asks for a new
        // location, and every result goes to the shared AppLocationHandler instance.
        if (locationRequestor == null) {
            locationRequestor = new BMapLocationRequestor(this);
        }
        locationRequestor.requestLocation(AppLocationHandler.getInstance());
    }

    public void stopLocating() {
        // 未开始定位时无需停止
        if (locationRequestor != null) {
            locationRequestor.cancelLocating();
        }
    }
}
