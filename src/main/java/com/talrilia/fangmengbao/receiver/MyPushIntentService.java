/*
 * Handles raw push intents. After the base service processes the intent, the JSON in its body
 * extra is parsed into a UMessage and logged. Its bizType and bizId extras are then read the same
 * way CommonDealUtil reads them before routing.
 */
package com.talrilia.fangmengbao.receiver;

import android.content.Context;
import android.content.Intent;

import com.talrilia.fangmengbao.enums.PushBizType;
import com.mitenia.util.AppLog;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        // Any exception from parsing, reading the extras or opening a screen is caught here and
        // only logged.
        try {
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            AppLog.debug("message=" + message);
            AppLog.debug("custom=" + msg.custom);

            PushBizType bizType = null;
            String bizId = null;
            // Keys other than bizType and bizId are skipped; a missing bizId stays null and is
            // passed on as null.
            for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                if ("bizType".equals(entry.getKey())) {
                    bizType = PushBizType.getByCode(entry.getValue());
                } else if ("bizId".equals(entry.getKey())) {
                    bizId = entry.getValue();
                }
            }

            switchActivity(context, bizType, bizId);
        } catch (Exception e) {
            AppLog.debug(e.getMessage());
        }
    }

    private void switchActivity(Context context, PushBizType bizType, String bizId) {
        // This service routes only CUSTOMER pushes; every other type, or none, does nothing here.
        if (bizType == null) {
            return;
        }
        switch(bizType){
            case CUSTOMER:
                CustomerNoteHandler.refreshDataGoDetail(context, bizId);
                break;
        }
    }

}
