/*
 * Settings screen for two per-user switches, a coming-call feature and a forward option that
 * depends on it, plus a button that resynchronizes the organization. Both states are read from the
 * multi-process MMKV "config" store under keys built from the current loginid and kept in
 * comingCallEnabled and forwardEnabled. Each switch listener compares against its field, so a
 * setChecked call that matches the field does nothing. Turning the main switch on needs overlay
 * permission, and when the system settings screen is opened, onActivityResult with request code 0
 * finishes the change. A row tap adds two more gates before toggling: a recorded sync time and
 * phone-state permission.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.service.PhoneService;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.tencent.mmkv.MMKV;

import app.contact.OrgSyncCallback;
import d.h.a.m.ActivityComingCallSettingBinding;
import app.ui.util.AppSettingKeys;
import app.core.base.util.UserKeyUtil;
import app.base.ConfigStore;
import app.base.DateUtils;
import app.base.util.PermissionHelper;
import app.service.ServiceLocator;
import sdk.frame.ui.widget.dialog.DialogUtil;
import app.router.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * 来电同步通知设置
 *
 */
@Route(path = "/activity/commingcallsetting")
public class ComingCallSettingActivity extends FrmBaseActivity {
    /**
     * Mirrors the stored coming-call flag. The listeners use it to ignore setChecked calls that do
     * not change the state.
     */
    public boolean comingCallEnabled;
    public boolean forwardEnabled;
    /**
     * Opened in MULTI_PROCESS_MODE, so other processes opening the same "config" id share these
     * values.
     */
    public final MMKV mMkv = MMKV.mmkvWithID("config", MMKV.MULTI_PROCESS_MODE, "config");
    public String lastSyncTime;
    public ActivityComingCallSettingBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityComingCallSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
    }

    public void initView() {
        final String loginid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        setTitle(getString(R.string.coming_call_title));
        // Only the exact string "1" counts as enabled. A missing value or any other value reads as
        // off.
        comingCallEnabled = TextUtils.equals("1", mMkv.decodeString(UserKeyUtil.comingCallKey(loginid)));
        binding.switchComingCall.setChecked(comingCallEnabled);

        forwardEnabled = TextUtils.equals("1", mMkv.decodeString(UserKeyUtil.forwardKey(loginid)));
        // Forwarding is treated as off while the main feature is off, whatever the stored forward
        // value says.
        if (!comingCallEnabled) {
            forwardEnabled = false;
        }
        setDetailVisible(comingCallEnabled);
        // Both switches are set before their listeners are attached, so the initial state triggers
        // none of the listener logic.
        binding.switchForward.setChecked(forwardEnabled);

        binding.switchComingCall.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked == comingCallEnabled) {
                return;
            }
            // If overlay permission is missing, nothing is stored and the field stays false.
            // onActivityResult later sets the switch one way or the other.
            if (isChecked) {
                if (checkOverlayPermission()) {
                    comingCallEnabled = true;
                    mMkv.encode(UserKeyUtil.comingCallKey(loginid), "1");
                }
            } else {
                // The forward value defaults to "0" when absent, so PhoneService.e runs only when
                // forwarding was stored as "1".
                if (TextUtils.equals(mMkv.decodeString(UserKeyUtil.forwardKey(loginid), "0"), "1")) { //如果之前是开启状态,则取消转发监听。
                    PhoneService.e(this);
                }
                // forwardEnabled is cleared before switchForward.setChecked(false). The forward
                // listener then sees no change and returns without calling PhoneService.e again.
                forwardEnabled = false;
                ConfigStore.INSTANCE.putString(UserKeyUtil.forwardKey(loginid), "0");
                binding.switchForward.setChecked(false);

                comingCallEnabled = false;
                ConfigStore.INSTANCE.putString(UserKeyUtil.comingCallKey(loginid), "0");
            }
            setDetailVisible(comingCallEnabled);
        });

        binding.switchForward.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked == forwardEnabled) {
                return;
            }
            if (isChecked) {
                // Forwarding is stored only while the main feature is enabled. Otherwise nothing
                // is written.
                if (comingCallEnabled) {
                    forwardEnabled = true;
                    mMkv.encode(UserKeyUtil.forwardKey(loginid), "1");
                    PhoneService.d(this, true);
                }
            } else {
                PhoneService.e(this);

                forwardEnabled = false;
                mMkv.encode(UserKeyUtil.forwardKey(loginid), "0");
            }
        });

        // The stored sync time is parsed and reformatted with the same DateUtils.pattern. When it
        // is absent the text view stays empty, which onSwitchClick reads as never synced.
        String lastSynTime = mMkv.decodeString("key_lastSynTime");
        if (!TextUtils.isEmpty(lastSynTime)) {
            lastSyncTime = DateUtils.formatDate(DateUtils.parseDate(lastSynTime, DateUtils.pattern), DateUtils.pattern);
            binding.tvSyncTime.setText(lastSyncTime);
        }


        // The row toggles the main switch through onSwitchClick, so that method's checks run
        // first.
        binding.comingCallRow.setOnClickListener(v -> onSwitchClick());

        binding.btnSync.setOnClickListener(view -> syncOrganization());
    }

    public void syncOrganization(){
        // Only after the user confirms does the page show the loading message and route
        // synOrganization with issynall "1" to the contact provider. The result goes to
        // OrgSyncCallback, which is given this activity.
        DialogUtil.showConfirmDialog(pageControl.getContext(),
                pageControl.getContext().getString(R.string.prompt),
                pageControl.getContext().getString(R.string.org_syn_now),
                true,
                (dialog, which) -> {
                    showLoading(getString(R.string.org_issyning));
                    Map<String, String> params = new HashMap<>();
                    params.put("method", "synOrganization");
                    params.put("issynall", "1");
                    Router.getInstance().routePathWithParams(pageControl.getContext(), "contact.provider.serverOperation", params, new OrgSyncCallback(this));
                });
    }


    public void onSwitchClick(){
        // An empty sync time means no organization sync has happened yet, so the toggle is refused
        // with a toast.
        if (TextUtils.isEmpty(binding.tvSyncTime.getText().toString())) {
            toast(getString(R.string.coming_call_no_syn));
            return;
        }

        // Without phone-state permission the method only requests it and returns. The user has to
        // tap again after granting.
        if (!PermissionHelper.hasPermission(pageControl.getContext(), PermissionHelper.PERMISSION_PHONE_STATE)) {
            PermissionHelper.requestPermission(pageControl.getContext(), PermissionHelper.PERMISSION_PHONE_STATE,
                    PermissionHelper.PERMISSION_REQUEST_CODE);
            return;
        }
        // Flipping the switch fires its listener, which does the overlay check and the storage
        // work.
        binding.switchComingCall.setChecked(!binding.switchComingCall.isChecked());
    }

    /**
     * Returns true on versions below M or when overlays can already be drawn. Otherwise it shows a
     * toast, opens the overlay settings with request code 0 and returns false. The permission
     * request at the top runs before either outcome.
     */
    public boolean checkOverlayPermission() {
        if (!PermissionHelper.hasPermissions(getContext(), AppSettingKeys.overlayPermission)) {
            PermissionHelper.requestPermissions(getContext(), AppSettingKeys.overlayPermission,
                    AppSettingKeys.overlayRequestCode);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                toast(getString(R.string.coming_call_permission));
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 0);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * The detail container and its divider are always shown or hidden together.
     */
    public void setDetailVisible(boolean visible) {
        if (visible) {
            binding.detailContainer.setVisibility(View.VISIBLE);
            binding.detailLine.setVisibility(View.VISIBLE);
        } else {
            binding.detailContainer.setVisibility(View.GONE);
            binding.detailLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the overlay settings screen opened by checkOverlayPermission.
        if (requestCode == 0) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // The result code is not used. The overlay permission itself is read again to
                // decide the outcome.
                if (Settings.canDrawOverlays(this)) {
                    comingCallEnabled = true;

                    // loginid is fetched again because the value in initView is local to that
                    // method.
                    final String loginid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                    ConfigStore.INSTANCE.putString(UserKeyUtil.comingCallKey(loginid), "1");
                    setDetailVisible(true);
                } else {
                    // The switch listener sees false equal to comingCallEnabled and returns, so
                    // nothing is stored.
                    binding.switchComingCall.setChecked(false);
                    setDetailVisible(false);
                }
            }
        }
    }

}
