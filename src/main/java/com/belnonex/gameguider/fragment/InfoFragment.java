/*
 * Shows a paged, pull-to-refresh list of articles filtered by a type chosen from three radio
 * buttons, and sends item taps to the detail screen. Requests go through DataProvider, and results
 * come back through handleActionSuccess, handleActionFinish and handleActionError, keyed by the
 * "getArticleList" action name. The shared pageid and type fields drive every request: pageid is
 * reset to 1 whenever the list should start over, and it is advanced after each page is appended,
 * whether from the network or from the cache. fillCacheData may fill the first page from a cached
 * file instead of asking the network.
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
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.activity.ContextDetailActivity;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.activity.SearchActivity;
import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.adapter.ContextListAdapter;
import com.belnonex.gameguider.adapter.GuiderHListviewAdapter;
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

public class InfoFragment extends BaseFragment {

	private LoadMoreListView listView;
	private SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新控件
	private GuiderHListviewAdapter hListviewAdapter;
	private DataProvider provider;
	private View statubar;// 在19以上（4.4）显示状态栏
	private ImageView navigationDrawImageView;// 显示侧边栏
	private ImageView searchImageView;// 跳转到搜索页面
	private RadioGroup radioGroup1;
	private ContextListAdapter contextListAdapter;// 内容列表适配器
	/**
	 * Backing list handed to ContextListAdapter. It is changed in place and followed by
	 * notifyDataSetChanged, so it must not be replaced by a new list object.
	 */
	private List<Article> list = new ArrayList<Article>();
	/**
	 * Next page to request. It starts at 1 and becomes 2 once the first page has been appended.
	 */
	private int pageid = 1;
	/**
	 * The radio buttons set only 100, 1 and 5.
	 */
	private int type = 100;//默认加载全部文章

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_info, container, false);
	}

	@Override
	public void initViewFromXML() {
		statubar = getView().findViewById(R.id.statubar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			statubar.setVisibility(View.VISIBLE);
		navigationDrawImageView = (ImageView) getView().findViewById(R.id.navigation_draw);
		searchImageView = (ImageView) getView().findViewById(R.id.titlebar_search);
		swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshlayout_fragment_info);		
		listView = (LoadMoreListView) getView().findViewById(R.id.listview_fragment_info);
		radioGroup1 = (RadioGroup) getView().findViewById(R.id.rg_fragment_info);
	}

	@Override
	public void initData() {
		provider = new DataProvider(mActivity, this);
		// Screen width in pixels, handed to the adapter.
		int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		contextListAdapter = new ContextListAdapter(mActivity, list, true, width);
	}

	@Override
	public void fillView() {
		listView.setAdapter(contextListAdapter);
		// The first button matches the default type 100, so the change listener's guard does not
		// start a second load for it.
		radioGroup1.check(R.id.rb_fragment_info_1);
	}

	@Override
	public void initListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the view's adapter, and the null check skips positions
				// that yield no article.
				final Article article = (Article) parent.getAdapter().getItem(position);
				if (article != null) {
					// Articles that cost gold beans take the purchase path. A cost of zero or less
					// falls through to the plain open at the end.
					if (article.getGoldenbeannum().intValue() > 0) {
						if (article.isIsread() == 1) {// 如果已购买
							Intent intent = new Intent(mActivity, ContextDetailActivity.class);
							// The article id is sent as a String.
							intent.putExtra("aid", article.getAid() + "");
							startActivity(intent);
						} else {// 没有购买
							// A user who is not logged in logs in first, and the balance check
							// then runs in the callback against the user info available after
							// login.
							if (!PreferenceHelper.getBoolean("islogin", false)) {// 如果没有登录
								((BaseActivity) mActivity).login(new DataProvider.LoginSucess() {

									@Override
									public void ifSuccessThen() {
										UserInfo userInfo = ((MainApplication) mActivity.getApplication()).getUserInfo();
										// Example: a cost of 5 with a balance of 3 shows the
										// toast. With a balance of 5 the article opens and the
										// cost is passed as needgoldbean.
										if (article.getGoldenbeannum().intValue() <= userInfo.getGoldenbeannum()) {
											Intent intent = new Intent(mActivity, ContextDetailActivity.class);
											intent.putExtra("aid", article.getAid() + "");
											intent.putExtra("needgoldbean", article.getGoldenbeannum());
											startActivity(intent);
										} else {
											Toast.makeText(mActivity, "没有足够的金豆！签到和下载推荐应用可获得金豆！", 2000).show();
										}
									}
								});
							} else {// 如果已经登录
								UserInfo userInfo = ((MainApplication) mActivity.getApplication()).getUserInfo();
								if (article.getGoldenbeannum().intValue() <= userInfo.getGoldenbeannum()) {
									Intent intent = new Intent(mActivity, ContextDetailActivity.class);
									intent.putExtra("aid", article.getAid() + "");
									intent.putExtra("needgoldbean", article.getGoldenbeannum());
									startActivity(intent);
								} else {
									Toast.makeText(mActivity, "没有足够的金豆！签到和下载推荐应用可获得金豆！", 2000).show();
								}
							}
						}
					} else {
						Intent intent = new Intent(mActivity, ContextDetailActivity.class);
						intent.putExtra("aid", article.getAid() + "");
						startActivity(intent);
					}
				}
			}
		});
		listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Requests the current pageid for the current type. It passes an empty tag, while
				// refresh and the first load pass "infofragment".
				provider.getArticleList(0, type, 0, 0, 0, pageid,"");
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				cancleAllRequest();
				// Resetting to 1 makes the next success clear the list before the fresh page is
				// added.
				pageid = 1;
				provider.getArticleList(0, type, 0, 0, 0, pageid,"infofragment");
			}
		});
		searchImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SearchActivity.class);
				startActivity(intent);
			}
		});
		navigationDrawImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).openPane();
			}
		});
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.rb_fragment_info_1:
					// Tapping the type already selected does nothing. A new type restarts from
					// page 1 and shows the spinner, which handleActionFinish hides.
					if (type != 100) {
						type = 100;
						cancleAllRequest();
						pageid = 1;
						provider.getArticleList(0, type, 0, 0, 0, pageid,"");
						showRefreshDrawable();
					}
					break;
				case R.id.rb_fragment_info_2:
					if (type != 1) {
						type = 1;
						cancleAllRequest();
						pageid = 1;
						provider.getArticleList(0, type, 0, 0, 0, pageid,"");
						showRefreshDrawable();
					}
					break;
				case R.id.rb_fragment_info_3:
					if (type != 5) {
						type = 5;
						cancleAllRequest();
						pageid = 1;
						provider.getArticleList(0, type, 0, 0, 0, pageid,"");
						showRefreshDrawable();
					}
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("getArticleList")) {
			ArticleList articleList = (ArticleList) object;
			// The first page replaces the list, re-enables load-more and records a refresh time
			// for the type. Type 100 stamps both newstime and eventtime.
			if (pageid == 1) {
				list.clear();
				listView.setNoMore(false);
				if (type == 100) {// 文章类型为100
					PreferenceHelper.putLong("newstime", System.currentTimeMillis());
					PreferenceHelper.putLong("eventtime", System.currentTimeMillis());
				} else if (type == 1) {// 文章类型为1
					PreferenceHelper.putLong("newstime", System.currentTimeMillis());
				} else if (type == 5) {// 文章类型为5
					PreferenceHelper.putLong("eventtime", System.currentTimeMillis());
				}
			}
			// A hasnext of 0 ends paging; any other value lets the list ask for another page.
			if (articleList.getHasnext().intValue() == 0) {
				listView.noMore();
			} else {
				listView.completeLoadMore();
			}
			// Advanced after each page, so the next onLoadMore asks for the following page, e.g. 2
			// after page 1.
			pageid++;
			list.addAll(articleList.getArticle());
			contextListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		if (actionName.equals("getArticleList")) {
			// Stops the pull-to-refresh spinner once a list request has finished.
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void handleActionError(String actionName, Object object) {
		super.handleActionError(actionName, object);
		if (actionName.equals("getArticleList")) {
			// Releases the load-more state so scrolling can try again. pageid is unchanged, so the
			// same page is requested again.
			listView.completeLoadMore();
		}
	}

	@Override
	protected void fillCacheData() {
		super.fillCacheData();
		// Constants.CacheTime is one day. When "infotime" is unset it reads 0, so the cache counts
		// as stale.
		if (System.currentTimeMillis() - PreferenceHelper.getLong("infotime", 0) < Constants.CacheTime) {// 一天之内
			// The cache file name joins the action name, the "infofragment" tag and the
			// application's gid, so each gid reads its own file.
			String result = FileHelper.getStringFromFile(Constants.ViewDataCachePath, "getArticleListinfofragment" + ((MainApplication) mActivity.getApplicationContext()).getGid());
			if (result != null) {
				Gson gson = new MyGsonBuilder().createGson();
				// Cached data is appended without clearing the list, and pageid goes from 1 to 2,
				// so the next load-more fetches page 2.
				ArticleList articleList = gson.fromJson(result, ArticleList.class);
				if (articleList.getHasnext().intValue() == 0) {
					listView.noMore();
				} else {
					listView.completeLoadMore();
				}
				pageid++;
				list.addAll(articleList.getArticle());
				contextListAdapter.notifyDataSetChanged();
			} else {
				// No cached file: the spinner and the network request are posted to the layout's
				// message queue rather than run right away.
				swipeRefreshLayout.post(new Runnable() {

					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(true);
						provider.getArticleList(0, type, 0, 0, 0, pageid,"infofragment");
					}
				});
			}
		} else {
			// Timestamp too old or never stored: load the first page from the network.
			swipeRefreshLayout.post(new Runnable() {

				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(true);
					provider.getArticleList(0, type, 0, 0, 0, pageid,"infofragment");
				}
			});
		}
	}

	/**
	 * Called after a type switch so the spinner shows while the new first page loads.
	 */
	private void showRefreshDrawable() {
		swipeRefreshLayout.setRefreshing(true);
	}
}
