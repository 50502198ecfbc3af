package support.core.content;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour lookup that works on every API level.
 */
public class ColorCompat {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
