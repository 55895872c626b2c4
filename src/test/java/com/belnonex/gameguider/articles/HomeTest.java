/*
 * Robolectric tests that start MainActivity and check its home fragment: the article list and its
 * second page, the banner pager with its padding pages and dot row, the notice bar, and the daily
 * sign-in. Each test first resets the shared ApiServer, so any edits a test makes to the seed JSON
 * stay within that test. Loads are asynchronous, so the tests poll with waitFor until the counts
 * they expect appear. They use idle to run timed main-looper work before reading views. Row
 * positions come from the Screens helpers, which skip headers and footers.
 */
package com.belnonex.gameguider.articles;

import static com.belnonex.gameguider.TestSupport.*;
import static com.belnonex.gameguider.articles.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.TestSupport;
import com.belnonex.gameguider.activity.ADDetailActivity;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.activity.SearchActivity;
import com.belnonex.gameguider.stub.ApiServer;
import com.google.gson.JsonElement;
import com.uc.jyzj.gonglue1.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 首页: banner of hot articles and advs, notices, the article list with its page 2, the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		// aBannerOfOneEntryShowsAndOpensIt removes advs and clears hot flags; without this reset
		// the other tests would see a one-page banner.
		server.reset();
	}

	@Test
	public void homeFillsBannerNoticesAndListThenLoadsPageTwo() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.listview_fragment_home);
		// Ten article rows means page 1 has arrived; page 2 later adds three more, for 13.
		waitFor(() -> items(list) == 10);
		// guides by usefulness
		assertEquals("职业选择：剑士、法师与弓手", item(list, 0).getTitle());
		// four hot articles then two advs, padded at both ends for endless paging
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager_fragment_home_banner);
		// 4 hot articles plus 2 advs make 6 real pages, and one padding page at each end gives 8;
		// the dot row has one dot per real page, so 6.
		assertEquals(8, banner.getAdapter().getCount());
		assertEquals(6, ((ViewGroup) main.findViewById(R.id.linear_fragment_home_dotcontent)).getChildCount());
		// the padding page after the last real one wraps to the first
		banner.setCurrentItem(7);
		idle(100);
		// Page 7 is the padding after real page 6, and the pager's listener moves it to 1, the
		// first real page; without the idle above the pager would still report 7.
		assertEquals(1, banner.getCurrentItem());
		TextView bannerTitle = (TextView) main.findViewById(R.id.textview_fragment_home_banner);
		assertEquals("周年庆：登录领取限定坐骑", bannerTitle.getText().toString());
		// the notices take turns in the notice bar
		assertTrue(shown(main, R.id.linear_fragment_home_notice));
		assertTrue(Arrays.asList("关于账号安全的提醒", "签到和下载推荐游戏可获得金豆", "本攻略站更新说明")
				.contains(((TextView) main.findViewById(R.id.textview_cell_notice)).getText().toString()));

		// the fifth banner is the web adv
		banner.setCurrentItem(5, false);
		// Real pages sit at 1 to 6 with hot articles first, so index 5 is the first adv; the false
		// argument makes the move immediate.
		idle(100);
		assertEquals("周年庆活动专题", bannerTitle.getText().toString());
		// currentPage returns the child whose left edge equals the pager's scrollX, that is, the
		// page on screen.
		currentPage(banner).performClick();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(ADDetailActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals(server.url() + "page/anniversary.html", ad.getStringExtra("url"));

		// the end of the list asks for page 2, the last one
		scrollToEnd(list);
		// scrollToEnd calls the list's scroll listener with the last row visible, which requests
		// page 2; it holds three articles, so 10 + 3 = 13.
		waitFor(() -> items(list) == 13);
		assertEquals("宝石镶嵌与合成", item(list, 12).getTitle());
		assertEquals(R.drawable.list_tag_guide, tag(list, 12));

		tap(list, 0);
		// Row 0 is the guide with aid 3, and the tap passes that aid on as a string extra.
		assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("aid"));
		main.findViewById(R.id.titlebar_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.image_cell_notice_close).performClick();
		// The close button hides the whole notice bar, not only the current notice.
		assertFalse(shown(main, R.id.linear_fragment_home_notice));
	}

	@Test
	public void aBannerOfOneEntryShowsAndOpensIt() {
		// Index 1 is removed before index 0 because removing 0 first would shift the second adv
		// down, and remove(1) on a one-element array would then fail.
		server.state().getAsJsonArray("advs").remove(1);
		server.state().getAsJsonArray("advs").remove(0);
		// Every article except aid 1 gets hot set to 0, so the banner holds a single entry and
		// there are no advs.
		for (JsonElement a : server.state().getAsJsonArray("articles"))
			if (!"1".equals(a.getAsJsonObject().get("aid").getAsString()))
				a.getAsJsonObject().addProperty("hot", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> items((ListView) main.findViewById(R.id.listview_fragment_home)) == 10);
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager_fragment_home_banner);
		idle(1000);
		assertEquals("新手入门：第一天该做什么", ((TextView) main.findViewById(R.id.textview_fragment_home_banner)).getText().toString());
		// the frame that the smooth scroll to page 1 waits for
		banner.computeScroll();
		// currentPage matches a page only when the scroll has finished, because it compares left
		// edges with scrollX.
		currentPage(banner).performClick();
		assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("aid"));
	}

	@Test
	public void signsInOnceADay() {
		MainApplication app = TestSupport.login("player@example.com", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.listview_fragment_home);
		waitFor(() -> items(list) == 10);
		// The sign button appears only through timed looper work, and 1600 ms of idle runs that
		// work before the check.
		idle(1600);
		assertTrue(shown(main, R.id.titlebar_sign));
		main.findViewById(R.id.titlebar_sign).performClick();
		waitFor(() -> !shown(main, R.id.titlebar_sign));
		assertEquals("签到获得金豆2", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// The reward is 2 and the user ends with 22, so the account starts at 20 beans.
		assertEquals(22, app.getUserInfo().getGoldenbeannum());

		// later the same day the home screen offers no sign-in
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list2 = (ListView) again.findViewById(R.id.listview_fragment_home);
		waitFor(() -> items(list2) == 10);
		idle(1600);
		assertFalse(shown(again, R.id.titlebar_sign));
	}
}
