/*
 * NetworkChangedReceiver calls these on disconnect, reconnect and a change of network type.
 */
package com.lanvelor.recorder.component.receiver;

public interface NetworkStateListener {
    public void networkQualityChanged(int netQuality);
    public void networkIsDisconnected();
    public void networkIsReconnected();
}
