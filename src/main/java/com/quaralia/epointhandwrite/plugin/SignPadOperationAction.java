/*
 * Handles the router call that opens the handwriting pad or its entry menu. Parameters are copied
 * in two ways. Settings that persist go into PrefUtils and stay there until a later call
 * overwrites them. Per-launch options go into intent extras. Finally the method parameter picks
 * which activity to start for a result.
 */
package com.quaralia.epointhandwrite.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quaralia.epointhandwrite.EpointSignMenuActivity;
import com.quaralia.epointhandwrite.EpointSignPadActivity;
import com.quaralia.epointhandwrite.util.SignPad;
import com.google.gson.JsonObject;

import lib.core.common.store.PrefUtils;
import app.net.ResponseCallback;
import app.base.util.NumberUtils;
import app.core.plugin.BaseAction;

import java.util.Map;

public class SignPadOperationAction extends BaseAction {
    @Override
    public void invoke(Context context, Map<String, String> map, ResponseCallback<JsonObject> responseCallback) {
        // A failed null check reports through dataError and nothing is launched.
        if (checkNotNull(map, responseCallback)) {
            Intent intent = new Intent();
            String method = map.get("method");
            String requestcodestr = map.get("requestcode");
            // -10000 marks "no requestcode supplied", which selects the default codes below. A
            // supplied code that does not parse falls back to 0, and 0 is then used as the request
            // code.
            int requestcode = -10000;
            if (map.containsKey("requestcode")) {
                requestcode = NumberUtils.parseInt(requestcodestr, 0);
            }
            // Values written to PrefUtils persist across launches, so omitting a key keeps the
            // earlier setting rather than resetting it.
            if (map.containsKey("directory")) {
                String directory = map.get("directory");
                PrefUtils.put(SignPad.SIGN_FOLDER_PATH, directory);
            }
            if (map.containsKey("strokewidth")) {
                try {
                    int strokewidth = Integer.parseInt(map.get("strokewidth"));
                    // The stored width is one more than requested: "3" is stored as "4".
                    // CommonUtils.initDefaultPaintWidth later reads it back unchanged.
                    strokewidth += 1;
                    PrefUtils.put(SignPad.SIGN_PAINT_WIDTH, String.valueOf(strokewidth));
                } catch (NumberFormatException ignored) {
                    // An unreadable width is not stored, so the earlier stored value remains.
                }
            }
            if (map.containsKey("signorientation")) {
                PrefUtils.put(SignPad.SIGN_ORITATION, map.get("signorientation"));
            }
            if (map.containsKey("orientationMode")) {
                String value = map.get("orientationMode");
                PrefUtils.put(SignPad.SIGN_ORIENTATION_MODE, value);
            }
            if (map.containsKey("remind")) {
                String remind = map.get("remind");
                intent.putExtra(SignPad.SIGN_REMIND_INFO, remind);
            }
            if (map.containsKey("isopaque")) {
                String isopqaque = map.get("isopaque");
                intent.putExtra(SignPad.SIGN_ISOPAQE, isopqaque);
            }
            if (map.containsKey("showwhiteboard")) {
                String showwhiteboard = map.get("showwhiteboard");
                intent.putExtra(SignPad.SIGN_WHITEBOARD_FIRST, showwhiteboard);
            }
            if (map.containsKey("isPaging")) {
                String isPaging = map.get("isPaging");
                PrefUtils.put(SignPad.SIGN_ISPAGING, isPaging);
            }

            if (map.containsKey("isOnlyHandWrite")) {
                String isOnlyHandWrite = map.get("isOnlyHandWrite");
                // PaintMenuAdapter compares this stored value with "1" when it builds its menu.
                PrefUtils.put(SignPad.SIGN_ISONLYHANDWRITE, isOnlyHandWrite);
            }

            if (map.containsKey("isGuideOpen")) {
                String isGuideOpen = map.get("isGuideOpen");
                intent.putExtra(SignPad.SIGN_ISGUIDEOPEN, isGuideOpen);
            }

            if (map.containsKey("canScale")) {
                String canScale = map.get("canScale");
                intent.putExtra(SignPad.SIGN_CANSCALE, canScale);
            }

            if (map.containsKey("isShowHelp")) {
                String isShowHelp = map.get("isShowHelp");
                intent.putExtra(SignPad.SIGN_ISSHOWHELP, isShowHelp);
            }

            if (map.containsKey("isShowGuide")) {
                String isShowGuide = map.get("isShowGuide");
                intent.putExtra(SignPad.SIGN_ISSHOWGUIDE, isShowGuide);
            }
            // Every extra and preference must be written before this point, because the started
            // activity reads them at launch. The context must be an Activity or the cast throws. A
            // method matching neither constant starts nothing and leaves the callback uncalled.
            // For example, with no requestcode and method "goHandWritePage", request code 1235 is
            // used.
            if (SignPad.METHOD_SIGNPAD.equals(method)) {
                intent.setClass(context, EpointSignPadActivity.class);
                ((Activity) context).startActivityForResult(intent, requestcode == -10000 ? SignPad.CODE_SIGNPAD : requestcode);
            } else if (SignPad.METHOD_SIGNMENU.equals(method)) {
                intent.setClass(context, EpointSignMenuActivity.class);
                ((Activity) context).startActivityForResult(intent, requestcode == -10000 ? SignPad.CODE_SIGNMENU : requestcode);
            }
        } else {
            dataError(responseCallback);
        }
    }

}
