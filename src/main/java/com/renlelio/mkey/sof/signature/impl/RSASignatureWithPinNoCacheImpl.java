/*
 * Adds signing that returns its result directly to the RSA verification class. Each signing method
 * passes a method name and the data, as a string or a byte array, to the SignApi set up by
 * setContext. It then returns either the service's SignResultVo or the signature string read from
 * it. setContext must run first so the service field is non-null. It returns the self-reference
 * stored by the constructor, typed as this class so signing calls can be chained. The verification
 * overrides repeat the parent's delegation, with the same start and end log entries around each
 * service call.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

import app.sof.params.LogWriter;

/**
 * RSA算法数字签名-需要PIN码-非缓存实现类
 *
 */
public class RSASignatureWithPinNoCacheImpl extends RSASignatureImpl implements SignatureWithPin {
    /**
     * Set to this in the constructor and returned by setContext. Because the field is public,
     * reassigning it changes what setContext hands back.
     */
    public RSASignatureWithPinNoCacheImpl rsaSignatureWithPinNoCacheImpl;


    public RSASignatureWithPinNoCacheImpl() {

        // Without this assignment setContext would return null, because it returns this field
        // rather than this.
        rsaSignatureWithPinNoCacheImpl = this;
    }

    @Override
    public void finalize() {
        // Passes through to the parent's finalize so the chain of overrides stays intact.
        super.finalize();
    }


    @Override
    public SignResultVo signData(String signatureMethod, String data) {
        SignResultVo signResultVo;

        LogWriter.writeLog("signData数据签名", null, "*******开始********", false);
        // The SignResultVo is returned exactly as the service built it, including null if the
        // service returns null. Callers read the signature out of it themselves.
        signResultVo = signatureLogicService.signData(signatureMethod, data);
        LogWriter.writeLog("signData数据签名", null, "*******结束********", false);

        return signResultVo;
    }

    @Override
    public SignDataResultVo signFile(String signatureMethod, String filePath) {
        SignDataResultVo signDataResultVo = null;

        return signDataResultVo;
    }

    @Override
    public String signDataByP7(String signatureMethod, String data) {
        SignResultVo signResultVo;
        String signData = "";

        LogWriter.writeLog("signDataByP7数据签名", null, "*******开始********", false);
        // signatureMethod and data go to the service unchanged. This method differs from signData
        // only in which service method it calls and in returning just the signature string.
        signResultVo = signatureLogicService.signDataByP7(signatureMethod, data);
        LogWriter.writeLog("signDataByP7数据签名", null, "*******结束********", false);
        // Dereferenced without a null check, so a null result from the service throws
        // NullPointerException after the end log entry has already been written.
        signData = signResultVo.getSignData();

        return signData;
    }

    @Override
    public String signFileByP7(String signatureMethod, String filePath) {

        return "";
    }

    @Override
    public String signDataByP7De(String signatureMethod, String data) {
        SignResultVo signResultVo;
        String signData = "";

        LogWriter.writeLog("signDataByP7De数据签名", null, "*******开始********", false);
        signResultVo = signatureLogicService.signDataByP7De(signatureMethod, data);
        LogWriter.writeLog("signDataByP7De数据签名", null, "*******结束********", false);

        // Same extraction as signDataByP7: the string returned is exactly what getSignData()
        // holds, with no further decoding in this class.
        signData = signResultVo.getSignData();

        return signData;
    }

    @Override
    public String signFileByP7De(String signatureMethod, String filePath) {

        return "";
    }

    @Override
    public SignResultVo signDataWithByte(byte[] dataByteArray, String signatureMethod) {
        SignResultVo signResultVo;

        LogWriter.writeLog("signDataWithByte数据签名", null, "*******开始********", false);
        // Argument order is reversed compared with signData: the data bytes come first and the
        // method name second, matching the service's byte-based methods.
        signResultVo = signatureLogicService.signDataWithByte(dataByteArray, signatureMethod);
        LogWriter.writeLog("signDataWithByte数据签名", null, "*******结束********", false);

        return signResultVo;
    }

    @Override
    public String signDataByP7DeWithByte(byte[] dataByteArray, String signatureMethod) {
        SignResultVo signResultVo;
        String signData = "";

        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******开始********", false);
        signResultVo = signatureLogicService.signDataByP7DeWithByte(dataByteArray, signatureMethod);
        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******结束********", false);

        // A null SignResultVo from the service throws here, as in the string-based variants.
        signData = signResultVo.getSignData();

        return signData;
    }

    @Override
    public String signDataByP7WithByte(byte[] dataByteArray, String signatureMethod) {
        SignResultVo signResultVo;
        String signData = "";

        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******开始********", false);
        // The input is already bytes, so no string encoding happens in this class before the
        // service sees the data.
        signResultVo = signatureLogicService.signDataByP7WithByte(dataByteArray, signatureMethod);
        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******结束********", false);

        signData = signResultVo.getSignData();

        return signData;
    }

    @Override
    public boolean verifySignedData(String signedDataB64, String encodeData, String certSN) {
        boolean b64verify = true;

        LogWriter.writeLog("verifySignedData数据签名验证", null, "*******开始********", false);
        // Redeclares the parent's delegation unchanged, so the result is the same whether the
        // object is used through this type or through RSASignatureImpl.
        b64verify = signatureLogicService.verifySignedData(signedDataB64, encodeData, certSN);
        LogWriter.writeLog("verifySignedData数据签名验证", null, "*******结束********", false);

        return b64verify;
    }


    @Override
    public boolean verifySignedDataWithByte(String signedDataB64, byte[] summary, String signature) {
        boolean b64verify = true;

        LogWriter.writeLog("verifySignedDataWithByte数据签名验证", null, "*******开始********", false);
        b64verify = signatureLogicService.verifySignedDataWithByte(signedDataB64, summary, signature);
        LogWriter.writeLog("verifySignedDataWithByte数据签名验证", null, "*******结束********", false);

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
    public RSASignatureWithPinNoCacheImpl setContext(Context _context) {
        // The parent fetches the service and stores the context. The covariant return type lets
        // callers chain signing without a cast, e.g. new
        // RSASignatureWithPinNoCacheImpl().setContext(ctx).signDataByP7(m, d).
        super.setContext(_context);
        // Returns the field set in the constructor, which is this unless someone reassigned it.
        return rsaSignatureWithPinNoCacheImpl;
    }

}
