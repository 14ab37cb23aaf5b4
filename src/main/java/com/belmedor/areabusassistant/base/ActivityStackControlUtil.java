/*
 * Process-wide registry of live activities, filled and emptied by BaseActivity's onCreate and
 * onDestroy. The single instance is created on first use. Other code can ask it for the newest
 * activity that is still running, or have it finish them all.
 */
package com.belmedor.areabusassistant.base;

import android.app.Activity;
import android.content.Context;

import com.belmedor.areabusassistant.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackControlUtil {
	private static ActivityStackControlUtil instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStackControlUtil getActivityStackControlUtil() {
		if (instance == null) {
			instance = new ActivityStackControlUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** the newest activity that is not finishing */
	public Activity currentActivity() {
		// Walks from newest to oldest and skips activities already finishing; returns null when
		// none is left.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) {
				return activities.get(i);
			}
		}
		return null;
	}

	/** finishes every activity and stops location; the process stays */
	public void AppExit(Context context) {
		// Iterates over a copy, because finishing an activity leads to onDestroy calling
		// removeActivity on the list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		LocationUtil.stopLoction();
	}
}
