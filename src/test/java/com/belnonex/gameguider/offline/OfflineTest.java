/*
 * Checks offline reading of collections. Each test logs in first; opening the person center makes
 * its collect tab sync the user's collections, aids 3 and 9, into DBProvider, together with the
 * image URLs they need. runImageService replays the app's last intent to OfflineImageDownService,
 * which saves each image into Constants.OfflineDatePath under the MD5 of its URL. Inside
 * TestSupport.whileStopped the list, the article ages and the article page must come from local
 * data, with images pointing at files. tearDown deletes the saved files, because that path is
 * shared by every test in the JVM.
 */
package com.belnonex.gameguider.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.TestSupport;
import com.belnonex.gameguider.activity.ContextDetailActivity;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.helpers.JsoupParseHelper;
import com.belnonex.gameguider.model.Collection;
import com.belnonex.gameguider.offlinedown.OfflineImageDownService;
import com.belnonex.gameguider.provider.DBProvider;
import com.belnonex.gameguider.stub.ApiServer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.uc.jyzj.gonglue1.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Offline reading: collections synced in the person center are kept for reading without the server. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	private ApiServer server;
	private DBProvider db;
	private MainActivity main;

	@Before
	public void setUp() {
		server = TestSupport.server();
		server.reset();
		// Logging in before any activity is built makes the person center open instead of the
		// login dialog.
		TestSupport.login("player@example.com", "123456");
		db = DBProvider.getinstance(RuntimeEnvironment.getApplication());
	}

	/** Constants.OfflineDatePath is fixed once per JVM: leave no offline copies to later tests. */
	@After
	public void tearDown() {
		// listFiles returns null when the directory is missing, which the loop condition guards
		// against.
		File[] files = new File(Constants.OfflineDatePath).listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
	}

	/** Opens the person center from the menu header; its collect tab syncs the user's collections. */
	private ListView openPersonCenter() {
		// Stored in a field because tests later read the activities this instance starts.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.relative_personcenter_enter).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return (ListView) main.findViewById(R.id.listview_fragment_collect);
	}

	private ListView openCollections() {
		ListView list = openPersonCenter();
		// The list can show rows before both collections are written to the database, so the test
		// waits for both aids.
		TestSupport.waitFor(() -> db.findCollection("3") && db.findCollection("9"));
		return list;
	}

	/** Runs the image service with the intent the app sent it last, as Android would. */
	private void runImageService() {
		// Drains every queued service start and keeps the last one aimed at the image service.
		Intent sent = null, i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (i.getComponent().getClassName().equals(OfflineImageDownService.class.getName()))
				sent = i;
		assertEquals("update", sent.getAction());
		// Flags 0 and start id 1, as for a first plain start.
		Robolectric.buildService(OfflineImageDownService.class, sent).create().startCommand(0, 1);
	}

	@Test
	public void syncedCollectionIsReadOfflineWithLocalImages() {
		ListView list = openCollections();
		// The minus 1 removes the footer row.
		assertEquals(2, list.getAdapter().getCount() - 1);
		List<String> imgs = db.getUndownImages();
		assertTrue(imgs.containsAll(Arrays.asList(server.url() + "pic/orig/a3_1.png", server.url() + "pic/orig/a9_1.png")));
		runImageService();
		// Polls until each URL is marked downloaded, then checks that every file, named by
		// Md5FileNameGenerator, is non-empty.
		TestSupport.waitFor(() -> imgs.stream().allMatch(db::isDownImg));
		for (String url : imgs)
			assertTrue(new File(Constants.OfflineDatePath, new Md5FileNameGenerator().generate(url)).length() > 0);

		TestSupport.whileStopped(() -> {
			ListView offline = openPersonCenter();
			assertEquals(2, offline.getAdapter().getCount() - 1);
			// each row keeps its article's age, not the time it was stored
			for (int i = 0; i < 2; i++) {
				// Aid 3 is expected to read 8 hours ago and aid 9 two days ago, whatever order the
				// rows come in.
				String age = ((Collection) offline.getAdapter().getItem(i)).getAid().equals("3") ? "8小时前" : "2天前";
				View row = offline.getAdapter().getView(i, null, offline);
				assertEquals(age, ((TextView) row.findViewById(R.id.text_cell_context_time)).getText().toString());
			}
			// Clicks whichever row holds aid 3, so the row order does not matter.
			offline.performItemClick(null, ((Collection) offline.getAdapter().getItem(0)).getAid().equals("3") ? 0 : 1, 0);
			Intent open = shadowOf(main).getNextStartedActivity();
			ContextDetailActivity detail = Robolectric.buildActivity(ContextDetailActivity.class, open).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("职业选择：剑士、法师与弓手", ((TextView) detail.findViewById(R.id.text_act_contextdetail_title)).getText().toString());
			String page = shadowOf((WebView) detail.findViewById(R.id.webview_activity_contextdetail)).getLastLoadDataWithBaseURL().data;
			// The first image URL in the loaded page must point into the offline directory.
			String url = JsoupParseHelper.getImgs(page).get(0);
			assertTrue(url, url.startsWith("file://" + Constants.OfflineDatePath));
			assertTrue(new File(url.substring(7)).exists());
		});
	}

	@Test
	public void longPressUncollectsLocallyAndOnServer() {
		ListView list = openCollections();
		Collection first = (Collection) list.getAdapter().getItem(0);
		// Calls the listener directly for position 0, the row whose title the confirmation message
		// must contain.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.text_dialog_message)).getText().toString().contains(first.getTitle()));
		dialog.findViewById(R.id.button_dialog_positive).performClick();
		// Waits until the first user's collect object on the server no longer has the aid, then
		// checks the database and the list, which drops to 1 row.
		TestSupport.waitFor(() -> !server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("collect").has(first.getAid()));
		assertFalse(db.findCollection(first.getAid()));
		assertEquals(1, list.getAdapter().getCount() - 1);
	}
}
