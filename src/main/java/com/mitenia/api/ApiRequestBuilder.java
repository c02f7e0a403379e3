/*
 * Fills an ApiRequest with the envelope fields an API call carries: session token, API and app
 * versions, device id, OS release, a fresh random request id, the business map serialized as JSON,
 * and the location. The one-argument build reads the last location point and passes -1 for both
 * coordinates when there is none.
 */
package com.mitenia.api;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talrilia.fangmengbao.R;
import com.mitenia.framework.IDLApplication;
import com.mitenia.location.AppLocationHandler;
import com.mitenia.location.LocationPoint;
import com.mitenia.session.Session;
import com.mitenia.util.JsonUtil;

import java.util.Map;
import java.util.UUID;

/**
 * 请求构造工具
 */
public class ApiRequestBuilder {

    /**
     * Only coordinates above zero are set, so the -1 sentinel and a value of 0 both leave latitude
     * and longitude at the request's defaults.
     */
    public static ApiRequest build(Map<String, Object> bizData, double latitude, double longitude) {
        ApiRequest apiRequest = new ApiRequest();
        Session session = Session.getInstance();
        if (session != null) {
            apiRequest.setToken(session.getToken());
        }
        apiRequest.setApiVersion(IDLApplication.getInstance().getString(R.string.api_version));
        apiRequest.setAppVersion(IDLApplication.getInstance().getAppVersionName());

        TelephonyManager tm =
                (TelephonyManager) IDLApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        apiRequest.setDeviceId(tm.getDeviceId());
        apiRequest.setOs("android:" + Build.VERSION.RELEASE);
        // A random UUID per call, so two requests built from the same map still differ.
        apiRequest.setRequestId(UUID.randomUUID().toString());
        if (bizData != null) {
            apiRequest.setBizData(JsonUtil.writeValueAsString(bizData));
        }
        if (latitude > 0) {
            apiRequest.setLatitude(latitude);
        }
        if (longitude > 0) {
            apiRequest.setLongitude(longitude);
        }

        return apiRequest;
    }

    public static ApiRequest build(Map<String,Object> bizData) {
        LocationPoint locationPoint = AppLocationHandler.getInstance().getLocationPoint();
        return build(bizData, locationPoint == null ? -1 : locationPoint.getLatitude(), locationPoint == null ? -1
                : locationPoint.getLongitude());
    }
}
