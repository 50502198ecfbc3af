// Stand-in for the CMIC one-click login SDK (see AuthnHelper): the result callback of number fetch and login.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject jsonObject);
}
