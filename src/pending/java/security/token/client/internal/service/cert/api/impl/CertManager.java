package security.token.client.internal.service.cert.api.impl;

import android.content.Context;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import app.sof.common.AlgorithmUtil;
import app.sof.cert.core.constants.Constants2;
import app.auth.token2.LastResult;
import app.sof.common.NetErrorCode;
import app.sof.common.OpType;
import app.sof.common.ResultCode;
import mkey.api.CertApi;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.NetworkService;
import app.mkey.sof.SofCryptoApi;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.NetRequestUtil;
import app.sof.params.ParamUtil;
import app.sof.params.log.OperationLog;

public class CertManager implements CertApi {
    public User user;
    public Context context;
    //网络服务
    public NetworkService netClient;
    //加解密服务
    public SofCryptoApi sofApi;
    //appId
    public String appId;
    //appSecret
    public String appSecret;
    //设备id
    public String deviceId;
    public String containerName2;
    public Long containerHandle2;
    public Long containerHandle;
    public Long sessionHandle;
    //延期月数
    public int applyMode;
    public boolean doubleCert;
    public MKeyManager appInfoStore;
    //申请证书返回对象
    public ApplyCertResultVo applyResult;
    public GenCSRResultVo csrResult;
    public int algkeyLen;
    public String accountId;
    public String busiNo;
    public String actionType;
    //算法类型
    public String keyAlgorithm;
    //算法标识 1->RSA 2->SM2 3->THRESHOLD
    public int algorithmCode;
    public int certMode;
    //操作类型
    public int operationType;
    public byte[] signData;
    public ApplyCertResultVo failResultVo;
    public Enterprise enterprise;

    /**
     * Static, so every CertManager shares one progress dialog.
     */
    public static RoundProcessDialog processDialog = new RoundProcessDialog();

    /**
     * Continues CSR generation once key generation has returned ret; only 0 goes on. The user path
     * wins when callBack is non-null, and the enterprise path runs only when callBack is null.
     * With ret 0 and both callbacks null, nothing is sent and no callback fires.
     */
    public final void genKeyPair(final int ret, final String subject,
                                 final String pin, final String pinType, final String thresholdNo,
                                 final byte[] pubKeyBlob, final Integer len,
                                 final GenUserCSRCallBack callBack,
                                 final GenEnterpriseCSRCallBack entCallBack) {
        if (ret == 0) {
            if (callBack != null) {
                LogUtil.logError("genKeyPair>>","user:"+user.toString());
                //用户证书申请
                netClient.applyUserCert(user, containerName2, algorithmCode, appSecret, appId,
                        busiNo,
                        accountId + "", certMode, new NetResultCallBack() {
                            @Override
                            public void getSuccessResult(NetResultVo resultVo) {
                                LogUtil.logError("-netResultVo>", resultVo.getCertNo());
                                // The server's success result is only logged here; CSR generation
                                // goes on with the same subject, pin and public key blob that were
                                // passed in.
                                genCsrFromKey(CertManager.this, subject,
                                        pin, pinType, thresholdNo,
                                        pubKeyBlob, len, callBack, entCallBack);
                            }

                            @Override
                            public void getFailureResult(NetResultVo netResultVo) {
                                // Network failures are mapped through NetErrorCode, so the caller
                                // sees a ResultVo code rather than the raw network result. The
                                // failure is reported first and then recorded with status 2, the
                                // value every failure record in this class passes.
                                GenCSRResultVo genResultVo = new GenCSRResultVo();
                                ResultVo resultVo = NetErrorCode.toResultVo(netResultVo);
                                genResultVo.setResultCode(resultVo.getResultCode());
                                genResultVo.setResultDesc(resultVo.getResultDesc());
                                callBack.genUserCSRCallBack(genResultVo);
                                //日志记录
                                OperationLog.record(getSealName(CertManager.this), getSealPassword(CertManager.this),
                                        getEncryptedPin(CertManager.this), getActionCode(CertManager.this), 2, resultVo.getResultCode() + "",
                                        resultVo.getResultDesc());
                            }
                        });
            } else if (entCallBack != null) {
                //组织证书申请
                netClient.applyEnterpriseCert(enterprise, containerName2, algorithmCode, appSecret, appId, busiNo, accountId + "", certMode, new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo resultVo) {
                        LogUtil.logError("subject>", subject + "....");
                        LogUtil.logError("pin>", "****....");
                        LogUtil.logError("pinType>", pinType + "....");
                        LogUtil.logError("thresholdNo>", thresholdNo + "....");
                        LogUtil.logError("pubKeyBlob>", pubKeyBlob + "....");
                        genCsrFromKey(CertManager.this, subject,
                                pin, pinType, thresholdNo,
                                pubKeyBlob, len, callBack, entCallBack);
                    }

                    @Override
                    public void getFailureResult(NetResultVo netResultVo) {
                        GenCSRResultVo genResultVo = new GenCSRResultVo();
                        ResultVo resultVo = NetErrorCode.toResultVo(netResultVo);
                        genResultVo.setResultCode(resultVo.getResultCode());
                        genResultVo.setResultDesc(resultVo.getResultDesc());
                        entCallBack.genEnterpriseCSRCallBack(genResultVo);
                        //日志记录
                        OperationLog.record(getSealName(CertManager.this), getSealPassword(CertManager.this),
                                getEncryptedPin(CertManager.this), getActionCode(CertManager.this), 2, resultVo.getResultCode() + "",
                                resultVo.getResultDesc());
                    }
                });
            }
        } else {
            // csrResult must already be set before a nonzero ret arrives. Both callbacks, when
            // non-null, receive this same shared object, so a later failure overwrites what an
            // earlier one set.
            csrResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            csrResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + ":生成用户csr");
            if (callBack != null) {
                callBack.genUserCSRCallBack(csrResult);
            }
            if (entCallBack != null) {
                entCallBack.genEnterpriseCSRCallBack(csrResult);
            }
            //日志记录
            OperationLog.record(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "", ResultCode.SAR_UNKNOWN_ERR.getDesc() + ":生成用户csr");
        }
    }


    @Override
    public void delayCertRequest(int month, final String containerName, final DelayCertCallBack delayCertCallBack) {
        // A fresh applyResult keeps codes from an earlier call from leaking into this one.
        // operationType is set before validation so that every later log entry is filed as a
        // delay.
        applyResult = new ApplyCertResultVo();
        operationType = OpType.DELAY_CERT;
        LogUtil.logError("如参日期->>", "..." + month);
        Map<String, Object> param = new HashMap<>();
        param.put("month", month);
        param.put("delayCertCallBack", delayCertCallBack);
        ResultVo resultVo = ParamUtil.validateParams(param);
        LogUtil.logError("校验参数结果->>", "..." + resultVo.getResultDesc());
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            // applyMode holds the delay in months, as its field comment says.
            this.applyMode = month;
            keyAlgorithm = AlgorithmUtil.getAlgorithmName(actionType);
            // RSA maps to 1, SM2 to 2 and THRESHOLD to 3. Any other name leaves algorithmCode at
            // whatever an earlier call stored.
            if ("RSA".equals(keyAlgorithm)) {
                algorithmCode = 1;
            } else if ("SM2".equals(keyAlgorithm)) {
                algorithmCode = 2;
            } else if ("THRESHOLD".equals(keyAlgorithm)) {
                algorithmCode = 3;
            }
            delayCertificate(month, containerName, delayCertCallBack);
        } else {
            // Failed validation is always reported as SAR_IN_DATA_ERR. The validator's own code is
            // not passed on, which differs from updateUserInfo.
            applyResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
            applyResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
            delayCertCallBack.delayCertCallBack(applyResult);
        }
    }

    public final void applyWithSetPin(final String subject,
                                      final PinResultVo pinResultVo,
                                      final String thresholdNo,
                                      final ApplyEnterpriseCertCallBack entCallBack,
                                      final ApplyUserCertCallBack callBack) {
        // A random UUID with its hyphens removed, 32 hex characters in all. It serves as the
        // session id for the partial-key request and is stored with the imported cert.
        final String uniqueNo = UUID.randomUUID().toString().replace("-", "");
        String pin = pinResultVo.getSetPin();
        LogUtil.logError("申请证书>>>", "SM2门限获取PIN>>****");
        LogUtil.logError("申请证书>>>", "组织申请部分公钥请求");
        // The enterprise callback takes precedence when both are given. Each wrapper closes the
        // progress dialog only for sign or exchange subjects, then forwards the result unchanged.
        if (entCallBack != null) {
            submitPartialKeyRequest(subject, pin, uniqueNo, thresholdNo, new ApplyEnterpriseCertCallBack() {
                @Override
                public void applyEnterpriseCertCallBack(ApplyCertResultVo resultVo) {
                    if (Constants2.TYPE_EXCHANGE.equals(subject)
                            || Constants2.TYPE_SIGN.equals(subject)) {
                        dismissDialog(getContext(CertManager.this));
                    }
                    entCallBack.applyEnterpriseCertCallBack(resultVo);
                }
            }, callBack, null);

        } else if (callBack != null) {
            submitPartialKeyRequest(subject, pin, uniqueNo, thresholdNo, entCallBack, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
                    if (Constants2.TYPE_EXCHANGE.equals(subject)
                            || Constants2.TYPE_SIGN.equals(subject)) {
                        dismissDialog(getContext(CertManager.this));
                    }
                    callBack.applyUserCertCallBack(resultVo);
                }
            }, null);
        }
    }


    /**
     * 更新用户信息
     */
    @Override
    public void updateUserInfo(User user, final String signPin, UpdateUserInfoCallBack callBack) {
        applyResult = new ApplyCertResultVo();
        // The network check runs before validation, so with no connection the stored user is left
        // untouched.
        if (!NetRequestUtil.isNetworkConnected(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            callBack.updateUserInfoCallBack(applyResult);
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("user", user);
        param.put("updateUserInfoCallBack", callBack);
        ResultVo resultVo = ParamUtil.validateParams(param);
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            // The stored user is replaced only after validation passes, and before checkCertChange
            // runs against the sign container.
            this.user = user;
            operationType = OpType.UPDATE_USER_INFO;
            checkCertChange(true, Constants2.TYPE_SIGN, signPin, callBack, null);
        } else {
            applyResult.setResultCode(resultVo.getResultCode());
            applyResult.setResultDesc(resultVo.getResultDesc());
            callBack.updateUserInfoCallBack(applyResult);
        }
    }

    /**
     * Threshold flow: the server's partial public key p1 comes back as Base64 and is decoded. The
     * session id is stored, then a key pair is generated from p1 and the pin, and the resulting
     * public key goes to apply or to update. Results go to the first non-null callback in the
     * order enterprise, user, update, and only that one is told.
     */
    public final void submitPartialKeyRequest(final String subject,
                                              final String pin, final String sessionId, final String thresholdNo,
                                              final ApplyEnterpriseCertCallBack entCallBack,
                                              final ApplyUserCertCallBack callBack,
                                              final UpdateCertCallBack updateCertCallBack) {
        netClient.requestPartialPublicKey(containerName2, appId, appSecret, pin, sessionId, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                LogUtil.logError("申请证书>>>", "SM2门限部分公钥p1>>" + netResultVo.getP1());
                byte[] p1 = null;
                try {
                    // A p1 that cannot be decoded is reported as SAR_CERT_APPLY_FAILED, the same
                    // code as a failed key generation.
                    p1 = Base64Util.decodeBase64(netResultVo.getP1());
                } catch (Exception e) {
                    getApplyResult(CertManager.this).setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                    getApplyResult(CertManager.this).setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
                    if (entCallBack != null) {
                        entCallBack.applyEnterpriseCertCallBack(getApplyResult(CertManager.this));
                        return;
                    }
                    if (callBack != null) {
                        callBack.applyUserCertCallBack(getApplyResult(CertManager.this));
                        return;
                    }
                    if (updateCertCallBack != null) {
                        updateCertCallBack.updateCertCallBack(getApplyResult(CertManager.this));
                        return;
                    }
                }
                LogUtil.logError("门限算法申请证书>>>", "门限算法唯一标识thresholdNo>>>"+sessionId);
                getUserStore(CertManager.this).importCert(getSealName(CertManager.this),
                        getSealPassword(CertManager.this),-1L,-1,sessionId);
                // len is an Integer, and an Integer cannot be changed by the callee. It therefore
                // stays 237 after generateThresholdKeyPair, and the first 237 of the 300 buffer
                // bytes are Base64-encoded.
                byte[] keyInfo = new byte[300];
                Integer len = new Integer(237);
                LogUtil.logError("申请证书>>>", "SM2门限生成秘钥对pin>>****");
                LogUtil.logError("申请证书>>>", "SM2门限生成秘钥对p1>>" + Arrays.toString(p1));
                LogUtil.logError("申请证书>>>", "SM2门限生成秘钥对p1Len>>" + p1.length);
                LogUtil.logError("申请证书>>>", "SM2门限容器句柄>>" + getExpireTime(CertManager.this));
                int ret = getCertStore(CertManager.this).generateThresholdKeyPair(getExpireTime(CertManager.this), pin, p1, p1.length, keyInfo, len);
                LogUtil.logError("申请证书>>>", "SM2门限生成秘钥对结果>>" + ret);
                if (ret == 0) {
                    String publickKey = Base64Util.encodeBase64(keyInfo, len);
                    LogUtil.logError("申请证书>>>", "SM2门限公钥>>" + publickKey);
                    // The apply path is taken whenever an enterprise or user callback exists. The
                    // update path runs only when both are null.
                    if (entCallBack != null || callBack != null) {
                        LogUtil.logError("申请证书>>>", "SM2门限申请证书pin>>****");
                        applyEnterpriseAndUser(CertManager.this, getEnterprise(CertManager.this),
                                getUser(CertManager.this), pin, subject, publickKey,
                                getSealPassword(CertManager.this),
                                getRetryTimes(CertManager.this),
                                getErrorCode(CertManager.this),
                                getCsrData(CertManager.this),
                                getSealName(CertManager.this),
                                getKeyAlias(CertManager.this),
                                getCertSubject(CertManager.this),
                                getCertValidity(CertManager.this),
                                thresholdNo, entCallBack, callBack);
                    } else if (updateCertCallBack != null) {
                        updateCertWithPin(CertManager.this, pin, subject, keyInfo, len, thresholdNo, updateCertCallBack);
                    }
                } else {
                    getApplyResult(CertManager.this).setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                    getApplyResult(CertManager.this).setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
                    if (entCallBack != null) {
                        entCallBack.applyEnterpriseCertCallBack(getApplyResult(CertManager.this));
                        return;
                    }
                    if (callBack != null) {
                        callBack.applyUserCertCallBack(getApplyResult(CertManager.this));
                        return;
                    }
                    if (updateCertCallBack != null) {
                        updateCertCallBack.updateCertCallBack(getApplyResult(CertManager.this));
                    }
                }
            }

            @Override
            public void getFailureResult(NetResultVo netResultVo) {
                ResultVo resultVo = NetErrorCode.toResultVo(netResultVo);
                getApplyResult(CertManager.this).setResultCode(resultVo.getResultCode());
                getApplyResult(CertManager.this).setResultDesc(resultVo.getResultDesc());
                if (entCallBack != null) {
                    entCallBack.applyEnterpriseCertCallBack(getApplyResult(CertManager.this));
                    return;
                }
                if (callBack != null) {
                    callBack.applyUserCertCallBack(getApplyResult(CertManager.this));
                    return;
                }
                if (updateCertCallBack != null) {
                    updateCertCallBack.updateCertCallBack(getApplyResult(CertManager.this));
                }
            }
        });
    }

    @Override
    public void reApplyCertWithPin(User user, final String pin, String containerPin, final String caPin, final ReApplyUserCertCallBack callBack) {
        // The log notes that the pin passed for reissue is not cached. operationType is set before
        // validation so that any failure is logged as a reissue.
        LogUtil.logError(">>", "补办传pin不缓存");
        operationType = OpType.REAPPLY_CERT;
        validateReapply(containerPin, user, null, pin, caPin, callBack, null);
    }

    public final void reapplyUserCertRequest(final boolean isUserChange,
                                             final String containerPin,
                                             final int operationType, final String sessionId,
                                             final ReApplyUserCertCallBack callBack) {
        // containerPin doubles as the pin for the partial public key request. The handler keeps
        // the session id and flags it needs to finish the reissue.
        netClient.requestPartialPublicKey(containerName2, appId, appSecret, containerPin,
                sessionId, new ReapplyUserCertResultHandler(CertManager.this, callBack,
                        sessionId, containerPin, isUserChange, operationType));
    }

    @Override
    public void saveSignCert(String saveMode, String randPin, EncKeyInfo encKeyInfo, String userCertSn, SaveCertCallBack callBack) {
        operationType = OpType.SAVE_CERT;
        // keyAlgorithm gets the numeric algorithm type as text here, whereas delayCertRequest
        // stores the algorithm name. Code reading it must know which call set it last.
        keyAlgorithm = AlgorithmUtil.getAlgorithmType(actionType) + "";
        // saveCert runs only when checkCertData returns true.
        if (checkCertData(saveMode, randPin, Constants2.TYPE_SIGN, encKeyInfo, callBack)) {
            saveCert(saveMode, randPin, Constants2.TYPE_SIGN, encKeyInfo, callBack);
        }
    }

    public final void updateCertAfterKey(final String pin, final String caPin,
                                         byte[] keyInfo, int len,
                                         final String appSecret, final UpdateCertCallBack callBack) {
        // The handler gets the appSecret parameter, not the field of the same name, along with the
        // key bytes and their length.
        netClient.updateCert(accountId, busiNo, algorithmCode, algkeyLen,
                new UpdateCertCallbackHandler(CertManager.this, keyInfo, len, pin, caPin, appSecret, callBack));
    }

    /**
     * 导出用户加密证书
     */
    @Override
    public String exportExChangeUserCert() {
        // Setting operationType before the export tags its log entries. false selects the exchange
        // certificate.
        operationType = OpType.EXPORT_EXCHANGE_CERT;
        return exportEncCert(false);
    }

    /**
     * 导出用户签名证书
     */
    @Override
    public String exportUserCert() {
        // true selects the signature certificate.
        operationType = OpType.EXPORT_SIGN_CERT;
        return exportEncCert(true);
    }

    /**
     * 生成用户csr
     */
    @Override
    public void requestUserCsr(User user, GenUserCSRCallBack callBack) {
        genUserCsrInternal(user, Constants2.TYPE_SIGN, callBack);
    }


    public final boolean importCertData(String containerType, byte[] signCert, byte[] encCert) {
        // containerType must be non-null; "signleCert" is matched exactly as spelled. Any other
        // value returns false with no failure report.
        if (containerType.equals("signleCert")) {
            int result = sofApi.importCertificate(containerHandle2, true, signCert, signCert.length);
            LogUtil.logError("导入单证书结果>>", "结果码" + result);
            if (result == 0) {
                // Single mode marks the cert state as 1 and records the import with an empty
                // session id.
                appInfoStore.setCertState(appId, containerName2, 1);
                appInfoStore.importCert(appId, containerName2, 0L, 1, "");
                return true;
            } else {
                reportSaveFailure();
                return false;
            }
        } else if (containerType.equals("doubleCert")) {
            // The encryption certificate is tried only after the signature certificate imports. If
            // it then fails, the signature certificate stays in the container. This branch does
            // not call importCert.
            if (sofApi.importCertificate(containerHandle2, true, signCert, signCert.length) == 0) {
                if (sofApi.importCertificate(containerHandle2, false, encCert, encCert.length) == 0) {
                    appInfoStore.setCertState(appId, containerName2, 1);
                    return true;
                } else {
                    reportSaveFailure();
                    return false;
                }
            } else {
                reportSaveFailure();
                return false;
            }
        }
        return false;
    }

    @Override
    public void saveExchangeCert(String saveMode, String randPin, EncKeyInfo keyInfo, String s, SaveCertCallBack callBack) {
        operationType = OpType.SAVE_CERT;
        keyAlgorithm = AlgorithmUtil.getAlgorithmType(actionType) + "";
        if (checkCertData(saveMode, randPin, Constants2.TYPE_EXCHANGE, keyInfo, callBack)) {
            saveCert(saveMode, randPin, Constants2.TYPE_EXCHANGE, keyInfo, callBack);
        }
    }

    /**
     * Writes the save-failure code into the static LastResult, which all instances share, so a
     * caller that gets false can read why.
     */
    public final void reportSaveFailure() {
        LastResult.code = ResultCode.SAR_CERT_SAVE_FAILED.getCode();
        LastResult.desc = ResultCode.SAR_CERT_SAVE_FAILED.getDesc();
        OperationLog.record(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "", LastResult.desc);
    }
}
