/*
 * Presenter contract for the main module page: cached portals, the current portal and its guid,
 * cards by guid and type, certificate, password status, tab list, area by coordinates, dialog
 * picture, agreement check, platform selection, main-page info, quick-start and card refreshes,
 * start and destroy.
 */
package com.quaralia.app.project.impl;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;

import java.util.List;

public interface IBztMainModule {
    interface IPresenter {
        void checkIsAgreen(String value);

        List<PortalBean> getCachedPortalBeans();

        void getCards(String guid, String type);

        void getCertInfo();

        PortalChildrenBean getCurrentPortal();

        String getCurrentProtalGuid();

        void getDialogPictureAndUrlAddress(String value);

        void getLastArea(double latitude, double longitude);

        void getMainpageInfo();

        void getPwdStatus();

        void getTabList();

        void onDestroy();

        void refreshAppQuickStart();

        void refreshApplicationCards(List<CardDetailBean> list);

        void refreshCardIfChange();

        void selectPlatform(String value);

        void start();

        void updateAppQuickStart();
    }
}
