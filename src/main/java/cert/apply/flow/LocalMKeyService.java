/*
 * Runs a device-backed crypto session for one business user. initialize validates the caller,
 * makes sure a device record exists, checks device and application status, and then opens or
 * creates the user's application, setting the static initialized flag. The create* factories each
 * hash certApplyNO + userCN + algorithm into a container name, look it up in the store, open it on
 * deviceApi, and pick an algorithm-specific implementation. That implementation gets the names and
 * handles held in the fields, passed to the matching engine from KeyServiceProvider. Outcomes go
 * through the callback during initialization and through the static LastResult afterwards, which
 * getLastError reads.
 */
package cert.apply.flow;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.certoper.impl.RSACertOperWithPinNoCacheImpl;
import com.renlelio.mkey.sof.certoper.impl.RSACertOperWithoutPinCacheImpl;
import com.renlelio.mkey.sof.certoper.impl.RSACertOperWithoutPinNoCacheImpl;
import com.renlelio.mkey.sof.certoper.impl.SM2CertOperWithPinNoCacheImpl;
import com.renlelio.mkey.sof.certoper.impl.SM2CertOperWithoutPinCacheImpl;
import com.renlelio.mkey.sof.certoper.impl.SM2CertOperWithoutPinNoCacheImpl;
import com.renlelio.mkey.sof.certoper.impl.SM2ThreCertOperWithPinNoCacheImpl;
import com.renlelio.mkey.sof.certoper.impl.SM2ThreCertOperWithoutPinCacheImpl;
import com.renlelio.mkey.sof.certoper.impl.SM2ThreCertOperWithoutPinNoCacheImpl;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;
import com.renlelio.mkey.sof.signature.impl.RSASignatureWithPinNoCacheImpl;
import com.renlelio.mkey.sof.signature.impl.RSASignatureWithoutPinCacheImpl;
import com.renlelio.mkey.sof.signature.impl.RSASignatureWithoutPinNoCacheImpl;
import com.renlelio.mkey.sof.signature.impl.SM2SignatureWithPinNoCacheImpl;
import com.renlelio.mkey.sof.signature.impl.SM2SignatureWithoutPinCacheImpl;
import com.renlelio.mkey.sof.signature.impl.SM2SignatureWithoutPinNoCacheImpl;
import com.renlelio.mkey.sof.signature.impl.SM2ThreSignatureWithPinNoCacheImpl;
import com.renlelio.mkey.sof.signature.impl.SM2ThreSignatureWithoutPinCacheImpl;
import com.renlelio.mkey.sof.signature.impl.SM2ThreSignatureWithoutPinNoCacheImpl;

import app.mkey.provider.KeyServiceProvider;
import app.mkey.sof.CertCrypto;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.P7SignService;
import app.mkey.sof.SofCryptoApi;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.LogWriter;
import app.sof.params.ParamUtil;
import app.sof.params.SystemInfoUtil;
import cert.service.SymmetricCryptoWithPin;
import cert.service.SymmetricCryptoWithoutPin;
import cert.service.impl.ServiceBaseB;
import cert.service.impl.ServiceBaseC;
import cert.service.impl.ServiceBaseD;
import cert.service.impl.ServiceHolderA;
import cert.service.impl.ServiceHolderB;
import cert.service.impl.ServiceHolderC;
import cert.service.impl.ServiceHolderE;
import cert.service.impl.ServiceHolderF;
import cert.service.impl.ServiceHolderG;
import cert.service.impl.ServiceHolderI;
import cert.service.impl.ServiceHolderJ;
import cert.service.impl.ServiceHolderK;
import cert.store.CertStore;
import cert.store.Pkcs7ProcessorWithoutPin;
import cert.store.impl.StoreImplB;
import cert.store.impl.StoreImplC;
import cert.store.impl.StoreImplD;
import app.sof.common.AlgorithmUtil;
import app.sof.common.ContainerErrorCode;
import app.mkey.config.Constants;
import app.sof.cert.core.constants.Constants2;
import app.auth.token2.LastResult;
import crypto.api.ContextCipher;
import crypto.api.PublicKeyCipher;
import crypto.impl.PrivateKeyCipher;
import crypto.impl.PublicKeyCipherA;
import crypto.impl.PublicKeyCipherB;
import crypto.impl.StandalonePrivateCipherA;
import crypto.impl.StandalonePrivateCipherB;
import crypto.impl.StandalonePublicCipherA;
import crypto.impl.StandalonePublicCipherB;
import crypto.impl.StandalonePublicCipherC;
import crypto.impl.StandalonePublicCipherD;
import crypto.provider.CryptoProvider;
import mkey.api.PinApi;
import mkey.api.SofSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static app.sof.common.ResultCode.*;

/**
 * Holds the current user's application name and handle and the most recently opened container's
 * name and handle. The create methods read these fields and forward them to the engines, so the
 * order of calls on one instance decides which container a new implementation is bound to.
 */
public class LocalMKeyService implements SofSession {

    /**
     * These service references are taken from one KeyServiceProvider factory call in the
     * constructor; setContext later refetches only certService.
     */
    public P7SignService cacheService;
    public PinApi certService;
    /**
     * Static because the static hashContainerName uses it; each constructor call and each
     * hashContainerName call reassigns it from the factory, so all instances share whatever the
     * factory last returned.
     */
    public static SofCryptoApi deviceApi;
    public MKeyManager deviceStore;
    public CertCrypto serviceFactory;
    /**
     * Handed to every implementation a create method builds (setContext, attach or
     * initWithContext) and to SystemInfoUtil in verifyDevice.
     */
    public Context context;
    /**
     * Passed to openApplication, createApplication, openContainer and every configure call. deleteKey
     * replaces it through bindAppHandle.
     */
    public Long appHandle = 0x00000000000000d1L;//分配一个应用句柄
    /**
     * Overwritten by each successful openCommonContainer or openSignatureContainer with that
     * helper's fixed handle, and by the cert-oper factories before they call openContainer. Every
     * configure call forwards it.
     */
    public Long containerHandle = 0x00000000000000ceL;// 分配一个容器句柄
    /**
     * Static and null until createCertOperWithoutPinNoCache sets it to 200L. From then on, every
     * instance passes that value to hashContainerName in createApplication and deleteKey, and to
     * each configureStore call.
     */
    public static Long sessionHandle;

    /**
     * Both business fields are set by initialize and copied into new application records and into
     * the configure calls.
     */
    public String businessNo;
    public String businessUserName;
    public static boolean initialized;
    /**
     * Set to "signature" or "symmetric" just before each openSignatureContainer call, which reads
     * it to decide whether the fourth value is validated under "signAlg" or "symAlg". Every caller
     * of that helper sets it first, because the helper calls equals on it.
     */
    public String algorithmType;
    /**
     * The hashContainerName digest of the business user name, computed in checkAppStatus; it keys
     * every application and container lookup, status update and delete in the store and on
     * deviceApi.
     */
    public String appName;
    /**
     * Last container name stored by the two open*Container helpers; the cert-oper factories hash
     * into a local variable and leave this field as it was.
     */
    public String containerName;
    /**
     * Either read from the stored device record or generated in checkAppStatus; used for status
     * updates and passed to the signature, asymmetric and cert-oper configure calls.
     */
    public String mKeyId;

    /**
     * The two seed arrays and their lengths go unchanged into every digestInit call; nothing in
     * this class writes to them.
     */
    public static byte[] hashSeedA = new byte[10];
    public static byte[] hashSeedB = new byte[10];
    public static int hashSeedLenA;
    public static int hashSeedLenB;

    /**
     * Fetches all service objects through a single factory lookup. Because deviceApi is static,
     * building a second instance also replaces it for the first one.
     */
    public LocalMKeyService(Context context) {
        this.context = context;
        CryptoProvider cryptoProvider = KeyServiceProvider.getServiceFactory();
        serviceFactory = cryptoProvider.getCertCrypto();
        deviceApi = cryptoProvider.getSofCryptoApi();
        certService = cryptoProvider.getPinApi();
        cacheService = cryptoProvider.getP7SignService();
        deviceStore = cryptoProvider.getMKeyManager();
    }

    /**
     * 初始化接口
     */
    @Override
    public void initialize(String businessUserName, String businessNo,
                           String appToken, InitializeCallBack certInitializeCallBack) {
        this.businessNo = businessNo;
        this.businessUserName = businessUserName;
        int mkeyStatus;
        int appStatus;
        // checkAppStatus returns -2 only after it has already called the callback with an error.
        // Otherwise it returns -1 (application must be created) or an application status, and that
        // one value is passed both as appStatus and as the create-or-open selector.
        int flag = checkAppStatus(businessUserName, businessNo, appToken, certInitializeCallBack);
        if (flag == -2) {
            // 校验不通过；错误码已处理
        } else {
            // The device status is read again from the store here. When checkAppStatus has just
            // created the device record, this reads that newly stored record.
            mkeyStatus = deviceStore.getMKeyInfo().getmKeyStatus();
            appStatus = flag;
            dispatchInitState(mkeyStatus, appStatus, flag, certInitializeCallBack);
        }
    }

    /**
     * 描述：状态处理
     *
     * @return -2：失败（已回调） -1：需创建应用 其他：应用状态
     */
    public int checkAppStatus(String businessUserName, String businessNo, String appToken,
                              InitializeCallBack certInitializeCallBack) {
        int mKeyCheckResult ;
        // One ResultVo is filled in for whichever failure happens; each failing step calls the
        // callback once and returns -2, so initialize does nothing more.
        ResultVo resultVo = new ResultVo();
        // Step 1: 参数校验
        Map<String, Object> checkParams = new HashMap<>();
        checkParams.put("businessUserName", businessUserName);
        checkParams.put("businessNO", businessNo);
        checkParams.put("appToken", appToken);
        // Logging uses a copy with appToken replaced by "***", while the unmasked map is what
        // validateParams checks.
        Map<String, Object> logParams = new HashMap<>(checkParams);
        logParams.put("appToken", "***");
        LogWriter.writeLog("checkAppExists: 入参：", null, logParams.toString(), false);
        ResultVo checkResult = ParamUtil.validateParams(checkParams);
        // A failure passes validateParams's own code and description straight to the callback, so
        // the caller sees the specific validation error rather than a generic one.
        if (checkResult.getResultCode() != SAR_OK.getCode()) {
            // 参数校验不通过
            certInitializeCallBack.initializeCallBack(checkResult);
            LogWriter.writeLog("checkAppExists: 入参错误：", null, checkResult.getResultDesc() + checkResult.getResultCode(), false);
            return -2;
        }
        LogUtil.logError("---初始化接口基础流程--->>","参数校验成功");
        LogWriter.writeLog("初始化接口基础流程", null, "参数校验成功", false);
        // Step 2: 生成设备唯一标识并保存至数据库
        this.businessUserName = businessUserName;
        // Starts at 1 (device record found) and drops to 0 when a record is created below. A new
        // device always yields -1 in step 5, whatever application record might already be stored.
        int mKeyExists = 1;
        MKeyInfo mKey = deviceStore.getMKeyInfo();
        if (mKey == null) {
            // The new device id is a random UUID with its hyphens removed, which leaves 32
            // hexadecimal characters.
            mKeyId = UUID.randomUUID().toString().replaceAll("-", "");
            mKey = new MKeyInfo();
            mKey.setmKeyId(mKeyId);
            int result = deviceStore.addMKeyInfo(mKey);
            // Only -1 from addMKeyInfo counts as failure; any other value is treated as saved.
            if (result == -1) { // 保存失败
                resultVo.setResultCode(SAR_IN_DATA_ERR.getCode());
                resultVo.setResultDesc(SAR_IN_DATA_ERR.getDesc());
                certInitializeCallBack.initializeCallBack(resultVo);
                LogWriter.writeLog("保存软密码设备出错:", null, resultVo.toString(), false);
                return -2;
            }
            mKeyExists = 0;
            LogUtil.logError("---初始化接口基础流程--->>","软密码设备不存在，生成成功，ID为：" + mKeyId);
            LogWriter.writeLog("初始化接口基础流程:", null, "软密码设备不存在，生成成功，ID为："
                    + mKeyId, false);
        } else {
            mKeyId = mKey.getmKeyId();
            LogUtil.logError("---初始化接口基础流程--->>","软密码设备存在，ID为：" + mKeyId);
            LogWriter.writeLog("初始化接口基础流程:", null, "软密码设备存在，ID为：" + mKeyId, false);
        }
        // Step 3: 校验设备
        mKeyCheckResult = verifyDevice();
        if (mKeyCheckResult != 0) {
            resultVo.setResultCode(SAR_NOT_INITIALIZE.getCode());
            resultVo.setResultDesc(SAR_NOT_INITIALIZE.getDesc());
            certInitializeCallBack.initializeCallBack(resultVo);
            LogWriter.writeLog("secure初始化设备，返回未初始化:", null, resultVo.toString(), false);
            return -2;
        }
        // Step 4: 获取应用名，应用名 = sm3(userName)
        appName = hashContainerName(businessUserName, null);
        LogUtil.logError("---初始化接口基础流程--->>","businessUserName:"+businessUserName+"---应用名为：" + appName);
        if (appName == null) {
            resultVo.setResultCode(SAR_NOT_INITIALIZE.getCode());
            resultVo.setResultDesc(SAR_NOT_INITIALIZE.getDesc());
            certInitializeCallBack.initializeCallBack(resultVo);
            LogWriter.writeLog("sm3Hash返回未初始化:", null, resultVo.toString(), false);
            return -2;
        }
        // Step 5: 检查是否存在应用
        AppInfo app = deviceStore.getAppInfo(appName);
        // Worked cases: new device gives -1; existing device with no application record gives -1;
        // stored status -1 becomes 0, so the application is opened; stored statuses 0, 1 and 2 are
        // returned unchanged for handleMKeyStatus to judge.
        if (mKeyExists == 0 || (mKeyExists == 1 && app == null)) {
            mKeyCheckResult = -1;
        }else{
            int appStatus = app.getAppStatus();
            if(appStatus==-1){
                mKeyCheckResult=0;
            }else {
                mKeyCheckResult = appStatus;
            }
        }
        //app不为空应该返回的是软密码应用状态
        return mKeyCheckResult;
    }

    /**
     * 描述：生命周期处理
     */
    public boolean handleMKeyStatus(int mKeyStatus, int appStatus, InitializeCallBack certInitializeCallBack) {
        // Both statuses are written to the store before they are examined, so they are recorded
        // even on the paths that then report an error and return false.
        ResultVo resultVo = new ResultVo();
        LogUtil.logError("---Mkey初始化--判断软密码、应用状态--->>","软密码设备状态"+mKeyStatus+"应用状态："+appStatus);

        deviceStore.updateMkeyStatus(mKeyId, mKeyStatus);
        deviceStore.updateAppStatus(appName, appStatus);

        // 软密码设备已冻结，返回相应错误码
        if (mKeyStatus == 1) {
            // Device status 1 stops initialization with SAR_MKEY_LOCKED and leaves the stored data
            // in place.
            resultVo.setResultCode(SAR_MKEY_LOCKED.getCode());
            resultVo.setResultDesc(SAR_MKEY_LOCKED.getDesc());
            certInitializeCallBack.initializeCallBack(resultVo);
            return false;
        } else if (mKeyStatus == 2) { // 软密码设备已注销，清空数据并返回相应错误码
            // Device status 2 wipes the local database first and then every application the device
            // lists, before reporting SAR_MKEY_REVOKED.
            deviceStore.deleteDataBase();
            // enumApplication fills a fixed 50-slot array. The loop stops at the first slot
            // ParamUtil.isEmpty2 accepts, so at most 50 applications are deleted in one pass.
            String[] containers = new String[50];
            deviceApi.enumApplication(containers);
            int i = 0;
            while (i < 50) {
                String app = containers[i];
                if (ParamUtil.isEmpty2(app)) {
                    break;
                }
                // Each listed name is passed to deleteApplication, the same call deleteKey makes on
                // appName before removing the application record.
                deviceApi.deleteApplication(app);
                i++;
            }
            resultVo.setResultCode(SAR_MKEY_REVOKED.getCode());
            resultVo.setResultDesc(SAR_MKEY_REVOKED.getDesc());
            certInitializeCallBack.initializeCallBack(resultVo);
            return false;
        }

        // 软密码正常；如果应用状态为暂停，返回相应错误码
        if (mKeyStatus == 0) {
            // Application status is only checked while the device status is 0. Any other device
            // status apart from 1 and 2, and any application status apart from 1 and 2 (including
            // -1 and 0), reaches the return true below.
            if (appStatus == 1) {
                resultVo.setResultCode(SAR_APPLICATION_NAME_STOP.getCode());
                resultVo.setResultDesc(SAR_APPLICATION_NAME_STOP.getDesc());
                certInitializeCallBack.initializeCallBack(resultVo);
                return false;
            } else if (appStatus == 2) { // 如果应用状态为注销，返回对应错误码
                // The stored application record is removed before deleteApplication is called for
                // appName. The callback reports SAR_APPLICATION_NAME_CANLL whatever these calls
                // return.
                deviceStore.deleteContainerInfo(appName);
                deviceStore.deleteAppInfo(appName);
                deviceApi.deleteApplication(appName);
                resultVo.setResultCode(SAR_APPLICATION_NAME_CANLL.getCode());
                resultVo.setResultDesc(SAR_APPLICATION_NAME_CANLL.getDesc());
                certInitializeCallBack.initializeCallBack(resultVo);
                return false;
            }
        }
        return true;
    }

    /**
     * The upload flag is set to 1 before any status check, so it is stored even when
     * handleMKeyStatus then rejects the device or application.
     */
    public void dispatchInitState(int mKeyStatus,int appStatus,int mKeyCheckResult,InitializeCallBack certInitializeCallBack){
        deviceStore.updateMkeyIsUpload(mKeyId, 1);
        if(handleMKeyStatus(mKeyStatus,appStatus,certInitializeCallBack)){
            // Only -1 goes straight to creation; every other value tries to open the application,
            // and openApplication itself falls back to creation when the device reports the
            // application missing.
            switch (mKeyCheckResult){
                case -1:
                    createApplication(certInitializeCallBack);
                    break;
                default:
                    openApplication(certInitializeCallBack);
                    break;
            }
        }
    }

    /**
     * Passes SystemInfoUtil's APK path, data directory and IMEI, in that order, to initDevice and
     * returns its code unchanged; checkAppStatus treats any nonzero code as failure.
     */
    public final int verifyDevice() {
        int result = -1;
        SystemInfoUtil systemInfoUtil = new SystemInfoUtil(context);
        String apkPath = systemInfoUtil.getDataDir();
        String dataDir = systemInfoUtil.getApkPath();
        String imei = systemInfoUtil.getImei();
        result = deviceApi.initDevice(dataDir, apkPath, imei);
        return result;
    }

    /**
     * 描述：打开应用
     */
    public boolean openApplication(InitializeCallBack certInitializeCallBack) {
        LogUtil.logError("-----打开应用---->>","入参:"
                +"---appName:"+appName+"----appHandle:"+appHandle);
        // Three outcomes follow. SAR_OK marks the session initialized and reports success. A
        // missing application hands over to createApplication, which makes its own callback. Any
        // other code reports SAR_NOT_INITIALIZE. dispatchInitState ignores the boolean returned.
        int openResult = deviceApi.openApplication(appName, appHandle);
        LogUtil.logError("-----打开应用---->>","结果:"
                +"---openResult:"+openResult);
        LogUtil.logError("-----打开应用---->>","结果:"
                +"----appHandle:"+appHandle);
        if (openResult == ContainerErrorCode.SAR_OK.getCode()) {
            markInitialized();
            ResultVo resultVo = new ResultVo();
            resultVo.setResultCode(SAR_OK.getCode());
            resultVo.setResultDesc(SAR_OK.getDesc());
            certInitializeCallBack.initializeCallBack(resultVo);
            return true;
        } else if (openResult == ContainerErrorCode.SAR_APPLICATION_NOT_EXISTS.getCode()) {
            // 打开应用失败，应用不存在，调用应用创建
            createApplication(certInitializeCallBack);
            // True here only means creation was attempted; success or failure has already been
            // reported by createApplication's own callback.
            return true;
        } else {
            // 返回命令，必须重新初始化
            ResultVo resultVo = new ResultVo();
            resultVo.setResultCode(SAR_NOT_INITIALIZE.getCode());
            resultVo.setResultDesc(SAR_NOT_INITIALIZE.getDesc());
            certInitializeCallBack.initializeCallBack(resultVo);
            return false;
        }
    }
    /**
     * 描述：创建应用
     */
    public  void createApplication(InitializeCallBack certInitializeCallBack){
        // The admin PIN is hashContainerName applied to Constants2.MKEY_SOURCE, the same
        // derivation deleteKey uses when it recreates the application. APP_TYPE is a String
        // constant parsed to an int for the call.
        String handles = Constants.APP_TYPE;
        String adminPIN = hashContainerName(Constants2.MKEY_SOURCE,sessionHandle);
        int createAppResult = deviceApi.createApplication(appName, adminPIN,Integer.valueOf(handles),
                16, appHandle);
        // An already existing application counts as success. Creating again for an application the
        // device still holds therefore writes a fresh record and marks the session initialized
        // instead of failing.
        if(createAppResult==ContainerErrorCode.SAR_OK.getCode()||
                createAppResult==ContainerErrorCode.SAR_APPLICATION_EXISTS.getCode()){
            // The new record starts with status 0, upload flag 0 and no PIN set. The callback
            // reports SAR_OK whatever addAppInfo returns.
            AppInfo app = new AppInfo();
            app.setAppName(appName);
            app.setAppStatus(0);
            app.setAppIsUpload(0);
            app.setBusinessUserName(businessUserName);
            app.setBusinessNo(businessNo);
            app.setIsPinSet(0);
            deviceStore.addAppInfo(app);
            markInitialized();
            ResultVo resultVo = new ResultVo();
            resultVo.setResultCode(SAR_OK.getCode());
            resultVo.setResultDesc(SAR_OK.getDesc());
            certInitializeCallBack.initializeCallBack(resultVo);
        }else{
            ResultVo resultVo = new ResultVo();
            resultVo.setResultCode(SAR_NOT_INITIALIZE.getCode());
            resultVo.setResultDesc(SAR_NOT_INITIALIZE.getDesc());
            certInitializeCallBack.initializeCallBack(resultVo);
        }
    }

    /**
     * 返回版本号
     *
     * @return String 版本号
     */
    @Override
    public String getVersion() {
        return Constants.VERSION;
    }

    /**
     * Copies the static LastResult, which is shared by all instances, so it shows the outcome of
     * whichever call last wrote it. A null description is shown as the success text.
     */
    @Override
    public ResultVo getLastError() {
        ResultVo resultVo = new ResultVo();
        resultVo.setResultCode(LastResult.code);
        String desc = LastResult.desc;
        if (desc == null) {
            resultVo.setResultDesc("成功");
        } else {
            resultVo.setResultDesc(desc);
        }
        return resultVo;
    }

    /**
     * The three signature factories share one flow. openSignatureContainer must return SAR_OK,
     * then getSignType(signAlg) picks SM2, RSA or THRESHOLD, and any other type leaves impl null.
     * Only a non-null implementation leads to configureSignature; after a failed open, LastResult
     * keeps what the helper wrote.
     */
    @Override
    public SignatureWithPin createSignatureWithPin(String certApplyNO, String userCN, String algorithm, String signAlg) {
        SignatureWithPin impl = null;
        // Set before the helper runs, so that signAlg is validated under the "signAlg" key.
        algorithmType = "signature";
        int resultCode = openSignatureContainer(certApplyNO, userCN, algorithm, signAlg);
        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            if ("SM2".equals(AlgorithmUtil.getSignType(signAlg))) {
                impl = new SM2SignatureWithPinNoCacheImpl();
                ((SM2SignatureWithPinNoCacheImpl) impl)
                        .setContext(context);
            } else if ("RSA".equals(AlgorithmUtil.getSignType(signAlg))) {
                impl = new RSASignatureWithPinNoCacheImpl();
                ((RSASignatureWithPinNoCacheImpl) impl)
                        .setContext(context);
            } else if ("THRESHOLD".equals(AlgorithmUtil.getSignType(signAlg))) {
                impl = new SM2ThreSignatureWithPinNoCacheImpl();
                ((SM2ThreSignatureWithPinNoCacheImpl) impl)
                        .setContext(context);
            }
        }
        if (impl != null) {
            // configureSignature receives the container name and handle that
            // openSignatureContainer has just stored in the fields, so it matches the container
            // opened for this call.
            KeyServiceProvider.getServiceFactory().getSignApi()
                    .configureSignature(mKeyId, appName, businessUserName, appHandle, containerName, containerHandle, algorithm, signAlg);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;
    }

    /**
     * Same flow as createSignatureWithPin, but builds the no-PIN NoCacheImpl classes.
     */
    @Override
    public SignatureWithoutPin createSignatureWithoutPinNoCache(String certApplyNO, String userCN, String algorithm, String signAlg) {
        SignatureWithoutPin impl = null;
        algorithmType = "signature";
        int resultCode = openSignatureContainer(certApplyNO, userCN, algorithm, signAlg);
        LogUtil.logError("结果码", "结果码" + resultCode);
        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            if ("SM2".equals(AlgorithmUtil.getSignType(signAlg))) {
                impl = new SM2SignatureWithoutPinNoCacheImpl();
                ((SM2SignatureWithoutPinNoCacheImpl) impl).setContext(context);
            } else if ("RSA".equals(AlgorithmUtil.getSignType(signAlg))) {
                impl = new RSASignatureWithoutPinNoCacheImpl();
                ((RSASignatureWithoutPinNoCacheImpl) impl).setContext(context);
            } else if ("THRESHOLD".equals(AlgorithmUtil.getSignType(signAlg))) {
                impl = new SM2ThreSignatureWithoutPinNoCacheImpl();
                ((SM2ThreSignatureWithoutPinNoCacheImpl) impl).setContext(context);
            }
        }
        if (impl != null) {
            KeyServiceProvider.getServiceFactory().getSignApi().configureSignature(mKeyId
                    , appName, businessUserName, appHandle, containerName, containerHandle, algorithm, signAlg);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;
    }

    /**
     * Same flow again. This variant builds the no-PIN CacheImpl classes, while
     * createSignatureWithoutPinNoCache builds the NoCacheImpl ones.
     */
    @Override
    public SignatureWithoutPin createSignatureWithoutPin(String certApplyNO, String userCN, String algorithm, String signAlg) {
        SignatureWithoutPin impl = null;
        algorithmType = "signature";
        int resultCode = openSignatureContainer(certApplyNO, userCN, algorithm, signAlg);
        LogUtil.logError("结果码", "结果码" + resultCode);
        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            if ("SM2".equals(AlgorithmUtil.getSignType(signAlg))) {
                impl = new SM2SignatureWithoutPinCacheImpl();
                ((SM2SignatureWithoutPinCacheImpl) impl).setContext(context);
            } else if ("RSA".equals(AlgorithmUtil.getSignType(signAlg))) {
                impl = new RSASignatureWithoutPinCacheImpl();
                ((RSASignatureWithoutPinCacheImpl) impl).setContext(context);
            } else if ("THRESHOLD".equals(AlgorithmUtil.getSignType(signAlg))) {
                impl = new SM2ThreSignatureWithoutPinCacheImpl();
                ((SM2ThreSignatureWithoutPinCacheImpl) impl).setContext(context);
            }
        }
        if (impl != null) {
            KeyServiceProvider.getServiceFactory().getSignApi()
                    .configureSignature(mKeyId, appName, businessUserName, appHandle, containerName, containerHandle, algorithm, signAlg);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;
    }

    /**
     * THRESHOLD key types are refused with SAR_NOT_SUPPORT_YET_ERR before any container is
     * touched. Otherwise the container is opened with sofVendor as the algorithm, and
     * getSymmetricType(symAlg) selects SM4, AES, 3DES or DES from the no-PIN encrypter classes.
     * Any other type returns null.
     */
    @Override
    public SymmetricCryptoWithoutPin createSymmetricEncrypter(String certApplyNO, String userCN, String sofVendor, String symAlg) {
        SymmetricCryptoWithoutPin impl = null;
        // Makes openSignatureContainer validate symAlg under the "symAlg" key instead of
        // "signAlg".
        algorithmType = "symmetric";
        if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(sofVendor))) {
            LastResult.code = SAR_NOT_SUPPORT_YET_ERR.getCode();
            LastResult.desc = SAR_NOT_SUPPORT_YET_ERR.getDesc();
            return null;
        }
        int resultCode = openSignatureContainer(certApplyNO, userCN, sofVendor, symAlg);
        LogUtil.logError("---------resultCode--------->", String.valueOf(resultCode));
        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            if ("SM4".equals(AlgorithmUtil.getSymmetricType(symAlg))) {

                impl = new ServiceHolderG();
                ((ServiceHolderG) impl).attach(context);
            } else if ("AES".equals(AlgorithmUtil.getSymmetricType(symAlg))) {

                impl = new ServiceBaseD();
                ((ServiceBaseD) impl).attach(context);
            } else if ("3DES".equals(AlgorithmUtil.getSymmetricType(symAlg))) {

                impl = new ServiceHolderK();
                ((ServiceHolderK) impl).attach(context);
            } else if ("DES".equals(AlgorithmUtil.getSymmetricType(symAlg))) {

                impl = new ServiceHolderC();
                ((ServiceHolderC) impl).attach(context);
            }
        }
        if (impl != null) {
            // Unlike the signature, asymmetric and cert-oper configure calls, configureSymmetric
            // takes no mKeyId; it gets the user, application and the container just opened.
            KeyServiceProvider.getServiceFactory().getCipherStyle().configureSymmetric(businessUserName, appName, appHandle, containerName, containerHandle, sofVendor, symAlg);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;
    }

    /**
     * Same flow and THRESHOLD refusal as createSymmetricEncrypter, but selects the with-PIN
     * symmetric classes for SM4, AES, 3DES and DES.
     */
    @Override
    public SymmetricCryptoWithPin createSymmetricCipher(String certApplyNO, String userCN, String sofVendor, String symAlg) {
        SymmetricCryptoWithPin impl = null;
        algorithmType = "symmetric";
        if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(sofVendor))) {
            LastResult.code = SAR_NOT_SUPPORT_YET_ERR.getCode();
            LastResult.desc = SAR_NOT_SUPPORT_YET_ERR.getDesc();
            return null;
        }
        int resultCode = openSignatureContainer(certApplyNO, userCN, sofVendor, symAlg);

        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            if ("SM4".equals(AlgorithmUtil.getSymmetricType(symAlg))) {

                impl = new ServiceHolderE();
                ((ServiceHolderE) impl).attach(context);
            } else if ("AES".equals(AlgorithmUtil.getSymmetricType(symAlg))) {

                impl = new ServiceBaseB();
                ((ServiceBaseB) impl).attach(context);
            } else if ("3DES".equals(AlgorithmUtil.getSymmetricType(symAlg))) {

                impl = new ServiceHolderI();
                ((ServiceHolderI) impl).attach(context);
            } else if ("DES".equals(AlgorithmUtil.getSymmetricType(symAlg))) {

                impl = new ServiceHolderA();
                ((ServiceHolderA) impl).attach(context);
            }
        }
        if (impl != null) {
            KeyServiceProvider.getServiceFactory().getCipherStyle()
                    .configureSymmetric(businessUserName, appName, appHandle, containerName, containerHandle, sofVendor, symAlg);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;
    }

    /**
     * Opens through openCommonContainer, which validates only certApplyNO, userCN and the
     * algorithm and never reads the algorithmType field. getKeyType(sofVendor) then chooses RSA,
     * SM2 or THRESHOLD; THRESHOLD is accepted here, unlike in the symmetric and store factories.
     */
    @Override
    public PublicKeyCipher createAsymmetricCipher(String certApplyNO, String userCN, String sofVendor) {
        PublicKeyCipher impl = null;
        int resultCode = openCommonContainer(certApplyNO, userCN, sofVendor);
        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            if ("RSA".equals(AlgorithmUtil.getKeyType(sofVendor))) {
                impl = new PublicKeyCipherB();
                ((PublicKeyCipherB) impl).initWithContext(context);
            } else if ("SM2".equals(AlgorithmUtil.getKeyType(sofVendor))) {
                impl = new StandalonePublicCipherB();
                ((StandalonePublicCipherB) impl).initWithContext(context);
            } else if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(sofVendor))) {
                impl = new StandalonePublicCipherD();
                ((StandalonePublicCipherD) impl).initWithContext(context);
            }
        }
        if (impl != null) {
            // configure gets the fields openCommonContainer just set, so the implementation is
            // tied to the container opened for this call.
            KeyServiceProvider.getServiceFactory().getKeyEngine()
                    .configure(mKeyId, businessUserName, appName, appHandle, containerName, containerHandle, sofVendor);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;
    }

    /**
     * Same flow as createAsymmetricCipher, with its own RSA, SM2 and THRESHOLD classes, and it
     * additionally logs the open result and the configured values.
     */
    @Override
    public PublicKeyCipher createAsymmetricSigner(String certApplyNO, String userCN, String sofVendor) {

        PublicKeyCipher impl = null;
        int resultCode = openCommonContainer(certApplyNO, userCN, sofVendor);
        LogUtil.logError("返回的结果", "结果" + resultCode);
        LogWriter.writeLog("commonMethod", null, "返回的结果" + resultCode, false);
        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            if ("RSA".equals(AlgorithmUtil.getKeyType(sofVendor))) {
                impl = new PublicKeyCipherA();
                ((PublicKeyCipherA) impl).initWithContext(context);
            } else if ("SM2".equals(AlgorithmUtil.getKeyType(sofVendor))) {
                impl = new StandalonePublicCipherA();
                ((StandalonePublicCipherA) impl).initWithContext(context);
            } else if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(sofVendor))) {
                impl = new StandalonePublicCipherC();
                ((StandalonePublicCipherC) impl).initWithContext(context);
            }
        }
        if (impl != null) {
            KeyServiceProvider.getServiceFactory().getKeyEngine().configure(mKeyId, businessUserName, appName, appHandle, containerName, containerHandle, sofVendor);
            LogWriter.writeLog("asymmetricLogicService.setProperty:", null, "mkeyNO:" + mKeyId
                            + "businessUserName:" + businessUserName
                            + "appName:" + appName
                            + "appHandle:" + "containerName:" + containerName
                            + "containerHandle:" + containerHandle
                            + "algorithm:" + sofVendor
                    , false);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;
    }

    /**
     * Same flow as the other asymmetric factories but returns a ContextCipher, choosing among the
     * private-key classes for RSA, SM2 and THRESHOLD.
     */
    @Override
    public ContextCipher createAsymmetricVerifier(String certApplyNO, String userCN, String sofVendor) {
        ContextCipher impl = null;
        int resultCode = openCommonContainer(certApplyNO, userCN, sofVendor);
        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            if ("RSA".equals(AlgorithmUtil.getKeyType(sofVendor))) {
                impl = new PrivateKeyCipher();
                ((PrivateKeyCipher) impl).initWithContext(context);
            } else if ("SM2".equals(AlgorithmUtil.getKeyType(sofVendor))) {
                impl = new StandalonePrivateCipherA();
                ((StandalonePrivateCipherA) impl).initWithContext(context);
            } else if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(sofVendor))) {
                impl = new StandalonePrivateCipherB();
                ((StandalonePrivateCipherB) impl).initWithContext(context);
            }
        }
        if (impl != null) {
            KeyServiceProvider.getServiceFactory().getKeyEngine()
                    .configure(mKeyId, businessUserName, appName, appHandle, containerName, containerHandle, sofVendor);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;
    }

    @Override
    public CertOperWithoutPin createCertOperWithoutPin(String certApplyNO,
                                                       String userCN, String algorithmType, int algKeyLen,
                                                       boolean containCert) {
        CertOperWithoutPin impl = null;
        LogUtil.logError("----------->", "dfsdfsaf");
        LogUtil.logError("algorithm", algorithmType + "11111");
        LogUtil.logError("algKeyLen", algKeyLen + "====>");
        // The key length must first be 1024, 2048 or 256 whatever the algorithm; the checks below
        // narrow this. Example: ("RSA", 256) passes here but fails the RSA check; ("SM2_1", 2048)
        // fails the SM2_1 check; any other algorithm string passes with any of the three lengths.
        if (ParamUtil.isEmpty2(certApplyNO) || ParamUtil.isEmpty2(userCN)
                || ParamUtil.isEmpty2(algorithmType) || !(algKeyLen == 1024 || algKeyLen == 2048 || algKeyLen == 256)) {
            // 参数校验不通过
            LastResult.code = SAR_IN_DATA_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_ERR.getDesc();
            return null;
        }
        LogUtil.logError("参数校验通过", algorithmType + "11111");
        // Length limits: certApplyNO may have at most 16 characters and userCN at most 128; a
        // 17-character apply number yields SAR_IN_DATA_LEN_ERR.
        if (certApplyNO.length() > 16 || userCN.length() > 128) {
            LastResult.code = SAR_IN_DATA_LEN_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_LEN_ERR.getDesc();
            return null;
        }
        LogUtil.logError("------算法------>", "结果：" + algorithmType);
        LogUtil.logError("------模长------>", "结果：" + algKeyLen);

        if (("RSA".equals(algorithmType) && 1024 != algKeyLen && 2048 != algKeyLen)) {
            LastResult.code = SAR_IN_DATA_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_ERR.getDesc();
            return null;
        }
        if (("SM2_1".equals(algorithmType) || "THRESHOLD".equals(algorithmType)) && 256 != algKeyLen) {
            LastResult.code = SAR_IN_DATA_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_ERR.getDesc();
            return null;
        }
        // Input is validated before the initialized check, so bad input reports a data error even
        // before initialize has succeeded.
        if(!initialized){
            LastResult.code = SAR_NOT_INITIALIZE.getCode();
            LastResult.desc = SAR_NOT_INITIALIZE.getDesc();
            return null;
        }
        // The same concatenation the open*Container helpers hash. Example: "A1" + "bob" + "RSA"
        // hashes "A1bobRSA", so a later signature or cipher call given those same three values
        // looks up this container.
        String containerName = String.valueOf(certApplyNO) + userCN + algorithmType;
        String sm3Hash = hashContainerName(containerName, null);
        LogUtil.logError("--sm3Hash--containerName------>", sm3Hash);
        if (ParamUtil.isEmpty2(sm3Hash)) {
            LastResult.code = SAR_UNKNOWN_ERR.getCode();
            LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + ":sm3异常";
            return null;
        }
        // A missing record, or one whose container name is empty, means no container yet. An
        // implementation is then returned without opening anything, and configureCertOper receives
        // whatever containerHandle already holds.
        ContainerInfo certContainer = deviceStore.getContainerInfo(appName, sm3Hash);

        if (certContainer == null || ParamUtil.isEmpty2(certContainer.getContainerName())) {
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
            if ("RSA".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new RSACertOperWithoutPinCacheImpl();
                ((RSACertOperWithoutPinCacheImpl) impl).setContext(context);
            } else if ("SM2".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new SM2CertOperWithoutPinCacheImpl();
                ((SM2CertOperWithoutPinCacheImpl) impl).setContext(context);
            } else if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new SM2ThreCertOperWithoutPinCacheImpl();
                ((SM2ThreCertOperWithoutPinCacheImpl) impl).setContext(context);
            }
        } else {

            // An existing container is opened on the device first; only a zero result goes on to
            // build the implementation.
            int resultCode = 0;
                // A box of its own (not the shared cached 0L), into which openContainer writes the
                // new container handle.
                containerHandle = new Long(0L);
                resultCode = deviceApi.openContainer(appHandle, sm3Hash, containerHandle);

                if (resultCode != 0) {
                    LastResult.code = SAR_UNKNOWN_ERR.getCode();
                    LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + ":打开容器异常";
                    return null;
                }
                LastResult.code = SAR_OK.getCode();
                LastResult.desc = SAR_OK.getDesc();
                if ("RSA".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                    impl = new RSACertOperWithoutPinCacheImpl();
                    ((RSACertOperWithoutPinCacheImpl) impl).setContext(context);
                } else if ("SM2".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                    impl = new SM2CertOperWithoutPinCacheImpl();
                    ((SM2CertOperWithoutPinCacheImpl) impl).setContext(context);
                } else if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                    impl = new SM2ThreCertOperWithoutPinCacheImpl();
                    ((SM2ThreCertOperWithoutPinCacheImpl) impl).setContext(context);
                }
        }
        if (impl != null) {
            // configureCertOper receives the local hash sm3Hash as the container name, together
            // with the business and key-length details, and LastResult was already set to SAR_OK
            // in the branch above.
            KeyServiceProvider.getServiceFactory()
                    .getCipherEngine().configureCertOper(mKeyId, businessNo, businessUserName, certApplyNO, userCN, appName, appHandle, sm3Hash
                            , containerHandle, algorithmType, algKeyLen, containCert);
        }
        return impl;
    }

    /**
     * Same validation as createCertOperWithoutPin, but builds the NoCacheImpl classes. Only a null
     * record counts as "no container", so a record with an empty name goes down the open path.
     */
    @Override
    public CertOperWithoutPin createCertOperWithoutPinNoCache(String certApplyNO,
                                                              String userCN, String algorithmType, int algKeyLen, boolean containCert) {
        CertOperWithoutPin impl = null;
        if (ParamUtil.isEmpty2(certApplyNO) || ParamUtil.isEmpty2(userCN)
                || ParamUtil.isEmpty2(algorithmType) || !(algKeyLen == 1024 || algKeyLen == 2048 || algKeyLen == 256)) {
            // 参数校验不通过
            LastResult.code = SAR_IN_DATA_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_ERR.getDesc();
            return null;
        }

        if (certApplyNO.length() > 16 || userCN.length() > 128) {
            LastResult.code = SAR_IN_DATA_LEN_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_LEN_ERR.getDesc();
            return null;
        }
        LogUtil.logError("------算法------>", "结果：" + algorithmType);
        LogUtil.logError("------模长------>", "结果：" + algKeyLen);
        if (("RSA".equals(algorithmType) && 1024 != algKeyLen && 2048 != algKeyLen)) {
            LastResult.code = SAR_IN_DATA_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_ERR.getDesc();
            return null;
        }
        if (("SM2_1".equals(algorithmType) || "THRESHOLD".equals(algorithmType)) && 256 != algKeyLen) {
            LastResult.code = SAR_IN_DATA_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_ERR.getDesc();
            return null;
        }
        if(!initialized){
            LastResult.code = SAR_NOT_INITIALIZE.getCode();
            LastResult.desc = SAR_NOT_INITIALIZE.getDesc();
            return null;
        }
        String containerName = String.valueOf(certApplyNO) + userCN + algorithmType;

        // This static value is what createApplication, deleteKey and every configureStore call in
        // all instances pass on from now on.
        sessionHandle = 200L;
        String sm3Hash = hashContainerName(containerName, null);
        if (ParamUtil.isEmpty2(sm3Hash)) {
            LastResult.code = SAR_UNKNOWN_ERR.getCode();
            LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + "sm3异常";
            return null;
        }
        ContainerInfo certContainer = deviceStore.getContainerInfo(appName, sm3Hash);

        if (certContainer == null) {
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
            LogUtil.logError("----------algorithm----------->", "algorithm的值" + algorithmType);
            if ("RSA".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new RSACertOperWithoutPinNoCacheImpl();
                ((RSACertOperWithoutPinNoCacheImpl) impl).setContext(context);
            } else if ("SM2".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                LogUtil.logError("----------进入sm2方法--------------->", "进入SM2方法");
                impl = new SM2CertOperWithoutPinNoCacheImpl();
                ((SM2CertOperWithoutPinNoCacheImpl) impl).setContext(context);
            }else if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new SM2ThreCertOperWithoutPinNoCacheImpl();
                ((SM2ThreCertOperWithoutPinNoCacheImpl) impl).setContext(context);
            }
        } else {

            int resultCode = 0;

                // The existing container is opened with a fixed handle value that also becomes the
                // containerHandle forwarded to configureCertOper.
                containerHandle = 200L;
                resultCode = deviceApi.openContainer(appHandle, sm3Hash, containerHandle);

                if (resultCode != 0) {
                    LastResult.code = SAR_UNKNOWN_ERR.getCode();
                    LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + ":打开容器异常";
                    return null;
                }
                LastResult.code = SAR_OK.getCode();
                LastResult.desc = SAR_OK.getDesc();

            if ("RSA".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new RSACertOperWithoutPinNoCacheImpl();
                ((RSACertOperWithoutPinNoCacheImpl) impl).setContext(context);
            } else if ("SM2".contains(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new SM2CertOperWithoutPinNoCacheImpl();
                ((SM2CertOperWithoutPinNoCacheImpl) impl).setContext(context);
            }else if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new SM2ThreCertOperWithoutPinNoCacheImpl();
                ((SM2ThreCertOperWithoutPinNoCacheImpl) impl).setContext(context);
            }

        }
        if (impl != null) {
            KeyServiceProvider.getServiceFactory()
                    .getCipherEngine().configureCertOper(mKeyId, businessNo, businessUserName, certApplyNO, userCN, appName, appHandle, sm3Hash
                            , containerHandle, algorithmType, algKeyLen, containCert);
        }
        return impl;
    }

    /**
     * Same validation and branch rules as createCertOperWithoutPin, including treating an empty
     * container name as absent, but builds the with-PIN NoCacheImpl classes.
     */
    @Override
    public CertOperWithPin createCertOperWithPin(String certApplyNO,
                                                 String userCN, String algorithmType, int algKeyLen,
                                                 boolean containCert) {
        CertOperWithPin impl = null;
        if (ParamUtil.isEmpty2(certApplyNO) || ParamUtil.isEmpty2(userCN) || ParamUtil.isEmpty2(algorithmType)
                || !(algKeyLen == 1024 || algKeyLen == 2048 || algKeyLen == 256)) {
            // 参数校验不通过
            LastResult.code = SAR_IN_DATA_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_ERR.getDesc();
            return null;
        }
        if (certApplyNO.length() > 16
                || userCN.length() > 128) {
            LastResult.code = SAR_IN_DATA_LEN_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_LEN_ERR.getDesc();
            return null;
        }
        LogUtil.logError("------算法------>", "结果：" + algorithmType);
        LogUtil.logError("------模长------>", "结果：" + algKeyLen);
        if (("RSA".equals(algorithmType) && 1024 != algKeyLen && 2048 != algKeyLen)) {
            LastResult.code = SAR_IN_DATA_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_ERR.getDesc();
            return null;
        }
        if (("SM2_1".equals(algorithmType) || "THRESHOLD".equals(algorithmType)) && 256 != algKeyLen) {
            LastResult.code = SAR_IN_DATA_ERR.getCode();
            LastResult.desc = SAR_IN_DATA_ERR.getDesc();
            return null;
        }

        if(!initialized){
            LastResult.code = SAR_NOT_INITIALIZE.getCode();
            LastResult.desc = SAR_NOT_INITIALIZE.getDesc();
            return null;
        }
        String containerName = String.valueOf(certApplyNO) + userCN
                + algorithmType;
        String sm3Hash = hashContainerName(containerName, null);
        if (ParamUtil.isEmpty2(sm3Hash)) {
            LastResult.code = SAR_UNKNOWN_ERR.getCode();
            LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + ":sm3异常";
            return null;
        }
        ContainerInfo certContainer = deviceStore.getContainerInfo(appName, sm3Hash);
        if (certContainer == null || ParamUtil.isEmpty2(certContainer.getContainerName())) {
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
            if ("RSA".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new RSACertOperWithPinNoCacheImpl();
                ((RSACertOperWithPinNoCacheImpl) impl).setContext(context);
            } else if ("SM2".contains(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new SM2CertOperWithPinNoCacheImpl();
                ((SM2CertOperWithPinNoCacheImpl) impl).setContext(context);
            } else if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new SM2ThreCertOperWithPinNoCacheImpl();
                ((SM2ThreCertOperWithPinNoCacheImpl) impl).setContext(context);
            }
        } else {
            int resultCode = 0;
            // The existing-container branch uses a fixed handle of its own, stored in
            // containerHandle before the open, so it is kept even when openContainer fails.
            containerHandle = 214L;
            resultCode = deviceApi.openContainer(appHandle, sm3Hash, containerHandle);
            if (resultCode != 0) {
                LastResult.code = SAR_UNKNOWN_ERR.getCode();
                LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + ":打开容器异常";
                return null;
            }
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
            if ("RSA".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new RSACertOperWithPinNoCacheImpl();
                ((RSACertOperWithPinNoCacheImpl) impl).setContext(context);
            } else if ("SM2".contains(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new SM2CertOperWithPinNoCacheImpl();
                ((SM2CertOperWithPinNoCacheImpl) impl).setContext(context);
            } else if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(algorithmType))) {
                impl = new SM2ThreCertOperWithPinNoCacheImpl();
                ((SM2ThreCertOperWithPinNoCacheImpl) impl).setContext(context);
            }
        }
        if (impl != null) {

            KeyServiceProvider.getServiceFactory()
                    .getCipherEngine().configureCertOper(mKeyId, businessNo, businessUserName, certApplyNO, userCN, appName, appHandle, sm3Hash
                            , containerHandle, algorithmType, algKeyLen, containCert);
        }
        return impl;
    }

    /**
     * Refuses THRESHOLD, then returns StoreImplB whenever openCommonContainer succeeds; there is
     * no further algorithm dispatch.
     */
    @Override
    public CertStore createDigestService(String certApplyNO, String userCN, String algorithmType) {
        CertStore impl = null;
        if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(algorithmType))) {
            LastResult.code = SAR_NOT_SUPPORT_YET_ERR.getCode();
            LastResult.desc = SAR_NOT_SUPPORT_YET_ERR.getDesc();
            return null;
        }
        int resultCode = openCommonContainer(certApplyNO, userCN,
                algorithmType);
        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            impl = new StoreImplB();
            ((StoreImplB) impl).attach(context);
        }
        if (impl != null) {
            // configureStore also receives the static sessionHandle, which stays null until
            // createCertOperWithoutPinNoCache has run in some instance.
            KeyServiceProvider.getServiceFactory().getEventApi().configureStore(appName
                    , appHandle, algorithmType, containerName, containerHandle, businessUserName,sessionHandle);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;
    }

    /**
     * Same flow as createDigestService, returning StoreImplD.
     */
    @Override
    public Pkcs7ProcessorWithoutPin createMacService(String certApplyNO, String userCN, String algorithmType) {
        Pkcs7ProcessorWithoutPin impl = null;
        if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(algorithmType))) {
            LastResult.code = SAR_NOT_SUPPORT_YET_ERR.getCode();
            LastResult.desc = SAR_NOT_SUPPORT_YET_ERR.getDesc();
            return null;
        }
        int resultCode = openCommonContainer(certApplyNO, userCN,
                algorithmType);
        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            impl = new StoreImplD();
            ((StoreImplD) impl).attach(context);
        }
        if (impl != null) {
            KeyServiceProvider.getServiceFactory().getEventApi().configureStore(appName
                    , appHandle, algorithmType, containerName, containerHandle, businessUserName,sessionHandle);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;
    }

    /**
     * Same flow as createDigestService, returning StoreImplC.
     */
    @Override
    public Pkcs7ProcessorWithoutPin createSealService(String certApplyNO, String userCN, String algorithmType) {
        Pkcs7ProcessorWithoutPin impl = null;
        if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(algorithmType))) {
            LastResult.code = SAR_NOT_SUPPORT_YET_ERR.getCode();
            LastResult.desc = SAR_NOT_SUPPORT_YET_ERR.getDesc();
            return null;
        }
        int resultCode = openCommonContainer(certApplyNO, userCN,
                algorithmType);
        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            impl = new StoreImplC();
            ((StoreImplC) impl).attach(context);
        }
        if (impl != null) {
            KeyServiceProvider.getServiceFactory().getEventApi().configureStore(appName
                    , appHandle, algorithmType, containerName, containerHandle, businessUserName,sessionHandle);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;
    }

    @Override
    public SymmetricCryptoWithoutPin createSymmetricDecrypter(String certApplyNO, String userCN, String algorithmType, String symmetricAlgorithm) {
        SymmetricCryptoWithoutPin impl = null;
        // The parameter algorithmType shadows the field, so this.algorithmType is needed to set
        // the "symmetric" value openSignatureContainer reads.
        this.algorithmType = "symmetric";
        if ("THRESHOLD".equals(AlgorithmUtil.getKeyType(algorithmType))) {
            LastResult.code = SAR_NOT_SUPPORT_YET_ERR.getCode();
            LastResult.desc = SAR_NOT_SUPPORT_YET_ERR.getDesc();
            return null;
        }
        // Same flow as createSymmetricEncrypter, with its own SM4, AES, 3DES and DES classes.
        int resultCode = openSignatureContainer(certApplyNO, userCN, algorithmType, symmetricAlgorithm);
        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
            if ("SM4".equals(AlgorithmUtil.getSymmetricType(symmetricAlgorithm))) {

                impl = new ServiceHolderF();
                ((ServiceHolderF) impl).attach(context);
            } else if ("AES".equals(AlgorithmUtil.getSymmetricType(symmetricAlgorithm))) {

                impl = new ServiceBaseC();
                ((ServiceBaseC) impl).attach(context);
            } else if ("3DES".equals(AlgorithmUtil.getSymmetricType(symmetricAlgorithm))) {

                impl = new ServiceHolderJ();
                ((ServiceHolderJ) impl).attach(context);
            } else if ("DES".equals(AlgorithmUtil.getSymmetricType(symmetricAlgorithm))) {

                impl = new ServiceHolderB();
                ((ServiceHolderB) impl).attach(context);
            }
        }
        if (impl != null) {
            KeyServiceProvider.getServiceFactory().getCipherStyle()
                    .configureSymmetric(businessUserName, appName, appHandle, containerName, containerHandle, algorithmType, symmetricAlgorithm);
            LastResult.code = SAR_OK.getCode();
            LastResult.desc = SAR_OK.getDesc();
        }
        return impl;

    }

    /**
     * 公共方法，打开容器，返回结果码
     *
     * @param certApplyNO
     * @param userCN
     * @param algorithmType
     */
    public final int openCommonContainer(String certApplyNO, String userCN,
                                         String algorithmType) {

        // Returns the openContainer result (equal to SAR_OK's code) on success, and distinct
        // negatives on failure. These are -1 for invalid input, -2 before initialization, -3 for
        // an empty hash, -4 for no stored container and -5 for a failed open. Callers only compare
        // with SAR_OK. The -3 path leaves LastResult unchanged.
        Long handle;
        // A fixed handle value passed to openContainer and copied into containerHandle on success.
        handle = 0x00000000000000c9L;

        Map<String, Object> checkParams = new HashMap<>();
        checkParams.put("certApplyNO", certApplyNO);
        checkParams.put("userCN", userCN);
        checkParams.put("algorithm", algorithmType);
        LogWriter.writeLog("commonMethod入参：", null, checkParams.toString(), false);
        ResultVo resultVo = ParamUtil.validateParams(checkParams);
        if (resultVo.getResultCode() != SAR_OK.getCode()) {
            LogWriter.writeLog("commonMethod校验参数", null, "错误", false);
            LastResult.code = resultVo.getResultCode();
            LastResult.desc = resultVo.getResultDesc();
            return -1; // 参数校验不通过
        }

        if(!initialized){
            LastResult.code = SAR_NOT_INITIALIZE.getCode();
            LastResult.desc = SAR_NOT_INITIALIZE.getDesc();
            LogWriter.writeLog("commonMethod：isMKeyInit", null, LastResult.code + LastResult.desc, false);
            return -2;
        }

        // Hashes the same certApplyNO + userCN + algorithm concatenation the cert-oper factories
        // hash, so both find the same container.
        String containerName = hashContainerName(certApplyNO + userCN
                        + algorithmType,
                null);

        if (ParamUtil.isEmpty2(containerName)) {
            LogWriter.writeLog("commonMethod", null, "containerName为空-3", false);
            return -3;
        }
        // A false result from containerExist is taken as "no such container" and reported as
        // SAR_CERT_NOT_EXIST.
        if (!deviceStore.containerExist(appName, containerName)) {
            LastResult.code = SAR_CERT_NOT_EXIST.getCode();
            LastResult.desc = SAR_CERT_NOT_EXIST.getDesc();
            LogWriter.writeLog("commonMethod:containerExist", null, LastResult.code + LastResult.desc, false);
            return -4;
        }
        // openContainer is only reached after the store confirms a container record, so a
        // container the device holds but the store lacks is reported as SAR_CERT_NOT_EXIST.
        int resultCode = deviceApi
                .openContainer(appHandle, containerName, handle);

        if (resultCode != ContainerErrorCode.SAR_OK.getCode()) {
            LastResult.code = SAR_UNKNOWN_ERR.getCode();
            LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + ":打开容器异常！";
            LogWriter.writeLog("commonMethod：OpenContainer", null, LastResult.code + LastResult.desc + "打开容器失败", false);
            return -5;
        }
        // The fields change only on success; a failed open leaves the previous container's name
        // and handle in them.
        containerHandle = handle;
        this.containerName = containerName;
        LastResult.code = SAR_OK.getCode();
        LastResult.desc = SAR_OK.getDesc();
        LogWriter.writeLog("commonMethod：OpenContainer", null, LastResult.code + LastResult.desc, false);
        return resultCode;
    }

    /**
     * 签名及对称算法用的公共方法，打开容器，返回结果码
     */
    public final int openSignatureContainer(String certApplyNO, String userCN,
                                            String algorithmType, String signAlg) {

        // Same steps and return codes as openCommonContainer, with a fixed handle of its own and
        // an extra value whose validation key depends on the algorithmType field; -3 likewise
        // leaves LastResult unchanged.
        Long handle;
        handle = 0x00000000000000c8L;

        // step 1：校验参数

        Map<String, Object> checkParams = new HashMap<>();
        checkParams.put("certApplyNO", certApplyNO);
        checkParams.put("userCN", userCN);
        checkParams.put("algorithm", algorithmType);
        // Reads the field the caller set just before this call; each caller in this class sets it
        // to "signature" or "symmetric".
        if(this.algorithmType.equals("symmetric")){
            checkParams.put("symAlg", signAlg);
        }else{
            checkParams.put("signAlg", signAlg);
        }

        ResultVo resultVo = ParamUtil.validateParams(checkParams);
        if (resultVo.getResultCode() != SAR_OK.getCode()) {
            LastResult.code = resultVo.getResultCode();
            LastResult.desc = resultVo.getResultDesc();
            return -1; // 参数校验不通过
        }
        LogUtil.logError("获取签名类实例", "校验参数通过");

        // step 2：判断是否初始化
        if(!initialized){
            LastResult.code = SAR_NOT_INITIALIZE.getCode();
            LastResult.desc = SAR_NOT_INITIALIZE.getDesc();
            return -2;
        }
        LogUtil.logError("获取签名类实例", "初始化通过");
        LogUtil.logError("获取签名类实例certApplyNO:", certApplyNO+"初始化通过");
        LogUtil.logError("获取签名类实例userCN:", userCN+"初始化通过");
        LogUtil.logError("获取签名类实例algorithm:", algorithmType+"初始化通过");
        // Example: certApplyNO "A1", userCN "bob" and algorithm "SM2_1" give "A1bobSM2_1" before
        // hashing; the null check in validation has already run.
        String containerNameBeforeDigest = String.valueOf(certApplyNO)
                + userCN + algorithmType;
        LogUtil.logError("获取签名类实例","容器名摘要之前的值"+containerNameBeforeDigest);
        // step 3：摘要容器名
        String containerName = hashContainerName(containerNameBeforeDigest,
                null);
        LogUtil.logError("获取签名类实例","做完摘要后的值"+containerName);
        if (ParamUtil.isEmpty2(containerName)) {
            return -3;
        }
        LogUtil.logError("获取签名类实例","应用名"+appName);
        if (!deviceStore.containerExist(appName, containerName)) {
            // 证书不存在
            LastResult.code = SAR_CERT_NOT_EXIST.getCode();
            LastResult.desc = SAR_CERT_NOT_EXIST.getDesc();
            return -4;
        }

        // step 4：打开容器

        int resultCode = deviceApi
                .openContainer(appHandle, containerName, handle);
        if (resultCode != ContainerErrorCode.SAR_OK.getCode()) {
            LastResult.code = SAR_UNKNOWN_ERR.getCode();
            LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + ":打开容器异常";
            return -5;
        }
        containerHandle = handle;
        this.containerName = containerName;
        LastResult.code = SAR_OK.getCode();
        LastResult.desc = SAR_OK.getDesc();
        LogUtil.logError("获取签名类实例", "容器句柄---》》》" + handle);
        return resultCode;
    }

    @Override
    public boolean modifyPIN(String oldPin, String newPin) {

        boolean result = false;
        Map<String, Object> checkParams = new HashMap<>();
        checkParams.put("pin", oldPin);
        checkParams.put("pin", newPin);
        ResultVo resultVo = ParamUtil.validateParams(checkParams);
        if (resultVo.getResultCode() != SAR_OK.getCode()) {
            LastResult.code = resultVo.getResultCode();
            LastResult.desc = resultVo.getResultDesc();
            return result; // 参数校验不通过
        }

        // Before initialization this only records SAR_NOT_INITIALIZE and falls through to return
        // false.
        if (!initialized) {
            LastResult.code = SAR_NOT_INITIALIZE.getCode();
            LastResult.desc = SAR_NOT_INITIALIZE.getDesc();
        }else {

            // At least one stored container for the application is required; none yields
            // SAR_CERT_NOT_EXIST.
            List<ContainerInfo> containerList = deviceStore.getContainers(appName);
            if (containerList == null || containerList.size() <= 0) {
                LastResult.code = SAR_CERT_NOT_EXIST.getCode();
                LastResult.desc = SAR_CERT_NOT_EXIST.getDesc();
            } else {

                // Defaults are an empty container name and "SM2_1". The loop takes the first
                // container with a non-empty thresholdNo and switches to "THRESHOLD" with that
                // container's name. Example: containers a (no threshold) and b (threshold "T1")
                // give b, "THRESHOLD", "T1".
                String thresholdNo = "";
                String containerName = "";
                String algo = "SM2_1";
                for (int i = 0; i < containerList.size(); i++) {
                    ContainerInfo containerInfo = containerList.get(i);
                    thresholdNo = containerInfo.getThresholdNo();
                    if (!ParamUtil.isEmpty2(thresholdNo)) {
                        containerName = containerInfo.getContainerName();
                        algo = "THRESHOLD";
                        break;
                    }
                }
                // One changeContainerPin call covers the application. On success the application's
                // PIN cache is cleared, and LastResult mirrors the service's result whether it
                // succeeded or not.
                ResultVo certResultVo = certService.changeContainerPin(appName, appHandle
                        , containerName, algo, thresholdNo , oldPin, newPin);
                if (certResultVo.getResultCode() == SAR_OK.getCode()) {
                    LogUtil.logError("------修改pin结果----->>", "修改结果" + deviceStore.clearPinCache(appName));
                    result = true;
                }
                LastResult.code = certResultVo.getResultCode();
                LastResult.desc = certResultVo.getResultDesc();
            }
        }
        return result;
    }

    @Override
    public void setContext(Context context) {
        // Only certService is refetched; the other service fields keep the objects the constructor
        // obtained.
        this.context = context;
        certService = KeyServiceProvider.getServiceFactory().getPinApi();
    }

    @Override
    public void finalize() {
    }

    /**
     * 删除软密码本地应用
     *
     * @return boolean true：成功 false：失败
     */
    @Override
    public boolean deleteKey() {
        // Deletes the application on the device, then its stored record, then its container
        // records, then recreates an empty application and writes a fresh record. Each failure
        // returns false with SAR_UNKNOWN_ERR, and steps already done stay done.
        boolean result = false;
        if(!initialized){
            LastResult.code = SAR_NOT_INITIALIZE.getCode();
            LastResult.desc = SAR_NOT_INITIALIZE.getDesc();
            return false;
        }
        LogUtil.logError("---------删除密钥--------->>","初始化通过");
        // 删除应用
        int resultCode = deviceApi.deleteApplication(appName);
        LogUtil.logError("---------删除密钥--------->>","skf删除应用"+resultCode);
        if (resultCode != ContainerErrorCode.SAR_OK.getCode()) {
            LastResult.code = SAR_UNKNOWN_ERR.getCode();
            LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + ":删除应用异常";
            return false;
        }
        resultCode = deviceStore.deleteAppInfo(appName);

        if (resultCode < 0) {
            LastResult.code = SAR_UNKNOWN_ERR.getCode();
            LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + ":删除应用信息异常";
            return false;
        }

        int certCount = deviceStore.deleteContainerInfo(appName);
        if (certCount < 0) {
            LastResult.code = SAR_UNKNOWN_ERR.getCode();
            LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + ":删除容器异常";
            return false;
        }


        // This local shadows the field. bindAppHandle below copies it into the field and into the
        // five engines, so later calls use the recreated application's handle.
        Long appHandle = 310L;
        // The PIN is derived exactly as in createApplication, so the recreated application gets
        // the same kind of admin PIN as the first one.
        String pin = hashContainerName(Constants2.MKEY_SOURCE, sessionHandle);
        resultCode = deviceApi.createApplication(appName, pin,
                Integer.parseInt(Constants.APP_TYPE), 16,
                appHandle);
        LogUtil.logError("---------删除密钥--------->>","创建应用"+resultCode);
        if (resultCode != ContainerErrorCode.SAR_OK.getCode()) {
            LastResult.code = SAR_UNKNOWN_ERR.getCode();
            LastResult.desc = SAR_UNKNOWN_ERR.getDesc() + "创建应用异常";
            return false;
        }
        result = true;
        // result is set before the record is written, so addAppInfo's return value does not affect
        // it.
        bindAppHandle(appHandle);

        // The fresh record uses the same starting values as createApplication's. The initialized
        // flag is left true, so the session can be used right away.
        AppInfo app = new AppInfo();
        app.setAppName(appName);
        app.setAppStatus(0);
        app.setAppIsUpload(0);
        app.setBusinessUserName(businessUserName);
        app.setBusinessNo(businessNo);
        app.setIsPinSet(0);
        deviceStore.addAppInfo(app);
        LastResult.code = SAR_OK.getCode();
        LastResult.desc = SAR_OK.getDesc();
        return result;
    }

    // 标记已初始化，并把应用信息交给证书操作服务
    public void markInitialized() {
        // Static, so it marks every instance initialized; nothing in this class sets it back to
        // false. configureApp receives the appHandle current at this moment.
        initialized = true;
        KeyServiceProvider.getServiceFactory().getCipherEngine()
                .configureApp(appName, businessNo, businessUserName, appHandle);
    }

    /**
     * Keeps the field and the key, cipher, cipher-style, event and signature engines on the same
     * application handle; deleteKey calls it after recreating the application.
     */
    public void bindAppHandle(Long appHandle) {
        this.appHandle = appHandle;
        CryptoProvider cryptoProvider = KeyServiceProvider.getServiceFactory();
        cryptoProvider.getKeyEngine().setAppHandle(appHandle);
        cryptoProvider.getCipherEngine().setAppHandle(appHandle);
        cryptoProvider.getCipherStyle().setAppHandle(appHandle);
        cryptoProvider.getEventApi().setAppHandle(appHandle);
        cryptoProvider.getSignApi().setAppHandle(appHandle);
    }

    public static String hashContainerName(String source, Long sessionHandle) {
        // Static, and refreshes the static deviceApi from the factory itself, so it does not
        // depend on a constructor having run first.
        deviceApi = KeyServiceProvider.getServiceFactory().getSofCryptoApi();
        String result = null;
        // digestInit writes the new digest handle into this box; digest and closeHandle use it.
        Long hashHandle = 200L;
        // The algorithm identifier is fixed here rather than taken from the caller, so every name
        // this class derives uses the same digest setup.
        int algorithm = 1;
        int algoFlag = algorithm;
        int resultCode = deviceApi.digestInit(algoFlag, hashSeedA,
                hashSeedLenA, hashSeedB, hashSeedLenB, hashHandle);
        LogUtil.logError("---hashResult----->", resultCode + "...");
        LogUtil.logError("---hashhandle----->", hashHandle + "...");
        // A nonzero hashInit result nulls the handle. That skips hashing and closeHandle, and the
        // method returns null.
        if (resultCode != 0) {
            hashHandle = null;
        }

        if (hashHandle != null) {
            Integer resultLen = 200;
            byte[] hash = new byte[64];
            // getBytes uses the platform default charset, which is UTF-8 on Android, so a given
            // name yields the same input bytes each time.
            resultCode = deviceApi.digest(hashHandle, source.getBytes(),
                    source.getBytes().length, hash, resultLen);
            // A nonzero digest result leaves str null, so the method returns null; checkAppStatus,
            // the cert-oper factories and the open helpers treat a null or empty result as
            // failure.
            String str = null;
            if (resultCode == 0) {
                String base64 = Base64Util
                        .encodeBase64WithLength(hash, resultLen);
                // Slashes and backslashes are removed from the Base64 text before it is used as a
                // name, while '+' and '=' stay; for example "ab/c+d==" becomes "abc+d==".
                str = base64.replace("/", "").replace("\\", "");
            }
            LogUtil.logError("---新创建容器名----->", ": " + str);
            result = str;
        }
        LogWriter.writeLog("新创建的容器名MKeyLocalLogicServiceImpl.sm3Hash:", null, "容器名 : "
                + result, false);
        // closeHandle runs whenever digestInit succeeded, even if the digest step then failed.
        if (hashHandle != null) {
            deviceApi.closeHandle(hashHandle);
        }
        return result;
    }

}
