/*
 * Classifies where an app's tasks sit among the device's running tasks. It reads up to 20 tasks
 * and returns 1 when the first task's top activity belongs to the package, 2 when any task's top
 * activity does, and 3 otherwise. An empty list yields 3.
 */
package com.evberia.rgd.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * 判断APP处于后台还是前台：
     * 返回1：前台，2：后台，3：其他
     * @param context
     * @param packageName
     * @return
     */
    public static int getAppStatus(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);
        if (!list.isEmpty() && list.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        }
        for (ActivityManager.RunningTaskInfo appTask : list) {
            if (appTask.topActivity.getPackageName().equals(packageName)) {
                return 2;
            }
        }
        return 3;
    }
}
