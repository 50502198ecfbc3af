package mobile.frame.core.util.common;

import java.io.File;

import app.base.AppContext;

/** The app's storage folders. */
public class PathUtil {

    /** Folder for downloaded files (update packages), ending with "/"; created when missing. */
    public static String getDownloadPath() {
        File dir = AppContext.getApplication().getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(AppContext.getApplication().getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
