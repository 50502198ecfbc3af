/*
 * Runs the certificate SDK for web pages and answers its results. An EventBus message of one fixed
 * type carries the page's fragment, web view, extra params and callback. handleAppVersion then
 * restores or backs up certificate files based on a first-launch flag and the stored version name,
 * and initSdk starts the SDK with hashed user and business identifiers. The SDK outcome arrives in
 * initializeCallBack, which may return the serial list to the waiting page. The other callbacks
 * cache the PIN where relevant, back up files and report through the static callback, so
 * setCallback must be called before any certificate operation.
 */
package com.quaralia.app.project.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.factory.MKeyFactory;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.sof.common.ResultCode;
import app.cert.bzt.BztCertBridge;
import app.cert.bzt.AppUtils;
import app.cert.bzt.SdkHolder;
import app.cert.bzt.ZipUtils;
import app.base.ConfigStore;
import app.base.LogUtils;
import app.core.base.util.AppUtils2;
import app.platform.frame.event.EventMessage;
import app.ejs.EJSFragment;
import app.frame.secure.EncryptUtils;
import app.service.ServiceLocator;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证书SDK初始化及证书操作回调
 */
public class BztCertActivity extends FrmBaseActivity implements InitializeCallBack, ApplyEnterpriseCertCallBack, UpdateCertCallBack, DelayCertCallBack, ReApplyEnterpriseCertCallBack, ApplyUserCertCallBack, ReApplyUserCertCallBack, GenEnterpriseCSRCallBack, GenUserCSRCallBack, SaveCertCallBack, UpdateEntInfoCallBack {
    /**
     * Instance from MKeyFactory, created in initSdk; it is published to SdkHolder.certService only
     * when initialization succeeds.
     */
    public MKeyWithPin mKey;
    /**
     * Static reference to the most recently created instance; it is set in onCreate and
     * cleared in onDestroy.
     */
    public static Activity activity;

    /**
     * True only when the stored flag shows an earlier launch.
     */
    public boolean notFirstStart = false;
    /**
     * Supplies the user info whose userguid feeds both the SDK identity and the key of the cached
     * PIN.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    // 是否有待初始化任务
    public boolean pendingInit = false;
    /**
     * Result of the last initialization; it only has meaning once initDone is true.
     */
    public Boolean initSuccess = false;

    // sdk初始化是否完成
    public boolean initDone = false;

    public EJSFragment ejsFragment;

    public EJSWebView ejsWebView;

    public JSONObject extraParam;

    public Callback jsCallback;

    /**
     * Shared by all instances. Every certificate callback except initialization reports through it
     * without a null check, so it must be set before such an operation starts.
     */
    public static Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {

        // Each param is taken only if it has the expected type; otherwise the previous value stays.
        if (1114144 == eventMessage.type) {
            Map<String, Object> params = eventMessage.params;
            // Reset on each message of this type, so only a message that brings a callback makes
            // initializeCallBack send the serial list.
            pendingInit = false;
            if (params != null) {
                if (params.get("ejsFragment") instanceof EJSFragment) {
                    ejsFragment = (EJSFragment) eventMessage.params.get("ejsFragment");
                }
                if (eventMessage.params.get("ejsWebView") instanceof EJSWebView) {
                    ejsWebView = (EJSWebView) eventMessage.params.get("ejsWebView");
                }
                if (eventMessage.params.get("extraParam") instanceof JSONObject) {
                    extraParam = (JSONObject) eventMessage.params.get("extraParam");
                }
                if (eventMessage.params.get("callback") instanceof Callback) {
                    jsCallback = (Callback) eventMessage.params.get("callback");
                    // The page waits for an answer, which initializeCallBack gives.
                    pendingInit = true;
                }
            }

            //检测app版本
            handleAppVersion();
            // On the very first launch handleAppVersion restores the backup first.
            //初始化sdk
            initSdk();
        }

    }

    /**
     * Uses the MD5 of the user guid as the business user name and passes a SHA-1 of a query-style
     * string. For business number B, key K and hash H, that string is
     * "busiNo=B&businessUserName=H&key=K". The outcome is handled in initializeCallBack.
     */
    public void initSdk() {
        mKey = MKeyFactory.getMKeyWithPinInstance();
        String userGuid = commonInfoProvider.getUserInfo().optString("userguid");
        String busiNo = ConfigStore.INSTANCE.getString("businessno");
        String bKey = ConfigStore.INSTANCE.getString("businesskey");
        String inforSource = "busiNo=" + busiNo + "&businessUserName=" + AppUtils.md5Hex(userGuid) + "&key=" + bKey;
        mKey.setContext(getContext()).initialize(AppUtils.md5Hex(userGuid), busiNo, AppUtils.sha1Hex(inforSource));
    }

    /**
     * 检测APP版本，如果不同，则备份证书
     */
    public void handleAppVersion() {
        // Any exception is printed and swallowed, so initSdk still runs after this.
        try {
            SharedPreferences shareSP = pageControl.getContext().getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
            // The flag defaults to true, so the first run with empty preferences writes false and
            // restores the backup.
            if (shareSP.getBoolean("FIRSTStart", true)) {
                notFirstStart = false;
                // 记录app不是第一启动
                shareSP.edit().putBoolean("FIRSTStart", false).apply();
                // 进行恢复备份操作
                ZipUtils.restoreFromBackup(pageControl.getContext());
            } else {
                notFirstStart = true;
            }
            // When the stored version name differs from the running one, files are backed up and
            // the new name is stored, so one backup happens per version change. Restore runs
            // before this check, so a first-launch backup includes the restored files.
            if (!ConfigStore.INSTANCE.getString("ejs_lastappversion").equals(AppUtils2.getVersionName(pageControl.getContext()))) {
                ZipUtils.backupFiles(pageControl.getContext());
                ConfigStore.INSTANCE.putString("ejs_lastappversion", AppUtils2.getVersionName(pageControl.getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存pin密码到缓存
     */
    public void savePinCache() {
        // Only a six-character temporary PIN is stored. Its first two characters, a fixed literal
        // and its last four characters are joined, encrypted and kept under "encPIN_" plus the
        // user guid; any other length stores nothing.
        String tempCache = SdkHolder.temporaryPin;
        if (!TextUtils.isEmpty(tempCache) && tempCache.length() == 6) {
            String encPIN = tempCache.substring(0, 2) + "epbzt@0228" + tempCache.substring(2, 6);
            try {
                encPIN = EncryptUtils.encrypt(encPIN);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ConfigStore.INSTANCE.putString("encPIN_" + commonInfoProvider.getUserInfo().optString("userguid"), encPIN);
        }
        // The temporary PIN is cleared whether or not it was stored.
        SdkHolder.temporaryPin = "";
    }

    /**
     * 公共回调
     */
    @Override
    public void applyEnterpriseCertCallBack(ApplyCertResultVo resultCode) {
        LogUtils.log("getLastError", resultCode.getResultDesc() + resultCode.getResultCode());
        // A code of zero means success: cache the PIN, back up files, then report to the page.
        if (resultCode.getResultCode() == 0) {
            savePinCache();
            ZipUtils.backupFiles(pageControl.getContext());
            BztCertActivity.callback.applySuccess();
        } else {
            // Non-zero codes are passed to the message lookup in hex, with the operation name; for
            // example, 10 becomes "a" and -1 becomes "ffffffff".
            AppUtils.callbackWithCode(resultCode.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultCode.getResultCode()), resultCode.getResultDesc(), "applyEnterpriseCert"), BztCertActivity.callback);
        }

    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultCode) {
        if (resultCode.getResultCode() == 0) {
            savePinCache();
            ZipUtils.backupFiles(pageControl.getContext());
            BztCertActivity.callback.applySuccess();
        } else {
            AppUtils.callbackWithCode(resultCode.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultCode.getResultCode()), resultCode.getResultDesc(), "applyUserCert"), BztCertActivity.callback);
        }
    }

    @Override
    public void delayCertCallBack(ApplyCertResultVo resultCode) {
        // Unlike the apply paths, delay does not cache the PIN; it only backs up and reports
        // success.
        if (resultCode.getResultCode() == 0) {
            ZipUtils.backupFiles(pageControl.getContext());
            BztCertActivity.callback.applySuccess();
        } else {
            AppUtils.callbackWithCode(resultCode.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultCode.getResultCode()), resultCode.getResultDesc(), "delayCert"), BztCertActivity.callback);
        }
    }

    @Override
    public void genEnterpriseCSRCallBack(GenCSRResultVo resultCode) {
        // CSR generation backs nothing up and returns csr and applicationNo in a JSON object. A
        // JSONException is printed and the partly filled object is still sent.
        if (resultCode.getResultCode() == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("csr", resultCode.getCsr());
                jsonObject.put("applicationNo", resultCode.getApplicationNo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BztCertActivity.callback.applySuccess(jsonObject);
        } else {
            AppUtils.callbackWithCode(resultCode.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultCode.getResultCode()), resultCode.getResultDesc(), "genEnterpriseCSR"), BztCertActivity.callback);
        }
    }

    @Override
    public void genUserCSRCallBack(GenCSRResultVo resultCode) {
        // Same shape as genEnterpriseCSRCallBack, with genUserCSR as the error context.
        if (resultCode.getResultCode() == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("csr", resultCode.getCsr());
                jsonObject.put("applicationNo", resultCode.getApplicationNo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BztCertActivity.callback.applySuccess(jsonObject);
        } else {
            AppUtils.callbackWithCode(resultCode.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultCode.getResultCode()), resultCode.getResultDesc(), "genUserCSR"), BztCertActivity.callback);
        }

    }

    @Override
    public void initializeCallBack(ResultVo resultCode) {

        String resultDesc = resultCode.getResultDesc();
        // initDone is set for both outcomes, and initSuccess tells them apart. SdkHolder.certService is
        // published only on success.
        initDone = true;
        // Success stores "1" under init_sdk_result and failure stores "0", so the outcome outlives
        // this activity.
        if (resultCode.getResultCode() == ResultCode.SAR_OK.getCode()) {
            // 成功
            ConfigStore.INSTANCE.putString("init_sdk_result", "1");
            SdkHolder.certService = mKey;
            initSuccess = true;
            LogUtils.log("MainActivity", "initializeCallBack: 证书初始化成功");

            // The bridge uses the fragment, web view and extra params kept from this message or an
            // earlier one, together with the callback that set pendingInit.
            if (pendingInit) {
                // 将证书列表回传到页面
                BztCertBridge bztCertBridge = new BztCertBridge(ejsFragment, ejsWebView, extraParam, jsCallback);
                bztCertBridge.getSerialList();
            }
        } else {
            ConfigStore.INSTANCE.putString("init_sdk_result", "0");
            initSuccess = false;
            LogUtils.log("MainActivity", "initializeCallBack: 证书初始化失败");
            // With a waiting page the toast is the generic init-failure text; otherwise the code
            // goes through getCertErrorMessage in hex, like the other callbacks.
            if (pendingInit) {
                // 弹个toast
                toast(getString(R.string.bzt_sdk_init_sdk_fail));
            } else {
                // 走一遍统一错误消息提示
                // 弹个toast
                toast(AppUtils.getCertErrorMessage(Integer.toHexString(resultCode.getResultCode()), resultDesc, "initSdk"));
            }
        }
    }


    @Override
    public void reApplyEnterpriseCertCallBack(ApplyCertResultVo resultCode) {
        if (resultCode.getResultCode() == 0) {
            savePinCache();
            ZipUtils.backupFiles(pageControl.getContext());
            BztCertActivity.callback.applySuccess();
        } else {
            AppUtils.callbackWithCode(resultCode.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultCode.getResultCode()), resultCode.getResultDesc(), "reApplyEnterpriseCert"), BztCertActivity.callback);
        }
    }

    @Override
    public void reApplyUserCertCallBack(ApplyCertResultVo resultCode) {
        // Re-application follows the first application's success path: cache the PIN, back up
        // files, report.
        if (resultCode.getResultCode() == 0) {
            savePinCache();
            ZipUtils.backupFiles(pageControl.getContext());
            BztCertActivity.callback.applySuccess();
        } else {
            AppUtils.callbackWithCode(resultCode.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultCode.getResultCode()), resultCode.getResultDesc(), "reApplyUserCert"), BztCertActivity.callback);
        }
    }

    @Override
    public void saveCertCallBack(ResultVo resultCode) {

        // Saving a certificate also caches the PIN and backs up files before reporting.
        if (resultCode.getResultCode() == 0) {
            savePinCache();
            ZipUtils.backupFiles(pageControl.getContext());
            BztCertActivity.callback.applySuccess();
        } else {
            AppUtils.callbackWithCode(resultCode.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultCode.getResultCode()), resultCode.getResultDesc(), "saveCert"), BztCertActivity.callback);
        }
    }

    @Override
    public void updateCertCallBack(ApplyCertResultVo resultCode) {
        // Like delay, update skips the PIN cache and only backs up before reporting.
        if (resultCode.getResultCode() == 0) {
            ZipUtils.backupFiles(pageControl.getContext());
            BztCertActivity.callback.applySuccess();
        } else {
            AppUtils.callbackWithCode(resultCode.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultCode.getResultCode()), resultCode.getResultDesc(), "updateCert"), BztCertActivity.callback);
        }
    }

    @Override
    public void updateEntInfoCallBack(ApplyCertResultVo resultCode) {
        if (resultCode.getResultCode() == 0) {
            savePinCache();
            ZipUtils.backupFiles(pageControl.getContext());
            BztCertActivity.callback.applySuccess();
        } else {
            // Failure here goes straight to applyFail with the raw description; the added "" turns
            // a null description into "null".
            BztCertActivity.callback.applyFail(resultCode.getResultDesc() + "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static points at the newest created instance.
        activity = this;
        // EventBus throws if the same subscriber registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static only if a newer instance has not already replaced it.
        if (activity == this) {
            activity = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
