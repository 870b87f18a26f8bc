package com.ixmerex.lezhe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.lezhe.activity.HomeActivity;
import com.ixmerex.lezhe.bean.ImageList;
import com.sun.net.httpserver.HttpServer;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as its host does: the goods server stand-in answers, the app starts from the
 * launcher, and views are found and tapped on the screen.
 */
public abstract class AppTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected HttpServer goods;

	@Before
	public void serveGoods() throws Exception {
		// The list mode is a static of the app, so it would carry over from the test before.
		ImageList.bigMode = true;
		goods = AppHost.serveGoods();
	}

	@After
	public void stopGoods() {
		// Stops at once, without waiting for open exchanges.
		goods.stop(0);
	}

	// Starts the app and lets the welcome screen hand over to Home.
	protected HomeActivity home() throws Exception {
		AppHost.launch();
		// The cast fails if step does not bring up Home, as happens without a network.
		return (HomeActivity) AppHost.step();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) AppHost.find(id);
	}

	protected void tap(int id) throws Exception {
		// A view that is not shown gives null here, so the test fails at the tap.
		AppHost.find(id).performClick();
		AppHost.step();
	}

	protected void tapRow(int listId, int row) throws Exception {
		ListView list = view(listId);
		// The child index equals the row only while the list is scrolled to the top. The row is
		// also passed as the item id.
		list.performItemClick(list.getChildAt(row), row, row);
		AppHost.step();
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected void assertShows(int drawable, ImageView view) {
		// getDrawable returns a new object each time, so the test compares constant states, which
		// are shared by drawables from the same resource.
		assertEquals(app.getDrawable(drawable).getConstantState(), view.getDrawable().getConstantState());
	}
}
