/*
 * Caches display size and density from a Context in static fields and uses them to convert between
 * dp, sp and pixels. Until init runs with a non-null context, the defaults apply; for example,
 * dpToPx(10) returns 20 at density 2. It also builds color state lists for pressed and focused
 * states.
 */
package tutu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;

public class ScreenMetrics {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int densityDpi = 1;
    public static float density = 2f;
    public static float scaledDensity = 1f;

    /**
     * Adding 0.5 before the int cast rounds half up for positive values; for example, 1.5 dp at
     * density 3 gives 4.5 + 0.5 = 5.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * ColorStateList uses the first state set that matches. An enabled pressed view gets pressed,
     * an enabled focused view gets focused, other enabled views get normal, a disabled focused
     * view gets focused, and everything else falls to the empty set and gets normal.
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused) {
        int[] colors = new int[]{pressed, focused, normal, focused, normal};
        int[][] states = new int[5][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * A null context leaves all previous values unchanged.
     */
    public static void init(Context activity) {
        if (activity != null) {
            DisplayMetrics localDisplayMetrics = activity.getResources().getDisplayMetrics();
            screenWidth = localDisplayMetrics.widthPixels;
            screenHeight = localDisplayMetrics.heightPixels;
            densityDpi = localDisplayMetrics.densityDpi;
            density = localDisplayMetrics.density;
            scaledDensity = localDisplayMetrics.scaledDensity;
        }
    }

    public static boolean isLandscape() {
        return screenWidth > screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int pxToDp(float pxValue) {
        return (int) (0.5f + pxValue / density);
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int spToPx(float spValue) {
        return (int) (0.5f + spValue * scaledDensity);
    }


    public static int pxToSp(float pxValue) {
        return (int) (0.5f + pxValue / scaledDensity);
    }
}
