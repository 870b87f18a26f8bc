/*
 * Static helpers that report the network state, the device id and the app's version through one
 * static Context. setContext must run before any of them is called.
 */
package com.ixmerex.lezhe.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Device and app facts read through the context that the screens hand over with setContext.
 */
public class JuSystem {
	/**
	 * Every method reads this field, so until setContext runs, each call throws
	 * NullPointerException.
	 */
	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

	// 当前是否有可用的网络连接
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network info, the result is false rather than an exception.
		return info != null && info.isConnected();
	}

	// 设备号
	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	// 应用的版本名
	public static String getAppVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package manager does not know the package, the version name is an empty
			// string rather than an exception.
			return "";
		}
	}

	/**
	 * Unlike the other methods, these need an instance, yet they read the same static context.
	 */
	public int getScreen_height() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public int getScreen_width() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
