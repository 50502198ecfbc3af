/*
 * Starts signing without returning a result. Each signing method hands its data to a cached
 * variant on the SignApi, together with the stored context cast to SignDataCallBack, so the result
 * reaches that callback instead of the caller. The Context passed to setContext must therefore
 * implement SignDataCallBack; otherwise the cast throws ClassCastException on the first signing
 * call. setContext must also run before signing so the service field is set. Verification comes
 * from RSASignatureImpl, except verifySignedDataWithByte, which is overridden here.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import app.sof.params.LogWriter;

/**
 * RSA算法数字签名-不需要PIN码-缓存实现类
 *
 */
public class RSASignatureWithoutPinCacheImpl extends RSASignatureImpl implements SignatureWithoutPin {

    /**
     * 构造函数
     */
    public RSASignatureWithoutPinCacheImpl() {
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public void signData(String data) {

        LogWriter.writeLog("signData数据签名", null, "*******开始********", false);
        // The cast happens on every call, not in setContext, so an unsuitable context fails only
        // when signing is first attempted.
        signatureLogicService.signDataCached(data, (SignDataCallBack) this.context);
        LogWriter.writeLog("signData数据签名", null, "*******结束********", false);
    }

    @Override
    public void signFile(String filePath) {
    }

    @Override
    public void signDataByP7(String data) {

        LogWriter.writeLog("signDataByP7数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7Cached(data, (SignDataCallBack) this.context);
        LogWriter.writeLog("signDataByP7数据签名", null, "*******结束********", false);
    }

    @Override
    public void signFileByP7(String filePath) {
    }

    @Override
    public void signDataByP7De(String data) {

        LogWriter.writeLog("signDataByP7De数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7DeCached(data, (SignDataCallBack) this.context);
        LogWriter.writeLog("signDataByP7De数据签名", null, "*******结束********", false);
    }

    @Override
    public void signFileByP7De(String filePath) {

    }

    @Override
    public void signDataWithByte(byte[] dataByteArray) {

        LogWriter.writeLog("signDataWithByte数据签名", null, "*******开始********", false);
        // Byte input goes to the byte-based cached method with the same callback, so string and
        // byte requests report to one listener.
        signatureLogicService.signDataWithByteCached(dataByteArray, (SignDataCallBack) this.context);
        LogWriter.writeLog("signDataWithByte数据签名", null, "*******结束********", false);
    }

    @Override
    public void signDataByP7DeWithByte(byte[] dataByteArray) {

        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7DeWithByteCached(dataByteArray, (SignDataCallBack) this.context);
        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******结束********", false);
    }

    @Override
    public void signDataByP7WithByte(byte[] dataByteArray) {

        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7WithByteCached(dataByteArray, (SignDataCallBack) this.context);
        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******结束********", false);
    }

    @Override
    public RSASignatureWithoutPinCacheImpl setContext(Context _context) {
        super.setContext(_context);
        // Returns this typed as the subclass so a signing call can be chained directly after
        // setContext.
        return this;
    }

    @Override
    public boolean verifySignedDataWithByte(String signedDataB64, byte[] summary, String signature) {

        return false;
    }
}
