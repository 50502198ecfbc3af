package core.mobile.app.base;

import com.quaralia.mobileframenew.mshield.upperversion.R;

import lib.mobile.ui.page.control.PageControl;
import sdk.frame.module.mini.launch.DeviceListNavigator;

/** The "my devices" entry of the "mine" page: the device list applet. */
public class DeviceManager {
    public static void open(PageControl pageControl) {
        DeviceListNavigator.openDeviceList(pageControl.getContext(), pageControl.getContext().getString(R.string.mini_devicelist), true);
    }
}
