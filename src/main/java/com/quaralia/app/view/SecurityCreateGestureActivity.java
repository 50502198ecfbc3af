/*
 * Saves a newly drawn unlock pattern to the server instead of only on the device. The pattern is
 * serialized to a string and uploaded while a loading indicator shows. On success the pattern view
 * is reset to its default state and setup finishes. On failure the loading indicator is hidden and
 * a toast reports it.
 */
package com.quaralia.app.view;

import com.quaralia.app.R;
import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.google.gson.JsonObject;

import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import sdk.frame.ui.component.lockpattern.store.GesturePasswordStore;

import java.util.List;

@Route(path = "/activity/securityCreateGestureActivity")
public class SecurityCreateGestureActivity extends CreateGestureActivity {
    @Override
    public void saveGesture(List<LockPatternView.Cell> pattern) {
        showLoading();
        FrameApiCall.uploadGesturePassword(GesturePasswordStore.patternToString(pattern))
                .compose(SchedulerProvider.applySchedulers()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onError(int errorCode, String errorMessage, JsonObject result) {
                hideLoading();
                toast(getString(R.string.gesture_set_failed));
            }
            
            @Override
            public void onSuccess(JsonObject result) {
                lockPatternView.setPattern(LockPatternView.PatternState.DEFAULT);
                finishSetup();
            }
        });
    }
}
