/*
 * Each completed drawing is turned into a string and matched through GesturePasswordStore. A match
 * ends in finishCorrect; a miss lowers failCount and shows how many tries are left. When the count
 * reaches zero, the stored gesture is cleared and a new login is requested, the same path the
 * forget link's confirm dialog takes. The mode read from the intent decides, in finishCorrect,
 * whether a right gesture also opens a next page or only answers the caller.
 */
package com.quaralia.ui.component.lockpattern.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.List;

import sdk.frame.ui.component.lockpattern.store.GestureConfig;
import sdk.frame.ui.component.lockpattern.store.GesturePasswordStore;
import sdk.frame.ui.widget.dialog.DialogUtil;

/**
 * Gesture unlock: the drawn gesture is checked against the one saved on this device; a right one opens the next
 * page (a route in {@code nextPageBuild}, or the class given to {@link #go}) or, in {@code CLOSE} mode (extra
 * {@code mode}), answers {@code RESULT_OK}. After {@link #failCount} wrong tries the gesture is cleared and the
 * user logs in again. Subclasses check the gesture elsewhere by overriding {@link #onPatternComplete}.
 */
@Route(path = "/activity/gestureLoginActivity")
public class GestureLoginActivity extends FrmBaseActivity implements LockPatternView.OnPatternListener {
    private static final String NEXT_PAGE_CLASS = "nextPageClass";

    /**
     * CORRECT gives RESULT_OK; CANCEL gives RESULT_CANCELED and never opens a next page.
     */
    public enum Status {
        CORRECT, CANCEL
    }

    /**
     * Stays VERIFY unless the intent's mode extra holds a GestureConfig.Mode.
     */
    public GestureConfig.Mode mode = GestureConfig.Mode.VERIFY;
    /**
     * Tries left; the counter lives only as long as this page object, so a new page starts again
     * at five.
     */
    public int failCount = 5;
    public LockPatternView lockPatternView;
    public TextView messageView;

    public static void go(Context context, Class<?> nextPage) {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        intent.putExtra(NEXT_PAGE_CLASS, nextPage.getName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.gesture_lock_activity);
        // The instanceof check also skips a missing extra, since null is not an instance of any
        // type.
        if (getIntent().getSerializableExtra("mode") instanceof GestureConfig.Mode) {
            mode = (GestureConfig.Mode) getIntent().getSerializableExtra("mode");
        }
        messageView = findViewById(R.id.tv_gesture_message);
        messageView.setText(R.string.gesture_draw);
        lockPatternView = findViewById(R.id.lock_pattern_view);
        lockPatternView.setOnPatternListener(this);
        findViewById(R.id.tv_gesture_forget).setOnClickListener(v -> onForgetGesture());
    }

    @Override
    public void onPatternComplete(List<LockPatternView.Cell> pattern) {
        if (GesturePasswordStore.matches(GesturePasswordStore.patternToString(pattern))) {
            finishCorrect(Status.CORRECT);
            return;
        }
        // Example: from 5, the first wrong drawing leaves 4 and shows a message with 4; the fifth
        // leaves 0 and goes to relogin without a message.
        failCount--;
        if (failCount > 0) {
            showErrorMessage(getString(R.string.gesture_wrong, failCount));
        } else {
            GesturePasswordStore.clear();
            EpointAppManager.getInstance().reLogin();
        }
    }

    public void onForgetGesture() {
        // Only the confirm button clears the gesture; the second listener is null, so no action is
        // given for the other button.
        DialogUtil.showConfirm(this, getString(R.string.gesture_forget_gesture), getString(R.string.gesture_relogin),
                (dialog, which) -> {
                    GesturePasswordStore.clear();
                    EpointAppManager.getInstance().reLogin();
                }, null);
    }

    public void showErrorMessage(String message) {
        lockPatternView.setPattern(LockPatternView.PatternState.ERROR);
        messageView.setText(message);
    }

    public void finishCorrect(Status status) {
        // Any mode other than VERIFY, such as CLOSE, skips the next page and only answers the
        // caller.
        if (status == Status.CORRECT && mode == GestureConfig.Mode.VERIFY) {
            String nextPageBuild = getIntent().getStringExtra("nextPageBuild");
            String nextPageClass = getIntent().getStringExtra(NEXT_PAGE_CLASS);
            if (!TextUtils.isEmpty(nextPageBuild)) {
                PageRouter.getsInstance().build(nextPageBuild).navigation();
            } else if (!TextUtils.isEmpty(nextPageClass)) {
                startActivity(new Intent().setClassName(this, nextPageClass));
            }
        }
        setResult(status == Status.CORRECT ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
