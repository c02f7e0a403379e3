// Stand-in for the Baidu location SDK (locSDK 3.x, not served by any registry): the client.
// No positioning: start() (when not started) and requestPoi() each post one result to the main
// looper, read from the system property "stub.location" = "city,province,latitude,longitude"
// (loc type 161 = fix) or, when unset, loc type 62 (error). A request made while one is still
// pending is folded into it; stop() drops a pending one. No periodic (scanSpan) updates.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean pending;

    public LocationClient(Context context, LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            post(false);
        }
    }

    public void stop() {
        started = false;
    }

    /** @return 0 when the request was taken, 1 when the client is not started */
    public int requestPoi() {
        if (!started) {
            return 1;
        }
        // If the result posted by start() is still pending, this request is folded into it.
        // Listeners then get only onReceiveLocation, never onReceivePoi, but 0 is still returned.
        post(true);
        return 0;
    }

    private void post(final boolean poi) {
        if (pending) {
            return;
        }
        pending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                if (!started) {
                    return;
                }
                BDLocation location = BDLocation.fromStubProperty();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    if (poi) {
                        listener.onReceivePoi(location);
                    } else {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }
}
