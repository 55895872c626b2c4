package com.belnonex.gameguider.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The load-more rule: ask once when the end shows, again after completeLoadMore when rows came or the user pulls up, never after noMore. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {

	private int asked = 0;

	@Test
	public void asksForTheNextPageOnlyWhenAllowed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadMoreListView list = new LoadMoreListView(activity);
		List<String> rows = new ArrayList<>();
		ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		list.setOnLoadMoreLister(() -> asked++);
		activity.setContentView(list);
		relayout(list);
		assertEquals("nothing to continue while the list is empty", 0, asked);

		rows.add("a");
		adapter.notifyDataSetChanged();
		relayout(list);
		assertEquals(1, asked);
		relayout(list);
		assertEquals("no second request while one is loading", 1, asked);

		list.completeLoadMore();
		relayout(list);
		assertEquals("a load that brought no rows is not repeated on every layout", 1, asked);
		drag(list);
		assertEquals("a failed page is asked for again when the user pulls up again", 2, asked);
		list.completeLoadMore();
		rows.add("b");
		adapter.notifyDataSetChanged();
		relayout(list);
		assertEquals(3, asked);

		list.noMore();
		relayout(list);
		drag(list);
		assertEquals(3, asked);
		list.setNoMore(false);
		relayout(list);
		assertEquals(4, asked);
	}

	/** A finger pulling the list up. */
	private static void drag(LoadMoreListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 40, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void relayout(LoadMoreListView list) {
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
