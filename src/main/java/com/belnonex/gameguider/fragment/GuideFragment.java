/*
 * Shows a paged, pull-to-refresh list of guide articles with a dropdown panel holding category
 * chips and sort/paid radio buttons. The query is the shared state pageid, acid, order and
 * needgoldbean. Each filter change or refresh cancels pending requests, resets pageid to 1 and
 * calls DataProvider.getArticleList. Results return through handleActionSuccess, which clears the
 * list on page 1, appends the page, advances pageid and replaces the categories. On start,
 * fillCacheData reads a cached JSON page while the "guidetime" stamp is fresh, and otherwise
 * requests page 1. fillView and fillCacheData use the provider and adapters built in initData, so
 * initData must run first.
 */
package com.belnonex.gameguider.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import com.belnonex.gameguider.adapter.OrderHListviewAdapter;
import com.belnonex.gameguider.common.MyGsonBuilder;
import com.belnonex.gameguider.helpers.CommonFuncationHelper;
import com.belnonex.gameguider.helpers.FileHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.Article;
import com.belnonex.gameguider.model.ArticleCategory;
import com.belnonex.gameguider.model.ArticleList;
import com.belnonex.gameguider.model.UserInfo;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.view.HorizontalListView;
import com.belnonex.gameguider.view.LoadMoreListView;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 攻略页面
 */
public class GuideFragment extends BaseFragment {


    /**
     * Arrow beside the title; it rotates up while the panel is open and back down when it closes.
     */
    private ImageView downArrowImage;
    private TextView titleTextView;
    private HorizontalListView hListView;
    private View touchView;
    private LinearLayout radioParent;
    private RadioGroup radioGroup1;
    private LoadMoreListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private DataProvider provider;

    /**
     * Arrow rotations between 0 and -180 degrees, built in initData.
     */
    private Animation upAnimation;
    private Animation downAnimation;

    /**
     * isAniming blocks open and close for 300 ms after either starts, so taps during an animation
     * are ignored; isOpen records which state the panel was last set to.
     */
    private boolean isAniming = false;
    private boolean isOpen = false;

    /**
     * Backing list of contextListAdapter, changed in place and followed by notifyDataSetChanged so
     * the adapter sees the same instance.
     */
    private List<Article> list = new ArrayList<>();
    /**
     * Backing list handed to orderAdapter in initData.
     */
    private List<Map<String, Object>> ordercondition = new ArrayList<>();

    private OrderHListviewAdapter orderAdapter;
    private GuiderHListviewAdapter hListviewAdapter;
    private ContextListAdapter contextListAdapter;

    //请求数据
    private int pageid = 1;
    /**
     * Together with pageid above, these form the query sent on every getArticleList call. acid
     * stays 0 until a category is tapped, order is 1 to 3 for the sort tabs or 0 for the paid tab,
     * and needgoldbean is 1 only for the paid tab.
     */
    private int acid = 0;
    private int order = 1;
    private int needgoldbean = 0;
    /**
     * Replaced as a whole whenever a response carries a non-empty category list; it backs
     * hListviewAdapter.
     */
    private List<ArticleCategory> articleCategories = new ArrayList<>();

    private ImageView navigationDrawImageView;
    private ImageView searchImageView;
    /**
     * Status bar spacer, made visible only on KitKat and later.
     */
    private View statubar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view itself.
        return inflater.inflate(R.layout.fragment_guide, container, false);
    }

    @Override
    public void initViewFromXML() {
        // getView() is non-null only after onCreateView has returned, so this lookup depends on
        // running after it.
        statubar = getView().findViewById(R.id.statubar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statubar.setVisibility(View.VISIBLE);
        }
        navigationDrawImageView = (ImageView) getView().findViewById(R.id.navigation_draw);
        searchImageView = (ImageView) getView().findViewById(R.id.titlebar_search);
        touchView = getView().findViewById(R.id.touchview_fragment_guide);
        titleTextView = (TextView) getView().findViewById(R.id.titlebar_title);
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshlayout_fragment_guide);
        listView = (LoadMoreListView) getView().findViewById(R.id.listview_fragment_guide);
        hListView = (HorizontalListView) getView().findViewById(R.id.HListview_fragment_guide_type);
        radioGroup1 = (RadioGroup) getView().findViewById(R.id.rg_fragment_guide_1);
        downArrowImage = (ImageView) getView().findViewById(R.id.image_titlebar_arrow_down);
        radioParent = (LinearLayout) getView().findViewById(R.id.linear_fragment_guide_radioparent);
    }

    /**
     * Fills the list from the file cache when it is fresh, or else shows the spinner and requests
     * page 1 from the provider.
     */
    @Override
    protected void fillCacheData() {
        super.fillCacheData();

        //读缓存文件
        if (System.currentTimeMillis() - PreferenceHelper.getLong("guidetime", 0) < Constants.CacheTime) {
            // The file name adds the application's gid, so each game id keeps its own cache; the
            // same "guidefragment" tag is passed to the requests below.
            String s = FileHelper.getStringFromFile(Constants.ViewDataCachePath, "getArticleList" + "guidefragment" + ((MainApplication) mActivity.getApplicationContext()).getGid());
            if (s != null) {
                Gson gson = new MyGsonBuilder().createGson();
                ArticleList allArticle = gson.fromJson(s, ArticleList.class);
                // hasnext 0 means the server has no further page, so load-more is switched off.
                if (allArticle.getHasnext() == 0) {
                    listView.noMore();
                } else {
                    listView.completeLoadMore();
                }
                // The cached page counts as page 1, so pageid goes from 1 to 2 and the next
                // load-more asks for page 2.
                pageid++;
                list.addAll(allArticle.getArticle());
                contextListAdapter.notifyDataSetChanged();
                // An empty category list keeps the existing chips instead of wiping them.
                if (!allArticle.getArticlecategory().isEmpty()) {
                    articleCategories.clear();
                    articleCategories.addAll(allArticle.getArticlecategory());
                    hListviewAdapter.notifyDataSetChanged();
                }
            } else {
                // Posted to the view's queue so the spinner and request run after the layout is
                // attached.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        // Only the start-up loads pass the "guidefragment" tag; refresh, filter
                        // and load-more requests pass an empty string.
                        provider.getArticleList(0, 3, order, needgoldbean, acid, pageid, "guidefragment");
                    }
                });
            }
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    provider.getArticleList(0, 3, order, needgoldbean, acid, pageid, "guidefragment");
                }
            });
        }
    }

    @Override
    public void initData() {
        // Pivot at the centre of the image; fillAfter keeps the arrow at its end angle after the
        // 200 ms rotation.
        upAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        upAnimation.setFillAfter(true);
        upAnimation.setInterpolator(new DecelerateInterpolator());
        upAnimation.setDuration(200);
        downAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        downAnimation.setFillAfter(true);
        downAnimation.setInterpolator(new DecelerateInterpolator());
        downAnimation.setDuration(200);

        // The fragment is passed as the callback target, so results come back through the
        // handleAction methods below.
        provider = new DataProvider(mActivity, this);

        // Screen width in pixels, passed to the list adapter.
        int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        contextListAdapter = new ContextListAdapter(mActivity, list, true, width);
        orderAdapter = new OrderHListviewAdapter(mActivity, ordercondition);
        hListviewAdapter = new GuiderHListviewAdapter(mActivity, articleCategories);
    }

    @Override
    public void fillView() {
        listView.setAdapter(contextListAdapter);
        hListView.setAdapter(hListviewAdapter);
        // Matches the initial order of 1; the order != 1 guard in the radio listener keeps this
        // check from firing a request.
        radioGroup1.check(R.id.rb_fragment_guider_1);
    }

    @Override
    public void initListener() {
        // Full-screen overlay shown while the panel is open, so a tap outside the panel closes it.
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSelectView();
            }
        });
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    closeSelectView();
                } else {
                    openSelectView();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Free articles open at once. Paid articles open without a price if already read;
                // otherwise the user must be logged in and hold enough gold beans.
                final Article article = (Article) parent.getAdapter().getItem(position);
                if (article != null) {
                    // A paid article already read opens with only the aid, so no price is passed.
                    if (article.getGoldenbeannum() > 0) {
                        if (article.isIsread() == 1) {//已读
                            Intent intent = new Intent(mActivity, ContextDetailActivity.class);
                            intent.putExtra("aid", article.getAid() + "");
                            startActivity(intent);
                        } else {//未读
                            // Without a login, the balance check runs in the login success
                            // callback, using the user info loaded by that login.
                            if (!PreferenceHelper.getBoolean("islogin", false)) {
                                ((BaseActivity) mActivity).login(new DataProvider.LoginSucess() {
                                    @Override
                                    public void ifSuccessThen() {
                                        UserInfo userInfo = ((MainApplication) mActivity.getApplication()).getUserInfo();
                                        // Price is compared with the balance; a 5-bean article
                                        // with 3 beans shows the toast, and with 5 beans it opens
                                        // with needgoldbean 5 in the intent.
                                        if (article.getGoldenbeannum() <= userInfo.getGoldenbeannum()) {
                                            Intent intent = new Intent(mActivity, ContextDetailActivity.class);
                                            intent.putExtra("aid", article.getAid() + "");
                                            intent.putExtra("needgoldbean", article.getGoldenbeannum());
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(mActivity, "没有足够的金豆！签到和下载推荐应用可获得金豆！", 2000).show();
                                        }
                                    }
                                });
                            } else {
                                // Already logged in, the same balance check runs at once on the
                                // stored user info.
                                UserInfo userInfo = ((MainApplication) mActivity.getApplication()).getUserInfo();
                                if (article.getGoldenbeannum() <= userInfo.getGoldenbeannum()) {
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
                        // A goldenbeannum of zero or less is treated as free.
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
                // Uses the current pageid, which handleActionSuccess already advanced past the
                // last loaded page.
                provider.getArticleList(0, 3, order, needgoldbean, acid, pageid, "");
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pending requests are cancelled so a late older page cannot append after the
                // reset, and pageid 1 makes the success handler clear the list.
                cancleAllRequest();
                pageid = 1;
                provider.getArticleList(0, 3, order, needgoldbean, acid, pageid, "");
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

        // Category chips in the dropdown panel; a new choice reloads from page 1 under that acid.
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the chip that is already selected does nothing.
                if (hListviewAdapter.getSelect() != position) {
                    ArticleCategory category = (ArticleCategory) parent.getAdapter().getItem(position);
                    if (category != null) {
                        // acid is set before the request so the new query carries it.
                        acid = category.getAcid();
                        cancleAllRequest();
                        pageid = 1;
                        provider.getArticleList(0, 3, order, needgoldbean, acid, pageid, "");
                        showRefreshDrawable();
                        hListviewAdapter.setSelect(position);
                        hListviewAdapter.notifyDataSetChanged();
                        // The title shows the chosen category name, and the panel closes after a
                        // choice.
                        titleTextView.setText(category.getName());
                        closeSelectView();
                    }
                }

            }
        });
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case ignores re-selecting the current mode. The three sort tabs set order 1
                // to 3 and needgoldbean 0; the paid tab sets order 0 and needgoldbean 1, so moving
                // from tab 2 to tab 4 sends order 0 with needgoldbean 1.
                switch (checkedId) {
                    case R.id.rb_fragment_guider_1:
                        if (order != 1) {
                            order = 1;
                            needgoldbean = 0;
                            cancleAllRequest();
                            pageid = 1;
                            provider.getArticleList(0, 3, order, needgoldbean, acid, pageid, "");
                            showRefreshDrawable();
                        }
                        break;
                    case R.id.rb_fragment_guider_2:
                        if (order != 2) {
                            order = 2;
                            needgoldbean = 0;
                            cancleAllRequest();
                            pageid = 1;
                            provider.getArticleList(0, 3, order, needgoldbean, acid, pageid, "");
                            showRefreshDrawable();
                        }
                        break;
                    case R.id.rb_fragment_guider_3:
                        if (order != 3) {
                            order = 3;
                            needgoldbean = 0;
                            cancleAllRequest();
                            pageid = 1;
                            provider.getArticleList(0, 3, order, needgoldbean, acid, pageid, "");
                            showRefreshDrawable();
                        }
                        break;
                    case R.id.rb_fragment_guider_4://收费
                        if (order != 0 && needgoldbean != 1) {
                            order = 0;
                            needgoldbean = 1;
                            cancleAllRequest();
                            pageid = 1;
                            provider.getArticleList(0, 3, order, needgoldbean, acid, pageid, "");
                            showRefreshDrawable();
                        }
                        break;
                    default:
                        break;
                }
                // Any radio change also closes the panel if it is open.
                if (isOpen)
                    closeSelectView();
            }
        });
    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);
        // pageid 1 marks a new query: the old rows are cleared, the no-more flag is reset and
        // "guidetime" is stamped. After refresh, pageid 1 gives page 1 and then 2; load-more then
        // gets page 2 and moves on to 3.
        if (action.equals("getArticleList")) {
            ArticleList allArticle = (ArticleList) object;
            if (pageid == 1) {
                list.clear();
                listView.setNoMore(false);
                PreferenceHelper.putLong("guidetime", System.currentTimeMillis());
            }
            if (allArticle.getHasnext() == 0) {
                listView.noMore();
            } else {
                listView.completeLoadMore();
            }
            pageid++;
            list.addAll(allArticle.getArticle());
            contextListAdapter.notifyDataSetChanged();
            // Categories are replaced only when the response lists some, keeping the chips as they
            // are otherwise.
            if (!allArticle.getArticlecategory().isEmpty()) {
                articleCategories.clear();
                articleCategories.addAll(allArticle.getArticlecategory());
                hListviewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleActionFinish(String action, Object object) {
        super.handleActionFinish(action, object);
        if (action.equals("getArticleList")) {
            // The spinner turned on by refresh, filter changes or start-up is turned off here.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);
        if (action.equals("getArticleList")) {
            // On failure pageid is left unchanged, and the list is returned to its ready load-more
            // state so the same page can be asked for again.
            listView.completeLoadMore();
        }
    }

    /**
     * Slides the view vertically from startValue to endValue pixels via translationY. When
     * visvible is true the view is made VISIBLE before the animation starts.
     */
    private void openView(final View view, int startValue, int endValue, final boolean visvible, int duration) {
        if (visvible)
            view.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", startValue, endValue);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * Slides the view from startValue to endValue pixels. When visvible is true the view is set
     * GONE once the animation ends, so it stays shown while sliding away.
     */
    private void closeView(final View view, int startValue, int endValue, final boolean visvible, int duration) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", startValue, endValue);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (visvible)
                    view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * hListView slides from -60dp to 0 over 200 ms while radioParent moves down 60dp over 300 ms,
     * making room for it. isAniming clears after 300 ms, the longer of the two.
     */
    private void openSelectView() {
        if (!isAniming) {
            isOpen = true;
            isAniming = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAniming = false;
                }
            }, 300);
            // Only hListView is made visible here; radioParent is only moved.
            openView(hListView, -CommonFuncationHelper.dip2px(mActivity, 60), 0, true, 200);
            openView(radioParent, 0, CommonFuncationHelper.dip2px(mActivity, 60), false, 300);
            // Clearing first restarts the rotation from its start angle even if the previous one
            // is still running.
            downArrowImage.clearAnimation();
            downArrowImage.startAnimation(upAnimation);
            touchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses openSelectView: hListView slides back to -60dp over 300 ms and is hidden when done,
     * while radioParent returns to 0 over 200 ms.
     */
    public void closeSelectView() {
        if (!isAniming) {
            isOpen = false;
            isAniming = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAniming = false;
                }
            }, 300);
            closeView(hListView, 0, -CommonFuncationHelper.dip2px(mActivity, 60), true, 300);
            closeView(radioParent, CommonFuncationHelper.dip2px(mActivity, 60), 0, false, 200);
            downArrowImage.clearAnimation();
            downArrowImage.startAnimation(downAnimation);
            // Hiding the overlay at once lets the list take touches again while the panel is still
            // sliding away.
            touchView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner for a filter reload; handleActionFinish turns it off.
     */
    private void showRefreshDrawable() {
        swipeRefreshLayout.setRefreshing(true);
    }


}
