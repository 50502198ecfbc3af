/*
 * Gives PIN-less signing on the Thre base class. It sends data to the SignApi Cached methods and
 * hands over the stored context, cast to SignDataCallBack, as the receiver of results. Every
 * signing method returns void, so the outcome reaches the caller only through that callback, and
 * the context given to setContext must implement SignDataCallBack. Each call is bracketed by start
 * and end log lines.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import app.sof.params.LogWriter;

public class SM2ThreSignatureWithoutPinCacheImpl extends SM2ThreSignatureImpl implements SignatureWithoutPin {


    @Override
    public void finalize() {
        super.finalize();
    }

    /**
     * Returns this directly rather than a self-reference field, with the narrowed type so signing
     * calls can be chained after it.
     */
    @Override
    public SM2ThreSignatureWithoutPinCacheImpl setContext(Context context) {
        super.setContext(context);
        return this;
    }


    /**
     * The end line is logged once signDataCached returns, which need not be when the callback is
     * invoked. A context that is not a SignDataCallBack throws ClassCastException after the start
     * line.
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
     * Byte-array variants use the WithByteCached SignApi methods; like the string forms they take
     * no certificate argument.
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
