/*
 * A ScrollView that forwards every scroll position change to one settable listener, passing itself
 * along with the new and old offsets.
 */
package com.belnonex.gameguider.view.notifyingscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时通知OnScrollChangedListener的ScrollView
 */
public class NotifyingScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener onScrollChangedListener;

	public NotifyingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		onScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class updates first, so the listener sees the scroll already applied.
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, the view behaves as a plain ScrollView.
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
