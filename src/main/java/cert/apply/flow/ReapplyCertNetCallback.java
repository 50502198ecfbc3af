package cert.apply.flow;

import com.renlelio.mkey.sof.entity.*;
import com.renlelio.mkey.sof.interfaces.*;
import app.sof.common.ContainerErrorCode;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;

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

    /**
     * The signing key pair of the reissue is made in the new container (newContainerHandle, under the PIN), and its
     * public key goes to the CA, which issues the new certificate for it; the PIN then imports that certificate.
     */
    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        byte[] blob = new byte[300];
        Integer blobLen = blob.length;
        int ret = certManager.algorithmCode == 1
                ? certManager.sofApi.genRsaKeyPair(newContainerHandle, pin, certManager.algkeyLen, blob, blobLen)
                : certManager.sofApi.genEccKeyPair(newContainerHandle, pin, blob, blobLen);
        if (ret != ContainerErrorCode.SAR_OK.getCode()) {
            ApplyCertResultVo vo = new ApplyCertResultVo();
            vo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
            vo.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
            report(vo);
            return;
        }
        String publicKey = Base64Util.encodeBase64WithLength(blob, blobLen);
        if (back != null) {
            certManager.submitUserReapply(publicKey, "", pin, pin, containerName, "", back);
        } else if (enterpriseBack != null) {
            certManager.submitEnterpriseReapply(publicKey, "", pin, pin, containerName, "", enterpriseBack);
        }
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        report(NetFailure.result(netResultVo));
    }

    private void report(ApplyCertResultVo vo) {
        if (back != null) {
            back.reApplyUserCertCallBack(vo);
        } else if (enterpriseBack != null) {
            enterpriseBack.reApplyEnterpriseCertCallBack(vo);
        }
        NetFailure.log(certManager, vo);
    }
}
