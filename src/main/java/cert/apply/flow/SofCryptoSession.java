/*
 * Wraps a key container's asymmetric operations for one session: public-key encryption with a
 * certificate's key, and private-key decryption behind a PIN check. `configure` must run first,
 * because it stores the container handle, algorithm code and identifiers that every later call
 * reads, and it starts the PIN session. Decryption flows from `privateDecrypt` through `checkPin`,
 * `pinApi.verifyPin` and `decryptData`, which selects RSA, SM2 or a two-part threshold scheme that
 * contacts the network service. Results go to the static `LastResult` code and description, and
 * each outcome is written to `OperationLog`.
 */
package cert.apply.flow;

import android.util.Base64;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.AsymdencryptResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.PriKeyDecryptCallBack;

import app.sof.common.AlgorithmUtil;
import app.sof.cert.core.constants.Constants2;
import app.sof.common.ContainerErrorCode;
import app.auth.token2.LastResult;
import app.sof.common.NetErrorCode;
import app.sof.common.OpType;
import app.sof.common.ResultCode;
import app.mkey.sof.CertCrypto;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.NetworkService;
import app.mkey.sof.SofCryptoApi;
import crypto.provider.CryptoProvider;
import app.mkey.provider.KeyServiceProvider;
import mkey.api.DeviceEventSink;
import mkey.api.PinApi;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.ParamUtil;
import app.sof.params.log.OperationLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Buffers, lengths, `opType` and the result object are instance fields rewritten by every
 * operation, so one instance serves one operation at a time.
 */
public class SofCryptoSession implements DeviceEventSink {

    public SofCryptoApi sofCryptoApi;

    /**
     * Filled in `configure` from `hSessionHandle`, not from the `handle` argument, and passed to
     * every container call below.
     */
    public long hContainerHandle;

    public String certId;

    public String appId;

    public String sessionId;

    /**
     * Derived from `algCode` at the start of `publicEncrypt` and of `checkPin`, so it is null
     * until one of those has run.
     */
    public String algorithm;

    public AppInfo appInfo = new AppInfo();

    /**
     * Sized in `decryptData` to the ciphertext's length and filled by the container with the
     * plaintext.
     */
    public byte[] plainTextBuffer;

    public byte[] encData;

    /**
     * Set together with `plainTextBuffer` and passed to the decrypt calls as the output length;
     * the final copy takes this many bytes.
     */
    public Integer plainTextLength;

    public NetworkService networkService;

    public MKeyManager database;

    /**
     * Replaced with a new object at the start of each `decryptData`; `checkPin` writes into the
     * current one on its callback path.
     */
    public AsymdencryptResultVo asymdencryptResultVo = new AsymdencryptResultVo();

    public CertCrypto certCrypto;

    public String deviceId;

    public PinApi pinApi;

    public String algCode;

    /**
     * Set to `OpType.ENCRYPT` or `OpType.DECRYPT` at the start of each public operation and
     * written to every `OperationLog` record.
     */
    public int opType;

    /**
     * Output capacity handed to the external-key encrypt calls, then reused as the length given to
     * the Base64 encoder.
     */
    public Integer inputDataLength;

    /**
     * Obtains each service from the single factory returned by `KeyServiceProvider`, so all
     * operations of this session share those instances.
     */
    public SofCryptoSession() {
        CryptoProvider serviceFactory = null;
        serviceFactory = KeyServiceProvider.getServiceFactory();

        this.sofCryptoApi = serviceFactory.getSofCryptoApi();

        this.pinApi = serviceFactory.getPinApi();

        this.certCrypto = serviceFactory.getCertCrypto();

        this.database = serviceFactory.getMKeyManager();

        this.networkService = serviceFactory.getNetworkService();
    }

    // 供门限解密线程访问字段
    public static String getCertId(SofCryptoSession session) {
        return session.certId;
    }

    public static MKeyManager getStorage(SofCryptoSession session) {
        return session.database;
    }

    public static SofCryptoApi getKeyOps(SofCryptoSession session) {
        return session.sofCryptoApi;
    }

    public static byte[] getEncryptedData(SofCryptoSession session) {
        return session.encData;
    }

    public static byte[] getPlainBuffer(SofCryptoSession session) {
        return session.plainTextBuffer;
    }

    public static Integer getPlainLength(SofCryptoSession session) {
        return session.plainTextLength;
    }

    public static NetworkService getNetClient(SofCryptoSession session) {
        return session.networkService;
    }

    /**
     * The handle is unboxed and then discarded, so a null `handle` throws `NullPointerException`,
     * and nothing about the session changes.
     */
    @Override
    public void setAppHandle(Long handle) {
        // 只取值，不保存句柄
        handle.longValue();
    }

    /**
     * Returns the Base64 ciphertext, or null when input checks, key extraction, the container call
     * or encoding fail; each failure path sets `LastResult` first.
     */
    @Override
    public String publicEncrypt(String strCert, String strInData) {
        this.opType = OpType.ENCRYPT;
        this.algorithm = AlgorithmUtil.getAlgorithm(this.algCode);

        if (!validateInput(strCert, strInData, null)) {
            LastResult.code = ResultCode.SAR_ASYM_ENC_FAILED.getCode();
            LastResult.desc = ResultCode.SAR_ASYM_ENC_FAILED.getDesc();
            return null;
        }
        //申请的内存空间 长度
        int dataLen = 1000 + strInData.length();
        byte[] dataOut = new byte[dataLen];
        this.inputDataLength = Integer.valueOf(dataLen);

        // 3.提取证书公钥
        final byte[] strPublicKey = extractPublicKey(strCert);
        if (null == strPublicKey) {
            LastResult.code = ResultCode.SAR_ASYM_ENC_FAILED.getCode();
            LastResult.desc = ResultCode.SAR_ASYM_ENC_FAILED.getDesc();
            return null;
        }
        try {
            int resultCode;
            // 4.使用安全接口做公钥加密
            byte[] dataIn = strInData.getBytes("gb2312");
            // Only the exact string "RSA" takes the RSA path; any other algorithm value, SM2
            // included, uses the ECC encrypt call.
            if (algorithm.equals("RSA")) {
                resultCode = this.sofCryptoApi.extRsaPubKeyOperation(strPublicKey, strPublicKey.length, dataIn, dataIn.length, dataOut, this.inputDataLength);
            } else {
                resultCode = this.sofCryptoApi.extEccEncrypt(strPublicKey, strPublicKey.length, dataIn, dataIn.length, dataOut, this.inputDataLength);
            }
            LogUtil.logError("--------cipherData------->", "...." + Arrays.toString(dataOut));
            LogUtil.logError("--------cipherDataLen------->", "...." + this.inputDataLength.intValue());
            LogUtil.logError("---------secure外来公钥加密结果-------->", "....." + resultCode);
            LogUtil.logError("---------inputData-------->", "...." + dataIn.length);
            if (resultCode != ContainerErrorCode.SAR_OK.getCode()) {
                LastResult.code = ResultCode.SAR_ASYM_ENC_FAILED.getCode();
                LastResult.desc = ResultCode.SAR_ASYM_ENC_FAILED.getDesc();
                OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, LastResult.code + "", "失败");
                return null;
            }
            // 6.返回加密结果
            String result = Base64Util.encodeBase64WithLength(dataOut, this.inputDataLength);
            if (null != result) {
                LastResult.code = ResultCode.SAR_OK.getCode();
                LastResult.desc = ResultCode.SAR_OK.getDesc();
                OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 1, LastResult.code + "", "成功");
            }
            return result;
        } catch (Exception e) {
            LastResult.code = ResultCode.SAR_UNKNOWN_ERR.getCode();
            LastResult.desc = ResultCode.SAR_UNKNOWN_ERR.getDesc() + ":公钥加密";
        }
        return null;
    }

    /**
     * Validates the inputs, verifies the PIN, and on success hands the cipher text to
     * `decryptData`, which returns GB2312-decoded text here. A failed PIN check is logged with the
     * PIN service's description; in every case null is returned unless decryption reports success.
     */
    @Override
    public String privateDecrypt(String encData, String pin) {
        this.opType = OpType.DECRYPT;
        String plainText = null;
        // 1.接口源数据合法性校验
        boolean checkResult = checkPin(encData, null, pin, null);
        LogUtil.logError("------pin值-------->>", pin == null ? "null" : "******");
        if (checkResult) {
            PinResultVo pinResultVo = this.pinApi.verifyPin(pin, 0);
            int resultCode = pinResultVo.getResultCode();
            String resultDesc = pinResultVo.getResultDesc();
            // 3.验证PIN
            if (resultCode == ResultCode.SAR_OK.getCode()) {
                //调用非对称解密
                this.asymdencryptResultVo = decryptData(Constants2.PIN_DECRYPT, encData, null, pinResultVo, "");
                int resultCode1 = this.asymdencryptResultVo.getResultCode();
                String resultDesc1 = this.asymdencryptResultVo.getResultDesc();
                if (resultCode1 == ResultCode.SAR_OK.getCode()) {
                    //解密成功
                    plainText = this.asymdencryptResultVo.getData();
                    LastResult.code = resultCode1;
                    LastResult.desc = resultDesc1;
                } else {
                    LastResult.code = resultCode1;
                    LastResult.desc = resultDesc1;
                }
            } else {
                LastResult.code = resultCode;
                LastResult.desc = resultDesc;
                OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, LastResult.code + "", pinResultVo.getResultDesc());
            }
        }
        // 4.返回解密结果

        return plainText;
    }

    /**
     * Same flow as `privateDecrypt`, but the non-empty `str3` makes `decryptData` return the
     * plaintext bytes Base64-encoded instead of as GB2312 text, which keeps binary plaintext
     * intact.
     */
    @Override
    public String privateDecryptWithEncode(String encData, String pin) {
        this.opType = OpType.DECRYPT;
        String plainText = null;
        // 1.接口源数据合法性校验
        boolean checkResult = checkPin(encData, null, pin, null);
        LogUtil.logError("------pin值-------->>", pin == null ? "null" : "******");
        if (checkResult) {
            PinResultVo pinResultVo = this.pinApi.verifyPin(pin, 0);
            int resultCode = pinResultVo.getResultCode();
            String resultDesc = pinResultVo.getResultDesc();
            // 3.验证PIN
            if (resultCode == ResultCode.SAR_OK.getCode()) {
                //调用非对称解密
                this.asymdencryptResultVo = decryptData(Constants2.PIN_DECRYPT, encData, null, pinResultVo, "Base64Result");
                int resultCode1 = this.asymdencryptResultVo.getResultCode();
                String resultDesc1 = this.asymdencryptResultVo.getResultDesc();
                if (resultCode1 == ResultCode.SAR_OK.getCode()) {
                    //解密成功
                    plainText = this.asymdencryptResultVo.getData();
                    LastResult.code = resultCode1;
                    LastResult.desc = resultDesc1;
                } else {
                    LastResult.code = resultCode1;
                    LastResult.desc = resultDesc1;
                }
            } else {
                LastResult.code = resultCode;
                LastResult.desc = resultDesc;
                OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, LastResult.code + "", pinResultVo.getResultDesc());
            }
        }

        // 4.返回解密结果

        return plainText;
    }

    /**
     * Exactly one of `strCipherData` (Base64 text) and `strCipherDataByte` (raw bytes) is read,
     * with the text taking priority. On success, text input puts a string in `data` and byte input
     * puts bytes in `plainData`. Every failure sets a result code on the returned object and
     * writes an `OperationLog` entry.
     */
    public final AsymdencryptResultVo decryptData(String type, String strCipherData, byte[] strCipherDataByte, PinResultVo pinResultVo, String str3) {
        //若数据库中没有正确的pin值,则需要更新数据库的pin
        // Room for an RSA public key blob (268 bytes) as well as an SM2 one.
        byte[] dataIn = new byte[300];
        int outdatalen = 300;
        pinResultVo.getResultCode();
        // The PIN used for the container calls comes from the verification result, not from the
        // caller's string.
        final String pin = pinResultVo.getSetPin();
        this.asymdencryptResultVo = new AsymdencryptResultVo();

        String encData = null;
        try {
            //strCipherData为密文
            if (strCipherData != null) {
                // The plaintext buffer is sized from the Base64 text length, which is larger than
                // the decoded ciphertext; a 344-character input gives a 344-byte buffer for a
                // 256-byte RSA-2048 ciphertext.
                plainTextLength = new Integer(strCipherData.length());
                plainTextBuffer = new byte[strCipherData.length()];
                encData = strCipherData;
                this.encData = Base64Util.decodeBase64(encData);
            } else {
                plainTextLength = new Integer(strCipherDataByte.length);
                plainTextBuffer = new byte[strCipherDataByte.length];
                encData = null;
                this.encData = strCipherDataByte;
            }
            // 密文的base64解码后
            LogUtil.logError("-------encDateByte------------>", "....." + this.encData);
        } catch (Exception e) {
            e.printStackTrace();
            this.asymdencryptResultVo.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
            this.asymdencryptResultVo.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDesc());
            OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, this.asymdencryptResultVo.getResultCode() + "", "解base64失败");
            return this.asymdencryptResultVo;
        }
        LogUtil.logError("-------pin------------>", pin == null ? "null" : "******");
        LogUtil.logError("-------encDateByte------------>", "....." + encData);
        // `algorithm` must already be set by `checkPin`; "RSA" and "SM2" use the container's own
        // decrypt, and any other value takes the threshold path.
        if (this.algorithm.equals("RSA")) {
            // Only the return code of the export is examined; a failure is reported as a missing
            // certificate and the decrypt call is never attempted.
            int resultCode1 = this.sofCryptoApi.exportRsaPublicKey(Long.valueOf(this.hContainerHandle),
                    false, dataIn, Integer.valueOf(outdatalen));
            LogUtil.logError("-------------resultCode--------------->", "返回的结果" + resultCode1);
            if (resultCode1 != ContainerErrorCode.SAR_OK.getCode()) {
                this.asymdencryptResultVo.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
                this.asymdencryptResultVo.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
                OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, this.asymdencryptResultVo.getResultCode() + "", "导出公钥失败");
                return this.asymdencryptResultVo;
            }

            // Decrypts inside the container with the verified PIN, writing into `plainTextBuffer`
            // with `plainTextLength` as the length.
            int resultCode2 = this.sofCryptoApi.rsaPriKeyDecrypt(Long.valueOf(this.hContainerHandle), pin, this.encData, this.encData.length, this.plainTextBuffer, this.plainTextLength);
            LogUtil.logError("-------------resultCode1--------------->", "返回的结果1" + resultCode2);
            if (resultCode2 != ContainerErrorCode.SAR_OK.getCode()) {
                this.asymdencryptResultVo.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
                this.asymdencryptResultVo.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDesc());
                OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, this.asymdencryptResultVo.getResultCode() + "", "私钥解密失败");
                return this.asymdencryptResultVo;
            }
        } else if (this.algorithm.equals("SM2")) {
            // Same presence check as the RSA branch, done with the ECC export call.
            int resultCode1 = this.sofCryptoApi.exportEccPublicKey(Long.valueOf(this.hContainerHandle), false, dataIn, Integer.valueOf(outdatalen));
            LogUtil.logError("--------导出公钥结果--------->", "........" + resultCode1);
            if (resultCode1 != ContainerErrorCode.SAR_OK.getCode()) {
                this.asymdencryptResultVo.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
                this.asymdencryptResultVo.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
                OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, this.asymdencryptResultVo.getResultCode() + "", "导出公钥失败");
                return this.asymdencryptResultVo;
            }
            LogUtil.logError("-------cipherDataLen-------->", "....." + this.encData.length);

            int resultCode2 = this.sofCryptoApi.eccPriKeyDecrypt(Long.valueOf(this.hContainerHandle), pin, this.encData, this.encData.length, this.plainTextBuffer, this.plainTextLength);
            LogUtil.logError("--------私钥解密结果--------->", "........" + resultCode2);
            if (resultCode2 != ContainerErrorCode.SAR_OK.getCode()) {
                this.asymdencryptResultVo.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
                this.asymdencryptResultVo.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDesc());
                OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, this.asymdencryptResultVo.getResultCode() + "", "私钥解密失败");
                return this.asymdencryptResultVo;
            }

        } else {
            // Single-element arrays let the worker thread pass a status word and a result code
            // back to this method; they start as "decry" and 1.
            final String[] message = {"decry"};
            final int[] ends = {1};
            // Inside the worker, the session's fields are read through the static accessors, and
            // the partial and full decrypts both write into the shared plaintext buffer.
            Thread ceshi = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first stage writes its partial result, T1, into the plaintext buffer
                        // and updates its length.
                        int resultCode = SofCryptoSession.getKeyOps(SofCryptoSession.this).thresholdDecryptPart(SofCryptoSession.this.hContainerHandle, pin, SofCryptoSession.getEncryptedData(SofCryptoSession.this), SofCryptoSession.getEncryptedData(SofCryptoSession.this).length, SofCryptoSession.getPlainBuffer(SofCryptoSession.this), SofCryptoSession.getPlainLength(SofCryptoSession.this));
                        LogUtil.logError("---------部分解密数据结果------->", "...." + resultCode);
                        if (resultCode == ContainerErrorCode.SAR_OK.getCode()) { //失败需要考虑部分解密的返回结果
                            //这里是解第一部分是，就不需要T1，调用第二部分时将T1返过来
                            String thresholdNo = SofCryptoSession.getStorage(SofCryptoSession.this).getContainerInfo(SofCryptoSession.this.appId, SofCryptoSession.this.sessionId).getThresholdNo();
                            String T1 = Base64Util.encodeBase64WithLength(SofCryptoSession.getPlainBuffer(SofCryptoSession.this), SofCryptoSession.getPlainLength(SofCryptoSession.this));
                            LogUtil.logError("---------私钥解密------->", "---门限算法唯一标识thresholdNo--->>>" + thresholdNo);
                            LogUtil.logError("---------T1------->", "...." + (T1 == null ? "null" : "******"));
                            LogUtil.logError("---------T1------->", "...." + (T1 == null ? "null" : "******"));
                            // An empty T1 stores the failure code but sets the status to
                            // "decrySuccess", so the check after `join` reports a threshold
                            // decryption failure.
                            if (ParamUtil.isEmpty2(T1)) {
                                ends[0] = ResultCode.SAR_ASYM_DEC_FAILED.getCode();
                                //打印错误日志时加上T1是否为空的判断，为空时，返回错误码是SAR_ASYM_DEC_FAILED
                                message[0] = "decrySuccess";
                                LogUtil.logError("-------------非对称解密失败--------------->", "返回的结果StringUtil.isEmpty(T1)：" + ParamUtil.isEmpty2(T1));
                            } else {
                                // The network call is synchronous. If it does not report success,
                                // neither array is written, so `ends[0]` stays 1 and `message[0]`
                                // stays "decry".
                                NetResultVo netResultVo = SofCryptoSession.getNetClient(SofCryptoSession.this).queryCertSync(String.valueOf(SofCryptoSession.this.hContainerHandle), SofCryptoSession.this.appId, SofCryptoSession.getCertId(SofCryptoSession.this), T1, pin, thresholdNo);
                                if (NetErrorCode.NET_SUCCESS.getCode().equals(netResultVo.getResultCode())) {
                                    //get到T2
                                    String T2 = netResultVo.getT2();
                                    byte[] bytes = null;
                                    try {
                                        // If T2 cannot be decoded, `bytes` stays null, and the
                                        // next line's `bytes.length` throws; the outer catch
                                        // swallows that exception and the arrays keep their
                                        // current values.
                                        bytes = Base64Util.decodeBase64(T2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The second stage overwrites the plaintext buffer with the
                                    // final plaintext, and its code becomes the thread's result.
                                    int decryptPartial1 = SofCryptoSession.getKeyOps(SofCryptoSession.this).thresholdDecryptFull(SofCryptoSession.this.hContainerHandle, pin, SofCryptoSession.getEncryptedData(SofCryptoSession.this), SofCryptoSession.getEncryptedData(SofCryptoSession.this).length, bytes, bytes.length, SofCryptoSession.getPlainBuffer(SofCryptoSession.this), SofCryptoSession.getPlainLength(SofCryptoSession.this));
                                    LogUtil.logError("门限解密结果", "解密结果" + decryptPartial1);

                                    ends[0] = decryptPartial1;
                                    message[0] = "decrySuccess";
                                }

                            }

                        } else {
                            ends[0] = resultCode;
                            message[0] = "decryFail";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            LogUtil.logError("---门限解密---->>>", "---门限私钥解密线程---->>启动");
            // `join` blocks the caller until the worker ends, so the method stays synchronous. If
            // the wait is interrupted, the arrays are read as they stand at that moment.
            ceshi.start();
            try {
                LogUtil.logError("---门限解密---->>>", "---门限私钥解密线程---->>等待");
                ceshi.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            LogUtil.logError("---门限解密---->>>", "---门限私钥解密线程---->>结束" + message[0]);
            LogUtil.logError("---门限解密---->>>", "---门限私钥解密线程---->>结束" + ends[0]);

            // Both branches reject any code other than SAR_OK; the status word only changes the
            // log text, "门限解密失败" for "decrySuccess" versus "非对称部分解密失败" for the others.
            if ("decrySuccess".equals(message[0])) {
                if (ends[0] != ContainerErrorCode.SAR_OK.getCode()) {

                    this.asymdencryptResultVo.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
                    this.asymdencryptResultVo.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDesc());
                    OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, this.asymdencryptResultVo.getResultCode() + "", "门限解密失败");
                    return this.asymdencryptResultVo;
                }

            } else {
                if (ends[0] != ContainerErrorCode.SAR_OK.getCode()) {

                    this.asymdencryptResultVo.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
                    this.asymdencryptResultVo.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDesc());
                    OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, this.asymdencryptResultVo.getResultCode() + "", "非对称部分解密失败");
                    return this.asymdencryptResultVo;
                }
            }


        }

        // For the `PIN_UPDATE` type this stores the verified PIN in the app record before the
        // result is built.
        boolean isUpDate = updatePin(type, pin);
        LogUtil.logError("-------------isUpdate--------------->", "返回的结果" + isUpDate);
        if (isUpDate) {
            // Only the first `plainTextLength` bytes are copied, so the rest of the larger buffer
            // is left out of the result.
            byte[] plainTextByte = new byte[plainTextLength.intValue()];
            System.arraycopy(plainTextBuffer, 0, plainTextByte, 0, plainTextLength.intValue());
            if (strCipherData != null) {
                try {
                    LogUtil.logError("---私钥解密-->>", "--明文字节-->>" + plainTextByte.length);
                    // An empty `str3` decodes the plaintext as GB2312 text; a non-empty one
                    // Base64-encodes the raw bytes instead.
                    if (ParamUtil.isEmpty2(str3)) {
                        encData = new String(plainTextByte, "gb2312");
                    } else {
                        encData = Base64Util.encodeBase64(plainTextByte);
                    }
                } catch (Exception e) {
                    // A conversion failure here returns null instead of a result object, with no
                    // result code and no log entry.
                    return null;
                }
                LogUtil.logError("-----------最后结果------------->", "最后结果->" + (encData == null ? "null" : "******"));
                if (encData.equals("") || encData == null) {
                    this.asymdencryptResultVo.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
                    this.asymdencryptResultVo.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDesc());
                    OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, this.asymdencryptResultVo.getResultCode() + "", "数据格式转换失败");
                } else {
                    this.asymdencryptResultVo.setResultCode(ResultCode.SAR_OK.getCode());
                    this.asymdencryptResultVo.setResultDesc(ResultCode.SAR_OK.getDesc());
                    this.asymdencryptResultVo.setData(encData);
                    OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 1, this.asymdencryptResultVo.getResultCode() + "", "非对称解密成功");
                }
            } else {
                this.asymdencryptResultVo.setResultCode(ResultCode.SAR_OK.getCode());
                this.asymdencryptResultVo.setResultDesc(ResultCode.SAR_OK.getDesc());
                this.asymdencryptResultVo.setPlainData(plainTextByte);
                OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 1, this.asymdencryptResultVo.getResultCode() + "", "非对称解密成功");
            }


        } else {
            // Reached only when `updatePin` returns false; the result is an unknown error with a
            // PIN-cache suffix.
            this.asymdencryptResultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            this.asymdencryptResultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc() + ":pin缓存更新异常");
            OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, this.asymdencryptResultVo.getResultCode() + "", "数据库更新数据失败");
        }
        return this.asymdencryptResultVo;
    }

    /**
     * The certificate arrives as Base64 text. The public key that `parseCert` reports is itself
     * Base64 and is decoded into the raw key bytes. A null return means failure, and the two
     * failure paths that return early set `LastResult` first.
     */
    public final byte[] extractPublicKey(String strCert) {
        // 申请内存空间 存放BASE64解码后的数据
        byte[] Base64DecodedCert = null;
        byte[] publickey = null;
        String strPublicKey0 = null;
        // 该变量用来存放被BASE解码得到的证书数据
        try {
            // `NO_WRAP` applies only to encoding, so decoding accepts input with or without line
            // breaks; malformed Base64 throws `IllegalArgumentException`, which is reported as a
            // certificate coding error.
            Base64DecodedCert = Base64.decode(strCert.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            LastResult.code = ResultCode.SAR_CERT_CODED_ERR.getCode();
            LastResult.desc = ResultCode.SAR_CERT_CODED_ERR.getDesc();
            OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, LastResult.code + "", "失败");
            return null;
        }
        LogUtil.logError("*******证书base64编码********>", Base64.encodeToString(Base64DecodedCert, 0));
        // `parseCert` is assumed to return an object here; only a null public-key string is
        // handled.
        strPublicKey0 = this.certCrypto.parseCert(Base64DecodedCert).getPublicKey();
        LogUtil.logError("*******publicKey********", "*****publicKey*******>>" + strPublicKey0);
        if (null == strPublicKey0) {
            LastResult.code = ResultCode.SAR_ASYM_ENC_FAILED.getCode();
            LastResult.desc = ResultCode.SAR_ASYM_ENC_FAILED.getDesc();
            OperationLog.record(this.appId, this.sessionId, this.deviceId, this.opType, 2, LastResult.code + "", "失败");
            return null;
        }
        try {
            // If this decode throws, the exception is only printed and null is returned, which
            // `publicEncrypt` treats as an encryption failure.
            publickey = Base64Util.decodeBase64(strPublicKey0);
            LogUtil.logError("解完base64的公钥值", "publickey-------" + publickey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publickey;
    }

    /**
     * Also sets `algorithm` from `algCode` as a side effect, which `decryptData` depends on, so
     * this must run before any decryption. Text cipher data takes priority over the byte array.
     */
    public final boolean checkPin(String strCipherData, byte[] strCipherDataByte, String pin, PriKeyDecryptCallBack siCallBack) {
        this.algorithm = AlgorithmUtil.getAlgorithm(this.algCode);
        LogUtil.logError("---------alg------->", this.algorithm);
        Map<String, Object> params = new HashMap<String, Object>();
        if (strCipherData != null) {
            params.put("encData", strCipherData);
        } else {
            params.put("encData", strCipherDataByte);
        }
        params.put("pin", pin);
        ResultVo resultVo = ParamUtil.validateParams(params);
        int resultCode = resultVo.getResultCode();
        if (resultCode == ResultCode.SAR_OK.getCode()) {

            return true;
        }
        // When the PIN equals one of the two type constants, the failure goes to the callback
        // instead of `LastResult`, so `siCallBack` must be non-null whenever this branch can run.
        if (Constants2.PIN_UPDATE.equals(pin) || Constants2.PIN_DECRYPT.equals(pin)) {
            this.asymdencryptResultVo.setResultCode(resultVo.getResultCode());
            this.asymdencryptResultVo.setResultDesc(resultVo.getResultDesc());
            siCallBack.priKeyDecryptCallBack(this.asymdencryptResultVo);
            return false;
        }
        // In all other invalid cases the validation code and description go to `LastResult`.
        LastResult.code = resultVo.getResultCode();
        LastResult.desc = resultVo.getResultDesc();
        return false;
    }

    /**
     * Only `PIN_UPDATE` reads the app record. It writes back only when the stored PIN is null or
     * differs, so a matching PIN causes no database write.
     */
    public final boolean updatePin(String type, String setPin) {
        if (type.equals(Constants2.PIN_UPDATE)) {
            this.appInfo = this.database.getAppInfo(this.appId);
            String pin = this.appInfo.getPin();
            LogUtil.logError("--------数据库中取出的pin值------>>", pin == null ? "null" : "******");
            LogUtil.logError("--------验pin后的值------>>", setPin == null ? "null" : "******");
            //如果数据库pin为空，则pin不相同
            if (pin == null || !pin.equals(setPin)) {
                LogUtil.logError("--------两个pin做比较------>>", "进入更新pin流程");
                this.appInfo.setPin(setPin);
                this.database.updateAppInfo(this.appInfo);
            }
            return true;
        }
        return true;
    }

    /**
     * Must be called before any crypto operation: it records the identifiers and container handle,
     * and opens the PIN session with the raw `handle`.
     */
    @Override
    public void configure(String certId, String deviceId, String appId, Long handle, String sessionId, Long hSessionHandle, String algCode) {
        this.certId = certId;
        this.deviceId = deviceId;
        this.appId = appId;
        // Unboxing throws `NullPointerException` for a null `handle` before `sessionId` and the
        // container handle are stored.
        handle.longValue();
        this.sessionId = sessionId;
        // The container handle stored for later operations comes from `hSessionHandle`; `handle`
        // is only passed to `initSession`.
        this.hContainerHandle = hSessionHandle.longValue();
        this.algCode = algCode;
        this.pinApi.initSession(handle, appId, deviceId, algCode, sessionId);
    }


    /**
     * Builds the parameter map for `ParamUtil.validateParams`, preferring the string input over
     * the byte array, and on rejection copies the validator's code and description to
     * `LastResult`.
     */
    public final boolean validateInput(String strCert, String strInData, byte[] inDatas) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cert", strCert);
        if (strInData != null) {
            params.put("inputData", strInData);
        } else {
            params.put("inputData", inDatas);
        }

        // 4.参数校验
        ResultVo resultVo = ParamUtil.validateParams(params);
        int resultCode = resultVo.getResultCode();
        LogUtil.logError("校验参数结果", "校验参数结果" + resultVo.getResultDesc());
        if (resultCode != ResultCode.SAR_OK.getCode()) {
            LastResult.code = resultVo.getResultCode();
            LastResult.desc = resultVo.getResultDesc();
            return false;
        }
        return true;
    }

    /**
     * Overrides `Object.finalize` with an empty body, so garbage collection does no extra work for
     * this object.
     */
    @Override
    public void finalize() throws Throwable {
    }

}
