package com.quaralia.app.project.impl;

public interface IGuide$IPresenter {
    void destroy();

    void goLogin();

    void start();
}
