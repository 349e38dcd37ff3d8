package tutu;

import android.util.Log;

import com.lanvelor.fnsdk.core.AppUtil;
import com.lanvelor.fnsdk.core.Logger;

public class LanguageConfig {

    public static String primaryEndpoint4;
    public static String primaryEndpoint5;
    public static String primaryEndpoint6;
    public static String primaryEndpoint7;
    public static String primaryEndpoint8;
    public static String primaryEndpoint9;
    public static String primaryAltEndpoint2;
    public static String fixedEndpoint;

    public static String sideEndpoint1;
    public static String sideAltEndpoint1;

    public static String sideEndpoint2;
    public static String sideAltEndpoint2;

    public static String sideEndpoint3;
    public static String sideAltEndpoint3;

    public static String sideEndpoint4;
    public static String sideEndpoint5;

    public static String sideAltEndpoint6;
    public static String sideEndpoint6;

    public static String extraEndpoint;

    public static String rootUrl;
    public static String baseUrl;
    public static String primaryUrl;
    public static String primaryAltUrl;
    public static String switchUrl;
    public static String switchAltUrl;
    public static String sideUrl;
    public static String sideAltUrl;
    public static String extraUrl;

    public static String defaultUrl;
    public static String rootEndpoint;
    public static String baseEndpoint1;
    public static String baseEndpoint2;
    public static String baseEndpoint3;
    public static String baseEndpoint4;
    public static String primaryEndpoint1;
    public static String primaryAltEndpoint1;
    public static String primaryEndpoint2;
    public static String primaryEndpoint3;

    public static String langResPrefix = "SsjjFNLang";
    public static String langZhTwPrefix = "SsjjFNLangZH_TW";
    public static String langZhHkPrefix = "SsjjFNLangZH_HK";
    public static String langEnPrefix = "SsjjFNLangEN";
    public static boolean verboseLog = false;
    public static boolean useSwitchUrl = true;

    static {
        initUrls();
        buildUrls();
    }

    public static String[][] valuePairs = new String[][]{
            {AppUtil.decode(""), AppUtil.decode("")},
            {AppUtil.decode(""), AppUtil.decode("")}
    };

    public static String joinPath(String baseUrl, String subPath) {
        if (baseUrl == null) {
            baseUrl = "";
        }
        if (subPath == null) {
            subPath = "";
        }

        if (baseUrl.length() == 0) {
            return subPath;
        }

        if (subPath.length() == 0) {
            return baseUrl;
        }

        boolean baseUrlStartsWite = baseUrl.endsWith("/");
        boolean subPathEndsWite = subPath.startsWith("/");

        if (baseUrlStartsWite && subPathEndsWite) {
            return baseUrl + subPath.substring(1);
        } else if (baseUrlStartsWite || subPathEndsWite) {
            return baseUrl + subPath;
        } else {
            return baseUrl + "/" + subPath;
        }
    }

    public static void initUrls() {
        rootUrl = AppUtil.decode("");
        baseUrl = rootUrl;
        primaryUrl = AppUtil.decode("");
        primaryAltUrl = AppUtil.decode("");
        switchUrl = AppUtil.decode("");
        switchAltUrl = AppUtil.decode("");
        sideUrl = AppUtil.decode("");
        sideAltUrl = AppUtil.decode("");
        extraUrl = AppUtil.decode("");
    }

    public static void setLang(Class<? extends LanguageConfig> cls) {
        if (cls != null) {
            Logger.logDebug("setLang: " + cls.getSimpleName());

            try {
                LanguageConfig lang = cls.getConstructor().newInstance();
                buildUrls();
                lang.loadStrings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setLang(String lang) {
        String qName = "com.lanvelor.fnsdk.lang." + lang;

        Logger.logDebug("setLang: " + lang);

        try {
            Class<?> cls = Class.forName(qName);
            LanguageConfig langCfg = (LanguageConfig) cls.getConstructor().newInstance();
            buildUrls();
            langCfg.loadStrings();
        }catch (Exception e) {
            Log.e("", "not found " + lang);
        }
    }

    /**
     * 根据基础地址生成全地址
     */
    public static void buildUrls() {
        defaultUrl = rootUrl;
        rootEndpoint = rootUrl + AppUtil.decode("");
        baseEndpoint1 = baseUrl + AppUtil.decode("");
        baseEndpoint2 = baseUrl + AppUtil.decode("");
        baseEndpoint3 = baseUrl + AppUtil.decode("");
        baseEndpoint4 = baseUrl + AppUtil.decode("");

        primaryEndpoint1 = primaryUrl + AppUtil.decode("");
        primaryEndpoint2 = primaryUrl + AppUtil.decode("");
        primaryEndpoint3 = primaryUrl + AppUtil.decode("");
        primaryEndpoint4 = primaryUrl + AppUtil.decode("");
        primaryEndpoint5 = primaryUrl + AppUtil.decode("");
        primaryEndpoint6 = primaryUrl + AppUtil.decode("");
        primaryEndpoint7 = primaryUrl + AppUtil.decode("");
        primaryEndpoint8 = primaryUrl + AppUtil.decode("");
        primaryEndpoint9 = primaryUrl + AppUtil.decode("");
        fixedEndpoint = AppUtil.decode("");

        primaryAltEndpoint1 = primaryAltUrl + AppUtil.decode("");
        primaryAltEndpoint2 = primaryAltUrl + AppUtil.decode("");
        sideEndpoint1 = sideUrl + AppUtil.decode("");
        sideAltEndpoint1 = sideAltUrl + AppUtil.decode("");
        sideEndpoint2 = sideUrl + AppUtil.decode("");
        sideAltEndpoint2 = sideAltUrl + AppUtil.decode("");
        sideEndpoint3 = sideUrl + AppUtil.decode("");
        sideAltEndpoint3 = sideAltUrl + AppUtil.decode("");
        sideEndpoint4 = sideUrl + AppUtil.decode("");
        sideEndpoint5 = sideUrl + AppUtil.decode("");
        sideAltEndpoint6 = sideAltUrl + AppUtil.decode("");
        sideEndpoint6 = sideUrl + AppUtil.decode("");
        extraEndpoint = extraUrl + AppUtil.decode("");

        if(useSwitchUrl) {
            primaryEndpoint1 = joinPath(switchUrl, AppUtil.decode(""));
            primaryAltEndpoint1 = joinPath(switchUrl, AppUtil.decode(""));
            primaryEndpoint5 = joinPath(switchUrl, AppUtil.decode(""));
            primaryEndpoint2 = joinPath(switchUrl, AppUtil.decode(""));
            primaryEndpoint8 = joinPath(switchUrl, AppUtil.decode(""));
            primaryEndpoint9 = joinPath(switchUrl, AppUtil.decode(""));
        }
    }

    public static String langNameZh = "中文";

    public static String updateAvailableMsg = "有最新的软件包哦，亲快下载吧~";
    public static String newFeatureDownloadMsg = "亲，由于添加了新的功能，需要下载新的包才能使用哦~";
    public static String versionUpdateTitle = "版本更新";
    public static String newVersionFoundTitle = "发现新版本";
    public static String uidErrorMsg = "UID有误";
    public static String updatingMsg = "正在更新";
    public static String updatingStatus = "更新中";
    public static String downloadDoneTitle = "下载完成";
    public static String downloadDoneInstallMsg = "下载完成，请安装";
    public static String installNowLabel = "立即安装";
    public static String latestDownloadedMsg = "您已下载完最新版本，请安装。";
    public static String loginFailedMsg = "登录失败";
    public static String okLabel = "知道了";
    public static String laterLabel = "以后再说";
    public static String installLabel = "安装";
    public static String clickInstallLabel = "点击安装";
    public static String updateLabel = "更新";
    public static String exitLabel = "退出";
    public static String cancelLabel = "取消";
    public static String networkFailMsg = "网络链接失败，请重新链接网络";
    public static String networkInterruptMsg = "网络中断，请检查网络！";
    public static String noStorageMsg = "没有找到可用的存储卡";

    public void loadStrings() {}
}
