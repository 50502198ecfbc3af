/*
 * Handles the server's reply to the loadEntCertConfig request that CertUpdateTask sends. On
 * failure it maps the reply through NetErrorCode into the shared result, saves the SEAL_SAVE_FAIL
 * flag, tells the caller and then writes an operation log. On success it passes the reply to the
 * cert manager's handleApplyResult, with a new EntInfoApplyCallBack as the callback for the
 * outcome. Both this class and that apply callback reach the context through the task held in
 * outer.
 */
package cert.apply.flow;

import app.sof.params.log.OperationLog;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import app.sof.params.LogUtil;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.NetErrorCode;

public class EntInfoNetResultCallBack implements NetResultCallBack {
    /**
     * The same result object that CertUpdateTask got from signing; a failure reply overwrites its
     * code and description before the caller receives it.
     */
    public final ApplyCertResultVo resultVo;
    public final UpdateEntInfoCallBack callback;
    public final String applicationNo;
    public final String serialNo;

    /**
     * Used by EntInfoApplyCallBack to climb from this callback to the task and then to the
     * context.
     */
    public static CertUpdateTask getTask(EntInfoNetResultCallBack netCallBack) {
        return netCallBack.outer;
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        // The network failure becomes a result code and description. Here the code is logged in
        // decimal, while the apply callbacks log theirs in hex.
        ResultVo vo = NetErrorCode.toResultVo(netResultVo);
        resultVo.setResultCode(vo.getResultCode());
        resultVo.setResultDesc(vo.getResultDesc());
        String errorCode = vo.getResultCode() + "";
        String resultDesc = vo.getResultDesc();
        // updateContainerCertChangeFlag runs while the log message is being built. Removing this log call would
        // also remove the save of the failure mark.
        LogUtil.logError("保存标识->>", "结果" + (CertUpdateContext.getCertManager(CertUpdateTask.getContext(outer))).appInfoStore
                .updateContainerCertChangeFlag((CertUpdateContext.getCertManager(CertUpdateTask.getContext(outer))).appId,
                        (CertUpdateContext.getCertManager(CertUpdateTask.getContext(outer))).containerName2, Constants2.SEAL_SAVE_FAIL));
        // The caller is notified before the operation log is written.
        callback.updateEntInfoCallBack(resultVo);
        OperationLog.record((CertUpdateContext.getCertManager(CertUpdateTask.getContext(outer))).appId,
                (CertUpdateContext.getCertManager(CertUpdateTask.getContext(outer))).containerName2,
                (CertUpdateContext.getCertManager(CertUpdateTask.getContext(outer))).deviceId,
                (CertUpdateContext.getCertManager(CertUpdateTask.getContext(outer))).operationType, 2, errorCode, resultDesc);
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        // The pin is read from the cert manager when the reply arrives; serialNo and the
        // application number are those the task was built with.
        String appNo = applicationNo;
        (CertUpdateContext.getCertManager(CertUpdateTask.getContext(outer))).handleApplyResult(netResultVo, (CertUpdateContext.getCertManager(CertUpdateTask.getContext(outer))).pin, serialNo, appNo, new EntInfoApplyCallBack(this, callback));
    }

    /**
     * Task that sent the request; it leads on to the shared context.
     */
    public final CertUpdateTask outer;

    public EntInfoNetResultCallBack(CertUpdateTask outer, String applicationNo, String serialNo,
                             ApplyCertResultVo resultVo,
                             UpdateEntInfoCallBack callback) {
        this.outer = outer;
        this.applicationNo = applicationNo;
        this.serialNo = serialNo;
        this.resultVo = resultVo;
        this.callback = callback;
    }
}
