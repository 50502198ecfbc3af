/*
 * Declares a single encryption call that takes two strings and returns the result as a string.
 */
package crypto.api;

public interface Cipher2 {
    String publicEncrypt(String data, String pin);
}
