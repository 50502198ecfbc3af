/*
 * Signs data without a PIN by passing each call to the inherited signatureLogicService's NoCache
 * variant. The context set through setContext is handed along as a SignDataCallBack, so results
 * come back through that callback rather than being returned. Each data-signing method writes a
 * start log line before the delegated call and an end log line after it. String and byte-array
 * inputs go to separate service methods, each in plain, P7 and P7De forms.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import app.sof.params.LogWriter;

/**
 * 基础业务实现类
 *
 */
public class SM2ThreSignatureWithoutPinNoCacheImpl extends SM2ThreSignatureImpl implements SignatureWithoutPin {


    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public void signData(String message) {
        LogWriter.writeLog("signData数据签名", null, "*******开始********", false);
        // The context is cast to SignDataCallBack here, so setContext must have been given an
        // object implementing that interface, or this throws ClassCastException before the service
        // is reached.
        signatureLogicService.signDataNoCache(message, (SignDataCallBack) context);
        // The end line is written once the service call returns; whether the signature is ready by
        // then depends on how the service answers the callback.
        LogWriter.writeLog("signData数据签名", null, "*******结束********", false);
    }

    @Override
    public void signDataByP7(String message) {
        LogWriter.writeLog("signDataByP7数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7NoCache(message, (SignDataCallBack) context);
        LogWriter.writeLog("signDataByP7数据签名", null, "*******结束********", false);
    }

    @Override
    public void signDataByP7De(String message) {
        LogWriter.writeLog("signDataByP7De数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7DeNoCache(message, (SignDataCallBack) context);
        LogWriter.writeLog("signDataByP7De数据签名", null, "*******结束********", false);
    }

    @Override
    public void signDataByP7DeWithByte(byte[] bSrc) {
        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******开始********", false);
        // Byte variants pass bSrc directly to the byte-array NoCache method instead of a string.
        signatureLogicService.signDataByP7DeWithByteNoCache(bSrc, (SignDataCallBack) context);
        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******结束********", false);
    }

    @Override
    public void signFile(String filePath) {
    }

    @Override
    public void signFileByP7(String filePath) {
    }

    @Override
    public void signFileByP7De(String filePath) {
    }

    @Override
    public void signDataByP7WithByte(byte[] bSrc) {
        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7WithByteNoCache(bSrc, (SignDataCallBack) context);
        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******结束********", false);
    }

    @Override
    public void signDataWithByte(byte[] bSrc) {
        LogWriter.writeLog("signDataWithByte数据签名", null, "*******开始********", false);
        signatureLogicService.signDataWithByteNoCache(bSrc, (SignDataCallBack) context);
        LogWriter.writeLog("signDataWithByte数据签名", null, "*******结束********", false);
    }

    @Override
    public SM2ThreSignatureWithoutPinNoCacheImpl setContext(Context context) {
        super.setContext(context);

        return this;
    }
}
