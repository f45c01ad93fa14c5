// Stand-in for the plugin-loader framework (com.melratec.fairy): tells whether this process is the
// plugin process (a process named "<package>:plugin").
package com.melratec.fairy.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtil {
    public static boolean isPluginProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return (context.getPackageName() + ":plugin").equals(info.processName);
            }
        }
        return false;
    }
}
