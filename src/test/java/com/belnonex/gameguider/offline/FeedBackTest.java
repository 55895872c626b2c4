/*
 * Checks FeedBackActivity and the reply notification. Sent text is trimmed, kept and shown again
 * by a new activity, blank input is not sent and stays in the field, and a refresh ends with the
 * list unchanged. The second test stores a developer reply in the default preferences under
 * "fb_conversation" and expects MainActivity to post one notification for it and none on a later
 * start.
 */
package com.belnonex.gameguider.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.gameguider.TestSupport;
import com.belnonex.gameguider.activity.FeedBackActivity;
import com.belnonex.gameguider.activity.MainActivity;
import com.uc.jyzj.gonglue1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Feedback through the stand-in: sent replies stay, blanks are not sent, a developer's reply is notified once. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	/**
	 * Idling lets the stored conversation load into the list before the test reads it.
	 */
	private FeedBackActivity open() {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static ListView list(FeedBackActivity a) {
		return (ListView) a.findViewById(R.id.fb_reply_list);
	}

	/**
	 * Returns the field's text after the click, which shows whether the send cleared it.
	 */
	private static String send(FeedBackActivity a, String text) {
		EditText field = (EditText) a.findViewById(R.id.fb_send_content);
		field.setText(text);
		a.findViewById(R.id.fb_send_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return field.getText().toString();
	}

	@Test
	public void sentReplyStaysAndBlankIsIgnored() throws Exception {
		FeedBackActivity a = open();
		assertEquals(0, list(a).getAdapter().getCount());

		// The surrounding spaces are trimmed before the reply is stored and shown.
		assertEquals("a sent reply empties the field", "", send(a, "  副本太难了  "));
		assertEquals("blanks are not sent and stay in the field", "   ", send(a, "   "));
		assertEquals(1, list(a).getAdapter().getCount());

		// A new instance shows the reply, so sent replies are stored, not only held in memory.
		FeedBackActivity again = open();
		ListView l = list(again);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("副本太难了", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.fb_reply_content)).getText());

		SwipeRefreshLayout refresh = (SwipeRefreshLayout) again.findViewById(R.id.fb_reply_refresh);
		// SwipeRefreshLayout has no public getter for its listener, so reflection reads it to call
		// onRefresh as a swipe would.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		// The refresh turns the spinner off and adds no duplicate of the stored reply.
		assertFalse(refresh.isRefreshing());
		assertEquals(1, l.getAdapter().getCount());
	}

	@Test
	public void developerReplyIsNotifiedOnce() {
		TestSupport.server();
		// no feedback service runs here: the test places the developer's reply itself
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("fb_conversation", "[{\"content\":\"已调低副本难度\",\"type\":\"dev_reply\"}]").commit();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		// Exactly one notification is posted, and its text is the stored reply's content.
		assertEquals(1, posted.size());
		assertEquals("已调低副本难度", shadowOf(posted.get(0)).getContentText().toString());

		// After cancelAll a second MainActivity posts nothing, so the same stored reply is not
		// notified again.
		manager.cancelAll();
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
