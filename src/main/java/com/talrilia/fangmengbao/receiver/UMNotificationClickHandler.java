/*
 * Routes a tapped notification's custom action straight to CommonDealUtil.operate, on the calling
 * thread, which opens the matching screen.
 */
package com.talrilia.fangmengbao.receiver;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class UMNotificationClickHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        CommonDealUtil.operate(context, msg);
    }
}
