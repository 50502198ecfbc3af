/*
 * Declares the software crypto-device calls: application and container management, PIN handling,
 * key-pair generation and import, certificate import and export, signing, verification, digests,
 * decryption, and split threshold signing and decryption. Handles pass from one call to the next:
 * openApplication or createApplication fill a handle that openContainer and createContainer take
 * as appHandle, and closeHandle releases a handle. KeyServiceProvider.getSofCryptoApi chooses the
 * implementation by Constants.cryptoType.
 */
package app.mkey.sof;

/**
 * Each call returns an int status code. Output bytes are written into arrays the caller supplies
 * and owns, so the caller must size them beforehand. Output lengths and new handles are written
 * into the Integer and Long objects the caller passes (the native library does so through JNI), so
 * a caller passes a box of its own (not one of the shared cached values -128..127) and reads it
 * after the call.
 */
public interface SofCryptoApi {

    int digestInit(int algorithm, byte[] key, int keyLength, byte[] data, int dataLength, Long handle);

    /**
     * The new container handle is written into containerHandle, so it must be a separate box from
     * appHandle, or the application handle would be overwritten.
     */
    int openContainer(Long appHandle, String containerName, Long containerHandle);

    int thresholdDecryptPart(Long handle, String containerName, byte[] input, int inputLength, byte[] output, Integer outputLength);

    int thresholdDecryptFullBySign(Long handle, String containerName, byte[] input, int inputLength, byte[] part, int partLength, byte[] output, Integer outputLength);

    int closeHandle(Long handle);

    int thresholdDecryptFull(Long handle, String containerName, byte[] input, int inputLength, byte[] part, int partLength, byte[] output, Integer outputLength);

    int sm1ExportKey(Long handle, String containerName, int algorithm, byte[] input, int inputLength, byte[] key, byte[] output, Integer outputLength);

    /**
     * These ext and verify methods take the key as raw bytes instead of a handle, so they need no
     * opened application or container.
     */
    int extEccEncrypt(byte[] key, int keyLength, byte[] input, int inputLength, byte[] output, Integer outputLength);

    int getRemainRetryCount(Long handle, Integer maxRetryCount, Integer remainRetryCount);

    int rsaPriKeyDecrypt(Long handle, String containerName, byte[] input, int inputLength, byte[] output, Integer outputLength);

    int exportCert(Long handle, boolean signFlag, byte[] output, Integer outputLength);

    /**
     * Names are written into the array the caller passes, and a Java array cannot grow, so its
     * length caps how many names come back.
     */
    int enumApplication(String[] names);

    int extRsaPubKeyOperation(byte[] key, int keyLength, byte[] input, int inputLength, byte[] output, Integer outputLength);

    int exportEccPublicKey(Long handle, boolean signFlag, byte[] output, Integer outputLength);

    int eccPriKeyDecrypt(Long handle, String containerName, byte[] input, int inputLength, byte[] output, Integer outputLength);

    int importEccKeyPair(Long handle, String containerName, byte[] keyPair, int keyPairLength);

    int verifyPin(Long handle, String pin, Integer retryCount);

    int eccVerify(byte[] key, int keyLength, byte[] data, int dataLength, byte[] signature, int signatureLength);

    int changePin(Long handle, String oldPin, String newPin, Integer retryCount);

    int rsaVerify(byte[] key, int keyLength, byte[] data, int dataLength, byte[] signature, int signatureLength);

    int createApplication(String appName, String pin, int type, int flags, Long handle);

    int initDevice(String name, String label, String pin);

    int genRsaKeyPair(Long handle, String containerName, int bits, byte[] output, Integer outputLength);

    int genEccKeyPair(Long handle, String containerName, byte[] output, Integer outputLength);

    int signEccData(Long handle, String containerName, byte[] input, int inputLength, byte[] output, Integer outputLength);

    int createContainer(Long appHandle, String containerName, Long containerHandle);

    int exportRsaPublicKey(Long handle, boolean signFlag, byte[] output, Integer outputLength);

    int importEncryptKeyPair(Long handle, String containerName, byte[] key, int keyLength, byte[] data, int dataLength, int type);

    int enumContainer(Long handle, String[] names);

    int thresholdSignDataPart(Long handle, String containerName, byte[] input, int inputLength, byte[] output, Integer outputLength);

    /**
     * Takes two parts, part1 and part2, alongside the input, whereas the threshold decrypt Full
     * variants take a single part.
     */
    int thresholdSignDataFull(Long handle, String containerName, byte[] input, int inputLength, byte[] part1, int part1Length, byte[] part2, int part2Length, byte[] output, Integer outputLength);

    int importCertificate(Long handle, boolean signFlag, byte[] cert, int certLength);

    int deleteApplication(String appName);

    int thresholdDecryptPartBySign(Long handle, String containerName, byte[] input, int inputLength, byte[] output, Integer outputLength);

    int rsaSignData(Long handle, String containerName, byte[] input, int inputLength, byte[] output, Integer outputLength);

    /**
     * Fills two caller-sized buffers with separate length boxes, publicKeyLength and outputLength,
     * so each box must be distinct.
     */
    int genThresholdKeyPair(Long handle, String containerName, byte[] publicKey, Integer publicKeyLength, byte[] output, Integer outputLength);

    int digest(Long handle, byte[] input, int inputLength, byte[] output, Integer outputLength);

    int openApplication(String appName, Long handle);

    int unlockPin(Long handle, Integer retryCount);

    int deleteContainer(Long handle, String containerName);
}
