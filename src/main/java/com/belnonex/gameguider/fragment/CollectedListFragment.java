/*
 * Shows the user's collected articles, first from the local database and then merged with changes
 * fetched from the server since the last sync time kept in preferences. Collections new to the
 * device are put at the top of the list and their content and images are queued for offline
 * reading. A long press removes a collection on the server, in the local database and in the list;
 * a tap opens the article with isCache set. It extends Fragment directly, so it sets up its own
 * lifecycle order and has none of BaseFragment's title bar, toasts or request cancelling.
 */
package com.belnonex.gameguider.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belnonex.gameguider.activity.ContextDetailActivity;
import com.belnonex.gameguider.adapter.CollectionListAdapter;
import com.belnonex.gameguider.common.ViewActionHandle;
import com.belnonex.gameguider.common.ViewInit;
import com.belnonex.gameguider.helpers.DateHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.Collection;
import com.belnonex.gameguider.model.UserCollectionList;
import com.belnonex.gameguider.offlinedown.ContentDowner;
import com.belnonex.gameguider.offlinedown.OfflineImageDownService;
import com.belnonex.gameguider.provider.DBProvider;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.view.LoadMoreListView;
import com.belnonex.gameguider.view.MyDialog;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;
import java.util.List;

public class CollectedListFragment extends Fragment implements ViewActionHandle,ViewInit {

	private Activity mActivity;
	private DataProvider provider;
	private DBProvider dbProvider;

	private LoadMoreListView listView;
	private CollectionListAdapter adapter;

	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Shared with the adapter; every change here is followed by notifyDataSetChanged.
	 */
	private List<Collection> list = new ArrayList<Collection>();
	/**
	 * Used only for getUserCollect results; page 1 replaces the list, later pages append.
	 */
	private int currentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_collectedlist,container,false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewFromXML();
		initData();
		fillView();
		initListener();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void initViewFromXML() {
		 swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshlayout_fragment_collect);
		 listView= (LoadMoreListView) getView().findViewById(R.id.listview_fragment_collect);
	}

	@Override
	public void initData() {
		provider = new DataProvider(mActivity, this);
		dbProvider = DBProvider.getinstance(mActivity);
		adapter = new CollectionListAdapter(mActivity,list);
		// The offline image service is started as soon as data objects exist, before any sync
		// result.
		OfflineImageDownService.actionStart(mActivity);
	}

	@Override
	public void fillView() {
		listView.setAdapter(adapter);
		// Posted so it runs after the layout is attached. Locally stored collections are shown
		// first, in place of any rows from an earlier view of this fragment, then a sync is
		// requested for changes since the last sync time. That time is 0 if the app has never
		// synced.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				list.clear();
				list.addAll(dbProvider.getAllCollections());
				adapter.notifyDataSetChanged();
				provider.syncCollection(DateHelper.formatDate(PreferenceHelper.getLong("synccolletiontime",0)));
				// The indicator goes off right after the request is issued; handleActionFinish
				// also clears it when the sync ends.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Collection aObj = (Collection) parent.getAdapter().getItem(position);
				if(aObj!=null){
						Intent intent = new Intent(mActivity, ContextDetailActivity.class);
						// The aid is passed as a String, along with isCache set to true.
						intent.putExtra("aid",aObj.getAid()+"");
						intent.putExtra("isCache",true);
						startActivity(intent);
				}
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				long time = PreferenceHelper.getLong("synccolletiontime",0);
				// Refresh syncs from the same stored time; the indicator is cleared in
				// handleActionFinish.
				provider.syncCollection(DateHelper.formatDate(time));
			}
		});

		listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load more finishes at once, as the sync results are not paged.
				listView.completeLoadMore();
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final Collection collection = (Collection) parent.getAdapter().getItem(position);
				MyDialog.Builder builder = new MyDialog.Builder(mActivity);
				builder.setMessage("取消收藏   "+collection.getTitle()+"?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The server request is issued before the local delete, and the row leaves
						// the list whatever the server replies.
						provider.collectArticle(collection.getAid(), 2);
						// The local delete runs only when the collection is stored on the device.
						if(dbProvider.findCollection(collection.getAid())){
							dbProvider.cancleCollection(collection.getAid());
						}
						list.remove(collection);
						adapter.notifyDataSetChanged();
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				MyDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				return true;
			}
		});

	}

	@Override
	public void handleActionStart(String tag, Object obj) {

	}

	@Override
	public void handleActionFinish(String tag, Object obj) {
		if(tag.equals("syncCollection")){
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void handleActionError(String tag, Object obj) {
		if(tag.equals("getUserCollect")){
			listView.completeLoadMore();
		}
	}

	@Override
	public void handleActionSuccess(String tag, Object obj) {
		if(tag.equals("getUserCollect")){
			UserCollectionList articleList = (UserCollectionList) obj;
			// An empty page leaves the list and currentPage as they are, though the adapter is
			// still notified.
			if(!articleList.getCollection().isEmpty()){
				if(currentPage==1){
					list.clear();
					listView.setNoMore(false);
				}
				if(articleList.getHasnext()==0){
					listView.noMore();
				}else{
					listView.completeLoadMore();
				}
				currentPage++;
				list.addAll(articleList.getCollection());
			}
			adapter.notifyDataSetChanged();
		}else if(tag.equals("syncCollection")){
			// The time is saved before the results are merged, so the next sync asks only for
			// later changes.
			PreferenceHelper.putLong("synccolletiontime", System.currentTimeMillis());
			//从服务器查找用户新增收藏
			List<Collection> collections = (List<Collection>) obj;
			// Only aids not yet in the local database are added, each at index 0; server order A,
			// B becomes B, A at the top of the list.
			for(Collection c:collections){
				if(!dbProvider.findCollection(c.getAid())){
					// Starts fetching that article's content for offline reading.
					ContentDowner downer = new ContentDowner(mActivity);
					downer.start(c.getAid());
					list.add(0,c);
				}
			}
			//启动下载服务下载缓存收藏的内容
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					OfflineImageDownService.actionUpDate(mActivity);
				}
			});
			adapter.notifyDataSetChanged();
		}
	}
}
