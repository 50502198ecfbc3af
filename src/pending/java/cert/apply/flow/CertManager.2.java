package cert.apply.flow;

import android.content.Context;

import app.mkey.provider.KeyServiceProvider;
import app.sof.common.AlgorithmUtil;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.NetErrorCode;
import app.sof.common.OpType;
import app.sof.common.ResultCode;
import app.sof.params.EncodeValue;
import app.sof.params.NetRequestUtil;
import app.sof.params.ParamUtil;
import app.sof.params.log.OperationLog;
import mkey.api.CertApi;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import java.util.HashMap;
import java.util.Map;

/**
 * 证书管理类
 *
 */
public class CertManager implements CertApi {
    /**
     * This static field is shared by every CertManager instance.
     */
    public static RoundProcessDialog progressDialog = new RoundProcessDialog();

    public app.mkey.sof.SofCryptoApi sofApi;
    public app.mkey.sof.MKeyManager appInfoStore;
    public app.mkey.sof.CertCrypto certParser;
    public app.mkey.sof.PinManager certKeyService;
    public app.mkey.sof.NetworkService netClient;
    public Context context;
    public Long sessionHandle;

    /* 密码接口输入参数 */
    public String accountId;
    public String busiNo;
    public int algorithmCode;
    public int algkeyLen;
    public boolean doubleCert;
    public String actionType;
    public String appSecret;
    public String appId;
    public String containerName2;
    public String alias;
    public String keyAlgorithm;
    public int applyMode;
    public String deviceId;

    /* 业务接口传入参数 */
    public int operationType;
    public Enterprise enterprise;
    /**
     * -1 means no certificate number has been loaded yet.
     */
    public long certNo = -1L;

    /* 申请返回结果参数 */
    public GenCSRResultVo csrResult;
    public ApplyCertResultVo applyResult;
    public Long containerHandle;
    public Long containerHandle2;
    public byte[] certData = null;
    public byte[] certSignature = null;
    public boolean pinVerified = false;

    /**
     * 生成企业CSR流程
     */
    public final void genEnterpriseCsrFlow(Enterprise enterpriseInfo, String usage, GenEnterpriseCSRCallBack callBack) {
        // The operation type is set first so that OperationLog entries written on failure carry
        // GEN_CSR.
        operationType = OpType.GEN_CSR;
        csrResult = new GenCSRResultVo();

        // Without a network no CSR is attempted; the callback receives a timeout code on a fresh
        // result object.
        if (!NetRequestUtil.isNetworkConnected(context)) {
            csrResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            csrResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            callBack.genEnterpriseCSRCallBack(csrResult);
            return;
        }

        app.sof.params.LogUtil.logError("-证书类型isDouble->", doubleCert + "....");
        app.sof.params.LogUtil.logError("申请企业csr>", "进入csr流程");

        Map<String, Object> params = new HashMap<>();
        params.put("ent", enterpriseInfo);
        params.put("user", usage);
        params.put("genEnterpriseCSRCallBack", callBack);

        ResultVo validation = ParamUtil.validateParams(params);
        keyAlgorithm = AlgorithmUtil.getAlgorithmName(actionType);

        if (ResultCode.SAR_OK.getCode() == validation.getResultCode()) {
            enterprise = enterpriseInfo;
            String subjectDN = buildSubjectDn(null, enterpriseInfo);

            if (Constants2.SIGN_USAGE.equals(usage)) {
                generateCsr(subjectDN, Constants2.SIGN_USAGE, null, callBack);
            } else if (Constants2.ENC_USAGE.equals(usage)) {
                generateCsr(subjectDN, Constants2.ENC_USAGE, null, callBack);
            } else if (ParamUtil.isEmpty2(usage)) {
                callBack.genEnterpriseCSRCallBack(csrResult);
            } else {
                // Any non-empty usage other than sign or enc is passed through to generateCsr
                // unchanged.
                generateCsr(subjectDN, usage, null, callBack);
            }
        } else {
            GenCSRResultVo errorResult = new GenCSRResultVo();
            errorResult.setResultCode(validation.getResultCode());
            errorResult.setResultDesc(validation.getResultDesc());
            callBack.genEnterpriseCSRCallBack(errorResult);
            // The failure is logged with status 2 after the callback has run. Failures in the
            // other branches of this method are not logged here.
            OperationLog.record(appId, containerName2, deviceId, operationType, 2,
                    validation.getResultCode() + "", validation.getResultDesc());
        }
    }

    /**
     * 门限证书签名
     *
     * @return 签名结果
     */
    public final ApplyCertResultVo signWithThreshold(String cpValue, String accountId, String busiNo, String userId, byte[] data) {
        // The device writes the partial result here. Bytes 0..63 are sent as the partial signature
        // and bytes 64..95 as the digest, so the buffer must hold at least 96 bytes.
        byte[] signature = new byte[1024];
        // Integer is immutable, so the callee cannot report a length back through this argument;
        // it stays 1024 here.
        Integer sigLength = 1024;

        app.sof.params.LogUtil.logError("门限签名->>>", "门限生成部分签名入参containerHandle->>" + containerHandle2);
        // data must be non-null, since data.length is read here. Any non-zero return ends the flow
        // before the server is contacted.
        int result = sofApi.signThresholdPart(containerHandle2, cpValue, data, data.length, signature, sigLength);
        app.sof.params.LogUtil.logError("门限签名->>>", "门限生成部分签名值结果->>" + result);

        if (result != 0) {
            ApplyCertResultVo error = new ApplyCertResultVo();
            error.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            error.setResultDesc("生成部分门限签名值失败");
            return error;
        }

        ApplyCertResultVo signResult = new ApplyCertResultVo();
        String hash = EncodeValue.encodeBase64Range(signature, 0, 64);
        app.sof.params.LogUtil.logError("门限签名->>>", "门限生成部分签名值->>" + hash);

        String digest = EncodeValue.encodeBase64Range(signature, 64, 32);
        app.sof.params.LogUtil.logError("门限签名->>>", "门限生成摘要值->>" + digest);

        // The container is looked up with userId and accountId in this order; its threshold number
        // identifies the key pair to the server.
        String dlId = appInfoStore.getContainer(userId, accountId).getThresholdNo();
        app.sof.params.LogUtil.logError("门限签名->>>", "门限唯一标识->>" + dlId);

        // This is a synchronous network call, so it blocks the calling thread until the server
        // answers.
        NetResultVo netResult = KeyServiceProvider.getServiceFactory().getNetworkService()
                .queryInfoSync(accountId, userId, busiNo, hash, digest, cpValue, dlId);

        if (NetErrorCode.NET_SUCCESS.getCode().equals(netResult.getResultCode())) {
            String encodedS2 = netResult.getS2();
            String encodedS3 = netResult.getS3();
            String encodedR = netResult.getR();

            // Any exception in this block is reported as a base64 decode failure, including
            // exceptions from signThresholdFull or decryptData.
            try {
                byte[] s2Bytes = EncodeValue.decodeBase64(encodedS2);
                byte[] s3Bytes = EncodeValue.decodeBase64(encodedS3);
                byte[] rBytes = EncodeValue.decodeBase64(encodedR);

                app.sof.params.LogUtil.logError("门限签名->>>", "解码后的s2编码->>" + EncodeValue.encodeBase64(s2Bytes));
                app.sof.params.LogUtil.logError("门限签名->>>", "解码后的s3编码->>" + EncodeValue.encodeBase64(s3Bytes));
                app.sof.params.LogUtil.logError("门限签名->>>", "解码后的r编码->>" + EncodeValue.encodeBase64(rBytes));

                byte[] fullSignature = new byte[400];
                // As above, the callee cannot change this value. The copy below therefore always
                // takes the first 312 bytes of the 400-byte buffer, whatever length the device
                // produced.
                Integer fullSigLength = 312;

                int fullResult = sofApi.signThresholdFull(
                        containerHandle2,
                        cpValue,
                        s2Bytes, s2Bytes.length,
                        s3Bytes, s3Bytes.length,
                        rBytes, rBytes.length,
                        fullSignature, fullSigLength
                );

                app.sof.params.LogUtil.logError("门限签名->>>", "门限生成全部签名值结果->>" + fullResult);

                if (fullResult == 0) {
                    int trimmedLength = fullSigLength;
                    byte[] trimmedSig = new byte[trimmedLength];
                    System.arraycopy(fullSignature, 0, trimmedSig, 0, fullSigLength);

                    // The P10 value is built from the original data together with the combined
                    // signature and returned as signCert.
                    String p10Value = certParser.decryptData(data, data.length, trimmedSig, trimmedLength);

                    app.sof.params.LogUtil.logError("门限算法P10值->>", "该值为：" + p10Value);

                    signResult.setResultCode(ResultCode.SAR_OK.getCode());
                    signResult.setResultDesc(ResultCode.SAR_OK.getDesc());
                    signResult.setSignCert(p10Value);
                } else {
                    signResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                    signResult.setResultDesc("P10公钥生成失败");
                }
            } catch (Exception e) {
                signResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                signResult.setResultDesc("base64解码失败");
            }
        } else {
            signResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            signResult.setResultDesc("门限签名值失败");
        }
        return signResult;
    }

    @Override
    public void checkWhiteList(Context context, CheckWhiteListCallBack checkWhiteListCallBack) {
        new WhiteListInfo();
        // The callback is published in a static field before the query starts, so
        // CheckWhiteListActivity can reach it. A later call replaces it for every instance.
        CheckWhiteListActivity.checkWhiteListCallBack = checkWhiteListCallBack;
        certKeyService.queryWhiteList(context, new WhiteListCheckContext(this, checkWhiteListCallBack));
    }

    /**
     * 申请企业证书参数校验，失败时直接回调
     */
    public final boolean checkEnterpriseCertParams(Enterprise enterpriseInfo, int month, String pin, ApplyEnterpriseCertCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("ent", enterpriseInfo);
        params.put("month", month);
        params.put("pin", pin);
        params.put("applyEnterpriseCertCallBack", callBack);
        ResultVo validation = ParamUtil.validateParams(params);
        app.sof.params.LogUtil.logError("申请企业证书参数检验->>",
                "code:" + validation.getResultCode() + "desc:" + validation.getResultDesc());
        // On failure the callback has already been invoked and false is returned. Callers must
        // stop and must not report again. The shared applyResult field is overwritten.
        if (ResultCode.SAR_OK.getCode() != validation.getResultCode()) {
            (applyResult = new ApplyCertResultVo()).setResultCode(validation.getResultCode());
            applyResult.setResultDesc(validation.getResultDesc());
            callBack.applyEnterpriseCertCallBack(applyResult);
            return false;
        }
        return true;
    }

    /**
     * 上传公钥
     */
    public final void updatePublicKey(String appName, String containerName, String userId, String publicKey,
            String keyVoucher, UpdateCertCallBack callBack) {
        app.sof.params.LogUtil.logError("-publicKey>", publicKey + "...");
        // Most arguments come from fields rather than parameters. certNo stays -1 unless a
        // container's number has been loaded first, as updateCert does.
        netClient.uploadPublicKey(certNo, publicKey, applyMode, accountId, busiNo, keyVoucher, alias, appId,
                new PublicKeyUpdateContext(this, appName, containerName, userId, callBack));
    }

    @Override
    public void updateEntInfo(Enterprise enterpriseInfo, String pin, UpdateEntInfoCallBack callBack) {
        if (!NetRequestUtil.isNetworkConnected(context)) {
            (applyResult = new ApplyCertResultVo()).setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            callBack.updateEntInfoCallBack(applyResult);
            return;
        }
        app.sof.params.LogUtil.logError(">", "进入了变更企业证书用户信息");
        Map<String, Object> params = new HashMap<>();
        params.put("ent", enterpriseInfo);
        params.put("updateEntInfoCallBack", callBack);
        ResultVo validation = ParamUtil.validateParams(params);
        if (validation.getResultCode() == ResultCode.SAR_OK.getCode()) {
            enterprise = enterpriseInfo;
            // enterprise and operationType must be set before updateInfo runs, because the update
            // reads them from this instance.
            operationType = OpType.UPDATE_ENT_INFO;
            updateInfo(false, Constants2.ENC_USAGE, pin, null, callBack);
        } else {
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(validation.getResultCode());
            applyResult.setResultDesc(validation.getResultDesc());
            callBack.updateEntInfoCallBack(applyResult);
        }
    }

    /**
     * 申请个人证书参数校验，失败时直接回调
     */
    public final boolean checkUserCertParams(User user, int month, String pin, ApplyUserCertCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("user", user);
        params.put("month", month);
        params.put("pin", pin);
        params.put("applyUserCertCallBack", callBack);
        ResultVo validation = ParamUtil.validateParams(params);
        app.sof.params.LogUtil.logError("参数校验结果>>", "..." + callBack);
        app.sof.params.LogUtil.logError("参数校验结果>>", validation.getResultDesc());
        if (ResultCode.SAR_OK.getCode() != validation.getResultCode()) {
            (applyResult = new ApplyCertResultVo()).setResultCode(validation.getResultCode());
            applyResult.setResultDesc(validation.getResultDesc());
            callBack.applyUserCertCallBack(applyResult);
            return false;
        }
        return true;
    }

    public final void continueCertUpdate(int month, byte[] encKey, byte[] signKey, long certNumber, String appName,
            String containerName, int certChangeFlag, String userId, UpdateCertCallBack callBack) {
        // A normal flag goes straight to the key update. Any other flag first re-requests the user
        // certificate.
        if (certChangeFlag == Constants2.CERT_CHANGE_NORMAL) {
            updateCertKeys(appName, containerName, userId, callBack);
        } else {
            requestUserCert(appName, containerName, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo vo) {
                    // When the certificate is missing, reapplyCert takes over and this callback is
                    // not invoked from here.
                    if (vo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
                        CertManager.reapplyCert(CertManager.this, appName, containerName, userId, callBack);
                        return;
                    }
                    if (vo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                        app.sof.params.LogUtil.logError("保存标识->>",
                                "结果"
                                + CertManager.appInfoStoreOf(CertManager.this).saveCertChangeFlag(
                                        CertManager.appIdOf(CertManager.this),
                                        CertManager.containerNameOf(CertManager.this),
                                        Constants2.CERT_CHANGE_NORMAL));
                    } else {
                        // The caller sees SAR_CERT_UPDATE_FAILED whatever the original code was.
                        // The stored UPDATE_FAILED flag is one of the two states in which
                        // updateCert allows a retry.
                        vo.setResultCode(ResultCode.SAR_CERT_UPDATE_FAILED.getCode());
                        vo.setResultDesc(ResultCode.SAR_CERT_UPDATE_FAILED.getDesc());
                        app.sof.params.LogUtil.logError("保存标识->>",
                                "结果"
                                + CertManager.appInfoStoreOf(CertManager.this).saveCertChangeFlag(
                                        CertManager.appIdOf(CertManager.this),
                                        CertManager.containerNameOf(CertManager.this),
                                        Constants2.CERT_CHANGE_UPDATE_FAILED));
                        OperationLog.record(CertManager.appIdOf(CertManager.this),
                                CertManager.containerNameOf(CertManager.this),
                                CertManager.deviceIdOf(CertManager.this),
                                CertManager.operationTypeOf(CertManager.this), 2,
                                ResultCode.SAR_CERT_UPDATE_FAILED.getCode() + "",
                                ResultCode.SAR_CERT_UPDATE_FAILED.getDesc());
                    }
                    callBack.updateCertCallBack(vo);
                }
            });
        }
    }

    @Override
    public void genEnterpriseSignCSR(Enterprise enterpriseInfo, GenEnterpriseCSRCallBack callBack) {
        genEnterpriseCsrFlow(enterpriseInfo, Constants2.SIGN_USAGE, callBack);
    }

    public final void updateCert(int month, String pin, String userId, UpdateCertCallBack callBack) {
        applyResult = new ApplyCertResultVo();
        keyAlgorithm = AlgorithmUtil.getKeyAlgorithm(actionType);
        if (!NetRequestUtil.isNetworkConnected(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            callBack.updateCertCallBack(applyResult);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("month", month);
        params.put("pin", pin);
        ResultVo validation = ParamUtil.validateParams(params);
        int resultCode = validation.getResultCode();
        if (resultCode != ResultCode.SAR_OK.getCode()) {
            applyResult.setResultCode(resultCode);
            applyResult.setResultDesc(validation.getResultDesc());
            callBack.updateCertCallBack(applyResult);
            return;
        }
        // The validity period in months is kept in applyMode; updatePublicKey sends it to the
        // server later.
        this.applyMode = month;
        app.sof.params.LogUtil.logError("-数据库参数1>>", "appName:" + appId);
        app.sof.params.LogUtil.logError("-数据库参数2>>", "containerName:" + containerName2);
        // The container is identified by the appId and containerName2 fields, not by userId.
        if (!appInfoStore.containerExists(appId, containerName2)) {
            applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
            applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            callBack.updateCertCallBack(applyResult);
            OperationLog.record(appId, containerName2, deviceId, operationType, 2,
                    ResultCode.SAR_CERT_NOT_EXIST.getCode() + "", ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            return;
        }
        ContainerInfo info = appInfoStore.getContainer(appId, containerName2);
        // certNo is stored on the instance so later uploads in this flow use the same certificate
        // number.
        certNo = info.getCertNo();
        int isDouble = info.getIsDouble();
        int certChangeFlag = info.getCertChangeFlag();
        app.sof.params.LogUtil.logError("certChange>", "证书变更标识" + certChangeFlag);
        app.sof.params.LogUtil.logError("isDouble>", "单双证书标识" + isDouble);
        // 只有在无未完成操作或上次更新失败时才继续更新
        if (certChangeFlag != Constants2.CERT_CHANGE_NORMAL && certChangeFlag != Constants2.CERT_CHANGE_UPDATE_FAILED) {
            if (certChangeFlag == Constants2.CERT_CHANGE_DELAY) {
                applyResult.setResultCode(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode());
                applyResult.setResultDesc(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
                callBack.updateCertCallBack(applyResult);
                OperationLog.record(appId, containerName2, deviceId, operationType, 2,
                        ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode() + "",
                        ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
            } else {
                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode());
                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
                callBack.updateCertCallBack(applyResult);
                OperationLog.record(appId, containerName2, deviceId, operationType, 2,
                        ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode() + "",
                        ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
            }
        } else {
            // No key material is passed in at this point; both key arguments are null.
            startCertUpdate(month, null, null, certNo, pin, certChangeFlag, userId, callBack);
        }
    }

    public final void queryCertUpdateInfo(boolean userFlag, String action, long certNumber, String certPin, String pin,
            UpdateUserInfoCallBack userCallBack, UpdateEntInfoCallBack entCallBack) {
        // keyAlgorithm is assigned inside the condition. For any name other than RSA, SM2 or
        // THRESHOLD, algorithmCode keeps its previous value, which is 0 on a new instance.
        if ("RSA".equals(keyAlgorithm = AlgorithmUtil.getKeyAlgorithm(actionType))) {
            algorithmCode = 1;
        } else if ("SM2".equals(keyAlgorithm)) {
            algorithmCode = 2;
        } else if ("THRESHOLD".equals(keyAlgorithm)) {
            algorithmCode = 3;
        }
        netClient.querySaveProviderCertInfo(accountId, busiNo, algorithmCode, algkeyLen,
                new CertUpdateContext(this, userFlag, certPin, userCallBack, entCallBack, certNumber, pin, action));
    }

    @Override
    public void genEnterpriseEncCSR(Enterprise enterpriseInfo, GenEnterpriseCSRCallBack callBack) {
        genEnterpriseCsrFlow(enterpriseInfo, Constants2.ENC_USAGE, callBack);
    }
}
