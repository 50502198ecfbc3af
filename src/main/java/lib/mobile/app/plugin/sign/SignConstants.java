package lib.mobile.app.plugin.sign;

import com.quaralia.epointhandwrite.util.SignPad;

/** Keys of the second sign pad screen; the same keys the handwriting plugin writes. */
public class SignConstants {
    /** Setting: "1" = three pages. */
    public static final String THREE_PAGE_MODE = SignPad.SIGN_ISPAGING;
    /** Intent extra: the reminder JSON shown over the pad. */
    public static final String REMIND_TIPS = SignPad.SIGN_REMIND_INFO;
}
