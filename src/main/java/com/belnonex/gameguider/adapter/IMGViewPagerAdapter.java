/*
 * Picture viewer pager that reuses ImageViewPagerAdapter and only switches the scale type to
 * FIT_CENTER, so each image is shown whole instead of cropped.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * 看图页面的适配器：整图居中显示，点击回调（onViewPagerClickListener）继承自ImageViewPagerAdapter
 */
public class IMGViewPagerAdapter extends ImageViewPagerAdapter {

	public IMGViewPagerAdapter(Context context, List<String> list) {
		super(context, list);
		// Set after super returns; instantiateItem reads the field, so every page created
		// afterwards uses it.
		scaleType = ImageView.ScaleType.FIT_CENTER;
	}
}
