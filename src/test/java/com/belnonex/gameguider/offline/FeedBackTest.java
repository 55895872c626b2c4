package com.belnonex.gameguider.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

import java.lang.reflect.Field;

/** Job 16: feedback opened from the settings, through the feedback stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	private FeedBackActivity open(Intent intent) {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static ListView list(FeedBackActivity a) {
		return (ListView) a.findViewById(R.id.fb_reply_list);
	}

	private static void send(FeedBackActivity a, String text) {
		((EditText) a.findViewById(R.id.fb_send_content)).setText(text);
		a.findViewById(R.id.fb_send_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void replySentFromSettingsStaysAndBlankIsIgnored() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.switchFragment(MainActivity.FRAGMENT_SETTING);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.linear_setting_feedback).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		FeedBackActivity a = open(intent);
		assertEquals(0, list(a).getAdapter().getCount());

		send(a, "  副本太难了  ");
		send(a, "   ");
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals("", ((EditText) a.findViewById(R.id.fb_send_content)).getText().toString().trim());

		FeedBackActivity again = open(intent);
		ListView l = list(again);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("副本太难了", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.fb_reply_content)).getText());

		SwipeRefreshLayout refresh = (SwipeRefreshLayout) again.findViewById(R.id.fb_reply_refresh);
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(refresh.isRefreshing());
		assertEquals(1, l.getAdapter().getCount());
	}
}
