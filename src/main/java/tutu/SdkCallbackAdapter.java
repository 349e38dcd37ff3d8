/*
 * Bridges FnSdk and SpecialSdk callbacks to a BridgeCallback, converting params through
 * ConfigStore.convertParams and codes through mapResultCode.
 */
package tutu;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SdkCallback;

class SdkCallbackAdapter implements SdkCallback
{
    final ConfigStore store;
    private final BridgeCallback callback;

    SdkCallbackAdapter(final ConfigStore configStore, final BridgeCallback onresult)
    {
        super();
        store = configStore;
        callback = onresult;
    }

    @Override
    public void onCallback(final int n, final String s, final SsjjFNParams ssjjFNParams)
    {
        // ConfigStore.invoke2 passes null here when an earlier target already owns the caller's
        // callback, so the SDK result is then discarded.
        if (callback != null)
        {
            BridgeParams convertParams;
            if (ssjjFNParams != null)
            {
                convertParams = this.store.convertParams(ssjjFNParams);
            }
            else
            {
                convertParams = null;
            }
            callback.onResult(this.store.mapResultCode(n), s, convertParams);
        }
    }
}
