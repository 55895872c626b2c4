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
import com.belnonex.gameguider.helpers.DateHelper;
import com.belnonex.gameguider.helpers.JsonResultHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.AppInfo;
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

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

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
		assertFalse(PreferenceHelper.getString("sessionid", "").isEmpty());
		assertFalse(PreferenceHelper.getString("uid", "").isEmpty());
		assertTrue(PreferenceHelper.getBoolean("refreshUserInfo", false));
		provider.modifyNick("改名了");
		assertEquals("ok", rec.await("modifyNick"));
		provider.modifyEmail("other@example.com");
		assertEquals("ok", rec.await("modifyEmail"));
		provider.modifyUesrLogo("me.png");
		assertEquals("ok", rec.await("modifyUesrLogo"));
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
		provider.loginOauth("1", "qq-42", "QQ玩家", "token", "2099-01-01", "refresh");
		assertEquals("ok", rec.await("loginOauth"));
	}

	@Test
	public void articleCallsParseTheirAnswersAndStampTheirCaches() {
		provider.getArticleList(0, 1, 1, 0, 0, 1, "infofragment");
		ArticleList news = (ArticleList) rec.await("getArticleList");
		assertEquals(1, (int) news.getArticle().get(0).getType());
		assertTrue(PreferenceHelper.getLong("infotime", 0) > 0);
		provider.getFreshManList(1);
		assertNotNull(((ArticleList) rec.await("getFreshManList")).getArticle().get(0).getTitle());
		assertTrue(PreferenceHelper.getLong("freshmantime", 0) > 0);
		provider.searchArtcile("副本", 1);
		assertTrue(((SearchResultList) rec.await("searchArtcile")).getArticle().get(0).getTitle().contains("副本"));

		provider.getHomeInfo();
		HomeInfo home = (HomeInfo) rec.await("getHomeInfo");
		assertFalse(home.getContent().isEmpty() || home.getHotarticle().isEmpty() || home.getNotice().isEmpty());
		assertTrue(PreferenceHelper.getLong("homerefreshtime", 0) > 0);
		AppInfo pushed = new MyGsonBuilder().createGson().fromJson(home.getAdv().get(1).getContent(), AppInfo.class);
		assertEquals("com.example.stellar", pushed.getPackagename());
		provider.getArticleDetail("1");
		ContentDetail detail = (ContentDetail) rec.await("getArticleDetail");
		assertEquals("新手入门：第一天该做什么", detail.getTitle());
		assertTrue(detail.getContent().contains("<img src=\"" + server.url() + "pic/orig/a1_1.png\">"));
	}

	@Test
	public void userCallsParseTheirAnswers() {
		TestSupport.login("player@example.com", "123456");
		provider.getUserCollect(1);
		assertTrue(((UserCollectionList) rec.await("getUserCollect")).getCollection().stream()
				.anyMatch(c -> "职业选择：剑士、法师与弓手".equals(c.getTitle())));
		provider.syncCollection(DateHelper.formatDate(0));
		assertTrue(((List<?>) rec.await("syncCollection")).stream().anyMatch(c -> "9".equals(((Collection) c).getAid())));
		provider.getGoldBeanLog(1);
		assertTrue(((GoldBeanLogList) rec.await("getGoldBeanLog")).getLog().stream().anyMatch(l -> "9".equals(l.getAid())));
	}

	@Test
	public void gamesGalleriesAdvsAndSettings() {
		provider.getHotSearchKey();
		assertEquals("新手", ((SearchKeyWord) ((List<?>) rec.await("getHotSearchKey")).get(0)).getKeyword());
		provider.getGalleryList("0");
		GalleryList gallery = (GalleryList) rec.await("getGalleryList");
		assertEquals("英雄", gallery.getGallerycategory().get(0).getName());
		assertEquals("剑士", gallery.getGallery().get(0).getTitle());
		assertTrue(PreferenceHelper.getLong("maptime", 0) > 0);
		provider.getGoodGames(1);
		assertTrue(((GameList) rec.await("getGoodGames")).getGames().get(0).getDownloadurl().startsWith(server.url() + "apk/"));
		provider.getRecommendGames();
		assertNotNull(((GameList) rec.await("getRecommendGames")).getGames().get(0).getPackagename());
		provider.getGameInfo();
		assertEquals("com.example.fantasyquest", ((AppInfo) rec.await("getGameInfo")).getPackagename());
		assertEquals("com.example.fantasyquest", PreferenceHelper.getString("packageName", ""));

		provider.checkVersion();
		assertNotNull(((CheckVersion) rec.await("checkVersion")).getHasnewversion());
		provider.getSingleAdv();
		SplashInfo splash = new MyGsonBuilder().createGson().fromJson((String) rec.await("getSingleAdv"), SplashInfo.class);
		assertTrue(splash.getAdv().getContent().startsWith(server.url()));
		server.isshow = "0";
		provider.isGameShow();
		assertEquals("0", rec.await("isGameShow"));
		assertEquals("0", PreferenceHelper.getString("isgameshow", ""));
		provider.getMenuRedCount("{\"精选\":\"" + DateHelper.formatDate(0) + "\"}");
		assertNotNull(JsonResultHelper.getSuccessData((String) rec.await("getMenuRedCount"), "精选"));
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
