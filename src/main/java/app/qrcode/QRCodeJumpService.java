package app.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Opens the scan screen over the current activity and hands the scanned text to {@code onResult}
 * (nothing when the scan is cancelled). {@code params} says what the scan is for (e.g. "type":2 for
 * a page's scan); {@code jump} asks to follow the scanned address instead, which the scan screen
 * of this build leaves to the caller.
 */
public class QRCodeJumpService {
    private static final String TAG = "QRCodeJumpService";

    public static void launch(boolean jump, JsonObject params, Function1<String, Unit> onResult) {
        Activity top = EpointAppManager.getInstance().getCurrentActivity();
        if (!(top instanceof FragmentActivity)) {
            return;
        }
        ScanHost host = new ScanHost();
        host.onResult = onResult;
        ((FragmentActivity) top).getSupportFragmentManager().beginTransaction().add(host, TAG).commitNowAllowingStateLoss();
        ScanCaptureActivity.go(host);
    }

    /** Headless fragment that receives the scan screen's result. */
    public static class ScanHost extends Fragment {
        Function1<String, Unit> onResult;

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != ScanCaptureActivity.REQUEST_CODE) {
                return;
            }
            String text = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra(ScanCaptureActivity.SCAN_RESULT) : null;
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (!TextUtils.isEmpty(text) && onResult != null) {
                onResult.invoke(text);
            }
        }
    }
}
