/*
 * Continues a certificate renewal after the PIN check. A non-OK code is copied into the manager's
 * shared applyResult, which is reported to the renewal callback and logged. An OK code hands the
 * checked PIN to CertManager.continueCertUpdate, together with the certificates, handle, type and
 * container held here. CachedPinUpdateCallback runs the same steps.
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

/** PIN dialog result of a renewal: with the PIN checked the renewal goes on (CertManager.continueCertUpdate). */
public class InputPinUpdateCallback implements CheckPinResultCallBack {
    public final CertManager certManager;
    public final UpdateCertCallBack callBack;
    public final int algType;
    public final byte[] signCert;
    public final byte[] encCert;
    public final long handle;
    public final int certType;
    public final String containerName;

    public InputPinUpdateCallback(CertManager certManager, UpdateCertCallBack callBack, int algType, byte[] signCert, byte[] encCert,
                                  long handle, int certType, String containerName) {
        this.certManager = certManager;
        this.callBack = callBack;
        this.algType = algType;
        this.signCert = signCert;
        this.encCert = encCert;
        this.handle = handle;
        this.certType = certType;
        this.containerName = containerName;
    }

    @Override
    public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
        if (pinResultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
            // certManager.applyResult has to exist before this runs. The caller receives that
            // shared object, not a copy.
            certManager.applyResult.setResultCode(pinResultVo.getResultCode());
            certManager.applyResult.setResultDesc(pinResultVo.getResultDesc());
            callBack.updateCertCallBack(certManager.applyResult);
            NetFailure.log(certManager, pinResultVo);
            return;
        }
        // The PIN returned by the check is used, not one stored on the manager. null fills the one
        // argument this path has no value for.
        certManager.continueCertUpdate(algType, signCert, encCert, handle, pinResultVo.getSetPin(), null, certType, containerName, callBack);
    }
}
