package app.login.impl;

import android.content.Context;

import app.base.io.FileUtils;
import app.cert.bzt.AppUtils;
import app.login.contract.OtherSettingModel;

/**
 * Cache size as the page shows it: the app's internal cache folder plus the file cache that
 * {@link AppUtils#clearCache()} empties (external cache and compressed files).
 */
public class OtherSettingModelImpl implements OtherSettingModel {
    public final Context context;

    public OtherSettingModelImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getCacheSize() {
        long size = FileUtils.getDirSize(context.getCacheDir()) + FileUtils.getDirSize(context.getExternalCacheDir())
                + FileUtils.getDirSize(new java.io.File(AppUtils.getStoragePath()));
        return FileUtils.formatSize(size);
    }
}
