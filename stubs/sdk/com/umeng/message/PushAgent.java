// Stand-in for the Umeng push SDK's PushAgent (not served by any registry). Minimal: there is no
// push channel; the host hands a message in with deliver(Context, UMessage), which does what the
// push service would on receipt (while enabled): the message handler gets it (notification or
// custom by display_type). click(Context, UMessage) stands for the user tapping the notification
// and goes to the click handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private boolean enabled;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One agent per application: a new application (a new process, or a new test) gets its own. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * This only sets the flag that deliver checks. The Umeng SDK's enable also starts the push
     * service and registers the device for a token.
     */
    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** Host entry: a push message arrives. Ignored while push is not enabled. */
    public static void deliver(Context context, UMessage msg) {
        PushAgent agent = getInstance(context);
        if (!agent.enabled) {
            return;
        }
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            agent.messageHandler.dealWithCustomMessage(agent.context, msg);
        } else {
            agent.messageHandler.dealWithNotificationMessage(agent.context, msg);
        }
    }

    /** Host entry: the user taps the notification of msg. */
    public static void click(Context context, UMessage msg) {
        PushAgent agent = getInstance(context);
        agent.notificationClickHandler.handleMessage(agent.context, msg);
    }
}
