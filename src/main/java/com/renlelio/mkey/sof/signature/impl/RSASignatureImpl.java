/*
 * Verifies signatures by handing each check to a SignApi fetched in setContext, with a start log
 * entry before each service call and an end log entry after it. setContext is the only place that
 * assigns the service field, so it must be called before any check. Otherwise every delegating
 * method dereferences null and throws NullPointerException. Subclasses add signing methods and
 * reuse the context and service fields stored here.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.signature.Signature;

import app.mkey.provider.KeyServiceProvider;
import mkey.api.SignApi;
import app.sof.params.LogWriter;

/**
 * RSA算法数字签名-基础操作实现类
 *
 */
public class RSASignatureImpl implements Signature {

    /**
     * Stored by setContext together with the service. The subclasses that sign without returning a
     * result cast it to SignDataCallBack, so it has to implement that interface when those
     * subclasses are used.
     */
    public Context context;//安全上下文

    /**
     * Null until setContext runs; every delegating method here and in the subclasses dereferences
     * it without a check.
     */
    public SignApi signatureLogicService;//数字签名实现类

    /**
     * 设置安全上下文
     *
     * @param _context 安全上下文
     */
    public RSASignatureImpl setContext(Context _context) {
        // The service is looked up for the given context before the context is stored. Calling
        // setContext again replaces both fields, so later calls use the new context's service.
        signatureLogicService = KeyServiceProvider.getInstance(_context).getSignApi();
        this.context = _context;
        // Returning this allows chaining, e.g. new
        // RSASignatureImpl().setContext(ctx).verifySignedDataByP7(p7).
        return this;
    }


    @Override
    public boolean verifySignedData(String signedDataB64, String encodeData, String certSN) {
        boolean b64verify = true;

        LogWriter.writeLog("verifySignedData数据签名验证", null, "*******开始********", false);
        // If the service call throws, the end log entry is never written and the exception reaches
        // the caller unchanged.
        b64verify = signatureLogicService.verifySignedData(signedDataB64, encodeData, certSN);
        LogWriter.writeLog("verifySignedData数据签名验证", null, "*******结束********", false);

        return b64verify;
    }

    @Override
    public boolean verifySignedDataByP7(String signData) {
        boolean b64verify = true;

        LogWriter.writeLog("verifySignedDataByP7数据签名验证", null, "*******开始********", false);
        b64verify = signatureLogicService.verifySignedDataByP7(signData);
        LogWriter.writeLog("verifySignedDataByP7数据签名验证", null, "*******结束********", false);

        return b64verify;
    }

    @Override
    public boolean verifySignedFile(String summaryHex, String filePath, String encodeData) {
        return false;
    }

    @Override
    public boolean verifySignedFileByP7(String signData) {
        return false;
    }

    @Override
    public boolean verifySignedFileByP7De(String signedDataB64, String encodeData) {
        return false;
    }

    @Override
    public boolean verifySignedDataByP7De(String signedDataB64, String encodeData) {
        boolean b64verify = true;
        LogWriter.writeLog("verifySignedDataByP7De数据签名验证", null, "*******开始********", false);
        b64verify = signatureLogicService.verifySignedDataByP7De(signedDataB64, encodeData);
        LogWriter.writeLog("verifySignedDataByP7De数据签名验证", null, "*******结束********", false);
        return b64verify;
    }

    @Override
    public boolean verifySignedDataByP7DeWithByte(String summaryHex, byte[] signByteArray) {
        boolean b64verify = true;
        LogWriter.writeLog("verifySignedDataByP7DeWithByte数据签名验证", null, "*******开始********", false);
        b64verify = signatureLogicService.verifySignedDataByP7DeWithByte(summaryHex, signByteArray);
        LogWriter.writeLog("verifySignedDataByP7DeWithByte数据签名验证", null, "*******结束********", false);

        return b64verify;
    }

    @Override
    public boolean verifySignedDataWithByte(String signedDataB64, byte[] summary, String signature) {
        boolean b64verify = true;

        LogWriter.writeLog("verifySignedDataWithByte数据签名验证", null, "*******开始********", false);
        // The three arguments go to the service unchanged. Nothing in this class checks for null
        // or empty input, so the service alone decides how such input is handled.
        b64verify = signatureLogicService.verifySignedDataWithByte(signedDataB64, summary, signature);
        LogWriter.writeLog("verifySignedDataWithByte数据签名验证", null, "*******结束********", false);

        return b64verify;
    }


    @Override
    public void finalize() {

    }

}
