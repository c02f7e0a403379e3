// Stand-in for the Baidu Frontia WeChat share callback activity (not served by any registry).
// Without the WeChat SDK there is no response to parse: handleIntent() reports nothing handled and
// the activity closes itself, as the callback screen does once it has handled the intent.
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        finish();
    }

    protected boolean handleIntent() {
        return false;
    }
}
