/*
 * Tests the three goods lists on HomeActivity's tabs against the local goods server. It covers
 * counts, row text and pictures, the big and compact list modes, the category picker, the item
 * pages that rows open, and the absence of loading without a network. Most tests start with home()
 * and drive the app by taps, each of which lets two seconds of app time pass.
 */
package com.ixmerex.lezhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.lezhe.activity.HomeActivity;
import com.ixmerex.lezhe.activity.TaobaoActivity;
import com.ixmerex.lezhe.activity.TaobaoActivity2;
import com.ixmerex.lezhe.bean.ImageList;
import com.ixmerex.lezhe.tools.JuSystem;

import com.sun.net.httpserver.HttpServer;

import hezi.lezhe.R;
import host.AppHost;

import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes the fetched pictures decode into real pixels that getPixel can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest extends AppTestBase {

	@Test
	public void todaysPicksLoadEveryCategoryWithCountTitlesPricesAndPictures() throws Exception {
		home();
		ListView list = view(R.id.big_good_list);
		// The server's seven goods from every category are all listed.
		assertEquals(7, list.getCount());
		assertEquals("7", ((TextView) view(R.id.show_bar_text)).getText().toString());
		View row = list.getChildAt(0);
		assertEquals("纯棉短袖T恤", text(row, R.id.list_name));
		assertEquals("19.9", text(row, R.id.list_now_price));
		// The old price gets a ¥ sign and one decimal place.
		assertEquals("¥59.0", text(row, R.id.list_old_price));
		// pic/1.png of the goods server is solid 0xEF5350.
		Bitmap picture = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.list_item_img)).getDrawable()).getBitmap();
		// The centre pixel, opaque in ARGB, shows that the fetched picture was decoded and set on
		// the row.
		assertEquals(0xFFEF5350, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
	}

	@Test
	public void valueBuysShowOnlyGoodsAtMost19_9() throws Exception {
		home();
		tap(R.id.btn_chaozhi);
		ListView list = view(R.id.big_good_list);
		assertEquals(4, list.getCount());
		assertEquals("4", ((TextView) view(R.id.show_bar_text)).getText().toString());
		assertEquals("纯棉短袖T恤", text(list.getChildAt(0), R.id.list_name));
		assertEquals("¥59.0", text(list.getChildAt(0), R.id.list_old_price));
		// Only the rows laid out as children are checked here, not every item in the adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertTrue(Float.parseFloat(text(list.getChildAt(i), R.id.list_now_price)) <= 19.9f);
		}
	}

	@Test
	public void tomorrowsPreviewLoads() throws Exception {
		home();
		tap(R.id.btn_yugao);
		ListView list = view(R.id.big_good_list);
		assertEquals(3, list.getCount());
		assertEquals("3", ((TextView) view(R.id.show_bar_text)).getText().toString());
		assertEquals("保湿面霜", text(list.getChildAt(0), R.id.list_name));
		assertEquals("29.0", text(list.getChildAt(0), R.id.list_now_price));
	}

	@Test
	public void goodsWithoutANumberForPriceOrDiscountStillShow() throws Exception {
		// Swaps in a server whose only good has no prices and a discount written as a word.
		goods.stop(0);
		goods = ImageListTest.proxy("{\"list\":[{\"num_iid\":\"1\",\"title\":\"无价\",\"discount\":\"八\"}]}");
		home();
		tap(R.id.btn_yugao);
		// Switches to the compact list, whose rows show the discount.
		tap(R.id.mode_image_mingri);
		View row = ((ListView) view(R.id.smile_good_list)).getChildAt(0);
		assertEquals("无价", text(row, R.id.list_name));
		// With no numeric discount, the row shows 0.0 followed by 折, and the missing old price
		// shows as ¥0.0.
		assertEquals("0.0折", text(row, R.id.list_zhekou));
		assertEquals("¥0.0", text(row, R.id.list_old_price));
	}

	@Test
	public void modeIconFlipsBigAndCompactListsInEveryTab() throws Exception {
		home();
		int[][] tabs = {{R.id.btn_jinri, R.id.mode_image}, {R.id.btn_chaozhi, R.id.mode_image_chaozhi},
				{R.id.btn_yugao, R.id.mode_image_mingri}};
		for (int[] tab : tabs) {
			tap(tab[0]);
			ImageView mode = view(tab[1]);
			tap(tab[1]);
			// The mode is one static value shared by all tabs, and AppTestBase resets it before
			// each test.
			assertFalse(ImageList.bigMode);
			assertShows(R.drawable.btn_mode, mode);
			// find returns only shown views, so null means the big list is off the screen.
			assertNull(view(R.id.big_list_relat));
			ListView compact = view(R.id.smile_good_list);
			// Compact rows show the discount with one decimal place, for example 8.5折.
			assertTrue(text(compact.getChildAt(0), R.id.list_zhekou).matches("\\d+\\.\\d折"));

			tap(tab[1]);
			assertTrue(ImageList.bigMode);
			assertShows(R.drawable.btn_big_mode, mode);
			assertNull(view(R.id.smile_good_list));
			assertTrue(((ListView) view(R.id.big_good_list)).getCount() > 0);
		}
	}

	@Test
	public void categoryChoiceIsMarkedAndReloadsWithItsPosition() throws Exception {
		home();
		// Compact mode is set first, so each category reload is read from the compact list.
		tap(R.id.mode_image);
		// today's picks in category 2, then value buys in category 3, one good each in the data
		int[][] tabs = {{R.id.btn_jinri, R.id.title_text, 2}, {R.id.btn_chaozhi, R.id.title_text_chaozhi, 3}};
		String[] expected = {"男士休闲裤", "帆布双肩包"};
		for (int t = 0; t < 2; t++) {
			tap(tabs[t][0]);
			tap(tabs[t][1]);
			GridView grid = view(R.id.gridView_select);
			// There are nine entries, the first being 全部, which stands for all goods.
			assertEquals(9, grid.getCount());
			assertEquals("全部", text(grid.getChildAt(0), R.id.pop_item_text));
			int choice = tabs[t][2];
			// Clicks the entry's own row view, with the position and the id both set to the index.
			grid.performItemClick(grid.getChildAt(choice), choice, choice);
			AppHost.step();
			assertNull(view(R.id.gridView_select));
			for (int i = 0; i < ImageList.GridList_item_Info.size(); i++) {
				// Exactly the chosen entry carries flag 1, so the picker marks one category at a
				// time.
				assertEquals(i == choice ? 1 : 0, ImageList.GridList_item_Info.get(i).getFlag());
			}
			ListView list = view(R.id.smile_good_list);
			assertEquals(1, list.getCount());
			assertEquals(expected[t], text(list.getChildAt(0), R.id.list_name));
		}
		// value buys in category 1 from the big list; the compact list then shows the new goods too
		tap(R.id.mode_image_chaozhi);
		tap(R.id.title_text_chaozhi);
		GridView grid = view(R.id.gridView_select);
		// Category 1 is picked while the big list is showing.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AppHost.step();
		// Back in compact mode, the list must also show the goods loaded for the choice made in
		// the big list.
		tap(R.id.mode_image_chaozhi);
		assertEquals("纯棉短袖T恤", text(((ListView) view(R.id.smile_good_list)).getChildAt(0), R.id.list_name));
		tap(R.id.title_text_chaozhi);
		TextView marked = ((GridView) view(R.id.gridView_select)).getChildAt(1).findViewById(R.id.pop_item_text);
		// The marked entry's text is opaque red.
		assertEquals(0xFFFF0000, marked.getCurrentTextColor());
	}

	@Test
	public void rowTappedWhileACategoryLoadsOpensTheGoodItShows() throws Exception {
		home();
		tap(R.id.btn_chaozhi);
		// the goods server now answers only when the test lets it
		Semaphore answers = new Semaphore(0);
		// Setting the proxy again sends the app's HTTP to this server, while the first server
		// keeps running until the test ends.
		HttpServer slow = ImageListTest.proxy("{\"list\":[]}", answers);
		int[][] tabs = {{R.id.btn_jinri, R.id.title_text}, {R.id.btn_chaozhi, R.id.title_text_chaozhi}};
		for (int[] tab : tabs) {
			tap(tab[0]);
			tap(tab[1]);
			GridView grid = view(R.id.gridView_select);
			// The load for category 2 now hangs, leaving the old rows on the screen.
			grid.performItemClick(grid.getChildAt(2), 2, 2);
			AppHost.step();
			// Row 0 is tapped while that load waits, so the item page must be for the good the row
			// still shows, 10001.
			tapRow(R.id.big_good_list, 0);
			assertEquals("http://cloud.goods.example/goto/item.php?id=10001" + HomeActivity.ixmerex_url,
					AppHost.top().getIntent().getStringExtra("url"));
			// Closes the item page, then lets one request answer with the empty list.
			AppHost.top().finish();
			answers.release();
			AppHost.step();
			assertEquals(0, ((ListView) view(R.id.big_good_list)).getCount());
		}
		slow.stop(0);
	}

	@Test
	public void rowOpensItsItemPage() throws Exception {
		home();
		tapRow(R.id.big_good_list, 0);
		Intent today = AppHost.top().getIntent();
		// Rows from today's list open TaobaoActivity, and rows from tomorrow's list open
		// TaobaoActivity2.
		assertEquals(TaobaoActivity.class, AppHost.top().getClass());
		assertEquals("http://cloud.goods.example/goto/item.php?id=10001" + HomeActivity.ixmerex_url, today.getStringExtra("url"));
		// The shared suffix ends with the app's version, channel, target and scheme.
		assertTrue(HomeActivity.ixmerex_url.endsWith("&app_version=1.0&app_channel=123&target=present&sche=hezi.lezhe"));
		// Finishing and then stepping pops the item page and resumes Home below it.
		AppHost.top().finish();
		AppHost.step();

		tap(R.id.btn_yugao);
		tapRow(R.id.big_good_list, 1);
		Intent tomorrow = AppHost.top().getIntent();
		assertEquals(TaobaoActivity2.class, AppHost.top().getClass());
		assertEquals("http://cloud.goods.example/goto/item.php?id=20002" + HomeActivity.ixmerex_url, tomorrow.getStringExtra("url"));
	}

	@Test
	public void withoutNetworkTheTabDoesNotLoad() throws Exception {
		// Emptied first, because this static list may still hold goods from an earlier test.
		ImageList.Array_Jingri_Info.clear();
		// Points JuSystem's static context at the app whose connectivity is cut next.
		JuSystem.setContext(app);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Built directly rather than through launch, so AppHost's list of opened activities does
		// not hold this home.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppHost.settle(2000);
		// No adapter was ever set on today's list.
		assertNull(((ListView) home.getLocalActivityManager().getActivity("jinri").findViewById(R.id.big_good_list)).getAdapter());
		assertTrue(ImageList.Array_Jingri_Info.isEmpty());
		// no tab shows the loading bar, as none loads
		for (int tab : new int[] {R.id.btn_chaozhi, R.id.btn_yugao, R.id.btn_jinri}) {
			// Clicked and settled directly, because tap steps through AppHost's opened activities,
			// which do not include this home.
			home.findViewById(tab).performClick();
			AppHost.settle(500);
			assertEquals(View.GONE, home.findViewById(R.id.loading_bar).getVisibility());
		}
	}
}
