// Stand-in for the Umeng social SDK's WeChat callback activity (not served by any registry):
// the app only subclasses it; with no WeChat SDK there is nothing to handle, so it is empty.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
