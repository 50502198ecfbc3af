package app.base.common;

import android.text.TextUtils;

/** Checks of numbers the user types. */
public class NumberChecker {

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isValidMobile(String number) {
        return !TextUtils.isEmpty(number) && number.matches("^1[3-9]\\d{9}$");
    }
}
