/*
 * An ImageView that clips all its drawing to a rounded rectangle of its current size. The corner
 * radius is read from riv_corner_radius, or defaults to 6 dp.
 */
package com.belnonex.gameguider.view.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.uc.jyzj.gonglue1.R;

/**
 * 圆角ImageView：图片和背景都裁成圆角矩形，圆角半径由riv_corner_radius指定（默认6dp）。
 */
public class RoundedImageView extends ImageView {

	private final float radius;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		radius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius,
				6 * context.getResources().getDisplayMetrics().density);
		a.recycle();
	}

	/**
	 * draw rather than onDraw is overridden so the background is clipped as well as the image.
	 */
	@Override
	public void draw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		// The path is rebuilt on each draw, so a size change is followed without extra hooks.
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(path);
		super.draw(canvas);
		// Restoring to the saved count drops the clip before anything else is drawn on the canvas.
		canvas.restoreToCount(save);
	}
}
