/*
 * Routes the result of an existing-certificate check. When the certificate is reported as not
 * existing, it starts a fresh application through CertManager.applyWithPin with the same
 * certificate type, PIN data and both callbacks. Any other result goes straight to the caller.
 */
package cert.apply.flow;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import app.sof.common.ResultCode;

public class CertNotExistFallbackCallback implements ApplyUserCertCallBack {
    public final ExistingCertApplyCallback outer;
    public final String certType;
    public final PinResultVo pinResult;
    public final String pin;
    public final ApplyEnterpriseCertCallBack enterpriseCallback;
    public final ApplyUserCertCallBack userCallback;

    public CertNotExistFallbackCallback(ExistingCertApplyCallback outer, String certType, PinResultVo pinResult, String pin, ApplyEnterpriseCertCallBack enterpriseCallback, ApplyUserCertCallBack userCallback) {
        this.outer = outer;
        this.certType = certType;
        this.pinResult = pinResult;
        this.pin = pin;
        this.enterpriseCallback = enterpriseCallback;
        this.userCallback = userCallback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        // ExistingCertApplyCallback.outerOf supplies the CertManager for the new application, and
        // the fresh attempt reports through the same callbacks.
        if (resultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
            CertManager.applyWithPin(ExistingCertApplyCallback.outerOf(this.outer), this.certType, this.pinResult, this.pin, this.enterpriseCallback, this.userCallback);
        } else if (this.enterpriseCallback == null) {
            this.userCallback.applyUserCertCallBack(resultVo);
        } else {
            this.enterpriseCallback.applyEnterpriseCertCallBack(resultVo);
        }

    }
}
