package com.belnonex.gameguider.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The load-more rule: ask once when the end shows, again only after completeLoadMore, never after noMore. */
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
		rows.add("b");
		adapter.notifyDataSetChanged();
		relayout(list);
		assertEquals(2, asked);

		list.noMore();
		relayout(list);
		assertEquals(2, asked);
		list.setNoMore(false);
		relayout(list);
		assertEquals(3, asked);
	}

	private static void relayout(LoadMoreListView list) {
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
