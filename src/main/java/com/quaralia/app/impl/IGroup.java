package com.quaralia.app.impl;

import android.content.Intent;

/** Contract of the groups tab (GroupFragment, "/fragment/group") and its presenter GroupPresenter. */
public interface IGroup {

    interface IPresenter {
        void start();

        void updateData();

        /** A page this tab started (the new-group page) came back with RESULT_OK. */
        void intentResult(int requestCode, Intent intent);

        /** Opens the chat of the row: groupPosition is the list (0 groups, 1 discussion rooms). */
        void clickItem(int groupPosition, int childPosition);

        void createGroup();

        /** Shows tab 0 (all groups) or tab 1 (my groups); refresh loads the groups first. */
        void changeTab(int tab, boolean refresh);

        /** A long press on a row; childPosition is -1 on a title row. */
        void longClickItem(int groupPosition, int childPosition);
    }
}
