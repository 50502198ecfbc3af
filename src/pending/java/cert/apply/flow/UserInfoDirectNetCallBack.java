package cert.apply.flow;

import app.sof.params.log.OperationLog;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import app.sof.params.LogUtil;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.NetErrorCode;

/**
 * Holds the context directly instead of a task. It reports through the manager's apply result, not
 * through a carried result object.
 */
public class UserInfoDirectNetCallBack implements NetResultCallBack {
    public final UpdateUserInfoCallBack callback;
    public final String applicationNo;
    public final String serialNo;

    /**
     * Gives the apply callback a way to reach the context through this object.
     */
    public static CertUpdateContext getContext(UserInfoDirectNetCallBack netCallBack) {
        return netCallBack.outer;
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        ResultVo vo = NetErrorCode.toResult(netResultVo);
        // Depends on getApplyResult returning the same object on each call, so the code and
        // description set here are what the callback receives.
        CertManager.getApplyResult(CertUpdateContext.getCertManager(outer)).setResultCode(vo.getResultCode());
        CertManager.getApplyResult(CertUpdateContext.getCertManager(outer)).setResultDesc(vo.getResultDesc());
        String errorCode = vo.getResultCode() + "";
        String resultDesc = vo.getResultDesc();
        // The failure mark is saved inside the log message expression, so removing the log would
        // also remove the save.
        LogUtil.logError("保存标识->>", "结果" + CertManager.getUserStore(CertUpdateContext.getCertManager(outer))
                .saveSealInfo(CertManager.getSealName(CertUpdateContext.getCertManager(outer)),
                        CertManager.getSealPassword(CertUpdateContext.getCertManager(outer)), Constants2.SEAL_SAVE_FAIL));
        // The caller is notified before the operation log is written.
        callback.updateUserInfoCallBack(CertManager.getApplyResult(CertUpdateContext.getCertManager(outer)));
        OperationLog.record(CertManager.getSealName(CertUpdateContext.getCertManager(outer)),
                CertManager.getSealPassword(CertUpdateContext.getCertManager(outer)),
                CertManager.getEncryptedPin(CertUpdateContext.getCertManager(outer)),
                CertManager.getOperationId(CertUpdateContext.getCertManager(outer)), 2, errorCode, resultDesc);
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        String appNo = applicationNo;
        // Success is reported through UserInfoDirectApplyCallBack using the same applicationNo and
        // serialNo.
        CertManager.handleApplyResult(CertUpdateContext.getCertManager(outer), netResultVo,
                CertManager.getSignature(CertUpdateContext.getCertManager(outer)), serialNo, appNo,
                new UserInfoDirectApplyCallBack(this, callback));
    }

    public final CertUpdateContext outer;

    public UserInfoDirectNetCallBack(CertUpdateContext outer, String applicationNo, String serialNo, UpdateUserInfoCallBack callback) {
        this.outer = outer;
        this.applicationNo = applicationNo;
        this.serialNo = serialNo;
        this.callback = callback;
    }
}
