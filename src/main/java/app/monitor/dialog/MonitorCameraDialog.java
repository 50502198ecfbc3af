/*
 * Non-cancelable dialog that lists camera monitors and plays the chosen one on a SuperPlayerView
 * owned by the caller. Tapping an enabled row stores its index in selectedIndex; tapping a
 * disabled one clears it and shows a toast. The choose button plays that monitor's URL, saves it
 * to ConfigStore under now_show_url and hides the dialog; the close icon only hides it.
 */
package app.monitor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ConfigStore;
import app.camera.adapter.MonitorAdapter;

import com.quaralia.app.project.bjm.bean.BjmMonitorBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import shared.core.frame.util.toast.ToastUtil;
import app.base.util.DensityUtil;

import java.util.List;

public class MonitorCameraDialog extends Dialog {

    public SuperPlayerView playerView;
    public Context context;
    public List<BjmMonitorBean> monitors;
    public MonitorAdapter adapter;
    /**
     * -1 means no monitor is selected; the value survives hide(), since hiding keeps this
     * instance.
     */
    public int selectedIndex = -1;

    /**
     * context must be an Activity, because onCreate casts it to read the display size.
     */
    public MonitorCameraDialog(Context context, List<BjmMonitorBean> monitors, SuperPlayerView playerView) {
        super(context, R.style.SecretDialog);
        this.context = context;
        this.monitors = monitors;
        this.playerView = playerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(com.quaralia.mobileframenew.mshield.upperversion.R.layout.bjm_camera_dialog);
        LinearLayout ll_camera = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.ll_camera);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        // Dialog width is four fifths of the display, e.g. 1080 px gives 864 px.
        p.width = (int) (d.getWidth() * 4 / 5);

        ViewGroup.LayoutParams params = ll_camera.getLayoutParams();
        // Each row gets 60dp, and more than three rows are capped at 180dp, e.g. two monitors give
        // 120dp and five give 180dp.
        if (monitors.size() > 3) {
            params.height = DensityUtil.dp2px(180);
        } else {
            params.height = DensityUtil.dp2px(monitors.size() * 60);
        }
        ll_camera.setLayoutParams(params);

        getWindow().setAttributes(p);
        // With both off, only the close icon and the choose button can dismiss the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        RecyclerView recyclerView = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.rv_camera);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // An existing adapter is refreshed instead of being rebuilt over the same monitors list.
        if (adapter == null) {
            adapter = new MonitorAdapter(monitors);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClickListener((view1, i) -> {
            if (monitors.get(i).isEnabled()) {
                selectedIndex = i;
            } else {
                selectedIndex = -1;
                ToastUtil.toast(context.getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.bjm_not_enabled)
                        + monitors.get(i).getMonitorName());
            }
        });
        recyclerView.setAdapter(adapter);
        ImageView iv_close = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.iv_close);
        iv_close.setOnClickListener(v -> hide());
        Button btn_choose = findViewById(com.quaralia.mobileframenew.mshield.upperversion.R.id.btn_choose);
        btn_choose.setOnClickListener(v -> {
            // Choosing with nothing selected just hides the dialog without touching the player.
            if (selectedIndex != -1) {
                SuperPlayerModel model = new SuperPlayerModel();
                model.url = monitors.get(selectedIndex).getPlayUrl();
                // The same URL is stored in ConfigStore and handed to the player.
                ConfigStore.INSTANCE.putString("now_show_url", monitors.get(selectedIndex).getPlayUrl());
                playerView.playWithModel(model);
            }
            hide();
        });
    }
}
