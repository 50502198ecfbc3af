package app.base.common;

import android.text.TextUtils;

/** Checks of numbers the user types. */
public class NumberChecker {

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isValidMobile(String number) {
        return !TextUtils.isEmpty(number) && number.matches("^1[3-9]\\d{9}$");
    }

    /** A mobile number (same rule as {@link #isValidMobile}). */
    public static boolean isMobile(String number) {
        return isValidMobile(number);
    }

    /** A landline: optional area code 0xx(x) and optional dash, then 7 or 8 digits. */
    public static boolean isPhone(String number) {
        return !TextUtils.isEmpty(number) && number.matches("^(0\\d{2,3}-?)?\\d{7,8}$");
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && text.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && text.matches("^\\d+$");
    }

    /** 13812345678 → 138****5678. */
    public static String maskMobile(String number) {
        return number.substring(0, 3) + "****" + number.substring(7);
    }

    /** zhangsan@a.com → z***n@a.com (the name keeps its first and last character). */
    public static String maskEmail(String email) {
        int at = email.indexOf('@');
        String name = email.substring(0, at);
        return (name.length() <= 2 ? name.charAt(0) + "***" : name.charAt(0) + "***" + name.charAt(name.length() - 1)) + email.substring(at);
    }

    /** 0512-66881234 → 0512-****1234: the last four digits stay. */
    public static String maskPhone(String number) {
        int keep = 4;
        int start = Math.max(number.lastIndexOf('-') + 1, number.length() - keep - 4);
        return number.substring(0, start) + "****" + number.substring(number.length() - keep);
    }
}
