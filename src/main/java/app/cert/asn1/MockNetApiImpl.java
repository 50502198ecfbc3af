/*
 * Stands in for the network service: each method answers at once on the calling thread with canned
 * data and ignores its request arguments, apart from the callback and checkStatusError's pin and
 * busiId. All methods share the single NetResultVo built in the constructor. Each one sets a few
 * fields and then returns that object or passes it to getSuccessResult. Fields set by one call
 * therefore stay and show up in every later result until another call overwrites them. The result
 * code changes only in checkStatusError, and setContext, clearState, clearCache and clearSession
 * do nothing and never call back.
 */
package app.cert.asn1;

import android.content.Context;

import app.mkey.sof.NetworkService;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import app.sof.common.NetErrorCode;
import app.sof.params.Base64Util;
import app.mkey.mock.MockTriggers;

public class MockNetApiImpl implements NetworkService{
    /**
     * One result object for every method, handed out by reference, so a caller that keeps an
     * earlier result sees later calls change it.
     */
    public NetResultVo resultVo;
    public MockNetApiImpl(){
        resultVo = new NetResultVo();
        // The result code starts as NET_SUCCESS; checkStatusError sets it back when no trigger
        // matches.
        resultVo.setResultCode(NetErrorCode.NET_SUCCESS.getCode());
        resultVo.setResultDesc(NetErrorCode.NET_SUCCESS.getDesc());
    }
    /**
     * No-op; no state here needs a Context.
     */
    @Override
    public void setContext(Context context) {

    }
    /**
     * Does nothing and never invokes callBack, so code waiting on the callback gets no answer.
     */
    @Override
    public void clearState(String busiId, String commId, String t1, NetResultCallBack callBack) {

    }

    @Override
    public void acknowledgeUser(User user, String busiId,int certType,String commId, String pin, String deviceId, String authCode, int ackCode, NetResultCallBack callBack) {
        // Reports whatever resultVo holds now, including an error code left by an earlier
        // checkStatusError.
        callBack.getSuccessResult(resultVo);
    }

    @Override
    public NetResultVo queryResultSync(String busiId, String commId, String pin, String deviceId, String authCode) {
        // Returns the shared object with no changes, so its content depends on the calls made
        // before.
        return resultVo;
    }

    @Override
    public void setPubKeyType(String busiId, String commId, int key, int keyType, NetResultCallBack callBack) {
        // The blob type is always "1", whatever key and keyType are passed.
        resultVo.setPubKeyBlobType("1");
        callBack.getSuccessResult(resultVo);
    }

    @Override
    public void registerUser(long timestamp, String busiId, String commId, String pin, User user, String sign, String deviceId, String authCode, NetResultCallBack callBack) {
        // Fills the certificate fields with fixed placeholder strings and a fixed certNo;
        // PfxCertPin is not touched, so a value from an earlier load call stays.
        resultVo.setSignCert("sign_cert");
        resultVo.setEncCert("enc_cert");
        resultVo.setEncKey("enc_key");
        resultVo.setProtectedType("ENC_P7");
        resultVo.setSymAlg("AES_ECB");
        resultVo.setPadding("NOPadding");
        resultVo.setParameter("");
        resultVo.setCertNo("23432123");
        callBack.getSuccessResult(resultVo);

    }

    @Override
    public NetResultVo queryCertSync(String busiId, String commId, String deviceId, String pin, String equ, String authCode) {
        // T2 holds the Base64 of fixed ASCII text, so a consumer that decodes it gets those bytes
        // back whatever the platform charset.
        byte[] part2 = "encrypt_part_2".getBytes();
        String p2 = Base64Util.encodeBase64(part2);
        resultVo.setT2(p2);
        return resultVo;
    }

    @Override
    public NetResultVo queryInfoSync(String busiId, String commId, String deviceId, String publicKey, String aes, String signData, String pin) {
        // Sets S2, S3 and R, each the Base64 of its own fixed ASCII text; the other fields keep
        // earlier values.
        byte[] sp2 = "signature_data_part_2".getBytes();
        String s2 = Base64Util.encodeBase64(sp2);
        byte[] sp3 = "signature_data_part_3".getBytes();
        String s3 = Base64Util.encodeBase64(sp3);
        byte[] sr = "signature_data_part_r".getBytes();
        String r = Base64Util.encodeBase64(sr);
        resultVo.setS2(s2);
        resultVo.setS3(s3);
        resultVo.setR(r);
        return resultVo;
    }

    @Override
    public void fillDemoUserEnt(String busiId, String commId, String deviceId, String pin, String aes, long timestamp, NetResultCallBack netResultCallBack) {
        // Builds a new User and Enterprise on each call, replacing any set before, and the request
        // arguments play no part.
        User user = new User();
        user.setUserName("李华");
        user.setCardType(2);
        user.setCardNo("21458745");

        Enterprise enterprise = new Enterprise();
        enterprise.setEntName("示例科技");
        enterprise.setEntCreditCode("201705120124854");
        resultVo.setUser(user);
        resultVo.setEnterprise(enterprise);
        netResultCallBack.getSuccessResult(resultVo);
    }

    /**
     * Same certificate fields as registerUser, differing only in certNo.
     */
    @Override
    public void loadEntCertInfo(Enterprise enterprise, String busiId, String commId, String deviceId, int equ, String authCode, String pin, String pass, String user, int otp, String aes, NetResultCallBack callBack) {
        resultVo.setSignCert("sign_cert");
        resultVo.setEncCert("enc_cert");
        resultVo.setEncKey("enc_key");
        resultVo.setProtectedType("ENC_P7");
        resultVo.setSymAlg("AES_ECB");
        resultVo.setPadding("NOPadding");
        resultVo.setParameter("");
        resultVo.setCertNo("32132343");
        callBack.getSuccessResult(resultVo);
    }

    /**
     * Unlike loadEntCertInfo, it also sets PfxCertPin and uses a different ProtectedType value.
     */
    @Override
    public void loadEntPfxConfig(String busiId, String commId, String deviceId, String pin, Enterprise enterprise, String pass, String user, String aes, String otp, NetResultCallBack callBack) {
        resultVo.setSignCert("sign_cert");
        resultVo.setEncCert("enc_cert");
        resultVo.setEncKey("enc_key");
        resultVo.setProtectedType("25645");
        resultVo.setSymAlg("AES_ECB");
        resultVo.setPadding("NOPadding");
        resultVo.setParameter("");
        resultVo.setCertNo("45862317");
        resultVo.setPfxCertPin("12556");
        callBack.getSuccessResult(resultVo);
    }

    @Override
    public void loadEntCertConfig(long timestamp, String busiId, String commId, String pin, Enterprise enterprise, String pass, String user, String aes, NetResultCallBack callBack) {
        resultVo.setSignCert("sign_cert");
        resultVo.setEncCert("enc_cert");
        resultVo.setEncKey("enc_key");
        resultVo.setProtectedType("ENC_P7");
        resultVo.setSymAlg("AES_ECB");
        resultVo.setPadding("NOPadding");
        resultVo.setParameter("");
        resultVo.setCertNo("56895325");
        callBack.getSuccessResult(resultVo);
    }

    @Override
    public void loadCertConfig(long timestamp, String busiId, int equ,String commId, String pin, String pass, String user, String aes, NetResultCallBack callBack) {
        resultVo.setSignCert("sign_cert");
        resultVo.setEncCert("enc_cert");
        resultVo.setEncKey("enc_key");
        resultVo.setProtectedType("1254");
        resultVo.setSymAlg("AES_ECB");
        resultVo.setPadding("NOPadding");
        resultVo.setParameter("");
        resultVo.setPfxCertPin("465614");
        resultVo.setCertNo("11225451");
        callBack.getSuccessResult(resultVo);
    }

    @Override
    public void queryMkeyState(String busiId, String commId, String deviceId, NetResultCallBack callBack) {
        resultVo.setMkeyState("0");//设置手机钥匙状态
        resultVo.setApplicationState("0");//设置APP状态
        callBack.getSuccessResult(resultVo);
    }

    @Override
    public NetResultVo queryListSync(String busiId, String commId, String deviceId, String pin, String aes,String ver) {
        return resultVo;
    }

    @Override
    public void loadPfxCertConfig(String busiId,String commId,String deviceId, long timestamp, String str, String aes, int equ, String pin, NetResultCallBack callBack) {
        resultVo.setCertNo("63214058");
        callBack.getSuccessResult(resultVo);
    }

    @Override
    public void loadCertConfigWithPin(User user, String busiId, int equ, int certApplyType, String commId, String pin, String deviceId, String authCode, String oldPin, int otp, String aes, NetResultCallBack callBack) {
        resultVo.setSignCert("sign_cert");
        resultVo.setEncCert("enc_cert");
        resultVo.setEncKey("enc_key");
        resultVo.setProtectedType("1554");
        resultVo.setSymAlg("AES_ECB");
        resultVo.setPadding("NOPadding");
        resultVo.setParameter("");
        resultVo.setCertNo("11225489");
        resultVo.setPfxCertPin("sfdgdfe");
        callBack.getSuccessResult(resultVo);
    }


    @Override
    public void clearCache(String busiId, String commId, String pin, NetResultCallBack callBack) {


    }

    @Override
    public void loadUserCertConfig(String busiId, String commId, String deviceId, String pass, User user, String aes, String pin, String otp, String tokenCode, NetResultCallBack callBack) {
        resultVo.setSignCert("sign_cert");
        resultVo.setEncCert("enc_cert");
        resultVo.setEncKey("enc_key");
        resultVo.setProtectedType("125515");
        resultVo.setSymAlg("AES_ECB");
        resultVo.setPadding("NOPadding");
        resultVo.setParameter("");
        resultVo.setCertNo("12345451");
        resultVo.setPfxCertPin("1561584");
        callBack.getSuccessResult(resultVo);
    }

    @Override
    public void checkStatusError(String busiId, String commId, String pin, NetResultCallBack callBack) {
        // special values of pin / busiId make the mock answer with the matching error
        String tokenVerifyFailure = MockTriggers.TOKEN_VERIFY_FAILURE;
        String busiNotExists = MockTriggers.BUSI_NOT_EXISTS;
        String mkeyDisable = MockTriggers.MKEY_DISABLE;
        String mkeyCancel = MockTriggers.MKEY_CANCEL;
        String appDisable = MockTriggers.APP_DISABLE;
        String appCancel = MockTriggers.APP_CANCEL;
        if (tokenVerifyFailure.equals(pin)){
            resultVo.setResultCode(NetErrorCode.NET_TOKEN_VERIFY_FAILURE.getCode());
            resultVo.setResultDesc(NetErrorCode.NET_TOKEN_VERIFY_FAILURE.getDesc());
        }else if (busiNotExists.equals(busiId)){
            resultVo.setResultCode(NetErrorCode.NET_BUSI_NOT_EXISTS.getCode());
            resultVo.setResultDesc(NetErrorCode.NET_BUSI_NOT_EXISTS.getDesc());
        }else if (mkeyDisable.equals(busiId)){
            resultVo.setResultCode(NetErrorCode.NET_MKEY_DISABLE.getCode());
            resultVo.setResultDesc(NetErrorCode.NET_MKEY_DISABLE.getDesc());
        }else if (mkeyCancel.equals(busiId)){
            resultVo.setResultCode(NetErrorCode.NET_MKEY_CANCEL.getCode());
            resultVo.setResultDesc(NetErrorCode.NET_MKEY_CANCEL.getDesc());
        }else if (appDisable.equals(busiId)){
            resultVo.setResultCode(NetErrorCode.NET_APP_DISABLE.getCode());
            resultVo.setResultDesc(NetErrorCode.NET_APP_DISABLE.getDesc());
        }else if (appCancel.equals(busiId)){
            resultVo.setResultCode(NetErrorCode.NET_APP_CANCEL.getCode());
            resultVo.setResultDesc(NetErrorCode.NET_APP_CANCEL.getDesc());
        }else {
            resultVo.setResultCode(NetErrorCode.NET_SUCCESS.getCode());
            resultVo.setResultDesc(NetErrorCode.NET_SUCCESS.getDesc());
        }
        // If no trigger matched, the code is set to NET_SUCCESS. Errors go through
        // getSuccessResult, so callers must read the code
        // from the result.
        callBack.getSuccessResult(resultVo);
    }


    @Override
    public void ackOperation(String busiId, int optType, int ack, String commId, String aes, String deviceId, String auth, NetResultCallBack callBack) {
        callBack.getSuccessResult(resultVo);
    }


    @Override
    public void acknowledgeEnterprise(Enterprise entity, String busiId, int equId,String commId, String pin, String deviceId, String authCode, int ackCode, NetResultCallBack callBack) {
        callBack.getSuccessResult(resultVo);

    }

    @Override
    public void acknowledgeSimple(String busiId, String commId,String aes, String deviceId, NetResultCallBack callBack) {
        callBack.getSuccessResult(resultVo);
    }

    @Override
    public void loadShortCertConfig(long timestamp, int equ, String busiId, String commId, String pin, String deviceId, String authCode, NetResultCallBack callBack) {
        resultVo.setSignCert("sign_cert");
        resultVo.setEncCert("enc_cert");
        resultVo.setCertNo("11225451");
        callBack.getSuccessResult(resultVo);

    }

    @Override
    public void getSm4Envelope(String busiId, String commId, String pin, String deviceId, NetResultCallBack callBack) {
        resultVo.setSm4DigitalEnvelope("sm4_digital_envelope");
        callBack.getSuccessResult(resultVo);
    }

    @Override
    public void getPublicKeyPart(String busiId, String commId, String pin, String deviceId, String authCode, NetResultCallBack callBack) {
        resultVo.setP1("public_key_part_1");
        callBack.getSuccessResult(resultVo);
    }


    @Override
    public void clearSession(String busiId,String commId, NetResultCallBack callBack) {

    }

}
