/*
 * Card data contract mixing three styles: Observable results, ResponseCallback results, and plain
 * getters that return a list directly.
 */
package app.home.callback;

import android.util.Pair;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.project.bean.AdvertisementBean;
import com.quaralia.app.project.bean.CertInfoBean;
import com.quaralia.app.project.bean.UserInfoBean;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;

import io.reactivex.Observable;

import java.util.List;

public interface CardApi{
    /**
     * Unlike the callback methods, this returns a Observable carrying a list and a Boolean.
     */
    Observable<Pair<List<CardDetailBean>, Boolean>> fetchCards(String appGuid, String type);

    void fetchDetail(String guid, ResponseCallback<JsonObject> callback);

    void fetchSettings(ResponseCallback<JsonObject> callback);

    /**
     * Takes a coordinate pair as two doubles and reports raw JSON, unlike the typed nearby list in
     * PlatformApi.
     */
    void fetchNearby(double x, double y, ResponseCallback<JsonObject> callback);

    void fetchStatus(ResponseCallback<JsonObject> callback);

    /**
     * Delivers its list through the returned Observable rather than a callback.
     */
    Observable<List<ApplicationBean>> fetchApps(String appGuid, CardDetailBean bean);

    void fetchUserInfo(ResponseCallback<UserInfoBean> callback);

    void fetchAds(String cardGuid, ResponseCallback<List<AdvertisementBean>> callback);

    void fetchCerts(ResponseCallback<List<CertInfoBean>> callback);

    /**
     * This and the last two getters are synchronous: they take no callback and return their list
     * directly.
     */
    List<QuickBean> getAppQuickStart();

    void fetchCardsFor(String guid, ResponseCallback<JsonObject> callback);

    List<CardDetailBean> getCards();

    List<PortalBean> getCachedPortalBeans();
}
