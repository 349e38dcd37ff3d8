/*
 * Turns connectivity broadcasts into listener callbacks for disconnect, reconnect and network-type
 * change. Each CONNECTIVITY_ACTION broadcast reads the current type, where -1 counts as no
 * connection, and compares it with the state kept in the static fields, which every instance of
 * the receiver shares. The first broadcast only records a baseline, and later ones call the
 * listener only on a transition.
 */
package com.lanvelor.recorder.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import tutu.NetworkUtil;

public class NetworkChangedReceiver extends BroadcastReceiver {
    public static int connectionState = 0;// 0:无网 1:有网
    public static int lastQuality = -2;// -1:无网
    public static int currentQuality = 0;
    public static boolean firstCheck = true;

    private NetworkStateListener listener;

    public void setListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            currentQuality = NetworkUtil.getNetworkType(context);

            // The first broadcast seeds connectionState and lastQuality without any callback, so
            // an app that starts offline hears no disconnect.
            if (firstCheck) {
                connectionState = currentQuality == -1 ? 0 : 1;
                lastQuality = currentQuality;
                firstCheck = false;
            } else {
                if (currentQuality == -1) {
                    // Repeated no-network broadcasts while already disconnected fall through with
                    // no callback.
                    if (connectionState == 1) {
                        if (listener != null) {
                            listener.networkIsDisconnected();
                        }
                        connectionState = 0;
                        lastQuality = currentQuality;
                    }
                }
                else {
                    // A reconnect updates connectionState and records the new type in
                    // lastQuality, so the next type change is reported by the branch below.
                    if (connectionState == 0) {
                        if (listener != null) {
                            listener.networkIsReconnected();
                        }
                        connectionState = 1;
                        lastQuality = currentQuality;
                    } else {
                        // Example: with lastQuality 1 and a connected broadcast reporting 0,
                        // networkQualityChanged(0) is called and 0 is stored; a second broadcast
                        // reporting 0 then does nothing.
                        if (currentQuality != lastQuality && lastQuality != -1) {
                            lastQuality = currentQuality;
                            if (listener != null) {
                                listener.networkQualityChanged(currentQuality);
                            }
                        }
                    }
                }
            }
        }
    }

}
