package app.base.security;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.ISecurityProvider;

import app.service.ServiceLocator;

/** Encrypts the "params" field of a request through the security provider. */
public class ParamEncryptor {

    /** SM2 with the given public key ("" for the provider's default) and the provider's encrypt flag. */
    public static String encryptData(String data, String publicKey, int flag) {
        return ServiceLocator.getService(ISecurityProvider.class)
                .encryptWithFlag(data, new SecurityParam(2, new String[]{publicKey}), flag);
    }

    /** As the request's SecurityParam says (AES, SM2, or unchanged). */
    public static String encryptParams(String data, SecurityParam param) {
        return ServiceLocator.getService(ISecurityProvider.class).encrypt(data, param);
    }
}
