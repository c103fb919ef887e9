/*
 * Reports whether a service whose class name equals the given string appears among the running
 * services listed by ActivityManager.
 */
package com.gs.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceStatusUtils {
	
	/**
	 * 服务启动状态判断
	 * 传入需要判断服务的包名路径 Class.getName();
	 * 
	 * @param context
	 * @param serviceName
	 * @return 对应服务已经开启 为true
	 */
	public static boolean isServiceRunning(Context context,String serviceName) {

        // 前提判断服务是否已经开启
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // 最多获取100个运行中的服务
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(100);
        // Only the services in the returned list, at most 100, are checked, so a running service
        // outside that list yields false.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
            // serviceName must be the full class name and non-null, since equals is called on it.
            if (serviceName.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
