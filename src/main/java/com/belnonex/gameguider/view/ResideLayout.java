/*
 * A SlidingPaneLayout under its own name. Its three standard constructors are passed straight
 * through, and it adds no behavior of its own.
 */
package com.belnonex.gameguider.view;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;

/**
 * 侧滑菜单：第一个子 view 为菜单，第二个为内容，滑动或 openPane/closePane 打开关闭菜单
 */
public class ResideLayout extends SlidingPaneLayout {

	public ResideLayout(Context context) {
		super(context);
	}

	public ResideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResideLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
