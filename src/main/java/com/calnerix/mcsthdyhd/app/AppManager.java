package com.calnerix.mcsthdyhd.app;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the open activities so that logout, a forced logout and exit can close them all.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// An activity is held at most once, so repeated adds do not make finishAllActivity finish
		// it twice.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void removeActivityStack(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// Iterates a copy so that removeActivityStack calls made while finishing cannot disturb
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * Closes every open screen and opens the given one in a new task.
	 */
	public void goToActivity(Class<?> cls) {
		finishAllActivity();
		Intent intent = new Intent(App.getContext(), cls);
		// Started from the application context with no activity left, which needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.getContext().startActivity(intent);
	}
}
