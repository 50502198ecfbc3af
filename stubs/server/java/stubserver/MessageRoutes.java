package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message centre's REST service (message.api.MessageApi, at the business base): per account, the latest
 * message of each type with its unread count, the type's top and enable flags, pages of one type's messages,
 * read status, delete by type; and the cameras of a bid section for the live-monitor page. Data: stubs/server/messages.json; flags and changes are kept per login id.
 */
final class MessageRoutes {
    private MessageRoutes() {
    }

    static void add(StubServer s) {
        JsonObject data = StubServer.seedFile("messages.json");
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("messages")) {
            messages.add(e.getAsJsonObject().deepCopy());
        }
        // "loginid typeid" → {"istop":..,"isenable":..}
        Map<String, JsonObject> flags = new HashMap<>();
        String b = StubServer.BUSINESS;

        s.routes.put(b + "listfirstmessageeachtype_v7", r -> {
            String id = StubServer.str(s.user(r), "loginid");
            JsonArray list = new JsonArray();
            for (JsonElement t : data.getAsJsonArray("types")) {
                String type = StubServer.str(t.getAsJsonObject(), "typeid");
                JsonObject latest = null;
                int unread = 0;
                for (JsonObject m : messages) {
                    if (m.get("loginid").getAsString().equals(id) && m.get("typeid").getAsString().equals(type)) {
                        if ("0".equals(StubServer.str(m, "status"))) unread++;
                        if (latest == null || StubServer.str(m, "sendtime").compareTo(StubServer.str(latest, "sendtime")) > 0) latest = m;
                    }
                }
                if (latest == null) continue;
                JsonObject item = latest.deepCopy();
                item.remove("loginid");
                item.addProperty("typename", StubServer.str(t.getAsJsonObject(), "typename"));
                item.addProperty("tips", String.valueOf(unread));
                JsonObject f = flags(flags, id, type);
                item.addProperty("istop", StubServer.str(f, "istop"));
                item.addProperty("isenable", StubServer.str(f, "isenable"));
                list.add(item);
            }
            return StubServer.ok(StubServer.with("infolist", list));
        });

        s.routes.put(b + "listmessagebytype_v7", r -> {
            String id = StubServer.str(s.user(r), "loginid");
            String type = StubServer.str(r.params, "typeid");
            int page = Math.max(1, Integer.parseInt("0" + StubServer.str(r.params, "currentpageindex")));
            int size = Math.max(1, Integer.parseInt("0" + StubServer.str(r.params, "pagesize")));
            List<JsonObject> ofType = new ArrayList<>();
            for (JsonObject m : messages) {
                if (m.get("loginid").getAsString().equals(id) && m.get("typeid").getAsString().equals(type)) ofType.add(m);
            }
            ofType.sort((x, y) -> StubServer.str(y, "sendtime").compareTo(StubServer.str(x, "sendtime")));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(ofType.size(), page * size); i++) {
                JsonObject item = ofType.get(i).deepCopy();
                item.remove("loginid");
                list.add(item);
            }
            JsonObject reply = StubServer.with("infolist", list);
            reply.addProperty("total", String.valueOf(ofType.size()));
            return StubServer.ok(reply);
        });

        s.routes.put(b + "setistop_v7", r -> {
            String id = StubServer.str(s.user(r), "loginid");
            flags(flags, id, StubServer.str(r.params, "typeid")).addProperty("istop", StubServer.str(r.params, "istop"));
            return StubServer.ok(new JsonObject());
        });

        s.routes.put(b + "setisenable_v7", r -> {
            String id = StubServer.str(s.user(r), "loginid");
            flags(flags, id, StubServer.str(r.params, "typeid")).addProperty("isenable", StubServer.str(r.params, "isenable"));
            return StubServer.ok(new JsonObject());
        });

        s.routes.put(b + "getisenable_v7", r -> {
            String id = StubServer.str(s.user(r), "loginid");
            return StubServer.ok(StubServer.with("isenable", StubServer.str(flags(flags, id, StubServer.str(r.params, "typeid")), "isenable")));
        });

        s.routes.put(b + "setstatus_v7", r -> {
            String id = StubServer.str(s.user(r), "loginid");
            String guid = StubServer.str(r.params, "messageguid");
            for (JsonObject m : messages) {
                if (m.get("loginid").getAsString().equals(id) && StubServer.str(m, "messageguid").equals(guid)) {
                    m.addProperty("status", StubServer.str(r.params, "status"));
                    return StubServer.ok(new JsonObject());
                }
            }
            return StubServer.refuse("消息不存在");
        });

        s.routes.put(b + "updateallmessagebytype_v7", r -> {
            String id = StubServer.str(s.user(r), "loginid");
            String type = StubServer.str(r.params, "typeid");
            for (JsonObject m : messages) {
                if (m.get("loginid").getAsString().equals(id) && m.get("typeid").getAsString().equals(type)) {
                    m.addProperty("status", StubServer.str(r.params, "status"));
                }
            }
            return StubServer.ok(new JsonObject());
        });

        s.routes.put(b + "delmessagebytype_v7", r -> {
            String id = StubServer.str(s.user(r), "loginid");
            String type = StubServer.str(r.params, "typeid");
            messages.removeIf(m -> m.get("loginid").getAsString().equals(id) && m.get("typeid").getAsString().equals(type));
            s.log("messages of type " + type + " deleted for " + id);
            return StubServer.ok(new JsonObject());
        });

        s.routes.put(b + "delmessage_v7", r -> {
            String id = StubServer.str(s.user(r), "loginid");
            JsonElement guids = r.params.get("messageguids");
            List<String> gone = new ArrayList<>();
            if (guids != null && guids.isJsonArray()) {
                for (JsonElement g : guids.getAsJsonArray()) gone.add(g.getAsString());
            }
            messages.removeIf(m -> m.get("loginid").getAsString().equals(id) && gone.contains(StubServer.str(m, "messageguid")));
            return StubServer.ok(new JsonObject());
        });

        // the live-monitor page's cameras of one bid section (ejs_bidopening-business-rest-url = the business base)
        s.routes.put(b + "bidopeningapp/getMonitors", r -> {
            JsonElement cameras = data.getAsJsonObject("monitors").get(StubServer.str(r.params, "sectionGuid"));
            return StubServer.ok(cameras == null ? new JsonArray() : cameras.deepCopy());
        });
    }

    private static JsonObject flags(Map<String, JsonObject> flags, String loginId, String typeId) {
        return flags.computeIfAbsent(loginId + " " + typeId, k -> {
            JsonObject f = new JsonObject();
            f.addProperty("istop", "0");
            f.addProperty("isenable", "1");
            return f;
        });
    }
}
