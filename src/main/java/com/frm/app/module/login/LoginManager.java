package com.frm.app.module.login;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.service.ServiceLocator;

/** Whether a user is signed in, as the session (ICommonInfoProvider) keeps it. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return ServiceLocator.getService(ICommonInfoProvider.class).isLoggedIn();
    }
}
