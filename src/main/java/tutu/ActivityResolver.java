/*
 * Static entry point that keeps the current Activity, a Handler and the ConfigStore singleton, and
 * forwards named calls, support checks, release and Activity lifecycle events to that store. Every
 * forwarding method except release catches any Throwable, prints it and returns null, false or
 * nothing, so host code never sees a failure from the store. init has to succeed first: until it
 * stores an Activity, getActivity and getContext return null and runOnUiThread does nothing. The
 * getActivity(BridgeParams) and getContext(BridgeParams) lookups let a call carry its own Activity
 * or Context in its params, falling back to the stored one.
 */
package tutu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class ActivityResolver
{
    /**
     * Set only by a successful init, and read as the fallback by every lookup and by
     * runOnUiThread.
     */
    private static Activity currentActivity;
    private static Handler mainHandler;
    /**
     * The SDK version, returned by getVersion.
     */
    public static final String VERSION = "3.1.2.0";
    private static ConfigStore dispatcher;

    static
    {
        ActivityResolver.dispatcher = ConfigStore.getInstance();
        ActivityResolver.currentActivity = null;
        // The no-argument Handler binds to the Looper of the thread running this static
        // initializer, so posted tasks run on whichever thread first loads this class; that thread
        // needs a Looper or the constructor throws.
        ActivityResolver.mainHandler = new Handler();
    }

    public static String getVersion()
    {
        return VERSION;
    }

    public static Activity getActivity()
    {
        return ActivityResolver.currentActivity;
    }

    public static Context getContext()
    {
        // Same object as getActivity, typed as Context; null before init.
        return ActivityResolver.currentActivity;
    }

    public static Object invoke(final String s)
    {
        return invoke(s, null, null);
    }

    public static Object invoke(final String s, final BridgeParams bridgeParams)
    {
        return invoke(s, bridgeParams, null);
    }

    /**
     * The result is whatever ConfigStore.invoke2 returns, or null when it throws; the two shorter
     * overloads pass null for the params and callback they lack.
     */
    public static Object invoke(final String s, final BridgeParams bridgeParams, final BridgeCallback bridgeCallback)
    {
        Object invoke2 = null;
        try
        {
            invoke2 = ActivityResolver.dispatcher.invoke2(s, bridgeParams, bridgeCallback);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return invoke2;
    }

    /**
     * A missing activity is reported as -1 and the call goes no further. The activity is stored
     * before dispatcher.init so that getActivity can fall back to it during init.
     */
    public static void init(final BridgeParams bridgeParams, final BridgeCallback bridgeCallback)
    {
        try
        {
            final Activity resolveActivity = getActivity(bridgeParams);
            if (resolveActivity == null)
            {
                // The params go back unchanged with the -1 failure code; this branch needs a
                // non-null bridgeCallback, and a throw from it is only printed by the catch below.
                bridgeCallback.onResult(-1, "\u53c2\u6570\u7f3a\u5c11activity\uff0c\u8bf7\u5148\u8bbe\u7f6e param.putObj(\"activity\", MainActivity.this)", bridgeParams);
            }
            else
            {
                ActivityResolver.currentActivity = resolveActivity;
                ActivityResolver.dispatcher.init(resolveActivity, bridgeParams, bridgeCallback);
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static boolean isSupport(final String s)
    {
        boolean isSupported;
        try
        {
            isSupported = ActivityResolver.dispatcher.isSupported(s);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            // A failure inside the store counts as not supported.
            isSupported = false;
        }
        return isSupported;
    }

    public static void activityResult(final int requestCode, final int resultCode, final Intent data)
    {
        try
        {
            ActivityResolver.dispatcher.onActivityResult2(requestCode, resultCode, data);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void destroy()
    {
        try
        {
            ActivityResolver.dispatcher.onDestroy2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void newIntent(final Intent intent)
    {
        try
        {
            ActivityResolver.dispatcher.onNewIntent2(intent);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void pause()
    {
        try
        {
            ActivityResolver.dispatcher.onPause2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void restart()
    {
        try
        {
            ActivityResolver.dispatcher.onRestart2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void resume()
    {
        try
        {
            ActivityResolver.dispatcher.onResume2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void start()
    {
        try
        {
            ActivityResolver.dispatcher.onStart2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void stop()
    {
        try
        {
            ActivityResolver.dispatcher.onStop2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void post(final Runnable runnable)
    {
        postDelayed(runnable, 0L);
    }

    public static void release(final BridgeParams bridgeParams, final BridgeCallback bridgeCallback)
    {
        // Unlike the other forwarders this has no try, so an exception from the store reaches the
        // caller.
        ActivityResolver.dispatcher.release(bridgeParams, bridgeCallback);
    }

    public static void runOnUiThread(final Runnable runnable)
    {
        // With no stored Activity or a null runnable the call is silently dropped; the wrapper
        // prints anything the task throws.
        if (ActivityResolver.currentActivity != null && runnable != null)
        {
            ActivityResolver.currentActivity.runOnUiThread(new SafeUiRunnable(runnable));
        }
    }

    public static void postDelayed(final Runnable runnable, final long n)
    {
        if (runnable != null)
        {
            final SafeUiRunnable safeDelayedRunnable = new SafeUiRunnable(runnable);
            // A zero or negative delay is posted at once; for example postDelayed(r, -5) behaves
            // like post(r).
            if (n <= 0L)
            {
                ActivityResolver.mainHandler.post(safeDelayedRunnable);
            }
            else
            {
                ActivityResolver.mainHandler.postDelayed(safeDelayedRunnable, n);
            }
        }
    }

    /**
     * Lookup order is an Activity under "activity", else an Activity under "context", else the
     * stored Activity. For example, params whose "context" holds a non-Activity Context and that
     * have no "activity" entry fall through to the stored Activity.
     */
    public static Activity getActivity(final BridgeParams bridgeParams)
    {
        Object result;
        if (bridgeParams == null)
        {
            result = ActivityResolver.currentActivity;
        }
        else
        {
            final Object activity = bridgeParams.getObj("activity");
            if (activity != null && activity instanceof Activity)
            {
                result = activity;
            }
            else
            {
                final Object context = bridgeParams.getObj("context");
                if (context == null || !(context instanceof Activity))
                {
                    result = getActivity();
                }
                else
                {
                    result = context;
                }
            }
        }
        // Each branch yields an Activity or null, so the cast cannot fail.
        return (Activity)result;
    }

    /**
     * Checks "context" before "activity" and accepts any Context, not just an Activity, so an
     * application context under "context" wins; with neither key usable the stored Activity is
     * returned.
     */
    public static Context getContext(final BridgeParams bridgeParams)
    {
        Object result;
        if (bridgeParams == null)
        {
            result = ActivityResolver.currentActivity;
        }
        else
        {
            final Object context = bridgeParams.getObj("context");
            if (context != null && context instanceof Context)
            {
                result = context;
            }
            else
            {
                final Object activity = bridgeParams.getObj("activity");
                if (activity == null || !(activity instanceof Context))
                {
                    result = getActivity();
                }
                else
                {
                    result = activity;
                }
            }
        }
        return (Context)result;
    }
}
