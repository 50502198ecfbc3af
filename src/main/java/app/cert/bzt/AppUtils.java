/*
 * Static helpers for the certificate and Bzt screens. They produce hex digests (MD5, SHA-1), turn
 * certificate-SDK error codes and method names into composite user-facing messages, build
 * notification links, read feature flags, and locate and clear app storage. Most flags and links
 * come from the shared ConfigStore.INSTANCE key-value store, and initBztParams also writes to it,
 * so what it stores or clears is what later reads see. Calls chain inside the class:
 * getCertErrorMessage appends getMethodCode, loadFormattedHtml fills the template from
 * loadSecretHtml, and isSecurityEnabled and isFrameworkV8 rely on compareVersion. getCacheSize and
 * clearCache both work on the folder from getStoragePath, which sits under getDefaultDir.
 */
package app.cert.bzt;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.UserCert;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.base.AppContext;
import app.base.ConfigStore;
import app.login.impl.BaseService;
import app.service.ServiceLocator;
import app.base.session.UserSession;
import app.base.LogUtils;
import app.platform.framework.base.util.DeviceUtil;
import app.core.base.util.device.DeviceInfo;
import app.platform.plugin.bzt.init.BztInitHelper;
import lib.launcher.badge.CertManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every member is static and the class keeps no mutable state of its own; shared state lives in
 * ConfigStore.INSTANCE and the current UserSession.
 */
public class AppUtils {
    /**
     * Lowercase digits indexed by a nibble value 0..15; byteToHexString reads two entries per
     * byte, while sha1Hex uses its own char table instead.
     */
    public static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
            "e", "f" };

    /**
     * Hashes the UTF-8 bytes of str and returns 32 lowercase hex characters through toHexString.
     * When digest creation or hashing throws, the exception is only printed and str itself is
     * returned unhashed. A null str throws inside the try, so null comes back.
     */
    public static String md5Hex(String str){
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] resultBytes = md5.digest(str.getBytes(StandardCharsets.UTF_8));  // 指定字符集
            return toHexString(resultBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Appends two characters per byte, so an n-byte array yields 2n characters and an empty array
     * yields "".
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte byteVal : b) {
            sb.append(byteToHexString(byteVal));
        }
        return sb.toString();
    }

    /**
     * Splits the unsigned byte value into its high digit (value / 16) and low digit (value % 16)
     * and looks both up in HEX_DIGITS.
     */
    public static String byteToHexString(byte byteVal) {
        int intVal = byteVal;
        // Java bytes range from -128 to 127; adding 256 moves negatives into 128..255, so both
        // indexes stay within 0..15. For example -1 becomes 255, giving d1 15 and d2 15, "ff"; 10
        // gives d1 0 and d2 10, "0a".
        if (intVal < 0) {
            intVal += 256;
        }
        int d1 = intVal / 16;
        int d2 = intVal % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * 判断包是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name is reported as not installed without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a name the package manager does not
            // know, and that is turned into false; reaching the next line means the package was
            // found.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 安全管理功能是否开启 true 开启 false 关闭
    public static boolean isSecurityEnabled() {
        // The framework version is read reflectively from a BuildConfig class by name, so the
        // result follows whatever that class holds at runtime.
        String frameWorkVersionName = ReflectUtil.getField("com.quaralia.app.BuildConfig", "VERSION_NAME").toString();
        // Compares part by part as numbers. For example, "7.4.0" and "7.10.0" pass and "7.3.7"
        // does not. Versions below "7.3.8" report disabled whatever the security config says.
        if (compareVersion(frameWorkVersionName, "7.3.8") >= 0) {
            // At or above the threshold the answer is the session's security flag, the same value
            // isEnabled returns with no version gate.
            return UserSession.getInstance().getSecurityConfig().isSecurityEnable();
        } else {
            return false;
        }
    }

    /**
     * 取消EditText长按选择事件
     */
    public static void disableTextSelection(final EditText editText) {
        if (null == editText) {
            return;
        }
        // Failures in any of these view calls are only printed, and settings applied before the
        // failing call stay in place.
        try {
            // Returning true consumes the long press, so the default handler that would start text
            // selection never runs.
            editText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            editText.setLongClickable(false);
            editText.setTextIsSelectable(false);
            // Covers selection started by other gestures: onCreateActionMode returning false
            // cancels the action mode, so no copy/paste toolbar is shown.
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the signed-in user's guid and the device id with an underscore; for example "u1" and
     * "abc" give "u1_abc". Returns null when the user info has no non-empty "userguid", so callers
     * must check for null.
     */
    public static String getUserDeviceId() {
        ICommonInfoProvider iCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        String userGuid = iCommonInfoProvider.getUserInfo().optString("userguid");
        if (TextUtils.isEmpty(userGuid)) {
            return null;
        }
        String deviceId = DeviceInfo.deviceId(AppContext.getApplication());
        if (TextUtils.isEmpty(deviceId)) {
            // With no device id a fresh random UUID is used, so the result then differs on every
            // call.
            deviceId = UUID.randomUUID().toString();
        }
        return userGuid + "_" + deviceId;
    }

    /**
     * 获取方法编号，放到错误码后面
     */
    public static String getMethodCode(String key) {
        // Maps an SDK method name to the two-digit code that getCertErrorMessage places after the
        // certificate code; any name not listed, such as "foo", yields "33". The key must not be
        // null, because a switch on a String dereferences it and throws NullPointerException.
        String code;
        switch (key) {
            case "getCertOperInstance":
                code = "01";
                break;
            case "getSignatureInstance":
                code = "02";
                break;
            case "getAsymmetricInstance":
                code = "03";
                break;
            case "applyEnterpriseCert":
                code = "04";
                break;
            case "applyUserCert":
                code = "05";
                break;
            case "genEnterpriseCSR":
                code = "06";
                break;
            case "genUserCSR":
                code = "07";
                break;
            case "saveCert":
                code = "08";
                break;
            case "exportUserCert":
                code = "09";
                break;
            case "exportExChangeUserCert":
                code = "10";
                break;
            case "updateCert":
                code = "11";
                break;
            case "getCertInfo":
                code = "12";
                break;
            case "signData":
                code = "13";
                break;
            case "signDataP7":
                code = "14";
                break;
            case "pubKeyEncrypt":
                code = "15";
                break;
            case "priKeyDecrypt":
                code = "16";
                break;
            case "item_priKeyDecrypt":
                code = "17";
                break;
            case "priKeyLoopDecrypt":
                code = "18";
                break;
            case "item_priKeyLoopDecrypt":
                code = "19";
                break;
            case "delayCert":
                code = "20";
                break;
            case "blooenPriKeyDecrypt":
                code = "21";
                break;
            case "item_blooenPriKeyDecrypt":
                code = "22";
                break;
            case "setPinCacheStatus":
                code = "23";
                break;
            case "getPinCacheStatus":
                code = "24";
                break;
            case "getSerialList":
                code = "25";
                break;
            case "getCertList":
                code = "26";
                break;
            case "getCertDetailInfo":
                code = "27";
                break;
            case "reApplyEnterpriseCert":
                code = "28";
                break;
            case "reApplyUserCert":
                code = "29";
                break;
            case "modifyPIN":
                code = "30";
                break;
            case "deleteKey":
                code = "31";
                break;
            case "initSdk":
                code = "32";
                break;
            default:
                code = "33";
                break;
        }
        return code;
    }

    /**
     * 通知标识类型：
     * kind=0:自然人通知链接：
     * msgPage=naturalmsgone:领取证书提示
     * msgPage=naturalmsgtwo:入驻通知
     * msgPage=naturalmsgfive:个人认证通知
     * <p>
     * kind=1：企业管理员通知链接：
     * msgPage=adminmsgone:领取证书提示
     * msgPage=adminmsgfour:企业认证通知
     * msgPage=adminmsgfive:个人认证通知
     * msgPage=adminmsgsix:领导授权通知
     * <p>
     * kind=2：员工通知链接：
     * msgPage=clerkmsgtwo:入驻企业通知
     * msgPage=clerkmsgfive:个人认证通知
     * msgPage=clerkmsgsix：领导授权通知
     */
    public static String getMessageUrl(String kind, String type) {
        // Stays "" when kind and type have no match, e.g. kind "0" with type "4", so an empty
        // string means no link rather than an error.
        String messageUrl = "";
        // TextUtils.equals tolerates a null kind, so anything other than "0" or "1", null
        // included, goes to the last branch. The type, by contrast, is switched on directly and
        // must not be null.
        if (TextUtils.equals("0", kind)) {
            switch (type) {
                case "1":
                    // Each link is the configured base URL for that page with a fixed msgPage
                    // query appended; for example kind "1" and type "4" yield the value of
                    // "ejs_down_admin_enterprise_url" followed by "?msgPage=adminmsgfour".
                    messageUrl = ConfigStore.INSTANCE.getString("ejs_down_visitor_claim_url") + "?msgPage=naturalmsgone";
                    break;
                case "2":
                    messageUrl = ConfigStore.INSTANCE.getString("ejs_down_visitor_join_url") + "?msgPage=naturalmsgtwo";
                    break;
                case "5":
                    messageUrl = ConfigStore.INSTANCE.getString("ejs_down_visitor_person_url") + "?msgPage=naturalmsgfive";
                    break;
                default:
                    break;
            }
        } else if (TextUtils.equals("1", kind)) {
            switch (type) {
                case "1":
                    messageUrl = ConfigStore.INSTANCE.getString("ejs_down_admin_claim_url") + "?msgPage=adminmsgone";
                    break;
                case "4":
                    messageUrl = ConfigStore.INSTANCE.getString("ejs_down_admin_enterprise_url") + "?msgPage=adminmsgfour";
                    break;
                case "5":
                    messageUrl = ConfigStore.INSTANCE.getString("ejs_down_admin_person_url") + "?msgPage=adminmsgfive";
                    break;
                case "6":
                    messageUrl = ConfigStore.INSTANCE.getString("ejs_down_admin_auth_url") + "?msgPage=adminmsgsix";
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case "2":
                    messageUrl = ConfigStore.INSTANCE.getString("ejs_down_clerks_join_url") + "?msgPage=clerkmsgtwo";
                    break;
                case "5":
                    messageUrl = ConfigStore.INSTANCE.getString("ejs_down_clerks_person_url") + "?msgPage=clerkmsgfive";
                    break;
                case "6":
                    messageUrl = ConfigStore.INSTANCE.getString("ejs_down_clerks_auth_url") + "?msgPage=clerkmsgsix";
                    break;
                default:
                    break;
            }
        }
        return messageUrl;
    }

    /**
     * b000001-正数第1次：CY2001
     * b000002-正数第2次：CY2002
     * b000003-正数第3次：CY2003
     * b000004-正数第4次：CY2004
     * b000005-正数第5次：CY2005
     * b000006-正数第6次：CY2006
     * b000007-正数第7次：CY2007
     * b000008-正数第8次：CY2008
     * b000009-正数第9次：CY2009
     * b00000a-正数第10次：CY2010
     * b00000b-正数第11次：CY2011
     * b00000c-正数第12次：CY2012
     * b00000d-正数第13次：CY2013
     * b00000f-正数第15次： CY2014
     * b000010-正数第16次:   CY2015
     * b000011-正数第17次：CY2016
     * b000012-正数第18次：CY2017
     * b000013-正数第19次：CY2018
     * b000014-正数第20次：CY2019
     * b000015-正数第21次：CY2020
     * b000016-正数第22次：CY2021
     * b000017-正数第23次：CY2022
     * b000018-正数第24次：CY2023
     * b000019-正数第25次：CY2024
     * b00001a-正数第26次：CY2025
     * b00001b-正数第27次：CY2026
     * b00001c-正数第28次：CY2027
     * b00001d-正数第29次：CY2028
     * b00001e-正数第30次：CY2029
     * b00001f-正数第31次：CY2030
     * b000020-正数第32次：CY2031
     * b000021-正数第33次：CY2032
     * b000022-正数第34次：CY2033
     * b000023-正数第35次：CY2034
     * b000024-正数第36次：CY2035
     * b000025-正数第37次：CY2036
     * b000026-正数第38次：CY2037
     * b000027-正数第39次：CY2038
     * b000028-正数第40次：CY2039
     * b000029-正数第41次：CY2040
     * b00002a-正数第42次：CY2041
     * b00002b-正数第43次：CY2042
     * b00002c-正数第44次：CY2043
     * b00002d-正数第45次：CY2044
     * b00002e-正数第46次：CY2045
     * b00002f-正数第47次：CY2046
     * b000030-正数第48次：CY2047
     * b000031-正数第49次：CY2048
     * b000032-正数第50次：CY2049
     * b000033-正数第51次：CY2050
     * b000034-正数第52次：CY2051
     * b000035-正数第53次：CY2052
     * b000036-正数第54次：CY2053
     * b000037-正数第55次：CY2054
     * b000039-正数第57次：CY2055
     * b00003a-正数第58次：CY2056
     * b00003b-正数第59次：CY2057
     * b00003c-正数第60次：CY2058
     * b00003d-正数第61次：CY2059
     * b00003e-正数第62次：CY2060
     * b00003f-正数第63次：CY2061
     * b000040-正数第64次：CY2062
     * b000041-正数第65次：CY2063
     * b000042-正数第66次：CY2064
     * b000043-正数第67次：CY2065
     * b000044-正数第68次：CY2066
     * b000045-正数第69次：CY2067
     * b000046-正数第70次：CY2068
     * b000047-正数第71次：CY2069
     * b000048-正数第72次：CY2070
     * b000049-正数第73次：CY2071
     * b00004a-正数第74次：CY2072
     * b00004b-正数第75次：CY2073
     * b00004c-正数第76次：CY2074
     * b00004d-正数第77次：CY2075
     * b00004e-正数第78次：CY2076
     * b00004f-正数第79次：CY2077
     * b000050-正数第80次：CY2078
     * b000051-正数第81次：CY2079
     * b000052-正数第82次：CY2080
     * b000053-正数第83次：CY2081
     * b000054-正数第84次：CY2082
     * b000055-正数第85次：CY2083
     * b000056-正数第86次：CY2084
     * b000057-正数第87次：CY2085
     * 全部以外的错误：  CY2086
     */
    public static String getCertErrorMessage(String code, String message, String methodCode) {
        String certCode;
        // code must not be null, for the same switch reason as in getMethodCode, and methodCode is
        // passed on to getMethodCode, so it must not be null either.
        switch (code) {
            case "b000001":
                certCode = "CY2001";
                break;
            case "b000002":
                certCode = "CY2002";
                break;
            case "b000003":
                certCode = "CY2003";
                break;
            case "b000004":
                certCode = "CY2004";
                break;
            case "b000005":
                certCode = "CY2005";
                break;
            case "b000006":
                certCode = "CY2006";
                break;
            case "b000007":
                certCode = "CY2007";
                break;
            case "b000008":
                certCode = "CY2008";
                break;
            case "b000009":
                certCode = "CY2009";
                break;
            case "b00000a":
                certCode = "CY2010";
                break;
            case "b00000b":
                certCode = "CY2011";
                break;
            case "b00000c":
                certCode = "CY2012";
                break;
            case "b00000d":
                certCode = "CY2013";
                break;
            case "b00000f":
                certCode = "CY2014";
                break;
            case "b000010":
                certCode = "CY2015";
                break;
            case "b000011":
                certCode = "CY2016";
                break;
            case "b000012":
                certCode = "CY2017";
                break;
            case "b000013":
                certCode = "CY2018";
                break;
            case "b000014":
                certCode = "CY2019";
                break;
            case "b000015":
                certCode = "CY2020";
                break;
            case "b000016":
                certCode = "CY2021";
                break;
            case "b000017":
                certCode = "CY2022";
                break;
            case "b000018":
                certCode = "CY2023";
                break;
            case "b000019":
                certCode = "CY2024";
                break;
            case "b00001a":
                certCode = "CY2025";
                break;
            case "b00001b":
                certCode = "CY2026";
                break;
            case "b00001c":
                certCode = "CY2027";
                break;
            case "b00001d":
                certCode = "CY2028";
                break;
            case "b00001e":
                certCode = "CY2029";
                break;
            case "b00001f":
                certCode = "CY2030";
                break;
            case "b000020":
                certCode = "CY2031";
                break;
            case "b000021":
                certCode = "CY2032";
                break;
            case "b000022":
                certCode = "CY2033";
                break;
            case "b000023":
                certCode = "CY2034";
                break;
            case "b000024":
                certCode = "CY2035";
                break;
            case "b000025":
                certCode = "CY2036";
                break;
            case "b000026":
                certCode = "CY2037";
                break;
            case "b000027":
                certCode = "CY2038";
                break;
            case "b000028":
                certCode = "CY2039";
                break;
            case "b000029":
                certCode = "CY2040";
                break;
            case "b00002a":
                certCode = "CY2041";
                break;
            case "b00002b":
                certCode = "CY2042";
                break;
            case "b00002c":
                certCode = "CY2043";
                break;
            case "b00002d":
                certCode = "CY2044";
                break;
            case "b00002e":
                certCode = "CY2045";
                break;
            case "b00002f":
                certCode = "CY2046";
                break;
            case "b000030":
                certCode = "CY2047";
                break;
            case "b000031":
                certCode = "CY2048";
                break;
            case "b000032":
                certCode = "CY2049";
                break;
            case "b000033":
                certCode = "CY2050";
                break;
            case "b000034":
                certCode = "CY2051";
                break;
            case "b000035":
                certCode = "CY2052";
                break;
            case "b000036":
                certCode = "CY2053";
                break;
            case "b000037":
                certCode = "CY2054";
                break;
            case "b000039":
                certCode = "CY2055";
                break;
            case "b00003a":
                certCode = "CY2056";
                break;
            case "b00003b":
                certCode = "CY2057";
                break;
            case "b00003c":
                certCode = "CY2058";
                break;
            case "b00003d":
                certCode = "CY2059";
                break;
            case "b00003e":
                certCode = "CY2060";
                break;
            case "b00003f":
                certCode = "CY2061";
                break;
            case "b000040":
                certCode = "CY2062";
                break;
            case "b000041":
                certCode = "CY2063";
                break;
            case "b000042":
                certCode = "CY2064";
                break;
            case "b000043":
                certCode = "CY2065";
                break;
            case "b000044":
                certCode = "CY2066";
                break;
            case "b000045":
                certCode = "CY2067";
                break;
            case "b000046":
                certCode = "CY2068";
                break;
            case "b000047":
                certCode = "CY2069";
                break;
            case "b000048":
                certCode = "CY2070";
                break;
            case "b000049":
                certCode = "CY2071";
                break;
            case "b00004a":
                certCode = "CY2072";
                break;
            case "b00004b":
                certCode = "CY2073";
                break;
            case "b00004c":
                certCode = "CY2074";
                break;
            case "b00004d":
                certCode = "CY2075";
                break;
            case "b00004e":
                certCode = "CY2076";
                break;
            case "b00004f":
                certCode = "CY2077";
                break;
            case "b000050":
                certCode = "CY2078";
                break;
            case "b000051":
                certCode = "CY2079";
                break;
            case "b000052":
                certCode = "CY2080";
                break;
            case "b000053":
                certCode = "CY2081";
                break;
            case "b000054":
                certCode = "CY2082";
                break;
            case "b000055":
                certCode = "CY2083";
                break;
            case "b000056":
                certCode = "CY2084";
                break;
            case "b000057":
                certCode = "CY2085";
                break;
            default:
                // Any code not matched above maps to CY2086, which then gets the fixed support
                // text in the return below.
                certCode = "CY2086";
                break;
        }
        // Builds certCode, the two-digit method code, a full-width comma and a text. Only CY2043
        // and CY2044 (SDK codes b00002c and b00002d) carry the SDK's own message; every other code
        // gets a fixed Chinese text saying the certificate operation failed and asking the user to
        // contact support. Example: ("b00002c", "PIN wrong", "signData") gives "CY204313，PIN
        // wrong"; ("b000001", any message, "saveCert") gives "CY200108，" plus the fixed text.
        return TextUtils.equals("CY2043", certCode) || TextUtils.equals("CY2044", certCode) ? certCode + getMethodCode(methodCode) + "，" + message : certCode + getMethodCode(methodCode) + "，证书操作失败，请联系客服";
    }

    /**
     * Reads the asset "secret.html" in full and returns "" if the asset is missing or reading
     * fails, since the exception is only printed.
     */
    public static String loadSecretHtml(Context context) {
        String mSecretHtml = "";
        // try-with-resources closes the reader chain even when reading throws; InputStreamReader
        // uses the platform default charset, which is UTF-8 on Android.
        try (InputStream in = (context.getResources()).getAssets().open("secret.html");
             InputStreamReader inputStreamReader = new InputStreamReader(in);
             BufferedReader reader = new BufferedReader(inputStreamReader)) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and they are not added back, so the returned
                // HTML is a single line.
                stringBuilder.append(line);
            }
            mSecretHtml = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSecretHtml;
    }

    /**
     * Returns an empty, modifiable list when the SDK returns null or throws; otherwise it returns
     * whatever UserCert.getCertList gives.
     */
    public static List<CertInfo> getCertList(Context context) {
        List<CertInfo> certInfos = new ArrayList<>();
        try {
            // The context goes to SdkHolder.certService through setContext, and getUserList is
            // called on the value that call returns.
            UserCert baseEntity = SdkHolder.certService.setContext(context).getUserList();
            if (null != baseEntity) {
                certInfos = baseEntity.getCertList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return certInfos;
    }

    public static String getDeviceCode() {
        return DeviceUtil.getDeviceCode(AppContext.getApplication());
    }

    /**
     * Reports through the JS bridge with 0 as the first apply argument, the message as the second,
     * and the numeric code as a string under "code"; for example code 1001 gives a map holding
     * "code" mapped to "1001".
     */
    public static void callbackWithCode(int code, String message, Callback ejsCallback) {
        Map<String, String> callbackValue = new HashMap<>();
        callbackValue.put("code", code + "");
        ejsCallback.apply(0, message, callbackValue);
    }

    public static boolean isFromInitActivity() {
        // Only the exact stored string "1" counts; an unset key or any other value gives false.
        return TextUtils.equals(ConfigStore.INSTANCE.getString("is_from_initActivity"), "1");
    }

    public static boolean matchesComplexPassword(String inputPassword) {
        // A configured regex replaces the default entirely, and String.matches requires it to
        // match the whole password, not just a part.
        String regex = ConfigStore.INSTANCE.getString("ComplexPassWord_HuiYuan");
        if (TextUtils.isEmpty(regex)) {
            // Default rule: at least 8 characters, and the negative lookaheads reject a password
            // made only of lowercase letters, only uppercase letters, only digits, or only the
            // symbols !@#$%^&*_. So "abcdefgh" and "12345678" fail while "abcd1234" passes.
            regex = "^((?![a-z]+$)(?![A-Z]+$)(?!\\d+$)(?![!@#$%^&*_]+$)).{8,}$";
        }
        // The check runs before matching, so an empty or null password is false under any rule,
        // configured or default.
        if (TextUtils.isEmpty(inputPassword)) {
            return false;
        }
        return inputPassword.matches(regex);
    }

    public static void loadFormattedHtml(Context context, WebView webView, String formatString) {
        // The asset is a format template whose specifiers are filled from formatString by
        // String.format, so a literal percent sign in the HTML must be written %% or format
        // throws; an empty asset yields an empty page.
        String fmtHtml = loadSecretHtml(context);
        // With a null base URL the WebView uses about:blank as the page origin.
        webView.loadDataWithBaseURL(null, String.format(fmtHtml,formatString), "text/html", "utf-8", null);
    }

    public static String getTextString(EditText editText) {
        // Never returns null: a null view or null or empty text gives "".
        if (editText != null) {
            Editable text = editText.getText();
            if (!TextUtils.isEmpty(text)) {
                return text.toString();
            }
        }
        return "";
    }

    /**
     * Clears the app icon badge in two ways: through CertManager.resetBadge, and through a
     * launcher-specific badge content provider that takes the package, the launch activity class
     * and a count. Any exception, such as the provider's authority being absent on this device's
     * launcher, is printed and logged rather than passed to the caller.
     */
    public static void resetBadgeCount(Context context) {
        try {
            CertManager.resetBadge(context, 0);
            String packageName = "com.quaralia.app";
            String className = "com.quaralia.app.view.InitActivity"; // 入口Activity
            Bundle bundle = new Bundle();
            bundle.putString("package", packageName);
            bundle.putString("class", className);
            // The count sent is 0, matching the resetBadge call above.
            bundle.putInt("badgenumber", 0);
            // ContentResolver.call exists from API level 11, so the guard skips the provider call
            // only on older systems.
            if (Build.VERSION.SDK_INT >= 11) {
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pushXINGGE", "setBadgeNum: catch into");
        }
    }

    /**
     * Returns the 40-character lowercase hex SHA-1 of the UTF-8 bytes, or null for null or empty
     * input and when the digest fails.
     */
    public static String sha1Hex(String plainText) {
        if (plainText != null && plainText.length() != 0) {
            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            try {
                // 创建SHA-1 MessageDigest实例
                MessageDigest sha1 = MessageDigest.getInstance("SHA1");

                // 更新摘要内容
                sha1.update(plainText.getBytes(StandardCharsets.UTF_8));

                // 获取摘要字节数组
                byte[] digestBytes = sha1.digest();

                // 转换为十六进制字符串
                char[] str = new char[digestBytes.length * 2];
                // k advances two places per byte, filling the high digit and then the low digit.
                int k = 0;
                for (byte b : digestBytes) {
                    // b is promoted to a signed int, so >>> 4 alone would keep sign bits; & 0xF
                    // keeps only the high nibble. Example: byte 0xAB (-85) gives index 10, 'a',
                    // here and 11, 'b', on the next line, so "ab".
                    str[k++] = hexDigits[(b >>> 4) & 0xF]; // 高4位
                    str[k++] = hexDigits[b & 0xF]; // 低4位
                }
                return new String(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    //初始化变通达代码
    public static void initBztParams() {
        ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        BaseService baseService = new BaseService();
        // bztParams must hold a JSON object; a non-object value makes getAsJsonObject throw and
        // nothing below runs.
        JsonObject jsonObject = new JsonParser().parse(ConfigStore.INSTANCE.getString("bztParams")).getAsJsonObject();
        //bztParams 中没有以当前 ejs_areacode 值为名的项时，清空 ejs_areacode
        if (!jsonObject.has(ConfigStore.INSTANCE.getString("ejs_areacode"))) {
            ConfigStore.INSTANCE.putString("ejs_areacode", "");
        }
        //保存变通达的参数
        baseService.saveBztParams(jsonObject);

        // These steps run after saveBztParams, so the reads of "ejs_clientId" and
        // "ejs_bztPlatformUrl" below see whatever that call has stored.
        commonInfoProvider.refreshToken();
        // Copies the configured client id into "oauth-client-id"; the next line hands the
        // configured platform URL to the common-info provider.
        ConfigStore.INSTANCE.putString("oauth-client-id", ConfigStore.INSTANCE.getString("ejs_clientId"));
        commonInfoProvider.setPlatformUrl(ConfigStore.INSTANCE.getString("ejs_bztPlatformUrl"));
        // These four keys are reset to "", so they read as empty when BztInitHelper.init runs
        // last.
        ConfigStore.INSTANCE.putString("ejs_isByt", "");
        ConfigStore.INSTANCE.putString("ejs_thirdEmp", "");
        ConfigStore.INSTANCE.putString("ejs_bytTabList", "");
        ConfigStore.INSTANCE.putString("ejs_thirdapp", "");
        BztInitHelper.init();

    }

    // ---- added by helper settings (callers: UserCenterFragment) ----

    /** Whether the app runs in mini mode (app config "mini-mode" is "1"): the "mine" page offers a help centre and office settings. */
    public static boolean isMiniMode() {
        // Any value other than "1", unset included, means mini mode is off.
        return TextUtils.equals("1", ConfigStore.INSTANCE.getString("mini-mode"));
    }

    // ---- added by helper main (callers: BztMainPresenter.start) ----

    /**
     * Whether the main screen asks the platform again for the gesture-password switch: only while gesture
     * unlock is on here, so that a switch turned off on the platform is followed.
     */
    public static boolean isCompletionEnabled() {
        return sdk.frame.ui.component.lockpattern.store.GesturePasswordStore.isEnabled();
    }

    // ---- added by helper web-2 (callers: com.quaralia.app.restapi.SystemApiCall) ----

    /** True when the framework (com.quaralia.app.BuildConfig VERSION_NAME) is 8 or later; false when unknown. */
    public static boolean isFrameworkV8() {
        // Unlike isSecurityEnabled, this handles a null field value, giving false. Since missing
        // parts count as 0, "8", "8.0" and "8.2.1" pass and "7.9.9" does not.
        Object frameWorkVersionName = ReflectUtil.getField("com.quaralia.app.BuildConfig", "VERSION_NAME");
        return frameWorkVersionName != null && compareVersion(frameWorkVersionName.toString(), "8") >= 0;
    }

    /** The app's version name, "" when unknown. */
    public static String getVersionName(android.content.Context context) {
        try {
            // A missing versionName and any lookup failure both become "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The running app's version name. */
    public static String getAppVersion() {
        return getVersionName(app.base.AppContext.getApplication());
    }

    /** A value of the app's configuration (ConfigStore), null when not set. */
    public static Object getConfigValue(String key) {
        String value = ConfigStore.INSTANCE.getString(key);
        // An empty stored string is also reported as null, so callers cannot tell unset from
        // empty.
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * The app's storage root: its external files directory, or its internal files directory when no external
     * storage is mounted.
     */
    public static String getDefaultDir() {
        java.io.File dir = AppContext.getApplication().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = AppContext.getApplication().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Where compressed videos and other app files are written: the "compress" folder under the storage root. */
    public static String getStoragePath() {
        // Always ends with a separator so callers can append file names directly; for example root
        // "/x/files" gives "/x/files/compress/".
        return getDefaultDir() + java.io.File.separator + "compress" + java.io.File.separator;
    }

    /** Size of the app's own file cache (external cache folder and compressed videos), e.g. "0B" or "1.20M". */
    public static String getCacheSize() {
        // Sums the two folder sizes before a single formatting call; these are the same two
        // folders clearCache deletes.
        return app.base.io.FileUtils.formatSize(app.base.io.FileUtils.getDirSize(AppContext.getApplication().getExternalCacheDir())
                + app.base.io.FileUtils.getDirSize(new java.io.File(getStoragePath())));
    }

    /** Empties the app's own file cache counted by {@link #getCacheSize()}. */
    public static void clearCache() {
        // Clears the same two folders getCacheSize measures; changing one list without the other
        // makes the shown size disagree with what is cleared.
        app.base.io.FileUtils.deleteFiles(AppContext.getApplication().getExternalCacheDir());
        app.base.io.FileUtils.deleteFiles(new java.io.File(getStoragePath()));
    }

    /** Whether update checks go to the gray-release endpoint (config "gray-update-enable" is "1"). */
    public static boolean isGrayUpdateEnabled() {
        // Only exactly "1" enables it; an unset key means off.
        return TextUtils.equals("1", ConfigStore.INSTANCE.getString("gray-update-enable"));
    }

    /** Compares dotted version names part by part as numbers: negative, 0 or positive as v1 is lower, equal or higher. */
    public static int compareVersion(String v1, String v2) {
        // A null version becomes an empty array and compares like all zeros: compareVersion(null,
        // "0.0") is 0 and compareVersion(null, "1") is -1.
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        // Runs to the longer length with missing parts taken as 0, so "8" equals "8.0.0".
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Non-digits are stripped from each part before parsing, with 0 given as the fallback,
            // so "3-beta" reads as 3. For example "7.10.0" against "7.3.8" is decided at the
            // second part, where 10 > 3 gives 1.
            int x = i < a.length ? app.base.util.NumberUtils.parseInt(a[i].replaceAll("\\D", ""), 0) : 0;
            int y = i < b.length ? app.base.util.NumberUtils.parseInt(b[i].replaceAll("\\D", ""), 0) : 0;
            if (x != y) {
                // Only -1, 0 or 1 is ever returned.
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- added by helper login2 (callers: LoginAccountActivity, LoginDeviceCheckActivity) ----

    /**
     * Whether the SMS ways (SMS login, forgot password, SMS device check) are offered on the account-login
     * pages: on unless the app setting "sms-enable" is "0".
     */
    public static boolean isSmsEnabled() {
        // Unset or any value but "0" keeps SMS on, the reverse of the "1"-only flags such as
        // isMiniMode.
        return !TextUtils.equals("0", ConfigStore.INSTANCE.getString("sms-enable"));
    }

    // ---- added by helper set_password (caller: v820 SetPasswordPresenter) ----

    /** Whether the v820 set-password page offers binding a phone: on unless the app setting "phone-bind-enable" is "0". */
    public static boolean isPhoneBindEnabled() {
        // As with isSmsEnabled, an unset key means on.
        return !TextUtils.equals("0", ConfigStore.INSTANCE.getString("phone-bind-enable"));
    }

    // ---- added by helper contacts2 (callers: app.util.ViewBackgrounds) ----

    /** Whether pages draw the watermark text on their background: while the security management is on. */
    public static boolean isEnabled() {
        // Reads the session's security flag directly, without the framework version gate of
        // isSecurityEnabled.
        return UserSession.getInstance().getSecurityConfig().isSecurityEnable();
    }
}
