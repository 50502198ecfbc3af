/*
 * Translates calls from a web page into operations on a certificate SDK. Each public method reads
 * its arguments from params, works through service objects kept in SdkHolder, and answers through
 * callback. Setup is stateful and ordered: initCertOper fills SdkHolder.certOper for the apply,
 * update, CSR and export calls; loadAsymmetricInstance fills SdkHolder.cipher for encryptData and
 * the single-certificate decrypt and check calls; initSignature fills SdkHolder.signature for
 * signing. Most PIN-taking methods first pass verifyPin, which compares against a per-user PIN
 * copy that signData and modifyPin write to ConfigStore. Certificate lifecycle calls hand the
 * callback to BztCertActivity and run against its activity, so their result arrives from there.
 */
package app.cert.bzt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.quaralia.app.project.view.BztCertActivity;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import crypto.api.ContextCipher;
import app.base.ConfigStore;
import app.frame.core.util.crypto.AesCipher;
import app.base.util.NumberUtils;
import app.ejs.EJSFragment;
import app.log.Logger;
import app.service.ServiceLocator;
import app.frame.secure.EncryptUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BztCertBridge {

    /**
     * Resolved once per bridge. Its user info supplies the userguid that scopes the stored PIN key
     * "encPIN_" + userguid, so each signed-in user has a separate stored PIN.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public final EJSWebView webView;
    public final JSONObject params;
    public final Callback callback;
    /**
     * Taken from the web view at construction and used for resource strings and backups. SDK calls
     * re-read webView.getContext() each time instead.
     */
    public final Context context;

    /**
     * The fragment argument is not kept. Each bridge holds the params, web view and callback it
     * was built with, so one instance answers the request those params describe.
     */
    public BztCertBridge(EJSFragment ejsFragment, EJSWebView ejsWebView, JSONObject jsonObject, Callback callback) {
        webView = ejsWebView;
        params = jsonObject;
        this.callback = callback;
        context = webView.getContext();
    }

    /**
     * 更改pin码
     */
    public void changePin() {
        String oldPin = params.optString("oldPin");//oldPin
        String newPin = params.optString("newPin");//newPin
        // Recovers the per-user stored PIN the same way verifyPin does. If nothing is stored, or
        // decryption throws, decryptStr stays empty and the method goes straight to modifyPin, so
        // no local comparison is made.
        String decryptPin = ConfigStore.INSTANCE.getString("encPIN_" + commonInfoProvider.getUserInfo().optString("userguid"));
        String decryptStr = "";
        if(!TextUtils.isEmpty(decryptPin)) {
            try {
                decryptStr = EncryptUtils.decrypt(decryptPin);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored values hold the PIN with this marker inserted after its second character (see
            // signData and modifyPin). Removing it restores the PIN: a stored 12 + marker + 3456
            // becomes 123456.
            if(decryptStr.contains("epbzt@0228")) {
                decryptStr = decryptStr.replace("epbzt@0228", "");
            }
        }
        if(TextUtils.isEmpty(decryptStr)) {
            modifyPin(oldPin, newPin);
        } else if(!TextUtils.equals(oldPin, decryptStr)) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", "184549420");
            callback.apply(0, "用户pin码验证失败!", map);
        } else if(!TextUtils.equals(oldPin, newPin)) {
            modifyPin(oldPin, newPin);
        } else {
            callback.applySuccess();
        }
    }

    /**
     * 私钥解密
     */
    public void decryptPriKey() {
        String encData = params.optString("encData");//解密数据
        String pin = params.optString("pin");
        // On a mismatch verifyPin has already sent the failure through callback. Returning at once
        // keeps the request to a single reply; every PIN-checking method below follows this
        // pattern.
        if(!verifyPin(pin)) {
            return;
        }
        String outData;
        // Uses the cipher last installed by loadAsymmetricInstance. Any exception from it is
        // turned into a decrypt-data error reply and does not propagate.
        try {
            //传将要解密的数据并调用接口 解密数据
            outData = SdkHolder.cipher.setContext(webView.getContext())
                    .privateDecrypt(encData, pin);
        } catch (Exception e) {
            callback.applyFail(webView.getContext().getString(R.string.bzt_cert_decrypt_data_error));
            e.printStackTrace();
            return;
        }

        // A null or empty result counts as failure. The hex form of the SDK error code selects the
        // message: a code of 255 is passed as "ff".
        if(outData != null && !"".equals(outData)) {//解密成功
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("outData", outData);
            Logger.logInfo(() -> "priKeyDecrypt: 解密成功");
            callback.applySuccess(jsonObject);
        } else {//解密错误
            // getLastError is read from certService, not from the cipher that failed, so it
            // reflects the SDK's most recent error.
            ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();
            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                    resultVo.getResultDesc(), "priKeyDecrypt"), callback);
        }
    }

    /**
     * 列表私钥解密
     */
    public void decryptWithCertList() {
        String pin = params.optString("pin");
        if(!verifyPin(pin)) {
            return;
        }
        String enc = params.optString("encData");//待解密数据
        // Several ciphertexts may arrive joined by the literal separator **_@@_##, with the
        // asterisks escaped for the regex. "A**_@@_##B" yields items A and B, which are tried in
        // order until one decrypts. An empty encData still yields one empty item.
        String[] tempEnc = enc.split("\\*\\*_@@_##");//把要解密的数据列表转为组
        // Local certificates supply the serials that server entries are matched against.
        List<CertInfo> certInfoList = AppUtils.getCertList(webView.getContext());//获取本地证书列表
        // With no local certificate nothing could match, so the call fails before the server list
        // is read.
        if(certInfoList.size() == 0) {
            callback.applyFail(context.getString(R.string.bzt_cert_has_no_local_cert));
            return;
        }
        // certList.certs is the list of certificate entries sent with the request. Each entry must
        // carry dognum, certapplyno, certid and alg; a missing key makes o.get throw
        // JSONException, which is caught below.
        JSONObject obj = params.optJSONObject("certList");//保存数据的 json对象
        if(obj != null && obj.has("certs")) {
            try {
                JSONArray array = obj.getJSONArray("certs"); //loop
                // The search nests item, then server entry, then local certificate. An entry is
                // used only when its dognum equals a local certificate's serial, and the first
                // successful decryption ends the whole call.
                for(String item : tempEnc) {
                    Logger.logInfo(() -> "priKeyLoopDecrypt: 待解密数据为 " + item);
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject o = (JSONObject) array.get(i);
                        for(int ii = 0; ii < certInfoList.size(); ii++) {
                            if(TextUtils.equals(o.get("dognum").toString(), certInfoList.get(ii).getSerial())) {//判断是否匹配
                                //得到加密需要的信息
                                String certapplyno = o.get("certapplyno").toString();
                                String certid = o.get("certid").toString();
                                String alg = o.get("alg").toString();
                                //查看这个证书是否可以私钥解密
                                ContextCipher cipher = SdkHolder.certService.setContext(webView.getContext()).getAsymmetricInstance(certapplyno, certid, alg);
                                //如果对象不为空，那么进行解密操作
                                if(cipher != null) {
                                    // A ciphertext containing &&& is split into segments that are
                                    // decrypted separately and concatenated in order, so "x&&&y"
                                    // returns decrypt(x) + decrypt(y).
                                    if(item.contains("&&&")) {//分段数据逐段解密后拼接
                                        String[] temp = item.split("&&&");
                                        String imageUrl = "";
                                        // Cleared by the first segment that throws or returns
                                        // empty. The remaining segments are then skipped.
                                        boolean allDecrypted = true;
                                        for(String temItem : temp) {
                                            String outData;
                                            try {
                                                //传将要解密的数据并调用接口 解密数据
                                                outData = cipher.setContext(webView.getContext())
                                                        .privateDecrypt(temItem, pin);
                                            } catch (Exception e) {
                                                // In the segment path an exception is treated like
                                                // an empty result, so another certificate can still
                                                // be tried.
                                                outData = "";
                                                e.printStackTrace();
                                            }
                                            if(!TextUtils.isEmpty(outData))
                                                imageUrl += outData;
                                            else {
                                                allDecrypted = false;
                                                break;
                                            }
                                        }
                                        // Only a fully decrypted segment list is returned.
                                        // Otherwise the continue below advances the innermost loop
                                        // to the next local certificate instead of failing the
                                        // request.
                                        if(allDecrypted) {
                                            JsonObject jsonObject = new JsonObject();
                                            jsonObject.addProperty("outData", imageUrl);
                                            callback.applySuccess(jsonObject);
                                            return;
                                        }
                                        //有分段解密失败时尝试下一个本地证书
                                        continue;
                                    }

                                    // Unsegmented item. Unlike the segment path, an exception here
                                    // ends the whole request with a decrypt-data error instead of
                                    // trying other certificates.
                                    String outData;
                                    try {
                                        //传将要解密的数据并调用接口 解密数据
                                        outData = cipher.setContext(webView.getContext())
                                                .privateDecrypt(item, pin);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.applyFail(webView.getContext().getString(R.string.bzt_cert_decrypt_data_error));
                                        return;
                                    }

                                    if(!TextUtils.isEmpty(outData)) {//解密成功
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.addProperty("outData", outData);
                                        callback.applySuccess(jsonObject);
                                        return;
                                    } else {//解密错误
                                        ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();
                                        // Only an SDK error whose description contains PIN ends
                                        // the search with that error. Other empty results fall
                                        // through to the next certificate, entry or item.
                                        if(resultVo.getResultDesc().contains("PIN")) {
                                            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                                                    resultVo.getResultDesc(), "priKeyLoopDecrypt"), callback);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when no item decrypted with any matching certificate and no PIN
                // error came up. It reports status 0 with the fixed error key b000057 and the
                // decryption-failure text.
                AppUtils.callbackWithCode(0, AppUtils.getCertErrorMessage("b000057",
                        webView.getContext().getString(R.string.bzt_cert_decryption_failure), "priKeyLoopDecrypt"), callback);
            } catch (JSONException e) {
                // Any missing field or non-array certs value ends up here as a plain failure
                // reply.
                e.printStackTrace();
                callback.applyFail(context.getString(R.string.bzt_cert_decryption_failure));
            }
        } else {
            // Without certList.certs there is nothing to match local certificates against.
            callback.applyFail(context.getString(R.string.bzt_cert_not_obtain_server_certificate_list));
        }
    }

    /**
     * 公钥加密
     */
    public void encryptData() {
        String inputData = params.optString("inputData");//待加密数据
        String cert = params.optString("cert"); //证书内容
        // Encrypts inputData for the certificate content passed in, using the cipher installed by
        // loadAsymmetricInstance. No PIN is needed, and the result is returned as encData whatever
        // it is.
        String encData = SdkHolder.cipher.setContext(webView.getContext())
                .publicEncrypt(cert, inputData);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("encData", encData);
        callback.applySuccess(jsonObject);
    }

    /**
     * 重申请企业证书
     */
    public void reapplyEnterpriseCert() {
        String pin = params.optString("pin");
        if(!verifyPin(pin)) {
            return;
        }

        // The verified PIN is shared through SdkHolder.temporaryPin before the operation is
        // started on the activity.
        SdkHolder.temporaryPin = pin;//保存到内存
        // nowPin holds the certSerial argument, not a PIN. It is passed to the SDK after pin to
        // name the certificate being reapplied.
        String nowPin = params.optString("certSerial");//证书序列号
        Enterprise enterprise = createEnterprise();
        // parameter stays null when the key is absent. delayCert2 differs by passing "" in that
        // case.
        String parameter = null;
        if(params.has("parameter")) {
            parameter = params.optString("parameter");//回调时返回
        }
        // The callback must be registered on BztCertActivity before the call so the result can be
        // delivered. certOper must already exist from initCertOper, and its context is the
        // activity, not the web view.
        BztCertActivity.setCallback(callback);
        //调用接口
        SdkHolder.certOper.setContext(BztCertActivity.activity)
                .reApplyEnterpriseCert(enterprise, pin, nowPin, parameter);
    }

    /**
     * 重申请个人证书
     */
    public void reapplyUserCert() {
        String pin = params.optString("pin");
        if(!verifyPin(pin)) {
            return;
        }

        SdkHolder.temporaryPin = pin;//保存到内存
        String nowPin = params.optString("certSerial");//证书序列号
        // This check comes after temporaryPin is set, so a request without userName still leaves
        // its PIN in SdkHolder.temporaryPin.
        if(TextUtils.equals("", params.optString("userName"))) {
            callback.applyFail(context.getString(R.string.bzt_cert_no_user_name));
            return;
        }
        User user = createUser();
        String parameter = null;
        if(params.has("parameter"))
            parameter = params.optString("parameter");//回调时返回

        //回调给app端
        BztCertActivity.setCallback(callback);
        //调用接口
        SdkHolder.certOper.setContext(BztCertActivity.activity)
                .reApplyUserCert(user, pin, nowPin, parameter);
    }

    /**
     * 保存证书
     */
    public void saveCert2() {
        String pin = params.optString("pin");
        if(!verifyPin(pin)) {
            return;
        }
        String signCert = params.optString("signCert");//签名证书
        String encCert = params.optString("encCert");//加密证书
        EncKeyInfo encKeyInfo = new EncKeyInfo();

        // Each optional key-protection field is copied only when non-empty, leaving EncKeyInfo
        // defaults for omitted keys. validateInfo is reused for all four reads.
        String validateInfo = params.optString("encKey");//encKey
        if(!TextUtils.equals("", validateInfo))
            encKeyInfo.setEncKey(validateInfo);
        validateInfo = params.optString("symAlg");
        if(!TextUtils.equals("", validateInfo))
            encKeyInfo.setSymAlg(validateInfo);
        validateInfo = params.optString("encKeyType");
        if(!TextUtils.equals("", validateInfo))
            encKeyInfo.setEncKeyType(validateInfo);
        validateInfo = params.optString("pfxCertPin");
        if(!TextUtils.equals("", validateInfo))
            encKeyInfo.setPfxCertPin(validateInfo);
        // protectedType is passed as read, which is an empty string when the key is absent.
        String protectType = params.optString("protectedType");

        // Same pattern as the apply calls: callback on BztCertActivity, then saveCert through
        // certOper with the activity as context.
        BztCertActivity.setCallback(callback);
        SdkHolder.certOper.setContext(BztCertActivity.activity)
                .saveCert(signCert, encCert, encKeyInfo, protectType, pin);
    }

    /**
     * 为用户pin码缓存
     */
    public void cachePin() {
        String pin = params.optString("pin"); //PIN数据
        // Only the string "1" turns caching on; any other value, including absence, clears the
        // cache. This method does not call verifyPin.
        if(TextUtils.equals("1", params.optString("isCache"))) {// 是否缓存
            if(TextUtils.isEmpty(pin)) {
                callback.applyFail(context.getString(R.string.bzt_cert_pin_lack_of_pin));
                return;
            }
            //如果pin码不为空，那么进行缓存
            SdkHolder.cachedPin = AesCipher.encrypt("PIN_CACHE_KEY_PLACEHOLDER", params.optString("pin")); // 加密后的PIN码缓存到SdkHolder.cachedPin
            callback.applySuccess();
        } else {
            // Clearing sets "" rather than null; getCachedPin treats both the same.
            SdkHolder.cachedPin = "";//如果不为1，那么将缓存置空
            callback.applySuccess();
        }
    }

    /**
     * 私钥签名
     */
    public void signData() {
        String inputData = params.optString("inputData");//待签名数据
        //PIN值
        String pin = params.optString("pin");
        if(!verifyPin(pin)) {
            return;
        }
        SignResultVo signResultVo;
        // inputData must be Base64 without line wrapping. Malformed input makes Base64.decode
        // throw IllegalArgumentException, which is caught here and reported with the decrypt-data
        // error text, as are SDK exceptions.
        try {
            //传入要签名的数据
            byte[] inputBase64Data = Base64.decode(inputData, Base64.NO_WRAP);
            //调用接口获取
            signResultVo = SdkHolder.signature.setContext(webView.getContext())
                    .signDataWithByte(inputBase64Data, pin);
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(webView.getContext().getString(R.string.bzt_cert_decrypt_data_error));
            return;
        }
        // Result code 0 means the signature was produced. Any other code is reported through
        // AppUtils using its hexadecimal form.
        if(signResultVo.getResultCode() == 0) {//签名成功
            String signDataStr = signResultVo.getSignData();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("signData", signDataStr);
            // After a successful signature, a six-character PIN is written as the stored copy for
            // later verifyPin and changePin checks. PINs of other lengths are not written, and any
            // earlier stored value stays.
            if(pin.length() == 6) {
                // The marker goes after the second character: 123456 becomes 12 + marker + 3456,
                // which is then encrypted. Readers strip the marker to get the PIN back.
                String decryptPin_1 = pin.substring(0, 2) + "epbzt@0228" + pin.substring(2, 6);
                try {
                    decryptPin_1 = EncryptUtils.encrypt(decryptPin_1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //根据用户标识保存加密后的PIN码
                ConfigStore.INSTANCE.putString("encPIN_" + commonInfoProvider.getUserInfo().optString("userguid"), decryptPin_1);
            }
            callback.applySuccess(jsonObject);
        } else {     //签名失败
            AppUtils.callbackWithCode(signResultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(signResultVo.getResultCode()),
                    signResultVo.getResultDesc(), "signData"), callback);
        }
    }

    /**
     * P7签名
     */
    public void signDataByP7() {
        String inputData = params.optString("inputData");//待签名数据
        String pin = params.optString("pin"); //PIN值
        if(!verifyPin(pin)) {
            return;
        }
        String resultData;
        try {
            //传入要签名的数据,进行Base64解码
            byte[] inputBase64Data = Base64.decode(inputData, Base64.NO_WRAP);
            //调用接口对解码后的数据进行P7签名
            resultData = SdkHolder.signature.setContext(webView.getContext())
                    .signDataByP7WithByte(inputBase64Data, pin);
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(webView.getContext().getString(R.string.bzt_cert_decrypt_data_error));
            return;
        }

        // signDataByP7WithByte signals failure with null, so an empty string would be reported as
        // success. The error comes from certService's last error.
        if(resultData == null) {//签名失败
            ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();
            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                    resultVo.getResultDesc(), "signDataP7"), callback);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("signData", resultData);
        callback.applySuccess(jsonObject);
    }

    /**
     * 证书更新
     */
    public void updateCert3() {

        // Same flow as the apply calls: verify, keep the PIN in SdkHolder.temporaryPin, register
        // the callback, then start the operation on the activity.
        String pin = params.optString("pin");//更新有效期的PIN
        if(!verifyPin(pin)) {
            return;
        }

        SdkHolder.temporaryPin = pin;//保存到内存
        // month arrives as a string and is converted by NumberUtils.parseInt before updateCert.
        int month = NumberUtils.parseInt(params.optString("month"));
        String parameter = null;
        if(params.has("parameter"))
            parameter = params.optString("parameter");//回调时返回
        //回调
        BztCertActivity.setCallback(callback);
        SdkHolder.certOper.setContext(BztCertActivity.activity)
                .updateCert(pin, month, parameter);
    }

    /**
     * 更新证书主体信息
     */
    public void updateEnterpriseInfo() {
        String pin = params.optString("pin");
        if(!verifyPin(pin)) {
            return;
        }
        // Enterprise fields for the update come from createEnterprise, so only non-empty keys in
        // params are set.
        SdkHolder.temporaryPin = pin;//保存到内存
        Enterprise enterprise = createEnterprise();
        String parameter = null;
        if(params.has("parameter"))
            parameter = params.optString("parameter");
        BztCertActivity.setCallback(callback);
        SdkHolder.certOper.setContext(BztCertActivity.activity)
                .updateEntInfo(enterprise, pin, parameter);
    }

    /**
     * 申请企业证书
     */
    public void applyEnterpriseCert2() {
        String pin = params.optString("pin");
        if(!verifyPin(pin)) {
            return;
        }
        SdkHolder.temporaryPin = pin;//保存到内存
        // The month argument is parsed before the Enterprise is built; both go to
        // applyEnterpriseCert together with pin and parameter.
        int m = NumberUtils.parseInt(params.optString("month"));
        Enterprise enterprise = createEnterprise();
        String parameter = null;
        if(params.has("parameter"))
            parameter = params.optString("parameter");
        BztCertActivity.setCallback(callback);
        SdkHolder.certOper.setContext(BztCertActivity.activity)
                .applyEnterpriseCert(enterprise, pin, m, parameter);
    }

    /**
     * 申请个人证书
     */
    public void applyUserCert2() {
        String pin = params.optString("pin");
        if(!verifyPin(pin)) {
            return;
        }

        SdkHolder.temporaryPin = pin;//保存到内存
        // month is parsed before userName is checked, and a missing userName ends the call after
        // temporaryPin has already been set.
        int m = NumberUtils.parseInt(params.optString("month"));
        if(TextUtils.equals("", params.optString("userName"))) {
            callback.applyFail(context.getString(R.string.bzt_cert_no_user_name));
            return;
        }
        User user = createUser();
        String parameter = null;
        if(params.has("parameter"))
            parameter = params.optString("parameter");
        BztCertActivity.setCallback(callback);
        SdkHolder.certOper.setContext(BztCertActivity.activity)
                .applyUserCert(user, pin, m, parameter);
    }

    /**
     * 检测私钥解密能力
     */
    public void checkPriKeyDecrypt() {
        String encData = params.optString("encData");//待解密数据
        String pin = params.optString("pin");//验证pin
        if(!verifyPin(pin)) {
            return;
        }
        //传将要解密的数据，调用接口解密数据
        String outData = SdkHolder.cipher.setContext(webView.getContext())
                .privateDecrypt(encData, pin);
        JsonObject jsonObject = new JsonObject();

        // Only a yes/no answer is returned, msg "true" with an empty code. The decrypted text is
        // not sent back.
        if(!TextUtils.isEmpty(outData)) {//解密成功
            jsonObject.addProperty("msg", "true");
            jsonObject.addProperty("code", "");
            callback.applySuccess(jsonObject);
        } else {//解密出现问题
            ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();//最近一次得到的错误信息
            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                    resultVo.getResultDesc(), "booleanPriKeyDecrypt"), callback);
        }
    }

    /**
     * 在每个方法开始时验证PIN码是否正确
     */
    public final boolean verifyPin(String pin) {
        // Recovers the stored PIN as changePin does. When none is stored, or decryption throws,
        // any PIN passes this check.
        String decryptPin = ConfigStore.INSTANCE.getString("encPIN_" + commonInfoProvider.getUserInfo().optString("userguid"));
        String decryptStr = "";
        if(!TextUtils.isEmpty(decryptPin)) {
            try {
                decryptStr = EncryptUtils.decrypt(decryptPin);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Strips the marker that signData and modifyPin insert after the second character,
            // giving back the six-character PIN.
            if(decryptStr.contains("epbzt@0228")) {
                decryptStr = decryptStr.replace("epbzt@0228", "");
            }
        }
        // Rejection sends callback.apply with status 0, a fixed message and code 184549420 in the
        // map, then returns false. Callers return at once so no second reply is sent.
        if(!TextUtils.isEmpty(decryptStr) && !TextUtils.equals(decryptStr, pin)) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", "184549420");
            callback.apply(0, "用户pin码验证失败!", map);
            return false;
        }
        // true also covers the case with no stored PIN, so the first PIN ever used is accepted
        // here.
        return true;
    }

    /**
     * 证书延期
     */
    public void delayCert2() {
        // No PIN check here. parameter is read without a has() test, so it is "" rather than null
        // when absent.
        int month = NumberUtils.parseInt(params.optString("month"));
        String parameter = params.optString("parameter");
        BztCertActivity.setCallback(callback);
        SdkHolder.certOper.setContext(BztCertActivity.activity)
                .delayCert(month, parameter);
    }

    /**
     * 删除密钥文件
     */
    public void deleteKey2() {
        // deleteKey reports its outcome as a boolean. After a successful delete,
        // ZipUtils.backupFiles runs before success is reported.
        boolean temp = SdkHolder.certService.setContext(webView.getContext()).deleteKey();
        if(temp) {//删除成功
            ZipUtils.backupFiles(context);
            callback.applySuccess();
        } else {//删除文件失败
            ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();//得到概要库最近一次的错误信息对象
            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                    resultVo.getResultDesc(), "deleteKey"), callback);
        }
    }

    /**
     * 改变pin码
     */
    public void modifyPin(String oldPin, String newPin) {
        // Called by changePin after its checks, but it is public, and a direct call skips the
        // local comparison. The SDK changes the PIN; the local copy is refreshed only when that
        // succeeds.
        boolean auth = SdkHolder.certService.setContext(webView.getContext()).modifyPIN(oldPin, newPin);
        if(auth) {//改变成功
            // The new PIN is stored in the same marker-and-encrypt form signData writes, and only
            // when it has six characters.
            if(!TextUtils.isEmpty(newPin) && newPin.length() == 6) {
                String decryptPin = newPin.substring(0, 2) + "epbzt@0228" + newPin.substring(2, 6);
                try {
                    decryptPin = EncryptUtils.encrypt(decryptPin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //根据用户id保存加密后的PIN
                ConfigStore.INSTANCE.putString("encPIN_" + commonInfoProvider.getUserInfo().optString("userguid"), decryptPin);
            }
            // Here success is sent before ZipUtils.backupFiles runs, the reverse of deleteKey2's
            // order.
            callback.applySuccess();
            ZipUtils.backupFiles(context);
        } else {//失败
            ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();//得到概要库最近一次的错误信息对象
            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                    resultVo.getResultDesc(), "modifyPIN"), callback);
        }
    }

    /**
     * 导出加密证书
     */
    public void exportExChangeUserCert2() {
        // Requires certOper from initCertOper. The exported certificate string is returned under
        // the key Cert.
        String excharCert = SdkHolder.certOper.setContext(webView.getContext()).exportExChangeUserCert();//调用接口
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Cert", excharCert);
        callback.applySuccess(jsonObject);
    }

    /**
     * 导出签名证书
     */
    public void exportUserCert2() {
        //导出签名证书
        String userCert = SdkHolder.certOper.setContext(webView.getContext()).exportUserCert();
        // Same reply shape as exportExChangeUserCert2, with the signing certificate under Cert.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Cert", userCert);
        callback.applySuccess(jsonObject);
    }

    /**
     * 申请企业证书p10文件
     */
    public void genEnterpriseCsr() {
        String pin = params.optString("pin");
        if(!verifyPin(pin)) {
            return;
        }

        // The PIN is shared through SdkHolder.temporaryPin before CSR generation starts on the
        // activity, which delivers the result through the registered callback.
        SdkHolder.temporaryPin = pin;//保存到内存
        Enterprise enterprise = createEnterprise();//创建企业
        BztCertActivity.setCallback(callback);
        SdkHolder.certOper.setContext(BztCertActivity.activity)
                .genEnterpriseCSR(enterprise, pin);
    }

    /**
     * 申请个人证书p10文件
     */
    public void genUserCsr() {
        String pin = params.optString("pin");
        if(!verifyPin(pin)) {
            return;
        }

        SdkHolder.temporaryPin = pin;//保存到内存
        //个人创建
        if(TextUtils.equals("", params.optString("userName"))) {
            callback.applyFail(context.getString(R.string.bzt_cert_no_user_name));
            return;
        }
        User user = createUser();
        BztCertActivity.setCallback(callback);

        //回调
        SdkHolder.certOper.setContext(BztCertActivity.activity)
                .genUserCSR(user, pin);
    }

    /**
     * 打开非对称密钥实例
     */
    public void loadAsymmetricInstance() {
        String certapplyno = params.optString("certApplyNO");//证书应用标识
        String certid = params.optString("userCN");//证书用户标识
        String alg = params.optString("algorithm");//算法标识
        //用得到的参数获取ContextCipher实例
        ContextCipher cipher = SdkHolder.certService.setContext(webView.getContext()).getAsymmetricInstance(certapplyno, certid, alg);

        // On success the new instance replaces SdkHolder.cipher for all later cipher calls; on
        // failure any previous cipher is kept. The reply is sent before the assignment.
        if(cipher != null) {//打开成功,改变全局变量cipher
            callback.applySuccess();
            SdkHolder.cipher = cipher;
        } else {//打开失败
            ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();//得到概要库最近一次的错误信息对象
            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                    resultVo.getResultDesc(), "getAsymmetricInstance"), callback);
        }
    }

    /**
     * 获取证书属性
     */
    public void getCertList() {
        List<CertInfo> userCerts = AppUtils.getCertList(webView.getContext());

        // An empty local list is reported as a failure, while a non-matching serial later is
        // reported as success with empty data.
        if(userCerts.size() == 0) {
            callback.applyFail(context.getString(R.string.bzt_cert_no_local_certificate));
        } else {
            // Linear search for the local certificate whose serial equals dognum. With three
            // certificates and a match at index 1, that certificate's attributes are sent and the
            // loop breaks with i = 1, so the not-found branch below is skipped.
            int i = 0;
            String certSerial = params.optString("dognum");//证书序列号
            JsonObject jsonObject = new JsonObject();
            while(i < userCerts.size()) {
                if(!TextUtils.equals(certSerial, userCerts.get(i).getSerial())) {
                    i++;
                    continue;
                }

                // data carries the serial on a match and "" when nothing matched, so it marks
                // found or not found in both replies.
                jsonObject.addProperty("data", userCerts.get(i).getSerial());

                jsonObject.addProperty("Serial", userCerts.get(i).getSerial());
                jsonObject.addProperty("CertApplyNo", userCerts.get(i).getCertApplyNo());
                jsonObject.addProperty("EndDate", userCerts.get(i).getEndDate());
                jsonObject.addProperty("PublicKey", userCerts.get(i).getPublicKey());
                jsonObject.addProperty("SignAlg", userCerts.get(i).getSignAlg());
                jsonObject.addProperty("StartDate", userCerts.get(i).getStartDate());
                jsonObject.addProperty("SubjectCN", userCerts.get(i).getSubjectCN());
                jsonObject.addProperty("Subject", userCerts.get(i).getSubject().toString());
                jsonObject.addProperty("Version", userCerts.get(i).getVersion());
                jsonObject.addProperty("Issuer", userCerts.get(i).getIssuer().toString());
                // Both exported certificates come from SdkHolder.certOper rather than from the
                // matched entry, so this branch needs initCertOper to have run.
                jsonObject.addProperty("exportUserCert", SdkHolder.certOper.setContext(webView.getContext())
                        .exportUserCert());
                jsonObject.addProperty("exportExChangeUserCert", SdkHolder.certOper.setContext(webView.getContext())
                        .exportExChangeUserCert());
                callback.applySuccess(jsonObject);
                break;
            }
            // i reaches the list size only when no serial matched. The reply is still a success,
            // with data "".
            if(i >= userCerts.size()) {
                jsonObject.addProperty("data", "");
                callback.applySuccess(jsonObject);
                Logger.logInfo(() -> "getCertList: 获取证书信息失败，未找到该证书");
            }
        }
    }

    /**
     * 获取证书详情
     */
    public void getCertDetails() {
        JsonObject jsonObject = new JsonObject();
        // Names are paired by position with attribute indices starting at 1: version is 1, serial
        // is 3, subject_Email is 19. The blank entry at position 17 still takes an index, which
        // keeps subject_L at 18, and its value is stored under the key "".
        String[] attr = {"version", "subject_CN", "serial", "issuer_C", "issuer_O", "issuer_OU", "issuer_ST", "issuer_CN", "issuer_L", "issuer_Email", "notBeforeTime", "notAfterTime", "subject_C", "subject_O", "subject_OU", "subject_ST", "", "subject_L", "subject_Email"};
        for(int i = 0; i < attr.length; i++) {
            //属性序号从1开始
            jsonObject.addProperty(attr[i], SdkHolder.certOper.setContext(webView.getContext()).getCertInfo(i + 1));
        }
        callback.applySuccess(jsonObject);
    }

    /**
     * 获取用户证书列表
     */
    public void getUserCertList() {
        // getUserList returns null when the list cannot be obtained; that case still replies with
        // success and data "".
        UserCert userCert = SdkHolder.certService.setContext(webView.getContext()).getUserList();//获取本地所有全部证书列表
        JsonObject jsonObject = new JsonObject();
        if(userCert != null) {
            // The certificate list is serialized by Gson into a single JSON string under data, not
            // a nested JSON object.
            jsonObject.addProperty("data", new Gson().toJson(userCert.getCertList()));
            callback.applySuccess(jsonObject);
        } else {//为空
            jsonObject.addProperty("data", "");
            callback.applySuccess(jsonObject);
            Logger.logInfo(() -> "getCertList: 获取用户证书列表失败");
        }
    }

    /**
     * 初始化证书服务实例
     */
    public void initCertOper() {
        String certapplyno = params.optString("certApplyNO");//证书应用标识
        String certid = params.optString("userCN");//证书用户标识
        String alg = params.optString("algorithm");//算法标识
        String algkeylen = params.optString("algKeyLen");
        String isdouble = params.optString("isDouble");
        int algkeylenInt;
        // Parsing sits in a try so that any exception from NumberUtils.parseInt becomes a
        // format-error reply before the instance is replaced.
        try {
            algkeylenInt = NumberUtils.parseInt(algkeylen);
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(context.getString(R.string.bzt_cert_algkeylen_data_format_error));
            return;
        }
        // The old instance is discarded first, so if getCertOperInstance returns null,
        // SdkHolder.certOper stays null. Only isDouble equal to "1" passes true for the
        // double-certificate flag.
        SdkHolder.certOper = null;
        //双证书应用
        SdkHolder.certOper = SdkHolder.certService.setContext(webView.getContext())
                .getCertOperInstance(certapplyno, certid, alg, algkeylenInt, TextUtils.equals("1", isdouble));//获取证书服务实例

        // Logs the SDK's last error description and code whether or not an instance was obtained.
        Logger.logInfo(() -> "getCertOperInstance:" + SdkHolder.certService.getLastError().getResultDesc() + SdkHolder.certService.getLastError().getResultCode());

        if(SdkHolder.certOper != null) {//成功获取实例对象
            callback.applySuccess();
        } else {//获取失败
            ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();//得到概要库最近一次的错误信息对象
            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                    resultVo.getResultDesc(), "getCertOperInstance"), callback);
        }
    }

    /**
     * Builds an Enterprise from params, copying each field only when non-empty so omitted keys
     * keep the object's defaults. contactCardType is the only field converted to int. Used by the
     * enterprise apply, reapply, update and CSR calls.
     */
    public Enterprise createEnterprise() {
        Enterprise enterprise = new Enterprise();
        String enterpriseStr = params.optString("entName");//企业名称
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setEntName(enterpriseStr);
        enterpriseStr = params.optString("entCreditCode");// entCreditCode
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setEntCreditCode(enterpriseStr);
        enterpriseStr = params.optString("entRegNo");//entRegNo
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setEntRegNo(enterpriseStr);
        enterpriseStr = params.optString("entOrgCode");// 组织机构代码
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setEntOrgCode(enterpriseStr);
        enterpriseStr = params.optString("entTINNo");//entTINNo
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setEntTINNo(enterpriseStr);

        enterpriseStr = params.optString("province");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setProvince(enterpriseStr);
        enterpriseStr = params.optString("city");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setCity(enterpriseStr);
        enterpriseStr = params.optString("country");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setCountry(enterpriseStr);

        enterpriseStr = params.optString("zipCode");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setZipCode(enterpriseStr);

        enterpriseStr = params.optString("email");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setEmail(enterpriseStr);

        enterpriseStr = params.optString("fax");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setFax(enterpriseStr);

        enterpriseStr = params.optString("contactMan");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactMan(enterpriseStr);

        enterpriseStr = params.optString("contactCardType");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactCardType(NumberUtils.parseInt(enterpriseStr));

        enterpriseStr = params.optString("contactCardNo");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactCardNo(enterpriseStr);

        enterpriseStr = params.optString("contactGender");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactGender(enterpriseStr);

        enterpriseStr = params.optString("contactEmail");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactEmail(enterpriseStr);

        enterpriseStr = params.optString("contactMoblie");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactMoblie(enterpriseStr);

        enterpriseStr = params.optString("contactAddress");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactAddress(enterpriseStr);
        enterpriseStr = params.optString("contactZipCode");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactZipCode(enterpriseStr);

        enterpriseStr = params.optString("contactProvince");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactProvince(enterpriseStr);
        enterpriseStr = params.optString("contactCity");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactCity(enterpriseStr);
        enterpriseStr = params.optString("contactUnit");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactUnit(enterpriseStr);
        enterpriseStr = params.optString("contactOrg");
        if(!TextUtils.equals("", enterpriseStr))
            enterprise.setContactOrg(enterpriseStr);
        return enterprise;
    }

    public void getCachedPin() {
        // A null cache is normalized to "" first, so the check below treats unset and cleared
        // caches alike.
        if(TextUtils.isEmpty(SdkHolder.cachedPin))
            SdkHolder.cachedPin = "";
        //getcachedpin
        String cachePin = SdkHolder.cachedPin;
        JsonObject jsonObject = new JsonObject();
        // isCache "0" with an empty pin tells the page there is no cached value.
        if(TextUtils.equals("", cachePin)) {
            jsonObject.addProperty("pin", "");
            jsonObject.addProperty("isCache", "0");

        } else {
            // Decrypted with the same fixed key string cachePin used to encrypt it.
            jsonObject.addProperty("pin", AesCipher.decrypt("PIN_CACHE_KEY_PLACEHOLDER", cachePin));
            jsonObject.addProperty("isCache", "1");
        }
        callback.applySuccess(jsonObject);
    }

    public void getSerialList() {
        UserCert userCert = SdkHolder.certService.setContext(webView.getContext()).getUserList();//获取所有证书信息
        if(userCert != null) {//证书不为空
            StringBuilder strbu = new StringBuilder();
            // Each serial is followed by a comma, so the string ends with one: serials A and B
            // give "A,B,", and an empty list gives "".
            for(int i = 0; i < userCert.getCertList().size(); i++) {
                strbu.append(userCert.getCertList().get(i).getSerial()).append(",");
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("data", strbu.toString());
            callback.applySuccess(jsonObject);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("data", "");
            callback.applySuccess(jsonObject);
            Logger.logInfo(() -> "getSerialList: 获取用户证书列表失败");
        }
    }

    /**
     * 初始化数据签名实例
     */
    public void initSignature() {
        String certapplyno = params.optString("certApplyNO");//证书应用标识
        String certid = params.optString("userCN");//证书用户标识
        String alg = params.optString("algorithm");//算法标识
        String signalg = params.optString("signAlg");//签名算法
        // Needs the certificate application, user and algorithm values plus a signature algorithm;
        // a null result means the SDK could not open a signer.
        SignatureWithPin signatureWithPin = SdkHolder.certService
                .setContext(webView.getContext())
                .getSignatureInstance(certapplyno, certid, alg, signalg);
        if(signatureWithPin != null) {//成功获取签名实例
            callback.applySuccess();
            // Installed only on success, after the reply. signData and signDataByP7 use whichever
            // instance is stored here.
            SdkHolder.signature = signatureWithPin;//赋值成员变量

        } else {//获取失败
            ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();
            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                    resultVo.getResultDesc(), "getSignatureInstance"), callback);
        }
    }

    /**
     * Builds a User from params, copying each field only when non-empty. The fields read here are
     * the only user data sent with the apply, reapply and CSR calls.
     */
    public User createUser() {
        User user = new User();
        String userStr = params.optString("userName");//userName
        if(!TextUtils.equals("", userStr))
            user.setUserName(userStr);
        userStr = params.optString("cardType");
        // The filter uses String.contains, which accepts any substring of "1234569": "3" and "23"
        // both pass, "7" and "8" do not. The empty check comes first because "" is contained in
        // every string.
        if(!TextUtils.equals("", userStr) && "1234569".contains(userStr))
            user.setCardType(NumberUtils.parseInt(userStr));

        userStr = params.optString("cardNo");
        if(!TextUtils.equals("", userStr))
            user.setCardNo(userStr);

        userStr = params.optString("mobile");
        if(!TextUtils.equals("", userStr))
            user.setMobile(userStr);

        userStr = params.optString("address");
        if(!TextUtils.equals("", userStr))
            user.setAddress(userStr);
        userStr = params.optString("zipcode");
        if(!TextUtils.equals("", userStr))
            user.setZipcode(userStr);

        userStr = params.optString("email");
        if(!TextUtils.equals("", userStr))
            user.setEmail(userStr);

        userStr = params.optString("gender");
        // The same substring filter admits "1", "2" and "12" for gender.
        if(!TextUtils.equals("", userStr) && "12".contains(userStr))
            user.setGender(NumberUtils.parseInt(userStr));

        userStr = params.optString("province");
        if(!TextUtils.equals("", userStr))
            user.setProvince(userStr);
        userStr = params.optString("city");
        if(!TextUtils.equals("", userStr))
            user.setCity(userStr);
        userStr = params.optString("unit");
        if(!TextUtils.equals("", userStr))
            user.setUnit(userStr);
        userStr = params.optString("country");
        if(!TextUtils.equals("", userStr))
            user.setCountry(userStr);
        userStr = params.optString("org");
        if(!TextUtils.equals("", userStr))
            user.setOrg(userStr);
        return user;
    }

    /**
     * 检测内置证书服务的私钥解密能力
     */
    public void checkItemPriKeyDecrypt() {
        String encData = params.optString("encData");//待解密数据
        String pin = params.optString("pin");//验证pin
        if(!verifyPin(pin)) {
            return;
        }
        //传入解密参数，调用接口解密
        String outData = SdkHolder.cipher.setContext(webView.getContext())
                .privateDecryptWithEncode(pin, encData);
        JsonObject jsonObject = new JsonObject();
        // Like checkPriKeyDecrypt, only msg "true" and an empty code are returned on success, and
        // exceptions from the SDK call propagate.
        if(!TextUtils.isEmpty(outData)) {//解密成功
            jsonObject.addProperty("msg", "true");
            jsonObject.addProperty("code", "");
            callback.applySuccess(jsonObject);
        } else {//解密失败
            ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();
            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                    resultVo.getResultDesc(), "item_blooenPriKeyDecrypt"), callback);
        }
    }

    /**
     * 内置证书服务私钥解密
     */
    public void decryptItemPriKey() {
        String encData = params.optString("encData");//解密数据
        String pin = params.optString("pin"); //PIN值
        if(!verifyPin(pin)) {
            return;
        }
        String outData;
        try {
            // The exception is caught here, unlike in checkItemPriKeyDecrypt, and reported as a
            // decrypt-data error.
            outData = SdkHolder.cipher.setContext(webView.getContext())
                    .privateDecryptWithEncode(pin, encData);
        } catch (Exception e) {
            callback.applyFail(webView.getContext().getString(R.string.bzt_cert_decrypt_data_error));
            e.printStackTrace();
            return;
        }

        if(outData != null && !"".equals(outData)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("outData", outData);
            Logger.logInfo(() -> "priKeyDecrypt: 解密成功");
            callback.applySuccess(jsonObject);
        } else {
            ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();
            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                    resultVo.getResultDesc(), "item_priKeyDecrypt"), callback);
        }
    }

    /**
     * Runs the same search as decryptWithCertList over separator-joined items, server entries and
     * matching local certificates. Each item is decrypted whole with privateDecryptWithEncode;
     * there is no &&& segment handling.
     */
    public void decryptItemWithCertList() {
        String pin = params.optString("pin");
        if(!verifyPin(pin)) {
            return;
        }
        String enc = params.optString("encData");//待解密数据
        String[] tempEnc = enc.split("\\*\\*_@@_##");
        List<CertInfo> certInfoList = AppUtils.getCertList(webView.getContext());//获取本地证书列表
        if(certInfoList.size() == 0) {
            callback.applyFail(context.getString(R.string.bzt_cert_has_no_local_cert));
            return;
        }
        JSONObject obj = params.optJSONObject("certList");//保存数据的 json对象
        if(obj != null && obj.has("certs")) {
            try {
                JSONArray array = obj.getJSONArray("certs"); //loop
                for(String item : tempEnc) {
                    Logger.logInfo(() -> "priKeyLoopDecrypt: 待解密数据为 " + item);
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject o = (JSONObject) array.get(i);
                        for(int ii = 0; ii < certInfoList.size(); ii++) {
                            if(TextUtils.equals(o.get("dognum").toString(), certInfoList.get(ii).getSerial())) {//判断是否匹配
                                //得到加密需要的信息
                                String certapplyno = o.get("certapplyno").toString();
                                String certid = o.get("certid").toString();
                                String alg = o.get("alg").toString();
                                //查看这个证书是否可以私钥解密
                                ContextCipher cipher = SdkHolder.certService.setContext(webView.getContext()).getAsymmetricInstance(certapplyno, certid, alg);
                                //如果对象不为空，那么进行解密操作
                                if(cipher != null) {
                                    // Any exception ends the whole request at once instead of
                                    // moving on to another certificate.
                                    String outData;
                                    try {
                                        //传将要解密的数据并调用接口 解密数据
                                        outData = cipher.setContext(webView.getContext())
                                                .privateDecryptWithEncode(pin, item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.applyFail(webView.getContext().getString(R.string.bzt_cert_decrypt_data_error));
                                        return;
                                    }

                                    if(!TextUtils.isEmpty(outData)) {//解密成功
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.addProperty("outData", outData);
                                        callback.applySuccess(jsonObject);
                                        return;
                                    } else {//解密错误
                                        ResultVo resultVo = SdkHolder.certService.setContext(webView.getContext()).getLastError();
                                        // As in decryptWithCertList, only an error description
                                        // containing PIN stops the search early. The method label
                                        // sent to AppUtils is the same, priKeyLoopDecrypt.
                                        if(resultVo.getResultDesc().contains("PIN")) {
                                            AppUtils.callbackWithCode(resultVo.getResultCode(), AppUtils.getCertErrorMessage(Integer.toHexString(resultVo.getResultCode()),
                                                    resultVo.getResultDesc(), "priKeyLoopDecrypt"), callback);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when every item, entry and matching certificate has been tried without
                // success. The reply matches decryptWithCertList's final failure.
                AppUtils.callbackWithCode(0, AppUtils.getCertErrorMessage("b000057",
                        webView.getContext().getString(R.string.bzt_cert_decryption_failure), "priKeyLoopDecrypt"), callback);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.applyFail(context.getString(R.string.bzt_cert_decryption_failure));
            }
        } else {
            callback.applyFail(context.getString(R.string.bzt_cert_not_obtain_server_certificate_list));
        }
    }
}
