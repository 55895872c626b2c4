/*
 * Wraps a Toast whose view is a padded, centered white-on-primary-color TextView. The toast is
 * pinned to the top of the window, stretched across it, and placed below a given view or at a
 * given offset.
 */
package com.belnonex.gameguider.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.jyzj.gonglue1.R;

/**
 * 顶部提示条：显示在状态栏下方（或距顶部 marginTop 像素），duration 为毫秒
 */
public class MyToast {

	private Toast toast;

	public MyToast(Context context, String text, int duration, View statubar) {
		// The status bar view's bottom becomes the top margin, and a null view puts the toast at
		// the very top. The argument order differs between the constructors: here duration comes
		// before the view, while the other constructor takes marginTop before duration.
		this(context, text, statubar == null ? 0 : statubar.getBottom(), duration);
	}

	public MyToast(Context context, String text, int marginTop, int duration) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(context.getResources().getColor(android.R.color.white));
		view.setBackgroundResource(R.color.primary_color);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		toast = new Toast(context);
		toast.setView(view);
		// Toast takes only two lengths. Anything above 2000 ms gives LENGTH_LONG, so 3000 is long
		// while 2000 or 1500 are short.
		toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, marginTop);
	}

	public void show() {
		toast.show();
	}
}
