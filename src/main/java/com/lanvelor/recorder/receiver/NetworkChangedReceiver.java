/*
 * Tracks connectivity broadcasts in static fields and turns them into connect, disconnect and
 * type-change callbacks on an optional listener. Each CONNECTIVITY_ACTION broadcast reads the
 * current type from NetworkUtil, and -1 is treated as no connection. The first broadcast only
 * seeds the state; later ones are compared against connectedState and lastNetworkType. Because the
 * state is static, every receiver instance shares it, while each instance keeps its own listener.
 */
package com.lanvelor.recorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import tutu.NetworkUtil;

public class NetworkChangedReceiver extends BroadcastReceiver {
    /**
     * 网络连接状态，0 表示断开，1 表示已连接
     */
    public static int connectedState = 0;
    /**
     * 记录上一次网络类型的值
     */
    public static int lastNetworkType = -2;
    /**
     * 当前网络类型的值
     */
    public static int currentNetworkType = 0;
    /**
     * Cleared after the first broadcast, so the starting state is recorded without firing any
     * callback.
     */
    public static boolean firstEvent = true;
    private NetworkChangeListener listener;

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            currentNetworkType = NetworkUtil.getNetworkType(context);
            if (firstEvent) {//第一次接收事件
                connectedState = (currentNetworkType != -1) ? 1 : 0;
                lastNetworkType = currentNetworkType;
                firstEvent = false;
            } else {
                if (currentNetworkType != -1) {
                    // After a reconnect lastNetworkType takes the new type, so later type changes
                    // are reported again.
                    if (connectedState == 0) {//网络从断开到打开，忽略断开的事件引起的改变
                        if (listener != null) {
                            listener.onNetworkConnected();
                        }
                        connectedState = 1;
                        lastNetworkType = currentNetworkType;
                    } else if (currentNetworkType != lastNetworkType && lastNetworkType != -1) {
                        lastNetworkType = currentNetworkType;
                        if (listener != null) {
                            listener.onNetworkTypeChanged(currentNetworkType);
                        }
                    }
                } else {//网络断开
                    // Only a connected-to-disconnected transition is reported, so repeated
                    // disconnect broadcasts stay silent.
                    if (connectedState == 1) {
                        if (listener != null) {
                            listener.onNetworkDisconnected();
                        }
                        connectedState = 0;
                        lastNetworkType = currentNetworkType;
                    }
                }

            }

        }
    }

}
