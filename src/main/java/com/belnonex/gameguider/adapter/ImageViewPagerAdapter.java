/*
 * Pager of images loaded from URLs. Each page is a fresh ImageView filled by ImageViewLoader from
 * the list entry at that position and added full size to the container. destroyItem removes it
 * again, so pages are never reused. A click reports the page index to the optional listener, and
 * subclasses adjust scaleType before pages are built.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonex.gameguider.net.ImageViewLoader;

import java.util.List;

/**
 * 图片轮播适配器：每页一张图片，点击时回调页码
 */
public class ImageViewPagerAdapter extends PagerAdapter {

	public interface onViewPagerClickListener {
		void onClick(View v, int position);
	}

	protected Context mContext;
	private List<String> list;
	private ImageViewLoader imageViewLoader;
	private onViewPagerClickListener listener;
	/**
	 * Protected so a subclass constructor can change it; pages that already exist keep the scale
	 * they were built with.
	 */
	protected ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

	public ImageViewPagerAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.list = list;
		imageViewLoader = ImageViewLoader.getinstance(context);
	}

	public void setonViewPagerItemClick(onViewPagerClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the ImageView itself.
		return view == object;
	}

	/**
	 * Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so a changed
	 * URL at the same index is reloaded.
	 */
	@Override
	public int getItemPosition(Object object) {
		// 数据变化后重建所有页面
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(scaleType);
		imageViewLoader.loadImageFromUrl(imageView, list.get(position));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks are ignored.
				if (listener != null)
					listener.onClick(v, position);
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
