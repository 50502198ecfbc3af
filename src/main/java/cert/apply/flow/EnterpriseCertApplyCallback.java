/*
 * Reuses UserCertApplyCallback for organisation certificate requests by wrapping the caller's
 * ApplyEnterpriseCertCallBack in an ApplyUserCertCallBack. The parent handles the reply, and each
 * result it reports goes to applyEnterpriseCertCallBack unchanged.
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

/** CA-server reply to an organisation certificate request: the issued certificates are imported. */
public class EnterpriseCertApplyCallback extends UserCertApplyCallback {
    public EnterpriseCertApplyCallback(CertManager certManager, String pinType, String algorithm, String containerName,
                                       final ApplyEnterpriseCertCallBack callBack, String publicKey, String applyCode) {
        // The adapter adds no step of its own, so codes and fields reach the organisation caller
        // exactly as the parent set them.
        super(certManager, pinType, algorithm, containerName, new ApplyUserCertCallBack() {
            @Override
            public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
                callBack.applyEnterpriseCertCallBack(resultVo);
            }
        }, publicKey, applyCode);
    }
}
