/*
 * Continues a certificate application once the CA server has answered the key-type step. On
 * success, the held PKCS#10 request is Base64-encoded and submitted through
 * CertManager.submitCertApply, along with the application number from the reply. On failure, the
 * mapped result goes to the caller's callback and is logged. Whether userCallBack is set decides
 * whether the submission carries the user or the organisation identity.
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

/** CA-server reply to the key type of an application from a new key pair: the PKCS#10 request is sent. */
public class ApplyCertNetCallBack implements NetResultCallBack {
    public final CertManager certManager;
    public final ApplyUserCertCallBack userCallBack;
    public final ApplyEnterpriseCertCallBack enterpriseCallBack;
    public final String pin;
    public final byte[] csrBlob;
    public final Integer csrLen;
    public final String sealName;
    public final String subject;

    public ApplyCertNetCallBack(CertManager certManager, ApplyUserCertCallBack userCallBack, ApplyEnterpriseCertCallBack enterpriseCallBack,
                                String pin, byte[] csrBlob, Integer csrLen, String sealName, String subject) {
        this.certManager = certManager;
        this.userCallBack = userCallBack;
        this.enterpriseCallBack = enterpriseCallBack;
        this.pin = pin;
        this.csrBlob = csrBlob;
        this.csrLen = csrLen;
        this.sealName = sealName;
        this.subject = subject;
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        CertManager cm = certManager;
        // csrLen limits how much of csrBlob is encoded. The resulting string is passed twice to
        // submitCertApply, in two argument positions.
        String csr = Base64Util.encodeBase64WithLength(csrBlob, csrLen);
        // With userCallBack set, the enterprise slot gets null and the user slot gets cm.user.
        // Without it, the slots get cm.enterprise and null. Both caller callbacks are passed along
        // as given.
        cm.submitCertApply(userCallBack != null ? null : cm.enterprise, userCallBack != null ? cm.user : null, pin, cm.keyAlgorithm, csr,
                cm.containerName2, netResultVo.getApplicationNo(), cm.algorithmCode, cm.applyMode, subject, csr, cm.appId, sealName,
                cm.algkeyLen, "", enterpriseCallBack, userCallBack);
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        ApplyCertResultVo vo = NetFailure.result(netResultVo);
        // The user callback takes precedence when both are set. With neither set, the failure
        // shows only in the log.
        if (userCallBack != null) {
            userCallBack.applyUserCertCallBack(vo);
        } else if (enterpriseCallBack != null) {
            enterpriseCallBack.applyEnterpriseCertCallBack(vo);
        }
        NetFailure.log(certManager, vo);
    }
}
