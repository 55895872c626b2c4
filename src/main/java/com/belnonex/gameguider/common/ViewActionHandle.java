/*
 * Stage callbacks for a network request. tag names the action, and BaseActivity also compares it
 * against error kinds in handleActionError. obj carries the result or the error detail.
 */
package com.belnonex.gameguider.common;

/**
 * 界面处理网络请求各阶段的回调，tag 为请求的动作名
 */
public interface ViewActionHandle {

	public void handleActionStart(String tag, Object obj);

	public void handleActionSuccess(String tag, Object obj);

	public void handleActionError(String tag, Object obj);

	public void handleActionFinish(String tag, Object obj);
}
