/*
 * startAutoScroll posts scrollTask, which turns one page with animation and reposts itself every
 * interval milliseconds. A touch cancels the pending task and reposts it on up or cancel.
 * Detaching removes the task, and reattaching restarts it if auto scroll was switched on.
 */
package com.belnonex.gameguider.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 每隔interval毫秒自动翻到下一页的ViewPager；cycle为true时最后一页之后回到第一页。
 * 手指按住时暂停，抬起后继续。
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 3000;
	private boolean cycle = false;
	private boolean autoScroll = false;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			// With 0 or 1 page nothing moves, but the task keeps rescheduling itself. At the last
			// page it stays put unless cycle is set; then it jumps to page 0 without animation, so
			// 3 pages run 0, 1, 2, 0.
			if (count > 1) {
				int next = getCurrentItem() + 1;
				if (next < count) {
					setCurrentItem(next, true);
				} else if (cycle) {
					setCurrentItem(0, false);
				}
			}
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing the task first stops repeated calls from stacking several copies of it.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, interval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (autoScroll) {
			int action = ev.getActionMasked();
			removeCallbacks(scrollTask);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				postDelayed(scrollTask, interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}
}
