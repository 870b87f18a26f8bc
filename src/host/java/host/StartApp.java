package host;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in Robolectric, its host here, from the manifest's launcher activity,
 * with the goods server stand-in answering its HTTP. After each step it lets two seconds of the
 * app's time pass, opens the activity the app asked for, prints what the screen shows and saves
 * a picture of it under target/screens/. -Dtaps=a,b,... then taps views by id name, as a person
 * would: name#N taps row N of a list or grid, and back presses the Back key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Counted up by show. It also numbers the picture files, 01-, 02- and so on, so that they sort
	 * in order.
	 */
	private int step;

	@Test
	public void start() throws Exception {
		HttpServer server = AppHost.serveGoods();
		Context context = RuntimeEnvironment.getApplication();
		AppHost.launch();
		show("start");
		AppHost.step();
		show("two seconds later");
		// No property gives a single empty string, which is skipped below, as are doubled commas
		// like "a,,b".
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.isEmpty()) {
				continue;
			}
			if (tap.equals("back")) {
				AppHost.pressBack(AppHost.top());
			} else {
				String[] parts = tap.split("#");
				// An unknown id name gives id 0, which normally matches no view, so it ends up as
				// "No shown view".
				View view = AppHost.find(context.getResources().getIdentifier(parts[0], "id", context.getPackageName()));
				if (view == null) {
					System.out.println("No shown view " + parts[0]);
					continue;
				}
				if (parts.length > 1) {
					// name#N needs an AdapterView, or this cast throws.
					AdapterView<?> list = (AdapterView<?>) view;
					int row = Integer.parseInt(parts[1]);
					// getChildAt counts only rows on screen. With first visible position 3, row 5
					// is child 2, and a row off screen gives null.
					list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
				} else {
					view.performClick();
				}
			}
			// Also runs after back, so an activity finished by the key is closed and the one below
			// comes back.
			AppHost.step();
			show("tap " + tap);
		}
		server.stop(0);
	}

	// Prints the shown views of the top activity's window and those above it, and saves them drawn
	// one over the other.
	private void show(String what) throws Exception {
		Activity activity = AppHost.top();
		System.out.println("== " + (++step) + ". " + what + ": " + activity.getClass().getSimpleName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		View decor = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view is not laid out yet, since its width or height
		// would be 0.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		// Black shows through wherever no window covers the screen.
		canvas.drawColor(Color.BLACK);
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Draws from the top activity's window upward, so dialogs and popups above it land on top.
		// indexOf gives -1, and subList throws, if the decor view is not among the windows.
		for (View window : windows.subList(windows.indexOf(decor), windows.size())) {
			if (window.isShown()) {
				print(window, "  ");
				WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
				canvas.save();
				canvas.translate(at.x, at.y);
				window.draw(canvas);
				canvas.restore();
			}
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			// Reset so that the same toast is not printed again at the next step.
			ShadowToast.reset();
		}
		File file = new File("target/screens", String.format("%02d-%s.png", step, activity.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + file);
	}

	private void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		// Ids of 0 or less (such as View.NO_ID) get no name, and ids with no resource entry fall
		// back to "" in nameOf.
		String name = view.getId() > 0 && view.getResources() != null ? nameOf(view) : "";
		String line = null;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line = view.getClass().getSimpleName() + " " + name + " \"" + ((TextView) view).getText() + "\"";
		} else if (view instanceof AdapterView) {
			line = view.getClass().getSimpleName() + " " + name + ": " + ((AdapterView<?>) view).getCount() + " rows";
		} else if (view instanceof WebView) {
			line = "WebView " + name + ": " + ((WebView) view).getUrl();
		} else if (!name.isEmpty()) {
			line = view.getClass().getSimpleName() + " " + name;
		}
		if (line != null) {
			System.out.println(indent + line);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children go one level deeper only under a printed line, so unnamed layouts add
				// no indent.
				print(((ViewGroup) view).getChildAt(i), line == null ? indent : indent + "  ");
			}
		}
	}

	private static String nameOf(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
