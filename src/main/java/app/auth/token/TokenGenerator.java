/*
 * Builds a short-lived signed token: an expiry two minutes ahead, in whole seconds, is
 * Base64-encoded and signed with HMAC-SHA1 keyed by token_content. The parts are then joined as
 * token_code@signature@data, with '+' and '/' swapped for '-' and '_'.
 */
package app.auth.token;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TokenGenerator {

    /**
     * Uses the same string as both the identifier and the HMAC key.
     */
    public static String createDefaultToken() {
        String token_code = "YOUR_TOKEN_CODE";
        return generateToken(token_code, token_code);
    }

    /**
     * 生成token
     *
     * @param token_code    写入token的标识
     * @param token_content 密钥原文
     * @return token码
     */
    public static String generateToken(String token_code, String token_content) {
        Calendar cale = null;
        cale = Calendar.getInstance();
        cale.add(Calendar.MINUTE, 2);
        String timeout = cale.getTime().getTime() + "";
        // The first ten digits of the millisecond string are whole seconds, e.g. 1234567890123
        // becomes 1234567890.
        String timeoutStr = timeout.substring(0, 10);
        try {
            // trim drops the trailing newline that Base64.DEFAULT appends, so the signed bytes
            // match the data part of the token.
            String dataBase64 = Base64.encodeToString(timeoutStr.getBytes("UTF-8"), Base64.DEFAULT).trim();

            SecretKeySpec signingKey = new SecretKeySpec(token_content.getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            mac.update(dataBase64.getBytes("UTF-8"));
            byte[] rawHmac = mac.doFinal();
            String token = Base64.encodeToString(rawHmac, Base64.DEFAULT).trim() + "@" + dataBase64;
            token = token_code + "@" + token;
            // Both replacements run over the whole token, including token_code, and leave any '='
            // padding in place.
            token = token.replace("+", "-");
            token = token.replace("/", "_");
            return token;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Any caught exception ends here, so callers must handle null.
        return null;
    }
}
