package com.lanvelor.fnsdk.core;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;

// Forwards calls reflectively to an optional target object; the target method names are resolved from encoded keys.
final class PlatformBridge
{
    private static PlatformBridge instance = new PlatformBridge();
    private Object target = null;

    public static PlatformBridge getInstance()
    {
        return instance;
    }

    private PlatformBridge()
    {
    }

    private static Object invokeMethod(Object target, String methodName, Class<?>[] paramsType, Object[] params)
    {
        Object result = null;
        try
        {
            Method tempMethod = target.getClass().getMethod(methodName, paramsType);
            result = tempMethod.invoke(target, params);
        }
        catch (Exception ignored)
        {
        }
        return result;
    }

    protected void notifyContextHook(Context context)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtil.resolve(""), new Class<?>[]{Context.class}, new Object[] { context });
        }
    }
    
    public void setTarget(Object target)
    {
        this.target = target;
    }

    protected void notifyStringHook(String appKey)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtil.resolve(""), new Class<?>[]{String.class}, new Object[] { appKey });
        }
    }

    protected void notifyTripleHook(String accid, String role, String callBack)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtil.resolve(""), new Class<?>[]{String.class, String.class, String.class},
                         new Object[] { accid, role, callBack });
        }
    }

    protected void notifyQuadHook(String accid, String role, String serverName, String callBack)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtil.resolve(""), new Class<?>[]{String.class, String.class, String.class, String.class},
                         new Object[] { accid, role, serverName, callBack });
        }
    }

    protected void notifyQuintHook(String accid, String roleid, String rolename, String servername, String callBack)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtil.resolve(""), new Class<?>[]{String.class, String.class, String.class, String.class, String.class},
                         new Object[] { accid, roleid, rolename, servername, callBack });
        }
    }

    protected List<String> queryStringList()
    {
        List<String> ret = null;
        if (target != null)
        {
            try
            {
                ret = (List<String>) invokeMethod(target, AppUtil.resolve(""), new Class<?>[]{}, new Object[]{});
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    protected void notifyClosingContextHook(Context context)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtil.resolve(""), new Class<?>[]{Context.class}, new Object[] { context });
        }
    }

    // Uses the same target method as notifyTripleHook.
    protected void repeatTripleHook(String accid, String username, String serverInfo)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtil.resolve(""), new Class<?>[]{String.class, String.class, String.class}, new Object[]{accid, username, serverInfo});
        }
    }

    protected String queryKeyString()
    {
        String ret = null;
        if (target != null)
        {
            try
            {
                ret = (String) invokeMethod(target, AppUtil.resolve(""), new Class<?>[]{}, new Object[]{});
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    protected void notifyDeviceTripleHook(String sub_channel, String accid, String device1_id)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtil.resolve(""), new Class<?>[]{String.class, String.class, String.class}, new Object[]{sub_channel, accid, device1_id});
        }
    }

    protected String queryValueString()
    {
        String ret = null;
        if (target != null)
        {
            try
            {
                ret = (String) invokeMethod(target, AppUtil.resolve(""), new Class<?>[]{}, new Object[]{});
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    protected void notifyNoArgHook()
    {
        if (target != null)
        {
            invokeMethod(target, AppUtil.resolve(""), null, null);
        }
    }

    protected void notifyOtherNoArgHook()
    {
        if (target != null)
        {
            invokeMethod(target, AppUtil.resolve(""), null, null);
        }
    }
}
