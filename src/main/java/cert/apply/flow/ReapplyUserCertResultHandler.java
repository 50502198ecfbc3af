/*
 * Completes a threshold-key certificate reissue once the server has returned its part of the
 * public key. The Base64 P1 value from the reply is decoded and passed with the PIN to
 * sofApi.genThresholdKeyPair on the container handle. On success, a subject built from either the
 * user or the enterprise is signed by certParser.signData. The non-worker outcomes are reported by
 * filling the shared applyResult on CertManager and passing it to the callback; certType 2 instead
 * hands the signed value, PIN, encoded key and callback to a ReapplyUserCertResultTask started on
 * a new thread.
 */
package cert.apply.flow;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import app.sof.common.AlgorithmUtil;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.ParamUtil;

import java.util.Arrays;

public class ReapplyUserCertResultHandler implements NetResultCallBack {
    public final CertManager certManager;
    public final ReApplyUserCertCallBack callback;
    public final String thresholdNo;
    public final String pin;
    public final boolean isUser;
    /**
     * Chooses how a successful result is delivered: 2 starts a worker thread, and any other value
     * reports directly.
     */
    public final int certType;

    public ReapplyUserCertResultHandler(CertManager certManager, ReApplyUserCertCallBack callback, String thresholdNo, String pin, boolean isUser, int certType) {
        this.certManager = certManager;
        this.callback = callback;
        this.thresholdNo = thresholdNo;
        this.pin = pin;
        this.isUser = isUser;
        this.certType = certType;
    }

    // Accessor used by the worker task started from this handler.
    public static CertManager outerOf(ReapplyUserCertResultHandler handler) {
        return handler.certManager;
    }

    @Override
    public void getFailureResult(NetResultVo resultVo) {
        // The network failure details are not used; the caller always sees the reapply-failed
        // code.
        this.certManager.applyResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
        this.certManager.applyResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
        this.callback.reApplyUserCertCallBack(this.certManager.applyResult);
    }

    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        LogUtil.logError("补办证书>>>", "SM2门限部分公钥p1>>" + resultVo.getP1());
        byte[] encryptedCert = null;

        try {
            encryptedCert = Base64Util.decodeBase64(resultVo.getP1());
        } catch (Exception e) {
            // This path reports the apply-failed code, not the reapply-failed code used by the
            // other failures in this class, and it returns before any container state is written.
            this.certManager.applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
            this.certManager.applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
            this.callback.reApplyUserCertCallBack(this.certManager.applyResult);
            return;
        }

        LogUtil.logError("门限算法申请证书>>>", "门限算法唯一标识thresholdNo>>>" + this.thresholdNo);
        // State is written before key generation, so it stays written even if generateKeyPair or
        // signData fails below.
        this.certManager.appInfoStore.updateContainerCertNo(this.certManager.appId, this.certManager.containerName2, -1L, -1, this.thresholdNo);
        // The device writes the key length into keySize; signData and encodeBase64WithLength
        // read it back.
        byte[] encryptedKey = new byte[200];
        Integer keySize = new Integer(237);
        LogUtil.logError("补办证书>>>", "SM2门限生成秘钥对pin>>******");
        LogUtil.logError("补办证书>>>", "SM2门限生成秘钥对p1>>" + Arrays.toString(encryptedCert));
        LogUtil.logError("补办证书>>>", "SM2门限生成秘钥对p1Len>>" + encryptedCert.length);
        LogUtil.logError("补办证书>>>", "SM2门限容器句柄>>" + this.certManager.containerHandle2);
        // The containerHandle2 value is the first argument here and again to signData. Only a
        // return of 0 counts as success.
        int resultCode = this.certManager.sofApi.genThresholdKeyPair(this.certManager.containerHandle2, this.pin, encryptedCert, encryptedCert.length, encryptedKey, keySize);
        LogUtil.logError("补办证书>>>", "SM2门限生成秘钥对结果>>" + resultCode);
        if (resultCode == 0) {
            // The algorithm code is derived from the CertManager actionType and passed as
            // signData's algorithm argument.
            int algoCode = AlgorithmUtil.getAlgorithmCode(this.certManager.actionType);
            String certBase64;
            // isUser decides whether user or enterprise is given to buildSubject, with null for
            // the other. The returned string, despite its name, is the subject data that signData
            // signs.
            if (isUser) {
                certBase64 = certManager.buildSubject(this.certManager.user, null);
            } else {
                certBase64 = certManager.buildSubject(null, this.certManager.enterprise);
            }

            // A one-element array lets the signed value be handed to the worker task as a shared
            // holder.
            final String[] certBase64Holder = new String[]{null};
            certBase64Holder[0] = this.certManager.certParser.signData(this.certManager.containerHandle2, this.pin, this.certType, encryptedKey, keySize, certBase64, algoCode, 0);
            LogUtil.logError("补办证书>>>", "SM2门限公钥结构>>" + certBase64Holder[0]);
            // An empty result from signData is reported as a reapply failure.
            if (!ParamUtil.isEmpty2(certBase64Holder[0])) {
                String encCertBase64 = Base64Util.encodeBase64WithLength(encryptedKey, keySize);
                // For certType 2 the worker thread takes over the rest of the reply, and this
                // method returns at once without touching applyResult.
                if (2 == certType) {
                    (new Thread(new ReapplyUserCertResultTask(this, certBase64Holder, this.pin, encCertBase64, this.callback))).start();
                } else {
                    // applyResult is shared CertManager state: it receives the OK code, the signed
                    // value as signCert and the encoded key buffer as encCert.
                    this.certManager.applyResult.setResultCode(ResultCode.SAR_OK.getCode());
                    this.certManager.applyResult.setResultDesc(ResultCode.SAR_OK.getDesc());
                    this.certManager.applyResult.setSignCert(certBase64Holder[0]);
                    this.certManager.applyResult.setEncCert(encCertBase64);
                    this.callback.reApplyUserCertCallBack(this.certManager.applyResult);
                }
            } else {
                this.certManager.applyResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                this.certManager.applyResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
                this.callback.reApplyUserCertCallBack(this.certManager.applyResult);
            }
        } else {
            // Any nonzero return from genThresholdKeyPair is reported as a reapply failure; the
            // device's own code is only logged.
            this.certManager.applyResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
            this.certManager.applyResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
            this.callback.reApplyUserCertCallBack(this.certManager.applyResult);
        }

    }
}
