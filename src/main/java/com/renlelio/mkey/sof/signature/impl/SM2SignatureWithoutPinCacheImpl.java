/*
 * Starts PIN-less signing through the cached-variant methods of the inherited
 * signatureLogicService, and delivers results to a callback instead of returning them. Each
 * signing method logs a start line and hands the data, with the stored context cast to
 * SignDataCallBack, to the matching Cached service method, then logs an end line. The context
 * given to setContext must therefore also implement SignDataCallBack.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import app.sof.params.LogWriter;

public class SM2SignatureWithoutPinCacheImpl extends SM2SignatureImpl implements SignatureWithoutPin {

    /**
     * Self-reference returned by setContext so the call can be chained straight into a signing
     * method.
     */
    public SM2SignatureWithoutPinCacheImpl sm2SignatureWithoutPinCacheImpl = this;

    @Override
    public SM2SignatureWithoutPinCacheImpl setContext(Context context) {
        super.setContext(context);
        return sm2SignatureWithoutPinCacheImpl;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    /**
     * The cast is evaluated after the start line is logged, so a context that is not a
     * SignDataCallBack throws ClassCastException with only the start marker written. The end
     * marker records when signDataCached returns, which need not be when the callback fires.
     */
    @Override
    public void signData(String plainData) {
        LogWriter.writeLog("signData数据签名", null, "*******开始********", false);
        signatureLogicService.signDataCached(plainData, (SignDataCallBack)context);
        LogWriter.writeLog("signData数据签名", null, "*******结束********", false);

    }

    @Override
    public void signFile(String filePath) {

    }

    @Override
    public void signDataByP7(String plainData) {
        LogWriter.writeLog("signDataByP7数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7Cached(plainData, (SignDataCallBack)context);
        LogWriter.writeLog("signDataByP7数据签名", null, "*******结束********", false);

    }

    @Override
    public void signFileByP7(String filePath) {

    }

    @Override
    public void signDataByP7De(String plainData) {
        LogWriter.writeLog("signDataByP7De数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7DeCached(plainData, (SignDataCallBack)context);
        LogWriter.writeLog("signDataByP7De数据签名", null, "*******结束********", false);

    }

    @Override
    public void signFileByP7De(String filePath) {

    }

    /**
     * Byte-array data goes to the WithByteCached service methods; none of these methods take a
     * certificate argument.
     */
    @Override
    public void signDataByP7DeWithByte(byte[] bytes) {
        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7DeWithByteCached(bytes, (SignDataCallBack)context);
        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******结束********", false);

    }

    @Override
    public void signDataByP7WithByte(byte[] bytes) {
        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7WithByteCached(bytes, (SignDataCallBack)context);
        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******结束********", false);

    }

    @Override
    public void signDataWithByte(byte[] bytes) {
        LogWriter.writeLog("signDataWithByte数据签名", null, "*******开始********", false);
        signatureLogicService.signDataWithByteCached(bytes, (SignDataCallBack)context);
        LogWriter.writeLog("signDataWithByte数据签名", null, "*******结束********", false);
    }
}
