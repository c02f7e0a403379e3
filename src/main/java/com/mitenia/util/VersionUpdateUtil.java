/*
 * Asks the server for the latest version, records on the application whether it is newer, and
 * tells the user. The comparison happens in the API callback. All dialogs and toasts go through
 * runOnUiThread, so they run on the main thread whichever thread delivers the result. A newer
 * version opens a dialog whose confirm button sends downloadUrl to a browser; otherwise a toast
 * appears only for a manual check.
 */
package com.mitenia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLApplication;

import java.util.Map;

/**
 * 检查新版本。服务端 latestversion 返回 versionCode、versionName、downloadUrl。
 */
public class VersionUpdateUtil {

    private Activity activity;

    public VersionUpdateUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * auto 为 true 时(启动时自动检查)只在有新版本时提示
     */
    public void updateVersion(final boolean auto) {
        ApiInvoker.getInstance().loadLatestVersion(new BaseApiCallback(activity) {
            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                Map<String, Object> map = apiResponse.getBizDataMap();
                // String.valueOf accepts a versionCode sent either as a number or as a string: 12
                // and "12" both parse to 12.
                int latestCode = Integer.parseInt(String.valueOf(map.get("versionCode")));
                final String latestName = (String) map.get("versionName");
                final String downloadUrl = (String) map.get("downloadUrl");
                // Example: server code 12 against installed 11 gives newer = true; equal codes
                // give false.
                final boolean newer = latestCode > IDLApplication.getInstance().getAppVersionCode();
                // Stored before the UI step, on every check, automatic or manual.
                IDLApplication.getInstance().setNewVersion(newer);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String latest = activity.getString(R.string.latest_version_hint, latestName);
                        String current = activity.getString(R.string.current_version_hint,
                                IDLApplication.getInstance().getAppVersionName());
                        if (newer) {
                            // Confirm starts an ACTION_VIEW intent on downloadUrl; cancel has no
                            // listener and only closes the dialog.
                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.version_update_title)
                                    .setMessage(latest + "\n" + current + "\n"
                                            + activity.getString(R.string.update_app_hint))
                                    .setPositiveButton(R.string.alert_dialog_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 用浏览器下载新版本
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                                        }
                                    })
                                    .setNegativeButton(R.string.alert_dialog_cancel, null)
                                    .create().show();
                        } else if (!auto) {
                            // Reached only for a manual check with no newer version; it shows both
                            // version lines.
                            Toast.makeText(activity, latest + "\n" + current, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
