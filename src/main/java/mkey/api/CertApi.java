/*
 * Declares the certificate life-cycle contract for users and enterprises: applying, renewing,
 * re-applying, importing certificates, generating CSRs and changing stored user or enterprise
 * information. Most operations come in three forms, named WithPin, NoCache and Cached. genUserCsr
 * is the exception, with a plain form, a WithPin form and a Cached form. These operations return
 * void and deliver their outcome through a callback interface specific to each operation. The
 * lookups getAllUserList, getUserList, getCertInfo, getCertInfoByOid, exportUserCert and
 * exportExChangeUserCert return their result directly.
 */
package mkey.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

import java.util.List;

/**
 * Parameter lists differ between variants of one operation, and most arguments are Strings, so a
 * swap still compiles. reApplyUserCertWithPin takes cerReason before pin, while
 * reApplyUserCertCached takes pin before cerReason. reApplyEnterpriseCertWithPin takes orgCodeCert
 * where its siblings take mdCode. updateEntInfoWithPin takes no pin at all, whereas
 * updateEntInfoNoCache does.
 */
public interface CertApi {
	
	
	/**
	 * 获取UserCert所有证书
	 */
	public List<UserCert> getAllUserList();
	
	/**
	 * 获取UserCert证书
	 */
	public UserCert getUserList();
	

	/**
	 * 用户申请证书
	 */
	public void applyUserCertWithPin(User user,String pin,int certType,String mdCode,ApplyUserCertCallBack applyUserCertCallBack);

	/**
	 * 用户申请证书(异步)
	 */
	public void applyUserCertNoCache(User user,int certType,String mdCode,ApplyUserCertCallBack applyUserCertCallBack);
	
	/**
	 * 用户申请证书，不需要输入PIN(异步)
	 */
	public void applyUserCertCached(User user,int certType,String mdCode,ApplyUserCertCallBack applyUserCertCallBack);

	/**
	 *  企业申请证书
	 */
	public void applyEnterpriseCertWithPin(Enterprise enterprise, String pin, int certType,String mdCode, ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack);

	/**
	 * 企业申请证书(异步)
	 */
	public void applyEnterpriseCertNoCache(Enterprise enterprise, int certType,String mdCode,ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack);
	
	/**
	 * 企业申请证书，不需要输入PIN(异步)
	 */
	public void applyEnterpriseCertCached(Enterprise enterprise, int certType,String mdCode, ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack);

	/**
	 * 获取证书信息
	 */
	public String getCertInfo(int recordFlag);

	/**
	 * 通过指定的oid获取证书信息
	 */
	public String getCertInfoByOid(String strOid);

	/**
	 * 证书续期
	 */
	public void updateCertNoCache(int certType, String mdCode, UpdateCertCallBack updateCertCallBack);

	/**
	 * 证书续期(异步)
	 */
	public void updateCertWithPin(int certType, String mdCode,String pin, UpdateCertCallBack updateCertCallBack);
	
	/**
	 * 证书续期(异步)
	 */
	public void updateCertCached(int certType, String mdCode, UpdateCertCallBack updateCertCallBack);

	/**
	 * 企业用户重新申请证书
	 */
	public void reApplyEnterpriseCertNoCache(Enterprise enterprise, String cerReason,String mdCode, ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack);

	/**
	 * 企业用户重新申请证书(异步)
	 */
	public void reApplyEnterpriseCertWithPin(Enterprise enterprise, String cerReason,String orgCodeCert, String pin,  ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack);

	/**
	 * 企业用户重新申请证书，不需要输入PIN(异步)
	 */
	public void reApplyEnterpriseCertCached( Enterprise enterprise, String cerReason,String mdCode,ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack);

	/**
	 * 生成企业CSR
	 */
	public void genEnterpriseCsrNoCache(Enterprise enterprise, GenEnterpriseCSRCallBack genEnterpriseCSRCallBack);

	/**
	 * 生成企业CSR(异步)
	 */
	public void genEnterpriseCsrWithPin (Enterprise enterprise, String pin,GenEnterpriseCSRCallBack genEnterpriseCSRCallBack);
	
	/**
	 * 生成企业CSR(异步)
	 */
	public void genEnterpriseCsrCached(Enterprise enterprise,  GenEnterpriseCSRCallBack genEnterpriseCSRCallBack);

	/**
	 * 获取用户CSR
	 */
	public void genUserCsr(User user, GenUserCSRCallBack genUserCSRCallBack);

	/**
	 * 获取用户CSR
	 */
	public void genUserCsrWithPin(User user,String pin,GenUserCSRCallBack genUserCSRCallBack);
	
	/**
	 * 获取用户CSR，不需要输入PIN
	 */
	public void genUserCsrCached(User user,  GenUserCSRCallBack genUserCSRCallBack);
	 
	/**
	 * 用户重新申请证书
	 */
	public void reApplyUserCertNoCache(User user, String cerReason, String mdCode,ReApplyUserCertCallBack reApplyUserCertCallBack);

	/**
	 * 用户重新申请证书
	 */
	public void reApplyUserCertCached( User user, String pin, String cerReason, ReApplyUserCertCallBack reApplyUserCertCallBack);
	
	/**
	 * 用户重新申请证书(异步)
	 */
	public void reApplyUserCertWithPin (User user, String cerReason, String pin, String mdCode,ReApplyUserCertCallBack reApplyUserCertCallBack);


	/**
	 * 导入证书
	 */
	public void saveCertNoCache(String pwd, String pin,EncKeyInfo encKeyInfo,String serialNo,SaveCertCallBack saveCertCallBack);

	/**
	 * 通过证书和密钥导入证书
	 */
	public void saveCertCached(String strSignCert, String strSignKey,EncKeyInfo encKeyInfo,String serialNo,SaveCertCallBack saveCertCallBack);
	
	/**
	 * 导入证书
	 */
	public void saveCertWithPin(String strSignCert, String strSignKey,EncKeyInfo encKeyInfo,String pin,String serialNo, SaveCertCallBack saveCertCallBack);

	/**
	 * 更新企业信息
	 */
	public void updateEntInfoWithPin( Enterprise enterprise, String cerReason, String mdCode,UpdateEntInfoCallBack updateEntInfoCallBack);
	
	/**
	 *  更新企业信息-异步
	 */
	public void updateEntInfoCached(Enterprise enterprise, String cerReason,UpdateEntInfoCallBack updateEntInfoCallBack);
	
	/**
	 * 更新企业信息-异步
	 */
	public void updateEntInfoNoCache(Enterprise enterprise, String pin, UpdateEntInfoCallBack updateEntInfoCallBack);
	

	/**
	 * 修改证书状态
	 */
	public void updateCertStatus(long id, String pin,UpdateCertStatusCallBack updateCertStatusCallBack);

	/**
	 * 释放证书句柄
	 */
	public void setAppHandle(Long appHandle);

	/**
	 * 设置上下文
	 */
	public void setContext(Context ctx);

	/**
	 * Takes an int delay and a pin and reports through DelayCertCallBack instead of a return
	 * value.
	 */
	public void delayCert(int delay, String pin, DelayCertCallBack delayCertCallBack);

	/**
	 * 用户信息变更
	 */
	public void updateUserInfoWithPin(User user, String pin, String reason,UpdateUserInfoCallBack updateUserInfoCallBack);
	
	/**
	 *  用户信息变更-异步
	 */
	public void updateUserInfoNoCache(User user, String pin, UpdateUserInfoCallBack updateUserInfoCallBack);
	
	/**
	 * 更新用户信息(异步)
	 */
	public void updateUserInfoCached(User user, String reason,UpdateUserInfoCallBack updateUserInfoCallBack);
	
	/**
	 * Apart from setContext, this is the only method here that takes a Context argument. Its
	 * outcome goes to CheckWhiteListCallBack.
	 */
	public void checkWhiteList(Context context, CheckWhiteListCallBack checkWhiteListCallBack);
	
	/**
	 * Returns a String directly and takes no PIN or callback.
	 */
	public String exportExChangeUserCert();
	
	/**
	 * Like exportExChangeUserCert, this takes no arguments and returns a String.
	 */
	public String exportUserCert();
	
	/**
	 * 删除证书
	 */
	public void configureApp(String appName, String businessNo, String businessUserName, Long appHandle);
	
	/**
	 * 导入证书
	 */
	public void configureCertOper(String cn, String ca_cert, String sign_p1,String sign_p2, String enc_p1, String enc_p2,Long sesscionHandle, String signcert,Long ecc_public_key, String enc_cert, int cert_mode,boolean is_cover);
		
}
