/*
 * Keeps one map manager in a static field shared by the whole process. init builds and starts it
 * only when none exists, and destroy shuts it down and clears the field so a later init builds a
 * fresh one. A single static listener is passed at start-up and turns network and permission error
 * codes into long toasts on the application context.
 */
package com.talrilia.fangmengbao.map;

import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.mitenia.framework.IDLApplication;

public class MapHolder {

    private static BMapManager mapManager = null;

    private static MKGeneralListener listener = new MyGeneralListener();

    public static void init(){
        if(mapManager == null) {
            IDLApplication application = IDLApplication.getInstance();
            mapManager = new BMapManager(application);
            String apiKey = "YOUR_BAIDU_MAP_API_KEY";
            // On a false result the manager stays stored, so later init calls skip it and do not
            // retry until destroy runs.
            boolean ret = mapManager.init(apiKey, listener);
            if (!ret) {
                Toast.makeText(application.getApplicationContext(),
                        "Baidu Map Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void destroy(){
        if(mapManager != null){
            mapManager.destroy();
            mapManager = null;
        }
    }


    static class MyGeneralListener implements MKGeneralListener {

        /**
         * Codes other than 2 and 3 show nothing.
         */
        public void onGetNetworkState(int iError) {
            // 2: network connect error, 3: network data error
            if (iError == 2) {
                Toast.makeText(IDLApplication.getInstance().getApplicationContext(),
                        "您的网络出错啦！",Toast.LENGTH_LONG).show();
            }
            else if (iError == 3) {
                Toast.makeText(IDLApplication.getInstance().getApplicationContext(),
                        "输入正确的检索条件！",Toast.LENGTH_LONG).show();
            }
        }

        public void onGetPermissionState(int iError) {
            // 300: permission denied for the API key
            if (iError == 300) {
                Toast.makeText(IDLApplication.getInstance().getApplicationContext(),
                        "请输入正确的授权Key！", Toast.LENGTH_LONG).show();
            }
        }
    }

}
