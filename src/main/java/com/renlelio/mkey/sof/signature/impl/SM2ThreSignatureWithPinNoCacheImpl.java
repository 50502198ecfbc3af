/*
 * Adds PIN-based, synchronous signing on top of the Thre verification base, using the SignApi that
 * setContext loads into signatureLogicService. Each signing method logs a start line and calls the
 * SignApi method of the same name with the arguments unchanged. It then logs an end line and
 * returns the result. signData and signDataWithByte return the whole SignResultVo and the P7 forms
 * return only its signData string. setContext has to run first, since the SignApi field is null
 * until then.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

import app.sof.params.LogWriter;

public class SM2ThreSignatureWithPinNoCacheImpl extends SM2ThreSignatureImpl implements SignatureWithPin {

    /**
     * Public self-reference returned by setContext; reassigning it changes what setContext
     * returns.
     */
    public SM2ThreSignatureWithPinNoCacheImpl sm2ThreSignatureWithPinNoCacheImpl = this;

    /**
     * Runs the base setup, which loads the SignApi and stores the context, before returning the
     * self-reference typed as this class.
     */
    @Override
    public SM2ThreSignatureWithPinNoCacheImpl setContext(Context context) {
        super.setContext(context);
        return sm2ThreSignatureWithPinNoCacheImpl;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public SignResultVo signData(String certificate, String plainData) {
        LogWriter.writeLog("signData数据签名", null, "*******开始********", false);
        SignResultVo signResultVo= signatureLogicService.signData(certificate, plainData);
        LogWriter.writeLog("signData数据签名", null, "*******结束********", false);
        return signResultVo;


    }

    /**
     * Reads getSignData() from the SignApi result, so a null result would surface here as
     * NullPointerException.
     */
    @Override
    public String signDataByP7(String certificate, String plainData) {
        LogWriter.writeLog("signDataByP7数据签名", null, "*******开始********", false);
        SignResultVo signResultVo = signatureLogicService.signDataByP7(certificate, plainData);
        LogWriter.writeLog("signDataByP7数据签名", null, "*******结束********", false);
        return signResultVo.getSignData();

    }

    @Override
    public String signDataByP7De(String certificate, String plainData) {
        LogWriter.writeLog("signDataByP7De数据签名", null, "*******开始********", false);
        SignResultVo signResultVo = signatureLogicService.signDataByP7De(certificate, plainData);
        LogWriter.writeLog("signDataByP7De数据签名", null, "*******结束********", false);
        return signResultVo.getSignData();

    }

    @Override
    public SignDataResultVo signFile(String certificate, String filePath) {
        return null;
    }

    @Override
    public String signFileByP7(String certificate, String filePath) {
        return "";
    }

    @Override
    public String signFileByP7De(String certificate, String filePath) {
        return "";
    }


    /**
     * Takes the bytes before the certificate, the reverse of the string methods, and keeps that
     * order in the SignApi call.
     */
    @Override
    public String signDataByP7DeWithByte(byte[] bytes, String certificate) {
        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******开始********", false);
        SignResultVo signResultVo =signatureLogicService.signDataByP7DeWithByte(bytes, certificate);
        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******结束********", false);
        return signResultVo.getSignData();

    }

    @Override
    public String signDataByP7WithByte(byte[] bytes, String certificate) {
        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******开始********", false);
        SignResultVo signResultVo =signatureLogicService.signDataByP7WithByte(bytes, certificate);
        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******结束********", false);
        return signResultVo.getSignData();
    }

    /**
     * Raw-byte counterpart of signData, returning the full SignResultVo rather than only its
     * signature string.
     */
    @Override
    public SignResultVo signDataWithByte(byte[] bytes, String certificate) {
        LogWriter.writeLog("signDataWithByte数据签名", null, "*******开始********", false);
        SignResultVo signResultVo =signatureLogicService.signDataWithByte(bytes, certificate);
        LogWriter.writeLog("signDataWithByte数据签名", null, "*******结束********", false);
        return signResultVo;
    }

}
