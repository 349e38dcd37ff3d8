/*
 * Payment listener that doPay hands to FnSdk; it ignores cancel, error and done events.
 */
package tutu;

class OrderPayListener implements MessageListener {
    final DjPay owner;

    OrderPayListener(final DjPay owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(final String arg0) {
    }

    @Override
    public void onDone() {
    }
}
