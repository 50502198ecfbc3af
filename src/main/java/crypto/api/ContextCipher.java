/*
 * Extends the encryption contract with a chainable context setter and two decryption calls, each
 * taking data and a PIN.
 */
package crypto.api;

import android.content.Context;

public interface ContextCipher extends Cipher2 {
    ContextCipher setContext(Context context);
    String privateDecrypt(String hexData, String pin);
    String privateDecryptWithEncode(String encodeHexData, String pin);
}
