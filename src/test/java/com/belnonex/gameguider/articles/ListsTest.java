/*
 * Tests the list screens that the side menu opens: 精选 and its day cache, 新手 paging, 攻略 with its
 * category and order filters plus the bean check on paid articles, and the 新闻/活动 tabs.
 * Screens.open starts a fresh MainActivity and taps the menu entry, and each test then waits on
 * row counts. Between openings a test edits the server's JSON, which shows whether a screen asked
 * the server again or read its cache. setUp resets that JSON, so the edits stay within one test.
 */
package com.belnonex.gameguider.articles;

import static com.belnonex.gameguider.TestSupport.waitFor;
import static com.belnonex.gameguider.articles.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnonex.gameguider.TestSupport;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.stub.ApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.uc.jyzj.gonglue1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 精选, 攻略, 新闻/活动 and 新手 as the side menu opens them, and the rule for paid articles. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		server.reset();
	}

	@Test
	public void selectedAndFreshmanListsPage() {
		MainActivity main = open("精选");
		final ListView selected = (ListView) main.findViewById(R.id.listview_fragment_selected);
		// The seed holds seven 精选 articles.
		waitFor(() -> items(selected) == 7);
		assertEquals("周年庆：登录领取限定坐骑", item(selected, 0).getTitle());
		// within the day 精选 comes again from its cache, not the server
		for (JsonElement a : server.state().getAsJsonArray("articles"))
			if (a.getAsJsonObject().get("title").getAsString().startsWith("周年庆"))
				a.getAsJsonObject().addProperty("title", "改名");
		main = open("精选");
		// Polling against a wall-clock deadline waits 500 ms while still running the looper, so a
		// late response would have time to land.
		final long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("周年庆：登录领取限定坐骑", item((ListView) main.findViewById(R.id.listview_fragment_selected), 0).getTitle());

		// every article is for newcomers: 新手 has 25, two pages of ten and a third of five
		for (JsonElement a : server.state().getAsJsonArray("articles"))
			a.getAsJsonObject().addProperty("f", 1);
		main = open("新手");
		final ListView freshman = (ListView) main.findViewById(R.id.listview_fragment_freshman);
		waitFor(() -> items(freshman) == 10);
		String first = item(freshman, 0).getTitle();
		// The end of the list asks for page 2, and the second ten rows arrive, bringing the total
		// to 20.
		scrollToEnd(freshman);
		waitFor(() -> items(freshman) == 20);
		assertEquals("跨服竞技赛报名开启", item(freshman, 19).getTitle());
		// opened again the same day, 新手 starts from its first article
		main = open("新手");
		final ListView again = (ListView) main.findViewById(R.id.listview_fragment_freshman);
		// Any row is enough here; what matters is the first title, compared with the one from the
		// first opening.
		waitFor(() -> items(again) > 0);
		assertEquals(first, item(again, 0).getTitle());
	}

	@Test
	public void guideCategoryAndOrderChangeTheListAndPaidArticlesNeedBeans() {
		MainActivity main = open("攻略");
		final ListView list = (ListView) main.findViewById(R.id.listview_fragment_guide);
		waitFor(() -> items(list) == 10);
		assertEquals("新手入门：第一天该做什么", item(list, 0).getTitle());

		// category 职业 keeps its three guides, newest first
		AdapterView<?> categories = (AdapterView<?>) main.findViewById(R.id.HListview_fragment_guide_type);
		// There are four categories, and performItemClick at position 1 picks 职业, which then also
		// becomes the title bar text.
		assertEquals(4, categories.getAdapter().getCount());
		categories.performItemClick(null, 1, 1);
		// The wait checks the second row's title as well as the count, so it passes only once the
		// filtered list is in newest-first order.
		waitFor(() -> items(list) == 3 && item(list, 1).getTitle().equals("剑士进阶连招详解"));
		assertEquals("职业", ((TextView) main.findViewById(R.id.titlebar_title)).getText().toString());
		// most viewed first, then the paid ones only
		RadioGroup order = (RadioGroup) main.findViewById(R.id.rg_fragment_guide_1);
		order.check(R.id.rb_fragment_guider_2);
		waitFor(() -> item(list, 1).getTitle().equals("法师技能加点推荐"));
		order.check(R.id.rb_fragment_guider_4);
		// The paid-only filter leaves one article, which costs 2 beans.
		waitFor(() -> items(list) == 1);
		assertEquals(2, (int) item(list, 0).getGoldenbeannum());

		// not logged in: the tap asks for a login; a user with no beans is refused
		tap(list, 0);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		((EditText) login.findViewById(R.id.edit_login_email)).setText("newbie@example.com");
		((EditText) login.findViewById(R.id.edit_login_pwd)).setText("123456");
		login.findViewById(R.id.button_dialog_positive).performClick();
		// Login runs asynchronously, so the test waits for the dialog to close; the refusal toast
		// follows and no activity is started.
		waitFor(() -> !login.isShowing());
		assertEquals("没有足够的金豆！签到和下载推荐应用可获得金豆！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// with enough beans the article opens, told what it costs
		TestSupport.login("player@example.com", "123456");
		tap(list, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("4", detail.getStringExtra("aid"));
		// The detail screen receives the article's cost, 2, in needgoldbean, along with aid 4.
		assertEquals(2, detail.getIntExtra("needgoldbean", 0));
	}

	@Test
	public void infoTabsSwitchBetweenNewsAndEvents() {
		MainActivity main = open("新闻/活动");
		final ListView list = (ListView) main.findViewById(R.id.listview_fragment_info);
		// All nine rows are shown: four news items under tab 2 and five events under tab 3, and 4
		// + 5 = 9.
		waitFor(() -> items(list) == 9);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_fragment_info);
		tabs.check(R.id.rb_fragment_info_2);
		waitFor(() -> items(list) == 4);
		assertEquals("新版本“星辰之海”今日上线", item(list, 0).getTitle());
		// The stamp is zeroed first, so a positive value afterwards can only come from picking the
		// 活动 tab.
		PreferenceHelper.putLong("eventtime", 0);
		tabs.check(R.id.rb_fragment_info_3);
		waitFor(() -> items(list) == 5);
		assertTrue("the 活动 tab stamps the time its badge counts from", PreferenceHelper.getLong("eventtime", 0) > 0);
		assertEquals("周年庆：登录领取限定坐骑", item(list, 0).getTitle());

		// ten more events make two pages of 新闻/活动; a tab picked while page 2 is on its way shows only its own
		JsonArray articles = server.state().getAsJsonArray("articles");
		// Ten copies of article 17 with new aids 100 to 109 bring the list to 9 + 10 = 19 rows: a
		// page of ten and a page of nine.
		for (int k = 0; k < 10; k++) {
			JsonObject event = articles.get(17).getAsJsonObject().deepCopy();
			event.addProperty("aid", "" + (100 + k));
			articles.add(event);
		}
		tabs.check(R.id.rb_fragment_info_1);
		waitFor(() -> items(list) == 10);
		scrollToEnd(list);
		// Tab 2 is picked while page 2 of the all tab is still loading; after the wait the list
		// still shows only the four news rows, all of type 1, so the late page was dropped instead
		// of appended.
		tabs.check(R.id.rb_fragment_info_2);
		final long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(4, items(list));
		for (int row = 0; row < 4; row++)
			assertEquals(1, (int) item(list, row).getType());
	}
}
