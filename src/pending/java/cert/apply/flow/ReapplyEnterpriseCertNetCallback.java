package cert.apply.flow;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import app.sof.common.NetErrorCode;
import app.sof.common.ResultCode;
import app.sof.params.log.OperationLog;

/**
 * Network stage of an enterprise cert reapply. busiNo, userCode and pin are kept only to pass to
 * handleApplyResult on success.
 */
public class ReapplyEnterpriseCertNetCallback implements NetResultCallBack {
    public final CertManager certManager;
    public final String busiNo;
    public final String userCode;
    public final String pin;
    public final ReApplyEnterpriseCertCallBack callback;

    public ReapplyEnterpriseCertNetCallback(CertManager certManager, String busiNo, String userCode, String pin, ReApplyEnterpriseCertCallBack callback) {
        this.certManager = certManager;
        this.busiNo = busiNo;
        this.userCode = userCode;
        this.pin = pin;
        this.callback = callback;
    }

    // Accessor used by the nested apply callback.
    public static CertManager outerOf(ReapplyEnterpriseCertNetCallback netCallback) {
        return netCallback.certManager;
    }

    @Override
    public void getFailureResult(NetResultVo resultVo) {
        ResultVo resultVo1 = new ResultVo();
        // NET_OPR_FAILURE maps to the generic reapply failure, and every other code goes through
        // NetErrorCode.toResultVo. A null result code throws NullPointerException here.
        if (resultVo.getResultCode().equals(NetErrorCode.NET_OPR_FAILURE.getCode())) {
            resultVo1.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
            resultVo1.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
            CertManager.getPendingApplyResult(this.certManager).setResultCode(resultVo1.getResultCode());
            CertManager.getPendingApplyResult(this.certManager).setResultDesc(resultVo1.getResultDesc());
        } else {
            resultVo1 = NetErrorCode.toResultVo(resultVo);
            CertManager.getPendingApplyResult(this.certManager).setResultCode(resultVo1.getResultCode());
            CertManager.getPendingApplyResult(this.certManager).setResultDesc(resultVo1.getResultDesc());
        }

        // The callback receives the shared pending result, not resultVo1, though both carry the
        // same code and description.
        this.callback.reApplyEnterpriseCertCallBack(CertManager.getPendingApplyResult(this.certManager));
        // The operation log is written after the callback returns.
        OperationLog.saveOperationLog(CertManager.getSealName(this.certManager), CertManager.getSealPassword(this.certManager), CertManager.getEncryptedPin(this.certManager), CertManager.getOperation(this.certManager), 2, resultVo1.getResultCode() + "", resultVo1.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        // The nested callback wraps the caller's callback so failures are normalised and logged
        // first.
        CertManager.handleApplyResult(this.certManager, resultVo, this.busiNo, this.userCode, this.pin, new ReapplyEnterpriseCertApplyCallback(this, this.callback));
    }
}
