/*
 * Looks up running processes through ActivityManager, either to report the PSS of a named process
 * or to find the name of the calling process. Both methods walk getRunningAppProcesses on each
 * call and cache nothing.
 */
package com.lordara.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    private ProcessUtils() {
    }

    private static ActivityManager getActivityManager(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    }

    public static int getProcessPss(Context context, String processName) {
        int pss = 0;
        ActivityManager am = getActivityManager(context);
        List<ActivityManager.RunningAppProcessInfo> mProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : mProcesses) {
            // The first process with the matching name wins, and its pid goes to
            // getProcessMemoryInfo, whose total PSS is in kilobytes. A name with no running
            // process leaves the result at 0.
            if (info != null && info.processName.equals(processName)) {
                int pid = info.pid;
                Debug.MemoryInfo[] mDebugMInfo = am.getProcessMemoryInfo(new int[]{pid});
                pss = mDebugMInfo[0].getTotalPss();
                break;
            }
        }
        return pss;
    }

    /**
     * get current running process name.
     */
    public static String getCurrentProcessName(Context context) {

        // Compares this process's pid against each running process; if none matches, the empty
        // string is returned.
        int pid = Process.myPid();
        String processName = "";
        ActivityManager manager = getActivityManager(context);
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
}
