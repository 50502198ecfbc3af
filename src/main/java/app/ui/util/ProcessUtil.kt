/*
 * Decides whether the caller runs in the app's main process. It compares the process name declared
 * in ApplicationInfo with the name of the running process whose pid matches this one. An empty
 * string stands for a failed lookup, and any failure gives false.
 */
package app.ui.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils

object ProcessUtil {
    /**
     * 判断是否为主进程
     *
     * @param context 上下文
     * @return true：主进程，false：非主进程
     */
    @JvmStatic
    fun isMainProcess(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val packageProcessName = getPackageProcessName(context)
        val currentProcessName = getCurrentProcessName(context)
        // Two empty names would pass TextUtils.equals, so failed lookups are ruled out first.
        return if (TextUtils.isEmpty(packageProcessName) || TextUtils.isEmpty(currentProcessName)) {
            false
        } else TextUtils.equals(packageProcessName, currentProcessName)
    }

    /**
     * 获取当前进程名
     *
     * @param context 上下文
     * @return 当前进程名，返回空字符串表示返回失败
     */
    fun getCurrentProcessName(context: Context): String {
        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The current process is found by matching Process.myPid against the running app
        // processes, and the loop stops at the first match.
        for (process in activityManager.runningAppProcesses) {
            if (process.pid == pid) {
                return process.processName
            }
        }
        return ""
    }

    /**
     * 获取包名进程名
     *
     * @param context 上下文
     * @return 包名进程名，返回空字符串表示返回失败
     */
    fun getPackageProcessName(context: Context): String {
        return try {
            // Unless the manifest sets android:process, processName is the package name, and a
            // lookup failure such as NameNotFoundException returns "".
            context.packageManager.getApplicationInfo(context.packageName, 0).processName
        } catch (e: Exception) {
            ""
        }
    }
}
