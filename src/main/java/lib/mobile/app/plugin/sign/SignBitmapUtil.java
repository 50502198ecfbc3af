package lib.mobile.app.plugin.sign;

import android.graphics.Bitmap;

import com.quaralia.epointhandwrite.util.BitmapDeleteNoUseSpaceUtil;

/** Signature bitmap helpers of the second sign pad screen. */
public class SignBitmapUtil {

    /** Crops the blank margins around the signature. */
    public static Bitmap trim(Bitmap bitmap) {
        return BitmapDeleteNoUseSpaceUtil.deleteNoUseWhiteSpace(bitmap);
    }
}
