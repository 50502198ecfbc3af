package mkey.sdk.core.base.service.cert.apply.flow;

import android.content.Context;
import android.os.AsyncTask;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.OpType;
import app.sof.common.ResultCode;
import mkey.api.CertApi;
import mkey.api.PinApi;
import app.mkey.sof.CertCrypto;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.NetworkService;
import app.sof.params.LogUtil;
import mkey.sdk.core.base.util.StringUtil;
import app.sof.params.log.OperationLog;

/**
 * Runs certificate apply, CSR and update flows through a PIN step and holds per-request state in
 * public fields.
 */
public class CertManager implements CertApi {
    public ApplyCertResultVo applyResult;
    public NetworkService netClient;
    public MKeyManager appInfoStore;
    public PinApi pinManager;
    public String appId;
    public String accountId;
    public String deviceId;
    public int applyMode;
    public String actionType;
    public CertCrypto certParser;
    public int operationType;
    public byte[] signData;
    public User userCopy;
    public Context context;
    public Long containerHandle;
    public GenCSRResultVo csrResult;
    public String csrText;
    public User user;
    public int algorithmCode;
    public Enterprise enterprise;
    public String containerName2;
    public int algkeyLen;
    public boolean pinVerified = false;


    /**
     * Checks the PIN, then applies with the result. The check always receives a null pinValue.
     */
    public final void checkPinThenApplyUser(final AppInfo appInfo, final boolean isExists, final String pinType, final String pinValue, final ApplyUserCertCallBack applyUserCertCallBack, final ApplyEnterpriseCertCallBack applyCallBack) {
        checkPin(appInfo, pinType, null, new CheckPinResultCallBack() {
            @Override
            public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                applyWithPinResult(CertManager.this, isExists, pinType, pinResultVo, pinValue, applyCallBack, applyUserCertCallBack);
            }
        });
    }

    /**
     * pinType is either one of the two mode constants or the PIN itself. When no PIN has been set
     * yet, a literal PIN is passed on to be set, and the modes pass null. The pinValue parameter
     * is never read here.
     */
    public final void checkPin(AppInfo appInfo, String pinType, String pinValue, final CheckPinResultCallBack checkPinResultCallBack) {
        if ((appInfo == null ? appInfoStore.getAppInfo(appId) : appInfo).getIsPinSet() == 0) {
            setPinAndCache(Constants2.PIN_INPUT.equals(pinType) || Constants2.PIN_CACHE.equals(pinType) ? null : pinType, new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    checkPinResultCallBack.checkPinResultCallBack(context, pinResultVo);
                }
            });
        } else if (Constants2.PIN_INPUT.equals(pinType)) {
            pinManager.showInputPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    checkPinResultCallBack.checkPinResultCallBack(context, pinResultVo);
                }
            });
        } else if (Constants2.PIN_CACHE.equals(pinType)) {
            pinManager.showCachedPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    checkPinResultCallBack.checkPinResultCallBack(context, pinResultVo);
                }
            });
        } else {
            // A literal PIN is verified synchronously, so the callback runs on the calling thread
            // and gets the context field rather than a context from a prompt.
            PinResultVo pinResultVo = pinManager.verifyPin(pinType, 0);
            checkPinResultCallBack.checkPinResultCallBack(context, pinResultVo);
        }
    }

    public final void applyEnterpriseCertByPinType(Enterprise enterprise, String pinType, String algorithm, ApplyEnterpriseCertCallBack applyEnterpriseCallBack) {
        // Sets algorithmCode to 3 before any branch runs. A null or empty pinType then does
        // nothing and no callback fires.
        algorithmCode = 3;
        if (Constants2.PIN_INPUT.equals(pinType)) {
            applyCert(pinType, algorithm, applyEnterpriseCallBack, null);
        } else if (Constants2.PIN_CACHE.equals(pinType)) {
            applyCert(pinType, algorithm, applyEnterpriseCallBack, null);
        } else if (!StringUtil.isEmpty(pinType)) {
            applyCert(pinType, algorithm, applyEnterpriseCallBack, null);
        }
    }

    @Override
    public void applyUserCert(User user, int applyMode, String algorithmCode, ApplyUserCertCallBack applyUserCallBack) {
        // fails fast when no user is given
        user.toString();
        this.user = user;
        // Clearing enterprise keeps submitCertApply on the user branch. These fields are
        // overwritten on each entry call, so an instance holds one request's state at a time.
        this.enterprise = null;

        this.applyMode = applyMode;
        this.operationType = OpType.USER;
        applyCertFlow(null, user, Constants2.PIN_INPUT, algorithmCode, null, applyUserCallBack);
    }

    public final void prepareAndApplyCert(Enterprise enterprise, User user, String pinType, String algorithm, String csr, String containerName,
            int certType, int validity, String subject, String publicKey, String appName, String accountName, int keyLength, String extension,
            ApplyEnterpriseCertCallBack applyCallBack, ApplyUserCertCallBack applyUserCertCallBack) {
        // The prepare call uses the algkeyLen field, while the keyLength argument is only carried
        // into the callback.
        netClient.prepareApply(appName, accountName, certType, algkeyLen,
                new PrepareApplyCallback(this, applyUserCertCallBack, applyCallBack, publicKey, containerName, user, enterprise, csr, pinType,
                        algorithm, certType, validity, subject, appName, accountName, keyLength, extension));
    }

    public final void enterPinAndApplyCert(AppInfo appInfo, final boolean isExists, final String pinType, final String algorithmCode,
            final ApplyEnterpriseCertCallBack applyCallBack, final ApplyUserCertCallBack applyUserCertCallBack) {
        LogUtil.log(">", "进入输入pin流程");
        // Only the mode constants are logged as given. Any other pinType is the PIN itself and is
        // masked.
        LogUtil.log("pinType>", Constants2.PIN_INPUT.equals(pinType) || Constants2.PIN_CACHE.equals(pinType) ? pinType : "******");
        LogUtil.log("isExists>", "是否有容器" + isExists);
        // When appInfo is null, the stored record for appId is used. getIsPinSet() == 0 means no
        // PIN exists yet, so one is set first whatever the mode.
        if ((appInfo == null ? appInfoStore.getAppInfo(appId) : appInfo).getIsPinSet() == 0) {
            setPinAndCache(!Constants2.PIN_INPUT.equals(pinType) && !Constants2.PIN_CACHE.equals(pinType) ? pinType : null,
                    new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context context, PinResultVo vo) {
                    applyWithPinResult(CertManager.this, isExists, pinType, vo, algorithmCode, applyCallBack, applyUserCertCallBack);
                }
            });
        } else if (Constants2.PIN_INPUT.equals(pinType)) {
            pinManager.showInputPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo vo) {
                    applyWithPinResult(CertManager.this, isExists, pinType, vo, algorithmCode, applyCallBack, applyUserCertCallBack);
                }
            });
        } else if (Constants2.PIN_CACHE.equals(pinType)) {
            pinManager.showCachedPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo vo) {
                    applyWithPinResult(CertManager.this, isExists, pinType, vo, algorithmCode, applyCallBack, applyUserCertCallBack);
                }
            });
        } else {
            LogUtil.log("进入输入pin流程>", "进入传pin流程");
            // A literal PIN skips the prompt and is verified inline before applying.
            applyCertInternal(isExists, pinType, pinManager.verifyPin(pinType, 0), algorithmCode, applyCallBack, applyUserCertCallBack);
        }
    }

    @Override
    public void applyUserCertWithCachedPin(User user, int applyMode, String algorithmCode, ApplyUserCertCallBack applyUserCallBack) {
        this.user = user;
        this.enterprise = null;
        this.applyMode = applyMode;
        this.operationType = OpType.USER;
        LogUtil.log("-申请证书流程->", "进入弹pin缓存");
        applyCertFlow(null, user, Constants2.PIN_CACHE, algorithmCode, null, applyUserCallBack);
    }

    public final void submitCertApply(Enterprise enterprise, User user, String pinType, String algorithm, String csr, String containerName,
            String applyCode, int certType, int validity, String subject, String publicKey, String appName, String accountName, int keyLength,
            String extension, ApplyEnterpriseCertCallBack applyCallBack, ApplyUserCertCallBack applyUserCertCallBack) {
        // User and enterprise are mutually exclusive. If both or neither is set, no request is
        // sent and neither callback fires.
        if (enterprise == null && user != null) {
            netClient.applyUserCert(user, applyCode, certType, validity, subject, publicKey, appName, csr, accountName, keyLength, extension,
                    new UserCertApplyCallback(this, pinType, algorithm, containerName, applyUserCertCallBack, publicKey, applyCode));
        } else if (enterprise != null && user == null) {
            netClient.applyEnterpriseCert(enterprise, csr, applyCode, String.valueOf(certType), validity, subject, publicKey, appName,
                    accountName, keyLength, extension,
                    new EnterpriseCertApplyCallback(this, pinType, algorithm, containerName, applyCallBack, publicKey, applyCode));
        }
    }

    public final void enterPinAndGenCsr(AppInfo appInfo, final boolean isExists, final String algorithmCode, final String pinType,
            final GenUserCSRCallBack genUserCSRCallBack, final GenEnterpriseCSRCallBack genEnterpriseCSRCallBack) {
        if ((appInfo == null ? appInfoStore.getAppInfo(appId) : appInfo).getIsPinSet() == 0) {
            setPinAndCache(!Constants2.PIN_INPUT.equals(pinType) && !Constants2.PIN_CACHE.equals(pinType) ? pinType : null,
                    new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context context, PinResultVo vo) {
                    genCsrByPin(CertManager.this, isExists, algorithmCode, pinType, vo, genUserCSRCallBack, genEnterpriseCSRCallBack);
                }
            });
        } else if (Constants2.PIN_INPUT.equals(pinType)) {
            pinManager.showInputPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo vo) {
                    genCsrByPin(CertManager.this, isExists, algorithmCode, pinType, vo, genUserCSRCallBack, genEnterpriseCSRCallBack);
                }
            });
        } else if (Constants2.PIN_CACHE.equals(pinType)) {
            pinManager.showCachedPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo vo) {
                    genCsrByPin(CertManager.this, isExists, algorithmCode, pinType, vo, genUserCSRCallBack, genEnterpriseCSRCallBack);
                }
            });
        } else {
            // A literal PIN is verified inline and goes straight to genCsrInternal, not through
            // genCsrByPin.
            genCsrInternal(isExists, algorithmCode, pinType, pinManager.verifyPin(pinType, 0), genUserCSRCallBack, genEnterpriseCSRCallBack);
        }
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int applyMode, String algorithmCode, ApplyEnterpriseCertCallBack applyEnterpriseCallBack) {
        this.applyMode = applyMode;
        this.operationType = OpType.ENTERPRISE;
        this.enterprise = enterprise;
        // Clearing user keeps submitCertApply on the enterprise branch.
        this.user = null;
        applyCertFlow(enterprise, null, Constants2.PIN_INPUT, algorithmCode, applyEnterpriseCallBack, null);
    }

    /**
     * A null or empty pinType does nothing and no callback fires. All three branches make the same
     * call.
     */
    public final void applyUserCertByPinType(User user, String pinType, String algorithm, ApplyUserCertCallBack applyUserCertCallBack) {
        if (Constants2.PIN_INPUT.equals(pinType)) {
            applyCertWithPin(null, user, pinType, algorithm, null, applyUserCertCallBack);
        } else if (Constants2.PIN_CACHE.equals(pinType)) {
            applyCertWithPin(null, user, pinType, algorithm, null, applyUserCertCallBack);
        } else if (!StringUtil.isEmpty(pinType)) {
            applyCertWithPin(null, user, pinType, algorithm, null, applyUserCertCallBack);
        }
    }

    public final void enterPinAndUpdateCert(int algType, byte[] signCert, byte[] encCert, long handle, String pinType, int certType,
            String containerName, UpdateCertCallBack updateCertCallBack) {
        // The PIN is masked here for the same reason. This method calls pinType.equals, so a null
        // pinType throws, unlike the other entry points.
        LogUtil.log("pin>", "判断模式" + (Constants2.PIN_CACHE.equals(pinType) || Constants2.PIN_INPUT.equals(pinType) ? pinType : "******"));
        if (pinType.equals(Constants2.PIN_CACHE)) {
            LogUtil.log("pin>", "进入缓存pin模式");
            pinManager.showCachedPin(new CachedPinUpdateCallback(this, updateCertCallBack, algType, signCert, encCert, handle, certType, containerName));
        } else if (pinType.equals(Constants2.PIN_INPUT)) {
            pinManager.showInputPin(new InputPinUpdateCallback(this, updateCertCallBack, algType, signCert, encCert, handle, certType, containerName));
        } else {
            PinResultVo pinResultVo = pinManager.verifyPin(pinType, 0);
            int resultCode = pinResultVo.getResultCode();
            String setPin = pinResultVo.getSetPin();
            // On a failed check the shared applyResult is filled, the caller is told, and the
            // failure is then logged with status 2. No certificate is written.
            if (resultCode != ResultCode.SAR_OK.getValue()) {
                applyResult.setResultCode(resultCode);
                applyResult.setResultDesc(pinResultVo.getResultDesc());
                updateCertCallBack.updateCertCallBack(applyResult);
                OperationLog.writeRequest(appId, accountId, deviceId, operationType, 2, String.valueOf(resultCode),
                        pinResultVo.getResultDesc());
                return;
            }
            // The PIN used here is the one returned by verification (getSetPin), not the raw
            // pinType.
            saveOrUpdateCert(algType, signCert, encCert, handle, setPin, null, certType, containerName, updateCertCallBack);
        }
    }

    @Override
    public void generateEnterpriseCsr(Enterprise enterprise, String algorithmCode, GenEnterpriseCSRCallBack enterpriseCSRCallBack) {
        genEnterpriseCsrFlow(enterprise, algorithmCode, enterpriseCSRCallBack);
    }

    @Override
    public void finalize() {

    }

    /**
     * Generates a key pair off the main thread, then continues the flow named by action on the
     * main thread. Callbacks must be set through the setters before execute(), because
     * onPostExecute reads them.
     */
    public class KeyPairTask extends AsyncTask<Void, Void, Integer> {
        public byte[] buffer;
        public Integer bufferLength;
        public ApplyEnterpriseCertCallBack applyCallBack;
        public ApplyUserCertCallBack applyUserCertCallBack;
        public GenEnterpriseCSRCallBack genCsrEnterpriseCallBack;
        public GenUserCSRCallBack genCsrUserCallBack;
        public UpdateCertCallBack updateCertCallBack;
        public String algorithm, action, containerName, userId, appName, certPin;

        public KeyPairTask(String action, String algorithm, String containerName, String userId, String appName, String certPin) {
            // A fixed 300-byte output buffer, with its length passed alongside it to the key
            // generators.
            buffer = new byte[300];
            bufferLength = buffer.length;
            this.action = action;
            this.algorithm = algorithm;
            this.containerName = containerName;
            this.userId = userId;
            this.appName = appName;
            this.certPin = certPin;
        }


        @Override
        public Integer doInBackground(Void... voids) {
            // An algorithm other than "RSA" or "SM2" generates nothing and returns -1.
            // onPostExecute still dispatches with that value.
            int ret = -1;
            if ("RSA".equals(algorithm)) {
                // The retry setting is written before generation: 1 for RSA and 2 for SM2.
                setRetryTimes(CertManager.this, 1);
                ret = getCertStore(CertManager.this).generateRsaKeyPair(getExpireTime(CertManager.this), containerName,
                        getCertType(CertManager.this), buffer, bufferLength);

            } else if ("SM2".equals(algorithm)) {
                setRetryTimes(CertManager.this, 2);
                ret = getCertStore(CertManager.this).generateSm2KeyPair(getExpireTime(CertManager.this), containerName, buffer, bufferLength);
                LogUtil.log("genKeyPair0>>", "密钥对：" + ret);
                LogUtil.log("genKeyPair1>>", "密钥对：" + getExpireTime(CertManager.this));
                LogUtil.log("genKeyPair2>>", "密钥对：" + containerName);
                LogUtil.log("genKeyPair3>>", "密钥对：" + buffer);
                LogUtil.log("genKeyPair4>>", "密钥对：" + bufferLength);

            }
            return ret;
        }

        @Override
        public void onPostExecute(Integer ret) {
            // An action other than these three gives no callback at all.
            if ("APPLY_CERT".equals(action)) {
                applyCertWithSeal(CertManager.this, ret, containerName, userId, buffer, bufferLength, certPin, applyCallBack, applyUserCertCallBack);
            } else if ("GEN_CSR".equals(action)) {
                requestCsrWithKey(CertManager.this, ret, appName, containerName, userId, "", buffer, bufferLength, genCsrUserCallBack, genCsrEnterpriseCallBack);
            } else if ("UPDATE_CERT".equals(action)) {
                updateCertWithSign(CertManager.this, ret, containerName, userId, buffer, bufferLength, certPin, updateCertCallBack);
            }

        }


        public void setApplyCallbacks(ApplyEnterpriseCertCallBack applyCallBack, ApplyUserCertCallBack applyUserCertCallBack) {
            this.applyCallBack = applyCallBack;
            this.applyUserCertCallBack = applyUserCertCallBack;
        }

        public void setGenCsrCallbacks(GenEnterpriseCSRCallBack genCsrEnterpriseCallBack, GenUserCSRCallBack genCsrUserCallBack) {
            this.genCsrEnterpriseCallBack = genCsrEnterpriseCallBack;
            this.genCsrUserCallBack = genCsrUserCallBack;
        }

        public void setUpdateCallback(UpdateCertCallBack callback) {
            this.updateCertCallBack = callback;
        }


    }
}
