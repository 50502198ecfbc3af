package crypto.api;

/**
 * 公钥加密
 */
public interface PublicKeyCipher extends Cipher2 {
}
