/*
 * Holds the registry of handler classes and the rules for spreading work across the handlers,
 * FnSdk.getInstance() and SpecialSdk.getInstance(). init rebuilds the registry and then dispatches
 * "init" through invoke2, which fans each named call to every target that supports it and merges
 * the results. Lifecycle events go to FnSdk.getInstance() first and then to the handlers, while
 * release reaches only the handlers. Results coming back from the SDKs pass through
 * SdkCallbackAdapter, which uses convertParams and mapResultCode to turn SDK params and codes into
 * BridgeParams and bridge codes.
 */
package tutu;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.FnSdk;
import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SpecialSdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton that routes a named call to every target that accepts it, in a fixed
 * order: registered handlers, then FnSdk.getInstance(), then SpecialSdk.getInstance().
 */
public class ConfigStore
{
    private static ConfigStore instance;
    /**
     * Refilled by each init; every dispatch path below consults it.
     */
    private final ApiRegistry handlers;

    static
    {
        ConfigStore.instance = new ConfigStore();
    }

    private ConfigStore()
    {
        super();
        handlers = new ApiRegistry();
    }

    // Maps SDK result codes (0 success, 1 failure, 2 cancel) to bridge result codes
    int mapResultCode(final int n)
    {
        // Any other code passes through unchanged; for example 0 becomes 1, 2 becomes -2 and 5
        // stays 5.
        int n2 = n;
        if (n == 0)
        {
            n2 = 1;
        }
        else if (n == 2)
        {
            n2 = -2;
        }
        else if (n == 1)
        {
            n2 = -1;
        }
        return n2;
    }

    /**
     * Only the first element is tested: if it is an SsjjFNParams, every element goes through
     * convertParams into a new list; otherwise, and for an empty list, the same list object is
     * returned. Null gives null.
     */
    private List convertParamList(final List<SsjjFNParams> list)
    {
        Object convertParamList;
        if (list == null)
        {
            convertParamList = null;
        }
        else
        {
            convertParamList = list;
            if (list.size() > 0)
            {
                convertParamList = list;
                if (list.get(0) instanceof SsjjFNParams)
                {
                    final ArrayList<Object> list2 = new ArrayList<Object>();
                    final Iterator<SsjjFNParams> iterator = list.iterator();
                    while (true)
                    {
                        // list2 is assigned before the loop test so that convertParamList holds
                        // the new list once the loop ends.
                        convertParamList = list2;
                        if (!iterator.hasNext())
                        {
                            break;
                        }
                        list2.add(this.convertParams(iterator.next()));
                    }
                }
            }
        }
        return (List)convertParamList;
    }

    public static ConfigStore getInstance()
    {
        // Built eagerly by the static initializer, so every caller shares the one instance.
        return ConfigStore.instance;
    }

    /**
     * Copies the SDK params, then walks the object map and replaces each nested SsjjFNParams or
     * list with its converted form, recursing as deep as the nesting goes; null values and other
     * object types are left as the copy made them. A null argument gives null.
     */
    BridgeParams convertParams(final SsjjFNParams ssjjFNParams)
    {
        BridgeParams convertParams;
        if (ssjjFNParams == null)
        {
            convertParams = null;
        }
        else
        {
            final BridgeParams bridgeParams = new BridgeParams();
            bridgeParams.copyFrom(ssjjFNParams);
            final Set<Map.Entry<String, Object>> entrySet = ssjjFNParams.mapObj().entrySet();
            convertParams = bridgeParams;
            if (entrySet != null)
            {
                for (final Map.Entry<String, Object> entry : entrySet)
                {
                    final Object value = entry.getValue();
                    if (value == null)
                    {
                        continue;
                    }
                    if (value instanceof SsjjFNParams)
                    {
                        // Recursion ends when a nested params object holds no further params or
                        // lists.
                        bridgeParams.putObj(entry.getKey(), this.convertParams((SsjjFNParams)value));
                    }
                    else
                    {
                        if (!(value instanceof List))
                        {
                            continue;
                        }
                        // Lists are converted only when their first element is an SsjjFNParams;
                        // see convertParamList.
                        bridgeParams.putObj(entry.getKey(), this.convertParamList((List<SsjjFNParams>)value));
                    }
                }
                convertParams = bridgeParams;
            }
        }
        return convertParams;
    }

    /**
     * Returns the handler result if there is one, otherwise the Boolean from FnSdk.getInstance(). Returns null
     * when no target accepts the name.
     */
    public Object invoke2(final String s, final BridgeParams bridgeParams, final BridgeCallback callback)
    {
        boolean b = false;
        Object invokeApi = null;
        if (SdkLog.isEnabled())
        {
            SdkLog.logDebug("invoke " + s + " " + bridgeParams);
        }
        BridgeParams bridgeParams2;
        // A null argument becomes fresh empty params, so the handlers, both SDKs and the
        // unsupported-call callback all get a non-null object.
        if (bridgeParams == null)
        {
            bridgeParams2 = new BridgeParams();
        }
        else
        {
            bridgeParams2 = bridgeParams;
        }
        // b records whether some target has already taken the call; it decides who gets the
        // callback and whether the failure callback fires at the end.
        if (this.handlers.hasApi(s))
        {
            invokeApi = this.handlers.invokeApi(s, bridgeParams2, callback);
            b = true;
        }
        // Only the first backend that handles the call receives the callback
        if (FnSdk.getInstance().isSurportFunc(s))
        {
            // The Activity comes from the params when they carry one, else from the one stored by
            // ActivityResolver.init.
            final Activity resolveActivity = ActivityResolver.getActivity(bridgeParams2);
            final SsjjFNParams ssjjFNParams = new SsjjFNParams();
            // Each SDK gets its own SsjjFNParams built from the bridge params.
            ssjjFNParams.copyFrom(bridgeParams2);
            BridgeCallback callback2;
            if (b)
            {
                // Passing null still gives the SDK an adapter, which then drops the result.
                callback2 = null;
            }
            else
            {
                callback2 = callback;
            }
            final Boolean invoke = FnSdk.getInstance().invoke(resolveActivity, s, ssjjFNParams, new SdkCallbackAdapter(this, callback2));
            // A handler result wins over the SDK's Boolean: a handler returning "x" while the SDK
            // returns true gives "x", whereas a handler returning null lets true through.
            if (invokeApi == null)
            {
                invokeApi = invoke;
            }
            b = true;
        }
        if (SpecialSdk.getInstance().isSupported(s))
        {
            final Activity resolveActivity2 = ActivityResolver.getActivity(bridgeParams2);
            final SsjjFNParams ssjjFNParams2 = new SsjjFNParams();
            ssjjFNParams2.copyFrom(bridgeParams2);
            BridgeCallback callback3;
            if (b)
            {
                callback3 = null;
            }
            else
            {
                callback3 = callback;
            }
            // The SpecialSdk result is not used; only the handler or FnSdk value is returned.
            SpecialSdk.getInstance().invoke(resolveActivity2, s, ssjjFNParams2, new SdkCallbackAdapter(this, callback3));
            b = true;
        }
        // The failure code -1 is sent only when no target accepted the name.
        if (!b && callback != null)
        {
            callback.onResult(-1, "\u4e0d\u652f\u6301: " + s, bridgeParams2);
        }
        return invokeApi;
    }

    /**
     * Each stage has its own try, so a throw from FnSdk.getInstance() still lets the handlers see the event. The
     * other lifecycle methods below follow the same pattern.
     */
    public void onActivityResult2(final int requestCode, final int resultCode, final Intent data)
    {
        try
        {
            FnSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        try
        {
            // Handlers receive the three values boxed in an Object array; the other lifecycle
            // methods pass an empty array, and onNewIntent2 passes the Intent alone.
            this.handlers.invokeApi("onActivityResult", new Object[] { requestCode, resultCode, data });
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public void init(final Activity activity, final BridgeParams bridgeParams, final BridgeCallback callback)
    {
        if (SdkLog.isEnabled())
        {
            SdkLog.logDebug("invoke init " + bridgeParams);
        }
        // Clearing first means the handler set after init is the fixed list below, whatever an
        // earlier init registered.
        this.handlers.clearApis();
        this.handlers.registerApi(SdkInitBridge.class);
        this.handlers.registerApi(SystemInfoBridge.class);
        this.handlers.registerApi(AccountBridge.class);
        this.handlers.registerApi(PayBridge.class);
        this.handlers.registerApi(LogBridge.class);
        this.handlers.registerApi(PlatformCenterBridge.class);
        this.handlers.registerApi(ShareHandler.class);
        this.handlers.registerApi(UtilHandler.class);
        this.handlers.registerApi(QqHandler.class);
        this.handlers.registerApi(PluginHandler.class);
        // Init is then dispatched like any other named call, so FnSdk.getInstance() and SpecialSdk.getInstance() also receive it if
        // they support "init".
        this.invoke2("init", bridgeParams, callback);
    }

    public void onNewIntent2(final Intent intent)
    {
        try
        {
            FnSdk.getInstance().onNewIntent(intent);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        try
        {
            this.handlers.invokeApi("onNewIntent", intent);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Goes only to the registered handlers, not to FnSdk.getInstance() or SpecialSdk.getInstance(), and is not wrapped in a try.
     */
    public void release(final BridgeParams bridgeParams, final BridgeCallback callback)
    {
        if (SdkLog.isEnabled())
        {
            SdkLog.logDebug("invoke release");
        }
        this.handlers.invokeApi("release", bridgeParams, callback);
    }

    public boolean isSupported(final String s)
    {
        final boolean hasApi = this.handlers.hasApi(s);
        boolean surportFunc;
        // Short-circuits: the SDKs are asked only while no earlier target has accepted the name.
        if ((surportFunc = hasApi) == false)
        {
            surportFunc = FnSdk.getInstance().isSurportFunc(s);
        }
        boolean a;
        if ((a = surportFunc) == false)
        {
            a = SpecialSdk.getInstance().isSupported(s);
        }
        return a;
    }

    /**
     * Gives the live registry, not a copy, so changes made through it affect later dispatches.
     */
    protected ApiRegistry getHandlers()
    {
        return this.handlers;
    }

    public void onResume2()
    {
        try
        {
            FnSdk.getInstance().onResume();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        try
        {
            this.handlers.invokeApi("onResume", new Object[0]);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public void onStart2()
    {
        try
        {
            FnSdk.getInstance().onStart();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        try
        {
            this.handlers.invokeApi("onStart", new Object[0]);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public void onRestart2()
    {
        try
        {
            FnSdk.getInstance().onRestart();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        try
        {
            this.handlers.invokeApi("onRestart", new Object[0]);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public void onPause2()
    {
        try
        {
            FnSdk.getInstance().onPause();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        try
        {
            this.handlers.invokeApi("onPause", new Object[0]);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public void onStop2()
    {
        try
        {
            FnSdk.getInstance().onStop();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        try
        {
            this.handlers.invokeApi("onStop", new Object[0]);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public void onDestroy2()
    {
        try
        {
            FnSdk.getInstance().onDestroy();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        try
        {
            this.handlers.invokeApi("onDestroy", new Object[0]);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
}
