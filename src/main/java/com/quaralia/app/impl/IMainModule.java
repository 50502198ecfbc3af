package com.quaralia.app.impl;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;

import java.util.List;

import app.contact.MainDrawerFragment;
import app.net.ResponseCallback;

/**
 * The portal home tab (/fragment/mainmodule): the portals of the tab, the cards of the portal shown and the
 * quick starts. Implemented by MainModulePresenter.
 */
public interface IMainModule {
    interface IPresenter {
        void start();

        void onDestroy();

        /** Loads the cards of a portal. */
        void getCards(String portalGuid);

        /** Loads the cards of a portal; callback gets the number of cards. */
        void getCards(String portalGuid, boolean saveState, ResponseCallback<Integer> callback);

        void refreshAppQuickStart();

        void updateAppQuickStart();

        String getCurrentProtalGuid();

        PortalChildrenBean getCurrentPortal();

        /** The title or arrow of the nav bar was tapped while the portal drawer was closed. */
        void clickPortalChange(MainDrawerFragment drawer);

        /**
         * Fetches the portals of the tab.
         * @param singleFlag "1" only the tab's own portal, else every portal
         * @param showLoading whether to show the loading state while they are fetched
         * @param callback   gets the portals, may be null
         * @param reselect   whether to select the saved portal again once they arrive
         */
        void getPortal(String singleFlag, boolean showLoading, ResponseCallback<List<PortalBean>> callback, boolean reselect);

        /** Fetches the tab's portal again; reselect after the shown portal was deleted. */
        void obtainPortal(boolean reselect);

        void refreshCardIfChange();

        void refreshApplicationCards(List<CardDetailBean> cards);

        void setTitle(String title);

        List<PortalBean> getCachedPortalBeans();
    }
}
