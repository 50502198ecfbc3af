/*
 * Turns signature and certificate bytes into detached or attached PKCS#7 packages through the
 * ASN1Methods singleton, and parses such packages back into a P7SignDataInfo. Each method
 * allocates fixed-size output arrays and passes them to the native call along with Integer length
 * values. A return of 0 counts as success, and the output is then Base64-encoded up to the length
 * value. On any nonzero return, signP7 and encryptP7 give null and the parse methods give a null
 * P7SignDataInfo. The only state is the asn1 reference, taken once in the constructor.
 */
package app.cert.asn1;

import android.util.Base64;

import com.renlelio.SecureCredential.CoreComponent.ASN1Methods;
import com.renlelio.mkey.sof.entity.P7SignDataInfo;

import app.mkey.sof.P7SignService;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.LogWriter;

import java.util.Arrays;

/**
 * Builds and parses PKCS#7 signature packages through ASN1Methods. Every method logs its inputs
 * and outputs, including signature and certificate bytes; the data being signed is logged by length only.
 */
public class Pkcs7SignerImpl extends Object implements P7SignService {
    /**
     * Shared ASN1Methods instance from getInstance; every method sends its work through it.
     */
    public ASN1Methods asn1;
    public Pkcs7SignerImpl() {
        asn1 = ASN1Methods.getInstance();
    }

    @Override
    public String signP7(byte[] signdata, byte[] certdata, String plaintext, int algorithm) {
        // The package can be at most 2048 bytes, the size of this buffer. signdata and certdata
        // must not be null, since their lengths are read right away.
        byte[] p7SignPkg = new byte[2048];
        // Length value passed to the native call; after a 0 result, that many bytes of p7SignPkg
        // are encoded.
        Integer p7SignPkgLen = 268;
        int result=0;
        Integer signDataLen=signdata.length;
        Integer certDataLen=certdata.length;
        Integer algorithmType=algorithm;
        LogWriter.writeLog("封装P7Detached签名值结构asn1Methods.SKFCreateP7DetachedSignPkg:", null, "  eccSignatureBlob:"+ Base64Util.encodeBase64(signdata)
                +"  eccSignatureBlobLen:"+ signDataLen +"  inputDataLen:"+ (plaintext == null ? 0 : plaintext.length()) +"  cert:"+ Base64Util.encodeBase64(certdata)
                +"  cert.length:"+ certDataLen +"  algorithm"+ algorithmType +"  p7SignPkg:"+ Base64Util.encodeBase64(p7SignPkg)
                +"  p7SignPkgLen:"+ p7SignPkgLen, false);
        LogUtil.logError("-------eccSignatureBlob---->",Base64.encodeToString(signdata,0,signdata.length,Base64.DEFAULT)+"....");
        LogUtil.logError("-------eccSignatureBlobLen---->",signDataLen.toString()+"....");
        LogUtil.logError("-------inputDataLen---->",(plaintext == null ? 0 : plaintext.length())+"....");
        LogUtil.logError("-------cert---->",Base64.encodeToString(certdata,0,certdata.length,Base64.DEFAULT)+"....");
        LogUtil.logError("-------cert.length---->",certDataLen.toString()+"....");
        LogUtil.logError("-------algorithm---->",algorithmType.toString()+"....");
        // Detached package: plaintext is passed as the string itself rather than stored bytes,
        // with the algorithm from the caller.
        result = asn1.SKFCreateP7DetachedSignPkg(signdata, signDataLen, plaintext, certdata, certDataLen, algorithmType, p7SignPkg, p7SignPkgLen);
        // Any nonzero result yields null, so callers must treat null as failure.
        String sigValue = 0 != result ? null : Base64Util.encodeBase64WithLength(p7SignPkg, p7SignPkgLen);
        LogWriter.writeLog("封装P7Detached签名值结构asn1Methods.SKFCreateP7DetachedSignPkg:", null, "  result:"+ result, false);
        return sigValue;
    }

    @Override
    public P7SignDataInfo parseP7(byte[] p7data) {
        // Output buffers of 700 bytes for the signature and 2000 for the certificate set the
        // largest parts this parse can hold.
        byte[] signBlob = new byte[700];
        Integer signBlobLen = 263;
        byte[] cert = new byte[2000];
        Integer certLen = 261;
        byte[] datessignp7 = p7data;
        Integer p7Len=datessignp7.length;
        int result=-1;
        // The algorithm reported is this fixed value, not one read from the package.
        Integer algorithmType = 267;
        P7SignDataInfo p7SignDataInfo = null;
        result = asn1.SKFAnalysisP7DetachedSignPkg(datessignp7, p7Len, signBlob, signBlobLen, cert, certLen);
        // Only a 0 result builds the info object; otherwise null is returned, and the logging
        // below still runs.
        if (0 == result) {
            p7SignDataInfo = new P7SignDataInfo();
            p7SignDataInfo.setAlgorithm(algorithmType);
            String certStr = Base64Util.encodeBase64WithLength(cert, certLen);
            p7SignDataInfo.setCert(certStr);
            p7SignDataInfo.setCertLen(certLen);
            String signBlobStr = Base64Util.encodeBase64WithLength(signBlob, signBlobLen);
            p7SignDataInfo.setSignBlob(signBlobStr);
            p7SignDataInfo.setSignBlobLen(signBlobLen);
        }
            // Logs the whole input and both full buffers whatever the result, so on failure it
            // shows uninitialised buffer contents.
            LogWriter.writeLog("解析p7Detached签名值结构asn1Methods.SKFAnalysisP7DetachedSignPkg:", null, "  p7AttStructure:"+ Base64Util.encodeBase64(datessignp7)
                    +"  p7AttStructure.length:"+ p7Len +"  signBlob:"+ Base64Util.encodeBase64(signBlob)
                    +"  signBlobLen"+ signBlobLen +"  cert:"+ Base64Util.encodeBase64(cert)
                    +"  certLen"+ certLen, false);
            LogWriter.writeLog("解析p7Detached签名值结构asn1Methods.SKFAnalysisP7DetachedSignPkg:", null, "  result:"+ result, false);

            return p7SignDataInfo;
    }

    @Override
    public P7SignDataInfo  verifyP7(byte[] p7data) {
        byte[] signBlob = new byte[700];
        Integer signBlobLen = 311;
        // The attached content goes into a 700-byte buffer, which is the largest plain data this
        // parse returns.
        byte[] plainData = new byte[700];
        Integer plainDataLen = 312;
        byte[] cert = new byte[2000];
        Integer certLen = 313;

        byte[] datessignp7 = p7data;
        Integer signP7Len = datessignp7.length;
        int result=-1;
        Integer algorithmType = 314;
        P7SignDataInfo p7SignDataInfo = null;
        // Attached parse: besides signature and certificate, it also pulls out the embedded plain
        // data.
        result = asn1.SKFAnalysisP7AttachedSignPkg(datessignp7, signP7Len, signBlob, signBlobLen, plainData, plainDataLen, cert, certLen);
        if (0 == result) {
            p7SignDataInfo = new P7SignDataInfo();
            p7SignDataInfo.setAlgorithm(algorithmType);
            String cectStr = Base64Util.encodeBase64WithLength(cert, certLen);
            p7SignDataInfo.setCert(cectStr);
            p7SignDataInfo.setCertLen(certLen);
            // The plain data is decoded to a String with the platform default charset, so non-text
            // content may not round-trip; the stub stores Base64 here instead.
            String plainDataStr = new String(plainData, 0, plainDataLen);
            p7SignDataInfo.setPlainData(plainDataStr);
            String signBlobStr = Base64Util.encodeBase64WithLength(signBlob, signBlobLen);
            p7SignDataInfo.setSignBlob(signBlobStr);
            p7SignDataInfo.setSignBlobLen(signBlobLen);
        }
            // Runs on both success and failure, logging all three output buffers in full.
            LogWriter.writeLog("解析p7Attached签名值结构asn1Methods.SKFAnalysisP7AttachedSignPkg:", null, "  p7AttStructure:"+ Base64Util.encodeBase64(datessignp7)
                    +"  p7AttStructure.length:"+ signP7Len +"  signBlob:"+ Base64Util.encodeBase64(signBlob)
                    +"  signBlobLen"+ signBlobLen +"  plainData:"+ Base64Util.encodeBase64(plainData)
                    +"  plainDataLen"+ plainDataLen +"  cert:"+ Base64Util.encodeBase64(cert)
                    +"  certLen"+ certLen, false);
            LogWriter.writeLog("解析p7Attached签名值结构asn1Methods.SKFAnalysisP7AttachedSignPkg:", null, "  result:"+ result, false);
            return p7SignDataInfo;
    }

    @Override
    public String encryptP7(byte[] signdata, Integer signLen, byte[] certdata, String originaldata, int algorithm) {
        // Same 2048-byte limit as signP7, here for the attached package.
        byte[] p7SignPkg = new byte[2048];
        Integer p7SignPkgLen = 258;
        int iResult = -1;
        // Uses the caller's signLen rather than signdata.length; the encodeToString call below
        // reads that many bytes, so a signLen larger than the array makes it throw.
        Integer signDataLen = signLen;
        Integer certDataLen=certdata.length;
        Integer algorithmType=algorithm;
        LogWriter.writeLog("封装P7Attached签名值结构asn1Methods.SKFCreateP7AttachedSignPkg:", null, "  eccSignatureBlob:"+ Base64Util.encodeBase64(signdata)
                +"  eccSignatureBlobLen:"+ signDataLen +"  inputDataLen:"+ (originaldata == null ? 0 : originaldata.length()) +"  cert:"+ Base64Util.encodeBase64(certdata)
                +"  cert.length:"+ certDataLen +"  algorithm"+ algorithmType +"  p7SignPkg:"+ Base64Util.encodeBase64(p7SignPkg)
                +"  p7SignPkgLen:"+ p7SignPkgLen, false);
        LogUtil.logError("-------eccSignatureBlob---->",Base64.encodeToString(signdata,0,signLen,Base64.DEFAULT)+"....");
        LogUtil.logError("-------eccSignatureBlob-byte--->",Arrays.toString(signdata));
        LogUtil.logError("-------eccSignatureBlobLen---->",signDataLen+"....");
        LogUtil.logError("-------inputDataLen---->",":"+ (originaldata == null ? 0 : originaldata.length()));
        LogUtil.logError("-------cert---->",Base64.encodeToString(certdata,0,certdata.length,Base64.DEFAULT)+"....");
        LogUtil.logError("-------cert--byte-->", Arrays.toString(certdata));
        LogUtil.logError("-------cert.length---->",certDataLen.toString()+"....");
        LogUtil.logError("-------algorithm---->",algorithmType.toString()+"....");
        // Attached package: originaldata is embedded in the result, and it is passed as a String.
        iResult = asn1.SKFCreateP7AttachedSignPkg(signdata, signDataLen, originaldata, certdata, certDataLen, algorithmType, p7SignPkg, p7SignPkgLen);
        String p7SignData = null;
        // On failure the buffer reference is cleared, so the closing log line encodes null instead
        // of the buffer.
        if (0 != iResult) {
            p7SignPkg = null;
        } else {
            p7SignData = Base64Util.encodeBase64WithLength(p7SignPkg, p7SignPkgLen);
        }
        LogWriter.writeLog("封装P7Attached签名值结构asn1Methods.SKFCreateP7AttachedSignPkg:", null, "  result:"+ iResult +"  p7SignPkg:"+ Base64Util.encodeBase64(p7SignPkg) +"  p7SignPkgLen:"+ p7SignPkgLen, false);
        return p7SignData;
    }

    /**
     * Empty override; releases nothing held by asn1.
     */
    @Override
    public void finalize() throws Throwable {
    }
}
