package com.quaralia.ui.component.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

/**
 * The framework's QR scan screen. Started for a result ({@link #REQUEST_CODE}); it answers RESULT_OK with the
 * decoded text in {@link #SCAN_RESULT}. The code is read with the camera through the scan kit, as the other scan
 * screens do; nothing read or a cancel answers RESULT_CANCELED.
 */
public class ScanCaptureActivity extends Activity {
    public static final int REQUEST_CODE = 0x3101;
    public static final String SCAN_RESULT = "scan_result";
    private static final int SCAN = 1;

    public static void go(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanCaptureActivity.class), REQUEST_CODE);
    }

    public static void go(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ScanCaptureActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanUtil.startScan(this, SCAN, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE).create());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HmsScan scan = resultCode == RESULT_OK && data != null ? data.getParcelableExtra(ScanUtil.RESULT) : null;
        if (scan == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, scan.originalValue));
        }
        finish();
    }
}
