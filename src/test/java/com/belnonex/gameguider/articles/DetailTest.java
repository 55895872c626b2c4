/*
 * Exercises the article detail activity against the stub API server. It opens articles by id as
 * the lists do, then checks the title, vote counts, web content, image viewer and related
 * articles. It also covers voting, paid access and collecting with gold beans, sharing, and the
 * start-game button. setUp resets the server state and deletes saved offline copies, so every test
 * begins online with nothing cached.
 */
package com.belnonex.gameguider.articles;

import static com.belnonex.gameguider.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.TestSupport;
import com.belnonex.gameguider.activity.ContextDetailActivity;
import com.belnonex.gameguider.activity.PushGameActivity;
import com.belnonex.gameguider.activity.TouchViewPagerActivity;
import com.belnonex.gameguider.provider.DBProvider;
import com.belnonex.gameguider.stub.ApiServer;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.uc.jyzj.gonglue1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The article page: online and offline, votes, collecting, related articles, images, sharing, the game. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		// Clears what earlier tests changed on the server, such as votes and collections.
		server.reset();
		for (String aid : new String[] { "1", "4" })
			new File(Constants.OfflineDatePath, new Md5FileNameGenerator().generate(aid)).delete();
	}

	/** Opens the article as the lists do and waits until it shows. */
	private static ContextDetailActivity open(String aid, int needgoldbean) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContextDetailActivity.class).putExtra("aid", aid);
		// Articles without a price get no needgoldbean extra, as the lists send it.
		if (needgoldbean > 0)
			intent.putExtra("needgoldbean", needgoldbean);
		final ContextDetailActivity a = Robolectric.buildActivity(ContextDetailActivity.class, intent).setup().get();
		// The page counts as ready once the progress overlay is hidden.
		waitFor(() -> !shown(a, R.id.relative_progress));
		return a;
	}

	private static String text(ContextDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JsonObject article(int index) {
		// Reads the server's live JSON state, so assertions see what the app's requests changed.
		return server.state().getAsJsonArray("articles").get(index).getAsJsonObject();
	}

	@Test
	public void articleShowsOnlineThenFromItsOfflineCopy() {
		ContextDetailActivity a = open("1", 0);
		assertEquals("新手入门：第一天该做什么", text(a, R.id.text_act_contextdetail_title));
		// Useful votes over total votes, as served for article 1.
		assertEquals("40/42  用户觉得有用", text(a, R.id.text_titlebar_detail_usefull));
		WebView web = (WebView) a.findViewById(R.id.webview_activity_contextdetail);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The template placeholder must have been replaced by the article body before loading.
		assertTrue(html.contains("创建角色后先完成主线任务") && !html.contains("{content}"));

		// a tap on the second image opens the viewer there; the title follows the page
		((ContextDetailActivity.JavaScriptObject) shadowOf(web).getJavascriptInterface("injectedObject"))
				.openImage(1, new String[] { server.url() + "pic/orig/a1_1.png", server.url() + "pic/orig/a1_2.png" });
		TouchViewPagerActivity viewer = Robolectric.buildActivity(TouchViewPagerActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		TextView title = (TextView) viewer.findViewById(R.id.text_title);
		assertEquals("2/2", title.getText().toString());
		((ViewPager) viewer.findViewById(R.id.viewpager_activity_touchviewpager)).setCurrentItem(0);
		assertEquals("1/2", title.getText().toString());

		// three related guides; a tap opens the first
		ViewGroup related = (ViewGroup) a.findViewById(R.id.linear_act_cxtdetail_relative_contain);
		assertEquals(3, related.getChildCount());
		related.getChildAt(0).performClick();
		// The first related guide is article 2.
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("aid"));

		// with the server down the saved copy shows at once
		TestSupport.whileStopped(() -> {
			ContextDetailActivity offline = open("1", 0);
			assertEquals("新手入门：第一天该做什么", text(offline, R.id.text_act_contextdetail_title));
		});
	}

	@Test
	public void votesOncePerHour() {
		ContextDetailActivity a = open("1", 0);
		a.findViewById(R.id.linear_act_detail_buttom_userfull).performClick();
		// One useful vote raises both counts by one.
		assertEquals("41/43  用户觉得有用", text(a, R.id.text_titlebar_detail_usefull));
		// Waits for the vote to reach the server and for its time to be stored locally, since the
		// hour limit reads that time.
		waitFor(() -> article(0).get("u").getAsInt() == 41 && DBProvider.getinstance(a).usefulTime("1") > 0);
		// A vote of the other kind within the hour is refused with a toast, and the counts stay as
		// they were.
		a.findViewById(R.id.linear_act_detail_buttom_unuserfull).performClick();
		assertEquals("每小时只能评价一次", ShadowToast.getTextOfLatestToast());
		assertEquals("41/43  用户觉得有用", text(a, R.id.text_titlebar_detail_usefull));
	}

	@Test
	public void paidArticleChargesAndCollectingCostsABean() {
		MainApplication app = TestSupport.login("player@example.com", "123456");
		JsonObject player = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
		// Opened with a price of 2 beans; afterwards the logged-in user holds 18.
		ContextDetailActivity a = open("4", 2);
		assertEquals(18, app.getUserInfo().getGoldenbeannum());

		a.findViewById(R.id.linear_act_detail_buttom_collection).performClick();
		// The bean count drops locally at once, before the server has the collection.
		assertEquals(17, app.getUserInfo().getGoldenbeannum());
		waitFor(() -> player.getAsJsonObject("collect").has("4"));
		// the first collection explains itself
		ShadowDialog.getLatestDialog().findViewById(R.id.text_iknow).performClick();
		a.findViewById(R.id.linear_act_detail_buttom_collection).performClick();
		// A second tap removes the collection on the server.
		waitFor(() -> !player.getAsJsonObject("collect").has("4"));

		// no beans, no collection
		TestSupport.login("newbie@example.com", "123456");
		a.findViewById(R.id.linear_act_detail_buttom_collection).performClick();
		assertEquals("没有足够的金豆！签到和下载推荐应用可获得金豆！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.findViewById(R.id.linear_act_detail_buttom_collection).isEnabled());
	}

	@Test
	public void shareSendsTheArticleAndStartGameOpensTheGamesPage() {
		ContextDetailActivity a = open("1", 0);
		a.findViewById(R.id.linear_act_detail_buttom_share).performClick();
		// Choosing a share target sends an ACTION_SEND intent to that app's package, with the
		// title followed directly by the link.
		ShadowDialog.getLatestDialog().findViewById(R.id.linear_dialog_share_sina).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.sina.weibo", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("新手入门：第一天该做什么http"));

		// the game is not installed: its info is fetched and its page opens
		a.findViewById(R.id.linear_act_detail_buttom_start).performClick();
		// The game info is fetched from the server first, so the page opens only after the reply.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent game = shadowOf(a).getNextStartedActivity();
		assertEquals(PushGameActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(game.getStringExtra("push_content").contains("com.example.fantasyquest"));

		// installed, but with no launcher activity: its page opens too
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.fantasyquest";
		// Installs the game's package without a launcher activity, so the app cannot start the
		// game and opens the game's page instead.
		shadowOf(a.getPackageManager()).installPackage(installed);
		idle(5000);
		a.findViewById(R.id.linear_act_detail_buttom_start).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(PushGameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
