package cert.service;

/** Symmetric cipher (SM4 / AES / 3DES / DES) bound to a container, PIN from the dialog or cache. */
public interface SymmetricCryptoWithoutPin {
}
