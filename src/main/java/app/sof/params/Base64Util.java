/*
 * Converts between bytes and Base64 text using Android's Base64 with NO_WRAP, so the output has no
 * line breaks; the encoders return null for a null buffer.
 */
package app.sof.params;

public class Base64Util {

    public static String encodeBase64(byte[] buffer) {
        return buffer != null ? android.util.Base64.encodeToString(buffer, android.util.Base64.NO_WRAP) : null;
    }

    /**
     * Encodes only the first length bytes, the same as encodeBase64Range with offset 0.
     */
    public static String encodeBase64WithLength(byte[] buffer, int length) {
        return buffer != null ? android.util.Base64.encodeToString(buffer, 0, length, android.util.Base64.NO_WRAP) : null;
    }

    public static String encodeBase64Range(byte[] buffer, int offset, int len) {
        return buffer != null ? android.util.Base64.encodeToString(buffer, offset, len, android.util.Base64.NO_WRAP) : null;
    }

    public static byte[] decodeBase64(String contents) throws Exception {
        return android.util.Base64.decode(contents, android.util.Base64.NO_WRAP);
    }

}
