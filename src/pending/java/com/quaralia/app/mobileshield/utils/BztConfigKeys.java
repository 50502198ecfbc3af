package com.quaralia.app.mobileshield.utils;

import com.quaralia.core.util.a.a_2;

/**
 * Each key is suffixed with userguid once, when the class loads. A later change of userguid does
 * not alter these strings.
 */
public class BztConfigKeys {
    public static String IsShowPassword = "IsShowPassword"+ a_2.a().g().optString("userguid");

    public static String ejs_isShowAlert = "ejs_isShowAlert_" + a_2.a().g().optString("userguid");
    public static String rememberdate = "rememberdate_"+ a_2.a().g().optString("userguid");
}
