// Stand-in for the Umeng push SDK's registrar (not served by any registry): the device token is
// the system property "stub.umeng.registrationId" ("" when unset, i.e. not registered yet).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return System.getProperty("stub.umeng.registrationId", "");
    }
}
