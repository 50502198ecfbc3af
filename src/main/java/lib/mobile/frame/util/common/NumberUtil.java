package lib.mobile.frame.util.common;

import app.base.util.NumberUtils;

/** Number parsing under the framework's older name. */
public class NumberUtil {

    public static int parseInt(String value, int def) {
        return NumberUtils.parseInt(value, def);
    }
}
