package cert.apply.flow;

import mkey.api.NotifyApi;

/**
 * Symmetric engine (SM4 / AES / 3DES / DES): holds the key container and algorithm that
 * LocalMKeyService binds to a symmetric cipher object.
 */
public class NotifyApiImpl implements NotifyApi {

    public String businessUserName;
    public String appName;
    public Long appHandle;
    public String containerName;
    public Long containerHandle;
    public String sofVendor;
    public String symAlg;

    @Override
    public void configureSymmetric(String businessUserName, String appName, Long appHandle, String containerName,
                                   Long containerHandle, String sofVendor, String symAlg) {
        this.businessUserName = businessUserName;
        this.appName = appName;
        this.appHandle = appHandle;
        this.containerName = containerName;
        this.containerHandle = containerHandle;
        this.sofVendor = sofVendor;
        this.symAlg = symAlg;
    }

    @Override
    public void setAppHandle(Long appHandle) {
        this.appHandle = appHandle;
    }
}
