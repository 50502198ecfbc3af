/*
 * Converts between dp and pixels by scaling with the display density, taken from the given
 * context's resources or, without one, from Resources.getSystem(). Every int dp-to-px overload
 * forwards to one of the two dp2px methods.
 */
package app.base.util;

import android.content.Context;
import android.content.res.Resources;

/** dp to px and back, with the display density of a context or of the system. */
public class DensityUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds non-negative values to nearest: 10 dp at density
        // 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float dp(Context context, float dp) {
        // Unlike dp2px, keeps the fractional pixels and does not round.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }

    public static int pxToDp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
