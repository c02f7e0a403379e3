// Stand-in for the Umeng analytics SDK (not served by any registry): only the members the app calls.
// Nothing is sent anywhere; events and page/session marks go to logcat (tag "MobclickAgent").
// Online config parameters come from the system property "stub.umeng.param.<key>" ("" when unset).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * The argument is ignored here. In the Umeng SDK, passing false turns off automatic
     * per-activity page tracking, so that pages are reported through onPageStart and onPageEnd
     * instead.
     */
    public static void openActivityDurationTrack(boolean open) {
    }

    /** 更新在线参数: no server here, getConfigParams reads the system properties on each call. */
    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "updateOnlineConfig");
    }

    public static String getConfigParams(Context context, String key) {
        return System.getProperty("stub.umeng.param." + key, "");
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }
}
