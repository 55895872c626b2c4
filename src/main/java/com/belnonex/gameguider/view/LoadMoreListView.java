/*
 * A ListView that adds a footer with a spinner and a status text, and asks a LoadMoreListener for
 * the next page when that footer comes into view. The loading and noMore flags gate requests:
 * onScroll sets loading and calls onLoadMore, the caller ends it with completeLoadMore or noMore,
 * and setNoMore(false) reopens loading after a reset. It also reports the content's scroll offset
 * to a ScrollChangerListener, rebuilt from the row heights it has seen.
 */
package com.belnonex.gameguider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带加载更多底部的ListView：列表滑到底部（底部栏可见）时向LoadMoreListener要下一页，
 * 直到调用者用completeLoadMore结束本次加载，或用noMore表示没有更多。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface LoadMoreListener {
		void onLoadMore();
	}

	public interface ScrollChangerListener {
		/** value: 列表内容向上滚动的像素 */
		void onScrollChanger(int value);
	}

	private LoadMoreListener loadMoreListener;
	private ScrollChangerListener scrollChangerListener;
	private final ProgressBar progressBar;
	private final TextView footerText;
	/**
	 * True from the onLoadMore call until completeLoadMore or noMore is called; while it is set,
	 * no further request is made.
	 */
	private boolean loading = false;
	private boolean noMore = false;
	/** 上次加载时的行数：行数不变时布局不再加载，免得立即结束的加载在每次布局时重复 */
	private int lastTotal = -1;
	/** 见过的各行高度，用来算滚动距离 */
	private final SparseIntArray heights = new SparseIntArray();

	public LoadMoreListView(Context context) {
		this(context, null);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		footerText.setPadding(pad, 0, 0, 0);
		footer.addView(progressBar);
		footer.addView(footerText);
		// The footer is added as not selectable, and it counts in getCount and totalItemCount,
		// which is why onScroll subtracts the header and footer counts.
		addFooterView(footer, null, false);
		showFooter();
		// The list listens to its own scrolling; both load triggering and offset reporting depend
		// on this registration.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreLister(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setOnScrollChanger(ScrollChangerListener listener) {
		scrollChangerListener = listener;
	}

	/** 本次加载结束，可以再次加载 */
	public void completeLoadMore() {
		loading = false;
		showFooter();
	}

	/** 没有更多数据了，不再加载 */
	public void noMore() {
		loading = false;
		noMore = true;
		showFooter();
	}

	public void setNoMore(boolean noMore) {
		this.noMore = noMore;
		// Forgetting lastTotal lets the next scroll to the footer load again even if the row count
		// has not changed.
		lastTotal = -1;
		showFooter();
	}

	private void showFooter() {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerText.setText(loading ? "正在加载..." : noMore ? "没有更多了" : "上拉加载更多");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 用户再次上拉时，上次没带来新行的加载（如失败）可以再要一次
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			lastTotal = -1;
			// Replays the current position so a drag that starts with the footer already visible
			// can trigger a load without further scrolling.
			onScroll(view, getFirstVisiblePosition(), getChildCount(), getCount());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollChangerListener != null && getChildCount() > 0) {
			// Offset is the hidden part of the first visible row plus the heights of all rows
			// above it, and rows never laid out count as 0. E.g. first visible row 2, rows 0 and 1
			// of 100 and 120 px, and a child top of -30 give 30 + 100 + 120 = 250.
			int y = -getChildAt(0).getTop();
			for (int i = 0; i < getChildCount(); i++) {
				heights.put(firstVisibleItem + i, getChildAt(i).getHeight());
			}
			for (int i = 0; i < firstVisibleItem; i++) {
				y += heights.get(i);
			}
			scrollChangerListener.onScrollChanger(y);
		}
		// 只有真正有数据（不算头部和底部）且底部已经露出时才加载下一页
		if (!loading && !noMore && loadMoreListener != null
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != lastTotal) {
			// E.g. one footer and 10 data rows give 11. If the load ends without new rows the
			// count stays 11, and no new request follows until a touch scroll or setNoMore resets
			// lastTotal.
			lastTotal = totalItemCount;
			loading = true;
			showFooter();
			loadMoreListener.onLoadMore();
		}
	}
}
