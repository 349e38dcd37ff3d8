/*
 * Sends every SDK call first to one main platform plugin and then to a list of tool plugins built
 * by reflection at init, so the game talks to a single PlatformSdk. init stores the activity,
 * loads the tool list, starts the main plugin through InitLoggingCallback and starts the tools
 * once through initPlugins. Login, the role logging calls and app-link handling share state: login
 * clears loginFinished, logLoginFinish sets it and stores the uid, and logEnterGame builds
 * loginData from that uid. Remote config can block login or pay before any plugin is reached. Most
 * forwarders catch exceptions, so a throw ends the fan-out at that plugin and is printed rather
 * than passed to the caller.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.OrderInfo;
import com.lanvelor.fnsdk.core.share.ShareManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tutu.AccountListener;
import tutu.CompletionListener;
import tutu.DjPay;
import tutu.ForwardingAccountListener;
import tutu.LanguageConfig;
import tutu.MessageListener;
import tutu.ResultListener;
import tutu.ShareManager2;
import tutu.StatusListener;
import tutu.UpdateListener;

class SdkCore
        extends PlatformSdk {
    /**
     * Must be set through setMainPlugin before init for the forwarders that call it directly; only
     * init, isSurportFunc and logEnterGame test it for null.
     */
    PlatformSdk mainPlugin = null;
    /**
     * Tool plugins in the order their names appear in the list; loadPlugins rebuilds it on each
     * init, and the forwarders visit it after the main plugin.
     */
    final List<PlatformSdk> plugins = new ArrayList();
    /**
     * Makes initPlugins start the tools once per load; loadPlugins resets it to false.
     */
    private boolean initDone = false;
    /**
     * The ForwardingAccountListener built by setUserListener; getUserListener returns it when the
     * main plugin has no listener of its own.
     */
    AccountListener userListener = null;
    /**
     * Hears the login-closed notice's confirm click (DialogMessageClickListener).
     */
    MessageListener messageListener = null;
    /**
     * Set to false when login starts and to true by logLoginFinish. checkCallOrder only logs an
     * error while it is false and never blocks the call.
     */
    private boolean loginFinished = false;
    private String loginUid = "";
    /**
     * Rebuilt by each logEnterGame call and null until the first one; it is passed to
     * ShareManager2 for app links.
     */
    private LoginData loginData = null;
    /**
     * The activity given to init; exit releases sharing for it, and logEnterGame and onNewIntent
     * use it for app-link handling.
     */
    private Activity activity;

    private void checkCallOrder(String paramString) {
        if (!this.loginFinished) {
            SdkLog.logError("调用错误：" + paramString + "() 接口调用顺序错误！请在 logLoginFinish(uid) 之后再调用！");
        }
    }

    /**
     * Returns true when the config list (first argument) is null, blank or "all", or when the
     * value is null. Otherwise the list is split on "|" and each entry is compared ignoring case.
     * Example: list "s1|S2" with value "s2" gives true; with value "s3" it gives false.
     */
    private boolean isInList(String paramString1, String paramString2) {
        if ((paramString2 == null) || (paramString1 == null) || (paramString1.trim().length() <= 0) || ("all".equalsIgnoreCase(paramString1))) {
            return true;
        }
        // split takes a regex, so the bar is escaped. Entries are not trimmed, so the list "s1|
        // s2" does not match "s2".
        String[] parts = paramString1.split("\\|");
        int m = parts.length;
        boolean found = false;
        int j = 0;
        while (j < m) {
            if (paramString2.equalsIgnoreCase(parts[j])) {
                found = true;
                break;
            }
            j += 1;
        }
        return found;
    }

    /**
     * Reports a pay_disable event, then shows ChargeTipRunnable on the UI thread with the remote
     * pay message, or the built-in default when that message is null or blank.
     */
    private void showPayClosed(Activity activity, final MessageListener listener) {
        EventReporter.getInstance().reportEventNow(activity, SdkCore2.platformId, "pay_disable", "");
        String text = "亲，系统维护，充值暂时关闭哦~~";
        if ((RemoteConfig.getInstance().payConfig.msg != null) && (RemoteConfig.getInstance().payConfig.msg.trim().length() > 0)) {
            text = RemoteConfig.getInstance().payConfig.msg;
        }
        SdkLog.logDebug("pay close, " + text);
        activity.runOnUiThread(new ChargeTipRunnable(this, activity, text, listener));
    }

    /**
     * Each tool gets its own PluginInitCallback. A Throwable from one tool is printed and the loop
     * goes on to the next, unlike most forwarders, which stop at the first throw.
     */
    final void initPlugins(Activity activity) {
        if (!this.initDone) {
            this.initDone = true;
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                PlatformSdk plugin = localIterator.next();
                try {
                    plugin.init(activity, new PluginInitCallback(this, plugin));
                } catch (Throwable localObject) {
                    localObject.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads "|"-separated tool names from the string resource fn_plugin_tool_list, or else from
     * the asset fnres/fn_plugin_tool.list. Each name N loads com.lanvelor.fnsdk.tool.N.FNToolAdapter
     * through its no-arg constructor.
     */
    private void loadPlugins(Activity paramActivity) {
        // Clearing the list and initDone lets a second init reload the tools and start them again.
        plugins.clear();
        initDone = false;
        String[] toolNames = null;
        try {
            int i = AppUtils.getResourceId(paramActivity, "fn_plugin_tool_list");
            if (i > 0) {
                toolNames = paramActivity.getText(i).toString().split("\\|");
            }
            // The asset file is a fallback, used when the resource is absent or splits to no
            // names.
            if ((toolNames == null) || (toolNames.length == 0)) {
                String assetText = AppUtils.readAssetText(paramActivity, "fnres/fn_plugin_tool.list");
                if ((assetText != null) && (assetText.trim().length() > 0)) {
                    toolNames = assetText.split("\\|");
                }
            }
        } catch (Exception e) {
            // A read error is only logged; loading goes on with whatever names were found,
            // possibly none.
            SdkLog.logError("plugin tool err: " + e.getMessage());
        }
        int j = 0;
        if ((toolNames != null) && (toolNames.length > 0)) {
            int i = toolNames.length;
            while (j < i) {
                String toolName = toolNames[j];
                String className = "com.lanvelor.fnsdk.tool." + toolName + ".FNToolAdapter";
                try {
                    // Example: the name "push" loads com.lanvelor.fnsdk.tool.push.FNToolAdapter. A
                    // missing class or public no-arg constructor lands in the catch, and that name
                    // is skipped.
                    PlatformSdk plugin = (PlatformSdk) Class.forName(className).getConstructor(new Class[0]).newInstance(new Object[0]);
                    // The plugin is added before its id is read. If a later line throws, it stays
                    // in the list with platformVersion set but without its platformName or stored
                    // config keys.
                    plugins.add(plugin);
                    // platformVersion holds the tool name, which PluginInitCallback reports on
                    // failure.
                    plugin.platformVersion = toolName;
                    plugin.platformName = ((String) ReflectUtils.getStaticField("com.lanvelor.fnsdk.tool." + toolName + ".FNToolConfig", "fn_pluginId"));
                    // Config keys are stored under the plugin id; init reports them later through
                    // reportCfgKeys.
                    ConfigManager.getInstance().storeCfgKeys(plugin.platformName, plugin);
                } catch (Exception localException) {
                    SdkLog.logError("plugin tool err: " + localException.getMessage());
                    SdkLog.logError("plugin tool not fount: " + className);
                }
                j += 1;
            }
        }
    }

    /**
     * Unlike logout, this leaves LoginManager untouched and does not catch exceptions.
     */
    protected void logoutAdapterOnly(Activity paramActivity) {
        SdkLog.logDebug("logout adapter only");
        this.mainPlugin.logout(paramActivity);
        Iterator<PlatformSdk> localIterator = this.plugins.iterator();
        while (localIterator.hasNext()) {
            localIterator.next().logout(paramActivity);
        }
    }

    public void setMainPlugin(PlatformSdk paramAdapter) {
        this.mainPlugin = paramAdapter;
    }

    public PlatformSdk getMainPlugin() {
        return this.mainPlugin;
    }

    @Override
    public void checkAndUpdateVersion(final Activity paramActivity, UpdateListener paramUpdateListener) {
        SdkLog.logInfo("checkAndUpdateVersion");
        StatsUpdateListener listener = new StatsUpdateListener(this, paramUpdateListener);
        // The caller's listener is wrapped in StatsUpdateListener. runOnUiThread runs the check at
        // once when already on the UI thread and posts it otherwise.
        paramActivity.runOnUiThread(new UpdateCheckThread(this, paramActivity, listener));
    }

    @Override
    public void exit(CompletionListener listener) {
        SdkLog.logInfo("exit");
        try {
            // Order: cancel pending LoginManager work, exit the main plugin and then each tool,
            // release sharing for the init activity, reset config. A throw skips all the remaining
            // steps.
            LoginManager.getInstance().cancelAll();
            mainPlugin.exit(listener);
            Iterator<PlatformSdk> localIterator = plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().exit(listener);
            }
            ShareManager.getInstance().release(this.activity);
            ConfigManager.getInstance().reset();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AccountListener getUserListener() {
        SdkLog.logDebug("getUserListener");
        // The main plugin's own listener takes precedence; userListener is the fallback and is
        // null until setUserListener has run.
        AccountListener localAccountListener = this.mainPlugin.getUserListener();
        if (localAccountListener == null) {
            localAccountListener = this.userListener;
        }
        return localAccountListener;
    }

    @Override
    public void hideFloatBar(Activity activity) {
        SdkLog.logInfo("hideFloatBar");
        try {
            this.mainPlugin.hideFloatBar(activity);
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().hideFloatBar(activity);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity activity, ResultListener listener) {
        SdkLog.logInfo("init, lang = " + LanguageConfig.langNameZh + "  sdkVersion = 3.1.2.0");
        this.activity = activity;
        // Start time shared with InitLoggingCallback, so both log their elapsed milliseconds from
        // the same point.
        long l = System.currentTimeMillis();
        ConfigManager.getInstance().attachContext(activity);
        // Tools must be loaded before either initPlugins call, since both walk the list built
        // here.
        loadPlugins(activity);
        if (this.mainPlugin != null) {
            // If the main plugin calls back synchronously, InitLoggingCallback starts the tools
            // and the initPlugins call below does nothing. If it calls back later, the call below
            // starts them and the callback's call does nothing.
            this.mainPlugin.init(activity, new InitLoggingCallback(this, activity, l, listener));
        }
        ShareManager.getInstance().init2(this.activity);
        initPlugins(activity);
        ConfigManager.getInstance().reportCfgKeys();
        SdkLog.logInfo("plat init end " + (System.currentTimeMillis() - l) + "ms");
    }

    @Override
    public boolean invoke(Activity paramActivity, String paramString, SsjjFNParams paramSsjjFNParams, SdkCallback paramSdkCallback) {
        boolean bool;
        try {
            // The main plugin gets the first chance; tools are then tried in order until one
            // returns true. A Throwable counts as false, so when no plugin takes the call the
            // result is false.
            bool = this.mainPlugin.invoke(paramActivity, paramString, paramSsjjFNParams, paramSdkCallback);
        } catch (Throwable e) {
            e.printStackTrace();
            bool = false;
        }
        if (bool) {
            return bool;
        }
        Iterator<PlatformSdk> localIterator = this.plugins.iterator();
        while (localIterator.hasNext()) {
            PlatformSdk plugin = localIterator.next();
            try {
                bool = plugin.invoke(paramActivity, paramString, paramSsjjFNParams, paramSdkCallback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (bool) {
                return bool;
            }
        }
        return bool;
    }

    @Override
    public boolean isSurportFunc(String paramString) {
        boolean bool = false;
        // True if the main plugin or any tool supports the function. With no main plugin the
        // answer is false, and the tools are not asked.
        if (this.mainPlugin != null) {
            bool = this.mainPlugin.isSurportFunc(paramString);
            if (!bool) {
                Iterator<PlatformSdk> localIterator = this.plugins.iterator();
                while (localIterator.hasNext()) {
                    bool = localIterator.next().isSurportFunc(paramString);
                    if (bool) {
                        break;
                    }
                }
            }
        }
        return bool;
    }

    @Override
    public void logCreateRole(String paramString1, String paramString2, String paramString3, String paramString4) {
        // Called before logLoginFinish, this only logs an ordering error; the data is still
        // forwarded. logEnterGame, logRoleLevel and logSelectServer do the same.
        checkCallOrder("logCreateRole");
        SdkLog.logInfo("logCreateRole");
        String paramString = "";
        paramString = "roleId = " + paramString1;
        paramString = paramString + "\nroleName = " + paramString2;
        paramString = paramString + "\nserverId = " + paramString3;
        paramString = paramString + "\nserverName = " + paramString4;
        SdkLog.logDebug(paramString);
        try {
            this.mainPlugin.logCreateRole(paramString1, paramString2, paramString3, paramString4);
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().logCreateRole(paramString1, paramString2, paramString3, paramString4);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logEnterGame(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5) {
        checkCallOrder("logEnterGame");
        SdkLog.logInfo("logEnterGame");
        String paramString = "";
        paramString = "roleId = " + paramString1;
        paramString = paramString + "\nroleName = " + paramString2;
        paramString = paramString + "\nroleLevel = " + paramString3;
        paramString = paramString + "\nserverId = " + paramString4;
        paramString = paramString + "\nserverName = " + paramString5;
        SdkLog.logDebug(paramString);
        // A new LoginData is built on every call, so later app links see the latest role. Its uid
        // comes from logLoginFinish and stays empty if that never ran.
        this.loginData = new LoginData();
        this.loginData.uid = this.loginUid;
        this.loginData.roleId = paramString1;
        this.loginData.roleName = paramString2;
        this.loginData.roleLevel = paramString3;
        this.loginData.serverId = paramString4;
        this.loginData.serverName = paramString5;
        try {
            // SdkCore2 records the role before any plugin. A throw here or from a plugin skips the
            // rest of the fan-out, but not the app-link step below.
            SdkCore2.getInstance().logRoleEnter(paramString1, paramString2, paramString3, paramString4, paramString5);
            if (this.mainPlugin != null) {
                this.mainPlugin.logEnterGame(paramString1, paramString2, paramString3, paramString4, paramString5);
            }
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().logEnterGame(paramString1, paramString2, paramString3, paramString4, paramString5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // App-link handling has its own try, so a failure above cannot stop it. Without an
            // init activity the intent passed is null.
            ShareManager2.getInstance().handleAppLink(this.activity, this.activity == null ? null : this.activity.getIntent(), this.loginData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logLoginFinish(String paramString) {
        loginUid = paramString;
        loginFinished = true;
        // The state is set even for a null or short uid. A uid of three or more characters after
        // trimming is left out of the log; a shorter or null one is logged as given.
        if ((paramString != null) && (paramString.trim().length() >= 3)) {
            SdkLog.logInfo("logLoginFinish");
        } else {
            SdkLog.logInfo("logLoginFinish(" + paramString + ")");
        }
        try {
            mainPlugin.logLoginFinish(paramString);
            Iterator<PlatformSdk> localIterator = plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().logLoginFinish(paramString);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logRoleLevel(String paramString1, String paramString2) {
        checkCallOrder("logRoleLevel");
        SdkLog.logInfo("logRoleLevel");
        String str = "";
        str = "roleLevel = " + paramString1;
        str = str + "\nserverId = " + paramString2;
        SdkLog.logDebug(str);
        try {
            this.mainPlugin.logRoleLevel(paramString1, paramString2);
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().logRoleLevel(paramString1, paramString2);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logSelectServer(String paramString1, String paramString2, String paramString3) {
        checkCallOrder("logSelectServer");
        SdkLog.logInfo("logSelectServer");
        String str = "";
        str = "roleLevel = " + paramString1;
        str = str + "\nuserName = " + paramString2;
        str = str + "\nserverId = " + paramString3;
        SdkLog.logDebug(str);
        try {
            this.mainPlugin.logSelectServer(paramString1, paramString2, paramString3);
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().logSelectServer(paramString1, paramString2, paramString3);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity paramActivity) {
        SdkLog.logInfo("login");
        // Role logging calls log ordering errors from here until logLoginFinish runs again.
        this.loginFinished = false;
        try {
            // When remote config type 1 is enabled, a close_login record is saved,
            // LoginClosedDialog shows the remote login message (or a built-in default), and no
            // plugin login runs. A config error is printed and login goes on normally.
            if (RemoteConfig.getInstance().isTypeEnabled(1)) {
                SdkCore2.getInstance().saveLoginInfoSigned(paramActivity, SdkCore2.platformId, "close_login", "");
                String str = "亲，系统维护，登录暂时关闭哦~~";
                if ((RemoteConfig.getInstance().loginConfig.msg != null) && (RemoteConfig.getInstance().loginConfig.msg.trim().length() > 0)) {
                    str = "" + RemoteConfig.getInstance().loginConfig.msg;
                }
                SdkLog.logDebug("login close, " + str);
                paramActivity.runOnUiThread(new LoginClosedDialog(this, paramActivity, str));
                return;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // This fan-out is outside the try, so an exception from a plugin's login reaches the
        // caller.
        this.mainPlugin.login(paramActivity);
        Iterator<PlatformSdk> localIterator = this.plugins.iterator();
        while (localIterator.hasNext()) {
            localIterator.next().login(paramActivity);
        }
    }

    @Override
    public void logout(Activity activity) {
        SdkLog.logInfo("logout");
        try {
            // LoginManager logs out first; a throw there skips every plugin logout.
            LoginManager.getInstance().logout();
            mainPlugin.logout(activity);
            Iterator<PlatformSdk> localIterator = plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().logout(activity);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        SdkLog.logInfo("onActivityResult(" + paramInt1 + ", " + paramInt2 + ", " + paramIntent + ")");
        try {
            // When ImagePicker consumes the result by returning true, nothing else sees it.
            // Otherwise the main plugin, the tools and ShareManager receive it in that order.
            if (!ImagePicker.getInstance().onActivityResult(paramInt1, paramInt2, paramIntent)) {
                this.mainPlugin.onActivityResult(paramInt1, paramInt2, paramIntent);
                Iterator<PlatformSdk> localIterator = this.plugins.iterator();
                while (localIterator.hasNext()) {
                    localIterator.next().onActivityResult(paramInt1, paramInt2, paramIntent);
                }
                ShareManager.getInstance().onActivityResult(paramInt1, paramInt2, paramIntent);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        SdkLog.logInfo("onDestroy");
        try {
            this.mainPlugin.onDestroy();
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().onDestroy();
            }
            ShareManager.getInstance().onDestroy();
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        SdkLog.logInfo("onNewIntent, " + paramIntent);
        try {
            this.mainPlugin.onNewIntent(paramIntent);
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().onNewIntent(paramIntent);
            }
            ShareManager.getInstance().onNewIntent(paramIntent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        try {
            // Runs in its own try so the link is handled even if a plugin threw above; loginData
            // is null until logEnterGame has run.
            ShareManager2.getInstance().handleAppLink(this.activity, paramIntent, this.loginData);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        SdkLog.logInfo("onPause");
        try {
            this.mainPlugin.onPause();
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().onPause();
            }
            ShareManager.getInstance().onPause();
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        SdkLog.logInfo("onRestart");
        SdkCore2.getInstance().onlineState = 1;
        try {
            this.mainPlugin.onRestart();
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().onRestart();
            }
            ShareManager.getInstance().onRestart();
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        SdkLog.logInfo("onResume");
        SdkCore2.getInstance().onlineState = 1;
        try {
            this.mainPlugin.onResume();
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().onResume();
            }
            ShareManager.getInstance().onResume();
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        SdkLog.logInfo("onSaveInstanceState, " + paramBundle);
        try {
            this.mainPlugin.onSaveInstanceState(paramBundle);
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().onSaveInstanceState(paramBundle);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        SdkLog.logInfo("onStart");
        SdkCore2.getInstance().onlineState = 1;
        try {
            this.mainPlugin.onStart();
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().onStart();
            }
            ShareManager.getInstance().onStart();
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        SdkLog.logInfo("onStop");
        // onStart, onRestart and onResume set onlineState to 1 and onStop sets it to 2, each
        // before any plugin is told.
        SdkCore2.getInstance().onlineState = 2;
        try {
            this.mainPlugin.onStop();
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().onStop();
            }
            ShareManager.getInstance().onStop();
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, MessageListener callback) {
        SdkLog.logDebug("pay, " + orderInfo);
        try {
            // Pay is blocked when remote type 2 is enabled and the order's serverId is in
            // payConfig.servers; a null, blank or "all" list blocks every server. A config error,
            // including a null orderInfo at this point, is printed and the flow goes on.
            if (RemoteConfig.getInstance().isTypeEnabled(2)) {
                if (isInList(RemoteConfig.getInstance().payConfig.servers, orderInfo.serverId)) {
                    showPayClosed(activity, callback);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When LoginManager does not allow paying, ClearLocalRunnable runs on the UI thread and
        // the callback is not called.
        if (!LoginManager.getInstance().canPay()) {
            activity.runOnUiThread(new ClearLocalRunnable(this, activity));
            return;
        } else {
            if (orderInfo == null) {
                SdkLog.logError("productInfo 为 null");
                if (callback != null) {
                    callback.onError("productInfo 为 null");
                }
                return;
            } else if ((orderInfo.uid == null) || (orderInfo.uid.trim().length() == 0) || ("0".equalsIgnoreCase(orderInfo.uid))) {
                String msg = LanguageConfig.uidErrorMsg + ", 值为：" + orderInfo.uid + "";
                activity.runOnUiThread(new ToastRunnable(this, activity, msg));

                SdkLog.logError(msg);

                if (callback != null) {
                    callback.onError(msg);
                }
                return;
            } else {
                // A null or blank price is sent as "0". This changes the caller's object, whereas
                // the product id swap below works on a copy.
                if ((orderInfo.price == null) || (orderInfo.price.trim().length() == 0)) orderInfo.price = "0";

                // When the mapper returns a different id, a copy of the order carries it, so the
                // caller's OrderInfo keeps its original productId. A null productId is never
                // replaced.
                String s1 = ProductIdMapper.getInstance().mapProductId(activity, orderInfo.productId);

                if ((orderInfo.productId != null) && (!orderInfo.productId.equals(s1))) {
                    OrderInfo oi = new OrderInfo(orderInfo);
                    oi.productId = s1;
                    orderInfo = oi;
                }

                // This runs outside any try, so an exception from a plugin's pay reaches the
                // caller. Every tool also receives the order and the same callback.
                mainPlugin.pay(activity, orderInfo, callback);

                Iterator<PlatformSdk> s = plugins.iterator();
                while (s.hasNext()) {
                    PlatformSdk it = s.next();
                    it.pay(activity, orderInfo, callback);
                }

                return;
            }
        }
    }

    @Override
    public void setOauthData(Activity activity, String oauthData) {
        SdkLog.logInfo("setOauthData");
        try {
            // The OAuth data goes to LoginManager, SdkCore2 and DjPay before the plugins; a throw
            // at any step skips the rest.
            LoginManager.getInstance().setOauthData(activity, oauthData);
            SdkCore2.getInstance().setOauthData2(activity, oauthData);

            DjPay.getInstance().setOauthData(activity, oauthData);

            mainPlugin.setOauthData(activity, oauthData);

            for (PlatformSdk s : plugins) {
                s.setOauthData(activity, oauthData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserListener(AccountListener listener) {
        SdkLog.logInfo("setUserListener");

        // userListener becomes a ForwardingAccountListener that delegates to the given listener.
        // The main plugin receives this wrapper, while each tool receives the listener as given.
        ForwardingAccountListener forwardingListener = new ForwardingAccountListener();
        this.userListener = forwardingListener;
        forwardingListener.setDelegate(listener);

        ((PlatformSdk) this.mainPlugin).setUserListener(this.userListener);
        Iterator<PlatformSdk> pluginIterator = this.plugins.iterator();
        while (pluginIterator.hasNext()) {
            pluginIterator.next().setUserListener(listener);
        }
    }

    @Override
    public void showBBS(Activity activity) {
        SdkLog.logInfo("showBBS");
        try {
            mainPlugin.showBBS(activity);
            Iterator<PlatformSdk> localIterator = plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().showBBS(activity);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFloatBar(Activity paramActivity) {
        SdkLog.logInfo("showFloatBar");
        try {
            this.mainPlugin.showFloatBar(paramActivity);
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().showFloatBar(paramActivity);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showGameCenter(Activity activity) {
        SdkLog.logInfo("showGameCenter");
        try {
            mainPlugin.showGameCenter(activity);
            Iterator<PlatformSdk> localIterator = plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().showGameCenter(activity);
            }
            return;
        } catch (Exception ster) {
            ster.printStackTrace();
        }
    }

    @Override
    public void showPlatformExitDialog(StatusListener listener) {
        SdkLog.logInfo("showPlatformExitDialog");
        try {
            // Every plugin receives the same StatusListener.
            mainPlugin.showPlatformExitDialog(listener);
            Iterator<PlatformSdk> localIterator = plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().showPlatformExitDialog(listener);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUserCenter(Activity paramActivity) {
        SdkLog.logInfo("showUserCenter");
        try {
            this.mainPlugin.showUserCenter(paramActivity);
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().showUserCenter(paramActivity);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchUser(Activity paramActivity) {
        SdkLog.logInfo("switchUser");
        try {
            // As in the other UI forwarders, a throw from any plugin is printed and the plugins
            // after it are skipped.
            this.mainPlugin.switchUser(paramActivity);
            Iterator<PlatformSdk> localIterator = this.plugins.iterator();
            while (localIterator.hasNext()) {
                localIterator.next().switchUser(paramActivity);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
