/*
 * A Thread whose run() calls stopWorker() on the callback held by the given OrderCheckTask.
 */
package com.lanvelor.fnsdk.core;

class WorkerStopThread extends Thread {
    final SdkCore2.OrderCheckTask holder;

    WorkerStopThread(SdkCore2.OrderCheckTask orderCheckTask) {
        this.holder = orderCheckTask;
    }

    @Override
    public void run() {
        this.holder.callback.stopWorker();
    }
}
