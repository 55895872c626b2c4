/*
 * Wraps every server endpoint the app calls. Each public method packs its parameters into a string
 * map and hands them to a fresh ProviderClient tagged with an action name. The client gets a
 * DataParse callback whose onParse parses the reply, may cache it to a file or store fields in
 * PreferenceHelper, and then reports the payload through ViewActionHandle.handleActionSuccess
 * under the same action name, so one handler can tell the replies apart. Login and register store
 * the session in preferences before anything else, and every later call that uses
 * requestWithCookie, including getUserInfo, depends on that stored state.
 */
package com.belnonex.gameguider.provider;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.common.MyGsonBuilder;
import com.belnonex.gameguider.common.ViewActionHandle;
import com.belnonex.gameguider.helpers.FileHelper;
import com.belnonex.gameguider.helpers.JsonResultHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.ArticleList;
import com.belnonex.gameguider.model.CheckVersion;
import com.belnonex.gameguider.model.Collection;
import com.belnonex.gameguider.model.ContentDetail;
import com.belnonex.gameguider.model.GalleryList;
import com.belnonex.gameguider.model.GameList;
import com.belnonex.gameguider.model.GetGameInfo;
import com.belnonex.gameguider.model.GoldBeanLogList;
import com.belnonex.gameguider.model.HomeInfo;
import com.belnonex.gameguider.model.SearchKeyWord;
import com.belnonex.gameguider.model.SearchResultList;
import com.belnonex.gameguider.model.UserCollectionList;
import com.belnonex.gameguider.model.UserInfo;
import com.belnonex.gameguider.net.ProviderClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从服务器获取数据
 * 
 */
public class DataProvider {

	/**
	 * Base address read once from the "guide.host" system property when the class is initialized,
	 * falling back to the literal default. Every endpoint field below is this base plus a path, so
	 * setting the property after the class has loaded does not move any endpoint.
	 */
	private static String HOST = System.getProperty("guide.host", "https://api.guide-service.example/");
	/**
	 * The endpoint strings are instance fields built from HOST when each DataProvider is
	 * constructed. Only the path suffix differs, and each is used by exactly one method, except
	 * ADDUSEFULL and ADDUNUSEFULL, which usefullOpearta picks between.
	 */
	private String LOGIN = HOST + "dologin";
	private String REGSITER = HOST + "doregister";
	private String GETUSERINFO = HOST + "getuserinfo";
	private String MODIFYEMAIL = HOST + "modifyemail";
	private String MODIFYNICK = HOST + "modifynick";
	private String MODIFYPWD = HOST + "modifypasswd";
	private String GETUSERCOLLECT = HOST + "getusercollection";
	private String GETGOLDBEANLOG = HOST + "getgoldenbeanlog";
	private String GETARTICLELIST = HOST + "getarticlelist";
	private String GETHOMEINFO = HOST + "getindexdata";
	private String GETARTICLEDETAIL = HOST + "getarticleinfo";
	private String REWARDGOLDENBEAN = HOST + "rewardgoldenbean";
	private String COLLECTARTCILE = HOST + "collectarticle";
	private String GETHOTSEARCHKEY = HOST + "getsearchkeyword";
	private String GETGALLERYLIST = HOST + "getgallery";
	private String GETGOODGAMES = HOST + "getgoodgames";
	private String MODIFYLOGO = HOST + "modifypic";
	private String ADDUSEFULL = HOST + "addusefulcnt";
	private String ADDUNUSEFULL = HOST + "addunusefulcnt";
	private String OAUTHLOGIN = HOST + "loginbindoauth";
	private String GETRECOMMENDGAMES = HOST + "getrecommendgames";
	private String CHECKVERSION = HOST + "checkversion";
	private String GETSINGLEADV = HOST + "getsingleadv";
	private String MEUNCOUNT = HOST + "getmenucount";
	private String SYNCCOLLECT = HOST + "rsynccollection";
	private String SEARCHARTCILE = HOST + "searcharticle";
	private String GETGAMEINFO = HOST + "getgameinfo";
	private String GETFRESHMANLIST = HOST + "getnewarticlelist";
	private String ISGAMESHOW = HOST + "isdownloadshow";

	/**
	 * Used for its application context, which several callbacks cast to MainApplication to read
	 * the gid or store the user info, so the application object must be a MainApplication.
	 */
	private Context context;
	/**
	 * Receives every success report. The first argument of handleActionSuccess always equals the
	 * tag given to that call's ProviderClient, and the second is the parsed payload.
	 */
	private ViewActionHandle actionHandle;

	/**
	 * Only stores the two references. One provider can issue any number of calls, because each
	 * method builds its own map and ProviderClient.
	 */
	public DataProvider(Context context, ViewActionHandle actionHandle) {
		this.context = context;
		this.actionHandle = actionHandle;
	}

	/**
	 * 登录
	 * 
	 * @param @param sucess
	 * @param @param email
	 * @param @param passwd
	 * @return void
	 */
	public void login(final LoginSucess sucess, String email, String passwd) {
		// Login goes through plain request, not requestWithCookie, since no session exists yet;
		// the session id comes back in the reply.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", email);
		map.put("passwd", passwd);
		ProviderClient client = new ProviderClient(context, actionHandle, "login");
		client.request(Request.Method.POST, map, LOGIN, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				// The order matters: islogin must be true before getUserInfo runs, because
				// getUserInfo does nothing while the flag is false. The sessionid and uid strings
				// come from the reply's success data.
				PreferenceHelper.putBoolean("islogin", true);
				PreferenceHelper.putString("sessionid", JsonResultHelper.getSuccessData(result, "sessionid"));
				PreferenceHelper.putString("uid", JsonResultHelper.getSuccessData(result, "uid"));
				// Starts a separate cookie request for the profile. Its own "getUserInfo" report
				// reaches the handler apart from the "login" report below.
				getUserInfo();
				actionHandle.handleActionSuccess("login", "ok");
				// The caller's LoginSucess callback runs last, after the preferences are written
				// and the handler has been told, so it can already read the session values.
				sucess.ifSuccessThen();
			}
		});
	}
	
	/**
	 * 第三方登录接口
	 * 
	 * @param @param olsid
	 * @param @param oauthuid
	 * @param @param oauthunick
	 * @param @param oauthtoken
	 * @param @param expiredate
	 * @param @param refreshtoken
	 * @return void
	 */
	public void loginOauth(String olsid, String oauthuid, String oauthunick,
			String oauthtoken, String expiredate, String refreshtoken) {
		// All six OAuth values are sent as query parameters of a GET through plain request. Unlike
		// login, this callback stores no session state and only reports "ok".
		Map<String, String> map = new HashMap<String, String>();
		map.put("olsid", olsid);
		map.put("oauthuid", oauthuid);
		map.put("oauthunick", oauthunick);
		map.put("oauthtoken", oauthtoken);
		map.put("expiredate", expiredate);
		map.put("refreshtoken", refreshtoken);
		ProviderClient client = new ProviderClient(context, actionHandle, "loginOauth");
		client.request(Request.Method.GET, map, OAUTHLOGIN, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				actionHandle.handleActionSuccess("loginOauth", "ok");
			}
		});
	}

	/**
	 * 注册
	 * 
	 * @param @param email
	 * @param @param pwd
	 * @param @param nickname
	 * @return void
	 */
	public void regsiter(String email, String pwd, String nickname) {
		// The map keys differ from the parameter names: the nickname goes out as "nick" and the
		// password as "passwd".
		Map<String, String> map = new HashMap<String, String>();
		map.put("nick", nickname);
		map.put("passwd", pwd);
		map.put("email", email);
		ProviderClient client = new ProviderClient(context, actionHandle, "regsiter");
		client.request(Request.Method.POST, map, REGSITER, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				// Same session bootstrap as login: flag, sessionid, uid, then a profile fetch.
				// Registering therefore leaves the user logged in. No LoginSucess callback is
				// taken here, and the payload reported is an empty string.
				PreferenceHelper.putBoolean("islogin", true);
				PreferenceHelper.putString("sessionid", JsonResultHelper.getSuccessData(result, "sessionid"));
				PreferenceHelper.putString("uid", JsonResultHelper.getSuccessData(result, "uid"));
				getUserInfo();
				actionHandle.handleActionSuccess("regsiter", "");
			}
		});
	}

	/**
	 * 获取用户信息
	 * 
	 * @return void
	 */
	public void getUserInfo() {
		// Guard: with no stored login the method returns without a request, and the handler never
		// receives a "getUserInfo" report.
		if (PreferenceHelper.getBoolean("islogin", false)) {
			ProviderClient client = new ProviderClient(context, actionHandle, "getUserInfo");
			client.requestWithCookie(Request.Method.GET, new HashMap<String, String>(), GETUSERINFO, new ProviderClient.DataParse() {

				@Override
				public void onParse(String result) throws JsonParseException, JsonSyntaxException,
					JsonIOException {
					// This is the only parse that uses a plain GsonBuilder rather than
					// MyGsonBuilder.
					Gson gson = new GsonBuilder().create();
					UserInfo userInfo = gson.fromJson(result, UserInfo.class);
					// A null result from Gson leaves the application's stored user info unchanged,
					// yet the flag is still set and null is still reported to the handler.
					if (userInfo != null) {
						((MainApplication) context.getApplicationContext()).setUserInfo(userInfo);
					}
					// Sets a preference flag that other code can check to see that fresh profile
					// data has arrived. Nothing in this class reads it.
					PreferenceHelper.putBoolean("refreshUserInfo", true);
					actionHandle.handleActionSuccess("getUserInfo", userInfo);
				}
			});
		}
	}

	/**
	 * 修改邮箱
	 * 
	 * @param @param email
	 * @return void
	 */
	public void modifyEmail(String email) {
		// Sent with the session cookie. On success the profile is fetched again, so the copy held
		// by MainApplication shows the new email.
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		ProviderClient client = new ProviderClient(context, actionHandle, "modifyEmail");
		client.requestWithCookie(Request.Method.POST, map, MODIFYEMAIL, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				getUserInfo();
				actionHandle.handleActionSuccess("modifyEmail", "ok");
			}
		});
	}

	/**
	 * 修改昵称
	 * 
	 * @param @param nick
	 * @return void
	 */
	public void modifyNick(String nick) {
		// Same pattern as modifyEmail: post the new nick, then refresh the stored profile through
		// getUserInfo before reporting "ok".
		Map<String, String> map = new HashMap<String, String>();
		map.put("nick", nick);
		ProviderClient client = new ProviderClient(context, actionHandle, "modifyNick");
		client.requestWithCookie(Request.Method.POST, map, MODIFYNICK, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				getUserInfo();
				actionHandle.handleActionSuccess("modifyNick", "ok");
			}
		});
	}

	/**
	 * 修改密码
	 * 
	 * @param @param oldpwd
	 * @param @param newpwd
	 * @return void
	 */
	public void modifyPwd(String oldpwd, String newpwd) {
		// Both the old and the new password are posted, as "oldpasswd" and "newpasswd". The reply
		// body is not inspected; success only triggers a profile refresh and an "ok" report.
		Map<String, String> map = new HashMap<String, String>();
		map.put("oldpasswd", oldpwd);
		map.put("newpasswd", newpwd);
		ProviderClient client = new ProviderClient(context, actionHandle, "modifyPwd");
		client.requestWithCookie(Request.Method.POST, map, MODIFYPWD, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				getUserInfo();
				actionHandle.handleActionSuccess("modifyPwd", "ok");
			}
		});
	}
	
	/**
	 * 修改用户头像
	 * 
	 * @param @param picsrc
	 * @return void
	 */
	public void modifyUesrLogo(String picsrc) {
		// The picture is sent as the "picsrc" string; what that string holds is decided by the
		// caller. On success the profile is re-fetched so the new picture reaches
		// MainApplication's user info.
		Map<String, String> map = new HashMap<String, String>();
		map.put("picsrc", picsrc);
		
		ProviderClient client = new ProviderClient(context, actionHandle, "modifyUesrLogo");
		client.requestWithCookie(Request.Method.POST, map, MODIFYLOGO, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				getUserInfo();
				actionHandle.handleActionSuccess("modifyUesrLogo", "ok");
			}
		});
	}

	/**
	 * 获取用户收藏
	 * 
	 * @param @param pageid
	 * @return void
	 */
	public void getUserCollect(int pageid) {
		// Page numbers become strings by concatenation, for example pageid 2 becomes "2". The
		// whole reply is parsed as a UserCollectionList.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageid", pageid + "");
		ProviderClient client = new ProviderClient(context, actionHandle, "getUserCollect");
		client.requestWithCookie(Request.Method.GET, map, GETUSERCOLLECT, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				Gson gson = new MyGsonBuilder().createGson();
				UserCollectionList userCollectionList = gson.fromJson(result, UserCollectionList.class);
				actionHandle.handleActionSuccess("getUserCollect", userCollectionList);
			}
		});
	}

	/**
	 * 获取金豆记录
	 * 
	 * @param @param pageid
	 * @return void
	 */
	public void getGoldBeanLog(int pageid) {
		// Paged like getUserCollect. The reply is parsed with MyGsonBuilder's Gson into a
		// GoldBeanLogList and handed over unchanged.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageid", pageid + "");
		ProviderClient client = new ProviderClient(context, actionHandle, "getGoldBeanLog");
		client.requestWithCookie(Request.Method.GET, map, GETGOLDBEANLOG, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				Gson gson = new MyGsonBuilder().createGson();
				GoldBeanLogList goldBeanLogList = gson.fromJson(result, GoldBeanLogList.class);
				actionHandle.handleActionSuccess("getGoldBeanLog", goldBeanLogList);
			}
		});
	}

	/**
	 * 获取文章列表
	 * 
	 * @param @param essence
	 * @param @param type
	 * @param @param order
	 * @param @param needgoldenbean
	 * @param @param acid
	 * @param @param pageid
	 * @param @param scene 非空时缓存结果
	 * @return void
	 */
	public void getArticleList(final int essence, int type, int order,
			int needgoldenbean, int acid, int pageid, final String scene) {
		// Every numeric filter is sent as its decimal string. Only essence and scene are final,
		// because they must be visible inside the anonymous callback; essence itself is not read
		// there.
		Map<String, String> map = new HashMap<String, String>();
		map.put("essence", essence + "");
		map.put("type", type + "");
		map.put("order", order + "");
		map.put("needgoldenbean", needgoldenbean + "");
		map.put("acid", acid + "");
		map.put("pageid", pageid + "");
		ProviderClient client = new ProviderClient(context, actionHandle, "getArticleList");
		client.requestWithCookie(Request.Method.GET, map, GETARTICLELIST, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				// A non-empty scene turns on caching: the raw reply is written under
				// ViewDataCachePath to a file named "getArticleList" + scene + gid. For example,
				// scene "infofragment" with a gid of 5 gives "getArticleListinfofragment5", so
				// each scene and game keeps its own file and a newer reply overwrites it.
				if (!scene.equals(""))
					FileHelper.saveStringToFile(
							Constants.ViewDataCachePath,
							"getArticleList" + scene + ((MainApplication) context.getApplicationContext()).getGid(),
							result);

				// Only the "infofragment" scene records when it was last refreshed, as epoch
				// milliseconds under "infotime".
				if (scene.equals("infofragment")) {
					PreferenceHelper.putLong("infotime", System.currentTimeMillis());
				}

				// The raw text is cached before parsing, so a reply that Gson rejects has already
				// been written to the cache file.
				Gson gson = new MyGsonBuilder().createGson();
				ArticleList articleList = gson.fromJson(result, ArticleList.class);
				actionHandle.handleActionSuccess("getArticleList", articleList);
			}
		});
	}

	/**
	 * 获取首页信息
	 * 
	 * @return void
	 */
	public void getHomeInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the time of the last successful home refresh. On first use the key is absent, so 0
		// is sent; for example, a stored 1700000000000 goes out as "1700000000000".
		map.put("updatetime", PreferenceHelper.getLong("homerefreshtime", 0L) + "");
		ProviderClient client = new ProviderClient(context, actionHandle, "getHomeInfo");
		client.requestWithCookie(Request.Method.GET, map, GETHOMEINFO, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				// The home reply is always cached, one file per gid, before parsing.
				FileHelper.saveStringToFile(
						Constants.ViewDataCachePath,
						"getHomeInfo"
								+ ((MainApplication) context.getApplicationContext()).getGid(),
						result);
				Gson gson = new MyGsonBuilder().createGson();
				HomeInfo homeInfo = gson.fromJson(result, HomeInfo.class);
				// The refresh time is stored only after fromJson returns, so a parse exception
				// leaves the old time and the next call sends it again.
				PreferenceHelper.putLong("homerefreshtime", System.currentTimeMillis());
				actionHandle.handleActionSuccess("getHomeInfo", homeInfo);
			}
		});
	}

	/**
	 * 获取文章内容接口
	 * 
	 * @param @param aid
	 * @return void
	 */
	public void getArticleDetail(final String aid) {
		// aid is final because the callback uses it to name the offline file.
		Map<String, String> map = new HashMap<String, String>();
		map.put("aid", aid);
		ProviderClient client = new ProviderClient(context, actionHandle, "getArticleDetail");
		client.requestWithCookie(Request.Method.GET, map, GETARTICLEDETAIL, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
					JsonIOException {
				// The file name is Md5FileNameGenerator's hash of aid, so the same article always
				// maps to the same file under OfflineDatePath and a re-fetch replaces it.
				FileHelper.saveStringToFile(
						Constants.OfflineDatePath,
						new Md5FileNameGenerator().generate(aid), result);
				Gson gson = new MyGsonBuilder().createGson();
				ContentDetail contentDetail = gson.fromJson(result,
						ContentDetail.class);
				actionHandle.handleActionSuccess("getArticleDetail", contentDetail);

			}
		});
	}
	
	/**
	 * 金豆奖赏
	 * 
	 * @param @param type
	 * @param @param relationId
	 * @return void
	 */
	public void signReward(int type, String relationId) {
		// type and relationId are forwarded as given; this method puts no meaning on them.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		map.put("relationid", relationId);
		ProviderClient client = new ProviderClient(context, actionHandle, "signReward");
		client.requestWithCookie(Request.Method.GET, map, REWARDGOLDENBEAN, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				// This map shadows the request map of the same name. Both reply fields are parsed
				// with Integer.parseInt, so the handler receives Integers under "total" (the
				// running total) and "num" (this award).
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put("total", Integer.parseInt(JsonResultHelper.getSuccessData(result, "totalgoldenbeannum")));
				map.put("num", Integer.parseInt(JsonResultHelper.getSuccessData(result, "goldenbeannum")));
				actionHandle.handleActionSuccess("signReward", map);
				
			}
		});
	}
	
	/**
	 * 文章收藏接口
	 * 
	 * @param @param aid
	 * @param @param opt
	 * @return void
	 */
	public void collectArticle(String aid, int opt) {
		// opt is sent as a string next to aid. The reply content is ignored, and success is
		// reported as "ok".
		Map<String, String> map = new HashMap<String, String>();
		map.put("aid", aid);
		map.put("opt", opt + "");
		ProviderClient client = new ProviderClient(context, actionHandle, "collectArticle");
		client.requestWithCookie(Request.Method.GET, map, COLLECTARTCILE, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {

				actionHandle.handleActionSuccess("collectArticle", "ok");
			}
		});
	}
	/**
	 * 获取热搜关键词
	 * 
	 * @return void
	 */
	public void getHotSearchKey() {
		// No parameters are needed, but an empty map is still passed to the client.
		Map<String, String> map = new HashMap<String, String>();
		ProviderClient client = new ProviderClient(context, actionHandle, "getHotSearchKey");
		client.requestWithCookie(Request.Method.GET, map, GETHOTSEARCHKEY, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				Gson gson = new MyGsonBuilder().createGson();
				// A TypeToken is needed because List<SearchKeyWord>.class cannot express the
				// element type after erasure. Only the "keyword" part of the success data is
				// parsed, not the whole reply.
				Type type = new TypeToken<List<SearchKeyWord>>(){}.getType();
				List<SearchKeyWord> list = gson.fromJson(JsonResultHelper.getSuccessData(result, "keyword"), type);
				actionHandle.handleActionSuccess("getHotSearchKey", list);
			}
		});
	}
	
	/**
	 * 获取图库列表
	 * 
	 * @param @param gcid
	 * @return void
	 */
	public void getGalleryList(final String gcid) {
		// gcid is final so the callback can test it.
		Map<String, String> map = new HashMap<String, String>();
		map.put("gcid", gcid);
		ProviderClient client = new ProviderClient(context, actionHandle, "getGalleryList");
		client.requestWithCookie(Request.Method.GET, map, GETGALLERYLIST, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				// Only the gcid "0" list is cached, one file per gid, and only then is "maptime"
				// stamped; replies for other gcid values go straight to the parser.
				if(gcid.equals("0")) {
					FileHelper.saveStringToFile(
							Constants.ViewDataCachePath,
							"getGalleryList"
									+ ((MainApplication) context.getApplicationContext()).getGid(),
							result);
					PreferenceHelper.putLong("maptime", System.currentTimeMillis());
				}
				Gson gson = new MyGsonBuilder().createGson();
				GalleryList galleryList = gson.fromJson(result, GalleryList.class);
				actionHandle.handleActionSuccess("getGalleryList", galleryList);
			}
		});
	}
	
	/**
	 * 获取精品游戏列表
	 * 
	 * @param @param page
	 * @return void
	 */
	public void getGoodGames(int page) {
		// Paged like the user lists, with the page sent as "pageid".
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageid", page + "");
		ProviderClient client = new ProviderClient(context, actionHandle, "getGoodGames");
		client.requestWithCookie(Request.Method.GET, map, GETGOODGAMES, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				// The reply is parsed into the same GameList type that getRecommendGames uses; the
				// two differ only in endpoint and action tag.
				Gson gson = new MyGsonBuilder().createGson();
				GameList gameList = gson.fromJson(result, GameList.class);
				actionHandle.handleActionSuccess("getGoodGames", gameList);
			}
		});
	}
	
	/**
	 * 获取推荐游戏
	 * 
	 * @return void
	 */
	public void getRecommendGames() {
		// Sends an empty map. The reply is parsed as a GameList.
		Map<String, String> map = new HashMap<String, String>();

		ProviderClient client = new ProviderClient(context, actionHandle, "getRecommendGames");
		client.requestWithCookie(Request.Method.GET, map, GETRECOMMENDGAMES, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				Gson gson = new MyGsonBuilder().createGson();
				GameList gameList = gson.fromJson(result, GameList.class);
				actionHandle.handleActionSuccess("getRecommendGames", gameList);
			}
		});
	}
	
	/**
	 * 文章有用、无用评价
	 * 
	 * @param @param aid
	 * @param @param opt 1为有用，其他为无用
	 * @return void
	 */
	public void usefullOpearta(String aid, final int opt) {
		// Only aid is sent. opt is never a parameter; it only picks the endpoint.
		Map<String, String> map = new HashMap<String, String>();
		map.put("aid", aid);

		ProviderClient client = new ProviderClient(context, actionHandle, "usefullOpearta");
		// opt 1 selects ADDUSEFULL, and any other value, for example 0 or 2, selects ADDUNUSEFULL.
		client.requestWithCookie(Request.Method.GET, map, opt == 1 ? ADDUSEFULL : ADDUNUSEFULL, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {

				actionHandle.handleActionSuccess("usefullOpearta", "ok");
			}
		});
	}
	
	/**
	 * 检查版本
	 * 
	 * @return void
	 */
	public void checkVersion() {
		// Takes no inputs. The reply is parsed into a CheckVersion and reported under
		// "checkVersion".
		Map<String, String> map = new HashMap<String, String>();

		ProviderClient client = new ProviderClient(context, actionHandle, "checkVersion");
		client.requestWithCookie(Request.Method.GET, map, CHECKVERSION, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {

				Gson gson = new MyGsonBuilder().createGson();
				CheckVersion checkVersion = gson.fromJson(result, CheckVersion.class);
				actionHandle.handleActionSuccess("checkVersion", checkVersion);
			}
		});
	}

	/**
	 * 获取单条广告
	 * 
	 * @return void
	 */
	public void getSingleAdv() {
		// The reply is not parsed here: the raw text goes to the handler as the payload.
		Map<String, String> map = new HashMap<String, String>();
		
		ProviderClient client = new ProviderClient(context, actionHandle, "getSingleAdv");
		client.requestWithCookie(Request.Method.GET, map, GETSINGLEADV, new ProviderClient.DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				
				actionHandle.handleActionSuccess("getSingleAdv", result);
			}
		});
	}

	/**
	 * 获得菜单右上角的标签
	 * 
	 * @param @param updatetime
	 * @return void
	 */
	public void getMenuRedCount(String updatetime) {
		// updatetime is a caller-supplied string, unlike getHomeInfo, which reads its time from
		// preferences.
		Map<String, String> map = new HashMap<String, String>();
		map.put("updatetime", updatetime);
		
		ProviderClient client = new ProviderClient(context, actionHandle, "getMenuRedCount");
		client.requestWithCookie(Request.Method.GET, map, MEUNCOUNT, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {

				// Only the "menu" field of the success data is reported, as a string.
				String menu = JsonResultHelper.getSuccessData(result, "menu");
				actionHandle.handleActionSuccess("getMenuRedCount", menu);
			}
		});
	}

	/**
	 * 收藏同步
	 * 
	 * @param @param updatetime
	 * @return void
	 */
	public void syncCollection(String updatetime) {
		// Sent as the "updatetime" parameter, as in getMenuRedCount.
		Map<String, String> map = new HashMap<String, String>();

		map.put("updatetime", updatetime);
		
		ProviderClient client = new ProviderClient(context, actionHandle, "syncCollection");
		client.requestWithCookie(Request.Method.GET, map, SYNCCOLLECT, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {

				// The reply has the same shape as getUserCollect's, but only the inner collection
				// list is reported, not the wrapper.
				Gson gson = new MyGsonBuilder().createGson();
				UserCollectionList userCollectionList = gson.fromJson(result, UserCollectionList.class);
				List<Collection> collections = userCollectionList.getCollection();
				actionHandle.handleActionSuccess("syncCollection", collections);
			}
		});
	}
	
	/**
	 * 搜索文章
	 * 
	 * @param @param keyword
	 * @param @param pageid
	 * @return void
	 */
	public void searchArtcile(String keyword, int pageid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		map.put("pageid", pageid + "");
		
		ProviderClient client = new ProviderClient(context, actionHandle, "searchArtcile");
		client.requestWithCookie(Request.Method.GET, map, SEARCHARTCILE, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {

				Gson gson = new MyGsonBuilder().createGson();
				SearchResultList articleList = gson.fromJson(result, SearchResultList.class);
				actionHandle.handleActionSuccess("searchArtcile", articleList);
			}
		});
	}
	
	/**
	 * 获得游戏信息
	 * 
	 * @return void
	 */
	public void getGameInfo() {
		// No parameters; the game is implied by the server reply.
		Map<String, String> map = new HashMap<String, String>();
		
		ProviderClient client = new ProviderClient(context, actionHandle, "getGameInfo");
		client.requestWithCookie(Request.Method.GET, map, GETGAMEINFO, new ProviderClient.DataParse() {

			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
				JsonIOException {
				
				// The game's package name is stored under "packageName" before reporting, and only
				// the inner game object is passed to the handler, not the GetGameInfo wrapper.
				Gson gson = new MyGsonBuilder().createGson();
				GetGameInfo getGameInfo = gson.fromJson(result, GetGameInfo.class);
				PreferenceHelper.putString("packageName", getGameInfo.getGame().getPackagename());
				actionHandle.handleActionSuccess("getGameInfo", getGameInfo.getGame());
			}
		});
	}
	
	/**
	 * 获取新手频道文章列表
	 * 
	 * @param @param pageid
	 * @return void
	 */
	public void getFreshManList(final int pageid) {
		// pageid is final so the callback can tell the first page apart.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageid", pageid + "");
		
		ProviderClient client = new ProviderClient(context, actionHandle, "getFreshManList");
		client.requestWithCookie(Request.Method.GET, map, GETFRESHMANLIST, new ProviderClient.DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
			JsonIOException {
				// Only page 1 is cached and stamped under "freshmantime". Later pages are appended
				// views, so keeping just the first page gives a consistent cached list for each
				// gid.
				if (pageid == 1) {
					FileHelper.saveStringToFile(
							Constants.ViewDataCachePath,
							"getFreshManList"
							+ ((MainApplication) context.getApplicationContext()).getGid(),
							result);
					PreferenceHelper.putLong("freshmantime", System.currentTimeMillis());
				}
				// Parsed into the same ArticleList type as getArticleList.
				Gson gson = new MyGsonBuilder().createGson();
				ArticleList articleList = gson.fromJson(result, ArticleList.class);
				actionHandle.handleActionSuccess("getFreshManList", articleList);
			}
		});
	}
	
	/**
	 * 是否显示游戏栏目
	 * 
	 * @return void
	 */
	public void isGameShow() {
		// Empty parameter map. The result is reported and also stored for later use.
		Map<String, String> map = new HashMap<String, String>();
		
		ProviderClient client = new ProviderClient(context, actionHandle, "isGameShow");
		client.requestWithCookie(Request.Method.GET, map, ISGAMESHOW, new ProviderClient.DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException,
			JsonIOException {
				// The "isshow" value is kept as a string both in preferences under "isgameshow"
				// and in the payload; nothing here converts it to a boolean.
				String isshow = JsonResultHelper.getSuccessData(result, "isshow");
				PreferenceHelper.putString("isgameshow", isshow);
				actionHandle.handleActionSuccess("isGameShow", isshow);
			}
		});
	}
	/**
	 * Callback passed to login and run only after a successful login reply has been stored;
	 * failures never reach it from this class.
	 */
	public interface LoginSucess{
		void ifSuccessThen();
	}
}
