// Stand-in for the CMIC one-click login SDK (see com.cmic.sso.sdk.auth.AuthnHelper): taps on its login button.
package com.cmic.sso.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface LoginClickListener {
    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onLoginClickComplete(Context context, JSONObject jsonObject);
}
