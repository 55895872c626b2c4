/* Stand-in for the feedback SDK, which no registry serves: no feedback service runs here (see model.Conversation). */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

	void onReceiveDevReply(List<Reply> replyList);

	void onSendUserReply(List<Reply> replyList);
}
