/*
 * Tests the 图鉴 fragment at side-menu position 3: a category strip, a picture grid filled for the
 * chosen category id, the picture viewer it starts, and its day cache of the all-category answer.
 * menu() taps the menu and returns the fragment's view. tap() sends a raw touch pair, so the
 * strip's own touch handling picks the item. setUp resets the server before building MainActivity,
 * so each test's first load sees the seed data.
 */
package com.belnonex.gameguider.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.gameguider.TestSupport;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.activity.TouchViewPagerActivity;
import com.belnonex.gameguider.stub.ApiServer;
import com.belnonex.gameguider.view.HorizontalListView;
import com.uc.jyzj.gonglue1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The 图鉴 screen as the side menu opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

	private ApiServer server;
	private MainActivity activity;

	@Before
	public void setUp() {
		server = TestSupport.server();
		server.reset();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the side menu's item at position (图鉴 is 3); returns the shown fragment's view. */
	private View menu(int position) {
		((ListView) activity.findViewById(R.id.listview_act_main_menu)).performItemClick(null, position, position);
		// The 300 ms of idle runs the fragment transaction and its first work before the view is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView();
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, and the up comes 50 ms later, so together they make a
		// short tap at one point.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void categoriesPicturesAndViewer() {
		View view = menu(3);
		final GridView grid = (GridView) view.findViewById(R.id.gridview_fragment_map);
		HorizontalListView categories = (HorizontalListView) view.findViewById(R.id.hlistview_fragment_map);
		// gcid 0: every category and all seven pictures
		TestSupport.waitFor(() -> grid.getCount() == 7);
		// The seed has three categories, and each one is a child of the strip.
		assertEquals(3, categories.getChildCount());
		assertEquals("怪物", text(categories.getChildAt(1), R.id.text_cell_condation));

		// a tap on the second category asks for gcid 2, which holds two pictures
		View monsters = categories.getChildAt(1);
		// The tap lands at the centre of the second child: x is midway between its left and right
		// edges in the strip's coordinates, and y is half its height.
		tap(categories, (monsters.getLeft() + monsters.getRight()) / 2f, monsters.getHeight() / 2f);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshlayout_fragment_map);
		TestSupport.waitFor(() -> grid.getCount() == 2);
		// The refresh spinner is off once the category's answer has been shown.
		assertFalse(swipe.isRefreshing());
		// getCount counts adapter items, while getChildCount waits for the grid to lay out its
		// cells, which child 1 needs before it can be read.
		TestSupport.waitFor(() -> grid.getChildCount() == 2);
		assertEquals("深渊领主", text(grid.getChildAt(1), R.id.text_cell_map));

		// a tap on the second picture opens the viewer on it, with that category's pictures
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TouchViewPagerActivity.class.getName(), intent.getComponent().getClassName());
		List<String> urls = (List<String>) intent.getSerializableExtra("imageUrlList");
		assertEquals(1, intent.getIntExtra("index", -1));
		assertEquals(server.url() + "pic/orig/m2.png", urls.get(1));
		assertEquals(2, urls.size());
	}

	@Test
	public void secondVisitWithinTheDayReadsTheCache() {
		View firstView = menu(3);
		final GridView first = (GridView) firstView.findViewById(R.id.gridview_fragment_map);
		TestSupport.waitFor(() -> first.getCount() == 7);
		// a category's answer is not what the cache keeps
		HorizontalListView categories = (HorizontalListView) firstView.findViewById(R.id.hlistview_fragment_map);
		View monsters = categories.getChildAt(1);
		tap(categories, (monsters.getLeft() + monsters.getRight()) / 2f, monsters.getHeight() / 2f);
		// The grid now shows gcid 2, but the cache must still hold the seven pictures of gcid 0.
		TestSupport.waitFor(() -> first.getCount() == 2);
		// The server's first gallery is renamed, so a fresh request would show "改名" in the first
		// cell.
		server.state().getAsJsonArray("galleries").get(0).getAsJsonObject().addProperty("title", "改名");

		// Switching to another entry first makes the next menu(3) build the fragment anew.
		menu(1);
		View view = menu(3);
		GridView grid = (GridView) view.findViewById(R.id.gridview_fragment_map);
		// The count is asserted without waiting, so the grid was filled at once from the cache.
		assertEquals(7, grid.getCount());
		// no request: the spinner stays off and the old title stays, however long we wait
		final long end = System.currentTimeMillis() + 500;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(((SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshlayout_fragment_map)).isRefreshing());
		assertEquals("剑士", text(grid.getChildAt(0), R.id.text_cell_map));
	}
}
