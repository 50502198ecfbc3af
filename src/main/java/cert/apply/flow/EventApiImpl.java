/*
 * Records a store engine's binding to an application, key container, algorithm, business user and
 * session as public fields. configureStore overwrites all seven at once. setAppHandle replaces
 * only the application handle and keeps the rest as last configured.
 */
package cert.apply.flow;

import mkey.api.EventApi;

/**
 * Digest / MAC / PKCS#7 store engine: holds the key container and algorithm that LocalMKeyService
 * binds to a store object.
 */
public class EventApiImpl implements EventApi {

    public String appName;
    /**
     * The boxed handles stay null until configureStore or setAppHandle assigns them.
     */
    public Long appHandle;
    public String algorithmType;
    public String containerName;
    public Long containerHandle;
    public String businessUserName;
    public Long sessionHandle;

    @Override
    public void configureStore(String appName, Long appHandle, String algorithmType, String containerName,
                               Long containerHandle, String businessUserName, Long sessionHandle) {
        this.appName = appName;
        this.appHandle = appHandle;
        this.algorithmType = algorithmType;
        this.containerName = containerName;
        this.containerHandle = containerHandle;
        this.businessUserName = businessUserName;
        this.sessionHandle = sessionHandle;
    }

    @Override
    public void setAppHandle(Long appHandle) {
        this.appHandle = appHandle;
    }
}
