package com.quaralia.appboot.utils;

import android.app.Application;

import java.io.File;

/**
 * Wipes the app's files for the boot page's "reset": the private data directory (files, databases,
 * preferences, caches) and the app's directories on external storage.
 */
public class ClearDataUtil {
    private static final ClearDataUtil INSTANCE = new ClearDataUtil();

    private Application application;

    public static ClearDataUtil getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** Deletes the app's directories on external storage. */
    public void clearPublicFile() {
        deleteChildren(application.getExternalCacheDir());
        deleteChildren(application.getExternalFilesDir(null));
    }

    /** Deletes everything under the app's private data directory. */
    public void clearPrivateFile() {
        File dataDir = application.getFilesDir().getParentFile();
        deleteChildren(dataDir);
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
