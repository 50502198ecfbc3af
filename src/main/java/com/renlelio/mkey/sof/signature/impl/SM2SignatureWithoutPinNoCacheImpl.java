/*
 * Does the same PIN-less, callback-based signing as the cached class, but each call goes to the
 * NoCache service method instead. Each working method logs a start line and forwards the data with
 * the stored context cast to SignDataCallBack, then logs an end line. Nothing is returned, so
 * callers receive the outcome only through that callback. The context passed to setContext
 * therefore has to implement SignDataCallBack.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import app.sof.params.LogWriter;

public class SM2SignatureWithoutPinNoCacheImpl extends SM2SignatureImpl implements SignatureWithoutPin {

    /**
     * Public self-reference that setContext returns; reassigning it changes what chained calls
     * receive.
     */
    public SM2SignatureWithoutPinNoCacheImpl sm2SignatureWithoutPinNoCacheImpl = this;


    /**
     * Runs the superclass setup, then returns the self-reference typed as this class so the
     * without-PIN methods stay visible in a chain.
     */
    @Override
    public SM2SignatureWithoutPinNoCacheImpl setContext(Context context) {
        super.setContext(context);
        return sm2SignatureWithoutPinNoCacheImpl;
    }
    @Override
    public void finalize() {
        super.finalize();
    }

    /**
     * The cast runs on every call, so a context that is not a SignDataCallBack fails with
     * ClassCastException before the service is reached, after the start line is logged.
     */
    @Override
    public void signData(String plainData) {
        LogWriter.writeLog("signData数据签名", null, "*******开始********", false);
        signatureLogicService.signDataNoCache(plainData,(SignDataCallBack) context);
        LogWriter.writeLog("signData数据签名", null, "*******结束********", false);


    }

    @Override
    public void signFile(String filePath) {

    }

    @Override
    public void signDataByP7(String plainData) {
        LogWriter.writeLog("signDataByP7数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7NoCache(plainData,(SignDataCallBack) context);
        LogWriter.writeLog("signDataByP7数据签名", null, "*******结束********", false);

    }

    @Override
    public void signFileByP7(String filePath) {

    }

    @Override
    public void signDataByP7De(String plainData) {
        LogWriter.writeLog("signDataByP7De数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7DeNoCache(plainData,(SignDataCallBack) context);
        LogWriter.writeLog("signDataByP7De数据签名", null, "*******结束********", false);

    }

    @Override
    public void signFileByP7De(String filePath) {

    }

    /**
     * Byte-array input goes to the WithByteNoCache service methods; as with the string forms, no
     * certificate is passed.
     */
    @Override
    public void signDataByP7DeWithByte(byte[] bytes) {
        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7DeWithByteNoCache(bytes,(SignDataCallBack) context);
        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******结束********", false);
    }

    @Override
    public void signDataByP7WithByte(byte[] bytes) {
        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7WithByteNoCache(bytes,(SignDataCallBack) context);
        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******结束********", false);
    }

    @Override
    public void signDataWithByte(byte[] bytes) {
        LogWriter.writeLog("signDataWithByte数据签名", null, "*******开始********", false);
        signatureLogicService.signDataWithByteNoCache(bytes,(SignDataCallBack) context);
        LogWriter.writeLog("signDataWithByte数据签名", null, "*******结束********", false);
    }
}
