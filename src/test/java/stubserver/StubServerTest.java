/*
 * Runs the local HTTP server on a free port for each test and drives it with form posts whose
 * params field holds a JSON object. Replies are parsed as JSON; in these tests status.code is 1
 * for success and 0 for a refusal. Codes the server would send to the user are read back from the
 * last line of its log. Tests cover password login and token use, single-use and expiring SMS
 * codes, and the picture-code check.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the stand-in server over HTTP with the request shapes of BztApiCall and MobileSsoRequests. */
public class StubServerTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private int lastHttp;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; the URLs used come from platformUrl and
        // businessUrl.
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends the form as UTF-8 and adds a Bearer header only when a token is given.
     */
    private JsonObject post(String url, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        lastHttp = c.getResponseCode();
        // Statuses of 400 and up come on the error stream, so the body is read from there and
        // still parsed as JSON.
        try (InputStream in = lastHttp < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private JsonObject call(String url, JsonObject params, String token) throws Exception {
        // The whole JSON object is URL-encoded into the single params field.
        return post(url, "params=" + URLEncoder.encode(params.toString(), StandardCharsets.UTF_8), token);
    }

    private static int code(JsonObject reply) {
        return reply.getAsJsonObject("status").get("code").getAsInt();
    }

    /** MobileSsoRequests.login: loginid, SM2 password (encrypttype 2) and the Bzt extvalue. */
    private JsonObject login(String password, String ext) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("loginid", PHONE);
        // Encrypted with the public key the running server reports.
        p.addProperty("password", Sm2Key.encrypt(server.publicKeyHex(), password));
        p.addProperty("deviceinfo", "test");
        p.addProperty("extvalue", ext);
        return call(server.platformUrl() + "mobilelogin/applogin", p, null);
    }

    /** BztApiCall.sendSmsVCodeWithVerifyCode without picture code, then the code as the log shows it. */
    private String smsCode() throws Exception {
        JsonObject p = new JsonObject();
        // Picture-code fields left blank, the request shape with no picture code.
        for (String k : new String[]{"vcodeid", "verifyCode", "areacode", "autotest"}) {
            p.addProperty(k, "");
        }
        p.addProperty("operatetype", "1");
        p.addProperty("mobile", PHONE);
        p.addProperty("phone", PHONE);
        p.addProperty("vcodetype", "LOGIN_REG");
        assertEquals(1, code(call(server.businessUrl() + "mcert/app/common/sendsmsvcodewithverifycode", p, null)));
        List<String> log = server.log();
        String line = log.get(log.size() - 1);
        // From a line such as "... verification code 123456 ..." keeps the six digits; a line
        // without a match comes back whole.
        return line.replaceAll(".*verification code (\\d{6}).*", "$1");
    }

    private static String smsExt(String code) {
        return "{\"mshieldsms\":\"1\",\"verificationcode\":\"" + code + "\"}";
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() throws Exception {
        // With mshieldsms "0" the password alone is checked; the refusal carries the status text
        // asserted below.
        JsonObject wrong = login("Passw0rd2", "{\"mshieldsms\":\"0\"}");
        assertEquals(0, code(wrong));
        assertEquals("用户名或密码错误", wrong.getAsJsonObject("status").get("text").getAsString());

        JsonObject right = login("Passw0rd1", "{\"mshieldsms\":\"0\"}");
        assertEquals(1, code(right));
        String token = right.getAsJsonObject("custom").get("access_token").getAsString();
        // Empty params; the access token goes in the Bearer header.
        JsonObject user = call(server.businessUrl() + "mcert/app/getuserinfo_guid_v7", new JsonObject(), token);
        assertEquals(PHONE, user.getAsJsonObject("custom").get("loginid").getAsString());
    }

    @Test
    public void smsCodeIsSingleUseAndExpires() throws Exception {
        String first = smsCode();
        // The code is sent both as password and in extvalue; the first login succeeds, and reusing
        // the same code gives 0.
        assertEquals(1, code(login(first, smsExt(first))));
        assertEquals(0, code(login(first, smsExt(first))));

        String second = smsCode();
        // The server's clock now reads 301 s after the present, and the fresh code is refused.
        long later = System.currentTimeMillis() + 301_000L;
        server.clock = () -> later;
        assertEquals(0, code(login(second, smsExt(second))));
    }

    /** PictureCodeDialog2: a fresh picture code, then sendSmsVCodeWithVerifyCode with the typed text. */
    private String sendWithPicture(boolean typeItRight) throws Exception {
        JsonObject picture = call(server.businessUrl() + "mcert/app/common/genverifycode", new JsonObject(), null);
        List<String> log = server.log();
        // The last log line ends in ": " and four digits, the picture text.
        String text = log.get(log.size() - 1).replaceAll(".*: (\\d{4})$", "$1");
        JsonObject p = new JsonObject();
        p.addProperty("vcodeid", picture.getAsJsonObject("custom").get("vcodeid").getAsString());
        // A wrong answer always differs from the text: for "0000" it sends "1111", for anything
        // else "0000".
        p.addProperty("verifyCode", typeItRight ? text : text.equals("0000") ? "1111" : "0000");
        p.addProperty("operatetype", "1");
        p.addProperty("mobile", PHONE);
        p.addProperty("phone", PHONE);
        p.addProperty("vcodetype", "LOGIN_REG");
        JsonObject reply = call(server.businessUrl() + "mcert/app/common/sendsmsvcodewithverifycode", p, null);
        // issame is "1" when the typed text matched and "0" when not.
        return reply.getAsJsonObject("custom").get("issame").getAsString();
    }

    @Test
    public void resendNeedsTheRightPictureCode() throws Exception {
        // One SMS has already been sent for the phone before the check.
        smsCode();
        JsonObject need = new JsonObject();
        need.addProperty("operatetype", "1");
        need.addProperty("phone", PHONE);
        JsonObject check = call(server.businessUrl() + "mcert/app/common/checkneedvcode", need, null);
        assertEquals("0", check.getAsJsonObject("custom").get("isneedvcode").getAsString());

        // A wrong text first, then a fresh picture code typed right.
        assertEquals("0", sendWithPicture(false));
        assertEquals("1", sendWithPicture(true));
    }
}
