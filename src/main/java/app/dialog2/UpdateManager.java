/*
 * Checks a server for a newer app version, shows an update dialog, and downloads, verifies and
 * installs the APK. requestUpdate picks an endpoint, and requestUpdateInfo stores the returned
 * UpdateBean and either hands it to a callback or runs showUpdateIfNeeded. That method compares
 * versions and a per-day skip record before showUpdatePrompt builds the dialog, with this object
 * listening for clicks and dismissal. onClick then cancels, opens a browser, or downloads through
 * OkDownload, and handleDownloadResult checks the MD5 before installApk runs the installer or
 * defers it until the app returns to foreground. The checking flag is shared across all these
 * steps so that checks and prompts never overlap, and destroy must be called to unregister the
 * app-state callback.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.baidumap.R;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import io.reactivex.Observable;

import app.cert.bzt.AppUtils;
import app.ui.util.Md5Utils;
import app.frame.view.helper.ActivityHelper;
import mobile.frame.container.activity.stack.ActivityUtils;
import app.net.ResponseCallback;
import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.base.AppContext;
import app.base.ConfigStore;
import app.core.base.util.AppUtils2;
import app.base.DateUtils;
import app.base.util.NumberUtils;
import mobile.frame.core.util.common.PathUtil;
import shared.core.frame.util.toast.ToastUtil;
import app.base.io.FileUtils;
import app.service.ServiceLocator;
import lib.mobile.ui.page.control.PageControl;
import mobile.frame.ui.widget.dialog.CommonDialog;
import sdk.frame.ui.widget.dialog.DialogUtil;
import mobile.frame.ui.widget.dialog.progress.ProgressDialog2;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 检查、下载并安装应用更新
 */
public class UpdateManager implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {

    /**
     * Version name of the installed app, read once at construction and compared unit by unit
     * against the server's version.
     */
    private final String localVersion;
    private EpointAppManager.AppStateCallback appListener;
    /**
     * Set when installApk is called while the app is in background; the foreground callback clears
     * it and installs the file at downloadDir + version + ".apk".
     */
    private boolean pendingInstall = false;

    private PageControl host;

    /**
     * Set when a request starts, when the prompt shows and when a download starts; cleared on
     * response, error, cancel, dismiss and download end. While it is true, requestUpdate and
     * showUpdatePrompt do nothing.
     */
    private boolean checking = false;
    /**
     * When true, showUpdateIfNeeded ignores a cancellation recorded today and prompts anyway.
     */
    private boolean silent;
    private boolean showNoUpdateToast = true;
    /**
     * A ProgressDialog2 is created and updated during the download only when this is true.
     */
    private boolean showProgress = false;
    /**
     * The APK path is built by appending the version and ".apk" directly to this string.
     */
    private String downloadDir;

    /**
     * Latest server response. Most methods read its version, md5, downloadurl, isforce or
     * updatedesc without a null check, so it must be set before they run.
     */
    private UpdateBean updateBean;

    public UpdateManager(PageControl host) {
        this.host = host;
        this.localVersion = AppUtils2.getVersionName(host.getContext());
        this.downloadDir = PathUtil.getDownloadPath();
        // Stays registered for the manager's lifetime and finishes an install that was deferred
        // while the app was in background. It rebuilds the path from the current updateBean
        // version, which is the same path the download wrote to.
        this.appListener = new EpointAppManager.AppStateCallback() {
            @Override
            public void onForeground(Activity activity, boolean close) {
                if (pendingInstall) {
                    pendingInstall = false;
                    String fileName = downloadDir + updateBean.version + ".apk";
                    File file = new File(fileName);
                    installApk(file);
                }
            }

            @Override
            public void onBackground() {
            }
        };
        EpointAppManager.getInstance().addCallback(appListener);
    }

    /**
     * Drops host so that later callbacks skip their host-guarded UI work, and unregisters the
     * app-state callback. A pending install flag is left as it is.
     */
    public void destroy() {
        if (null != host) {
            host = null;
        }
        if (appListener != null) {
            EpointAppManager.getInstance().removeCallback(appListener);
        }
    }

    /**
     * Starts the installer through the application context only while the app is in foreground;
     * otherwise it only marks the install as pending for the foreground callback.
     */
    public void installApk(File file) {
        if (EpointAppManager.getInstance().isForeground()) {
            Intent intent = FileUtils.getInstallIntent(FileUtils.getUriForFile(file));
            AppContext.getApplication().startActivity(intent);
        } else {
            pendingInstall = true;
        }
    }

    public boolean isChecking() {
        return checking;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowNoUpdateToast(boolean showNoUpdateToast) {
        this.showNoUpdateToast = showNoUpdateToast;
    }

    public void setUpdateBean(UpdateBean updateBean) {
        this.updateBean = updateBean;
    }

    /**
     * Created lazily in onClick only when showProgress is set, then reused by later downloads.
     */
    ProgressDialog2 progressDialog;
    //--------------------------判断新版本-----------------------
    private boolean downloading = false;

    /**
     * Splits both versions on dots and compares them numerically, treating missing units as 0. For
     * example, "2.3.10" against local "2.3.4" is equal at 2 and 3, then 10 > 4 gives true; "2.3"
     * against "2.3.0" compares equal throughout and gives false.
     */
    public boolean hasNewVersion() {
        if (updateBean != null && !TextUtils.isEmpty(updateBean.version) && !TextUtils.isEmpty(localVersion)) {
            String[] targetArray = updateBean.version.split("\\.");
            String[] localArray = localVersion.split("\\.");
            int targetLength = targetArray.length, localLength = localArray.length;
            for (int i = 0; i < Math.max(targetArray.length, localArray.length); i++) {
                int targetUnit = 0, localUnit = 0;
                if (i < targetLength) {
                    targetUnit = NumberUtils.parseInt(targetArray[i], -1);
                }
                if (i < localLength) {
                    localUnit = NumberUtils.parseInt(localArray[i], -1);
                }
                // A unit that parses to the -1 default, such as "beta" in "2.3.beta", makes the
                // whole check report no update.
                if (targetUnit == -1 || localUnit == -1) {
                    return false; // version规则检查标准1版本号为2.3.4此类型,中间不允许有负数版本
                }
                if (targetUnit != localUnit) {
                    return targetUnit > localUnit;
                }
            }
        }
        return false;
    }

    //--------------------------显示进度条与更新提示-------------
    //进度条显示与事件
    private synchronized void handleDownloadResult(@NotNull DownloadTask task, @NotNull EndCause status) {
        // Both progress (when the bytes reach the total) and taskEnd can call this method; the
        // flag, under synchronized, lets only the first call through.
        if (downloading) {
            downloading = false;
            task.setTag(null);
            checking = false;
            // The success path needs a live host; any other end cause falls to the error branch
            // below.
            if (null != host && status == EndCause.COMPLETED) {
                if (null != progressDialog && progressDialog.isShowing()) {
                    if (null != host.getActivity() && !host.getActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
                // Stops before verification if the host has lost its context, leaving no prompt or
                // install.
                if (host.getContext() == null) {
                    return;
                }
                File file = task.getFile();
                String md5 = "";
                // When the server sends no md5, the file is installed without verification.
                if (TextUtils.isEmpty(updateBean.md5)) {
                    installApk(file);
                } else {
                    try {
                        // If hashing throws, md5 stays empty and so fails to match the non-empty
                        // server value, which leads to the mismatch dialog.
                        md5 = Md5Utils.getFileMd5(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.equals(md5, updateBean.md5)) {
                        Activity at = host.getActivity();
                        if (at != null) {
                            // On an MD5 mismatch the user can confirm to install anyway, or cancel
                            // to get the update prompt again.
                            DialogUtil.showConfirmDialog(at, at
                                            .getString(R.string.prompt),
                                    at.getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.download_md5_error), true,
                                    AppContext.getApplication().getBaseContext().getString(R.string.confirm),
                                    AppContext.getApplication().getBaseContext().getString(R.string.cancel),
                                    (dialog, which) -> {
                                        installApk(file);
                                    }, (dialog, which) -> {
                                        showUpdatePrompt();
                                    });
                        }
                    } else {
                        installApk(file);
                    }
                }
            } else {
                // Error, cancellation and the other end causes dismiss the progress dialog, show a
                // toast with the file name, and re-prompt.
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (null != host) {
                    ToastUtil.toast(task.getFilename() + host.getContext().getString(R.string.download_error));
                    showUpdatePrompt();
                }
            }
        } else {
            return;
        }
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        // Passing a null callback makes the response drive the dialog directly.
        requestUpdate(null);
    }

    /**
     * 请求更新接口
     */
    public void requestUpdate(ResponseCallback<UpdateBean> responseCallback) {
        // Ignored while a check, prompt or download is active, or after destroy.
        if (null != host && !checking) {
            checking = true;
            // Uses the gray-release endpoint only when the common-info provider reports biometrics
            // enabled and gray update is turned on.
            if (ServiceLocator.getService(ICommonInfoProvider.class).isBiometricEnabled() && AppUtils.isGrayUpdateEnabled()) {
                requestUpdateInfo(SystemApiCall.grayUpdate(), responseCallback);
            } else {
                requestUpdateInfo(SystemApiCall.update(), responseCallback);
            }
        }
    }

    public void requestUpdateInfo(Observable<BaseData<UpdateBean>> observable, ResponseCallback<UpdateBean> responseCallback) {
        if (null != observable) {
            observable.compose(SchedulerProvider.applySchedulers()).subscribe(new ApiObserver<UpdateBean>() {
                @Override
                public void onSuccess(UpdateBean updateBean) {
                    // Stores the bean before anything else, so that onClick, showUpdatePrompt and
                    // the install path read this response.
                    setUpdateBean(updateBean);
                    checking = false;
                    if (null != responseCallback) {
                        responseCallback.onResponse(updateBean);
                    } else {
                        // Without a callback, the prompt is shown only if the host activity still
                        // exists and is not finishing.
                        if (null != host && null != host.getActivity() && !host.getActivity().isFinishing()) {
                            showUpdateIfNeeded();
                        }
                    }
                }

                @Override
                public void onError(int errCode, String errDesc, JsonObject exception) {
                    checking = false;
                    if (null != responseCallback) {
                        responseCallback.onFailure(errCode, errDesc, exception);
                    } else {
                        if (null != host) {
                            host.toast(errDesc);
                        }
                    }
                }
            });
        } else {
            // A null observable clears the guard and reports failure code 0 to the callback, if
            // there is one.
            checking = false;
            if (null != responseCallback) {
                responseCallback.onFailure(0,
                        "service is null",
                        new JsonObject());
            }
        }
    }

    public void showUpdateIfNeeded() {
        if (hasNewVersion()) {
            boolean skip = false;
            if (!silent) {
                String userid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo()
                        .optString("loginid");
                // The key joins the login id, the version and a suffix, so "u1" with "2.4.0" gives
                // "u12.4.0UpdateCancel". A stored value equal to today's yyyyMMdd date skips the
                // prompt for the rest of the day.
                String key = userid + updateBean.version
                        + "UpdateCancel";
                String date = ConfigStore.INSTANCE.getString(key);
                if (TextUtils.equals(date, DateUtils.format(
                        new Date(), "yyyyMMdd"))) {
                    skip = true;
                }
            }
            if (!skip) {
                showUpdatePrompt();
            }
        } else { // 已经是最新的
            // Clears the guard set by requestUpdate, because no dialog will follow to clear it on
            // dismiss.
            checking = false;
            if (null != host && showNoUpdateToast) {
                host.toast(host.getContext().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.about_noupdate));
            }
        }
    }

    /**
     * @return true => matched
     */
    public final Boolean isMd5Matched(File apkFile) {
        // Returns false when the server gives no md5, even if the file exists, so an unverifiable
        // file is downloaded again. It also returns false if the file is missing or hashing fails.
        if (!TextUtils.isEmpty(updateBean.md5)) {
            if (apkFile.exists()) {
                String md5 = "";
                try {
                    md5 = Md5Utils.getFileMd5(apkFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(md5, updateBean.md5)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The neutral button means cancel: it records today's date under the per-user, per-version
        // key, which suppresses non-silent prompts until the date changes.
        if (which == DialogInterface.BUTTON_NEUTRAL) { // 取消
            String userid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo()
                    .optString("loginid");
            String key = userid + updateBean.version + "UpdateCancel";
            ConfigStore.INSTANCE.putString(key,
                    DateUtils.format(new Date(), "yyyyMMdd"));
            checking = false;
            return;
        }

        // With no download URL, neither the browser nor the internal download can proceed.
        if (null != host && TextUtils.isEmpty(updateBean.downloadurl)) {
            ToastUtil.toast(host.getContext()
                    .getString(R.string.download_error));
            return;
        }

        // Opens the URL through a browser chooser as a new task, because it is started from the
        // application context rather than an activity.
        if (which == DialogInterface.BUTTON_NEGATIVE) { // 浏览器下载
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(updateBean.downloadurl);
            intent.setData(uri);
            if (intent.resolveActivity(AppContext.getApplication().getPackageManager()) != null) {
                try {
                    Intent chooserIntent = Intent.createChooser(
                            intent,
                            host.getContext().getString(
                                    com.quaralia.mobileframenew.mshield.upperversion.R.string.about_select_browser));
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplication().startActivity(chooserIntent);
                } catch (Exception e) {
                    ToastUtil.toast(host.getContext().getString(
                            com.quaralia.mobileframenew.mshield.upperversion.R.string.about_start_browser_error));
                }
            } else {
                ToastUtil.toast(host.getContext().getString(
                        com.quaralia.mobileframenew.mshield.upperversion.R.string.about_no_browser));
            }
            // For a forced update, the guard is cleared and the prompt reshown, so the user cannot
            // stay in the app without updating.
            if (1 == updateBean.isforce) {
                // 强制升级, 点击了对话框后弹出对话框
                checking = false;
                showUpdatePrompt();
            }
            return;
        }
        // If a standby version is stored and compares greater than or equal to the local version,
        // for example "3.0" against "2.9", the URL is opened with a view intent instead of being
        // downloaded.
        final String standbyVersion = ConfigStore.INSTANCE
                .getString("standby-update-version");

        if (null != host && !TextUtils.isEmpty(standbyVersion)
                && AppUtils.compareVersion(standbyVersion, localVersion) >= 0) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(updateBean.downloadurl);
            intent.setData(uri);
            host.getActivity().startActivity(intent);
            return;
        }
        // A previously downloaded file whose MD5 matches the server value is installed directly
        // without downloading again.
        String fileName = downloadDir + updateBean.version + ".apk";
        File file = new File(fileName);
        if (isMd5Matched(file)) {
            installApk(file);
            return;
        }
        // 内部升级
        if (null != host) {
            if (null == progressDialog) {
                if (showProgress) {
                    progressDialog = new ProgressDialog2(
                            host.getContext());

                    progressDialog.setIcon(com.quaralia.mobileframenew.mshield.upperversion.R.mipmap.img_refresh_pic);
                    progressDialog.setMessage(host.getContext()
                            .getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.update_downloading));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                }
            }
        }
        // Deletes any stale file, then cancels a running task with the same id and removes its
        // breakpoint record, so the download restarts from byte zero.
        if (file.exists()) {
            file.delete();
        }
        DownloadTask.Builder dtb = new DownloadTask
                .Builder(updateBean.downloadurl, file);
        // Progress callbacks come at most every 150 ms on the UI thread over a single connection,
        // and a completed earlier task is not skipped.
        dtb.setMinIntervalMillisCallbackProcess(150);
        dtb.setPassIfAlreadyCompleted(false);
        dtb.setAutoCallbackToUIThread(true);
        dtb.setConnectionCount(1);
        DownloadTask downloadTask = dtb.build();
        OkDownload.with().downloadDispatcher().cancel(downloadTask.getId());
        OkDownload.with().breakpointStore().remove(downloadTask.getId());
        downloadTask.enqueue(new DownloadListener4WithSpeed() {
            // Total length taken from infoReady; -1 means the size is unknown.
            long currentLength;

            @Override
            public void taskStart(DownloadTask task) {
                // Sets checking again so that no new check or prompt starts while the download
                // runs.
                downloading = true;
                checking = true;
                if (showProgress) {
                    if (progressDialog != null) {
                        progressDialog.show();
                        progressDialog.resetProgress();
                        progressDialog.setProgress(0, 0);
                    }
                }
            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean isRangeSupport,
                                  Listener4SpeedAssistExtend.Listener4SpeedModel rangeInfo) {
                currentLength = info.getTotalLength();
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long increaseBytes,
                                      SpeedCalculator taskInfo) {

            }

            @Override
            public void connectStart(DownloadTask task, int statusCode,
                                     Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode,
                                   Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void progress(DownloadTask task, long fileLength, SpeedCalculator taskInfo) {
                if (showProgress) {
                    if (progressDialog != null) {
                        // An unknown total switches the dialog to indeterminate mode.
                        if (currentLength == -1) {
                            progressDialog.setIndeterminate(true);
                        } else {
                            String currentUnit = FileUtils.formatSize(currentLength);
                            // The fraction of bytes done is scaled to the dialog maximum:
                            // 5,000,000 of 10,000,000 bytes with a maximum of 100 gives 50. The
                            // second argument drops the last character of the formatted total size
                            // and parses the rest as a number.
                            float currentQuantity = (float) fileLength / currentLength;
                            progressDialog.setProgress(
                                    (int) (currentQuantity * progressDialog.getMax()),
                                    Double.parseDouble(currentUnit.substring(0,
                                            currentUnit.length() - 1)));
                        }
                    }
                }
                // Completion is also detected when the byte count reaches the total; the
                // downloading flag stops the later taskEnd from handling it a second time.
                if (fileLength == currentLength) {
                    handleDownloadResult(task, EndCause.COMPLETED);
                }
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo error,
                                 SpeedCalculator taskInfo) {

            }

            @Override
            public void taskEnd(DownloadTask task, EndCause status, Exception exception,
                                SpeedCalculator taskInfo) {
                // Each end cause, including errors and cancellation, passes through the single
                // result handler.
                handleDownloadResult(task, status);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal clears the guard, so the next check can prompt again.
        checking = false;
    }

    //--------------------------展示更新对话框-------------

    /**
     * 显示更新提示对话框
     */
    public void showUpdatePrompt() {
        // For a forced update the dialog is attached to the top activity; all tracked activities
        // are finished when the provider's version code is above 0, and the activity stack utility
        // is reset. A forced update passes slow 0, which hides the close and cancel controls.
        if (!checking) {
            checking = true;

            Activity at = host.getActivity();
            if (updateBean.isforce == 1) {
                at = ActivityHelper.getTopActivity();
                if (ServiceLocator.getService(ICommonInfoProvider.class).getVersionCode() > 0) {
                    ActivityHelper.finishAll();
                    ActivityHelper.clear();
                }
                ActivityUtils.reset();
            }
            // Passes false for forceUpdate, which makes the dialog non-cancelable. This object
            // handles both button listeners and the dismiss listener, so onClick tells the buttons
            // apart by their index.
            showUpdateDialog(at, com.quaralia.mobileframenew.mshield.upperversion.R.mipmap.img_update_pic,
                    0, updateBean.isforce == 1 ? 0 : 1,
                    "",
                    updateBean.updatedesc,
                    false, host.getContext().getString(R.string.update_now), this, UpdateManager.this, UpdateManager.this);
        }
    }

    /**
     * Builds a styled dialog with an image and a negative button. Title, message and positive
     * button are added only when their text is non-empty.
     */
    public static void showUpdateDialog(Context context, int img, int cancelResId, int slow,
                                        String title, String msg, boolean forceUpdate,
                                        String confirmBtnText,
                                        DialogInterface.OnClickListener confirmBtnOnClickLister,
                                        DialogInterface.OnClickListener slowBtnOnClickLister,
                                        DialogInterface.OnDismissListener onDismissListener) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(
                context);
        builder.setCancelable(forceUpdate);
        builder.setImage(img);
        builder.setNegativeButton(cancelResId, slowBtnOnClickLister);
        builder.setStyle(1);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (!TextUtils.isEmpty(confirmBtnText)) {
            builder.setPositiveButton(confirmBtnText, confirmBtnOnClickLister);
        }
        if (onDismissListener != null) {
            // The dismiss listener is set only on API 17 and above.
            if (Build.VERSION.SDK_INT >= 17) {
                builder.setOnDismissListener(onDismissListener);
            }
        }
        Dialog dlg = builder.create();
        // Shows nothing when the context is an Activity that is finishing; any other context shows
        // the dialog.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            if (null != dlg.getWindow()) {
                Button btnCancel = (Button) dlg.findViewById(R.id.btn_cancel);
                ImageView btnClose = (ImageView) dlg.findViewById(R.id.iv_cancel);
                // When slow is 1, both the close icon and the cancel button are shown; any other
                // value hides both.
                if (slow == 1) {
                    btnClose.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);
                } else {
                    btnClose.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.GONE);
                }
                // The custom background is applied only when the dialog has a window, just like
                // the button visibility above.
                dlg.getWindow().setBackgroundDrawableResource(com.quaralia.mobileframenew.mshield.upperversion.R.drawable.bzt_dialog_bg);
            }
            dlg.show();

        }
    }
}
