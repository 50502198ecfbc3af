/*
 * Receives the result of storing a reissued enterprise certificate and passes it to the caller's
 * ReApplyEnterpriseCertCallBack. An OK result is forwarded unchanged. A non-OK result is rewritten
 * to the reapply-failed code and written to the operation log, using the identity fields of the
 * CertManager reached through ReapplyEnterpriseCertNetCallback.outerOf.
 */
package cert.apply.flow;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import app.sof.common.ResultCode;
import app.sof.params.log.OperationLog;

public class ReapplyEnterpriseCertApplyCallback implements ApplyUserCertCallBack {
    public final ReapplyEnterpriseCertNetCallback outer;
    public final ReApplyEnterpriseCertCallBack callback;

    public ReapplyEnterpriseCertApplyCallback(ReapplyEnterpriseCertNetCallback outer, ReApplyEnterpriseCertCallBack callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        if (resultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
            resultVo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
            resultVo.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
            // Status 2 and the reapply-failed code are logged whatever the original failure code
            // was.
            OperationLog.saveOperationLog(ReapplyEnterpriseCertNetCallback.outerOf(this.outer).appId, ReapplyEnterpriseCertNetCallback.outerOf(this.outer).containerName2, ReapplyEnterpriseCertNetCallback.outerOf(this.outer).deviceId, ReapplyEnterpriseCertNetCallback.outerOf(this.outer).operationType, 2, ResultCode.SAR_CERT_REAPPLY_FAILED.getCode() + "", ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
        }

        // Called on both paths, with the same result object that was passed in.
        this.callback.reApplyEnterpriseCertCallBack(resultVo);
    }
}
