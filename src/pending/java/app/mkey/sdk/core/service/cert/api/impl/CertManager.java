package app.mkey.sdk.core.service.cert.api.impl;

import android.content.Context;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.sof.common.AlgorithmUtil;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.ContainerErrorCode;
import app.auth.token2.LastResult;
import app.sof.common.OpType;
import app.sof.common.ResultCode;
import mkey.api.CertApi;
import mkey.api.PinApi;
import app.mkey.sdk.core.service.device.api.ApduService;
import app.mkey.sdk.core.service.device.api.AppInfoStore;
import app.mkey.sof.CertCrypto;
import app.mkey.sof.NetworkService;
import app.mkey.sof.SofCryptoApi;
import app.mkey.provider.KeyServiceProvider;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.ParamUtil;
import app.sof.params.log.OperationLog;
import java.util.HashMap;
import java.util.Map;

/**
 * 证书流程管理类
 *
 */
public class CertManager implements CertApi {
	/**进度对话框*/
	public static RoundProcessDialog processDialog = new RoundProcessDialog();
	/**
	 * 操作类型(更新、申请等)
	 */
	public int operationType;
	/**
	 * 证书数量，1表示单证书，2表示双证书
	 */
	public int certMode;
	public User user;
	public ApplyCertResultVo failResultVo;
	/**
	 * 密钥长度
	 */
	public int algkeyLen;
	public String appId;
	// 容器名称
	public String containerName2;
	// 设备ID
	public String deviceId;
	public String accountId;
	// 证书容器句柄
	public Long containerHandle;
	// 加密容器句柄
	public Long containerHandle2;
	/**
	 * 是否为双证书
	 */
	public boolean doubleCert;
	/**
	 * 密钥算法类型
	 */
	public String actionType;
	public int applyMode;
	/**
	 * 密钥算法
	 */
	public String keyAlgorithm;
	/**
	 * 算法编码，RSA为1，SM2为2，THRESHOLD为3
	 */
	public int algorithmCode;
	public Long sessionHandle;
	// 别名
	public String alias;
	/**
	 * 业务流水号
	 */
	public String busiNo;
	/**
	 * 应用密码
	 */
	public String appSecret;
	public Enterprise enterprise;
	/**
	 * 证书编号，默认值为-1
	 */
	public long certNo = -1L;

	public Context context;

	public SofCryptoApi sofApi;

	public PinApi pinManager;

	public AppInfoStore appInfoStore;

	public CertCrypto certParser;

	public ApduService certKeyService;
	/** 网络服务 */
	public NetworkService netClient;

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
	public void saveCert(String signCert, String encCert,
						 EncKeyInfo encKeyInfo, String extra, String pin, final SaveCertCallBack back) {

		operationType = OpType.SAVE;
		// Concatenating with "" always yields a non-null String. keyAlgorithm is assigned only
		// here in this class, but reapplyCert, handleSavedCert and handleApplyResult all read it.
		keyAlgorithm = AlgorithmUtil.toAlgorithmName(actionType)+"";
		// On false, checkCertData has already reported the error through back.
		if(checkCertData(signCert, encCert, pin, encKeyInfo, back)){
			this.saveCertInternal(signCert, encCert, pin, encKeyInfo,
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
		LogUtil.logError("进入补办流程","容器已经存在");
		Long newContainerHandle = 215L;
		// 容器创建失败
		if(0 != sofApi.createContainer( containerHandle,containerName2, newContainerHandle)) {
			// failResultVo is shared state and must be set before a reapply, or this line throws
			// NullPointerException.
			failResultVo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
			failResultVo.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
			// Only one callback is notified, and the user callback takes precedence when both are
			// given.
			if (back != null) {
				back.reApplyUserCertCallBack(failResultVo);
			} else if (enterpriseBack != null) {
				enterpriseBack.reApplyEnterpriseCertCallBack(failResultVo);
			}
			OperationLog.record(appId,containerName2,deviceId,
					operationType,2,
					ResultCode.SAR_CERT_APPLY_FAILED.getCode()+"",
					ResultCode.SAR_CERT_REAPPLY_FAILED.getDesc());
    		return;
		} else {
			//设置加密容器句柄
			containerHandle2 = newContainerHandle;
			// A name other than these three leaves algorithmCode at its previous value, which is 0
			// on a fresh instance.
			if("RSA".equals(keyAlgorithm)){
        		algorithmCode = 1;
        	}else if("SM2".equals(keyAlgorithm)){
        		algorithmCode = 2;
        	}else if("THRESHOLD".equals(keyAlgorithm)){
        		algorithmCode = 3;
        	}
			// The callback receives newContainerHandle directly rather than reading the
			// containerHandle2 field.
			netClient.reapplyRequest(
					accountId,
					busiNo,
					algorithmCode,
					algkeyLen, new ReapplyCertNetCallback(this, containerName, newContainerHandle, back, enterpriseBack, oldCertSN,
							signCert, pin));
		}
	}
	
	@Override
    public void updateCert2(int mode, String pin,final UpdateCertCallBack back){
		operationType = OpType.UPDATE;
		// The update always uses the signing container name, whatever mode is passed.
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
		netClient.submitEnterpriseRequest(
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
	public void applyEnterpriseCert(Enterprise enterprise, int applyMode, String pin, ApplyEnterpriseCertCallBack callback) {

		String containerName = Constants2.SIGN;
		
		this.applyMode = applyMode;
		operationType = OpType.APPLY;
		this.enterprise = enterprise;
		// Clearing user marks this as an enterprise application. submitUserReapply sends whatever
		// user holds at that time.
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

		netClient.submitUserRequest(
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
	public void initSession(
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
		// A double certificate gives 2 and a single certificate gives 1.
		this.certMode = doubleCert ? 2:1;
		// pinManager is assigned in setContext, so setContext must run before initSession.
		pinManager.savePinInfo(containerHandle, appId, deviceId, actionType, containerName);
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
		
		// The container for appId and containerName2 must already be in the store before any
		// certificate is saved.
		if(appInfoStore.getContainer(appId, containerName2) == null){
			reportContainerMissing(back);
			return;
		}

		// In single-certificate mode the certificate that gets verified arrives in encCert, not
		// signCert.
		if(!doubleCert){
			byte[] derCert = null;
        	try {
				derCert = Base64Util.decode(encCert);
			} catch (Exception e) {
            	LogUtil.logError("内部保存证书单证书>>", ">>>签名证书解析base64出错");
            	LastResult.code = ResultCode.SAR_CERT_SAVE_FAILED.getCode();//赋值结果码
				LastResult.desc = ResultCode.SAR_CERT_SAVE_FAILED.getDesc();
				
				OperationLog.record(appId,containerName2,deviceId,
						operationType,2,
						Integer.toString(LastResult.code, 16),"解析base64失败");
				
			}
        	
			boolean isOk = verifyCertBytes("signleCert", derCert, null);

			if(!isOk){
				resultVo.setResultCode(LastResult.code);
				resultVo.setResultDesc(LastResult.desc);
			}
			
			back.saveCertCallBack(resultVo);
		} else {
			LogUtil.logError(">>", "导入双证书");
			int result = -1;
			int symAlg = AlgorithmUtil.getSymAlgCode(encKeyInfo.getSymAlg());
			LogUtil.logError("-symAlg2>", "<<" + symAlg);
			// 如果是双证书则走导入加密密钥，将申请到的加密证书密钥导入到加密容器
			byte[] derCrypto = null;
			byte[] derEncCert = null;
			byte[] derSignCert = null;
        	try {
				// All three values are decoded before anything touches the container, so bad
				// Base64 fails without a partial import. Note that derEncCert comes from encKey
				// and derSignCert from encCert.
				derCrypto = Base64Util.decode(encKeyInfo.getEncKey());
				derEncCert = Base64Util.decode(encKey);
				derSignCert = Base64Util.decode(encCert);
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

			final String encryptPin = pinResult.getSetPin();
			// Only ENC_P7, or ENC_GM with a non-RSA keyAlgorithm, imports a key. Any other type,
			// or ENC_GM with RSA, leaves result at -1 and takes the failure branch below.
			if("ENC_P7".equals(encKeyInfo.getEncKeyType())){
				try {
					LogUtil.logError("外部保存证书接口>>>", "内部保存证书子流程，非对称算法："+ AlgorithmUtil.toAlgorithmName(actionType) +"对称算法"+ symAlg + "containerHandle:" + containerHandle2);
					// symAlg is the code mapped from encKeyInfo's symmetric algorithm name. The P7
					// envelope is imported into the encryption container, containerHandle2.
					result = sofApi.importEncryptedKey(containerHandle2, encryptPin, derEncCert, derEncCert.length, derCrypto, derCrypto.length, symAlg);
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
	        	result = sofApi.importKey(containerHandle2, encryptPin, derCrypto,  derCrypto.length);
	        	LogUtil.logError("申请证书>>>", "内部保存证书子流程，导入加密密钥结果："+ result);
        	}
        	
        	//判断导入加密密钥结果
        	if(result != 0){//失败
            		// The container is cleared before reporting, and the code and description
            		// reported come from LastResult.
            		clearContainer();
            		resultVo.setResultCode(LastResult.code);
            		resultVo.setResultDesc(LastResult.desc);
            		back.saveCertCallBack(resultVo);
            		return;
        	}
        		
        	boolean isOk = verifyCertBytes("doubleCert", derSignCert, derEncCert);
			
			if(isOk){
				// 验签成功保存签名证书
				if(Constants2.SIGN.equals(signCert)){
					String setPin = pinResult.getSetPin();//设置PIN
					appInfoStore.checkPin(appId, setPin);
				}
				// importCert runs only as part of building this log message, and its result is
				// only logged, never put into resultVo. Removing or disabling the log line would
				// also drop the certificate import.
				LogUtil.logError("申请证书>>>", "内部保存证书子流程，保存证书结果："+ appInfoStore.importCert(appId, containerName2, 0L, 1, ""));
			}else{
				resultVo.setResultCode(LastResult.code);
				resultVo.setResultDesc(LastResult.desc);
			}
			
			back.saveCertCallBack(resultVo);
			
			OperationLog.record(appId,containerName2,deviceId,
					operationType,1,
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
	public void reApplyEnterpriseCert(Enterprise enterprise, String oldCertSN, String pin, ReApplyEnterpriseCertCallBack back) {
		LogUtil.logError("补办企业>>", "补办弹pin缓存");
		operationType = OpType.REAPPLY;
		startReapply(oldCertSN, null, enterprise, Constants2.SIGN, pin, null, back);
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
		final String signCert = vo.getSignCert();
		final String encCert = vo.getEncCert();
		// certNo keeps its default of -1 when the response has none. Non-numeric text makes
		// Long.parseLong throw NumberFormatException.
		if(!ParamUtil.isEmpty(vo.getCertNo())){
			certNo = Long.parseLong(vo.getCertNo());
		}
		String parameter = vo.getParameter();
		String caFlag;
		if(!ParamUtil.isEmpty(parameter)){
			// caFlag is the text after the first '=', so "ca=AHCA" gives "AHCA". With no '='
			// present, indexOf returns -1 and the whole string is kept.
			caFlag = parameter.substring(parameter.indexOf("=") + 1);
			LogUtil.logError("ca标识", "标识为：" + caFlag);
		}else{
			caFlag = "";
		}
		EncKeyInfo encKeyInfo = new EncKeyInfo();
		encKeyInfo.setPfxCertPin(vo.getPfxCertPin());
		String encKey = vo.getEncKey();
		LogUtil.logError("获取的加密密钥对", "密钥对为：" + encKey);
		if("AHCA".equals(caFlag)){
			encKeyInfo.setEncKeyType("ENC_P7");
			encKeyInfo.setSymAlg("SM4_ECB");
			// keyData and envelopeData are output buffers filled by exportSm1Key, and envelopeLen
			// limits how much of the envelope is encoded.
			byte[] keyData = new byte[32];
			byte[] envelopeData = new byte[150];
			Integer envelopeLen = 150;
			byte[] derEncKey;
			try {
				derEncKey = Base64Util.decode(encKey);
			} catch (Exception e) {
				e.printStackTrace();
				derEncKey = null;
			}
			// Passing 1 tells exportSm1Key the key is THRESHOLD, and 0 covers every other
			// algorithm.
			int thresholdFlag = "THRESHOLD".equals(keyAlgorithm) ? 1 : 0;
			int exportResult = sofApi.exportSm1Key(containerHandle2, pin, thresholdFlag, derEncKey, derEncKey.length, keyData, envelopeData, envelopeLen);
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
			String encodedKey = Base64Util.encode(keyData);
			String encodedEnvelope = Base64Util.encodeWithLength(envelopeData, envelopeLen);
			if("THRESHOLD".equals(keyAlgorithm)){
				// A null result ends the flow here. convertThresholdKey is given back, so nothing
				// further is reported from this method.
				encodedEnvelope = convertThresholdKey(encodedEnvelope, pin, back);
				if(encodedEnvelope == null){
					return;
				}
			}
			netClient.requestEncKey(encodedEnvelope, "2", requestParam, encodedKey,
					new EncKeyNetCallback(this, encKeyInfo, pin, certFlag, signCert, encCert, back));
		}else{
			encKeyInfo.setEncKeyType(vo.getProtectedType());
			encKeyInfo.setSymAlg(vo.getSymAlg());
			encKeyInfo.setEncKey(encKey);
			LogUtil.logError("->>", "内不保存：开始");
			// On success the certificate is recorded under certNo from this response, or -1 when
			// the response had none.
			importAppliedCert(pin, certFlag, signCert, encCert, encKeyInfo, new ApplyUserCertCallBack() {
				@Override
				public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
					if(resultVo.getResultCode() == ResultCode.SAR_OK.getCode()){
						String applicationNo = CertManager.appInfoStoreOf(CertManager.this)
								.getAppInfo(CertManager.appIdOf(CertManager.this)).getApplicationNo();
						LogUtil.logError("获取数据库中的应用编号->>", "应用编号" + applicationNo);
						if(CertManager.appInfoStoreOf(CertManager.this).importCert(CertManager.appIdOf(CertManager.this),
								CertManager.containerNameOf(CertManager.this), CertManager.certNoOf(CertManager.this), 1, "")){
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
		ResultVo resultVo = new ResultVo();
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("signCert", signCert);
		params.put("pin", pin);
		
		if(doubleCert){
			// Only double-certificate mode requires encKeyInfo and validates encCert. In single
			// mode those values are not checked here.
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
			
		// validateParams replaces the resultVo created above, so its code alone decides whether
		// the call goes ahead.
		resultVo = ParamUtil.validateParams(params);
		
		if(resultVo.getResultCode() != ResultCode.SAR_OK.getCode()){
			back.saveCertCallBack(resultVo);
			return false;
		}
		
		return true;
	}
	
	@Override
	public void setContext(Context context) {
		this.context = context;
		pinManager = KeyServiceProvider.getServiceFactory().getPinApi();
	}
}
