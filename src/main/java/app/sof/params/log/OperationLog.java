/*
 * Turns each reported SDK operation into a UserLogInfo row and stores it through the DeviceManager
 * of the key service factory; the four other entry points pass their arguments unchanged to
 * record. Logging never throws runtime exceptions to the caller: a missing store skips the row,
 * and a runtime failure is only written to the error log.
 */
package app.sof.params.log;

import com.renlelio.mkey.sof.entity.UserLogInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.mkey.provider.KeyServiceProvider;
import app.sof.params.DeviceManager;
import app.sof.params.LogUtil;

/**
 * Local operation log: one row of user_log_info per SDK operation (status 1 success, 2 failure).
 * appId and containerName name the key; the row keeps the business user (deviceId).
 */
public class OperationLog {

    public static void record(String appId, String containerName, String deviceId, int opType, int status, String code, String desc) {
        try {
            // The store is fetched on every call, so a row reported before the device manager or
            // its database helper exists is dropped, not queued.
            DeviceManager store = KeyServiceProvider.getServiceFactory().getDeviceManager();
            if (store == null || store.dbHelper == null) {
                return;
            }
            UserLogInfo log = new UserLogInfo();
            log.setBusinessUserName(deviceId);
            log.setOperation(opType);
            log.setResult(status);
            log.setCode(code);
            log.setFailReason(desc);
            // Fourteen digits, year first and US locale, as in NetRequestUtil.currentTimestamp, so
            // stamps of equal length sort as strings.
            log.setOperationTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
            store.addUserLog(log);
        } catch (RuntimeException e) {
            LogUtil.logError("OperationLog", "记录日志失败:" + e.getMessage());
        }
    }

    public static void logOperation(String appId, String containerName, String deviceId, int opType, int status, String code, String desc) {
        record(appId, containerName, deviceId, opType, status, code, desc);
    }

    public static void saveOperationLog(String appId, String containerName, String deviceId, int opType, int status, String code, String desc) {
        record(appId, containerName, deviceId, opType, status, code, desc);
    }

    public static void writeLog(String appId, String containerName, String deviceId, int opType, int status, String code, String desc) {
        record(appId, containerName, deviceId, opType, status, code, desc);
    }

    public static void writeRequest(String appId, String containerName, String deviceId, int opType, int status, String code, String desc) {
        record(appId, containerName, deviceId, opType, status, code, desc);
    }
}
