package com.ixmerex.lezhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that the settings and item page layouts hold.
 */
public class mWebview extends WebView {

	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public mWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
