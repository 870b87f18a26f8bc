package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's Activity shadow answers getParent() from a field of its own that only tests set,
 * so a child that LocalActivityManager starts inside HomeActivity would get null. This answers
 * with the parent the activity was attached to, as Android does.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected Activity getParent() {
		// Activity.attach sets this private Android field. It is null for a top-level activity, as
		// getParent returns on a device.
		return ReflectionHelpers.getField(activity, "mParent");
	}
}
