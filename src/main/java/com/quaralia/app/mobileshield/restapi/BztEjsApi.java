/*
 * Implements a JavaScript bridge whose callMethod matches the action against eight names and runs
 * the static handler for it; an unknown name runs nothing and leaves the callback unanswered. The
 * handlers cover reading a file as base64, liveness face capture, and logout after optional push
 * unregistration. They also cover saving a base64 image to the gallery, sharing a generated QR
 * code image to a WeChat chat, scanning a code, deleting a backup zip, and zipping and uploading a
 * log folder. Most handlers answer through the given Callback, several from asynchronous
 * callbacks. The log upload shares the static zipFile field: compressToZip sets it and the upload
 * callbacks delete it.
 */
package com.quaralia.app.mobileshield.restapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.wxapi.WXEntryActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.junyufr.sdk.live.enums.ActionDifficult;
import com.junyufr.sdk.live.enums.ActionType;
import com.junyufr.sdk.live.widget.LiveActivity;
import com.junyufr.sdk.live.widget.bean.Action;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.cert.bzt.PermissionConst;
import app.net.ResponseCallback;
import app.base.ConfigStore;
import app.mqtt2.PackageUtils;
import app.base.util.PermissionHelper;
import app.base.util.QrCodeUtil;
import app.base.io.FileUtils;
import app.ejs.EJSFragment;
import app.qrcode.QRCodeJumpService;
import app.router.Router;
import app.service.ServiceLocator;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import liveness.LiveErrorMessages;
import openid.OpenIdProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EJS Api类
 */

public class BztEjsApi implements IBridgeImpl {
    public static String RegisterName = "BztEjsApi";


    /**
     * 获取Base64字符串
     */
    public static void imgToBase64(EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        // When the key is absent, imgPath stays empty and the call goes straight to the failure
        // branch.
        String imgPath = "";
        Boolean ifContainsKey = params.has("imgPath");
        if (ifContainsKey) {
            imgPath = params.optString("imgPath");
        }
        String base64 = "";
        if (imgPath != null && imgPath.length() > 0) {
            try {
                File file = new File(imgPath);
                FileInputStream inputFile = new FileInputStream(file);
                // The buffer is sized from file.length() and filled by one read call.
                byte[] buffer = new byte[(int) file.length()];
                inputFile.read(buffer);
                inputFile.close();
                base64 = Base64.encodeToString(buffer, Base64.DEFAULT);

            } catch (Exception e) {
                // A missing or unreadable file shows the exception text as a toast and leaves
                // base64 empty, so the failure callback below also fires.
                Toast.makeText(ejsCardView.getPageControl().getContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        // callback and wv are dereferenced without checks, so both must be non-null.
        if (TextUtils.isEmpty(base64)) {
            callback.applyFail(wv.getContext().getString(R.string.bzt_check_picture_path));
        } else {
            JSONObject j = new JSONObject();
            try {
                j.put("base64", base64);
                callback.applySuccess(j);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.applyFail("请稍后重试！");
            }
        }
    }


    /**
     * Asks LiveActivity for three easy actions (shake, nod, then mouth) and three pictures, then
     * starts it from the page's activity with request code 0.
     */
    public static void ZJFaceVerity(EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        Intent faceIntent = new Intent(wv.getContext(), LiveActivity.class);
        faceIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ArrayList<Action> actionArray = new ArrayList<>();
        Action n = new Action(ActionType.SHAKE, ActionDifficult.EASY);
        Action n2 = new Action(ActionType.NOD, ActionDifficult.EASY);
        Action n3 = new Action(ActionType.MOUTH, ActionDifficult.EASY);
        actionArray.add(n);
        actionArray.add(n2);
        actionArray.add(n3);


        faceIntent.putExtra("actionArray", actionArray);
        faceIntent.putExtra("takePictureCount", 3);
        //在停止执行的情况下，设置停止时间
        faceIntent.putExtra("timeout", 0);
        faceIntent.putExtra("showTip", false);
        //发现错误动作停止
        faceIntent.putExtra("stopWhenWrong", false);

        // 活体检测的回调
        LiveActivity.e eInterface = new LiveActivity.e() {
            // On completion, the captured image bytes go back as base64 without line breaks under
            // "faceData". If the put fails, the exception is printed and an empty object is still
            // sent as success.
            @Override
            public void allActionComplete(byte[] data) {
                // 获取所有的活体图
                String imageBase64 = Base64.encodeToString(data, Base64.NO_WRAP);
                JSONObject j = new JSONObject();
                try {
                    j.put("faceData", imageBase64);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.applySuccess(j);
            }

            @Override
            public void stopByError(int errorCode) {
                String msg = LiveErrorMessages.getMessage(errorCode);
                // The message is the error code followed directly by its text, with no separator;
                // for example, code 3 with text "timeout" gives "3timeout".
                callback.applyFail(errorCode + msg);
            }
        };

        LiveActivity.U1(eInterface);
        ejsCardView.getPageControl().getActivity().startActivityForResult(faceIntent, 0);
    }

    /**
     * 注销登录
     */
    public static void logout(EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        // The page is answered before logout starts, and the logout is not awaited.
        callback.applySuccess();
        ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        // With push permission, unregistration is routed first and logout runs from both the
        // success and the failure callback, so a failed unregister never prevents logout.
        if (commonInfoProvider.hasPermission("push")) {// 有推送权限
            Map<String, String> param = new HashMap<>();
            param.put("method", "unRegisterXG");
            Router.getInstance().routePathWithParams(wv.getContext(), "push.provider.operation", param, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    EpointAppManager.getInstance().logout();
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject result) {
                    EpointAppManager.getInstance().logout();
                }
            });
        } else {//无推送权限
            EpointAppManager.getInstance().logout();
        }
    }


    /**
     * base64ToImg
     */
    public static void saveImage(EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        // Despite its name, the parameter holds base64 data. When it contains a comma, as a
        // data-URI prefix does, only the piece after the first comma is decoded.
        String base64 = params.optString("imageUrl");
        if (!TextUtils.isEmpty(base64) && base64.contains(",")) {
            base64 = base64.split(",")[1];
        }
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it. Valid base64 that is not an image gives a null bitmap and the failure
        // callback.
        byte[] imageByte = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        if (bitmap == null) {
            callback.applyFail(wv.getContext().getString(R.string.bzt_image_processing_failure));
        } else {
            // The bitmap is inserted into the gallery through MediaStore with no title or
            // description. A media-scan broadcast for a fixed directory URI follows.
            MediaStore.Images.Media.insertImage(wv.getContext().getContentResolver(), bitmap, null, null);
            wv.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard/namecard/")));
            callback.applySuccess(wv.getContext().getString(R.string.bzt_image_inserted_successfully));
        }
    }

    /**
     * deleteCertBackUpFile 删除证照信息
     */
    public static void deleteCertBackUpFile(EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        //校验权限
        boolean hasPerssion = PermissionHelper.checkPermission(wv.getContext(), PermissionConst.REQUIRED_PERMISSIONS);
        // Fails without touching any file unless PermissionHelper reports the required permissions
        // as granted.
        if (!hasPerssion) {
            callback.applyFail(wv.getContext().getString(R.string.bzt_fixtools_delete_file_failed));
        } else {
            String packageName = wv.getContext().getPackageName(); //包名
            // The target is files.zip in a folder named after the package at the root of external
            // storage. Success is reported without checking whether anything was deleted.
            File dir = new File(Environment.getExternalStorageDirectory(), packageName);
            String absoluteDir = dir.getAbsolutePath();
            File file = new File(absoluteDir, "files.zip");
            FileUtils.delete(file);
            callback.applySuccess(wv.getContext().getString(R.string.bzt_fixtools_delete_file_successful));
        }
    }

    /**
     * shareWeixin 微信分享给好友
     */
    public static void shareWeixin(EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        // WeChat's package must be installed, or the call fails at once.
        boolean isAvailiable = PackageUtils.isPackageInstalled(ejsCardView.getPageControl().getContext(), "com.tencent.mm");
        if (!isAvailiable) {
            callback.applyFail(wv.getContext().getString(R.string.bzt_wx_please_install_wx));
        } else {
            // The callback is kept in a static field of WXEntryActivity and is not answered here
            // on a successful send; each share call replaces the previous one.
            WXEntryActivity.shareCallback = callback;
            String url = params.optString("imageUrl");
            // Here imageUrl is the text encoded into a 200x200 QR code; an empty value fails.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url)) {
                String qrBase64 = "";
                try {
                    qrBase64 = QrCodeUtil.createQrCode(url, BarcodeFormat.QR_CODE, 200, 200);
                } catch (WriterException e) {
                    e.printStackTrace();
                    // After a WriterException, qrBase64 stays empty, so the share block below is
                    // skipped.
                    callback.applyFail(wv.getContext().getString(R.string.bzt_wx_failed_to_generate_qr_code));
                }
                if (!TextUtils.isEmpty(qrBase64)) {
                    byte[] imageByte = Base64.decode(qrBase64, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                    // The same ConfigStore value under WX_PAY_APP_ID is used both to create and to
                    // register the API.
                    IWXAPI api = WXAPIFactory.createWXAPI(wv.getContext(), ConfigStore.INSTANCE.getString("WX_PAY_APP_ID"), true);
                    api.registerApp(ConfigStore.INSTANCE.getString("WX_PAY_APP_ID"));
                    WXImageObject imageObject = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;

                    int THUMB_SIZE = 130;
                    // The thumbnail is scaled to 130x130 from the full QR bitmap, and the full
                    // bitmap is recycled right after. bmpToByteArray with true then recycles the
                    // thumbnail once it has been encoded.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    bitmap.recycle();
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction id is "img" followed by the current millisecond clock value.
                    req.transaction = "img" + System.currentTimeMillis();
                    req.message = msg;
                    // WXSceneSession sends the image to a chat with one friend.
                    req.scene = SendMessageToWX.Req.WXSceneSession;//分享到好友会话
                    req.userOpenId = OpenIdProvider.getOpenId();

                    api.sendReq(req);
                }
            } else {
                callback.applyFail(wv.getContext().getString(R.string.bzt_wx_failed_to_generate_qr_code));
            }
        }
    }


    /**
     * Encodes the bitmap as PNG, where the quality value of 100 has no effect because PNG is
     * lossless. When needRecycle is true, bmp is recycled after compressing, so the caller must
     * not use it afterwards. Closing a ByteArrayOutputStream does nothing, so the catch is not
     * reached in practice.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * goScan 扫码
     */
    public static void goScan(EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        JsonObject object = new JsonObject();
        object.addProperty("type", Integer.valueOf(2));
        // The scanned string goes back to the page under "resultData". The lambda returns null as
        // its required return value.
        QRCodeJumpService.launch(false, object, (resultData) -> {
            JsonObject result = new JsonObject();
            result.addProperty("resultData", resultData);
            callback.applySuccess(result);
            return null;
        });
    }


    /**
     * 上传日志文件
     */
    public static void uploadLog(EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        // Logs are read from ccitLogs under the app's external Documents directory. The archive
        // CYTar.zip is written into that Documents directory, beside the log folder.
        File temp = new File(wv.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/ccitLogs");
        File zipTest = new File(wv.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath());
        // Zipping runs on a new thread, and the loading indicator calls are posted to wv so they
        // run on its UI thread.
        new Thread(() -> {
            try {
                wv.post(() -> ejsCardView.getPageControl().showLoading());
                compressToZip(temp.getPath(), zipTest.getPath(), "CYTar.zip");
                // zipFile is the static field that compressToZip has just set.
                Call<ResponseBody> call = BztApiCall.upLoadLog(zipFile);
                if (null != call) {
                    call.enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Every outcome deletes the archive when it exists, hides loading and
                            // answers the page, so the zip is removed whether the upload succeeds
                            // or fails.
                            if (zipFile.exists()) {
                                deleteDir(zipFile);
                            }
                            ejsCardView.getPageControl().hideLoading();
                            callback.applyFail(wv.getContext().getString(R.string.bzt_fixtools_upload_failed));
                        }

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                if (zipFile.exists()) {
                                    deleteDir(zipFile);
                                }
                                ejsCardView.getPageControl().hideLoading();
                                callback.applySuccess(wv.getContext().getString(R.string.bzt_fixtools_upload_successful));
                            } else {
                                if (zipFile.exists()) {
                                    deleteDir(zipFile);
                                }
                                ejsCardView.getPageControl().hideLoading();
                                callback.applyFail(wv.getContext().getString(R.string.bzt_fixtools_upload_failed));
                            }
                        }
                    });
                } else {
                    // A null call means no request was made, so loading is hidden and failure is
                    // reported.
                    wv.post(() -> ejsCardView.getPageControl().hideLoading());
                    callback.applyFail(wv.getContext().getString(R.string.bzt_fixtools_upload_failed));
                }
            } catch (Exception e) {
                // Any exception from zipping, including the RuntimeExceptions that compressToZip
                // and writeZip rethrow, ends here as an upload failure.
                e.printStackTrace();
                wv.post(() -> ejsCardView.getPageControl().hideLoading());
                callback.applyFail(wv.getContext().getString(R.string.bzt_fixtools_upload_failed));
            }
        }).start();
    }


    /**
     * Creates the destination folder when missing, sets zipFile, and writes the source directory's
     * contents with entry names relative to it. For example, ccitLogs/a.log becomes the entry
     * "a.log" and ccitLogs/sub/b.log becomes "sub/b.log". Try-with-resources closes the stream,
     * which completes the archive.
     */
    public static void compressToZip(String srcFilePath, String zipFolderPath, String zipName) {
        File srcFile = new File(srcFilePath);
        File zipFolder = new File(zipFolderPath);
        if (!zipFolder.exists()) {
            zipFolder.mkdirs();
        }
        zipFile = new File(zipFolder + File.separator + zipName);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            writeZip(srcFile, "", out);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Directories get no entry of their own; only their files are added, each under the path
     * accumulated in parentPath. Files are copied in 10 KB chunks with a flush after each chunk.
     * Any failure is rethrown as a RuntimeException that carries the original message and that
     * exception's cause.
     */
    public static void writeZip(File file, String parentPath, ZipOutputStream zos) {
        if (file.isDirectory()) {//目录
            File[] files = file.listFiles();
            for (File f1 : files) {
                writeZip(f1, f1.isDirectory() ? parentPath + f1.getName() + "/" : parentPath, zos);
            }
        } else {//文件
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));) {
                ZipEntry zipEntry = new ZipEntry(parentPath + file.getName());
                zos.putNextEntry(zipEntry);
                int len = 0;
                byte[] buffer = new byte[1024 * 10];
                while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                    zos.write(buffer, 0, len);
                    zos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage(), e.getCause());
            }
        }
    }

    /**
     * Holds the last archive created by compressToZip; the upload callbacks in uploadLog delete
     * it.
     */
    public static File zipFile;

    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, returning false and
     * leaving the remaining entries. A plain file, such as the zip passed by uploadLog, is deleted
     * directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }


    @Override
    public void callMethod(String action, EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        // TextUtils.equals treats a null action as matching none of these names.
        if (TextUtils.equals("ZJFaceVerity", action)) {
            ZJFaceVerity(ejsCardView, wv, params, callback);
        } else if (TextUtils.equals("imgToBase64", action)) {
            imgToBase64(ejsCardView, wv, params, callback);
        } else if (TextUtils.equals("logout", action)) {
            logout(ejsCardView, wv, params, callback);
        } else if (TextUtils.equals("saveImage", action)) {
            saveImage(ejsCardView, wv, params, callback);
        } else if (TextUtils.equals("shareWeixin", action)) {
            shareWeixin(ejsCardView, wv, params, callback);
        } else if (TextUtils.equals("uploadLog", action)) {
            uploadLog(ejsCardView, wv, params, callback);
        } else if (TextUtils.equals("deleteCertBackUpFile", action)) {
            deleteCertBackUpFile(ejsCardView, wv, params, callback);
        } else if (TextUtils.equals("goScan", action)) {
            goScan(ejsCardView, wv, params, callback);
        }

    }


    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("ZJFaceVerity");
        arrayList.add("imgToBase64");
        arrayList.add("logout");
        arrayList.add("saveImage");
        arrayList.add("shareWeixin");
        arrayList.add("uploadLog");
        arrayList.add("deleteCertBackUpFile");
        arrayList.add("goScan");
        return arrayList;
    }
}
