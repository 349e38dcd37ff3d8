/*
 * Receives each round's result from queryOrder for CheckOrderThread. It stores a state for the
 * order in the owner's orderStates and counts down the round's latch so the thread can read it.
 */
package tutu;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SdkCallback;

import java.util.concurrent.CountDownLatch;

class OrderLoopCallback implements SdkCallback {
    final CheckOrderThread thread;
    private final String orderId;
    private final SdkCallback listener;
    private final CountDownLatch cdl;

    OrderLoopCallback(final CheckOrderThread thread, final String orderId, final SdkCallback listener, final CountDownLatch cdl) {
        this.thread = thread;
        this.orderId = orderId;
        this.listener = listener;
        this.cdl = cdl;
    }

    @Override
    public void onCallback(final int code, final String msg, final SsjjFNParams data) {
        // handleOrder reports code 0 for any parsed order, paid or not, so both cases end the loop
        // as found and are forwarded.
        if (code == 0) {
            // 成功查到该订单
            this.thread.owner.orderStates.put(this.orderId, 327697);
            if (this.listener != null) {
                this.thread.owner.notifyListener(code, msg, data, this.listener);
            }
            else {
                this.thread.owner.notifyDefault(code, msg, data);
            }
        }
        else if ("true".equalsIgnoreCase(data.get("loop"))) {
            // 继续循环查询
            this.thread.owner.orderStates.put(this.orderId, 327696);
        }
        else {
            // 没有查到该订单
            this.thread.owner.orderStates.put(this.orderId, 327698);
            // Code 1 without loop=true, such as a sign mismatch or an unknown server code, ends
            // the loop and is forwarded.
            if (this.listener != null) {
                this.thread.owner.notifyListener(code, msg, data, this.listener);
            }
            else {
                this.thread.owner.notifyDefault(code, msg, data);
            }
        }
        // Runs after the state is stored, so the awakened thread sees the new value.
        this.cdl.countDown();
    }
}
