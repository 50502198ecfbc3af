package app.core.base.util;

/**
 * Names of the per-user settings kept in ConfigStore/MMKV, each built from the user's login id.
 */
public class UserKeyUtil {

    /** The user's notification setting ("-1" off, "0" silent, "1" sound, "2" vibrate, "3" both). */
    public static String getKey(String loginId) {
        return loginId + "_notification";
    }

    public static String getUserKey(String loginId) {
        return getKey(loginId);
    }

    /** Whether incoming-call identification is on for the user ("1"/"0"). */
    public static String comingCallKey(String loginId) {
        return loginId + "_comingcall";
    }

    public static String getComingCallKey(String loginId) {
        return comingCallKey(loginId);
    }

    /** Whether call forwarding is on for the user ("1"/"0"). */
    public static String forwardKey(String loginId) {
        return loginId + "_forward";
    }
}
