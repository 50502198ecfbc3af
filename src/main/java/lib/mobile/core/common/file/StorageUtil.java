package lib.mobile.core.common.file;

import android.content.Context;

import java.io.File;

import app.base.AppContext;

/** The app's own storage folder (crash logs and the like), given with a closing "/". */
public class StorageUtil {
    public static String getStoragePath() {
        Context context = AppContext.getApplication();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }
}
