/*
 * Finishes a delayed certificate update once the certificates have been saved to the device. It
 * receives the save result, records the outcome against the container of the owning CertManager,
 * and passes the result on to the caller's DelayCertCallBack. It reaches that CertManager through
 * DelayCertNetCallback.outerOf and reads the certData, certSignature, certNo and identity fields
 * that the network callback filled in before it started the save.
 */
package cert.apply.flow;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.log.OperationLog;

public class DelayCertApplyCallback implements ApplyUserCertCallBack {
    /**
     * The network callback that started the save; it is used only to reach its CertManager.
     */
    public final DelayCertNetCallback outer;
    public final DelayCertCallBack callback;

    public DelayCertApplyCallback(DelayCertNetCallback outer, DelayCertCallBack callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        LogUtil.logError("-内部保存证书->>", "结果：" + resultVo.getResultCode());
        // On success the certificates are re-encoded from the fields that DelayCertNetCallback
        // decoded: encCert comes from certSignature and signCert from certData, which is the same
        // pairing used when they were decoded.
        if (ResultCode.SAR_OK.getCode() == resultVo.getResultCode()) {
            resultVo.setEncCert(Base64Util.encodeBase64(DelayCertNetCallback.outerOf(this.outer).certSignature));
            resultVo.setSignCert(Base64Util.encodeBase64(DelayCertNetCallback.outerOf(this.outer).certData));
            resultVo.setResultCode(ResultCode.SAR_OK.getCode());
            resultVo.setResultDesc(ResultCode.SAR_OK.getDesc());
            // Stores the certificate number parsed in DelayCertNetCallback.getSuccessResult
            // against this app and container, then sets the change flag to OK and logs that call's
            // return value.
            DelayCertNetCallback.outerOf(this.outer).appInfoStore.updateContainerCertNo(DelayCertNetCallback.outerOf(this.outer).appId, DelayCertNetCallback.outerOf(this.outer).containerName2, DelayCertNetCallback.outerOf(this.outer).certNo, 1, "");
            LogUtil.logError("保存标识->>", "结果" + DelayCertNetCallback.outerOf(this.outer).appInfoStore.updateContainerCertChangeFlag(DelayCertNetCallback.outerOf(this.outer).appId, DelayCertNetCallback.outerOf(this.outer).containerName2, Constants2.CERT_STATUS_OK));
            LogUtil.logError("-内部保存证书->>", "1");
        } else {
            LogUtil.logError("-内部保存证书->>", "2");
            // Any non-OK save result is replaced by the delay-failed code, the change flag is set
            // to failed, and an operation log entry with status 2 is written.
            resultVo.setResultCode(ResultCode.SAR_CERT_DELAY_FAILED.getCode());
            resultVo.setResultDesc(ResultCode.SAR_CERT_DELAY_FAILED.getDesc());
            LogUtil.logError("保存标识->>", "结果" + DelayCertNetCallback.outerOf(this.outer).appInfoStore.updateContainerCertChangeFlag(DelayCertNetCallback.outerOf(this.outer).appId, DelayCertNetCallback.outerOf(this.outer).containerName2, Constants2.CERT_STATUS_FAILED));
            OperationLog.saveOperationLog(DelayCertNetCallback.outerOf(this.outer).appId, DelayCertNetCallback.outerOf(this.outer).containerName2, DelayCertNetCallback.outerOf(this.outer).deviceId, DelayCertNetCallback.outerOf(this.outer).operationType, 2, ResultCode.SAR_CERT_DELAY_FAILED.getCode() + "", ResultCode.SAR_CERT_DELAY_FAILED.getDesc());
        }
        LogUtil.logError("-内部保存证书->>", "3");
        // Both branches reach this line, so the caller is notified exactly once per save result.
        this.callback.delayCertCallBack(resultVo);
    }
}
