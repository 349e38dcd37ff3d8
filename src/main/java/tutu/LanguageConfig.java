/*
 * Holds process-wide static configuration: base server addresses, endpoint URLs derived from them,
 * language resource prefixes and default Chinese UI strings. The static initializer runs initUrls
 * to set the bases and then buildUrls to fill every endpoint by concatenating a base with a path.
 * Calling buildUrls again after changing a base or useSwitchUrl recomputes the endpoints. setLang
 * instantiates a subclass, either from a class or from a simple name, rebuilds the URLs and lets
 * the subclass overwrite strings through loadStrings. All of this state lives in static fields
 * shared across the process.
 */
package tutu;

import android.util.Log;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.SdkLog;

public class LanguageConfig {

    /**
     * Filled by buildUrls; each holds a base address followed by a path, except fixedEndpoint,
     * which does not depend on any base.
     */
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

    /**
     * Base addresses assigned by initUrls; baseUrl starts out equal to rootUrl, so rootEndpoint
     * and the baseEndpoint fields share a prefix until baseUrl is reassigned.
     */
    public static String rootUrl;
    public static String baseUrl;
    public static String primaryUrl;
    public static String primaryAltUrl;
    public static String switchUrl;
    public static String switchAltUrl;
    public static String sideUrl;
    public static String sideAltUrl;
    public static String extraUrl;

    /**
     * Reset to rootUrl on every buildUrls call.
     */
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

    // The addresses under the names the SDK reads them by. They are hidden strings like the
    // endpoints above; which endpoint each one was built from is not known, so each stays blank.
    public static String configUrl;
    public static String configUrl2;
    public static String defaultAction;
    public static String enterGameUrl;
    public static String initInfoUrl;
    public static String inviteUrl;
    public static String linkUrl;
    public static String loginUrl;
    public static String orderFnUrl;
    public static String orderUrl;
    public static String puzzleUrl;
    public static String shareLogUrl;
    public static String shareUrl;
    public static String tempBindUrl;
    public static String tempLoginUrl;
    public static String udpInitBaseUrl;
    public static String universalLinkUrl;
    public static String updateUrl;
    public static String uploadCheckUrl;
    public static String uploadFcodeUrl;
    public static String uploadUrl;
    public static String itemSharePriceUrl;
    public static String photoSharePriceUrl;
    public static String photoShareUrl;
    public static String requestUrl;
    public static String singleOrderUrl;

    /**
     * Shared prefix plus locale suffixes; for example, SsjjFNLang followed by EN gives
     * langEnPrefix.
     */
    public static String langResPrefix = "SsjjFNLang";
    public static String langZhTwPrefix = "SsjjFNLangZH_TW";
    public static String langZhHkPrefix = "SsjjFNLangZH_HK";
    public static String langEnPrefix = "SsjjFNLangEN";
    public static boolean verboseLog = false;
    /**
     * When true, buildUrls replaces six primary endpoints with paths joined onto switchUrl. A
     * change takes effect only at the next buildUrls call.
     */
    public static boolean useSwitchUrl = true;

    static {
        // This field initializer precedes the block in source order, so the first buildUrls sees
        // useSwitchUrl already true; moving that field below the block would make this first run
        // see false.
        initUrls();
        buildUrls();
    }

    public static String[][] valuePairs = new String[][]{
            {AppUtils.decode(""), AppUtils.decode("")},
            {AppUtils.decode(""), AppUtils.decode("")}
    };

    /**
     * Joins two URL parts with exactly one slash at the seam. Null parts count as empty, and an
     * empty part returns the other part unchanged. Examples: "a" and "b" give "a/b", "a/" and "b"
     * give "a/b", and "a/" and "/b" give "a/b". Only one slash at the seam is dropped, so "a//"
     * and "/b" give "a//b".
     */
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

    /**
     * Sets only the bases; derived endpoints keep their old values until buildUrls runs again.
     */
    public static void initUrls() {
        rootUrl = AppUtils.decode("");
        baseUrl = rootUrl;
        primaryUrl = AppUtils.decode("");
        primaryAltUrl = AppUtils.decode("");
        switchUrl = AppUtils.decode("");
        switchAltUrl = AppUtils.decode("");
        sideUrl = AppUtils.decode("");
        sideAltUrl = AppUtils.decode("");
        extraUrl = AppUtils.decode("");
    }

    /**
     * Builds the given subclass through its public no-argument constructor, recomputes the
     * endpoints and then calls the instance's loadStrings. A null class does nothing. If
     * construction fails, the exception is printed and both buildUrls and loadStrings are skipped.
     */
    public static void setLang(Class<? extends LanguageConfig> cls) {
        if (cls != null) {
            SdkLog.logDebug("setLang: " + cls.getSimpleName());

            try {
                LanguageConfig lang = cls.getConstructor().newInstance();
                buildUrls();
                lang.loadStrings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like the class overload but resolves the class by appending the name to a fixed
     * package prefix. A missing class, a class that is not a LanguageConfig, or any later failure
     * is caught and logged with an empty tag.
     */
    public static void setLang(String lang) {
        String qName = "com.lanvelor.fnsdk.lang." + lang;

        SdkLog.logDebug("setLang: " + lang);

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
        // Each endpoint is a plain concatenation of the bases as they stand at this moment, with
        // no separator added. initUrls must therefore run first, and later base changes are not
        // reflected until the next call.
        defaultUrl = rootUrl;
        rootEndpoint = rootUrl + AppUtils.decode("");
        baseEndpoint1 = baseUrl + AppUtils.decode("");
        baseEndpoint2 = baseUrl + AppUtils.decode("");
        baseEndpoint3 = baseUrl + AppUtils.decode("");
        baseEndpoint4 = baseUrl + AppUtils.decode("");

        primaryEndpoint1 = primaryUrl + AppUtils.decode("");
        primaryEndpoint2 = primaryUrl + AppUtils.decode("");
        primaryEndpoint3 = primaryUrl + AppUtils.decode("");
        primaryEndpoint4 = primaryUrl + AppUtils.decode("");
        primaryEndpoint5 = primaryUrl + AppUtils.decode("");
        primaryEndpoint6 = primaryUrl + AppUtils.decode("");
        primaryEndpoint7 = primaryUrl + AppUtils.decode("");
        primaryEndpoint8 = primaryUrl + AppUtils.decode("");
        primaryEndpoint9 = primaryUrl + AppUtils.decode("");
        fixedEndpoint = AppUtils.decode("");

        primaryAltEndpoint1 = primaryAltUrl + AppUtils.decode("");
        primaryAltEndpoint2 = primaryAltUrl + AppUtils.decode("");
        sideEndpoint1 = sideUrl + AppUtils.decode("");
        sideAltEndpoint1 = sideAltUrl + AppUtils.decode("");
        sideEndpoint2 = sideUrl + AppUtils.decode("");
        sideAltEndpoint2 = sideAltUrl + AppUtils.decode("");
        sideEndpoint3 = sideUrl + AppUtils.decode("");
        sideAltEndpoint3 = sideAltUrl + AppUtils.decode("");
        sideEndpoint4 = sideUrl + AppUtils.decode("");
        sideEndpoint5 = sideUrl + AppUtils.decode("");
        sideAltEndpoint6 = sideAltUrl + AppUtils.decode("");
        sideEndpoint6 = sideUrl + AppUtils.decode("");
        extraEndpoint = extraUrl + AppUtils.decode("");

        configUrl = AppUtils.decode("");
        configUrl2 = AppUtils.decode("");
        defaultAction = AppUtils.decode("");
        enterGameUrl = AppUtils.decode("");
        initInfoUrl = AppUtils.decode("");
        inviteUrl = AppUtils.decode("");
        linkUrl = AppUtils.decode("");
        loginUrl = AppUtils.decode("");
        orderFnUrl = AppUtils.decode("");
        orderUrl = AppUtils.decode("");
        puzzleUrl = AppUtils.decode("");
        shareLogUrl = AppUtils.decode("");
        shareUrl = AppUtils.decode("");
        tempBindUrl = AppUtils.decode("");
        tempLoginUrl = AppUtils.decode("");
        udpInitBaseUrl = AppUtils.decode("");
        universalLinkUrl = AppUtils.decode("");
        updateUrl = AppUtils.decode("");
        uploadCheckUrl = AppUtils.decode("");
        uploadFcodeUrl = AppUtils.decode("");
        uploadUrl = AppUtils.decode("");
        itemSharePriceUrl = AppUtils.decode("");
        photoSharePriceUrl = AppUtils.decode("");
        photoShareUrl = AppUtils.decode("");
        requestUrl = AppUtils.decode("");
        singleOrderUrl = AppUtils.decode("");

        // Runs last so that its joinPath results override the plain concatenations above for these
        // six endpoints; unlike +, joinPath adjusts the slash between switchUrl and the path.
        if(useSwitchUrl) {
            primaryEndpoint1 = joinPath(switchUrl, AppUtils.decode(""));
            primaryAltEndpoint1 = joinPath(switchUrl, AppUtils.decode(""));
            primaryEndpoint5 = joinPath(switchUrl, AppUtils.decode(""));
            primaryEndpoint2 = joinPath(switchUrl, AppUtils.decode(""));
            primaryEndpoint8 = joinPath(switchUrl, AppUtils.decode(""));
            primaryEndpoint9 = joinPath(switchUrl, AppUtils.decode(""));
        }
    }

    /**
     * Default strings that a language subclass may overwrite in loadStrings; a later language
     * overwrites only the fields it assigns.
     */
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

    /**
     * Empty here, so selecting LanguageConfig itself leaves whatever a previous language wrote.
     */
    public void loadStrings() {}
}
