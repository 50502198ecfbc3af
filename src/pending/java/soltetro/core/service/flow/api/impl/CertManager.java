package soltetro.core.service.flow.api.impl;

import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.sof.common.AlgorithmUtil;
import soltetro.core.constant.ConstantsTwo;
import app.sof.common.ContainerErrorCode;
import app.auth.token2.LastResult;
import app.sof.common.NetErrorCode;
import app.sof.common.ResultCode;
import soltetro.core.service.flow.api.CertService;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.NetworkService;
import app.mkey.sof.PinManager;
import app.mkey.sof.SofCryptoApi;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import mkey.sdk.core.base.util.StringUtil;
import app.sof.params.log.OperationLog;
import java.util.UUID;

/**
 * 证书管理类，提供证书的申请、延期、更新及CSR生成等操作
 */
public class CertManager implements CertService {
	/**
	 * 网络请求对象
	 */
	public NetworkService netClient;
	/**
	 * 加密API接口
	 */
	public SofCryptoApi sofApi;
	/**
	 * 容器服务
	 */
	public MKeyManager appInfoStore;
	/**
	 * pin服务
	 */
	public PinManager certKeyService;
	/**
	 * 操作类型
	 */
	public int operationType;

	/**
	 * 算法标识
	 *
	 */
	public String actionType;

	/**
	 * 密钥容器句柄
	 */
	public Long containerHandle;

	/**
	 * 单双证申请标识,true为双证，false为单证
	 */
	public boolean doubleCert;

	/**
	 * 生成密钥对时使用的容器参数
	 */
	public Long containerHandle2;

	/**
	 * 证书编号
	 */
	public long certNo = -1;

	/**
	 * 密钥容器名称
	 */
	public String containerName2;

	/**
	 * 业务类型
	 */
	public String busiNo;

	/**
	 * 应用主体标识ID
	 */
	public String accountId;

	/**
	 * 应用主体ID
	 */
	public String appId;

	/**
	 * 应用主体秘钥
	 */
	public String appSecret;

	/**
	 * 应用安装唯一设备ID
	 */
	public String deviceId;

	/**
	 * 应用密钥对类型
	 */
	public String keyAlgorithm;

	/**
	 * 算法标识号
	 */
	public int algorithmCode;

	/**
	 * 会话句柄
	 */
	public Long sessionHandle;

	/**
	 * 别名
	 */
	public String alias;
	/**
	 * 公钥格式Blob
	 */
	public byte[] pubKeyBlob;
	/**
	 * This is static, so every CertManager shares one dialog, and it is created when the class
	 * loads.
	 */
	public static RoundProcessDialog progressDialog = new RoundProcessDialog();
	/**
	 * 密钥位数
	 */
	public int algkeyLen;
	/**
	 * 申请证书结果
	 */
	public ApplyCertResultVo applyResult;
	/**
	 * CSR生成结果
	 */
	public GenCSRResultVo csrResult;

	/**
	 * 由用户或企业信息拼装证书主题项
	 */
	public final String buildSubject(User user, Enterprise enterprise) {
		// Returns an empty subject when both arguments are null. When both are given, only the
		// user is used. Each item is written as "name,value;", e.g. user name Li, org Dev and no
		// country gives "commonName,Li;organizationName,Dev;countryName,CN;".
		String subject = "";
		if (user != null) {
			// commonName is always added, even when the name is empty; the other items are added
			// only when non-empty.
			String items = "commonName," + user.getUserName() + ";";
			if (!StringUtil.isEmpty(user.getUnit())) {
				items = items + "organizationalUnitName," + user.getUnit() + ";";
			}
			if (!StringUtil.isEmpty(user.getOrg())) {
				items = items + "organizationName," + user.getOrg() + ";";
			}
			if (!StringUtil.isEmpty(user.getCity())) {
				items = items + "localityName," + user.getCity() + ";";
			}
			if (!StringUtil.isEmpty(user.getProvince())) {
				items = items + "stateOrProvinceName," + user.getProvince() + ";";
			}
			// The country defaults to CN when it is empty, so every non-empty subject ends with a
			// countryName item.
			subject = !StringUtil.isEmpty(user.getCountry())
					? items + "countryName," + user.getCountry() + ";"
					: items + "countryName," + "CN" + ";";
			LogUtil.logError("-个人主题项>", subject);
		} else if (enterprise != null) {
			// The enterprise subject has no organizationalUnitName or organizationName items.
			String items = "commonName," + enterprise.getEntName() + ";";
			if (!StringUtil.isEmpty(enterprise.getCity())) {
				items = items + "localityName," + enterprise.getCity() + ";";
			}
			if (!StringUtil.isEmpty(enterprise.getProvince())) {
				items = items + "stateOrProvinceName," + enterprise.getProvince() + ";";
			}
			subject = !StringUtil.isEmpty(enterprise.getCountry())
					? items + "countryName," + enterprise.getCountry() + ";"
					: items + "countryName," + "CN" + ";";
			LogUtil.logError("-企业主题项>", subject);
		}
		return subject;
	}

	/**
	 * This sets the handle that generateKeyAndApply and generateCsr pass to generateKeyPair, so it
	 * must be called before either of them.
	 */
	@Override
	public void setContainerHandle(Long certHandle){
		this.containerHandle=certHandle;
	}
	/**
	 * 证书延期
	 */
	public void delayCertificate(final int certType, final String pin, final DelayCertCallBack delayCallBack) {
		LogUtil.logError("delay>","delay");
		// A false result is treated as "no local key container" and reported as
		// SAR_CERT_NOT_EXIST. appId, containerName2 and applyResult must already be set.
		boolean containerInfoResult = appInfoStore.changePin(appId, containerName2);
		LogUtil.logError("delay>","containerInfoResult:"+containerInfoResult);
		if(containerInfoResult){//本地密钥容器存在
			//获取证书编号
			ContainerInfo containerInfo=appInfoStore.getContainer(appId, containerName2);
			// certNo must be loaded here before requestDelayCert, which sends this field.
			// Otherwise the default of -1 would be sent.
			certNo=containerInfo.getCertNo();
			int changeFlag=containerInfo.getCertChangeFlag();
			LogUtil.logError("certChange>","证书变更标识"+changeFlag);
			LogUtil.logError("isDouble>","单双证书标识"+doubleCert);
			// Only a normal certificate goes to the server for delay. A reissue flag first applies
			// for a new certificate. Any other flag value falls through to the final error branch.
			if(changeFlag==ConstantsTwo.CERT_FLAG_NORMAL){//正常证书
					requestDelayCert(certType, pin, delayCallBack);
			}else if(changeFlag==ConstantsTwo.CERT_FLAG_REISSUE){//需重新申请证书
				requestPersonalCert(new ApplyUserCertCallBack() {
					@Override
					public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
						// On "certificate not exist" the delay flow takes over and this method
						// returns early, so delayCallBack is not called a second time from here.
						if(applyCertResultVo.getResultCode()==ResultCode.SAR_CERT_NOT_EXIST.getCode()){
							//申请结果为证书不存在时，交由延期流程处理
							CertManager.delayCert(CertManager.this,certType,pin,delayCallBack);
							return;
						}else if(applyCertResultVo.getResultCode()==ResultCode.SAR_OK.getCode()){
							// The checkAccess call runs as part of building this log message.
							// Deleting or guarding this log line also removes that call.
							LogUtil.logError("保存标识->>","结果"+CertManager.getUserStore(CertManager.this).checkAccess(CertManager.getSealName(CertManager.this), CertManager.getSealPassword(CertManager.this), ConstantsTwo.CERT_FLAG_NORMAL));
						}
						delayCallBack.delayCertCallBack(applyCertResultVo);
					}
				});

			}else if(changeFlag==ConstantsTwo.CERT_FLAG_UPDATE){//更新证书操作未完成

				// The shared applyResult instance is overwritten and handed to the callback, so a
				// caller keeping it sees later results on this object.
				applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode());
				applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
				delayCallBack.delayCertCallBack(applyResult);
				OperationLog.record(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode()+"", ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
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
	 * The outcome arrives asynchronously through DelayCertNetCallBack and is not returned here.
	 */
	public final void requestDelayCert(final int certType, final String pin, final DelayCertCallBack apdCallBack) {
		netClient.queryDelayCert(certNo, certType, accountId,busiNo,pin, appSecret, appId, new DelayCertNetCallBack(this, apdCallBack));
	}
	/**
	 * 导出加密证书
	 */
	public final String exportEncCert(boolean isSig) {
		// 存放导出加密证书字节
		byte certBuf[] = new byte[2048];
		Integer certLen = 351;
		String encCert_base64=null;
		LogUtil.logError("加密证书流程>", "进入加密证书流程");
		boolean containerInfoResult = appInfoStore.changePin(appId, containerName2);
		LogUtil.logError("加密证书流程>", "加密证书流程"+containerInfoResult);
		// On every path the outcome is left in the static LastResult. Callers must read it to tell
		// the failure cases apart, since each failure returns null.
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
			// An encoding failure is logged as an error, but the null result is still returned
			// below.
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

	public final void sendApplyCert(final int resultCode,final String pin, final String hs, final byte csrBlob[],
							   final Integer csrLen, final String sealName, final ApplyEnterpriseCertCallBack entCallBack, final ApplyUserCertCallBack usrCallBack){

		// 通过异步把PKCS10发给云服务器
		if (resultCode == ContainerErrorCode.SAR_OK.getCode()) {
			// The pin, CSR data and callbacks are carried by ApplyCertNetCallBack. The result is
			// reported from there, not from this method.
			netClient.applyCert(accountId,busiNo, algorithmCode, algkeyLen, new ApplyCertNetCallBack(this, usrCallBack, entCallBack, pin, csrBlob, csrLen, sealName, hs));
		} else {
			// 通知应用申请失败(创建证书请求失败)回调
			ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
			applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
			applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
			// Exactly one of the two callbacks is expected to be non-null; a null user callback
			// selects the enterprise one.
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
		// rsaPublicKeyBlob must be non-null, because it is turned into a String before the result
		// code is checked.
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
		// This is only reached when key generation returned SAR_OK.
		sendUpdateCert(pin, hs, rsaPublicKeyBlob, rsaPublicKeyBlobLen, sealName, updateCertCallBack);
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
		// Key generation counts as successful only when the call returns 0.
		boolean createContainerResult = sofApi.generateKeyPair(containerHandle,containerName2,usageType)==0;
		if (!createContainerResult) {
			//通知应用申请失败(创建证书请求失败)回调
			applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
			applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
			// Here the choice tests entCallBack, whereas sendApplyCert tests usrCallBack. If both
			// are given, the two methods report to different callbacks.
			if(entCallBack==null){
				usrCallBack.applyUserCertCallBack(applyResult);
			}else{
				entCallBack.applyEnterpriseCertCallBack(applyResult);
			}
			OperationLog.record(appId, containerName2, deviceId, operationType, 2, ResultCode.SAR_CERT_APPLY_FAILED.getCode()+"", ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
			return;
		}
		containerHandle2 = usageType;
		LogUtil.logError(">","进入生成密钥对流程");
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
		// The algorithm name comes from the actionType field, not from the signAlg parameter. It
		// decides which branch below runs.
		String signAlgorithm=AlgorithmUtil.getAlgorithmName(actionType);
		LogUtil.logError("alg>",signAlgorithm+".....");
		final Long usageType = 300L;
		LogUtil.logError("alg>",containerHandle+"....."+containerName2+"...."+usageType);
		int resultCode = sofApi.generateKeyPair(containerHandle,containerName2,usageType);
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
		if("THRESHOLD".equals(signAlgorithm)){
			LogUtil.logError("生成CSR-生成公钥>","3");
			// algorithmCode is a field that sendApplyCert also sends, so this value carries into
			// later applications on this instance.
			algorithmCode = 3;
			// This is a UUID without dashes, e.g. 123e4567-e89b-12d3-a456-426614174000 becomes
			// 123e4567e89b12d3a456426614174000. The same id is passed to submitCsr and to
			// requestCsrWithKey.
			final String randomId = UUID.randomUUID().toString().replaceAll("-","");
			netClient.submitCsr(containerName2, appId,appSecret, pin, randomId, new NetResultCallBack() {
				@Override
				public void getSuccessResult(NetResultVo netResult){
					// Any exception from decoding P1 or building the CSR blob, including a null
					// P1, is reported below as SAR_CSR_GEN_FAILED.
					try {
						//解码服务端返回数据
						byte[] csrBody = Base64Util.decodeBase64(netResult.getP1());
						byte csrBlog[] = new byte[1024];
						Integer csrLen = 300;
						// The result code of buildCsrBlob is not checked here. It is passed on, so
						// requestCsrWithKey also receives failure codes.
						int resultCsr = CertManager.getCertStore(CertManager.this).buildCsrBlob(usageType, pin, csrBody, csrBody.length, csrBlog, csrLen);
						CertManager.requestCsrWithKey(CertManager.this,resultCsr,subject,pin,signAlg,randomId,csrBlog, csrLen,userCallback,entCallBack);
					}catch (Exception e) {
						CertManager.getCsrResult(CertManager.this).setResultCode(ResultCode.SAR_CSR_GEN_FAILED.getCode());
						CertManager.getCsrResult(CertManager.this).setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.getDesc());
						if(userCallback!=null){
							userCallback.genUserCSRCallBack(CertManager.getCsrResult(CertManager.this));
						}else{
							entCallBack.genEnterpriseCSRCallBack(CertManager.getCsrResult(CertManager.this));
						}
						OperationLog.record(CertManager.getSealName(CertManager.this), CertManager.getSealPassword(CertManager.this), CertManager.getEncryptedPin(CertManager.this), CertManager.getOperationType(CertManager.this), 2, ResultCode.SAR_CSR_GEN_FAILED.getCode()+"", ResultCode.SAR_CSR_GEN_FAILED.getDesc());
					}
				}
				@Override
				public void getFailureResult(NetResultVo netResult) {
					// The network error code and text are passed on to the callback unchanged
					// after mapping.
					ResultVo netResultVo = NetErrorCode.toResult(netResult);

					CertManager.getCsrResult(CertManager.this).setResultCode(netResultVo.getResultCode());
					CertManager.getCsrResult(CertManager.this).setResultDesc(netResultVo.getResultDesc());
					if(userCallback!=null){
						userCallback.genUserCSRCallBack(CertManager.getCsrResult(CertManager.this));
					}else{
						entCallBack.genEnterpriseCSRCallBack(CertManager.getCsrResult(CertManager.this));
					}
					OperationLog.record(CertManager.getSealName(CertManager.this), CertManager.getSealPassword(CertManager.this), CertManager.getEncryptedPin(CertManager.this), CertManager.getOperationType(CertManager.this), 2, netResultVo.getResultCode()+"", netResultVo.getResultDesc());
				}
			});

		}else{
			//生成PKCS10
			KeyPairTask task = new KeyPairTask("GEN_CSR", signAlgorithm, pin, signAlg, subject, "");
			task.setGenCsrCallbacks(entCallBack, userCallback);
			task.execute();
		}
	}

}
