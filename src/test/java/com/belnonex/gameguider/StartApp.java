/*
 * Drives the app through Robolectric from launch. It starts the splash activity with a launcher
 * intent, lets its delayed start run, and opens the activity the splash asks for. It then waits
 * until the home list is filled from the test API server. Finally it prints every visible text on
 * each screen and saves each screen as a PNG. TestSupport.server must run first so the app reads
 * the server's address.
 */
package com.belnonex.gameguider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.activity.StartPageActivity;
import com.uc.jyzj.gonglue1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): runs the app as the launcher would against the API server replacement,
 * prints what each screen shows and saves a screenshot of each under target/screens/.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Starting the server here also sets guide.host before any activity reads it.
		System.out.println("API server: " + TestSupport.server().url());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<StartPageActivity> splash = Robolectric.buildActivity(StartPageActivity.class, launch).setup();
		show("splash", splash.get());
		// Advances the paused main looper's clock by 3 s so the splash's delayed tasks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		System.out.println("after 3 s the splash starts " + next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Ready when the home list exists and has more than 3 rows from the server.
		TestSupport.waitFor(() -> {
			ListView list = (ListView) main.findViewById(R.id.listview_fragment_home);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 3;
		});
		// Twenty short rounds of idling and sleeping let further callbacks from other threads
		// reach the UI before the screenshot.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		show("main", main);
	}

	private static void show(String name, Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") shows:");
		System.out.println(texts(decor, new StringBuilder()));
		// Native graphics mode gives real pixels, and the bitmap takes the decor view's laid-out
		// size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath());
	}

	/** The texts of the shown TextViews, one a line. */
	private static StringBuilder texts(View view, StringBuilder out) {
		// Invisible and gone views are skipped together with their whole subtree.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Buttons and other TextView subclasses count too, and empty texts are left out. The walk
		// is depth-first in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
