/*
 * Continues a certificate information update after the PIN check. The returned PIN is stored on
 * the manager first, whatever the outcome. A non-OK code is written into the shared applyResult,
 * sent to the user or organisation callback according to isUser, and recorded as a failed
 * operation. An OK code hands the held update parameters to CertManager.dispatchInfoUpdate;
 * ContainerCallback runs the same steps.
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
 * PIN dialog result of a certificate information update (PIN not cached): with the PIN checked,
 * the update goes on in CertManager.dispatchInfoUpdate; otherwise the failure is reported.
 */
public class KeyPairCallback implements CheckPinResultCallBack {
    public final CertManager certManager;
    public final UpdateEntInfoCallBack entCallBack;
    public final boolean isUser;
    public final String applyType;
    public final long certId;
    public final String signCertPublicKey;
    public final int certState;
    public final String pin;
    public final UpdateUserInfoCallBack userCallBack;

    public KeyPairCallback(CertManager certManager, UpdateEntInfoCallBack entCallBack, boolean isUser, String applyType, long certId,
                           String signCertPublicKey, int certState, String pin, UpdateUserInfoCallBack userCallBack) {
        this.certManager = certManager;
        this.entCallBack = entCallBack;
        this.isUser = isUser;
        this.applyType = applyType;
        this.certId = certId;
        this.signCertPublicKey = signCertPublicKey;
        this.certState = certState;
        this.pin = pin;
        this.userCallBack = userCallBack;
    }

    @Override
    public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
        // Stored before the result check, so even a failed check replaces certManager.pin.
        certManager.pin = pinResultVo.getSetPin();
        int resultCode = pinResultVo.getResultCode();
        if (resultCode != ResultCode.SAR_OK.getCode()) {
            certManager.applyResult.setResultCode(resultCode);
            certManager.applyResult.setResultDesc(pinResultVo.getResultDesc());
            // isUser alone picks the receiver, so the callback for that side has to be the one
            // supplied.
            if (isUser) {
                userCallBack.updateUserInfoCallBack(certManager.applyResult);
            } else {
                entCallBack.updateEntInfoCallBack(certManager.applyResult);
            }
            // The result code is logged as text with status 2, together with the check's own
            // description.
            OperationLog.logOperation(certManager.appId, certManager.containerName2, certManager.deviceId, certManager.operationType, 2,
                    String.valueOf(resultCode), pinResultVo.getResultDesc());
            return;
        }
        // The pin field given at construction is passed here. The PIN just returned is available
        // to later steps through certManager.pin.
        certManager.dispatchInfoUpdate(isUser, applyType, certId, signCertPublicKey, certState, pin, userCallBack, entCallBack);
    }
}
