/*
 * Receives custom and notification messages from the push library and hands each to
 * CommonDealUtil.operate for routing.
 */
package com.talrilia.fangmengbao.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class UMMessageClickHandler extends UmengMessageHandler {

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        // Posting to a main-looper Handler runs the routing later on the main thread, after this
        // callback has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CommonDealUtil.operate(context, msg);
            }
        });
    }

    /**
     * 通知消息的回调方法
     * */
    @Override
    public void dealWithNotificationMessage(final Context context, final UMessage msg) {
        // The base handling runs first, then routing is queued the same way as for custom
        // messages.
        super.dealWithNotificationMessage(context, msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CommonDealUtil.operate(context, msg);
            }
        });
    }
}
