/*
 * Runs one certificate info update. It decodes the Base64 key, signs through the context's cert
 * manager with signWithThreshold, and on result code 0 sends the signed certificate to the server
 * with registerUser or loadEntCertConfig, chosen by isUserUpdate. The server's reply goes to a
 * UserInfoNetResultCallBack or an EntInfoNetResultCallBack, which holds this task and the same
 * result object and reaches the shared context through getContext. If decoding or signing fails,
 * the task itself reports the type-specific failure code to the matching caller callback and
 * records an operation log.
 */
package cert.apply.flow;

import app.sof.params.log.OperationLog;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.common.ResultCode;

public class CertUpdateTask implements Runnable {
    /**
     * Base64 text of the key; run decodes it and passes it to signWithThreshold.
     */
    public final String encodedKey;
    /**
     * True selects the user path (registerUser and userCallback), false the enterprise path
     * (loadEntCertConfig and entCallback); this task never calls the callback of the other path.
     */
    public final boolean isUserUpdate;
    public final long containerHandle;
    public final String requestId;
    public final UpdateEntInfoCallBack entCallback;
    public final String applicationNo;
    public final String serialNo;
    public final UpdateUserInfoCallBack userCallback;

    /**
     * Lets the network callbacks climb from the task they hold to the shared context, and through
     * it to the cert manager.
     */
    public static CertUpdateContext getContext(CertUpdateTask task) {
        return task.outer;
    }

    @Override
    public void run() {
        byte[] cspKey = null;
        // A key that fails to decode is not signed with: the update is reported as failed below.
        try {
            cspKey = Base64Util.decodeBase64(encodedKey);
        } catch (Exception e) {
            LogUtil.logError("变更证书用户信息>>>", "密钥解码失败>>>" + e);
            cspKey = null;
        }
        ApplyCertResultVo resultVo;
        // With no key nothing is signed, and the new result carries SAR_UNKNOWN_ERR. If that code
        // is nonzero, the failure branch below overwrites it with the type-specific failure code.
        if (cspKey == null) {
            resultVo = new ApplyCertResultVo();
            resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
        } else {
            // The pin, containerName2, appSecret and appId are read from the cert manager when run
            // executes, not when the task is built.
            resultVo = CertUpdateContext.getCertManager(outer).signWithThreshold(CertUpdateContext.getCertManager(outer).pin, CertUpdateContext.getCertManager(outer).containerName2, CertUpdateContext.getCertManager(outer).appSecret, CertUpdateContext.getCertManager(outer).appId, cspKey);
        }
        if (resultVo.getResultCode() == 0) {
            // The server receives the signed certificate taken from the result. resultVo itself
            // travels on inside the network callback, so a later failure can update it.
            String entHashProCert = resultVo.getSignCert();
            LogUtil.logError("变更证书用户信息>>>", "整体公钥结构体>>>" + entHashProCert);
            if (isUserUpdate) {
                CertUpdateContext.getCertManager(outer).netClient.registerUser(
                        containerHandle,
                        entHashProCert,
                        CertUpdateContext.getCertManager(outer).busiNo,
                        CertUpdateContext.getCertManager(outer).accountId,
                        CertUpdateContext.getCertManager(outer).user,
                        requestId,
                        CertUpdateContext.getCertManager(outer).appSecret,
                        CertUpdateContext.getCertManager(outer).appId,
                        new UserInfoNetResultCallBack(this, applicationNo, serialNo, resultVo, userCallback)
                );
            } else {
                CertUpdateContext.getCertManager(outer).netClient.loadEntCertConfig(
                        containerHandle,
                        entHashProCert,
                        CertUpdateContext.getCertManager(outer).busiNo,
                        CertUpdateContext.getCertManager(outer).accountId,
                        CertUpdateContext.getCertManager(outer).enterprise,
                        requestId,
                        CertUpdateContext.getCertManager(outer).appSecret,
                        CertUpdateContext.getCertManager(outer).appId,
                        new EntInfoNetResultCallBack(this, applicationNo, serialNo, resultVo, entCallback)
                );
            }
        } else {
            // Any nonzero signing code is replaced, so the caller sees only the update-failed code
            // and description, never the code that signWithThreshold returned.
            if (isUserUpdate) {
                resultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                resultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
            } else {
                resultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
                resultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
            }
            if (isUserUpdate) {
                userCallback.updateUserInfoCallBack(resultVo);
            } else {
                entCallback.updateEntInfoCallBack(resultVo);
            }
            // The code is logged in decimal here, so a code of 255 becomes "255", while the apply
            // callbacks log codes in hex, as "ff".
            OperationLog.record(CertUpdateContext.getCertManager(outer).appId,
                    CertUpdateContext.getCertManager(outer).containerName2,
                    CertUpdateContext.getCertManager(outer).deviceId,
                    CertUpdateContext.getCertManager(outer).operationType, 2, resultVo.getResultCode() + "", resultVo.getResultDesc());
        }
    }


    public final CertUpdateContext outer;

    /**
     * Only stores its arguments; nothing is decoded or sent until run is called.
     */
    public CertUpdateTask(CertUpdateContext outer, String encodedKey, boolean isUserUpdate, long containerHandle, String requestId,
                   UpdateEntInfoCallBack entCallback, String applicationNo, String serialNo, UpdateUserInfoCallBack userCallback) {
        this.outer = outer;
        this.encodedKey = encodedKey;
        this.isUserUpdate = isUserUpdate;
        this.containerHandle = containerHandle;
        this.requestId = requestId;
        this.entCallback = entCallback;
        this.applicationNo = applicationNo;
        this.serialNo = serialNo;
        this.userCallback = userCallback;
    }
}
