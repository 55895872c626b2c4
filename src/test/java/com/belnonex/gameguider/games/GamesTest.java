/*
 * Tests the 精品推荐 screens: the good-game list with its recommended-games header pager,
 * GoodGameInfoActivity's pager that pages in more games, PushGameActivity opened from a push, and
 * downloads through DownloadService with progress, pause, resume, install and open. Games are
 * shared through the AppInfoManager singleton. So setUp clears its lists, empties
 * DownloadService.DIR and creates the service fresh, and tearDown destroys it. fetch reads game
 * lists from the server through DataProvider and a Recorder for tests that fill AppInfoManager by
 * hand. The last test also follows the install reward from the package-added broadcast to a single
 * toast.
 */
package com.belnonex.gameguider.games;

import static com.belnonex.gameguider.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.TestSupport;
import com.belnonex.gameguider.TestSupport.Recorder;
import com.belnonex.gameguider.activity.GoodGameInfoActivity;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.activity.PushGameActivity;
import com.belnonex.gameguider.common.AppInfoManager;
import com.belnonex.gameguider.download.DownloadService;
import com.belnonex.gameguider.fragment.GoodGameInfoFragment;
import com.belnonex.gameguider.helpers.FileHelper;
import com.belnonex.gameguider.model.AppInfo;
import com.belnonex.gameguider.model.GameList;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.stub.ApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.uc.jyzj.gonglue1.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** 精品推荐: the list, the detail pager, and downloads through DownloadService. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
	private ApiServer server;
	private ServiceController<DownloadService> service;

	@Before
	public void setUp() {
		server = TestSupport.server();
		server.reset();
		// The singleton would otherwise keep games from earlier tests and change every count
		// below.
		AppInfoManager.getInstance().clearAppInfo();
		AppInfoManager.getInstance().clearRecommendAppList();
		// listFiles returns null when the directory does not exist yet, and the loop allows for
		// that.
		File[] old = new File(DownloadService.DIR).listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		// the system would create the service on startService; Robolectric only records the call
		service = Robolectric.buildService(DownloadService.class).create();
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	/** More games than the seed's four. */
	private void moreGames(int more) {
		// Each copy of game 2 gets ids 5 to 4 + more and its own package name; for example, more =
		// 30 gives ids 5 to 34, so 34 games in all.
		JsonArray games = server.state().getAsJsonArray("games");
		for (int k = 5; k <= 4 + more; k++) {
			JsonObject g = games.get(2).getAsJsonObject().deepCopy();
			g.addProperty("id", "" + k);
			g.addProperty("packagename", "com.example.game" + k);
			games.add(g);
		}
	}

	private GameList fetch(boolean recommend) {
		Recorder r = new Recorder();
		DataProvider p = new DataProvider(RuntimeEnvironment.getApplication(), r);
		if (recommend)
			p.getRecommendGames();
		else
			p.getGoodGames(1);
		// await blocks until the named callback arrives and returns the object it was given.
		return (GameList) r.await(recommend ? "getRecommendGames" : "getGoodGames");
	}

	/** The percentage that the progress ring draws. */
	private static String percent(View progress) {
		// The ring is drawn onto a shadow canvas, and the first text draw is its percentage label.
		Canvas canvas = new Canvas();
		progress.draw(canvas);
		return shadowOf(canvas).getDrawnTextEvent(0).text;
	}

	/** The game names that the pager's pages show. */
	private static Set<String> names(ViewPager pager) {
		Set<String> names = new HashSet<>();
		// Only the pages the pager currently holds as children are read, not every page of its
		// adapter.
		for (int i = 0; i < pager.getChildCount(); i++)
			names.add(((TextView) pager.getChildAt(i).findViewById(R.id.fragment_goodgame_info_name_tv)).getText().toString());
		return names;
	}

	private static void click(Activity a, int id) {
		// performClick also works on a hidden view, so the view must be checked as shown first, or
		// a test could click a button the user cannot see.
		assertTrue(shown(a, id));
		a.findViewById(id).performClick();
	}

	@Test
	public void listFillsPagesOnceAndDownloads() {
		moreGames(30);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		main.switchFragment(MainActivity.FRAGMENT_GOODGAME);
		idle(300);
		final ListView list = (ListView) main.findViewById(R.id.listview_fragment_goodgame);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.header_recommend_game_pager);
		// two headers, ten games, the load-more footer; two recommended games make one page
		waitFor(() -> list.getAdapter().getCount() == 13 && pager.getAdapter().getCount() == 1);
		assertEquals(10, AppInfoManager.getInstance().getAppList().size());

		// tap the first recommended game: the detail opens with type 1
		idle(100);
		main.findViewById(R.id.fragment_recommend_game_list_left).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodGameInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("type", 0));
		assertEquals(0, next.getIntExtra("position", -1));

		// tap a game row: the detail opens with type 2 at that game
		list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, list.getItemIdAtPosition(3));
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("type", 0));
		assertEquals(1, next.getIntExtra("position", -1));

		// the first game's row offers the download with its size; a tap runs it to 100 % and offers install
		View row = list.getChildAt(2 - list.getFirstVisiblePosition());
		// The label is the apk's 20480 bytes divided by 1000 and shown as 20.48 kB; the file
		// length asserted below is the same 20480.
		assertEquals("20.48 kB", ((TextView) row.findViewById(R.id.cell_goodgame_size_tv)).getText().toString());
		row.findViewById(R.id.cell_goodgame_download_iv).performClick();
		final View install = row.findViewById(R.id.cell_goodgame_install_tv);
		waitFor(install::isShown);
		// When the download is finished the ring still draws 100% but is hidden, and the install
		// button is shown in its place.
		assertEquals("100%", percent(row.findViewById(R.id.cell_goodgame_progress)));
		assertFalse(row.findViewById(R.id.cell_goodgame_progress).isShown());
		assertEquals(20480, new File(DownloadService.DIR, "com.example.fantasyquest.apk").length());
		// a row first inflated further down runs its own game's download
		View far = list.getAdapter().getView(11, null, list);
		far.findViewById(R.id.cell_goodgame_download_iv).performClick();
		waitFor(() -> far.findViewById(R.id.cell_goodgame_install_tv).getVisibility() == View.VISIBLE);
		assertTrue(new File(DownloadService.DIR, ((AppInfo) list.getAdapter().getItem(11)).getPackagename() + ".apk").exists());

		// the game page loads pages 2 to 4, the last; back on the list, the end asks for page 5
		GoodGameInfoActivity game = Robolectric.buildActivity(GoodGameInfoActivity.class, next).setup().get();
		ViewPager games = (ViewPager) game.findViewById(R.id.goodgame_pager);
		// For loaded = 10, 20 and 30, moving to item loaded - 3 triggers the next page, so the
		// count goes to 20, then 30, then min(34, 40) = 34, because page 4 has only four games.
		for (int loaded = 10; loaded < 34; loaded += 10) {
			games.setCurrentItem(loaded - 3);
			final int more = Math.min(34, loaded + 10);
			waitFor(() -> games.getAdapter().getCount() == more);
		}
		game.finish();
		// Pausing and resuming makes the list take in the games the detail page loaded: 2 headers
		// + 34 games + footer = 37.
		c.pause().resume();
		assertEquals(37, list.getAdapter().getCount());
		// scrolled to the last game (the footer is not selectable): an empty page ends the list
		list.setSelection(list.getAdapter().getCount() - 2);
		// The view at position 36 is the footer, and its child 1 is the text that reports the end
		// of the list.
		TextView end = (TextView) ((ViewGroup) list.getAdapter().getView(36, null, list)).getChildAt(1);
		// Page 5 comes back empty, so the footer text changes to the end message and the count
		// stays at 37.
		waitFor(() -> "没有更多了".equals(end.getText().toString()));
		assertEquals(37, list.getAdapter().getCount());
		assertEquals(34, AppInfoManager.getInstance().getAppList().size());
		Set<String> shownGames = new HashSet<>();
		// Positions 2 to 35 are the 34 games, and 34 distinct package names prove that no page was
		// added twice.
		for (int i = 2; i < 36; i++)
			shownGames.add(((AppInfo) list.getAdapter().getItem(i)).getPackagename());
		assertEquals("each game once", 34, shownGames.size());
		// re-created by the system (rotation), the recommended pages get their games back
		c.recreate();
	}

	@Test
	public void detailPagerLoadsMoreThreeBeforeTheEnd() {
		moreGames(10);
		// This fills the manager with page 1, ten of the fourteen games.
		AppInfoManager.getInstance().addAppInfoList(fetch(false).getGames());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodGameInfoActivity.class);
		GoodGameInfoActivity a = Robolectric.buildActivity(GoodGameInfoActivity.class,
				intent.putExtra("type", 2).putExtra("position", 4)).setup().get();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.goodgame_pager);
		assertEquals("精品游戏", ((TextView) a.findViewById(R.id.goodgame_title_tv)).getText().toString());
		assertEquals(10, pager.getAdapter().getCount());
		assertEquals(4, pager.getCurrentItem());
		// Item 6 does not load more, but item 7, three before the end at 10, requests page 2, and
		// the count rises to 14.
		pager.setCurrentItem(6);
		idle(500);
		assertEquals(10, pager.getAdapter().getCount());
		pager.setCurrentItem(7);
		waitFor(() -> pager.getAdapter().getCount() == 14);
		assertEquals(14, AppInfoManager.getInstance().getAppList().size());
		// the icon strip grew too, and a tap on an icon turns the pager
		final android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.box_rhythm)).getChildAt(0);
		assertEquals(14, strip.getChildCount());
		strip.getChildAt(12).performClick();
		assertEquals(12, pager.getCurrentItem());

		// The recommended list is filled from getRecommendGames, and type 1 shows it under 猜你喜欢.
		AppInfoManager.getInstance().addRecommendAppList(fetch(true).getGames());
		ActivityController<GoodGameInfoActivity> c = Robolectric.buildActivity(GoodGameInfoActivity.class,
				new Intent(intent).putExtra("type", 1).putExtra("position", 1)).setup();
		ViewPager recommended = (ViewPager) c.get().findViewById(R.id.goodgame_pager);
		assertEquals("猜你喜欢", ((TextView) c.get().findViewById(R.id.goodgame_title_tv)).getText().toString());
		assertEquals(2, recommended.getAdapter().getCount());
		assertEquals(1, recommended.getCurrentItem());
		// re-created by the system (rotation), the pages show their games again
		Set<String> names = names(recommended);
		c.recreate();
		assertEquals(names, names((ViewPager) c.get().findViewById(R.id.goodgame_pager)));
	}

	@Test
	public void pushedGamePausesResumesAndInstalls() throws Exception {
		final byte[] data = new byte[64 * 1024];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i % 251);
		final CountDownLatch release = new CountDownLatch(1);
		final List<String> ranges = new CopyOnWriteArrayList<>();
		// an apk host that sends half, then waits until the test lets it go on; it honours Range
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", x -> {
			String range = x.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(range));
			// A header such as "bytes=32768-" becomes 32768 once the non-digits are stripped, and
			// that is the start offset.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// A ranged request gets 206 and only the remaining length; a plain request gets 200
			// and the whole file.
			x.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
			OutputStream out = x.getResponseBody();
			try {
				// half is never below from, so a request resumed past the midpoint writes nothing
				// in the first part and sends the rest after the latch.
				int half = Math.max(from, data.length / 2);
				out.write(data, from, half - from);
				out.flush();
				// The handler waits up to 10 seconds for the test to release it and then writes
				// the rest of the file.
				release.await(10, TimeUnit.SECONDS);
				out.write(data, half, data.length - half);
			} catch (Exception ignored) {
			}
			x.close();
		});
		slow.start();
		try {
			// The size 65536 matches data.length, and the download URL points at the slow host's
			// port, which the system chose when it was bound to port 0.
			String json = "{\"id\":\"99\",\"name\":\"慢游戏\",\"packagename\":\"com.example.slow\",\"versioncode\":1,"
					+ "\"size\":65536,\"downloadurl\":\"http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.apk\","
					+ "\"logopic\":{\"prefix\":\"\",\"picsrc\":\"\"},\"backgroundpic\":{\"prefix\":\"\",\"picsrc\":\"\"}}";
			// a push opens the main screen, which hands the game on to PushGameActivity
			MainActivity main = Robolectric.buildActivity(MainActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push_content", json)).setup().get();
			Intent push = shadowOf(main).getNextStartedActivity();
			assertEquals(PushGameActivity.class.getName(), push.getComponent().getClassName());
			// a cold start: the system creates the service only after the page is shown
			service.destroy();
			final PushGameActivity a = Robolectric.buildActivity(PushGameActivity.class, push).setup().get();
			assertEquals("慢游戏", ((TextView) a.findViewById(R.id.fragment_goodgame_info_name_tv)).getText().toString());
			service = Robolectric.buildService(DownloadService.class).create();

			click(a, R.id.fragment_goodgame_info_download_iv);
			final View progress = a.findViewById(R.id.fragment_goodgame_info_progress);
			// The ring reads 50% once the first half has arrived and the handler is waiting on the
			// latch.
			waitFor(() -> progress.isShown() && percent(progress).equals("50%"));
			click(a, R.id.fragment_goodgame_info_progress);
			assertTrue(shown(a, R.id.fragment_goodgame_info_pause_iv));
			// With the latch counted down, the stalled first handler and the resumed request both
			// run without waiting.
			release.countDown();
			click(a, R.id.fragment_goodgame_info_pause_iv);
			waitFor(() -> shown(a, R.id.fragment_goodgame_info_install_tv));
			// the second request resumed from the bytes already on disk
			assertEquals(2, ranges.size());
			int from = Integer.parseInt(ranges.get(1).replaceAll("\\D", ""));
			assertTrue(ranges.toString(), from >= data.length / 2 && from < data.length);
			File apk = new File(DownloadService.DIR, "com.example.slow.apk");
			// The file is equal byte for byte to data, which shows the resumed part was appended
			// at the right offset.
			assertArrayEquals(data, Files.readAllBytes(apk.toPath()));

			click(a, R.id.fragment_goodgame_info_install_tv);
			// Install views the downloaded apk file with the package-archive MIME type.
			Intent install = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(Uri.fromFile(apk), install.getData());
		} finally {
			slow.stop(0);
		}
	}

	@Test
	public void installedGameShowsOpenAndItsRewardReachesTheToastOnce() throws Exception {
		MainApplication app = TestSupport.login("player@example.com", "123456");
		String pkg = "com.example.petpark"; // versioncode 2, reward 3
		AppInfoManager manager = AppInfoManager.getInstance();
		manager.addRecommendAppList(fetch(false).getGames());
		// Only this game is kept, so page 0 of the type 1 pager shows it.
		manager.getRecommendAppList().removeIf(g -> !pkg.equals(g.getPackagename()));
		PackageInfo old = new PackageInfo();
		old.packageName = pkg;
		old.versionCode = 1;
		// The installed version 1 is older than the listed version 2, which is why the page offers
		// an update.
		shadowOf(app.getPackageManager()).installPackage(old);
		Intent intent = new Intent(app, GoodGameInfoActivity.class).putExtra("type", 1);
		ActivityController<GoodGameInfoActivity> c = Robolectric.buildActivity(GoodGameInfoActivity.class, intent).setup();
		GoodGameInfoActivity a = c.get();
		assertTrue(shown(a, R.id.fragment_goodgame_info_update_tv));

		// the new apk downloaded: install; once installed: open, and the reward comes
		FileHelper.saveStringToFile(DownloadService.DIR, pkg + ".apk", "apk");
		GoodGameInfoFragment page = (GoodGameInfoFragment) a.getSupportFragmentManager().getFragments().get(0);
		page.refreshItemView();
		assertTrue(shown(a, R.id.fragment_goodgame_info_install_tv));
		PackageInfo now = new PackageInfo();
		now.packageName = pkg;
		now.versionCode = 2;
		shadowOf(app.getPackageManager()).installPackage(now);
		ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
		// A launcher activity and intent filter are registered so that the open button has an
		// activity to start.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// The package-added broadcast holds the game's reward of 3 beans in app.num.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		waitFor(() -> app.num == 3);
		assertTrue(shown(a, R.id.fragment_goodgame_info_open_tv));
		// Once the package is installed, its apk is deleted from the download directory.
		assertFalse(new File(DownloadService.DIR, pkg + ".apk").exists());
		click(a, R.id.fragment_goodgame_info_open_tv);
		assertEquals(launcher, shadowOf(a).getNextStartedActivity().getComponent());

		// On resume the held reward is shown as a toast and app.num goes back to 0.
		c.pause().resume();
		assertEquals("签到获得金豆3", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertEquals(0, app.num);

		// installed again from a new download: no second reward
		FileHelper.saveStringToFile(DownloadService.DIR, pkg + ".apk", "apk");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		idle(500);
		c.pause().resume();
		// Only one toast was shown in all, so the second install gave no reward.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
