/*
 * Stand-in for the feedback SDK, which no registry serves; it is compiled with the app and has
 * only the members the app calls. No feedback service runs here: the conversation keeps its
 * replies in the app's preferences (SharedPreferences, JSON via Gson); sync hands pending user
 * replies to onSendUserReply and then the developer replies it holds and has not handed on yet
 * to onReceiveDevReply, marking each as handed on (no developer reply arrives here; only a test
 * places one in the preferences). Callbacks run on the main thread.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	private static final String KEY = "fb_conversation";
	private final SharedPreferences preferences;
	private final List<Reply> replies;
	private final Gson gson = new Gson();

	public Conversation(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		List<Reply> saved = gson.fromJson(preferences.getString(KEY, "[]"), new TypeToken<List<Reply>>() {}.getType());
		replies = saved != null ? saved : new ArrayList<Reply>();
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	public void addUserReply(String content) {
		replies.add(new Reply(content, Reply.TYPE_USER_REPLY));
		save();
	}

	public void sync(final SyncListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<Reply> sent = new ArrayList<Reply>();
				List<Reply> received = new ArrayList<Reply>();
				for (Reply reply : replies) {
					if (!reply.sent) {
						reply.sent = true;
						(Reply.TYPE_USER_REPLY.equals(reply.type) ? sent : received).add(reply);
					}
				}
				save();
				listener.onSendUserReply(sent);
				listener.onReceiveDevReply(received);
			}
		});
	}

	private void save() {
		preferences.edit().putString(KEY, gson.toJson(replies)).commit();
	}
}
