/*
 * Chooses an algorithm from SecurityParam.securityType. Type 1 runs AES locally, with
 * securityParams[0] as the key and [1] as the IV. Type 2 sends SM2 work through the Router to
 * "sm.provider.operation", with securityParams[0] as the key. Any other type, a null param or too
 * few params returns the input unchanged. All four public methods share this dispatch; only the
 * SM2 branch uses the flag, and the plain methods pass 0. SM2 replies come back through a callback
 * that fills a one-element array, which is read once the route call returns.
 */
package com.quaralia.platform.business

import android.text.TextUtils
import android.util.Base64
import app.base.AppContext
import app.core.base.util.crypto.AesUtil
import app.router.Router
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ISecurityProvider
import java.io.IOException
import java.nio.charset.Charset
import javax.crypto.spec.SecretKeySpec

/**
 * 安全服务实现：AES/SM2 加解密
 */
class SecurityServiceImpl : ISecurityProvider {

    /**
     * With type 1 and params ["k","i"], this returns Base64 AES ciphertext. With type 1 and only
     * ["k"], it falls through and returns clearText as is.
     */
    override fun encrypt(clearText: String, param: SecurityParam?): String {
        if (param?.securityType == 1) {
            val params = param.securityParams
            if (params != null && params.size >= 2) {
                val key = params[0]
                val iv = params[1]
                return encryptAes(clearText, key, iv)
            }
        } else if (param?.securityType == 2) {
            val params = param.securityParams
            if (params != null && params.isNotEmpty()) {
                val pub = params[0]
                return encryptSm2(clearText, pub, 0)
            }
        }
        return clearText
    }

    /**
     * Mirrors encrypt. For type 2, params[0] goes to the routed SM2 decrypt as the private key,
     * with flag 0.
     */
    override fun decrypt(secretText: String, param: SecurityParam?): String {
        if (param?.securityType == 1) {
            val params = param.securityParams
            if (params != null && params.size >= 2) {
                return decryptAes(secretText, params[0], params[1])
            }
        } else if (param?.securityType == 2) {
            val params = param.securityParams
            if (params != null && params.isNotEmpty()) {
                val pri = params[0]
                return decryptSm2(secretText, pri, 0)
            }
        }
        return secretText
    }

    /**
     * Same dispatch as encrypt, except that flag reaches the SM2 branch; AES ignores it.
     */
    override fun encryptWithFlag(clearText: String, param: SecurityParam?, flag: Int): String {
        if (param?.securityType == 1) {
            val params = param.securityParams
            if (params != null && params.size >= 2) {
                return encryptAes(clearText, params[0], params[1])
            }
        } else if (param?.securityType == 2) {
            val params = param.securityParams
            if (params != null && params.isNotEmpty()) {
                val pubkey = params[0]
                return encryptSm2(clearText, pubkey, flag)
            }
        }
        return clearText
    }

    /**
     * Same dispatch as decrypt, with flag passed only to the SM2 branch.
     */
    override fun decryptWithFlag(secretText: String, param: SecurityParam?, flag: Int): String {
        if (param?.securityType == 1) {
            val params = param.securityParams
            if (params != null && params.size >= 2) {
                return decryptAes(secretText, params[0], params[1])
            }
        } else if (param?.securityType == 2) {
            val params = param.securityParams
            if (params != null && params.isNotEmpty()) {
                val prikey = params[0]
                return decryptSm2(secretText, prikey, flag)
            }
        }
        return secretText
    }

    /**
     * An empty key or iv returns the input as plaintext instead of failing. Otherwise the UTF-8
     * bytes of key and iv are used directly, and the ciphertext is Base64 on a single line
     * (NO_WRAP).
     */
    private fun encryptAes(string: String, key: String, iv: String): String {
        if (TextUtils.isEmpty(iv) || TextUtils.isEmpty(key)) {
            return string
        }
        return try {
            val content = string.toByteArray(charset("UTF-8"))
            val kiv = iv.toByteArray(charset("UTF-8"))
            val keySpec = key.toByteArray(charset("UTF-8"))
            val result: ByteArray = AesUtil.encrypt(content, kiv, SecretKeySpec(keySpec, "AES"))
            Base64.encodeToString(result, Base64.NO_WRAP)
        } catch (e: Exception) {
            // Any failure surfaces as an IOException wrapping the cause, unlike decryptAes, which
            // swallows errors. With no @Throws, Java callers get no compile-time notice of it.
            throw IOException("AES encryption failed", e)
        }
    }

    /**
     * Expects Base64 input. A decode or cipher failure prints the stack trace and returns the
     * input unchanged.
     */
    private fun decryptAes(string: String, key: String, iv: String): String {
        if (string == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            return string
        }
        return try {
            val content = Base64.decode(string, Base64.NO_WRAP)
            val kiv = iv.toByteArray(charset("UTF-8"))
            val keySpec = key.toByteArray(charset("UTF-8"))
            val result: ByteArray = AesUtil.decrypt(content, kiv, SecretKeySpec(keySpec, "AES"))
            String(result, Charset.defaultCharset())
        } catch (e: Exception) {
            e.printStackTrace()
            string
        }
    }

    /**
     * The slot starts as "", and SyncResultCallback leaves it that way on failure, so a failed
     * decrypt returns an empty string rather than the ciphertext.
     */
    private fun decryptSm2(ciphertext: String, sm2Prik: String, encryptFlag: Int): String {
        // 通过路由调用SM2解密
        val params: MutableMap<String, String> = HashMap()
        params["method"] = "decryptSM2"
        params["ciphertext"] = ciphertext
        // The private key is sent only when it is non-empty and the flag is 0. For example, flag 1
        // sends just method and ciphertext.
        if (!TextUtils.isEmpty(sm2Prik) && encryptFlag == 0) {
            params["prik"] = sm2Prik
        }
        // This one-element array is the out-slot that the callback writes into.
        val result = arrayOf("")
        Router.getInstance().routePathWithParams(
            AppContext.getApplication(),
            "sm.provider.operation",
            params,
            SyncResultCallback(result)
        )
        // Read as soon as routePathWithParams returns, so it holds the reply only if the callback
        // ran before that return.
        return result[0]
    }

    private fun encryptSm2(plaintext: String, sm2Pub: String, encryptFlag: Int): String {
        // 通过路由调用SM2加密
        val params: MutableMap<String, String> = HashMap()
        params["method"] = "encryptSM2"
        params["plaintext"] = plaintext
        // As in decryptSm2, the public key is added only when it is non-empty and the flag is 0.
        if (!TextUtils.isEmpty(sm2Pub) && encryptFlag == 0) {
            params["pubk"] = sm2Pub
        }
        val result = arrayOf("")
        // FallbackResultCallback writes plaintext into the slot on failure, so a failed SM2
        // encrypt returns the input unchanged.
        Router.getInstance().routePathWithParams(
            AppContext.getApplication(),
            "sm.provider.operation",
            params,
            FallbackResultCallback(result, plaintext)
        )
        return result[0]
    }
}
