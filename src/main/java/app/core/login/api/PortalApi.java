package app.core.login.api;

import android.util.Pair;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * Portal and card data of the platform: portals, the cards of a portal (fetched or cached) and
 * the applications of a card. Implemented by PortalManager.
 */
public interface PortalApi {
    Observable<Pair<List<CardDetailBean>, Boolean>> fetchCards(String portalGuid, String cardGuid);

    List<CardDetailBean> getPreviousCards();

    Observable<Pair<List<CardDetailBean>, Boolean>> getCardsFromCache(String portalGuid);

    Observable<List<ApplicationBean>> fetchApps(String portalGuid, CardDetailBean cardBean);

    Observable<List<PortalBean>> getPortals(String portalGuid, String singleFlag);

    List<PortalBean> getCachedPortalBeans();

    List<QuickBean> getAppQuickStart();

    void setCachedPortals(List<PortalBean> cachedPortals);
}
