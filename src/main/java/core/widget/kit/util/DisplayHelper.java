/*
 * Gives the screen width in pixels from the context's display metrics.
 */
package core.widget.kit.util;

import android.content.Context;

/** Screen measures. */
public class DisplayHelper {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
