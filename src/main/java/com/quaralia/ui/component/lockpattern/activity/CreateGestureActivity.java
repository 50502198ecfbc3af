/*
 * Keeps the first drawing in firstPattern and compares the second drawing with it as strings from
 * GesturePasswordStore.patternToString; a mismatch drops the first drawing, so the user starts
 * over. Only after a match do saveGesture and then finishSetup run, in that order. An override of
 * saveGesture must call finishSetup itself to switch the gesture on and close the page.
 */
package com.quaralia.ui.component.lockpattern.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.List;

import sdk.frame.ui.component.lockpattern.store.GesturePasswordStore;

/**
 * Creating a gesture: drawn twice, the two must match; then {@link #saveGesture} keeps it (on this device here;
 * subclasses send it elsewhere) and {@link #finishSetup} switches the gesture on and answers {@code RESULT_OK}.
 */
public class CreateGestureActivity extends FrmBaseActivity implements LockPatternView.OnPatternListener {
    public LockPatternView lockPatternView;
    public TextView messageView;
    /**
     * Null until the first drawing and again after a mismatch; it decides whether a drawing is the
     * first one or the confirmation.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.gesture_lock_activity);
        messageView = findViewById(R.id.tv_gesture_message);
        messageView.setText(R.string.gesture_draw);
        lockPatternView = findViewById(R.id.lock_pattern_view);
        lockPatternView.setOnPatternListener(this);
        // The shared gesture layout also carries the forget link, which this page hides.
        findViewById(R.id.tv_gesture_forget).setVisibility(android.view.View.GONE);
    }

    @Override
    public void onPatternComplete(List<LockPatternView.Cell> pattern) {
        String drawn = GesturePasswordStore.patternToString(pattern);
        if (firstPattern == null) {
            firstPattern = drawn;
            // DEFAULT clears the grid for the second drawing.
            lockPatternView.setPattern(LockPatternView.PatternState.DEFAULT);
            messageView.setText(R.string.gesture_draw_again);
        } else if (TextUtils.equals(firstPattern, drawn)) {
            saveGesture(pattern);
        } else {
            firstPattern = null;
            // ERROR keeps the wrong drawing on screen in red until the next touch down clears it.
            lockPatternView.setPattern(LockPatternView.PatternState.ERROR);
            messageView.setText(R.string.gesture_not_match);
        }
    }

    public void saveGesture(List<LockPatternView.Cell> pattern) {
        GesturePasswordStore.savePattern(GesturePasswordStore.patternToString(pattern));
        finishSetup();
    }

    public void finishSetup() {
        GesturePasswordStore.save("1");
        setResult(RESULT_OK);
        finish();
    }
}
