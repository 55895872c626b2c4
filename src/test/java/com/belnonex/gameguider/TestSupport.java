/*
 * Shared helpers for the Robolectric tests. server starts one stub API server and routes
 * DataProvider to it. waitFor alternates running the paused main looper with short sleeps, so
 * responses from background threads get delivered. Recorder logs every ViewActionHandle callback,
 * letting a test wait for a tagged request and read what it reported. login combines these to give
 * tests a logged-in application.
 */
package com.belnonex.gameguider;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.belnonex.gameguider.common.ViewActionHandle;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.stub.ApiServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stand-in API server (stubs/server) and waiting for Volley answers on
 * Robolectric's paused main looper.
 */
public class TestSupport {

	private static ApiServer server;

	/**
	 * Starts the server once and points DataProvider at it (system property guide.host). Call it
	 * before the app touches DataProvider, e.g. first thing in @Before.
	 */
	public static synchronized ApiServer server() {
		// Started once per JVM and kept for all later tests; the method is synchronized so
		// parallel callers do not start two servers.
		if (server == null) {
			server = ApiServer.start(0);
			System.setProperty("guide.host", server.url());
		}
		return server;
	}

	/** Stops the server, runs body while it is down, then starts a fresh one on the same port. */
	public static synchronized void whileStopped(Runnable body) {
		// server() ensures one is running before it is stopped.
		int port = server().port();
		server.stop();
		try {
			body.run();
		} finally {
			// Restarts on the same port even if body throws, since guide.host is set only once, in
			// server(), and keeps pointing there.
			server = ApiServer.start(port);
		}
	}

	/** Runs the main looper until cond holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		// The deadline is checked only between rounds, so a slow condition can overrun 15 s by one
		// round.
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			// Runs the tasks already due on the main looper without moving its clock. Sleeping 10
			// ms between rounds lets network threads post their replies.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper's tasks due within ms. */
	public static void idle(long ms) {
		// Unlike waitFor, this moves the looper's clock forward, so delayed posts due within ms
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		// isShown also requires every ancestor to be visible and the view to be attached.
		return v != null && v.isShown();
	}

	/** Logs in through DataProvider.login as the app does and waits for the fetched UserInfo. */
	public static MainApplication login(String email, String pwd) {
		server();
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		Recorder r = new Recorder();
		// The empty callback ignores the login result; success is judged only by the app's
		// UserInfo.
		new DataProvider(app, r).login(() -> { }, email, pwd);
		// Ends when the user info request finishes or login reports an error.
		waitFor(() -> r.finished("getUserInfo") || r.error("login") != null);
		if (app.getUserInfo() == null)
			fail("login failed: " + r.calls);
		return app;
	}

	/** A ViewActionHandle that records every call as {kind, tag, obj}. */
	public static class Recorder implements ViewActionHandle {

		public final List<Object[]> calls = new ArrayList<>();

		@Override
		public void handleActionStart(String tag, Object obj) {
			calls.add(new Object[] { "start", tag, obj });
		}

		@Override
		public void handleActionSuccess(String tag, Object obj) {
			calls.add(new Object[] { "success", tag, obj });
		}

		@Override
		public void handleActionError(String tag, Object obj) {
			// A null error object is stored as an empty string, so error(tag) returns non-null for
			// every error. This tells an error with no object apart from no error at all.
			calls.add(new Object[] { "error", tag, obj == null ? "" : obj });
		}

		@Override
		public void handleActionFinish(String tag, Object obj) {
			calls.add(new Object[] { "finish", tag, obj });
		}

		/** The object of the last call of this kind and tag in calls, or null. */
		public static Object find(List<Object[]> calls, String kind, String tag) {
			Object o = null;
			// Keeps overwriting, so the last matching call wins; returns null when none matches.
			for (Object[] c : calls)
				if (c[0].equals(kind) && c[1].equals(tag))
					o = c[2];
			return o;
		}

		public Object error(String tag) {
			return find(calls, "error", tag);
		}

		public boolean finished(String tag) {
			return calls.stream().anyMatch(c -> c[0].equals("finish") && c[1].equals(tag));
		}

		/** Waits for the request tagged tag to finish; removes and returns the calls up to that finish. */
		public List<Object[]> done(String tag) {
			waitFor(() -> finished(tag));
			int f = 0;
			// Finds the first finish with this tag. That call and all calls before it are removed,
			// so a second request with the same tag can be awaited next.
			while (!(calls.get(f)[0].equals("finish") && calls.get(f)[1].equals(tag)))
				f++;
			List<Object[]> l = new ArrayList<>(calls.subList(0, f + 1));
			calls.subList(0, f + 1).clear();
			return l;
		}

		/** Waits for the request tagged tag to finish and returns what the handler got on success. */
		public Object await(String tag) {
			// Returns null when the request finished without a success call.
			return find(done(tag), "success", tag);
		}
	}
}
