// Stand-in for the CMIC one-click login SDK (see AuthnHelper): told when the authorization page opened.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface LoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject jsonObject);
}
