/*
 * Gallery screen with a horizontal category bar above a grid of pictures for the selected
 * category; tapping a picture opens a full-screen pager. Data comes from
 * DataProvider.getGalleryList(gcid). Its "getGalleryList" success callback feeds setUpView, which
 * refills the lists that both adapters read in place, and its finish callback stops the
 * pull-to-refresh spinner. On start, fillCacheData shows a cached GalleryList when the "maptime"
 * stamp is within Constants.CacheTime, and otherwise requests fresh data. Views found in
 * initViewFromXML and objects built in initData are used by fillView and initListener, so those
 * two hooks must run first.
 */
package com.belnonex.gameguider.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.activity.SearchActivity;
import com.belnonex.gameguider.activity.TouchViewPagerActivity;
import com.belnonex.gameguider.adapter.CondationHListviewAdapter;
import com.belnonex.gameguider.common.MyGsonBuilder;
import com.belnonex.gameguider.helpers.FileHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.Gallery;
import com.belnonex.gameguider.model.GalleryList;
import com.belnonex.gameguider.model.Gallerycategory;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.view.HorizontalListView;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图鉴页面：上方横向的分类，下方所选分类的图片，点击图片打开大图浏览。
 * gcid为"0"时是全部分类的图片，此时的结果缓存一天（"maptime"）。
 */
public class MapFragment extends BaseFragment {

	private View statubar;
	private ImageView navigationDrawImageView;
	private ImageView searchImageView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private HorizontalListView hListView;
	private GridView gridView;

	private DataProvider provider;
	private ImageViewLoader imageViewLoader;
	private CondationHListviewAdapter categoryAdapter;
	private GalleryAdapter galleryAdapter;
	/**
	 * The adapters share these lists by reference, so they are changed in place and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private List<Gallerycategory> categories = new ArrayList<Gallerycategory>();
	private List<Gallery> galleries = new ArrayList<Gallery>();
	/** 当前分类，"0"为全部 */
	private String gcid = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_map, container, false);
	}

	@Override
	public void initViewFromXML() {
		statubar = getView().findViewById(R.id.statubar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statubar.setVisibility(View.VISIBLE);
		}
		navigationDrawImageView = (ImageView) getView().findViewById(R.id.navigation_draw);
		searchImageView = (ImageView) getView().findViewById(R.id.titlebar_search);
		swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshlayout_fragment_map);
		hListView = (HorizontalListView) getView().findViewById(R.id.hlistview_fragment_map);
		gridView = (GridView) getView().findViewById(R.id.gridview_fragment_map);
	}

	@Override
	public void initData() {
		provider = new DataProvider(mActivity, this);
		imageViewLoader = ImageViewLoader.getinstance(mActivity);
		// The category adapter gets the categories list itself, so setUpView's changes show up
		// without a new adapter.
		categoryAdapter = new CondationHListviewAdapter(mActivity, categories);
		galleryAdapter = new GalleryAdapter();
	}

	@Override
	public void fillView() {
		hListView.setAdapter(categoryAdapter);
		gridView.setAdapter(galleryAdapter);
	}

	@Override
	protected void fillCacheData() {
		super.fillCacheData();
		// 一天内读缓存，否则请求全部分类
		if (System.currentTimeMillis() - PreferenceHelper.getLong("maptime", 0) < Constants.CacheTime) {
			// The cache file name depends only on the application's gid and not on gcid, so the
			// cache holds whatever GalleryList was last stored under that name. If the file is
			// missing it returns null and the code falls through to a network refresh.
			String result = FileHelper.getStringFromFile(Constants.ViewDataCachePath, "getGalleryList" + ((MainApplication) mActivity.getApplicationContext()).getGid());
			if (result != null) {
				setUpView(new MyGsonBuilder().createGson().fromJson(result, GalleryList.class));
				return;
			}
		}
		// Posting defers refresh() until the layout is attached, so setRefreshing(true) acts on a
		// laid-out SwipeRefreshLayout and the spinner actually appears.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	/**
	 * Shows the spinner, then requests the current gcid. The spinner stays up until
	 * handleActionFinish sees the same tag.
	 */
	private void refresh() {
		swipeRefreshLayout.setRefreshing(true);
		provider.getGalleryList(gcid);
	}

	@Override
	public void initListener() {
		navigationDrawImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).openPane();
			}
		});
		searchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, SearchActivity.class));
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// No setRefreshing(true) is needed here, because the swipe gesture has already
				// shown the spinner.
				provider.getGalleryList(gcid);
			}
		});
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点已选中的分类不再请求
				if (categoryAdapter.getSelect() != position) {
					categoryAdapter.setSelect(position);
					categoryAdapter.notifyDataSetChanged();
					gcid = categories.get(position).getGcid();
					refresh();
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pager gets the full-size URL of every picture, while the grid shows
				// middle-size ones. The grid position is the same as the index in galleries, so
				// tapping the third cell opens the pager at index 2 of the same list.
				ArrayList<String> urls = new ArrayList<String>();
				for (Gallery gallery : galleries) {
					urls.add(gallery.getPicsrc().getOrigUrl());
				}
				Intent intent = new Intent(mActivity, TouchViewPagerActivity.class);
				intent.putExtra("imageUrlList", urls);
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * The category bar is replaced only when the reply carries a non-empty category list, so a
	 * reply for one category without categories keeps the existing bar and its selection.
	 */
	private void setUpView(GalleryList galleryList) {
		if (galleryList.getGallerycategory() != null && !galleryList.getGallerycategory().isEmpty()) {
			categories.clear();
			categories.addAll(galleryList.getGallerycategory());
			categoryAdapter.notifyDataSetChanged();
		}
		// The pictures are always cleared. A null gallery list therefore leaves the grid empty
		// instead of showing the previous category.
		galleries.clear();
		if (galleryList.getGallery() != null) {
			galleries.addAll(galleryList.getGallery());
		}
		galleryAdapter.notifyDataSetChanged();
	}

	@Override
	public void handleActionSuccess(String tag, Object obj) {
		super.handleActionSuccess(tag, obj);
		// Other tags pass through to the base class only.
		if (tag.equals("getGalleryList")) {
			setUpView((GalleryList) obj);
		}
	}

	@Override
	public void handleActionFinish(String tag, Object obj) {
		super.handleActionFinish(tag, obj);
		if (tag.equals("getGalleryList")) {
			// The spinner is cleared here and not on success, so it stops on any finish callback
			// for this tag.
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Reads the outer galleries list live, so count and items always match the most recent
	 * setUpView.
	 */
	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return galleries.size();
		}

		@Override
		public Object getItem(int position) {
			return galleries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused cells are rebound rather than inflated again. The loader is handed the same
			// ImageView each time it is recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.cell_map_gallery, parent, false);
			}
			Gallery gallery = galleries.get(position);
			imageViewLoader.loadImageFromUrl((ImageView) convertView.findViewById(R.id.roundedimage_cell_map), gallery.getPicsrc().getMiddleUrl());
			((TextView) convertView.findViewById(R.id.text_cell_map)).setText(gallery.getTitle());
			return convertView;
		}
	}
}
