/*
 * Replaces Toast.makeText in Robolectric with a version that also attaches the platform's
 * transient_notification layout when the target SDK is below R. The message is set on that
 * layout's "message" TextView, so tests can inspect the toast's view.
 */
package com.talrilia.fangmengbao;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host set-up: below target SDK 30 the platform gives a text toast its transient_notification view
 * (a LinearLayout holding the message), which Robolectric's ShadowToast leaves out.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        // At R and above the toast keeps no custom view, matching the platform.
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
            Resources system = Resources.getSystem();
            // Both the layout and the TextView id are looked up by name in the "android" package
            // through the system resources.
            View view = LayoutInflater.from(context).inflate(
                    system.getIdentifier("transient_notification", "layout", "android"), null);
            ((TextView) view.findViewById(system.getIdentifier("message", "id", "android"))).setText(text);
            toast.setView(view);
        }
        return toast;
    }
}
