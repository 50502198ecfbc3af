package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's endpoints of the home tab (see StubServer.routes()): the four quick start buttons, the
 * cards of a portal (a platform code; an unknown portal is reported deleted) and the applications of a card.
 * Data: stubs/server/main.json.
 */
final class MainRoutes {
    private MainRoutes() {
    }

    static void add(StubServer s) {
        JsonObject home = StubServer.seedFile("main.json");
        JsonObject cards = home.getAsJsonObject("cards");
        s.routes.put(StubServer.PLATFORM + "system/appquickstart",
                r -> StubServer.ok(s.user(r) == null ? null : StubServer.with("quicklist", home.get("quicklist"))));
        s.routes.put(StubServer.PLATFORM + "system/getcardbyprotalguid", r -> {
            String portal = StubServer.str(r.params, "portalguid");
            JsonObject o = new JsonObject();
            boolean known = "portal-root".equals(portal) || isPlatform(s, portal);
            o.addProperty("portalDel", known ? "0" : "1");
            o.addProperty("hasorderbtn", "0");
            o.add("cardlist", cards.has(portal) ? cards.getAsJsonArray(portal) : new JsonArray());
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

    private static boolean isPlatform(StubServer s, String code) {
        for (JsonElement p : s.seed.getAsJsonArray("platforms")) {
            if (StubServer.str(p.getAsJsonObject(), "platformcode").equals(code)) {
                return true;
            }
        }
        return false;
    }
}
