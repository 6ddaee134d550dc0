/*
 * Keeps one shared list of open SDK activities so they can be finished together: pages register
 * with addActivity, leave with removeActivity, and close finishes whatever is still listed.
 */
package com.valrovan.official.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已打开的 SDK 页面，登录成功后统一关闭
 */
public class ActivitysHelper {

	private static ActivitysHelper sInstance;

	private final List<Activity> mActivities = new ArrayList<>();

	private ActivitysHelper() {
	}

	public static synchronized ActivitysHelper getInstance() {
		if (sInstance == null) {
			sInstance = new ActivitysHelper();
		}
		return sInstance;
	}

	public void addActivity(Activity activity) {
		// The contains check keeps an activity from being listed twice, so close finishes each one
		// at most once.
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Finishes every tracked activity. A copy is walked because finishing leads to removeActivity.
	 */
	public void close() {
		List<Activity> activities = new ArrayList<>(mActivities);
		mActivities.clear();
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
