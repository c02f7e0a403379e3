/*
 * Default ApiInvoker.Callback that turns API outcomes into feedback on the given activity. All UI
 * work is posted through runOnUiThread, so the callback can be invoked from any thread. onSucceed
 * shows any server message in a dialog whose close button calls the onCloseAfterAlert hook. onFail
 * branches on the status code: 0 shows a network-error toast, 2xx fires a business-error event and
 * shows the exception message, and 403 shows an auth error and logs the session out.
 * onCloseAfterAlert and onComplete are empty hooks for subclasses.
 */
package com.mitenia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.framework.IDLApplication;
import com.mitenia.session.Session;

import org.apache.http.HttpStatus;

public class BaseApiCallback implements ApiInvoker.Callback {
    private Activity context;

    public BaseApiCallback(Activity context) {
        super();
        this.context = context;
    }

    public void onSucceed(int statusCode, ApiResponse apiResponse) {
        // The message is read on the calling thread and captured as final for the Runnable.
        final String msg = apiResponse.getMsg();
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null message, an empty one, or the literal text "null" shows no dialog, and in
                // that case onCloseAfterAlert is never called.
                if (!"null".equals(msg) && msg != null && msg.length() > 0) {
                    new AlertDialog.Builder(context)
                            .setMessage(msg)
                            .setNegativeButton(
                                    context.getString(R.string.alert_dialog_close),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            onCloseAfterAlert();
                                        }
                                    }).create().show();
                }
            }
        });
    }

    /**
     * Runs only when the user taps the close button on the success dialog.
     */
    public void onCloseAfterAlert() {

    }

    @Override
    public void onComplete(int statusCode) {

    }

    @Override
    public void onFail(int statusCode, final Exception ex) {
        // The three status checks cover ranges that do not overlap, so at most one branch runs; a
        // code such as 404 or 500 gives no feedback at all.
        if (statusCode == 0) {
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(
                            context,
                            context.getString(R.string.alert_netwwork_error_msg),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    // The cast relies on the default toast view being a LinearLayout; inserting
                    // the icon at index 0 places it before the message text.
                    LinearLayout toastView = (LinearLayout) toast.getView();
                    ImageView imageCodeProject = new ImageView(context);
                    imageCodeProject.setImageResource(R.drawable.network_not_work_80);
                    toastView.addView(imageCodeProject, 0);
                    toastView.setBackgroundResource(R.drawable.toast_background);
                    toast.show();
                }
            });

        }
        if (statusCode < 300 && statusCode >= 200) {
            // The event is fired on the calling thread before the toast is posted, so listeners
            // get the exception even though the UI update comes later.
            IDLApplication.getInstance().getKvo().fire("KVOApiBizException", ex);
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
        if (statusCode == HttpStatus.SC_FORBIDDEN) {
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            context,
                            context.getString(R.string.alert_auth_error_msg),
                            Toast.LENGTH_LONG).show();
                    // Logout runs on the UI thread right after the auth-error toast is queued.
                    Session.getInstance().logout();
                }
            });

        }
    }
}
