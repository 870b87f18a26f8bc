package host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's package manager cannot answer whether an intent starts an SDK sandbox activity,
 * which ActivityThread asks when LocalActivityManager starts HomeActivity's tabs. None of this
 * app's intents do.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	/**
	 * Matched by class name because the class is not in the public SDK. Returning false keeps
	 * ActivityThread on the normal start path.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
