/*
 * Keeps the SDK's records in one SQLite store: the soft key device row, application rows keyed by
 * APP_NAME, container rows keyed by APP_NAME and CONTAINER_NAME, and an operation log that only
 * gets rows added here. Every method reaches the database through db(), which asks the current
 * LogDbHelper for a writable handle, so a non-null context must have reached updateContext before
 * the first call. Readers map each cursor row into an entity by fixed column index, and writers
 * build ContentValues column by column. deleteDataBase and updateContext both replace the helper
 * and are synchronized on this object.
 */
package app.sof.params;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.UserLogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's local store: soft key device, applications, containers and the operation log, in the
 * tables LogDbHelper creates. Update and delete calls return the number of rows changed, inserts 1
 * on success and 0 on failure.
 */
public class DeviceManager {

    /**
     * File name of the store; deleteDataBase removes this name and reopens a helper on it.
     */
    public static final String DB_NAME = "mkey_sof.db";
    /**
     * Schema version handed to LogDbHelper together with DB_NAME.
     */
    public static final int DB_VERSION = 1;

    /**
     * The application context where the given context has one.
     */
    public Context context;
    /**
     * Replaced by updateContext and deleteDataBase; every query and write goes through it via
     * db().
     */
    public LogDbHelper dbHelper;

    public DeviceManager(Context context) {
        updateContext(context);
    }

    /**
     * Synchronized with deleteDataBase, since both replace dbHelper; a null context is ignored and
     * leaves the current helper in place.
     */
    public synchronized void updateContext(Context context) {
        if (context == null) {
            return;
        }
        // Falls back to the given context only when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Reuses the helper while the context stays the same, so repeated calls from one app keep
        // one helper; a different context builds a fresh one.
        if (this.context != app || dbHelper == null) {
            this.context = app;
            dbHelper = new LogDbHelper(app, DB_NAME, null, DB_VERSION);
        }
    }

    /**
     * Opens the writable database on each call; the read methods use this handle as well.
     */
    private SQLiteDatabase db() {
        return dbHelper.getWritableDatabase();
    }

    // ------------------------------------------------------------------ mkey_info

    public int addMKeyInfo(MKeyInfo info) {
        ContentValues v = new ContentValues();
        v.put("MKEY_ID", info.getmKeyId());
        v.put("MKEY_STATUS", info.getmKeyStatus());
        v.put("IS_UPLOAD", info.getIsUpload());
        // CONFLICT_REPLACE lets a row that clashes on a unique key give way to the new one instead
        // of failing; insert's -1 becomes 0, any row id becomes 1.
        return db().insertWithOnConflict("mkey_info", null, v, SQLiteDatabase.CONFLICT_REPLACE) == -1 ? 0 : 1;
    }

    public MKeyInfo getMKeyInfo() {
        // The cursor closes with the try block; only the first row is read, and an empty table
        // gives null.
        try (Cursor c = db().query("mkey_info", new String[]{"MKEY_ID", "MKEY_STATUS", "IS_UPLOAD"}, null, null, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            MKeyInfo info = new MKeyInfo();
            info.setmKeyId(c.getString(0));
            info.setmKeyStatus(c.getInt(1));
            info.setIsUpload(c.getInt(2));
            return info;
        }
    }

    public int updateMkeyIsUpload(String mkeyId, int isUpload) {
        ContentValues v = new ContentValues();
        v.put("IS_UPLOAD", isUpload);
        // Returns the matched row count, 0 when no row has this MKEY_ID.
        return db().update("mkey_info", v, "MKEY_ID=?", new String[]{mkeyId});
    }

    public int updateMkeyStatus(String mkeyId, int status) {
        ContentValues v = new ContentValues();
        v.put("MKEY_STATUS", status);
        return db().update("mkey_info", v, "MKEY_ID=?", new String[]{mkeyId});
    }

    // ------------------------------------------------------------------ application_info

    private static ContentValues appValues(AppInfo a) {
        // Carries all ten columns, so updateAppInfo rewrites every one, PIN and cache time
        // included, with whatever the AppInfo holds, nulls too.
        ContentValues v = new ContentValues();
        v.put("APP_NAME", a.getAppName());
        v.put("APP_STATUS", a.getAppStatus());
        v.put("APP_IS_UPLOAD", a.getAppIsUpload());
        v.put("PIN", a.getPin());
        v.put("PIN_CACHE_TIME_ST", a.getPinCacheTimeST());
        v.put("PIN_LOCK_TIME_ST", a.getPinLockTimeST());
        v.put("BUSINESS_USER_NAME", a.getBusinessUserName());
        v.put("BUSINESS_NO", a.getBusinessNo());
        v.put("APPLICATION_NO", a.getApplicationNo());
        v.put("IS_PIN_SET", a.getIsPinSet());
        return v;
    }

    /** Inserts the application, replacing a row of the same name. */
    public int addAppInfo(AppInfo appInfo) {
        return db().insertWithOnConflict("application_info", null, appValues(appInfo), SQLiteDatabase.CONFLICT_REPLACE) == -1 ? 0 : 1;
    }

    /** Rewrites the application's row, inserting it when there is none. */
    public int updateAppInfo(AppInfo appInfo) {
        // Update first; with no row of that name (n = 0) it inserts, so a new name returns
        // addAppInfo's 1 or 0 and an existing one the number of rows updated.
        int n = db().update("application_info", appValues(appInfo), "APP_NAME=?", new String[]{appInfo.getAppName()});
        return n > 0 ? n : addAppInfo(appInfo);
    }

    public List<AppInfo> queryAppInfo(String appName) {
        List<AppInfo> list = new ArrayList<>();
        // The column order here fixes the cursor indices 0 to 9 read below; adding a column means
        // changing both.
        try (Cursor c = db().query("application_info", new String[]{"APP_NAME", "APP_STATUS", "APP_IS_UPLOAD", "PIN",
                        "PIN_CACHE_TIME_ST", "PIN_LOCK_TIME_ST", "BUSINESS_USER_NAME", "BUSINESS_NO", "APPLICATION_NO", "IS_PIN_SET"},
                "APP_NAME=?", new String[]{appName}, null, null, null)) {
            // An unknown name gives an empty list, not null.
            while (c.moveToNext()) {
                AppInfo a = new AppInfo();
                a.setAppName(c.getString(0));
                a.setAppStatus(c.getInt(1));
                a.setAppIsUpload(c.getInt(2));
                a.setPin(c.getString(3));
                a.setPinCacheTimeST(c.getString(4));
                a.setPinLockTimeST(c.getString(5));
                a.setBusinessUserName(c.getString(6));
                a.setBusinessNo(c.getString(7));
                a.setApplicationNo(c.getString(8));
                a.setIsPinSet(c.getInt(9));
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Touches only PIN and PIN_CACHE_TIME_ST, leaving the rest of the row as it was.
     */
    public int updatePinCache(String appName, String pin, String cacheTime) {
        ContentValues v = new ContentValues();
        v.put("PIN", pin);
        v.put("PIN_CACHE_TIME_ST", cacheTime);
        return db().update("application_info", v, "APP_NAME=?", new String[]{appName});
    }

    public int updateAppInfoIsUpLoad(String appName, int isUpload, String applicationNo) {
        ContentValues v = new ContentValues();
        v.put("APP_IS_UPLOAD", isUpload);
        v.put("APPLICATION_NO", applicationNo);
        return db().update("application_info", v, "APP_NAME=?", new String[]{appName});
    }

    public int updatePinSetFlag(String appName, int isPinSet) {
        ContentValues v = new ContentValues();
        v.put("IS_PIN_SET", isPinSet);
        return db().update("application_info", v, "APP_NAME=?", new String[]{appName});
    }

    public int updateAppStatus(String appName, int status) {
        ContentValues v = new ContentValues();
        v.put("APP_STATUS", status);
        return db().update("application_info", v, "APP_NAME=?", new String[]{appName});
    }

    /**
     * Removes only the application row; its containers stay until deleteAppContainers is called.
     */
    public int deleteAppInfo(String appName) {
        return db().delete("application_info", "APP_NAME=?", new String[]{appName});
    }

    // ------------------------------------------------------------------ container_info

    public int addContainerInfo(ContainerInfo ci) {
        ContentValues v = new ContentValues();
        v.put("APP_NAME", ci.getAppName());
        v.put("CONTAINER_NAME", ci.getContainerName());
        v.put("IS_DOUBLE", ci.getIsDouble());
        v.put("IS_CERT_EXIST", ci.getIsCertExist());
        v.put("ALG_KEY_LEN", ci.getAlgkeyLen());
        v.put("CERT_NO", ci.getCertNo());
        v.put("THRESHOLD_NO", ci.getThresholdNo());
        v.put("IS_CERT_IMPORt", ci.getIsCertImport());
        v.put("CERT_APPLY_NO", ci.getCertApplyNo());
        v.put("CERT_CHANGE_FLAG", ci.getCertChangeFlag());
        // Same replace rule as the other inserts: a row clashing on a unique key is overwritten.
        return db().insertWithOnConflict("container_info", null, v, SQLiteDatabase.CONFLICT_REPLACE) == -1 ? 0 : 1;
    }

    public List<ContainerInfo> queryContainerInfo(String appName, String containerName) {
        return containers("APP_NAME=? AND CONTAINER_NAME=?", new String[]{appName, containerName});
    }

    public List<ContainerInfo> getContainers(String appName) {
        return containers("APP_NAME=?", new String[]{appName});
    }

    /**
     * Shared reader for queryContainerInfo (one container) and getContainers (all of an
     * application); returns an empty list when nothing matches.
     */
    private List<ContainerInfo> containers(String where, String[] args) {
        List<ContainerInfo> list = new ArrayList<>();
        try (Cursor c = db().query("container_info", new String[]{"APP_NAME", "CONTAINER_NAME", "IS_DOUBLE", "IS_CERT_EXIST",
                "ALG_KEY_LEN", "CERT_NO", "THRESHOLD_NO", "IS_CERT_IMPORt", "CERT_APPLY_NO", "CERT_CHANGE_FLAG"}, where, args, null, null, null)) {
            while (c.moveToNext()) {
                ContainerInfo ci = new ContainerInfo();
                ci.setAppName(c.getString(0));
                ci.setContainerName(c.getString(1));
                ci.setIsDouble(c.getInt(2));
                ci.setIsCertExist(c.getInt(3));
                ci.setAlgkeyLen(c.getInt(4));
                // CERT_NO is read as a long, matching the long that updateContainerCertNo writes.
                ci.setCertNo(c.getLong(5));
                ci.setThresholdNo(c.getString(6));
                ci.setIsCertImport(c.getInt(7));
                ci.setCertApplyNo(c.getString(8));
                ci.setCertChangeFlag(c.getInt(9));
                list.add(ci);
            }
        }
        return list;
    }

    /**
     * Sets CERT_NO and IS_CERT_EXIST in one update; returns the matched row count, 0 for an
     * unknown container.
     */
    public int updateContainerCertNo(String appName, String containerName, long certNo, int isCertExist, String thresholdNo) {
        ContentValues v = new ContentValues();
        v.put("CERT_NO", certNo);
        v.put("IS_CERT_EXIST", isCertExist);
        // the threshold key's id, set when its CSR is made, stays when the certificate is saved ("" then)
        if (thresholdNo != null && !thresholdNo.isEmpty()) {
            v.put("THRESHOLD_NO", thresholdNo);
        }
        return db().update("container_info", v, "APP_NAME=? AND CONTAINER_NAME=?", new String[]{appName, containerName});
    }

    /**
     * Like the other container updates, matches on both APP_NAME and CONTAINER_NAME and returns
     * the rows changed.
     */
    public int updateContainerCertChangeFlag(String appName, String containerName, int certChangeFlag) {
        ContentValues v = new ContentValues();
        v.put("CERT_CHANGE_FLAG", certChangeFlag);
        return db().update("container_info", v, "APP_NAME=? AND CONTAINER_NAME=?", new String[]{appName, containerName});
    }

    public int updateContainerCertImport(String appName, String containerName, int isCertImport) {
        ContentValues v = new ContentValues();
        v.put("IS_CERT_IMPORt", isCertImport);
        return db().update("container_info", v, "APP_NAME=? AND CONTAINER_NAME=?", new String[]{appName, containerName});
    }

    public int deleteContainerInfo(String appName, String containerName) {
        return db().delete("container_info", "APP_NAME=? AND CONTAINER_NAME=?", new String[]{appName, containerName});
    }

    public int deleteAppContainers(String appName) {
        return db().delete("container_info", "APP_NAME=?", new String[]{appName});
    }

    // ------------------------------------------------------------------ user_log_info

    public int addUserLog(UserLogInfo log) {
        ContentValues v = new ContentValues();
        v.put("BUSINESS_USER_NAME", log.getBusinessUserName());
        v.put("OPERATION", log.getOperation());
        v.put("RESULT", log.getResult());
        v.put("CODE", log.getCode());
        v.put("FAIL_RESON", log.getFailReason());
        v.put("OPERATION_TIME", log.getOperationTime());
        v.put("CERT_NO", log.getCertNo());
        // Plain insert with no conflict rule: every call adds a new log row.
        return db().insert("user_log_info", null, v) == -1 ? 0 : 1;
    }

    public List<UserLogInfo> getUserLogs() {
        List<UserLogInfo> list = new ArrayList<>();
        // Rows come back sorted by the _id column, ascending.
        try (Cursor c = db().query("user_log_info", new String[]{"BUSINESS_USER_NAME", "OPERATION", "RESULT", "CODE", "FAIL_RESON",
                "OPERATION_TIME", "CERT_NO"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                UserLogInfo log = new UserLogInfo();
                log.setBusinessUserName(c.getString(0));
                log.setOperation(c.getInt(1));
                log.setResult(c.getInt(2));
                log.setCode(c.getString(3));
                log.setFailReason(c.getString(4));
                log.setOperationTime(c.getString(5));
                log.setCertNo(c.getLong(6));
                list.add(log);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ whole store

    /** Drops the store; the tables are created again on the next use. */
    public synchronized boolean deleteDataBase() {
        // Closes the helper first so its database is not held open while the file is removed.
        dbHelper.close();
        boolean deleted = dbHelper.deleteDatabase(context, DB_NAME);
        // A fresh helper keeps this object usable after the drop whether or not deletion
        // succeeded; the return value reports only the delete.
        dbHelper = new LogDbHelper(context, DB_NAME, null, DB_VERSION);
        return deleted;
    }
}
