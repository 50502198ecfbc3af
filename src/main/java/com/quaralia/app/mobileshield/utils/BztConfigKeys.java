/*
 * Builds per-user preference key names, each joining a fixed prefix to the "userguid" value from
 * the ICommonInfoProvider user info.
 */
package com.quaralia.app.mobileshield.utils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.service.ServiceLocator;

public class BztConfigKeys {
    /**
     * All three keys are computed once, when the class is first initialized, so the guid is fixed
     * from then on; unlike the other two, this prefix has no underscore before the guid.
     */
    public static String IsShowPassword = "IsShowPassword"+ ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("userguid");

    public static String ejs_isShowAlert = "ejs_isShowAlert_" + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("userguid");
    public static String rememberdate = "rememberdate_"+ ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("userguid");
}
