/*
 * Handles the PIN result of a certificate information update when the PIN is cached, through
 * KeyPairCallback's steps with no change. The returned PIN is stored on the manager, a non-OK code
 * is reported and logged, and an OK code goes on through dispatchInfoUpdate.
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

/** PIN result of a certificate information update with the PIN cache: as KeyPairCallback. */
public class ContainerCallback extends KeyPairCallback {
    public ContainerCallback(CertManager certManager, UpdateEntInfoCallBack entCallBack, boolean isUser, String applyType, long certId,
                             String signCertPublicKey, int certState, String pin, UpdateUserInfoCallBack userCallBack) {
        super(certManager, entCallBack, isUser, applyType, certId, signCertPublicKey, certState, pin, userCallBack);
    }
}
