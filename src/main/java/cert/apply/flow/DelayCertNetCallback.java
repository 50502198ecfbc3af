/*
 * Handles the server's reply to a delayed certificate request. On failure it maps the network
 * error into the shared applyResult on CertManager, marks the container's change flag as failed,
 * notifies the caller and writes an operation log entry. On success it decodes both returned
 * certificates and the certificate number into CertManager fields and passes them to saveUserCert.
 * The save result arrives in DelayCertApplyCallback and from there reaches the same
 * DelayCertCallBack.
 */
package cert.apply.flow;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import app.sof.cert.core.constants.Constants2;
import app.auth.token2.LastResult;
import app.sof.common.NetErrorCode;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.log.OperationLog;

public class DelayCertNetCallback implements NetResultCallBack {
    public final CertManager certManager;
    public final DelayCertCallBack callback;

    public DelayCertNetCallback(CertManager certManager, DelayCertCallBack callback) {
        this.certManager = certManager;
        this.callback = callback;
    }

    // Accessor used by the nested apply callback.
    public static CertManager outerOf(DelayCertNetCallback netCallback) {
        return netCallback.certManager;
    }

    @Override
    public void getFailureResult(NetResultVo resultVo) {
        // NetErrorCode.toResultVo turns the network result into the code and description that the
        // caller will see.
        ResultVo resultVo1 = NetErrorCode.toResultVo(resultVo);
        this.certManager.applyResult.setResultCode(resultVo1.getResultCode());
        this.certManager.applyResult.setResultDesc(resultVo1.getResultDesc());
        // The code is parked on CertManager and the description kept locally so the saveOperationLog
        // call below reads them back. For example, code 123 is stored as "123".
        this.certManager.errorCode = resultVo1.getResultCode() + "";
        String errorDesc = resultVo1.getResultDesc();
        // The change flag is written before the caller is notified, and its return value is only
        // logged.
        LogUtil.logError("保存标识->>", "结果" + this.certManager.appInfoStore.updateContainerCertChangeFlag(this.certManager.appId, this.certManager.containerName2, Constants2.CERT_STATUS_FAILED));
        this.callback.delayCertCallBack(this.certManager.applyResult);
        LogUtil.logError("上传日志->>", "operation值" + this.certManager.operationType);
        // This log entry, with status 2, is written after the callback returns, so an exception
        // thrown from the callback skips it.
        OperationLog.saveOperationLog(this.certManager.appId, this.certManager.containerName2, this.certManager.deviceId, this.certManager.operationType, 2, this.certManager.errorCode, errorDesc);
    }

    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        try {
            // A decode failure is only printed; execution continues with whatever certData held
            // before.
            this.certManager.certData = Base64Util.decodeBase64(resultVo.getSignCert());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.certManager.certSignature = Base64Util.decodeBase64(resultVo.getEncCert());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or non-numeric certNo throws NumberFormatException out of this method, so
        // saveUserCert is never started.
        this.certManager.certNo = Long.parseLong(resultVo.getCertNo());
        LastResult.setResult(ResultCode.SAR_OK.getCode());
        String certType;
        // The certificate type string passed to saveUserCert depends only on the doubleCert flag
        // of CertManager.
        if (this.certManager.doubleCert) {
            certType = "doubleCert";
        } else {
            certType = "signleCert";
        }

        // The new apply callback keeps a reference to this object so it can read the CertManager
        // fields set above.
        this.certManager.saveUserCert("", "", certType, this.certManager.certData, this.certManager.certSignature, new DelayCertApplyCallback(this, this.callback));
    }
}
