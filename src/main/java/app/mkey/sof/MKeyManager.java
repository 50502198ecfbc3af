package app.mkey.sof;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;

import java.util.List;

/**
 * The provider always returns a LoggingKeyStore here, created once on first use. Some methods
 * return a boolean and others an int.
 */
public interface MKeyManager {

    boolean isLoggedIn(String appId);

    boolean checkAccess(String appId, String name, int type);

    int getAppCount(String appId);

    boolean grantAccess(String appId, String name, int type);

    int addApp(AppInfo appInfo);

    AppInfo getApp(String appId);

    int setPin(String appId, String pin);

    int updateApp(AppInfo appInfo);

    List<ContainerInfo> listContainers(String appId);

    int addContainer(ContainerInfo containerInfo);

    /**
     * Takes appID, while most methods take appId. The parameter name varies, not the meaning of
     * the argument.
     */
    boolean checkPin(String appID, String pin);

    boolean importCert(String appId, String containerName, long handle, int type, String data);

    boolean isInitialized();

    int deleteApp(String appId);

    boolean checkPinState(String appID, int pinType);

    ContainerInfo getContainer(String appId, String containerName);

    int createContainer(String appID, int type, String containerName);

    MKeyInfo getMKeyInfo();

    int saveMKeyInfo(MKeyInfo mKeyInfo);

    boolean changePin(String appId, String password);

    boolean lockApp(String appID, int pinType);

    boolean unlockApp(String appID, int pinType);

    boolean verifyPinState(String appID, int pinType);
}
