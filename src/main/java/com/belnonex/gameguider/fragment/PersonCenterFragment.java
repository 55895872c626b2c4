/*
 * Profile screen showing avatar, nickname and gold-bean count, with two tabs that swap a child
 * fragment between the collected list and the gold-bean record. fillView takes UserInfo from
 * MainApplication when it is already there, and otherwise asks DataProvider; the "getUserInfo"
 * success then fills the header later. Tab clicks go through switchTab, which keeps the tab
 * highlight and the child fragment in step.
 */
package com.belnonex.gameguider.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.helpers.PicPattern;
import com.belnonex.gameguider.model.UserInfo;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.view.CircleImageView;
import com.uc.jyzj.gonglue1.R;

/**
 * 个人中心：头像、昵称、金豆，收藏和金豆记录两个标签
 */
public class PersonCenterFragment extends BaseFragment {

	private View statubar;
	private ImageView navigationDrawImageView;
	private CircleImageView userlogo;
	private TextView userName;
	private TextView goldBeanCount;
	private TextView collectTab;
	private TextView goldBeanTab;
	private DataProvider provider;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personcenter, container, false);
	}

	@Override
	public void initViewFromXML() {
		statubar = getView().findViewById(R.id.statubar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statubar.setVisibility(View.VISIBLE);
		}
		navigationDrawImageView = (ImageView) getView().findViewById(R.id.navigation_draw);
		((TextView) getView().findViewById(R.id.text_titlebar_title)).setText("个人中心");
		userlogo = (CircleImageView) getView().findViewById(R.id.image_personcenter_userlogo);
		userName = (TextView) getView().findViewById(R.id.text_personcenter_username);
		goldBeanCount = (TextView) getView().findViewById(R.id.text_personcenter_goldbeancount);
		collectTab = (TextView) getView().findViewById(R.id.text_personcenter_collect);
		goldBeanTab = (TextView) getView().findViewById(R.id.text_personcenter_goldbean);
	}

	@Override
	public void initData() {
		provider = new DataProvider(mActivity, this);
	}

	@Override
	public void fillView() {
		UserInfo userInfo = ((MainApplication) mActivity.getApplicationContext()).getUserInfo();
		// With no stored user info, the header stays blank until handleActionSuccess receives
		// "getUserInfo".
		if (userInfo == null) {
			provider.getUserInfo();
		} else {
			fillUserInfo(userInfo);
		}
		// The collect tab is shown first each time fillView runs.
		switchTab(0);
	}

	private void fillUserInfo(UserInfo userInfo) {
		userName.setText(userInfo.getNick());
		// Concatenating with "" forces a String, so the count is never taken by setText(int) as a
		// string resource id.
		goldBeanCount.setText(userInfo.getGoldenbeannum() + "");
		// When there is no picture, displayUrl returns null, and that null is what the loader
		// receives.
		ImageViewLoader.getinstance(mActivity).loadImageFromUrl(userlogo, PicPattern.displayUrl(userInfo.getPicsrc(), PicPattern.UserLogo));
	}

	/**
	 * 0 为收藏，1 为金豆记录
	 */
	private void switchTab(int tab) {
		// Tab 0 highlights collect and tab 1 highlights gold beans. Any other value clears both
		// highlights but still shows GoldBeanListFragment.
		collectTab.setSelected(tab == 0);
		goldBeanTab.setSelected(tab == 1);
		// A new child fragment is created on every switch, even when the current tab is clicked
		// again. replace() removes the previous one from frame_personcenter_content.
		Fragment fragment = tab == 0 ? new CollectedListFragment() : new GoldBeanListFragment();
		getChildFragmentManager().beginTransaction().replace(R.id.frame_personcenter_content, fragment).commit();
	}

	@Override
	public void initListener() {
		navigationDrawImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).openPane();
			}
		});
		collectTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchTab(0);
			}
		});
		goldBeanTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchTab(1);
			}
		});
	}

	@Override
	public void handleActionSuccess(String tag, Object obj) {
		// obj is checked for null before the cast, and other tags are ignored. The base
		// handleActionSuccess is not called here.
		if (tag.equals("getUserInfo") && obj != null) {
			fillUserInfo((UserInfo) obj);
		}
	}
}
