package app.core.net;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.download.DownloadStrategy;

/** How the app downloads files (APK updates, attachments): each file over one connection, not split in blocks. */
public class DownloadSettings extends DownloadStrategy {

    @Override
    public int determineBlockCount(DownloadTask task, long totalLength) {
        return 1;
    }
}
