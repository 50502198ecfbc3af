package app.login.contract;

/** The other-settings page. */
public interface OtherSettingView {
    void showCacheSize(String size);
}
