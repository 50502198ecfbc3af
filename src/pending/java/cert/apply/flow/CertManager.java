package cert.apply.flow;

import android.content.Context;
import app.cert.asn1.CertAsn1Service;
import app.mkey.sof.CertCrypto;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.SofCryptoApi;
import app.sof.common.ContainerErrorCode;
import app.mkey.config.Constants;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.OpType;
import app.sof.common.ResultCode;
import app.sof.params.log.OperationLog;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.LogWriter;
import app.sof.params.NetRequestUtil;
import app.sof.params.ParamUtil;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import java.util.HashMap;
import java.util.Map;
import mkey.api.CertApi;
import mkey.api.PinApi;

/**
 * Implements CertApi by keeping per-operation state in public fields, so one instance carries one
 * operation at a time. Results go back through callbacks, and every failure path also writes an
 * OperationLog entry tagged with the current operationType.
 */
public class CertManager implements CertApi {

	// 申请证书结果
	public ApplyCertResultVo applyCertResultVo;
	// 本次操作类型
	public int operationType;
	public int certType;
	public String containerName;
	public String account;
	public int algType;
	public User user;
	// 台账用户信息
	public User ledgerUser;
	// 补办证书结果
	public ApplyCertResultVo reapplyCertResultVo;
	public String appId;
	public String userId;
	public String cardNo;
	public String signAlg;
	// 应用句柄
	public Long applicationId;
	// 容器句柄
	public Long containerId;
	public String encryptAlg;
	public String certSn;
	public Long certId;
	public Enterprise enterprise;
	public GenCSRResultVo genCSRResultVo;
	public String pin;
	// pin码是否已设置成功
	public boolean pinVerified = false;
	public Context context;
	public SofCryptoApi mKey;
	public PinApi pinApi;
	public MKeyManager mKeyManager;
	// 证书解析
	public CertCrypto certCrypto;

	// 更新证书中的用户或企业信息
	public final void updateCertInfo(boolean isUser, String applyType, long mCertId,
			int checkCertState, String pin,
			final UpdateUserInfoCallBack updateUserInfoCallBack, final UpdateEntInfoCallBack updateEntInfoCallBack) {

		LogUtil.logError("-更新证书用户信息>>>6215", "导出证书结果码>>>6215");
		// The export fills a fixed 2000-byte buffer, and only the first certLen bytes of it are
		// copied out and parsed.
		byte[] cert = new byte[2000];
		Integer certLen = 221;
		int iRet = mKey.exportCert(containerId, true, cert, certLen);
		LogUtil.logError("-更新证书用户信息>>>", "导出证书结果码>>>" + Integer.toString(iRet, 16) + "证书长度>>" + certLen);
		if (0 == iRet) {
			byte[] out = new byte[certLen];
			System.arraycopy(cert, 0, out, 0, certLen);
			CertInfo certInfo = certCrypto.parseCert(out);
			if (null != certInfo) {
				String signcertPK = certInfo.getPublicKey();
				byte[] b = null;
				try {
					// The certificate's raw public key gets the SM2 header prepended before it is
					// Base64-encoded again. If this throws, b stays null.
					b = CertAsn1Service.prependSm2Header(Base64Util.decodeBase64(signcertPK));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				signcertPK = Base64Util.encodeBase64(b);

				// 检查PIN码，查看时候需要生成密钥对
				if (Constants2.APPLY_TYPE.equals(applyType)) {
					pinApi.generateKeyPair(new KeyPairCallback(this, updateEntInfoCallBack, isUser, applyType, mCertId, signcertPK, checkCertState, pin, updateUserInfoCallBack));
				} else if (Constants2.UPDATE_TYPE.equals(applyType)) {
					pinApi.createContainerAsync(new ContainerCallback(this, updateEntInfoCallBack, isUser, applyType, mCertId, signcertPK, checkCertState, pin, updateUserInfoCallBack));
				} else {
					PinResultVo pinResultVo = pinApi.verifyPin(applyType, 0);
					this.pin = pinResultVo.getSetPin();
					int resultCode = pinResultVo.getResultCode();
					if (resultCode != ResultCode.SAR_OK.getCode()) {
						applyCertResultVo.setResultCode(resultCode);
						applyCertResultVo.setResultDesc(pinResultVo.getResultDesc());
						if (isUser) {
							updateUserInfoCallBack.updateUserInfoCallBack(applyCertResultVo);
						} else {
							updateEntInfoCallBack.updateEntInfoCallBack(applyCertResultVo);
						}
						// The PIN result code is logged in decimal here, while the parse and
						// export failures below log it in hex.
						OperationLog.logOperation(appId, userId, cardNo, operationType, 2, String.valueOf(resultCode),
							pinResultVo.getResultDesc());
						return;
					}

					retryCertUpdate(isUser, applyType, mCertId, signcertPK, checkCertState, pin, updateUserInfoCallBack, updateEntInfoCallBack);
				}
			} else {
				// If the certificate cannot be parsed, the user or enterprise failure code is
				// chosen by isUser. Only the matching callback is invoked.
				String value = "";
				String desc = "";
				if (isUser) {
					// The logged value is the code in hex, e.g. a code of 255 becomes "ff".
					value = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
					desc = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
					applyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
					applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
					updateUserInfoCallBack.updateUserInfoCallBack(applyCertResultVo);
				} else {
					value = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
					desc = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
					applyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
					applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
					updateEntInfoCallBack.updateEntInfoCallBack(applyCertResultVo);
				}
				OperationLog.logOperation(appId, userId, cardNo, operationType, 2, value, desc);
			}
		} else {
			String value = "";
			String desc = "";
			if (isUser) {
				value = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
				desc = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
				applyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
				applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
				updateUserInfoCallBack.updateUserInfoCallBack(applyCertResultVo);
			} else {
				value = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
				desc = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
				applyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
				applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
				updateEntInfoCallBack.updateEntInfoCallBack(applyCertResultVo);
			}
			OperationLog.logOperation(appId, userId, cardNo, operationType, 2, value, desc);
		}
	}
	
	@Override
	public void reapplyUserCert(User user, String pin, String isSavePin, ReApplyUserCertCallBack reApplyUserCertCallBack) {
		LogUtil.logError("补办个人>>", "补办弹pin不缓存");
		// Set before validation so that any failure logged later carries the reapply type.
		operationType = OpType.REAPPLY;
		validateReapply(pin, user, null, Constants2.APPLY_TYPE, isSavePin, reApplyUserCertCallBack, null);
	}

	/**
	 * 缓存pin码
	 */
	public final void setPinAndCache(String pin, final SetPinResultCallBack setPinResultCallBack) {

		// An empty PIN makes the user enter one through pinApi. Otherwise the given PIN is hashed
		// and stored directly. Both paths answer through the same callback.
		if (ParamUtil.isEmpty2(pin)) {
			pinApi.setPinAsync(new SetPinResultCallBack() {

				@Override
				public void setPinResultCallBack(Context context, PinResultVo pinResultVo) {
					if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						// The storing result replaces the entry result, so the callback sees
						// SAR_OK only if both steps succeeded.
						int result = CertManager.measurePin(CertManager.this, pinResultVo.getSetPin());
						pinResultVo.setResultCode(result);
						if (result == ContainerErrorCode.SAR_OK.getCode()) {
							CertManager.setPinVerified(CertManager.this, true);
						}
					}
					setPinResultCallBack.setPinResultCallBack(context, pinResultVo);
				}
			});
		} else {
			// pin hash
			String hashPwd = LocalMKeyService.hashContainerName(pin, null);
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

		// A null enterpriseCallback selects the user callback, so at least one of the two must be
		// non-null.
		if (pinResultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
			applyCertResultVo.setResultCode(pinResultVo.getResultCode());
			applyCertResultVo.setResultDesc(pinResultVo.getResultDesc());
			if (enterpriseCallback == null) {
				userCallback.applyUserCertCallBack(applyCertResultVo);
			} else {
				enterpriseCallback.applyEnterpriseCertCallBack(applyCertResultVo);
			}
			OperationLog.logOperation(appId, userId, cardNo, operationType, 2,
				String.valueOf(pinResultVo.getResultCode()), pinResultVo.getResultDesc());
			return;
		}

		// From here on the pin field holds the value returned by PIN verification.
		pin = pinResultVo.getSetPin();
		// 更新
		if (Constants2.APPLY_TYPE.equals(applyType) || Constants2.UPDATE_TYPE.equals(applyType)) {
			showLoadingDialog(context);
			if (isUser) {
				LogUtil.logError("申请个人证书>>>", "容器存在，生成密钥对");
				fetchUserCertificate(pin, applyType, new ApplyUserCallback(this, enterpriseCallback, applyType, subjectDn, userCallback));
			} else {
				LogUtil.logError("申请个人证书>>>", "容器不存在，创建容器");
				if (enterpriseCallback == null) {
					createContainerForApply(applyType, subjectDn, null, new ApplyUserCertCallBack() {

						@Override
						public void applyUserCertCallBack(ApplyCertResultVo applyCertV) {
							CertManager.dismissDialog(CertManager.getContext(CertManager.this));
							userCallback.applyUserCertCallBack(applyCertV);
						}
					});
				} else {
					createContainerForApply(applyType, subjectDn, new ApplyEnterpriseCertCallBack() {

						@Override
						public void applyEnterpriseCertCallBack(ApplyCertResultVo applyCertV) {
							CertManager.dismissDialog(CertManager.getContext(CertManager.this));
							enterpriseCallback.applyEnterpriseCertCallBack(applyCertV);
						}
					}, userCallback);
				}
			}
		} else {
			// Other types show no dialog. A user whose certificate does not exist falls back to
			// startEnterpriseApply with the default algorithm.
			if (isUser) {
				fetchUserCertificate(pin, applyType, new ApplyUserCertCallBack() {

					@Override
					public void applyUserCertCallBack(ApplyCertResultVo applyCertV) {
						if (applyCertV.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
							CertManager manager = CertManager.this;
							CertManager.startEnterpriseApply(manager, CertManager.getSignature(manager), Constants2.DEFAULT_ALGORITHM, subjectDn, enterpriseCallback, userCallback);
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
				createContainerForApply(pin, subjectDn, enterpriseCallback, userCallback);
			}
		}
	}

	@Override
	public void reapplyEnterprise(Enterprise enterprise, String isSavePin, String typeCert, final UpdateEntInfoCallBack callBack) {
		LogWriter.writeLog("1updateEntInfo上下文是否为null:", null, "上下文 : " + this.context, false);
		LogWriter.writeLog("2updateEntInfo上下文是否为null:", null, "上下文 : " + callBack, false);
		// The network is checked before validation. The result object is created fresh only on
		// this path.
		if (!NetRequestUtil.isNetworkConnected(this.context)) {
			applyCertResultVo = new ApplyCertResultVo();
			applyCertResultVo.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
			applyCertResultVo.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
			callBack.updateEntInfoCallBack(applyCertResultVo);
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
			checkCertChange(false, isSavePin, typeCert, null, callBack);
		} else {
			applyCertResultVo.setResultCode(resultV.getResultCode());
			applyCertResultVo.setResultDesc(resultV.getResultDesc());
			callBack.updateEntInfoCallBack(applyCertResultVo);
		}
	}

	/**
	 * 保存容器pin
	 */
	public final int saveContainerPin(String pin) {

		// The current container PIN is the hash of a fixed seed, so it is the same on every call.
		// The argument becomes the new container PIN.
		String containerPin = LocalMKeyService.hashContainerName(Constants2.HASH_SEED, null);

		int result = mKey.setContainerPin(applicationId, containerPin, pin, Integer.valueOf(Constants.ALGORITHM_CODE));

		// The application is locked only after the PIN was set successfully.
		if (result == ContainerErrorCode.SAR_OK.getCode()) {
			// 锁应用
			mKeyManager.lockApp(appId, 1);
		}

		return result;
	}

	/**
	 * 生成CSR核心方法
	 */
	public final void genCsrInternal(boolean isUser, final String subjectDn, String applyType, PinResultVo pinResultVo,
			final GenUserCSRCallBack genUserCSRCallBack, final GenEnterpriseCSRCallBack genEnterpriseCSRCallBack) {

		// The user callback is preferred when it is non-null; otherwise the enterprise callback
		// gets the result.
		if (pinResultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
			genCSRResultVo = new GenCSRResultVo();
			genCSRResultVo.setResultCode(pinResultVo.getResultCode());
			genCSRResultVo.setResultDesc(pinResultVo.getResultDesc());
			if (genUserCSRCallBack != null) {
				genUserCSRCallBack.genUserCSRCallBack(genCSRResultVo);
			} else {
				genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(genCSRResultVo);
			}
			OperationLog.logOperation(appId, userId, cardNo, operationType, 2,
				String.valueOf(pinResultVo.getResultCode()), pinResultVo.getResultDesc());
			return;
		}

		String pin = pinResultVo.getSetPin();
		this.pin = pin;
		// 更新
		if (Constants2.APPLY_TYPE.equals(applyType) || Constants2.UPDATE_TYPE.equals(applyType)) {
			// Users get a CSR from generateCsr, while the other branch goes through
			// createContainerForCsr. Either way the dialog is dismissed before forwarding.
			showLoadingDialog(context);
			if (isUser) {
				if (genUserCSRCallBack != null) {
					generateCsr(subjectDn, pin, applyType, new GenUserCSRCallBack() {
						@Override
						public void genUserCSRCallBack(GenCSRResultVo resultVo) {
							CertManager.dismissDialog(CertManager.getContext(CertManager.this));
							genUserCSRCallBack.genUserCSRCallBack(resultVo);
						}
					}, genEnterpriseCSRCallBack);
				} else {
					generateCsr(subjectDn, pin, applyType, genUserCSRCallBack, new GenEnterpriseCSRCallBack() {

						@Override
						public void genEnterpriseCSRCallBack(GenCSRResultVo genCsr) {
							CertManager.dismissDialog(CertManager.getContext(CertManager.this));
							genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(genCsr);
						}
					});
				}
			} else {
				if (genUserCSRCallBack != null) {
					createContainerForCsr(subjectDn, pin, applyType, new GenUserCSRCallBack() {

						@Override
						public void genUserCSRCallBack(GenCSRResultVo genCsr) {
							CertManager.dismissDialog(CertManager.getContext(CertManager.this));
							genUserCSRCallBack.genUserCSRCallBack(genCsr);
						}
					}, genEnterpriseCSRCallBack);
				} else {
					createContainerForCsr(subjectDn, pin, applyType, genUserCSRCallBack, new GenEnterpriseCSRCallBack() {

						@Override
						public void genEnterpriseCSRCallBack(GenCSRResultVo genCsr) {
							CertManager.dismissDialog(CertManager.getContext(CertManager.this));
							genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(genCsr);
						}
					});
				}
			}
		} else {
			if (isUser) {
				generateCsr(subjectDn, pin, null, genUserCSRCallBack, genEnterpriseCSRCallBack);
			} else {
				createContainerForCsr(subjectDn, pin, null, genUserCSRCallBack, genEnterpriseCSRCallBack);
			}
		}

	}

	@Override
	public void genUserCsr(User user, GenUserCSRCallBack genUserCSRCallBack) {
		this.genUserCsrInternal(user, Constants2.APPLY_TYPE, genUserCSRCallBack);
	}

	/**
	 * 生成用户CSR
	 */
	public final void genUserCsrInternal(final User user, String applyType, GenUserCSRCallBack genUserCSRCallBack) {

		operationType = OpType.GEN_CSR;
		// 1、验证入参
		genCSRResultVo = new GenCSRResultVo();
		if (!NetRequestUtil.isNetworkConnected(this.context)) {
			genCSRResultVo.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
			genCSRResultVo.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
			genUserCSRCallBack.genUserCSRCallBack(genCSRResultVo);
			return;
		}

		// validate input params
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user", user);
		// The validator sees applyType under the key "pin".
		params.put("pin", applyType);
		params.put("genUserCSRCallBack", genUserCSRCallBack);

		ResultVo resultV = ParamUtil.validateParams(params);

		LogUtil.logError("-生成CSR校验参数->>", "结果码：" + resultV.getResultCode());
		LogUtil.logError("-生成CSR校验参数->>", "结果描述：" + resultV.getResultDesc());

		// 验证输入参数
		if (ResultCode.SAR_OK.getCode() != resultV.getResultCode()) {
			genCSRResultVo.setResultCode(resultV.getResultCode());
			genCSRResultVo.setResultDesc(resultV.getResultDesc());
			genUserCSRCallBack.genUserCSRCallBack(genCSRResultVo);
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

			String subjectDn = buildSubjectDn(user, null);

			if (Constants2.APPLY_TYPE.equals(applyType) || Constants2.UPDATE_TYPE.equals(applyType)) {
				genCsrWithPin(subjectDn, applyType, genUserCSRCallBack, null);
			} else {
				// An empty applyType returns the fresh result object with no result code or
				// description set.
				if (ParamUtil.isEmpty2(applyType)) {
					genUserCSRCallBack.genUserCSRCallBack(genCSRResultVo);
				} else {
					genCsrWithPin(subjectDn, applyType, genUserCSRCallBack, null);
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

		// User callback first, then enterprise. If both are null, only the log entry records the
		// failure.
		if (pinResultVo.getResultCode() != ContainerErrorCode.SAR_OK.getCode()) {
			reapplyCertResultVo = new ApplyCertResultVo();
			reapplyCertResultVo.setResultCode(pinResultVo.getResultCode());
			reapplyCertResultVo.setResultDesc(pinResultVo.getResultDesc());
			if (reapplyUserCertCallBack != null) {
				reapplyUserCertCallBack.reApplyUserCertCallBack(reapplyCertResultVo);
			} else if (reapplyEntCallback != null) {
				reapplyEntCallback.reApplyEnterpriseCertCallBack(reapplyCertResultVo);
			}
			OperationLog.logOperation(appId, userId, cardNo, operationType, 2,
				String.valueOf(pinResultVo.getResultCode()), pinResultVo.getResultDesc());
			return;
		}

		// Unlike the apply and CSR paths, this PIN is not stored in the pin field.
		String pin = pinResultVo.getSetPin();
		// 更新
		if (Constants2.APPLY_TYPE.equals(applyType) || Constants2.UPDATE_TYPE.equals(applyType)) {
			showLoadingDialog(context);
			if (reapplyUserCertCallBack != null) {
				reapplyCertificate(subjectDn, applyType, isUser, pin, containerName, new ReApplyUserCertCallBack() {

					@Override
					public void reApplyUserCertCallBack(ApplyCertResultVo applyCertV) {
						CertManager.dismissDialog(CertManager.getContext(CertManager.this));
						reapplyUserCertCallBack.reApplyUserCertCallBack(applyCertV);
					}
				}, reapplyEntCallback);
			} else {
				if (reapplyEntCallback != null) {
					reapplyCertificate(subjectDn, applyType, isUser, pin, containerName, reapplyUserCertCallBack,
						new ReApplyEnterpriseCertCallBack() {

							@Override
							public void reApplyEnterpriseCertCallBack(ApplyCertResultVo applyCertV) {
								CertManager.dismissDialog(CertManager.getContext(CertManager.this));
								reapplyEntCallback.reApplyEnterpriseCertCallBack(applyCertV);
							}

						});
				}
			}
		} else {
			reapplyCertificate(subjectDn, applyType, isUser, pin, containerName, reapplyUserCertCallBack, reapplyEntCallback);
		}
	}

	@Override
	public void updateCert(int certType, String pin, UpdateCertCallBack updateCertCallBack) {
		// Set before delegating so that failures logged downstream carry the update type.
		operationType = OpType.UPDATE_CERT;
		updateCertInternal(certType, Constants2.APPLY_TYPE, pin, updateCertCallBack);
	}
}
