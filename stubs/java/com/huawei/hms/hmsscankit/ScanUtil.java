// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms.hmsscankit.ScanUtil), not served by any registry.
// Decoding is real, done by ZXing core on the picture's pixels. There is no camera: the default scan screen
// takes its frame from the picture file named by the system property "hms.scan.camera" (unset = nothing in
// view, the scan is cancelled), and answers the activity's onActivityResult as the kit's screen does.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ScanUtil {

    public static final String RESULT = "SCAN_RESULT";
    public static final String CAMERA_PROPERTY = "hms.scan.camera";

    /** The codes found in the bitmap (at most one); empty when there is none. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        int mode = options == null ? HmsScanBase.ALL_SCAN_TYPE : options.mode;
        if (mode == HmsScanBase.ALL_SCAN_TYPE || (mode & HmsScanBase.QRCODE_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if (mode == HmsScanBase.ALL_SCAN_TYPE || (mode & HmsScanBase.DATAMATRIX_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            int type = result.getBarcodeFormat() == BarcodeFormat.DATA_MATRIX
                    ? HmsScanBase.DATAMATRIX_SCAN_TYPE : HmsScanBase.QRCODE_SCAN_TYPE;
            return new HmsScan[]{new HmsScan(result.getText(), type)};
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
    }

    /** Decodes the picture the "camera" shows; empty when there is none or it holds no code. */
    static HmsScan[] scanCameraFrame(Context context, HmsScanAnalyzerOptions options) {
        String picture = System.getProperty(CAMERA_PROPERTY);
        if (picture == null) {
            return new HmsScan[0];
        }
        byte[] bytes;
        try {
            bytes = java.nio.file.Files.readAllBytes(new java.io.File(picture).toPath());
        } catch (java.io.IOException e) {
            return new HmsScan[0];
        }
        return decodeWithBitmap(context, BitmapFactory.decodeByteArray(bytes, 0, bytes.length), options);
    }

    /** The kit's own scan screen: answers requestCode with RESULT_OK and the code, or RESULT_CANCELED. */
    public static int startScan(final Activity activity, final int requestCode, final HmsScanAnalyzerOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HmsScan[] found = scanCameraFrame(activity, options);
                Intent data = new Intent();
                int resultCode = Activity.RESULT_CANCELED;
                if (found.length > 0) {
                    data.putExtra(RESULT, found[0]);
                    resultCode = Activity.RESULT_OK;
                }
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 0;
    }
}
