package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the analytics and auto-update SDK, which no package registry serves. It keeps the
 * calls the app makes and does nothing: no statistics are sent and no update is looked for.
 */
public class MobclickAgent {
	public static boolean updateAutoPopup;

	public static void onError(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void update(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
