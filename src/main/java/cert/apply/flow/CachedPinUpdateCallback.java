/*
 * Handles the PIN result of a renewal when the PIN comes from the cache, through
 * InputPinUpdateCallback's steps with no change. A non-OK code is reported through the manager's
 * applyResult and logged, and an OK code continues the renewal with the returned PIN.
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

/** PIN result (PIN cache) of a renewal: as InputPinUpdateCallback. */
public class CachedPinUpdateCallback extends InputPinUpdateCallback {
    public CachedPinUpdateCallback(CertManager certManager, UpdateCertCallBack callBack, int algType, byte[] signCert, byte[] encCert,
                                   long handle, int certType, String containerName) {
        super(certManager, callBack, algType, signCert, encCert, handle, certType, containerName);
    }
}
