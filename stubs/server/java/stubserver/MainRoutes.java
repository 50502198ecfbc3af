package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's endpoints of the home tab (see StubServer.routes()): the four quick start buttons, the
 * portals of a portal tab, the cards of a portal (a platform code or portal guid; an unknown portal is reported
 * deleted) and the applications of a card, and the card editing of a portal: the cards a user may choose and
 * the choice (ordered rowguids) the user stored, which then decides the cards that user gets.
 * Data: stubs/server/main.json.
 */
final class MainRoutes {
    private MainRoutes() {
    }

    static void add(StubServer s) {
        JsonObject home = StubServer.seedFile("main.json");
        JsonObject cards = home.getAsJsonObject("cards");
        JsonObject portals = home.getAsJsonObject("portals");
        // loginid + "|" + portal guid -> the rowguids of the cards the user chose, in order
        Map<String, List<String>> orders = new ConcurrentHashMap<>();
        StubServer.Route platformPortals = s.routes.get(StubServer.PLATFORM + "system/getportal");
        s.routes.put(StubServer.PLATFORM + "system/getportal", r -> {
            String tab = StubServer.str(r.params, "tabguid");
            if (!portals.has(tab)) {
                return platformPortals.handle(r);
            }
            boolean single = "1".equals(StubServer.str(r.params, "defaultPortal"));
            JsonArray groups = new JsonArray();
            for (JsonElement g : portals.getAsJsonArray(tab)) {
                JsonObject group = g.getAsJsonObject().deepCopy();
                JsonArray children = new JsonArray();
                for (JsonElement c : group.getAsJsonArray("children")) {
                    if (!single || "1".equals(StubServer.str(c.getAsJsonObject(), "isdefault"))) {
                        children.add(c);
                    }
                }
                group.add("children", children);
                if (children.size() > 0) {
                    groups.add(group);
                }
            }
            s.log("portals of tab " + tab + (single ? " (default)" : ""));
            return StubServer.ok(StubServer.with("portal", groups));
        });
        s.routes.put(StubServer.PLATFORM + "usercard/getcanoperatecard", r -> {
            String portal = StubServer.str(r.params, "portalguid");
            JsonArray all = cards.has(portal) ? cards.getAsJsonArray(portal) : new JsonArray();
            List<String> chosen = orders.get(StubServer.str(s.user(r), "loginid") + "|" + portal);
            JsonArray list = new JsonArray();
            for (JsonElement c : ordered(all, chosen, true)) {
                JsonObject card = new JsonObject();
                String guid = StubServer.str(c.getAsJsonObject(), "rowguid");
                card.addProperty("rowguid", guid);
                card.addProperty("cardname", StubServer.str(c.getAsJsonObject(), "cardname"));
                card.addProperty("isorder", chosen == null || chosen.contains(guid) ? "1" : "0");
                list.add(card);
            }
            return StubServer.ok(StubServer.with("cardlist", list));
        });
        s.routes.put(StubServer.PLATFORM + "usercard/ordermycard", r -> {
            String portal = StubServer.str(r.params, "portalguid");
            String result = StubServer.str(r.params, "orderresult");
            String loginId = StubServer.str(s.user(r), "loginid");
            orders.put(loginId + "|" + portal, result.isEmpty() ? Arrays.asList() : Arrays.asList(result.split(",")));
            s.log("cards of portal " + portal + " chosen by " + loginId + ": " + result);
            return StubServer.ok(new JsonObject());
        });
        s.routes.put(StubServer.PLATFORM + "system/appquickstart",
                r -> StubServer.ok(s.user(r) == null ? null : StubServer.with("quicklist", home.get("quicklist"))));
        s.routes.put(StubServer.PLATFORM + "system/getcardbyprotalguid", r -> {
            String portal = StubServer.str(r.params, "portalguid");
            JsonObject o = new JsonObject();
            boolean known = "portal-root".equals(portal) || isPlatform(s, portal) || isPortal(portals, portal);
            o.addProperty("portalDel", known ? "0" : "1");
            o.addProperty("hasorderbtn", "0");
            JsonArray all = cards.has(portal) ? cards.getAsJsonArray(portal) : new JsonArray();
            o.add("cardlist", ordered(all, orders.get(signedIn(s, r) + "|" + portal), false));
            s.log("cards of portal " + portal + (known ? "" : " (deleted)"));
            return StubServer.ok(o);
        });
        s.routes.put(StubServer.PLATFORM + "appcenter/getmyapplicationfornative", r -> {
            String portal = StubServer.str(r.params, "portalguid");
            String card = StubServer.str(r.params, "portalcardguid");
            JsonArray list = s.seed.getAsJsonArray("applications");
            if (cards.has(portal)) {
                for (JsonElement c : cards.getAsJsonArray(portal)) {
                    JsonObject cardObject = c.getAsJsonObject();
                    if (StubServer.str(cardObject, "rowguid").equals(card) && cardObject.has("applicationlist")) {
                        list = cardObject.getAsJsonArray("applicationlist");
                    }
                }
            }
            return StubServer.ok(StubServer.with("list", list));
        });
    }

    /** The cards in the chosen order (the others after them when keepOthers), or all of them when none was chosen. */
    private static JsonArray ordered(JsonArray all, List<String> chosen, boolean keepOthers) {
        if (chosen == null) {
            return all;
        }
        JsonArray list = new JsonArray();
        for (String guid : chosen) {
            for (JsonElement c : all) {
                if (StubServer.str(c.getAsJsonObject(), "rowguid").equals(guid)) {
                    list.add(c);
                }
            }
        }
        if (keepOthers) {
            for (JsonElement c : all) {
                if (!chosen.contains(StubServer.str(c.getAsJsonObject(), "rowguid"))) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /** The login id of the request's user, or "" when it carries no valid sign-in. */
    private static String signedIn(StubServer s, StubServer.Req r) {
        try {
            return StubServer.str(s.user(r), "loginid");
        } catch (StubServer.Refused e) {
            return "";
        }
    }

    private static boolean isPortal(JsonObject portals, String guid) {
        for (Map.Entry<String, JsonElement> tab : portals.entrySet()) {
            for (JsonElement g : tab.getValue().getAsJsonArray()) {
                for (JsonElement c : g.getAsJsonObject().getAsJsonArray("children")) {
                    if (StubServer.str(c.getAsJsonObject(), "portalguid").equals(guid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isPlatform(StubServer s, String code) {
        for (JsonElement p : s.seed.getAsJsonArray("platforms")) {
            if (StubServer.str(p.getAsJsonObject(), "platformcode").equals(code)) {
                return true;
            }
        }
        return false;
    }
}
