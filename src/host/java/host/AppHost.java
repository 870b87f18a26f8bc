package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.sun.net.httpserver.HttpServer;

import goods.server.GoodsServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of running the app in Robolectric, shared by the start and the tests: the goods
 * server stand-in as the JVM's HTTP proxy, the launch from the manifest, time passing on the main
 * thread, activities being opened and closed as the system would, and the Back key.
 */
public class AppHost {
	/**
	 * The controllers of the activities on the stack, bottom first, so the last one is on top.
	 * launch clears it so that one run's activities never carry into the next.
	 */
	private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	// Starts the goods server stand-in on a free local port and sends the JVM's HTTP through it.
	public static HttpServer serveGoods() throws IOException {
		// Port 0 lets the system pick a free port.
		HttpServer server = GoodsServer.start(0);
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	// Starts the app from the manifest's launcher activity. Robolectric runs the frames of the
	// animations the app starts right away, moving the clock on as it goes.
	public static Activity launch() throws ClassNotFoundException {
		opened.clear();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		opened.add(build(launch).setup());
		// This is two 50 ms frames. The welcome animation's own frames have already run during
		// setup.
		settle(100);
		return top();
	}

	/**
	 * Throws IndexOutOfBoundsException if launch has not run yet.
	 */
	public static Activity top() {
		return opened.get(opened.size() - 1).get();
	}

	// Opens the activity that the app last asked for and closes those it finished, as the system
	// would, after letting two seconds pass. Returns the activity on top.
	public static Activity step() throws ClassNotFoundException {
		settle(2000);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent != null && intent.getComponent() != null) {
			// Same order as the system uses: the covered activity pauses, the new one is set up,
			// and only then does the covered one stop.
			ActivityController<? extends Activity> below = opened.get(opened.size() - 1);
			below.pause();
			opened.add(build(intent).setup());
			below.stop();
			// An activity that finished itself while opening the next one, such as the welcome
			// screen handing over to Home, leaves the stack here.
			if (below.get().isFinishing()) {
				opened.remove(below);
				below.destroy();
			}
			settle(2000);
		}
		// Finished activities on top are closed and the one below is restarted. The bottom one is
		// kept even if it is finishing, so top() always has an activity to return.
		while (opened.size() > 1 && top().isFinishing()) {
			opened.remove(opened.size() - 1).pause().stop().destroy();
			opened.get(opened.size() - 1).restart().resume();
		}
		return top();
	}

	private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent);
	}

	// Lets this much of the app's time pass, in frames, while its background work goes on.
	public static void settle(int millis) {
		// Time passes in 50 ms frames. settle(2000) runs 40 frames and about 400 ms of real time,
		// and millis under 50 pass no time at all. The real sleep gives background threads such as
		// HTTP fetches time to run.
		for (int i = 0; i < millis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and goes on with the remaining frames.
				Thread.currentThread().interrupt();
			}
		}
	}

	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// The shown view with this id in any window, the topmost window first, also inside the
	// windows of activities that HomeActivity holds, which findViewById does not enter.
	public static View find(int id) {
		List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
		// Windows are listed in the order they were added, so the last one is topmost.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = find(windows.get(i), id);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	private static View find(View view, int id) {
		// A hidden view cuts off its whole subtree, so views in a hidden tab are never found.
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
