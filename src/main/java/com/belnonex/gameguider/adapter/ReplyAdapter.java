/*
 * Feedback conversation list. Each row is one reply, aligned left in the developer bubble when its
 * type is a developer reply, and right in the user bubble otherwise, with its creation time
 * formatted by DateHelper. Count and items are read live from the Conversation on every call, so
 * new replies appear after notifyDataSetChanged.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.gameguider.helpers.DateHelper;
import com.uc.jyzj.gonglue1.R;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

/**
 * 反馈对话：用户的回复靠右、蓝底，开发者的回复靠左、灰底
 */
public class ReplyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Conversation mConversation;

	public ReplyAdapter(Context context, Conversation conversation) {
		inflater = LayoutInflater.from(context);
		mConversation = conversation;
	}

	@Override
	public int getCount() {
		return mConversation.getReplyList().size();
	}

	@Override
	public Object getItem(int position) {
		return mConversation.getReplyList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_feedback_reply, parent, false);
		}
		Reply reply = mConversation.getReplyList().get(position);
		// The constant is compared first, so a null type counts as a user reply instead of
		// failing.
		boolean dev = Reply.TYPE_DEV_REPLY.equals(reply.type);
		((LinearLayout) convertView).setGravity(dev ? Gravity.LEFT : Gravity.RIGHT);
		TextView content = (TextView) convertView.findViewById(R.id.fb_reply_content);
		content.setText(reply.content);
		content.setBackgroundResource(dev ? R.drawable.fb_reply_dev : R.drawable.fb_reply_user);
		// Developer bubbles get the first ARGB color and user bubbles get opaque white text.
		content.setTextColor(dev ? 0xff212121 : 0xffffffff);
		((TextView) convertView.findViewById(R.id.fb_reply_time)).setText(DateHelper.formatDate(reply.created_at));
		return convertView;
	}
}
