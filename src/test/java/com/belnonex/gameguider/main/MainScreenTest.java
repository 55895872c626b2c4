/*
 * Drives MainActivity under Robolectric against the ApiServer from TestSupport, covering the side
 * menu, unread badges, login and logout, exit confirmation, the update offer, settings and the
 * person center. setUp resets the server's shared JSON state before every test and pins its
 * version code to 1, so no update dialog appears unless a test raises it. start() builds the
 * activity and waits until the application holds the badge map, which marks the first server reply
 * as handled. Tests click views and then idle the main looper or poll with TestSupport.waitFor,
 * because replies arrive asynchronously. Preferences such as login state are set before start() so
 * the new activity sees them.
 */
package com.belnonex.gameguider.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.TestSupport;
import com.belnonex.gameguider.activity.FeedBackActivity;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.fragment.GoodGameFragment;
import com.belnonex.gameguider.fragment.PersonCenterFragment;
import com.belnonex.gameguider.fragment.SettingFragment;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.provider.DBProvider;
import com.belnonex.gameguider.stub.ApiServer;
import com.uc.jyzj.gonglue1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen: side menu, badges, login and logout, exit, update, settings, person center. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Tests change this server's state() JSON directly, for example the version code, and the app
	 * reads the changed values on its next request.
	 */
	private ApiServer server;
	private MainApplication app;

	@Before
	public void setUp() {
		server = TestSupport.server();
		// Without the reset, a raised version code or a removed collection from an earlier test
		// would leak into this one.
		server.reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		// the app is up to date unless a test says otherwise
		server.state().getAsJsonObject("version").addProperty("versioncode", 1);
	}

	/**
	 * setup() takes the activity through create, start and resume; the badge map is filled only
	 * after the server answers, so reading it right after setup() could give null.
	 */
	private MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor(() -> app.getMenuRedPoint() != null);
		return main;
	}

	/**
	 * Advances 300 ms of looper time so posted or delayed fragment switches finish before
	 * fragment_content is looked up.
	 */
	private Fragment shown(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	/**
	 * Idling after the click runs the work the click posted, such as dismissing the dialog or
	 * showing a toast, before the test asserts.
	 */
	private static void click(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuSwitchesByItemIndexWithTheGamesItemHiddenOrShown() {
		// With "0" the menu has 7 rows and position 6 is settings; with "1" an eighth row appears
		// and position 6 becomes the games fragment, so items after it shift down by one.
		PreferenceHelper.putString("isgameshow", "0");
		MainActivity main = start();
		ListView menu = (ListView) main.findViewById(R.id.listview_act_main_menu);
		assertEquals(7, menu.getAdapter().getCount());
		menu.performItemClick(null, 6, 6);
		assertTrue(shown(main) instanceof SettingFragment);

		PreferenceHelper.putString("isgameshow", "1");
		// A new activity is built so the changed preference is read again during creation.
		main = start();
		menu = (ListView) main.findViewById(R.id.listview_act_main_menu);
		assertEquals(8, menu.getAdapter().getCount());
		menu.performItemClick(null, 6, 6);
		assertTrue(shown(main) instanceof GoodGameFragment);
	}

	@Test
	public void badgesComeFromTheServersMenuCounts() {
		MainActivity main = start();
		// The map is keyed by section title; the combined row's count is the sum of its two
		// sections, e.g. 3 news and 2 events give 5.
		int news = app.getMenuRedPoint().get("新闻"), events = app.getMenuRedPoint().get("活动");
		assertTrue(news > 0);
		assertEquals(news + events, (int) app.getMenuRedPoint().get("新闻/活动"));
		ListView menu = (ListView) main.findViewById(R.id.listview_act_main_menu);
		// Row 4 is the combined section, and passing a null convertView makes the adapter inflate
		// a fresh row.
		View row = menu.getAdapter().getView(4, null, menu);
		assertEquals("新闻/活动", ((TextView) row.findViewById(R.id.text_cell_menu_title)).getText().toString());
		assertEquals(news + events + "", ((TextView) row.findViewById(R.id.text_cell_menu_count)).getText().toString());
		// a section just visited counts nothing newer
		PreferenceHelper.putLong("newstime", System.currentTimeMillis());
		// Clearing the map lets the waitFor below tell the fresh reply from getMenuRed apart from
		// the old one.
		app.setMenuRedPoint(null);
		main.getMenuRed();
		TestSupport.waitFor(() -> app.getMenuRedPoint() != null);
		assertEquals(0, (int) app.getMenuRedPoint().get("新闻"));
	}

	private Dialog loginDialog(MainActivity main, String email, String pwd) {
		main.findViewById(R.id.relative_personcenter_enter).performClick();
		return fillLogin(email, pwd);
	}

	private Dialog fillLogin(String email, String pwd) {
		// Takes the most recently shown dialog, so the login dialog must be the last one opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_login_email)).setText(email);
		((EditText) dialog.findViewById(R.id.edit_login_pwd)).setText(pwd);
		click(dialog, R.id.button_dialog_positive);
		return dialog;
	}

	@Test
	public void loginFromTheHeaderRefusesEmptyAndWrongAndFillsTheHeader() {
		MainActivity main = start();
		// An empty password is refused locally with a toast and the dialog stays open; a wrong
		// password is refused only after the server's reply.
		Dialog dialog = loginDialog(main, "player@example.com", "");
		assertEquals("邮箱和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		dialog = loginDialog(main, "player@example.com", "wrong");
		TestSupport.waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		assertFalse(PreferenceHelper.getBoolean("islogin", false));

		// With the right credentials the header is filled, the dialog closes and the gold bean
		// count of 20 comes from the server's user record.
		dialog = loginDialog(main, "player@example.com", "123456");
		TextView name = (TextView) main.findViewById(R.id.text_act_main_username);
		TestSupport.waitFor(() -> name.getText().toString().equals("勇者小明"));
		assertFalse(dialog.isShowing());
		assertEquals("20", ((TextView) main.findViewById(R.id.text_act_main_glodbeancount)).getText().toString());
	}

	@Test
	public void loginRunsTheCallersCallbackOnceUserInfoIsHeld() {
		MainActivity main = start();
		// A one-element array lets the lambda record its result; the callback checks that user
		// info with 20 beans is already set when it runs.
		final boolean[] ran = new boolean[1];
		main.login(() -> ran[0] = app.getUserInfo() != null && app.getUserInfo().getGoldenbeannum() == 20);
		fillLogin("player@example.com", "123456");
		TestSupport.waitFor(() -> ran[0]);
	}

	@Test
	public void logoutClearsTheSessionAndTheHeader() {
		// Logging in before start() makes the activity come up already logged in.
		TestSupport.login("player@example.com", "123456");
		MainActivity main = start();
		assertEquals("勇者小明", ((TextView) main.findViewById(R.id.text_act_main_username)).getText().toString());
		main.findViewById(R.id.linear_act_main_logout).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.button_dialog_positive);
		// The default of true means the assertion passes only if false was actually stored.
		assertFalse(PreferenceHelper.getBoolean("islogin", true));
		// The default of "x" means an empty result shows that an empty session id was stored, not
		// that the key is missing.
		assertEquals("", PreferenceHelper.getString("sessionid", "x"));
		assertNull(app.getUserInfo());
		assertEquals("请先登录", ((TextView) main.findViewById(R.id.text_act_main_username)).getText().toString());
		// logged out, the logout item only says so
		main.findViewById(R.id.linear_act_main_logout).performClick();
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksBeforeExiting() {
		MainActivity main = start();
		// the key as the system delivers it, down then up
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The negative button dismisses the dialog and leaves the activity running; the second
		// back press, sent to onKeyDown directly, shows it again.
		click(dialog, R.id.button_dialog_negative);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(ShadowDialog.getLatestDialog(), R.id.button_dialog_positive);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndEnqueuesItsDownload() {
		// A server version code above the 1 from setUp makes start() offer the update.
		server.state().getAsJsonObject("version").addProperty("versioncode", 2);
		start();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("下载更新？", ((TextView) dialog.findViewById(R.id.text_dialog_message)).getText().toString());
		click(dialog, R.id.button_dialog_positive);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The positive button enqueues exactly one DownloadManager request.
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	@Test
	public void settingsChecksForAnUpdateAndOpensFeedback() {
		MainActivity main = start();
		main.switchFragment(MainActivity.FRAGMENT_SETTING);
		Fragment setting = shown(main);
		setting.getView().findViewById(R.id.linear_setting_update).performClick();
		// The first check, at version 1, ends in the up-to-date toast; raising the code to 2 makes
		// the same click open the dialog, so each click asks the server again.
		TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		server.state().getAsJsonObject("version").addProperty("versioncode", 2);
		setting.getView().findViewById(R.id.linear_setting_update).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		setting.getView().findViewById(R.id.linear_setting_feedback).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void personCenterShowsTheUserAndBothTabsFromTheServer() {
		TestSupport.login("player@example.com", "123456");
		MainActivity main = start();
		// When logged in, the header opens the person center instead of the login dialog.
		main.findViewById(R.id.relative_personcenter_enter).performClick();
		Fragment center = shown(main);
		assertTrue(center instanceof PersonCenterFragment);
		assertEquals("勇者小明", ((TextView) center.getView().findViewById(R.id.text_personcenter_username)).getText().toString());
		ListView collected = (ListView) center.getView().findViewById(R.id.listview_fragment_collect);
		// The footer row is subtracted, leaving the two collections the server holds for this
		// user.
		TestSupport.waitFor(() -> collected.getAdapter() != null && collected.getAdapter().getCount() - collected.getFooterViewsCount() == 2);
		// the tab's view made anew (the fragment kept) lists each stored collection once
		TestSupport.waitFor(() -> DBProvider.getinstance(main).getAllCollections().size() == 2);
		Fragment tab = center.getChildFragmentManager().findFragmentById(R.id.frame_personcenter_content);
		// Detaching and reattaching with commitNow rebuilds the tab's view while keeping the
		// fragment, and the count must stay 2 rather than doubling.
		center.getChildFragmentManager().beginTransaction().detach(tab).commitNow();
		center.getChildFragmentManager().beginTransaction().attach(tab).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		ListView again = (ListView) tab.getView().findViewById(R.id.listview_fragment_collect);
		assertEquals(2, again.getAdapter().getCount() - again.getFooterViewsCount());

		// The gold bean label swaps the tab, whose list shows the server's three log entries.
		center.getView().findViewById(R.id.text_personcenter_goldbean).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView logs = (ListView) center.getView().findViewById(R.id.listview_fragment_goldbean);
		assertNotNull(logs);
		TestSupport.waitFor(() -> logs.getAdapter() != null && logs.getAdapter().getCount() - logs.getFooterViewsCount() == 3);
		// the newest entry, a collection, opens its article
		logs.performItemClick(null, 0, 0);
		assertEquals("9", shadowOf(main).getNextStartedActivity().getStringExtra("aid"));
	}
}
