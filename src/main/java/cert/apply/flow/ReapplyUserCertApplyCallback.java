/*
 * Receives the result of storing a reissued user certificate and passes it to the caller's
 * ReApplyUserCertCallBack. An OK result passes through untouched. A non-OK result is replaced by
 * the reapply-failed code and logged with status 2 against the app, container and device of the
 * CertManager reached through ReapplyUserCertNetCallback.outerOf.
 */
package cert.apply.flow;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import app.sof.common.ResultCode;
import app.sof.params.log.OperationLog;

public class ReapplyUserCertApplyCallback implements ApplyUserCertCallBack {
    public final ReapplyUserCertNetCallback outer;
    public final ReApplyUserCertCallBack callback;

    public ReapplyUserCertApplyCallback(ReapplyUserCertNetCallback outer, ReApplyUserCertCallBack callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        if (resultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
            resultVo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
            resultVo.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
            OperationLog.saveOperationLog(ReapplyUserCertNetCallback.outerOf(this.outer).appId, ReapplyUserCertNetCallback.outerOf(this.outer).containerName2, ReapplyUserCertNetCallback.outerOf(this.outer).deviceId, ReapplyUserCertNetCallback.outerOf(this.outer).operationType, 2, ResultCode.SAR_CERT_REAPPLY_FAILED.getCode() + "", ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
        }

        // Runs on both paths, so the caller is notified once per result.
        this.callback.reApplyUserCertCallBack(resultVo);
    }
}
