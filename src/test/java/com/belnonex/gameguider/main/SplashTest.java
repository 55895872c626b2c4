/*
 * Checks StartPageActivity: creating it makes the offline and cache directories, starts the
 * download and offline image services, stores the game flag from the server, and opens
 * MainActivity after three seconds, while a back press before then opens nothing. The second test
 * sends the upgrade broadcast so the ad content and picture are stored; the next splash shows that
 * picture, and a tap opens the ad and then MainActivity, cancelling the timed jump.
 */
package com.belnonex.gameguider.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.TestSupport;
import com.belnonex.gameguider.activity.ADDetailActivity;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.activity.StartPageActivity;
import com.belnonex.gameguider.download.DownloadService;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.offlinedown.OfflineImageDownService;
import com.uc.jyzj.gonglue1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	@Test
	public void splashMakesDirsStartsServicesAndJumpsToMainAfterThreeSeconds() {
		StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		assertTrue(new File(Constants.OfflineDatePath).isDirectory());
		assertTrue(new File(Constants.ViewDataCachePath).isDirectory());
		List<String> services = new ArrayList<>();
		for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			services.add(service.getComponent().getClassName());
		}
		assertTrue(services.contains(DownloadService.class.getName()));
		assertTrue(services.contains(OfflineImageDownService.class.getName()));
		// The game flag arrives from the server asynchronously, so the test polls for it.
		TestSupport.waitFor(() -> PreferenceHelper.getString("isgameshow", "").equals("1"));
		ShadowActivity shadow = shadowOf(splash);
		// At 2900 ms nothing has started; another 200 ms, 3100 ms in all, passes the three-second
		// delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadow.getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// left with back before its 3 s, the splash opens nothing
		ActivityController<StartPageActivity> left = Robolectric.buildActivity(StartPageActivity.class).setup();
		// The back press and destroy come before any looper time passes, so the pending jump must
		// not fire during the 3100 ms that follow.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertNull(shadow.getNextStartedActivity());
	}

	/**
	 * Native graphics mode decodes the stored file into a real bitmap whose width the test reads.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void upgradeBroadcastStoresTheAdThatATapOnTheSplashOpens() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.belnonex.gameguider.splash.CHECK_UPGRADE"));
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash.jpg");
		TestSupport.waitFor(() -> picture.exists());
		// The stored JSON must hold an "adv" entry, which supplies the ad the tap opens.
		assertTrue(PreferenceHelper.getString("splash_content", "").contains("\"adv\""));

		StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		// the next start shows the stored picture (320 x 180), not the bundled one (180 x 320)
		ImageView img = (ImageView) splash.findViewById(R.id.activity_splish_img);
		assertEquals(320, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		img.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(splash);
		// The tap starts the ad page first and then MainActivity, in that order.
		Intent ad = shadow.getNextStartedActivity();
		assertEquals(ADDetailActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(ad.getStringExtra("url").startsWith("http"));
		// the timed jump was cancelled: MainActivity starts once
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadow.getNextStartedActivity());
	}
}
