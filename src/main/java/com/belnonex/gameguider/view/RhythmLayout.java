/*
 * A horizontal scroll view holding a bottom-aligned row of item views made by a RhythmAdapter. The
 * current index is highlighted by select, and scrollToPosition both changes that index and centers
 * the item. A tap on an item only reports its index to the listener, which is expected to call
 * scrollToPosition.
 */
package com.belnonex.gameguider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.belnonex.gameguider.adapter.RhythmAdapter;

/**
 * 横向滚动的游戏图标条：当前游戏的图标抬高并滚到中间，点图标切换游戏
 */
public class RhythmLayout extends HorizontalScrollView {
	private final LinearLayout box;
	private RhythmAdapter adapter;
	private OnRhythmChangeListener listener;
	private int current;

	public RhythmLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		box = new LinearLayout(context);
		box.setGravity(Gravity.BOTTOM);
		addView(box);
	}

	/**
	 * Clearing the box first makes addItemView rebuild every item from the new adapter.
	 */
	public void setAdapter(RhythmAdapter adapter) {
		this.adapter = adapter;
		box.removeAllViews();
		addItemView();
	}

	public void setOnRhythmChangeListener(OnRhythmChangeListener listener) {
		this.listener = listener;
	}

	/** 为适配器中还没有图标的游戏添加图标 */
	public void addItemView() {
		// Starts at the number of views already present, so calling it again after the adapter
		// grows adds only the new items. An adapter must have been set first.
		for (int i = box.getChildCount(); i < adapter.getCount(); i++) {
			final int position = i;
			View view = adapter.getView(i, null, box);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPageScrolled(position);
					}
				}
			});
			box.addView(view);
		}
		select();
	}

	public void scrollToPosition(int position) {
		current = position;
		select();
		// Posted so the scroll runs after layout has given the views their positions. E.g. an item
		// with left 300 and width 100 in a 400 px wide scroll view scrolls to 300 + 50 - 200 =
		// 150.
		post(new Runnable() {
			@Override
			public void run() {
				View v = box.getChildAt(current);
				if (v != null) {
					smoothScrollTo(v.getLeft() + v.getWidth() / 2 - getWidth() / 2, 0);
				}
			}
		});
	}

	private void select() {
		for (int i = 0; i < box.getChildCount(); i++) {
			View v = box.getChildAt(i);
			v.setSelected(i == current);
			// Items other than the current one are pushed down by a quarter of their layout
			// height, e.g. 20 px for an 80 px item, and dimmed to 60 %.
			v.setTranslationY(i == current ? 0 : v.getLayoutParams().height / 4f);
			v.setAlpha(i == current ? 1f : 0.6f);
		}
	}

	public interface OnRhythmChangeListener {
		void onPageScrolled(int position);
	}
}
