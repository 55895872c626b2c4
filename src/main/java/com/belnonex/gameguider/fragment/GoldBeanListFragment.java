/*
 * Shows a paged log of gold-bean records in a pull-to-refresh list that loads more rows at the
 * bottom. onActivityCreated finds the views, builds the DataProvider and adapter, requests page 1
 * and sets the listeners. The provider reports back through the four handleAction callbacks, keyed
 * by the action name "getGoldBeanLog". currentPage is shared by the refresh, load-more and success
 * paths: a non-empty success advances it, and a refresh resets it to 1 so the next success
 * replaces the rows instead of appending to them.
 */
package com.belnonex.gameguider.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belnonex.gameguider.activity.ContextDetailActivity;
import com.belnonex.gameguider.adapter.GoldBeanListAdapter;
import com.belnonex.gameguider.common.ViewActionHandle;
import com.belnonex.gameguider.common.ViewInit;
import com.belnonex.gameguider.model.GoldBeanLog;
import com.belnonex.gameguider.model.GoldBeanLogList;
import com.belnonex.gameguider.net.ProviderClient;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.view.LoadMoreListView;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;
import java.util.List;

public class GoldBeanListFragment extends Fragment implements ViewActionHandle, ViewInit {
    private Activity mActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private DataProvider provider;
    private GoldBeanListAdapter adapter;

    /**
     * Handed to the adapter in initData and changed only in handleActionSuccess, each time
     * followed by notifyDataSetChanged; the item click also indexes into it.
     */
    private List<GoldBeanLog> list = new ArrayList<>();

    /**
     * Next page to request, starting at 1. It is not advanced on error, so the next load-more asks
     * for the same page again.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goldbean, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViewFromXML();
        initData();
        fillView();
        initListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void handleActionStart(String actionName, Object object) {

    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        if (actionName.equals("getGoldBeanLog")) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        if (actionName.equals("getGoldBeanLog")) {
            listView.completeLoadMore();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        if (actionName.equals("getGoldBeanLog")) {
            GoldBeanLogList goldBeanLogList = (GoldBeanLogList) object;
            // An empty page changes neither the list nor currentPage; it ends loading like the
            // last page.
            if (!goldBeanLogList.getLog().isEmpty()) {
                // Page 1 means a first load or a refresh, so the old rows are dropped and any
                // no-more state left by an earlier last page is cleared.
                if (currentPage == 1) {
                    list.clear();
                    listView.setNoMore(false);
                }
                // A hasnext of 0 marks the last page and stops load-more; any other value re-arms
                // it.
                if (goldBeanLogList.getHasnext() == 0) {
                    listView.noMore();
                } else {
                    listView.completeLoadMore();
                }
                currentPage++;
                list.addAll(goldBeanLogList.getLog());
            } else {
                listView.noMore();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViewFromXML() {
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshlayout_fragment_goldbean);
        listView = (LoadMoreListView) getView().findViewById(R.id.listview_fragment_goldbean);
    }

    @Override
    public void initData() {
        provider = new DataProvider(mActivity, this);
        adapter = new GoldBeanListAdapter(mActivity, list);
    }

    @Override
    public void fillView() {
        listView.setAdapter(adapter);
        // Posted so it runs once the layout is attached, since setRefreshing(true) on a
        // SwipeRefreshLayout that is not yet laid out may not show its spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                provider.getGoldBeanLog(currentPage);
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ContextDetailActivity.class);
                // No header view is added to this list, so position serves directly as the index
                // into list.
                intent.putExtra("aid", list.get(position).getAid());
                startActivity(intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // cancleAllRequest is called before the reset. currentPage must be 1 before the
                // request goes out so that the success handler clears the rows instead of
                // appending to them.
                new ProviderClient(mActivity, GoldBeanListFragment.this, "").cancleAllRequest();
                currentPage = 1;
                provider.getGoldBeanLog(currentPage);
            }
        });
        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                provider.getGoldBeanLog(currentPage);
            }
        });
    }
}
