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
import app.mkey.sof.NetworkService;
import app.sof.common.NetErrorCode;
import app.sof.params.LogUtil;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the CA / soft-key server. Each operation is a POST of its arguments as a JSON object to
 * {@code <mkey_server_url>/<operation name>}; the reply is a NetResultVo as JSON (resultCode "0" is
 * success). The server address is the ConfigStore setting {@value #URL_KEY}. Results of the
 * asynchronous operations are delivered on the main thread.
 */
public class NetApiImpl implements NetworkService {

    public static final String URL_KEY = "mkey_server_url";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public Context context;
    public OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    public Gson gson = new Gson();

    public NetApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    private JsonObject args(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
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

    /** One request, answered synchronously; a failure to reach the server is NET_OPR_FAILURE with the reason. */
    public NetResultVo call(String operation, JsonObject body) {
        String base = ConfigStore.INSTANCE.getString(URL_KEY);
        NetResultVo failure = new NetResultVo();
        failure.setResultCode(NetErrorCode.NET_OPR_FAILURE.getCode());
        if (base == null || base.isEmpty()) {
            failure.setResultDesc("未配置证书服务地址");
            return failure;
        }
        Request request = new Request.Builder().url(base.replaceAll("/+$", "") + "/" + operation)
                .post(RequestBody.create(body.toString(), JSON)).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                failure.setResultDesc("HTTP " + response.code());
                return failure;
            }
            NetResultVo vo = gson.fromJson(response.body().string(), NetResultVo.class);
            return vo == null ? failure : vo;
        } catch (Exception e) {
            LogUtil.logError("NetApiImpl", operation + " 失败:" + e.getMessage());
            failure.setResultDesc(NetErrorCode.NET_CONNECT_TIMEOUT.getDesc());
            return failure;
        }
    }

    private void async(final String operation, final JsonObject body, final NetResultCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NetResultVo vo = call(operation, body);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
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
    public void acknowledgeEnterprise(Enterprise enterprise, String appName, int certType, String orgCertNo, String orgNfc, String vercode, String account, int registerResult, NetResultCallBack callBack) {
        async("acknowledgeEnterprise", args("enterprise", enterprise, "appName", appName, "certType", certType, "orgCertNo", orgCertNo, "orgNfc", orgNfc, "vercode", vercode, "account", account, "registerResult", registerResult), callBack);
    }

    @Override
    public void acknowledgeUser(User user, String appName, int certType, String personCertNo, String personNfc, String vercode, String account, int registerResult, NetResultCallBack callBack) {
        async("acknowledgeUser", args("user", user, "appName", appName, "certType", certType, "personCertNo", personCertNo, "personNfc", personNfc, "vercode", vercode, "account", account, "registerResult", registerResult), callBack);
    }

    @Override
    public void registerUser(long idCard, String certPin, String certNo, String certType, User user, String certId, String account, String authCode, NetResultCallBack callBack) {
        async("registerUser", args("idCard", idCard, "certPin", certPin, "certNo", certNo, "certType", certType, "user", user, "certId", certId, "account", account, "authCode", authCode), callBack);
    }

    @Override
    public void loadCertConfig(long timeMillis, String certNo, int type, String certType, String certId, String authCode, String account, String mkeyId, NetResultCallBack callBack) {
        async("loadCertConfig", args("timeMillis", timeMillis, "certNo", certNo, "type", type, "certType", certType, "certId", certId, "authCode", authCode, "account", account, "mkeyId", mkeyId), callBack);
    }

    @Override
    public void loadPfxCertConfig(String certNo, String certType, String certId, long certPin, String authCode, String personCertNo, int registerResult, String mkeyId, NetResultCallBack callBack) {
        async("loadPfxCertConfig", args("certNo", certNo, "certType", certType, "certId", certId, "certPin", certPin, "authCode", authCode, "personCertNo", personCertNo, "registerResult", registerResult, "mkeyId", mkeyId), callBack);
    }

    @Override
    public void loadCertConfigWithPin(User user, String certNo, int certType, int selector, String personNfc, String certId, String authCode, String orgNfc, String orgCertid, int registerResult, String mkeyId, NetResultCallBack callBack) {
        async("loadCertConfigWithPin", args("user", user, "certNo", certNo, "certType", certType, "selector", selector, "personNfc", personNfc, "certId", certId, "authCode", authCode, "orgNfc", orgNfc, "orgCertid", orgCertid, "registerResult", registerResult, "mkeyId", mkeyId), callBack);
    }

    @Override
    public void loadEntCertConfig(long certPin, String certNo, String certType, String certId, Enterprise enterprise, String authCode, String account, String mkeyId, NetResultCallBack callBack) {
        async("loadEntCertConfig", args("certPin", certPin, "certNo", certNo, "certType", certType, "certId", certId, "enterprise", enterprise, "authCode", authCode, "account", account, "mkeyId", mkeyId), callBack);
    }

    @Override
    public void loadUserCertConfig(String certNo, String certType, String certId, String authCode, User user, String personNfc, String orgCertid, String account, String mkeyId, NetResultCallBack callBack) {
        async("loadUserCertConfig", args("certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode, "user", user, "personNfc", personNfc, "orgCertid", orgCertid, "account", account, "mkeyId", mkeyId), callBack);
    }

    @Override
    public void loadEntCertInfo(Enterprise enterprise, String certNo, String certType, String certId, int type, String account, String authCode, String pubKey, String skfId, int registerResult, String personNfc, NetResultCallBack callBack) {
        async("loadEntCertInfo", args("enterprise", enterprise, "certNo", certNo, "certType", certType, "certId", certId, "type", type, "account", account, "authCode", authCode, "pubKey", pubKey, "skfId", skfId, "registerResult", registerResult, "personNfc", personNfc), callBack);
    }

    @Override
    public NetResultVo queryInfoSync(String extKey, String certNo, String certType, String certId, String authCode, String account, String vercode) {
        return call("queryInfoSync", args("extKey", extKey, "certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode, "account", account, "vercode", vercode));
    }

    @Override
    public NetResultVo queryResultSync(String extKey, String certNo, String certType, String certId, String authCode) {
        return call("queryResultSync", args("extKey", extKey, "certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode));
    }

    @Override
    public NetResultVo queryListSync(String extKey, String certNo, String certType, String certId, String authCode, String account) {
        return call("queryListSync", args("extKey", extKey, "certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode, "account", account));
    }

    @Override
    public NetResultVo queryCertSync(String extKey, String certNo, String certType, String certId, String authCode, String account) {
        return call("queryCertSync", args("extKey", extKey, "certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode, "account", account));
    }

    @Override
    public void clearSession(String certNo, String certType, NetResultCallBack callBack) {
        async("clearSession", args("certNo", certNo, "certType", certType), callBack);
    }

    @Override
    public void acknowledgeSimple(String certNo, String certType, String certId, String authCode, NetResultCallBack callBack) {
        async("acknowledgeSimple", args("certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode), callBack);
    }

    @Override
    public void queryMkeyState(String certNo, String certType, String certId, NetResultCallBack callBack) {
        async("queryMkeyState", args("certNo", certNo, "certType", certType, "certId", certId), callBack);
    }

    @Override
    public void checkStatusError(String certNo, String certType, String certId, NetResultCallBack callBack) {
        async("checkStatusError", args("certNo", certNo, "certType", certType, "certId", certId), callBack);
    }

    @Override
    public void loadEntPfxConfig(String certNo, String certType, String certId, String authCode, Enterprise enterprise, String skfId, String account, String personNfc, String mkeyId, NetResultCallBack callBack) {
        async("loadEntPfxConfig", args("certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode, "enterprise", enterprise, "skfId", skfId, "account", account, "personNfc", personNfc, "mkeyId", mkeyId), callBack);
    }

    @Override
    public void loadShortCertConfig(long certPin, int registerResult, String certNo, String certType, String certId, String authCode, String skfId, NetResultCallBack callBack) {
        async("loadShortCertConfig", args("certPin", certPin, "registerResult", registerResult, "certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode, "skfId", skfId), callBack);
    }

    @Override
    public void ackOperation(String certNo, int flag, int index, String certType, String certId, String authCode, String account, NetResultCallBack callBack) {
        async("ackOperation", args("certNo", certNo, "flag", flag, "index", index, "certType", certType, "certId", certId, "authCode", authCode, "account", account), callBack);
    }

    @Override
    public void getPublicKeyPart(String certNo, String certType, String certId, String authCode, String vercode, NetResultCallBack callBack) {
        async("getPublicKeyPart", args("certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode, "vercode", vercode), callBack);
    }

    @Override
    public void setPubKeyType(String certNo, String certType, int algorithmType, int pubKeyType, NetResultCallBack callBack) {
        async("setPubKeyType", args("certNo", certNo, "certType", certType, "algorithmType", algorithmType, "pubKeyType", pubKeyType), callBack);
    }

    @Override
    public void getSm4Envelope(String certNo, String certType, String certId, String authCode, NetResultCallBack callBack) {
        async("getSm4Envelope", args("certNo", certNo, "certType", certType, "certId", certId, "authCode", authCode), callBack);
    }

    @Override
    public void fillDemoUserEnt(String certNo, String certType, String certId, String bizType, String authCode, long timeMillis, NetResultCallBack callBack) {
        async("fillDemoUserEnt", args("certNo", certNo, "certType", certType, "certId", certId, "bizType", bizType, "authCode", authCode, "timeMillis", timeMillis), callBack);
    }

    @Override
    public void clearCache(String certNo, String certType, String certId, NetResultCallBack callBack) {
        async("clearCache", args("certNo", certNo, "certType", certType, "certId", certId), callBack);
    }

    @Override
    public void clearState(String certNo, String certType, String certId, NetResultCallBack callBack) {
        async("clearState", args("certNo", certNo, "certType", certType, "certId", certId), callBack);
    }
}
