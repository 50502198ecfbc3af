package com.quaralia.app.impl;

import java.util.Map;

/** Contract of the organisation and contact browser (ContactFragment) and its presenter ContactPresenter. */
public interface IContact {

    interface IPresenter {
        void start();

        /** Loads the current unit again (or the recent contacts on the recent page). */
        void updateData();

        /** Steps up one unit; false when already at the page's first unit. */
        boolean locate2ParentOU();

        /** Opens a unit: a sub-unit of the list, or a unit of the path (which cuts the path there). */
        void locate2OU(Map<String, String> ou);

        int getType();

        void refreshMyOu();

        void updateRecent();

        void longClickRecentContact(int position);

        void onDestroy();
    }
}
