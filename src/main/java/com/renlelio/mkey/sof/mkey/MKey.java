package com.renlelio.mkey.sof.mkey;

import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.UserCert;

import java.util.List;

/**
 * <p/>
 * 证书协同使用公共接口
 */
public interface MKey {

  /**
   * 清理日志
   *
   * @param day 日志保留的天数
   * @return boolean 成功标志
   */
  public boolean cleanLog(int day);

  /**
   * 删除密钥
   *
   * @return boolean 成功标志
   */
  public boolean deleteKey();

  /**
   * 实例注销
   *
   */
  public void finalize();

  /**
   * 证书列表
   *
   * @return List<UserCert> 证书列表
   */
  public List<UserCert> getAllUserList();

  /**
   * 获取证书扩展项
   *
   * @param certBase64  证书
   * @param extensionID 证书中扩展项的代码
   * @return String 证书扩展项
   */
  public String getExterCertInfo(String certBase64, int extensionID);

  /**
   * 获取证书扩展项
   *
   * @param certBase64 证书
   * @param oid        证书项的OID
   * @return String 证书扩展项
   */
  public String getExterCertInfoByOid(String certBase64, String oid);

  /**
   * 获取错误码
   *
   * @return ResultVo 错误码
   */
  public ResultVo getLastError();

  /**
   * 用户证书
   *
   * @return UserCert 用户证书
   */
  public UserCert getUserList();

  /**
   * 获取组件版本号
   *
   * @return String 组件版本号
   */
  public String getVersion();

  /**
   * 证书SDK 初始化
   *
   * @param id      业务用户名
   * @param key     业务编号
   * @param context 应用令牌
   */
  public void initialize(String id, String key, final String context);

  /**
   * 修改密码
   *
   * @param oldPW PIN
   * @param newPW PIN
   * @return true false
   */
  public boolean modifyPIN(String oldPW, String newPW);

  /**
   * 设置证书信任列表
   *
   * @param certId    证书ID
   * @param trustList 信任列表
   * @param flags     操作标志
   * @return boolean 成功标志
   */
  public boolean setCertTrustList(String certId, String trustList, long flags);

  /**
   * 判断证书在线状态（不实现）
   *
   * @param certChain 证书链
   * @return boolean 成功标志
   */
  public boolean validateCert(String certChain);

}
