/*
 * A single-line TextView whose marquee repeats without end and keeps scrolling even when the view
 * has no real focus.
 */
package com.belnonex.gameguider.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终处于焦点状态的TextView，让跑马灯一直滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * Always reporting focus lets the marquee run while other views hold the real focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
