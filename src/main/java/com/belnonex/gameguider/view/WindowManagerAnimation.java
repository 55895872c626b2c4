/*
 * Shows a view in its own application window above a reference control. It then animates the view
 * upward by three times its height while fading it out, and removes the window when the animation
 * ends. The layout params object is shared with the animator, which rewrites its y on every frame.
 */
package com.belnonex.gameguider.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 在窗口上的指定位置浮出一个View（如点赞后的“+1”），向上飘起并淡出，结束后移除。
 */
public class WindowManagerAnimation {

	private final WindowManager windowManager;

	public WindowManagerAnimation(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * @param view     要浮出的View
	 * @param location 参照控件在屏幕上的左上角
	 * @param duration 动画时长（毫秒）
	 * @param width    参照控件的宽度，View在其中水平居中
	 */
	public void show(final View view, int[] location, long duration, int width) {
		// Measured without constraints so the view's natural size is known before it is placed.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Centered over the reference control: x 100, width 80 and a 40 px wide view give x = 100
		// + 20 = 120. The start y puts the view's bottom edge at the control's top.
		params.x = location[0] + (width - view.getMeasuredWidth()) / 2;
		final int startY = location[1] - view.getMeasuredHeight();
		params.y = startY;
		windowManager.addView(view, params);
		// 飘起的高度为自身高度的3倍
		final int distance = view.getMeasuredHeight() * 3;
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				params.y = startY - (int) (distance * f);
				view.setAlpha(1f - f);
				// Only attached views are updated or removed, so no window manager call targets a
				// view that is no longer in the window.
				if (view.getParent() != null) {
					windowManager.updateViewLayout(view, params);
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (view.getParent() != null) {
					windowManager.removeView(view);
				}
			}
		});
		animator.start();
	}
}
