/*
 * Service contract for converting text to and from ciphertext under a SecurityParam. The WithFlag
 * variants take an extra integer that implementations may use to change the operation.
 */
package com.quaralia.platform.service.providers

import com.quaralia.core.util.security.SecurityParam
import app.service.spi.Service2

/**
 * 安全Provider接口 - 统一提供 AES/SM2 等加解密能力
 */
interface ISecurityProvider : Service2 {
    fun encrypt(plaintext: String, param: SecurityParam?): String

    fun decrypt(ciphertext: String, param: SecurityParam?): String

    fun encryptWithFlag(plaintext: String, param: SecurityParam?, encryptFlag: Int): String

    fun decryptWithFlag(ciphertext: String, param: SecurityParam?, encryptFlag: Int): String
}
