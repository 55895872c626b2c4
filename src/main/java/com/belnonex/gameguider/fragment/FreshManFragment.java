/*
 * Paged list of articles for the freshman section, built on BaseFragment's setup order.
 * fillCacheData shows a cached first page if it is younger than Constants.CacheTime, or else
 * requests page 1 with the refresh indicator on. pageid always holds the next page to request:
 * each non-empty reply raises it, and pull-to-refresh sets it back to 1. A tap opens the article
 * at once when it costs no gold beans or is already read; otherwise the user must be logged in and
 * hold enough beans. Success, finish and error callbacks first call BaseFragment's handlers, so
 * error toasts still appear.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.activity.ContextDetailActivity;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.activity.SearchActivity;
import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.adapter.ContextListAdapter;
import com.belnonex.gameguider.common.MyGsonBuilder;
import com.belnonex.gameguider.helpers.FileHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.Article;
import com.belnonex.gameguider.model.ArticleList;
import com.belnonex.gameguider.model.UserInfo;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.view.LoadMoreListView;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;
import java.util.List;

public class FreshManFragment extends BaseFragment{

	private DataProvider provider;

	private SwipeRefreshLayout swipeRefreshLayout;
	private ImageView searchImageView,navigationDrawImageView;
	private LoadMoreListView listView;
	private ContextListAdapter contextListAdapter;
	private List<Article> list = new ArrayList<Article>();
	/**
	 * Next page to request; starts at 1, reset to 1 by refresh.
	 */
	private int pageid = 1;

	private View statubar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_freshman,container,false);
	}
	
	@Override
	public void initViewFromXML() {
		statubar = getView().findViewById(R.id.statubar);
		// Below API 19 the status bar view keeps the visibility given in the layout.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			statubar.setVisibility(View.VISIBLE);
		}
		navigationDrawImageView = (ImageView) getView().findViewById(R.id.navigation_draw);
		searchImageView = (ImageView) getView().findViewById(R.id.titlebar_search);
		swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshlayout_fragment_freshman);
		listView = (LoadMoreListView) getView().findViewById(R.id.listview_fragment_freshman);
	}
	@Override
	public void initData() {
		provider = new DataProvider(mActivity,this);
		// Screen width in pixels, handed to the adapter.
		int w = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		contextListAdapter = new ContextListAdapter(mActivity,list,false,w);
	}

	@Override
	protected void fillCacheData() {
		super.fillCacheData();
		//缓存有效期为一天
		long lasttime = PreferenceHelper.getLong("freshmantime", 0);
		// Constants.CacheTime is 24 hours. The cache file name is "getFreshManList" plus the app gid.
		// Fresh cache fills page 1 and moves pageid to 2. A missing or expired cache requests page
		// pageid (1) with the refresh indicator on.
		if(System.currentTimeMillis() - lasttime < Constants.CacheTime){
			// The app's gid is part of the file name, so each gid value has its own cache file.
			String cacheString = FileHelper.getStringFromFile(Constants.ViewDataCachePath,"getFreshManList"+((MainApplication)mActivity.getApplicationContext()).getGid());
			if(cacheString!=null){
				Gson gson = new MyGsonBuilder().createGson();
				ArticleList articleList = gson.fromJson(cacheString,ArticleList.class);
				// A cached list is handled like a page 1 reply: the load-more state is set from
				// hasnext and pageid moves to 2.
				if(articleList.getHasnext()==0){
					listView.noMore();
				}else{
					listView.completeLoadMore();
				}
				pageid++;
				list.addAll(articleList.getArticle());
				contextListAdapter.notifyDataSetChanged();
			}else{
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(true);
						provider.getFreshManList(pageid);
					}
				});
			}
		}else{
			swipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(true);
					provider.getFreshManList(pageid);
				}
			});
		}

	}

	@Override
	public void fillView() {
		listView.setAdapter(contextListAdapter);
	}

	@Override
	public void initListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Article aObj = (Article) parent.getAdapter().getItem(position);
				if(aObj!=null){
					// A positive price needs the bean check unless the article is read. Example:
					// price 5 with a balance of 3 shows the toast; a balance of 5 opens it with
					// needgoldbean set to 5.
					if(aObj.getGoldenbeannum().intValue()>0){
						// A read article opens without the needgoldbean extra.
						if(aObj.isIsread() == 1){
							Intent intent = new Intent(mActivity, ContextDetailActivity.class);
							intent.putExtra("aid",""+aObj.getAid());
							startActivity(intent);
						}else if(!PreferenceHelper.getBoolean("islogin", false)){
							((BaseActivity)mActivity).login(new DataProvider.LoginSucess() {
								@Override
								public void ifSuccessThen() {
									UserInfo userInfo = ((MainApplication)mActivity.getApplication()).getUserInfo();
									if(aObj.getGoldenbeannum().intValue()<=userInfo.getGoldenbeannum()){
										Intent intent = new Intent(mActivity, ContextDetailActivity.class);
										intent.putExtra("aid",""+aObj.getAid());
										intent.putExtra("needgoldbean",aObj.getGoldenbeannum());
										startActivity(intent);
									}else{
										Toast.makeText(mActivity,"没有足够的金豆！签到和下载推荐应用可获得金豆！",2000).show();
									}
								}
							});
						}else{
							// Already logged in: the stored UserInfo balance is checked.
							UserInfo userInfo = ((MainApplication)mActivity.getApplication()).getUserInfo();
							if(aObj.getGoldenbeannum().intValue()<=userInfo.getGoldenbeannum()){
								Intent intent = new Intent(mActivity, ContextDetailActivity.class);
								intent.putExtra("aid",""+aObj.getAid());
								intent.putExtra("needgoldbean",aObj.getGoldenbeannum());
								startActivity(intent);
							}else{
								Toast.makeText(mActivity,"没有足够的金豆！签到和下载推荐应用可获得金豆！",2000).show();
							}
						}
					}else{
						Intent intent = new Intent(mActivity, ContextDetailActivity.class);
						intent.putExtra("aid",""+aObj.getAid());
						startActivity(intent);
					}
				}
			}
		});
		
		
		listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// pageid already points past the last page loaded, so this asks for the next one.
				provider.getFreshManList(pageid);
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Outstanding requests are cancelled before restarting at page 1, so a reply for a
				// later page is not taken as the new first page.
				cancleAllRequest();
				pageid = 1;
				provider.getFreshManList(pageid);
			}
		});

		searchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(mActivity, SearchActivity.class);
				startActivity(intent);
			}
		});
		
		navigationDrawImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)mActivity).openPane();
			}
		});

	}

	@Override
	public void handleActionSuccess(String tag, Object obj) {
		// BaseFragment's handler is called first and does nothing for success tags.
		super.handleActionSuccess(tag, obj);
		if(tag.equals("getFreshManList")){
			ArticleList articleList = (ArticleList) obj;
			// An empty page changes neither pageid nor the list; it ends loading like the last
			// page.
			if(!articleList.getArticle().isEmpty()){
				// Page 1 replaces the list and clears the no-more state, covering both the first
				// load and refresh. Example: after a refresh pageid is 1, the old rows are
				// cleared, the new ones added and pageid becomes 2.
				if(pageid==1){
					list.clear();
					listView.setNoMore(false);
				}
				if(articleList.getHasnext().intValue()==0){
					listView.noMore();
				}else{
					listView.completeLoadMore();
				}
				pageid++;
				list.addAll(articleList.getArticle());
				contextListAdapter.notifyDataSetChanged();
			}else{
				listView.noMore();
			}
		}
	}

	@Override
	public void handleActionFinish(String tag, Object obj) {
		super.handleActionFinish(tag, obj);
		if(tag.equals("getFreshManList")){
			// Runs whether the request succeeded or failed, so the indicator always stops.
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void handleActionError(String tag, Object obj) {
		// BaseFragment shows the toast for serverError, exception and volleyError.
		super.handleActionError(tag, obj);
		if(tag.equals("getFreshManList")){
			// pageid is not changed on error, so the next load more asks for the same page again.
			listView.completeLoadMore();
		}
	}
}
