package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the push SDK, which no package registry serves. It keeps the calls the app makes
 * and does nothing: no push service is reached.
 */
public class JPushInterface {

	public static void activityStarted(Activity activity) {
	}

	public static void activityStopped(Activity activity) {
	}
}
