package mkey.api.impl;

import android.content.Context;
import app.mkey.sof.KeyService;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.NetworkService;
import app.mkey.sof.SignService;
import app.mkey.config.Constants;
import app.sof.common.ContainerErrorCode;
import app.sof.common.NetErrorCode;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.log.OperationLog;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import java.util.UUID;
import mkey.api.CertApi;
import mkey.api.PinApi;

/**
 * Certificate apply, re-apply, update and information-update flows. Results reach callers through
 * callbacks, and failures reported here are also written to OperationLog with status 2.
 */
public class CertManager implements CertApi {
	public String deviceId;
	/**
	 * Static, so every CertManager shares one progress dialog.
	 */
	public static RoundProcessDialog processDialog = new RoundProcessDialog();// 进度条对话框
	
	public String appSecret;
	public String accountId;
	public int algorithmCode;// 算法码
	public String keyAlgorithm;// 密钥算法标识
	public String containerName2;// 容器名称
	public String appId;// 应用id
	public String busiNo;
	public String csrText;
	public int operationType;
	
	
	public MKeyManager appInfoStore;
	
	public ApplyCertResultVo applyResult;// 返回结果
	public Long containerHandle;
	public Long containerHandle2;// 容器句柄

	public String actionType;
	public ApplyCertResultVo failResultVo;
	public byte[] signData;
	public Long sessionHandle;
	public User user;
	public PinApi pinManager;
	public KeyService keyService;
	public SignService signService;
	public NetworkService netClient;
	
	public void startInfoUpdate(boolean isUser, String pin, String sealPwd, UpdateUserInfoCallBack userCallBack, UpdateEntInfoCallBack entCallBack) {
		// Each call replaces applyResult, so a result object already handed to an earlier callback
		// is not changed by this call.
		applyResult = new ApplyCertResultVo();
		
		long certNo;
		ContainerInfo containerSet = appInfoStore.getContainer(appId, containerName2);
		
		if(containerSet!= null){
			// 判断证书是否存在
			if (containerSet.getIsCertExist() != 1) {
				// Codes in these not-exist logs are written in hexadecimal (a code of 255 becomes
				// "ff"), while the delay and update branches below write decimal.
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
			// Only normal and failed change flags may proceed. A delayed change reports DELAY, and
			// any other flag reports an unfinished update. Either way, the result goes to the
			// callback chosen by isUser.
			if(certChangeFlag == Constants.CERT_CHANGE_NORMAL|| certChangeFlag == Constants.CERT_CHANGE_FAILED){
				updateCertInfoByFlag(isUser, pin, certNo, certChangeFlag, sealPwd, userCallBack, entCallBack);
				
			} else {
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
	
	public final void dispatchInfoUpdate(final boolean isUser, final String pin, final long certNo, 
			String sealPwd, int changeFlag, String encKey, final UpdateUserInfoCallBack userCallBack, 
			final UpdateEntInfoCallBack entCallBack) {
		// A normal flag updates the certificate information directly. Any other flag first
		// re-applies the user certificate with the current actionType.
		if(changeFlag == Constants.CERT_CHANGE_NORMAL){
			updateCertInfo(isUser, pin, certNo, sealPwd, encKey, userCallBack, entCallBack);
		}else{
			applyUserCertInternal(actionType, pin, new ApplyUserCertCallBack() {

				@Override
				public void applyUserCertCallBack(ApplyCertResultVo vo) {
					String resultCodeStr;
					String resultDescStr;
					// When the re-apply finds no certificate, the callbacks are handed to
					// updateUserAndEnterprise and are not invoked here.
					if (vo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
						CertManager.updateUserAndEnterprise(CertManager.this,isUser, pin, certNo, sealPwd, encKey, userCallBack, entCallBack);
						return;
					} else if (vo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						LogUtil.logError("保存标识->>", "结果"+CertManager.getUserStore(CertManager.this).saveCertChangeFlag(CertManager.getSealName(CertManager.this), CertManager.getSealPassword(CertManager.this), Constants.CERT_CHANGE_NORMAL));
					} else if (vo.getResultCode() == ResultCode.SAR_CERT_APPLY_FAILED.getCode()) {
						vo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
						vo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
						LogUtil.logError("保存标识->>", "结果"+CertManager.getUserStore(CertManager.this).saveCertChangeFlag(CertManager.getSealName(CertManager.this), CertManager.getSealPassword(CertManager.this), Constants.CERT_CHANGE_FAILED));
						// 记录日志
						resultCodeStr = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
						resultDescStr =ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
						OperationLog.writeLog(CertManager.getSealName(CertManager.this), CertManager.getSealPassword(CertManager.this), CertManager.getEncryptedPin(CertManager.this), CertManager.getOperationType(CertManager.this),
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
		// On failure the callback is invoked and null is returned. On success the callback is not
		// invoked and the Base64 result is returned, so callers must check for null and report
		// success themselves.
		int length = symKeybase64.length();
		final byte[] m2 = new byte[length];
		// m2 is sized to the Base64 text length, which always exceeds the decoded size: 24
		// characters decode to at most 18 bytes. The same buffer and length i serve as output for
		// both decryption stages and for the returned string.
		final Integer i = length;

		try {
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

		// One-element arrays let the anonymous Runnable write results back, since captured locals
		// must be effectively final. threadTag stays "decry" and decrypylet stays 1 when the
		// network query fails or the worker throws.
		final String[] threadTag = { "decry" };
		final int[] decrypylet = { 1 };
		Thread decryThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Partial decryption comes first. Only on SAR_OK is m2 sent as T1, and the
					// returned T2 feeds the full decryption, which is again given m2 and i.
					int decrypt = CertManager.getCertStore(CertManager.this).thresholdPartialDecrypt(CertManager.getExpireTime(CertManager.this), pin, CertManager.getSignData(CertManager.this), CertManager.getSignData(CertManager.this).length, m2, i);// 部分解密
					LogUtil.logError("调用门限部分解密方法", "结果为：" + decrypt);
					if (decrypt == ContainerErrorCode.SAR_OK.getCode()) {
						// 部分解密成功，获取密钥标识thresholdNo
						String thresholdNo = CertManager.getUserStore(CertManager.this).getContainer(CertManager.getSealName(CertManager.this), CertManager.getSealPassword(CertManager.this)).getThresholdNo();
						final String t1 = Base64Util.encodeBase64WithLength(m2, i);
						LogUtil.logError("私钥解密->", "门限算法唯一标识thresholdNo>>>" + thresholdNo);
						LogUtil.logError("T1->", "....");
						NetResultVo netResult = CertManager.getPinRepo(CertManager.this).queryCertSync("" + CertManager.getExpireTime(CertManager.this), CertManager.getSealName(CertManager.this), CertManager.getCsrData(CertManager.this), t1, pin, thresholdNo);
						if (NetErrorCode.NET_SUCCESS.getCode().equals(netResult.getResultCode())) {
							String M_Temp = netResult.getT2();
							byte[] m3 = null;
							try {
								m3 = Base64Util.decodeBase64(M_Temp);
							} catch (Exception e) {
								e.printStackTrace();
							}
							int decry_partTwo = CertManager.getCertStore(CertManager.this).thresholdFullDecrypt(CertManager.getExpireTime(CertManager.this), pin, CertManager.getSignData(CertManager.this), CertManager.getSignData(CertManager.this).length, m3, m3.length, m2, i);// 二次解密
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
			// join makes this method block until the worker ends, including its synchronous
			// network query, so the thread adds no concurrency for the caller.
			decryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		LogUtil.logError("门限解密->>>", "门限私钥解密线程->>结束");
		// Only a completed full decryption sets this tag. Every other outcome is reported as a
		// partial-decryption failure whenever decrypylet differs from SAR_OK.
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
		return Base64Util.encodeBase64WithLength(m2, i);
	}
	
	public final void reApplyCert(AppInfo appInfo, final String pin, final String pinType, boolean isUser, String sealPwd, final ReApplyUserCertCallBack userCallBack,
			final ReApplyEnterpriseCertCallBack entCallBack) {
		new ApplyCertResultVo();
		LogUtil.logError(">", "进入补办流程" + isUser);
		LogUtil.logError("pinType>", pinType + "...");
		// A null appInfo is loaded from the store by appId.
		if(appInfo == null){
			appInfo = appInfoStore.getApp(appId);
		}
		// 判断是否已设置口令
		if (appInfo.getIsPinSet() == 0) {
            // With no PIN set yet, the user and seal password types are passed to setPinAndCache
            // as null. Other types pass through unchanged.
            String newPinType = Constants.USER_PASSWORD.equals(pinType) || Constants.SEAL_PASSWORD.equals(pinType) ? null : pinType;
            setPinAndCache(newPinType, new SetPinResultCallBack() {

                        @Override
                        public void setPinResultCallBack(Context context, PinResultVo vo) {
                            LogUtil.logError("进入补办流程1->", "Pin码校验成功");
                            reapplyWithPin(CertManager.this, pin, pinType, isUser, vo, sealPwd, userCallBack, entCallBack);
                        }
                    });
		} else {// 需输入口令
			if (Constants.USER_PASSWORD.equals(pinType)) {
				pinManager.checkUserPassword(new CheckPinResultCallBack() {
					@Override
					public void checkPinResultCallBack(Context context, PinResultVo pinResult) {
						LogUtil.logError("进入补办流程1->", "Pin码校验成功");
						reapplyWithPin(CertManager.this, pin, pinType, isUser, pinResult, sealPwd, userCallBack, entCallBack);
					}
				});
			} else if (Constants.SEAL_PASSWORD.equals(pinType)) {
				pinManager.checkSealPassword(new CheckPinResultCallBack() {

					@Override
					public void checkPinResultCallBack(Context context, PinResultVo pinResult) {
						LogUtil.logError("进入补办流程2->", "Pin码校验成功");
						reapplyWithPin(CertManager.this, pin, pinType, isUser, pinResult, sealPwd, userCallBack, entCallBack);
					}
				});
			} else {
				// Any other PIN type skips the check: the result comes from getPinResult with 0,
				// and reApplyCertInternal runs at once instead of through reapplyWithPin.
				PinResultVo vo2 = pinManager.getPinResult(pinType, 0);
				LogUtil.logError("进入补办流程2->", "Pin码校验成功");
				reApplyCertInternal(pin, pinType, isUser, vo2, sealPwd, userCallBack, entCallBack);
			}
		}
	}
	
	
	public final void updateCert(String accoutId,String asymNo,String csrUUID,UpdateCertCallBack callBack){
		LogUtil.logError("asyName1>", "算法标识"+keyAlgorithm);
			LogUtil.logError("containerHandle2>", "容器句柄："+containerHandle2);
			LogUtil.logError("pin3>", "pin：******");
		// Threshold keys set algorithmCode to 3 and use a fresh 32-character id, a UUID with its
		// four hyphens removed. Every other algorithm goes through a KeyPairTask tagged
		// UPDATE_CERT.
		if(keyAlgorithm.equals("THRESHOLD")){// 门限密钥
			algorithmCode = 3;
			applyThresholdCert(asymNo, accoutId, UUID.randomUUID().toString().replace("-", ""), csrUUID,null,null,callBack);
		}else{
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
		ContainerInfo set = appInfoStore.getContainer(appId, containerName2);
		// Without a container, the application and device upload flags decide the path. The device
		// is uploaded first only when both flags are 0. On upload success, verifyPinState is
		// called with 1 before applying.
		if (set == null) {
			final AppInfo appInfo = appInfoStore.getApp(appId);
			// 判断上传标识
			if (appInfo.getAppIsUpload() == 0) {
				// 判断手机上传标识
				if (appInfoStore.getMKeyInfo().getIsUpload() == 0) {
					LogUtil.logError("*************申请门限证书********", "********上传软密码设备******");
					netClient.uploadDevice(busiNo, appSecret, appId, new NetResultCallBack() {

						@Override
						public void getSuccessResult(NetResultVo netResult) {
							CertManager.getUserStore(CertManager.this).verifyPinState(CertManager.getCsrData(CertManager.this), 1);
							applyEnterpriseWithInfo(CertManager.this, appInfo, pin, sealPwd, entCallBack, userCallBack);
						}

						@Override
						public void getFailureResult(NetResultVo netResult) {
							// 访问网络失败
							ResultVo resultVo = NetErrorCode.toResultVo(netResult);
							// applyResult is the shared field and applyCert does not renew it, so
							// the network error overwrites whatever the previous operation left
							// there.
							CertManager.getApplyResult(CertManager.this).setResultCode(resultVo.getResultCode());
							CertManager.getApplyResult(CertManager.this).setResultDesc(resultVo.getResultDesc());
							// The enterprise callback wins when both are set. With both null no
							// one is notified, but the log is still written.
							if (entCallBack != null) {
								entCallBack.applyEnterpriseCertCallBack(CertManager.getApplyResult(CertManager.this));
							} else if (userCallBack != null) {
								userCallBack.applyUserCertCallBack(CertManager.getApplyResult(CertManager.this));
							}
							// 记录日志
							OperationLog.writeLog(CertManager.getSealName(CertManager.this), CertManager.getSealPassword(CertManager.this), CertManager.getEncryptedPin(CertManager.this),
									CertManager.getOperationType(CertManager.this), 2, resultVo.getResultCode() + "", resultVo.getResultDesc());
						}

					});
				} else {
					applyCertAfterRequest(appInfo, pin, sealPwd, entCallBack,userCallBack);
				}
			} else {
				checkPinThenApplyUser(appInfo, false, pin, sealPwd, userCallBack, entCallBack);
			}
		} else {// 容器存在，提示用户证书已存在
			// An existing container with a certificate is rejected. One without a certificate
			// proceeds with a null appInfo and true.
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
}
