/*
 * Carries the state of a certificate information change across the CA-server key-type step and
 * picks the next step from CertManager.keyAlgorithm. Success resets the manager's shared
 * applyResult. A threshold key then starts a CertUpdateTask on a new thread. Otherwise the change
 * is sent at once through registerUser or loadEntCertConfig, each with a callback that holds this
 * object. Failure is routed by userFlag to the user or organisation callback and logged.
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
 * CA-server reply to the key type of a certificate information change. A threshold key signs the
 * new request in CertUpdateTask (off the main thread); RSA and SM2 keys send the changed
 * information straight away.
 */
public class CertUpdateContext implements NetResultCallBack {
    public final CertManager certManager;
    public final boolean userFlag;
    public final String certPin;
    public final UpdateUserInfoCallBack userCallBack;
    public final UpdateEntInfoCallBack entCallBack;
    public final long certNumber;
    public final String pin;
    public final String action;

    public CertUpdateContext(CertManager certManager, boolean userFlag, String certPin, UpdateUserInfoCallBack userCallBack,
                             UpdateEntInfoCallBack entCallBack, long certNumber, String pin, String action) {
        this.certManager = certManager;
        this.userFlag = userFlag;
        this.certPin = certPin;
        this.userCallBack = userCallBack;
        this.entCallBack = entCallBack;
        this.certNumber = certNumber;
        this.pin = pin;
        this.action = action;
    }

    /**
     * The later callbacks reach the manager through this static accessor; EntInfoDirectNetCallBack
     * uses it at each step.
     */
    public static CertManager getCertManager(CertUpdateContext context) {
        return context.certManager;
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        CertManager cm = certManager;
        // A new result object for each run, so codes written into certManager.applyResult by an
        // earlier run are not reported again.
        cm.applyResult = new ApplyCertResultVo();
        // Only the exact, case-sensitive string THRESHOLD selects the thread path. Any other
        // value, including null, takes the direct path.
        if ("THRESHOLD".equals(cm.keyAlgorithm)) {
            new Thread(new CertUpdateTask(this, certPin, userFlag, certNumber, action, entCallBack, netResultVo.getApplicationNo(), pin,
                    userCallBack)).start();
        } else if (userFlag) {
            // certPin is sent with the request. The reply's application number and the pin field
            // travel inside the callback for the next step.
            cm.netClient.registerUser(certNumber, certPin, cm.busiNo, cm.accountId, cm.user, action, cm.appSecret, cm.appId,
                    new UserInfoDirectNetCallBack(this, netResultVo.getApplicationNo(), pin, userCallBack));
        } else {
            cm.netClient.loadEntCertConfig(certNumber, certPin, cm.busiNo, cm.accountId, cm.enterprise, action, cm.appSecret, cm.appId,
                    new EntInfoDirectNetCallBack(this, netResultVo.getApplicationNo(), pin, entCallBack));
        }
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        ApplyCertResultVo vo = NetFailure.result(netResultVo);
        // userFlag, not which callback is non-null, decides who hears the failure.
        if (userFlag) {
            userCallBack.updateUserInfoCallBack(vo);
        } else {
            entCallBack.updateEntInfoCallBack(vo);
        }
        NetFailure.log(certManager, vo);
    }
}
