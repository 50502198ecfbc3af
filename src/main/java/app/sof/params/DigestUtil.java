/*
 * Hashes a string's default-charset bytes with a named MessageDigest algorithm and renders byte
 * arrays as lowercase hex.
 */
package app.sof.params;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking gives 0..255 and the zero pad keeps two digits per byte, so 0x0A becomes 0a
            // and 0xFF becomes ff.
            int v = b[i] & 0xFF;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    public byte[] digest(String content, String baseAlg) throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance(baseAlg);
        md.update(content.getBytes());
        return md.digest();
    }

    public byte[] sha1(String origin) throws NoSuchAlgorithmException {
        return digest(origin, "SHA1");
    }

}
