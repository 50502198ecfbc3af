package com.frm.app.contract;

/** The start-up error page: it leaves for login once the app configuration loads. */
public interface InitStatusView {
    void goLogin();
}
