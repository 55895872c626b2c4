/*
 * Drives the home screen: a 16:9 banner carousel, a rotating notice strip, menu badges, a daily
 * sign-in button and a paged article list that loads more rows on scroll. Home data comes either
 * from a cached JSON file or from DataProvider, and both paths end in setUpView, which rebuilds
 * the shared lists list, advs and bannerPics. The adapters and listeners read those lists.
 * DataProvider replies arrive through handleActionSuccess, handleActionFinish and
 * handleActionError, keyed by action name. setUpView needs fillView and initNotice to have run
 * first, because it uses the list adapter and the notice views and animations they create.
 */
package com.belnonex.gameguider.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.activity.ADDetailActivity;
import com.belnonex.gameguider.activity.ContextDetailActivity;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.activity.PushGameActivity;
import com.belnonex.gameguider.activity.SearchActivity;
import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.adapter.HomeFragmentListAdapter;
import com.belnonex.gameguider.adapter.ImageViewPagerAdapter;
import com.belnonex.gameguider.adapter.ImageViewPagerAdapter.onViewPagerClickListener;
import com.belnonex.gameguider.common.MyGsonBuilder;
import com.belnonex.gameguider.helpers.FileHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.Adv;
import com.belnonex.gameguider.model.Article;
import com.belnonex.gameguider.model.ArticleList;
import com.belnonex.gameguider.model.HomeInfo;
import com.belnonex.gameguider.model.UserInfo;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.provider.DataProvider.LoginSucess;
import com.belnonex.gameguider.view.AutoScrollViewPager;
import com.belnonex.gameguider.view.LoadMoreListView;
import com.belnonex.gameguider.view.LoadMoreListView.LoadMoreListener;
import com.belnonex.gameguider.view.MarqueeTextView;
import com.belnonex.gameguider.view.MyToast;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Views are bound in initViewFromXML and the provider and pager adapter in initData, while
 * fillView creates the list adapter. The remaining fields are state shared between the network
 * callbacks and the listeners.
 */
public class HomeFragment extends BaseFragment {

	public static final int INITDATA_EVENT = 1001;
	private View statubar;
	private MarqueeTextView noticeTextView;
	private ImageView noticeClearImg;
	private LinearLayout noticeLayout;
	private View noticeView;
	private LinearLayout eventLayout;
	private LinearLayout guideLayout;
	private LinearLayout freshmanLayout;
	private TextView eventTextView;
	private TextView guiderTextView;
	private TextView freshmanTextView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private AutoScrollViewPager viewPager;
	private RelativeLayout banneRelativeLayout;
	private TextView bannerTextView;
	private LinearLayout dotLayout;
	private LinearLayout linear_bar;
	private ImageView mainBackImageView;
	private LoadMoreListView listView;
	private View headView;
	private ImageViewLoader imageViewLoader;

	private DataProvider provider;
	private int width;

	/**
	 * Backing list of the article adapter; setUpView replaces its contents and each non-empty
	 * load-more page is appended to it.
	 */
	private List<Article> list = new ArrayList<Article>();
	private HomeFragmentListAdapter adapter;
	/**
	 * Padded picture URLs for the carousel, holding one extra copy at each end around the real
	 * entries in advs.
	 */
	private List<String> bannerPics = new ArrayList<String>();
	/**
	 * Real banner entries in display order, so advs[n - 1] belongs to pager page n.
	 */
	private List<Adv> advs = new ArrayList<Adv>();
	private ImageViewPagerAdapter imageViewPagerAdapter;
	/**
	 * Next article page to request on load-more; it advances only after a non-empty page arrives
	 * and resets to 2 in setUpView.
	 */
	private int pageid = 2;
	private HomeInfo homeInfo;
	private ImageView navigationDrawImageView;
	private ImageView searchImageView;
	private ImageView signImageView;
	private List<Article> noticeList = new ArrayList<Article>();// 公告列表
	private Animation enterAnimation;
	private Animation exitAnimation;
	private Animation showAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void initViewFromXML() {
		statubar = getView().findViewById(R.id.statubar);
		// The status bar spacer is only made visible from KitKat on; on older versions it keeps
		// its layout default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statubar.setVisibility(View.VISIBLE);
		}

		linear_bar = (LinearLayout) getView().findViewById(R.id.linear_bar);
		mainBackImageView = (ImageView) mActivity
				.findViewById(R.id.image_topback);
		headView = LayoutInflater.from(mActivity).inflate(
				R.layout.headview_fragment_home, null);
		navigationDrawImageView = (ImageView) getView().findViewById(
				R.id.navigation_draw);
		searchImageView = (ImageView) getView().findViewById(
				R.id.titlebar_search);
		signImageView = (ImageView) getView().findViewById(R.id.titlebar_sign);
		listView = (LoadMoreListView) getView().findViewById(
				R.id.listview_fragment_home);
		eventTextView = (TextView) headView
				.findViewById(R.id.text_header_home_event);
		guiderTextView = (TextView) headView
				.findViewById(R.id.text_header_home_guide);
		freshmanTextView = (TextView) headView
				.findViewById(R.id.text_header_home_freshman);
		listView.addHeaderView(headView);
		eventLayout = (LinearLayout) getView().findViewById(
				R.id.linear_fragment_home_event);
		guideLayout = (LinearLayout) getView().findViewById(
				R.id.linear_fragment_home_guide);
		noticeLayout = (LinearLayout) headView
				.findViewById(R.id.linear_fragment_home_notice);
		freshmanLayout = (LinearLayout) getView().findViewById(
				R.id.linear_fragment_home_freshman);
		swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(
				R.id.swipeRefreshlayout_fragment_home);

		viewPager = (AutoScrollViewPager) getView().findViewById(
				R.id.viewpager_fragment_home_banner);
		banneRelativeLayout = (RelativeLayout) getView().findViewById(
				R.id.relative_banner_fragment_home);
		bannerTextView = (TextView) getView().findViewById(
				R.id.textview_fragment_home_banner);
		dotLayout = (LinearLayout) getView().findViewById(
				R.id.linear_fragment_home_dotcontent);
		ViewGroup.LayoutParams layoutParams = banneRelativeLayout
				.getLayoutParams();

		// The banner is sized to the full screen width at a 16:9 ratio with integer division, for
		// example width 1080 gives height 1080 * 9 / 16 = 607.
		width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		layoutParams.width = width;
		layoutParams.height = (width * 9 / 16);
		banneRelativeLayout.setLayoutParams(layoutParams);
	}

	@Override
	public void initData() {
		imageViewLoader = ImageViewLoader.getinstance(mActivity);
		provider = new DataProvider(mActivity, this);
		imageViewPagerAdapter = new ImageViewPagerAdapter(mActivity, bannerPics);
	}

	@Override
	protected void fillCacheData() {
		// Cached home data is used only while the time since the stored "homerefreshtime" is under
		// Constants.CacheTime; otherwise, or if the cache file is missing, the data is fetched.
		super.fillCacheData();

		//判断是否需要刷新主页数据
		if (System.currentTimeMillis()
				- PreferenceHelper.getLong("homerefreshtime", 0) < Constants.CacheTime) {//1天更新一次
			// The cache file name is the action name plus the application's gid, so each gid keeps
			// its own cached home info.
			String result = FileHelper.getStringFromFile(
					Constants.ViewDataCachePath, "getHomeInfo"
							+ ((MainApplication) mActivity
									.getApplicationContext()).getGid());
			// Badges are refreshed even when the cached JSON parses to null, while the rest of the
			// view is left as it was.
			if (result != null) {
				Gson gson = new MyGsonBuilder().createGson();
				HomeInfo homeInfo = gson.fromJson(result, HomeInfo.class);
				if (homeInfo != null) {
					setUpView(homeInfo);
				}
				fillBadgeView();
			} else {
				// 手动调用进行加载数据
				swipeRefreshLayout.post(new Runnable() {

					@Override
					public void run() {
						// Calling setRefreshing(true) directly does not fire the
						// OnRefreshListener, so the fetch is started explicitly right after it;
						// posting the block to the view queues it behind the current setup work.
						swipeRefreshLayout.setRefreshing(true);

						// 加载数据
						provider.getHomeInfo();
					}
				});
			}

		} else {
			// 手动调用进行加载数据
			swipeRefreshLayout.post(new Runnable() {

				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(true);

					// 加载数据
					provider.getHomeInfo();
				}
			});
		}

	}

	@Override
	public void fillView() {

		// The list adapter and the banner adapter wrap the same list objects that setUpView later
		// fills, so a notifyDataSetChanged is enough to show new data.
		adapter = new HomeFragmentListAdapter(mActivity, list);
		listView.setAdapter(adapter);
		viewPager.setAdapter(imageViewPagerAdapter);
		viewPager.setCycle(true);
		// With cycling on, the carousel advances every 5000 ms.
		viewPager.setInterval(5000);
		viewPager.startAutoScroll();

		// Pull-to-refresh is turned off for the user, but the layout still shows the spinner when
		// fillCacheData starts a load.
		swipeRefreshLayout.setEnabled(false);// 取消下拉刷新功能

		fillBadgeView();

		initNotice();

	}

	@Override
	public void initListener() {
		imageViewPagerAdapter
				.setonViewPagerItemClick(new onViewPagerClickListener() {

					@Override
					public void onClick(View v, int position) {
						// Pager positions are offset by the padding copy at index 0, so page n
						// maps to advs[n - 1]. Type 1 opens a web page, type 3 opens an article by
						// aid and type 2 opens a pushed game; any other type does nothing.
						Adv adv = advs.get(position - 1);
						if (adv.getType() == 1) {// 跳转到网页
							Intent intent = new Intent(mActivity,
									ADDetailActivity.class);
							intent.putExtra("url", adv.getContent());
							startActivity(intent);
						} else if (adv.getType() == 3) {// 跳转到攻略
							Intent intent = new Intent(mActivity,
									ContextDetailActivity.class);
							intent.putExtra("aid", adv.getContent());
							startActivity(intent);
						} else if (adv.getType() == 2) {// 跳转到推送游戏
							Intent intent = new Intent(mActivity,
									PushGameActivity.class);
							intent.putExtra("push_content", adv.getContent());
							startActivity(intent);
						}

					}
				});

		// 点击签到
		signImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the user is not logged in, the sign-in reward is requested only after a
				// successful login; the reply is handled under "signReward" in
				// handleActionSuccess.
				if (!PreferenceHelper.getBoolean("islogin",
						false)) {
					((BaseActivity) mActivity)
							.login(new LoginSucess() {

								@Override
								public void ifSuccessThen() {
									provider.signReward(
											1,
											((MainApplication) mActivity
													.getApplication())
													.getGid() + "");
								}
							});
				} else {
					provider.signReward(1,
							((MainApplication) mActivity.getApplication())
									.getGid() + "");
				}

			}
		});

		// ViewPage滑动
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The wrap-around logic runs only with more than one real banner. Position
						// 0 (the copy of the last entry) redirects to the last real page, and
						// position size - 1 (the copy of the first entry) redirects to page 1.
						if (bannerPics.size() - 2 > 1) {
							int index = position;
							// Example with advs A, B, C: bannerPics is C, A, B, C, A with size 5,
							// so position 0 redirects to index 3 and position 4 redirects to index
							// 1.
							if (position == 0) {
								index = bannerPics.size() - 2;

							} else if (position == bannerPics.size() - 1) {
								index = 1;
							}
							// Only real pages update the dots and the title. Dot i is selected
							// when i equals position - 1, which matches the dots built in
							// initBannertag.
							if (position == index) {

								for (int i = 0; i < bannerPics.size(); i++) {
									ImageView bannerItem = (ImageView) dotLayout
											.getChildAt(i);
									if (bannerItem != null) {
										if (i == (position - 1)) {
											bannerItem
													.setImageResource(R.drawable.dot_select);
										} else {
											bannerItem
													.setImageResource(R.drawable.dot_nomal);
										}

									}

								}
								bannerTextView.setText(advs.get(
										position - 1).getTitle());
							} else {
								// Jumping without animation to the matching real page fires
								// onPageSelected again with a real position, and that second call
								// updates the dots and the title.
								viewPager.setCurrentItem(index, false);
							}
						} else {
							// With a single banner the pager is held on page 1, the only real
							// page, and its title is shown.
							viewPager.setCurrentItem(1);
							bannerTextView.setText(advs.get(0)
									.getTitle());
						}

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
		listView.setOnScrollChanger(new LoadMoreListView.ScrollChangerListener() {

			@Override
			public void onScrollChanger(int value) {
				// The title bar's background alpha follows the list scroll over the banner height,
				// for example width 1080 gives a height of 607, and scrollY 300 gives 255 * 300 /
				// 607 = 126. Negative values leave the alpha unchanged.
				int mTotalHeight = (width * 9 / 16);
				int scrollY = value;
				if (scrollY > 0 && scrollY < mTotalHeight) {
					linear_bar.getBackground().setAlpha(
							255 * scrollY / mTotalHeight);

				} else if (scrollY == 0) {
					linear_bar.getBackground().setAlpha(0);
				} else if (mTotalHeight <= scrollY) {
					linear_bar.getBackground().setAlpha(255);
				}

			}
		});

		listView.setOnLoadMoreLister(new LoadMoreListener() {

			@Override
			public void onLoadMore() {

				// Requests page pageid; pageid moves forward only in handleActionSuccess, so after
				// a failed request the same page is asked for again.
				provider.getArticleList(0, 3, 3, 0, 0, pageid, "");

			}
		});

		searchImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SearchActivity.class);
				startActivity(intent);
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断改article是否收费 参数 IsRead 已读 0未读 1已读
				final Article article = (Article) parent.getAdapter().getItem(
						position);
				// The header view was added without data, so clicking it makes getItem return null
				// and nothing happens.
				if (article != null) {
					// Free articles and paid ones already read open directly. Other paid articles
					// need a login and a balance at least equal to the price, and the price is
					// passed on as "needgoldbean".
					if (article.getGoldenbeannum() > 0) {
						if (article.isIsread() == 1) {
							Intent intent = new Intent(mActivity,
									ContextDetailActivity.class);
							intent.putExtra("aid", article.getAid() + "");
							startActivity(intent);
						} else {
							// 判断是否登录并且有足够的金豆

							if (!PreferenceHelper.getBoolean(
									"islogin", false)) {

								((BaseActivity) mActivity)
										.login(new LoginSucess() {

											@Override
											public void ifSuccessThen() {

												UserInfo userInfo = ((MainApplication) mActivity
														.getApplication())
														.getUserInfo();
												// The balance is read from the application's
												// UserInfo after login, so this check uses the
												// values the login stored there.
												if (article.getGoldenbeannum() <= userInfo
														.getGoldenbeannum()) {

													Intent intent = new Intent(
															mActivity,
															ContextDetailActivity.class);
													intent.putExtra("aid",
															article.getAid()
																	+ "");
													intent.putExtra(
															"needgoldbean",
															article.getGoldenbeannum());
													startActivity(intent);

												} else {
													Toast.makeText(
															mActivity,
															"没有足够的金豆！签到和下载推荐应用可获得金豆！",
															2000).show();
												}
											}
										});
							} else {
								UserInfo userInfo = ((MainApplication) mActivity
										.getApplication()).getUserInfo();
								if (article.getGoldenbeannum() <= userInfo
										.getGoldenbeannum()) {

									Intent intent = new Intent(mActivity,
											ContextDetailActivity.class);
									intent.putExtra("aid", article.getAid()
											+ "");
									intent.putExtra("needgoldbean",
											article.getGoldenbeannum());
									startActivity(intent);

								} else {
									Toast.makeText(mActivity,
											"没有足够的金豆！签到和下载推荐应用可获得金豆！",
											2000).show();
								}
							}

						}
					} else {
						Intent intent = new Intent(mActivity,
								ContextDetailActivity.class);
						intent.putExtra("aid", article.getAid() + "");
						startActivity(intent);
					}

				}

			}
		});

		navigationDrawImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).openPane();

			}
		});

		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 刷新数据
				provider.getHomeInfo();
				// Clearing the no-more flag lets load-more run again once the refreshed first page
				// replaces the list.
				listView.setNoMore(false);

			}
		});

		eventLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).switchFragment(MainActivity.FRAGMENT_INFO);
				((MainActivity) mActivity).setMenuSelect(4);
			}
		});

		guideLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).switchFragment(MainActivity.FRAGMENT_GUIDE);
				((MainActivity) mActivity).setMenuSelect(2);
			}
		});

		freshmanLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).switchFragment(MainActivity.FRAGMENT_FRESHMAN);
				((MainActivity) mActivity).setMenuSelect(5);
			}
		});
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		// Home info replies go through setUpView; badges are refreshed even when the reply object
		// is null.
		if (actionName.equals("getHomeInfo")) {
			// 更新页面信息
			HomeInfo homeInfo = (HomeInfo) object;
			if (homeInfo != null) {
				setUpView(homeInfo);
			}
			fillBadgeView();
		} else if (actionName.equals("getArticleList")) {
			// 加载更多文章
			ArticleList articleList = (ArticleList) object;
			// An empty page leaves pageid and the list unchanged and ends loading like the last
			// page.
			if (!articleList.getArticle().isEmpty()) {
				// A Hasnext value of 0 marks the final page, so the list stops offering load-more
				// and this page is still appended.
				if (articleList.getHasnext() == 0) {
					listView.noMore();
				} else {
					listView.completeLoadMore();
				}
				pageid++;
				list.addAll(articleList.getArticle());
				adapter.notifyDataSetChanged();
			} else {
				listView.noMore();
			}
		}

		if (actionName.equals("signReward")) {
			// The reply map carries "num", the reward shown in the toast, and "total", which
			// overwrites the user's stored balance.
			Map<String, Integer> map = (Map<String, Integer>) object;
			new MyToast(mActivity, "签到获得金豆" + map.get("num"), 1500, statubar)
					.show();
			((MainApplication) mActivity.getApplication()).getUserInfo()
					.setGoldenbeannum(map.get("total"));
			// Recording the sign time here makes initSignView keep the button hidden until
			// midnight.
			signImageView.setVisibility(View.GONE);
			PreferenceHelper.putLong("signedtime", System.currentTimeMillis());

		}

	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		if (actionName.equals("getHomeInfo")) {
			// Only home info loads drive the spinner, so only that action turns it off.
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void handleActionError(String actionName, Object object) {
		super.handleActionError(actionName, object);
		if (actionName.equals("getArticleList")) {
			// Finishing the load-more state lets the list trigger onLoadMore again, still with the
			// same pageid.
			listView.completeLoadMore();
		} else if (actionName.equals("signReward")) {
			// 签到失败也不再显示签到按钮
			signImageView.setVisibility(View.GONE);
			// Storing the time even on failure means initSignView hides the button for the rest of
			// the day, just as it does after success.
			PreferenceHelper.putLong("signedtime", System.currentTimeMillis());
		}
	}

	public void setUpView(HomeInfo homeInfo) {
		this.homeInfo = homeInfo;
		// Paging is reset together with the list contents so the next load-more continues from
		// page 2 of the fresh data.
		pageid = 2;
		list.clear();
		list.addAll(homeInfo.getContent());
		adapter.notifyDataSetChanged();
		imageViewLoader.loadImageFromUrl(mainBackImageView, homeInfo
				.getBackgroundpic().getAppAdvUrl());
		bannerPics.clear();
		advs.clear();
		// Hot articles come first in the carousel as type 3 entries whose content is the article
		// id; the server's own ads follow.
		for (Article article : homeInfo.getHotarticle()) {
			Adv adv = new Adv();
			adv.setContent(article.getAid() + "");
			adv.setPicurl(article.getPicsrc());
			adv.setTitle(article.getTitle());
			adv.setType(3);
			advs.add(adv);
		}
		advs.addAll(this.homeInfo.getAdv());
		for (Adv adv : advs) {
			bannerPics.add(adv.getPicurl().getAppAdvUrl());
		}
		// With one or more entries the list is padded for endless scrolling: the last picture is
		// copied to the front and the first real one to the end. Example: advs A, B, C give
		// bannerPics C, A, B, C, A, so pages 1 to 3 are real and page n shows advs[n - 1].
		if (bannerPics.size() > 0) {
			// Adds the copy of the last entry at the front first, so index 1 is then the first
			// real entry and can be appended as the trailing copy.
			bannerPics.add(0, bannerPics.get(bannerPics.size() - 1));
			bannerPics.add(bannerPics.get(1));
		}
		// The dots must be rebuilt before the pager is reset to page 1, because onPageSelected
		// indexes into dotLayout's children.
		initBannertag();
		imageViewPagerAdapter.notifyDataSetChanged();
		// Page 1 is the first real banner because page 0 is the padding copy.
		viewPager.setCurrentItem(1);
		
		noticeList.clear();
		noticeList.addAll(homeInfo.getNotice());
		// Restarts the notice cycle from the first entry using the new notice list.
		fillNotice(0);
		// 是否需要签到
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initSignView();
			}
		}, 1500);
	}

	private void initBannertag() {
		dotLayout.removeAllViews();
		// With no pictures nothing is added and dotLayout keeps its visibility; one real picture
		// (size 3) hides the dots; two or more show one dot per real picture with the first
		// selected.
		if (bannerPics.size() > 1) {
			if (bannerPics.size() - 2 > 1) {
				for (int i = 0; i < bannerPics.size() - 2; i++) {
					ImageView bannerItem = new ImageView(mActivity);
					if (i == 0) {
						bannerItem.setImageResource(R.drawable.dot_select);
					} else {
						bannerItem.setImageResource(R.drawable.dot_nomal);
					}
					bannerItem.setPadding(5, 5, 5, 5);
					dotLayout.addView(bannerItem, i);
				}
				dotLayout.setVisibility(View.VISIBLE);
			} else {
				dotLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void messageHand(Message msg) {
		super.messageHand(msg);
	}

	public void fillBadgeView() {
		// The application's red-point map holds counts per menu title; a badge shows only for a
		// non-null count above zero, and a missing map hides all three.
		Map<String, Integer> menuRedPoint = ((MainApplication) mActivity
				.getApplicationContext()).getMenuRedPoint();
		if (menuRedPoint != null) {
			// 设置新闻badge
			if (menuRedPoint.get("新闻/活动") != null
					&& menuRedPoint.get("新闻/活动") > 0) {
				eventTextView.setVisibility(View.VISIBLE);
				eventTextView.setText(menuRedPoint.get("新闻/活动") + "");
			} else {
				eventTextView.setVisibility(View.GONE);
			}

			// 设置攻略badge
			if (menuRedPoint.get("攻略") != null && menuRedPoint.get("攻略") > 0) {
				guiderTextView.setVisibility(View.VISIBLE);
				guiderTextView.setText(menuRedPoint.get("攻略") + "");
			} else {
				guiderTextView.setVisibility(View.GONE);
			}
			// 设置新手badge
			if (menuRedPoint.get("新手") != null && menuRedPoint.get("新手") > 0) {
				freshmanTextView.setVisibility(View.VISIBLE);
				freshmanTextView.setText(menuRedPoint.get("新手") + "");
			} else {
				freshmanTextView.setVisibility(View.GONE);
			}
		} else {
			eventTextView.setVisibility(View.GONE);
			guiderTextView.setVisibility(View.GONE);
			freshmanTextView.setVisibility(View.GONE);
		}
	}

	public void fillNotice(final int index) {
		// 判断是否显示首页公告
		MainApplication application = (MainApplication) mActivity
				.getApplication();
		// Once the user closes the notice, showNotice stays false in the application object, so
		// later calls keep the strip hidden.
		if (!application.showNotice) {
			noticeLayout.setVisibility(View.GONE);
		} else if (noticeList.isEmpty()) {
			noticeLayout.setVisibility(View.GONE);
		} else {
			noticeLayout.setVisibility(View.VISIBLE);
			// index must be within noticeList; the exit step below wraps it back to 0 after the
			// last entry.
			final Article article = noticeList.get(index);
			noticeTextView.setText(article.getTitle());
			noticeTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							ContextDetailActivity.class);
					intent.putExtra("aid", article.getAid() + "");
					startActivity(intent);

				}
			});

			noticeClearImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					noticeLayout.setVisibility(View.GONE);
					MainApplication application = (MainApplication) mActivity
							.getApplication();
					application.showNotice = false;
				}
			});

			// Each notice plays three steps in a chain: a 500 ms slide in from above, a 5000 ms
			// hold, and a 500 ms slide out upward. Every call replaces the listeners on the three
			// shared animations.
			noticeTextView.setAnimation(enterAnimation);
			enterAnimation.start();
			enterAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The hold step is an alpha 1 to 1 animation, used only as a timer before the
					// exit slide.
					noticeTextView.setAnimation(showAnimation);
					showAnimation.start();

				}
			});

			showAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					noticeTextView.setAnimation(exitAnimation);
					exitAnimation.start();

				}
			});

			exitAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					noticeTextView.clearAnimation();
					// After the last notice the cycle wraps to index 0, for example with 3 notices
					// the order is 0, 1, 2, 0 and so on.
					if (index + 1 >= noticeList.size()) {
						fillNotice(0);
					} else {
						fillNotice(index + 1);
					}

				}
			});
		}

	}

	public void initNotice() {
		noticeView = LayoutInflater.from(mActivity).inflate(
				R.layout.cell_notice, null);
		noticeClearImg = (ImageView) noticeView
				.findViewById(R.id.image_cell_notice_close);
		noticeTextView = (MarqueeTextView) noticeView
				.findViewById(R.id.textview_cell_notice);
		noticeLayout.addView(noticeView);
		// 显示动画
		showAnimation = new AlphaAnimation(1f, 1f);
		// initNotice must run once before fillNotice, since it creates the notice cell views and
		// the three animations that fillNotice uses.
		showAnimation.setDuration(5000);

		// 入场动画
		enterAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		// Moves from one own height above (-1, relative to self) down to the resting place, so the
		// text slides in from the top.
		enterAnimation.setDuration(500);
		// 离场动画
		exitAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1);
		// The reverse move: from the resting place up by one own height.
		exitAnimation.setDuration(500);

	}

	public void initSignView() {
		// A sign time of 0, the default when none is stored, falls on 1970 and so always shows the
		// button.
		long signtime = PreferenceHelper.getLong("signedtime", 0);
		Calendar current = Calendar.getInstance();
		Calendar today = Calendar.getInstance();//今天
		today.set(Calendar.YEAR, current.get(Calendar.YEAR));
		today.set(Calendar.MONTH, current.get(Calendar.MONTH));
		today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
		// Only hour, minute and second are cleared; the millisecond field keeps the current value
		// from getInstance.
		today.set(Calendar.HOUR_OF_DAY, 00);
		today.set(Calendar.MINUTE, 00);
		today.set(Calendar.SECOND, 00);
		Calendar tomorrow = Calendar.getInstance();//明天
		tomorrow.set(Calendar.YEAR, current.get(Calendar.YEAR));
		tomorrow.set(Calendar.MONTH, current.get(Calendar.MONTH));
		// The lenient Calendar rolls day + 1 into the next month or year, for example the 31st of
		// January becomes the 1st of February.
		tomorrow.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH)+1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 00);
		tomorrow.set(Calendar.MINUTE, 00);
		tomorrow.set(Calendar.SECOND, 00);
		// current is reused to hold the stored sign time once the two day bounds have been built
		// from it.
		current.setTimeInMillis(signtime);
		// Both bounds are exclusive, so a sign time exactly at today's midnight value shows the
		// button again.
		if (current.after(today) && current.before(tomorrow)) {//今天已经签到,不显示
			signImageView.setVisibility(View.GONE);
		}else{
			signImageView.setVisibility(View.VISIBLE);
		}
	}

}
