/*
 * Verifies signatures by handing each supported check to a SignApi obtained in setContext. A start
 * log entry is written before each service call and an end log entry after it, before the boolean
 * result is returned. The service comes from the same KeyServiceProvider lookup, and the same
 * SignApi methods are called as in RSASignatureImpl, so the two classes differ here only in their
 * declared type. setContext must be called before any check, because the service field is null
 * until then.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.signature.Signature;

import app.mkey.provider.KeyServiceProvider;
import mkey.api.SignApi;
import app.sof.params.LogWriter;

/**
 * SM2算法数字签名-基础操作实现类
 *
 */
public class SM2SignatureImpl implements Signature {

    /**
     * Stored by setContext after the service has been looked up for it. No method in this class
     * reads it.
     */
    public Context context;//安全上下文

    /**
     * Null until setContext runs; each delegating check dereferences it without a check.
     */
    public SignApi signatureLogicService;//数字签名实现类

    /**
     * 设置安全上下文
     *
     * @param _context 安全上下文
     */
    public SM2SignatureImpl setContext(Context _context) {
        // A second call to setContext replaces the service with the one for the new context.
        signatureLogicService = KeyServiceProvider.getInstance(_context).getSignApi();
        this.context = _context;
        // Returning this lets a check be chained onto construction, e.g. new
        // SM2SignatureImpl().setContext(ctx).verifySignedDataByP7(p7).
        return this;
    }

    @Override
    public boolean verifySignedData(String signedDataB64, String encodeData, String certSN) {
        boolean b64verify = true;

        LogWriter.writeLog("verifySignedData数据签名验证", null, "*******开始********", false);
        // If the service throws, the end log entry is not written and the exception reaches the
        // caller.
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
        // Both strings go to the service unchanged and its boolean is returned directly.
        b64verify = signatureLogicService.verifySignedDataByP7De(signedDataB64, encodeData);
        LogWriter.writeLog("verifySignedDataByP7De数据签名验证", null, "*******结束********", false);
        return b64verify;
    }

    @Override
    public boolean verifySignedDataByP7DeWithByte(String summaryHex, byte[] signByteArray) {
        boolean b64verify = true;
        LogWriter.writeLog("verifySignedDataByP7DeWithByte数据签名验证", null, "*******开始********", false);
        // The hex string and byte array are not validated here, so empty or null input is handled
        // only by the service.
        b64verify = signatureLogicService.verifySignedDataByP7DeWithByte(summaryHex, signByteArray);
        LogWriter.writeLog("verifySignedDataByP7DeWithByte数据签名验证", null, "*******结束********", false);

        return b64verify;
    }

    @Override
    public boolean verifySignedDataWithByte(String signedDataB64, byte[] summary, String signature) {
        boolean b64verify = true;

        LogWriter.writeLog("verifySignedDataWithByte数据签名验证", null, "*******开始********", false);
        // Same delegation as the other checks: the three arguments pass through untouched.
        b64verify = signatureLogicService.verifySignedDataWithByte(signedDataB64, summary, signature);
        LogWriter.writeLog("verifySignedDataWithByte数据签名验证", null, "*******结束********", false);

        return b64verify;
    }


    @Override
    public void finalize() {

    }

}
