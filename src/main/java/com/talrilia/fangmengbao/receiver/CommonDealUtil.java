/*
 * Routes a push message to a screen. operate reads the bizType and bizId entries from the
 * message's extra map and converts the type code through PushBizType.getByCode. switchActivity
 * then calls the matching note handler. Only the customer route uses the id; team and assets open
 * list pages.
 */
package com.talrilia.fangmengbao.receiver;

import android.content.Context;

import com.talrilia.fangmengbao.enums.PushBizType;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class CommonDealUtil {

    public static void operate(Context context, UMessage msg) {
        PushBizType bizType = null;
        String bizId = null;

        for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
            if ("bizType".equals(entry.getKey())) {
                bizType = PushBizType.getByCode(entry.getValue());
            } else if ("bizId".equals(entry.getKey())) {
                bizId = entry.getValue();
            }
        }
        switchActivity(context, bizType, bizId);

    }

    private static void switchActivity(Context context, PushBizType bizType, String bizId){
        // Without a bizType entry the type stays null and nothing opens.
        if (bizType == null) {
            return;
        }
        switch(bizType){
            case CUSTOMER:
                CustomerNoteHandler.refreshDataGoDetail(context, bizId);
                break;
            case TEAM:
                MyTeamNoteHandler.refreshDataGoPage(context);
                break;
            case ASSETS:
                MyAssetsNoteHandler.refreshDataGoPage(context);
                break;
        }
    }


}
