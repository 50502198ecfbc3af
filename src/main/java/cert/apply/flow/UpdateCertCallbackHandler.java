/*
 * Sends the next step of a certificate renewal once the CA server replies. On success it passes
 * the stored key info, encoded together with len through Base64Util.encodeBase64WithLength, to
 * CertManager.updatePublicKey with the app secret, the CA PIN and the caller's callback. On
 * failure it marks the container's change flag as failed, builds a result with NetFailure, hands
 * it to the callback and logs it.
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

/** CA-server reply to the key type of a renewal with a new key pair: the new public key is uploaded. */
public class UpdateCertCallbackHandler implements NetResultCallBack {
    public final CertManager certManager;
    public final byte[] keyInfo;
    public final int len;
    public final String pin;
    public final String caPin;
    public final String appSecret;
    public final UpdateCertCallBack callBack;

    public UpdateCertCallbackHandler(CertManager certManager, byte[] keyInfo, int len, String pin, String caPin, String appSecret,
                                     UpdateCertCallBack callBack) {
        this.certManager = certManager;
        this.keyInfo = keyInfo;
        this.len = len;
        this.pin = pin;
        this.caPin = caPin;
        this.appSecret = appSecret;
        this.callBack = callBack;
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        // The reply body is not read; only the values captured at construction go on to the
        // upload, and callBack gets its result from that upload rather than from here.
        certManager.updatePublicKey(certManager.appId, certManager.containerName2, appSecret,
                Base64Util.encodeBase64WithLength(keyInfo, len), caPin, callBack);
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        // The flag is written before the caller is told, so anything the callback reads from
        // appInfoStore for this appId and containerName2 already shows the failed state.
        certManager.appInfoStore.updateContainerCertChangeFlag(certManager.appId, certManager.containerName2, Constants2.CERT_CHANGE_UPDATE_FAILED);
        ApplyCertResultVo vo = NetFailure.result(netResultVo);
        callBack.updateCertCallBack(vo);
        // The same vo goes to the caller and to the log.
        NetFailure.log(certManager, vo);
    }
}
