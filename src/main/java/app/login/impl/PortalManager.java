/*
 * Loads portal lists, portal cards and card applications from the server on the io scheduler,
 * parsing JSON with one shared Gson. fetchCards saves each raw card response through JsonTextUtils
 * under a key built from the login id and portal guid, and getCardsFromCache reads that key back
 * from ConfigStore, so the two format strings must stay identical. Both card paths move the
 * current list into previousCards before replacing cards. getPortals saves the raw portal array
 * and keeps the parsed list in cachedPortals, and getAppQuickStart reads the quick-start list that
 * SessionManager.loadQuickStart stores under the same key.
 */
package app.login.impl;

import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.core.login.api.PortalApi;
import app.core.frame.net.observer.CustomDataCallback;
import app.base.ConfigStore;
import app.service.ServiceLocator;
import app.util.JsonTextUtils;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PortalManager implements PortalApi {
    /**
     * Volatile because getPortals writes it on an io thread while getCachedPortalBeans and
     * setCachedPortals may run on other threads.
     */
    public volatile List<PortalBean> cachedPortals;
    /**
     * Card list from the latest fetchCards or getCardsFromCache; once either has parsed a response
     * it is non-null.
     */
    public List<CardDetailBean> cards;
    /**
     * The list cards held before its last replacement; getCardsFromCache copies it even when null,
     * fetchCards only when non-null.
     */
    public List<CardDetailBean> previousCards;
    public static final String keyJson = null;
    /**
     * Supplies the user info whose login id goes into the cache keys below.
     */
    public ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public final Gson gson = new Gson();


    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> fetchCards(final String portalGuid, String cardGuid) {
        return SystemApiCall.getCardByProtalGuid(portalGuid, cardGuid)
                .compose(new CustomDataCallback<JsonObject, Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public Pair<List<CardDetailBean>, Boolean> handleCustomData(JsonObject response) throws Exception {
                        // A deleted portal short-circuits: the caller gets an empty list with a
                        // null Boolean, and neither the cache nor cards or previousCards is
                        // touched.
                        if (response.has("portalDel") && TextUtils.equals(response.get("portalDel").getAsString(), "1")) {
                            return new Pair<List<CardDetailBean>, Boolean>(new ArrayList<>(), null);
                        }
                        // The raw response is saved before parsing so getCardsFromCache can later
                        // rebuild the same result; this key format must match the one there
                        // character for character.
                        JsonTextUtils.saveJsonObject(String.format("showing_protalguid_%s_%s？",
                                commonInfoProvider.getUserInfo().opt("loginid"),
                                portalGuid), response, false);

                        JsonArray cardList = response.get("cardlist").getAsJsonArray();
                        // Only the exact string "1" counts as true; "0" or "true" both give false.
                        boolean hasactionbtn = TextUtils.equals(response.get("hasorderbtn").getAsString(), "1");
                        // Rotates only when a list exists, so the first fetch leaves previousCards
                        // as it was.
                        if (PortalManager.this.cards != null) {
                            PortalManager.this.previousCards = PortalManager.this.cards;
                        }
                        // If parsing throws, cards keeps its prior value, which previousCards now
                        // also holds.
                        try {
                            PortalManager.this.cards = gson.fromJson(cardList, new TypeToken<List<CardDetailBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Gson yields null for a JSON null array; an empty list keeps the returned
                        // Pair and getCards non-null.
                        if (PortalManager.this.cards == null) {
                            PortalManager.this.cards = new ArrayList<>();
                        }
                        return new Pair<List<CardDetailBean>, Boolean>(PortalManager.this.cards, hasactionbtn);
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public List<CardDetailBean> getPreviousCards() {
        return previousCards;
    }

    public List<CardDetailBean> getCards() {
        return cards;
    }

    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> getCardsFromCache(final String portalGuid) {
        // The lambda runs on an io thread, so the ConfigStore read and the parsing stay off the
        // subscriber's thread.
        return Observable.just(portalGuid).subscribeOn(Schedulers.io()).map(s -> {
                String cacheKey = String.format("showing_protalguid_%s_%s？", commonInfoProvider.getUserInfo().opt("loginid"), portalGuid);
                String response = ConfigStore.INSTANCE.getString(cacheKey);

                // When nothing is stored, Gson returns null for the null or empty string, so
                // hasactionbtn stays false and the cardlist lookup below throws into the catch,
                // leaving an empty list.
                JsonObject parserResponse = gson.fromJson(response, JsonObject.class);
                boolean hasactionbtn = false;
                if (parserResponse != null) {
                    JsonElement hasorderbtnElement = parserResponse.get("hasorderbtn");
                    hasactionbtn = hasorderbtnElement != null && TextUtils.equals(hasorderbtnElement.getAsString(), "1");
                }

                // Overwritten on every call, with null if no list has been loaded yet.
                PortalManager.this.previousCards = PortalManager.this.cards;

                try {
                    JsonArray cardList = parserResponse.get("cardlist").getAsJsonArray();
                    PortalManager.this.cards = gson.fromJson(cardList, new TypeToken<List<CardDetailBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    // No cached cards for this portal: the previous portal's cards are not its own.
                    PortalManager.this.cards = null;
                }
                if (PortalManager.this.cards == null) {
                    PortalManager.this.cards = new ArrayList<>();
                }
                return new Pair<List<CardDetailBean>, Boolean>(PortalManager.this.cards, hasactionbtn);
        });
    }

    @Override
    public Observable<List<ApplicationBean>> fetchApps(final String portalGuid, CardDetailBean cardBean) {
        return SystemApiCall.getCardApplications(portalGuid, cardBean)
                .compose(new CustomDataCallback<JsonObject, List<ApplicationBean>>() {
                    @Override
                    public List<ApplicationBean> handleCustomData(JsonObject response) throws Exception {
                        // A missing or unparsable list field yields an empty list instead of an
                        // error.
                        List<ApplicationBean> list;
                        try {
                            JsonArray appList = response.get("list").getAsJsonArray();
                            list = gson.fromJson(appList, new TypeToken<List<ApplicationBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            list = new ArrayList<>();
                        }
                        return list;
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<PortalBean>> getPortals(final String portalGuid, final String singleFlag) {
        return SystemApiCall.getPortal(portalGuid, singleFlag)
                .compose(new CustomDataCallback<JsonObject, List<PortalBean>>() {
                    @Override
                    public List<PortalBean> handleCustomData(JsonObject response) throws Exception {
                        // The login id is appended directly after the portal guid; guid "p1" and
                        // login "u7" give "portal_single_p1u7".
                        String userInfo = commonInfoProvider.getUserInfo().optString("loginid");
                        JsonElement element = response.get("portal");
                        // Only singleFlag "1" selects the single-portal key; any other value, null
                        // included, uses the all-portals key.
                        if (TextUtils.equals(singleFlag, "1")) {
                            JsonTextUtils.saveJsonArray("portal_single_" + portalGuid + userInfo, element);
                        } else {
                            JsonTextUtils.saveJsonArray("portal_all_" + portalGuid + userInfo, element);
                        }
                        JsonArray portalList = element.getAsJsonArray();
                        // Each successful call replaces cachedPortals, and the same instance is
                        // returned to the subscriber.
                        PortalManager.this.cachedPortals = gson.fromJson(portalList, new TypeToken<List<PortalBean>>() {
                        }.getType());
                        return PortalManager.this.cachedPortals;
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return cachedPortals;
    }

    @Override
    public List<QuickBean> getAppQuickStart() {
        // The key is the user's "loginid_" field plus "AppQuickStart", the same key
        // SessionManager.loadQuickStart writes.
        String appQuickStart = ConfigStore.INSTANCE.getString(commonInfoProvider.getUserInfo().optString("loginid_") + "AppQuickStart");
        // Returns null, not an empty list, when nothing has been stored.
        if (TextUtils.isEmpty(appQuickStart)) {
            return null;
        } else {
            return gson.fromJson(appQuickStart, new TypeToken<List<QuickBean>>() {
            }.getType());
        }
    }

    @Override
    public void setCachedPortals(List<PortalBean> cachedPortals) {
        this.cachedPortals = cachedPortals;
    }
}
