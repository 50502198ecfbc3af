package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in server's endpoints of the login area (see StubServer.routes()): password change with the app's
 * AES-encrypted passwords, gesture passwords (check with a try limit, upload, delete), the v8 phone rebinding
 * (SMS code to the new number, then the update, after the password check). Settings: stubs/server/login.json.
 */
final class LoginRoutes {
    private LoginRoutes() {
    }

    /** What the login jobs store besides the accounts: codes sent to new numbers, passed password checks. */
    private static final class State {
        final Map<String, String[]> phoneCodes = new HashMap<>();
        final Map<String, String> checkedPasswords = new HashMap<>();
        final Map<String, String> trustedDevices = new HashMap<>();
        final Map<String, String[]> deviceCodes = new HashMap<>();
        final Map<String, String[]> oldDeviceCodes = new HashMap<>();
    }

    static void add(StubServer s) {
        JsonObject conf = StubServer.seedFile("login.json");
        State state = new State();

        // S11: the app sends prepwd/newpwd through EncryptUtils (AES/CBC, the key both sides agree on); the
        // shared handler compares plain text, so the fields are decrypted first.
        StubServer.Route modify = s.routes.get(StubServer.BUSINESS + "mcert/app/user/modifypwd");
        s.routes.put(StubServer.BUSINESS + "mcert/app/user/modifypwd", r -> {
            for (String field : new String[]{"prepwd", "newpwd"}) {
                String plain = aesDecrypt(conf, StubServer.str(r.params, field));
                if (plain != null) {
                    r.params.addProperty(field, plain);
                }
            }
            return modify.handle(r);
        });

        // S19: gesture password of the signed-in user.
        int tries = conf.get("gestureTries").getAsInt();
        s.routes.put(StubServer.BUSINESS + "uploadgesturepassword", r -> {
            JsonObject account = s.user(r);
            String gesture = StubServer.str(r.params, "gesturepassword");
            if (gesture.isEmpty()) {
                return StubServer.refuse("手势密码不能为空");
            }
            account.addProperty("gesturepassword", gesture);
            account.addProperty("gesturetries", tries);
            s.log("gesture of " + StubServer.str(account, "loginid") + " set");
            return StubServer.ok(new JsonObject());
        });
        s.routes.put(StubServer.BUSINESS + "checkgesturepassword", r -> {
            JsonObject account = s.user(r);
            if (!account.has("gesturepassword")) {
                return StubServer.refuse("未设置手势密码");
            }
            int left = account.has("gesturetries") ? account.get("gesturetries").getAsInt() : tries;
            JsonObject o = new JsonObject();
            if (left > 0 && StubServer.str(account, "gesturepassword").equals(StubServer.str(r.params, "gesturepassword"))) {
                account.addProperty("gesturetries", tries);
                o.addProperty("calibratesuccess", 1);
                o.addProperty("failcode", tries);
                o.addProperty("message", "");
                return StubServer.ok(o);
            }
            left = Math.max(0, left - 1);
            account.addProperty("gesturetries", left);
            s.log("gesture check of " + StubServer.str(account, "loginid") + " failed, " + left + " tries left");
            o.addProperty("calibratesuccess", 0);
            o.addProperty("failcode", left);
            o.addProperty("message", left > 0 ? "手势密码错误，还可以尝试" + left + "次" : "手势密码错误次数过多，请重新登录");
            return StubServer.ok(o);
        });
        s.routes.put(StubServer.BUSINESS + "deletegesturepassword", r -> {
            JsonObject account = s.user(r);
            account.remove("gesturepassword");
            account.remove("gesturetries");
            s.log("gesture of " + StubServer.str(account, "loginid") + " deleted");
            return StubServer.ok(new JsonObject());
        });

        // S20 + S21: the password check's cipher is remembered; the phone update needs it and the SMS code
        // that was sent to the new number.
        StubServer.Route checkPassword = s.routes.get(StubServer.PLATFORM + "mobilelogin/checkpassword");
        s.routes.put(StubServer.PLATFORM + "mobilelogin/checkpassword", r -> {
            StubServer.Reply reply = checkPassword.handle(r);
            if (reply.body.getAsJsonObject().getAsJsonObject("status").get("code").getAsInt() == 1) {
                state.checkedPasswords.put(StubServer.str(s.user(r), "loginid"), StubServer.str(r.params, "password"));
            }
            return reply;
        });
        long smsLifetime = s.seed.get("smsLifetimeSeconds").getAsLong() * 1000L;
        s.routes.put(StubServer.BUSINESS + "personal_sendshellsmsverifycode_mobile_v8", r -> {
            s.user(r);
            String phone = StubServer.str(r.params, "phonenum");
            if (!phone.matches("^1[3-9]\\d{9}$")) {
                return StubServer.refuse("手机号格式不正确");
            }
            String[] pending = state.phoneCodes.get(phone);
            if (pending != null && System.currentTimeMillis() < Long.parseLong(pending[1])) {
                return new StubServer.Reply(200, refusal("验证码已发送，请稍后再试", StubServer.with("errorcode", "004")));
            }
            String code = String.format("%06d", s.random.nextInt(1_000_000));
            state.phoneCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + smsLifetime)});
            s.log("SMS to " + phone + ": verification code " + code + " (phone binding)");
            return StubServer.ok(new JsonObject());
        });
        s.routes.put(StubServer.BUSINESS + "personal_updatephonenum_v8", r -> {
            JsonObject account = s.user(r);
            String id = StubServer.str(account, "loginid");
            String phone = StubServer.str(r.params, "mobile");
            String checked = state.checkedPasswords.get(id);
            if (checked == null || !checked.equals(StubServer.str(r.params, "pwd"))) {
                return StubServer.refuse("密码校验未通过");
            }
            String[] pending = state.phoneCodes.get(phone);
            if (!codeMatches(pending, StubServer.str(r.params, "verifycode"))) {
                return StubServer.refuse("验证码错误或已失效");
            }
            state.phoneCodes.remove(phone);
            state.checkedPasswords.remove(id);
            account.addProperty("mobile", phone);
            s.log("mobile of " + id + " changed to " + phone);
            return StubServer.ok(new JsonObject());
        });

        // S5 + S18 (jobs 14, 15): the account-login variant (loadtype "33") trusts the first device an account
        // logs in from; a right password from another device is refused with 1001 (new device) until that
        // device is verified (SMS code to the bound phone: mobilelogin/getsmscode, then addreliablebysms).
        StubServer.Route appLogin = s.routes.get(StubServer.PLATFORM + "mobilelogin/applogin");
        s.routes.put(StubServer.PLATFORM + "mobilelogin/applogin", r -> {
            StubServer.Reply reply = appLogin.handle(r);
            if (!"33".equals(StubServer.str(r.params, "loadtype")) || code(reply) != 1) {
                return reply;
            }
            String id = StubServer.str(r.params, "loginid");
            String device = StubServer.str(r.params, "deviceinfo");
            String trusted = state.trustedDevices.putIfAbsent(id, device);
            if (trusted != null && !trusted.equals(device)) {
                s.log("login " + id + " from new device \"" + device + "\": device check needed");
                // The code the trusted device would show (mobilelogin/addreliablebydevicecode takes it).
                String shown = String.format("%06d", s.random.nextInt(1_000_000));
                state.oldDeviceCodes.put(id, new String[]{shown, String.valueOf(System.currentTimeMillis() + smsLifetime)});
                s.log("code shown on the trusted device of " + id + ": " + shown);
                return new StubServer.Reply(200, refusal(1001, "当前设备不是常用设备，请验证", new JsonObject()));
            }
            return reply;
        });
        StubServer.Route checkLoginId = s.routes.get(StubServer.PLATFORM + "mobilelogin/checkloginid");
        s.routes.put(StubServer.PLATFORM + "mobilelogin/getsmscode", r -> {
            StubServer.Reply account = checkLoginId.handle(r);
            if (code(account) != 1) {
                return account;
            }
            String phone = StubServer.str(account.body.getAsJsonObject().getAsJsonObject("custom"), "cellphone");
            if (phone.isEmpty()) {
                return StubServer.refuse("账号未绑定手机号");
            }
            String code = String.format("%06d", s.random.nextInt(1_000_000));
            state.deviceCodes.put(StubServer.str(r.params, "loginid"), new String[]{code, String.valueOf(System.currentTimeMillis() + smsLifetime)});
            s.log("SMS to " + phone + ": verification code " + code + " (device check of " + StubServer.str(r.params, "loginid") + ")");
            return StubServer.ok(new JsonObject());
        });
        // On framework V8 the same code to the bound phone is asked for by login id on the frame endpoint.
        s.routes.put(StubServer.BUSINESS + "frame/framepub/personal_sendshellsmsverifycode_id_v8",
                s.routes.get(StubServer.PLATFORM + "mobilelogin/getsmscode"));
        s.routes.put(StubServer.PLATFORM + "mobilelogin/addreliablebysms", r -> {
            String id = StubServer.str(r.params, "loginid");
            String[] pending = state.deviceCodes.get(id);
            if (!codeMatches(pending, StubServer.str(r.params, "sms"))) {
                return StubServer.refuse("验证码错误或已失效");
            }
            state.deviceCodes.remove(id);
            state.trustedDevices.put(id, StubServer.str(r.params, "deviceinfo"));
            s.log("device \"" + StubServer.str(r.params, "deviceinfo") + "\" of " + id + " verified by SMS");
            return StubServer.ok(new JsonObject());
        });
        // The new device trusted by the trusted device's code and the account's password.
        s.routes.put(StubServer.PLATFORM + "mobilelogin/addreliablebydevicecode", r -> {
            String id = StubServer.str(r.params, "loginid");
            String[] pending = state.oldDeviceCodes.get(id);
            JsonObject account = s.account(id);
            if (account == null || !StubServer.str(account, "password").equals(s.plain(StubServer.str(r.params, "password")))) {
                return StubServer.refuse("用户名或密码错误");
            }
            if (!codeMatches(pending, StubServer.str(r.params, "code"))) {
                return StubServer.refuse("验证码错误或已失效");
            }
            state.oldDeviceCodes.remove(id);
            state.trustedDevices.put(id, StubServer.str(r.params, "deviceinfo"));
            s.log("device \"" + StubServer.str(r.params, "deviceinfo") + "\" of " + id + " verified by the trusted device's code");
            return StubServer.ok(new JsonObject());
        });
        // Forgotten password (framework V8): the SMS code sent by login id (personal_sendshellsmsverifycode_id_v8)
        // and the new password.
        s.routes.put(StubServer.BUSINESS + "frame/framepub/personal_resetpassword_v8", r -> {
            String id = StubServer.str(r.params, "loginid");
            String[] pending = state.deviceCodes.get(id);
            String password = s.plain(StubServer.str(r.params, "newpwd"));
            if (!codeMatches(pending, StubServer.str(r.params, "code"))) {
                return StubServer.refuse("验证码错误或已失效");
            }
            if (password.isEmpty()) {
                return StubServer.refuse("新密码不能为空");
            }
            state.deviceCodes.remove(id);
            s.account(id).addProperty("password", password);
            s.log("password of " + id + " reset by SMS code");
            return StubServer.ok(new JsonObject());
        });
    }

    private static int code(StubServer.Reply reply) {
        return reply.body.getAsJsonObject().getAsJsonObject("status").get("code").getAsInt();
    }

    private static JsonObject refusal(String text, JsonObject custom) {
        return refusal(0, text, custom);
    }

    private static JsonObject refusal(int code, String text, JsonObject custom) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("text", text);
        JsonObject body = new JsonObject();
        body.add("status", status);
        body.add("custom", custom);
        return body;
    }

    /** The app's EncryptUtils form (AES/CBC/PKCS5, Base64); null when the text is not in that form. */
    private static String aesDecrypt(JsonObject conf, String text) {
        if (text.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(StubServer.str(conf, "passwordKey").getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec(StubServer.str(conf, "passwordIv").getBytes(StandardCharsets.US_ASCII)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a pending code ({code, deadline in ms}) is still valid and equals the given one. */
    private static boolean codeMatches(String[] pending, String given) {
        return pending != null && System.currentTimeMillis() < Long.parseLong(pending[1]) && pending[0].equals(given);
    }
}
