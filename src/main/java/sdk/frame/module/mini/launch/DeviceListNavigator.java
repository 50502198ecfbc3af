package sdk.frame.module.mini.launch;

import android.content.Context;

import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.service.IEpth5LauncherServiceProvider;
import com.quaralia.mobileframenew.mshield.upperversion.R;

import app.service.ServiceLocator;
import shared.core.frame.util.toast.ToastUtil;

/** Opens the user's device list, an EPTH5 applet (its app id is the string mini_devicelist). */
public class DeviceListNavigator {

    /** showOwn: whether the applet also lists the device in hand (false for a part-time user's extra departments). */
    public static void openDeviceList(Context context, String appId, boolean showOwn) {
        IEpth5LauncherServiceProvider launcher = ServiceLocator.getService(IEpth5LauncherServiceProvider.class);
        Epth5UriBean uri = Epth5UriBean.parse(Epth5UriBean.SCHEME + "://" + appId + "?showown=" + (showOwn ? 1 : 0));
        if (launcher == null || uri == null || !launcher.launchEpth5(uri)) {
            ToastUtil.show(context, context.getString(R.string.main_router_error));
        }
    }
}
