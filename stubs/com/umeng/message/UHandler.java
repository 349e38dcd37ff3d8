// Plain stand-in for the Umeng push SDK (com.umeng.message), which is not served.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {
    void handleMessage(Context context, UMessage msg);
}
