/*
 * Checks connectivity through the application instance's context, so callers pass no Context; when
 * there is no active network the result is false.
 */
package com.mitenia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitenia.framework.IDLApplication;

/**
 * 设备工具
 */
public class DeviceUtil {

    /**
     * 是否有可用网络
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) IDLApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
