/*
 * Signs through a callback like the cached variant, but each request goes to the SignApi's NoCache
 * methods. The stored context is passed, cast to SignDataCallBack, so results are delivered
 * through it rather than returned. The Context given to setContext must implement
 * SignDataCallBack. setContext must run before any signing or verification, since both the service
 * and the callback come from it. Three verification checks are redeclared with the same logging
 * and delegation as the parent; the others are inherited.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import app.sof.params.LogWriter;

/**
 * RSA算法数字签名-不需要PIN码-非缓存实现类
 *
 */
public class RSASignatureWithoutPinNoCacheImpl extends RSASignatureImpl implements SignatureWithoutPin {
    /**
     * Leaves the service and context null; setContext must follow before any other call.
     */
    public RSASignatureWithoutPinNoCacheImpl() {
    }



    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public void signData(String data) {

        LogWriter.writeLog("signData数据签名", null, "*******开始********", false);
        // Identical flow to the cached class except for the service method called. Switching
        // between the two classes changes only which SignApi method receives the data.
        signatureLogicService.signDataNoCache(data, (SignDataCallBack) this.context);
        LogWriter.writeLog("signData数据签名", null, "*******结束********", false);
    }

    @Override
    public void signFile(String filePath) {
    }

    @Override
    public void signDataByP7(String data) {

        LogWriter.writeLog("signDataByP7数据签名", null, "*******开始********", false);
        // The context is read and cast again on every call. Calling setContext with a different
        // context sends later results to that context's callback.
        signatureLogicService.signDataByP7NoCache(data, (SignDataCallBack) this.context);
        LogWriter.writeLog("signDataByP7数据签名", null, "*******结束********", false);
    }

    @Override
    public void signFileByP7(String filePath) {
    }

    @Override
    public void signDataByP7De(String data) {

        LogWriter.writeLog("signDataByP7De数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7DeNoCache(data, (SignDataCallBack) this.context);
        LogWriter.writeLog("signDataByP7De数据签名", null, "*******结束********", false);
    }

    @Override
    public void signFileByP7De(String filePath) {
    }

    @Override
    public void signDataWithByte(byte[] dataByteArray) {

        LogWriter.writeLog("signDataWithByte数据签名", null, "*******开始********", false);
        // The byte array is passed through unmodified; how empty or null arrays are treated is
        // left to the service.
        signatureLogicService.signDataWithByteNoCache(dataByteArray, (SignDataCallBack) this.context);
        LogWriter.writeLog("signDataWithByte数据签名", null, "*******结束********", false);
    }

    @Override
    public void signDataByP7DeWithByte(byte[] dataByteArray) {

        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******开始********", false);
        signatureLogicService.signDataByP7DeWithByteNoCache(dataByteArray, (SignDataCallBack) this.context);
        LogWriter.writeLog("signDataByP7DeWithByte数据签名", null, "*******结束********", false);
    }

    @Override
    public void signDataByP7WithByte(byte[] dataByteArray) {

        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******开始********", false);
        // Same callback and logging as the string-based P7 request; only the input type and the
        // service method differ.
        signatureLogicService.signDataByP7WithByteNoCache(dataByteArray, (SignDataCallBack) this.context);
        LogWriter.writeLog("signDataByP7WithByte数据签名", null, "*******结束********", false);
    }

    @Override
    public RSASignatureWithoutPinNoCacheImpl setContext(Context _context) {
        // The parent fetches the service for this context; returning this typed as the subclass
        // allows direct chaining.
        super.setContext(_context);
        return this;
    }
    @Override
    public boolean verifySignedData(String signedDataB64, String encodeData, String certSN) {
        boolean b64verify = true;

        LogWriter.writeLog("verifySignedData数据签名验证", null, "*******开始********", false);
        // Delegates exactly as the parent's version does. If the service throws, the end log entry
        // is skipped and the exception propagates.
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
    public boolean verifySignedDataByP7De(String signedDataB64, String encodeData) {
        boolean b64verify = true;

        LogWriter.writeLog("verifySignedDataByP7De数据签名验证", null, "*******开始********", false);
        // Both strings go to the service unchanged, and its boolean is returned as is.
        b64verify = signatureLogicService.verifySignedDataByP7De(signedDataB64, encodeData);
        LogWriter.writeLog("verifySignedDataByP7De数据签名验证", null, "*******结束********", false);

        return b64verify;
    }

}
