/*
 * Runs a feedback chat on the Umeng feedback SDK. The default conversation of a FeedbackAgent
 * feeds a ReplyAdapter, which is shown in a ListView inside a SwipeRefreshLayout. The initial
 * load, pull-to-refresh and sending a message all go through sync, which redraws the list when
 * developer replies arrive. initData must run after initViewFromXML, because the sync it starts
 * touches those views in its callback, and fillView needs the adapter that initData builds.
 */
package com.belnonex.gameguider.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.adapter.ReplyAdapter;
import com.uc.jyzj.gonglue1.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

public class FeedBackActivity extends BaseActivity {

	private TextView sendTextView;
	private ListView listView;
	private EditText contentEditText;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * This one instance is created in initData and shared by the adapter, sync and the send
	 * button.
	 */
	private Conversation mConversation;
	private ReplyAdapter adapter;
	private ImageView backImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFullScreenAble(false);
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initViewFromXML() {
		setContent(R.layout.activity_feedback);
		setTitelBar(R.layout.titlebar_feedback);
		setFrontStatuColor(R.color.titlebar_back_two_primary);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);
		listView = (ListView) findViewById(R.id.fb_reply_list);
		sendTextView = (TextView) findViewById(R.id.fb_send_btn);
		contentEditText = (EditText) findViewById(R.id.fb_send_content);
		backImageView = (ImageView) findViewById(R.id.image_back);
	}

	@Override
	public void initData() {
		FeedbackAgent agent = new FeedbackAgent(this);
		mConversation = agent.getDefaultConversation();
		adapter = new ReplyAdapter(this, mConversation);
		sync();
	}

	@Override
	public void fillView() {
		listView.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				sync();
			}
		});
		
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sendTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is ignored. Otherwise the trimmed text is added
				// to the conversation, the field is cleared, and sync sends it.
				if (!contentEditText.getText().toString().trim().equals("")) {
					mConversation.addUserReply(contentEditText.getText()
							.toString().trim());
					contentEditText.setText("");
					sync();
				}
			}
		});

	}

	/**
	 * Every sync ends its UI work in onReceiveDevReply. That is where the spinner stops and the
	 * adapter, built on the same conversation, is told to redraw.
	 */
	private void sync() {
		mConversation.sync(new SyncListener() {

			// Left empty: after sending, nothing is redrawn until the developer-reply callback
			// runs.
			@Override
			public void onSendUserReply(List<Reply> replyList) {
			}

			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				swipeRefreshLayout.setRefreshing(false);
				adapter.notifyDataSetChanged();
				// Aims the list at its last row, one below the reply count.
				listView.setSelection(mConversation.getReplyList().size() - 1);
			}
		});
	}

}
