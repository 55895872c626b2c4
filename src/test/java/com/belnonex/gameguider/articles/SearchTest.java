/*
 * Tests SearchActivity, where both the hot-keyword grid and the search field start
 * SearchResultActivity with a keyword extra. It also checks the result screen's rows and type
 * tags. A second test covers ADDetailActivity's WebView, whose back key walks its page history
 * before it finishes the activity. setUp resets the server, because the keywords and results come
 * from its data.
 */
package com.belnonex.gameguider.articles;

import static com.belnonex.gameguider.TestSupport.waitFor;
import static com.belnonex.gameguider.articles.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belnonex.gameguider.TestSupport;
import com.belnonex.gameguider.activity.ADDetailActivity;
import com.belnonex.gameguider.activity.SearchActivity;
import com.belnonex.gameguider.activity.SearchResultActivity;
import com.uc.jyzj.gonglue1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search (hot keywords, the field) with its results, and the ad page's back history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	@Test
	public void keywordOrFieldOpensResultsAndAnEmptyFieldIsRefused() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final GridView hot = (GridView) search.findViewById(R.id.grid_act_search_keyword);
		// The seed has five hot keywords, and item 1 is 副本.
		waitFor(() -> hot.getAdapter().getCount() == 5);
		hot.performItemClick(null, 1, 1);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("副本", next.getStringExtra("keyword"));

		// the results list the three titles with the keyword
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
		final ListView list = (ListView) result.findViewById(R.id.listview_activity_searchresult);
		waitFor(() -> items(list) == 3);
		assertEquals("节日限时副本开放", item(list, 0).getTitle());
		// Row 1 of the 副本 results is a guide, so it carries the guide tag.
		assertEquals(R.drawable.list_tag_guide, tag(list, 1));
		// a 新闻 result carries the 新闻 tag
		SearchResultActivity news = Robolectric.buildActivity(SearchResultActivity.class, new Intent(next).putExtra("keyword", "星辰")).setup().get();
		final ListView newsList = (ListView) news.findViewById(R.id.listview_activity_searchresult);
		waitFor(() -> items(newsList) == 1);
		assertEquals(R.drawable.list_tag_news, tag(newsList, 0));

		EditText field = (EditText) search.findViewById(R.id.edit_titlebar_search);
		// With the field empty, the button shows a toast and starts nothing.
		search.findViewById(R.id.text_titlebar_search).performClick();
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		// The spaces around the keyword are trimmed before it is passed on, and the keyboard's
		// search action starts the same search as the button.
		field.setText(" 装备 ");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("装备", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));
	}

	private static void back(ADDetailActivity a) {
		// A full press is sent, down then up, as the hardware back key delivers it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void adPageBackGoesThroughItsHistory() {
		String first = TestSupport.server().url() + "page/a.html", second = TestSupport.server().url() + "page/b.html";
		ADDetailActivity ad = Robolectric.buildActivity(ADDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ADDetailActivity.class).putExtra("url", first)).setup().get();
		WebView web = (WebView) ad.findViewById(R.id.webview_act_addetail);
		assertEquals(first, shadowOf(web).getLastLoadedUrl());
		// The entries are pushed by hand so the shadow WebView has a history for the activity's
		// back handling to walk.
		shadowOf(web).pushEntryToHistory(first);
		// a link on the page
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, second));
		shadowOf(web).pushEntryToHistory(second);
		assertEquals(second, shadowOf(web).getLastLoadedUrl());
		back(ad);
		assertEquals(first, shadowOf(web).getLastLoadedUrl());
		assertFalse(ad.isFinishing());
		// With no history left, back finishes the activity.
		back(ad);
		assertTrue(ad.isFinishing());
	}
}
