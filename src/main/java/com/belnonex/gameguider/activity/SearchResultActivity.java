/*
 * Shows paged article search results for a keyword passed in the launching intent, and sends taps
 * to the article detail screen. initViewFromXML finds the views and initData builds the adapter,
 * provider and keyword. Both must run before fillView, which binds the adapter and sends the first
 * request. The first load, load-more and pull-to-refresh all call provider.searchArtcile with the
 * shared pageid. Replies come back through the handleAction callbacks under the action name
 * searchArtcile, which grow the list, advance pageid and update the loading indicators.
 */
package com.belnonex.gameguider.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.adapter.ContextListSmallAdapter;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.Article;
import com.belnonex.gameguider.model.SearchResultList;
import com.belnonex.gameguider.model.UserInfo;
import com.belnonex.gameguider.net.ProviderClient;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.view.LoadMoreListView;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity {

	private ImageView backImageView;
	private LoadMoreListView listView;
	/**
	 * Backing list handed to the adapter in initData. Results are added to this same instance and
	 * announced with notifyDataSetChanged, so the field must not be reassigned.
	 */
	private List<Article> list = new ArrayList<Article>();
	private ContextListSmallAdapter adapter;
	private DataProvider provider;
	private String keyword = "";
	/**
	 * Page number sent with the next search request. It starts at 1, the value that tells
	 * handleActionSuccess to replace rows rather than append them.
	 */
	private int pageid = 1;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initViewFromXML() {
		setContent(R.layout.activity_searchresult);
		setTitelBar(R.layout.titlebar_searchresult);
		setFrontStatuColor(R.color.primary_color);

		backImageView = (ImageView) findViewById(R.id.image_back);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshlayout_activity_searchresult);
		listView = (LoadMoreListView) findViewById(R.id.listview_activity_searchresult);
	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
		adapter = new ContextListSmallAdapter(this, list);
		provider = new DataProvider(this, this);
		// getExtras() is used directly, so the starting intent must carry extras. A missing
		// keyword falls back to the default given here.
		keyword = getIntent().getExtras().getString("keyword", "");
	}

	@Override
	public void fillView() {
		listView.setAdapter(adapter);
		// The first request runs from a Runnable posted to the view's message queue, so the
		// refresh spinner is switched on after the current setup pass rather than during it.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				provider.searchArtcile(keyword, pageid);
			}
		});
	}

	@Override
	public void initListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Article article = (Article) parent.getAdapter().getItem(position);
				if (article != null) {
					// Only articles with a positive gold bean cost are gated. A cost of 0 or less
					// reaches the else branch and opens the detail screen directly.
					if (article.getGoldenbeannum() > 0) {
						if (article.isIsread() == 1) {// 已经购买
							// An article the user has already bought opens without the
							// needgoldbean extra.
							Intent intent = new Intent(SearchResultActivity.this, ContextDetailActivity.class);
							intent.putExtra("aid", "" + article.getAid());
							startActivity(intent);
						} else {
							//未登陆
							if (!PreferenceHelper.getBoolean("islogin", false)) {
								// When not logged in, the balance check waits until login succeeds
								// and then reads the user info held by the application at that
								// point.
								login(new DataProvider.LoginSucess() {

									@Override
									public void ifSuccessThen() {
										UserInfo userInfo = ((MainApplication) getApplication()).getUserInfo();
										// A cost equal to the balance is allowed. A cost of 5 with
										// a balance of 5 opens the article with needgoldbean 5,
										// while a balance of 4 shows the not-enough-beans toast.
										if (article.getGoldenbeannum() <= userInfo.getGoldenbeannum()) {
											Intent intent = new Intent(SearchResultActivity.this, ContextDetailActivity.class);
											intent.putExtra("aid", "" + article.getAid());
											intent.putExtra("needgoldbean", article.getGoldenbeannum());
											startActivity(intent);
										} else {
											Toast.makeText(SearchResultActivity.this, "没有足够的金豆！签到和下载推荐应用可获得金豆！", 2000).show();
										}
									}

								});

							} else {
								// 金豆判断
								UserInfo userInfo = ((MainApplication) getApplication()).getUserInfo();
								if (article.getGoldenbeannum() <= userInfo.getGoldenbeannum()) {
									Intent intent = new Intent(SearchResultActivity.this, ContextDetailActivity.class);
									intent.putExtra("aid", "" + article.getAid());
									intent.putExtra("needgoldbean", article.getGoldenbeannum());
									startActivity(intent);
								} else {
									Toast.makeText(SearchResultActivity.this, "没有足够的金豆！签到和下载推荐应用可获得金豆！", 2000).show();
								}
							}
						}
					} else {
						Intent intent = new Intent(SearchResultActivity.this, ContextDetailActivity.class);
						intent.putExtra("aid", "" + article.getAid());
						startActivity(intent);
					}
				}
			}
		});
		listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Sends the current pageid, which handleActionSuccess has already moved past the
				// last page shown.
				provider.searchArtcile(keyword, pageid);
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pending requests are cancelled first. pageid then goes back to 1, so the next
				// non-empty reply clears the old rows instead of appending to them.
				new ProviderClient(SearchResultActivity.this, SearchResultActivity.this, "").cancleAllRequest();
				pageid = 1;
				provider.searchArtcile(keyword, pageid);
			}
		});
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("searchArtcile")) {
			SearchResultList articleList = (SearchResultList) object;
			if (!articleList.getArticle().isEmpty()) {
				// Page 1 means this is the first load or a pull-to-refresh, so the old rows are
				// dropped and load-more is re-armed. This happens only once a non-empty page has
				// arrived. An empty result leaves both the list and pageid unchanged and ends
				// loading like the last page.
				if (pageid == 1) {
					list.clear();
					listView.setNoMore(false);
				}
				if (articleList.getHasnext() == 0) {
					listView.noMore();
				} else {
					listView.completeLoadMore();
				}
				// pageid always names the next page to request. It moves forward only after a
				// non-empty page.
				pageid++;
				list.addAll(articleList.getArticle());
				adapter.notifyDataSetChanged();
			} else {
				listView.noMore();
			}
		}
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		if (actionName.equals("searchArtcile")) {
			// Turns off the pull-to-refresh spinner when a search request finishes. The list
			// itself is changed only in handleActionSuccess.
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void handleActionError(String actionName, Object object) {
		super.handleActionError(actionName, object);
		if (actionName.equals("searchArtcile")) {
			// On failure pageid is left unchanged and load-more is re-enabled, so the next scroll
			// asks for the same page again.
			listView.completeLoadMore();
		}
	}

}
