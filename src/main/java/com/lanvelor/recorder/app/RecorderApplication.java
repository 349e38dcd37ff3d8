/*
 * Sets up the recorder app process when Android creates the Application. onCreate first runs
 * checkAndInit, which publishes the application context and starts the shared request callback;
 * only if that check passes does it go on to library setup, the notification service, the audio
 * converter load, the Umeng scenario and push registration, in that order. Static getters give the
 * rest of the app the context, the lazily built request callback and the lazily built upgrade
 * module, so they return useful values only after onCreate has run checkAndInit.
 */
package com.lanvelor.recorder.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.apkfuns.jsbridge.JsBridgeConfig;
import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.generate.ApolloBinderGeneratorImpl;
import com.lanvelor.recorder.BuildConfig;
import com.lanvelor.recorder.component.jsbridge.ServiceModule;
import com.lanvelor.recorder.component.jsbridge.StaticModule;
import com.lanvelor.recorder.component.service.NotifyService;
import com.lanvelor.recorder.libaudioprocess.converter.AndroidAudioConverter;
import com.lanvelor.recorder.libaudioprocess.converter.ILoadCallback;
import com.lanvelor.recorder.model.bizservice.upgrade.ui.UpgradeModule;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.helper.ExceptionHandler;

import tutu.AlwaysEnabled;
import tutu.DefaultRequestCallback;
import tutu.Enablement;
import tutu.Logger;
import tutu.PrefsHelper;
import tutu.RequestCallback;
import tutu.Router;
import tutu.Task;

public class RecorderApplication extends Application {

    /**
     * Set in checkAndInit; stays null if the startup check fails.
     */
    private static Context appContext;
    private static RequestCallback serviceHolder;
    private static UpgradeModule upgradeModule;

    private Enablement startupChecker;
    private Task notifier;

    public static Context getContext(){
        return appContext;
    }

    public static UpgradeModule getUpgradeModule(){
        // Built on first call and reused afterwards.
        if (null == upgradeModule) {
            upgradeModule = new UpgradeModule();
        }
        return upgradeModule;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed in attachBaseContext, before onCreate, so classes in
        // secondary dex files can be loaded during the setup below.
        MultiDex.install(this);
    }

    public static RequestCallback getServiceHolder() {
        // Double-checked creation under the RequestCallback class lock so concurrent first callers
        // build one instance; it passes getContext(), which is null if this runs before
        // checkAndInit has set appContext.
        if (null == serviceHolder) {
            synchronized (RequestCallback.class) {
                if (null == serviceHolder) {
                    serviceHolder = new DefaultRequestCallback(getContext());
                }
            }
        }
        return serviceHolder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 判断是否需要启动
        if (!checkAndInit()) {
            // A failed startup check skips every later setup step.
            return;
        }

        // 设置开源库
        initLibraries();

        // 启动通知服务
        startNotifyService();

        // 加载音频转换
        loadAudioConverter();

        // 设置Umeng
        setUmengScenario();

        // 初始化推送
        initPush();
    }

    private boolean checkAndInit() {
        startupChecker = new AlwaysEnabled(this);
        if (startupChecker.isEnabled()) {

            // appContext has to be set before getServiceHolder, which hands getContext() to the
            // DefaultRequestCallback it builds.
            appContext = this;
            serviceHolder = getServiceHolder();// 提前初始化
            // The callback is started during the check, so it is already running before
            // initLibraries and the later steps.
            serviceHolder.onStart();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Logger is installed first so the later steps, including Fragmentation's exception handler,
     * have somewhere to log. The JS bridge registers StaticModule and ServiceModule under the
     * protocol name sslObject, and its debug mode, like Fragmentation's, follows
     * BuildConfig.DEBUG.
     */
    private void initLibraries() {
        // Setup Log
        Logger.install(new Logger.DefaultTree());

        // Setup Apollo
        Apollo.init(AndroidSchedulers.mainThread(), ApolloBinderGeneratorImpl.instance(), getApplicationContext());

        // Setup JS Bridge
        JsBridgeConfig.getSetting()
                .setProtocol("sslObject")
                .registerDefaultModule(StaticModule.class, ServiceModule.class)
                .debugMode(BuildConfig.DEBUG);

        // Setup Router
        ARouter.init(this);

        // Setup Fragmentation
        Fragmentation.builder()
                .stackViewMode(2)
                .debug(BuildConfig.DEBUG)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        // Exceptions that Fragmentation hands to this handler are only logged.
                        Logger.error(e);
                    }
                })
                .install();
    }

    private void startNotifyService() {
            startService(new Intent(this, NotifyService.class));
    }

    private void loadAudioConverter() {
        // A load failure is only logged and printed; startup continues either way.
        AndroidAudioConverter.load(this, new ILoadCallback() {
            @Override
            public void onSuccess() {
                Logger.debug("AndroidAudioConverter load success!");
            }

            @Override
            public void onFailure(Exception e) {
                Logger.error("AndroidAudioConverter load failed, FFmpeg is not supported by device : %s", e.getMessage());
                e.printStackTrace();
            }
        });
    }

    private void setUmengScenario() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        // 注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Logger.debug("register umeng push success & token is: %s ", deviceToken);
                // The push device token is stored in preferences under key device_token; a failed
                // registration stores nothing and is only logged.
                PrefsHelper.putString2("device_token", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.error("register umeng push failed : %s , %s", s, s1);
            }
        });

        // 处理Push
        mPushAgent.setNotificationClickHandler(new UHandler() {
            @Override
            public void handleMessage(final Context context, final UMessage msg) {
                Logger.debug("handle notification UMsg :" + msg.custom);
                // Notifications with an empty custom field are ignored; otherwise the custom text
                // is parsed as a URI and navigated with ARouter.
                if (!TextUtils.isEmpty(msg.custom)) {
                    Uri data = Uri.parse(msg.custom);
                    ARouter.getInstance()
                            .build(data)
                            .navigation(context, new NavigationCallback() {
                        @Override
                        public void onFound(Postcard postcard) {
                            Logger.debug("notification click onFound");
                        }
                        @Override
                        public void onLost(Postcard postcard) {
                            // When no route matches the URI, the default home screen is opened
                            // instead.
                            Router.openHomeDefault();
                            Logger.debug("notification click onLost : %s", postcard.toString());
                        }
                        @Override
                        public void onArrival(Postcard postcard) {
                            Logger.debug("notification click onArrival");
                        }
                        @Override
                        public void onInterrupt(Postcard postcard) {
                            Logger.debug("notification click onInterrupt");
                        }
                    });
                }
            }
        });
    }
}
