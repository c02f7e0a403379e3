// Stand-in for the Baidu location SDK (locSDK 3.x, not served by any registry): result listener.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
