package com.belnonex.gameguider.provider;

import static com.belnonex.gameguider.TestSupport.Recorder.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.TestSupport;
import com.belnonex.gameguider.TestSupport.Recorder;
import com.belnonex.gameguider.common.MyGsonBuilder;
import com.belnonex.gameguider.helpers.CommonFuncationHelper;
import com.belnonex.gameguider.helpers.DateHelper;
import com.belnonex.gameguider.helpers.JsonResultHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.AppInfo;
import com.belnonex.gameguider.model.Article;
import com.belnonex.gameguider.model.ArticleList;
import com.belnonex.gameguider.model.CheckVersion;
import com.belnonex.gameguider.model.Collection;
import com.belnonex.gameguider.model.ContentDetail;
import com.belnonex.gameguider.model.GalleryList;
import com.belnonex.gameguider.model.GameList;
import com.belnonex.gameguider.model.GoldBeanLogList;
import com.belnonex.gameguider.model.HomeInfo;
import com.belnonex.gameguider.model.SearchKeyWord;
import com.belnonex.gameguider.model.SearchResultList;
import com.belnonex.gameguider.model.SplashInfo;
import com.belnonex.gameguider.model.UserCollectionList;
import com.belnonex.gameguider.model.UserInfo;
import com.belnonex.gameguider.net.ProviderClient;
import com.belnonex.gameguider.stub.ApiServer;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

/** Every DataProvider call against the stand-in API server, and ProviderClient's failure branches. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

	private ApiServer server;
	private MainApplication app;
	private Recorder rec = new Recorder();
	private DataProvider provider;

	@Before
	public void setUp() {
		server = TestSupport.server();
		server.reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		provider = new DataProvider(app, rec);
	}

	@Test
	public void accountCallsKeepSessionAndProfile() {
		provider.regsiter("new@example.com", "abcdef", "新玩家");
		rec.done("regsiter");
		assertEquals("新玩家", ((UserInfo) rec.await("getUserInfo")).getNick());
		assertTrue(PreferenceHelper.getBoolean("islogin", false));
		provider.modifyNick("改名了");
		rec.done("modifyNick");
		rec.await("getUserInfo");
		provider.modifyEmail("other@example.com");
		rec.done("modifyEmail");
		rec.await("getUserInfo");
		provider.modifyUesrLogo("me.png");
		rec.done("modifyUesrLogo");
		rec.await("getUserInfo");
		provider.modifyPwd("wrong", "ghijkl");
		assertEquals("原密码错误", find(rec.done("modifyPwd"), "error", "serverError"));
		provider.modifyPwd("abcdef", "ghijkl");
		assertEquals("ok", rec.await("modifyPwd"));
		rec.await("getUserInfo");
		UserInfo info = app.getUserInfo();
		assertEquals("改名了", info.getNick());
		assertEquals("other@example.com", info.getEmail());
		assertEquals("me.png", info.getPicsrc().getPicsrc());

		AtomicBoolean then = new AtomicBoolean();
		provider.login(() -> then.set(true), "other@example.com", "ghijkl");
		assertEquals("ok", rec.await("login"));
		assertTrue(then.get());
		provider.getUserInfo();
		assertEquals(0, ((UserInfo) rec.await("getUserInfo")).getGoldenbeannum());

		provider.loginOauth("1", "qq-42", "QQ玩家", "token", "2099-01-01", "refresh");
		assertEquals("ok", rec.await("loginOauth"));
		assertTrue(server.state().toString().contains("QQ玩家"));
	}

	@Test
	public void articleListsFilterOrderAndPage() throws Exception {
		provider.getArticleList(0, 3, 2, 0, 0, 1, "");
		ArticleList p1 = (ArticleList) rec.await("getArticleList");
		provider.getArticleList(0, 3, 2, 0, 0, 2, "");
		ArticleList p2 = (ArticleList) rec.await("getArticleList");
		assertEquals(10, p1.getArticle().size());
		assertEquals(1, (int) p1.getHasnext());
		assertEquals(3, p2.getArticle().size());
		assertEquals(0, (int) p2.getHasnext());
		assertEquals(4, p1.getArticlecategory().size());
		List<Article> all = new ArrayList<>(p1.getArticle());
		all.addAll(p2.getArticle());
		for (int i = 0; i < all.size(); i++) {
			assertEquals(3, (int) all.get(i).getType());
			assertTrue("most viewed first", i == 0 || all.get(i - 1).getViewcnt() >= all.get(i).getViewcnt());
		}
		assertEquals(13, all.stream().map(Article::getAid).distinct().count());

		provider.getArticleList(0, 100, 0, 0, 0, 1, "");
		List<Article> events = ((ArticleList) rec.await("getArticleList")).getArticle();
		assertEquals(9, events.size());
		assertTrue(events.stream().allMatch(a -> a.getType() == 1 || a.getType() == 5));
		provider.getArticleList(0, 0, 0, 1, 0, 1, "");
		List<Article> paid = ((ArticleList) rec.await("getArticleList")).getArticle();
		assertEquals(4, paid.size());
		assertTrue(paid.stream().allMatch(a -> a.getGoldenbeannum() > 0 && a.isIsread() == 0));
		provider.getArticleList(1, 3, 3, 0, 4, 1, "");
		assertEquals("9", ((ArticleList) rec.await("getArticleList")).getArticle().get(0).getAid());
		provider.getFreshManList(1);
		assertEquals(5, ((ArticleList) rec.await("getFreshManList")).getArticle().size());
		provider.searchArtcile("副本", 1);
		assertEquals(3, ((SearchResultList) rec.await("searchArtcile")).getArticle().size());

		provider.getHomeInfo();
		HomeInfo home = (HomeInfo) rec.await("getHomeInfo");
		assertEquals(10, home.getContent().size());
		assertEquals(4, home.getHotarticle().size());
		assertEquals(3, home.getNotice().size());
		AppInfo pushed = new MyGsonBuilder().createGson().fromJson(home.getAdv().get(1).getContent(), AppInfo.class);
		assertEquals("com.example.stellar", pushed.getPackagename());

		provider.usefullOpearta("1", 1);
		rec.await("usefullOpearta");
		provider.usefullOpearta("1", 2);
		rec.await("usefullOpearta");
		provider.getArticleDetail("1");
		ContentDetail detail = (ContentDetail) rec.await("getArticleDetail");
		assertEquals(41, detail.getUsefulcnt());
		assertEquals(3, detail.getUnusefulcnt());
		assertEquals(3, detail.getRelate().size());
		String img = server.url() + "pic/orig/a1_1.png";
		assertTrue(detail.getContent().contains("<img src=\"" + img + "\">"));
		assertNotNull(ImageIO.read(new URL(img)));
	}

	@Test
	public void beansPayForCollectingAndPaidArticles() {
		TestSupport.login("player@example.com", "123456");
		provider.signReward(1, "1");
		Map<?, ?> reward = (Map<?, ?>) rec.await("signReward");
		assertEquals(22, reward.get("total"));
		assertEquals(2, reward.get("num"));
		provider.signReward(1, "1");
		assertEquals("今天已经签到过了", find(rec.done("signReward"), "error", "serverError"));
		provider.signReward(2, "2");
		assertEquals(27, ((Map<?, ?>) rec.await("signReward")).get("total"));
		provider.signReward(2, "2");
		assertNull(find(rec.done("signReward"), "success", "signReward"));

		provider.collectArticle("1", 1);
		assertEquals("ok", rec.await("collectArticle"));
		provider.getArticleDetail("10");
		assertEquals(0, ((ContentDetail) rec.await("getArticleDetail")).isIsread());
		provider.getArticleDetail("10");
		assertEquals(1, ((ContentDetail) rec.await("getArticleDetail")).isIsread());
		provider.getUserInfo();
		assertEquals(27 - 1 - 5, ((UserInfo) rec.await("getUserInfo")).getGoldenbeannum());
		provider.getGoldBeanLog(1);
		GoldBeanLogList log = (GoldBeanLogList) rec.await("getGoldBeanLog");
		assertEquals(-5, log.getLog().get(0).getNum());
		assertEquals("10", log.getLog().get(0).getAid());

		provider.getUserCollect(1);
		UserCollectionList collected = (UserCollectionList) rec.await("getUserCollect");
		assertEquals(3, collected.getCollection().size());
		assertEquals("1", collected.getCollection().get(0).getAid());
		provider.syncCollection(DateHelper.formatDate(System.currentTimeMillis() - 60000));
		List<?> since = (List<?>) rec.await("syncCollection");
		assertEquals(1, since.size());
		assertEquals("1", ((Collection) since.get(0)).getAid());
		provider.collectArticle("1", 2);
		rec.await("collectArticle");
		provider.getUserCollect(1);
		assertEquals(2, ((UserCollectionList) rec.await("getUserCollect")).getCollection().size());
	}

	@Test
	public void withoutBeansCollectingAndPaidArticlesAreRefused() {
		TestSupport.login("newbie@example.com", "123456");
		provider.collectArticle("1", 1);
		assertTrue(((String) find(rec.done("collectArticle"), "error", "serverError")).startsWith("金豆不足"));
		provider.getArticleDetail("4");
		assertNull(find(rec.done("getArticleDetail"), "success", "getArticleDetail"));
	}

	@Test
	public void gamesGalleriesAdvsAndSettings() {
		provider.getHotSearchKey();
		List<?> keys = (List<?>) rec.await("getHotSearchKey");
		assertEquals("新手", ((SearchKeyWord) keys.get(0)).getKeyword());
		provider.getGalleryList("2");
		GalleryList gallery = (GalleryList) rec.await("getGalleryList");
		assertEquals(3, gallery.getGallerycategory().size());
		assertEquals(2, gallery.getGallery().size());
		provider.getGoodGames(1);
		GameList games = (GameList) rec.await("getGoodGames");
		assertEquals(4, games.getGames().size());
		assertTrue(games.getGames().get(1).getDownloadurl().startsWith(server.url() + "apk/"));
		provider.getRecommendGames();
		assertEquals(2, ((GameList) rec.await("getRecommendGames")).getGames().size());
		provider.getGameInfo();
		assertEquals("com.example.fantasyquest", ((AppInfo) rec.await("getGameInfo")).getPackagename());
		assertEquals("com.example.fantasyquest", PreferenceHelper.getString("packageName", ""));

		provider.checkVersion();
		int mine = Integer.parseInt(CommonFuncationHelper.getVersion(app));
		assertEquals(mine < 2 ? 1 : 0, (int) ((CheckVersion) rec.await("checkVersion")).getHasnewversion());
		provider.getSingleAdv();
		SplashInfo splash = new MyGsonBuilder().createGson().fromJson((String) rec.await("getSingleAdv"), SplashInfo.class);
		assertEquals(1, splash.getAdv().getType());
		assertTrue(splash.getAdv().getContent().startsWith(server.url()));
		server.isshow = "0";
		provider.isGameShow();
		assertEquals("0", rec.await("isGameShow"));
		assertEquals("0", PreferenceHelper.getString("isgameshow", ""));

		String never = DateHelper.formatDate(0);
		provider.getMenuRedCount("{\"精选\":\"" + never + "\",\"攻略\":\"" + DateHelper.formatDate(System.currentTimeMillis())
				+ "\",\"活动\":\"" + never + "\",\"新闻\":\"" + never + "\",\"精品游戏\":\""
				+ DateHelper.formatDate(System.currentTimeMillis() - 12 * 3600000L) + "\"}");
		String menu = (String) rec.await("getMenuRedCount");
		assertEquals("7", JsonResultHelper.getSuccessData(menu, "精选"));
		assertEquals("0", JsonResultHelper.getSuccessData(menu, "攻略"));
		assertEquals("5", JsonResultHelper.getSuccessData(menu, "活动"));
		assertEquals("4", JsonResultHelper.getSuccessData(menu, "新闻"));
		assertEquals("1", JsonResultHelper.getSuccessData(menu, "精品游戏"));
	}

	@Test
	public void refusalParseFailureNetworkFailureAndCancel() {
		provider.login(() -> { throw new AssertionError("not logged in"); }, "player@example.com", "bad");
		List<Object[]> calls = rec.done("login");
		assertEquals("邮箱或密码错误", find(calls, "error", "serverError"));
		assertEquals("serverError", find(calls, "error", "login"));
		assertFalse(PreferenceHelper.getBoolean("islogin", false));

		// a broken record in the data: a gallery category that is not an object
		server.state().getAsJsonArray("gallerycategories").add(new JsonArray());
		provider.getGalleryList("0");
		calls = rec.done("getGalleryList");
		assertEquals("数据解析错误，请稍后重试！", find(calls, "error", "serverError"));
		assertNull(find(calls, "success", "getGalleryList"));

		TestSupport.whileStopped(() -> {
			provider.getHotSearchKey();
			assertTrue(find(rec.done("getHotSearchKey"), "error", "volleyError") instanceof VolleyError);
		});

		Recorder other = new Recorder();
		new DataProvider(app, other).getHotSearchKey();
		provider.getHotSearchKey();
		new ProviderClient(app, rec, "cancel").cancleAllRequest();
		assertNotNull(other.await("getHotSearchKey"));
		long until = System.currentTimeMillis() + 300;
		TestSupport.waitFor(() -> System.currentTimeMillis() > until);
		assertFalse(rec.finished("getHotSearchKey"));
	}
}
