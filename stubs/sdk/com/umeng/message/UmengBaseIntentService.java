// Stand-in for the Umeng push SDK's base intent service (not served by any registry).
// An IntentService: each start intent (message JSON as string extra "body") goes to onMessage.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    protected void onMessage(Context context, Intent intent) {
        Log.d("UmengBaseIntentService", "onMessage " + intent.getStringExtra("body"));
    }
}
