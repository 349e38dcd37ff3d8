/*
 * A Thread whose run() calls startWorker() on the callback held by the given OrderCheckTask.
 */
package com.lanvelor.fnsdk.core;

class WorkerStartThread extends Thread {
    final SdkCore2.OrderCheckTask holder;

    WorkerStartThread(SdkCore2.OrderCheckTask orderCheckTask) {
        this.holder = orderCheckTask;
    }

    @Override
    public void run() {
        this.holder.callback.startWorker();
    }
}
