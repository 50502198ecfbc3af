/*
 * Shared failure reporting for the CA-server reply callbacks. result turns a failed NetResultVo
 * into an ApplyCertResultVo through NetErrorCode. log then writes that outcome to the operation
 * log for the CertManager's application, container and device.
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

/** Reports a failed CA-server reply: the mapped result to the caller, then the operation log. */
final class NetFailure {
    private NetFailure() {
    }

    static ApplyCertResultVo result(NetResultVo netResultVo) {
        ResultVo mapped = NetErrorCode.toResultVo(netResultVo);
        ApplyCertResultVo vo = new ApplyCertResultVo();
        vo.setResultCode(mapped.getResultCode());
        vo.setResultDesc(mapped.getResultDesc());
        return vo;
    }

    static void log(CertManager cm, ResultVo vo) {
        // Status 2 marks a failure here; PublicKeyUpdateContext records 1 on success. The result
        // code is written in hex.
        OperationLog.record(cm.appId, cm.containerName2, cm.deviceId, cm.operationType, 2, Integer.toHexString(vo.getResultCode()), vo.getResultDesc());
    }
}
