/*
 * Carries every field of a pending certificate request across the CA server's first reply. On
 * success they go, with the application number from the reply and both caller callbacks, to
 * CertManager.submitCertApply. On failure the reply is mapped through NetFailure and reported to
 * whichever caller callback is set, and then the failure log is written. The object holds nothing
 * beyond its final constructor values.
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

/** CA-server reply to the key type of an application: the certificate request is sent. */
public class PrepareApplyCallback implements NetResultCallBack {
    /**
     * All fields are final and set once in the constructor, so one instance serves one request.
     */
    public final CertManager certManager;
    public final ApplyUserCertCallBack userCallBack;
    public final ApplyEnterpriseCertCallBack enterpriseCallBack;
    public final String publicKey, containerName, csr, pinType, algorithm, subject, appName, accountName, extension;
    public final User user;
    public final Enterprise enterprise;
    public final int certType, validity, keyLength;

    public PrepareApplyCallback(CertManager certManager, ApplyUserCertCallBack userCallBack, ApplyEnterpriseCertCallBack enterpriseCallBack,
                                String publicKey, String containerName, User user, Enterprise enterprise, String csr, String pinType,
                                String algorithm, int certType, int validity, String subject, String appName, String accountName,
                                int keyLength, String extension) {
        this.certManager = certManager;
        this.userCallBack = userCallBack;
        this.enterpriseCallBack = enterpriseCallBack;
        this.publicKey = publicKey;
        this.containerName = containerName;
        this.user = user;
        this.enterprise = enterprise;
        this.csr = csr;
        this.pinType = pinType;
        this.algorithm = algorithm;
        this.certType = certType;
        this.validity = validity;
        this.subject = subject;
        this.appName = appName;
        this.accountName = accountName;
        this.keyLength = keyLength;
        this.extension = extension;
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        // The application number exists only in the reply, which is why the request is submitted
        // from here. Both callbacks are passed on unchanged.
        certManager.submitCertApply(enterprise, user, pinType, algorithm, csr, containerName, netResultVo.getApplicationNo(), certType, validity,
                subject, publicKey, appName, accountName, keyLength, extension, enterpriseCallBack, userCallBack);
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        ApplyCertResultVo vo = NetFailure.result(netResultVo);
        // The user callback wins when both are set. With neither set, the failure is only logged.
        if (userCallBack != null) {
            userCallBack.applyUserCertCallBack(vo);
        } else if (enterpriseCallBack != null) {
            enterpriseCallBack.applyEnterpriseCertCallBack(vo);
        }
        NetFailure.log(certManager, vo);
    }
}
