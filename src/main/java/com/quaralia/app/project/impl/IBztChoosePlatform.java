/*
 * Presenter contract: platforms for a longitude, latitude and tab guid, the portal of a platform
 * list, the tab list, selecting by position and code, start and destroy.
 */
package com.quaralia.app.project.impl;

import com.quaralia.app.project.bean.PlatformBean;

import java.util.List;

public interface IBztChoosePlatform {
    interface IPresenter {
        void start();

        void getplatforms(double longitude, double latitude, String tabGuid);

        void getPortal(List<PlatformBean> platforms, String tabGuid);

        void getTabList();

        void selectplatform(int position, String platformCode);

        void onDestroy();
    }
}
