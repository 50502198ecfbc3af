/*
 * Handles the CA server's reply to a direct enterprise-info update request for one certificate
 * update context. On failure, the reply becomes a result code and description on the cert
 * manager's applyResult. The container's change flag is set to SEAL_SAVE_FAIL, the caller's
 * callback receives applyResult, and the operation log records the error. On success, the reply,
 * the stored PIN, serialNo and applicationNo go to the cert manager's handleApplyResult, which
 * reports through an EntInfoDirectApplyCallBack wrapping this object and the same callback. Every
 * step reads the cert manager of outer.
 */
package cert.apply.flow;

import app.sof.params.log.OperationLog;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import app.sof.params.LogUtil;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.NetErrorCode;

public class EntInfoDirectNetCallBack implements NetResultCallBack {
    public final UpdateEntInfoCallBack callback;
    public final String applicationNo;
    public final String serialNo;

    /**
     * Gives EntInfoDirectApplyCallBack and others the context this reply belongs to.
     */
    public static CertUpdateContext getContext(EntInfoDirectNetCallBack netCallBack) {
        return netCallBack.outer;
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        ResultVo vo = NetErrorCode.toResultVo(netResultVo);
        // Code and description are stored before the callback fires, so the callback sees them in
        // applyResult.
        CertUpdateContext.getCertManager(outer).applyResult.setResultCode(vo.getResultCode());
        CertUpdateContext.getCertManager(outer).applyResult.setResultDesc(vo.getResultDesc());
        String errorCode = vo.getResultCode() + "";
        String resultDesc = vo.getResultDesc();
        // Java evaluates the argument before the call, so the flag update always runs; its return
        // value is what gets logged.
        LogUtil.logError("保存标识->>", "结果" + CertUpdateContext.getCertManager(outer).appInfoStore
                .updateContainerCertChangeFlag(CertUpdateContext.getCertManager(outer).appId,
                        CertUpdateContext.getCertManager(outer).containerName2, Constants2.SEAL_SAVE_FAIL));
        callback.updateEntInfoCallBack(CertUpdateContext.getCertManager(outer).applyResult);
        OperationLog.record(CertUpdateContext.getCertManager(outer).appId,
                CertUpdateContext.getCertManager(outer).containerName2,
                CertUpdateContext.getCertManager(outer).deviceId,
                CertUpdateContext.getCertManager(outer).operationType, 2, errorCode, resultDesc);
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        String appNo = applicationNo;
        // Success is reported through EntInfoDirectApplyCallBack using the same applicationNo and
        // serialNo.
        CertUpdateContext.getCertManager(outer).handleApplyResult(netResultVo, CertUpdateContext.getCertManager(outer).pin, serialNo, appNo, new EntInfoDirectApplyCallBack(this, callback));
    }

    public final CertUpdateContext outer;

    public EntInfoDirectNetCallBack(CertUpdateContext outer, String applicationNo, String serialNo, UpdateEntInfoCallBack callback) {
        this.outer = outer;
        this.applicationNo = applicationNo;
        this.serialNo = serialNo;
        this.callback = callback;
    }
}
