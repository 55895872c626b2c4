/* Stand-in for the feedback SDK, which no registry serves: no feedback service runs here (see model.Conversation). */
package com.umeng.fb.model;

public class Reply {

	public static final String TYPE_USER_REPLY = "user_reply";
	public static final String TYPE_DEV_REPLY = "dev_reply";

	public String content;
	public String type;
	public long created_at;
	/** a reply already handed to the sync's listener */
	public boolean sent;

	public Reply(String content, String type) {
		this.content = content;
		this.type = type;
		this.created_at = System.currentTimeMillis();
	}
}
