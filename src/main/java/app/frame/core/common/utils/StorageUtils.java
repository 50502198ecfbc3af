package app.frame.core.common.utils;

import android.os.Environment;

import java.io.File;

import app.base.AppContext;

/** Where the app keeps its media files. */
public class StorageUtils {

    /** The app's video folder (external files, "Movies"), ending with a separator. */
    public static String getVideoDir() {
        File dir = AppContext.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(AppContext.getApplication().getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
