/*
 * Recommended games carousel with two games per page: page p shows list items 2p and 2p+1 through
 * RecommendGameListFragment, which reports clicks back through onItemClick. A click opens
 * GoodGameInfoActivity with type 1 and the clicked index. The owner appends or clears data, and
 * POSITION_NONE makes notifyDataSetChanged rebuild every page.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnonex.gameguider.activity.GoodGameInfoActivity;
import com.belnonex.gameguider.fragment.RecommendGameListFragment;
import com.belnonex.gameguider.model.AppInfo;

import java.util.ArrayList;

/**
 * 推荐游戏轮播，每页两个游戏；点击打开猜你喜欢的详情
 */
public class RecommendGameListAdapter extends FragmentStatePagerAdapter implements
		RecommendGameListFragment.OnItemClickListener {
	private final ArrayList<AppInfo> list = new ArrayList<AppInfo>();
	private final Context context;

	public RecommendGameListAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	public void addData(ArrayList<AppInfo> mList) {
		list.addAll(mList);
	}

	public void clearData() {
		list.clear();
	}

	@Override
	public Fragment getItem(int position) {
		// With 5 games, page 2 gets left 4 and right 5; index 5 is out of range, so null is passed
		// for the right slot.
		int left = position * 2, right = left + 1;
		return RecommendGameListFragment.newInstance(left, list.get(left), right,
				right < list.size() ? list.get(right) : null, this);
	}

	@Override
	public int getCount() {
		// Rounds up: 5 games give 3 pages, 4 give 2, and 0 give none.
		return (list.size() + 1) / 2;
	}

	/** 数据换过后重建所有页 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(context, GoodGameInfoActivity.class);
		// position is the left or right index handed to newInstance, which is an index into this
		// adapter's list.
		intent.putExtra("type", 1);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}
}
