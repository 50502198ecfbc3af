/*
 * Finishes an application once the CA server returns its issued certificates. A reply with a null
 * or empty signing certificate becomes SAR_CERT_NOT_EXIST on the caller's own result object. A
 * reply with a certificate goes to CertManager.handleApplyResult with the manager's PIN and
 * container name. On network failure, the mapped error is copied into the same result object,
 * reported and logged, and the dialog is dismissed.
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

/** CA-server reply with the issued certificates of an application: imported into the container. */
public class ApplyResultCallback implements NetResultCallBack {
    public final CertManager certManager;
    public final ApplyCertResultVo resultVo;
    public final ApplyUserCertCallBack callBack;

    public ApplyResultCallback(CertManager certManager, ApplyCertResultVo resultVo, ApplyUserCertCallBack callBack) {
        this.certManager = certManager;
        this.resultVo = resultVo;
        this.callBack = callBack;
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        // The caller hears first and the dialog is dismissed afterwards. Returning skips the
        // import entirely.
        if (netResultVo.getSignCert() == null || netResultVo.getSignCert().isEmpty()) {
            resultVo.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
            resultVo.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            callBack.applyUserCertCallBack(resultVo);
            CertManager.dismissDialog(certManager.context);
            return;
        }
        certManager.handleApplyResult(netResultVo, certManager.pin, certManager.containerName2, netResultVo.getParameter(), callBack);
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        // Only the code and description are copied, so the caller's result object keeps any other
        // fields it already holds.
        ResultVo mapped = NetErrorCode.toResultVo(netResultVo);
        resultVo.setResultCode(mapped.getResultCode());
        resultVo.setResultDesc(mapped.getResultDesc());
        callBack.applyUserCertCallBack(resultVo);
        CertManager.dismissDialog(certManager.context);
        NetFailure.log(certManager, resultVo);
    }
}
