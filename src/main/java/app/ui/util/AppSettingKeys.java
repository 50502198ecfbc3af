package app.ui.util;

/**
 * Names and values of app settings: the HTTP timeouts (seconds) and the keys of a push or scheme link (its
 * query parameters, and the settings that keep it until the user has signed in).
 */
public class AppSettingKeys {
    public static final long CONNECT_TIMEOUT = 30;
    public static final long WRITE_TIMEOUT = 30;

    public static final String URL_KEY = "url";
    public static final String ANDROID_ENTER_KEY = "androidEnter";
    public static final String URL_TYPE_KEY = "urltype";
    public static final String PUSH_URL_KEY = "push_url";

    /** Config key of where a message type's history opens: a value containing "0" in the app, else the history page. */
    public static final String MESSAGE_SHOW = "message_show";
    public static final String MESSAGE_SHOW_TYPE = MESSAGE_SHOW;

    /** Config key of the message list style: "0" classic, "1" the newer one (notification settings). */
    public static final String SWITCH_CLASSIC = "switch_classic";
    /** Drawing over other apps, which the caller-ID window needs (incoming-call settings). */
    public static final String[] overlayPermission = {android.Manifest.permission.SYSTEM_ALERT_WINDOW};
    public static final int overlayRequestCode = 4097;
}
