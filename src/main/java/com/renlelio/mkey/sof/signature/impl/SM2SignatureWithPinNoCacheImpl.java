/*
 * Gives PIN-based signing and verification over the inherited signatureLogicService, and returns
 * results directly to the caller. Each working method writes a start log line and passes its
 * arguments unchanged to the service method of the same name. It then writes an end log line and
 * returns what the service produced. signData and signDataWithByte return the whole SignResultVo,
 * while the P7 forms return only its signData string.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

import app.sof.params.LogWriter;

public class SM2SignatureWithPinNoCacheImpl extends SM2SignatureImpl implements SignatureWithPin {

    /**
     * Public self-reference that setContext returns; because the field is public and mutable,
     * reassigning it changes what setContext hands back to a chained call.
     */
    public SM2SignatureWithPinNoCacheImpl sm2SignatureWithPinNoCacheImpl = this;

    /**
     * Narrows the return type to this class so a chain such as setContext(ctx).signDataByP7(cert,
     * data) keeps the with-PIN methods visible; the superclass does the setup first.
     */
    @Override
    public SM2SignatureWithPinNoCacheImpl setContext(Context context) {
        super.setContext(context);
        return sm2SignatureWithPinNoCacheImpl;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    /**
     * The end line is written only if the service call returns normally, so an exception leaves
     * just the start marker in the log.
     */
    @Override
    public SignResultVo signData(String certificate, String plainData) {
        LogWriter.writeLog("signData数据签名", null, "*******开始********", false);
        SignResultVo signResultVo= signatureLogicService.signData(certificate, plainData);
        LogWriter.writeLog("signData数据签名", null, "*******结束********", false);
        return signResultVo;


    }

    /**
     * Reads getSignData() from the service result, so the service must return a non-null
     * SignResultVo for this method to finish.
     */
    @Override
    public String signDataByP7(String certificate, String plainData) {
        LogWriter.writeLog("signDataByP7数据签名", null, "*******开始********", false);
        SignResultVo signResultVo = signatureLogicService.signDataByP7(certificate, plainData);
        LogWriter.writeLog("signDataByP7数据签名", null, "*******结束********", false);
        return signResultVo.getSignData();

    }

    /**
     * Same flow as signDataByP7, routed through the service's P7De method; only the signData
     * string reaches the caller.
     */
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
     * Byte variants take the data first and the certificate second, the reverse of the string
     * methods, and keep that order in the service call.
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

    @Override
    public SignResultVo signDataWithByte(byte[] bytes, String certificate) {
        LogWriter.writeLog("signDataWithByte数据签名验证", null, "*******开始********", false);
        SignResultVo signResultVo =signatureLogicService.signDataWithByte(bytes, certificate);
        LogWriter.writeLog("signDataWithByte数据签名验证", null, "*******结束********", false);
        return signResultVo;
    }

    /**
     * Verification adds nothing to the service's answer: the boolean is passed through between the
     * start and end log lines.
     */
    @Override
    public boolean verifySignedData(String algorithm, String msg, String signedData) {
        LogWriter.writeLog("verifySignedData数据签名验证", null, "*******开始********", false);
        boolean result = signatureLogicService.verifySignedData(algorithm, msg, signedData);
        LogWriter.writeLog("verifySignedData数据签名验证", null, "*******结束********", false);
        return result;

    }

    @Override
    public boolean verifySignedDataByP7(String signData) {
        LogWriter.writeLog("verifySignedDataByP7数据签名验证", null, "*******开始********", false);
        boolean result =signatureLogicService.verifySignedDataByP7(signData);
        LogWriter.writeLog("verifySignedDataByP7数据签名验证", null, "*******结束********", false);
        return result;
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
