package app.core.main.contract;

/** What ChangeEnvPresenter tells the change-environment page. */
public interface ChangeEnvView {
    /** The platform address and key in use. */
    void showConfig(String platformUrl, String platformKey);

    /** Fills in a whole environment (the built-in one on reset). */
    void showEnvDialog(String name, String platformUrl, String platformKey);

    /** The new environment's config was loaded. */
    void onConfigUpdated();

    void showError(String msg);
}
