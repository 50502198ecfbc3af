package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The stand-in server's endpoints of one area (see StubServer.routes()): web pages and media. The app update: the
 * check answers the seed's update info (seed.json "update") with where the package is and the package's MD5;
 * "update/package" serves the package (webmedia.json "updatePackage") as its bytes; the web pages of webmedia.json
 * "pages" under /web/.
 */
final class WebMediaRoutes {
    /** Where the web pages of webmedia.json "pages" are served (the scan page, the bid opening home page). */
    static final String PAGES = "/web/";

    private WebMediaRoutes() {
    }

    static void add(StubServer s) {
        JsonObject data = StubServer.seedFile("webmedia.json");
        JsonObject updatePackage = data.getAsJsonObject("updatePackage");
        byte[] apk = new GsonBuilder().disableHtmlEscaping().create().toJson(updatePackage).getBytes(StandardCharsets.UTF_8);
        StubServer.Route check = r -> {
            JsonObject info = s.seed.getAsJsonObject("update").deepCopy();
            if (StubServer.str(info, "downloadurl").isEmpty()) {
                info.addProperty("downloadurl", s.platformUrl() + "update/package");
                info.addProperty("md5", md5(apk));
            }
            s.log("update check: " + info.get("version").getAsString());
            return StubServer.ok(info);
        };
        s.routes.put(StubServer.PLATFORM + "update/checkappupdate", check);
        s.routes.put(StubServer.PLATFORM + "update/checkgrayupdate", check);
        s.routes.put(StubServer.PLATFORM + "update/package", r -> {
            s.log("update package sent: " + apk.length + " bytes");
            return new StubServer.Reply(200, updatePackage);
        });
        data.getAsJsonObject("pages").entrySet().forEach(page -> s.routes.put(PAGES + page.getKey(), r -> {
            StubServer.Reply reply = new StubServer.Reply(200, null);
            reply.html = page.getValue().getAsString();
            return reply;
        }));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
