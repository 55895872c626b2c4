/*
 * Settings screen with two rows: feedback opens FeedBackActivity, and update asks
 * DataProvider.checkVersion(). The "checkVersion" success callback either passes the download URL
 * to MainActivity.showDownDialog or shows a toast saying the app is already current. The drawer
 * icon and the update dialog both cast mActivity to MainActivity, so this fragment has to be
 * hosted there.
 */
package com.belnonex.gameguider.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.gameguider.activity.FeedBackActivity;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.model.CheckVersion;
import com.belnonex.gameguider.provider.DataProvider;
import com.uc.jyzj.gonglue1.R;

/**
 * 设置：意见反馈，检查更新
 */
public class SettingFragment extends BaseFragment {

	private View statubar;
	private ImageView navigationDrawImageView;
	private View feedbackLayout;
	private View updateLayout;
	private DataProvider provider;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void initViewFromXML() {
		statubar = getView().findViewById(R.id.statubar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statubar.setVisibility(View.VISIBLE);
		}
		navigationDrawImageView = (ImageView) getView().findViewById(R.id.navigation_draw);
		((TextView) getView().findViewById(R.id.text_titlebar_title)).setText("设置");
		feedbackLayout = getView().findViewById(R.id.linear_setting_feedback);
		updateLayout = getView().findViewById(R.id.linear_setting_update);
	}

	@Override
	public void initData() {
		provider = new DataProvider(mActivity, this);
	}

	/**
	 * There is nothing to fill: the rows are static layout, and version data arrives only after a
	 * click.
	 */
	@Override
	public void fillView() {
	}

	@Override
	public void initListener() {
		navigationDrawImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).openPane();
			}
		});
		feedbackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, FeedBackActivity.class));
			}
		});
		updateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every click sends a new request, and the row stays clickable while one is
				// pending.
				provider.checkVersion();
			}
		});
	}

	@Override
	public void handleActionSuccess(String tag, Object obj) {
		if (tag.equals("checkVersion")) {
			CheckVersion result = (CheckVersion) obj;
			// Only hasnewversion equal to 1 means an update. Zero or any other value goes to the
			// toast.
			if (result.getHasnewversion() == 1) {
				((MainActivity) mActivity).showDownDialog(result.getDownloadurl());
			} else {
				Toast.makeText(mActivity, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
