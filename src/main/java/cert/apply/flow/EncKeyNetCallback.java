/*
 * Finishes importing issued certificates once the CA server returns the encryption key. The
 * reply's SM4 digital envelope is put into encKeyInfo, and CertManager.importCert is called with
 * the held PIN, flag and certificates. The import's result is then either enriched or turned into
 * an application failure before reaching the caller. A network failure is mapped, reported and
 * logged without any import.
 */
package cert.apply.flow;

import android.content.Context;
import com.renlelio.mkey.sof.entity.*;
import com.renlelio.mkey.sof.interfaces.*;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.ContainerErrorCode;
import app.sof.common.NetErrorCode;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.log.OperationLog;

/**
 * CA-server reply with the encryption key in the CA-specific envelope: the key is imported with
 * the certificates into the container.
 */
public class EncKeyNetCallback implements NetResultCallBack {
    public final CertManager certManager;
    public final EncKeyInfo encKeyInfo;
    public final String pin;
    public final String certFlag;
    public final String signCert;
    public final String encCert;
    public final ApplyUserCertCallBack back;

    public EncKeyNetCallback(CertManager certManager, EncKeyInfo encKeyInfo, String pin, String certFlag, String signCert, String encCert,
                             ApplyUserCertCallBack back) {
        this.certManager = certManager;
        this.encKeyInfo = encKeyInfo;
        this.pin = pin;
        this.certFlag = certFlag;
        this.signCert = signCert;
        this.encCert = encCert;
        this.back = back;
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        // encKeyInfo is changed in place, so whoever created this object sees the envelope in its
        // own EncKeyInfo afterwards.
        encKeyInfo.setEncKey(netResultVo.getSm4DigitalEnvelope());
        certManager.importCert(pin, certFlag, signCert, encCert, encKeyInfo, new ApplyUserCertCallBack() {
            @Override
            public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
                // Success needs an OK import and a true return from updateContainerCertNo. Because
                // && short-circuits, the store is updated only after an OK import.
                if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()
                        && certManager.appInfoStore.updateContainerCertNo(certManager.appId, certManager.containerName2, certManager.certNo, 1, "")) {
                    resultVo.setSignCert(signCert);
                    resultVo.setEncCert(encCert);
                    // The application number is read back from the stored app info for the
                    // manager's appId, not taken from the reply.
                    resultVo.setApplicationNo(certManager.appInfoStore.getAppInfo(certManager.appId).getApplicationNo());
                } else {
                    // Reached when either check fails; this replaces the import's own code, so the
                    // caller cannot tell which step failed.
                    resultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                    resultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
                }
                back.applyUserCertCallBack(resultVo);
            }
        });
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        ApplyCertResultVo vo = NetFailure.result(netResultVo);
        back.applyUserCertCallBack(vo);
        NetFailure.log(certManager, vo);
    }
}
