package tutu;

/**
 * The session every request carries: the login token and the user id. Both live in the app's
 * preferences; "token" is the key the uploaders, the help screen and logout read.
 */
public class RequestParams {

    public static String getToken() {
        // "" when no token is stored, never null from this default.
        return PrefsHelper.getString2("token", "");
    }

    public static void setToken(String token) {
        PrefsHelper.putString2("token", token);
    }

    /**
     * The logged-in user's id, -1 when nobody is logged in.
     */
    public static int get() {
        // -1 is the default when user_id was never stored.
        return PrefsHelper.getInt2("user_id", -1);
    }

    public static void setUserId(int userId) {
        PrefsHelper.putInt2("user_id", userId);
    }
}
