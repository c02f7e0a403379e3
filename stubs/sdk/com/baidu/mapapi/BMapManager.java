// Stand-in for the Baidu map SDK 2.x (not served by any registry): the map engine manager.
// There is no engine and no key check over the network: init succeeds for any non-empty key and
// the listener is never called (no network or permission errors can occur here).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(String key, MKGeneralListener listener) {
        return key != null && key.length() > 0;
    }

    public void destroy() {
    }
}
