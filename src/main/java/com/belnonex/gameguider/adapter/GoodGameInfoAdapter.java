/*
 * Pages through game details, one GoodGameInfoFragment per game, built on demand from this
 * adapter's own copy of the list.
 */
package com.belnonex.gameguider.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnonex.gameguider.fragment.GoodGameInfoFragment;
import com.belnonex.gameguider.model.AppInfo;

import java.util.ArrayList;

/**
 * 游戏详情，每个游戏一页
 */
public class GoodGameInfoAdapter extends FragmentStatePagerAdapter {
	/** 自己的副本：调用者把新游戏既加进管理器又加进这里 */
	private final ArrayList<AppInfo> list;

	public GoodGameInfoAdapter(FragmentManager fm, ArrayList<AppInfo> mList) {
		super(fm);
		// Copied, so changes to the caller's list do not alter getCount until the same games are
		// passed to addData.
		list = new ArrayList<AppInfo>(mList);
	}

	/**
	 * Appends only; the pager sees new pages after the owner calls notifyDataSetChanged.
	 */
	public void addData(ArrayList<AppInfo> mList) {
		list.addAll(mList);
	}

	@Override
	public Fragment getItem(int position) {
		return GoodGameInfoFragment.newInstance(list.get(position));
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
