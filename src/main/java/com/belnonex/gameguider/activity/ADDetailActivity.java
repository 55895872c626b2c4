/*
 * Shows an ad page in a WebView, starting from the "url" extra of the launching intent. It keeps
 * its own list of visited URLs so that Back steps through earlier pages before the screen closes.
 * All setup happens in onCreate, and the base-class init hooks are left empty. Link clicks are
 * caught by the WebViewClient, recorded, and loaded in the same view.
 */
package com.belnonex.gameguider.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belnonex.gameguider.activity.base.BaseActivity;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;

/**
 * 广告详情界面
 */
public class ADDetailActivity extends BaseActivity {

	private WebView myWebView;
	private ImageView backImageView;

	/**
	 * 存储webview所有浏览网页
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private String url;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras holding a "url" string, because nothing here
		// falls back if they are absent.
		url = getIntent().getExtras().getString("url");
		setContent(R.layout.act_addwebview);
		setTitelBar(R.layout.titlebar_adddetail);
		setFrontStatuColor(R.color.primary_color);

		backImageView = (ImageView) findViewById(R.id.image_back);
		myWebView = (WebView) findViewById(R.id.webview_act_addetail);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setAllowFileAccess(true);
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(false);

		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each newly followed link goes to index 0, so urls acts as a stack with the
				// current page first. Returning true means the view has already loaded the link
				// itself.
				urls.add(0, url);
				view.loadUrl(url);
				return true;
			}
		});

		// The starting URL sits at the bottom of the stack and is never removed.
		urls.add(url);

		myWebView.loadUrl(url);

		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initViewFromXML() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void fillView() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only when urls holds an earlier page. With a single entry it falls
		// through to the default handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()&&urls.size()>1) {
			myWebView.goBack();
			// 移除当前页，重新加载上一页
			urls.remove(0);
			// Example: start at S, then follow A and then B, giving urls [B, A, S]. Back removes B
			// and loads A.
			String url = urls.get(0);
			myWebView.loadUrl(url);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
