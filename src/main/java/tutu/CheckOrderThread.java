/*
 * Polls one order on a background thread for checkOrder. Each round calls queryOrder with a fresh
 * OrderLoopCallback, blocks on a latch until that callback has stored the new state in
 * owner.orderStates, then sleeps two seconds. The loop repeats while the state is still 327696,
 * the value checkOrder stored before starting the thread. Passing timeOut stores 327699 and ends
 * the loop, and the entry is removed at the end so the order can be checked again.
 */
package tutu;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SdkCallback;

import java.util.concurrent.CountDownLatch;

class CheckOrderThread extends Thread {
    final DjPay owner;
    private final Context context;
    private final SsjjFNParams paramsFn;
    private final long timeOut;
    private final String orderId;
    private final SdkCallback listener;
    private final SsjjFNParams ps;

    CheckOrderThread(final DjPay djPay, final Context context, final SsjjFNParams paramsFn, final long timeOut, final String orderId, final SdkCallback listener, final SsjjFNParams ps) {
        this.owner = djPay;
        this.context = context;
        this.paramsFn = paramsFn;
        this.timeOut = timeOut;
        this.orderId = orderId;
        this.listener = listener;
        this.ps = ps;
    }

    @Override
    public void run() {
        final long start = System.currentTimeMillis();
        do {
            // A latch cannot be reset, so each round gets a new one, counted down by
            // OrderLoopCallback.
            final CountDownLatch cdl = new CountDownLatch(1);
            this.owner.queryOrder(this.context, this.paramsFn, new OrderLoopCallback(this, this.orderId, this.listener, cdl));
            try {
                cdl.await();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            // Checked only after the sleep, so a round can start just before the limit and the
            // loop ends at the first check past it.
            if (System.currentTimeMillis() - start > this.timeOut) {
                // 循环查询超时
                this.owner.orderStates.put(this.orderId, 327699);
                break;
            }
        // 仍在循环查询中
        } while (this.owner.orderStates.get(this.orderId) == 327696);
        this.owner.log("check order loop end");
        // Only the timeout is reported here; final results were already delivered by
        // OrderLoopCallback.
        if (this.owner.orderStates.get(this.orderId) == 327699) {
            this.owner.log("check order time out !");
            if (this.listener != null) {
                this.owner.notifyListener(1, "查不到该订单!", this.ps, this.listener);
            }
            else {
                this.owner.notifyDefault(1, "查不到该订单!", this.ps);
            }
        }
        this.owner.orderStates.remove(this.orderId);
    }
}
