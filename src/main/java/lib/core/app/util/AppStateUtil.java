/*
 * Answers two questions about the app through the ActivityManager of the application context.
 * isForeground finds the process named after the package and reports whether its importance is
 * foreground; isRunning reports whether the app has at least one task.
 */
package lib.core.app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import app.base.AppContext;

/** Whether the app is in front of the user, and whether it has any task (open screens) at all. */
public class AppStateUtil {

    public static boolean isForeground() {
        Context context = AppContext.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        // No ActivityManager or no process list counts as not in front.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is considered, so work in a
            // separately named process never counts as foreground.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isRunning() {
        Context context = AppContext.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager == null ? null : manager.getAppTasks();
        return tasks != null && !tasks.isEmpty();
    }
}
