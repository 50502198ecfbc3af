/*
 * Handles the server's reply to a user certificate reissue in the same way as the enterprise
 * variant. A failure fills the shared failResultVo on CertManager, notifies the
 * ReApplyUserCertCallBack and then writes an operation log entry. A success goes to
 * CertManager.handleApplyResult with the business number, user code and PIN stored at
 * construction, and the outcome returns through ReapplyUserCertApplyCallback.
 */
package cert.apply.flow;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import app.sof.common.NetErrorCode;
import app.sof.common.ResultCode;
import app.sof.params.log.OperationLog;

public class ReapplyUserCertNetCallback implements NetResultCallBack {
    public final CertManager certManager;
    public final String busiNo;
    public final String userCode;
    public final String pin;
    public final ReApplyUserCertCallBack callback;

    public ReapplyUserCertNetCallback(CertManager certManager, String busiNo, String userCode, String pin, ReApplyUserCertCallBack callback) {
        this.certManager = certManager;
        this.busiNo = busiNo;
        this.userCode = userCode;
        this.pin = pin;
        this.callback = callback;
    }

    // Accessor used by the nested apply callback.
    public static CertManager outerOf(ReapplyUserCertNetCallback netCallback) {
        return netCallback.certManager;
    }

    @Override
    public void getFailureResult(NetResultVo resultVo) {
        ResultVo resultVo1 = new ResultVo();
        // The code is compared with equals, so a null code from the network layer throws here. A
        // general network operation failure becomes the reapply-failed code; other codes go
        // through NetErrorCode.toResultVo.
        if (resultVo.getResultCode().equals(NetErrorCode.NET_OPR_FAILURE.getCode())) {
            resultVo1.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
            resultVo1.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
            this.certManager.failResultVo.setResultCode(resultVo1.getResultCode());
            this.certManager.failResultVo.setResultDesc(resultVo1.getResultDesc());
        } else {
            resultVo1 = NetErrorCode.toResultVo(resultVo);
            this.certManager.failResultVo.setResultCode(resultVo1.getResultCode());
            this.certManager.failResultVo.setResultDesc(resultVo1.getResultDesc());
        }

        this.callback.reApplyUserCertCallBack(this.certManager.failResultVo);
        // Written after the caller has been notified, so an exception from the callback means no
        // log entry; it uses resultVo1, which matches what failResultVo now holds.
        OperationLog.saveOperationLog(this.certManager.appId, this.certManager.containerName2, this.certManager.deviceId, this.certManager.operationType, 2, resultVo1.getResultCode() + "", resultVo1.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        this.certManager.handleApplyResult(resultVo, this.busiNo, this.userCode, this.pin, new ReapplyUserCertApplyCallback(this, this.callback));
    }
}
