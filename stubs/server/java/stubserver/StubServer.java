// Stand-in for the app's REST server, which can't be had (stubs/server). It serves only the endpoints the app's
// code calls, on 127.0.0.1, with its own data: accounts and passwords, SMS and picture codes (written to its log),
// tokens, user info, platforms, tab lists, app params and the update check. Seed data: stubs/server/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.LongSupplier;

/**
 * Layout of the URLs (the app's settings must point here):
 * platform REST base (ICommonInfoProvider.getTenantId) = base + "/rest/mobile/",
 * business REST base (ICommonInfoProvider.getAppKey) = base + "/rest/", so that "mcert/app/", "mcert/v4/" and
 * the frame base "/rest/frame/" fall under it. Replies use the envelope {"status":{"code":1,"text":""},"custom":…};
 * a refused request answers code 0 with the reason in status.text, an unknown or expired token answers HTTP 401.
 */
public final class StubServer {
    public static final String PLATFORM = "/rest/mobile/";
    public static final String BUSINESS = "/rest/";
    private static final String MCERT = BUSINESS + "mcert/app/";
    private static final String MCERT_V4 = BUSINESS + "mcert/v4/";

    private final HttpServer http;
    final JsonObject seed;
    private final Sm2Key key;
    final SecureRandom random = new SecureRandom();
    private final List<String> log = new CopyOnWriteArrayList<>();
    final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final Map<String, Code> smsCodes = new HashMap<>();
    private final Map<String, Code> captchas = new HashMap<>();
    private final Map<String, String> openIds = new HashMap<>();
    /** Milliseconds now; tests may move it on. */
    volatile LongSupplier clock = System::currentTimeMillis;

    interface Route {
        Reply handle(Req r);
    }

    static final class Req {
        final Map<String, String> form;
        final String authorization;
        JsonObject params;
        byte[] body = new byte[0];

        Req(Map<String, String> form, String authorization) {
            this.form = form;
            this.authorization = authorization;
        }
    }

    static final class Reply {
        final int http;
        final JsonElement body;
        /** A web page instead of a JSON body. */
        String html;

        Reply(int http, JsonElement body) {
            this.http = http;
            this.body = body;
        }
    }

    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http;

        Refused(int http, String text) {
            super(text);
            this.http = http;
        }
    }

    private static final class Session {
        final String loginId;
        final String accessToken;
        final String refreshToken;
        final long accessUntil;
        final long refreshUntil;

        Session(String loginId, String accessToken, String refreshToken, long accessUntil, long refreshUntil) {
            this.loginId = loginId;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.accessUntil = accessUntil;
            this.refreshUntil = refreshUntil;
        }
    }

    private static final class Code {
        final String value;
        final long until;

        Code(String value, long until) {
            this.value = value;
            this.until = until;
        }
    }

    private StubServer(HttpServer http, JsonObject seed) {
        this.http = http;
        this.seed = seed;
        this.key = new Sm2Key(random);
        for (JsonElement a : seed.getAsJsonArray("accounts")) {
            JsonObject account = a.getAsJsonObject().deepCopy();
            accounts.put(account.get("loginid").getAsString(), account);
        }
        routes();
        http.createContext("/", this::exchange);
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the seed from {@link #seedPath()}. */
    public static StubServer start(int port) throws IOException {
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(seedPath(), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(http, seed);
        http.start();
        server.log("listening on " + server.baseUrl() + "; platform URL " + server.platformUrl()
                + ", business URL " + server.businessUrl() + "; SM2 public key " + server.publicKeyHex());
        return server;
    }

    /** System property stubserver.seed, else stubs/server/seed.json from the checkout root or from app/. */
    static Path seedPath() {
        String given = System.getProperty("stubserver.seed");
        if (given != null && !given.isEmpty()) {
            return Paths.get(given);
        }
        Path here = Paths.get("stubs", "server", "seed.json");
        return Files.exists(here) ? here : Paths.get("..", "stubs", "server", "seed.json");
    }

    /** Another seed file beside seed.json (an area's own data). */
    static JsonObject seedFile(String name) {
        try (Reader reader = Files.newBufferedReader(seedPath().resolveSibling(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server: " + server.baseUrl() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Value for the platform REST base (getTenantId). */
    public String platformUrl() {
        return baseUrl() + PLATFORM;
    }

    /** Value for the business REST base (getAppKey). */
    public String businessUrl() {
        return baseUrl() + BUSINESS;
    }

    /** Value for ConfigStore "sm2-public-key" (and the sm provider's default key). */
    public String publicKeyHex() {
        return key.publicKeyHex();
    }

    /** The log lines so far (SMS and picture codes are read from here). */
    public List<String> log() {
        return new ArrayList<>(log);
    }

    public void stop() {
        http.stop(0);
    }

    void log(String line) {
        log.add(line);
        System.out.println("[stubserver] " + line);
    }

    private void routes() {
        routes.put(PLATFORM + "mobilelogin/applogin", this::login);
        routes.put(PLATFORM + "mobilelogin/refreshtoken", this::refresh);
        routes.put(PLATFORM + "mobilelogin/applogout", this::logout);
        routes.put(PLATFORM + "mobilelogin/checkloginid", this::checkLoginId);
        routes.put(PLATFORM + "mobilelogin/checkpassword", this::checkPassword);
        routes.put(PLATFORM + "mobilelogin/apphotstart", r -> ok(user(r) == null ? null : new JsonObject()));
        routes.put(PLATFORM + "system/tablist", r -> ok(with("tablist", seed.get("tabs"))));
        routes.put(PLATFORM + "system/getportal", this::portal);
        routes.put(PLATFORM + "system/appquickstart", r -> ok(user(r) == null ? null : with("quicklist", seed.get("quicklist"))));
        routes.put(PLATFORM + "system/getcardbyprotalguid", this::cards);
        routes.put(PLATFORM + "appcenter/getmyapplicationfornative", r -> ok(with("list", seed.get("applications"))));
        routes.put(PLATFORM + "update/checkappupdate", r -> ok(seed.get("update")));
        routes.put(PLATFORM + "update/checkgrayupdate", r -> ok(seed.get("update")));
        routes.put(PLATFORM + "system/appstartparams", this::appParams);
        routes.put(PLATFORM + "getappparams", this::appParams);
        routes.put(BUSINESS + "frame/checkuser", this::checkUser);
        routes.put(BUSINESS + "enablegesturepassword", r -> ok(user(r) == null ? null : with("enablegesturepassword", false)));
        routes.put(MCERT + "common/checkneedvcode", this::checkNeedVCode);
        routes.put(MCERT + "common/sendsmsvcodewithverifycode", this::sendSms);
        routes.put(MCERT + "common/genverifycode", this::captcha);
        routes.put(MCERT + "common/checkvcode", this::checkVCode);
        routes.put(MCERT + "getuserinfo_guid_v7", r -> ok(userInfo(user(r))));
        routes.put(MCERT + "user/getuserinfotoemp", r -> refuse("本机号码一键登录在测试服务器上不可用"));
        routes.put(MCERT + "user/modifypwd", this::modifyPassword);
        routes.put(MCERT + "user/getpwdstatus", r -> ok(user(r).get("password").getAsString().isEmpty() ? with("pwdstatus", "0") : new JsonObject()));
        routes.put(MCERT + "user/checkagreement", this::checkAgreement);
        routes.put(MCERT + "common/consentagreement", this::consentAgreement);
        routes.put(MCERT + "common/gethelpinfo", this::helpInfo);
        routes.put(MCERT + "user/mainpage", r -> ok(user(r).get("mainpage")));
        routes.put(MCERT + "message/getundealmessagenum", r -> ok(user(r) == null ? null : with("messagenum", "0")));
        routes.put(MCERT + "common/getadinfo", r -> ok(new JsonArray()));
        routes.put(MCERT + "page/certlist", r -> ok(user(r) == null ? null : new JsonArray()));
        routes.put(MCERT + "platform/getnearestplatforms", this::nearestPlatforms);
        routes.put(MCERT + "platform/selectplatform", r -> selectPlatform(r, str(r.params, "platformcode")));
        routes.put(MCERT + "common/selectunitorg", r -> selectPlatform(r, str(r.params, "groupguid")));
        routes.put(MCERT_V4 + "common/getselectedunitorg", this::selectedPlatform);
        routes.put(MCERT_V4 + "service/getapplicationlist", r -> ok(with("applicationlist", seed.get("applications"))));
        // web-2: endpoints of the JS API modules
        routes.put(BUSINESS + "frame/frame/getUserAuthCode", this::userAuthCode);
        routes.put(BUSINESS + "common/getUserAuthCode", this::userAuthCode);
        routes.put(MCERT + "common/uploadlog", this::uploadLog);
        // Each area's endpoints, in a file of its own.
        LoginRoutes.add(this);
        MainRoutes.add(this);
        WebMediaRoutes.add(this);
        CertRoutes.add(this);
        CaRoutes.add(this);
        MessageRoutes.add(this);
        ContactRoutes.add(this);
        SettingsRoutes.add(this);
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> form = new HashMap<>();
            decodeForm(ex.getRequestURI().getRawQuery(), form);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
                decodeForm(new String(body, StandardCharsets.UTF_8), form);
            }
            Req req = new Req(form, ex.getRequestHeaders().getFirst("Authorization"));
            req.body = body;
            req.params = params(form);
            Route route = routes.get(path);
            if (route == null) {
                log("no such endpoint: " + ex.getRequestMethod() + " " + path);
                reply = new Reply(404, envelope(0, "no such endpoint: " + path, new JsonObject()));
            } else {
                synchronized (this) {
                    reply = route.handle(req);
                }
            }
        } catch (Refused refused) {
            log(path + " refused (" + refused.http + "): " + refused.getMessage());
            reply = new Reply(refused.http, envelope(0, refused.getMessage(), new JsonObject()));
        } catch (RuntimeException e) {
            log("error in " + path + ": " + e);
            reply = new Reply(500, envelope(0, String.valueOf(e), new JsonObject()));
        }
        byte[] body = (reply.html != null ? reply.html : new GsonBuilder().disableHtmlEscaping().create().toJson(reply.body))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (reply.html != null ? "text/html" : "application/json") + ";charset=UTF-8");
        // A range of the body (a download tool asks one) answers 206; HEAD gets the length with no body.
        String range = ex.getRequestHeaders().getFirst("Range");
        int http = reply.http;
        if (http == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] r = range.substring(6).split("-");
            int from = Integer.parseInt(r[0]);
            int to = r.length > 1 ? Math.min(Integer.parseInt(r[1]), body.length - 1) : body.length - 1;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            body = java.util.Arrays.copyOfRange(body, from, to + 1);
            http = 206;
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(http, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    private static void decodeForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * The form field "params" holds JSON, SM2-encrypted with the server key when the app's security switch is on
     * (always for the app-params URLs). Without "params" the form fields themselves are the parameters.
     */
    private JsonObject params(Map<String, String> form) {
        String raw = form.get("params");
        if (raw == null) {
            JsonObject fields = new JsonObject();
            form.forEach(fields::addProperty);
            return fields;
        }
        JsonObject parsed = jsonObject(raw);
        if (parsed == null) {
            parsed = jsonObject(key.decrypt(raw));
        }
        return parsed != null ? parsed : new JsonObject();
    }

    static JsonObject jsonObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject envelope(int code, String text, JsonElement custom) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("text", text);
        JsonObject body = new JsonObject();
        body.add("status", status);
        body.add("custom", custom);
        return body;
    }

    static Reply ok(JsonElement custom) {
        return new Reply(200, envelope(1, "", custom == null ? new JsonObject() : custom));
    }

    static Reply refuse(String text) {
        return new Reply(200, envelope(0, text, new JsonObject()));
    }

    static JsonObject with(String name, Object value) {
        JsonObject o = new JsonObject();
        o.add(name, new Gson().toJsonTree(value));
        return o;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private long now() {
        return clock.getAsLong();
    }

    private long seconds(String name) {
        return seed.get(name).getAsLong() * 1000L;
    }

    private String randomDigits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** A password or code as sent: SM2 cipher of the server key, else plain text. */
    String plain(String sent) {
        String decrypted = key.decrypt(sent);
        return decrypted != null ? decrypted : sent;
    }

    // ---- accounts and tokens ----

    JsonObject account(String loginIdOrMobile) {
        JsonObject byId = accounts.get(loginIdOrMobile);
        if (byId != null) {
            return byId;
        }
        for (JsonObject a : accounts.values()) {
            if (!loginIdOrMobile.isEmpty() && loginIdOrMobile.equals(str(a, "mobile"))) {
                return a;
            }
        }
        return null;
    }

    /** The signed-in account of the request's Authorization header ("Bearer <access_token>" or the bare token). */
    JsonObject user(Req r) {
        String token = r.authorization == null ? "" : r.authorization.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = token.substring(7).trim();
        }
        Session session = accessTokens.get(token);
        if (session == null) {
            throw new Refused(401, "未登录或登录已失效");
        }
        if (now() >= session.accessUntil) {
            accessTokens.remove(token);
            throw new Refused(401, "登录已过期");
        }
        return accounts.get(session.loginId);
    }

    private JsonObject issueToken(String loginId) {
        Session s = new Session(loginId, randomHex(), randomHex(), now() + seconds("tokenLifetimeSeconds"),
                now() + seconds("refreshLifetimeSeconds"));
        accessTokens.put(s.accessToken, s);
        refreshTokens.put(s.refreshToken, s);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", s.accessToken);
        token.addProperty("refresh_token", s.refreshToken);
        token.addProperty("expires_in", seed.get("tokenLifetimeSeconds").getAsLong());
        token.addProperty("token_type", "bearer");
        token.addProperty("scope", str(seed.getAsJsonObject("config"), "oauth-client-scope"));
        return token;
    }

    private static JsonObject userInfo(JsonObject account) {
        JsonObject info = account.deepCopy();
        for (String hidden : new String[]{"password", "mainpage", "agreed", "resetUntil"}) {
            info.remove(hidden);
        }
        return info;
    }

    /** S5: phone + password, phone + SMS code, WeChat code, WeChat openid binding. */
    private Reply login(Req r) {
        String loginId = str(r.params, "loginid").isEmpty() ? str(r.params, "username") : str(r.params, "loginid");
        JsonElement extElement = r.params.get("extvalue");
        JsonObject ext = extElement == null ? new JsonObject()
                : extElement.isJsonObject() ? extElement.getAsJsonObject() : jsonObject(extElement.getAsString());
        if (ext == null) {
            ext = new JsonObject();
        }
        String wxCode = str(ext, "wxcode");
        if (!wxCode.isEmpty()) {
            String openId = "wx-" + wxCode;
            String bound = openIds.get(openId);
            if (bound == null) {
                log("WeChat code " + wxCode + " has no bound account: asked to bind openid " + openId);
                return ok(with("openid", openId));
            }
            log("login " + bound + " by WeChat openid " + openId);
            return ok(issueToken(bound));
        }
        JsonObject account = account(loginId);
        if (account == null) {
            return refuse("账号不存在");
        }
        String id = str(account, "loginid");
        if ("3".equals(str(ext, "mshieldsms")) || ext.has("cmcclogintoken")) {
            return refuse("本机号码一键登录在测试服务器上不可用");
        }
        if ("1".equals(str(ext, "mshieldsms"))) {
            String code = str(ext, "verificationcode").isEmpty() ? plain(str(r.params, "password")) : str(ext, "verificationcode");
            if (!takeSms(str(account, "mobile"), code)) {
                return refuse("验证码错误或已失效");
            }
            String openId = str(ext, "openid");
            if (!openId.isEmpty()) {
                openIds.put(openId, id);
                log("bound WeChat openid " + openId + " to " + id);
            }
            log("login " + id + " by SMS code");
            return ok(issueToken(id));
        }
        String sent = str(r.params, "password");
        String password = plain(sent);
        if (password.equals(sent) && sent.length() > 100) {
            log("login " + id + ": the password did not decrypt with this server's SM2 key (is sm2-public-key set?)");
        }
        String stored = str(account, "password");
        if (stored.isEmpty() || !stored.equals(password)) {
            log("login " + id + " refused: wrong password");
            return refuse("用户名或密码错误");
        }
        log("login " + id + " by password");
        return ok(issueToken(id));
    }

    /** S15: a refresh_token gives a new token pair until it expires; the old pair stays valid until it expires. */
    private Reply refresh(Req r) {
        Session old = refreshTokens.get(str(r.params, "refresh_token"));
        if (old == null || now() >= old.refreshUntil) {
            throw new Refused(401, "refresh_token无效或已过期");
        }
        log("token of " + old.loginId + " refreshed");
        return ok(issueToken(old.loginId));
    }

    private Reply logout(Req r) {
        JsonObject account = user(r);
        accessTokens.values().removeIf(s -> s.loginId.equals(str(account, "loginid")));
        refreshTokens.values().removeIf(s -> s.loginId.equals(str(account, "loginid")));
        log("logout " + str(account, "loginid"));
        return ok(new JsonObject());
    }

    private Reply checkLoginId(Req r) {
        JsonObject account = account(str(r.params, "loginid"));
        if (account == null) {
            return refuse("账号不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("cellphonebinding", str(account, "mobile").isEmpty() ? "0" : "1");
        o.addProperty("cellphone", str(account, "mobile"));
        o.addProperty("facebinding", "0");
        o.addProperty("admin", "");
        o.addProperty("adminphone", "");
        return ok(o);
    }

    private Reply checkPassword(Req r) {
        JsonObject account = user(r);
        String stored = str(account, "password");
        return !stored.isEmpty() && stored.equals(plain(str(r.params, "password"))) ? ok(new JsonObject()) : refuse("密码错误");
    }

    private Reply checkUser(Req r) {
        JsonObject account = user(r);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("desc", "");
        o.addProperty("version", "1");
        log("checkuser " + str(account, "loginid"));
        return ok(o);
    }

    /** S11: settype "1" needs the old password; settype "0" a fresh SMS check (checkvcode) or no password yet. */
    private Reply modifyPassword(Req r) {
        JsonObject account = user(r);
        String newPassword = plain(str(r.params, "newpwd"));
        if ("1".equals(str(r.params, "settype"))) {
            if (!str(account, "password").equals(plain(str(r.params, "prepwd")))) {
                return refuse("原密码错误");
            }
        } else if (!str(account, "password").isEmpty() && (!account.has("resetUntil") || now() >= account.get("resetUntil").getAsLong())) {
            return refuse("请先完成短信验证");
        }
        String rule = str(seed.getAsJsonObject("config"), "ComplexPassWord_HuiYuan");
        if (!newPassword.matches(rule)) {
            return refuse(str(seed.getAsJsonObject("config"), "ComplexPassWord_Msg_HuiYuan"));
        }
        account.addProperty("password", newPassword);
        account.remove("resetUntil");
        log("password of " + str(account, "loginid") + " changed");
        return ok(new JsonObject());
    }

    // ---- SMS and picture codes ----

    private boolean smsPending(String phone) {
        Code c = smsCodes.get(phone);
        return c != null && now() < c.until;
    }

    /** Single use: a right code is consumed, an expired one dropped; a wrong one stays for another try. */
    private boolean takeSms(String phone, String code) {
        Code c = smsCodes.get(phone);
        if (c == null || now() >= c.until) {
            smsCodes.remove(phone);
            return false;
        }
        if (!c.value.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** S1: a first request sends at once ("1"); asking again while a code is still valid needs the picture code. */
    private Reply checkNeedVCode(Req r) {
        String phone = str(r.params, "phone");
        if (account(phone) == null) {
            return refuse("该手机号未注册");
        }
        return ok(with("isneedvcode", smsPending(phone) ? "0" : "1"));
    }

    /** S2: sends the SMS code (to the log); with a vcodeid, only when the picture code matches (issame). */
    private Reply sendSms(Req r) {
        String phone = str(r.params, "mobile").isEmpty() ? str(r.params, "phone") : str(r.params, "mobile");
        if (account(phone) == null) {
            return refuse("该手机号未注册");
        }
        String vcodeId = str(r.params, "vcodeid");
        if (!vcodeId.isEmpty()) {
            Code picture = captchas.remove(vcodeId);
            if (picture == null || now() >= picture.until || !picture.value.equalsIgnoreCase(str(r.params, "verifyCode"))) {
                log("picture code " + vcodeId + " wrong or expired");
                return ok(with("issame", "0"));
            }
        } else if (smsPending(phone)) {
            return refuse("验证码已发送，请稍后再试");
        }
        String code = randomDigits(6);
        smsCodes.put(phone, new Code(code, now() + seconds("smsLifetimeSeconds")));
        log("SMS to " + phone + ": verification code " + code + " (operatetype " + str(r.params, "operatetype")
                + ", valid " + seed.get("smsLifetimeSeconds").getAsLong() + " s)");
        return ok(vcodeId.isEmpty() ? new JsonObject() : with("issame", "1"));
    }

    /** S3: a new picture code, as base64 PNG, its text written to the log. */
    private Reply captcha(Req r) {
        String text = randomDigits(4);
        String id = randomHex();
        captchas.put(id, new Code(text, now() + seconds("captchaLifetimeSeconds")));
        log("picture code " + id + ": " + text);
        JsonObject o = new JsonObject();
        o.addProperty("vcodeid", id);
        o.addProperty("vcodeimg", Base64.getEncoder().encodeToString(CaptchaImage.png(text, random)));
        return ok(o);
    }

    /** S10: checks the SMS code sent to the signed-in user's phone; opens a 10-minute window for settype "0". */
    private Reply checkVCode(Req r) {
        JsonObject account = user(r);
        if (!takeSms(str(account, "mobile"), str(r.params, "vcode"))) {
            return refuse("验证码错误或已失效");
        }
        account.addProperty("resetUntil", now() + 600_000L);
        return ok(new JsonObject());
    }

    // ---- platforms, portal, agreements, app params ----

    private JsonObject platform(String code) {
        for (JsonElement p : seed.getAsJsonArray("platforms")) {
            if (str(p.getAsJsonObject(), "platformcode").equals(code)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> byDistance(JsonObject params) {
        double lng = params.has("longitude") ? params.get("longitude").getAsDouble() : 0;
        double lat = params.has("latitude") ? params.get("latitude").getAsDouble() : 0;
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray("platforms").forEach(p -> list.add(p.getAsJsonObject()));
        list.sort((a, b) -> Double.compare(distance(a, lng, lat), distance(b, lng, lat)));
        return list;
    }

    private static double distance(JsonObject p, double lng, double lat) {
        double dx = p.get("longitude").getAsDouble() - lng;
        double dy = p.get("latitude").getAsDouble() - lat;
        return dx * dx + dy * dy;
    }

    private Reply nearestPlatforms(Req r) {
        int limit = r.params.has("limit") ? r.params.get("limit").getAsInt() : 5;
        JsonArray out = new JsonArray();
        for (JsonObject p : byDistance(r.params)) {
            if (out.size() < limit) {
                JsonObject o = new JsonObject();
                o.addProperty("platformcode", str(p, "platformcode"));
                o.addProperty("platformname", str(p, "platformname"));
                out.add(o);
            }
        }
        return ok(out);
    }

    private Reply selectPlatform(Req r, String code) {
        JsonObject account = user(r);
        if (platform(code) == null) {
            return refuse("平台不存在");
        }
        account.addProperty("platformcode", code);
        log(str(account, "loginid") + " chose platform " + code);
        return ok(new JsonObject());
    }

    private static JsonObject unitOrg(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("groupguid", str(p, "platformcode"));
        o.addProperty("unitorgname", str(p, "platformname"));
        return o;
    }

    private Reply selectedPlatform(Req r) {
        JsonObject o = new JsonObject();
        JsonObject chosen = platform(str(user(r), "platformcode"));
        if (chosen != null) {
            o.add("selected", unitOrg(chosen));
        }
        o.add("nearest", unitOrg(byDistance(r.params).get(0)));
        return ok(o);
    }

    /** S13: the platforms as the children of one portal. */
    private Reply portal(Req r) {
        JsonArray children = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("platforms")) {
            JsonObject child = new JsonObject();
            child.addProperty("parentportalguid", "portal-root");
            child.addProperty("portalguid", str(p.getAsJsonObject(), "platformcode"));
            child.addProperty("portalname", str(p.getAsJsonObject(), "platformname"));
            children.add(child);
        }
        JsonObject root = new JsonObject();
        root.addProperty("portalguid", "portal-root");
        root.addProperty("portalname", "全部");
        root.add("children", children);
        JsonArray portals = new JsonArray();
        portals.add(root);
        return ok(with("portal", portals));
    }

    private Reply cards(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("portalDel", platform(str(r.params, "portalguid")) == null && !"portal-root".equals(str(r.params, "portalguid")) ? "1" : "0");
        o.addProperty("hasorderbtn", "0");
        o.add("cardlist", new JsonArray());
        return ok(o);
    }

    private Reply checkAgreement(Req r) {
        JsonObject account = user(r);
        String tag = str(r.params, "infotag");
        JsonObject help = seed.getAsJsonObject("help").getAsJsonObject(tag);
        String version = help == null ? "" : str(help, "infoversion");
        JsonObject agreed = account.has("agreed") ? account.getAsJsonObject("agreed") : new JsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("isagreed", version.equals(str(agreed, tag)) ? "1" : "0");
        o.addProperty("infoversion", version);
        return ok(o);
    }

    private Reply consentAgreement(Req r) {
        JsonObject account = user(r);
        if (!account.has("agreed")) {
            account.add("agreed", new JsonObject());
        }
        account.getAsJsonObject("agreed").addProperty(str(r.params, "infotag"), str(r.params, "infoversion"));
        log(str(account, "loginid") + " agreed to " + str(r.params, "infotag") + " version " + str(r.params, "infoversion"));
        return ok(new JsonObject());
    }

    private Reply helpInfo(Req r) {
        JsonObject help = seed.getAsJsonObject("help").getAsJsonObject(str(r.params, "tag"));
        if (help == null) {
            return refuse("没有该内容");
        }
        JsonObject o = help.deepCopy();
        o.addProperty("tag", str(r.params, "tag"));
        o.addProperty("type", str(r.params, "type"));
        return ok(o);
    }

    /** App params (getappparams, system/appstartparams): custom.params = the config entries the app stores. */
    private Reply appParams(Req r) {
        JsonObject params = seed.getAsJsonObject("config").deepCopy();
        params.addProperty("sm2-public-key", publicKeyHex());
        params.addProperty("ejs_bztPlatformUrl", platformUrl());
        params.addProperty("business-rest-url", businessUrl());
        params.addProperty("ejs_scan_url", baseUrl() + WebMediaRoutes.PAGES + "scan.html");
        params.addProperty("ejs_bidopening-business-rest-url", businessUrl());
        params.addProperty("ejs_bidopening_homepage", baseUrl() + WebMediaRoutes.PAGES + "bidopening.html");
        return ok(with("params", params));
    }

    // ---- web-2: JS API modules ----

    /** A one-time authorization code of the signed-in user for the app named by client_id. */
    private Reply userAuthCode(Req r) {
        JsonObject account = user(r);
        String clientId = str(r.params, "client_id");
        if (clientId.isEmpty()) {
            return refuse("client_id不能为空");
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("code", randomHex());
        custom.addProperty("client_id", clientId);
        custom.addProperty("expires_in", 300);
        log("auth code for " + str(account, "loginid") + " to " + clientId + ": " + str(custom, "code"));
        return ok(custom);
    }

    /** The app's zipped logs (multipart part "log"): the entries are listed in the server log. */
    private Reply uploadLog(Req r) {
        byte[] b = r.body;
        int start = -1;
        for (int i = 0; i + 3 < b.length && start < 0; i++) {
            if (b[i] == 'P' && b[i + 1] == 'K' && b[i + 2] == 3 && b[i + 3] == 4) {
                start = i;
            }
        }
        if (start < 0) {
            return refuse("日志文件格式错误");
        }
        List<String> names = new ArrayList<>();
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(
                new java.io.ByteArrayInputStream(b, start, b.length - start))) {
            for (java.util.zip.ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                names.add(e.getName());
            }
        } catch (IOException e) {
            return refuse("日志文件格式错误");
        }
        log("log upload: " + names);
        return ok(with("filecount", names.size()));
    }
}
