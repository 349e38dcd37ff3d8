/*
 * Fills the text fields inherited from LanguageConfig with update, download, login, network and
 * storage messages and button labels. Only langNameZh and updateAvailableMsg are English; the
 * remaining fields hold Simplified Chinese text.
 */
package tutu;

public class EnglishUpdateText extends LanguageConfig{


    public EnglishUpdateText() {
       langNameZh = "English";
       updateAvailableMsg = "There's a new version to update. Please update.";
       newFeatureDownloadMsg = "亲，由于添加了新的功能，需要下载新的包才能使用哦~";
       versionUpdateTitle = "版本更新";
       newVersionFoundTitle = "发现新版本";
       uidErrorMsg = "用户ID为空";
       updatingMsg = "正在更新";
       downloadDoneTitle = "下载完成";
       latestDownloadedMsg = "您已下载完最新版本，请安装。";
       loginFailedMsg = "登录失败";
       okLabel = "知道了";
       laterLabel = "以后再说";
       installLabel = "安装";
       updateLabel = "更新";
       exitLabel = "退出";
       cancelLabel = "取消";
       networkFailMsg = "网络链接失败，请重新链接网络";
       networkInterruptMsg = "网络中断，请检查网络！";
       noStorageMsg = "没有找到可用的存储卡";
    }
}
