package cert.apply.flow;

import android.content.Context;
import android.os.AsyncTask;
import app.auth.token2.LastResult;
import app.cert.asn1.CertAsn1Service;
import app.mkey.config.Constants;
import app.mkey.provider.KeyServiceProvider;
import app.mkey.sof.CertCrypto;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.NetworkService;
import app.mkey.sof.PinManager;
import app.mkey.sof.SofCryptoApi;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.AlgorithmUtil;
import app.sof.common.ContainerErrorCode;
import app.sof.common.NetErrorCode;
import app.sof.common.OpType;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.LogWriter;
import app.sof.params.NetRequestUtil;
import app.sof.params.ParamUtil;
import app.sof.params.SystemInfoUtil;
import app.sof.params.log.OperationLog;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import crypto.provider.CryptoProvider;
import mkey.api.CertApi;
import mkey.api.PinApi;

/**
 * The certificate engine (CertApi) over the soft key device: applying for, generating CSRs for,
 * saving, renewing, reissuing, extending and changing certificates, with the PIN passed in, asked
 * for in the PIN dialog or taken from the PIN cache. LocalMKeyService configures it for the
 * container a certificate operation object opened.
 */
public class CertManager implements CertApi {

	// 申请证书结果
	public ApplyCertResultVo applyResult = new ApplyCertResultVo();

	// 本次操作类型
	public int operationType;

	public int certType;

	public String containerName;

	public String account;

	public int algType;

	/**
	 * Set by the user entry points and cleared to null by the enterprise ones. genKeyPair and
	 * submitPartialKeyRequest send it to the server, and finishCsrGeneration calls toString on it
	 * on its user path, so it must be set there.
	 */
	public User user;

	// 台账用户信息
	public User ledgerUser;

	// 补办证书结果
	public ApplyCertResultVo failResultVo = new ApplyCertResultVo();

	/**
	 * Key of every appInfoStore lookup and of every OperationLog record. configureCertOper and
	 * configureApp set it.
	 */
	public String appId;

	/**
	 * The container most methods act on, naming both the device container and its record in
	 * appInfoStore. configureCertOper sets it, and applyCert replaces it with a hash of accountId
	 * + alias + actionType.
	 */
	public String containerName2;

	/**
	 * Sent to acknowledgeSimple as the business user name and written into every log record.
	 */
	public String deviceId;

	public String signAlg;

	// 应用句柄
	public Long containerHandle;

	// 容器句柄
	public Long containerHandle2;

	public String encryptAlg;

	public String certSn;

	public Long certId;

	/**
	 * Set by the enterprise entry points and cleared by the user ones. genKeyPair,
	 * submitPartialKeyRequest and submitEnterpriseReapply send it to the server.
	 */
	public Enterprise enterprise;

	/**
	 * Shared CSR result. genUserCsrInternal, genEnterpriseCsrFlow and genCsrInternal replace it
	 * with a new object, while createContainerForCsr, finishCsrGeneration, genKeyPair and
	 * generateCsr write codes into it in place.
	 */
	public GenCSRResultVo csrResult = new GenCSRResultVo();

	/**
	 * Last PIN a flow set or verified. applyCertInternal and genCsrInternal store it, and the
	 * retry callback in applyCertInternal reads it back as manager.pin.
	 */
	public String pin;

	// pin码是否已设置成功
	public boolean pinVerified = false;

	/**
	 * Used for the network checks, the dialog calls and the PIN callbacks. setContext replaces it.
	 */
	public Context context;

	/**
	 * Device API for containers, keys, certificate import and export, and the threshold rounds. It
	 * comes from the factory in the constructor.
	 */
	public SofCryptoApi sofApi;

	public PinApi pinManager;

	/**
	 * Local store of app, device and container records (upload flags, PIN set flag, change flags,
	 * certificate numbers, cached PIN).
	 */
	public MKeyManager appInfoStore;

	// 证书解析
	public CertCrypto certParser;

    public static RoundProcessDialog progressDialog = new RoundProcessDialog();

    /**
     * PIN manager service from the factory. In this class it is read only by checkWhiteList.
     */
    public app.mkey.sof.PinManager certKeyService;

    /**
     * Server client. Every request here answers through a NetResultCallBack or a context object,
     * except queryCertSync and queryInfoSync, whose result is returned directly.
     */
    public app.mkey.sof.NetworkService netClient;

    /**
     * Passed as the second argument of LocalMKeyService.hashContainerName when applyCert and
     * reapplyCertificate derive a container name.
     */
    public Long sessionHandle;

    /* 密码接口输入参数 */
    public String accountId;

    public String busiNo;

    /**
     * 1, 2 or 3 for RSA, SM2 and THRESHOLD wherever it is derived from keyAlgorithm; several
     * threshold paths set 3 directly. It is sent with setPubKeyType, acknowledgeUser and
     * acknowledgeEnterprise.
     */
    public int algorithmCode;

    public int algkeyLen;

    /**
     * Selects single or double certificate handling in checkCertData, handleSavedCert and
     * importCert. configureCertOper sets it together with certMode.
     */
    public boolean doubleCert;

    /**
     * Algorithm selector given to the AlgorithmUtil helpers, which turn it into keyAlgorithm, a
     * key length or a symmetric code.
     */
    public String actionType;

    public String appSecret;

    public String alias;

    /**
     * Algorithm name compared with "RSA", "SM2" and "THRESHOLD" to choose the key path. Entry
     * points derive it through different AlgorithmUtil helpers, so it holds whatever the last
     * entry point computed.
     */
    public String keyAlgorithm;

    /**
     * Validity or mode value from the caller. The apply entry points set it, updateCert and
     * delayCert set it to their month, and submitPartialKeyRequest passes it to
     * prepareAndApplyCert as validity.
     */
    public int applyMode;

    /**
     * Stays -1 until updateCert, delayCertificate or handleApplyResult loads it. loadCertConfig
     * and loadShortCertConfig send it, and handleApplyResult stores it in the container record.
     */
    public long certNo = -1L;

    public byte[] certData = null;

    public byte[] certSignature = null;

	/**
	 * Application number from the server, set by the acknowledgeSimple success handlers.
	 * createContainerForApply and createContainerForCsr copy it into new container records as
	 * certApplyNo.
	 */
	public String applicationNo;

	/**
	 * 2 for double and 1 for single certificates, derived in configureCertOper.
	 * createContainerForApply stores it as isDouble, and genKeyPair sends it to the server.
	 */
	public int certMode;

	public boolean stateFlag;

	/**进度对话框*/
	public static RoundProcessDialog processDialog = new RoundProcessDialog();

	public String csrText;

	/**
	 * Decoded envelope for thresholdDecrypt. It is kept in a field because the worker thread there
	 * reads it.
	 */
	public byte[] signData;

	public User userCopy;

	/**
	 * 公钥格式Blob
	 */
	public byte[] pubKeyBlob;

    /**
     * Every collaborator comes from the one factory returned by
     * KeyServiceProvider.getServiceFactory. pinManager (getPinApi) and certKeyService
     * (getPinManager) are separate services.
     */
    public CertManager(Context context) {
        this.context = context;
        CryptoProvider provider = KeyServiceProvider.getServiceFactory();
        sofApi = provider.getSofCryptoApi();
        appInfoStore = provider.getMKeyManager();
        certParser = provider.getCertCrypto();
        netClient = provider.getNetworkService();
        pinManager = provider.getPinApi();
        certKeyService = provider.getPinManager();
    }

	// 更新证书中的用户或企业信息
	public final void updateCertInfo(boolean isUser, String applyType, long mCertId,
			int checkCertState, String pin,
			final UpdateUserInfoCallBack updateUserInfoCallBack, final UpdateEntInfoCallBack updateEntInfoCallBack) {

		// Changes the subject info of an existing certificate. The signature certificate
		// (exportCert's second argument true) is exported from containerHandle2 and parsed, its
		// public key gets the SM2 header prepended, and then applyType picks the PIN path.
		LogUtil.logError("-更新证书用户信息>>>6215", "导出证书结果码>>>6215");
		byte[] cert = new byte[2000];
		Integer certLen = 221;
		int iRet = sofApi.exportCert(containerHandle2, true, cert, certLen);
		LogUtil.logError("-更新证书用户信息>>>", "导出证书结果码>>>" + Integer.toString(iRet, 16) + "证书长度>>" + certLen);
		if (0 == iRet) {
			byte[] out = new byte[certLen];
			System.arraycopy(cert, 0, out, 0, certLen);
			// parseCert may return null. That case takes the failure branch below and reports the
			// same code as a failed export.
			CertInfo certInfo = certParser.parseCert(out);
			if (null != certInfo) {
				String signcertPK = certInfo.getPublicKey();
				byte[] b = null;
				try {
					// The header is prepended to the decoded raw key, and the result is
					// Base64-encoded again into signcertPK, which every PIN path below passes on.
					b = CertAsn1Service.prependSm2Header(Base64Util.decodeBase64(signcertPK));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				signcertPK = Base64Util.encodeBase64(b);

				// 检查PIN码，查看时候需要生成密钥对
				if (Constants2.APPLY_TYPE.equals(applyType)) {
					// APPLY_TYPE asks for the PIN in the input dialog and UPDATE_TYPE uses the
					// cached-PIN dialog. Both hand the prepared key and every argument to callback
					// objects that carry the update on after the PIN step.
					pinManager.showInputPin(new KeyPairCallback(this, updateEntInfoCallBack, isUser, applyType, mCertId, signcertPK, checkCertState, pin, updateUserInfoCallBack));
				} else if (Constants2.UPDATE_TYPE.equals(applyType)) {
					pinManager.showCachedPin(new ContainerCallback(this, updateEntInfoCallBack, isUser, applyType, mCertId, signcertPK, checkCertState, pin, updateUserInfoCallBack));
				} else {
					// Any other applyType is given to verifyPin as the PIN value itself, and the
					// verified value is kept in this.pin.
					PinResultVo pinResultVo = pinManager.verifyPin(applyType, 0);
					this.pin = pinResultVo.getSetPin();
					int resultCode = pinResultVo.getResultCode();
					// A PIN failure is reported to the user or enterprise callback, chosen by
					// isUser, and logged with status 2.
					if (resultCode != ResultCode.SAR_OK.getCode()) {
						applyResult.setResultCode(resultCode);
						applyResult.setResultDesc(pinResultVo.getResultDesc());
						if (isUser) {
							updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
						} else {
							updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
						}
						OperationLog.logOperation(appId, containerName2, deviceId, operationType, 2, String.valueOf(resultCode),
							pinResultVo.getResultDesc());
						return;
					}

					// Arguments shift by position: applyType becomes dispatchInfoUpdate's pin,
					// signcertPK its sealPwd, checkCertState its change flag and pin its encKey.
					// The change flag decides between a direct update and a server lookup first.
					dispatchInfoUpdate(isUser, applyType, mCertId, signcertPK, checkCertState, pin, updateUserInfoCallBack, updateEntInfoCallBack);
				}
			} else {
				// A parse failure here and an export failure below report the same code,
				// SAR_CERT_UPDATE_USER_INFO_FAILED for a user or SAR_CERT_UPDATE_ENT_INFO_FAILED
				// for an enterprise. The log value is that code in hexadecimal.
				String value = "";
				String desc = "";
				if (isUser) {
					value = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
					desc = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
					applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
					applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
					updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
				} else {
					value = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
					desc = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
					applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
					applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
					updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
				}
				OperationLog.logOperation(appId, containerName2, deviceId, operationType, 2, value, desc);
			}
		} else {
			String value = "";
			String desc = "";
			if (isUser) {
				value = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
				desc = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
				applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
				applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
				updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
			} else {
				value = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
				desc = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
				applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
				applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
				updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
			}
			OperationLog.logOperation(appId, containerName2, deviceId, operationType, 2, value, desc);
		}
	}

	
	/**
	 * Reissues a user certificate. By position, pin reaches validateReapply as signPin, APPLY_TYPE
	 * as encryptedPin and isSavePin as keyAlias. validateReapply then checks the network, the
	 * input and the local container before reissuing.
	 */
	@Override
	public void reApplyUserCertNoCache(User user, String pin, String isSavePin, ReApplyUserCertCallBack reApplyUserCertCallBack) {
		LogUtil.logError("补办个人>>", "补办弹pin不缓存");
		operationType = OpType.REAPPLY;
		validateReapply(pin, user, null, Constants2.APPLY_TYPE, isSavePin, reApplyUserCertCallBack, null);
	}

	/**
	 * 缓存pin码
	 */
	public final void setPinAndCache(String pin, final SetPinResultCallBack setPinResultCallBack) {

		// An empty PIN makes the user enter one through pinManager. Otherwise the given PIN is hashed
		// and stored directly. Both paths answer through the same callback.
		if (ParamUtil.isEmpty2(pin)) {
			// The value the dialog returns goes to saveContainerPin as it is, while the other
			// branch below hashes the given PIN first.
			pinManager.setPinAsync(new SetPinResultCallBack() {

				@Override
				public void setPinResultCallBack(Context context, PinResultVo pinResultVo) {
					if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						// The container PIN changes only after a successful entry. The device
						// result then replaces the dialog's code, so a failed change reaches the
						// caller even though entry succeeded.
						int result = CertManager.this.saveContainerPin(pinResultVo.getSetPin());
						pinResultVo.setResultCode(result);
						if (result == ContainerErrorCode.SAR_OK.getCode()) {
							// pinVerified marks a PIN set during this flow. saveUserCert and
							// finishCsrGeneration then skip caching it once and clear the flag.
							CertManager.this.pinVerified = true;
						}
					}
					setPinResultCallBack.setPinResultCallBack(context, pinResultVo);
				}
			});
		} else {
			// pin hash
			String hashPwd = LocalMKeyService.hashContainerName(pin, null);
			// The hash, not the raw PIN, becomes the container PIN and is returned in setPin, so
			// later steps of the flow work with the hashed value.
			int result = saveContainerPin(hashPwd);
			PinResultVo pinResultVo = new PinResultVo();
			pinResultVo.setResultCode(result);
			pinResultVo.setSetPin(hashPwd);
			if (result == ContainerErrorCode.SAR_OK.getCode()) {
				pinVerified = true;
			}
			setPinResultCallBack.setPinResultCallBack(context, pinResultVo);
		}
	}

	/**
	 * PIN校验后申请个人或企业证书
	 */
	public final void applyCertInternal(boolean isUser, final String applyType, PinResultVo pinResultVo, final String subjectDn,
			final ApplyEnterpriseCertCallBack enterpriseCallback,
			final ApplyUserCertCallBack userCallback) {

		// A failed PIN step ends the flow. The enterprise callback gets the result when it is
		// non-null, otherwise the user callback does, and the PIN result's code and text are
		// logged.
		if (pinResultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
			applyResult.setResultCode(pinResultVo.getResultCode());
			applyResult.setResultDesc(pinResultVo.getResultDesc());
			if (enterpriseCallback == null) {
				userCallback.applyUserCertCallBack(applyResult);
			} else {
				enterpriseCallback.applyEnterpriseCertCallBack(applyResult);
			}
			OperationLog.logOperation(appId, containerName2, deviceId, operationType, 2,
				String.valueOf(pinResultVo.getResultCode()), pinResultVo.getResultDesc());
			return;
		}

		// Kept in the field for later steps, including the retry inside the anonymous callback
		// below.
		pin = pinResultVo.getSetPin();
		// 更新
		if (Constants2.APPLY_TYPE.equals(applyType) || Constants2.UPDATE_TYPE.equals(applyType)) {
			// Callers pass whether a container record exists as isUser (applyCertFlow,
			// checkPinThenApplyUser). True queries the server for an issued certificate first, and
			// false creates the container; the creation branches wrap the callback so the loading
			// dialog closes before the result goes on.
			showLoadingDialog(context);
			if (isUser) {
				LogUtil.logError("申请个人证书>>>", "容器存在，生成密钥对");
				// By position the PIN becomes fetchUserCertificate's keyAlias and applyType its
				// signPin.
				fetchUserCertificate(pin, applyType, new ApplyUserCallback(this, enterpriseCallback, applyType, subjectDn, userCallback));
			} else {
				LogUtil.logError("申请个人证书>>>", "容器不存在，创建容器");
				if (enterpriseCallback == null) {
					// applyType reaches createContainerForApply as pinType and subjectDn as
					// pinAction, which then become generateKeyAndApply's pin and sealName.
					createContainerForApply(applyType, subjectDn, null, new ApplyUserCertCallBack() {

						@Override
						public void applyUserCertCallBack(ApplyCertResultVo applyCertV) {
							CertManager.dismissDialog(CertManager.this.context);
							userCallback.applyUserCertCallBack(applyCertV);
						}
					});
				} else {
					createContainerForApply(applyType, subjectDn, new ApplyEnterpriseCertCallBack() {

						@Override
						public void applyEnterpriseCertCallBack(ApplyCertResultVo applyCertV) {
							CertManager.dismissDialog(CertManager.this.context);
							enterpriseCallback.applyEnterpriseCertCallBack(applyCertV);
						}
					}, userCallback);
				}
			}
		} else {
			// Other applyType values, such as a PIN passed directly, skip the loading dialog and
			// use the callbacks as given.
			if (isUser) {
				fetchUserCertificate(pin, applyType, new ApplyUserCertCallBack() {

					@Override
					public void applyUserCertCallBack(ApplyCertResultVo applyCertV) {
						// No certificate on the server yet: keys are generated in the existing
						// container and a new application is made with DEFAULT_ALGORITHM as hs.
						// Any other result, success or error, goes back to the caller unchanged.
						if (applyCertV.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
							CertManager manager = CertManager.this;
							manager.generateKeyAndApply(manager.pin, Constants2.DEFAULT_ALGORITHM, subjectDn, enterpriseCallback, userCallback);
						} else {
							if (enterpriseCallback == null) {
								userCallback.applyUserCertCallBack(applyCertV);
							} else {
								enterpriseCallback.applyEnterpriseCertCallBack(applyCertV);
							}
						}
					}
				});
			} else {
				// In this branch the PIN itself is createContainerForApply's pinType, so it
				// reaches generateKeyAndApply as pin.
				createContainerForApply(pin, subjectDn, enterpriseCallback, userCallback);
			}
		}
	}

	/**
	 * Starts an enterprise info change after the network and input checks. isSavePin is validated
	 * under the key "pin", kept in this.pin and handed to startInfoUpdate as its pin, with
	 * typeCert as sealPwd.
	 */
	@Override
	public void updateEntInfoWithPin(Enterprise enterprise, String isSavePin, String typeCert, final UpdateEntInfoCallBack callBack) {
		LogWriter.writeLog("1updateEntInfo上下文是否为null:", null, "上下文 : " + this.context, false);
		LogWriter.writeLog("2updateEntInfo上下文是否为null:", null, "上下文 : " + callBack, false);
		if (!NetRequestUtil.isNetworkConnected(this.context)) {
			// A new result object is used here, so codes an earlier flow left in applyResult are
			// not returned.
			applyResult = new ApplyCertResultVo();
			applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
			applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
			callBack.updateEntInfoCallBack(applyResult);
			return;
		}

		// validate input params
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ent", enterprise);
		params.put("pin", isSavePin);
		params.put("updateEntInfoCallBack", callBack);

		ResultVo resultV = ParamUtil.validateParams(params);
		if (resultV.getResultCode() == ResultCode.SAR_OK.getCode()) {
			this.pin = isSavePin;
			this.enterprise = enterprise;
			operationType = OpType.UPDATE_ENT;
			startInfoUpdate(false, isSavePin, typeCert, null, callBack);
		} else {
			// Invalid input is reported through the shared applyResult, not a new object, and
			// nothing is logged.
			applyResult.setResultCode(resultV.getResultCode());
			applyResult.setResultDesc(resultV.getResultDesc());
			callBack.updateEntInfoCallBack(applyResult);
		}
	}

	/**
	 * 保存容器pin
	 */
	public final int saveContainerPin(String pin) {

		// The current container PIN is derived from the fixed HASH_SEED through the same hash used
		// for user PINs. changePin gets that value as the old PIN and the given pin as the new
		// one.
		String containerPin = LocalMKeyService.hashContainerName(Constants2.HASH_SEED, null);

		int result = sofApi.changePin(containerHandle, containerPin, pin, Integer.valueOf(Constants.ALGORITHM_CODE));

		// Only a successful change records the PIN as set for appId. The getIsPinSet() == 0 checks
		// in checkPin, enterPinAndApplyCert, enterPinAndGenCsr and reApplyCert decide whether
		// setPinAndCache runs.
		if (result == ContainerErrorCode.SAR_OK.getCode()) {
			// 锁应用
			appInfoStore.updatePinSetFlag(appId, 1);
		}

		// Returns the raw device code. Callers compare it with ContainerErrorCode.SAR_OK.
		return result;
	}

	/**
	 * 生成CSR核心方法
	 */
	public final void genCsrInternal(boolean isUser, final String subjectDn, String applyType, PinResultVo pinResultVo,
			final GenUserCSRCallBack genUserCSRCallBack, final GenEnterpriseCSRCallBack genEnterpriseCSRCallBack) {

		// A PIN failure is carried in a new csrResult to the user callback when set, otherwise the
		// enterprise callback, and logged.
		if (pinResultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
			csrResult = new GenCSRResultVo();
			csrResult.setResultCode(pinResultVo.getResultCode());
			csrResult.setResultDesc(pinResultVo.getResultDesc());
			if (genUserCSRCallBack != null) {
				genUserCSRCallBack.genUserCSRCallBack(csrResult);
			} else {
				genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(csrResult);
			}
			OperationLog.logOperation(appId, containerName2, deviceId, operationType, 2,
				String.valueOf(pinResultVo.getResultCode()), pinResultVo.getResultDesc());
			return;
		}

		String pin = pinResultVo.getSetPin();
		// The verified PIN is stored in the field and also passed along explicitly.
		this.pin = pin;
		// 更新
		if (Constants2.APPLY_TYPE.equals(applyType) || Constants2.UPDATE_TYPE.equals(applyType)) {
			// The values arrive renamed: isUser is enterPinAndGenCsr's container-exists flag,
			// subjectDn is the subject that travelled as algorithmCode, and applyType is the PIN
			// mode. True generates keys in the existing container, and false creates it first.
			showLoadingDialog(context);
			if (isUser) {
				if (genUserCSRCallBack != null) {
					generateCsr(subjectDn, pin, applyType, new GenUserCSRCallBack() {
						@Override
						public void genUserCSRCallBack(GenCSRResultVo resultVo) {
							CertManager.dismissDialog(CertManager.this.context);
							genUserCSRCallBack.genUserCSRCallBack(resultVo);
						}
					}, genEnterpriseCSRCallBack);
				} else {
					generateCsr(subjectDn, pin, applyType, genUserCSRCallBack, new GenEnterpriseCSRCallBack() {

						@Override
						public void genEnterpriseCSRCallBack(GenCSRResultVo genCsr) {
							CertManager.dismissDialog(CertManager.this.context);
							genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(genCsr);
						}
					});
				}
			} else {
				if (genUserCSRCallBack != null) {
					createContainerForCsr(subjectDn, pin, applyType, new GenUserCSRCallBack() {

						@Override
						public void genUserCSRCallBack(GenCSRResultVo genCsr) {
							CertManager.dismissDialog(CertManager.this.context);
							genUserCSRCallBack.genUserCSRCallBack(genCsr);
						}
					}, genEnterpriseCSRCallBack);
				} else {
					createContainerForCsr(subjectDn, pin, applyType, genUserCSRCallBack, new GenEnterpriseCSRCallBack() {

						@Override
						public void genEnterpriseCSRCallBack(GenCSRResultVo genCsr) {
							CertManager.dismissDialog(CertManager.this.context);
							genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(genCsr);
						}
					});
				}
			}
		} else {
			// A PIN passed directly skips the dialog, and null goes in the mode slot.
			// finishCsrGeneration therefore never matches ACTION_PIN on this path and does not
			// cache the PIN.
			if (isUser) {
				generateCsr(subjectDn, pin, null, genUserCSRCallBack, genEnterpriseCSRCallBack);
			} else {
				createContainerForCsr(subjectDn, pin, null, genUserCSRCallBack, genEnterpriseCSRCallBack);
			}
		}

	}

	/**
	 * User CSR entry that passes APPLY_TYPE as the PIN mode.
	 */
	@Override
	public void genUserCsr(User user, GenUserCSRCallBack genUserCSRCallBack) {
		this.genUserCsrInternal(user, Constants2.APPLY_TYPE, genUserCSRCallBack);
	}

	/**
	 * 生成用户CSR
	 */
	public final void genUserCsrInternal(final User user, String applyType, GenUserCSRCallBack genUserCSRCallBack) {

		// Set before any check, so every log record of this flow carries GEN_CSR.
		operationType = OpType.GEN_CSR;
		// 1、验证入参
		csrResult = new GenCSRResultVo();
		if (!NetRequestUtil.isNetworkConnected(this.context)) {
			csrResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
			csrResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
			genUserCSRCallBack.genUserCSRCallBack(csrResult);
			return;
		}

		// validate input params
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user", user);
		params.put("pin", applyType);
		params.put("genUserCSRCallBack", genUserCSRCallBack);

		ResultVo resultV = ParamUtil.validateParams(params);

		LogUtil.logError("-生成CSR校验参数->>", "结果码：" + resultV.getResultCode());
		LogUtil.logError("-生成CSR校验参数->>", "结果描述：" + resultV.getResultDesc());

		// 验证输入参数
		if (ResultCode.SAR_OK.getCode() != resultV.getResultCode()) {
			csrResult.setResultCode(resultV.getResultCode());
			csrResult.setResultDesc(resultV.getResultDesc());
			genUserCSRCallBack.genUserCSRCallBack(csrResult);
		} else {
			this.user = user;
			// 更新台账用户信息
			this.ledgerUser = new User();
			this.ledgerUser.setUserName(user.getUserName());
			this.ledgerUser.setCardNo(user.getCardNo());
			this.ledgerUser.setCardType(user.getCardType());
			this.ledgerUser.setAddress(user.getAddress());
			this.ledgerUser.setCity(user.getCity());
			this.ledgerUser.setCountry(user.getCountry());
			this.ledgerUser.setEmail(user.getEmail());
			this.ledgerUser.setGender(user.getGender());
			this.ledgerUser.setMobile(user.getMobile());
			this.ledgerUser.setZipcode(user.getZipcode());
			this.ledgerUser.setUnit(user.getUnit());
			this.ledgerUser.setOrg(user.getOrg());
			this.ledgerUser.setProvince(user.getProvince());

			// The subject is built from the validated user. startCsrGeneration receives it in its
			// pinType slot and the PIN mode in pinAction.
			String subjectDn = buildSubject(user, null);

			// APPLY_TYPE, UPDATE_TYPE and any other non-empty value all start CSR generation. Only
			// an empty applyType returns at once, handing csrResult to the callback without
			// starting generation.
			if (Constants2.APPLY_TYPE.equals(applyType) || Constants2.UPDATE_TYPE.equals(applyType)) {
				startCsrGeneration(subjectDn, applyType, genUserCSRCallBack, null);
			} else {
				if (ParamUtil.isEmpty2(applyType)) {
					genUserCSRCallBack.genUserCSRCallBack(csrResult);
				} else {
					startCsrGeneration(subjectDn, applyType, genUserCSRCallBack, null);
				}
			}
		}
	}

	/**
	 * 补办证书内核方法
	 */
	public final void reApplyCertInternal(final String subjectDn, final String applyType, final Boolean isUser, PinResultVo pinResultVo,
			String containerName, final ReApplyUserCertCallBack reapplyUserCertCallBack,
			final ReApplyEnterpriseCertCallBack reapplyEntCallback) {

		// A PIN failure goes in a new failResultVo to the user callback, or else the enterprise
		// callback. With both callbacks null it is only logged.
		if (pinResultVo.getResultCode() != ContainerErrorCode.SAR_OK.getCode()) {
			failResultVo = new ApplyCertResultVo();
			failResultVo.setResultCode(pinResultVo.getResultCode());
			failResultVo.setResultDesc(pinResultVo.getResultDesc());
			if (reapplyUserCertCallBack != null) {
				reapplyUserCertCallBack.reApplyUserCertCallBack(failResultVo);
			} else if (reapplyEntCallback != null) {
				reapplyEntCallback.reApplyEnterpriseCertCallBack(failResultVo);
			}
			OperationLog.logOperation(appId, containerName2, deviceId, operationType, 2,
				String.valueOf(pinResultVo.getResultCode()), pinResultVo.getResultDesc());
			return;
		}

		// Here subjectDn carries the caller's PIN from reApplyCert, applyType the PIN mode, isUser
		// the container-exists flag and containerName the value reApplyCert got as sealPwd.
		String pin = pinResultVo.getSetPin();
		// 更新
		if (Constants2.APPLY_TYPE.equals(applyType) || Constants2.UPDATE_TYPE.equals(applyType)) {
			// APPLY_TYPE and UPDATE_TYPE show the loading dialog and wrap whichever callback is
			// non-null, so the dialog closes before the result goes on. Other modes pass the
			// callbacks through unchanged.
			showLoadingDialog(context);
			if (reapplyUserCertCallBack != null) {
				reapplyCertificate(subjectDn, applyType, isUser, pin, containerName, new ReApplyUserCertCallBack() {

					@Override
					public void reApplyUserCertCallBack(ApplyCertResultVo applyCertV) {
						CertManager.dismissDialog(CertManager.this.context);
						reapplyUserCertCallBack.reApplyUserCertCallBack(applyCertV);
					}
				}, reapplyEntCallback);
			} else {
				if (reapplyEntCallback != null) {
					reapplyCertificate(subjectDn, applyType, isUser, pin, containerName, reapplyUserCertCallBack,
						new ReApplyEnterpriseCertCallBack() {

							@Override
							public void reApplyEnterpriseCertCallBack(ApplyCertResultVo applyCertV) {
								CertManager.dismissDialog(CertManager.this.context);
								reapplyEntCallback.reApplyEnterpriseCertCallBack(applyCertV);
							}

						});
				}
			}
		} else {
			// Positions shift again: subjectDn becomes selectContainer, applyType signPin, isUser
			// isContainerExists, pin keyAlias and containerName encryptedPin.
			reapplyCertificate(subjectDn, applyType, isUser, pin, containerName, reapplyUserCertCallBack, reapplyEntCallback);
		}
	}

	/**
	 * Renewal with APPLY_TYPE as the PIN mode. certType lands in updateCert's month slot and the
	 * caller's pin in its userId slot, and both flow on to enterPinAndUpdateCert.
	 */
	@Override
	public void updateCertNoCache(int certType, String pin, UpdateCertCallBack updateCertCallBack) {
		operationType = OpType.UPDATE_CERT;
		updateCert(certType, Constants2.APPLY_TYPE, pin, updateCertCallBack);
	}

    /**
     * 生成企业CSR流程
     */
    public final void genEnterpriseCsrFlow(Enterprise enterpriseInfo, String usage, GenEnterpriseCSRCallBack callBack) {
        // Enterprise CSR flow shared by the three enterprise CSR entry points. usage acts as the
        // PIN mode.
        operationType = OpType.GEN_CSR;
        csrResult = new GenCSRResultVo();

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
        // keyAlgorithm is refreshed from actionType before validation, so it changes even when
        // validation fails.
        keyAlgorithm = AlgorithmUtil.getAlgorithmName(actionType);

        if (ResultCode.SAR_OK.getCode() == validation.getResultCode()) {
            enterprise = enterpriseInfo;
            String subjectDN = buildSubject(null, enterpriseInfo);

            // Both named usages and any other non-empty usage start generation with the usage as
            // the PIN mode. Only an empty usage returns csrResult straight away.
            if (Constants2.SIGN_USAGE.equals(usage)) {
                startCsrGeneration(subjectDN, Constants2.SIGN_USAGE, null, callBack);
            } else if (Constants2.ENC_USAGE.equals(usage)) {
                startCsrGeneration(subjectDN, Constants2.ENC_USAGE, null, callBack);
            } else if (ParamUtil.isEmpty2(usage)) {
                callBack.genEnterpriseCSRCallBack(csrResult);
            } else {
                startCsrGeneration(subjectDN, usage, null, callBack);
            }
        } else {
            // A validation error is carried in a separate result object, so csrResult is
            // untouched. It is the only failure in this method that gets logged.
            GenCSRResultVo errorResult = new GenCSRResultVo();
            errorResult.setResultCode(validation.getResultCode());
            errorResult.setResultDesc(validation.getResultDesc());
            callBack.genEnterpriseCSRCallBack(errorResult);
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
        byte[] signature = new byte[1024];
        // The device writes the length of the partial result into this box.
        Integer sigLength = 1024;

        app.sof.params.LogUtil.logError("门限签名->>>", "门限生成部分签名入参containerHandle->>" + containerHandle2);
        // First device round: a partial signature over data, bound to cpValue, written into
        // signature.
        int result = sofApi.thresholdSignDataPart(containerHandle2, cpValue, data, data.length, signature, sigLength);
        app.sof.params.LogUtil.logError("门限签名->>>", "门限生成部分签名值结果->>" + result);

        // A failed first round returns at once with SAR_UNKNOWN_ERR, before any server contact.
        if (result != 0) {
            ApplyCertResultVo error = new ApplyCertResultVo();
            error.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            error.setResultDesc("生成部分门限签名值失败");
            return error;
        }

        ApplyCertResultVo signResult = new ApplyCertResultVo();
        // The buffer is split by offset: bytes 0–63 go to the server as hash and bytes 64–95 (32
        // bytes from offset 64) as digest, each Base64-encoded.
        String hash = Base64Util.encodeBase64Range(signature, 0, 64);
        app.sof.params.LogUtil.logError("门限签名->>>", "门限生成部分签名值->>" + hash);

        String digest = Base64Util.encodeBase64Range(signature, 64, 32);
        app.sof.params.LogUtil.logError("门限签名->>>", "门限生成摘要值->>" + digest);

        // The threshold id comes from the container record looked up with (userId, accountId) in
        // that order. getContainerInfo must return a record here.
        String dlId = appInfoStore.getContainerInfo(userId, accountId).getThresholdNo();
        app.sof.params.LogUtil.logError("门限签名->>>", "门限唯一标识->>" + dlId);

        // A network service is taken fresh from the factory instead of netClient, and
        // queryInfoSync returns its result directly instead of through a callback.
        NetResultVo netResult = KeyServiceProvider.getServiceFactory().getNetworkService()
                .queryInfoSync(accountId, userId, busiNo, hash, digest, cpValue, dlId);

        // The server's s2, s3 and r values, decoded from Base64, complete the signature in the
        // second device round.
        if (NetErrorCode.NET_SUCCESS.getCode().equals(netResult.getResultCode())) {
            String encodedS2 = netResult.getS2();
            String encodedS3 = netResult.getS3();
            String encodedR = netResult.getR();

            try {
                byte[] s2Bytes = Base64Util.decodeBase64(encodedS2);
                byte[] s3Bytes = Base64Util.decodeBase64(encodedS3);
                byte[] rBytes = Base64Util.decodeBase64(encodedR);

                app.sof.params.LogUtil.logError("门限签名->>>", "解码后的s2编码->>" + Base64Util.encodeBase64(s2Bytes));
                app.sof.params.LogUtil.logError("门限签名->>>", "解码后的s3编码->>" + Base64Util.encodeBase64(s3Bytes));
                app.sof.params.LogUtil.logError("门限签名->>>", "解码后的r编码->>" + Base64Util.encodeBase64(rBytes));

                byte[] fullSignature = new byte[400];
                // The device writes the length of the full signature into this box; the copy below
                // takes that many bytes.
                Integer fullSigLength = 312;

                // Second device round: the partial state plus the server's values produce the full
                // signature in fullSignature.
                int fullResult = sofApi.thresholdSignDataFull(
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

                    // decryptData receives the original data and the full signature. Its string
                    // result is returned to the caller in signCert.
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
                // Any exception in the try block, whether from decoding, the device round or
                // decryptData, lands here with the Base64 message.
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
        // The callback is stored in a static field of CheckWhiteListActivity, so a later call
        // replaces it for every instance in the process.
        CheckWhiteListActivity.checkWhiteListCallBack = checkWhiteListCallBack;
        certKeyService.checkWhiteList(context, new WhiteListCheckContext(this, checkWhiteListCallBack));
    }

    /**
     * 申请企业证书参数校验，失败时直接回调
     */
    public final boolean checkEnterpriseCertParams(Enterprise enterpriseInfo, int month, String pin, ApplyEnterpriseCertCallBack callBack) {
        // Returns false after reporting the error to callBack, so the caller just stops. Without a
        // callBack a failed check cannot be reported here.
        Map<String, Object> params = new HashMap<>();
        params.put("ent", enterpriseInfo);
        params.put("month", month);
        params.put("pin", pin);
        params.put("applyEnterpriseCertCallBack", callBack);
        ResultVo validation = ParamUtil.validateParams(params);
        app.sof.params.LogUtil.logError("申请企业证书参数检验->>",
                "code:" + validation.getResultCode() + "desc:" + validation.getResultDesc());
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
        // Sends the public key with certNo, applyMode, alias and the session fields.
        // PublicKeyUpdateContext receives the names and callback needed to handle the response.
        app.sof.params.LogUtil.logError("-publicKey>", publicKey + "...");
        netClient.loadCertConfig(certNo, publicKey, applyMode, accountId, busiNo, keyVoucher, alias, appId,
                new PublicKeyUpdateContext(this, appName, containerName, userId, callBack));
    }

    /**
     * Enterprise info change with no PIN check in the validation. startInfoUpdate receives
     * ENC_USAGE as its PIN mode and the given pin as sealPwd.
     */
    @Override
    public void updateEntInfoCached(Enterprise enterpriseInfo, String pin, UpdateEntInfoCallBack callBack) {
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
            operationType = OpType.UPDATE_ENT_INFO;
            // isUser is false, so only the enterprise callback is used from here on.
            startInfoUpdate(false, Constants2.ENC_USAGE, pin, null, callBack);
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
        // Same rule as checkEnterpriseCertParams: false means callBack has already been told.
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

    /**
     * Resumes a renewal after the PIN step. enterPinAndUpdateCert passes the verified PIN as
     * appName, null as containerName, the container's change flag as certChangeFlag and
     * updateCert's userId as userId.
     */
    public final void continueCertUpdate(int month, byte[] encKey, byte[] signKey, long certNumber, String appName,
            String containerName, int certChangeFlag, String userId, UpdateCertCallBack callBack) {
        // A container with a normal flag goes straight to key generation. Otherwise the server is
        // asked first whether a certificate from the unfinished change already exists.
        if (certChangeFlag == Constants2.CERT_CHANGE_NORMAL) {
            updateCert(appName, containerName, userId, callBack);
        } else {
            // The PIN (appName) becomes fetchUserCertificate's keyAlias and containerName its
            // signPin.
            fetchUserCertificate(appName, containerName, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo vo) {
                    // When the certificate is missing, the key update takes over and this callback is
                    // not invoked from here.
                    if (vo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
                        CertManager.this.updateCert(appName, containerName, userId, callBack);
                        return;
                    }
                    // A certificate found on the server means the earlier change is done. The flag
                    // returns to CERT_CHANGE_NORMAL and success is reported; the flag update runs
                    // inside the log expression.
                    if (vo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                        app.sof.params.LogUtil.logError("保存标识->>",
                                "结果"
                                + CertManager.this.appInfoStore.updateContainerCertChangeFlag(
                                        CertManager.this.appId,
                                        CertManager.this.containerName2,
                                        Constants2.CERT_CHANGE_NORMAL));
                    } else {
                        // Any other result becomes SAR_CERT_UPDATE_FAILED and the flag is set to
                        // CERT_CHANGE_UPDATE_FAILED, a state updateCert accepts for a later retry.
                        vo.setResultCode(ResultCode.SAR_CERT_UPDATE_FAILED.getCode());
                        vo.setResultDesc(ResultCode.SAR_CERT_UPDATE_FAILED.getDesc());
                        app.sof.params.LogUtil.logError("保存标识->>",
                                "结果"
                                + CertManager.this.appInfoStore.updateContainerCertChangeFlag(
                                        CertManager.this.appId,
                                        CertManager.this.containerName2,
                                        Constants2.CERT_CHANGE_UPDATE_FAILED));
                        OperationLog.record(CertManager.this.appId,
                                CertManager.this.containerName2,
                                CertManager.this.deviceId,
                                CertManager.this.operationType, 2,
                                ResultCode.SAR_CERT_UPDATE_FAILED.getCode() + "",
                                ResultCode.SAR_CERT_UPDATE_FAILED.getDesc());
                    }
                    callBack.updateCertCallBack(vo);
                }
            });
        }
    }

    /**
     * Enterprise CSR with SIGN_USAGE as the PIN mode.
     */
    @Override
    public void genEnterpriseCsrNoCache(Enterprise enterpriseInfo, GenEnterpriseCSRCallBack callBack) {
        genEnterpriseCsrFlow(enterpriseInfo, Constants2.SIGN_USAGE, callBack);
    }

    /**
     * Renewal. By the callers' positions, month is the validity, pin the PIN mode and userId the
     * PIN value or user id that enterPinAndUpdateCert later gets as containerName.
     */
    public final void updateCert(int month, String pin, String userId, UpdateCertCallBack callBack) {
        applyResult = new ApplyCertResultVo();
        // keyAlgorithm comes from getKeyAlgorithm here, which the key step in updateCert(String,
        // …) compares with "THRESHOLD".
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
        // applyMode holds the month before the PIN step, for the requests that follow.
        this.applyMode = month;
        app.sof.params.LogUtil.logError("-数据库参数1>>", "appName:" + appId);
        app.sof.params.LogUtil.logError("-数据库参数2>>", "containerName:" + containerName2);
        // Without a container record there is nothing to renew, so SAR_CERT_NOT_EXIST is reported
        // and logged.
        if (!appInfoStore.containerExist(appId, containerName2)) {
            applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
            applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            callBack.updateCertCallBack(applyResult);
            OperationLog.record(appId, containerName2, deviceId, operationType, 2,
                    ResultCode.SAR_CERT_NOT_EXIST.getCode() + "", ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            return;
        }
        ContainerInfo info = appInfoStore.getContainerInfo(appId, containerName2);
        // certNo goes into the field, where the later server steps read it.
        certNo = info.getCertNo();
        int isDouble = info.getIsDouble();
        int certChangeFlag = info.getCertChangeFlag();
        app.sof.params.LogUtil.logError("certChange>", "证书变更标识" + certChangeFlag);
        app.sof.params.LogUtil.logError("isDouble>", "单双证书标识" + isDouble);
        // 只有在无未完成操作或上次更新失败时才继续更新
        if (certChangeFlag != Constants2.CERT_CHANGE_NORMAL && certChangeFlag != Constants2.CERT_CHANGE_UPDATE_FAILED) {
            // A pending extension (CERT_CHANGE_DELAY) and any other unfinished change are refused
            // with different codes. Nothing on the device or in the store changes.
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
            // The stored change flag travels as certType and userId as containerName. The PIN mode
            // picks the dialog or direct verification next.
            enterPinAndUpdateCert(month, null, null, certNo, pin, certChangeFlag, userId, callBack);
        }
    }

    public final void queryCertUpdateInfo(boolean userFlag, String action, long certNumber, String certPin, String pin,
            UpdateUserInfoCallBack userCallBack, UpdateEntInfoCallBack entCallBack) {
        // RSA, SM2 and THRESHOLD map to algorithm codes 1, 2 and 3. Any other name leaves
        // algorithmCode as it was.
        if ("RSA".equals(keyAlgorithm = AlgorithmUtil.getKeyAlgorithm(actionType))) {
            algorithmCode = 1;
        } else if ("SM2".equals(keyAlgorithm)) {
            algorithmCode = 2;
        } else if ("THRESHOLD".equals(keyAlgorithm)) {
            algorithmCode = 3;
        }
        // Reports the key type to the server. CertUpdateContext carries the flags, PIN values and
        // callbacks into the next step when the answer arrives.
        netClient.setPubKeyType(accountId, busiNo, algorithmCode, algkeyLen,
                new CertUpdateContext(this, userFlag, certPin, userCallBack, entCallBack, certNumber, pin, action));
    }

    /**
     * Enterprise CSR with ENC_USAGE as the PIN mode.
     */
    @Override
    public void genEnterpriseCsrCached(Enterprise enterpriseInfo, GenEnterpriseCSRCallBack callBack) {
        genEnterpriseCsrFlow(enterpriseInfo, Constants2.ENC_USAGE, callBack);
    }

	/**
	 * Registers the application with the server. On success the returned number is stored in the
	 * field and in the app record with the upload flag 1, and the PIN step runs with isExists
	 * false because no container exists yet.
	 */
	public final void applyCertAfterSubmit(AppInfo info,Enterprise enterprise,User user,final String pinType,final String pinAction,final ApplyEnterpriseCertCallBack enterpriseCallback,
									  final ApplyUserCertCallBack userCallback) {
		netClient.acknowledgeSimple(deviceId, busiNo, appSecret, appId, new NetResultCallBack() {

		@Override
			public void getSuccessResult(NetResultVo netResultVo) {
			String applicationNo = CertManager.this.applicationNo = netResultVo.getApplicationNo();
			CertManager.this.appInfoStore.updateAppInfoIsUpLoad(CertManager.this.appId, 1, applicationNo);
			// Exactly one of enterprise and user must be non-null. With both or neither, success
			// continues nowhere and no callback is called.
			if (enterprise != null && user == null) {
				//企业申请证书
				CertManager.this.enterPinAndApplyCert(info, false, pinType, pinAction, enterpriseCallback, null);
			} else if (enterprise == null && user != null) {
				//个人申请证书
				CertManager.this.enterPinAndApplyCert(info, false, pinType, pinAction, null, userCallback);
			}
	}

		@Override
		public void getFailureResult(NetResultVo netResultVo) {
			// A server failure is converted by NetErrorCode.toResultVo, reported in the shared
			// applyResult and logged.
			ResultVo resultVo = null;
			resultVo = NetErrorCode.toResultVo(netResultVo);
			CertManager.this.applyResult.setResultCode(resultVo.getResultCode());
			CertManager.this.applyResult.setResultDesc(resultVo.getResultDesc());
			if (enterpriseCallback != null) {
				enterpriseCallback.applyEnterpriseCertCallBack(CertManager.this.applyResult);
			} else if (userCallback != null) {
				userCallback.applyUserCertCallBack(CertManager.this.applyResult);
			}
			OperationLog.record(CertManager.this.appId, CertManager.this.containerName2, CertManager.this.deviceId, CertManager.this.operationType, 2,
					resultVo.getResultCode()+"", resultVo.getResultDesc());
		}
	});
	}

	/**
	 * Entry of the PIN-mode apply flows. The container record and the upload flags decide which
	 * server and PIN steps run before applyCertInternal.
	 */
	public final void applyCertFlow(final Enterprise enterprise,
							   final User user,
							   final String pinType,
							   final String pinAction,
							   final ApplyEnterpriseCertCallBack enterpriseCallback,
							   final ApplyUserCertCallBack userCallback){
		LogUtil.logError("pin1>>","pin模式："+pinType);
		// With a container record, only one without a certificate (isCertExist 0) continues, with
		// isExists true. Without one, the app and device upload flags decide how much registration
		// comes first.
		ContainerInfo containerInfo = appInfoStore.getContainerInfo(appId, containerName2);
		if (containerInfo != null) {
			//判断容器状态
			int isCertExist = containerInfo.getIsCertExist();
			LogUtil.logError("证书生成标识", "证书生成标识" + isCertExist);
			if(isCertExist == 0){
				if (enterprise != null && user == null) {
					//企业申请证书
					enterPinAndApplyCert(null, true, pinType, pinAction, enterpriseCallback, null);
				} else if (enterprise == null && user != null) {
					//个人申请证书
					enterPinAndApplyCert(null, true, pinType, pinAction, null, userCallback);
				}
			}else{
			// Any nonzero isCertExist counts as an existing certificate and ends the flow with
			// SAR_CERT_EXIST.
			applyResult.setResultCode(ResultCode.SAR_CERT_EXIST.getCode());
			applyResult.setResultDesc(ResultCode.SAR_CERT_EXIST.getDesc());
			if (enterprise != null && user == null) {
				enterpriseCallback.applyEnterpriseCertCallBack(applyResult);
			} else if (enterprise == null && user != null) {
				userCallback.applyUserCertCallBack(applyResult);
			}
			OperationLog.record(appId, containerName2, deviceId, operationType, 2,
					ResultCode.SAR_CERT_EXIST.getCode()+"", ResultCode.SAR_CERT_EXIST.getDesc());
			}
		}else{
			// getAppInfo must return a record here, because its result is dereferenced without a
			// check.
			final AppInfo appInfo = appInfoStore.getAppInfo(appId);
			//判断当前应用是否已上传
			if(appInfo.getAppIsUpload() == 0){
				// With both flags 0, the device is registered first (checkStatusError), its upload
				// flag is set to 1 on success, and only then is the application registered.
				if(appInfoStore.getMKeyInfo().getIsUpload() == 0){
					LogUtil.logError("*************申请证书********","********上传软密码设备******");
					netClient.checkStatusError(busiNo, appSecret, appId,new NetResultCallBack() {

						@Override
						public void getSuccessResult(NetResultVo netResultVo) {
							CertManager.this.appInfoStore.updateMkeyIsUpload(CertManager.this.appSecret, 1);
							CertManager.this.applyCertAfterSubmit(appInfo, enterprise, user, pinType, pinAction, enterpriseCallback, userCallback);
						}

						@Override
						public void getFailureResult(NetResultVo netResultVo) {
							ResultVo resultVo = null;
							resultVo = NetErrorCode.toResultVo(netResultVo);
							CertManager.this.applyResult.setResultCode(resultVo.getResultCode());
							CertManager.this.applyResult.setResultDesc(resultVo.getResultDesc());
							if (enterpriseCallback != null) {
								enterpriseCallback.applyEnterpriseCertCallBack(CertManager.this.applyResult);
							} else if (userCallback != null) {
								userCallback.applyUserCertCallBack(CertManager.this.applyResult);
							}
							OperationLog.record(CertManager.this.appId, CertManager.this.containerName2, CertManager.this.deviceId, CertManager.this.operationType, 2,
									resultVo.getResultCode()+"", resultVo.getResultDesc());
						}
					});
				}else{
					//申请
					applyCertAfterSubmit(appInfo, enterprise, user, pinType, pinAction, enterpriseCallback, userCallback);
				}
			} else {
				// An application already uploaded goes straight to the PIN step, still with
				// isExists false, since no container record exists.
				if (enterprise != null && user == null) {
					//企业申请证书
					enterPinAndApplyCert(appInfo, false, pinType, pinAction, enterpriseCallback, null);
				} else if (enterprise == null && user != null) {
					//个人申请证书
					enterPinAndApplyCert(appInfo, false, pinType, pinAction, null, userCallback);
				}
			}
		}
	}

	/**
	 * Same registration as applyCertAfterSubmit, but it continues through checkPinThenApplyUser
	 * and does not check which of the two callbacks belongs to the request.
	 */
	public final void applyCertAfterRequest(final AppInfo appInfo, final String pinType, final String pinAction, final ApplyEnterpriseCertCallBack enterpriseCallback,
										  final ApplyUserCertCallBack userCallback) {
		netClient.acknowledgeSimple(deviceId, busiNo, appSecret, appId, new NetResultCallBack() {

			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				String applicationNo = CertManager.this.applicationNo = netResultVo.getApplicationNo();
				CertManager.this.appInfoStore.updateAppInfoIsUpLoad(CertManager.this.appId, 1, applicationNo);
				CertManager.this.checkPinThenApplyUser(appInfo, false, pinType, pinAction, userCallback, enterpriseCallback);
			}

			@Override
			public void getFailureResult(NetResultVo netResultVo) {
				ResultVo resultVo = null;
				resultVo = NetErrorCode.toResultVo(netResultVo);
				CertManager.this.applyResult.setResultCode(resultVo.getResultCode());
				CertManager.this.applyResult.setResultDesc(resultVo.getResultDesc());
				if (enterpriseCallback != null) {
					enterpriseCallback.applyEnterpriseCertCallBack(CertManager.this.applyResult);
				} else if (userCallback != null) {
					userCallback.applyUserCertCallBack(CertManager.this.applyResult);
				}
				OperationLog.record(CertManager.this.appId, CertManager.this.containerName2, CertManager.this.deviceId, CertManager.this.operationType, 2,
						resultVo.getResultCode()+"", resultVo.getResultDesc());
			}
		});
	}

	/**
	 * CSR counterpart of applyCertFlow. pinType carries the subject DN and pinAction the PIN mode,
	 * which enterPinAndGenCsr receives as algorithmCode and pinType.
	 */
	public final void startCsrGeneration(final String pinType, final String pinAction, final GenUserCSRCallBack userCallback,
			final GenEnterpriseCSRCallBack enterpriseCallback) {
		ContainerInfo containerInfo = appInfoStore.getContainerInfo(appId, containerName2);
		LogUtil.logError("-appName->", appId + "...0");
		// A record with an empty container name counts as no container. Unlike applyCertFlow, an
		// existing record is not checked for a certificate.
		if (containerInfo == null || ParamUtil.isEmpty2(containerInfo.getContainerName())) {
			LogUtil.logError("-appName->", appId + "...1");
			final AppInfo appInfo = appInfoStore.getAppInfo(appId);
			//判断当前应用是否已上传
			if(appInfo.getAppIsUpload() == 0){
				if(appInfoStore.getMKeyInfo().getIsUpload() == 0){
					LogUtil.logError("*************生成CSR********","********上传软密码设备******");
					netClient.checkStatusError(busiNo, appSecret, appId,new NetResultCallBack() {
						
						@Override
						public void getSuccessResult(NetResultVo netResultVo) {
							CertManager.this.appInfoStore.updateMkeyIsUpload(CertManager.this.appSecret, 1);
							CertManager.this.generateCsrAfterRequest(appInfo, pinType, pinAction, userCallback, enterpriseCallback);
						}
						
						@Override
						public void getFailureResult(NetResultVo netResultVo) {
							ResultVo resultVo = null;
							resultVo = NetErrorCode.toResultVo(netResultVo);
							CertManager.this.csrResult.setResultCode(resultVo.getResultCode());
							CertManager.this.csrResult.setResultDesc(resultVo.getResultDesc());
							if (userCallback != null) {
								userCallback.genUserCSRCallBack(CertManager.this.csrResult);
							} else {
								enterpriseCallback.genEnterpriseCSRCallBack(CertManager.this.csrResult);
							}
							OperationLog.record(CertManager.this.appId, CertManager.this.containerName2, CertManager.this.deviceId, CertManager.this.operationType, 2,
									resultVo.getResultCode()+"", resultVo.getResultDesc());
						}
					});
				}else{
					//申请
					generateCsrAfterRequest(appInfo, pinType, pinAction, userCallback, enterpriseCallback);
				}
			} else {
				enterPinAndGenCsr(appInfo, false, pinType, pinAction, userCallback, enterpriseCallback);
			}
		} else {
			// A container record exists, so the PIN step runs with isExists true and keys are
			// generated in that container.
			enterPinAndGenCsr(null, true, pinType, pinAction, userCallback, enterpriseCallback);
		}
	}

	/**
	 * Registers the application for a CSR and stores the returned number before the PIN step, with
	 * isExists false.
	 */
	public final void generateCsrAfterRequest(final AppInfo appInfo, final String pinType, final String pinAction, final GenUserCSRCallBack userCallback,
			final GenEnterpriseCSRCallBack enterpriseCallback) {
		LogUtil.logError("-businessUserName>", "businessUserName" + deviceId);
		LogUtil.logError("-busiNo>", "busiNo" + busiNo);
		LogUtil.logError("-mkeyNo>", "mkeyNo" + appSecret);
		LogUtil.logError("-appName>", "appName" + appId);
		netClient.acknowledgeSimple(deviceId, busiNo, appSecret, appId, new NetResultCallBack() {

			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				String applicationNo = CertManager.this.applicationNo = netResultVo.getApplicationNo();
				CertManager.this.appInfoStore.updateAppInfoIsUpLoad(CertManager.this.appId, 1, applicationNo);
				CertManager.this.enterPinAndGenCsr(appInfo, false, pinType, pinAction, userCallback, enterpriseCallback);
			}

			@Override
			public void getFailureResult(NetResultVo netResultVo) {
				ResultVo resultVo = null;
				resultVo = NetErrorCode.toResultVo(netResultVo);
				CertManager.this.csrResult.setResultCode(resultVo.getResultCode());
				CertManager.this.csrResult.setResultDesc(resultVo.getResultDesc());
				if (userCallback != null) {
					userCallback.genUserCSRCallBack(CertManager.this.csrResult);
				} else {
					enterpriseCallback.genEnterpriseCSRCallBack(CertManager.this.csrResult);
				}
				OperationLog.record(CertManager.this.appId, CertManager.this.containerName2, CertManager.this.deviceId, CertManager.this.operationType, 2,
						resultVo.getResultCode()+"", resultVo.getResultDesc());
			}
		});
	}

	public final void createContainerForApply(final String pinType, final String pinAction,
										 final ApplyEnterpriseCertCallBack enterpriseCallback,
										 final ApplyUserCertCallBack userCallback){
		Long permission = 214L;

		LogUtil.logError("创建容器>","容器句柄"+ containerHandle);
		LogUtil.logError("创建容器>","容器名"+ containerName2);

			// An existing container counts as success. Either way a new record is added with
			// isCertExist and isCertImport 0 and the current applicationNo.
			int grantResult = sofApi.createContainer(containerHandle,containerName2, containerHandle2);
			LogUtil.logError("产生容器>>","容器："+grantResult);
			if (grantResult == 0 || grantResult == ContainerErrorCode.SAR_CONTAINER_EXISTS.getCode()) {
				//创建容器信息
				ContainerInfo containerInfo = new ContainerInfo();
				containerInfo.setAppName(appId);
				containerInfo.setContainerName(this.containerName2);
				// isDouble here is certMode (2 or 1), while createContainerForCsr stores
				// doubleCert as 1 or 0.
				containerInfo.setIsDouble(this.certMode);
				containerInfo.setAlgkeyLen(this.algkeyLen);
				containerInfo.setIsCertExist(0);//证书已申请标识
				containerInfo.setIsCertImport(0);
				containerInfo.setCertApplyNo(applicationNo);
				appInfoStore.addContainerInfo(containerInfo);
				// By position pinType becomes generateKeyAndApply's pin, keyAlgorithm its hs and
				// pinAction its sealName.
				generateKeyAndApply(pinType,keyAlgorithm,pinAction,enterpriseCallback,userCallback);
			} else {
				// A device failure reports SAR_CERT_APPLY_FAILED to the user callback when no
				// enterprise callback is set, otherwise to the enterprise callback, and logs it.
				applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
				applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
				if (enterpriseCallback == null) {
					userCallback.applyUserCertCallBack(applyResult);
				} else {
					enterpriseCallback.applyEnterpriseCertCallBack(applyResult);
				}
				OperationLog.record(appId, containerName2, deviceId, operationType, 2,
						ResultCode.SAR_CERT_APPLY_FAILED.getCode()+"",
						ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
			}

	}

	/**
	 * Registers the application before a reissue, then re-enters the seven-argument reApplyCert.
	 * Positions shift there: pinType becomes its pin, businessUserName its pinType, isUpdate1 its
	 * isUser and applicationNo its sealPwd.
	 */
	public final void reApplyCert(AppInfo appInfo,final String pinType, final boolean isUpdate1,User user, Enterprise enterprise,
							final String businessUserName, final String applicationNo,
							final ReApplyUserCertCallBack userCallback, final ReApplyEnterpriseCertCallBack enterpriseCallback) {
		final AppInfo finalAppInfo = appInfo;
			LogUtil.logError("-businessUserName>", "businessUserName" + deviceId);
			LogUtil.logError("-busiNo>", "busiNo" + busiNo);
			LogUtil.logError("-mkeyNo>", "mkeyNo" + appSecret);
			LogUtil.logError("-appName>", "appName" + appId);
			netClient.acknowledgeSimple(deviceId,busiNo, appSecret, appId,new NetResultCallBack(){

				@Override
				public void getSuccessResult(NetResultVo netResultVo) {
					// The new application number goes only into the app record. The applicationNo
					// forwarded below is the caller's value.
					String newApplicationNo = netResultVo.getApplicationNo();
					CertManager.this.appInfoStore.updateAppInfoIsUpLoad(CertManager.this.appId, 1, newApplicationNo);
					CertManager.this.reApplyCert(finalAppInfo, pinType, businessUserName, isUpdate1, applicationNo, userCallback, enterpriseCallback);
				}

				@Override
				public void getFailureResult(NetResultVo netResultVo) {
					ResultVo resultVo = null;
					resultVo = NetErrorCode.toResultVo(netResultVo);
					CertManager.this.applyResult.setResultCode(resultVo.getResultCode());
					CertManager.this.applyResult.setResultDesc(resultVo.getResultDesc());
					if (userCallback != null) {
						userCallback.reApplyUserCertCallBack(CertManager.this.applyResult);
					} else if (enterpriseCallback != null) {
						enterpriseCallback.reApplyEnterpriseCertCallBack(CertManager.this.applyResult);
					}
					OperationLog.record(CertManager.this.appId, CertManager.this.containerName2, CertManager.this.deviceId, CertManager.this.operationType,2,
							resultVo.getResultCode()+"", resultVo.getResultDesc());
				}
			});
	}

	/**
	 * CSR counterpart of createContainerForApply. The container is created or found, a record is
	 * added, and generation continues.
	 */
	public final void createContainerForCsr(final String businessUserName, final String pinType, final String pinAction,
									   final GenUserCSRCallBack userCallback, final GenEnterpriseCSRCallBack enterpriseCallback){
			int grantResult = sofApi.createContainer(containerHandle,containerName2, containerHandle2);
			if (grantResult == 0 || grantResult == ContainerErrorCode.SAR_CONTAINER_EXISTS.getCode()) {
				//创建容器信息
				ContainerInfo containerInfo = new ContainerInfo();
				containerInfo.setAppName(appId);
				containerInfo.setContainerName(containerName2);
				// The record stores doubleCert as 1 or 0. Key length and import flag are not set
				// on this path.
				containerInfo.setIsDouble(doubleCert?1:0);//是否双证
				containerInfo.setIsCertExist(0);//证书已申请标识
				containerInfo.setCertApplyNo(applicationNo);
				appInfoStore.addContainerInfo(containerInfo);
				// businessUserName carries the subject, pinType the PIN and pinAction the PIN
				// mode, which become generateCsr's subject, pin and signAlg.
				generateCsr(businessUserName,pinType,pinAction,userCallback, enterpriseCallback);
			} else {
				csrResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
				csrResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + "：产生容器错误");
				if (userCallback != null) {
					userCallback.genUserCSRCallBack(csrResult);
				} else {
					enterpriseCallback.genEnterpriseCSRCallBack(csrResult);
				}
				OperationLog.record(appId, containerName2, deviceId, operationType, 2,
						ResultCode.SAR_UNKNOWN_ERR.getCode()+"",
						ResultCode.SAR_UNKNOWN_ERR.getDesc() + "：产生容器错误");
			}

	}

	/**
	 * Last CSR step. By position, businessUserName is the subject, pinType the PIN, pinAction the
	 * PIN mode, appName the threshold id, and csr with sigType the public-key blob and its length.
	 */
	public final void finishCsrGeneration(String businessUserName, String pinType, String pinAction,
									 String appName, byte[] csr, Integer sigType, final GenUserCSRCallBack userCallback,
									 final GenEnterpriseCSRCallBack enterpriseCallback) {
		String algorithmName = AlgorithmUtil.getAlgorithmName(actionType);
		int keyLength = AlgorithmUtil.getKeyLength(actionType);
		if("THRESHOLD".equals(algorithmName)){
			keyLength = 0x00020100;
		}
		// The device builds and signs the request over the key blob with the subject and key
		// length. A result ParamUtil.isEmpty2 treats as empty counts as failure.
		String csrSign = certParser.signData(containerHandle2,pinType,2, csr, sigType, businessUserName, keyLength, 0);
		if(ParamUtil.isEmpty2(csrSign)){
			csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.getCode());
			csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.getDesc());
			// Both callbacks are called when both are set, unlike most methods here, which pick
			// one.
			if (userCallback != null) {
				userCallback.genUserCSRCallBack(csrResult);
			}
			if (enterpriseCallback != null) {
				enterpriseCallback.genEnterpriseCSRCallBack(csrResult);
			}
			OperationLog.record(appId, containerName2, deviceId, operationType, 2,
					ResultCode.SAR_CSR_GEN_FAILED.getCode()+"", ResultCode.SAR_CSR_GEN_FAILED.getDesc());
		}else {
			// The application number reported comes from the stored app record, not the
			// applicationNo field. getAppInfo must return a record for appId.
			String applicationNo = appInfoStore.getAppInfo(appId).getApplicationNo();
			LogUtil.logError("获取数据库中的应用编号->>","应用编号"+applicationNo);
			csrResult.setResultCode(ResultCode.SAR_OK.getCode());
			csrResult.setResultDesc(ResultCode.SAR_OK.getDesc());
			csrResult.setCsr(csrSign);
			csrResult.setApplicationNo(applicationNo);
			// For threshold keys the record's certificate number is reset to -1. The id
			// generateCsr sent to getPublicKeyPart is stored in the last argument.
			if("THRESHOLD".equals(algorithmName)){
				appInfoStore.updateContainerCertNo(appId,containerName2,-1L,-1,appName);
			}
			if (userCallback != null) {
				LogUtil.logError("->","生成用户csr回调");
				// The user field must be set on this path, because toString is called on it.
				LogUtil.logError("genKeyPair>>","user:"+user.toString());
				userCallback.genUserCSRCallBack(csrResult);
			}
			if (enterpriseCallback != null) {
				enterpriseCallback.genEnterpriseCSRCallBack(csrResult);
			}
			// In ACTION_PIN mode the PIN is cached unless this flow set it (pinVerified); in that
			// case only the flag is cleared.
			if (Constants2.ACTION_PIN.equals(pinAction)){
				if(!pinVerified){
					appInfoStore.updatePinCache(appId,pinType);
				}else{
					pinVerified = false;
				}
			}
			OperationLog.record(appId, containerName2, deviceId, operationType, 1,
					ResultCode.SAR_OK.getCode()+"", "成功");
		}
	}

	/**
	 * 获取设备内所有证书列表
	 */
	@Override
	public List<UserCert> getAllUserList() {
		// Lists the imported certificates of every app on the device, one UserCert per app that
		// has any. The result is returned directly, with the status in LastResult.
		int result = 0;
		// enumApplication fills at most 128 names. The scan stops at the first empty slot, so names
		// after a gap are never visited.
		String[] appNames = new String[128];
		// 用户证书列表
		List<UserCert> certListVoList = new ArrayList<UserCert>();

		// When LocalMKeyService reports the device as uninitialized, it is initialized here from
		// the app's data directory, APK path and IMEI. A failure returns null with the reason in
		// LastResult.
		if (!LocalMKeyService.initialized) {
			SystemInfoUtil systemInfo = new SystemInfoUtil(context);
			String assetsPath = systemInfo.getDataDir();
			String assetsFile = systemInfo.getApkPath();
			String imei = systemInfo.getImei();

			result = sofApi.initDevice(assetsFile, assetsPath, imei);
			if (result != ContainerErrorCode.SAR_OK.getCode()) {
				LastResult.code = ResultCode.SAR_UNKNOWN_ERR.getCode();
				LastResult.desc = ResultCode.SAR_UNKNOWN_ERR.getDesc() + "设备初始化异常";
				return null;
			}
		}

		// A failed enumeration returns null with SAR_UNKNOWN_ERR and the enumeration message.
		result = sofApi.enumApplication(appNames);
		if (result == 0) {
			LogUtil.logError("获取所有用户证书列表>>>", "应用名数组>>>" + Arrays.toString(appNames));
			for (int i = 0; i < 128; i++) {
				String appName = appNames[i];
				if (ParamUtil.isEmpty2(appName)) {
					break;
				}

				// num counts the certificates exported for this app. An app with none is left out
				// of the result.
				int num = 0;
				Long appHandle = 287L;

				result = sofApi.openApplication(appName, appHandle);
				if (result == 0) {
					// 应用下证书列表
					String containerNameList[] = new String[256];
					// One UserCert per app, filled with every certificate exported from its
					// containers.
					UserCert userCertVo = new UserCert();
					result = sofApi.enumContainer(appHandle, containerNameList);
					if (result == 0) {
						LogUtil.logError("获取所有用户证书列表>>>", "容器名数组>>>" + Arrays.toString(containerNameList));
						// 证书列表vo对象
						List<CertInfo> certList = new ArrayList<CertInfo>();
						for (int j = 0; j < 256; j++) {
							String containerName = containerNameList[j];
							if (ParamUtil.isEmpty2(containerName)) {
								break;
							}
							ContainerInfo containerInfo = appInfoStore
									.getContainerInfo(appName, containerName);
							// Only containers whose record marks the certificate as imported
							// (isCertImport 1) are opened. Containers without a record are
							// skipped.
							if (containerInfo != null && containerInfo.getIsCertImport() == 1) {
								// 打开证书容器
								Long certHandle = 293L;
								result = sofApi.openContainer(appHandle, containerName, certHandle);
								if (result == 0) {
									byte[] certByte = new byte[2000];
									// 导出证书
									Integer cers = 278;
									result = sofApi.exportCert(certHandle, true, certByte, cers);
									if (result == 0) {
										num++;
										byte[] cert = new byte[cers];
										System.arraycopy(certByte, 0, cert, 0, cers);

										CertInfo certParse = certParser.parseCert(cert);
										// The record's certApplyNo is copied onto the parsed
										// certificate. parseCert must return an object here.
										certParse.setCertApplyNo(containerInfo.getCertApplyNo());

										certList.add(certParse);
									}
								}
							}
						}
						userCertVo.setCertList(certList);
					}

					// 有证书数为判断标准
					if (num > 0) {
						// Business number and business user name come from each app's record,
						// looked up by app name.
						AppInfo appInfo = appInfoStore.getAppInfo(appName);
						String businessUserName = appInfo.getBusinessUserName();
						String businessNo = appInfo.getBusinessNo();
						userCertVo.setBusinessNO(businessNo);
						userCertVo.setBusinessUserName(businessUserName);

						certListVoList.add(userCertVo);
					}
				}
			}
			// An empty overall list gives null with SAR_CERT_NOT_EXIST, not an empty list, so
			// callers must check for null and read LastResult.
			if (certListVoList.size() > 0) {
				LastResult.code = ResultCode.SAR_OK.getCode();
				LastResult.desc = ResultCode.SAR_OK.getDesc();

				return certListVoList;
			} else {
				LastResult.code = ResultCode.SAR_CERT_NOT_EXIST.getCode();
				LastResult.desc = ResultCode.SAR_CERT_NOT_EXIST.getDesc();

				return null;
			}
		} else {
			LastResult.code = ResultCode.SAR_UNKNOWN_ERR.getCode();
			LastResult.desc = ResultCode.SAR_UNKNOWN_ERR.getDesc() + ":枚举应用异常";
			return null;
		}
	}

	/**
	 * 获取证书基本信息
	 * 
	 * @param userInfoType
	 *            证书基本信息域参数
	 */
	@Override
	public String getCertInfo(int userInfoType) {
		// Returns one text field of the signature certificate, chosen by userInfoType. Every other
		// outcome returns null, with the reason in LastResult.
		int result = 0;
		operationType = OpType.CERT_INFO;

		Map<String, Object> resutlvoMap = new HashMap<String, Object>();
		resutlvoMap.put("userInfoType", userInfoType);
		ResultVo resultvo = ParamUtil.validateParams(resutlvoMap);
		LogUtil.logError("获取证书基本信息>", resultvo.getResultCode() + "");
		// Only a container record lets the export run. Validation failure copies the validator's
		// code into LastResult without logging.
		if (resultvo.getResultCode() == ResultCode.SAR_OK.getCode()) {
			// 判断容器、证书是否已生成
			boolean containerExist = appInfoStore.containerExist(appId, containerName2);
			LogUtil.logError("判断容器、证书生成标识", "返回的结果" + containerExist);
			if (containerExist) {
				byte[] cert = new byte[2048];
				Integer cers = 210;
				LogUtil.logError("-获取证书基本信息>>>", "容器句柄>>>" + containerHandle2);
				result = sofApi.exportCert(containerHandle2, true, cert, cers);
				LogUtil.logError("-获取证书基本信息>>>", "-导出证书>>>" + result);
				LogUtil.logError(
						"-获取证书扩展信息>>>",
						"-证书base64>>>"
								+ Base64Util.encodeBase64WithLength(cert, cers));

				if (result == 0) {
					byte[] nowCert = new byte[cers];
					System.arraycopy(cert, 0, nowCert, 0, cers);
					CertInfo certInfo = certParser.parseCert(nowCert);
					// 解析的证书对象
					if (certInfo != null) {
						LogUtil.logError("-获取证书基本信息>>>",
								"-解析证书>>>" + certInfo.getSerial());
						// SAR_OK is set and logged before the switch. A userInfoType without a
						// case below still returns null after that.
						LastResult.setResultCode(ResultCode.SAR_OK.getCode());
						LastResult.setResultDesc(ResultCode.SAR_OK.getDesc());
						OperationLog.record(appId, containerName2, deviceId,
								operationType, 1,
								Integer.toString(ResultCode.SAR_OK.getCode(), 16),
								ResultCode.SAR_OK.getDesc());

						CertDN issuerDN = certInfo.getIssuer();
						CertDN subjectDN = certInfo.getSubject();

						// Cases 1–3 give version, subject CN and serial; 4–10 issuer fields; 11
						// and 12 the validity dates; 13–16, 18 and 19 subject fields. Issuer and
						// subject fields return "" when that DN is missing.
						switch (userInfoType) {
						case 1:
							return certInfo.getVersion();
						case 2:
							return certInfo.getSubjectCN();
						case 3:
							return certInfo.getSerial();
						case 4:
							return issuerDN != null ? certInfo.getIssuer()
									.getCN() : "";
						case 5:
							return issuerDN != null ? certInfo.getIssuer()
									.getOrg() : "";
						case 6:
							return issuerDN != null ? certInfo.getIssuer()
									.getOU() : "";
						case 7:
							return issuerDN != null ? certInfo.getIssuer()
									.getS() : "";
						case 8:
							return issuerDN != null ? certInfo.getIssuer()
									.getCommonName() : "";
						case 9:
							return issuerDN != null ? certInfo.getIssuer()
									.getL() : "";
						case 10:
							return issuerDN != null ? certInfo.getIssuer()
									.getEmail() : "";
						case 11:
							return certInfo.getStartDate();
						case 12:
							return certInfo.getEndDate();
						case 13:
							return subjectDN != null ? subjectDN
									.getCN() : "";
						case 14:
							return subjectDN != null ? subjectDN
									.getOrg() : "";
						case 15:
							return subjectDN != null ? subjectDN
									.getOU() : "";
						case 16:
							return subjectDN != null ? subjectDN
									.getS() : "";
						case 18:
							return subjectDN != null ? subjectDN
									.getL() : "";
						case 19:
							return subjectDN != null ? subjectDN
									.getEmail() : "";
						default:
							break;
						}
					} else {
						// A failed parse keeps the status in LastResult with the code logged in
						// hexadecimal.
						LastResult.setResultCode(ResultCode.SAR_CERT_INFO_GET_FAILED.getCode());
						LastResult.setResultDesc(ResultCode.SAR_CERT_INFO_GET_FAILED.getDesc());
						OperationLog.record(appId, containerName2, deviceId,
								operationType, 2, 
								Integer.toString(ResultCode.SAR_CERT_INFO_GET_FAILED.getCode(), 16),
								ResultCode.SAR_CERT_INFO_GET_FAILED.getDesc());
					}
				} else {
					LastResult.setResultCode(ResultCode.SAR_CERT_EXPORT_FAILED.getCode());
					LastResult.setResultDesc(ResultCode.SAR_CERT_EXPORT_FAILED.getDesc());
					OperationLog.record(appId, containerName2, deviceId,
							operationType, 2, 
							Integer.toString(ResultCode.SAR_CERT_EXPORT_FAILED.getCode(), 16),
							ResultCode.SAR_CERT_EXPORT_FAILED.getDesc());
				}
			} else {
				LastResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
				LastResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
				OperationLog.record(appId, containerName2, deviceId,
						operationType, 2, 
						Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode(), 16),
						ResultCode.SAR_CERT_NOT_EXIST.getDesc());
			}
		} else {
			LastResult.setResultCode(resultvo.getResultCode());
			LastResult.setResultDesc(resultvo.getResultDesc());
		}
		return null;
	}

	/**
	 * 获取用户证书的扩展域信息
	 * 
	 * @param oid
	 *            扩展域标识
	 */
	@Override
	public String getCertInfoByOid(String oid) {
		// Returns one certificate extension, selected by OID, as text. On any failure it returns
		// null with the reason in LastResult.
		int result = 0;
		operationType = OpType.CERT_EXT_INFO;

		Map<String, Object> resutlvoMap = new HashMap<String, Object>();
		resutlvoMap.put("oid", oid);
		ResultVo resultvo = ParamUtil.validateParams(resutlvoMap);
		if (resultvo.getResultCode() == ResultCode.SAR_OK.getCode()) {
			boolean containerExist = appInfoStore.containerExist(appId, containerName2);

			if (containerExist) {
				byte[] cert = new byte[2048];
				Integer cers = 381;

				LogUtil.logError("-获取证书扩展项信息>>>", "容器句柄>>>" + containerHandle2);

				result = sofApi.exportCert(containerHandle2, true, cert, cers);
				LogUtil.logError("-获取证书扩展信息>>>", "-导出证书>>>" + result);
				LogUtil.logError(
						"-获取证书扩展信息>>>",
						"-证书base64>>>"
								+ Base64Util.encodeBase64WithLength(cert, cers));

				if (result == 0) {
					// 证书内扩展信息
					String certExtInfo = certParser.encryptData(cert, cers, oid);
					LogUtil.logError("-获取证书扩展信息>>>",
							"-获取扩展信息>>>" + result);
					if (ParamUtil.isEmpty2(certExtInfo)) {
						LastResult.code = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getCode();
						LastResult.desc = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getDesc();
						// Codes in this method are logged in decimal, while getCertInfo logs them
						// in hexadecimal.
						OperationLog.record(appId, containerName2, deviceId,
								operationType, 2, 
								Integer.toString(ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getCode()),
								ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getDesc());
						System.out.println("testGetCertInfoByOid>>"+"1");
						return null;
					} else {
						LastResult.code = ResultCode.SAR_OK.getCode();
						LastResult.desc = ResultCode.SAR_OK.getDesc();
						OperationLog.record(appId, containerName2, deviceId,
								operationType, 1, Integer.toString(ResultCode.SAR_OK.getCode()),
								ResultCode.SAR_OK.getDesc());
						return certExtInfo;
					}
				} else {
					LastResult.code = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getCode();
					LastResult.desc = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getDesc();
					OperationLog.record(appId, containerName2, deviceId,
							operationType, 2, 
							Integer.toString(ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getCode()),
							ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getDesc());
					System.out.println("testGetCertInfoByOid>>"+"2");
					return null;
				}
			} else {

				LastResult.code = ResultCode.SAR_CERT_NOT_EXIST.getCode();
				LastResult.desc = ResultCode.SAR_CERT_NOT_EXIST.getDesc();
				OperationLog.record(appId, containerName2, deviceId,
						operationType, 2, 
						Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode()),
						ResultCode.SAR_CERT_NOT_EXIST.getDesc());
				System.out.println("testGetCertInfoByOid>>"+"3");
				return null;
			}
		}else{
			LastResult.code = resultvo.getResultCode();
			LastResult.desc = resultvo.getResultDesc();
			return null;
		}
	}

	/**
	 * 获取用户列表
	 */
	@Override
	public UserCert getUserList() {
		// Lists the certificates of the current app only. The device must already be initialized,
		// since no initialization happens here.
		if (!LocalMKeyService.initialized) {
			LastResult.code = ResultCode.SAR_NOT_INITIALIZE.getCode();
			LastResult.desc = ResultCode.SAR_NOT_INITIALIZE.getDesc();
			return null;
		}
		int result = 0;
		String containerNameList[] = new String[256];

		// 证书列表vo对象
		List<CertInfo> certList = new ArrayList<CertInfo>();
		int num = 0;
		LogUtil.logError("获取用户证书>>", "应用句柄>>" + containerHandle);
		// containerHandle plays the app-handle role here, the same role the openApplication handle
		// plays in getAllUserList.
		result = sofApi.enumContainer(containerHandle, containerNameList);
		LogUtil.logError("获取用户证书>>", "枚举容器结果码>>" + result);
		if (result == 0) {
			LogUtil.logError("获取用户证书>>", "容器名数组>>"+ Arrays.toString(containerNameList));
			LogUtil.logError("获取用户证书>>", "容器名>>"+containerName2);
			// The scan stops at the first empty name, so names after a gap are not visited.
			for (int j = 0; j < 256; j++) {
				String containerName = containerNameList[j];
				if (ParamUtil.isEmpty2(containerName)) {
					break;
				}
				// 打开证书容器
				Long certHandle = 271L;

				// Every listed container is opened, whether or not its record marks a certificate
				// as imported, unlike getAllUserList.
				result = sofApi.openContainer(containerHandle, containerName, certHandle);
				LogUtil.logError("获取用户证书>>", "打开容器结果码>>"+ result+"容器句柄>>" + certHandle);
				
				if (result == 0) {
					byte[] cert = new byte[2000];
					// 导出证书
					Integer cers = 239;
					result = sofApi.exportCert(certHandle, true, cert, cers);
					LogUtil.logError("获取用户证书>>", "导出证书结果码>>" + result);
					if (result == 0) {
						num++;
						byte[] nowCert = new byte[cers];
						System.arraycopy(cert, 0, nowCert, 0, cers);
						CertInfo certInfo = certParser.parseCert(nowCert);
						
						
						LogUtil.logError("获取用户证书>>", "应用名>>"+appId+"容器名>>" + containerName);
						
						ContainerInfo containerInfo = appInfoStore.getContainerInfo(appId, containerName);
						// certApplyNo is copied only when a record exists. parseCert must return
						// an object, because setCertApplyNo is called on it.
						if (containerInfo != null) {
							certInfo.setCertApplyNo(containerInfo.getCertApplyNo());
						}
						
						
						certList.add(certInfo);

					}
				}
			}
			// Business fields come from this app's record, read only when at least one certificate
			// was exported.
			if (num > 0) {
				AppInfo appInfo = appInfoStore.getAppInfo(appId);
				String businessNo = appInfo.getBusinessNo();
				String businessUserName = appInfo.getBusinessUserName();
				
				UserCert userCert = new UserCert();
				userCert.setBusinessNO(businessNo);
				userCert.setBusinessUserName(businessUserName);
				userCert.setCertList(certList);
				
				
				LastResult.code = ResultCode.SAR_OK.getCode();
				LastResult.desc = ResultCode.SAR_OK.getDesc();

				return userCert;
			} else {
				
				// 设备中没有证书
				LastResult.code = ResultCode.SAR_CERT_NOT_EXIST.getCode();
				LastResult.desc = ResultCode.SAR_CERT_NOT_EXIST.getDesc();

				return null;
			}
		}
		// When enumContainer fails, LastResult is left as the previous call set it.
		return null;
	}

	/**
	 * 证书更新
	 * 
	 * @param updateFlag
	 *            更新标识
	 * @param originPin
	 *            原始pin
	 * @param newPin
	 *            新pin
	 * @param callback
	 *            回调函数
	 */
	@Override
	public void updateCertWithPin(int updateFlag, String originPin, String newPin, UpdateCertCallBack callback) {
		// By position updateFlag becomes updateCert's month, originPin its PIN mode and newPin its
		// userId.
		operationType = OpType.UPDATE_CERT;
		updateCert(updateFlag, originPin, newPin, callback);
	}

	
	
    /**
     * 保存证书
     * @param password  客户口令
     * @param applyType  申请证书类型
     * @param certLabel  证书标识
     * @param certValue  证书信息
     * @param enc_certValue  加密证书信息
     * @param callback  回调接口
     */
    public final void saveUserCert( String password,String applyType, String certLabel,
            byte[] certValue,byte[] enc_certValue, ApplyUserCertCallBack callback) {
        
    	// Imports the certificates, then decides on PIN caching, then reports. Only the import
    	// result decides the outcome.
    	LogUtil.logError("保存证书>>", "标识"+certLabel);
    	
        final boolean isSuccess = importCertData(certLabel, certValue,enc_certValue);
        LogUtil.logError("导入证书>>", "结果："+isSuccess);
        LogUtil.logError("导入证书>>", "结果："+applyType);
        
        // If this flow set the PIN, it is not cached and pinVerified is cleared. Otherwise a
        // successful import with CACHE_FLAG and a non-empty password caches it.
        if(!pinVerified){
        	if (isSuccess && Constants2.CACHE_FLAG.equals(applyType)
        			&& !ParamUtil.isEmpty2(password)) {
        		LogUtil.logError("-保存证书流程>>", "进入缓存pin流程");
        		appInfoStore.updatePinCache(appId, password);
        	}
        }else{
        	LogUtil.logError("-保存证书流程>>", "首次设置PIN，不缓存");
        	pinVerified = false;
        }
            
        ApplyCertResultVo certVo = null;
        
        if(isSuccess){
        	
        	
            // Success is logged with NetErrorCode.NET_SUCCESS as the code value.
            OperationLog.record(appId, containerName2, deviceId,
                    operationType, 1, NetErrorCode.NET_SUCCESS.getCode(),
                    "成功");
            
            
            Base64Util.encodeBase64(certValue);
            LogUtil.logError("加密证书值->>", "加密证书"+enc_certValue);
            if(enc_certValue==null || enc_certValue.length<=0){
            	LogUtil.logError("加密证书值->>", "加密证书"+null);
            }else{
            	LogUtil.logError("加密证书值->>", "加密证书"+Base64Util.encodeBase64(enc_certValue));
            }
            
            // 操作成功，返回结果
            certVo=new ApplyCertResultVo();
            certVo.setResultCode(ResultCode.SAR_OK.getCode());
            certVo.setResultDesc(ResultCode.SAR_OK.getDesc());
            callback.applyUserCertCallBack(certVo);
        }else{
        	// No log here, because importCertData already logged the failure through
        	// reportSaveFailure.
        	certVo=new ApplyCertResultVo();
        	certVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
        	certVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc()+"："+"导入证书异常 ！！");
            callback.applyUserCertCallBack(certVo);
        }
    }

	/**
	 * 保存证书
	 * @param signCert - 签名证书
	 * @param encCert - 加密证书
	 * @param encKeyInfo - 加密密钥信息
	 * @param extra - 附加参数
	 * @param pin - 用户PIN
	 * @param back - 保存证书回调
	 */
	@Override
	public void saveCertWithPin(String signCert, String encCert,
						 EncKeyInfo encKeyInfo, String extra, String pin, final SaveCertCallBack back) {

		// Save entry where pin is the PIN mode or value given to saveCert as certId.
		operationType = OpType.SAVE;
		// keyAlgorithm takes toAlgorithmName's value as text. handleSavedCert compares it with
		// "RSA".
		keyAlgorithm = AlgorithmUtil.toAlgorithmName(actionType)+"";
		// checkCertData reports its own failure to back, so only a true result continues to the
		// PIN step.
		if(checkCertData(signCert, encCert, pin, encKeyInfo, back)){
			this.saveCert(signCert, encCert, pin, encKeyInfo,
					back);
		}
	}

	/**
	 * 补办
	 * @param oldCertSN - 待补办的证书ID
	 * @param signCert - 签名证书
	 * @param containerName - 容器名
	 * @param pin - 用户PIN密码
	 * @param back - 补办个人证书回调
	 * @param enterpriseBack - 补办企业证书回调
	 */
	public final void reapplyCert(String oldCertSN, String signCert, String containerName, String pin,
			final ReApplyUserCertCallBack back, final ReApplyEnterpriseCertCallBack enterpriseBack) {
		// Continues a reissue once a container exists. containerName2 is created or opened on the
		// device, containerHandle2 points at it, and the server is told the key type;
		// ReapplyCertNetCallback carries the rest.
		LogUtil.logError("进入补办流程","容器已经存在");
		Long newContainerHandle = 215L;
		int created = sofApi.createContainer(containerHandle, containerName2, newContainerHandle);
		// reapplyCertificate has just created it: an existing container is opened.
		if (created == ContainerErrorCode.SAR_CONTAINER_EXISTS.getCode()) {
			created = sofApi.openContainer(containerHandle, containerName2, newContainerHandle);
		}
		// 容器创建失败
		if(0 != created) {
			// failResultVo is written in place, not recreated; reapplyCertificate created it at
			// the start of this flow.
			failResultVo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
			failResultVo.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
			if (back != null) {
				back.reApplyUserCertCallBack(failResultVo);
			} else if (enterpriseBack != null) {
				enterpriseBack.reApplyEnterpriseCertCallBack(failResultVo);
			}
			OperationLog.record(appId,containerName2,deviceId,
					operationType,2,
					ResultCode.SAR_CERT_REAPPLY_FAILED.getCode()+"",
					ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
    		return;
		} else {
			//设置加密容器句柄
			containerHandle2 = newContainerHandle;
			// RSA, SM2 and THRESHOLD map to codes 1, 2 and 3. Any other name keeps the previous
			// code.
			if("RSA".equals(keyAlgorithm)){
        		algorithmCode = 1;
        	}else if("SM2".equals(keyAlgorithm)){
        		algorithmCode = 2;
        	}else if("THRESHOLD".equals(keyAlgorithm)){
        		algorithmCode = 3;
        	}
			netClient.setPubKeyType(
					accountId,
					busiNo,
					algorithmCode,
					algkeyLen, new ReapplyCertNetCallback(this, containerName, newContainerHandle, back, enterpriseBack, oldCertSN,
							signCert, pin));
		}
	}

	
	/**
	 * Renewal with Constants2.SIGN as the PIN mode. mode becomes the month and pin the userId
	 * slot.
	 */
	@Override
    public void updateCertCached(int mode, String pin,final UpdateCertCallBack back){
		operationType = OpType.UPDATE;
		updateCert(mode, Constants2.SIGN, pin, back);
    }

	/**
	 * 单独提交企业信息。
	 *
	 * @param signCert - 签名证书
	 * @param encCert - 加密证书
	 * @param userCertSn - 用户证书
	 * @param pin - PIN
	 * @param containerName - 容器名称
	 * @param verifyCode - 验证码
	 * @param back - 补办企业证书回调
	 */
	public final void submitEnterpriseReapply(
			String signCert,
			String encCert,
			final String userCertSn,
			final String pin,
			final String containerName,
			final String verifyCode,
			final ReApplyEnterpriseCertCallBack back) {
		// Sends the signature certificate and PIN with the enterprise and session fields. The
		// encryption certificate, serial and container name wait in
		// ReapplyEnterpriseCertNetCallback for the response.
		netClient.loadEntPfxConfig(
				signCert,
				pin,
				accountId,
				busiNo,
				enterprise,
				appSecret,
				appId,
				containerName2,
				verifyCode,
				new ReapplyEnterpriseCertNetCallback(
						this, userCertSn, encCert, containerName, back));
	}

	/**
	 * 企业申请
	 * @param enterprise - 企业信息
	 * @param applyMode - 模式
	 * @param pin - 用户PIN密码
	 * @param callback - 申请企业证书回调
	 */
	@Override
	public void applyEnterpriseCertCached(Enterprise enterprise, int applyMode, String pin, ApplyEnterpriseCertCallBack callback) {

		// Constants2.SIGN goes in as applyCert's certId, which is the PIN mode, and the caller's
		// pin follows as pin.
		String containerName = Constants2.SIGN;
		
		this.applyMode = applyMode;
		operationType = OpType.APPLY;
		this.enterprise = enterprise;
		this.user = null;
		
		applyCert(enterprise, null, containerName, pin, callback, null);
		
	}

	/**
	 * 单独提交个人信息。
	 *
	 * @param signCert - 签名证书
	 * @param encCert - 加密证书
	 * @param enterpriseCertSn - 企业证书
	 * @param pin - PIN
	 * @param entContainerName - 容器名称
	 * @param verifyCode - 验证码
	 * @param back - 补办个人证书回调
	 */
	public final void submitUserReapply(
			String signCert,
			String encCert,
			final String enterpriseCertSn,
			final String pin,
			final String entContainerName,
			final String verifyCode,
			final ReApplyUserCertCallBack back) {

		// User counterpart of submitEnterpriseReapply. The user field supplies the subject data.
		netClient.loadUserCertConfig(
				signCert,
				pin,
				accountId,
				busiNo,
				user,
				appSecret,
				appId,
				containerName2,
				verifyCode,
				new ReapplyUserCertNetCallback(
						this, enterpriseCertSn, encCert, entContainerName, back));
	}

	/**
	 * 初始化
	 * @param appSecret - 应用密码
	 * @param busiNo - 业务流水号
	 * @param deviceId - 设备唯一标识
	 * @param accountId - 应用账号
	 * @param alias - 别名
	 * @param appId - 应用ID
	 * @param containerHandle - 证书容器句柄
	 * @param containerName - 证书容器名称
	 * @param containerHandle2 - 加密容器句柄
	 * @param actionType - 密钥算法类型
	 * @param algkeyLen - 密钥长度
	 * @param doubleCert - 是否双证书
	 */
	@Override
	public void configureCertOper(
			String appSecret,
			String busiNo,
			String deviceId,
			String accountId,
			String alias,
			String appId,
			Long containerHandle,
			String containerName,
			Long containerHandle2, 
			String actionType,
			int algkeyLen, 
			boolean doubleCert
	) {
		// Must run before the certificate flows, since they read every field set here.
		this.appSecret = appSecret;
		this.busiNo = busiNo;
		this.deviceId = deviceId;
		this.accountId = accountId;
		this.alias = alias;
		this.appId = appId;
		this.containerHandle = containerHandle;
		this.containerName2 = containerName;
		this.containerHandle2 = containerHandle2;
		this.actionType = actionType;
		this.algkeyLen = algkeyLen;
		this.doubleCert = doubleCert;
		this.certMode = doubleCert ? 2:1;
		// The PIN service is bound to the same app handle, app id, device, algorithm and container
		// before any dialog is shown.
		pinManager.initSession(containerHandle, appId, deviceId, actionType, containerName);
	}

	/**
	 * 判断保存证书是否成功。
	 */
	public final void handleSavedCert(
			String signCert,
			String encCert,
			String encKey,
			EncKeyInfo encKeyInfo,
			PinResultVo pinResult,
			SaveCertCallBack back) {
		
		// Slot order from saveCert: signCert holds the PIN mode, encCert the signature certificate
		// and encKey the encryption certificate, all Base64. The result starts as SAR_OK and is
		// overwritten on each failure.
		ResultVo resultVo = new ResultVo();
		resultVo.setResultCode(ResultCode.SAR_OK.getCode());
		resultVo.setResultDesc(ResultCode.SAR_OK.getDesc());
		
		//业务判断
		if(pinResult.getResultCode() != ResultCode.SAR_OK.getCode()){
			resultVo.setResultCode(pinResult.getResultCode());
			resultVo.setResultDesc(pinResult.getResultDesc());
			back.saveCertCallBack(resultVo);
			
			OperationLog.record(appId,containerName2,deviceId,
					operationType,2,
					pinResult.getResultCode()+"",pinResult.getResultDesc());
			return;
		}
		
		// A container record is required. Without one the save fails with a "container missing"
		// result.
		if(appInfoStore.getContainerInfo(appId, containerName2) == null){
			notifyContainerMissing(back);
			return;
		}

		// Single certificate: the signature certificate (carried in encCert) is decoded and
		// imported. A failed import reports the SAR_CERT_SAVE_FAILED that reportSaveFailure left
		// in LastResult.
		if(!doubleCert){
			byte[] derCert = null;
        	try {
				derCert = Base64Util.decodeBase64(encCert);
			} catch (Exception e) {
            	LogUtil.logError("内部保存证书单证书>>", ">>>签名证书解析base64出错");
            	LastResult.code = ResultCode.SAR_CERT_SAVE_FAILED.getCode();//赋值结果码
				LastResult.desc = ResultCode.SAR_CERT_SAVE_FAILED.getDesc();
				
				OperationLog.record(appId,containerName2,deviceId,
						operationType,2,
						Integer.toString(LastResult.code, 16),"解析base64失败");
				resultVo.setResultCode(LastResult.code);
				resultVo.setResultDesc(LastResult.desc);
				back.saveCertCallBack(resultVo);
				return;
				
			}
        	
			boolean isOk = importCertData("signleCert", derCert, null);

			if(!isOk){
				resultVo.setResultCode(LastResult.code);
				resultVo.setResultDesc(LastResult.desc);
			}
			
			// The single-certificate path writes no log of its own; a failed import was logged by
			// reportSaveFailure.
			back.saveCertCallBack(resultVo);
		} else {
			LogUtil.logError(">>", "导入双证书");
			int result = -1;
			// encKeyInfo must be non-null here. checkCertData requires it in double-certificate
			// mode.
			int symAlg = AlgorithmUtil.getSymAlgCode(encKeyInfo.getSymAlg());
			LogUtil.logError("-symAlg2>", "<<" + symAlg);
			// 如果是双证书则走导入加密密钥，将申请到的加密证书密钥导入到加密容器
			byte[] derCrypto = null;
			byte[] derEncCert = null;
			byte[] derSignCert = null;
        	try {
				derCrypto = Base64Util.decodeBase64(encKeyInfo.getEncKey());
				derEncCert = Base64Util.decodeBase64(encKey);
				derSignCert = Base64Util.decodeBase64(encCert);
			} catch (Exception e) {
            	LogUtil.logError("内部保存证书>>","秘钥保护结构体解base64出错");
            	resultVo.setResultCode(ResultCode.SAR_CERT_SAVE_FAILED.getCode());
            	resultVo.setResultDesc(ResultCode.SAR_CERT_SAVE_FAILED.getDesc());
				back.saveCertCallBack(resultVo);
				OperationLog.record(appId,containerName2,deviceId,
						operationType,2,
						ResultCode.SAR_CERT_SAVE_FAILED.getCode()+"",
						"解析base64失败");
				
            	return;
			}

			// The PIN returned by the verify step protects the key import.
			final String encryptPin = pinResult.getSetPin();
			// ENC_P7 imports through importEncryptKeyPair with the encryption certificate, the
			// protected key and the symmetric code. ENC_GM uses importEccKeyPair unless
			// keyAlgorithm is RSA. Any other case leaves result at -1, which the check below
			// treats as failure.
			if("ENC_P7".equals(encKeyInfo.getEncKeyType())){
				try {
					LogUtil.logError("外部保存证书接口>>>", "内部保存证书子流程，非对称算法："+ AlgorithmUtil.toAlgorithmName(actionType) +"对称算法"+ symAlg + "containerHandle:" + containerHandle2);
					result = sofApi.importEncryptKeyPair(containerHandle2, encryptPin, derEncCert, derEncCert.length, derCrypto, derCrypto.length, symAlg);
					LogUtil.logError("外部保存证书接口>>>", "内部保存证书子流程，导入加密密钥结果："+ result);
				} catch (Exception e) {
					resultVo.setResultCode(ResultCode.SAR_CERT_SAVE_FAILED.getCode());
	            	resultVo.setResultDesc(ResultCode.SAR_CERT_SAVE_FAILED.getDesc());
					back.saveCertCallBack(resultVo);
					OperationLog.record(appId,containerName2,deviceId,
							operationType,2,
							ResultCode.SAR_CERT_SAVE_FAILED.getCode()+"",
							"导入P7加密秘钥失败失败");
					
	            	return;
				}
        	}else if("ENC_GM".equals(encKeyInfo.getEncKeyType()) && !keyAlgorithm.equals("RSA")){
	        	LogUtil.logError("申请证书>>>", "内部保存证书子流程，导入加密密钥，容器句柄+PIN：" + containerHandle2);
	        	result = sofApi.importEccKeyPair(containerHandle2, encryptPin, derCrypto,  derCrypto.length);
	        	LogUtil.logError("申请证书>>>", "内部保存证书子流程，导入加密密钥结果："+ result);
        	}
        	
        	//判断导入加密密钥结果
        	if(result != 0){//失败
            		// On failure the container is deleted on the device and in the store.
            		// LastResult then holds SAR_CERT_SAVE_FAILED, and that is what gets reported.
            		clearContainer();
            		resultVo.setResultCode(LastResult.code);
            		resultVo.setResultDesc(LastResult.desc);
            		back.saveCertCallBack(resultVo);
            		return;
        	}
        		
        	// Both certificates are imported only after the key import succeeded.
        	boolean isOk = importCertData("doubleCert", derSignCert, derEncCert);
			
			if(isOk){
				// 验签成功保存签名证书
				if(Constants2.SIGN.equals(signCert)){
					// Only the SIGN mode caches a PIN, and it is the value the verify step
					// returned.
					String setPin = pinResult.getSetPin();//设置PIN
					appInfoStore.updatePinCache(appId, setPin);
				}
				// updateContainerCertNo runs only as part of building this log message, and its result is
				// only logged, never put into resultVo. Removing or disabling the log line would
				// also drop the certificate import.
				LogUtil.logError("申请证书>>>", "内部保存证书子流程，保存证书结果："+ appInfoStore.updateContainerCertNo(appId, containerName2, 0L, 1, ""));
			}else{
				resultVo.setResultCode(LastResult.code);
				resultVo.setResultDesc(LastResult.desc);
			}
			
			back.saveCertCallBack(resultVo);
			
			// Logged with status 1 on success and 2 on failure, after the callback.
			OperationLog.record(appId,containerName2,deviceId,
					operationType,isOk ? 1 : 2,
					resultVo.getResultCode()+"",resultVo.getResultDesc());
			
			LogUtil.logError("申请证书>>>", "内部保存证书子流程，保存证书结果："+isOk);
		}
	}

	/**
	 * 补办企业证书
	 * @param enterprise - 企业信息
	 * @param oldCertSN - 待补办的证书ID
	 * @param pin - 用户PIN密码
	 * @param back - 补办企业证书回调
	 */
	@Override
	public void reApplyEnterpriseCertCached(Enterprise enterprise, String oldCertSN, String pin, ReApplyEnterpriseCertCallBack back) {
		// By position oldCertSN becomes validateReapply's signPin, SIGN its encryptedPin and pin
		// its keyAlias.
		LogUtil.logError("补办企业>>", "补办弹pin缓存");
		operationType = OpType.REAPPLY;
		validateReapply(oldCertSN, null, enterprise, Constants2.SIGN, pin, null, back);
	}

	/**
	 * 处理证书申请的网络返回结果
	 * @param vo - 网络返回结果
	 * @param pin - 用户PIN
	 * @param certFlag - 证书参数
	 * @param requestParam - 请求参数
	 * @param back - 申请个人证书回调
	 */
	public final void handleApplyResult(NetResultVo vo, String pin, String certFlag, String requestParam, final ApplyUserCertCallBack back) {
		// Turns the server's apply response into an import. pin is used for the device steps,
		// certFlag travels to saveUserCert, which compares it with CACHE_FLAG, and requestParam
		// goes with the envelope request.
		final String signCert = vo.getSignCert();
		final String encCert = vo.getEncCert();
		// certNo changes only when the server sent one, so otherwise the previous value stays.
		if(!ParamUtil.isEmpty2(vo.getCertNo())){
			certNo = Long.parseLong(vo.getCertNo());
		}
		String parameter = vo.getParameter();
		String caFlag;
		// caFlag is the text after the first '='. For "x=Y" that is "Y"; with no '=', indexOf
		// gives -1 and the whole string is taken.
		if(!ParamUtil.isEmpty2(parameter)){
			caFlag = parameter.substring(parameter.indexOf("=") + 1);
			LogUtil.logError("ca标识", "标识为：" + caFlag);
		}else{
			caFlag = "";
		}
		EncKeyInfo encKeyInfo = new EncKeyInfo();
		encKeyInfo.setPfxCertPin(vo.getPfxCertPin());
		String encKey = vo.getEncKey();
		LogUtil.logError("获取的加密密钥对", "密钥对为：" + encKey);
		// One flag value, the literal compared here, takes the envelope path. The device exports a
		// key and envelope for the encrypted key, and the server returns the protected key through
		// getSm4Envelope. Every other flag imports directly with the server's protection type and
		// algorithm.
		if("AHCA".equals(caFlag)){
			encKeyInfo.setEncKeyType("ENC_P7");
			encKeyInfo.setSymAlg("SM4_ECB");
			byte[] keyData = new byte[32];
			byte[] envelopeData = new byte[150];
			Integer envelopeLen = 150;
			byte[] derEncKey;
			try {
				derEncKey = Base64Util.decodeBase64(encKey);
			} catch (Exception e) {
				e.printStackTrace();
				ApplyCertResultVo failVo = new ApplyCertResultVo();
				failVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
				failVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + "：证书解析异常");
				back.applyUserCertCallBack(failVo);
				OperationLog.record(appId,containerName2,deviceId,
						operationType,2,
						ResultCode.SAR_UNKNOWN_ERR.getCode() + "",
						ResultCode.SAR_UNKNOWN_ERR.getDesc() + "(解base64失败)");
				return;
			}
			// The threshold flag is 1 for THRESHOLD keys and 0 otherwise, telling the device
			// export which key kind it works with.
			int thresholdFlag = "THRESHOLD".equals(keyAlgorithm) ? 1 : 0;
			int exportResult = sofApi.sm1ExportKey(containerHandle2, pin, thresholdFlag, derEncKey, derEncKey.length, keyData, envelopeData, envelopeLen);
			LogUtil.logError("调用核心库SM1ExportKey方法", "结果为：" + exportResult);
			if(exportResult != ContainerErrorCode.SAR_OK.getCode()){
				ApplyCertResultVo failVo = new ApplyCertResultVo();
				failVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
				failVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + "：证书解析异常");
				back.applyUserCertCallBack(failVo);
				OperationLog.record(appId,containerName2,deviceId,
						operationType,2,
						ResultCode.SAR_UNKNOWN_ERR.getCode() + "：证书解析异常",
						ResultCode.SAR_UNKNOWN_ERR.getDesc() + "(导出sm1数字信封失败)");
				return;
			}
			String encodedKey = Base64Util.encodeBase64(keyData);
			String encodedEnvelope = Base64Util.encodeBase64WithLength(envelopeData, envelopeLen);
			// For threshold keys the envelope is first decrypted with the server's help. A null
			// result means thresholdDecrypt has already reported the failure.
			if("THRESHOLD".equals(keyAlgorithm)){
				encodedEnvelope = thresholdDecrypt(encodedEnvelope, pin, back);
				if(encodedEnvelope == null){
					return;
				}
			}
			// EncKeyNetCallback carries the key info, PIN, flag and both certificates into the
			// import once the server answers.
			netClient.getSm4Envelope(encodedEnvelope, "2", requestParam, encodedKey,
					new EncKeyNetCallback(this, encKeyInfo, pin, certFlag, signCert, encCert, back));
		}else{
			// Direct import: the server's protection type, symmetric algorithm and protected key
			// describe the encryption key pair.
			encKeyInfo.setEncKeyType(vo.getProtectedType());
			encKeyInfo.setSymAlg(vo.getSymAlg());
			encKeyInfo.setEncKey(encKey);
			LogUtil.logError("->>", "内不保存：开始");
			importCert(pin, certFlag, signCert, encCert, encKeyInfo, new ApplyUserCertCallBack() {
				@Override
				public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
					// On import success the app's application number is read and the record
					// updated with certNo and flag 1. The certificates and number are returned
					// only if that update succeeds.
					if(resultVo.getResultCode() == ResultCode.SAR_OK.getCode()){
						String applicationNo = CertManager.this.appInfoStore
								.getAppInfo(CertManager.this.appId).getApplicationNo();
						LogUtil.logError("获取数据库中的应用编号->>", "应用编号" + applicationNo);
						if(CertManager.this.appInfoStore.updateContainerCertNo(CertManager.this.appId,
								CertManager.this.containerName2, CertManager.this.certNo, 1, "")){
							resultVo.setEncCert(encCert);
							resultVo.setSignCert(signCert);
							resultVo.setApplicationNo(applicationNo);
							resultVo.setResultCode(ResultCode.SAR_OK.getCode());
							resultVo.setResultDesc(ResultCode.SAR_OK.getDesc());
						}else{
							resultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
							resultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
						}
					}else{
						// Any import failure is reported as SAR_CERT_APPLY_FAILED, replacing the
						// code importCert set.
						resultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
						resultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
					}
					back.applyUserCertCallBack(resultVo);
				}
			});
		}
	}

	/**
	 * 检查证书数据是否完整
	 * @param signCert - 签名证书
	 * @param encCert - 加密证书
	 * @param pin - 用户PIN
	 * @param encKeyInfo - 加密密钥信息
	 * @param back - 证书回调接口
	 * @return boolean - 参数是否有效
	 */
	public final boolean checkCertData(
			String signCert, 
			String encCert,
			String pin,
			EncKeyInfo encKeyInfo,
			SaveCertCallBack back
			){
		// signCert and pin are checked every time. Double-certificate mode also needs encKeyInfo,
		// and without it the check fails with SAR_IN_DATA_ERR before validation.
		ResultVo resultVo = new ResultVo();
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("signCert", signCert);
		params.put("pin", pin);
		
		if(doubleCert){
			if(encKeyInfo == null){
				resultVo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
				resultVo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
				back.saveCertCallBack(resultVo);
				return false;
			}else{
				params.put("encCert", encCert);
				params.put("encKeyInfo", encKeyInfo);
				params.put("symAlg", encKeyInfo.getSymAlg());
				LogUtil.logError("-symAlg1>", "<<" + encKeyInfo.getSymAlg());
			}
		}
			
		// The validator's result replaces resultVo and is what the callback receives on failure.
		resultVo = ParamUtil.validateParams(params);
		
		if(resultVo.getResultCode() != ResultCode.SAR_OK.getCode()){
			back.saveCertCallBack(resultVo);
			return false;
		}
		
		return true;
	}

	
	/**
	 * Only context and pinManager are refreshed. The other services taken in the constructor stay.
	 */
	@Override
	public void setContext(Context context) {
		this.context = context;
		pinManager = KeyServiceProvider.getServiceFactory().getPinApi();
	}

	@Override
	public void updateCertStatus(long certStatus, final String type,
                                 final UpdateCertStatusCallBack updateCertStatusCallBack) {

		// Changes the certificate's status on the server and, for action 10, removes the local
		// container after the server accepts.
		operationType = OpType.updateOp;
		final ResultVo result = new ResultVo();
		int action;
		LogUtil.logError("入参校验>","...." + certStatus);
		Map<String, Object> valiDatemMap = new HashMap<String, Object>();
		valiDatemMap.put("certStatus", certStatus);
		valiDatemMap.put("updateCertStatusCallBack",
				updateCertStatusCallBack);
		ResultVo resultVo = ParamUtil.validateParams(valiDatemMap);
		if (resultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
			updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
			return;
		}

		// status 1 and 2 map to action codes 20 and 30; any other status is 10, which also deletes the local container
		if (certStatus == 1) {
			action = 20;
		} else if (certStatus == 2) {
			action = 30;
		} else {
			action = 10;
		}

		// A container record is required before the certificate is read.
		boolean flag = appInfoStore.containerExist(appId, containerName2);
		LogUtil.logError("判断容器、证书结果>","...." + flag);
		if (!flag) {
			// The not-found error is written into the validator's result object and reported
			// through it.
			resultVo.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
			resultVo.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
			updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
			OperationLog.record(appId,containerName2, deviceId,operationType, 2,
					Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode(), 16), ResultCode.SAR_CERT_NOT_EXIST.getDesc());

			return;
		}
		final byte[] signCert = new byte[2048];
		Integer signCertLen = 222;
		// The signature certificate is exported and parsed only to confirm that it has a serial.
		// The request below does not carry it.
		int rv = sofApi.exportCert(containerHandle2, true, signCert,
				signCertLen);
		LogUtil.logError("导出数字证书结果->", "..." + rv);
		if (rv != 0) {
			result.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
			result.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc()
					+ ":导出证书异常");
			updateCertStatusCallBack.updateCertStatusCallBack(result);
			OperationLog.record(appId,containerName2, deviceId, operationType, 2,
					Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode(), 16),
					ResultCode.SAR_UNKNOWN_ERR.getDesc());

			return;
		}
		byte[] signCertNew = new byte[signCertLen];
		System.arraycopy(signCert, 0, signCertNew, 0, signCertLen);
		LogUtil.logError("导出的签名证书>",Arrays.toString(signCertNew));
		CertInfo certInfo = certParser.parseCert(signCertNew);
		LogUtil.logError("certInfo.getSerial->","..." + (certInfo == null ? null : certInfo.getSerial()));
		if (certInfo == null || ParamUtil.isEmpty2(certInfo.getSerial())) {
			result.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
			result.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc()
					+ "：解析证书异常");
			updateCertStatusCallBack.updateCertStatusCallBack(result);
			OperationLog.record(appId,containerName2, deviceId, operationType, 2,
					Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode(), 16),
					ResultCode.SAR_UNKNOWN_ERR.getDesc());
			return;
		}
		// A local certNo that defaults to 1 when no record is found, hiding the field of the same
		// name inside this method.
		long certNo = 1;
		ContainerInfo containerInfo = appInfoStore.getContainerInfo(appId,
				containerName2);
		if (containerInfo != null) {
			certNo = containerInfo.getCertNo();
		}
		LogUtil.logError("-证书编号>","....." + certNo);
		// An effectively final copy, so the anonymous callback can read the action.
		int finalAction = action;
		netClient.loadPfxCertConfig(containerName2, appId, appSecret, certNo,
				accountId, busiNo, action, type, new NetResultCallBack() {

					@Override
					public void getSuccessResult(NetResultVo vo) {
						// Action 10 also deletes the container on the device and, only if that
						// worked, its record. A failed deletion reports SAR_UNKNOWN_ERR although
						// the server accepted the change.
						if (finalAction == 10) {
							int delContainer = CertManager.this.sofApi.deleteContainer(
									CertManager.this.containerHandle, CertManager.this.containerName2);
							if (delContainer == 0) {
								boolean deleted = 0 < CertManager.this.appInfoStore.deleteContainerInfo(
										CertManager.this.appId, CertManager.this.containerName2);
								LogUtil.logError("删除数据库结果>>","..." + deleted);
								result.setResultCode(ResultCode.SAR_OK
										.getCode());
								result.setResultDesc(ResultCode.SAR_OK.getDesc());
								updateCertStatusCallBack
										.updateCertStatusCallBack(result);
								OperationLog.record(CertManager.this.appId, CertManager.this.containerName2,
										CertManager.this.deviceId, CertManager.this.operationType, 1,
										Integer.toString(ResultCode.SAR_OK.getCode(), 16), ResultCode.SAR_OK.getDesc());
							} else {
								result.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
								result.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + ":删除容器异常");
								updateCertStatusCallBack
										.updateCertStatusCallBack(result);
								OperationLog.record(CertManager.this.appId, CertManager.this.containerName2,
										CertManager.this.deviceId, CertManager.this.operationType, 2,
										Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode(), 16), ResultCode.SAR_UNKNOWN_ERR.getDesc());
							}

						} else {
							result.setResultCode(ResultCode.SAR_OK.getCode());
							result.setResultDesc(ResultCode.SAR_OK.getDesc());
							updateCertStatusCallBack
									.updateCertStatusCallBack(result);
							OperationLog.record(CertManager.this.appId, CertManager.this.containerName2,
									CertManager.this.deviceId, CertManager.this.operationType, 1,
									Integer.toString(ResultCode.SAR_OK.getCode(), 16), ResultCode.SAR_OK.getDesc());

						}
					}
					@Override
					public void getFailureResult(NetResultVo vo) {
						ResultVo result1 = NetErrorCode.toResultVo(vo);
						// Server errors are kept in errorCode and errorDesc as well as reported.
						CertManager.this.errorCode = result1.getResultCode() + "";
						CertManager.this.errorDesc = result1.getResultDesc();
						updateCertStatusCallBack
								.updateCertStatusCallBack(result1);
						OperationLog.record(CertManager.this.appId, CertManager.this.containerName2,
								CertManager.this.deviceId, CertManager.this.operationType, 2,
								CertManager.this.errorCode, CertManager.this.errorDesc);
					}
				});

	}

	/**
	 * Common start of the applications: it derives the container name, checks the network and
	 * inputs, then dispatches by key algorithm. certId is the PIN mode that reaches applyCertFlow
	 * as pinType.
	 */
	public final void applyCert(final Enterprise ep, final User user,
			final String certId, final String pin,
			final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack,
			final ApplyUserCertCallBack applyUserCertCallBack) {

		applyResult = new ApplyCertResultVo();
		LogUtil.logError("获取签名类实例certApplyNO:",accountId + "初始化通过");
		LogUtil.logError("获取签名类实例应用句柄值:",containerHandle + "初始化通过");
		LogUtil.logError("获取签名类实例userCN:",alias + "初始化通过");
		LogUtil.logError("获取签名类实例algorithm:",actionType + "初始化通过");

		// One container per account, alias and algorithm. For example accountId "A", alias "B" and
		// actionType "C" hash the text "ABC", with sessionHandle as the second argument.
		containerName2 = LocalMKeyService.hashContainerName(accountId + alias + actionType, sessionHandle);
		LogUtil.logError("->", "进入申请证书流程，容器名：" + containerName2);
		
		LogUtil.logError("->", "进入申请证书流程");
		LogUtil.logError("-pin>", "***");

		if (!NetRequestUtil.isNetworkConnected(context)) {
			applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT
					.getCode());
			applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT
					.getDesc());
			// A network failure is reported only when exactly one of ep and user is set.
			if (ep != null && user == null) {
				applyEnterpriseCertCallBack
						.applyEnterpriseCertCallBack(applyResult);
			} else if (ep == null && user != null) {
				applyUserCertCallBack.applyUserCertCallBack(applyResult);
			}
			return;
		}

		// keyAlgorithm from algorithmName picks the dispatch below.
		this.keyAlgorithm = AlgorithmUtil.algorithmName(actionType);

		boolean check;
		if (ep != null && user == null)
		{
			 check = checkEnterpriseCertParams(ep, applyMode, certId,
					applyEnterpriseCertCallBack);
		} else if (ep == null && user != null) {
			LogUtil.logError("->", "进入校验参数流程");
			check = checkUserCertParams(user, applyMode, certId,
					applyUserCertCallBack);
		} else {
			check = checkUserCertParams(user, applyMode, null, null);
		}

		// false means the check has already reported. All three algorithms reach applyCertFlow
		// through the same certId rules, an empty certId starts nothing, and another algorithm
		// name dispatches nothing.
		if (check) {
			if (ep != null && user == null)
			{
				if ("RSA".equals(keyAlgorithm)) {
					this.applyEnterpriseCert(ep, certId, pin,
							applyEnterpriseCertCallBack);
				} else if ("SM2".equals(keyAlgorithm)) {
					this.applyEnterpriseCertAlt(ep, certId, pin,
							applyEnterpriseCertCallBack);
				} else if ("THRESHOLD".equals(keyAlgorithm)) {
					startEnterpriseApply(ep, certId, pin,
							applyEnterpriseCertCallBack);
				}

			} else if (ep == null && user != null) {
				if ("RSA".equals(keyAlgorithm)) {

					this.startUserApply(user, certId, pin, applyUserCertCallBack);
				} else if ("SM2".equals(keyAlgorithm)) {
					this.startUserApply(user, certId, pin, applyUserCertCallBack);
				} else if ("THRESHOLD".equals(keyAlgorithm)) {
					this.startUserApply(user, certId, pin, applyUserCertCallBack);
				}

			}
		}
	}

	/**
	 * Imports the certificates of an apply response into containerHandle2. For double certificates
	 * the encryption key pair goes in first, then saveUserCert imports the certificates and
	 * reports.
	 */
	public final void importCert(String userPwd, String certId, String signCert,
			String encCert, EncKeyInfo keyPairPayInfoPb,
			ApplyUserCertCallBack userCertCallBack) {

		String encKey = keyPairPayInfoPb.getEncKey();
		String encKeyType = keyPairPayInfoPb.getEncKeyType();
		String pfxCertPwd = keyPairPayInfoPb.getPfxCertPin();

		ApplyCertResultVo applyUserCertResultVo = new ApplyCertResultVo();
		LogUtil.logError("-pin>","<<***");
		LogUtil.logError("-pinType>","<<"+certId);
		LogUtil.logError("-signCert>","<<"+signCert);
		LogUtil.logError("-encCert>","<<"+encCert);
		LogUtil.logError("-encKey>","<<"+encKey);
		LogUtil.logError("-encKeyType>","<<"+encKeyType);
		LogUtil.logError("-isDouble>","<<"+doubleCert);
		LogUtil.logError("-alg>","<<"+keyAlgorithm);
		LogUtil.logError("-symAlg1>","<<"+keyPairPayInfoPb.getSymAlg());
		// pbSymAlg stays 0 when no symmetric algorithm was given.
		int pbSymAlg = 0;
		if (!ParamUtil.isEmpty2(keyPairPayInfoPb.getSymAlg())) {
			pbSymAlg = AlgorithmUtil.symAlgCode(keyPairPayInfoPb.getSymAlg());
			LogUtil.logError("-symAlg2>","<<"+pbSymAlg);
		}
		if (!doubleCert) {
			LogUtil.logError(">>","导入单证书");
			byte[] signCertBuffer = null;
			try {
				signCertBuffer = Base64Util.decodeBase64(signCert);
			} catch (Exception exception) {

				LogUtil.logError("内部保存证书>>","秘钥保护结构体解base64出错");
				applyUserCertResultVo
						.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
				applyUserCertResultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR
						.getDesc() + "base64 解码异常");
				userCertCallBack.applyUserCertCallBack(applyUserCertResultVo);
				return;
			}

			// certId travels as saveUserCert's applyType, which decides PIN caching there.
			saveUserCert(userPwd, certId, "signleCert", signCertBuffer, null,
					userCertCallBack);
		} else {
			LogUtil.logError(">>","导入双证书");
			byte[] encKeyDecode = null;
			byte[] signCertBuffer = null;
			byte[] encCertBuffer = null;

			try {
				encKeyDecode = Base64Util.decodeBase64(encKey);
				encCertBuffer = Base64Util.decodeBase64(encCert);
				signCertBuffer = Base64Util.decodeBase64(signCert);
			} catch (Exception exception) {
				LogUtil.logError("内部保存证书>>","秘钥保护结构体解base64出错");
				applyUserCertResultVo
						.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
				applyUserCertResultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR
						.getDesc() + "base64 解码异常！");
				userCertCallBack.applyUserCertCallBack(applyUserCertResultVo);
				return;
			}
			int ret = -1;
			// Same key-import rules as handleSavedCert. Without a matching type ret stays -1 and
			// the import is treated as failed.
			if ("ENC_P7".equals(encKeyType)) {
				try {
					LogUtil.logError("申请证书>>>",
							"内部保存证书子流程，非对称算法：" + AlgorithmUtil.algorithmDesc(actionType) + "对称算法" + pbSymAlg +
							"containerHandle:" + containerHandle2);
					ret = sofApi.importEncryptKeyPair(containerHandle2, userPwd, encCertBuffer,
							encCertBuffer.length, encKeyDecode,
							encKeyDecode.length, pbSymAlg);
					LogUtil.logError("申请证书>>>",
							"内部保存证书子流程，导入加密密钥结果：" + ret);
				} catch (Exception exception) {
					applyUserCertResultVo
							.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
					applyUserCertResultVo
							.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc()
									+ "内部保存证书异常");
					userCertCallBack.applyUserCertCallBack(applyUserCertResultVo);
					return;
				}

			} else if ("ENC_GM".equals(encKeyType)
					&& !keyAlgorithm.equals("RSA")) {
				LogUtil.logError("申请证书>>>",
						"内部保存证书子流程，导入加密密钥，容器句柄+PIN：" + containerHandle2);
				ret = sofApi.importEccKeyPair(containerHandle2, userPwd,
						encKeyDecode, encKeyDecode.length);
				LogUtil.logError("申请证书>>>",
						"内部保存证书子流程，导入加密密钥结果：" + ret);
			}

			if (ret != 0) {
				// The container is removed, and the caller gets SAR_UNKNOWN_ERR rather than the
				// code clearContainer left in LastResult.
				clearContainer();
				applyUserCertResultVo
						.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
				applyUserCertResultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR
						.getDesc() + ":导入证书失异常");
				userCertCallBack.applyUserCertCallBack(applyUserCertResultVo);
				return;
			}
			saveUserCert(userPwd, certId, "doubleCert", signCertBuffer,
					encCertBuffer, userCertCallBack);
			LogUtil.logError("申请证书>>>",
					"内部保存证书子流程，保存证书结果：" + ret);

		}
	}

	/**
	 * By position certId becomes signPin, pinTypeSecond encryptedPin and pin keyAlias.
	 */
	@Override
	public void reApplyUserCertCached(User user, String certId, String pin,
			ReApplyUserCertCallBack reApplyUserCertCallBack) {

		LogUtil.logError(">>", "补办弹pin缓存");
		operationType = OpType.reapplyOp;
		validateReapply(certId, user, null, Constants2.pinTypeSecond, pin,
				reApplyUserCertCallBack, null);

	}

	/**
	 * pinTypeFirst, pinTypeSecond or any other non-empty certId all call applyCertFlow with that
	 * value as the PIN mode. An empty certId returns without any callback.
	 */
	public final void applyEnterpriseCert(Enterprise ep, final String certId,
			final String pin,
			final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
		if (Constants2.pinTypeFirst.equals(certId)) {
			this.applyCertFlow(ep, null, Constants2.pinTypeFirst, pin,
					applyEnterpriseCertCallBack, null);
		} else if (Constants2.pinTypeSecond.equals(certId)) {

			this.applyCertFlow(ep, null, Constants2.pinTypeSecond, pin,
					applyEnterpriseCertCallBack, null);
		} else {
			if (ParamUtil.isEmpty2(certId)) {
				return;
			} else {
                this.applyCertFlow(ep, null, certId, pin,
						applyEnterpriseCertCallBack, null);
			}
		}
	}

	/**
	 * certId picks the PIN path: pinTypeFirst opens the input dialog, pinTypeSecond the cached-PIN
	 * dialog, and anything else is verified directly as a PIN. Each path calls handleSavedCert
	 * with certId first, shifting the certificate arguments one slot.
	 */
	public final void saveCert(final String signCert, final String encCert,
			final String certId, final EncKeyInfo keyPairPayInfoPb,
			final SaveCertCallBack saveCertCallBack) {
		if (Constants2.pinTypeFirst.equals(certId)) {

			// The dialog answers later through the callback, so this method returns before the
			// save happens.
			pinManager.showInputPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo vo) {
					CertManager.this.handleSavedCert(certId, signCert, encCert, keyPairPayInfoPb, vo, saveCertCallBack);
				}
			});
		} else if (Constants2.pinTypeSecond.equals(certId)) {
			pinManager.showCachedPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo vo) {
					CertManager.this.handleSavedCert(certId, signCert, encCert, keyPairPayInfoPb, vo, saveCertCallBack);
				}
			});
		} else {
			LogUtil.logError("进入输入pin流程>", "进入传pin流程");
			// Direct verification runs synchronously before handleSavedCert.
			PinResultVo vo = pinManager.verifyPin(certId, 0);
			handleSavedCert(certId, signCert, encCert, keyPairPayInfoPb, vo,
					saveCertCallBack);
		}
	}

	/**
	 * Lighter setup than configureCertOper: it neither binds the PIN service nor sets the
	 * container, algorithm or session fields.
	 */
	@Override
	public void configureApp(String appId, String busiNo, String deviceId, Long containerHandle) {
		this.appId = appId;
		this.busiNo = busiNo;
		this.deviceId = deviceId;
		this.containerHandle = containerHandle;
	}

	/**
	 * Same dispatch as applyEnterpriseCert, used for SM2 keys.
	 */
	public final void applyEnterpriseCertAlt(Enterprise eP, final String certApplyNO,
			final String pin,
			final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
		if (Constants2.pinTypeFirst.equals(certApplyNO)) {

			this.applyCertFlow(eP, null, Constants2.pinTypeFirst, pin,
					applyEnterpriseCertCallBack, null);
		} else if (Constants2.pinTypeSecond.equals(certApplyNO)) {
			this.applyCertFlow(eP, null, Constants2.pinTypeSecond, pin,
					applyEnterpriseCertCallBack, null);
		} else {

			if (ParamUtil.isEmpty2(certApplyNO)) {
				return;
			} else {
				this.applyCertFlow(eP, null, certApplyNO, pin,
						applyEnterpriseCertCallBack, null);
			}
		}
	}

	/**
	 * User info change with DEFAULT_PIN as the PIN mode and encryptedPin as sealPwd.
	 */
	@Override
	public void updateUserInfoNoCache(User user, String encryptedPin,
			UpdateUserInfoCallBack callBack) {
		applyResult = new ApplyCertResultVo();
		
		if(!NetRequestUtil.isNetworkConnected(context)){
			applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
			applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
			callBack.updateUserInfoCallBack(applyResult);
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user", user);
		params.put("updateUserInfoCallBack", callBack);

		ResultVo resultVo = ParamUtil.validateParams(params);
		if (resultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
			applyResult.setResultCode(resultVo.getResultCode());
			applyResult.setResultDesc(resultVo.getResultDesc());
			callBack.updateUserInfoCallBack(applyResult);
		} else {
			this.user = user;
			operationType = OpType.UPDATE_USER_INFO;
			// isUser true makes startInfoUpdate and its successors use only the user callback.
			startInfoUpdate(true, Constants2.DEFAULT_PIN, encryptedPin, callBack, null);
		}

	}

	/**
	 * 容器不存在时返回错误并记录日志
	 * 
	 * @param callBack
	 */
	public final void notifyContainerMissing(SaveCertCallBack callBack) {
		// Used by handleSavedCert when the container record is missing. The code is logged in
		// decimal.
		ResultVo resultVo = new ResultVo();
		resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
		resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + ":容器不存在");
		callBack.saveCertCallBack(resultVo);

		OperationLog.record(appId, containerName2, deviceId, operationType, 
				2, 
				Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode()),
				ResultCode.SAR_UNKNOWN_ERR.getDesc() + "容器不存在");
	}

	/**
	 * By position pin becomes applyCert's certId (the PIN mode) and keyAlias its pin.
	 */
	@Override
	public void applyUserCertWithPin(User user, String pin, int applyMode,
			String keyAlias, ApplyUserCertCallBack callBack) {
		this.user = user;
		this.enterprise = null;
		this.applyMode = applyMode;
		operationType = OpType.APPLY_USER_CERT;
		
		applyCert(null, user, pin, keyAlias, null, callBack);
	}

	/**
	 * 补办证书
	 * 
	 * @param selectContainer
	 * @param signPin
	 * @param isContainerExists
	 * @param keyAlias
	 * @param encryptedPin
	 * @param userCallBack
	 * @param enterpriseCertCallBack
	 */
	public final void reapplyCertificate(final String selectContainer,
			final String signPin, boolean isContainerExists,
			final String keyAlias, final String encryptedPin,
			final ReApplyUserCertCallBack userCallBack,
			final ReApplyEnterpriseCertCallBack enterpriseCertCallBack) {
		// Reissue after the PIN step. failResultVo is recreated here, and later failures of this
		// flow write into it.
		failResultVo = new ApplyCertResultVo();

		LogUtil.logError("-isContainerExists>>", "结果：" + isContainerExists);
		// 容器不存在
		if (!isContainerExists) {
			// 自动创建容器
			String containerName = this.accountId+alias+this.actionType;
			// Derived as in applyCert, the hash of accountId + alias + actionType with
			// sessionHandle. The result is kept in the local name only.
			containerName = LocalMKeyService.hashContainerName(containerName,sessionHandle);
			
			int result = sofApi.createContainer(containerHandle, containerName,
					containerHandle2);
			
			if (result == 0 || result == ContainerErrorCode.SAR_CONTAINER_EXISTS.getCode()) {
				LogUtil.logError("进入补办流程", "容器创建成功");

				ContainerInfo containerVO = new ContainerInfo();
				containerVO.setAppName(appId);
				containerVO.setContainerName(containerName);
				containerVO.setAlgkeyLen(algkeyLen);
				containerVO.setIsDouble(doubleCert ? 1 : 0);
				containerVO.setIsCertExist(0);
				// The new record stores accountId as certApplyNo, unlike the apply paths, which
				// store the application number.
				containerVO.setCertApplyNo(this.accountId);
				long id = appInfoStore.addContainerInfo(containerVO);
				// addContainerInfo signals failure with -1. The device container already exists at
				// this point, but no local record of it does.
				if (id == -1) {
					failResultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR
							.getCode());
					failResultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR
							.getDesc() + ":保存容器异常");
					if (userCallBack != null) {
						userCallBack
								.reApplyUserCertCallBack(failResultVo);
					} else if (enterpriseCertCallBack != null) {
						enterpriseCertCallBack
								.reApplyEnterpriseCertCallBack(failResultVo);
					}

					OperationLog.record(appId, containerName, deviceId, operationType, 
							2, 
							Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode()),
							ResultCode.SAR_UNKNOWN_ERR.getDesc() + ":保存容器异常");
					return;
				}
				
				// By position selectContainer becomes reapplyCert's oldCertSN, signPin its
				// signCert, encryptedPin its containerName and keyAlias its pin.
				reapplyCert(selectContainer, signPin,
						encryptedPin, keyAlias, userCallBack, enterpriseCertCallBack);

			} else {

				failResultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
				failResultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc()
						+ ":创建容器异常");
				if (userCallBack != null) {
					userCallBack.reApplyUserCertCallBack(failResultVo);
				} else if (enterpriseCertCallBack != null) {
					enterpriseCertCallBack
							.reApplyEnterpriseCertCallBack(failResultVo);
				}
				OperationLog.record(appId, containerName, deviceId, operationType, 
						2, 
						Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode()),
						ResultCode.SAR_UNKNOWN_ERR.getDesc() + ":创建容器异常");
			}
		}
		// 容器存在
		else {
			// 查询云端证书
			fetchUserCertificate(keyAlias, signPin,
					new ApplyUserCertCallBack() {

						// With no certificate on the server, the reissue proceeds. An apply
						// failure becomes SAR_CERT_REAPPLY_FAILED and is logged. Other results,
						// success included, go back unchanged, to the enterprise callback only
						// when the user callback is null.
						@Override
						public void applyUserCertCallBack(
								ApplyCertResultVo resultVO) {
							// 云端证书不存在
							if (resultVO.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST
									.getCode()) {
								// 重新申请证书
								CertManager.this.reapplyCert(selectContainer, signPin, encryptedPin, keyAlias, userCallBack, enterpriseCertCallBack);

							} else if(resultVO.getResultCode() == ResultCode.SAR_CERT_APPLY_FAILED.getCode()){
								resultVO.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
								resultVO.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
								
								OperationLog.record(CertManager.this.appId,
										CertManager.this.containerName2,
										CertManager.this.deviceId,
										CertManager.this.operationType,
										2, Integer.toString(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode()),
										ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
								if(userCallBack == null){
									enterpriseCertCallBack.reApplyEnterpriseCertCallBack(resultVO);
								}else{
									userCallBack.reApplyUserCertCallBack(resultVO);
								}
								
								
							}else{
								if(userCallBack == null){
									enterpriseCertCallBack.reApplyEnterpriseCertCallBack(resultVO);
								}else{
									userCallBack.reApplyUserCertCallBack(resultVO);
								}
								
							}
						}
					});
		}
	}

	/**
	 * Enterprise info change with DEFAULT_PIN as the PIN mode and encryptedPin as sealPwd.
	 */
	@Override
	public void updateEntInfoNoCache(Enterprise ent, String encryptedPin,
			UpdateEntInfoCallBack updateEntInfoCallBack) {
		applyResult = new ApplyCertResultVo();
		
		if(!NetRequestUtil.isNetworkConnected(context)){
			applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
			applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
			updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
			return;
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ent", ent);
		params.put("updateEntInfoCallBack", updateEntInfoCallBack);

		ResultVo resultVo = ParamUtil.validateParams(params);
		if (resultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
			applyResult.setResultCode(resultVo.getResultCode());
			applyResult.setResultDesc(resultVo.getResultDesc());
			updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
		} else {
			this.enterprise = ent;
			operationType = OpType.UPDATE_ENT_INFO;
			startInfoUpdate(false, Constants2.DEFAULT_PIN, encryptedPin, null,
					updateEntInfoCallBack);
		}
	}

	
	/**
	 * Returns the validator's error, or SAR_CERT_EXIST or SAR_CERT_NOT_EXIST for an existing
	 * container record, or null when there is no record. validateReapply reads null as "create the
	 * container".
	 */
	public final ResultVo checkCertExistence(Map<String, Object> params){
		// This overwrites the keyAlgorithm validateReapply set just before the call.
		keyAlgorithm = AlgorithmUtil.getAlgorithmLabel(actionType);
		
		ResultVo resultVo = ParamUtil.validateParams(params);
		if (resultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
			return resultVo;
		} else {
				// 本地容器
				ContainerInfo containerInfo = appInfoStore.getContainerInfo(
						appId, containerName2);
				LogUtil.logError("-containerInfo->", "判断容器是否存在"
						+ containerInfo);
				// 容器存在时按证书是否存在返回结果
				if (containerInfo != null) {
					// Any other value than 1 counts as no certificate yet.
					if (containerInfo.getIsCertExist() == 1) {
					
						resultVo.setResultCode(ResultCode.SAR_CERT_EXIST
								.getCode());
						resultVo.setResultDesc(ResultCode.SAR_CERT_EXIST
								.getDesc());
					} else {
						resultVo.setResultCode(ResultCode.SAR_CERT_NOT_EXIST
								.getCode());
						resultVo.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST
								.getDesc());
					}
				}else{
					return null;
				}
		}
		
		return resultVo;
	}

	/**
	 * User info change where pin is validated as a PIN and used as the PIN mode, and encryptedPin
	 * is sealPwd.
	 */
	@Override
	public void updateUserInfoWithPin(User user, String pin,
			String encryptedPin, UpdateUserInfoCallBack callBack) {
		applyResult = new ApplyCertResultVo();
		if(!NetRequestUtil.isNetworkConnected(context)){
			applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
			applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
			callBack.updateUserInfoCallBack(applyResult);
			return;
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user", user);
		params.put("pin",  pin);
		params.put("updateUserInfoCallBack", callBack);

		ResultVo resultVo = ParamUtil.validateParams(params);
		if (resultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
			applyResult.setResultCode(resultVo.getResultCode());
			applyResult.setResultDesc(resultVo.getResultDesc());
			callBack.updateUserInfoCallBack(applyResult);
		} else {
			this.pin = pin;
			this.user = user;
			operationType = OpType.UPDATE_USER_INFO;
			startInfoUpdate(true, pin, encryptedPin, callBack, null);
		}

	}

	/**
	 * Entry check of every reissue. Network, input and local container state lead to one of three
	 * outcomes: an error report, a reissue into the existing container, or a new container after
	 * any needed device and app registration.
	 */
	public void validateReapply(final String signPin, final User user,
			  final Enterprise ent,
			final String encryptedPin, final String keyAlias,
			
			final ReApplyUserCertCallBack userCallBack,
			final ReApplyEnterpriseCertCallBack enterpriseCertCallBack) {
		
		// String.valueOf turns a null name into the text "null".
		keyAlgorithm = new StringBuilder(String.valueOf(AlgorithmUtil.getAlgorithmName(actionType))).toString();
		
		applyResult = new ApplyCertResultVo();
		ResultVo resultVo = null;
		if(!NetRequestUtil.isNetworkConnected(context)){
			applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
			applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
			if(userCallBack != null){
				userCallBack.reApplyUserCertCallBack(applyResult);
			}else if(enterpriseCertCallBack != null){
				enterpriseCertCallBack.reApplyEnterpriseCertCallBack(applyResult);
			}
			return;
		}
		
		// With neither user nor ent, resultVo stays null and the flow continues as if no container
		// record existed.
		if(user != null){
				this.user = user;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("user", user);
				params.put("pin", encryptedPin);
				
				resultVo=checkCertExistence(params);

		}else if(ent != null){
				LogUtil.logError("开始校验参数>", "ent:"+ent.toString());
				this.enterprise = ent;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("ent", ent);
				params.put("pin", encryptedPin);
				resultVo=checkCertExistence(params);
			
		}
		
		// 数组形式以便在回调中使用
		final boolean[] isContainerExists = new boolean[1];
		// Input errors and an existing certificate stop the flow. Only SAR_CERT_NOT_EXIST
		// continues, and any other code returns without a callback.
		if(resultVo != null){
			applyResult.setResultCode(resultVo.getResultCode());
			applyResult.setResultDesc(resultVo.getResultDesc());
			
			if(resultVo.getResultCode() == ResultCode.SAR_IN_DATA_ERR.getCode()){
				if(userCallBack != null){
					userCallBack.reApplyUserCertCallBack(applyResult);
				}else if(enterpriseCertCallBack != null){
					enterpriseCertCallBack.reApplyEnterpriseCertCallBack(applyResult);
				}
				return ;
			}
			if(resultVo.getResultCode() == ResultCode.SAR_IN_DATA_LEN_ERR.getCode()){
				if(userCallBack != null){
					userCallBack.reApplyUserCertCallBack(applyResult);
				}else if(enterpriseCertCallBack != null){
					enterpriseCertCallBack.reApplyEnterpriseCertCallBack(applyResult);
				}
				return ;
			}
			if(resultVo.getResultCode() == ResultCode.SAR_CERT_EXIST.getCode()){
				if(userCallBack != null){
					userCallBack.reApplyUserCertCallBack(applyResult);
				}else if(enterpriseCertCallBack != null){
					enterpriseCertCallBack.reApplyEnterpriseCertCallBack(applyResult);
				}
				OperationLog.record(appId, containerName2, deviceId, 
						operationType, 2, 
						Integer.toString(ResultCode.SAR_CERT_EXIST.getCode()),
						ResultCode.SAR_CERT_EXIST.getDesc());
				return ;
			}
			if(resultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()){
				// This true reaches reapplyCertificate as isContainerExists, through reApplyCert's
				// isUser and reApplyCertInternal's isUser.
				isContainerExists[0] = true;
				reApplyCert(null, signPin,
					encryptedPin, isContainerExists[0],keyAlias, userCallBack, enterpriseCertCallBack);
			}
		}else{
			LogUtil.logError("-appName->", this.appId+"...1");
			// No record: the app record must exist, and the upload flags decide the server steps
			// as in applyCertFlow. isContainerExists stays false, so reapplyCertificate will
			// create the container.
			final AppInfo appInfo = appInfoStore.getAppInfo(this.appId);
			if (appInfo.getAppIsUpload() == 0) {
				if (appInfoStore.getMKeyInfo().getIsUpload()==0) {
					LogUtil.logError("*************补办证书********", "********上传软密码设备******");
					// 上传软密码设备
					netClient.checkStatusError(busiNo, appSecret, appId,
							new NetResultCallBack() {

								@Override
								public void getSuccessResult(NetResultVo netResVo) {
									CertManager.this.appInfoStore.updateMkeyIsUpload(
											CertManager.this.appSecret, 1);
									CertManager.this.reApplyCert(appInfo, signPin, isContainerExists[0], user, ent, encryptedPin, keyAlias, userCallBack, enterpriseCertCallBack);
								}

								@Override
								public void getFailureResult(NetResultVo netResVo) {
									ResultVo resultVO = NetErrorCode
											.toResultVo(netResVo);
									CertManager.this.applyResult.setResultCode(resultVO
											.getResultCode());
									CertManager.this.applyResult
											.setResultDesc(resultVO.getResultDesc());
									if(userCallBack != null){
										userCallBack.reApplyUserCertCallBack(CertManager.this.applyResult);
									}else if(enterpriseCertCallBack != null){
										enterpriseCertCallBack.reApplyEnterpriseCertCallBack(CertManager.this.applyResult);
									}
									
									OperationLog.record(CertManager.this.appId,
											CertManager.this.containerName2,
											CertManager.this.deviceId,
											CertManager.this.operationType,
											2, Integer.toHexString(resultVO.getResultCode()),
											resultVO.getResultDesc());
									
								}

							});

				}else{
					reApplyCert(appInfo, signPin,isContainerExists[0], 
								user,ent,encryptedPin,keyAlias,userCallBack,enterpriseCertCallBack);
				}
			}else{
				// With the app already uploaded, the PIN step runs directly.
				reApplyCert(appInfo, signPin,
						encryptedPin, isContainerExists[0],keyAlias, userCallBack, enterpriseCertCallBack);
			}
			}
			
		}

	/**
	 * pin goes in as applyType. A non-empty value other than the dialog modes is verified directly
	 * as the PIN.
	 */
	@Override
	public void genUserCsrWithPin(User user, String pin, GenUserCSRCallBack callBack) {
		genUserCsrInternal(user, pin, callBack);
	}

	/**
	 * 申请个人证书
	 * 
	 * @param callBack
	 */
	public final void requestPersonalCert(final ApplyUserCertCallBack callBack) {
		// Asks the server through clearCache for the certificate of containerName2 under the app's
		// application number. The app record must exist, and ApplyResultCallback handles the
		// reply.
		final ApplyCertResultVo resultVO = new ApplyCertResultVo();

		final AppInfo appInfo = appInfoStore.getAppInfo(this.appId);
		String applicationNo = appInfo.getApplicationNo();
		LogUtil.logError("申请个人证书>>>", "应用编号" + applicationNo);
		netClient.clearCache(busiNo,
				applicationNo, containerName2, new ApplyResultCallback(this, 
						resultVO, callBack));
	}

	/**
	 * By position keyAlias becomes applyCert's certId (the PIN mode) and selecteContainer its pin.
	 */
	@Override
	public void applyEnterpriseCertWithPin(Enterprise ent, String keyAlias, int applyMode,
			String selecteContainer, ApplyEnterpriseCertCallBack callBack) {
		this.applyMode = applyMode;
		operationType = OpType.APPLY_ENT_CERT;
		enterprise = ent;
		this.user = null;
		applyCert(ent, null, keyAlias,selecteContainer, callBack, null);
	}

	/**
	 * 查询云端证书
	 * 
	 * @param keyAlias
	 * @param signPin
	 * @param callBack
	 */
	public final void fetchUserCertificate(final String keyAlias,
			final String signPin,
			final ApplyUserCertCallBack callBack) {
		// Asks the server for an issued certificate of containerName2 and, if one comes back,
		// passes the response to handleApplyResult for import. No certificate is reported as
		// SAR_CERT_NOT_EXIST, which the callers take as "apply now".
		final ApplyCertResultVo b = new ApplyCertResultVo();

		final AppInfo appInfo = appInfoStore.getAppInfo(this.appId);
		String applicationNo = appInfo.getApplicationNo();
		LogUtil.logError("申请个人证书>>>", "应用编号" + applicationNo);
		netClient.clearCache(busiNo,
				applicationNo, containerName2, new NetResultCallBack() {
					// A server failure is reported, then the shared loading dialog is dismissed
					// and the failure logged.
					@Override
					public void getFailureResult(NetResultVo netResVo) {
						ResultVo resultVO = NetErrorCode.toResultVo(netResVo);
						b.setResultCode(resultVO.getResultCode());
						b.setResultDesc(resultVO.getResultDesc());

						callBack.applyUserCertCallBack(b);
						CertManager.dismissDialog(CertManager.this.context);
						
						OperationLog.record(CertManager.this.appId,
								CertManager.this.containerName2,
								CertManager.this.deviceId,
								CertManager.this.operationType,
								2, Integer.toString(b.getResultCode()),
								b.getResultDesc());
					}

					@Override
					public void getSuccessResult(NetResultVo netResVo) {
						// The encryption certificate is read again later inside handleApplyResult
						// from the same response.
						String signCert = netResVo.getSignCert();
						netResVo.getEncCert();
						
						// 证书不存在
						if (signCert == null || signCert.length() == 0) {
							b.setResultCode(ResultCode.SAR_CERT_NOT_EXIST
									.getCode());
							callBack.applyUserCertCallBack(b);
							return;
						}
						CertInfo iDecodeCertVO = null;
						try {
							byte[] der = Base64Util.decodeBase64(signCert);
							iDecodeCertVO = CertManager.this.certParser.parseCert(der);
						} catch (Exception e) {
							e.printStackTrace();
							b.setResultCode(ResultCode.SAR_UNKNOWN_ERR
									.getCode());
							b.setResultDesc(ResultCode.SAR_UNKNOWN_ERR
									.getDesc() + "：解析证书异常");
							callBack.applyUserCertCallBack(b);
							
							
							OperationLog.record(CertManager.this.appId,
									CertManager.this.containerName2,
									CertManager.this.deviceId,
									CertManager.this.operationType,
									2, 
									Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode())+"："+"解析证书异常",
									ResultCode.SAR_UNKNOWN_ERR.getDesc());
							return;
						}
						
						// parseCert must return an object for the public key to be read.
						String publicKey = iDecodeCertVO
								.getPublicKey();
						
						
						// The fixed header bytes are Base64-encoded and joined as text in front of
						// the Base64 public key.
						byte DER_ECPublicKey_STD_Head[] = {  
						        (byte) 0x30, (byte) 0x59, (byte) 0x30, (byte) 0x13, (byte) 0x06, (byte) 0x07, (byte) 0x2A, (byte) 0x86  
						        , (byte) 0x48, (byte) 0xCE, (byte) 0x3D, (byte) 0x02, (byte) 0x01, (byte) 0x06, (byte) 0x08, (byte) 0x2A  
						        , (byte) 0x81, (byte) 0x1C, (byte) 0xCF, (byte) 0x55, (byte) 0x01, (byte) 0x82, (byte) 0x2D, (byte) 0x03  
						        ,(byte) 0x42, (byte) 0x00, (byte) 0x04 };  
						String hexPublicKey =Base64Util.encodeBase64(DER_ECPublicKey_STD_Head)+ publicKey;

						// By position keyAlias becomes handleApplyResult's pin, signPin its
						// certFlag and the joined key its requestParam.
						CertManager.this.handleApplyResult(netResVo, keyAlias, signPin, hexPublicKey, callBack);

					}
				});
	}

	
	/**
	 * Shared start of user and enterprise info changes. It needs a container record with a
	 * certificate and a change flag of normal or failed before updateCertInfo runs, and other
	 * flags are refused.
	 */
	public void startInfoUpdate(boolean isUser, String pin, String sealPwd, UpdateUserInfoCallBack userCallBack, UpdateEntInfoCallBack entCallBack) {
		applyResult = new ApplyCertResultVo();
		
		long certNo;
		ContainerInfo containerSet = appInfoStore.getContainerInfo(appId, containerName2);
		
		if(containerSet!= null){
			// 判断证书是否存在
			if (containerSet.getIsCertExist() != 1) {
				applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
				applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
				if (!isUser) {
					entCallBack.updateEntInfoCallBack(applyResult);
				} else {
					userCallBack.updateUserInfoCallBack(applyResult);
				}
				// 记录日志
				OperationLog.writeLog(appId, containerName2, this.deviceId, this.operationType,
						2, Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode(), 16), ResultCode.SAR_CERT_NOT_EXIST.getDesc());
				return;
			}
	
			// 获取证书ID和证书变更标识
			certNo = containerSet.getCertNo();
			int certChangeFlag = containerSet.getCertChangeFlag();
			LogUtil.logError("certChange>", "证书变更标识" + certChangeFlag);
			// CERT_CHANGE_FAILED lets an earlier failed change be retried.
			if(certChangeFlag == Constants.CERT_CHANGE_NORMAL|| certChangeFlag == Constants.CERT_CHANGE_FAILED){
				// By position pin becomes updateCertInfo's applyType, certNo its mCertId, the flag
				// its checkCertState and sealPwd its pin.
				updateCertInfo(isUser, pin, certNo, certChangeFlag, sealPwd, userCallBack, entCallBack);
				
			} else {
				// A pending extension and other unfinished changes are refused with different
				// codes, logged before the callback.
				if (certChangeFlag == Constants.CERT_CHANGE_DELAY) {
						applyResult.setResultCode(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode());
						applyResult.setResultDesc(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
						// 记录日志
						OperationLog.writeLog(appId, containerName2, this.deviceId, this.operationType,
								2, ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode() + "", ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
					} else {
						applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode());
						applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
						// 记录日志
						OperationLog.writeLog(appId, containerName2, this.deviceId, this.operationType,
								2, ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode() + "", ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
					}
				if (!isUser) {
					entCallBack.updateEntInfoCallBack(applyResult);
				} else {
					userCallBack.updateUserInfoCallBack(applyResult);
				}
			
			}
		}else{
			// No container record: SAR_CERT_NOT_EXIST goes to the callback matching isUser, logged
			// in hexadecimal.
			String resultCodeStr="";
			String resultDescStr="";
			if(isUser){
				resultCodeStr =  Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode(), 16);
				resultDescStr = ResultCode.SAR_CERT_NOT_EXIST.getDesc();
				
				applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
				applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
				userCallBack.updateUserInfoCallBack(applyResult);
			}else{
				resultCodeStr = Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode(), 16);
				resultDescStr = ResultCode.SAR_CERT_NOT_EXIST.getDesc();
				
				applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
				applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
				entCallBack.updateEntInfoCallBack(applyResult);
			}
			
			OperationLog.writeLog(appId, containerName2, this.deviceId, this.operationType,
					2, resultCodeStr, resultDescStr);
		}
	}

	
	/**
	 * With the normal flag the server info update runs directly. Otherwise the server is first
	 * asked whether a certificate from the earlier change exists.
	 */
	public final void dispatchInfoUpdate(final boolean isUser, final String pin, final long certNo, 
			String sealPwd, int changeFlag, String encKey, final UpdateUserInfoCallBack userCallBack, 
			final UpdateEntInfoCallBack entCallBack) {
		if(changeFlag == Constants.CERT_CHANGE_NORMAL){
			// By position pin becomes queryCertUpdateInfo's action, sealPwd its certPin and encKey
			// its pin.
			queryCertUpdateInfo(isUser, pin, certNo, sealPwd, encKey, userCallBack, entCallBack);
		}else{
			// actionType becomes fetchUserCertificate's keyAlias and pin its signPin.
			fetchUserCertificate(actionType, pin, new ApplyUserCertCallBack() {

				@Override
				public void applyUserCertCallBack(ApplyCertResultVo vo) {
					String resultCodeStr;
					String resultDescStr;
					// No certificate: the update proceeds. Success: the flag returns to normal. An
					// apply failure is recorded with the failed flag. Every result except the
					// first goes to the caller.
					if (vo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
						CertManager.this.queryCertUpdateInfo(isUser, pin, certNo, sealPwd, encKey, userCallBack, entCallBack);
						return;
					} else if (vo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						LogUtil.logError("保存标识->>", "结果"+CertManager.this.appInfoStore.updateContainerCertChangeFlag(CertManager.this.appId, CertManager.this.containerName2, Constants.CERT_CHANGE_NORMAL));
					} else if (vo.getResultCode() == ResultCode.SAR_CERT_APPLY_FAILED.getCode()) {
						// Enterprise flows receive the user-info failure code here too.
						vo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
						vo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
						LogUtil.logError("保存标识->>", "结果"+CertManager.this.appInfoStore.updateContainerCertChangeFlag(CertManager.this.appId, CertManager.this.containerName2, Constants.CERT_CHANGE_FAILED));
						// 记录日志
						resultCodeStr = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
						resultDescStr =ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
						OperationLog.writeLog(CertManager.this.appId, CertManager.this.containerName2, CertManager.this.deviceId, CertManager.this.operationType,
								2, resultCodeStr, resultDescStr);
						
					} 
					if (!isUser) {
						entCallBack.updateEntInfoCallBack(vo);
					} else {
						userCallBack.updateUserInfoCallBack(vo);
					}
				}
			});
		}
		
	}

	
	/**
	 * base64格式对称密钥用门限密钥进行解密
	 * 
	 * @param symKeybase64
	 *            base64格式对称密钥
	 * @param pin
	 *            密码
	 * @param callBack
	 *            回调
	 */
	public final String thresholdDecrypt(final String symKeybase64, final String pin, ApplyUserCertCallBack callBack) {
		// Decrypts an envelope with the threshold key in two device rounds around one server call,
		// on a worker thread the caller waits for. It returns the Base64 result, or null after
		// reporting through callBack.
		int length = symKeybase64.length();
		final byte[] m2 = new byte[length];
		final Integer i = length;

		try {
			// Kept in the signData field because the worker thread reads it from there.
			signData = Base64Util.decodeBase64(symKeybase64);
		} catch (Exception e) {
			e.printStackTrace();
			ApplyCertResultVo certResult = new ApplyCertResultVo();
			certResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
			certResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + "：symKeybase64解密异常");
			callBack.applyUserCertCallBack(certResult);
			OperationLog.writeLog(appId, containerName2, deviceId, operationType, 2,
					ResultCode.SAR_UNKNOWN_ERR.getCode() + "：symKeybase64解密异常", ResultCode.SAR_UNKNOWN_ERR.getDesc() + "(解base64失败)");
			return null;
		}

		// One-element arrays let the anonymous Runnable store results that the waiting code reads
		// after join.
		final String[] threadTag = { "decry" };
		// decrypylet starts at 1 and threadTag at "decry". If the thread ends without setting
		// them, after an exception or a failed server call, the final check reads these start
		// values.
		final int[] decrypylet = { 1 };
		Thread decryThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int decrypt = CertManager.this.sofApi.thresholdDecryptPart(CertManager.this.containerHandle2, pin, CertManager.this.signData, CertManager.this.signData.length, m2, i);// 部分解密
					LogUtil.logError("调用门限部分解密方法", "结果为：" + decrypt);
					if (decrypt == ContainerErrorCode.SAR_OK.getCode()) {
						// 部分解密成功，获取密钥标识thresholdNo
						String thresholdNo = CertManager.this.appInfoStore.getContainerInfo(CertManager.this.appId, CertManager.this.containerName2).getThresholdNo();
						final String t1 = Base64Util.encodeBase64WithLength(m2, i);
						LogUtil.logError("私钥解密->", "门限算法唯一标识thresholdNo>>>" + thresholdNo);
						LogUtil.logError("T1->", "....");
						// The container handle is sent as text, together with the partial result
						// t1 and the threshold id.
						NetResultVo netResult = CertManager.this.netClient.queryCertSync("" + CertManager.this.containerHandle2, CertManager.this.appId, CertManager.this.appSecret, t1, pin, thresholdNo);
						if (NetErrorCode.NET_SUCCESS.getCode().equals(netResult.getResultCode())) {
							String M_Temp = netResult.getT2();
							byte[] m3 = null;
							try {
								m3 = Base64Util.decodeBase64(M_Temp);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Second round: the server's T2 completes the decryption into m2.
							int decry_partTwo = CertManager.this.sofApi.thresholdDecryptFull(CertManager.this.containerHandle2, pin, CertManager.this.signData, CertManager.this.signData.length, m3, m3.length, m2, i);// 二次解密
							decrypylet[0] = decry_partTwo;
							threadTag[0] = "decrySuccess";
						}
					} else {
						// 解密失败，获取返回值
						decrypylet[0] = decrypt;
						threadTag[0] = "decryFail";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		LogUtil.logError("门限解密->>>", "门限私钥解密线程->>启动");
		decryThread.start();
		try {
			LogUtil.logError("门限解密->>>", "门限私钥解密线程->>等待");
			// join blocks the calling thread until the worker ends, so the whole method is
			// synchronous for its caller.
			decryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		LogUtil.logError("门限解密->>>", "门限私钥解密线程->>结束");
		// "decrySuccess" means the server answered and the second round ran. Its code decides the
		// outcome, while any other tag judges the first round's code.
		if ("decrySuccess".equals(threadTag[0])) {
			if (decrypylet[0] != ContainerErrorCode.SAR_OK.getCode()) {
				ApplyCertResultVo certResult = new ApplyCertResultVo();
				certResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
				certResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + "(门限全部解密失败)");
				callBack.applyUserCertCallBack(certResult);
				OperationLog.writeLog(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "", ResultCode.SAR_UNKNOWN_ERR.getDesc() + "(门限全部解密失败)");
				return null;
			}
		} else {
			if (decrypylet[0] != ContainerErrorCode.SAR_OK.getCode()) {
				ApplyCertResultVo certResult = new ApplyCertResultVo();
				certResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
				certResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + "(门限部分解密失败)");
				callBack.applyUserCertCallBack(certResult);
				OperationLog.writeLog(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "", ResultCode.SAR_UNKNOWN_ERR.getDesc() + "(门限部分解密失败)");
				return null;
			}
		}
		// On success m2 holds the result, encoded with length i.
		return Base64Util.encodeBase64WithLength(m2, i);
	}

	
	/**
	 * PIN step of a reissue. A new PIN is set when the app has none; otherwise pinType picks the
	 * input dialog, the cached PIN or direct verification. Each path ends in reApplyCertInternal.
	 */
	public final void reApplyCert(AppInfo appInfo, final String pin, final String pinType, boolean isUser, String sealPwd, final ReApplyUserCertCallBack userCallBack,
			final ReApplyEnterpriseCertCallBack entCallBack) {
		new ApplyCertResultVo();
		LogUtil.logError(">", "进入补办流程" + isUser);
		LogUtil.logError("pinType>", pinType + "...");
		// With no appInfo the record is loaded, and it must exist.
		if(appInfo == null){
			appInfo = appInfoStore.getAppInfo(appId);
		}
		// 判断是否已设置口令
		if (appInfo.getIsPinSet() == 0) {
            // USER_PASSWORD and SEAL_PASSWORD pass null, so setPinAndCache asks through
            // pinManager. Any other pinType is taken as the PIN and hashed.
            String newPinType = Constants.USER_PASSWORD.equals(pinType) || Constants.SEAL_PASSWORD.equals(pinType) ? null : pinType;
            setPinAndCache(newPinType, new SetPinResultCallBack() {

                        @Override
                        public void setPinResultCallBack(Context context, PinResultVo vo) {
                            LogUtil.logError("进入补办流程1->", "Pin码校验成功");
                            // By position pin becomes reApplyCertInternal's subjectDn, pinType its
                            // applyType and sealPwd its containerName.
                            CertManager.this.reApplyCertInternal(pin, pinType, isUser, vo, sealPwd, userCallBack, entCallBack);
                        }
                    });
		} else {// 需输入口令
			if (Constants.USER_PASSWORD.equals(pinType)) {
				pinManager.showInputPin(new CheckPinResultCallBack() {
					@Override
					public void checkPinResultCallBack(Context context, PinResultVo pinResult) {
						LogUtil.logError("进入补办流程1->", "Pin码校验成功");
						CertManager.this.reApplyCertInternal(pin, pinType, isUser, pinResult, sealPwd, userCallBack, entCallBack);
					}
				});
			} else if (Constants.SEAL_PASSWORD.equals(pinType)) {
				pinManager.showCachedPin(new CheckPinResultCallBack() {

					@Override
					public void checkPinResultCallBack(Context context, PinResultVo pinResult) {
						LogUtil.logError("进入补办流程2->", "Pin码校验成功");
						CertManager.this.reApplyCertInternal(pin, pinType, isUser, pinResult, sealPwd, userCallBack, entCallBack);
					}
				});
			} else {
				// Direct verification runs synchronously, so the reissue continues before this
				// method returns.
				PinResultVo vo2 = pinManager.verifyPin(pinType, 0);
				LogUtil.logError("进入补办流程2->", "Pin码校验成功");
				reApplyCertInternal(pin, pinType, isUser, vo2, sealPwd, userCallBack, entCallBack);
			}
		}
	}

	
	
	/**
	 * Generates the renewal key. accoutId carries the PIN, and asymNo and csrUUID pass through to
	 * the server step.
	 */
	public final void updateCert(String accoutId,String asymNo,String csrUUID,UpdateCertCallBack callBack){
		LogUtil.logError("asyName1>", "算法标识"+keyAlgorithm);
			LogUtil.logError("containerHandle2>", "容器句柄："+containerHandle2);
			LogUtil.logError("pin3>", "pin：******");
		if(keyAlgorithm.equals("THRESHOLD")){// 门限密钥
			algorithmCode = 3;
			// Threshold keys go through submitPartialKeyRequest with a fresh session id: a UUID
			// has 36 characters, and removing its 4 hyphens leaves 32.
			submitPartialKeyRequest(asymNo, accoutId, UUID.randomUUID().toString().replace("-", ""), csrUUID,null,null,callBack);
		}else{
			// KeyPairTask stores accoutId as containerName, asymNo as userId and csrUUID as
			// certPin; onPostExecute hands them to onUpdateKeyGenerated as pin, hs and sealName.
			KeyPairTask task = new KeyPairTask("UPDATE_CERT",keyAlgorithm,accoutId,asymNo,"",csrUUID);
			task.setUpdateCallback(callBack);
			task.execute();
		}
	}

	
	/**
	 * @param pin 用户口令
	 * @param entCallBack 申请企业证书回调方法
	 * @param userCallBack 申请个人证书回调方法
	 */
	public final void applyCert(final String pin, String sealPwd, final ApplyEnterpriseCertCallBack entCallBack,
			final ApplyUserCertCallBack userCallBack) {
		// 获取容器信息
		ContainerInfo set = appInfoStore.getContainerInfo(appId, containerName2);
		// Without a container, the application and device upload flags decide the path. The device
		// is uploaded first only when both flags are 0. On upload success, updateMkeyIsUpload is
		// called with 1 before applying.
		if (set == null) {
			// The app record must exist here, because its flags are read without a null check.
			final AppInfo appInfo = appInfoStore.getAppInfo(appId);
			// 判断上传标识
			if (appInfo.getAppIsUpload() == 0) {
				// 判断手机上传标识
				if (appInfoStore.getMKeyInfo().getIsUpload() == 0) {
					LogUtil.logError("*************申请门限证书********", "********上传软密码设备******");
					netClient.checkStatusError(busiNo, appSecret, appId, new NetResultCallBack() {

						@Override
						public void getSuccessResult(NetResultVo netResult) {
							CertManager.this.appInfoStore.updateMkeyIsUpload(CertManager.this.appSecret, 1);
							CertManager.this.applyCertAfterRequest(appInfo, pin, sealPwd, entCallBack, userCallBack);
						}

						@Override
						public void getFailureResult(NetResultVo netResult) {
							// 访问网络失败
							ResultVo resultVo = NetErrorCode.toResultVo(netResult);
							CertManager.this.applyResult.setResultCode(resultVo.getResultCode());
							CertManager.this.applyResult.setResultDesc(resultVo.getResultDesc());
							if (entCallBack != null) {
								entCallBack.applyEnterpriseCertCallBack(CertManager.this.applyResult);
							} else if (userCallBack != null) {
								userCallBack.applyUserCertCallBack(CertManager.this.applyResult);
							}
							// 记录日志
							OperationLog.writeLog(CertManager.this.appId, CertManager.this.containerName2, CertManager.this.deviceId,
									CertManager.this.operationType, 2, resultVo.getResultCode() + "", resultVo.getResultDesc());
						}

					});
				} else {
					applyCertAfterRequest(appInfo, pin, sealPwd, entCallBack,userCallBack);
				}
			} else {
				// App already uploaded: PIN step with isExists false.
				checkPinThenApplyUser(appInfo, false, pin, sealPwd, userCallBack, entCallBack);
			}
		} else {// 容器存在，提示用户证书已存在
			// A record with a certificate is refused with SAR_CERT_EXIST. A record without one
			// continues with isExists true.
			if (set.getIsCertExist() == 1) {
				applyResult.setResultCode(ResultCode.SAR_CERT_EXIST.getCode());
				applyResult.setResultDesc(ResultCode.SAR_CERT_EXIST.getDesc());
				if (entCallBack != null) {
					entCallBack.applyEnterpriseCertCallBack(applyResult);
				} else if (userCallBack != null) {
					userCallBack.applyUserCertCallBack(applyResult);
				}
				// 记录日志
				OperationLog.writeLog(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_CERT_EXIST.getCode() + "",ResultCode.SAR_CERT_EXIST.getDesc());
				return ;
			}else{
				checkPinThenApplyUser(null, true, pin, sealPwd, userCallBack, entCallBack);
			}
		}
	}

    /**
     * Runs checkPin for pinType and passes the result to applyCertInternal, with isExists as its
     * container flag and pinValue as its subjectDn.
     */
    public final void checkPinThenApplyUser(final AppInfo appInfo, final boolean isExists, final String pinType, final String pinValue, final ApplyUserCertCallBack applyUserCertCallBack, final ApplyEnterpriseCertCallBack applyCallBack) {
        checkPin(appInfo, pinType, null, new CheckPinResultCallBack() {
            @Override
            public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                CertManager.this.applyCertInternal(isExists, pinType, pinResultVo, pinValue, applyCallBack, applyUserCertCallBack);
            }
        });
    }

    /**
     * PIN selection shared by several flows. With no PIN set yet, setPinAndCache runs (PIN_INPUT
     * and PIN_CACHE become null so the user is asked, other values are the PIN). Otherwise
     * PIN_INPUT opens the input dialog, PIN_CACHE the cached dialog, and anything else is verified
     * as the PIN.
     */
    public final void checkPin(AppInfo appInfo, String pinType, String pinValue, final CheckPinResultCallBack checkPinResultCallBack) {
        // A null appInfo is loaded from the store, which must hold a record.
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
            PinResultVo pinResultVo = pinManager.verifyPin(pinType, 0);
            checkPinResultCallBack.checkPinResultCallBack(context, pinResultVo);
        }
    }

    /**
     * algorithmCode is fixed to 3 before applying. All three branches make the same call, and an
     * empty pinType does nothing.
     */
    public final void applyEnterpriseCertByPinType(Enterprise enterprise, String pinType, String algorithm, ApplyEnterpriseCertCallBack applyEnterpriseCallBack) {
        algorithmCode = 3;
        if (Constants2.PIN_INPUT.equals(pinType)) {
            applyCert(pinType, algorithm, applyEnterpriseCallBack, null);
        } else if (Constants2.PIN_CACHE.equals(pinType)) {
            applyCert(pinType, algorithm, applyEnterpriseCallBack, null);
        } else if (!ParamUtil.isEmpty2(pinType)) {
            applyCert(pinType, algorithm, applyEnterpriseCallBack, null);
        }
    }

    @Override
    public void applyUserCertNoCache(User user, int applyMode, String algorithmCode, ApplyUserCertCallBack applyUserCallBack) {
        // fails fast when no user is given
        user.toString();
        this.user = user;
        this.enterprise = null;

        this.applyMode = applyMode;
        this.operationType = OpType.USER;
        // The algorithmCode text travels as pinAction and reaches applyCertInternal as subjectDn.
        applyCertFlow(null, user, Constants2.PIN_INPUT, algorithmCode, null, applyUserCallBack);
    }

    public final void prepareAndApplyCert(Enterprise enterprise, User user, String pinType, String algorithm, String csr, String containerName,
            int certType, int validity, String subject, String publicKey, String appName, String accountName, int keyLength, String extension,
            ApplyEnterpriseCertCallBack applyCallBack, ApplyUserCertCallBack applyUserCertCallBack) {
        // Tells the server the key type first. PrepareApplyCallback receives every request field
        // and submits the application once that answers.
        netClient.setPubKeyType(appName, accountName, certType, algkeyLen,
                new PrepareApplyCallback(this, applyUserCertCallBack, applyCallBack, publicKey, containerName, user, enterprise, csr, pinType,
                        algorithm, certType, validity, subject, appName, accountName, keyLength, extension));
    }

    /**
     * Same PIN selection as checkPin, ending in applyCertInternal with isExists as its container
     * flag.
     */
    public final void enterPinAndApplyCert(AppInfo appInfo, final boolean isExists, final String pinType, final String algorithmCode,
            final ApplyEnterpriseCertCallBack applyCallBack, final ApplyUserCertCallBack applyUserCertCallBack) {
        LogUtil.logError(">", "进入输入pin流程");
        // The two mode names are logged as they are, but a PIN given as pinType is masked.
        LogUtil.logError("pinType>", Constants2.PIN_INPUT.equals(pinType) || Constants2.PIN_CACHE.equals(pinType) ? pinType : "******");
        LogUtil.logError("isExists>", "是否有容器" + isExists);
        // Only an app with no PIN set goes through setPinAndCache, which stores the new PIN before
        // continuing.
        if ((appInfo == null ? appInfoStore.getAppInfo(appId) : appInfo).getIsPinSet() == 0) {
            setPinAndCache(!Constants2.PIN_INPUT.equals(pinType) && !Constants2.PIN_CACHE.equals(pinType) ? pinType : null,
                    new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context context, PinResultVo vo) {
                    CertManager.this.applyCertInternal(isExists, pinType, vo, algorithmCode, applyCallBack, applyUserCertCallBack);
                }
            });
        } else if (Constants2.PIN_INPUT.equals(pinType)) {
            pinManager.showInputPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo vo) {
                    CertManager.this.applyCertInternal(isExists, pinType, vo, algorithmCode, applyCallBack, applyUserCertCallBack);
                }
            });
        } else if (Constants2.PIN_CACHE.equals(pinType)) {
            pinManager.showCachedPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo vo) {
                    CertManager.this.applyCertInternal(isExists, pinType, vo, algorithmCode, applyCallBack, applyUserCertCallBack);
                }
            });
        } else {
            LogUtil.logError("进入输入pin流程>", "进入传pin流程");
            applyCertInternal(isExists, pinType, pinManager.verifyPin(pinType, 0), algorithmCode, applyCallBack, applyUserCertCallBack);
        }
    }

    /**
     * User apply with PIN_CACHE as the PIN mode.
     */
    @Override
    public void applyUserCertCached(User user, int applyMode, String algorithmCode, ApplyUserCertCallBack applyUserCallBack) {
        this.user = user;
        this.enterprise = null;
        this.applyMode = applyMode;
        this.operationType = OpType.USER;
        LogUtil.logError("-申请证书流程->", "进入弹pin缓存");
        applyCertFlow(null, user, Constants2.PIN_CACHE, algorithmCode, null, applyUserCallBack);
    }

    public final void submitCertApply(Enterprise enterprise, User user, String pinType, String algorithm, String csr, String containerName,
            String applyCode, int certType, int validity, String subject, String publicKey, String appName, String accountName, int keyLength,
            String extension, ApplyEnterpriseCertCallBack applyCallBack, ApplyUserCertCallBack applyUserCertCallBack) {
        // Exactly one of user and enterprise selects the server call. With both or neither nothing
        // is sent and no callback runs.
        if (enterprise == null && user != null) {
            netClient.loadCertConfigWithPin(user, applyCode, certType, validity, subject, publicKey, appName, csr, accountName, keyLength, extension,
                    new UserCertApplyCallback(this, pinType, algorithm, containerName, applyUserCertCallBack, publicKey, applyCode));
        } else if (enterprise != null && user == null) {
            netClient.loadEntCertInfo(enterprise, csr, applyCode, String.valueOf(certType), validity, subject, publicKey, appName,
                    accountName, keyLength, extension,
                    new EnterpriseCertApplyCallback(this, pinType, algorithm, containerName, applyCallBack, publicKey, applyCode));
        }
    }

    /**
     * Same PIN selection as checkPin. algorithmCode here carries the subject DN and pinType the
     * PIN mode, both passed on to genCsrInternal.
     */
    public final void enterPinAndGenCsr(AppInfo appInfo, final boolean isExists, final String algorithmCode, final String pinType,
            final GenUserCSRCallBack genUserCSRCallBack, final GenEnterpriseCSRCallBack genEnterpriseCSRCallBack) {
        if ((appInfo == null ? appInfoStore.getAppInfo(appId) : appInfo).getIsPinSet() == 0) {
            setPinAndCache(!Constants2.PIN_INPUT.equals(pinType) && !Constants2.PIN_CACHE.equals(pinType) ? pinType : null,
                    new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context context, PinResultVo vo) {
                    CertManager.this.genCsrInternal(isExists, algorithmCode, pinType, vo, genUserCSRCallBack, genEnterpriseCSRCallBack);
                }
            });
        } else if (Constants2.PIN_INPUT.equals(pinType)) {
            pinManager.showInputPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo vo) {
                    CertManager.this.genCsrInternal(isExists, algorithmCode, pinType, vo, genUserCSRCallBack, genEnterpriseCSRCallBack);
                }
            });
        } else if (Constants2.PIN_CACHE.equals(pinType)) {
            pinManager.showCachedPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo vo) {
                    CertManager.this.genCsrInternal(isExists, algorithmCode, pinType, vo, genUserCSRCallBack, genEnterpriseCSRCallBack);
                }
            });
        } else {
            genCsrInternal(isExists, algorithmCode, pinType, pinManager.verifyPin(pinType, 0), genUserCSRCallBack, genEnterpriseCSRCallBack);
        }
    }

    /**
     * Enterprise apply with PIN_INPUT as the PIN mode.
     */
    @Override
    public void applyEnterpriseCertNoCache(Enterprise enterprise, int applyMode, String algorithmCode, ApplyEnterpriseCertCallBack applyEnterpriseCallBack) {
        this.applyMode = applyMode;
        this.operationType = OpType.ENTERPRISE;
        this.enterprise = enterprise;
        this.user = null;
        applyCertFlow(enterprise, null, Constants2.PIN_INPUT, algorithmCode, applyEnterpriseCallBack, null);
    }

    /**
     * All three branches make the same call. An empty pinType does nothing.
     */
    public final void applyUserCertByPinType(User user, String pinType, String algorithm, ApplyUserCertCallBack applyUserCertCallBack) {
        if (Constants2.PIN_INPUT.equals(pinType)) {
            applyCert(null, user, pinType, algorithm, null, applyUserCertCallBack);
        } else if (Constants2.PIN_CACHE.equals(pinType)) {
            applyCert(null, user, pinType, algorithm, null, applyUserCertCallBack);
        } else if (!ParamUtil.isEmpty2(pinType)) {
            applyCert(null, user, pinType, algorithm, null, applyUserCertCallBack);
        }
    }

    /**
     * Renewal PIN step. containerName carries updateCert's userId, handle the certNo and certType
     * the change flag. Dialog paths continue in callback objects, and direct verification
     * continues in continueCertUpdate.
     */
    public final void enterPinAndUpdateCert(int algType, byte[] signCert, byte[] encCert, long handle, String pinType, int certType,
            String containerName, UpdateCertCallBack updateCertCallBack) {
        LogUtil.logError("pin>", "判断模式" + (Constants2.PIN_CACHE.equals(pinType) || Constants2.PIN_INPUT.equals(pinType) ? pinType : "******"));
        // pinType must be non-null, since equals is called on it.
        if (pinType.equals(Constants2.PIN_CACHE)) {
            LogUtil.logError("pin>", "进入缓存pin模式");
            pinManager.showCachedPin(new CachedPinUpdateCallback(this, updateCertCallBack, algType, signCert, encCert, handle, certType, containerName));
        } else if (pinType.equals(Constants2.PIN_INPUT)) {
            pinManager.showInputPin(new InputPinUpdateCallback(this, updateCertCallBack, algType, signCert, encCert, handle, certType, containerName));
        } else {
            PinResultVo pinResultVo = pinManager.verifyPin(pinType, 0);
            int resultCode = pinResultVo.getResultCode();
            String setPin = pinResultVo.getSetPin();
            if (resultCode != ResultCode.SAR_OK.getCode()) {
                applyResult.setResultCode(resultCode);
                applyResult.setResultDesc(pinResultVo.getResultDesc());
                updateCertCallBack.updateCertCallBack(applyResult);
                OperationLog.writeRequest(appId, accountId, deviceId, operationType, 2, String.valueOf(resultCode),
                        pinResultVo.getResultDesc());
                return;
            }
            // The verified PIN goes in the appName slot and null in containerName.
            continueCertUpdate(algType, signCert, encCert, handle, setPin, null, certType, containerName, updateCertCallBack);
        }
    }

    /**
     * Enterprise CSR where algorithmCode serves as the usage and PIN mode.
     */
    @Override
    public void genEnterpriseCsrWithPin(Enterprise enterprise, String algorithmCode, GenEnterpriseCSRCallBack enterpriseCSRCallBack) {
        genEnterpriseCsrFlow(enterprise, algorithmCode, enterpriseCSRCallBack);
    }

    @Override
    public void finalize() {

    }

    /**
     * Generates an RSA or SM2 key pair on a background thread, then hands the result to the step
     * named by action on the main thread. The constructor and the setter matching action fill the
     * fields.
     */
    public class KeyPairTask extends AsyncTask<Void, Void, Integer> {
        public byte[] buffer;
        public Integer bufferLength;
        public ApplyEnterpriseCertCallBack applyCallBack;
        public ApplyUserCertCallBack applyUserCertCallBack;
        public GenEnterpriseCSRCallBack genCsrEnterpriseCallBack;
        public GenUserCSRCallBack genCsrUserCallBack;
        public UpdateCertCallBack updateCertCallBack;
        /**
         * Callers store the PIN in containerName in every constructor call in this class. userId,
         * appName and certPin carry the step-specific values.
         */
        public String algorithm, action, containerName, userId, appName, certPin;

        public KeyPairTask(String action, String algorithm, String containerName, String userId, String appName, String certPin) {
            // bufferLength starts at the buffer's size, 300 bytes, for the public-key blob.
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
            // Only RSA and SM2 generate keys. Any other algorithm returns -1, and the follow-up
            // step reports it as a failure.
            int ret = -1;
            if ("RSA".equals(algorithm)) {
                // algorithmCode on the outer instance is set from the background thread before the
                // server steps read it.
                CertManager.this.algorithmCode = 1;
                ret = CertManager.this.sofApi.genRsaKeyPair(CertManager.this.containerHandle2, containerName,
                        CertManager.this.algkeyLen, buffer, bufferLength);

            } else if ("SM2".equals(algorithm)) {
                CertManager.this.algorithmCode = 2;
                ret = CertManager.this.sofApi.genEccKeyPair(CertManager.this.containerHandle2, containerName, buffer, bufferLength);
                LogUtil.logError("genKeyPair0>>", "密钥对：" + ret);
                LogUtil.logError("genKeyPair1>>", "密钥对：" + CertManager.this.containerHandle2);
                LogUtil.logError("genKeyPair2>>", "密钥对：" + containerName);
                LogUtil.logError("genKeyPair3>>", "密钥对：" + buffer);
                LogUtil.logError("genKeyPair4>>", "密钥对：" + bufferLength);

            }
            return ret;
        }

        @Override
        public void onPostExecute(Integer ret) {
            // The action names the follow-up: apply, CSR or renewal. Any other action does nothing
            // with the result.
            if ("APPLY_CERT".equals(action)) {
                CertManager.this.sendApplyCert(ret, containerName, userId, buffer, bufferLength, certPin, applyCallBack, applyUserCertCallBack);
            } else if ("GEN_CSR".equals(action)) {
                CertManager.this.genKeyPair(ret, appName, containerName, userId, "", buffer, bufferLength, genCsrUserCallBack, genCsrEnterpriseCallBack);
            } else if ("UPDATE_CERT".equals(action)) {
                CertManager.this.onUpdateKeyGenerated(ret, containerName, userId, buffer, bufferLength, certPin, updateCertCallBack);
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

    /**
     * Follow-up of key generation for a CSR. It registers the user or enterprise with the server,
     * then builds and signs the request in finishCsrGeneration.
     */
    public final void genKeyPair(final int ret, final String subject,
                                 final String pin, final String pinType, final String thresholdNo,
                                 final byte[] pubKeyBlob, final Integer len,
                                 final GenUserCSRCallBack callBack,
                                 final GenEnterpriseCSRCallBack entCallBack) {
        // ret other than 0 reports SAR_UNKNOWN_ERR to each callback that is set.
        if (ret == 0) {
            if (callBack != null) {
                LogUtil.logError("genKeyPair>>","user:"+user.toString());
                //用户证书申请
                netClient.acknowledgeUser(user, containerName2, algorithmCode, appSecret, appId,
                        busiNo,
                        accountId + "", certMode, new NetResultCallBack() {
                            @Override
                            public void getSuccessResult(NetResultVo resultVo) {
                                LogUtil.logError("-netResultVo>", resultVo.getCertNo());
                                // subject, PIN, PIN mode, threshold id and key blob reach
                                // finishCsrGeneration in the same order as received.
                                CertManager.this.finishCsrGeneration(subject, pin, pinType, thresholdNo, pubKeyBlob, len, callBack, entCallBack);
                            }

                            @Override
                            public void getFailureResult(NetResultVo netResultVo) {
                                GenCSRResultVo genResultVo = new GenCSRResultVo();
                                ResultVo resultVo = NetErrorCode.toResultVo(netResultVo);
                                genResultVo.setResultCode(resultVo.getResultCode());
                                genResultVo.setResultDesc(resultVo.getResultDesc());
                                callBack.genUserCSRCallBack(genResultVo);
                                //日志记录
                                OperationLog.record(CertManager.this.appId, CertManager.this.containerName2,
                                        CertManager.this.deviceId, CertManager.this.operationType, 2, resultVo.getResultCode() + "",
                                        resultVo.getResultDesc());
                            }
                        });
            } else if (entCallBack != null) {
                //组织证书申请
                netClient.acknowledgeEnterprise(enterprise, containerName2, algorithmCode, appSecret, appId, busiNo, accountId + "", certMode, new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo resultVo) {
                        LogUtil.logError("subject>", subject + "....");
                        LogUtil.logError("pin>", "****....");
                        LogUtil.logError("pinType>", pinType + "....");
                        LogUtil.logError("thresholdNo>", thresholdNo + "....");
                        LogUtil.logError("pubKeyBlob>", pubKeyBlob + "....");
                        CertManager.this.finishCsrGeneration(subject, pin, pinType, thresholdNo, pubKeyBlob, len, callBack, entCallBack);
                    }

                    @Override
                    public void getFailureResult(NetResultVo netResultVo) {
                        GenCSRResultVo genResultVo = new GenCSRResultVo();
                        ResultVo resultVo = NetErrorCode.toResultVo(netResultVo);
                        genResultVo.setResultCode(resultVo.getResultCode());
                        genResultVo.setResultDesc(resultVo.getResultDesc());
                        entCallBack.genEnterpriseCSRCallBack(genResultVo);
                        //日志记录
                        OperationLog.record(CertManager.this.appId, CertManager.this.containerName2,
                                CertManager.this.deviceId, CertManager.this.operationType, 2, resultVo.getResultCode() + "",
                                resultVo.getResultDesc());
                    }
                });
            }
        } else {
            // Key generation failure writes into the shared csrResult before reporting.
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

    /**
     * Extends the certificate. month is validated and containerName goes on in delayCertificate's
     * pin slot.
     */
    @Override
    public void delayCert(int month, final String containerName, final DelayCertCallBack delayCertCallBack) {
        applyResult = new ApplyCertResultVo();
        operationType = OpType.DELAY_CERT;
        LogUtil.logError("如参日期->>", "..." + month);
        Map<String, Object> param = new HashMap<>();
        param.put("month", month);
        param.put("delayCertCallBack", delayCertCallBack);
        ResultVo resultVo = ParamUtil.validateParams(param);
        LogUtil.logError("校验参数结果->>", "..." + resultVo.getResultDesc());
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            // applyMode keeps the month for later requests.
            this.applyMode = month;
            keyAlgorithm = AlgorithmUtil.getAlgorithmName(actionType);
            if ("RSA".equals(keyAlgorithm)) {
                algorithmCode = 1;
            } else if ("SM2".equals(keyAlgorithm)) {
                algorithmCode = 2;
            } else if ("THRESHOLD".equals(keyAlgorithm)) {
                algorithmCode = 3;
            }
            // By position month becomes delayCertificate's certType and containerName its pin.
            delayCertificate(month, containerName, delayCertCallBack);
        } else {
            // Any validation failure is reported as SAR_IN_DATA_ERR, not the validator's own code.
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
        // A 32-character session id: the UUID without its 4 hyphens.
        final String uniqueNo = UUID.randomUUID().toString().replace("-", "");
        String pin = pinResultVo.getSetPin();
        LogUtil.logError("申请证书>>>", "SM2门限获取PIN>>****");
        LogUtil.logError("申请证书>>>", "组织申请部分公钥请求");
        // The enterprise callback is wrapped first. The wrapper dismisses the dialog only for
        // TYPE_EXCHANGE and TYPE_SIGN subjects.
        if (entCallBack != null) {
            submitPartialKeyRequest(subject, pin, uniqueNo, thresholdNo, new ApplyEnterpriseCertCallBack() {
                @Override
                public void applyEnterpriseCertCallBack(ApplyCertResultVo resultVo) {
                    if (Constants2.TYPE_EXCHANGE.equals(subject)
                            || Constants2.TYPE_SIGN.equals(subject)) {
                        dismissDialog(CertManager.this.context);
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
                        dismissDialog(CertManager.this.context);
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
    public void updateUserInfoCached(User user, final String signPin, UpdateUserInfoCallBack callBack) {
        // User info change with TYPE_SIGN as the PIN mode and signPin as sealPwd.
        applyResult = new ApplyCertResultVo();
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
            this.user = user;
            operationType = OpType.UPDATE_USER_INFO;
            // isUser true: only the user callback is used from here on.
            startInfoUpdate(true, Constants2.TYPE_SIGN, signPin, callBack, null);
        } else {
            applyResult.setResultCode(resultVo.getResultCode());
            applyResult.setResultDesc(resultVo.getResultDesc());
            callBack.updateUserInfoCallBack(applyResult);
        }
    }

    /**
     * Threshold key generation shared by apply and renewal. The server's partial key for sessionId
     * is fetched, sessionId is stored in the container record, the key pair is generated on the
     * device, and the flow continues in prepareAndApplyCert or updateCertAfterKey.
     */
    public final void submitPartialKeyRequest(final String subject,
                                              final String pin, final String sessionId, final String thresholdNo,
                                              final ApplyEnterpriseCertCallBack entCallBack,
                                              final ApplyUserCertCallBack callBack,
                                              final UpdateCertCallBack updateCertCallBack) {
        netClient.getPublicKeyPart(containerName2, appId, appSecret, pin, sessionId, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                LogUtil.logError("申请证书>>>", "SM2门限部分公钥p1>>" + netResultVo.getP1());
                byte[] p1 = null;
                try {
                    p1 = Base64Util.decodeBase64(netResultVo.getP1());
                } catch (Exception e) {
                    // Each failure here reports SAR_CERT_APPLY_FAILED to the first non-null
                    // callback in the order enterprise, user, renewal.
                    CertManager.this.applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                    CertManager.this.applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
                    if (entCallBack != null) {
                        entCallBack.applyEnterpriseCertCallBack(CertManager.this.applyResult);
                        return;
                    }
                    if (callBack != null) {
                        callBack.applyUserCertCallBack(CertManager.this.applyResult);
                        return;
                    }
                    if (updateCertCallBack != null) {
                        updateCertCallBack.updateCertCallBack(CertManager.this.applyResult);
                        return;
                    }
                }
                LogUtil.logError("门限算法申请证书>>>", "门限算法唯一标识thresholdNo>>>"+sessionId);
                // The record's certificate number is reset to -1 and sessionId stored as the
                // threshold id before the device step, so both stay even if generation fails.
                CertManager.this.appInfoStore.updateContainerCertNo(CertManager.this.appId,
                        CertManager.this.containerName2,-1L,-1,sessionId);
                byte[] keyInfo = new byte[300];
                Integer len = new Integer(237);
                LogUtil.logError("申请证书>>>", "SM2门限生成秘钥对pin>>****");
                LogUtil.logError("申请证书>>>", "SM2门限生成秘钥对p1>>" + Arrays.toString(p1));
                LogUtil.logError("申请证书>>>", "SM2门限生成秘钥对p1Len>>" + p1.length);
                LogUtil.logError("申请证书>>>", "SM2门限容器句柄>>" + CertManager.this.containerHandle2);
                int ret = CertManager.this.sofApi.genThresholdKeyPair(CertManager.this.containerHandle2, pin, p1, p1.length, keyInfo, len);
                LogUtil.logError("申请证书>>>", "SM2门限生成秘钥对结果>>" + ret);
                if (ret == 0) {
                    // The generated public key is Base64-encoded with the length len.
                    String publickKey = Base64Util.encodeBase64WithLength(keyInfo, len);
                    LogUtil.logError("申请证书>>>", "SM2门限公钥>>" + publickKey);
                    if (entCallBack != null || callBack != null) {
                        LogUtil.logError("申请证书>>>", "SM2门限申请证书pin>>****");
                        // By position the PIN becomes prepareAndApplyCert's pinType, subject its
                        // algorithm, the key its csr, algorithmCode its certType, applyMode its
                        // validity and thresholdNo its extension.
                        CertManager.this.prepareAndApplyCert(CertManager.this.enterprise, CertManager.this.user, pin, subject, publickKey, CertManager.this.containerName2, CertManager.this.algorithmCode, CertManager.this.applyMode, CertManager.this.appSecret, CertManager.this.appId, CertManager.this.busiNo, CertManager.this.accountId, CertManager.this.algkeyLen, thresholdNo, entCallBack, callBack);
                    } else if (updateCertCallBack != null) {
                        // Renewal: subject becomes updateCertAfterKey's caPin and thresholdNo its
                        // appSecret.
                        CertManager.this.updateCertAfterKey(pin, subject, keyInfo, len, thresholdNo, updateCertCallBack);
                    }
                } else {
                    CertManager.this.applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                    CertManager.this.applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
                    if (entCallBack != null) {
                        entCallBack.applyEnterpriseCertCallBack(CertManager.this.applyResult);
                        return;
                    }
                    if (callBack != null) {
                        callBack.applyUserCertCallBack(CertManager.this.applyResult);
                        return;
                    }
                    if (updateCertCallBack != null) {
                        updateCertCallBack.updateCertCallBack(CertManager.this.applyResult);
                    }
                }
            }

            @Override
            public void getFailureResult(NetResultVo netResultVo) {
                // Server failure: the converted code goes to the first non-null callback.
                ResultVo resultVo = NetErrorCode.toResultVo(netResultVo);
                CertManager.this.applyResult.setResultCode(resultVo.getResultCode());
                CertManager.this.applyResult.setResultDesc(resultVo.getResultDesc());
                if (entCallBack != null) {
                    entCallBack.applyEnterpriseCertCallBack(CertManager.this.applyResult);
                    return;
                }
                if (callBack != null) {
                    callBack.applyUserCertCallBack(CertManager.this.applyResult);
                    return;
                }
                if (updateCertCallBack != null) {
                    updateCertCallBack.updateCertCallBack(CertManager.this.applyResult);
                }
            }
        });
    }

    /**
     * By position containerPin becomes signPin, pin encryptedPin and caPin keyAlias.
     */
    @Override
    public void reApplyUserCertWithPin(User user, final String pin, String containerPin, final String caPin, final ReApplyUserCertCallBack callBack) {
        LogUtil.logError(">>", "补办传pin不缓存");
        operationType = OpType.REAPPLY_CERT;
        validateReapply(containerPin, user, null, pin, caPin, callBack, null);
    }

    public final void reapplyUserCertRequest(final boolean isUserChange,
                                             final String containerPin,
                                             final int operationType, final String sessionId,
                                             final ReApplyUserCertCallBack callBack) {
        // Fetches the server's partial key for sessionId. ReapplyUserCertResultHandler continues
        // with the PIN, session, flag and operation type.
        netClient.getPublicKeyPart(containerName2, appId, appSecret, containerPin,
                sessionId, new ReapplyUserCertResultHandler(CertManager.this, callBack,
                        sessionId, containerPin, isUserChange, operationType));
    }

    /**
     * keyAlgorithm from getAlgorithmType as text. saveMode and randPin take the two certificate
     * slots and TYPE_SIGN is the PIN mode.
     */
    @Override
    public void saveCertCached(String saveMode, String randPin, EncKeyInfo encKeyInfo, String userCertSn, SaveCertCallBack callBack) {
        operationType = OpType.SAVE_CERT;
        keyAlgorithm = AlgorithmUtil.getAlgorithmType(actionType) + "";
        if (checkCertData(saveMode, randPin, Constants2.TYPE_SIGN, encKeyInfo, callBack)) {
            saveCert(saveMode, randPin, Constants2.TYPE_SIGN, encKeyInfo, callBack);
        }
    }

    public final void updateCertAfterKey(final String pin, final String caPin,
                                         byte[] keyInfo, int len,
                                         final String appSecret, final UpdateCertCallBack callBack) {
        // Reports the key type to the server. UpdateCertCallbackHandler receives the key, PIN
        // values and callback for the renewal request.
        netClient.setPubKeyType(accountId, busiNo, algorithmCode, algkeyLen,
                new UpdateCertCallbackHandler(CertManager.this, keyInfo, len, pin, caPin, appSecret, callBack));
    }

    /**
     * 导出用户加密证书
     */
    @Override
    public String exportExChangeUserCert() {
        // Exports the encryption certificate (isSig false).
        operationType = OpType.EXPORT_EXCHANGE_CERT;
        return exportEncCert(false);
    }

    /**
     * 导出用户签名证书
     */
    @Override
    public String exportUserCert() {
        // Exports the signature certificate (isSig true).
        operationType = OpType.EXPORT_SIGN_CERT;
        return exportEncCert(true);
    }

    /**
     * 生成用户csr
     */
    @Override
    public void genUserCsrCached(User user, GenUserCSRCallBack callBack) {
        // User CSR with TYPE_SIGN as the PIN mode.
        genUserCsrInternal(user, Constants2.TYPE_SIGN, callBack);
    }

    /**
     * Imports certificates into containerHandle2 and marks the record imported. Failure returns
     * false with LastResult set and a log record, and any containerType other than the two names
     * returns false with neither.
     */
    public final boolean importCertData(String containerType, byte[] signCert, byte[] encCert) {
        if (containerType.equals("signleCert")) {
            // The second argument is true for the signature certificate and false for the
            // encryption certificate.
            int result = sofApi.importCertificate(containerHandle2, true, signCert, signCert.length);
            LogUtil.logError("导入单证书结果>>", "结果码" + result);
            if (result == 0) {
                appInfoStore.updateContainerCertImport(appId, containerName2, 1);
                // The single path also resets the record's certificate number to 0 with flag 1.
                appInfoStore.updateContainerCertNo(appId, containerName2, 0L, 1, "");
                return true;
            } else {
                reportSaveFailure();
                return false;
            }
        } else if (containerType.equals("doubleCert")) {
            // The encryption certificate is tried only after the signature certificate imports. If
            // it then fails, the signature certificate stays in the container. This branch does
            // not call updateContainerCertNo.
            if (sofApi.importCertificate(containerHandle2, true, signCert, signCert.length) == 0) {
                // The encryption certificate goes in only after the signature certificate
                // succeeded.
                if (sofApi.importCertificate(containerHandle2, false, encCert, encCert.length) == 0) {
                    appInfoStore.updateContainerCertImport(appId, containerName2, 1);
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

    /**
     * Same as saveCertCached with TYPE_EXCHANGE as the PIN mode.
     */
    @Override
    public void saveCertNoCache(String saveMode, String randPin, EncKeyInfo keyInfo, String s, SaveCertCallBack callBack) {
        operationType = OpType.SAVE_CERT;
        keyAlgorithm = AlgorithmUtil.getAlgorithmType(actionType) + "";
        if (checkCertData(saveMode, randPin, Constants2.TYPE_EXCHANGE, keyInfo, callBack)) {
            saveCert(saveMode, randPin, Constants2.TYPE_EXCHANGE, keyInfo, callBack);
        }
    }

    /**
     * Sets LastResult to SAR_CERT_SAVE_FAILED for callers that copy it into their result, and
     * writes a failure log record.
     */
    public final void reportSaveFailure() {
        LastResult.code = ResultCode.SAR_CERT_SAVE_FAILED.getCode();
        LastResult.desc = ResultCode.SAR_CERT_SAVE_FAILED.getDesc();
        OperationLog.record(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "", LastResult.desc);
    }

	/**
	 * 由用户或企业信息拼装证书主题项
	 */
	public final String buildSubject(User user, Enterprise enterprise) {
		// Builds "name,value;" pairs in a fixed order, skipping empty optional fields and using CN
		// when no country is given. For example a user "N" with org "O" and no other fields gives
		// "commonName,N;organizationName,O;countryName,CN;", and neither argument gives "".
		String subject = "";
		if (user != null) {
			String items = "commonName," + user.getUserName() + ";";
			if (!ParamUtil.isEmpty2(user.getUnit())) {
				items = items + "organizationalUnitName," + user.getUnit() + ";";
			}
			if (!ParamUtil.isEmpty2(user.getOrg())) {
				items = items + "organizationName," + user.getOrg() + ";";
			}
			if (!ParamUtil.isEmpty2(user.getCity())) {
				items = items + "localityName," + user.getCity() + ";";
			}
			if (!ParamUtil.isEmpty2(user.getProvince())) {
				items = items + "stateOrProvinceName," + user.getProvince() + ";";
			}
			// The country pair always closes the subject.
			subject = !ParamUtil.isEmpty2(user.getCountry())
					? items + "countryName," + user.getCountry() + ";"
					: items + "countryName," + "CN" + ";";
			LogUtil.logError("-个人主题项>", subject);
		} else if (enterprise != null) {
			// Enterprise subjects use only name, city, province and country.
			String items = "commonName," + enterprise.getEntName() + ";";
			if (!ParamUtil.isEmpty2(enterprise.getCity())) {
				items = items + "localityName," + enterprise.getCity() + ";";
			}
			if (!ParamUtil.isEmpty2(enterprise.getProvince())) {
				items = items + "stateOrProvinceName," + enterprise.getProvince() + ";";
			}
			subject = !ParamUtil.isEmpty2(enterprise.getCountry())
					? items + "countryName," + enterprise.getCountry() + ";"
					: items + "countryName," + "CN" + ";";
			LogUtil.logError("-企业主题项>", subject);
		}
		return subject;
	}

	/**
	 * Replaces the app handle that createContainer, openContainer and enumContainer use.
	 */
	@Override
	public void setAppHandle(Long certHandle){
		this.containerHandle=certHandle;
	}

	/**
	 * 证书延期
	 */
	public void delayCertificate(final int certType, final String pin, final DelayCertCallBack delayCallBack) {
		// Extension. certType is the month and pin the value delayCert got as containerName. The
		// normal flag requests directly, the delay flag first checks whether the server already
		// issued, and other flags are refused.
		LogUtil.logError("delay>","delay");
		boolean containerInfoResult = appInfoStore.containerExist(appId, containerName2);
		LogUtil.logError("delay>","containerInfoResult:"+containerInfoResult);
		if(containerInfoResult){//本地密钥容器存在
			//获取证书编号
			ContainerInfo containerInfo=appInfoStore.getContainerInfo(appId, containerName2);
			// certNo goes into the field, which requestDelayCert sends.
			certNo=containerInfo.getCertNo();
			int changeFlag=containerInfo.getCertChangeFlag();
			LogUtil.logError("certChange>","证书变更标识"+changeFlag);
			LogUtil.logError("isDouble>","单双证书标识"+doubleCert);
			// Only a normal container requests the extension straight away.
			if(changeFlag==Constants2.CERT_CHANGE_NORMAL){//正常证书
					requestDelayCert(certType, pin, delayCallBack);
			}else if(changeFlag==Constants2.CERT_CHANGE_DELAY){//需重新申请证书
				// A pending extension first asks the server whether the certificate already
				// exists. If it does, the flag returns to normal and success is reported instead
				// of a new request.
				requestPersonalCert(new ApplyUserCertCallBack() {
					@Override
					public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
						if(applyCertResultVo.getResultCode()==ResultCode.SAR_CERT_NOT_EXIST.getCode()){
							//申请结果为证书不存在时，交由延期流程处理
							CertManager.this.requestDelayCert(certType, pin, delayCallBack);
							return;
						}else if(applyCertResultVo.getResultCode()==ResultCode.SAR_OK.getCode()){
							// The updateContainerCertChangeFlag call runs as part of building this log message.
							// Deleting or guarding this log line also removes that call.
							LogUtil.logError("保存标识->>","结果"+CertManager.this.appInfoStore.updateContainerCertChangeFlag(CertManager.this.appId, CertManager.this.containerName2, Constants2.CERT_CHANGE_NORMAL));
						}
						delayCallBack.delayCertCallBack(applyCertResultVo);
					}
				});

			}else if(changeFlag==Constants2.CERT_CHANGE_UPDATE_FAILED){//更新证书操作未完成

				// An unfinished renewal blocks the extension.
				applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode());
				applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
				delayCallBack.delayCertCallBack(applyResult);
				OperationLog.record(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode()+"", ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
			}else{//更新证书信息操作未完成

				applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode());
				applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
				delayCallBack.delayCertCallBack(applyResult);
				OperationLog.record(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode()+"", ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
			}

		}else{
			applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
			applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
			delayCallBack.delayCertCallBack(applyResult);
			OperationLog.record(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_CERT_NOT_EXIST.getCode()+"", ResultCode.SAR_CERT_NOT_EXIST.getDesc());
		}
	}

	/**
	 * Sends the field certNo with the month, session fields and PIN value. DelayCertNetCallback
	 * reports the answer.
	 */
	public final void requestDelayCert(final int certType, final String pin, final DelayCertCallBack apdCallBack) {
		netClient.loadShortCertConfig(certNo, certType, accountId,busiNo,pin, appSecret, appId, new DelayCertNetCallback(this, apdCallBack));
	}

	/**
	 * 导出加密证书
	 */
	public final String exportEncCert(boolean isSig) {
		// 存放导出加密证书字节
		byte certBuf[] = new byte[2048];
		Integer certLen = 351;
		String encCert_base64=null;
		// Exports the certificate chosen by isSig as Base64 and reports through LastResult. A
		// missing record, failed export or failed encoding returns null.
		LogUtil.logError("加密证书流程>", "进入加密证书流程");
		boolean containerInfoResult = appInfoStore.containerExist(appId, containerName2);
		LogUtil.logError("加密证书流程>", "加密证书流程"+containerInfoResult);
		if(containerInfoResult){
			int ret = sofApi.exportCert(containerHandle2, isSig, certBuf, certLen);
			LogUtil.logError("加密证书流程>", "导出证书结果码 >>"+ret);
			if(ret!=ContainerErrorCode.SAR_OK.getCode()){
				LastResult.code = ResultCode.SAR_CERT_NOT_FOUNT.getCode();
				LastResult.desc = ResultCode.SAR_CERT_NOT_FOUNT.getDesc();
				OperationLog.record(appId, containerName2, deviceId, operationType, 2, LastResult.code+"" , LastResult.desc);
				return null;
			}
			encCert_base64 = Base64Util.encodeBase64WithLength(certBuf, certLen);
			LogUtil.logError("加密证书流程>", "导出证书 >>"+encCert_base64);
			// A null encoding is logged as SAR_UNKNOWN_ERR and null is returned.
			if(encCert_base64==null){
				LastResult.code = ResultCode.SAR_UNKNOWN_ERR.getCode();
				LastResult.desc = ResultCode.SAR_UNKNOWN_ERR.getDesc()+"："+"Base64Util编码错误 ";
				OperationLog.record(appId, containerName2, deviceId, operationType, 2, LastResult.code+"" , LastResult.desc);
			}else{
				LastResult.code = ResultCode.SAR_OK.getCode();
				LastResult.desc = ResultCode.SAR_OK.getDesc();
				OperationLog.record(appId, containerName2, deviceId, operationType, 1, LastResult.code+"" , LastResult.desc);
			}
			return encCert_base64;
		}else{
			LastResult.code = ResultCode.SAR_CERT_NOT_EXIST.getCode();
			LastResult.desc = ResultCode.SAR_CERT_NOT_EXIST.getDesc();
			OperationLog.record(appId, containerName2, deviceId, operationType, 2, LastResult.code+"" , LastResult.desc);
		}
		return encCert_base64;
	}

	/**
	 * Follow-up of key generation for an apply. On success the server is told the key type and
	 * ApplyCertNetCallBack receives the blob, PIN and names; otherwise SAR_CERT_APPLY_FAILED is
	 * reported.
	 */
	public final void sendApplyCert(final int resultCode,final String pin, final String hs, final byte csrBlob[],
							   final Integer csrLen, final String sealName, final ApplyEnterpriseCertCallBack entCallBack, final ApplyUserCertCallBack usrCallBack){

		// 通过异步把PKCS10发给云服务器
		if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
			// The request steps continue in ApplyCertNetCallBack when the server answers.
			netClient.setPubKeyType(accountId,busiNo, algorithmCode, algkeyLen, new ApplyCertNetCallBack(this, usrCallBack, entCallBack, pin, csrBlob, csrLen, sealName, hs));
		} else {
			// 通知应用申请失败(创建证书请求失败)回调
			ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
			applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
			applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
			// The failure goes to the enterprise callback only when no user callback is set.
			if(usrCallBack==null){
				entCallBack.applyEnterpriseCertCallBack(applyCertResultVo);
			}else{
				usrCallBack.applyUserCertCallBack(applyCertResultVo);
			}
			OperationLog.record(appId, containerName2, deviceId,operationType, 2,
					ResultCode.SAR_CERT_APPLY_FAILED.getCode() + "", ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
			return;
		}
	}

	/**
	 * 生成密钥对之后的操作
	 *
	 * @param resultCode
	 *            密钥生成结果码
	 */
	public final void onUpdateKeyGenerated(int resultCode, final String pin, final String hs, final byte[] rsaPublicKeyBlob,
									  final int rsaPublicKeyBlobLen, final String sealName, final UpdateCertCallBack updateCertCallBack) {
		LogUtil.logError("resultCode4>","resultCode："+resultCode);
		LogUtil.logError("resultCode5>","rsaPublicKeyBlob："+new String(rsaPublicKeyBlob));
		LogUtil.logError("resultCode6>","rsaPublicKeyBlobLen："+rsaPublicKeyBlobLen);
		//密钥对生成失败
		if (resultCode != ContainerErrorCode.SAR_OK.getCode()) {
			applyResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
			applyResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc()+":产生秘钥2更新证书异常");
			updateCertCallBack.updateCertCallBack(applyResult);
			OperationLog.record(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_UNKNOWN_ERR.getCode()+"", ResultCode.SAR_UNKNOWN_ERR.getDesc());
			return;
		}
		// 通知云服务器更新证书
		LogUtil.logError("businessNo->>","businessNo:"+busiNo);
		// By position hs becomes updateCertAfterKey's caPin and sealName its appSecret.
		updateCertAfterKey(pin, hs, rsaPublicKeyBlob, rsaPublicKeyBlobLen, sealName, updateCertCallBack);
	}

	/**
	 * 产生密钥对
	 *
	 * @param pin
	 *            操作者Pin码
	 */

	public final void generateKeyAndApply(String pin, final String hs, final String sealName, final ApplyEnterpriseCertCallBack entCallBack, final ApplyUserCertCallBack usrCallBack) {
		//生成密钥对
		Long usageType = 215L;
		// containerName2 must already exist, since it is opened, not created. On success
		// containerHandle2 is taken from usageType for the key steps.
		boolean createContainerResult = sofApi.openContainer(containerHandle,containerName2,usageType)==0;
		if (!createContainerResult) {
			//通知应用申请失败(创建证书请求失败)回调
			applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
			applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
			if(entCallBack==null){
				usrCallBack.applyUserCertCallBack(applyResult);
			}else{
				entCallBack.applyEnterpriseCertCallBack(applyResult);
			}
			OperationLog.record(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_CERT_APPLY_FAILED.getCode()+"", ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
			return;
		}
		// Later device steps in this flow read containerHandle2.
		containerHandle2 = usageType;
		LogUtil.logError(">","进入生成密钥对流程");
		// Threshold keys skip KeyPairTask. The PIN goes into a new PinResultVo for
		// applyWithSetPin, with hs as subject and sealName as thresholdNo.
		if("THRESHOLD".equals(keyAlgorithm)){// 门限密钥
			algorithmCode = 3;
			PinResultVo pinResultVo = new PinResultVo();
			pinResultVo.setSetPin(pin);
			applyWithSetPin(hs, pinResultVo, sealName, entCallBack, usrCallBack);
			return;
		}
		// The task stores pin as containerName, hs as userId and sealName as certPin, and hands
		// them back to sendApplyCert.
		KeyPairTask task = new KeyPairTask("APPLY_CERT",keyAlgorithm,pin,hs,"",sealName);
		task.setApplyCallbacks(entCallBack,usrCallBack);
		task.execute();

	}

	/**
	 * 生成密钥对并构建CSR工作
	 *
	 * @param subject
	 *            DN信息
	 * @param pin
	 *            密钥pin码
	 */

	public final void generateCsr(final String subject, final String pin, final String signAlg, final GenUserCSRCallBack userCallback, final GenEnterpriseCSRCallBack entCallBack) {
		LogUtil.logError("-进入方法->","进入生成公私钥方法");
		LogUtil.logError("algorithm>",actionType+"");
		// The algorithm name here comes from actionType directly, not from the keyAlgorithm field.
		String signAlgorithm=AlgorithmUtil.getAlgorithmName(actionType);
		LogUtil.logError("alg>",signAlgorithm+".....");
		final Long usageType = 300L;
		LogUtil.logError("alg>",containerHandle+"....."+containerName2+"...."+usageType);
		// The container is opened, not created. Callers create it first when the record was
		// missing.
		int resultCode = sofApi.openContainer(containerHandle,containerName2,usageType);
		LogUtil.logError("->",resultCode+"....");
		LogUtil.logError("->",usageType+"....");
		if (resultCode!= ContainerErrorCode.SAR_OK.getCode()) {
			csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.getCode());
			csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.getDesc());
			if(userCallback!=null){
				userCallback.genUserCSRCallBack(csrResult);
			}else{
				entCallBack.genEnterpriseCSRCallBack(csrResult);
			}
			OperationLog.record(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_CSR_GEN_FAILED.getCode()+"", ResultCode.SAR_CSR_GEN_FAILED.getDesc());
			return;
		}
		containerHandle2 = usageType;
		// Threshold keys need the server's partial key before the device can generate the pair.
		if("THRESHOLD".equals(signAlgorithm)){
			LogUtil.logError("生成CSR-生成公钥>","3");
			algorithmCode = 3;
			// A 32-character id without hyphens, later stored as the threshold id by
			// finishCsrGeneration.
			final String randomId = UUID.randomUUID().toString().replaceAll("-","");
			netClient.getPublicKeyPart(containerName2, appId,appSecret, pin, randomId, new NetResultCallBack() {
				@Override
				public void getSuccessResult(NetResultVo netResult){
					try {
						//解码服务端返回数据
						byte[] csrBody = Base64Util.decodeBase64(netResult.getP1());
						byte csrBlog[] = new byte[1024];
						Integer csrLen = 300;
						// usageType is the same handle just stored in containerHandle2.
						int resultCsr = CertManager.this.sofApi.genThresholdKeyPair(usageType, pin, csrBody, csrBody.length, csrBlog, csrLen);
						// The random id goes in the thresholdNo slot, and the mode signAlg in
						// pinType.
						CertManager.this.genKeyPair(resultCsr, subject, pin, signAlg, randomId, csrBlog, csrLen, userCallback, entCallBack);
					}catch (Exception e) {
						CertManager.this.csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.getCode());
						CertManager.this.csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.getDesc());
						if(userCallback!=null){
							userCallback.genUserCSRCallBack(CertManager.this.csrResult);
						}else{
							entCallBack.genEnterpriseCSRCallBack(CertManager.this.csrResult);
						}
						OperationLog.record(CertManager.this.appId, CertManager.this.containerName2, CertManager.this.deviceId, CertManager.this.operationType, 2, ResultCode.SAR_CSR_GEN_FAILED.getCode()+"", ResultCode.SAR_CSR_GEN_FAILED.getDesc());
					}
				}
				@Override
				public void getFailureResult(NetResultVo netResult) {
					ResultVo netResultVo = NetErrorCode.toResultVo(netResult);

					CertManager.this.csrResult.setResultCode(netResultVo.getResultCode());
					CertManager.this.csrResult.setResultDesc(netResultVo.getResultDesc());
					if(userCallback!=null){
						userCallback.genUserCSRCallBack(CertManager.this.csrResult);
					}else{
						entCallBack.genEnterpriseCSRCallBack(CertManager.this.csrResult);
					}
					OperationLog.record(CertManager.this.appId, CertManager.this.containerName2, CertManager.this.deviceId, CertManager.this.operationType, 2, netResultVo.getResultCode()+"", netResultVo.getResultDesc());
				}
			});

		}else{
			//生成PKCS10
			KeyPairTask task = new KeyPairTask("GEN_CSR", signAlgorithm, pin, signAlg, subject, "");
			// The task stores pin as containerName, signAlg as userId and subject as appName, and
			// hands them back to genKeyPair.
			task.setGenCsrCallbacks(entCallBack, userCallback);
			task.execute();
		}
	}

    // ---- helpers no piece defined

    /** Last server error of updateCertStatus, kept for its log record. */
    public String errorCode;
    public String errorDesc;

    /**
     * One static dialog serves every instance, so any flow's dismiss closes a dialog another flow
     * opened.
     */
    public static void showLoadingDialog(Context context) {
        processDialog.show(context);
    }

    /**
     * Closes the shared static dialog.
     */
    public static void dismissDialog(Context context) {
        processDialog.dismiss();
    }

    /** Person side of the apply dispatch (enterprise side: applyEnterpriseCert / applyEnterpriseCertAlt). */
    public final void startUserApply(User user, final String certId, final String pin,
            final ApplyUserCertCallBack applyUserCertCallBack) {
        // An empty certId starts nothing and calls no callback.
        if (Constants2.pinTypeFirst.equals(certId) || Constants2.pinTypeSecond.equals(certId) || !ParamUtil.isEmpty2(certId)) {
            this.applyCertFlow(null, user, certId, pin, null, applyUserCertCallBack);
        }
    }

    /** Threshold enterprise apply dispatch, as applyEnterpriseCert. */
    public final void startEnterpriseApply(Enterprise ep, final String certId, final String pin,
            final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
        if (Constants2.pinTypeFirst.equals(certId) || Constants2.pinTypeSecond.equals(certId) || !ParamUtil.isEmpty2(certId)) {
            this.applyCertFlow(ep, null, certId, pin, applyEnterpriseCertCallBack, null);
        }
    }

    /** Removes the container the failed import was for, on the device and in the store. */
    public final void clearContainer() {
        // LastResult is set to SAR_CERT_SAVE_FAILED whether or not the deletion worked. The record
        // is removed only after the device deletion succeeds.
        int result = sofApi.deleteContainer(containerHandle, containerName2);
        if (result == ContainerErrorCode.SAR_OK.getCode()) {
            appInfoStore.deleteContainerInfo(appId, containerName2);
        }
        LastResult.code = ResultCode.SAR_CERT_SAVE_FAILED.getCode();
        LastResult.desc = ResultCode.SAR_CERT_SAVE_FAILED.getDesc();
    }

    @Override
    public void reApplyEnterpriseCertNoCache(Enterprise enterprise, String cerReason, String mdCode,
            ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
        // By position APPLY_TYPE becomes validateReapply's signPin, cerReason its encryptedPin and
        // mdCode its keyAlias.
        validateReapply(Constants2.APPLY_TYPE, null, enterprise, cerReason, mdCode, null, reApplyEnterpriseCertCallBack);
    }

    @Override
    public void reApplyEnterpriseCertWithPin(Enterprise enterprise, String cerReason, String orgCodeCert, String pin,
            ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
        // By position pin becomes signPin, cerReason encryptedPin and orgCodeCert keyAlias.
        validateReapply(pin, null, enterprise, cerReason, orgCodeCert, null, reApplyEnterpriseCertCallBack);
    }

}
