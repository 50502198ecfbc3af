package app.login.contract;

/** What the other-settings page reads: the size of the caches that "clear cache" empties. */
public interface OtherSettingModel {
    /** e.g. "1.20M". */
    String getCacheSize();
}
