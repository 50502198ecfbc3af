/*
 * Supplies the stored user log entries as a list of UserLogInfo.
 */
package app.mkey.sof;

import com.renlelio.mkey.sof.entity.UserLogInfo;

import java.util.List;

public interface UserLogProvider {

    List<UserLogInfo> listLogs();
}
