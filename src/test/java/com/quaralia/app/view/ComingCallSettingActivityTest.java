/*
 * Walks the incoming-call settings page through its states against a signed-in StubServer. Before
 * a sync the caller-ID row is refused; the sync is then confirmed in a dialog and awaited. After
 * that the row turns caller-ID on, the forward switch starts PhoneService, and a second row click
 * turns everything off and stops the service. Settings are read back from the "config" MMKV store
 * under per-account keys, and service starts and stops from the application shadow.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.quaralia.app.service.PhoneService;
import com.quaralia.plugin.application.PluginApplication;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.base.ConfigStore;
import app.core.base.util.UserKeyUtil;
import stubserver.StubServer;

/**
 * Incoming-call settings: the caller-ID switch stays locked until the organisation is synced; after the sync it
 * stores the setting, forwarding starts PhoneService, and turning caller-ID off stops it and clears both settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class ComingCallSettingActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = SignedInForTests.start("13800000001", "Passw0rd1");
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void callerIdSwitchWorksOnlyAfterOrgSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted, with overlays allowed, before the page is built, so the page sees them from its
        // first lifecycle step.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);
        // Opened with the same ID and mode that the asserted keys live in, so the page's writes
        // can be read back here.
        MMKV config = MMKV.mmkvWithID("config", MMKV.MULTI_PROCESS_MODE, "config");
        String key = UserKeyUtil.comingCallKey("13800000001");
        ComingCallSettingActivity page = Robolectric.buildActivity(ComingCallSettingActivity.class).setup().get();
        assertEquals(View.GONE, page.binding.detailContainer.getVisibility());
        assertTrue(page.binding.btnSync.isShown());

        page.binding.comingCallRow.performClick(); // never synced: refused
        assertFalse(page.binding.switchComingCall.isChecked());

        page.binding.btnSync.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sync time text filling in marks the end of the sync.
        SignedInForTests.await(() -> page.binding.tvSyncTime.length() > 0);
        assertNotNull(config.decodeString("key_lastSynTime"));

        page.binding.comingCallRow.performClick();
        assertTrue(page.comingCallEnabled);
        assertEquals("1", config.decodeString(key));
        assertEquals(View.VISIBLE, page.binding.detailContainer.getVisibility());

        // setChecked fires the switch's listener without a click; the started intent must carry
        // EXTRA_FORWARD set to true.
        page.binding.switchForward.setChecked(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.getBooleanExtra(PhoneService.EXTRA_FORWARD, false));

        // The second row click turns caller-ID off, which also resets forwarding to "0" and
        // unchecks its switch.
        page.binding.comingCallRow.performClick();
        assertEquals("0", config.decodeString(key));
        assertEquals("0", config.decodeString(UserKeyUtil.forwardKey("13800000001")));
        assertFalse(page.binding.switchForward.isChecked());
        assertEquals(PhoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
