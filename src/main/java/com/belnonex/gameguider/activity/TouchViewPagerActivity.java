/*
 * A full-screen image pager that opens on a chosen image and shows its 1-based position in the
 * title bar. initData reads the image URL list and start index from the intent extras, binds the
 * adapter and sets the first title. initListener keeps the title in step as pages change, and the
 * back image closes the screen.
 */
package com.belnonex.gameguider.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.adapter.IMGViewPagerAdapter;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点触Activity
 */
@SuppressLint("ResourceAsColor")
public class TouchViewPagerActivity extends BaseActivity {

	private ViewPager viewPager;
	private TextView titleTextView;
	private ImageView backImageView;
	private List<String> imageUrlList = new ArrayList<String>();
	private IMGViewPagerAdapter adapter;
	private Bundle bundle;
	private int index;

	@Override
	public void initViewFromXML() {
		setSwipeBackEnable(false);
		setTitelBar(R.layout.titlebar_touchviewpager);
		setFrontStatuColor(R.color.text_color_one);
		setContent(R.layout.activity_touchviewpager);
		viewPager = (ViewPager) findViewById(R.id.viewpager_activity_touchviewpager);
		titleTextView = (TextView) findViewById(R.id.text_title);
		backImageView = (ImageView) findViewById(R.id.image_back);
	}

	@Override
	public void initData() {
		bundle = getIntent().getExtras();
		// Both values come from the launching intent: imageUrlList must be a serializable List of
		// strings, and index defaults to 0. The title is 1-based, so index 2 of a five-image list
		// shows 3/5.
		imageUrlList = (List<String>) bundle.getSerializable("imageUrlList");
		index = bundle.getInt("index", 0);
		adapter = new IMGViewPagerAdapter(this, imageUrlList);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		titleTextView.setText((index + 1) + "/" + imageUrlList.size());
	}

	@Override
	public void fillView() {

	}

	@Override
	public void initListener() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the zero-based selected page, so selecting the first of four images
				// shows 1/4.
				titleTextView.setText((arg0 + 1) + "/" + imageUrlList.size());
			}
		});
		adapter.setonViewPagerItemClick(new IMGViewPagerAdapter.onViewPagerClickListener() {

			@Override
			public void onClick(View v, int position) {

			}
		});
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
