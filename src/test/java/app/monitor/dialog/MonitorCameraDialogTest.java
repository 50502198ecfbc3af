/*
 * Opens MonitorCameraDialog over two cameras parsed from JSON, one enabled and one not, and taps
 * their rows through pick(). Picking the disabled camera after the enabled one shows a toast
 * naming it. Choosing then leaves the player without a URL and dismisses the dialog. Picking the
 * enabled camera and choosing sets the player's URL and stores it under "now_show_url".
 */
package app.monitor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.adapter.MonitorAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.project.bjm.bean.BjmMonitorBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.base.AppContext;
import app.base.ConfigStore;

/** Choosing a monitor camera: an enabled one is played and remembered, a disabled one clears the pick. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonitorCameraDialogTest {

    /** Taps the monitor's button as the list shows it. */
    private static void pick(MonitorCameraDialog dialog, int position) {
        // A fresh holder is created and bound on the dialog's own adapter, so the click runs that
        // adapter's handling for the position without a laid-out row.
        RecyclerView list = dialog.findViewById(R.id.rv_camera);
        MonitorAdapter.MonitorViewHolder row = dialog.adapter.onCreateViewHolder(list, 0);
        dialog.adapter.onBindViewHolder(row, position);
        row.button.performClick();
    }

    @Test
    public void enabledPickIsPlayedAndDisabledPickClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage and AppContext are set up first because the last assert reads the stored pick
        // back through ConfigStore.
        MMKV.initialize(app);
        AppContext.init(app, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<BjmMonitorBean> monitors = new Gson().fromJson("[{\"monitorName\":\"Gate\",\"playUrl\":\"rtmp://127.0.0.1/gate\",\"enabled\":true},"
                + "{\"monitorName\":\"Hall\",\"playUrl\":\"rtmp://127.0.0.1/hall\",\"enabled\":false}]",
                new TypeToken<List<BjmMonitorBean>>() { }.getType());
        SuperPlayerView player = new SuperPlayerView(activity);
        MonitorCameraDialog dialog = new MonitorCameraDialog(activity, monitors, player);
        dialog.show();
        ShadowLooper.idleMainLooper();
        // Both cameras get a row, the disabled one included.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.rv_camera)).getChildCount()); // every camera listed
        Button choose = dialog.findViewById(R.id.btn_choose);

        pick(dialog, 0);
        // The later pick of the disabled camera replaces the earlier one, so it is what the choose
        // button acts on.
        pick(dialog, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.bjm_not_enabled) + "Hall", ShadowToast.getTextOfLatestToast());
        choose.performClick();
        // A null play URL means picking the disabled camera started no playback.
        assertNull(player.getPlayUrl());
        assertFalse(dialog.isShowing());

        // The same dialog and adapter are shown again, so this pick is made after the earlier one
        // was cleared.
        dialog.show();
        pick(dialog, 0);
        choose.performClick();
        assertEquals("rtmp://127.0.0.1/gate", player.getPlayUrl());
        // The chosen URL is both handed to the player and kept in ConfigStore.
        assertEquals("rtmp://127.0.0.1/gate", ConfigStore.INSTANCE.getString("now_show_url"));
    }
}
