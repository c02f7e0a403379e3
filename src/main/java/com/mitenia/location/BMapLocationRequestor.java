/*
 * Adapts the Baidu LocationClient to LocatingRequestor. The first requestLocation builds and
 * starts the client and registers one listener, then each request asks for a fix and POIs. Both
 * listener callbacks go to locationHand, which reports the listed Baidu error codes through
 * locatingError and turns any other result into a LocationPoint for afterLocated. Results go to
 * the handler from the latest request. cancelLocating stops the client, and a later
 * requestLocation starts it again without registering the listener again.
 */
package com.mitenia.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mitenia.util.AppLog;
import com.mitenia.util.StringUtil;

public class BMapLocationRequestor implements LocatingRequestor {
    private Context context;
    private LocationClient locationClient;
    private LocationHandler locationHandler;
    private BDLocationListener bdLocationListener;
    private boolean inited;

    public BMapLocationRequestor(Context context) {
        this.context = context;
    }

    private void init(LocationHandler locationHandler) {
        // The handler passed last replaces the earlier one, so results still arriving go to the
        // newest caller.
        if (locationHandler != this.locationHandler) {
            this.locationHandler = locationHandler;
        }

        // inited keeps the listener from being registered twice. It is never reset, so after
        // cancelLocating the same client and listener are reused.
        if (!inited) {
            if (locationClient == null) {
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setAddrType("all");
                option.setCoorType("bd09ll");// 设置百度经纬度坐标类型
                option.setScanSpan(60000);// 设置60秒定位刷新时间
                option.disableCache(true);
                option.setPoiNumber(3);
                option.setPoiDistance(1000);
                option.setPoiExtraInfo(true);

                locationClient = new LocationClient(context, option);
                locationClient.start();
            }

            if (bdLocationListener == null) {
                bdLocationListener = new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        locationHand(bdLocation);
                    }

                    @Override
                    public void onReceivePoi(BDLocation bdLocation) {
                        locationHand(bdLocation);
                    }
                };
            }
            locationClient.registerLocationListener(bdLocationListener);
            inited = true;
        }
    }

    @Override
    public void requestLocation(LocationHandler locationHandler) {
        init(locationHandler);
        // start is called on every request so that a client stopped by cancelLocating runs again.
        // On the first request it repeats the start made in init.
        locationClient.start();
        locationClient.requestPoi();
    }

    @Override
    public void cancelLocating() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Needs init to have run first, since locationHandler is called without a null check. Null
     * results are dropped without calling the handler.
     */
    void locationHand(BDLocation bdLocation) {
        if (bdLocation == null) {
            return;
        }
        int locType = bdLocation.getLocType();

        AppLog.debug("定位：" + locType);

        switch (locType) {
            case BDLocation.TypeCriteriaException://扫描整合定位依据失败
                locationHandler.locatingError(locType, "扫描整合定位依据失败");
                break;
            case 63://网络异常,没有成功向服务器发起请求
                locationHandler.locatingError(locType, "网络异常,没有成功向服务器发起请求");
                break;
            case 67://离线定位失败
                locationHandler.locatingError(locType, "离线定位失败");
                break;
            case 162://服务端定位失败
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
                locationHandler.locatingError(locType, "服务端定位失败");
                break;
            case 68://网络连接失败时，没有城市信息则视为失败，否则按定位结果处理
                if(StringUtil.isEmpty(bdLocation.getCity())){
                    locationHandler.locatingError(locType, "网络连接失败");
                    break;
                }
                // fall through
            default:
                // Every code not listed above, success codes included, becomes a point, with
                // coordinates in bd09ll as set in the client option.
                LocationPoint lp = new LocationPoint();
                lp.setLatitude(bdLocation.getLatitude());
                lp.setLongitude(bdLocation.getLongitude());
                lp.setCity( bdLocation.getCity() );
                lp.setAddress( bdLocation.getAddrStr() );

                // When POI data is present it overwrites the street address, so address holds the
                // POI text instead of getAddrStr.
                if(bdLocation.hasPoi()){
                    lp.setAddress( bdLocation.getPoi() );
                }
                lp.setProvince( bdLocation.getProvince() );
                locationHandler.afterLocated(lp);
                break;
        }
    }
}
