// Plain stand-in for the Umeng push SDK (com.umeng.message), which is not served: there is no push service here, so
// registering reports a failure and no message arrives unless a test taps a notification with its own message
// (clickNotification).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent instance;

    private UHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Ignored in this stub; in the SDK, debug mode turns on the SDK's own logging.
     */
    public void setDebugMode(boolean debugMode) {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    public void setNotificationClickHandler(UHandler handler) {
        notificationClickHandler = handler;
    }

    /**
     * The user taps a notification of this message: the app's click handler gets it.
     */
    public void clickNotification(Context context, UMessage msg) {
        if (notificationClickHandler != null) {
            notificationClickHandler.handleMessage(context, msg);
        }
    }
}
