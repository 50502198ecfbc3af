/*
 * Exposes certificate, signing and encryption operations, together with cache, payment, media and
 * dialog helpers, to web pages through a named bridge. The host reads provideMethodNames and then
 * calls callMethod, which dispatches each name string to a method taking the same four arguments.
 * Most certificate methods build a new BztCertBridge for the single call. getCertOperInstance,
 * getSignatureInstance, getAsymmetricInstance and getSerialList only do so when ConfigStore key
 * "init_sdk_result" holds "1". Otherwise they post an EventBus message carrying the call's
 * arguments. State shared across calls lives in ConfigStore keys and in the static
 * YYZZEntryActivity.callback field.
 */
package com.quaralia.app.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.wxapi.YYZZEntryActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.pay.util.PayUtils;
import app.cert.bzt.BztCertBridge;
import app.cert.bzt.PermissionConst;
import app.cert.bzt.VideoCompressTask;
import app.dialog2.CommonAlertDialog;
import app.net.ResponseCallback;
import app.platform.frame.event.EventMessage;
import app.base.ConfigStore;
import app.cert.bzt.AppUtils;
import app.frame.core.util.common.ArrayUtils;
import app.base.util.PermissionHelper;
import app.ejs.EJSFragment;
import sdk.frame.ui.widget.dialog.DialogUtil;
import app.service.ServiceLocator;
import app.base.io.FileUtils;
import retrofit2.Call;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state, and each certificate call gets its own BztCertBridge, so nothing about
 * a certificate carries over between calls here. Results reach the page only through the passed
 * Callback, and some branches below never invoke it.
 */
public class MobileshieldNewApi implements IBridgeImpl {

    /**
     * Holds the bridge name for this plugin. Because it is public and not final, an assignment
     * anywhere changes the value every reader sees.
     */
    public static String RegisterName = "mobileShieldNewApi";

    /**
     * 获取证书操作单例
     */
    public static void getCertOperInstance(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // Permissions are checked before the SDK state is read. When the check fails, the alert's
        // button finishes the hosting activity and the callback is never called, so the page gets
        // no reply on that path.
        if (!PermissionHelper.checkPermission(ejsWebView.getContext(), PermissionConst.PERMISSIONS)) {
            DialogUtil.showAlert(ejsWebView.getContext(), ejsWebView.getContext().getString(R.string.bzt_apply_for_permission), ejsWebView.getContext().getString(R.string.bzt_apply_for_permission_notices), false, (dialog, which) -> ejsFragment.getPageControl().getActivity().finish());
        } else if (TextUtils.equals("1", ConfigStore.INSTANCE.getString("init_sdk_result"))) {
            // A fresh bridge object is built for every call, so nothing from an earlier
            // getCertOperInstance is reused.
            new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).initCertOper();
        } else {
            // The call is handed off through EventBus under event code 1114144 instead of being
            // run here. The four arguments travel under fixed map keys, so a subscriber can
            // rebuild the call, and renaming a key breaks that subscriber.
            EventMessage eventMessage = new EventMessage(1114144);
            Map<String, Object> data = new HashMap<>();
            data.put("ejsFragment", ejsFragment);
            data.put("ejsWebView", ejsWebView);
            data.put("extraParam", extraParam);
            data.put("callback", callback);
            eventMessage.params = data;
            // Posting is the last step, so the map is fully filled before any subscriber can read
            // it. No callback is invoked here; any reply has to come from whoever handles the
            // event.
            EventBus.getDefault().post(eventMessage);
        }
    }

    /**
     * 获取数字签名单例
     */
    public static void getSignatureInstance(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // Unlike getCertOperInstance, there is no permission check here, only the SDK-initialised
        // gate.
        if (TextUtils.equals("1", ConfigStore.INSTANCE.getString("init_sdk_result"))) {
            new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).initSignature();
        } else {
            // The same event code and the same four keys are used as in getCertOperInstance. The
            // params carry no method name, so a subscriber cannot tell from them which entry point
            // posted the event.
            EventMessage eventMessage = new EventMessage(1114144);
            Map<String, Object> data = new HashMap<>();
            data.put("ejsFragment", ejsFragment);
            data.put("ejsWebView", ejsWebView);
            data.put("extraParam", extraParam);
            data.put("callback", callback);
            eventMessage.params = data;
            EventBus.getDefault().post(eventMessage);
        }
    }

    /**
     * 获取非对称加密、解密单例
     */
    public static void getAsymmetricInstance(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // The same gate as getSignatureInstance, ending in loadAsymmetricInstance when the SDK is
        // marked initialised.
        if (TextUtils.equals("1", ConfigStore.INSTANCE.getString("init_sdk_result"))) {
            new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).loadAsymmetricInstance();
        } else {
            // The event posted here is identical in shape to the other gated methods: the same
            // code and the same keys.
            EventMessage eventMessage = new EventMessage(1114144);
            Map<String, Object> data = new HashMap<>();
            data.put("ejsFragment", ejsFragment);
            data.put("ejsWebView", ejsWebView);
            data.put("extraParam", extraParam);
            data.put("callback", callback);
            eventMessage.params = data;
            EventBus.getDefault().post(eventMessage);
        }
    }

    /**
     * 申请单位证书【申请证书】
     */
    public static void applyEnterpriseCert(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // This and the other ungated methods below delegate straight to BztCertBridge without
        // reading "init_sdk_result". Any check of SDK state for them must happen inside the
        // bridge.
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).applyEnterpriseCert2();
    }


    /**
     * 申请个人证书【申请证书】
     */
    public static void applyUserCert(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).applyUserCert2();
    }

    /**
     * 变更单位信息
     */
    public static void updateEntInfo(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).updateEnterpriseInfo();
    }

    /**
     * 单位生成CSR
     */
    public static void genEnterpriseUserCSR(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // Enterprise CSR generation maps to genEnterpriseCsr, while genUserCSR below maps to
        // genUserCsr. The bridge method names differ in casing from the bridge names.
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).genEnterpriseCsr();
    }

    /**
     * 个人生成CSR
     */
    public static void genUserCSR(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).genUserCsr();
    }

    /**
     * 保存证书
     */
    public static void saveCert(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).saveCert2();
    }

    /**
     * 导出证书
     */
    public static void exportUserCert(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).exportUserCert2();
    }

    /**
     * 证书交换
     */
    public static void exportExChangeUserCert(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).exportExChangeUserCert2();
    }

    /**
     * 更新证书
     */
    public static void updateCert(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).updateCert3();
    }

    /**
     * 获取证书信息
     */
    public static void getCertInfo(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // The bridge name getCertInfo maps to the bridge method getCertList. The bridge name
        // getCertList further down maps to getUserCertList instead, so the two names are crossed.
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).getCertList();
    }

    /**
     * 数字签名：原文签名(私钥签名)
     */
    public static void signData(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).signData();
    }

    /**
     * 数字签名：P7签名
     */
    public static void signDataP7(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).signDataByP7();
    }

    /**
     * 公钥加密
     */
    public static void pubKeyEncrypt(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).encryptData();
    }

    /**
     * 私钥解密
     */
    public static void priKeyDecrypt(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).decryptPriKey();
    }

    /**
     * 解密单项数据
     */
    public static void item_priKeyDecrypt(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).decryptItemPriKey();
    }

    /**
     * 利用证书列表私钥解密
     */
    public static void priKeyLoopDecrypt(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // The loop variants call the bridge's decryptWithCertList and decryptItemWithCertList,
        // while priKeyDecrypt calls decryptPriKey.
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).decryptWithCertList();
    }

    /**
     * 利用证书列表解密单项数据
     */
    public static void item_priKeyLoopDecrypt(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).decryptItemWithCertList();
    }

    /**
     * 证书延期
     */
    public static void delayCert(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).delayCert2();
    }

    /**
     * 数据有效性校验
     */
    public static void blooenPriKeyDecrypt(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // blooenPriKeyDecrypt maps to checkPriKeyDecrypt, and its item_ form maps to
        // checkItemPriKeyDecrypt.
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).checkPriKeyDecrypt();
    }

    /**
     * 单项数据有效性校验
     */
    public static void item_blooenPriKeyDecrypt(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).checkItemPriKeyDecrypt();
    }

    /**
     * 设置PIN码缓存状态
     */
    public static void setPinCacheStatus(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // The set and get names map to cachePin and getCachedPin respectively. Both are ungated,
        // so they reach the bridge even before SDK initialisation.
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).cachePin();
    }

    /**
     * 获取PIN码缓存状态
     */
    public static void getPinCacheStatus(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).getCachedPin();
    }

    /**
     * 获取证书SN列表
     */
    public static void getSerialList(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // Apart from getCertOperInstance, this is the only entry point that checks permissions
        // first. On refusal it likewise finishes the activity without calling back.
        if (!PermissionHelper.checkPermission(ejsWebView.getContext(), PermissionConst.PERMISSIONS)) {
            DialogUtil.showAlert(ejsWebView.getContext(), ejsWebView.getContext().getString(R.string.bzt_apply_for_permission), ejsWebView.getContext().getString(R.string.bzt_apply_for_permission_notices), false, (dialog, which) -> ejsFragment.getPageControl().getActivity().finish());
        } else if (TextUtils.equals("1", ConfigStore.INSTANCE.getString("init_sdk_result"))) {
            new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).getSerialList();
        } else {
            EventMessage eventMessage = new EventMessage(1114144);
            Map<String, Object> data = new HashMap<>();
            data.put("ejsFragment", ejsFragment);
            data.put("ejsWebView", ejsWebView);
            data.put("extraParam", extraParam);
            data.put("callback", callback);
            eventMessage.params = data;
            EventBus.getDefault().post(eventMessage);
        }
    }

    /**
     * 获取证书列表
     */
    public static void getCertList(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // Maps to getUserCertList, not to the bridge's getCertList, which serves getCertInfo
        // instead.
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).getUserCertList();
    }

    /**
     * 获取证书详细信息
     */
    public static void getCertDetailInfo(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).getCertDetails();
    }

    /**
     * 重新申请单位证书
     */
    public static void reApplyEnterpriseCert(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).reapplyEnterpriseCert();
    }

    /**
     * 重新申请个人证书
     */
    public static void reApplyUserCert(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).reapplyUserCert();
    }

    /**
     * 修改pin码
     */
    public static void modifyPIN(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // PIN change maps to the bridge's changePin, with no gate or permission check in front of
        // it.
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).changePin();
    }

    /**
     * 删除key【删除证书】
     */
    public static void deleteKey(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        new BztCertBridge(ejsFragment, ejsWebView, extraParam, callback).deleteKey2();
    }

    /**
     * 清除缓存
     */
    public static void cleanCache(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // Measures the image loader's disk cache directory and formats its size as text. That text
        // is compared with "0B" below, so both sizes must go through the same formatting as the
        // comparison.
        String cacheSize = FileUtils.formatSize(FileUtils.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory()));
        String dataSize = AppUtils.getCacheSize();
        // When both reported sizes are exactly "0B", no confirmation is needed. Only the app cache
        // directory and the two webview databases are cleared, and the image-loader and AppUtils
        // clears are skipped.
        if (TextUtils.equals("0B", cacheSize) && TextUtils.equals("0B", dataSize)) {
            FileUtils.deleteFiles(new File(ejsWebView.getContext().getCacheDir().getAbsolutePath()));
            ejsWebView.getContext().deleteDatabase("webview.db");
            ejsWebView.getContext().deleteDatabase("webviewCache.db");
            ejsFragment.getPageControl().toast(ejsWebView.getContext().getString(R.string.set_clear_cache_success));
            // In the empty case, success is reported right away after the toast.
            callback.applySuccess();
        } else {
            // The two sizes fill the prompt's format arguments, cacheSize first and dataSize
            // second. The negative listener is null, so dismissing the dialog leaves the callback
            // uncalled.
            DialogUtil.showConfirmDialog(ejsWebView.getContext(), ejsWebView.getContext().getString(R.string.bzt_set_clear_cache_confirm), String.format(ejsWebView.getContext().getString(R.string.bzt_set_clear_cache_prompt), cacheSize, dataSize),
                    (dialog, which) -> {
                        // Runs only after confirmation, in this order: the image memory cache, the
                        // image disk cache, the AppUtils cache, then the cache directory and the
                        // two webview databases, followed by a toast and success.
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().clearDiskCache();
                        AppUtils.clearCache();
                        FileUtils.deleteFiles(new File(ejsWebView.getContext().getCacheDir().getAbsolutePath()));
                        ejsWebView.getContext().deleteDatabase("webview.db");
                        ejsWebView.getContext().deleteDatabase("webviewCache.db");
                        ejsFragment.getPageControl().toast(ejsWebView.getContext().getString(R.string.set_clear_cache_success));
                        callback.applySuccess();
                    }, null);
        }
    }

    /**
     * 不弹框直接清除缓存
     */
    public static void cleanCacheWithoutAlert(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // Performs the same clearing sequence as the confirmed branch of cleanCache, with no size
        // check, no dialog and no toast. Success is always reported once the deletions return.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        AppUtils.clearCache();
        FileUtils.deleteFiles(new File(ejsWebView.getContext().getCacheDir().getAbsolutePath()));
        ejsWebView.getContext().deleteDatabase("webview.db");
        ejsWebView.getContext().deleteDatabase("webviewCache.db");
        callback.applySuccess();
    }

    /**
     * 记录上传失败的证书ID
     */
    public static void saveUpFailed(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // optString returns an empty string for absent keys, so neither the ID nor the list name
        // is checked before use. The caller chooses which ConfigStore key holds the list.
        String certId = extraParam.optString("certID");
        String listName = extraParam.optString("listName");
        // The list is kept as one comma-separated string under listName.
        String certIDList = ConfigStore.INSTANCE.getString(listName);

        // The first ID is stored on its own, so the stored string never starts with a comma.
        if (TextUtils.isEmpty(certIDList)) {
            ConfigStore.INSTANCE.putString(listName, certId);
        } else {
            // Duplicates are found by exact match. For example, with a stored "a,b", saving "c"
            // gives "a,b,c", while saving "b" leaves the string unchanged.
            String[] certIDs = certIDList.split(",");
            boolean iSSame = false;
            for (String id : certIDs) {
                if (TextUtils.equals(certId, id)) {
                    iSSame = true;
                    break;
                }
            }
            if (!iSSame) {
                ConfigStore.INSTANCE.putString(listName, certIDList + "," + certId);
            }
        }
        // Success is reported in every path, including when the ID was already present.
        callback.applySuccess();
    }

    /**
     * 删除上传失败标签
     */
    public static void deleteUpFailed(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // Reads the same comma-separated list that saveUpFailed writes, under the caller-supplied
        // key.
        String certId = extraParam.optString("certID");
        String listName = extraParam.optString("listName");
        String certIDList = ConfigStore.INSTANCE.getString(listName);
        // An empty or missing list is written back as an empty string, so the key exists after the
        // call.
        if (TextUtils.isEmpty(certIDList)) {
            ConfigStore.INSTANCE.putString(listName, "");
        } else {
            String[] certIDs = certIDList.split(",");
            StringBuilder temp = new StringBuilder();
            // Every entry equal to certID is dropped, not just the first. For example, "a,b,a"
            // with certID "a" becomes "b".
            for (int i = 0; i < certIDs.length; i++) {
                if (!TextUtils.equals(certId, certIDs[i])) {
                    // The comma is added only between kept entries, so the rebuilt list has no
                    // leading comma. Removing the only entry stores "".
                    if (temp.length() == 0) {
                        temp.append(certIDs[i]);
                    } else {
                        temp.append(",").append(certIDs[i]);
                    }
                }
            }
            ConfigStore.INSTANCE.putString(listName, temp.toString());
        }
        // Success is reported whether or not the ID was found.
        callback.applySuccess();
    }

    /**
     * 调用电子营业执照小程序
     */
    public static void dzyyzzCall(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // qrdata is appended to the path as-is after "?parm=".
        String qrdata = extraParam.optString("qrdata");
        String ruteid = extraParam.optString("ruteid");
        String path = "";
        // ruteid picks one of the three MiniProgramPaths entries. Any other value, including a
        // missing one, leaves path empty, so finalPath becomes "?parm=" followed by qrdata.
        switch (ruteid) {
            case "QRCODE":
                path = MiniProgramPaths.companyPagePath;
                break;
            case "DOWNLIST":
                path = MiniProgramPaths.licListDownloadPagePath;
                break;
            case "LICLIST":
                path = MiniProgramPaths.licenseListPagePath;
                break;
            default:
                break;
        }
        // Uses the same ConfigStore app ID key that CNPay uses for WXPAY.
        String wxPayAppId = ConfigStore.INSTANCE.getString("WX_PAY_APP_ID");
        final String finalPath = path + "?parm=" + qrdata;
        // The SDK request is built and sent on a new background thread, so dzyyzzCall returns
        // before the request is sent.
        new Thread(() -> {
            IWXAPI api = WXAPIFactory.createWXAPI(ejsWebView.getContext(), wxPayAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";
            req.path = finalPath;
            req.miniprogramType = 2;
            api.sendReq(req);
            // The callback is not invoked here. It is stored in the static
            // YYZZEntryActivity.callback field after sendReq, which replaces any earlier value, so
            // only the latest call's callback is held there.
            YYZZEntryActivity.callback = callback;
        }).start();
    }

    /**
     * Holds the mini program page paths that dzyyzzCall selects by ruteid. The fields are public
     * static and not final, so reassigning one changes every later launch.
     */
    public static class MiniProgramPaths {

        public static String companyPagePath = "pages/main-company/company/company";//企业首页
        public static String licListDownloadPagePath = "pages/main-company/company/download/licList/licList";//证照下载
        public static String licenseListPagePath = "pages/login/license-list/license-list";//证照列表
    }


    /**
     * 移动端支付（支付宝、微信）
     */
    public static void CNPay(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // An empty authCode fails before payType is looked at.
        String auth_code = extraParam.optString("authCode");
        String payType = extraParam.optString("payType");
        String wxPayAppId = ConfigStore.INSTANCE.getString("WX_PAY_APP_ID");
        if (TextUtils.isEmpty(auth_code)) {
            callback.applyFail(ejsWebView.getContext().getString(R.string.bzt_failed_to_get_authCode));
        } else if ("ALIPAY".equals(payType)) {
            // The webview's context is cast to Activity, so this path requires the webview to sit
            // directly in an Activity context.
            PayUtils.payByAlipay((Activity) ejsWebView.getContext(), auth_code, payResult -> {
                // Only a result status of exactly "9000" counts as success. Any other status fails
                // with the three fields joined without separators, e.g. status S, result R and
                // memo M give "resultStatus=Sresult=Rmemo=M".
                if (TextUtils.equals("9000", payResult.getResultStatus())) {
                    callback.applySuccess();
                } else {
                    callback.applyFail("resultStatus=" + payResult.getResultStatus() + "result=" + payResult.getResult() + "memo=" + payResult.getMemo());
                }
            });
        } else if ("WXPAY".equals(payType)) {
            // WXPAY needs a configured app ID. When it is empty, the call fails before the SDK is
            // touched.
            if (TextUtils.isEmpty(wxPayAppId)) {
                callback.applyFail(ejsWebView.getContext().getString(R.string.bzt_failed_to_get_appId));
            } else {
                // The API is created with signature checking on and registered under the app ID
                // before payByWeChat is called. This branch never invokes the callback itself.
                IWXAPI iwXAPI = WXAPIFactory.createWXAPI(ejsWebView.getContext(), wxPayAppId, true);
                iwXAPI.registerApp(wxPayAppId);
                PayUtils.payByWeChat((Activity) ejsWebView.getContext(), wxPayAppId, auth_code);
            }
        } else {
            // Any payType other than "ALIPAY" or "WXPAY", including an empty one, fails with the
            // payType message.
            callback.applyFail(ejsWebView.getContext().getString(R.string.bzt_failed_to_get_payType));
        }
    }

    /**
     * 重新获取用户信息
     */
    public static void reloadHomeView(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // The provider is looked up before the request starts, so the response handler can write
        // to it.
        ICommonInfoProvider userProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        Call<ResponseBody> call = BztApiCall.getUserInfo();
        new SimpleRequest(call, new ResponseCallback<JsonObject>() {

            @Override
            public void onFailure(int statusCode, String errorMsg, JsonObject errorResponse) {
                // The status code, message and error body are all ignored, and the page always
                // receives the same fixed failure string.
                callback.applyFail(ejsWebView.getContext().getString(R.string.bzt_interface_call_failure));
            }

            @Override
            public void onResponse(JsonObject data) {
                // The whole response object is stored as its JSON text through setAccountName, not
                // just one field.
                userProvider.setAccountName(data.toString());
                // The response must contain a roletype member. When it is absent, data.get returns
                // null, getAsString then throws, and the callback is never reached.
                ConfigStore.INSTANCE.putString("ejs_roleType", data.get("roletype").getAsString());
                callback.applySuccess();
            }
        }).call();
    }

    /**
     * 压缩图片
     */
    public static void compressImage(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        try {
            String image = extraParam.optString("image");
            // Expects a data URL such as "data:image/png;base64,XXXX" and decodes only the part
            // after the first comma. Input with no comma throws out of bounds, and the catch turns
            // that into a failure callback.
            byte[] bytes = Base64.decode(image.split(",")[1], Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot decode, so the compress call on the
            // next line throws and also ends in the catch.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Always re-encodes as JPEG at quality 40, whatever the input format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            // Base64.DEFAULT wraps its output with line breaks, so the returned string contains
            // newlines inside the data URL.
            String newBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            JSONObject data = new JSONObject();
            // The prefix is always image/jpeg, which matches the re-encoding step rather than the
            // input's declared type.
            data.put("image", "data:image/jpeg;base64," + newBase64);
            callback.applySuccess(data);
        } catch (Exception e) {
            callback.applyFail(ejsWebView.getContext().getString(R.string.bzt_image_compression_failure));
        }
    }

    /**
     * 压缩视频
     */
    public static void compressVideo(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // All compression work and the reply to the page are left to VideoCompressTask. This
        // method returns as soon as the task has been started.
        VideoCompressTask compressTask = new VideoCompressTask(ejsFragment, ejsWebView, extraParam, callback);
        compressTask.execute();
    }

    /**
     * 根据方法名分发调用
     *
     * @param methodName 方法名
     */
    @Override
    public void callMethod(String methodName, EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // Dispatches on the exact, case-sensitive name. An unknown name falls to default and does
        // nothing, so the page's callback is never called, and a null name throws
        // NullPointerException from the string switch.
        switch (methodName) {
            case "getCertOperInstance":
                getCertOperInstance(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "getSignatureInstance":
                getSignatureInstance(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "getAsymmetricInstance":
                getAsymmetricInstance(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "applyEnterpriseCert":
                applyEnterpriseCert(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "applyUserCert":
                applyUserCert(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "updateEntInfo":
                updateEntInfo(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "genEnterpriseUserCSR":
                genEnterpriseUserCSR(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "genUserCSR":
                genUserCSR(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "saveCert":
                saveCert(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "exportUserCert":
                exportUserCert(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "exportExChangeUserCert":
                exportExChangeUserCert(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "updateCert":
                updateCert(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "getCertInfo":
                getCertInfo(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "signData":
                signData(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "signDataP7":
                signDataP7(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "pubKeyEncrypt":
                pubKeyEncrypt(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "priKeyDecrypt":
                priKeyDecrypt(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "item_priKeyDecrypt":
                item_priKeyDecrypt(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "priKeyLoopDecrypt":
                priKeyLoopDecrypt(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "item_priKeyLoopDecrypt":
                item_priKeyLoopDecrypt(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "delayCert":
                delayCert(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "blooenPriKeyDecrypt":
                blooenPriKeyDecrypt(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "item_blooenPriKeyDecrypt":
                item_blooenPriKeyDecrypt(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "setPinCacheStatus":
                setPinCacheStatus(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "getPinCacheStatus":
                getPinCacheStatus(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "getSerialList":
                getSerialList(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "getCertList":
                getCertList(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "getCertDetailInfo":
                getCertDetailInfo(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "reApplyEnterpriseCert":
                reApplyEnterpriseCert(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "reApplyUserCert":
                reApplyUserCert(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "modifyPIN":
                modifyPIN(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "deleteKey":
                deleteKey(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "cleanCache":
                cleanCache(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "cleanCacheWithoutAlert":
                cleanCacheWithoutAlert(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "saveUpFailed":
                saveUpFailed(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "deleteUpFailed":
                deleteUpFailed(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "dzyyzzCall":
                dzyyzzCall(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "CNPay":
                CNPay(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "reloadHomeView":
                reloadHomeView(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "compressImage":
                compressImage(ejsFragment, ejsWebView, extraParam, callback);
                break;
            case "compressVideo":
                compressVideo(ejsFragment, ejsWebView, extraParam, callback);
                break;
            // Unlike the other targets, confirmWithWebView is an instance method, so it runs on
            // this bridge object.
            case "confirmWithWebView":
                confirmWithWebView(ejsFragment, ejsWebView, extraParam, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Declared without static, unlike every other bridge method here. It shows a dialog whose
     * button taps report a "which" index to the page.
     */
    public void confirmWithWebView(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject extraParam, Callback callback) {
        // 标题，默认为""
        String title = extraParam.optString("title");
        // 内容，为空时回调失败
        String message = extraParam.optString("message");
        // 为"0"时点击其他区域不取消弹框，默认可取消
        boolean cancelable = !"0".equals(extraParam.optString("cancelable"));
        // 按钮文字
        JSONArray buttonlabels = extraParam.optJSONArray("buttonLabels");
        // An empty or missing message fails before any dialog is built, using the
        // status_request_error string.
        if (TextUtils.isEmpty(message)) {
            callback.applyFail(ejsFragment.getPageControl().getContext().getString(com.quaralia.baidumap.R.string.status_request_error));
            return;
        }

        CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
        commonAlertDialog.setTitle(title);
        commonAlertDialog.setContent(message);
        commonAlertDialog.setCancelable(cancelable);
        // Converting the labels with a null default means a missing or unconvertible buttonLabels
        // array yields null, and the call fails without showing a dialog.
        String[] str = ArrayUtils.toStringArray(buttonlabels, null);
        if (str == null) {
            callback.applyFail(ejsFragment.getPageControl().getContext().getString(com.quaralia.baidumap.R.string.status_request_error));
            return;
        } else if (str.length == 1) {
            commonAlertDialog.setPositiveText(str[0]);
            commonAlertDialog.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Map<String, Object> m = new HashMap<>(1);
                    m.put("which", 0);
                    callback.applySuccess(m);
                }
            });
            commonAlertDialog.setNegativeVisible(false);
        } else if (str.length > 1) {
            commonAlertDialog.setPositiveText(str[1]);
            commonAlertDialog.setNegativeVisible(true);
            commonAlertDialog.setNegativeText(str[0]);
            commonAlertDialog.setNegativeListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Map<String, Object> m = new HashMap<>(1);
                    m.put("which", 0);
                    callback.applySuccess(m);
                }
            });
            commonAlertDialog.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Map<String, Object> m = new HashMap<>(1);
                    m.put("which", 1);
                    callback.applySuccess(m);
                }
            });
        }
        try {
            // The dialog is attached to the hosting activity's support fragment manager under the
            // tag "ejs_dialog". A failure while showing is only printed, and no callback reports
            // it.
            commonAlertDialog.show(ejsFragment.getPageControl().getFragment().getActivity().getSupportFragmentManager(), "ejs_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 所有需要注册的方法名列表
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        // Lists the same 42 names as the callMethod switch cases. A name added to one must be
        // added to the other, or it is either not registered or dispatches to nothing.
        ArrayList<String> applyList = new ArrayList<>();
        applyList.add("getCertOperInstance");
        applyList.add("getSignatureInstance");
        applyList.add("getAsymmetricInstance");
        applyList.add("applyEnterpriseCert");
        applyList.add("applyUserCert");
        applyList.add("updateEntInfo");
        applyList.add("genEnterpriseUserCSR");
        applyList.add("genUserCSR");
        applyList.add("saveCert");
        applyList.add("exportUserCert");
        applyList.add("exportExChangeUserCert");
        applyList.add("updateCert");
        applyList.add("getCertInfo");
        applyList.add("signData");
        applyList.add("signDataP7");
        applyList.add("pubKeyEncrypt");
        applyList.add("priKeyDecrypt");
        applyList.add("item_priKeyDecrypt");
        applyList.add("priKeyLoopDecrypt");
        applyList.add("item_priKeyLoopDecrypt");
        applyList.add("delayCert");
        applyList.add("blooenPriKeyDecrypt");
        applyList.add("item_blooenPriKeyDecrypt");
        applyList.add("setPinCacheStatus");
        applyList.add("getPinCacheStatus");
        applyList.add("getSerialList");
        applyList.add("getCertList");
        applyList.add("getCertDetailInfo");
        applyList.add("reApplyEnterpriseCert");
        applyList.add("reApplyUserCert");
        applyList.add("modifyPIN");
        applyList.add("deleteKey");
        applyList.add("cleanCache");
        applyList.add("cleanCacheWithoutAlert");
        applyList.add("saveUpFailed");
        applyList.add("deleteUpFailed");
        applyList.add("dzyyzzCall");
        applyList.add("CNPay");
        applyList.add("reloadHomeView");
        applyList.add("compressImage");
        applyList.add("compressVideo");
        applyList.add("confirmWithWebView");
        return applyList;
    }
}
