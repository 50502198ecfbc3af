/*
 * Runs the launch screen sequence: optional device-environment and signing-certificate checks,
 * then app configuration loading, a polled decision on where to go next, and the choice of a
 * launch picture. start() stops early if either check fails. Otherwise it prepares the launch,
 * requests config and schedules the first handler poll. Each poll, and the callback after config
 * loads, calls tryGo(), which either finishes initialization or sends the view to login. During is
 * 0 until getLanuchPicFile() sets it, and start() and the config callback read it for their
 * delays.
 */
package com.quaralia.app.presenter;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.impl.IInit;
import com.google.gson.JsonObject;

import app.core.main.contract.GuideInitModel;
import com.frm.app.contract.InitView;
import com.frm.app.contract.PrivacyInfo;
import app.callback.InitCallback;
import app.login.impl.BaseService;
import app.ui.util.DailyRecordLogger;
import app.log.Logger;
import app.base.AppContext;
import app.base.ConfigStore;
import app.core.base.util.device.DeviceInfo;
import app.net.ResponseCallback;
import lib.mobile.ui.page.control.PageControl;
import lib.security.env.DeviceSecurityChecker;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * 应用初始化数据相关
 */
@Deprecated
public class InitPresenter implements IInit.IPresenter {
    public InitView initView;
    public final GuideInitModel initModel;
    public PageControl pageControl;
    /**
     * Set only by chechApkHash() when the signature fingerprint is not found in the configured
     * value. start() returns when it is non-null.
     */
    public String errerToast;
    /**
     * Captured at construction. handlerDuring() measures elapsed time from this value.
     */
    public final long startTime;
    /**
     * Base poll delay in milliseconds. getRequestInterval() returns the same 3000 as a literal.
     */
    public final long requestInterval = 3000;

    /**
     * Launch picture display time in milliseconds, parsed from a bean's during value in seconds;
     * for example, "2.5" gives 2500.
     */
    public long during = 0;

    public Handler handler;

    /**
     * True unless the chosen launch bean has an isfull value other than 1.
     */
    public boolean isFull = true;

    /**
     * 获取app参数是否成功，成功后才转登录
     */
    public boolean isGetAppParamsSuccess = false;

    /**
     * 启动页{@link #handler}更新UI的消息类型
     */
    private static final int MSG_HANDLE_DURING = 0;
    private static final int MSG_HANDLE_FINAL = 1;
    private static final int MSG_GET_APP_CONFIG = 2;

    public InitPresenter(InitView initView, PageControl pageControl) {
        this.initView = initView;
        this.pageControl = pageControl;
        this.initModel = new BaseService();
        this.startTime = System.currentTimeMillis();
        handleMessage();
    }

    /**
     * 启动页获取app配置参数，并处理对应事件
     */
    private void handleMessage() {
        // MSG_HANDLE_DURING runs tryGo() and, if no route was taken, schedules MSG_HANDLE_FINAL
        // one interval later. MSG_HANDLE_FINAL runs tryGo() again and, if still nothing happened,
        // tells the view the launch is done. For example, with during 0, start() posts
        // MSG_HANDLE_DURING at 3000 ms. If config is still loading then, MSG_HANDLE_FINAL follows
        // at 6000 ms.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_HANDLE_DURING:
                        if (tryGo()) {
                            handler.sendEmptyMessageDelayed(MSG_HANDLE_FINAL, requestInterval);
                        }
                        break;
                    case MSG_HANDLE_FINAL:
                        if (tryGo() && null != initView) {
                            initView.showLaunchDone();
                        }
                        break;
                    case MSG_GET_APP_CONFIG:
                        if (null != initView) {
                            requestAppConfig();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Both results of the hot-start report are ignored.
     */
    @Override
    public void appHotStart() {
        // 热启动记录一次。
        initModel.reportHotStart(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
            }
        });
    }

    @Override
    public void start() {
        Context context = AppContext.getApplication();
        // Runs only when the app_env_check resource is "1". Any of the three checks returning true
        // shows the warning and ends start() before config is requested.
        if (TextUtils.equals("1", context.getString(R.string.app_env_check))) {
            // 检查运行环境
            if (DeviceSecurityChecker.checkEnvironment(context, null) || DeviceSecurityChecker.checkSystem()
                    || DeviceSecurityChecker.checkRuntime()) {
                String tip = context.getString(R.string.warn_device_unsafe);
                if (null != initView) {
                    // 请勿在非安全设备中运行该应用！
                    initView.showError(tip);
                }
                return;
            }
        }
        // The hash check may set errerToast and show an error. In that case start() stops here, so
        // no config request or poll is scheduled.
        chechApkHash();
        if (null != errerToast) {
            return;
        }
        initModel.prepareLaunch();
        requestAppConfig();
        // The first poll waits the picture time plus one interval; for example, 2500 + 3000 = 5500
        // ms.
        handler.sendEmptyMessageDelayed(MSG_HANDLE_DURING, during + requestInterval);
        DailyRecordLogger.logDeviceInfo("2");
    }

    @Override
    public void onDestroy() {
        if (null != handler) {
            // Clearing the handler first cancels pending polls. Callbacks still in flight then see
            // a null handler and view and skip their work.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != initView) {
            initView = null;
        }
        if (null != pageControl) {
            pageControl = null;
        }
    }

    @Override
    public void clickOnJump() {
    }

    public String getErrerToast() {
        return errerToast;
    }

    public InitView getInitView() {
        return initView;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    @Override
    public boolean getIsFull() {
        return isFull;
    }

    public boolean isFull() {
        return isFull;
    }

    public long getDuring() {
        return during;
    }

    public long getStartTime() {
        return startTime;
    }

    public Handler getHandler() {
        return handler;
    }

    public GuideInitModel getInitModel() {
        return initModel;
    }

    public void requestAppConfig() {

        initModel.loadAppConfig(new ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                // Init status is submitted without waiting, and its result is ignored. Success is
                // marked and tryGo() is posted after the picture time in any case.
                initModel.submitInitStatus(new ResponseCallback<Void>() {
                    @Override
                    public void onResponse(Void data) {

                    }

                    @Override
                    public void onFailure(int code, String msg, JsonObject error) {

                    }
                });
                // Setting this before tryGo() runs lets tryGo() take the login route when the
                // model is not yet ready.
                isGetAppParamsSuccess = true;
                //读取完配置再进行启动图相关处理
                if (null != handler) {
                    handler.postDelayed(() -> {
                        tryGo();// 设置成功delay毫秒数后再进行跳转处理事件
                    }, during);
                }
            }

            @Override
            public void onFailure(int reason, String msg, JsonObject extra) {
                // Nothing is retried here. Unless the model reports ready, tryGo() cannot go to
                // login while isGetAppParamsSuccess stays false, so MSG_HANDLE_FINAL ends in
                // showLaunchDone().
                Logger.logDebug(new InitCallback(msg));
            }
        });
    }

    @Override
    public void showPrivacy(PrivacyInfo privacyInfo, String privacyUrl, String url) {

    }

    /**
     * 校验apk的签名hash值
     * 只有启用了该校验的时候才会进行校验
     */
    public void chechApkHash() {
        Application context = AppContext.getApplication();
        // 检测应用签名
        if ("1".equals(context.getString(R.string.app_checkhash_enable))) {
            // The check runs only when the app_checkhash_enable resource is "1". Matching uses
            // contains(), so the computed fingerprint only has to appear somewhere in the
            // configured value.
            String configApkhash = ConfigStore.INSTANCE.getString("app-apk-hash");
            String apkHash = getApkHash(context);
            if (!configApkhash.contains(apkHash)) {
                // 显示提示信息
                errerToast = context.getString(R.string.warn_hash_wrong);
                if (null != initView) {
                    if (null != handler) {
                        // Pending polls are cancelled before the error is shown, so the launch
                        // cannot move on past it.
                        handler.removeCallbacksAndMessages(null);
                    }
                    initView.showError(errerToast);
                }
            }
        }
    }

    /**
     * 签名的 SHA1 摘要，以冒号分隔的大写十六进制
     */
    public String getApkHash(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            byte[] publicKey = sign.toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKeyHash = md.digest(publicKey);
            StringBuffer bf = new StringBuffer();
            for (int i = 0; i < publicKeyHash.length; i++) {
                // Each byte is masked to 0 to 255, written as uppercase hex, zero-padded to two
                // digits and followed by a colon. For example, bytes 0x0A and 0xF3 give "0A:F3:",
                // and the substring after the loop drops the trailing colon.
                String appendString = Integer.toHexString(0xFF & publicKeyHash[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1) {
                    bf.append("0");
                }
                bf.append(appendString);
                bf.append(":");
            }
            String certHexString = bf.toString();
            return certHexString.substring(0, certHexString.length() - 1);

        } catch (Exception e) {
            // Any failure, such as a missing package or digest algorithm, yields an empty string.
            e.printStackTrace();
            return "";
        }

    }

    public boolean handlerDuring() {
        // Schedules MSG_HANDLE_FINAL for whatever part of the picture time is left. For example,
        // during 2500 with 1000 ms elapsed posts it after 1500 ms. It returns true in both
        // branches.
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < during) { // 如果加载速度过快，不能保证有during毫秒，则处理handler
            handler.sendEmptyMessageDelayed(MSG_HANDLE_FINAL, during - elapsed);
            return true;
        }
        return true;
    }

    /**
     * 尝试进入下一个页面
     *
     * @return 未跳转时返回 true
     */
    public boolean tryGo() {
        // Routes are checked in order: a ready model finishes initialization, then loaded config
        // sends the view to login, and otherwise the caller keeps waiting. Both routes clear all
        // pending messages, so later polls do not repeat the jump.
        if (initModel.isInitReady()) {
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
            initModel.finishInit(new ResponseCallback<Void>() {
                @Override
                public void onResponse(Void data) {
                    if (null != initView) {
                        initView.onInitSuccess();
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject error) {
                    if (null != initView) {
                        // 417 和 401 不回调失败
                        if (code == 417 || code == 401) {
                            return;
                        }
                        initView.onInitFailure();
                    }
                }
            });
            // False tells the MSG_HANDLE_DURING and MSG_HANDLE_FINAL handlers that a route was
            // taken.
            return false;
        }

        if (isGetAppParamsSuccess && null != initView) {
            initView.goLogin();
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
            return false;
        }

        return true;
    }

    /**
     * 按设备类型和屏幕方向选择启动图地址
     */
    public String getImgurl(DefaultLanuchBean defaultLanuchBean) {
        if (null != pageControl) {
            Context context = pageControl.getContext();
            // Only large or xlarge screen layouts count as pads. Portrait or square pads get
            // pad_vertical and wider ones get pad_horizontal. Phones, or a presenter with no page,
            // use the phone URL.
            if ((context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                if (DeviceInfo.getScreenWidth(context) <= DeviceInfo.getScreenHeight(context)) {
                    return defaultLanuchBean.pad_vertical;
                } else if (DeviceInfo.getScreenWidth(context) >= DeviceInfo.getScreenHeight(context)) {
                    return defaultLanuchBean.pad_horizontal;
                }
            }
        }
        return defaultLanuchBean.phone;
    }

    /**
     * 获取启动图的文件
     *
     * @return File
     */
    @Override
    public File getLanuchPicFile() {

        // Dates are compared with System.currentTimeMillis(), so they are epoch milliseconds. The
        // first festival entry whose range strictly contains now decides the result, and the
        // default bean is used only when none match.
        DefaultLanuchBean defaultLanuchBean = initModel.getDefaultLaunchBean();
        List<FestivalLanuchBean> festivalLanuchBeans = initModel.getFestivalLaunchBeans();
        long time = System.currentTimeMillis();
        long startdate = 0l;
        long enddate = 0l;
        if (festivalLanuchBeans != null && festivalLanuchBeans.size() > 0) {
            for (FestivalLanuchBean bean : festivalLanuchBeans) {
                startdate = bean.startdate;
                enddate = bean.enddate;
                if (time > startdate && time < enddate) {
                    isFull = bean.isfull == 1;
                    try {
                        // A null or unparsable value is printed and leaves during unchanged.
                        during = (long) (Double.parseDouble(bean.during) * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String imgurl = getImgurl(bean);
                    if (TextUtils.isEmpty(imgurl)) {
                        return null;
                    } else if (imgurl.contains("filename=")) {
                        // Everything after filename= is taken as the file name; for example,
                        // ".../get?filename=spring.png" gives "spring.png". A URL without that
                        // parameter yields null.
                        imgurl = imgurl.substring(imgurl.indexOf("filename=") + "filename=".length());
                        return getLanuchPicByName(imgurl);
                    }
                    return null;
                }
            }
        }

        if (defaultLanuchBean != null) {
            isFull = defaultLanuchBean.isfull == 1;
            try {
                during = (long) (Double.parseDouble(defaultLanuchBean.during) * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String imgurl = getImgurl(defaultLanuchBean);
            if (TextUtils.isEmpty(imgurl)) {
                return null;
            } else if (imgurl.contains("filename=")) {
                imgurl = imgurl.substring(imgurl.indexOf("filename=") + "filename=".length());
                return getLanuchPicByName(imgurl);
            }
        }
        return null;
    }

    public File getLanuchPicByName(String name) {
        // A bundled copy takes precedence over a downloaded one. The result is null when neither
        // file exists.
        String downloadPath = initModel.getDownloadDir() + File.separator + name;
        String bundlePath = initModel.getBundledDir() + File.separator + name;
        File bundleFile = new File(bundlePath);
        if (bundleFile.exists()) {
            return bundleFile;
        } else {
            File file = new File(downloadPath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public boolean isGetAppParamsSuccess() {
        return isGetAppParamsSuccess;
    }

    /**
     * 启动页轮询跳转的间隔（毫秒）
     */
    public long getRequestInterval() {
        return 3000;
    }

}
