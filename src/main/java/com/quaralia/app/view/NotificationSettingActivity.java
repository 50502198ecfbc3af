/*
 * Shows and stores a user's notification preferences: a master switch with sound and vibrate
 * sub-switches, a classic-mode switch, and a list of message types supplied by the presenter.
 * initView restores the switch states from ConfigStore before any listener is attached. After
 * that, this activity is the change listener for the four switches and for the message-type
 * adapter. Toggling the master, sound or vibrate switch rewrites one per-user flag string, the
 * classic switch writes its own key, and rows with the no-disturb id are forwarded to the
 * presenter.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MessageTypeAdapter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

import lib.core.app.databinding.NotificationSettingBinding;
import lib.core.app.factory.AdapterRegistry;
import lib.core.app.contract.NotificationSettingPresenter;
import lib.core.app.contract.NotificationSettingView;
import app.ui.util.AppSettingKeys;
import app.base.ConfigStore;
import app.service.ServiceLocator;
import app.core.base.util.UserKeyUtil;

import java.util.List;
import java.util.Map;

@Route(path = "/activity/notice_setting")
public class NotificationSettingActivity extends FrmBaseActivity implements NotificationSettingView, SwitchButton.OnCheckedChangeListener {
    public NotificationSettingPresenter presenter;
    public MessageTypeAdapter messageTypeAdapter;

    public NotificationSettingBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NotificationSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.set_notification));
        // The presenter is created before initView because initView may call refreshMessageTypes
        // on it.
        presenter = (NotificationSettingPresenter) AdapterRegistry.PresenterFactory.create("NotificationSettingPresenter", this, pageControl);
        initView();
    }

    @Override
    public void showMessageTypes(List<Map<String, Object>> types) {
        if (binding.messageTypeContainer.getVisibility() != View.VISIBLE) {
            binding.messageTypeContainer.setVisibility(View.VISIBLE);
        }
        // The adapter is built once, on the first call, with the list passed at that time; later
        // calls do not hand over the new list and only notify the existing adapter.
        if (messageTypeAdapter == null) {
            LinearLayoutManager layoutmanger = new LinearLayoutManager(getContext());
            binding.messageTypeList.setLayoutManager(layoutmanger);
            messageTypeAdapter = (MessageTypeAdapter) AdapterRegistry.AdapterFactory.create("MessageTypeAdapter", this, types);
            messageTypeAdapter.setCheckedChangeListener(this);
            binding.messageTypeList.setAdapter(messageTypeAdapter);
        } else {
            messageTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Encodes the switches into one flag stored under a key derived from the login id: sound only
     * gives "1", vibrate only "2", neither "0", both "3", and master off gives "-1". For example,
     * sound on and vibrate off yields "1", which initView later restores as exactly that pair.
     */
    public void saveSettings() {
        // "-1": notifications off; "0".."3": combination of the two sub-switches
        String xgFlag = "";

        if (binding.notificationSwitch.isChecked()) {
            // With the master switch on, the presenter is asked to reload the message types, so
            // the list can be shown again through showMessageTypes.
            presenter.refreshMessageTypes();
            if (binding.soundSwitch.isChecked() && !binding.vibrateSwitch.isChecked()) {
                xgFlag = "1";
            } else if (!binding.soundSwitch.isChecked() && binding.vibrateSwitch.isChecked()) {
                xgFlag = "2";
            } else if (!binding.soundSwitch.isChecked() && !binding.vibrateSwitch.isChecked()) {
                xgFlag = "0";
            } else {
                xgFlag = "3";
            }
        } else {
            // Master off hides the message-type list; the "-1" flag is still written below.
            binding.messageTypeContainer.setVisibility(View.GONE);
            xgFlag = "-1";
        }

        ConfigStore.INSTANCE.putString(UserKeyUtil.getUserKey(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid")), xgFlag);

    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean check) {
        // Views with the no-disturb id pass their checked state and their tag to the presenter;
        // the tag must be an Integer for the cast.
        if (view.getId() == R.id.tb_msg_nodisturb) {
            presenter.setNoDisturb(view.isChecked(), (Integer) view.getTag());
        } else if (view.getId() == R.id.switch_classic) {
            // Classic mode is stored inverted: checked writes "0" and unchecked writes "1", and
            // initView treats only "0" as checked.
            if (check) {
                ConfigStore.INSTANCE.putString(AppSettingKeys.SWITCH_CLASSIC, "0");
            } else {
                ConfigStore.INSTANCE.putString(AppSettingKeys.SWITCH_CLASSIC, "1");
            }
        } else {
            // Turning on the view with the tb_notification id while the master switch is on also
            // turns both sub-switches on, so re-enabling notifications saves the "3" flag.
            if (binding.notificationSwitch.isChecked() && view.getId() == R.id.tb_notification) {
                binding.soundSwitch.setChecked(true);
                binding.vibrateSwitch.setChecked(true);
            }
            saveSettings();
        }
    }

    public void initView() {
        // Any stored value other than "-1", "0", "1" or "2", including a missing one, falls into
        // the last branch and turns all three switches on.
        String xgFlag = ConfigStore.INSTANCE.getString(UserKeyUtil.getUserKey(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid")));
        if ("-1".equals(xgFlag)) {
            binding.notificationSwitch.setChecked(false);
        } else if ("0".equals(xgFlag)) {
            binding.notificationSwitch.setChecked(true);
            binding.soundSwitch.setChecked(false);
            binding.vibrateSwitch.setChecked(false);
        } else if ("1".equals(xgFlag)) {
            binding.notificationSwitch.setChecked(true);
            binding.soundSwitch.setChecked(true);
            binding.vibrateSwitch.setChecked(false);
        } else if ("2".equals(xgFlag)) {
            binding.notificationSwitch.setChecked(true);
            binding.soundSwitch.setChecked(false);
            binding.vibrateSwitch.setChecked(true);
        } else {
            binding.notificationSwitch.setChecked(true);
            binding.soundSwitch.setChecked(true);
            binding.vibrateSwitch.setChecked(true);
        }


        String classicState = ConfigStore.INSTANCE.getString(AppSettingKeys.SWITCH_CLASSIC);
        // With no stored classic state, the default comes from the message_show string resource,
        // and the switch is checked only if that value equals "0".
        if (TextUtils.isEmpty(classicState)) {
            classicState = getString(R.string.message_show);
        }
        binding.classicSwitch.setChecked("0".equals(classicState));


        // Message types are fetched only when notifications are not switched off.
        if (!"-1".equals(xgFlag)) {
            presenter.refreshMessageTypes();
        }
        // Listeners are attached only after the states above are set, so restoring them does not
        // call back into this activity and rewrite the stored flag.
        binding.notificationSwitch.setOnCheckedChangeListener(this);
        binding.soundSwitch.setOnCheckedChangeListener(this);
        binding.vibrateSwitch.setOnCheckedChangeListener(this);
        binding.classicSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
