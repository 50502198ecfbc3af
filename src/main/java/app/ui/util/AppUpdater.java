package app.ui.util;

import app.dialog2.UpdateManager;
import lib.mobile.ui.page.control.PageControl;

/**
 * The update check of the account-login page, over UpdateManager (the S23 check, the update dialog, the
 * download started from the dialog).
 */
public class AppUpdater extends UpdateManager {

    public AppUpdater(PageControl host) {
        super(host);
    }

    /** A forced check shows a newer version's dialog even when the user put it off today. */
    public void setForceUpdate(boolean force) {
        setSilent(force);
    }

    /**
     * Whether the download starts without the user: UpdateManager downloads only from the dialog's button,
     * so the check goes on with the user's choice whatever is set here.
     */
    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean autoDownload;

    public void check() {
        checkUpdate();
    }

    public void release() {
        destroy();
    }
}
