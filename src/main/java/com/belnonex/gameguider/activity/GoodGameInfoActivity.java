/*
 * Pages through a list of games in a ViewPager, with a RhythmLayout strip kept in step with it.
 * The intent's "type" picks the source: 1 uses the recommended list and 2 uses the main list, with
 * more pages loaded on demand. The two listeners couple the views: the pager moves the strip once
 * scrolling settles, and the strip sets the pager's item. For type 2, onPageSelected requests the
 * next page, and handleActionSuccess appends the results to AppInfoManager and to both adapters.
 * handleActionFinish then clears the busy flag.
 */
package com.belnonex.gameguider.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.adapter.GoodGameInfoAdapter;
import com.belnonex.gameguider.adapter.RhythmAdapter;
import com.belnonex.gameguider.common.AppInfoManager;
import com.belnonex.gameguider.helpers.CommonFuncationHelper;
import com.belnonex.gameguider.model.AppInfo;
import com.belnonex.gameguider.model.GameList;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.view.MyToast;
import com.belnonex.gameguider.view.RhythmLayout;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class GoodGameInfoActivity extends BaseActivity {
    private ViewPager viewPager;
    private final PageListener pageListener = new PageListener();
    private GoodGameInfoAdapter vierPagerAdapter;

    private int type;   //区分是猜你喜欢和精品游戏

    private ImageView backImageView;
    private TextView titleTextView;

    // rhythm
    private RhythmLayout rhythmLayout;
    private RhythmAdapter rhythmAdapter;

    /**
     * This is the latest position reported by the pager. It seeds both views in initData and moves
     * the strip when scrolling stops.
     */
    private int currentPosition = 0;
    private final RhythmChangeListener rhythmChangeListener = new RhythmChangeListener();

    /**
     * 精品游戏分页
     */
    private DataProvider provider;
    /**
     * The next server page to request, counted from 1. It is advanced only when a request returns
     * games.
     */
    private int page;
    /**
     * True while a getGoodGames request is pending, so onPageSelected will not start a second one.
     */
    private boolean isRunning;

    @Override
    public void initViewFromXML() {
        setContent(R.layout.activity_goodgame);
        setTitelBar(R.layout.titlebar_goodgame);
        setFrontStatuColor(R.color.primary_color);
        backImageView = (ImageView) findViewById(R.id.image_back);
        titleTextView = (TextView) findViewById(R.id.goodgame_title_tv);
        viewPager = (ViewPager) findViewById(R.id.goodgame_pager);
        viewPager.setOnPageChangeListener(pageListener);
        rhythmLayout = (RhythmLayout) findViewById(R.id.box_rhythm);
    }

    @Override
    public void initData() {
        ArrayList<AppInfo> list = null;
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("position", 0);
        type = intent.getIntExtra("type", 0);
        // Any other type leaves list null and provider unset, so no paging happens.
        if (1 == type) {
            titleTextView.setText("猜你喜欢");
            list = AppInfoManager.getInstance().getRecommendAppList();
        } else if (2 == type) {
            titleTextView.setText("精品游戏");
            list = AppInfoManager.getInstance().getAppList();
            // Example: 23 loaded games give ceil(2.3) = 3 pages already held, so the next request
            // is page 4. The float cast matters, because integer division would give 2 here.
            int totalNum = list.size();
            provider = new DataProvider(this, this);
            // 假设每次都是10条
            page = (int) Math.ceil((float) totalNum / 10);
            // 注意后台请求数据的page是从1开始的
            page = page + 1;
        }
        vierPagerAdapter = new GoodGameInfoAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(vierPagerAdapter);
        viewPager.setCurrentItem(currentPosition);

        rhythmLayout = (RhythmLayout) findViewById(R.id.box_rhythm);
        rhythmAdapter = new RhythmAdapter(this, list);
        rhythmLayout.setAdapter(rhythmAdapter);
        rhythmLayout.setOnRhythmChangeListener(rhythmChangeListener);
        // Aligns the strip with the pager's starting page.
        rhythmLayout.scrollToPosition(currentPosition);
    }

    @Override
    public void fillView() {

    }

    @Override
    public void initListener() {
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the pages when the screen returns, and skips this while the adapter is missing
        // or empty.
        if (vierPagerAdapter != null && vierPagerAdapter.getCount() > 0) {
            vierPagerAdapter.notifyDataSetChanged();
        }
        // 查看是否有签到红包后查看
        int balance = ((MainApplication) getApplication()).num;
        // A positive balance is shown once, then reset to 0 so the next resume does not show it
        // again.
        if (balance > 0) {
            int margin = CommonFuncationHelper.dip2px(this, 56);
            new MyToast(this, "签到获得金豆" + balance, margin, 1500).show();
            // 值还原
            ((MainApplication) getApplication()).num = 0;
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only records the position during a swipe. The strip is moved once the pager goes
            // idle.
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                rhythmLayout.scrollToPosition(currentPosition);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Example: with 10 pages, item is 7, so selecting index 7 requests more. The test is
            // an exact match, so jumping from 6 straight to 9 does not trigger a load.
            int idle = 3;
            int item = vierPagerAdapter.getCount() - idle;
            // Loads only for the paged list (type 2), and only when no request is already pending.
            if (2 == type && provider != null && !isRunning) {
                if (item == position) { // 最后一项的上三项，加载新数据
                    provider.getGoodGames(page);
                    isRunning = true;
                }
            }
        }
    }

    private class RhythmChangeListener implements RhythmLayout.OnRhythmChangeListener {
        @Override
        public void onPageScrolled(int position) {
            // setCurrentItem moves the pager, whose own listener then brings the strip along as
            // for a swipe.
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object result) {
        super.handleActionSuccess(actionName, result);
        // An empty result leaves page unchanged, so the same page is requested again on the next
        // trigger. A non-empty result is added to the shared manager and to both adapters.
        if (actionName.equals("getGoodGames")) {
            GameList list = (GameList) result;
            if (!list.getGames().isEmpty()) {
                page++;
                // 保存
                AppInfoManager manager = AppInfoManager.getInstance();
                manager.addAppInfoList(list.getGames());
                // adapter更新
                vierPagerAdapter.addData(list.getGames());
                vierPagerAdapter.notifyDataSetChanged();

                // auto-scroll adapter更新, 不用notifyDataSetChanged()
                rhythmAdapter.addData(list.getGames());
                rhythmLayout.addItemView();
            }
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object result) {
        super.handleActionFinish(actionName, result);
        // Once the base class reports the action finished, onPageSelected may start another
        // request.
        isRunning = false;
    }
}
