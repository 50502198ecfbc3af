package app.frame.main.share.data;

import android.content.Intent;

/**
 * Content shared into the app by another app (a send intent) that waits for the "send to" page, which
 * opens after unlocking when there is some.
 */
public class ShareDataManager {
    private static final ShareDataManager INSTANCE = new ShareDataManager();

    private Intent shareData;

    public static ShareDataManager getInstance() {
        return INSTANCE;
    }

    public boolean hasShareData() {
        return shareData != null;
    }

    public Intent getShareData() {
        return shareData;
    }

    public void setShareData(Intent shareData) {
        this.shareData = shareData;
    }
}
