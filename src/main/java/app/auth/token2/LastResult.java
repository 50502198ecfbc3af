package app.auth.token2;

/** Outcome of the last synchronous SDK call (code 0 = success), read through getLastError. */
public class LastResult {
    public static int code;
    public static String desc;

    public static void setResultCode(int value) {
        code = value;
    }

    public static void setResultDesc(String value) {
        desc = value;
    }

    public static void setResult(int value) {
        code = value;
    }
}
