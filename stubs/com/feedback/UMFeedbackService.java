package com.feedback;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the feedback SDK, which no package registry serves. Instead of its feedback
 * screen it shows a toast saying that feedback is not available in this build.
 */
public class UMFeedbackService {
	public static final String NOT_AVAILABLE = "Feedback is not available in this build";

	public static void openUmengFeedbackSDK(Context context) {
		Toast.makeText(context, NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
	}
}
