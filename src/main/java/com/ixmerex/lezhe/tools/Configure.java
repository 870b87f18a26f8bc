package com.ixmerex.lezhe.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once from the display by init.
 */
public class Configure {
	/**
	 * Both are 0 until some activity calls init.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
