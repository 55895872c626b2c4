/*
 * Shows one article, chosen by the "aid" intent extra, as HTML in a WebView. Around it sit the
 * title, author, time, a helpful/unhelpful tally, related articles, an ad banner and a bottom bar
 * with vote, collect, share and start-game actions. The article comes either from an offline JSON
 * file named by the MD5 of the aid or from DataProvider.getArticleDetail, whose result arrives in
 * handleActionSuccess. Both paths call setWebView and then setupView. mContentDetail is the shared
 * state every action handler reads, so setEnable(false) keeps most actions off until setupView
 * turns them back on. initData must run before fillView and initListener, since both use the
 * banner adapter it creates.
 */
package com.belnonex.gameguider.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnonex.gameguider.Constants;
import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.adapter.ImageViewPagerAdapter;
import com.belnonex.gameguider.adapter.ImageViewPagerAdapter.onViewPagerClickListener;
import com.belnonex.gameguider.common.MyGsonBuilder;
import com.belnonex.gameguider.helpers.AssetsUtils;
import com.belnonex.gameguider.helpers.CommonFuncationHelper;
import com.belnonex.gameguider.helpers.FileHelper;
import com.belnonex.gameguider.helpers.JsoupParseHelper;
import com.belnonex.gameguider.helpers.PicPattern;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.Adv;
import com.belnonex.gameguider.model.AppInfo;
import com.belnonex.gameguider.model.Article;
import com.belnonex.gameguider.model.ContentDetail;
import com.belnonex.gameguider.model.UserInfo;
import com.belnonex.gameguider.provider.DBProvider;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.provider.DataProvider.LoginSucess;
import com.belnonex.gameguider.view.AutoScrollViewPager;
import com.belnonex.gameguider.view.MyDialog;
import com.belnonex.gameguider.view.MyToast;
import com.belnonex.gameguider.view.WindowManagerAnimation;
import com.belnonex.gameguider.view.notifyingscrollview.NotifyingScrollView;
import com.belnonex.gameguider.view.notifyingscrollview.QuickReturnScrollViewOnScrollChangedListener;
import com.belnonex.gameguider.view.notifyingscrollview.QuickReturnScrollViewOnScrollChangedListener.QuickReturnViewType;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.uc.jyzj.gonglue1.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * NewApi lint warnings are silenced for the whole class, which also covers the animator and
 * WebView settings calls further down.
 */
@SuppressLint("NewApi")
public class ContextDetailActivity extends BaseActivity {
	private NotifyingScrollView scollview;
	/**
	 * topIsOpen and buttomIsOpen record where each bar ended up after its last animation.
	 * topAniming and buttomAniming block a second animation from starting while one is still
	 * running.
	 */
	private boolean topIsOpen = true;
	private boolean buttomIsOpen = true;
	private boolean topAniming = false;
	private boolean buttomAniming = false;
	private View titlebar;
	private LinearLayout buttomlayout;
	private LinearLayout usefullLayout;//有用
	private LinearLayout unusefullLayout;//没用
	private LinearLayout collectLayout;//收藏
	private LinearLayout startgameLayout;//启动游戏
	private LinearLayout shareLayout;//分享
	private TextView timeTextView;
	private TextView authorTextView;
	private TextView titleTextView;
	private TextView usefullTextView;//顶部有用按钮
	private TextView collecTextView;//收藏文字
	private ImageView collectImageView;//收藏图片
	private TextView shareWeibo;
	private TextView shareWeixin;
	private TextView shareWeixinMoment;
	private AutoScrollViewPager viewPager;
	private ImageView tagImageView;//新闻，游戏，公告三种图标
	private WebView webView;
	private RelativeLayout progressLayout;
	private DBProvider dbProvider;
	/**
	 * Gold-bean price passed in the intent; it stays 0 when the extra is missing, and setupView
	 * then charges nothing.
	 */
	private int needgoldbean;
	private String mAid;
	/**
	 * Null until the article is loaded from the offline file or the server; click handlers
	 * dereference it.
	 */
	private ContentDetail mContentDetail;
	private DataProvider provider;
	private TextView relativeTagTextView;
	private ImageView backImageView;
	private LinearLayout relativeContainLayout;
	/**
	 * Ads for the banner, in the same order as bannerPics, so a banner position indexes straight
	 * into this list.
	 */
	private List<Adv> mAd;
	private ImageViewPagerAdapter imageViewPagerAdapter;
	/**
	 * This list is handed to the banner adapter; setupView appends image URLs to it and then
	 * notifies the adapter.
	 */
	private List<String> bannerPics = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void initViewFromXML() {
		// The title bar layout is set here, and both of BaseActivity's title bars are hidden,
		// because this screen uses its own titlebar view from that layout.
		setContent(R.layout.activity_contextdetail);
		setTitelBar(R.layout.titlebar_contextdetail);
		setFrontStatuColor(R.color.primary_color);
		hideBackTitleBar();
		hideFrontTitleBar();
		
		titlebar = findViewById(R.id.layout_act_cxtdetail_titlebar);
		backImageView = (ImageView) findViewById(R.id.image_back);
		titleTextView = (TextView) findViewById(R.id.text_act_contextdetail_title);
		authorTextView = (TextView) findViewById(R.id.text_act_cxtdetail_author);
		timeTextView = (TextView) findViewById(R.id.text_act_cxtdetail_time);
		relativeContainLayout = (LinearLayout) findViewById(R.id.linear_act_cxtdetail_relative_contain);
		relativeTagTextView = (TextView)findViewById(R.id.text_act_cxtdetail_relative_tag);
		buttomlayout = (LinearLayout) findViewById(R.id.linear_act_cxtdetail_buttom);
		scollview = (NotifyingScrollView) findViewById(R.id.scollview_act_cxt_detail);
		usefullTextView = (TextView) findViewById(R.id.text_titlebar_detail_usefull);
		tagImageView = (ImageView) findViewById(R.id.image_activity_contextdetail_tag);
		webView = (WebView)findViewById(R.id.webview_activity_contextdetail);
		usefullLayout = (LinearLayout) findViewById(R.id.linear_act_detail_buttom_userfull);
		unusefullLayout = (LinearLayout) findViewById(R.id.linear_act_detail_buttom_unuserfull);
		collectLayout = (LinearLayout) findViewById(R.id.linear_act_detail_buttom_collection);
		shareLayout = (LinearLayout) findViewById(R.id.linear_act_detail_buttom_share);
		startgameLayout = (LinearLayout) findViewById(R.id.linear_act_detail_buttom_start);
		collecTextView = (TextView) findViewById(R.id.text_act_detail_buttom_collection);
		collectImageView = (ImageView) findViewById(R.id.image_act_detail_buttom_collection);
		progressLayout = (RelativeLayout)findViewById(R.id.relative_progress);
		shareWeibo = (TextView) findViewById(R.id.text_act_detail_shareweibo);
		shareWeixin = (TextView) findViewById(R.id.text_act_detail_shareweixin);
		shareWeixinMoment = (TextView) findViewById(R.id.text_act_detail_shareweixinmoments);
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager_act_detail_adv);
		
		// Gives the banner a 16:9 box across the full screen width. For example, a width of 1080
		// gives a height of 1080*9/16 = 607 with integer division.
		LayoutParams layoutParams = viewPager.getLayoutParams();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		layoutParams.width = width;
		layoutParams.height = width*9/16;
		viewPager.setLayoutParams(layoutParams);
		
		// WebView settings and the JavaScript bridge are configured once here, before setWebView
		// loads any page.
		setUpWebViewDefaults();
		
	
	}

	@Override
	public void initData() {
		// Collect, vote and share stay disabled until setupView has filled mContentDetail. Their
		// handlers would otherwise read a null article.
		setEnable(false);
		imageViewPagerAdapter = new ImageViewPagerAdapter(this, bannerPics);
		provider = new DataProvider(this,this);
		dbProvider = DBProvider.getinstance(this);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			mAid = bundle.getString("aid");
			// A missing "needgoldbean" extra defaults to 0, meaning a free article.
			needgoldbean = bundle.getInt("needgoldbean",0);
			// With no extras or no aid, nothing is loaded, and the progress layout and disabled
			// buttons stay as they are.
			if(mAid!=null){
				//先检测是否离线数据
				if (FileHelper.checkFileExists(Constants.OfflineDatePath,new Md5FileNameGenerator().generate(mAid))){//OfflineData文件存在
					   // The offline file name is the MD5 of the aid, which is the same naming
					   // scheme replaceImgTagFromHTML uses for cached images.
					   String result =FileHelper.getStringFromFile(Constants.OfflineDatePath,new Md5FileNameGenerator().generate(mAid));
					   Gson gson = new MyGsonBuilder().createGson();
					   ContentDetail contentDetail = gson.fromJson(result, ContentDetail.class);
					   // If the stored JSON parses to null, the article is fetched from the server
					   // as if no file existed.
					   if(contentDetail!=null){
						   mContentDetail = contentDetail;
						   setWebView();
						   setupView();
						   // The progress layout is hidden here by hand, because no network
						   // callback will run for offline data.
						   progressLayout.setVisibility(View.GONE);
					   }else{
						   provider.getArticleDetail(mAid);
					   }
				}else{
						provider.getArticleDetail(mAid);
				}
			}
		}
	}

	@Override
	public void fillView() {
		viewPager.setAdapter(imageViewPagerAdapter);
		// The banner loops and advances every 5000 ms.
		viewPager.setCycle(true);
		viewPager.setInterval(5000);
		viewPager.startAutoScroll();
	}

	@Override
	public void initListener() {
		imageViewPagerAdapter.setonViewPagerItemClick(new onViewPagerClickListener() {
			
			@Override
			public void onClick(View v, int position) {
				// The position maps directly into mAd, which lines up with bannerPics. Type 1
				// opens the ad content as a URL, type 3 opens it as another article id, type 2
				// passes it to PushGameActivity, and any other type is ignored.
				Adv adv = mAd.get(position);
				if(adv.getType()==1){//外链浏览
					Intent intent = new Intent(ContextDetailActivity.this,ADDetailActivity.class);
					intent.putExtra("url", adv.getContent());
					startActivity(intent);
				}else if(adv.getType()==3){//文章浏览
					Intent intent = new Intent(ContextDetailActivity.this,ContextDetailActivity.class);
					intent.putExtra("aid", adv.getContent());
					startActivity(intent);
				}else if(adv.getType()==2){//游戏推荐
					Intent intent = new Intent(ContextDetailActivity.this,PushGameActivity.class);
					intent.putExtra("push_content", adv.getContent());
					startActivity(intent);
				}
			}
		});
		
		
		//有用
		usefullLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long usefulTime = dbProvider.usefulTime(mAid);//检测这篇文章是否在数据库中被賛过
				// usefulTime gives the time of this article's last local vote, and the window is
				// 3600*1000 = 3,600,000 ms. Useful and unhelpful share that one timestamp, so
				// voting either way blocks both buttons for the hour; a blocked tap also disables
				// them for 5 s.
				if((System.currentTimeMillis()-usefulTime)<3600*1000){//每小时只能点一次
					Toast.makeText(ContextDetailActivity.this, "每小时只能评价一次", 1000).show();
					unusefullLayout.setEnabled(false);
					usefullLayout.setEnabled(false);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							unusefullLayout.setEnabled(true);
							usefullLayout.setEnabled(true);
						}
					}, 5*1000);
				}else{
					// The vote time for this path is stored in handleActionFinish once the
					// usefullOpearta request finishes, not here.
					provider.usefullOpearta(mAid, 1);
					// The tally is raised locally without waiting for the server. For example, 7
					// useful and 3 unhelpful becomes "8/11" after a tap.
					mContentDetail.setUsefulcnt(mContentDetail.getUsefulcnt()+1);
					usefullTextView.setText(""+mContentDetail.getUsefulcnt()+"/"+(mContentDetail.getUsefulcnt()+mContentDetail.getUnusefulcnt())+"  用户觉得有用");
				
					// A small "+1" label is shown through WindowManagerAnimation, starting from
					// the button's on-screen coordinates and width.
					TextView textView = new TextView(ContextDetailActivity.this);
					textView.setText("+1");
					textView.setTextColor(Color.parseColor("#cc4d4d"));
					textView.setTextSize(12);
					int[] locations = new int[2];
					usefullLayout.getLocationOnScreen(locations);
					WindowManagerAnimation windowManagerAnimation = new WindowManagerAnimation(ContextDetailActivity.this);
					windowManagerAnimation.show(textView,locations,1500,usefullLayout.getWidth());
				}
			}
		});
		
		//无用
		unusefullLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long usefulTime = dbProvider.usefulTime(mAid);//检测这篇文章是否在数据库中被踩过
				if((System.currentTimeMillis()-usefulTime)<3600*1000){//每小时只能点一次
					Toast.makeText(ContextDetailActivity.this, "每小时只能评价一次", 1000).show();
					unusefullLayout.setEnabled(false);
					usefullLayout.setEnabled(false);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							unusefullLayout.setEnabled(true);
							usefullLayout.setEnabled(true);
						}
					}, 5*1000);
				}else{
					// The vote time is written right away on this path, so a second tap is blocked
					// even before the request returns.
					dbProvider.addUseful(mAid);//这里只添加本地使用缓存，成功后在回调中添加
					provider.usefullOpearta(mAid, 2);
					mContentDetail.setUnusefulcnt(mContentDetail.getUnusefulcnt()+1);
					// The unhelpful count only grows the total. For example, 7/10 becomes 7/11.
					usefullTextView.setText(""+mContentDetail.getUsefulcnt()+"/"+(mContentDetail.getUsefulcnt()+mContentDetail.getUnusefulcnt())+"  用户觉得有用");
				
					TextView textView = new TextView(ContextDetailActivity.this);
					textView.setText("+1");
					textView.setTextColor(Color.parseColor("#313540"));
					textView.setTextSize(12);
					int[] locations = new int[2];
					unusefullLayout.getLocationOnScreen(locations);
					WindowManagerAnimation windowManagerAnimation = new WindowManagerAnimation(ContextDetailActivity.this);
					windowManagerAnimation.show(textView,locations,1500,unusefullLayout.getWidth());
				}
			}
		});
		
		
		//分享到微博
		shareWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSina();
			}
		});
		
		//分享到微信
		shareWeixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWeChat();
			}
		});
		
		//分享到朋友圈
		shareWeixinMoment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWechatMoments();
			}
		});
		
		//收藏
		collectLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PreferenceHelper.getBoolean("islogin", false)) {
					// Cancelling calls collectArticle with 2 and removes the local copy; no bean
					// is given back.
					if(mContentDetail.isIscollect()){//取消收藏
						provider.collectArticle(mAid, 2);
						collecTextView.setTextColor(getResources().getColor(R.color.text_color_two));
						collectImageView.setImageResource(R.drawable.collect_nomal);
						dbProvider.cancleCollection(mAid);
						mContentDetail.setIscollect(false);
					}else{//添加收藏
						UserInfo info = ((MainApplication) getApplication()).getUserInfo();
						if(info != null){
							// Collecting needs at least one bean in the locally held UserInfo.
							// With no UserInfo the tap does nothing.
							if(1 <= info.getGoldenbeannum()){//收藏需要1颗金豆
								// The guide keeps appearing while "isfristcollect" is true; only
								// the guide's own button clears that flag.
								if(PreferenceHelper.getBoolean("isfristcollect", true)){//第一次收藏，引导用户
									showCollectGuide();
								}
								provider.collectArticle(mAid, 1);
								dbProvider.addCollect(mContentDetail);
								collecTextView.setTextColor(getResources().getColor(R.color.primary_color));
								collectImageView.setImageResource(R.drawable.collect_press);
								mContentDetail.setIscollect(true);
								// Only the local balance is lowered here, for example from 3 to 2.
								info.setGoldenbeannum(info.getGoldenbeannum()-1);
								MyToast toast = new MyToast(ContextDetailActivity.this, "收藏消费金豆一个", 1000, getStatabar());
								toast.show();
							}else{//金豆不足
								Toast.makeText(ContextDetailActivity.this, "没有足够的金豆！签到和下载推荐应用可获得金豆！", 2000).show();
								// The button is disabled for 5 s so repeated taps with an empty
								// balance don't stack toasts.
								collectLayout.setEnabled(false);
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										collectLayout.setEnabled(true);
									}
								}, 5000);
							}
						}
					}
				}else{
					// Not logged in: login runs first, and the callback repeats the collect step.
					login(new LoginSucess() {
						
						@Override
						public void ifSuccessThen() {
							// After a login started from the collect button, the same bean check
							// runs, and the article is stored in the local collection too.
							UserInfo info = ((MainApplication) getApplication()).getUserInfo();
							if(info != null){
								if(1 <= info.getGoldenbeannum()){//收藏需要1颗金豆
									if(PreferenceHelper.getBoolean("isfristcollect", true)){//第一次收藏，引导用户
										showCollectGuide();
									}
									provider.collectArticle(mAid, 1);
									dbProvider.addCollect(mContentDetail);
									collecTextView.setTextColor(getResources().getColor(R.color.primary_color));
									collectImageView.setImageResource(R.drawable.collect_press);
									mContentDetail.setIscollect(true);
									info.setGoldenbeannum(info.getGoldenbeannum()-1);
									MyToast toast = new MyToast(ContextDetailActivity.this, "收藏消费金豆1个", 1000, getStatabar());
									toast.show();
								}else{
									Toast.makeText(ContextDetailActivity.this, "没有足够的金豆！签到和下载推荐应用可获得金豆！", 2000).show();
									collectLayout.setEnabled(false);
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											collectLayout.setEnabled(true);
										}
									}, 5000);
								}
							}
						}
					});
				}
			}
		});
		
		
		//分享到......
		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		
		//运行游戏
		startgameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored package name triggers a game-info request; handleActionSuccess
				// then opens or promotes the game.
				if(PreferenceHelper.getString("packageName", "").equals("")){//游戏未设置
					provider.getGameInfo();
					showProgressDialog("");
				}else{
					// With a null AppInfo, openAPPbyPackageName also requests game info instead of
					// launching the stored name. Both branches therefore end in
					// handleActionSuccess, and the button is locked for 5 s meanwhile.
					openAPPbyPackageName(PreferenceHelper.getString("packageName", ""),null);
					startgameLayout.setEnabled(false);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startgameLayout.setEnabled(true);
						}
					}, 5000);
				}
			}
		});

		backImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		//设置顶部和底部的隐藏和出现
		titlebar.setVisibility(View.VISIBLE);
		buttomlayout.setVisibility(View.VISIBLE);
		// While the scroll view scrolls, the title bar slides up by at most 56 dp and the bottom
		// bar slides down by at most 64 dp, matching their heights.
		QuickReturnScrollViewOnScrollChangedListener onScrollChangedListener = new QuickReturnScrollViewOnScrollChangedListener.Builder(QuickReturnViewType.BOTH)
		.header(titlebar)
		.minHeaderTranslation(-CommonFuncationHelper.dip2px(ContextDetailActivity.this, 56))
		.footer(buttomlayout)
		.minFooterTranslation(CommonFuncationHelper.dip2px(ContextDetailActivity.this, 64)).build();
		scollview.setOnScrollChangedListener(onScrollChangedListener);
		
	}
	
	
	
	/**
	 * Slides the title bar from fully above the screen (-56 dp) to a top of 24 dp over 500 ms,
	 * laying it out directly on each frame. It does nothing if the bar is already open or moving.
	 */
	public void topOpen(){
		if(!topIsOpen){
			if (!topAniming){
				int height = dip2px(this, 56);
				int startY = dip2px(this, 24);
				int endY = -height;
				ValueAnimator animator = ValueAnimator.ofInt(0, 100);
				
				animator.addUpdateListener(new AnimatorUpdateListener() {
					private IntEvaluator mEvaluator = new IntEvaluator();
					@SuppressLint("NewApi")
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int currentValue = (Integer) animation.getAnimatedValue();
						// IntEvaluator returns start + fraction*(end-start). At density 2, endY is
						// -112 and startY is 48, so the value 50 gives -112 + 0.5*160 = -32.
						int top = mEvaluator.evaluate(currentValue/100.0f, endY,startY);
						int buttom = top + height;
						titlebar.layout(titlebar.getLeft(), top, titlebar.getRight(), buttom);
					}
				});
				animator.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						topAniming = true;
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						topIsOpen = true;
						topAniming = false;
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animator.setDuration(500);
				animator.start();
			}
		}
	}
	
	/**
	 * Mirror of topOpen: it moves the bar's top from 24 dp to -56 dp and leaves topIsOpen false at
	 * the end.
	 */
	public void topClose(){
		if(topIsOpen){
			if (!topAniming){
				int height = dip2px(this, 56);
				int startY = dip2px(this, 24);
				int endY = -height;
				ValueAnimator animator = ValueAnimator.ofInt(0, 100);
				
				animator.addUpdateListener(new AnimatorUpdateListener() {
					private IntEvaluator mEvaluator = new IntEvaluator();
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int currentValue = (Integer) animation.getAnimatedValue();
						int top = mEvaluator.evaluate(currentValue/100.0f, startY,endY);
						int buttom = top + height;
						titlebar.layout(titlebar.getLeft(), top, titlebar.getRight(), buttom);
					}
				});
				animator.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						topAniming = true;
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						topIsOpen = false;
						topAniming = false;
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animator.setDuration(500);
				animator.start();
			}
		}
	}
	
	
	@SuppressLint("NewApi")
	public void buttomOpen(){
		// The bottom bar slides from just below the scroll view's bottom edge up by its 64 dp
		// height. At density 3 with a bottom of 1800, the top goes from 1800 to 1608.
		if(!buttomIsOpen){
			if (!buttomAniming){
				int height = dip2px(this, 64);
				int startY = scollview.getBottom();
				int endY = startY-height;
				ValueAnimator animator = ValueAnimator.ofInt(0, 100);
				
				animator.addUpdateListener(new AnimatorUpdateListener() {
					private IntEvaluator mEvaluator = new IntEvaluator();
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int currentValue = (Integer) animation.getAnimatedValue();
						int top = mEvaluator.evaluate(currentValue/100.0f, startY,endY);
						int buttom = top+height;
						buttomlayout.layout(buttomlayout.getLeft(), top, buttomlayout.getRight(), buttom);
					}
				});
				animator.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						buttomAniming = true;
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						buttomIsOpen = true;
						buttomAniming = false;
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animator.setDuration(500);
				animator.start();
			}
		}
	}
	
	
	public void buttomClose(){
		if(buttomIsOpen){
			if (!buttomAniming){
				int height = dip2px(this, 64);
				// Reverse of buttomOpen: the top moves from bottom-64dp back to the scroll view's
				// bottom edge.
				int startY = scollview.getBottom()-height;
				int endY = scollview.getBottom();
				ValueAnimator animator = ValueAnimator.ofInt(0, 100);
				
				animator.addUpdateListener(new AnimatorUpdateListener() {
					private IntEvaluator mEvaluator = new IntEvaluator();
					@SuppressLint("NewApi")
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int currentValue = (Integer) animation.getAnimatedValue();
						int top = mEvaluator.evaluate(currentValue/100.0f, startY,endY);
						int buttom = top+height;
						buttomlayout.layout(buttomlayout.getLeft(), top, buttomlayout.getRight(), buttom);
					}
				});
				animator.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						buttomAniming = true;
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						buttomIsOpen = false;
						buttomAniming = false;
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animator.setDuration(500);
				animator.start();
			}
		}
	}
	
	
	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		// Article-detail completion is ignored here because handleActionSuccess handles it.
		if(!actionName.equals("getArticleDetail")){
			if(actionName.equals("usefullOpearta")){
				// This is where a helpful vote's time is saved locally, after the request
				// completes.
				dbProvider.addUseful(mAid);
			}else if(actionName.equals("getGameInfo")){
				// Closes the progress dialog opened by the start-game button or by
				// openAPPbyPackageName.
				dismissProgressDialog();
			}
		}
	}
	
	
	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if(actionName.equals("getArticleDetail")){
			progressLayout.setVisibility(View.GONE);
			// The server result replaces any offline copy as the shared article state.
			mContentDetail = (ContentDetail) object;
			
			//将图片缓存起来
			String html = mContentDetail.getContent();
			// Each image URL in the article HTML is passed to addDownImage. replaceImgTagFromHTML
			// later asks isDownImg about the same URLs when it rewrites img sources.
			List<String > imageUrls = new ArrayList<String>();
			imageUrls.addAll(JsoupParseHelper.getImgs(html));
			for(String url : imageUrls){
				dbProvider.addDownImage(url);
			}
			
			// setWebView must run before setupView, because setupView re-enables the action
			// buttons only once everything is in place.
			setWebView();
			setupView();
			
		}else if(actionName.equals("getGameInfo")){
			AppInfo appInfo = (AppInfo) object;
			// An empty package name means no game is available yet. Otherwise a non-null AppInfo
			// is passed, so openAPPbyPackageName goes on to launch or promote the game.
			if(appInfo.getPackagename().equals("")){//无游戏
				Toast.makeText(this, "游戏还未上线,敬请期待！", 1500).show();
			}else{
				openAPPbyPackageName(appInfo.getPackagename(),appInfo);
			}
		}
	}
	
	public void initRelativeArticle(List<Article> relativeArticleList){
		// An empty list hides both the section and its heading. Otherwise old rows are removed
		// first, so calling this again does not stack duplicates.
		if(!relativeArticleList.isEmpty()){
			relativeContainLayout.removeAllViews();
			for(final Article article : relativeArticleList){
				View view = LayoutInflater.from(ContextDetailActivity.this).inflate(R.layout.cell_cxtdetail_relative, null);
				TextView titleTextView = (TextView) view.findViewById(R.id.text_cell_cxtdetail_relative_title);
				// Each row reads "[category]  title", and tapping it opens the article in a new
				// instance of this screen.
				titleTextView.setText("["+article.getCategory()+"]  "+article.getTitle());
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ContextDetailActivity.this,ContextDetailActivity.class);
						intent.putExtra("aid", ""+article.getAid());
						startActivity(intent);
					}
				});
				
				relativeContainLayout.addView(view);
			}
			relativeContainLayout.setVisibility(View.VISIBLE);
			relativeTagTextView.setVisibility(View.VISIBLE);
		}else{
			relativeContainLayout.setVisibility(View.GONE);
			relativeTagTextView.setVisibility(View.GONE);
		}
	}
	
	
	/** 
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float dpValue) {  
		if(context != null){
			final float scale = context.getResources().getDisplayMetrics().density;  
			// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 33 dp at
			// density 1.5 gives 49.5 + 0.5 = 50. A null context gives 0.
			return (int) (dpValue * scale + 0.5f);  
		}
		return 0;
	  }  
	
	
	/**
	 * Fills every view from mContentDetail. It runs once per load path and ends by re-enabling the
	 * actions.
	 */
	public void setupView() {
		usefullTextView.setText(""+mContentDetail.getUsefulcnt()+"/"+(mContentDetail.getUsefulcnt()+mContentDetail.getUnusefulcnt())+"  用户觉得有用");
		timeTextView.setText(mContentDetail.getCreatetime());
		authorTextView.setText(mContentDetail.getAuthor());
		titleTextView.setText(mContentDetail.getTitle());
		initRelativeArticle(mContentDetail.getRelate());
		// The collect icon is set only for logged-in users; otherwise the layout's default icon
		// stays.
		if (PreferenceHelper.getBoolean("islogin", false)) {
			if (mContentDetail.isIscollect()) {
				collecTextView.setTextColor(getResources().getColor(R.color.primary_color));
				collectImageView.setImageResource(R.drawable.collect_press);
			} else {// 如果已登陆并且收藏了就显示已收藏，否则显示可收藏
				collecTextView.setTextColor(getResources().getColor(R.color.text_color_two));
				collectImageView.setImageResource(R.drawable.collect_nomal);
			}
		}
		// Share text is the title followed by the article link. The image is the article picture
		// resolved through PicPattern, and the link uses the same aid.
		setShareData(mContentDetail.getTitle()+"http://www.gameguide.example/game/item?aid="+mContentDetail.getAid(), PicPattern.displayUrl(mContentDetail.getPicsrc(), PicPattern.UserLogo), "http://www.gameguide.example/game/item?aid="+mContentDetail.getAid());
		// needgoldbean is 0 when the intent does not pass it, and then nothing is charged. For an
		// unread article the charge is taken from the local balance only, when a UserInfo is
		// held.
		if (needgoldbean != 0) {
			if (mContentDetail.isIsread() == 0) {// 未读
				MyToast toast = new MyToast(this, "查看金豆文章消耗" + needgoldbean+ "个金豆", 1500, getStatabar());
				toast.show();
				UserInfo userInfo = ((MainApplication) getApplication()).getUserInfo();
				if(userInfo!=null){
					userInfo.setGoldenbeannum(userInfo.getGoldenbeannum()-needgoldbean);
				}
			} 
		}
		// Only three category strings get an icon; any other category keeps the default image.
		if (mContentDetail.getCategory().equals("新闻")) {
			tagImageView.setImageResource(R.drawable.list_tag_news);
		} else if (mContentDetail.getCategory().equals("公告")) {
			tagImageView.setImageResource(R.drawable.list_tag_notice);
		} else if (mContentDetail.getCategory().equals("攻略")) {
			tagImageView.setImageResource(R.drawable.list_tag_guide);
		}
		
		// With no ads the banner is hidden. Otherwise each ad's list-top picture URL is added to
		// the adapter's list in ad order.
		mAd = mContentDetail.getAd();
		if(mAd==null||mAd.isEmpty()){
			viewPager.setVisibility(View.GONE);
		}else{
			viewPager.setVisibility(View.VISIBLE);
			for(Adv adv : mAd){
				bannerPics.add(adv.getPicurl().getArticleListTopUrl());
			}
			imageViewPagerAdapter.notifyDataSetChanged();
		}
		// Start-game is absent from setEnable, so it stays usable while the article loads.
		setEnable(true);
	}
	
	
	/**
	 * Registers a JavaScriptObject under the name "injectedObject", so page script can call its
	 * openImage method.
	 */
	@SuppressLint("JavascriptInterface")
	private void setUpWebViewDefaults() {
		webView.addJavascriptInterface(new JavaScriptObject(this), "injectedObject");
		// Cached resources are used whenever present, even if stale, and the network is used only
		// on a cache miss.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setJavaScriptEnabled(true); 
		// Wide viewport plus overview mode lay the page out at its own width and then zoom it to
		// fit the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// TEXT_AUTOSIZING exists only from KitKat on; older versions use NORMAL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		}
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
				Toast.makeText(ContextDetailActivity.this, message, Toast.LENGTH_SHORT).show();
				// Returning true after cancel tells the WebView the alert was handled, so the
				// page's alert shows up as a toast instead of a dialog.
				result.cancel();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,JsResult result) {
				return true;
			}
			
		});
	}
	
	class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webView.loadUrl(url); 
			return super.shouldOverrideUrlLoading(view, url);
		}
		
	}

	private void setWebView() {
		// Nothing is loaded when the content is null or empty; the WebView keeps whatever it
		// showed before.
		if (mContentDetail.getContent() != null && !TextUtils.isEmpty(mContentDetail.getContent())) {
			// The page is built from a template in assets, with each "{content}" placeholder
			// replaced by the article body.
			String html = AssetsUtils.loadText(this, "www/model.html");
			// Jsoup's relaxed whitelist strips script and any tag or attribute it does not allow
			// before the body is inserted into the template.
			String content = Jsoup.clean(mContentDetail.getContent(), Whitelist.relaxed());
			html = html.replace("{content}", content);

			//读取本地离线图片
		    html =  replaceImgTagFromHTML(html);
			webView.loadDataWithBaseURL("file://" + Constants.OfflineDatePath, html,"text/html", "UTF-8", null);
		}
	}
	
	
	/**
	 * 读取本地离线图片
	 */
	private String replaceImgTagFromHTML(String html) {  
	    // Jsoup parses the full page and re-serializes it at the end, so the returned HTML can
	    // differ in formatting from the input.
	    Document doc = Jsoup.parse(html);  
	    Elements es = doc.getElementsByTag("img");  
	    for (Element e : es) {  
	    	String imgUrl = e.attr("src");
	    	// The MD5 name is computed from the URL as written in src, the same key given earlier
	    	// to addDownImage.
	    	String imageName = new Md5FileNameGenerator().generate(imgUrl);
	    	// Images known as downloaded point to the local copy; all others keep their remote
	    	// URL.
	    	if(dbProvider.isDownImg(imgUrl)){
	    		e.attr("src", "file://"+Constants.OfflineDatePath+imageName);
	    	}
	    }  
	    return doc.html();  
	}  
	
	
	/**
	 * Builds a share dialog with three targets that call the same share helpers as the inline
	 * share buttons.
	 */
	public  void showShareDialog(){
		MyDialog.Builder builder = new MyDialog.Builder(this);
		View view = this.getLayoutInflater().inflate(R.layout.dialog_share, null);
		builder.setContentView(view);
		final MyDialog dialog = builder.create();
		LinearLayout wechatMoments = (LinearLayout) view.findViewById(R.id.linear_dialog_share_wechat_moments);
		LinearLayout wechatLayout = (LinearLayout) view.findViewById(R.id.linear_dialog_share_wechat);
		LinearLayout weiboLayout = (LinearLayout) view.findViewById(R.id.linear_dialog_share_sina);
		
		//微信好友
		wechatLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWeChat();
			}
		});
		//微信朋友圈
		wechatMoments.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWechatMoments();
				dialog.dismiss();
			}
		});
		//新浪微博
		weiboLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSina();
				dialog.dismiss();
			}
		});
		// Tapping outside the dialog closes it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Switches the four article actions together; handlers rely on mContentDetail being set
	 * whenever these are enabled.
	 */
	public void setEnable(boolean Enable){
		collectLayout.setEnabled(Enable);
		unusefullLayout.setEnabled(Enable);
		usefullLayout.setEnabled(Enable);
		shareLayout.setEnabled(Enable);
	}
	

	/**
	 * Bridge object exposed to page script. It holds the activity so it can start the image
	 * viewer.
	 */
	public static class JavaScriptObject {
		private Activity mInstance;

		public JavaScriptObject(Activity instance) {
			mInstance = instance;
		}

		@JavascriptInterface
		public void openImage(final int index, final String[] urls) {
			// A finishing activity is skipped, so a late call from the page starts nothing.
			if (mInstance != null && !mInstance.isFinishing()) {
				List<String> imageUrlList = new ArrayList<String>();
				// The array is copied into an ArrayList because Bundle.putSerializable needs a
				// Serializable, and ArrayList is one.
				for (int i = 0; i < urls.length; i++) {
					imageUrlList.add(urls[i]);
				}
				// The image viewer receives the tapped index and the full URL list, so it can open
				// on that image.
				Intent intent = new Intent(mInstance,
						TouchViewPagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", index);
				bundle.putSerializable("imageUrlList",
						(Serializable) imageUrlList);
				intent.putExtras(bundle);
				mInstance.startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView releases its native resources along with the activity.
		if (webView != null) {
			webView.destroy();
		}
	}
	
	private void showCollectGuide(){
		final Dialog dialog = new Dialog(this, R.style.myDialogstyle);
		// The dialog is shown before its content is set; the window is sized and animated
		// afterwards.
		dialog.show();
		View view  = LayoutInflater.from(this).inflate(R.layout.layout_collect_dialog, null);
		TextView iknow = (TextView) view.findViewById(R.id.text_iknow);
		iknow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Clearing this flag is the only thing that stops the guide from showing on later
				// collects.
				PreferenceHelper.putBoolean("isfristcollect", false);
			}
		});
		
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = LayoutParams.WRAP_CONTENT;
        // The guide is 5/6 of the screen width. For example, 1080 gives 900.
        lp.width = this.getWindowManager().getDefaultDisplay().getWidth()*5/6;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.myDialogstyle);
	}
	
	
	/**
	 * 通过包名打开app
	 * @param packageName
	 */
	public void openAPPbyPackageName(String packageName,AppInfo appInfo) {
		// With no AppInfo, the package is not looked up at all. Game info is requested, and
		// handleActionSuccess calls back here with it.
		if(appInfo==null){//没有游戏信息时先向服务器获取
			provider.getGameInfo();
			showProgressDialog("");
			return;
		}
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, which
			// the catch handles by opening PushGameActivity.
			PackageInfo pi = getPackageManager().getPackageInfo(packageName, 0);
			if (pi == null)return;

			// Asks the package manager for the installed package's MAIN/LAUNCHER activities.
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);

			List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent,0);

			// Only the first launcher activity found for the package is started; with none the
			// game's page opens instead.
			ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
			if (ri!= null) {
				String launchPackageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// NEW_TASK starts the game in its own task instead of on top of this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				ComponentName cn = new ComponentName(launchPackageName, className);
				intent.setComponent(cn);
				startActivity(intent);
			}else{//无法找到游戏
				if(appInfo!=null){
					Intent intent = new Intent(ContextDetailActivity.this,PushGameActivity.class);
					intent.putExtra("push_content", new Gson().toJson(appInfo));
					startActivity(intent);
				}
			}
		} catch (NameNotFoundException e) {
			// Game not installed: the AppInfo is passed as JSON to PushGameActivity, the same
			// format used for type 2 banner ads.
			e.printStackTrace();
			if(appInfo!=null){
				Intent intent = new Intent(ContextDetailActivity.this,PushGameActivity.class);
				intent.putExtra("push_content", new Gson().toJson(appInfo));
				startActivity(intent);
			}
		}
	}

}
