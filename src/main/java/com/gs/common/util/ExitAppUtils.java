/*
 * Keeps one shared registry of open activities. Screens add and remove themselves, and exit
 * finishes every registered activity not already finishing and then empties the list. All three
 * mutators synchronize on the single instance.
 */
package com.gs.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出时全部关闭
 */
public class ExitAppUtils {
	private static ExitAppUtils instance = new ExitAppUtils();
	private List<Activity> activityList = new ArrayList<Activity>();

	public static ExitAppUtils getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public synchronized void delActivity(Activity activity) {
		activityList.remove(activity);
	}

	public synchronized void exit() {
		// Iterates over a copy, so changes made to the list while activities finish cannot disturb
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing())
				activity.finish();
		}
		activityList.clear();
	}
}
