/*
 * Sets up the SDK handler the same way as the share and sign-in entry: the app id comes from
 * "WX_PAY_APP_ID", each parsed intent is routed to onReq or onResp, and an unparsed intent
 * finishes the screen. Only mini-program launch answers are used, and only while a page call is
 * waiting. The field is cleared before the call, so one launch gives one answer. Every other
 * answer is dropped, and the screen finishes in every case.
 */
package com.quaralia.mobileframenew.mshield.upperversion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.ejs.jsbridge.Callback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.base.ConfigStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives WeChat's answer after the business-licence mini program was opened
 * (MobileshieldNewApi.dzyyzzCall) and hands it to the waiting page call: {"extMsg"} from the mini
 * program on success, the error text otherwise.
 */
public class YYZZEntryActivity extends Activity implements IWXAPIEventHandler {

    /** The page call waiting for the mini program's answer. */
    public static Callback callback;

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
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Callback cb = callback;
        // Answers of any other type leave the field set, so a launch that is still pending keeps
        // its waiting page call.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM && cb != null) {
            callback = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Map<String, Object> data = new HashMap<>();
                // The cast is valid because the type was checked above, and extMsg is passed on as
                // received.
                data.put("extMsg", ((WXLaunchMiniProgram.Resp) resp).extMsg);
                cb.applySuccess(data);
            } else {
                // When there is no error text, the numeric errCode goes back as a decimal string.
                cb.applyFail(resp.errStr == null ? String.valueOf(resp.errCode) : resp.errStr);
            }
        }
        finish();
    }
}
