package cert.apply.flow;

import com.renlelio.mkey.sof.entity.*;
import com.renlelio.mkey.sof.interfaces.*;

/** CA-server reply to the key type of a reissue: the reissue request is sent for the new container. */
public class ReapplyCertNetCallback implements NetResultCallBack {
    public final CertManager certManager;
    public final String containerName;
    public final Long newContainerHandle;
    public final ReApplyUserCertCallBack back;
    public final ReApplyEnterpriseCertCallBack enterpriseBack;
    public final String oldCertSN;
    public final String signCert;
    public final String pin;

    public ReapplyCertNetCallback(CertManager certManager, String containerName, Long newContainerHandle, ReApplyUserCertCallBack back,
                                  ReApplyEnterpriseCertCallBack enterpriseBack, String oldCertSN, String signCert, String pin) {
        this.certManager = certManager;
        this.containerName = containerName;
        this.newContainerHandle = newContainerHandle;
        this.back = back;
        this.enterpriseBack = enterpriseBack;
        this.oldCertSN = oldCertSN;
        this.signCert = signCert;
        this.pin = pin;
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        if (back != null) {
            certManager.submitUserReapply(signCert, "", oldCertSN, pin, containerName, "", back);
        } else if (enterpriseBack != null) {
            certManager.submitEnterpriseReapply(signCert, "", oldCertSN, pin, containerName, "", enterpriseBack);
        }
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        ApplyCertResultVo vo = NetFailure.result(netResultVo);
        if (back != null) {
            back.reApplyUserCertCallBack(vo);
        } else if (enterpriseBack != null) {
            enterpriseBack.reApplyEnterpriseCertCallBack(vo);
        }
        NetFailure.log(certManager, vo);
    }
}
