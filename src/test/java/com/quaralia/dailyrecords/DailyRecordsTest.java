/*
 * Checks that a device record logged at sign-in ends up as one JSON record in the app's "records"
 * folder. The test initialises MMKV, AppContext, the plugin modules and Records, sets the account
 * name as a JSON string, logs the record, flushes, and reads the single file back.
 */
package com.quaralia.dailyrecords;

import static org.junit.Assert.assertEquals;

import com.quaralia.plugin.application.PluginApplication;
import com.tencent.mmkv.MMKV;

import app.base.AppContext;
import app.base.session.UserSession;
import app.ui.util.DailyRecordLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A sign-in's device record goes through the router action "dailyrecords.provider.localOperation" into the day's file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class DailyRecordsTest {

    @Test
    public void deviceRecordIsKeptInTheDaysFile() throws Exception {
        PluginApplication app = (PluginApplication) RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        app.initModules();
        Records.init(new RecordsConfig.Builder().build());
        // The account name is itself a JSON object; its displayname is expected to reappear inside
        // the stored log.
        UserSession.getInstance().setAccountName("{\"displayname\":\"Ann\"}");

        DailyRecordLogger.logDeviceInfo("0");
        // Flushing before the folder is listed puts the record on disk for the read below.
        Records.flush();

        File[] files = new File(app.getFilesDir(), "records").listFiles();
        assertEquals(1, files.length);
        // The file holds a single record whose "type" is the user record flag; its "log" field is
        // a JSON string that is parsed a second time to read displayname "Ann" and the "0" passed
        // to logDeviceInfo.
        JSONObject record = new JSONObject(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).trim());
        assertEquals(String.valueOf(RecordConstants.RECORD_FLAG_USER), record.getString("type"));
        JSONObject log = new JSONObject(record.getString("log"));
        assertEquals("Ann", log.getString("displayname"));
        assertEquals("0", log.getString("type"));
    }
}
