/*
 * Listens for phone state changes. When a call rings from a number of at least 11 characters, it
 * asks the contact provider through the router for one match. The first match's display name and
 * org unit name go to PhoneService.c. When the line returns to idle, PhoneService is started with
 * an idle state extra. Exceptions thrown while handling a state change are caught and printed, so
 * the listener keeps running.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaralia.app.service.PhoneService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.net.ResponseCallback;
import app.router.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComingCallPresenter extends PhoneStateListener {

    /**
     * Used both to route the contact search and to start PhoneService.
     */
    public final Context context;

    public ComingCallPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        try {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // A null, empty or shorter number is skipped; for example, "10086" has 5
                // characters and triggers no lookup.
                if (TextUtils.isEmpty(incomingNumber) || incomingNumber.length() < 11) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("method", "searchContactsWithKeyword");
                params.put("keyword", incomingNumber);
                // Page 1 with page size 1 asks for at most one matching contact.
                params.put("currentpageindex", "1");
                params.put("pagesize", "1");
                Router.getInstance().routePathWithParams(context, "contact.provider.localOperation", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject handlerResult) {
                        JsonArray jsonArray = handlerResult.getAsJsonArray("infolist");
                        Gson gson = new Gson();
                        List<Map<String, String>> list = gson.fromJson(jsonArray, new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        String info = "";
                        if (list != null && !list.isEmpty()) {
                            // Text is "displayname\nouname" from the first row; a missing key
                            // appears as the text "null" through string concatenation. The text
                            // stays empty only when there is no match.
                            info = list.get(0).get("displayname") + "\n" + list.get(0).get("ouname");
                        }
                        if (!TextUtils.isEmpty(info)) {
                            PhoneService.c(context, info, 1);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject handlerResult) {
                    }
                });

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // Only idle is forwarded to the service; the off-hook state matches neither branch
                // and is ignored.
                Intent intent = new Intent(context, PhoneService.class);
                intent.putExtra("phoneState", TelephonyManager.CALL_STATE_IDLE);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
