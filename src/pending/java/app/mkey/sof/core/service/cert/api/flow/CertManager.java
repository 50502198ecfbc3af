package app.mkey.sof.core.service.cert.api.flow;

import android.content.Context;
import app.sof.common.AlgorithmUtil;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.NetErrorCode;
import app.sof.common.OpType;
import app.sof.common.ResultCode;
import mkey.api.CertApi;
import mkey.api.PinApi;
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
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CertManager implements CertApi {

	public MKeyManager appInfoStore;
	public SofCryptoApi sofApi;
	public PinApi pinManager;
	public CertCrypto certParser;
	public NetworkService netClient;
	public Context context;
	public ApplyCertResultVo applyResult;
	public String containerName2;
	public String alias;
	public String keyAlgorithm;
	public String csrText;
	public String accountId;
	public String actionType;
	public byte[] signData;
	public int operationType;
	public String busiNo;
	public String deviceId;
	public User userCopy;
	public Long containerHandle;
	public Long containerHandle2;
	public Long sessionHandle;
	public int applyMode;
	public String appId;
	public String appSecret;
	public boolean doubleCert;
	public static RoundProcessDialog progressDialog = new RoundProcessDialog();



	@Override
	public void updateCertStatus(long certStatus, final String type,
                                 final UpdateCertStatusCallBack updateCertStatusCallBack) {

		// Set before any exit so every OperationLog record from this call, including those written
		// later from the network callback, carries the update operation type. The callback reads
		// this field again when it runs, not a copy taken here.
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
			// A validation failure goes to the callback with the validator's own result and writes
			// no operation record.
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

		// A false result is reported as certificate-not-exist. The method stops before exporting
		// the certificate or contacting the server.
		boolean flag = appInfoStore.changePin(appId, containerName2);
		LogUtil.logError("判断容器、证书结果>","...." + flag);
		if (!flag) {
			resultVo.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
			resultVo.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
			updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
			// Status 2 marks a failed operation in the log and 1 a successful one. Codes are
			// written in base 16, so a code of 255 is logged as "ff".
			OperationLog.record(appId,containerName2, deviceId,operationType, 2,
					Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode(), 16), ResultCode.SAR_CERT_NOT_EXIST.getDesc());

			return;
		}
		// The signing certificate is exported from containerHandle2, not from containerHandle set
		// by setCertInfo.
		final byte[] signCert = new byte[2048];
		Integer signCertLen = 222;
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
		// Only the first signCertLen bytes of the 2048-byte export buffer are handed to the
		// parser.
		System.arraycopy(signCert, 0, signCertNew, 0, signCertLen);
		LogUtil.logError("导出的签名证书>",Arrays.toString(signCertNew));
		CertInfo certInfo = certParser.parseCert(signCertNew);
		LogUtil.logError("certInfo.getSerial->","..." + certInfo.getSerial());
		// An empty serial counts as a parse failure, so no status report is sent for a certificate
		// that cannot be identified.
		if (ParamUtil.isEmpty2(certInfo.getSerial())) {
			result.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
			result.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc()
					+ "：解析证书异常");
			updateCertStatusCallBack.updateCertStatusCallBack(result);
			OperationLog.record(appId,containerName2, deviceId, operationType, 2,
					Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode(), 16),
					ResultCode.SAR_UNKNOWN_ERR.getDesc());
			return;
		}
		// Falls back to certificate number 1 when the store holds no record for this container.
		long certNo = 1;
		ContainerInfo containerInfo = appInfoStore.getContainer(appId,
				containerName2);
		if (containerInfo != null) {
			certNo = containerInfo.getCertNo();
		}
		LogUtil.logError("-证书编号>","....." + certNo);
		int finalAction = action;
		netClient.reportCertStatus(containerName2, appId, appSecret, certNo,
				accountId, busiNo, action, type, new NetResultCallBack() {

					@Override
					public void getSuccessResult(NetResultVo vo) {
						// Only action 10 touches local state. The other actions just report
						// success once the server accepts the status.
						if (finalAction == 10) {
							int delContainer = CertManager.getSofApi(CertManager.this).deleteContainer(
									CertManager.getHandle(CertManager.this), CertManager.getContainerName(CertManager.this));
							// The store record is removed and success reported only when the
							// container deletion returns 0.
							if (delContainer == 0) {
								boolean isPinCorrect = CertManager.getAppInfoStore(CertManager.this).setPin(
										CertManager.getAppId(CertManager.this), CertManager.getContainerName(CertManager.this));
								LogUtil.logError("删除数据库结果>>","..." + isPinCorrect);
								result.setResultCode(ResultCode.SAR_OK
										.getCode());
								result.setResultDesc(ResultCode.SAR_OK.getDesc());
								updateCertStatusCallBack
										.updateCertStatusCallBack(result);
							}
							OperationLog.record(CertManager.getAppId(CertManager.this), CertManager.getContainerName(CertManager.this),
									CertManager.getDeviceId(CertManager.this), CertManager.getOperationType(CertManager.this), 1,
									Integer.toString(ResultCode.SAR_OK.getCode(), 16), ResultCode.SAR_OK.getDesc());

						} else {
							result.setResultCode(ResultCode.SAR_OK.getCode());
							result.setResultDesc(ResultCode.SAR_OK.getDesc());
							updateCertStatusCallBack
									.updateCertStatusCallBack(result);
							OperationLog.record(CertManager.getAppId(CertManager.this), CertManager.getContainerName(CertManager.this),
									CertManager.getDeviceId(CertManager.this), CertManager.getOperationType(CertManager.this), 1,
									Integer.toString(ResultCode.SAR_OK.getCode(), 16), ResultCode.SAR_OK.getDesc());

						}
					}
					@Override
					public void getFailureResult(NetResultVo vo) {
						ResultVo result1 = NetErrorCode.toResultVo(vo);
						// The error code is kept as a decimal string, unlike the base-16 codes in
						// the other records. It is stored on the instance and read back for the
						// log record below.
						CertManager.setErrorCode(CertManager.this, result1.getResultCode() + "");
						CertManager.setErrorDesc(CertManager.this, result1.getResultDesc());
						updateCertStatusCallBack
								.updateCertStatusCallBack(result1);
						OperationLog.record(CertManager.getAppId(CertManager.this), CertManager.getContainerName(CertManager.this),
								CertManager.getDeviceId(CertManager.this), CertManager.getOperationType(CertManager.this), 2,
								CertManager.getErrorCode(CertManager.this), CertManager.getErrorDesc(CertManager.this));
					}
				});

	}

	/**
	 * Exactly one of ep and user must be non-null to pick the enterprise or the user flow. With
	 * both set or both null, parameters are still checked, but no callback is invoked and no flow
	 * starts.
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

		// Computed before the network check, so the field holds the new name even when the method
		// returns early. The name depends on accountId + alias + actionType and on sessionHandle.
		containerName2 = LocalMKeyService.hashContainerName(accountId + alias + actionType, sessionHandle);
		LogUtil.logError("->", "进入申请证书流程，容器名：" + containerName2);
		
		LogUtil.logError("->", "进入申请证书流程");
		LogUtil.logError("-pin>", "***");

		if (!NetRequestUtil.isNetworkConnected(context)) {
			applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT
					.getCode());
			applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT
					.getDesc());
			// With no network, the failure is only reported when exactly one of ep and user is
			// set.
			if (ep != null && user == null) {
				applyEnterpriseCertCallBack
						.applyEnterpriseCertCallBack(applyResult);
			} else if (ep == null && user != null) {
				applyUserCertCallBack.applyUserCertCallBack(applyResult);
			}
			return;
		}

		// Only "RSA", "SM2" and "THRESHOLD" start a flow. Any other name passes validation and
		// then does nothing.
		this.keyAlgorithm = AlgorithmUtil.algorithmName(actionType);

		boolean check;
		if (ep != null && user == null)
		{
			 check = checkEnterpriseApplyParams(ep, applyMode, certId,
					applyEnterpriseCertCallBack);
		} else if (ep == null && user != null) {
			LogUtil.logError("->", "进入校验参数流程");
			check = checkUserApplyParams(user, applyMode, certId,
					applyUserCertCallBack);
		} else {
			check = checkUserApplyParams(user, applyMode, null, null);
		}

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
					this.applyUserCertByType(user, certId, pin, applyUserCertCallBack);
				} else if ("THRESHOLD".equals(keyAlgorithm)) {
					this.applyUserCertWithLevel(user, certId, pin, applyUserCertCallBack);
				}

			}
		}
	}

	public final void importCert(String userPwd, String certId, String signCert,
			String encCert, EncKeyInfo keyPairPayInfoPb,
			ApplyUserCertCallBack userCertCallBack) {

		// keyPairPayInfoPb is read before the single/double branch, so it must be non-null even
		// for a single-certificate import.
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
		// Stays 0 when no symmetric algorithm is given. The value is only used by the ENC_P7
		// import.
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

			// The "signleCert" tag is passed exactly as spelled, and no encryption certificate
			// goes with it.
			saveUserCert(userPwd, certId, "signleCert", signCertBuffer, null,
					userCertCallBack);
		} else {
			LogUtil.logError(">>","导入双证书");
			byte[] encKeyDecode = null;
			byte[] signCertBuffer = null;
			byte[] encCertBuffer = null;

			// All three parts are decoded before any import, so a bad value in any of them aborts
			// before the container is touched.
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
			// Starts at -1, so any encKeyType other than "ENC_P7", or "ENC_GM" with an RSA key,
			// ends in the failure branch below.
			int ret = -1;
			if ("ENC_P7".equals(encKeyType)) {
				try {
					LogUtil.logError("申请证书>>>",
							"内部保存证书子流程，非对称算法：" + AlgorithmUtil.algorithmDesc(actionType) + "对称算法" + pbSymAlg +
							"containerHandle:" + containerHandle2);
					ret = sofApi.importEncKey(containerHandle2, userPwd, encCertBuffer,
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
				ret = sofApi.importSymKey(containerHandle2, userPwd,
						encKeyDecode, encKeyDecode.length);
				LogUtil.logError("申请证书>>>",
						"内部保存证书子流程，导入加密密钥结果：" + ret);
			}

			if (ret != 0) {
				// The container is released before the failure is reported.
				releaseContainer();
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

	@Override
	public void reApplyCert(User user, String certId, String pin,
			ReApplyUserCertCallBack reApplyUserCertCallBack) {

		LogUtil.logError(">>", "补办弹pin缓存");
		// Set before validation so records from the reapply flow carry the reapply operation type.
		operationType = OpType.reapplyOp;
		validateReapply(certId, user, null, Constants2.pinTypeSecond, pin,
				reApplyUserCertCallBack, null);

	}

	/**
	 * Every non-empty certId reaches startApply unchanged. An empty one returns without invoking
	 * the callback.
	 */
	public final void applyEnterpriseCert(Enterprise ep, final String certId,
			final String pin,
			final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
		if (Constants2.pinTypeFirst.equals(certId)) {
			this.startApply(ep, null, Constants2.pinTypeFirst, pin,
					applyEnterpriseCertCallBack, null);
		} else if (Constants2.pinTypeSecond.equals(certId)) {

			this.startApply(ep, null, Constants2.pinTypeSecond, pin,
					applyEnterpriseCertCallBack, null);
		} else {
			if (ParamUtil.isEmpty2(certId)) {
				return;
			} else {
                this.startApply(ep, null, certId, pin,
						applyEnterpriseCertCallBack, null);
			}
		}
	}

	public final void saveCert(final String signCert, final String encCert,
			final String certId, final EncKeyInfo keyPairPayInfoPb,
			final SaveCertCallBack saveCertCallBack) {
		// The first and second PIN types are verified asynchronously, and the certificate is saved
		// inside the PIN callback. Any other certId is looked up synchronously and saved on the
		// caller's thread.
		if (Constants2.pinTypeFirst.equals(certId)) {

			pinManager.verifyPinFirst(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo vo) {
					CertManager.accessHandleSavedCert(CertManager.this, certId, signCert, encCert,
							keyPairPayInfoPb, vo, saveCertCallBack);
				}
			});
		} else if (Constants2.pinTypeSecond.equals(certId)) {
			pinManager.verifyPinSecond(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo vo) {
					CertManager.accessHandleSavedCert(CertManager.this, certId, signCert, encCert,
							keyPairPayInfoPb, vo, saveCertCallBack);
				}
			});
		} else {
			LogUtil.logError("进入输入pin流程>", "进入传pin流程");
			PinResultVo vo = pinManager.getPinResult(certId, 0);
			handleSavedCert(certId, signCert, encCert, keyPairPayInfoPb, vo,
					saveCertCallBack);
		}
	}


	/**
	 * Only containerHandle is set here. Export and key import in this class use containerHandle2.
	 */
	@Override
	public void setCertInfo(String appId, String busiNo, String deviceId, Long containerHandle) {
		this.appId = appId;
		this.busiNo = busiNo;
		this.deviceId = deviceId;
		this.containerHandle = containerHandle;
	}

	public final void applyEnterpriseCertAlt(Enterprise eP, final String certApplyNO,
			final String pin,
			final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
		if (Constants2.pinTypeFirst.equals(certApplyNO)) {

			this.startApply(eP, null, Constants2.pinTypeFirst, pin,
					applyEnterpriseCertCallBack, null);
		} else if (Constants2.pinTypeSecond.equals(certApplyNO)) {
			this.startApply(eP, null, Constants2.pinTypeSecond, pin,
					applyEnterpriseCertCallBack, null);
		} else {

			if (ParamUtil.isEmpty2(certApplyNO)) {
				return;
			} else {
				this.startApply(eP, null, certApplyNO, pin,
						applyEnterpriseCertCallBack, null);
			}
		}
	}
}
