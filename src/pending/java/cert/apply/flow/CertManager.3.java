package cert.apply.flow;

import app.sof.common.AlgorithmUtil;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.ContainerErrorCode;
import app.sof.common.NetErrorCode;
import app.sof.common.ResultCode;
import app.mkey.sof.CertCrypto;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.NetworkService;
import app.mkey.sof.SofCryptoApi;
import app.sof.params.LogUtil;
import app.sof.params.ParamUtil;
import app.sof.params.log.OperationLog;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import mkey.api.CertApi;

/**
 * Runs certificate application and CSR generation. Each entry point checks the local container and
 * app records, uploads the device or requests an application number when needed, and then
 * continues into the PIN or CSR helpers. Every outcome goes to the callbacks passed in and is
 * written with OperationLog: failure paths pass 2 and the success path passes 1.
 */
public class CertManager implements CertApi {
	/**
	 * Static, so one dialog instance is shared by every CertManager.
	 */
	public static RoundProcessDialog progressDialog = new RoundProcessDialog();
	public User user;
	public boolean doubleCert;
	public String accountId;
	public String deviceId;
	public String busiNo;
	public String applicationNo;
	public String appSecret;
	/**
	 * Read and reset by finishCsrGeneration. When true, the next checkPin call is skipped once.
	 */
	public boolean pinVerified=false;

	public GenCSRResultVo csrResult;
	public SofCryptoApi sofApi;
	public CertCrypto certParser;
	public MKeyManager appInfoStore;
	public NetworkService netClient;
	public ApplyCertResultVo failResultVo;
	public ApplyCertResultVo applyResult;
	public Long sessionHandle;
	public Long containerHandle;
	public Long containerHandle2;
	public int operationType;
	public String containerName2;
	public String appId;
	public int certMode;
	public String actionType;
	public int algkeyLen;


	public String keyAlgorithm;

	/**
	 * Requests an application number and creates the container with it, then dispatches on which
	 * of enterprise or user is non-null. If both or neither are set, the success path does nothing
	 * and no callback fires.
	 */
	public final void applyCertAfterSubmit(AppInfo info,Enterprise enterprise,User user,final String pinType,final String pinAction,final ApplyEnterpriseCertCallBack enterpriseCallback,
									  final ApplyUserCertCallBack userCallback) {
		netClient.requestApplication(deviceId, busiNo, appSecret, appId, new NetResultCallBack() {

		@Override
			public void getSuccessResult(NetResultVo netResultVo) {
			String applicationNo = netResultVo.getApplicationNo();
			// This local applicationNo shadows the field, and the field keeps its previous value.
			getUserStore(CertManager.this).createContainer(getSealName(CertManager.this), 1, applicationNo);
			if (enterprise != null && user == null) {
				//企业申请证书
				applyCertByInfo(CertManager.this,info, false, pinType, pinAction, enterpriseCallback, null);
			} else if (enterprise == null && user != null) {
				//个人申请证书
				applyCertByInfo(CertManager.this,info, false, pinType, pinAction, null, userCallback);
			}
	}

		@Override
		public void getFailureResult(NetResultVo netResultVo) {
			ResultVo resultVo = null;
			resultVo = NetErrorCode.toResultVo(netResultVo);
			getApplyResult(CertManager.this).setResultCode(resultVo.getResultCode());
			getApplyResult(CertManager.this).setResultDesc(resultVo.getResultDesc());
			// On failure the enterprise callback takes precedence when both are non-null. The
			// result is written into the shared applyResult.
			if (enterpriseCallback != null) {
				enterpriseCallback.applyEnterpriseCertCallBack(getApplyResult(CertManager.this));
			} else if (userCallback != null) {
				userCallback.applyUserCertCallBack(getApplyResult(CertManager.this));
			}
			OperationLog.record(getSealName(CertManager.this), getSealPassword(CertManager.this), getEncryptedPin(CertManager.this), getCertMode(CertManager.this), 2,
					resultVo.getResultCode()+"", resultVo.getResultDesc());
		}
	});
	}

	/**
	 * A container record with isCertExist 0 resumes the PIN flow on that container (flag true).
	 * Any other value reports SAR_CERT_EXIST. With no record, an app that is not yet uploaded
	 * first uploads the device or requests an application number. An uploaded app goes straight to
	 * startPinFlow with its AppInfo (flag false).
	 */
	public final void applyCertFlow(final Enterprise enterprise,
							   final User user,
							   final String pinType,
							   final String pinAction,
							   final ApplyEnterpriseCertCallBack enterpriseCallback,
							   final ApplyUserCertCallBack userCallback){
		LogUtil.logError("pin1>>","pin模式："+pinType);
		ContainerInfo containerInfo = appInfoStore.getContainer(appId, containerName2);
		if (containerInfo != null) {
			//判断容器状态
			int isCertExist = containerInfo.getIsCertExist();
			LogUtil.logError("证书生成标识", "证书生成标识" + isCertExist);
			if(isCertExist == 0){
				if (enterprise != null && user == null) {
					//企业申请证书
					startPinFlow(null, true, pinType, pinAction, enterpriseCallback, null);
				} else if (enterprise == null && user != null) {
					//个人申请证书
					startPinFlow(null, true, pinType, pinAction, null, userCallback);
				}
			}else{
			// The callback is chosen by which of enterprise or user is set, not by callback
			// nullness, so the matching callback must be non-null. If both or neither are set, no
			// callback fires, but the log is still written.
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
			// getApp must return a record here, because its result is dereferenced without a
			// check.
			final AppInfo appInfo = appInfoStore.getApp(appId);
			//判断当前应用是否已上传
			if(appInfo.getAppIsUpload() == 0){
				if(appInfoStore.getMKeyInfo().getIsUpload() == 0){
					LogUtil.logError("*************申请证书********","********上传软密码设备******");
					netClient.uploadDevice(busiNo, appSecret, appId,new NetResultCallBack() {

						@Override
						public void getSuccessResult(NetResultVo netResultVo) {
							// After a successful device upload, the PIN state for the account is
							// set to 1 before the flow continues.
							getUserStore(CertManager.this).verifyPinState(getAccountId(CertManager.this), 1);
							applyWithEnterprise(CertManager.this,appInfo,enterprise,user,pinType,pinAction,enterpriseCallback,userCallback);
						}

						@Override
						public void getFailureResult(NetResultVo netResultVo) {
							ResultVo resultVo = null;
							resultVo = NetErrorCode.toResultVo(netResultVo);
							getApplyResult(CertManager.this).setResultCode(resultVo.getResultCode());
							getApplyResult(CertManager.this).setResultDesc(resultVo.getResultDesc());
							if (enterpriseCallback != null) {
								enterpriseCallback.applyEnterpriseCertCallBack(getApplyResult(CertManager.this));
							} else if (userCallback != null) {
								userCallback.applyUserCertCallBack(getApplyResult(CertManager.this));
							}
							OperationLog.record(getSealName(CertManager.this), getSealPassword(CertManager.this), getEncryptedPin(CertManager.this), getCertMode(CertManager.this), 2,
									resultVo.getResultCode()+"", resultVo.getResultDesc());
						}
					});
				}else{
					//申请
					applyCertAfterSubmit(appInfo, enterprise, user, pinType, pinAction, enterpriseCallback, userCallback);
				}
			} else {
				if (enterprise != null && user == null) {
					//企业申请证书
					startPinFlow(appInfo, false, pinType, pinAction, enterpriseCallback, null);
				} else if (enterprise == null && user != null) {
					//个人申请证书
					startPinFlow(appInfo, false, pinType, pinAction, null, userCallback);
				}
			}
		}
	}

	/**
	 * After a successful request this always continues with applyUserCert, passing the user
	 * callback first and the enterprise callback second.
	 */
	public final void applyCertAfterRequest(final AppInfo appInfo, final String pinType, final String pinAction, final ApplyEnterpriseCertCallBack enterpriseCallback,
										  final ApplyUserCertCallBack userCallback) {
		netClient.requestApplication(deviceId, busiNo, appSecret, appId, new NetResultCallBack() {

			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				String applicationNo = netResultVo.getApplicationNo();
				getUserStore(CertManager.this).createContainer(getSealName(CertManager.this), 1, applicationNo);
				applyUserCert(CertManager.this,appInfo, false, pinType, pinAction, userCallback, enterpriseCallback);
			}

			@Override
			public void getFailureResult(NetResultVo netResultVo) {
				ResultVo resultVo = null;
				resultVo = NetErrorCode.toResultVo(netResultVo);
				getApplyResult(CertManager.this).setResultCode(resultVo.getResultCode());
				getApplyResult(CertManager.this).setResultDesc(resultVo.getResultDesc());
				if (enterpriseCallback != null) {
					enterpriseCallback.applyEnterpriseCertCallBack(getApplyResult(CertManager.this));
				} else if (userCallback != null) {
					userCallback.applyUserCertCallBack(getApplyResult(CertManager.this));
				}
				OperationLog.record(getSealName(CertManager.this), getSealPassword(CertManager.this), getEncryptedPin(CertManager.this), getCertMode(CertManager.this), 2,
						resultVo.getResultCode()+"", resultVo.getResultDesc());
			}
		});
	}

	/**
	 * A container record with a non-empty name means the container exists, so the CSR PIN flow
	 * starts on it (null AppInfo, flag true). Otherwise the same upload and request sequence as
	 * applyCertFlow is used.
	 */
	public final void startCsrGeneration(final String pinType, final String pinAction, final GenUserCSRCallBack userCallback,
			final GenEnterpriseCSRCallBack enterpriseCallback) {
		ContainerInfo containerInfo = appInfoStore.getContainer(appId, containerName2);
		LogUtil.logError("-appName->", appId + "...0");
		if (containerInfo == null || ParamUtil.isEmpty2(containerInfo.getContainerName())) {
			LogUtil.logError("-appName->", appId + "...1");
			final AppInfo appInfo = appInfoStore.getApp(appId);
			//判断当前应用是否已上传
			if(appInfo.getAppIsUpload() == 0){
				if(appInfoStore.getMKeyInfo().getIsUpload() == 0){
					LogUtil.logError("*************生成CSR********","********上传软密码设备******");
					netClient.uploadDevice(busiNo, appSecret, appId,new NetResultCallBack() {
						
						@Override
						public void getSuccessResult(NetResultVo netResultVo) {
							getUserStore(CertManager.this).verifyPinState(getAccountId(CertManager.this), 1);
							requestUserCsr(CertManager.this,appInfo,pinType,pinAction,userCallback,enterpriseCallback);
						}
						
						@Override
						public void getFailureResult(NetResultVo netResultVo) {
							ResultVo resultVo = null;
							resultVo = NetErrorCode.toResultVo(netResultVo);
							getCsrResult(CertManager.this).setResultCode(resultVo.getResultCode());
							getCsrResult(CertManager.this).setResultDesc(resultVo.getResultDesc());
							// The enterprise callback is used whenever userCallback is null, so at
							// least one of the two must be non-null.
							if (userCallback != null) {
								userCallback.genUserCSRCallBack(getCsrResult(CertManager.this));
							} else {
								enterpriseCallback.genEnterpriseCSRCallBack(getCsrResult(CertManager.this));
							}
							OperationLog.record(getSealName(CertManager.this), getSealPassword(CertManager.this), getEncryptedPin(CertManager.this), getCertMode(CertManager.this), 2,
									resultVo.getResultCode()+"", resultVo.getResultDesc());
						}
					});
				}else{
					//申请
					generateCsrAfterRequest(appInfo, pinType, pinAction, userCallback, enterpriseCallback);
				}
			} else {
				startCsrPinFlow(appInfo, false, pinType, pinAction, userCallback, enterpriseCallback);
			}
		} else {
			startCsrPinFlow(null, true, pinType, pinAction, userCallback, enterpriseCallback);
		}
	}

	public final void generateCsrAfterRequest(final AppInfo appInfo, final String pinType, final String pinAction, final GenUserCSRCallBack userCallback,
			final GenEnterpriseCSRCallBack enterpriseCallback) {
		LogUtil.logError("-businessUserName>", "businessUserName" + deviceId);
		LogUtil.logError("-busiNo>", "busiNo" + busiNo);
		LogUtil.logError("-mkeyNo>", "mkeyNo" + appSecret);
		LogUtil.logError("-appName>", "appName" + appId);
		netClient.requestApplication(deviceId, busiNo, appSecret, appId, new NetResultCallBack() {

			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				String applicationNo = netResultVo.getApplicationNo();
				getUserStore(CertManager.this).createContainer(getSealName(CertManager.this), 1, applicationNo);
				requestEnterpriseCsr(CertManager.this,appInfo, false, pinType, pinAction, userCallback, enterpriseCallback);
			}

			@Override
			public void getFailureResult(NetResultVo netResultVo) {
				ResultVo resultVo = null;
				resultVo = NetErrorCode.toResultVo(netResultVo);
				getCsrResult(CertManager.this).setResultCode(resultVo.getResultCode());
				getCsrResult(CertManager.this).setResultDesc(resultVo.getResultDesc());
				if (userCallback != null) {
					userCallback.genUserCSRCallBack(getCsrResult(CertManager.this));
				} else {
					enterpriseCallback.genEnterpriseCSRCallBack(getCsrResult(CertManager.this));
				}
				OperationLog.record(getSealName(CertManager.this), getSealPassword(CertManager.this), getEncryptedPin(CertManager.this), getCertMode(CertManager.this), 2,
						resultVo.getResultCode()+"", resultVo.getResultDesc());
			}
		});
	}

	/**
	 * Both a grant result of 0 and SAR_CONTAINER_EXISTS count as success, so a repeated call
	 * reuses the existing container and overwrites its stored record.
	 */
	public final void createContainerForApply(final String pinType, final String pinAction,
										 final ApplyEnterpriseCertCallBack enterpriseCallback,
										 final ApplyUserCertCallBack userCallback){
		Long permission = 214L;

		LogUtil.logError("创建容器>","容器句柄"+ containerHandle);
		LogUtil.logError("创建容器>","容器名"+ containerName2);

			int grantResult = sofApi.grantAccess(containerHandle,containerName2, permission);
			LogUtil.logError("产生容器>>","容器："+grantResult);
			if (grantResult == 0 || grantResult == ContainerErrorCode.SAR_CONTAINER_EXISTS.getCode()) {
				//创建容器信息
				ContainerInfo containerInfo = new ContainerInfo();
				containerInfo.setAppName(appId);
				containerInfo.setContainerName(this.containerName2);
				containerInfo.setIsDouble(this.certMode);
				containerInfo.setAlgkeyLen(this.algkeyLen);
				// applyCertFlow checks for 0 here to resume an unfinished application.
				containerInfo.setIsCertExist(0);//证书已申请标识
				containerInfo.setIsCertImport(0);
				// Uses the applicationNo field, not a number returned by the network callbacks.
				containerInfo.setCertApplyNo(applicationNo);
				appInfoStore.addContainer(containerInfo);
				generateKeyAndApply(keyAlgorithm,pinType,pinAction,enterpriseCallback,userCallback);
			} else {
				applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
				applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
				// Dispatch depends on enterpriseCallback being null, so userCallback must then be
				// non-null.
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

	public final void reApplyCert(AppInfo appInfo,final String pinType, final boolean isUpdate1,User user, Enterprise enterprise,
							final String businessUserName, final String applicationNo,
							final ReApplyUserCertCallBack userCallback, final ReApplyEnterpriseCertCallBack enterpriseCallback) {
		final AppInfo finalAppInfo = appInfo;
			LogUtil.logError("-businessUserName>", "businessUserName" + deviceId);
			LogUtil.logError("-busiNo>", "busiNo" + busiNo);
			LogUtil.logError("-mkeyNo>", "mkeyNo" + appSecret);
			LogUtil.logError("-appName>", "appName" + appId);
			netClient.requestApplication(deviceId,busiNo, appSecret, appId,new NetResultCallBack(){

				@Override
				public void getSuccessResult(NetResultVo netResultVo) {
					// The new number is used only to create the container. reapplyUserCert
					// receives the caller's applicationNo.
					String newApplicationNo = netResultVo.getApplicationNo();
					getUserStore(CertManager.this).createContainer(getSealName(CertManager.this), 1, newApplicationNo);
					reapplyUserCert(CertManager.this,finalAppInfo,pinType,businessUserName,isUpdate1,applicationNo, userCallback, enterpriseCallback);
				}

				@Override
				public void getFailureResult(NetResultVo netResultVo) {
					ResultVo resultVo = null;
					resultVo = NetErrorCode.toResultVo(netResultVo);
					getApplyResult(CertManager.this).setResultCode(resultVo.getResultCode());
					getApplyResult(CertManager.this).setResultDesc(resultVo.getResultDesc());
					if (userCallback != null) {
						userCallback.reApplyUserCertCallBack(getApplyResult(CertManager.this));
					} else if (enterpriseCallback != null) {
						enterpriseCallback.reApplyEnterpriseCertCallBack(getApplyResult(CertManager.this));
					}
					OperationLog.record(getSealName(CertManager.this), getSealPassword(CertManager.this), getEncryptedPin(CertManager.this), getCertMode(CertManager.this),2,
							resultVo.getResultCode()+"", resultVo.getResultDesc());
				}
			});
	}

	public final void createContainerForCsr(final String businessUserName, final String pinType, final String pinAction,
									   final GenUserCSRCallBack userCallback, final GenEnterpriseCSRCallBack enterpriseCallback){
			// Passes containerHandle2 as the third argument, whereas createContainerForApply
			// passes a permission value.
			int grantResult = sofApi.grantAccess(containerHandle,containerName2, containerHandle2);
			if (grantResult == 0 || grantResult == ContainerErrorCode.SAR_CONTAINER_EXISTS.getCode()) {
				//创建容器信息
				ContainerInfo containerInfo = new ContainerInfo();
				containerInfo.setAppName(appId);
				containerInfo.setContainerName(containerName2);
				// isDouble comes from doubleCert here but from certMode in
				// createContainerForApply. No key length is stored here.
				containerInfo.setIsDouble(doubleCert?1:0);//是否双证
				containerInfo.setIsCertExist(0);//证书已申请标识
				containerInfo.setCertApplyNo(applicationNo);
				appInfoStore.addContainer(containerInfo);
				generateCsr(businessUserName,pinType,pinAction,userCallback, enterpriseCallback);
			} else {
				csrResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
				// The callback and the log both receive the same appended text.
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
	 * Signs the CSR through containerHandle2. An empty signature is a failure. Unlike the other
	 * methods, both callbacks are invoked here if both are non-null.
	 */
	public final void finishCsrGeneration(String businessUserName, String pinType, String pinAction,
									 String appName, byte[] csr, Integer sigType, final GenUserCSRCallBack userCallback,
									 final GenEnterpriseCSRCallBack enterpriseCallback) {
		String algorithmName = AlgorithmUtil.getAlgorithmName(actionType);
		int keyLength = AlgorithmUtil.getKeyLength(actionType);
		// For THRESHOLD, the key length derived from actionType is replaced with a fixed value
		// before signing.
		if("THRESHOLD".equals(algorithmName)){
			keyLength = 0x00020100;
		}
		String csrSign = certParser.signData(containerHandle2,pinType,2, csr, sigType, businessUserName, keyLength, 0);
		if(ParamUtil.isEmpty2(csrSign)){
			csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.getCode());
			csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.getDesc());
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
			// applicationNo field. getApp must return a record for appId.
			String applicationNo = appInfoStore.getApp(appId).getApplicationNo();
			LogUtil.logError("获取数据库中的应用编号->>","应用编号"+applicationNo);
			csrResult.setResultCode(ResultCode.SAR_OK.getCode());
			csrResult.setResultDesc(ResultCode.SAR_OK.getDesc());
			csrResult.setCsr(csrSign);
			csrResult.setApplicationNo(applicationNo);
			// For THRESHOLD keys, the import is recorded in the store before any callback runs.
			if("THRESHOLD".equals(algorithmName)){
				appInfoStore.importCert(appId,containerName2,-1L,-1,appName);
			}
			if (userCallback != null) {
				LogUtil.logError("->","生成用户csr回调");
				// Dereferences the user field, so user must be set whenever userCallback is
				// non-null. Otherwise the callback is never reached.
				LogUtil.logError("genKeyPair>>","user:"+user.toString());
				userCallback.genUserCSRCallBack(csrResult);
			}
			if (enterpriseCallback != null) {
				enterpriseCallback.genEnterpriseCSRCallBack(csrResult);
			}
			// The PIN check runs only after the callbacks. A verified flag suppresses it once and
			// is cleared, so the next call checks again.
			if (Constants2.ACTION_PIN.equals(pinAction)){
				if(!pinVerified){
					appInfoStore.checkPin(appId,pinType);
				}else{
					pinVerified = false;
				}
			}
			OperationLog.record(appId, containerName2, deviceId, operationType, 1,
					ResultCode.SAR_OK.getCode()+"", "成功");
		}
	}
}
