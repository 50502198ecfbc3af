package com.quaralia.dailyrecords.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.dailyrecords.Records;
import com.quaralia.dailyrecords.model.WriteAction;
import com.quaralia.dailyrecords.provider.IDailyRecordServiceProvider;

import java.util.Map;

import app.core.plugin.BaseAction;
import app.net.ResponseCallback;
import app.service.ServiceLocator;

/**
 * "dailyrecords.provider.localOperation", method "write": keeps the record {type, log, time} (type one of
 * RecordConstants, log the record's JSON text) for the day's record file, unless the app's
 * {@link IDailyRecordServiceProvider} writes it itself.
 */
public class LocalOperationAction extends BaseAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) return;
        if (!TextUtils.equals("write", params.get("method")) || TextUtils.isEmpty(params.get("log"))) {
            dataError(callback);
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("type", params.get("type"));
        record.addProperty("log", params.get("log"));
        record.addProperty("time", System.currentTimeMillis());
        IDailyRecordServiceProvider provider = ServiceLocator.findService(IDailyRecordServiceProvider.class);
        if (provider == null || !provider.overrideRecordWriting(record, WriteAction.WRITE)) {
            Records.record(record.toString());
        }
        if (callback != null) {
            callback.onResponse(new JsonObject());
        }
    }
}
