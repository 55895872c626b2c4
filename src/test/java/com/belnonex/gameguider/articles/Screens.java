/*
 * Static helpers that drive MainActivity's article screens and read their ListViews. Every row
 * index is offset by the list's header count, so row 0 is always the first article. The counts
 * also leave out footers, so the load-more row never counts as an article.
 */
package com.belnonex.gameguider.articles;

import static com.belnonex.gameguider.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.model.Article;
import com.belnonex.gameguider.model.MenuItem;
import com.uc.jyzj.gonglue1.R;

import org.robolectric.Robolectric;

/** What the article screens' tests share: opening a menu entry and reading a list. */
class Screens {

	/** Starts MainActivity and taps the side-menu entry with this title. */
	static MainActivity open(String title) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.listview_act_main_menu);
		// Menu titles must match exactly, and an unknown title clicks nothing.
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle()))
				menu.performItemClick(null, i, i);
		// The idle lets the fragment switch and its first work run before the caller looks up
		// views.
		idle(300);
		return main;
	}

	/** Rows that hold an article (headers and the load-more footer left out). */
	static int items(ListView list) {
		// For example, a list with two headers, ten articles and a footer has a count of 13, which
		// gives 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static Article item(ListView list, int row) {
		return (Article) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
	}

	/** The drawable resource of the type tag that the row shows, 0 for none. */
	static int tag(ListView list, int row) {
		View cell = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		Drawable tag = ((ImageView) cell.findViewById(R.id.image_cell_context_tag)).getDrawable();
		// getCreatedFromResId reports the resource that the drawable was loaded from, so it can be
		// compared with R.drawable values.
		return tag == null ? 0 : shadowOf(tag).getCreatedFromResId();
	}

	/** Taps article row as the user would (through the list's item click). */
	static void tap(ListView list, int row) {
		int p = list.getHeaderViewsCount() + row;
		list.performItemClick(null, p, p);
	}

	/** Scrolls the list's end into view, which asks for the next page. */
	static void scrollToEnd(ListView list) {
		((android.widget.AbsListView.OnScrollListener) list).onScroll(list, 0, list.getCount(), list.getCount());
	}

	/** The page of the pager that is on screen. */
	static View currentPage(ViewGroup pager) {
		// A pager lays its pages side by side, so the page on screen is the one whose left edge
		// equals scrollX; the method returns null while a scroll is part-way.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		return null;
	}
}
