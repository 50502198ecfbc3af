package lib.mobile.app.custom.util;

import lib.mobile.app.plugin.sign.SignConstants;

/** Keys the app's custom plugins share with the screens they open. */
public class CustomConstants {
    /** Intent extra: the hint shown on the sign pad (read as {@link SignConstants#REMIND_TIPS}). */
    public static final String EXTRA_SIGN_REMIND = SignConstants.REMIND_TIPS;
    /** Setting: three-page sign pad (read as {@link SignConstants#THREE_PAGE_MODE}). */
    public static final String KEY_SIGN_IS_PAGING = SignConstants.THREE_PAGE_MODE;
}
