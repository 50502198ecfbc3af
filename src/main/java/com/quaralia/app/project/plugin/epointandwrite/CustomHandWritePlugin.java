/*
 * Opens one of two handwriting-signature screens for a plugin call, after copying optional form
 * fields either into shared FrameConfig settings or into the launch intent. The caller gets a
 * success callback right away. The signature result comes back later through the calling
 * activity's onActivityResult, keyed by the request code chosen here.
 */
package com.quaralia.app.project.plugin.epointandwrite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quaralia.app.project.view.BztEpointSignPadActivity;
import com.quaralia.epointhandwrite.EpointSignMenuActivity;
import com.quaralia.epointhandwrite.util.SignPad;
import com.google.gson.JsonObject;

import lib.mobile.app.custom.plugin.PluginCallbackHelper;
import lib.mobile.app.custom.util.CustomConstants;
import lib.mobile.frame.callback.ICallback;
import lib.mobile.frame.config.FrameConfig;
import lib.mobile.frame.util.common.NumberUtil;
import lib.mobile.plugin.base.BasePlugin;

import java.util.Map;

public class CustomHandWritePlugin extends BasePlugin {


    @Override
    public void invoke(Context context, Map<String, String> formdata, ICallback<JsonObject> callback) {
        // When checkNotNull returns false, the form is never read and dataError answers the
        // callback.
        if (checkNotNull(formdata, callback)){
            Intent intent = new Intent();

            String method = formdata.get("method");

            String requestcode = formdata.get("requestcode");

            // -10000 表示未传入 requestcode，使用默认请求码
            int signrequestCode;
            // If the requestcode key is present it replaces the default even when its value does
            // not parse, and NumberUtil.parseInt is given 0 as its fallback. Only an absent key
            // keeps the -10000 sentinel, which later selects SignPad.CODE_SIGNPAD or
            // SignPad.CODE_SIGNMENU.
            if(formdata.containsKey("requestcode")){
                signrequestCode = NumberUtil.parseInt(requestcode, 0);
            }else {
                signrequestCode = -10000;
            }

            // Directory, stroke width, orientation, orientation mode and paging go into
            // FrameConfig rather than the intent. A later call that omits them therefore does not
            // reset them.
            if (formdata.containsKey("directory")){
                FrameConfig.setConfigValue(SignPad.SIGN_FOLDER_PATH, formdata.get("directory"));
            }

            if (formdata.containsKey("strokewidth")){
                try {
                    // The width is stored one above the value passed, so "3" is saved as "4".
                    FrameConfig.setConfigValue(SignPad.SIGN_PAINT_WIDTH, String.valueOf(Integer.parseInt(formdata.get("strokewidth"))+1));
                } catch (NumberFormatException e) {
                    // A non-numeric width stops the call before any screen starts, but a directory
                    // given in the same call has already been written.
                    dataError(callback);
                    return;
                }
            }

            if (formdata.containsKey("signorientation")){
                FrameConfig.setConfigValue(SignPad.SIGN_ORITATION, formdata.get("signorientation"));
            }
            if (formdata.containsKey("orientationMode")){
            	FrameConfig.setConfigValue(SignPad.SIGN_ORIENTATION_MODE, formdata.get("orientationMode"));
            }
            // The remind, opacity and whiteboard values travel only as intent extras, so they
            // apply to this launch alone.
            if (formdata.containsKey("remind")){
                intent.putExtra(CustomConstants.EXTRA_SIGN_REMIND,formdata.get("remind"));
            }
            if (formdata.containsKey("isopaque")){
                intent.putExtra(SignPad.SIGN_ISOPAQE,formdata.get("isopaque"));
            }
            if (formdata.containsKey("showwhiteboard")) {
                intent.putExtra(SignPad.SIGN_WHITEBOARD_FIRST, formdata.get("showwhiteboard"));
            }
            if (formdata.containsKey("isPaging")) {
                FrameConfig.setConfigValue(CustomConstants.KEY_SIGN_IS_PAGING, formdata.get("isPaging"));
            }
            // Only these two method values start a screen; any other value leaves the callback
            // uncalled. Both branches cast context to Activity, so the plugin must be invoked with
            // an activity context.
            if (SignPad.METHOD_SIGNPAD.equals(method)) {
                intent.setClass(context, BztEpointSignPadActivity.class);
                ((Activity) context).startActivityForResult(intent, signrequestCode == -10000 ? SignPad.CODE_SIGNPAD : signrequestCode);
                // Success is reported as soon as the screen is started, not when a signature is
                // captured.
                PluginCallbackHelper.INSTANCE.success(callback);
            }
            else if (SignPad.METHOD_SIGNMENU.equals(method)) {
                intent.setClass(context, EpointSignMenuActivity.class);
                ((Activity) context).startActivityForResult(intent, signrequestCode==-10000 ? SignPad.CODE_SIGNMENU : signrequestCode);
                PluginCallbackHelper.INSTANCE.success(callback);
            }
        }else {
            dataError(callback);
        }
    }
}
