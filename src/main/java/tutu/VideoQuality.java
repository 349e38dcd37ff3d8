/*
 * Converts between quality levels 1 to 3, their display labels and the matching video URLs.
 * qualityOf maps the current URL back to a level, and pickUrl chooses a URL for a level, falling
 * back when slots are empty.
 */
package tutu;

import android.text.TextUtils;

/**
 * 统一管理用户选择的视频清晰度
 */
public class VideoQuality {
    public static final int QUALITY_1 = 1;//默认
    public static final int QUALITY_2 = 2;//高清
    public static final int QUALITY_3 = 3;//原画

    /**
     * 清晰度的文字描述
     */
    public static String getQualityLabel(int quality) {
        if (quality == QUALITY_2) {
            return "高清";
        } else if (quality == QUALITY_1) {
            return "标清";
        } else if (quality == QUALITY_3) {
            return "原画";
        }
        return "";
    }

    /**
     * 计算当前url对应的质量等级
     */
    public static int qualityOf(String curVideoUrl, String hdUrl, String sdUrl, String ogUrl) {
        // curVideoUrl must not be null. The hd URL is compared first, so a URL that fills both the
        // hd and sd slots yields 2; no match yields 0.
        if (curVideoUrl.equals(hdUrl)) {
            return QUALITY_2;
        } else if (curVideoUrl.equals(sdUrl)) {
            return QUALITY_1;
        } else if (curVideoUrl.equals(ogUrl)) {
            return QUALITY_3;
        }
        return 0;
    }

    /**
     * 选择一个url：根据传入的清晰度level优先选择对应的清晰度，如果为空则按顺序选择下一个非空的url。
     */
    public static String pickUrl(int qualityLevel, String hdUrl, String sdUrl, String ogUrl) {
        String urls[] = new String[3];
        if (qualityLevel == QUALITY_2) {
            //选高清
            urls[0] = hdUrl;
            urls[1] = sdUrl;
            urls[2] = ogUrl;
        } else if (qualityLevel == QUALITY_3) {
            urls[0] = ogUrl;
            urls[1] = sdUrl;
            urls[2] = hdUrl;
        } else {
            // Any level other than 2 or 3, including 0, prefers sd, then hd, then og.
            urls[0] = sdUrl;
            urls[1] = hdUrl;
            urls[2] = ogUrl;
        }
        String selectUrl;
        if (!TextUtils.isEmpty(urls[0])) {
            selectUrl = urls[0];
        } else if (!TextUtils.isEmpty(urls[1])) {
            selectUrl = urls[1];
        } else {
            // The last candidate is returned even when it is empty or null. Example: level 3 with
            // og empty and sd set to "s" returns "s".
            selectUrl = urls[2];
        }
        return selectUrl;
    }
}
