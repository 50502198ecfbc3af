/*
 * Finishes a user info update whose network callback is a UserInfoDirectNetCallBack. The cert
 * manager is therefore reached in one hop through that callback's getContext, not through a
 * CertUpdateTask. On SAR_OK it saves SEAL_SAVE_OK for the container and empties the application
 * number. On any other code it swaps in the user update failure, saves SEAL_SAVE_FAIL and records
 * an operation log. The caller's callback runs in both cases.
 */
package cert.apply.flow;

import app.sof.params.log.OperationLog;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import app.sof.params.LogUtil;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.ResultCode;

public class UserInfoDirectApplyCallBack implements ApplyUserCertCallBack {
    public final UpdateUserInfoCallBack callback;

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            // The save is keyed by appId and containerName2; its boolean result only goes to the
            // log.
            boolean result = (CertUpdateContext.getCertManager(UserInfoDirectNetCallBack.getContext(outer))).appInfoStore
                    .updateContainerCertChangeFlag((CertUpdateContext.getCertManager(UserInfoDirectNetCallBack.getContext(outer))).appId,
                            (CertUpdateContext.getCertManager(UserInfoDirectNetCallBack.getContext(outer))).containerName2,
                            Constants2.SEAL_SAVE_OK);
            // 清空申请编号
            resultVo.setApplicationNo("");
            LogUtil.logError("保存标识->>", "结果" + result);
        } else {
            // Any non-OK code from the apply step is overwritten, so the caller never sees the
            // original one.
            resultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
            resultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
            boolean result = (CertUpdateContext.getCertManager(UserInfoDirectNetCallBack.getContext(outer))).appInfoStore
                    .updateContainerCertChangeFlag((CertUpdateContext.getCertManager(UserInfoDirectNetCallBack.getContext(outer))).appId,
                            (CertUpdateContext.getCertManager(UserInfoDirectNetCallBack.getContext(outer))).containerName2,
                            Constants2.SEAL_SAVE_FAIL);
            LogUtil.logError("保存标识->>", "结果" + result);
            // 记录日志
            String errorCode = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
            String resultDesc = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
            // The code is logged in hex, for example 255 as "ff".
            OperationLog.record((CertUpdateContext.getCertManager(UserInfoDirectNetCallBack.getContext(outer))).appId,
                    (CertUpdateContext.getCertManager(UserInfoDirectNetCallBack.getContext(outer))).containerName2,
                    (CertUpdateContext.getCertManager(UserInfoDirectNetCallBack.getContext(outer))).deviceId,
                    (CertUpdateContext.getCertManager(UserInfoDirectNetCallBack.getContext(outer))).operationType,
                    2, errorCode, resultDesc);
        }
        // The caller is told only after the change flag has been written.
        callback.updateUserInfoCallBack(resultVo);
    }

    /**
     * Source of the context for every cert manager lookup in this class.
     */
    public final UserInfoDirectNetCallBack outer;

    public UserInfoDirectApplyCallBack(UserInfoDirectNetCallBack outer, UpdateUserInfoCallBack callback) {
        this.outer = outer;
        this.callback = callback;
    }
}
