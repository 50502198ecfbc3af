/*
 * Finishes a certificate renewal once the CA server answers. On success the Base64 signing
 * certificate is decoded and imported through CertManager, with the encryption certificate when
 * one is present. The container's cert-change flag in appInfoStore is then set to normal. It is
 * set to update-failed instead when decoding or import fails, or when the server reports failure.
 * On every path the caller's callback runs before the operation log is written.
 */
package cert.apply.flow;

import android.content.Context;
import com.renlelio.mkey.sof.entity.*;
import com.renlelio.mkey.sof.interfaces.*;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.NetErrorCode;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.log.OperationLog;

/**
 * CA-server reply to the new public key of a renewal: the issued certificates are imported into
 * the container and the certificate-change flag cleared; a failure marks the update as failed.
 */
public class PublicKeyUpdateContext implements NetResultCallBack {
    public final CertManager certManager;
    public final String appName;
    public final String containerName;
    public final String userId;
    public final UpdateCertCallBack callBack;

    public PublicKeyUpdateContext(CertManager certManager, String appName, String containerName, String userId, UpdateCertCallBack callBack) {
        this.certManager = certManager;
        this.appName = appName;
        this.containerName = containerName;
        this.userId = userId;
        this.callBack = callBack;
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        ApplyCertResultVo vo = new ApplyCertResultVo();
        boolean ok;
        try {
            byte[] sign = Base64Util.decodeBase64(netResultVo.getSignCert());
            // A null or empty encryption certificate means a single-certificate import. A Base64
            // error from either decode lands in the catch and counts as a failed import.
            byte[] enc = netResultVo.getEncCert() == null || netResultVo.getEncCert().isEmpty() ? null : Base64Util.decodeBase64(netResultVo.getEncCert());
            // The mode string is "doubleCert" only when an encryption certificate was decoded.
            ok = certManager.importCertData(enc == null ? "signleCert" : "doubleCert", sign, enc);
        } catch (Exception e) {
            ok = false;
        }
        if (ok) {
            // The flag is cleared only after a successful import. The reply's Base64 certificates
            // go back to the caller as received.
            certManager.appInfoStore.updateContainerCertChangeFlag(certManager.appId, certManager.containerName2, Constants2.CERT_CHANGE_NORMAL);
            vo.setResultCode(ResultCode.SAR_OK.getCode());
            vo.setResultDesc(ResultCode.SAR_OK.getDesc());
            vo.setSignCert(netResultVo.getSignCert());
            vo.setEncCert(netResultVo.getEncCert());
            callBack.updateCertCallBack(vo);
            OperationLog.record(certManager.appId, certManager.containerName2, certManager.deviceId, certManager.operationType, 1,
                    ResultCode.SAR_OK.getCode() + "", "成功");
        } else {
            certManager.appInfoStore.updateContainerCertChangeFlag(certManager.appId, certManager.containerName2, Constants2.CERT_CHANGE_UPDATE_FAILED);
            vo.setResultCode(ResultCode.SAR_CERT_UPDATE_FAILED.getCode());
            vo.setResultDesc(ResultCode.SAR_CERT_UPDATE_FAILED.getDesc());
            callBack.updateCertCallBack(vo);
            NetFailure.log(certManager, vo);
        }
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        // A server failure marks the container as failed, the same as a failed import. The caller,
        // though, sees the mapped network code and not SAR_CERT_UPDATE_FAILED.
        certManager.appInfoStore.updateContainerCertChangeFlag(certManager.appId, certManager.containerName2, Constants2.CERT_CHANGE_UPDATE_FAILED);
        ApplyCertResultVo vo = NetFailure.result(netResultVo);
        callBack.updateCertCallBack(vo);
        NetFailure.log(certManager, vo);
    }
}
