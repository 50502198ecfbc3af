/*
 * Lists user logs by asking the factory's DeviceManager, logs the empty input and the resulting
 * list through LogWriter, then returns the list unchanged.
 */
package app.cert.asn1;

import app.mkey.provider.KeyServiceProvider;
import app.mkey.sof.UserLogProvider;
import app.sof.params.DeviceManager;
import app.sof.params.LogWriter;
import crypto.provider.CryptoProvider;

import com.renlelio.mkey.sof.entity.UserLogInfo;

import java.util.List;

public class UserLogQuery implements UserLogProvider {

	public DeviceManager service;

	public UserLogQuery() {

		CryptoProvider cs = KeyServiceProvider.getServiceFactory();
		if(null ==  service){
			service = cs.getDeviceManager();
		}
	}

	@Override
	public List<UserLogInfo> listLogs() {

		List<UserLogInfo> temp = service.getUserLogs();
		LogWriter.writeLog("查询用户 queryAllUserLog: 入参：", null, "  无 ", false);
		// If getUserLogs returns null, temp.toString() throws NullPointerException, so nothing is
		// logged or returned in that case.
		LogWriter.writeLog("查询用户 queryAllUserLog: 结果：", null, "  List<UserLogInfo>： "+ temp.toString(), false);
		
		return temp;

	}
}
