package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The user centre's endpoints (see StubServer.routes()): the signed-in user's own fields, saved one at a
 * time into the account, the photo upload (kept as a data: URL in the account's "src"), the message types
 * the user has set to "do not disturb", and for the v8 set-password page the password rule in the user info
 * and the password reset. Data: stubs/server/settings.json.
 */
final class SettingsRoutes {
    private SettingsRoutes() {
    }

    static void add(StubServer s) {
        JsonObject data = StubServer.seedFile("settings.json");
        Set<String> editable = new HashSet<>();
        for (JsonElement e : data.getAsJsonArray("editable")) {
            editable.add(e.getAsString());
        }
        // login id → type ids set to "do not disturb"
        Map<String, Set<String>> noDisturb = new HashMap<>();

        s.routes.put(StubServer.PLATFORM + "user/getuserdetail", r -> StubServer.ok(detail(data, s.user(r))));

        s.routes.put(StubServer.PLATFORM + "user/updateuserinfo", r -> {
            JsonObject account = s.user(r);
            String key = StubServer.str(r.params, "key");
            if (!editable.contains(key)) {
                return StubServer.refuse("该信息不能修改");
            }
            String value = StubServer.str(r.params, "value");
            account.addProperty(key, value);
            s.log("user " + StubServer.str(account, "loginid") + " set " + key + " = " + value);
            return StubServer.ok(new JsonObject());
        });

        s.routes.put(StubServer.PLATFORM + "user/uploadphoto", r -> {
            JsonObject account = s.user(r);
            byte[] photo;
            try {
                photo = Base64.getDecoder().decode(StubServer.str(r.params, "photo"));
            } catch (IllegalArgumentException e) {
                photo = null;
            }
            if (photo == null || photo.length == 0) {
                return StubServer.refuse("没有收到照片");
            }
            account.addProperty("photoexist", "1");
            account.addProperty("src", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(photo));
            s.log("user " + StubServer.str(account, "loginid") + " uploaded a photo of " + photo.length + " bytes");
            JsonObject reply = new JsonObject();
            reply.addProperty("photoexist", "1");
            reply.addProperty("src", StubServer.str(account, "src"));
            return StubServer.ok(reply);
        });

        s.routes.put(StubServer.PLATFORM + "user/getoulist", r -> {
            JsonObject account = s.user(r);
            JsonArray list = new JsonArray();
            for (JsonObject ou : ous(data, account)) {
                JsonObject row = ou.deepCopy();
                boolean current = StubServer.str(account, "ouguid").isEmpty() ? list.size() == 0
                        : StubServer.str(account, "ouguid").equals(StubServer.str(ou, "ouguid"));
                row.addProperty("isLogin", current ? "1" : "0");
                list.add(row);
            }
            return StubServer.ok(StubServer.with("oulist", list));
        });

        s.routes.put(StubServer.PLATFORM + "user/changeou", r -> {
            JsonObject account = s.user(r);
            String ouGuid = StubServer.str(r.params, "ouguid");
            for (JsonObject ou : ous(data, account)) {
                if (ouGuid.equals(StubServer.str(ou, "ouguid"))) {
                    for (String key : new String[]{"ouguid", "ouname", "title"}) {
                        account.addProperty(key, StubServer.str(ou, key));
                    }
                    s.log("user " + StubServer.str(account, "loginid") + " signed into department " + StubServer.str(ou, "fullouname"));
                    return StubServer.ok(ou.deepCopy());
                }
            }
            return StubServer.refuse("不属于该部门");
        });

        s.routes.put(StubServer.PLATFORM + "message/getmessagetypes", r -> {
            Set<String> off = noDisturb.getOrDefault(StubServer.str(s.user(r), "loginid"), new HashSet<>());
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("messagetypes")) {
                JsonObject type = e.getAsJsonObject().deepCopy();
                type.addProperty("nodisturb", off.contains(StubServer.str(type, "typeid")) ? "1" : "0");
                list.add(type);
            }
            return StubServer.ok(StubServer.with("typelist", list));
        });

        s.routes.put(StubServer.PLATFORM + "message/setnodisturb", r -> {
            String loginId = StubServer.str(s.user(r), "loginid");
            String typeId = StubServer.str(r.params, "typeid");
            boolean known = false;
            for (JsonElement e : data.getAsJsonArray("messagetypes")) {
                known |= typeId.equals(StubServer.str(e.getAsJsonObject(), "typeid"));
            }
            if (!known) {
                return StubServer.refuse("没有这种消息类型");
            }
            Set<String> off = noDisturb.computeIfAbsent(loginId, k -> new HashSet<>());
            if ("1".equals(StubServer.str(r.params, "nodisturb"))) {
                off.add(typeId);
            } else {
                off.remove(typeId);
            }
            return StubServer.ok(new JsonObject());
        });

        // The signed-in user's info carries the password rule that the v8 set-password page checks against.
        JsonObject config = s.seed.getAsJsonObject("config");
        for (String path : new String[]{StubServer.BUSINESS + "mcert/app/getuserinfo_guid_v7", StubServer.BUSINESS + "getuserinfo_guid_v8"}) {
            StubServer.Route info = s.routes.get(path);
            s.routes.put(path, r -> {
                StubServer.Reply reply = info.handle(r);
                JsonElement custom = reply.body.getAsJsonObject().get("custom");
                if (custom != null && custom.isJsonObject()) {
                    custom.getAsJsonObject().addProperty("complexpassword", StubServer.str(config, "ComplexPassWord_HuiYuan"));
                    custom.getAsJsonObject().addProperty("complexpasswordmsg", StubServer.str(config, "ComplexPassWord_Msg_HuiYuan"));
                }
                return reply;
            });
        }

        // The v8 page sets the signed-in user's new password (SM2 cipher or plain) without asking for the old
        // one: the password change of mcert user/modifypwd, with the stored password as the old one.
        StubServer.Route modifyPassword = s.routes.get(StubServer.BUSINESS + "mcert/app/user/modifypwd");
        s.routes.put(StubServer.BUSINESS + "personal_resetpassword_v8", r -> {
            JsonObject account = s.user(r);
            r.params.addProperty("settype", "1");
            r.params.addProperty("prepwd", StubServer.str(account, "password"));
            return modifyPassword.handle(r);
        });
    }

    /** The user's departments: the seeded ones, else the account's own. */
    static java.util.List<JsonObject> ous(JsonObject data, JsonObject account) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        JsonArray seeded = data.getAsJsonObject("ous").getAsJsonArray(StubServer.str(account, "loginid"));
        if (seeded != null) {
            seeded.forEach(e -> list.add(e.getAsJsonObject()));
        } else {
            JsonObject own = new JsonObject();
            own.addProperty("ouguid", StubServer.str(account, "ouguid"));
            own.addProperty("ouname", StubServer.str(account, "ouname"));
            own.addProperty("fullouname", StubServer.str(account, "ouname"));
            own.addProperty("title", StubServer.str(account, "title"));
            list.add(own);
        }
        return list;
    }

    /** The user's fields: defaults, then the seeded profile, then what the account holds. */
    static JsonObject detail(JsonObject data, JsonObject account) {
        JsonObject detail = data.getAsJsonObject("profileDefaults").deepCopy();
        JsonObject profile = data.getAsJsonObject("profiles").getAsJsonObject(StubServer.str(account, "loginid"));
        for (JsonObject from : new JsonObject[]{profile, account}) {
            if (from == null) {
                continue;
            }
            for (Map.Entry<String, JsonElement> e : from.entrySet()) {
                if (!e.getValue().isJsonPrimitive() || "password".equals(e.getKey())) {
                    continue;
                }
                detail.add(e.getKey(), e.getValue());
            }
        }
        return detail;
    }
}
