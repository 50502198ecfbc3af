/*
 * Sits between the certificate query and the apply step. A SAR_CERT_NOT_EXIST result makes
 * CertManager.createContainerForApply go on with a wrapping callback, which dismisses the dialog
 * before forwarding. Any other result dismisses the dialog here and goes straight to the caller.
 * On both paths a non-null enterprise callback takes precedence over the user callback.
 */
package cert.apply.flow;

import android.content.Context;
import com.renlelio.mkey.sof.entity.*;
import com.renlelio.mkey.sof.interfaces.*;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.NetErrorCode;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.log.OperationLog;

/**
 * Result of the certificate query before an apply: no certificate yet means a container is
 * created and the apply goes on; any other result is handed to the caller.
 */
public class ApplyUserCallback implements ApplyUserCertCallBack {
    public final CertManager certManager;
    public final ApplyEnterpriseCertCallBack enterpriseCallback;
    public final String applyType;
    public final String subjectDn;
    public final ApplyUserCertCallBack userCallback;

    public ApplyUserCallback(CertManager certManager, ApplyEnterpriseCertCallBack enterpriseCallback, String applyType, String subjectDn,
                             ApplyUserCertCallBack userCallback) {
        this.certManager = certManager;
        this.enterpriseCallback = enterpriseCallback;
        this.applyType = applyType;
        this.subjectDn = subjectDn;
        this.userCallback = userCallback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        // Compared by code only, so the description the query sets does not affect the choice.
        if (resultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
            // Only one wrapper is built: the enterprise one when enterpriseCallback is set, else
            // the user one, and the other slot gets null. Each wrapper dismisses the dialog just
            // before forwarding.
            certManager.createContainerForApply(applyType, subjectDn, enterpriseCallback == null ? null : new ApplyEnterpriseCertCallBack() {
                @Override
                public void applyEnterpriseCertCallBack(ApplyCertResultVo vo) {
                    CertManager.dismissDialog(certManager.context);
                    enterpriseCallback.applyEnterpriseCertCallBack(vo);
                }
            }, enterpriseCallback != null ? null : new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo vo) {
                    CertManager.dismissDialog(certManager.context);
                    userCallback.applyUserCertCallBack(vo);
                }
            });
            // Returning here leaves the dialog up while the container is created and the apply
            // runs. The wrapper closes it later.
            return;
        }
        CertManager.dismissDialog(certManager.context);
        if (enterpriseCallback == null) {
            userCallback.applyUserCertCallBack(resultVo);
        } else {
            enterpriseCallback.applyEnterpriseCertCallBack(resultVo);
        }
    }
}
