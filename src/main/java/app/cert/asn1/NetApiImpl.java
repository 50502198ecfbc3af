/*
 * Sends each soft-key server operation as an HTTP form POST and turns the reply into a
 * NetResultVo. Every public operation packs its arguments with args and then either returns call's
 * result directly (the ...Sync methods) or hands it to async, which runs call on a new thread and
 * posts the outcome to the main looper. async picks the callback's success or failure method from
 * the result code alone. call resolves the address through baseUrl on every request, so a changed
 * setting applies from the next call on. One OkHttpClient and one Gson instance serve all calls,
 * from whatever thread they run on.
 */
package app.cert.asn1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import java.util.concurrent.TimeUnit;

import app.base.ConfigStore;
import app.base.session.UserSession;
import app.mkey.sof.NetworkService;
import app.sof.common.NetErrorCode;
import app.sof.params.LogUtil;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the CA / soft-key server (netType "1"). Each operation is a form POST of its arguments as a JSON
 * object (field "params") to {@code <base>/<operation name>}, where base is the setting {@value #URL_KEY}, else the business
 * REST base ("business-rest-url", else the platform address) + {@value #PATH}. The reply is the server's
 * envelope {"status":{"code":1,"text":""},"custom":{NetResultVo fields}}; code 1 without a resultCode is
 * success ("0"), code 0 is a refusal (custom.resultCode, else NET_OPR_FAILURE, with status.text). Results of
 * the asynchronous operations are delivered on the main thread. The PIN arguments are not sent.
 */
public class NetApiImpl implements NetworkService {

    /**
     * Read first by baseUrl; a non-empty value is used as the whole base, and PATH is not added to
     * it.
     */
    public static final String URL_KEY = "mkey_server_url";
    /**
     * Appended only to the app-key fallback in baseUrl, never to a URL_KEY value.
     */
    public static final String PATH = "mkey/";

    public Context context;
    /**
     * A connection gives up after 15 s and a read after 30 s; either timeout surfaces in call as
     * an exception and is reported as NET_CONNECT_TIMEOUT.
     */
    public OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Used both to turn User and Enterprise arguments into JSON trees and to parse replies into
     * JsonObject and NetResultVo.
     */
    public Gson gson = new Gson();

    public NetApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Takes alternating name, value arguments, and every name must be a String or the cast throws
     * ClassCastException. A lone trailing name with no value is ignored because the loop needs i +
     * 1 < length.
     */
    private JsonObject args(Object... nameValues) {
        JsonObject o = new JsonObject();
        // For example, args("certNo", 12L, "pin", null, "x") gives {"certNo":12}: the null value
        // is dropped and "x" has no partner.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
            // Entity objects are nested as JSON objects through Gson, not sent as their toString
            // text.
            if (v instanceof User || v instanceof Enterprise) {
                o.add((String) nameValues[i], gson.toJsonTree(v));
            } else if (v instanceof Number) {
                o.addProperty((String) nameValues[i], (Number) v);
            } else if (v != null) {
                o.addProperty((String) nameValues[i], String.valueOf(v));
            }
        }
        return o;
    }

    public String baseUrl() {
        String base = ConfigStore.INSTANCE.getString(URL_KEY);
        if (base == null || base.isEmpty()) {
            String rest = UserSession.getInstance().getAppKey();
            // The regex strips every trailing slash, so exactly one separator comes before PATH.
            base = rest == null || rest.isEmpty() ? "" : rest.replaceAll("/+$", "") + "/" + PATH;
        }
        return base;
    }

    /** One request, answered synchronously; a failure to reach the server is NET_CONNECT_TIMEOUT. */
    public NetResultVo call(String operation, JsonObject body) {
        // Re-read on every call rather than cached.
        String base = baseUrl();
        // Prepared up front with NET_OPR_FAILURE for the no-address and no-envelope cases; the
        // exception branch overwrites its code with NET_CONNECT_TIMEOUT.
        NetResultVo failure = new NetResultVo();
        failure.setResultCode(NetErrorCode.NET_OPR_FAILURE.getCode());
        // Without an address, the method returns at once with a fixed message and makes no network
        // call.
        if (base.isEmpty()) {
            failure.setResultDesc("未配置证书服务地址");
            return failure;
        }
        Request request = new Request.Builder().url(base.replaceAll("/+$", "") + "/" + operation)
                .post(new FormBody.Builder().add("params", body.toString()).build()).build();
        // execute blocks the calling thread until the reply arrives or a timeout hits, so the
        // ...Sync methods block their caller; try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            // A missing body counts as empty text.
            String text = response.body() == null ? "" : response.body().string();
            // Empty text gives no reply object. Text that is not a JSON object makes Gson throw,
            // and that lands in the catch.
            JsonObject reply = text.isEmpty() ? null : gson.fromJson(text, JsonObject.class);
            // If "status" is present but not an object, getAsJsonObject throws, and that is caught
            // as well.
            JsonObject status = reply == null || !reply.has("status") ? null : reply.getAsJsonObject("status");
            // A reply with no status envelope, such as an error page, comes back as
            // NET_OPR_FAILURE with a description like "HTTP 404".
            if (status == null) {
                failure.setResultDesc("HTTP " + response.code());
                return failure;
            }
            // A missing or non-object custom becomes an empty object, so the result is never null
            // even when the server sent no fields.
            JsonObject custom = reply.has("custom") && reply.get("custom").isJsonObject() ? reply.getAsJsonObject("custom") : new JsonObject();
            NetResultVo vo = gson.fromJson(custom, NetResultVo.class);
            // If status has no code, get returns null and getAsInt throws, which is reported as
            // NET_CONNECT_TIMEOUT. With code 1, a resultCode the server set is kept, so a success
            // envelope can still carry a failure code; NET_SUCCESS is filled in only when the
            // field is absent or empty.
            if (status.get("code").getAsInt() == 1) {
                if (vo.getResultCode() == null || vo.getResultCode().isEmpty()) {
                    vo.setResultCode(NetErrorCode.NET_SUCCESS.getCode());
                }
            } else {
                // Any code other than 1 is a refusal. An absent, empty or success resultCode
                // becomes NET_OPR_FAILURE, so a refusal can never reach async's success branch;
                // any other code from custom is kept.
                if (vo.getResultCode() == null || vo.getResultCode().isEmpty() || NetErrorCode.NET_SUCCESS.getCode().equals(vo.getResultCode())) {
                    vo.setResultCode(NetErrorCode.NET_OPR_FAILURE.getCode());
                }
                // On a refusal the description always comes from status.text, replacing any
                // resultDesc in custom, and is "" when text is absent.
                vo.setResultDesc(status.has("text") ? status.get("text").getAsString() : "");
            }
            return vo;
        } catch (Exception e) {
            // Network failures, timeouts and unexpected reply shapes all end here and are logged
            // with the operation name.
            LogUtil.logError("NetApiImpl", operation + " 失败:" + e.getMessage());
            failure.setResultCode(NetErrorCode.NET_CONNECT_TIMEOUT.getCode());
            failure.setResultDesc(NetErrorCode.NET_CONNECT_TIMEOUT.getDesc());
            return failure;
        }
    }

    /**
     * Starts one new thread per request, named for example "mkey-net-clearCache". callBack must
     * not be null, since it is called on the main thread without a check. Nothing cancels a
     * pending request, so the callback may run after the caller's page has closed.
     */
    private void async(final String operation, final JsonObject body, final NetResultCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NetResultVo vo = call(operation, body);
                // Posting to the main looper lets the callbacks touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Calling equals on the constant means a null resultCode goes to the
                        // failure branch instead of throwing.
                        if (NetErrorCode.NET_SUCCESS.getCode().equals(vo.getResultCode())) {
                            callBack.getSuccessResult(vo);
                        } else {
                            callBack.getFailureResult(vo);
                        }
                    }
                });
            }
        }, "mkey-net-" + operation).start();
    }

    @Override
    public void acknowledgeEnterprise(Enterprise enterprise, String containerName, int algorithm, String mkeyId, String appName, String busiNo, String certApplyNo, int certMode, NetResultCallBack callBack) {
        // The enterprise is nested as a JSON object, and algorithm and certMode are sent as
        // numbers.
        async("acknowledgeEnterprise", args("enterprise", enterprise, "containerName", containerName, "algorithm", algorithm, "mkeyId", mkeyId, "appName", appName, "busiNo", busiNo, "certApplyNo", certApplyNo, "certMode", certMode), callBack);
    }

    @Override
    public void acknowledgeUser(User user, String containerName, int algorithm, String mkeyId, String appName, String busiNo, String certApplyNo, int certMode, NetResultCallBack callBack) {
        async("acknowledgeUser", args("user", user, "containerName", containerName, "algorithm", algorithm, "mkeyId", mkeyId, "appName", appName, "busiNo", busiNo, "certApplyNo", certApplyNo, "certMode", certMode), callBack);
    }

    @Override
    public void registerUser(long certNo, String publicKey, String busiNo, String certApplyNo, User user, String applicationNo, String mkeyId, String appName, NetResultCallBack callBack) {
        // The long certNo is sent as a JSON number, while the user is nested as an object.
        async("registerUser", args("certNo", certNo, "publicKey", publicKey, "busiNo", busiNo, "certApplyNo", certApplyNo, "user", user, "applicationNo", applicationNo, "mkeyId", mkeyId, "appName", appName), callBack);
    }

    @Override
    public void loadCertConfig(long certNo, String publicKey, int months, String certApplyNo, String busiNo, String keyVoucher, String userCN, String appName, NetResultCallBack callBack) {
        async("loadCertConfig", args("certNo", certNo, "publicKey", publicKey, "months", months, "certApplyNo", certApplyNo, "busiNo", busiNo, "keyVoucher", keyVoucher, "userCN", userCN, "appName", appName), callBack);
    }

    @Override
    public void loadPfxCertConfig(String containerName, String appName, String mkeyId, long certNo, String certApplyNo, String busiNo, int action, String reason, NetResultCallBack callBack) {
        async("loadPfxCertConfig", args("containerName", containerName, "appName", appName, "mkeyId", mkeyId, "certNo", certNo, "certApplyNo", certApplyNo, "busiNo", busiNo, "action", action, "reason", reason), callBack);
    }

    @Override
    public void loadCertConfigWithPin(User user, String applicationNo, int algorithm, int months, String subject, String publicKey, String appName, String csr, String sealName, int keyLength, String extension, NetResultCallBack callBack) {
        // Null strings such as an absent csr or extension are left out of params, not sent empty.
        async("loadCertConfigWithPin", args("user", user, "applicationNo", applicationNo, "algorithm", algorithm, "months", months, "subject", subject, "publicKey", publicKey, "appName", appName, "csr", csr, "sealName", sealName, "keyLength", keyLength, "extension", extension), callBack);
    }

    @Override
    public void loadEntCertConfig(long certNo, String publicKey, String busiNo, String certApplyNo, Enterprise enterprise, String applicationNo, String mkeyId, String appName, NetResultCallBack callBack) {
        async("loadEntCertConfig", args("certNo", certNo, "publicKey", publicKey, "busiNo", busiNo, "certApplyNo", certApplyNo, "enterprise", enterprise, "applicationNo", applicationNo, "mkeyId", mkeyId, "appName", appName), callBack);
    }

    @Override
    public void loadUserCertConfig(String signCert, String pin, String certApplyNo, String busiNo, User user, String mkeyId, String appName, String containerName, String verifyCode, NetResultCallBack callBack) {
        async("loadUserCertConfig", args("signCert", signCert, "certApplyNo", certApplyNo, "busiNo", busiNo, "user", user, "mkeyId", mkeyId, "appName", appName, "containerName", containerName, "verifyCode", verifyCode), callBack);
    }

    @Override
    public void loadEntCertInfo(Enterprise enterprise, String csr, String applicationNo, String algorithm, int months, String subject, String publicKey, String appName, String sealName, int keyLength, String extension, NetResultCallBack callBack) {
        // Here algorithm is a String, so it is sent as text, unlike the int algorithm of the other
        // operations.
        async("loadEntCertInfo", args("enterprise", enterprise, "csr", csr, "applicationNo", applicationNo, "algorithm", algorithm, "months", months, "subject", subject, "publicKey", publicKey, "appName", appName, "sealName", sealName, "keyLength", keyLength, "extension", extension), callBack);
    }

    @Override
    public NetResultVo queryInfoSync(String containerName, String appName, String mkeyId, String q1, String digest, String pin, String thresholdNo) {
        // Blocks until the reply or a timeout, and returns call's result as it is; the caller has
        // to check its resultCode.
        return call("queryInfoSync", args("containerName", containerName, "appName", appName, "mkeyId", mkeyId, "q1", q1, "digest", digest, "thresholdNo", thresholdNo));
    }

    @Override
    public NetResultVo queryResultSync(String extKey, String certNo, String certType, String certId, String authCode) {
        // certNo is a String here and is sent as text.
        return call("queryResultSync", args("extKey", extKey, "certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode));
    }

    @Override
    public NetResultVo queryListSync(String extKey, String certNo, String certType, String certId, String authCode, String account) {
        return call("queryListSync", args("extKey", extKey, "certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode, "account", account));
    }

    @Override
    public NetResultVo queryCertSync(String containerHandle, String appName, String mkeyId, String t1, String pin, String thresholdNo) {
        return call("queryCertSync", args("containerHandle", containerHandle, "appName", appName, "mkeyId", mkeyId, "t1", t1, "thresholdNo", thresholdNo));
    }

    @Override
    public void clearSession(String certNo, String certType, NetResultCallBack callBack) {
        async("clearSession", args("certNo", certNo, "certType", certType), callBack);
    }

    /** A new application number for the user's application (the device and app must be registered). */
    @Override
    public void acknowledgeSimple(String userName, String busiNo, String mkeyId, String appName, NetResultCallBack callBack) {
        async("acknowledgeSimple", args("userName", userName, "busiNo", busiNo, "mkeyId", mkeyId, "appName", appName), callBack);
    }

    @Override
    public void queryMkeyState(String busiNo, String mkeyId, String appName, NetResultCallBack callBack) {
        async("queryMkeyState", args("busiNo", busiNo, "mkeyId", mkeyId, "appName", appName), callBack);
    }

    /** Registers (uploads) the soft key device. */
    @Override
    public void checkStatusError(String busiNo, String mkeyId, String appName, NetResultCallBack callBack) {
        async("checkStatusError", args("busiNo", busiNo, "mkeyId", mkeyId, "appName", appName), callBack);
    }

    @Override
    public void loadEntPfxConfig(String signCert, String pin, String certApplyNo, String busiNo, Enterprise enterprise, String mkeyId, String appName, String containerName, String verifyCode, NetResultCallBack callBack) {
        async("loadEntPfxConfig", args("signCert", signCert, "certApplyNo", certApplyNo, "busiNo", busiNo, "enterprise", enterprise, "mkeyId", mkeyId, "appName", appName, "containerName", containerName, "verifyCode", verifyCode), callBack);
    }

    @Override
    public void loadShortCertConfig(long certNo, int months, String certApplyNo, String busiNo, String pin, String mkeyId, String appName, NetResultCallBack callBack) {
        async("loadShortCertConfig", args("certNo", certNo, "months", months, "certApplyNo", certApplyNo, "busiNo", busiNo, "mkeyId", mkeyId, "appName", appName), callBack);
    }

    @Override
    public void ackOperation(String certNo, int flag, int index, String certType, String certId, String authCode, String account, NetResultCallBack callBack) {
        // flag and index are ints and are sent as numbers; the other arguments are sent as text
        // when they are not null.
        async("ackOperation", args("certNo", certNo, "flag", flag, "index", index, "certType", certType, "certId", certId, "authCode", authCode, "account", account), callBack);
    }

    /** The server's share of a threshold SM2 key: P1, kept under the session id (the thresholdNo of later calls). */
    @Override
    public void getPublicKeyPart(String containerName, String appName, String mkeyId, String pin, String sessionId, NetResultCallBack callBack) {
        async("getPublicKeyPart", args("containerName", containerName, "appName", appName, "mkeyId", mkeyId, "sessionId", sessionId), callBack);
    }

    /** Opens a request for a key of the given algorithm and length; the reply carries its applicationNo. */
    @Override
    public void setPubKeyType(String certApplyNo, String busiNo, int algorithm, int keyLength, NetResultCallBack callBack) {
        // algorithm and keyLength are sent as JSON numbers.
        async("setPubKeyType", args("certApplyNo", certApplyNo, "busiNo", busiNo, "algorithm", algorithm, "keyLength", keyLength), callBack);
    }

    @Override
    public void getSm4Envelope(String sm1Envelope, String type, String requestParam, String sm1Key, NetResultCallBack callBack) {
        async("getSm4Envelope", args("sm1Envelope", sm1Envelope, "type", type, "requestParam", requestParam, "sm1Key", sm1Key), callBack);
    }

    @Override
    public void fillDemoUserEnt(String certNo, String certType, String certId, String bizType, String authCode, long timeMillis, NetResultCallBack callBack) {
        // timeMillis is a long and is sent as a JSON number.
        async("fillDemoUserEnt", args("certNo", certNo, "certType", certType, "certId", certId, "bizType", bizType, "authCode", authCode, "timeMillis", timeMillis), callBack);
    }

    @Override
    public void clearCache(String busiNo, String applicationNo, String containerName, NetResultCallBack callBack) {
        async("clearCache", args("busiNo", busiNo, "applicationNo", applicationNo, "containerName", containerName), callBack);
    }

    @Override
    public void clearState(String certNo, String certType, String certId, NetResultCallBack callBack) {
        // Like the other asynchronous operations, it reports through callBack on the main thread.
        async("clearState", args("certNo", certNo, "certType", certType, "certId", certId), callBack);
    }
}
