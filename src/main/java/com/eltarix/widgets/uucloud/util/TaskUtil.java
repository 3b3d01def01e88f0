/*
 * Compares the base activity of each running task with a list of classes and returns the classes
 * that match. Names are matched case-insensitively against each class's canonical name, and every
 * task is logged through Logger2 as it is checked.
 */
package com.eltarix.widgets.uucloud.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TaskUtil {

    public static ArrayList<Class<?>> findRunningActivities(Context context, ArrayList<Class<?>> classArr) {
        ArrayList<Class<?>> activityList = new ArrayList<Class<?>>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every task the system will report.
        List<RunningTaskInfo> list = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (RunningTaskInfo task : list) {
            Logger2.d("task.baseActivity.getClassName():" + task.baseActivity.getClassName());
            for(Class<?> checkClass : classArr){
                if(checkClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName())){
                    Logger2.d("checkClass.getCanonicalName():" +checkClass.getCanonicalName());
                    // A class is added once for each task it matches, so the list can hold
                    // duplicates.
                    activityList.add(checkClass);
                }
            }
         }
        return activityList;
    }

}
