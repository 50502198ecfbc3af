/*
 * Checks what LoginApiImpl.fetchSettings reports when the platform server cannot be reached. setUp
 * builds the application, points the platform URL at a port that no longer listens, and sets the
 * account name. Each test then seeds or empties the cached tab list for that login id and reads
 * the callback outcome through fetchTabs.
 */
package app.user.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.base.ConfigStore;
import app.base.session.UserSession;
import app.net.ResponseCallback;
import app.service.ServiceLocator;
import stubserver.StubServer;

/**
 * The tab list request when the server can't be reached: with a list already cached for the user the main
 * screen may still open (success, null), without one the failure is passed on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class LoginApiImplTest {

    @Before
    public void setUp() throws Exception {
        PluginApplication app = (PluginApplication) RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        app.initModules();
        app.initComponents();
        // Port 0 takes a free port, and stopping the server at once leaves a URL whose connections
        // fail, so every request takes the failure path.
        StubServer gone = StubServer.start(0);
        gone.stop();
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(gone.platformUrl());
        // The account name is a JSON text holding loginid, and the tests build the cache key as
        // "tab_list_" plus that id, so the two must match.
        UserSession.getInstance().setAccountName("{\"loginid\":\"13800000002\"}");
    }

    private static String fetchTabs() throws InterruptedException {
        // A one-element array lets the anonymous callback store a result that this method can
        // read; null means no answer has arrived yet.
        String[] outcome = {null};
        new LoginApiImpl().fetchSettings(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                outcome[0] = "ok";
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                outcome[0] = "failed";
            }
        });
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all, idling the main
        // looper so callbacks posted there run; with no answer, null is returned and the assertion
        // fails.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    @Test
    public void failedTabListWithoutCacheFails() throws Exception {
        // An empty stored string counts as no cached list, so the network failure is passed on.
        ConfigStore.INSTANCE.putString("tab_list_13800000002", "");
        assertEquals("failed", fetchTabs());
    }

    @Test
    public void failedTabListWithCacheStillOpens() throws Exception {
        ConfigStore.INSTANCE.putString("tab_list_13800000002", "[{\"tabguid\":\"a\",\"type\":\"0\"}]");
        assertEquals("ok", fetchTabs());
    }
}
