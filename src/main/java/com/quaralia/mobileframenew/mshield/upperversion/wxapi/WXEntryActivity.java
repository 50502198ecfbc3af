/*
 * The SDK handler built in onCreate uses the app id stored under ConfigStore key "WX_PAY_APP_ID".
 * It parses both the first intent and any intent delivered later, then calls onReq or onResp, and
 * an intent it cannot parse closes the screen at once. onResp turns a sign-in answer into an
 * EventBus post and a share answer into a single call of the static shareCallback. The screen
 * always finishes afterwards, so it never stays visible.
 */
package com.quaralia.mobileframenew.mshield.upperversion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.ejs.jsbridge.Callback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.base.ConfigStore;
import app.platform.frame.event.EventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands its answers to this activity (package .wxapi, name WXEntryActivity). A share's answer goes
 * to the page that asked for it ({@link #shareCallback}); a sign-in's code goes to the login screen as
 * EventMessage 1114113 {"wxcode"}, a refused sign-in as 1114120 (hide the loading view).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * These ids are posted on the default EventBus, and subscribers tell sign-in success from
     * refusal by comparing against them.
     */
    public static final int WX_LOGIN_FLAG = 1114113;
    public static final int WX_LOGIN_CANCEL = 1114120;

    /** The page call waiting for the answer of the last share. */
    public static Callback shareCallback;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ConfigStore.INSTANCE.getString("WX_PAY_APP_ID"), false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat sends to the app are not handled, and the screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventMessage message = new EventMessage(WX_LOGIN_FLAG);
                Map<String, Object> data = new HashMap<>();
                // The cast is valid because the type check above limits this branch to sign-in
                // answers.
                data.put("wxcode", ((SendAuth.Resp) resp).code);
                message.data = data;
                EventBus.getDefault().post(message);
            } else {
                EventBus.getDefault().post(new EventMessage(WX_LOGIN_CANCEL));
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // The static field is read and cleared before use, so each stored callback answers at
            // most once, even if a second share answer arrives.
            Callback callback = shareCallback;
            shareCallback = null;
            if (callback != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    callback.applySuccess();
                } else {
                    // When there is no error text, the numeric errCode is sent as a decimal string
                    // instead.
                    callback.applyFail(resp.errStr == null ? String.valueOf(resp.errCode) : resp.errStr);
                }
            }
        }
        finish();
    }
}
