/*
 * Tests the start of the app and HomeActivity's tab bar. The welcome screen hands over to Home
 * after two seconds and stays put without a network. Tab taps swap the child window, the button
 * backgrounds and the titles. The first Back press shows a toast.
 */
package com.ixmerex.lezhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixmerex.lezhe.activity.HomeActivity;

import hezi.lezhe.R;
import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest extends AppTestBase {

	@Test
	public void welcomeFadesForTwoSecondsThenOpensHome() throws Exception {
		// Read before launch. Launch settles for only 100 ms, so most of the two seconds measured
		// come from the frames Robolectric runs during setup.
		long start = SystemClock.uptimeMillis();
		Activity welcome = AppHost.launch();
		// Checked straight after launch, before any step takes the queued Home intent off the
		// list.
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(SystemClock.uptimeMillis() - start >= 2000);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void welcomeStaysWithoutNetwork() throws Exception {
		// With no active network info, the app sees no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity welcome = AppHost.launch();
		// This wait is longer than the two-second handoff, so an empty queue shows that Home was
		// never asked for.
		AppHost.settle(3000);
		assertNull(nextStarted());
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void tabsSwapScreenButtonsAndTitlesAndKeepEachChild() throws Exception {
		HomeActivity home = home();
		LocalActivityManager tabs = home.getLocalActivityManager();
		RelativeLayout middle = home.findViewById(R.id.main_middle_spc);
		// Tab children are looked up by the ids the app gives them: "jinri", "chaochi" and
		// "mingri", spelled exactly so.
		Activity jinri = tabs.getActivity("jinri");

		tap(R.id.btn_chaozhi);
		Activity chaozhi = tabs.getActivity("chaochi");
		// The middle area holds exactly one child, the decor view of the tab just chosen.
		assertSame(chaozhi.getWindow().getDecorView(), middle.getChildAt(0));
		assertEquals(1, middle.getChildCount());
		// The chosen tab's button shows its _normal drawable, and the other buttons show their
		// plain one.
		assertBackgrounds(home, R.drawable.btn_nine, R.drawable.btn_value_normal, R.drawable.btn_tomorrow);
		assertShown(home, R.id.title_text_chaozhi, R.id.title_image_chaozhi, R.id.mode_image_chaozhi);

		tap(R.id.btn_yugao);
		assertSame(tabs.getActivity("mingri").getWindow().getDecorView(), middle.getChildAt(0));
		assertBackgrounds(home, R.drawable.btn_nine, R.drawable.btn_value, R.drawable.btn_tomorrow_normal);
		assertShown(home, R.id.title_text_mingri, R.id.mode_image_mingri);

		tap(R.id.btn_jinri);
		// Coming back to a tab returns the same child instance, so each tab keeps its activity
		// rather than having it rebuilt.
		assertSame(jinri, tabs.getActivity("jinri"));
		assertSame(jinri.getWindow().getDecorView(), middle.getChildAt(0));
		assertBackgrounds(home, R.drawable.btn_nine_normal, R.drawable.btn_value, R.drawable.btn_tomorrow);
		assertShown(home, R.id.title_text, R.id.title_image, R.id.mode_image);

		tap(R.id.btn_chaozhi);
		assertSame(chaozhi, tabs.getActivity("chaochi"));
	}

	@Test
	public void firstBackShowsPressAgain() throws Exception {
		HomeActivity home = home();
		// One press does not leave the app; the toast asks for a second press.
		AppHost.pressBack(home);
		assertEquals(home.getString(R.string.pressagain), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	private void assertBackgrounds(HomeActivity home, int jinri, int chaozhi, int yugao) {
		int[] buttons = {R.id.btn_jinri, R.id.btn_chaozhi, R.id.btn_yugao};
		int[] drawables = {jinri, chaozhi, yugao};
		for (int i = 0; i < 3; i++) {
			// Drawables are compared by constant state, because each getDrawable call returns a
			// new object for the same resource.
			assertEquals(app.getDrawable(drawables[i]).getConstantState(),
					home.findViewById(buttons[i]).getBackground().getConstantState());
		}
	}

	// Exactly these of the title bar's titles and icons are shown.
	private void assertShown(HomeActivity home, int... ids) {
		int[] all = {R.id.title_text, R.id.title_image, R.id.mode_image, R.id.title_text_chaozhi,
				R.id.title_image_chaozhi, R.id.mode_image_chaozhi, R.id.title_text_mingri, R.id.mode_image_mingri};
		for (int id : all) {
			boolean expected = false;
			for (int shown : ids) {
				expected |= shown == id;
			}
			// Using the entry name as the message tells which view failed.
			assertEquals(home.getResources().getResourceEntryName(id), expected,
					home.findViewById(id).getVisibility() == View.VISIBLE);
		}
	}
}
