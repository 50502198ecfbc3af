package com.quaralia.app.impl;

/** Contract of the single-field edit page (PersonalInfoEditActivity / PersonalInfoEditPresenter). */
public interface IPersonalInfoEdit {

    interface IPersenter {
        void start();

        void save(String text);

        void onDestroy();
    }
}
