package cert.apply.flow;

import android.content.Context;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;

import app.mkey.sof.CertCrypto;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.SofCryptoApi;
import app.sof.common.ContainerErrorCode;
import app.sof.cert.core.constants.Constants2;
import app.auth.token2.LastResult;
import app.sof.common.NetErrorCode;
import app.sof.common.OpType;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.ParamUtil;
import app.sof.params.SystemInfoUtil;
import app.sof.params.log.OperationLog;
import mkey.api.CertApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CertApi over sofApi, but most inputs come from public fields (appId, containerName2,
 * deviceId, the two handles) set by the caller beforehand rather than from parameters. Outcomes go
 * to the static LastResult, so a null return has to be read together with LastResult.
 */
public class CertManager implements CertApi {
	public int operationType;
	public String appId;
	public String containerName2;
	public String deviceId;
	public String pin;
	// 应用句柄
	public Long containerHandle;
	// 容器句柄
	public Long containerHandle2;
	public boolean stateFlag;
	// 首次设置PIN时为true，此时不缓存pin
	public boolean pinVerified = false;
	public Context context;
	public SofCryptoApi sofApi;
	public MKeyManager appInfoStore;
	public CertCrypto certParser;

	/**
	 * 获取设备内所有证书列表
	 */
	@Override
	public List<UserCert> getAllUserList() {
		int result = 0;
		// getVersion fills at most 128 names. The scan stops at the first empty slot, so names
		// after a gap are never visited.
		String[] appNames = new String[128];
		// 用户证书列表
		List<UserCert> certListVoList = new ArrayList<UserCert>();

		// Initialization runs only when LocalMKeyService reports it has not happened. A failure
		// returns null with SAR_UNKNOWN_ERR before anything is enumerated.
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

		result = sofApi.getVersion(appNames);
		if (result == 0) {
			LogUtil.logError("获取所有用户证书列表>>>", "应用名数组>>>" + Arrays.toString(appNames));
			for (int i = 0; i < 128; i++) {
				String appName = appNames[i];
				if (ParamUtil.isEmpty2(appName)) {
					break;
				}

				// num is reset per app, so each UserCert is added only when that app exported at
				// least one certificate.
				int num = 0;
				Long appHandle = 287L;

				// An app whose session fails to open is skipped without changing LastResult. Only
				// the count of apps with certificates decides the result.
				result = sofApi.openSession(appName, appHandle);
				if (result == 0) {
					// 应用下证书列表
					String containerNameList[] = new String[256];
					UserCert userCertVo = new UserCert();
					result = sofApi.listKeys(appHandle, containerNameList);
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
									.getContainer(appName, containerName);
							// Only containers flagged as imported (getIsCertImport() == 1) are
							// opened. Other containers are skipped even if they hold a
							// certificate.
							if (containerInfo.getIsCertImport() == 1) {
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
										// cers is taken as the exported length. It must not exceed
										// the 2000-byte buffer, or System.arraycopy throws.
										byte[] cert = new byte[cers];
										System.arraycopy(certByte, 0, cert, 0, cers);

										CertInfo certParse = certParser.parseCert(cert);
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
						AppInfo appInfo = appInfoStore.getApp(appName);
						String businessUserName = appInfo.getBusinessUserName();
						String businessNo = appInfo.getBusinessNo();
						userCertVo.setBusinessNO(businessNo);
						userCertVo.setBusinessUserName(businessUserName);

						certListVoList.add(userCertVo);
					}
				}
			}
			// No certificates anywhere gives null with SAR_CERT_NOT_EXIST, never an empty list.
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
		int result = 0;
		// operationType is a shared field. It is set before validation, so every OperationLog
		// entry from this call, and from a later saveUserCert, carries CERT_INFO until another
		// method overwrites it.
		operationType = OpType.CERT_INFO;

		Map<String, Object> resutlvoMap = new HashMap<String, Object>();
		resutlvoMap.put("userInfoType", userInfoType);
		// Validation failures are the only outcome without an OperationLog entry. Every other path
		// records flag 1 on success or 2 on failure, with the code in hex.
		ResultVo resultvo = ParamUtil.validateParams(resutlvoMap);
		LogUtil.logError("获取证书基本信息>", resultvo.getResultCode() + "");
		if (resultvo.getResultCode() == ResultCode.SAR_OK.getCode()) {
			// 判断容器、证书是否已生成
			boolean changePin = appInfoStore.changePin(appId, containerName2);
			LogUtil.logError("判断容器、证书生成标识", "返回的结果" + changePin);
			if (changePin) {
				// cers must stay within this 2048-byte buffer for the copy below.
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
						// Success is recorded before the field is selected, so an unmapped
						// userInfoType still ends with SAR_OK and the final null return.
						LastResult.setResultCode(ResultCode.SAR_OK.getCode());
						LastResult.setResultDesc(ResultCode.SAR_OK.getDesc());
						OperationLog.record(appId, containerName2, deviceId,
								operationType, 1,
								Integer.toString(ResultCode.SAR_OK.getCode(), 16),
								ResultCode.SAR_OK.getDesc());

						CertDN issuerDN = certInfo.getIssuer();
						CertDN subjectDN = certInfo.getSubject();

						// Codes 1–12 read version, subject CN, serial, issuer DN fields and
						// validity dates. Codes 13–19 read subject DN fields, and 17 has no case.
						switch (userInfoType) {
						case 1:
							return certInfo.getVersion();
						case 2:
							return certInfo.getSubjectCN();
						case 3:
							return certInfo.getSerial();
						case 4:
							// A missing DN yields an empty string, not null.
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
		int result = 0;
		operationType = OpType.CERT_EXT_INFO;

		Map<String, Object> resutlvoMap = new HashMap<String, Object>();
		resutlvoMap.put("oid", oid);
		ResultVo resultvo = ParamUtil.validateParams(resutlvoMap);
		if (resultvo.getResultCode() == ResultCode.SAR_OK.getCode()) {
			boolean changePin = appInfoStore.changePin(appId, containerName2);

			if (changePin) {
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
					// An export failure is reported as SAR_CERT_EXT_INFO_GET_FAILED, not as an
					// export error code.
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
		// This method never initializes the device. It returns null with SAR_NOT_INITIALIZE
		// instead, while getAllUserList initializes on demand.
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
		// containerHandle plays the app-handle role here, the same role the openSession handle
		// plays in getAllUserList.
		result = sofApi.listKeys(containerHandle, containerNameList);
		LogUtil.logError("获取用户证书>>", "枚举容器结果码>>" + result);
		if (result == 0) {
			LogUtil.logError("获取用户证书>>", "容器名数组>>"+ Arrays.toString(containerNameList));
			LogUtil.logError("获取用户证书>>", "容器名>>"+containerName2);
			// Unlike getAllUserList, every listed container is opened here, with no imported-flag
			// check.
			for (int j = 0; j < 256; j++) {
				String containerName = containerNameList[j];
				if (ParamUtil.isEmpty2(containerName)) {
					break;
				}
				// 打开证书容器
				Long certHandle = 271L;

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
						
						// The apply number is looked up by appId and the listed container name,
						// not by containerName2.
						ContainerInfo containerInfo = appInfoStore.getContainer(appId, containerName);
						certInfo.setCertApplyNo(containerInfo.getCertApplyNo());
						
						
						certList.add(certInfo);

					}
				}
			}
			if (num > 0) {
				AppInfo appInfo = appInfoStore.getApp(appId);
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
		// When listKeys fails, LastResult is left as the previous call set it.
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
	public void updateCert2(int updateFlag, String originPin, String newPin, UpdateCertCallBack callback) {
		// operationType must be assigned before delegating, because later logging, such as
		// saveUserCert's record, reads this shared field.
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
        
    	LogUtil.logError("保存证书>>", "标识"+certLabel);
    	
        // Import runs first, because both pin caching and the callback result depend on it.
        final boolean isSuccess = importCertData(certLabel, certValue,enc_certValue);
        LogUtil.logError("导入证书>>", "结果："+isSuccess);
        LogUtil.logError("导入证书>>", "结果："+applyType);
        
        // When pinVerified is true, caching is skipped and the flag is cleared, so it suppresses
        // caching for exactly one save. Otherwise the pin is cached only if import succeeded,
        // applyType equals CACHE_FLAG and the password is non-empty.
        if(!pinVerified){
        	if (isSuccess && Constants2.CACHE_FLAG.equals(applyType)
        			&& !ParamUtil.isEmpty2(password)) {
        		LogUtil.logError("-保存证书流程>>", "进入缓存pin流程");
        		appInfoStore.checkPin(appId, password);
        	}
        }else{
        	LogUtil.logError("-保存证书流程>>", "首次设置PIN，不缓存");
        	pinVerified = false;
        }
            
        ApplyCertResultVo certVo = null;
        
        if(isSuccess){
        	
        	
            // The log entry uses whatever operationType the previous method left, for example
            // UPDATE_CERT after updateCert2, so the caller must set it before saving.
            OperationLog.record(appId, containerName2, deviceId,
                    operationType, 1, NetErrorCode.NET_SUCCESS.getCode(),
                    "成功");
            
            
            Base64Util.encodeBase64(certValue);
            LogUtil.logError("加密证书值->>", "加密证书"+enc_certValue);
            // A null or empty encryption certificate changes only the log output.
            if(enc_certValue==null || enc_certValue.length<=0){
            	LogUtil.logError("加密证书值->>", "加密证书"+null);
            }else{
            	LogUtil.logError("加密证书值->>", "加密证书"+Base64Util.encodeBase64(enc_certValue));
            }
            
            // 操作成功，返回结果
            certVo=new ApplyCertResultVo();
            certVo.setResultCode(ResultCode.SAR_OK.getCode());
            certVo.setResultDesc(ResultCode.SAR_OK.getDesc());
            // The callback fires exactly once on either path. A null callback throws only after
            // the import has already happened.
            callback.applyUserCertCallBack(certVo);
        }else{
        	certVo=new ApplyCertResultVo();
        	certVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
        	certVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc()+"："+"导入证书异常 ！！");
            callback.applyUserCertCallBack(certVo);
        }
    }


}
