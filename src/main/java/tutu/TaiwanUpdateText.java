/*
 * Fills the text fields inherited from LanguageConfig with Traditional Chinese update, download,
 * login, network and storage messages and button labels. The constructor is its only code, setting
 * each field once with no further logic.
 */
package tutu;

public class TaiwanUpdateText extends LanguageConfig{


    public TaiwanUpdateText() {
        langNameZh = "臺灣";
        updateAvailableMsg = "有最新的軟件包哦，親快下載吧~";
        newFeatureDownloadMsg = "親，由于添加了新的功能，需要下載新的包才能使用哦~";
        versionUpdateTitle = "版本更新";
        newVersionFoundTitle = "發現新版本";
        uidErrorMsg = "用戶ID爲空";
        updatingMsg = "正在更新";
        downloadDoneTitle = "下載完成";
        latestDownloadedMsg = "您已下載完最新版本，請安裝。";
        loginFailedMsg = "登錄失敗";
        okLabel = "知道了";
        laterLabel = "以後再說";
        installLabel = "安裝";
        updateLabel = "更新";
        exitLabel = "退出";
        cancelLabel = "取消";
        networkFailMsg = "網絡鏈接失敗，請重新鏈接網絡";
        networkInterruptMsg = "網絡中斷，請檢查網絡！";
        noStorageMsg = "沒有找到可用的存儲卡";

    }
}
