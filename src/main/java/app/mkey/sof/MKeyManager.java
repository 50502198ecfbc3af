/*
 * Declares the local records kept for the key: one MKeyInfo, per-application AppInfo and
 * per-container ContainerInfo, plus a cached PIN per application. Adding, updating and deleting
 * whole records returns int, as does updateAppInfoIsUpLoad. Other flag updates, such as PIN set,
 * certificate import, certificate change and upload state, return boolean.
 */
package app.mkey.sof;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;

import java.util.List;

public interface MKeyManager {

    boolean clearPinCache(String appName);

    boolean updateContainerCertChangeFlag(String appName, String containerName, int certChangeFlag);

    /**
     * Two overloads exist: this one takes only the application name, and the other also takes a
     * container name.
     */
    int deleteContainerInfo(String appName);

    boolean updateContainerCertImport(String appName, String containerName, int isCertImport);

    int updateAppInfo(AppInfo appInfo);

    AppInfo getAppInfo(String appName);

    int deleteContainerInfo(String appName, String containerName);

    int addAppInfo(AppInfo appInfo);

    List<ContainerInfo> getContainers(String appName);

    int addContainerInfo(ContainerInfo containerInfo);

    boolean updatePinCache(String appName, String pin);

    boolean updateContainerCertNo(String appName, String containerName, long certNo, int isCertExist,
            String thresholdNo);

    boolean deleteDataBase();

    int deleteAppInfo(String appName);

    boolean updateMkeyStatus(String mkeyID, int status);

    ContainerInfo getContainerInfo(String appName, String containerName);

    int updateAppInfoIsUpLoad(String appName, int isUpLoad, String applicationNo);

    MKeyInfo getMKeyInfo();

    int addMKeyInfo(MKeyInfo mKeyInfo);

    boolean containerExist(String appName, String containerName);

    boolean updatePinSetFlag(String appName, int isPinSet);

    boolean updateAppStatus(String appName, int status);

    boolean updateMkeyIsUpload(String mkeyID, int isUpload);
}
