package app.mkey.sof.sdk.core.cert.api.impl;

import android.content.Context;
import app.sof.common.AlgorithmUtil;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.ContainerErrorCode;
import app.sof.common.NetErrorCode;
import app.sof.common.OpType;
import app.sof.common.ResultCode;
import mkey.api.CertApi;
import app.mkey.sof.CertCrypto;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.NetworkService;
import app.mkey.sof.SofCryptoApi;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.NetRequestUtil;
import app.sof.params.ParamUtil;
import app.sof.params.log.OperationLog;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import java.util.HashMap;
import java.util.Map;

/**
 * All per-operation state lives in public instance fields that each entry point overwrites:
 * applyResult, user, enterprise, operationType and failResultVo. Operations started on one
 * instance before an earlier one calls back therefore share that state.
 */
public class CertManager implements CertApi {
	/**
	 * 证书操作类型
	 */
	public int operationType;
	/**
	 * This field is static, so one dialog is shared by every CertManager instance.
	 */
	public static RoundProcessDialog processDialog = new RoundProcessDialog();

	public int applyMode; // 申请方式
	public String busiNo;
	public String appSecret;
	public String appId; // 应用id
	public String deviceId;
	public User user;
	public Enterprise enterprise;
	public SofCryptoApi sofApi;

	public String containerName2;
	public Long containerHandle;
    public Long containerHandle2;
	public Long sessionHandle;
	public int algorithmCode;
	public String keyAlgorithm; // 算法类型

	// 网络通讯
	public NetworkService netClient;
    public CertCrypto certParser;

	
	public ApplyCertResultVo applyResult;
    
    public String accountId;
    public String alias; // 容器别名
    public String actionType;
    public boolean doubleCert; // 双证书
    public int algkeyLen; // 密钥长度
    
    public String pin;

	public Context context;

	public MKeyManager appInfoStore;

	@Override
	public void updateUser(User user, String encryptedPin,
			UpdateUserInfoCallBack callBack) {
		applyResult = new ApplyCertResultVo();
		
		// The network check runs before parameter validation, so an offline device reports a
		// connect timeout even for invalid arguments.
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
			// true selects the user path, with the callback in the fourth argument. This path
			// passes the default PIN, while updateUserWithPin passes the caller's PIN.
			checkCertChange(true, Constants2.DEFAULT_PIN, encryptedPin, callBack, null);
		}

	}

	/**
	 * 容器不存在时返回错误并记录日志
	 * 
	 * @param callBack
	 */
	public final void notifyContainerMissing(SaveCertCallBack callBack) {
		ResultVo resultVo = new ResultVo();
		resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
		resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + ":容器不存在");
		// The callback is invoked before the failure is logged under the current containerName2.
		callBack.saveCertCallBack(resultVo);

		OperationLog.record(appId, containerName2, deviceId, operationType, 
				2, 
				Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode()),
				ResultCode.SAR_UNKNOWN_ERR.getDesc() + "容器不存在");
	}

	@Override
	public void applyUserCert(User user, String pin, int applyMode,
			String keyAlias, ApplyUserCertCallBack callBack) {
		this.user = user;
		// enterprise is cleared so that later steps of this operation see only the user.
		this.enterprise = null;
		this.applyMode = applyMode;
		operationType = OpType.APPLY_USER_CERT;
		
		applyCert(null, user, pin, keyAlias, null, callBack);
	}

	public ApplyCertResultVo failResultVo;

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
		failResultVo = new ApplyCertResultVo();

		LogUtil.logError("-isContainerExists>>", "结果：" + isContainerExists);
		// 容器不存在
		if (!isContainerExists) {
			// 自动创建容器
			String containerName = this.accountId+alias+this.actionType;
			containerName = Utils.hashContainerName(containerName,sessionHandle);
			
			int result = sofApi.createContainerHandle(containerHandle, containerName,
					containerHandle2);
			
			// An already existing container counts as success, so a repeated reapply is not
			// blocked by a container left from an earlier attempt.
			if (result == 0 || result == ContainerErrorCode.SAR_CONTAINER_EXISTS.getCode()) {
				LogUtil.logError("进入补办流程", "容器创建成功");

				ContainerInfo containerVO = new ContainerInfo();
				containerVO.setAppName(appId);
				containerVO.setContainerName(containerName);
				containerVO.setAlgkeyLen(algkeyLen);
				containerVO.setIsDouble(doubleCert ? 1 : 0);
				// The container is stored with no certificate yet, so checkCertExistence reports
				// cert-not-exist for it until something sets the flag to 1.
				containerVO.setIsCertExist(0);
				containerVO.setCertApplyNo(this.accountId);
				long id = appInfoStore.addContainer(containerVO);
				// addContainer signals failure with -1. The device container already exists at
				// this point, but no local record of it does.
				if (id == -1) {
					failResultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR
							.getCode());
					failResultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR
							.getDesc() + ":保存容器异常");
					// The user callback takes precedence. If both callbacks are null, no one is
					// notified, but the failure is still logged.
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
				
				reapplyCert(selectContainer, signPin,
						keyAlias, encryptedPin, userCallBack, enterpriseCertCallBack);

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

						@Override
						public void applyUserCertCallBack(
								ApplyCertResultVo resultVO) {
							// 云端证书不存在
							if (resultVO.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST
									.getCode()) {
								// 重新申请证书
								CertManager.reapplyEnterpriseCert(CertManager.this, selectContainer, signPin,
										keyAlias, encryptedPin, userCallBack, enterpriseCertCallBack);

							} else if(resultVO.getResultCode() == ResultCode.SAR_CERT_APPLY_FAILED.getCode()){
								resultVO.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
								resultVO.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
								
								OperationLog.record(CertManager.getSealName(CertManager.this),
										CertManager.getSealPassword(CertManager.this),
										CertManager.getEncryptedPin(CertManager.this),
										CertManager.getOperationType(CertManager.this),
										2, Integer.toString(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode()),
										ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
								
								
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

	@Override
	public void updateEnterprise(Enterprise ent, String encryptedPin,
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
			// false selects the enterprise path, with the callback in the fifth argument.
			checkCertChange(false, Constants2.DEFAULT_PIN, encryptedPin, null,
					updateEntInfoCallBack);
		}
	}
	
	public final ResultVo checkCertExistence(Map<String, Object> params){
		// Side effect: keyAlgorithm is reset from actionType on every call, even when validation
		// then fails.
		keyAlgorithm = AlgorithmUtil.getAlgorithmLabel(actionType);
		
		ResultVo resultVo = ParamUtil.validateParams(params);
		if (resultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
			return resultVo;
		} else {
				// 本地容器
				ContainerInfo containerInfo = appInfoStore.getContainer(
						appId, containerName2);
				LogUtil.logError("-containerInfo->", "判断容器是否存在"
						+ containerInfo);
				// 容器存在时按证书是否存在返回结果
				if (containerInfo != null) {
					// Only the value 1 counts as an existing certificate; any other stored value
					// reports not-exist.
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
					// A null return means there is no local container for appId and
					// containerName2. validateReapply relies on this to take the upload and
					// reapply branch with isContainerExists left false.
					return null;
				}
		}
		
		return resultVo;
	}

	@Override
	public void updateUserWithPin(User user, String pin,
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
			checkCertChange(true, pin, encryptedPin, callBack, null);
		}

	}

	public void validateReapply(final String signPin, final User user,
			  final Enterprise ent,
			final String encryptedPin, final String keyAlias,
			
			final ReApplyUserCertCallBack userCallBack,
			final ReApplyEnterpriseCertCallBack enterpriseCertCallBack) {
		
		// This value is temporary when user or ent is given, because checkCertExistence then
		// overwrites keyAlgorithm with getAlgorithmLabel. String.valueOf turns a null name into
		// the text "null".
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
		
		// If user is given, user takes precedence over ent. If both are null, resultVo stays null
		// and control falls into the container-missing branch.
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
			// appInfo is passed as null here because the local container already exists.
			if(resultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()){
				isContainerExists[0] = true;
				reapplyWithPin(null, signPin,
					encryptedPin, isContainerExists[0],keyAlias, userCallBack, enterpriseCertCallBack);
			}
		}else{
			LogUtil.logError("-appName->", this.appId+"...1");
			final AppInfo appInfo = appInfoStore.getApp(this.appId);
			if (appInfo.getAppIsUpload() == 0) {
				if (appInfoStore.getMKeyInfo().getIsUpload()==0) {
					LogUtil.logError("*************补办证书********", "********上传软密码设备******");
					// 上传软密码设备
					netClient.uploadSecret(busiNo, appSecret, appId,
							new NetResultCallBack() {

								@Override
								public void getSuccessResult(NetResultVo netResVo) {
									CertManager.getUserStore(CertManager.this).updateUploadStatus(
											CertManager.getCsrData(CertManager.this), 1);
									CertManager.accessReApplyCert(CertManager.this, appInfo, signPin,isContainerExists[0], 
											user,ent,encryptedPin,keyAlias,userCallBack,enterpriseCertCallBack);
								}

								@Override
								public void getFailureResult(NetResultVo netResVo) {
									ResultVo resultVO = NetErrorCode
											.toResultVo(netResVo);
									CertManager.getApplyResult(CertManager.this).setResultCode(resultVO
											.getResultCode());
									CertManager.getApplyResult(CertManager.this)
											.setResultDesc(resultVO.getResultDesc());
									if(userCallBack != null){
										userCallBack.reApplyUserCertCallBack(CertManager.getApplyResult(CertManager.this));
									}else if(enterpriseCertCallBack != null){
										enterpriseCertCallBack.reApplyEnterpriseCertCallBack(CertManager.getApplyResult(CertManager.this));
									}
									
									OperationLog.record(CertManager.getSealName(CertManager.this),
											CertManager.getSealPassword(CertManager.this),
											CertManager.getEncryptedPin(CertManager.this),
											CertManager.getOperationType(CertManager.this),
											2, Integer.toHexString(resultVO.getResultCode()),
											resultVO.getResultDesc());
									
								}

							});

				}else{
					reApplyCert(appInfo, signPin,isContainerExists[0], 
								user,ent,encryptedPin,keyAlias,userCallBack,enterpriseCertCallBack);
				}
			}else{
				// The app is already uploaded, so the reapply goes ahead without the device upload
				// step.
				reapplyWithPin(appInfo, signPin,
						encryptedPin, isContainerExists[0],keyAlias, userCallBack, enterpriseCertCallBack);
			}
			}
			
		}


	@Override
	public void genUserCsr(User user, String pin, GenUserCSRCallBack callBack) {
		genUserCsrInternal(user, pin, callBack);
	}

	/**
	 * 申请个人证书
	 * 
	 * @param callBack
	 */
	public final void requestPersonalCert(final ApplyUserCertCallBack callBack) {
		final ApplyCertResultVo resultVO = new ApplyCertResultVo();

		final AppInfo appInfo = appInfoStore.getApp(this.appId);
		String applicationNo = appInfo.getApplicationNo();
		LogUtil.logError("申请个人证书>>>", "应用编号" + applicationNo);
		// The outcome is delivered to the caller through ApplyResultCallback with this resultVO.
		netClient.requestApply(busiNo,
				applicationNo, containerName2, new ApplyResultCallback(this, 
						resultVO, callBack));
	}

	@Override
	public void applyEnterpriseCert(Enterprise ent, String keyAlias, int applyMode,
			String selecteContainer, ApplyEnterpriseCertCallBack callBack) {
		this.applyMode = applyMode;
		operationType = OpType.APPLY_ENT_CERT;
		enterprise = ent;
		// user is cleared so that later steps of this operation see only the enterprise.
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
		// The cloud query is keyed by containerName2, not by any name built in reapplyCertificate.
		final ApplyCertResultVo b = new ApplyCertResultVo();

		final AppInfo appInfo = appInfoStore.getApp(this.appId);
		String applicationNo = appInfo.getApplicationNo();
		LogUtil.logError("申请个人证书>>>", "应用编号" + applicationNo);
		netClient.requestApply(busiNo,
				applicationNo, containerName2, new NetResultCallBack() {
					@Override
					public void getFailureResult(NetResultVo netResVo) {
						ResultVo resultVO = NetErrorCode.toResultVo(netResVo);
						b.setResultCode(resultVO.getResultCode());
						b.setResultDesc(resultVO.getResultDesc());

						// The caller is notified before the dialog is dismissed and the failure is
						// logged.
						callBack.applyUserCertCallBack(b);
						CertManager.dismissDialog(CertManager.getContext(CertManager.this));
						
						OperationLog.record(CertManager.getSealName(CertManager.this),
								CertManager.getSealPassword(CertManager.this),
								CertManager.getEncryptedPin(CertManager.this),
								CertManager.getOperationType(CertManager.this),
								2, Integer.toString(b.getResultCode()),
								b.getResultDesc());
					}

					@Override
					public void getSuccessResult(NetResultVo netResVo) {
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
						// Any decode or parse exception is reported as an unknown error, and the
						// method returns before the public key is read.
						try {
							byte[] der = Base64Util.decodeBase64(signCert);
							iDecodeCertVO = CertManager.getCertRepo(CertManager.this).parseCert(der);
						} catch (Exception e) {
							e.printStackTrace();
							b.setResultCode(ResultCode.SAR_UNKNOWN_ERR
									.getCode());
							b.setResultDesc(ResultCode.SAR_UNKNOWN_ERR
									.getDesc() + "：解析证书异常");
							callBack.applyUserCertCallBack(b);
							
							
							OperationLog.record(CertManager.getSealName(CertManager.this),
									CertManager.getSealPassword(CertManager.this),
									CertManager.getEncryptedPin(CertManager.this),
									CertManager.getOperationType(CertManager.this),
									2, 
									Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode())+"："+"解析证书异常",
									ResultCode.SAR_UNKNOWN_ERR.getDesc());
							return;
						}
						
						String publicKey = iDecodeCertVO
								.getPublicKey();
						
						
						// The header is 27 bytes, a multiple of 3, so its Base64 form is exactly
						// 36 characters with no '=' padding. Appending publicKey therefore gives
						// valid Base64 of header plus key only if publicKey is itself
						// unpadded-prefix-safe Base64 of the key bytes. A header whose length is
						// not a multiple of 3 would put padding in the middle of the string.
						byte DER_ECPublicKey_STD_Head[] = {  
						        (byte) 0x30, (byte) 0x59, (byte) 0x30, (byte) 0x13, (byte) 0x06, (byte) 0x07, (byte) 0x2A, (byte) 0x86  
						        , (byte) 0x48, (byte) 0xCE, (byte) 0x3D, (byte) 0x02, (byte) 0x01, (byte) 0x06, (byte) 0x08, (byte) 0x2A  
						        , (byte) 0x81, (byte) 0x1C, (byte) 0xCF, (byte) 0x55, (byte) 0x01, (byte) 0x82, (byte) 0x2D, (byte) 0x03  
						        ,(byte) 0x42, (byte) 0x00, (byte) 0x04 };  
						String hexPublicKey =Base64Util.encodeBase64(DER_ECPublicKey_STD_Head)+ publicKey;

						CertManager.handleApplyResult(CertManager.this, netResVo, keyAlias, signPin, hexPublicKey, callBack);

					}
				});
	}
}
