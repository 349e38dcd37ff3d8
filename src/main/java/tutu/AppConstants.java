package tutu;

/**
 * The share and invite pages and the invite services; they are on the app's server (ApiConfig's host).
 */
public class AppConstants {

    /**
     * The app's site, shared for a video that has no play URL.
     */
    public static final String DEFAULT_SHARE_URL = ApiConfig.HOST_TEST;

    /**
     * The invite page that the invite screen shows; its share button calls the app.
     */
    public static final String SHARE_URL = ApiConfig.HOST_TEST + "h5/share.html";

    /**
     * The page an invited friend opens; the inviter's share id is added as ?sid=.
     */
    public static final String INVITE_BASE_URL = ApiConfig.HOST_TEST + "h5/invite";

    /**
     * Hands out the share id of the user whose token is posted.
     */
    public static String getInviteSidUrl() {
        // HOST_TEST is fixed at class load, so every call gives the same URL.
        return ApiConfig.HOST_TEST + "service/invite/get_sid";
    }

    /**
     * Counts a share of the posted share id.
     */
    public static String getShareReportUrl() {
        // Paths are added without a leading '/', so a host set through the property needs the
        // trailing '/' too.
        return ApiConfig.HOST_TEST + "service/invite/share_report";
    }
}
