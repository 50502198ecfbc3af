// Stand-in for the CMIC one-click login SDK (see com.cmic.sso.sdk.auth.AuthnHelper): a tap on login while the
// terms box is unchecked.
package com.cmic.sso.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface CheckBoxListener {
    void onLoginClick(Context context, JSONObject jsonObject);
}
