package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The address book (see StubServer.routes()): dimensions, organisation units and users, person detail and
 * search, the full and incremental organisation sync, and each account's common contact groups (list, add,
 * rename, delete, order), and the chat groups and rooms that the IM stand-in asks for. Data:
 * stubs/server/contacts.json; groups changed by a job are kept per login id.
 */
final class ContactRoutes {
    private ContactRoutes() {
    }

    static void add(StubServer s) {
        JsonObject data = StubServer.seedFile("contacts.json");
        JsonArray ous = data.getAsJsonArray("ous");
        JsonArray users = data.getAsJsonArray("users");
        // login id → that account's common groups, in their order
        Map<String, JsonArray> groups = new HashMap<>();
        String b = StubServer.BUSINESS;

        s.routes.put(b + "address_getdimensionlist_v8", r -> {
            s.user(r);
            return StubServer.ok(StubServer.with("dimensionslist", data.get("dimensions")));
        });

        s.routes.put(b + "address_getouanduserlist_dimension_v8", r -> {
            s.user(r);
            String parent = StubServer.str(r.params, "parentouguid");
            String dimension = StubServer.str(r.params, "dimensionguid");
            String dim = dimension.isEmpty() ? StubServer.str(data.getAsJsonArray("dimensions").get(0).getAsJsonObject(), "dimensionguid") : dimension;
            JsonArray units = new JsonArray();
            for (JsonElement e : filter(ous, o -> StubServer.str(o, "parentouguid").equals(parent)
                    && (!parent.isEmpty() || StubServer.str(o, "dimensionguid").equals(dim)))) {
                JsonObject ou = e.getAsJsonObject().deepCopy();
                String guid = StubServer.str(ou, "ouguid");
                ou.addProperty("usercount", String.valueOf(filter(users, u -> StubServer.str(u, "ouguid").equals(guid)).size()));
                ou.addProperty("haschild", filter(ous, o -> StubServer.str(o, "parentouguid").equals(guid)).size() > 0 ? "1" : "0");
                units.add(ou);
            }
            JsonObject reply = new JsonObject();
            reply.add("oulists", units);
            reply.add("userlist", parent.isEmpty() ? new JsonArray() : filter(users, u -> StubServer.str(u, "ouguid").equals(parent)));
            return StubServer.ok(reply);
        });

        s.routes.put(b + "address_getallparentou_v7", r -> {
            s.user(r);
            JsonArray chain = new JsonArray();
            String guid = StubServer.str(r.params, "ouguid");
            JsonObject ou;
            while (!guid.isEmpty() && (ou = find(ous, "ouguid", guid)) != null) {
                JsonArray longer = new JsonArray();
                longer.add(ou);
                longer.addAll(chain);
                chain = longer;
                guid = StubServer.str(ou, "parentouguid");
            }
            return StubServer.ok(StubServer.with("oulist", chain));
        });

        s.routes.put(b + "address_getuserdetail_dimension_v8", r -> {
            s.user(r);
            String guid = StubServer.str(r.params, "userguid");
            JsonObject person = guid.isEmpty() ? find(users, "sequenceid", StubServer.str(r.params, "sequenceid")) : find(users, "userguid", guid);
            return person == null ? StubServer.refuse("人员不存在") : StubServer.ok(person);
        });

        s.routes.put(b + "address_searchouoruserbycondition_dimension_v8", r -> {
            s.user(r);
            String keyword = StubServer.str(r.params, "keyword").trim();
            JsonObject reply = new JsonObject();
            reply.add("oulist", keyword.isEmpty() ? new JsonArray() : filter(ous, o -> StubServer.str(o, "ouname").contains(keyword)));
            reply.add("userlist", keyword.isEmpty() ? new JsonArray() : filter(users, u -> StubServer.str(u, "displayname").contains(keyword)
                    || StubServer.str(u, "mobile").contains(keyword)));
            return StubServer.ok(reply);
        });

        StubServer.Route self = r -> {
            JsonObject account = s.user(r);
            JsonObject me = find(users, "loginid", StubServer.str(account, "loginid"));
            JsonObject reply = me == null ? new JsonObject() : me.deepCopy();
            reply.addProperty("loginid", StubServer.str(account, "loginid"));
            reply.addProperty("mobile", StubServer.str(account, "mobile"));
            reply.addProperty("displayname", StubServer.str(account, "displayname"));
            return StubServer.ok(reply);
        };
        s.routes.put(b + "getuserinfo_guid_v7", self);
        s.routes.put(b + "getuserinfo_guid_v8", self);
        s.routes.put(b + "personal_getdetail_v7", self);

        // organisation sync: everything, or what changed after lasttime
        s.routes.put(b + "address_getalloulist_v7", r -> {
            s.user(r);
            return StubServer.ok(StubServer.with("oulist", ous));
        });
        s.routes.put(b + "address_getalluserlist_v7", r -> {
            s.user(r);
            int page = Math.max(1, r.params.has("currentpageindex") ? r.params.get("currentpageindex").getAsInt() : 1);
            int size = Math.max(1, r.params.has("pagesize") ? r.params.get("pagesize").getAsInt() : 20);
            JsonArray slice = new JsonArray();
            for (int i = (page - 1) * size; i < users.size() && i < page * size; i++) {
                slice.add(users.get(i));
            }
            return StubServer.ok(StubServer.with("userlist", slice));
        });
        s.routes.put(b + "org_makesame_ou_v7", r -> {
            s.user(r);
            String last = StubServer.str(r.params, "lasttime");
            return StubServer.ok(StubServer.with("oulist", filter(ous, o -> StubServer.str(o, "updatetime").compareTo(last) > 0)));
        });
        s.routes.put(b + "org_makesame_user_v7", r -> {
            s.user(r);
            String last = StubServer.str(r.params, "lasttime");
            return StubServer.ok(StubServer.with("userlist", filter(users, u -> StubServer.str(u, "updatetime").compareTo(last) > 0)));
        });

        // common contact groups of the signed-in account
        s.routes.put(b + "frame_myaddressgrouplist_v8", r -> {
            JsonArray list = new JsonArray();
            int order = 1;
            for (JsonElement e : groupsOf(groups, data, s.user(r))) {
                JsonObject g = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("groupguid", StubServer.str(g, "groupguid"));
                item.addProperty("groupname", StubServer.str(g, "groupname"));
                item.addProperty("addresscount", String.valueOf(g.getAsJsonArray("members").size()));
                item.addProperty("ordernumber", String.valueOf(order++));
                list.add(item);
            }
            return StubServer.ok(StubServer.with("grouplist", list));
        });
        s.routes.put(b + "frame_myaddressgroup_add_v7", r -> {
            JsonArray mine = groupsOf(groups, data, s.user(r));
            String name = StubServer.str(r.params, "groupname").trim();
            if (name.isEmpty()) {
                return StubServer.refuse("分组名称不能为空");
            }
            JsonObject g = new JsonObject();
            g.addProperty("groupguid", "g-" + Long.toHexString(s.random.nextLong() & Long.MAX_VALUE));
            g.addProperty("groupname", name);
            g.add("members", new JsonArray());
            mine.add(g);
            return StubServer.ok(StubServer.with("groupguid", StubServer.str(g, "groupguid")));
        });
        s.routes.put(b + "frame_myaddressgroup_edit_v7", r -> {
            JsonObject g = find(groupsOf(groups, data, s.user(r)), "groupguid", StubServer.str(r.params, "groupguid"));
            if (g == null) {
                return StubServer.refuse("分组不存在");
            }
            g.addProperty("groupname", StubServer.str(r.params, "groupname"));
            return StubServer.ok(new JsonObject());
        });
        s.routes.put(b + "frame_myaddressgroup_delete_v7", r -> {
            JsonArray mine = groupsOf(groups, data, s.user(r));
            JsonObject g = find(mine, "groupguid", StubServer.str(r.params, "groupguid"));
            if (g == null) {
                return StubServer.refuse("分组不存在");
            }
            mine.remove(g);
            return StubServer.ok(new JsonObject());
        });
        s.routes.put(b + "frame_myaddressgroup_order_v8", r -> {
            JsonArray mine = groupsOf(groups, data, s.user(r));
            JsonArray wanted = r.params.has("grouplist") ? r.params.getAsJsonArray("grouplist") : new JsonArray();
            JsonArray ordered = new JsonArray();
            for (JsonElement e : wanted) {
                JsonObject g = find(mine, "groupguid", StubServer.str(e.getAsJsonObject(), "groupguid"));
                if (g != null && !ordered.contains(g)) {
                    ordered.add(g);
                }
            }
            for (JsonElement e : mine) {
                if (!ordered.contains(e)) {
                    ordered.add(e);
                }
            }
            while (mine.size() > 0) {
                mine.remove(0);
            }
            mine.addAll(ordered);
            return StubServer.ok(new JsonObject());
        });

        // the IM stand-in's chat groups and discussion rooms that the signed-in user is a member of
        s.routes.put(b + "im/getallgroups", r -> {
            String me = StubServer.str(s.user(r), "userguid");
            JsonObject reply = new JsonObject();
            for (String list : new String[]{"grouplist", "roomlist"}) {
                JsonArray mine = new JsonArray();
                for (JsonElement e : filter(data.getAsJsonObject("chatgroups").getAsJsonArray(list),
                        g -> g.getAsJsonArray("members").contains(new JsonPrimitive(me)))) {
                    JsonObject g = e.getAsJsonObject().deepCopy();
                    g.addProperty("membercount", String.valueOf(g.remove("members").getAsJsonArray().size()));
                    mine.add(g);
                }
                reply.add(list, mine);
            }
            return StubServer.ok(reply);
        });
    }

    private static JsonArray groupsOf(Map<String, JsonArray> groups, JsonObject data, JsonObject account) {
        String loginId = StubServer.str(account, "loginid");
        return groups.computeIfAbsent(loginId, id -> {
            JsonElement seeded = data.getAsJsonObject("groups").get(id);
            return seeded == null ? new JsonArray() : seeded.getAsJsonArray().deepCopy();
        });
    }

    private static JsonArray filter(JsonArray rows, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject find(JsonArray rows, String name, String value) {
        for (JsonElement e : rows) {
            if (!value.isEmpty() && StubServer.str(e.getAsJsonObject(), name).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
