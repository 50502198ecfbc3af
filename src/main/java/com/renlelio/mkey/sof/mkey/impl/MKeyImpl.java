/*
 * Base implementation shared by all three variants. setContext takes two service handles from the
 * provider, and most methods then pass certificate-list, PIN, key-deletion, version and error
 * queries to those handles, logging begin, parameter, result and end entries around each call.
 * setContext must run before any delegating method, because both handles stay null until then and
 * those calls would throw NullPointerException. initialize later casts the same Context to
 * InitializeCallBack, so it has to be an Activity that also implements that callback. Several
 * interface methods are stubs that return an empty string or false.
 */
package com.renlelio.mkey.sof.mkey.impl;

import android.app.Activity;
import android.content.Context;

import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.mkey.MKey;

import app.mkey.provider.KeyServiceProvider;
import crypto.provider.CryptoProvider;
import mkey.api.CertApi;
import mkey.api.SofSession;
import cert.apply.flow.LocalMKeyService;
import app.sof.common.ResultCode;
import app.sof.params.LogWriter;

import java.util.List;

/**
 * <p/>
 * 证书SDK 操作接口实现
 */
public class MKeyImpl implements MKey {

  /**
   * Session handle used for initialization, PIN change, key deletion, version and error queries,
   * and by subclasses to create operation objects; it is assigned only in setContext.
   */
  public SofSession mKeyLogicService;
    /**
     * Handle used for both certificate-list queries; setContext assigns it together with
     * mKeyLogicService.
     */
    public CertApi certOperLogicService;

  public Context context;
  /**
   * Re-entry guard for initialize: it is false only while a call to mKeyLogicService.initialize is
   * in progress.
   */
  public boolean initFlag = true;

  public MKeyImpl() {
    // The flag is a static field, so building any instance marks the service as not initialized
    // for the whole process.
    LocalMKeyService.initialized = false;
  }

  /**
   * 清理日志
   *
   * @param day 日志保留的天数
   * @return boolean 成功标志
   */
  @Override
  public boolean cleanLog(int day) {
    // A negative retention is rejected with false; zero is accepted and passed on.
    if (day < 0) {
      return false;
    } else {
      try {
        LogWriter.cleanOldLogs(day);
      } catch (Exception e) {
        // A failure while removing old logs is only logged, and the method still returns true.
        LogWriter.writeLog("cleanLog: ", null, "清理日志异常：" + e.getMessage(), false);
      }
    }
    return true;
  }

    /**
     * 删除密钥
     */
    @Override
    public boolean deleteKey() {
        LogWriter.writeLog("删除密钥", null, "*******开始********", false);
        // Called before any logging of the request, so a null handle throws before the parameter
        // entries are written.
        boolean result = mKeyLogicService.deleteKey();
        LogWriter.writeLog("MKeyImpl:deleteKey:入参： ", null, " 无 ", false);
        LogWriter.writeLog("MKeyImpl:deleteKey:回参： ", null, " result : " + result, false);
        LogWriter.writeLog("删除密钥", null, "*******结束********", false);
        return result;
    }

    /**
     * 目前不使用
     */
    @Override
    public void finalize() {

    }

  /**
   * 目前不使用
   */
  @Override
  public String getExterCertInfo(String certBase64, int extensionID) {
    return "";
  }

  /**
   * 目前不使用
   */
  @Override
  public String getExterCertInfoByOid(String certBase64, String oid) {
    return "";
  }

    /**
     * 证书列表
     */
    @Override
    public List<UserCert> getAllUserList() {
        LogWriter.writeLog(" 获取所有用户证书列表", null, "*******开始********", false);
        List<UserCert> userCertList = certOperLogicService.getAllUserList();
        LogWriter.writeLog("MKeyImpl:getAllUserList:入参： ", null, " 无 ", false);
        // A null list is written to the log as null instead of calling toString on it.
        LogWriter.writeLog("MKeyImpl:getAllUserList:回参： ", null, " list : " + (userCertList == null ? null : userCertList
                .toString()), false);
        LogWriter.writeLog("获取所有用户证书列表", null, "*******结束********", false);
        return userCertList;
    }

  /**
   * 获取错误码
   *
   * @return ResultVo 错误码
   */
  @Override
  public ResultVo getLastError() {
    // No begin or end markers here; only the parameter and result entries are logged.
    ResultVo resultVo = mKeyLogicService.getLastError();
    LogWriter.writeLog("MKeyImpl:getLastError:入参： ", null, " 无 ", false);
    LogWriter.writeLog("MKeyImpl:getLastError:回参： ", null, " resultVo : " + (resultVo == null ? null : resultVo
            .toString()), false);
    return resultVo;
  }

    /**
     * 用户证书
     */
    @Override
    public UserCert getUserList() {
        LogWriter.writeLog("获取用户证书", null, "*******开始********", false);
        UserCert userCert = certOperLogicService.getUserList();
        LogWriter.writeLog("MKeyImpl:getUserList:入参： ", null, " 无 ", false);
        LogWriter.writeLog("MKeyImpl:getUserList:回参： ", null, " userCert : " + (userCert == null ? null : userCert.toString
                ()), false);
        LogWriter.writeLog("获取用户证书", null, "*******结束********", false);
        return userCert;
    }

    /**
     * 获取组件版本号
     *
     * @return String
     */
    @Override
    public String getVersion() {
        // Delegates straight to the session with no logging.
        return mKeyLogicService.getVersion();
    }

  /**
   * 证书SDK 初始化
   *
   * @param id      业务用户名
   * @param key     业务编号
   * @param context 应用令牌
   */
  @Override
  public void initialize(String id, String key, final String context) {
    LogWriter.writeLog("初始化开始", null, "*******开始********", false);
    // The app token is masked in the log; the user name and business number are written as given.
    LogWriter.writeLog("MKeyImpl:initialize:入参： ", null,
        " businessUserName: " + id + " businessNO:" + key + " appToken:******", false);
    LogWriter.writeLog("initFlag", null, ":" + initFlag, false);
    // The cast happens before the flag check, so a Context that does not implement
    // InitializeCallBack throws ClassCastException on every call.
    InitializeCallBack initAfterCallBack = (InitializeCallBack) this.context;
    // The else branch is reached only if initialize is entered again while
    // mKeyLogicService.initialize is still running, for example from the callback or another
    // thread.
    if (initFlag) {
      initFlag = false;
      try {
        mKeyLogicService.initialize(id, key, context, initAfterCallBack);
        // Runs only when the service call returns without throwing.
        cleanLog(15);//清空超过15天的日志
      } finally {
        // Reset also when the service call throws, so later initialize calls are accepted.
        initFlag = true;
      }
    } else {
      // The busy case is reported through the callback with SAR_NOT_INITIALIZE instead of
      // throwing, and the caller gets no return value.
      ResultVo resultVo = new ResultVo();
      resultVo.setResultCode(ResultCode.SAR_NOT_INITIALIZE.getCode());
      resultVo.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.getDesc() + ":初始化正在进行，请稍后操作！");
      initAfterCallBack.initializeCallBack(resultVo);
    }
    LogWriter.writeLog("初始化结束", null, "*******结束********", false);
  }

    /**
     * 修改密码
     * @param oldPW PIN
     * @param newPW PIN
     */
    @Override
    public boolean modifyPIN(String oldPW, String newPW) {
        LogWriter.writeLog("修改用户PIN", null, "*******开始********", false);
        boolean result = mKeyLogicService.modifyPIN(oldPW, newPW);
        // Both PIN values are masked, so only the result appears in the log.
        LogWriter.writeLog("MKeyImpl:modifyPIN:入参： ", null, " oldPin :****** newPin:******", false);
        LogWriter.writeLog("MKeyImpl:modifyPIN:回参： ", null, " result : " + result, false);
        LogWriter.writeLog("修改用户PIN", null, "*******结束********", false);
        return result;
    }
    /**
     * 初始化上下文
     */
    public MKeyImpl setContext(Context context) {
        // Both handles come from the provider for this context, and calling setContext again
        // replaces them.
        CryptoProvider provider = KeyServiceProvider.getInstance(context);
        mKeyLogicService = provider.getSofSession();
        certOperLogicService = provider.getCipherEngine();

        this.context = context;
        // Throws ClassCastException if the context is not an Activity, after the handles and the
        // context field have already been assigned.
        LogWriter.setCurrentActivity((Activity) context);
        return this;
    }

    /**
   * 目前不使用
   */
  @Override
  public boolean setCertTrustList(String certId, String trustList, long flags) {
    // Always reports failure without touching the session.
    return false;
  }

  /**
   * 目前不使用
   */
  @Override
  public boolean validateCert(String certChain) {
    // Always returns false; no certificate chain is checked.
    return false;
  }

}
