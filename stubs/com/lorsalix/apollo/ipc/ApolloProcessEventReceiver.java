// Stand-in for the Apollo event bus library (com.lorsalix.apollo), which is not served: receives the events other
// processes of the app broadcast and delivers them in this one.
package com.lorsalix.apollo.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.entity.Event;

public class ApolloProcessEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object event = Apollo.getSerializer().deserialize(intent.getByteArrayExtra("event"));
        if (event instanceof Event && ((Event) event).pid != Process.myPid()) {
            Apollo.post((Event) event);
        }
    }
}
