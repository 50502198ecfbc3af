/*
 * Handles the CA server's reply to a person certificate request. A successful reply goes whole to
 * CertManager.handleApplyResult with the pin type, container name, public key and the caller's
 * ApplyUserCertCallBack. A failed reply is turned into an ApplyCertResultVo by NetFailure, passed
 * to the callback and then logged.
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

/** CA-server reply to a person certificate request: the issued certificates are imported. */
public class UserCertApplyCallback implements NetResultCallBack {
    public final CertManager certManager;
    public final String pinType;
    public final String algorithm;
    public final String containerName;
    public final ApplyUserCertCallBack callBack;
    public final String publicKey;
    public final String applyCode;

    public UserCertApplyCallback(CertManager certManager, String pinType, String algorithm, String containerName,
                                 ApplyUserCertCallBack callBack, String publicKey, String applyCode) {
        this.certManager = certManager;
        this.pinType = pinType;
        this.algorithm = algorithm;
        this.containerName = containerName;
        this.callBack = callBack;
        this.publicKey = publicKey;
        this.applyCode = applyCode;
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        // The reply is not inspected here; handleApplyResult decides what reaches callBack.
        certManager.handleApplyResult(netResultVo, pinType, containerName, publicKey, callBack);
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        // No container flag is changed on this path, unlike the renewal handler; only the caller
        // and the log see the failure.
        ApplyCertResultVo vo = NetFailure.result(netResultVo);
        callBack.applyUserCertCallBack(vo);
        NetFailure.log(certManager, vo);
    }
}
