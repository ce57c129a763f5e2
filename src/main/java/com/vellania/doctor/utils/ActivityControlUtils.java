/*
 * Keeps a process-wide list of open screens so exit can finish them all at once; screens such as
 * MyContactActivity register in onCreate.
 */
package com.vellania.doctor.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的界面，退出程序时全部关闭
 */
public class ActivityControlUtils {
	private static ActivityControlUtils instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized ActivityControlUtils getInstance() {
		if (instance == null) {
			instance = new ActivityControlUtils();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Each registration first prunes finishing or destroyed screens, so the list does not hold
		// on to closed ones.
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			Activity old = it.next();
			if (old.isFinishing() || old.isDestroyed()) {// 已关闭的界面不再留着
				it.remove();
			}
		}
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
