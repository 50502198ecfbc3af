/*
 * Implements MKeyManager by forwarding every call to a DeviceManager taken from the service
 * factory when the object is built, and writes one log entry through LogWriter before the call and
 * usually one after it. Update methods with a boolean result turn the store's affected-row count
 * into true only when it is positive; add, delete and some update methods return the store's int
 * unchanged. Lookups that get a list from the store keep only its first element, or null when the
 * list is empty. containerExist is the only method built on another one here: it calls
 * getContainerInfo, so it also produces that method's log lines.
 */
package app.cert.asn1;

import app.mkey.provider.KeyServiceProvider;
import app.mkey.sof.MKeyManager;
import app.sof.params.DeviceManager;
import app.sof.params.LogUtil;
import app.sof.params.LogWriter;
import app.sof.params.NetRequestUtil;
import app.sof.params.ParamUtil;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import crypto.provider.CryptoProvider;

import java.util.List;

public class LoggingKeyStore implements MKeyManager {

	/**
	 * 存储管理对象
	 */
	public DeviceManager database;

	/**
	 * Gets the CryptoProvider from KeyServiceProvider and takes its DeviceManager; every method
	 * reads the public database field at call time, so replacing it later sends all further calls
	 * to the new object.
	 */
	public LoggingKeyStore() {
		CryptoProvider factory = KeyServiceProvider.getServiceFactory();
		// The field has no initializer, so it is still null when the constructor body runs and
		// this branch always assigns it.
		if (database == null) {
			database = factory.getDeviceManager();
		}
	}

	/**
	 * 清空缓存PIN
	 * 
	 * @param appName
	 *            应用名称
	 * @return boolean 清空是否成功
	 */
	@Override
	public boolean clearPinCache(String appName) {
		LogWriter.writeLog("清空缓存PIN clearPinCache: " + "入参：", null, "  appName: "
				+ appName, false);
		// Clears the cache by writing empty strings for both the PIN and its timestamp through the
		// same store call that updatePinCache uses; a row count of 1 gives true and 0 gives false.
		int clearNum = database.updatePinCache(appName, "", "");
		boolean result = false;
		if (clearNum > 0) {
			result = true;// 清空成功
		}
		LogWriter.writeLog("清空缓存PIN clearPinCache: " + "结果：", null, "result： "
				+ result, false);
		return result;
	}

	/**
	 * 更新应用信息
	 * 
	 * @param appInfo
	 *            :AppInfo
	 * @return int
	 */
	@Override
	public int updateAppInfo(AppInfo appInfo) {
		// toString() runs for the log before the store is called, so a null appInfo throws
		// NullPointerException here and nothing reaches the store.
		LogWriter.writeLog("更新应用信息 updateAppInfo: " + "入参：", null, " appinfo: "
				+ appInfo.toString(), false);
		int update = database.updateAppInfo(appInfo);
		LogWriter.writeLog("更新应用信息 updateAppInfo: " + "结果：", null, "result： "
				+ update, false);
		return update;
	}

	/**
	 * 更新应用上传标识
	 * 
	 * @param appName
	 *            : 应用名称
	 * @param isUpLoad
	 *            : 上传标识
	 * @return int
	 */
	@Override
	public int updateAppInfoIsUpLoad(String appName, int isUpLoad,
			String applicationNo) {
		LogWriter.writeLog("更新应用上传标识 updateAppInfoIsUpLoad: " + "入参：", null,
				"  appName: " + appName + "  isUpLoad:" + isUpLoad
						+ "  applicationNo:" + applicationNo, false);
		// applicationNo is passed to the store together with the flag, and the store's int comes
		// back without conversion.
		int update = database.updateAppInfoIsUpLoad(appName, isUpLoad, applicationNo);
		LogWriter.writeLog("更新应用上传标识 updateAppInfoIsUpLoad: " + "结果：", null,
				"result： " + update, false);
		return update;
	}

	/**
	 * 删除容器信息
	 * 
	 * @param appName
	 *            : 应用名称
	 * @param containerName
	 *            容器名称
	 * @return int
	 */
	@Override
	public int deleteContainerInfo(String appName, String containerName) {
		LogWriter.writeLog("删除容器信息 deleteContainerInfo: " + "入参：", null, " appName: "
				+ appName + " containerName: " + containerName, false);
		int del = database.deleteContainerInfo(appName, containerName);
		LogWriter.writeLog("删除容器信息 deleteContainerInfo: " + "结果：", null, "result： "
				+ del, false);
		return del;
	}

	/**
	 * 更新软密码设备上传标识
	 * 
	 * @param mkeyID
	 * @param isUpload
	 * @return boolean
	 */
	@Override
	public boolean updateMkeyIsUpload(String mkeyID, int isUpload) {
		LogWriter.writeLog("更新软密码设备上传标识 updateMkeyIsUpload: " + "入参：", null,
				" mkeyID:" + mkeyID + " isUpload:" + isUpload, false);
		// Only a positive count is success; 0 and any negative code from the store both become
		// false.
		int update = database.updateMkeyIsUpload(mkeyID, isUpload);
		boolean result = false;
		if (update > 0) {
			result = true;
		}
		LogWriter.writeLog("更新软密码设备上传标识 updateMkeyIsUpload: " + "结果：", null, result
				+ "", false);
		return result;
	}

	/**
	 * 判断容器、本地证书生成标识是否存在
	 * 
	 * @param appName
	 *            应用名称
	 * @param containerName
	 *            容器名称
	 * @return boolean[ true,容器存在且已生成证书；false 容器不存在或未生成证书]
	 */
	@Override
	public boolean containerExist(String appName, String containerName) {
		LogWriter.writeLog("判断容器、本地证书生成标识是否存在 containerExist: " + "入参：", null,
				"  appName: " + appName + " containerName： " + containerName,
				false);
		// Reuses getContainerInfo, which does the store query and writes its own log entries, and
		// gives null when no record matches.
		ContainerInfo containerInfo = getContainerInfo(appName, containerName);

		if (containerInfo != null) {

			String name = containerInfo.getContainerName();
			// When ParamUtil.isEmpty2 reports the stored name as empty, the record counts as
			// missing and the method falls through to false, whatever its certificate flag holds.
			if (!ParamUtil.isEmpty2(name)) {
				int isCertExist = containerInfo.getIsCertExist();

				LogWriter.writeLog("判断容器、本地证书生成标识是否存在 containerExist 0未生成证书   1已生成证书: "
						+ "结果：", null, "result： " + isCertExist, false);
				// Only 0 means no certificate; any other stored value, such as 1 or 2, returns
				// true.
				if (isCertExist == 0) {
					return false;
				} else {
					return true;
				}
			}

		}

		// Reached when there is no record or its name is empty; this path writes no result log
		// entry.
		return false;
	}

	/**
	 * 更新软密码设备状态
	 * 
	 * @param mkeyID
	 * @param status
	 * @return boolean
	 */
	@Override
	public boolean updateMkeyStatus(String mkeyID, int status) {

		LogWriter.writeLog("更新软密码设备状态 updateMkeyStatus: " + "入参：", null, " mkeyID:"
				+ mkeyID + " status:" + status, false);
		// Same conversion as updateMkeyIsUpload: a count of 1 gives true, and a count of 0 or
		// below gives false.
		int update = database.updateMkeyStatus(mkeyID, status);
		boolean result = false;
		if (update > 0) {
			result = true;
		}
		LogWriter.writeLog("更新软密码设备状态 updateMkeyStatus: " + "结果：", null, result
				+ "", false);

		return result;
	}

	/**
	 * 添加容器信息
	 * 
	 * @param containerInfo
	 * @return int flag
	 */
	@Override
	public int addContainerInfo(ContainerInfo containerInfo) {
		LogWriter.writeLog("添加容器信息 addContainerInfo: " + "入参：", null,
				" containerInfo: " + containerInfo.toString(), false);
		// The store's flag is returned as is, so callers read its meaning from DeviceManager.
		int flag = database.addContainerInfo(containerInfo);
		LogWriter.writeLog("添加容器信息 addContainerInfo: " + "结果：", null, "result： "
				+ flag, false);
		return flag;
	}

	/**
	 * 删除应用
	 * 
	 * @param appName
	 * @return int
	 */
	@Override
	public int deleteAppInfo(String appName) {

		LogWriter.writeLog("删除应用 deleteAppInfo: " + "入参：", null,
				" appName:" + appName, false);
		// The raw delete code from the store is logged and returned, not turned into a boolean.
		int delCode = database.deleteAppInfo(appName);

		LogWriter.writeLog("删除应用 deleteAppInfo: " + "结果：", null, delCode + "", false);
		return delCode;
	}

	/**
	 * 获取应用下的所有容器信息
	 * 
	 * @param appName
	 * @return List<ContainerInfo>
	 */
	@Override
	public List<ContainerInfo> getContainers(String appName) {
		LogWriter.writeLog("获取应用下的所有容器信息 getContainers: " + "入参：", null,
				" appName: " + appName, false);
		// The list may be null; the log guards against that, but the null reaches the caller
		// unchanged.
		List<ContainerInfo> ciList = database.getContainers(appName);

		LogWriter.writeLog("获取应用下的所有容器信息 getContainers: " + "结果：", null,
				"ciList： " + (ciList == null ? null : ciList.toString()), false);
		return ciList;
	}

	/**
	 * 获取软密码设备信息
	 * 
	 * @return MKeyInfo
	 */
	@Override
	public MKeyInfo getMKeyInfo() {
		LogWriter.writeLog("获取软密码设备信息 getMKeyInfo: " + "入参：", null, " 无 ",
				false);
		// May return null when the store has no device record; the log prints null in that case.
		MKeyInfo mKeyInfo = database.getMKeyInfo();
		LogWriter.writeLog("获取软密码设备信息 getMKeyInfo: " + "结果：", null, "mKeyInfo： "
				+ (mKeyInfo == null ? null : mKeyInfo.toString()), false);
		return mKeyInfo;
	}

	/**
	 * 更新缓存PIN
	 * 
	 * @param appName
	 * @param pin
	 * @return boolean
	 */
	@Override
	public boolean updatePinCache(String appName, String pin) {
		// The PIN is masked in the log, so only the application name is written in clear text.
		LogWriter.writeLog("更新缓存PIN updatePinCache: " + "入参：", null, "  appName: "
				+ appName + " pin:******", false);
		String timestamp;
		boolean result = false;
		// The conditions run left to right and stop at the first failure: an empty pin or appName
		// returns false before a timestamp is fetched, and the store is called only when the
		// timestamp is not empty, so an empty PIN can't be written through this method.
		if (!ParamUtil.isEmpty2(pin)
				&& !ParamUtil.isEmpty2(appName)
				&& !ParamUtil.isEmpty2(timestamp = NetRequestUtil.currentTimestamp())
				&& database.updatePinCache(appName, pin, timestamp) > 0) {

			// Success needs a positive row count from the store, for example 1 → true.
			result = true;
		}
		LogWriter.writeLog("更新缓存PIN updatePinCache: " + "结果：", null, "result： "
				+ result, false);

		return result;
	}

	/**
	 * 更新容器的证书编号
	 * 
	 * @param appName
	 *            应用名称
	 * @param containerName
	 *            容器名称
	 * @param certNo
	 *            证书编号
	 * @param isCertExist
	 *            是否已生成证书 0 未生成证书 1：已生成证书
	 * @return boolean
	 */
	@Override
	public boolean updateContainerCertNo(String appName, String containerName,
			long certNo, int isCertExist, String thresholdNo) {
		boolean result = false;
		LogWriter.writeLog("更新容器的证书编号 updateContainerCertNo: " + "入参：", null,
				"  appName: " + appName + " containerName:" + containerName
						+ " certNo:" + certNo + " isCertExists:" + isCertExist
						+ " thresholdNo:" + thresholdNo, false);
		// isCertExist is stored as passed (0 no certificate, 1 generated); containerExist later reads
		// it back and treats any non-zero value as generated.
		int update = database.updateContainerCertNo(appName, containerName, certNo, isCertExist,
				thresholdNo);
		if (update > 0) {
			result = true;
		}
		LogWriter.writeLog("更新容器的证书编号 updateContainerCertNo: " + "结果：", null,
				"result： " + result, false);

		return result;
	}

	/**
	 * 更新PIN设置标识
	 * 
	 * @param appName
	 * @param isPinSet
	 * @return boolean
	 */
	@Override
	public boolean updatePinSetFlag(String appName, int isPinSet) {
		boolean result = false;
		LogWriter.writeLog("更新PIN设置标识 updatePinSetFlag: " + "入参：", null,
				"  appName: " + appName + "  isPinSet:" + isPinSet, false);
		// A count of 0, for example when no application has that name, gives false.
		int update = database.updatePinSetFlag(appName, isPinSet);
		if (update > 0) {
			result = true;
		}
		LogWriter.writeLog("更新PIN设置标识 updatePinSetFlag: " + "结果：", null, "result： "
				+ result, false);
		return result;
	}

	/**
	 * 删除数据库
	 * 
	 * @return boolean
	 */
	@Override
	public boolean deleteDataBase() {
		LogWriter.writeLog("删除数据库 deleteDataBase: " + "入参：", null, "无", false);
		// The store's boolean is passed through unchanged.
		boolean delete = database.deleteDataBase();
		LogWriter.writeLog("删除数据库 deleteDataBase: " + "结果：", null, delete + "",
				false);
		return delete;
	}

	/**
	 * 删除指定应用下的容器信息
	 * 
	 * @param appName
	 * @return int
	 */
	@Override
	public int deleteContainerInfo(String appName) {

		LogWriter.writeLog("删除指定应用下的容器信息 deleteContainerInfo: " + "入参：",
				null, " appName: " + appName, false);
		// Unlike the two-argument overload, which removes one named container, this one calls
		// deleteAppContainers to remove every container of the application.
		int del = database.deleteAppContainers(appName);
		LogWriter.writeLog("删除指定应用下的容器信息 deleteContainerInfo: " + "结果：",
				null, "result： " + del, false);
		return del;
	}

	/**
	 * 获取容器信息
	 * 
	 * @param appName
	 *            应用名称
	 * @param containerName
	 *            容器名称
	 * @return ContainerInfo
	 */
	@Override
	public ContainerInfo getContainerInfo(String appName, String containerName) {
		LogWriter.writeLog("获取容器信息 getContainerInfo: " + "入参：", null,
				" appName: " + appName + "  containerName:" + containerName,
				false);

		List<ContainerInfo> ciList = database
				.queryContainerInfo(appName, containerName);
		// Logs the list's string form through LogUtil.logError on every call, whether or not the
		// list holds a match.
		LogUtil.logError("ciList", "集合是否有值" + ciList);
		ContainerInfo containerInfo = null;
		// Calls isEmpty() without a null check, so queryContainerInfo must return a list, not
		// null; if several rows match, only the first is used.
		if (!ciList.isEmpty()) {
			containerInfo = ciList.get(0);

		}
		LogWriter.writeLog("获取容器信息 getContainerInfo: " + "结果：", null,
				"containerInfo： "
						+ (containerInfo == null ? null : containerInfo
								.toString()), false);
		return containerInfo;
	}

	/**
	 * 获取应用信息
	 * 
	 * @param appName
	 * @return AppInfo
	 */
	@Override
	public AppInfo getAppInfo(String appName) {
		LogWriter.writeLog("获取应用信息 getAppInfo: " + "入参：", null, " appName："
				+ appName, false);

		// queryAppInfo must also return a non-null list, because isEmpty() is called on it
		// directly.
		List<AppInfo> list = database.queryAppInfo(appName);
		AppInfo appInfo = null;
		// When several records share the name, the first one wins and the rest are ignored.
		if (!list.isEmpty()) {
			appInfo = list.get(0);

		}
		LogWriter.writeLog("获取应用信息 getAppInfo: " + "结果：", null, "appInfo： "
				+ (appInfo == null ? null : appInfo.toString()), false);
		return appInfo;
	}

	/**
	 * 更新容器的证书变更标识
	 * 
	 * @param appName
	 *            应用名称
	 * @param containerName
	 *            容器名称
	 * @param certChangeFlag
	 *            证书变更标识
	 * @return boolean
	 */
	@Override
	public boolean updateContainerCertChangeFlag(String appName, String containerName,
			int certChangeFlag) {
		boolean result = false;
		LogWriter.writeLog("更新容器的证书变更标识 updateContainerCertChangeFlag: "
				+ "入参：", null, "  appName: " + appName + " containerName:"
				+ containerName + " certChangeFlag:" + certChangeFlag, false);
		// The flag value is stored as passed, with no range check here.
		int update = database.updateContainerCertChangeFlag(appName, containerName,
				certChangeFlag);
		if (update > 0) {
			result = true;
		}
		LogWriter.writeLog("更新容器的证书变更标识 updateContainerCertChangeFlag: "
				+ "结果：", null, "result： " + result, false);
		return result;
	}

	/**
	 * 添加应用信息
	 * 
	 * @param appInfo
	 * @return int
	 */
	@Override
	public int addAppInfo(AppInfo appInfo) {
		LogWriter.writeLog("添加应用信息 addAppInfo: " + "入参：", null,
				appInfo.toString(), false);
		// The store's flag is returned unchanged; its success value is defined by DeviceManager.
		int flag = database.addAppInfo(appInfo);
		LogWriter.writeLog("添加应用信息 addAppInfo: " + "结果：", null, flag + "", false);
		return flag;
	}

	/**
	 * 添加软密码设备信息
	 * 
	 * @param mkeyInfo
	 * @return int
	 */
	@Override
	public int addMKeyInfo(MKeyInfo mkeyInfo) {

		LogWriter.writeLog("添加软密码设备信息 addMKeyInfo: " + "入参：", null,
				"  mkeyInfo: " + mkeyInfo.toString(), false);
		// A null mkeyInfo fails on toString() in the log line above, before this store call is
		// reached.
		int flag = database.addMKeyInfo(mkeyInfo);
		LogWriter.writeLog("添加软密码设备信息 addMKeyInfo: " + "结果：", null, "result： "
				+ flag, false);
		return flag;
	}

	/**
	 * 更新容器的证书导入标识
	 * 
	 * @param appName
	 *            应用名称
	 * @param containerName
	 *            容器名称
	 * @param isCertImport
	 *            证书导入标识
	 * @return boolean
	 */
	@Override
	public boolean updateContainerCertImport(String appName, String containerName,
			int isCertImport) {
		boolean result = false;
		LogWriter.writeLog("更新容器的证书导入标识 updateContainerCertImport: " + "入参：",
				null, "  appName: " + appName + " containerName:"
						+ containerName + " isCertImport:" + isCertImport,
				false);
		// The import flag is stored as given, and any positive row count becomes true.
		int update = database.updateContainerCertImport(appName, containerName,
				isCertImport);
		if (update > 0) {
			result = true;
		}
		LogWriter.writeLog("更新容器的证书导入标识 updateContainerCertImport: " + "结果：", null,
				"result： " + result, false);
		return result;
	}

	/**
	 * 更新应用状态
	 * 
	 * @param appName
	 * @param status
	 * @return boolean
	 */
	@Override
	public boolean updateAppStatus(String appName, int status) {

		LogWriter.writeLog("更新应用状态 updateAppStatus: " + "入参：", null, " appName:"
				+ appName + " status:" + status, false);
		// Status is written without validation; a count of 0 gives false.
		int update = database.updateAppStatus(appName, status);
		boolean result = false;
		if (update > 0) {
			result = true;
		}
		LogWriter.writeLog("更新应用状态 updateAppStatus: " + "结果：", null, result + "",
				false);

		return result;
	}

	/**
	 * The body is empty, so nothing is released and the database field is left as it is when the
	 * object is collected.
	 */
	@Override
	public void finalize() {

	}

}
