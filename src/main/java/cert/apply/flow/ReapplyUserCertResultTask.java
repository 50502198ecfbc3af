/*
 * Posts the outcome of a threshold reissue to the main thread. It fills the ApplyCertResultVo
 * owned by the handler's outer object (reached through outerOf) with success, the signing
 * certificate from certHolder[0] and the given encryption certificate. It then passes that result
 * to the caller's callback, which runs on the main looper whatever thread runs this task.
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

/** Threshold reissue: reports the rebuilt request and the key data on the main thread. */
public class ReapplyUserCertResultTask implements Runnable {
    public final ReapplyUserCertResultHandler handler;
    /**
     * A one-slot holder that is read only when the posted runnable runs. Whatever sits in slot 0
     * at that moment is what the caller receives.
     */
    public final String[] certHolder;
    public final String pin;
    public final String encCertBase64;
    public final ReApplyUserCertCallBack callback;

    public ReapplyUserCertResultTask(ReapplyUserCertResultHandler handler, String[] certHolder, String pin, String encCertBase64,
                                     ReApplyUserCertCallBack callback) {
        this.handler = handler;
        this.certHolder = certHolder;
        this.pin = pin;
        this.encCertBase64 = encCertBase64;
        this.callback = callback;
    }

    @Override
    public void run() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The result object is shared with the outer object and filled in place, not
                // created here.
                ApplyCertResultVo vo = ReapplyUserCertResultHandler.outerOf(handler).applyResult;
                vo.setResultCode(ResultCode.SAR_OK.getCode());
                vo.setResultDesc(ResultCode.SAR_OK.getDesc());
                vo.setSignCert(certHolder[0]);
                vo.setEncCert(encCertBase64);
                callback.reApplyUserCertCallBack(vo);
            }
        });
    }
}
