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

    protected void initStart(Context context)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtils.decode(""), new Class<?>[]{Context.class}, new Object[] { context });
        }
    }
    
    public void setTarget(Object target)
    {
        this.target = target;
    }

    protected void fetchChannelInfo(String appKey)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtils.decode(""), new Class<?>[]{String.class}, new Object[] { appKey });
        }
    }

    protected void logCreateRole(String accid, String role, String callBack)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtils.decode(""), new Class<?>[]{String.class, String.class, String.class},
                         new Object[] { accid, role, callBack });
        }
    }

    protected void logSelectServer(String accid, String role, String serverName, String callBack)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtils.decode(""), new Class<?>[]{String.class, String.class, String.class, String.class},
                         new Object[] { accid, role, serverName, callBack });
        }
    }

    protected void logEnterGame(String accid, String roleid, String rolename, String servername, String callBack)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtils.decode(""), new Class<?>[]{String.class, String.class, String.class, String.class, String.class},
                         new Object[] { accid, roleid, rolename, servername, callBack });
        }
    }

    protected List<String> getChannelInfoPrefix()
    {
        List<String> ret = null;
        if (target != null)
        {
            try
            {
                ret = (List<String>) invokeMethod(target, AppUtils.decode(""), new Class<?>[]{}, new Object[]{});
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    protected void initEnd(Context context)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtils.decode(""), new Class<?>[]{Context.class}, new Object[] { context });
        }
    }

    // Uses the same target method as logCreateRole.
    protected void logCreateRoleRecord(String accid, String username, String serverInfo)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtils.decode(""), new Class<?>[]{String.class, String.class, String.class}, new Object[]{accid, username, serverInfo});
        }
    }

    protected String getCustomUpdateKey()
    {
        String ret = null;
        if (target != null)
        {
            try
            {
                ret = (String) invokeMethod(target, AppUtils.decode(""), new Class<?>[]{}, new Object[]{});
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    protected void logUserOnline(String sub_channel, String accid, String device1_id)
    {
        if (target != null)
        {
            invokeMethod(target, AppUtils.decode(""), new Class<?>[]{String.class, String.class, String.class}, new Object[]{sub_channel, accid, device1_id});
        }
    }

    protected String getCustomUpdateValue()
    {
        String ret = null;
        if (target != null)
        {
            try
            {
                ret = (String) invokeMethod(target, AppUtils.decode(""), new Class<?>[]{}, new Object[]{});
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    protected void logAppOpen()
    {
        if (target != null)
        {
            invokeMethod(target, AppUtils.decode(""), null, null);
        }
    }

    protected void logBeforeLogin()
    {
        if (target != null)
        {
            invokeMethod(target, AppUtils.decode(""), null, null);
        }
    }
}
