/*
 * Verifies signatures through a SignApi obtained from KeyServiceProvider for an Android context,
 * and serves as the base that the Thre signing classes extend. setContext must be called first. It
 * fetches the provider, stores its SignApi in signatureLogicService and keeps the context, which
 * the without-PIN subclasses cast to a callback. Each verification method wraps one SignApi call
 * in start and end log lines and returns its boolean unchanged.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.signature.Signature;

import app.mkey.provider.KeyServiceProvider;
import crypto.provider.CryptoProvider;
import mkey.api.SignApi;
import app.sof.params.LogWriter;

public class SM2ThreSignatureImpl implements Signature {

    /**
     * Public and read directly by the subclasses, which cast it to SignDataCallBack when they sign
     * without a PIN.
     */
    public Context context;

    /**
     * Null until setContext runs; every delegating method dereferences it, so calling one first
     * throws NullPointerException.
     */
    public SignApi signatureLogicService;

    /**
     * Calling this again replaces both fields with values obtained for the new context. The
     * SignApi is assigned before the context, and both are set before this returns.
     */
    public SM2ThreSignatureImpl setContext(Context context) {
        CryptoProvider keyServiceProvider= KeyServiceProvider.getInstance(context);
        signatureLogicService = keyServiceProvider.getSignApi();
        this.context = context;
        return this;
    }


    /**
     * Does nothing, so the subclasses' super.finalize() calls end here without effect.
     */
    @Override
    public void finalize() {

    }

    /**
     * Algorithm, message and signed data reach SignApi exactly as given; no checking or conversion
     * happens here.
     */
    @Override
    public boolean verifySignedData(String algorithm, String msg, String signedData) {
        LogWriter.writeLog("verifySignedData数据签名验证", null, "*******开始********", false);
        boolean result = signatureLogicService.verifySignedData(algorithm, msg, signedData);
        LogWriter.writeLog("verifySignedData数据签名验证", null, "*******结束********", false);
        return result;

    }

    @Override
    public boolean verifySignedFile(String certificate, String filePath, String signData) {
        return false;
    }

    @Override
    public boolean verifySignedDataByP7(String signData) {
        LogWriter.writeLog("verifySignedDataByP7数据签名验证", null, "*******开始********", false);
        boolean result =signatureLogicService.verifySignedDataByP7(signData);
        LogWriter.writeLog("verifySignedDataByP7数据签名验证", null, "*******结束********", false);
        return result;
    }

    @Override
    public boolean verifySignedFileByP7(String filePath) {
        return false;
    }

    @Override
    public boolean verifySignedFileByP7De(String signData, String filePath) {
        return false;
    }

    @Override
    public boolean verifySignedDataByP7De(String signData, String originalData) {
        LogWriter.writeLog("verifySignedDataByP7De数据签名验证", null, "*******开始********", false);
        boolean result =signatureLogicService.verifySignedDataByP7De(signData, originalData);
        LogWriter.writeLog("verifySignedDataByP7De数据签名验证", null, "*******结束********", false);
        return result;
    }

    @Override
    public boolean verifySignedDataByP7DeWithByte(String signData, byte[] orignData) {
        LogWriter.writeLog("verifySignedDataByP7DeWithByte数据签名验证", null, "*******开始********", false);
        boolean result =signatureLogicService.verifySignedDataByP7DeWithByte(signData, orignData);
        LogWriter.writeLog("verifySignedDataByP7DeWithByte数据签名验证", null, "*******结束********", false);
        return result;
    }

    @Override
    public boolean verifySignedDataWithByte(String cert, byte[] data, String plainData) {
        LogWriter.writeLog("verifySignedDataWithByte数据签名验证", null, "*******开始********", false);
        boolean result =signatureLogicService.verifySignedDataWithByte(cert, data, plainData);
        LogWriter.writeLog("verifySignedDataWithByte数据签名验证", null, "*******结束********", false);
        return result;
    }
}
