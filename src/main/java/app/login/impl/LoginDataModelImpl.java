package app.login.impl;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.net.ResponseCallback;
import sdk.frame.app.contract.LoginDataModel;

/**
 * LoginDataModel over LoginService: the login is an SSO token request with the account-password load type
 * ("33", as LoginService.loginByPassword) and the caller's extra fields; the tab list and the user info are
 * LoginService's own.
 */
public class LoginDataModelImpl extends LoginService implements LoginDataModel {

    @Override
    public void login(Context context, String loginId, String password, Map<String, String> extes, ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>();
        if (extes != null) {
            params.putAll(extes);
        }
        params.put("loadtype", "33");
        params.put("version", "8.2.0");
        new LoginService(loginId).requestTokenWithParams(context, password, params, callback);
    }
}
