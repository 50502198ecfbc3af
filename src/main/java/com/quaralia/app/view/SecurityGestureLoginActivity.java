/*
 * Verifies a drawn unlock pattern against the server and handles the outcomes. checkGesture and
 * deleteGesture wrap the API calls into ResponseCallback results. onPatternComplete maps them to
 * success, a retry message, or a forced re-login once the server's remaining-attempt count
 * (failCount) reaches zero. In CLOSE mode a correct pattern also deletes the server gesture before
 * finishing. The forgot-pattern path deletes it, clears the local store and logs in again.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.util.Pair;

import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.R;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;
import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import sdk.frame.ui.component.lockpattern.store.GestureConfig;
import sdk.frame.ui.component.lockpattern.store.GesturePasswordStore;
import sdk.frame.ui.widget.dialog.DialogUtil;

import java.util.List;

@Route(path = "/activity/securityGestureLoginActivity")
public class SecurityGestureLoginActivity extends GestureLoginActivity {
    @Override
    public void onPatternComplete(List<LockPatternView.Cell> pattern) {
        this.showLoading();
        checkGesture(GesturePasswordStore.patternToString(pattern), new ResponseCallback<Pair<Integer, String>>() {
            @Override
            public void onResponse(Pair<Integer, String> result) {
                // A null result is routed through this callback's own onFailure with code -1,
                // which shows the data-error text and hides loading.
                if (result == null) {//服务端数据返回有误
                    this.onFailure(-1, getString(com.quaralia.app.R.string.status_data_error), null);
                } else {
                    if (result.first == 1) {//验证成功
                        // When closing the lock, the server gesture must be deleted before the
                        // screen reports success. If deletion fails, only a toast is shown and the
                        // screen stays open.
                        if (mode == GestureConfig.Mode.CLOSE) {
                            deleteGesture(new ResponseCallback<Void>() {
                                @Override
                                public void onResponse(Void result) {
                                    hideLoading();
                                    finishCorrect(GestureLoginActivity.Status.CORRECT);
                                }
                                
                                @Override
                                public void onFailure(int errorCode, String errorMessage, JsonObject result) {
                                    hideLoading();
                                    toast(getString(com.quaralia.app.R.string.gesture_close_failed));
                                }
                            });
                        } else {
                            hideLoading();
                            finishCorrect(GestureLoginActivity.Status.CORRECT);
                        }
                    } else {//验证失败
                        if (result.first == 0) {
                            hideLoading();
                            // failCount was updated by checkGesture just before this callback
                            // runs. While it is positive the user may retry; at zero or below, an
                            // alert forces a re-login.
                            if (failCount > 0) {
                                showErrorMessage(result.second);
                            } else {
                                DialogUtil
                                        .showAlert(SecurityGestureLoginActivity.this, getResources()
                                                .getString(com.quaralia.app.R.string.prompt), result.second, false,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        EpointAppManager.getInstance().reLogin();
                                                    }
                                                });
                            }
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject result) {
                // Network and server errors show their own message.
                toast(errorMessage);
                hideLoading();
            }
        });
    }
    
    @Override
    public void onForgetGesture() {
        // The positive button deletes the server gesture; the null listener makes the other button
        // just close the dialog.
        DialogUtil.showConfirm(this, getString(R.string.gesture_forget_gesture),
                getString(R.string.gesture_relogin), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        deleteGesture(new ResponseCallback<Void>() {
                            @Override
                            public void onResponse(Void result) {
                                // The local pattern is cleared only after the server deletion
                                // succeeded, so a failed call leaves both copies in place.
                                GesturePasswordStore.clear();
                                hideLoading();
                                EpointAppManager.getInstance().reLogin();
                            }
                            
                            @Override
                            public void onFailure(int errorCode, String errorMessage, JsonObject result) {
                                hideLoading();
                                toast(getString(com.quaralia.app.R.string.gesture_close_failed));
                            }
                        });
                    }
                }, null);
    }
    
    /**
     * Translates the server reply into a pair: (1, "") on a match, or (0, server message)
     * otherwise. Errors go to onFailure.
     */
    public void checkGesture(String pattern, final ResponseCallback<Pair<Integer, String>> responseCallback) {
        FrameApiCall.checkGesturePassword(pattern).compose(SchedulerProvider.applySchedulers()).subscribe(new ApiObserver<JsonObject>() {
            
            @Override
            public void onError(int errorCode, String errorMessage, JsonObject result) {
                responseCallback.onFailure(errorCode, errorMessage, result);
            }
            
            @Override
            public void onSuccess(JsonObject result) {
                if (result == null) {
                    onError(-1, getString(com.quaralia.app.R.string.status_data_error), result);
                } else {
                    int status = result.get("calibratesuccess").getAsInt();
                    // failCount is stored before the callback is invoked, so onPatternComplete
                    // reads the value from this reply.
                    failCount = result.get("failcode").getAsInt();
                    if (status == 1) {
                        responseCallback.onResponse(new Pair<>(1, ""));
                    } else {
                        responseCallback.onResponse(new Pair<>(0, result.get("message").getAsString()));
                        
                    }
                }
            }
        });
    }
    
    public void deleteGesture(final ResponseCallback<Void> responseCallback) {
        FrameApiCall.deleteGesturePassword().compose(SchedulerProvider.applySchedulers()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onError(int errorCode, String errorMessage, JsonObject result) {
                responseCallback.onFailure(errorCode, errorMessage, result);
            }
            
            @Override
            public void onSuccess(JsonObject result) {
                // The response body is not used; success is signalled with null.
                responseCallback.onResponse(null);
                
            }
        });
        
    }
}
