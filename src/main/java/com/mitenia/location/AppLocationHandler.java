/*
 * Singleton LocationHandler that keeps the most recent successful LocationPoint and passes each
 * location outcome on through the application's KVO channel as a "KVOLocationSuccess" or
 * "KVOLocationFailure" event.
 */
package com.mitenia.location;

import com.mitenia.framework.IDLApplication;
import com.mitenia.util.AppLog;

public class AppLocationHandler implements LocationHandler {
    private static AppLocationHandler instance;
    private LocationPoint locationPoint;


    private AppLocationHandler(){
    }

    public LocationPoint getLocationPoint() {
        return locationPoint;
    }

    synchronized public static AppLocationHandler getInstance(){
        if(instance == null){
            instance = new AppLocationHandler();
        }
        return instance;
    }

    @Override
    public void afterLocated(LocationPoint lp) {
        // A null result is ignored, so the cached point stays as it was and no event fires.
        if(lp != null){
            AppLog.debug("locationPoint = " + lp.toString());
            locationPoint = lp;
            IDLApplication.getInstance()
                    .getKvo().fire("KVOLocationSuccess", lp);
        }
    }

    @Override
    public void locatingError(int locError,String errMsg) {
        IDLApplication.getInstance().getKvo()
                .fire("KVOLocationFailure", locError, errMsg);
    }
}
