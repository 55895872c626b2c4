/*
 * Lists featured games page by page under two header views, one of them a pager of recommended
 * games, and mirrors every loaded game in the AppInfoManager singleton. The first load requests
 * page 1 and the recommendations together. The success handler advances page, the next page to
 * fetch, and a refresh resets it to 1. onResume resyncs the adapter from the manager's list and
 * shows a one-time sign-in reward toast. Each handleAction override passes the callback to
 * BaseFragment before acting on it.
 */
package com.belnonex.gameguider.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.activity.GoodGameInfoActivity;
import com.belnonex.gameguider.activity.MainActivity;
import com.belnonex.gameguider.adapter.GoodGameAdapter;
import com.belnonex.gameguider.adapter.RecommendGameListAdapter;
import com.belnonex.gameguider.common.AppInfoManager;
import com.belnonex.gameguider.download.DownloadService;
import com.belnonex.gameguider.helpers.CommonFuncationHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.GameList;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.view.LoadMoreListView;
import com.belnonex.gameguider.view.MyToast;
import com.uc.jyzj.gonglue1.R;

/**
 * 精品游戏
 */
public class GoodGameFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ImageView navigationDrawImageView;
    private LoadMoreListView listView;
    private GoodGameAdapter adapter;
    private DataProvider provider;
    private SwipeRefreshLayout refreshLayout;

    private ViewPager pager;

    private RecommendGameListAdapter recommendAdapter;//图片轮播
    private View statubar;

    /**
     * Next page of games to request. Only a non-empty success advances it, and onResume may
     * overwrite it from the manager's count.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goodgame, container, false);
    }

    @Override
    public void initViewFromXML() {
        statubar = getView().findViewById(R.id.statubar);
        // The status-bar view is shown only from API 19 (KitKat) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statubar.setVisibility(View.VISIBLE);
        }
        navigationDrawImageView = (ImageView) getView().findViewById(R.id.navigation_draw);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshlayout_fragment_goodgame);
        listView = (LoadMoreListView) getView().findViewById(R.id.listview_fragment_goodgame);

        // Both headers are inflated with a null parent. ListView before API 19 accepts
        // addHeaderView only before setAdapter, which fillView calls.
        RelativeLayout recommendLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.header_recommend_game, null);
        listView.addHeaderView(recommendLayout);
        pager = (ViewPager) recommendLayout.findViewById(R.id.header_recommend_game_pager);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.header_goodgame, null);
        listView.addHeaderView(layout);
    }

    @Override
    public void initData() {
        FragmentActivity tmpActivity = (FragmentActivity) mActivity;

        recommendAdapter = new RecommendGameListAdapter(tmpActivity.getSupportFragmentManager(), tmpActivity);

        provider = new DataProvider(tmpActivity, this);
        mActivity.startService(new Intent(mActivity, DownloadService.class));
    }

    @Override
    public void fillView() {
        pager.setAdapter(recommendAdapter);
        adapter = new GoodGameAdapter(mActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Swipe-to-refresh is disabled by gesture. The spinner is still set in code for the first
        // load and cleared in handleActionFinish.
        refreshLayout.setEnabled(false);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the spinner is set after the layout is attached. Both requests go out
                // together, but only the games request clears the spinner.
                refreshLayout.setRefreshing(true);
                provider.getGoodGames(page);
                provider.getRecommendGames();
            }
        });
    }

    @Override
    public void initListener() {
        navigationDrawImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).openPane();
            }
        });
        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                provider.getGoodGames(page);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                provider.getGoodGames(page);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, GoodGameInfoActivity.class);
        // Here position counts the two header rows. id instead comes from GoodGameAdapter's
        // getItemId through the wrapper ListView places around it when headers exist, so the
        // headers do not shift it.
        intent.putExtra("position", (int) id);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter stays null until fillView has run, so an earlier resume skips the resync.
        if (adapter != null) {
            // An empty adapter is left alone, so the first page still arrives through
            // handleActionSuccess.
            if (adapter.getCount() > 0) {
                AppInfoManager manager = AppInfoManager.getInstance();
                // The next page is derived from the manager's app count at 10 per page: 25 apps
                // give ceil(2.5) + 1 = 4. A mismatch reloads the adapter from the manager's list.
                int p = (int) Math.ceil(manager.getAppList().size() / 10f) + 1;
                if (page != p) {
                    page = p;
                    adapter.clearData();
                    adapter.addData(manager.getAppList());
                }
                adapter.notifyDataSetChanged();
            }
        }

        int num = ((MainApplication) mActivity.getApplication()).num;
        // num holds the sign-in reward on MainApplication. Setting it back to 0 after the toast
        // keeps later resumes from showing it again.
        if (num > 0) {
            new MyToast(mActivity, "签到获得金豆" + num, CommonFuncationHelper.dip2px(mActivity, 56), 1500).show();
            ((MainApplication) mActivity.getApplication()).num = 0;
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getGoodGames")) {
            GameList list = (GameList) object;
            if (!list.getGames().isEmpty()) {
                AppInfoManager manager = AppInfoManager.getInstance();
                // On page 1 the adapter and the manager are both emptied so they stay in step. The
                // no-more state is cleared and the load time is saved under "goodgametime".
                if (page == 1) {
                    adapter.clearData();
                    manager.clearAppInfo();
                    listView.setNoMore(false);
                    PreferenceHelper.putLong("goodgametime", System.currentTimeMillis());
                }
                // A hasnext of 0 marks the last page; any other value re-arms load-more.
                if (list.getHasnext() == 0) {
                    listView.noMore();
                } else {
                    listView.completeLoadMore();
                }
                page++;
                // The same games go to both the manager and the adapter. This keeps the manager's
                // count matching what onResume uses to derive page.
                manager.addAppInfoList(list.getGames());
                adapter.addData(list.getGames());
                adapter.notifyDataSetChanged();
            } else {
                // a page without games ends loading like the last page
                listView.noMore();
            }
        } else if ("getRecommendGames".equals(actionName)) {
            GameList list = (GameList) object;
            // An empty recommendation list leaves the pager content and the manager's recommended
            // list as they were.
            if (!list.getGames().isEmpty()) {
                recommendAdapter.clearData();
                recommendAdapter.addData(list.getGames());

                AppInfoManager manager = AppInfoManager.getInstance();
                //将新的推荐应用放到管理器中
                manager.clearRecommendAppList();
                manager.addRecommendAppList(list.getGames());
                recommendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        // Only the games request stops the spinner; the recommendation request ends without
        // touching it.
        if ("getGoodGames".equals(actionName)) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // page is not advanced on error, so the next load-more asks for the same page.
        if (actionName.equals("getGoodGames")) {
            listView.completeLoadMore();
        }
    }
}
