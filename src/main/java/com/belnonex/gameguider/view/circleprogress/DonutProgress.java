/*
 * Draws a ring: a light grey full circle, then an arc in the primary color for the progress,
 * starting at 12 o'clock and turning clockwise, with the percentage centered inside.
 */
package com.belnonex.gameguider.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.uc.jyzj.gonglue1.R;

/**
 * 环形进度，中间写百分比
 */
public class DonutProgress extends View {
	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int color;
	private int progress;

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		color = getResources().getColor(R.color.primary_color);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(3 * density);
		text.setColor(color);
		text.setTextSize(11 * density);
		text.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		// Clamped to 0..100, e.g. 130 draws 100 % and -5 draws 0 %.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = ring.getStrokeWidth() / 2;
		// Inset by half the stroke width so the ring's outer edge stays inside the view.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		ring.setColor(0xFFE0E0E0);
		canvas.drawArc(oval, 0, 360, false, ring);
		ring.setColor(color);
		// Each percent is 3.6 degrees, measured from -90 (the top). E.g. 25 sweeps 90 degrees,
		// ending at the right-hand point.
		canvas.drawArc(oval, -90, progress * 3.6f, false, ring);
		// ascent is negative, so this baseline puts the text's vertical middle at the view's
		// center.
		canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() - text.ascent() - text.descent()) / 2, text);
	}
}
