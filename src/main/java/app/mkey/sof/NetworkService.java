/*
 * Declares the network calls of the certificate-application flow. Most methods report through a
 * NetResultCallBack and return nothing, while the four query methods return a NetResultVo
 * directly. Requests are keyed mostly by certificate number, type and id, often with an auth code
 * and account. KeyServiceProvider.getNetworkService picks the implementation from
 * Constants.netType and calls setContext on the cached instance each time it is fetched after the
 * first.
 */
package app.mkey.sof;

import android.content.Context;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

public interface NetworkService {
    /**
     * Called by KeyServiceProvider on every fetch after the first, passing the provider's current
     * Context.
     */
    void setContext(Context context);

    void acknowledgeEnterprise(Enterprise enterprise, String appName, int certType, String orgCertNo, String orgNfc, String vercode, String account, int registerResult, NetResultCallBack callBack);

    void acknowledgeUser(User user, String appName, int certType, String personCertNo, String personNfc, String vercode, String account, int registerResult, NetResultCallBack callBack);

    /**
     * Here idCard is a long and certPin a String, while loadPfxCertConfig, loadEntCertConfig and
     * loadShortCertConfig take certPin as a long, so callers convert the PIN per method.
     */
    void registerUser(long idCard, String certPin, String certNo, String certType, User user, String certId, String account, String authCode, NetResultCallBack callBack);

    void loadCertConfig(long timeMillis, String certNo, int type, String certType, String certId, String authCode, String account, String mkeyId, NetResultCallBack callBack);

    void loadPfxCertConfig(String certNo, String certType, String certId, long certPin, String authCode, String personCertNo, int registerResult, String mkeyId, NetResultCallBack callBack);

    void loadCertConfigWithPin(User user, String certNo, int certType, int selector, String personNfc, String certId, String authCode, String orgNfc, String orgCertid, int registerResult, String mkeyId, NetResultCallBack callBack);

    void loadEntCertConfig(long certPin, String certNo, String certType, String certId, Enterprise enterprise, String authCode, String account, String mkeyId, NetResultCallBack callBack);

    void loadUserCertConfig(String certNo, String certType, String certId, String authCode, User user, String personNfc, String orgCertid, String account, String mkeyId, NetResultCallBack callBack);

    void loadEntCertInfo(Enterprise enterprise, String certNo, String certType, String certId, int type, String account, String authCode, String pubKey, String skfId, int registerResult, String personNfc, NetResultCallBack callBack);

    /**
     * The four Sync methods take no callback and hand their NetResultVo back as the return value,
     * so callers get the result on their own thread.
     */
    NetResultVo queryInfoSync(String extKey, String certNo, String certType, String certId, String authCode, String account, String vercode);

    NetResultVo queryResultSync(String extKey, String certNo, String certType, String certId, String authCode);

    NetResultVo queryListSync(String extKey, String certNo, String certType, String certId, String authCode, String account);

    NetResultVo queryCertSync(String extKey, String certNo, String certType, String certId, String authCode, String account);

    void clearSession(String certNo, String certType, NetResultCallBack callBack);

    void acknowledgeSimple(String certNo, String certType, String certId, String authCode, NetResultCallBack callBack);

    void queryMkeyState(String certNo, String certType, String certId, NetResultCallBack callBack);

    void checkStatusError(String certNo, String certType, String certId, NetResultCallBack callBack);

    void loadEntPfxConfig(String certNo, String certType, String certId, String authCode, Enterprise enterprise, String skfId, String account, String personNfc, String mkeyId, NetResultCallBack callBack);

    void loadShortCertConfig(long certPin, int registerResult, String certNo, String certType, String certId, String authCode, String skfId, NetResultCallBack callBack);

    void ackOperation(String certNo, int flag, int index, String certType, String certId, String authCode, String account, NetResultCallBack callBack);

    void getPublicKeyPart(String certNo, String certType, String certId, String authCode, String vercode, NetResultCallBack callBack);

    /**
     * Sends only the certificate number and type plus two int selectors; no certId or authCode
     * travels with this request.
     */
    void setPubKeyType(String certNo, String certType, int algorithmType, int pubKeyType, NetResultCallBack callBack);

    void getSm4Envelope(String certNo, String certType, String certId, String authCode, NetResultCallBack callBack);

    void fillDemoUserEnt(String certNo, String certType, String certId, String bizType, String authCode, long timeMillis, NetResultCallBack callBack);

    void clearCache(String certNo, String certType, String certId, NetResultCallBack callBack);

    void clearState(String certNo, String certType, String certId, NetResultCallBack callBack);
}
