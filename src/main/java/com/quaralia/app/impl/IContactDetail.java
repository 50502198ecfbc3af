package com.quaralia.app.impl;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Contract of the person detail page (ContactDetailActivity) and its presenter ContactDetailPresenter. */
public interface IContactDetail {

    interface IPresenter {
        void start();

        void onDestroy();

        void finishPage();

        /** Fills the page with the loaded person: name, unit and title, head image, contact rows, unit row. */
        void addUserInfo(TextView nameView, TextView descView, ImageView headView, ViewGroup infoView, ViewGroup extraView);

        /** Call, message and mail buttons for the loaded person. */
        void addShortcutMenu(ViewGroup shortcutView);

        String getHeadUrl();
    }
}
