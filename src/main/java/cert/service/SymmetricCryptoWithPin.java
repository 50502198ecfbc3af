package cert.service;

/** Symmetric cipher (SM4 / AES / 3DES / DES) bound to a container, PIN passed by the caller. */
public interface SymmetricCryptoWithPin {
}
