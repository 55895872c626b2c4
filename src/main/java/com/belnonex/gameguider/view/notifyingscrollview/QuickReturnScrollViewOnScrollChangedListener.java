/*
 * A scroll listener, built through Builder, that moves a header and/or footer by the scroll delta.
 * Scrolling down (t growing) slides the header up and the footer down, and scrolling back reverses
 * this. Translations are clamped between 0 and the configured limits.
 */
package com.belnonex.gameguider.view.notifyingscrollview;

import android.view.View;
import android.widget.ScrollView;

/**
 * 内容向下滚动时把头部向上、底部向下移出（最多minHeaderTranslation / minFooterTranslation），
 * 向上滚动时移回原位。
 */
public class QuickReturnScrollViewOnScrollChangedListener implements NotifyingScrollView.OnScrollChangedListener {

	public enum QuickReturnViewType {
		HEADER, FOOTER, BOTH
	}

	private final QuickReturnViewType type;
	private final View header;
	private final View footer;
	private final int minHeaderTranslation;
	private final int minFooterTranslation;

	/**
	 * Limits that were never set stay 0, which keeps the views in place.
	 */
	private QuickReturnScrollViewOnScrollChangedListener(Builder builder) {
		type = builder.type;
		header = builder.header;
		footer = builder.footer;
		minHeaderTranslation = builder.minHeaderTranslation;
		minFooterTranslation = builder.minFooterTranslation;
	}

	@Override
	public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
		// Positive when the content scrolls down.
		int diff = t - oldt;
		if (header != null && type != QuickReturnViewType.FOOTER) {
			float y = header.getTranslationY() - diff;
			// Header translation stays within [minHeaderTranslation, 0]. E.g. a limit of -120, a
			// current value of -100 and a diff of 30 give -130, clamped to -120.
			header.setTranslationY(Math.max(minHeaderTranslation, Math.min(0, y)));
		}
		if (footer != null && type != QuickReturnViewType.HEADER) {
			float y = footer.getTranslationY() + diff;
			// Footer translation stays within [0, minFooterTranslation], so this limit is a
			// positive upper bound. E.g. 100 lets the footer slide 100 px down.
			footer.setTranslationY(Math.min(minFooterTranslation, Math.max(0, y)));
		}
	}

	public static class Builder {
		private final QuickReturnViewType type;
		private View header;
		private View footer;
		private int minHeaderTranslation;
		private int minFooterTranslation;

		public Builder(QuickReturnViewType type) {
			this.type = type;
		}

		public Builder header(View header) {
			this.header = header;
			return this;
		}

		public Builder minHeaderTranslation(int value) {
			minHeaderTranslation = value;
			return this;
		}

		public Builder footer(View footer) {
			this.footer = footer;
			return this;
		}

		public Builder minFooterTranslation(int value) {
			minFooterTranslation = value;
			return this;
		}

		public QuickReturnScrollViewOnScrollChangedListener build() {
			return new QuickReturnScrollViewOnScrollChangedListener(this);
		}
	}
}
