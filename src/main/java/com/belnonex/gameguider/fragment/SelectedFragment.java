/*
 * Shows a paged, pull-to-refresh list of articles, filled first from a cached article list when
 * that cache is still fresh and otherwise from the network through DataProvider. pageid holds the
 * next page to ask for: each non-empty page, cached or fetched, is appended and advances it, and
 * pull-to-refresh sets it back to 1. Replies arrive in handleActionSuccess, handleActionFinish and
 * handleActionError, which update the list, the refresh spinner and the load-more footer. Tapping
 * an article opens its detail screen, but unread paid articles first need a login and enough gold
 * beans.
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
import android.widget.Adapter;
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

public class SelectedFragment extends BaseFragment {

    private View statubar;
    private ImageView navigationDrawImageView;
    private ImageView searchImageView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private LoadMoreListView listView;

    private DataProvider provider;

    private ContextListAdapter contextListAdapter;

    /**
     * This same list object is handed to ContextListAdapter in initData, so each change here is
     * followed by notifyDataSetChanged.
     */
    private List<Article> list = new ArrayList<Article>();

    /**
     * Next page number to request. Example: the cache or the first fetch fills page 1 and moves
     * this to 2; a load-more then asks for page 2 and, if that page is not empty, moves it to 3.
     */
    private int pageid = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selected, container, false);
    }

    @Override
    public void initViewFromXML() {
        statubar = getView().findViewById(R.id.statubar);
        // The status-bar spacer is shown only from KitKat on; below that it keeps its inflated
        // visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statubar.setVisibility(View.VISIBLE);
        }
        navigationDrawImageView = (ImageView) getView().findViewById(R.id.navigation_draw);
        searchImageView = (ImageView) getView().findViewById(R.id.titlebar_search);
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshlayout_fragment_selected);
        listView = (LoadMoreListView) getView().findViewById(R.id.listview_fragment_selected);
    }

    @Override
    public void initData() {
        provider = new DataProvider(mActivity, this);
        // Display width in pixels, passed on to the adapter.
        final int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        contextListAdapter = new ContextListAdapter(mActivity, list, true, width);
    }

    /**
     * Every branch uses listView, swipeRefreshLayout, provider and contextListAdapter, so
     * initViewFromXML and initData must have run before this.
     */
    @Override
    protected void fillCacheData() {
        super.fillCacheData();
        // Cached data is used only if "selectedtime" is under 24 hours (Constants.CacheTime) old.
        // With nothing stored the default 0 makes the gap huge, so the network path runs.
        if (System.currentTimeMillis() - PreferenceHelper.getLong("selectedtime",0) < Constants.CacheTime) {
            // The cache file name joins the action name, the tag "selectfragment" and the
            // application's gid, so each gid has its own cached list.
            String result = FileHelper.getStringFromFile(Constants.ViewDataCachePath, "getArticleList" + "selectfragment" + ((MainApplication) mActivity.getApplicationContext()).getGid());
            Gson gson = new MyGsonBuilder().createGson();
            ArticleList articleList = gson.fromJson(result, ArticleList.class);
            // A missing cache file leaves result null, which leads to the same network request as
            // a stale cache.
            if (result != null) {
                // Same page-1 handling as handleActionSuccess, except that the "selectedtime"
                // stamp is left unchanged, so reading the cache never extends its life.
                if (pageid == 1) {
                    list.clear();
                    listView.setNoMore(false);
                }
                if (articleList.getHasnext() == 0) {
                    listView.noMore();
                } else {
                    listView.completeLoadMore();
                }
                pageid++;
                list.addAll(articleList.getArticle());
                contextListAdapter.notifyDataSetChanged();
            } else {

                // Posted to the view so the spinner and request start later from its message
                // queue, not during setup. This first load passes the tag "selectfragment", while
                // load-more and refresh pass an empty tag.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        provider.getArticleList(1, 0, 0, 0, 0, pageid, "selectfragment");
                    }
                });
            }
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    provider.getArticleList(1, 0, 0, 0, 0, pageid, "selectfragment");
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
                // The item is read through the clicked view's adapter, not from list by index, and
                // a null item is ignored.
                final Article article = (Article) ((AdapterView<Adapter>) parent).getAdapter().getItem(position);
                if (article != null) {
                    // Free articles (bean cost 0 or less) and paid ones already read (isIsread()
                    // is 1) open directly. Other paid articles need a login and enough beans, and
                    // their cost is sent along as "needgoldbean".
                    if (article.getGoldenbeannum() > 0) {
                        if (article.isIsread() == 1) {
                            Intent intent = new Intent(mActivity, ContextDetailActivity.class);
                            intent.putExtra("aid", "" + article.getAid());
                            startActivity(intent);
                        } else {
                            if (!PreferenceHelper.getBoolean("islogin", false)) {
                                ((BaseActivity) mActivity).login(new DataProvider.LoginSucess() {
                                    @Override
                                    public void ifSuccessThen() {
                                        UserInfo userInfo = ((MainApplication) mActivity.getApplication()).getUserInfo();
                                        // An equal count passes: an article costing 5 opens for a
                                        // user holding exactly 5.
                                        if (article.getGoldenbeannum() <= userInfo.getGoldenbeannum()) {
                                            Intent intent = new Intent(mActivity, ContextDetailActivity.class);
                                            intent.putExtra("aid", "" + article.getAid());
                                            intent.putExtra("needgoldbean", article.getGoldenbeannum());
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(mActivity, "没有足够的金豆！签到和下载推荐应用可获得金豆！", 2000).show();
                                        }
                                    }
                                });
                            } else {
                                UserInfo userInfo = ((MainApplication) mActivity.getApplication()).getUserInfo();
                                if (article.getGoldenbeannum() <= userInfo.getGoldenbeannum()) {
                                    Intent intent = new Intent(mActivity, ContextDetailActivity.class);
                                    intent.putExtra("aid", "" + article.getAid());
                                    intent.putExtra("needgoldbean", article.getGoldenbeannum());
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(mActivity, "没有足够的金豆！签到和下载推荐应用可获得金豆！", 2000).show();
                                }
                            }
                        }
                    } else {
                        Intent intent = new Intent(mActivity, ContextDetailActivity.class);
                        intent.putExtra("aid", "" + article.getAid());
                        startActivity(intent);
                    }
                }
            }
        });
        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the current pageid, which already points past the last page shown.
                provider.getArticleList(1, 0, 0, 0, 0, pageid, "");
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pending requests are cancelled before pageid is reset, so that an older reply is
                // not appended to the restarted list.
                cancleAllRequest();
                pageid = 1;
                provider.getArticleList(1, 0, 0, 0, 0, pageid, "");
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
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getArticleList")) {
            ArticleList articleList = (ArticleList) object;
            // An empty page keeps the items and pageid; it ends loading like the last page.
            if (!articleList.getArticle().isEmpty()) {
                // Only a fetched page 1 writes the "selectedtime" stamp that fillCacheData checks,
                // which restarts the cache window.
                if (pageid == 1) {
                    list.clear();
                    listView.setNoMore(false);
                    PreferenceHelper.putLong("selectedtime",System.currentTimeMillis());
                }
                // A hasnext of 0 marks the last page and stops further load-more; otherwise the
                // footer is freed for the next page.
                if (articleList.getHasnext() == 0) {
                    listView.noMore();
                } else {
                    listView.completeLoadMore();
                }
                pageid++;
                list.addAll(articleList.getArticle());
                contextListAdapter.notifyDataSetChanged();
            } else {
                listView.noMore();
            }
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if (actionName.equals("getArticleList")) {
            // The spinner is cleared here, not in the success or error handler.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if (actionName.equals("getArticleList")) {
            // pageid is not advanced on failure, so the next load-more asks for the same page
            // again.
            listView.completeLoadMore();
        }
    }
}
