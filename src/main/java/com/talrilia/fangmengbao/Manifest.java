package com.talrilia.fangmengbao;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
    /**
     * Holds the full permission name, including the android.permission prefix.
     */
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
