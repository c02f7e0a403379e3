/*
 * Remembers one app-city and location-city pair whose reminder was cancelled, in a private
 * preferences file under a single key, with an in-memory cache. Saving replaces any earlier pair.
 */
package com.talrilia.fangmengbao.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitenia.framework.IDLApplication;

public class SystemPreference {

    public static final String SYSTEM_PREFERENCE_NAME = "_system_";

    public static final String CANCEL_REMIND_CITY_KEY = "cancel_remind_city_key";

    private static SystemPreference instance = new SystemPreference();

    public static synchronized SystemPreference getInstance() {
        return instance;
    }

    private SystemPreference() {

    }

    /**
     * Cache of the stored pair; null until a save or a successful read.
     */
    private String cityName;

    public void saveCancelRemindCity(String appCityName, String locationCityName) {
        if (appCityName == null || locationCityName == null) {
            return;
        }
        // For example, "A" and "B" are stored as "A_B".
        cityName = appCityName + "_" + locationCityName;

        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CANCEL_REMIND_CITY_KEY, cityName);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public boolean isCancelRemindCity(String appCityName, String locationCityName) {
        String dest = appCityName + "_" + locationCityName;
        // Storage is read only while the cache is null; if nothing was saved it stays null and
        // equals returns false.
        if(cityName == null) {
            cityName =  getSharedPreferences().getString(CANCEL_REMIND_CITY_KEY, null);
        }
        return dest.equals(cityName);

    }

    private SharedPreferences getSharedPreferences() {
        return IDLApplication.getInstance().getSharedPreferences(SYSTEM_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }


}
