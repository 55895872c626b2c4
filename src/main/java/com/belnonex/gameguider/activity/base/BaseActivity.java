/*
 * Base for the app's screens. onCreate optionally makes the status bar translucent and inflates a
 * two-layer frame. It sizes both status bar spacers and keeps the back title bar as tall as the
 * front one. Then it calls initViewFromXML, initData, fillView and initListener in that order, so
 * subclasses call setContent and setTitelBar in the first step. It also provides a left-edge swipe
 * to close, a reusable progress dialog, a login dialog, text sharing to one app, default error
 * toasts for ViewActionHandle callbacks, analytics session hooks and request cancellation on
 * destroy.
 */
package com.belnonex.gameguider.activity.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belnonex.gameguider.common.ViewActionHandle;
import com.belnonex.gameguider.common.ViewInit;
import com.belnonex.gameguider.helpers.CommonFuncationHelper;
import com.belnonex.gameguider.helpers.VolleyErrorHelper;
import com.belnonex.gameguider.net.ProviderClient;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.view.MyDialog;
import com.uc.jyzj.gonglue1.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有界面的基类：onCreate 依次调用 initViewFromXML、initData、fillView、initListener。
 * 布局分两层：后层的状态栏、标题栏只占位，内容在其下；前层的状态栏、标题栏盖在内容上显示。
 */
public abstract class BaseActivity extends FragmentActivity implements ViewActionHandle, ViewInit {

	protected Handler handler = new Handler();

	/**
	 * Read only inside onCreate, so it must be changed before super.onCreate runs.
	 */
	private boolean fullScreenAble = true;
	private boolean swipeBackEnable = true;
	/**
	 * X of an ACTION_DOWN that landed in the left edge strip, or -1 when the current gesture did
	 * not start there.
	 */
	private float swipeStartX = -1;

	private View frontStatuBar;
	private View backStatuBar;
	private FrameLayout frontTitleBar;
	private View backTitleBar;
	private FrameLayout contentLayout;
	private ProgressDialog progressDialog;

	private String shareText;
	private String shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (fullScreenAble) {
			// 内容延伸到状态栏下，由状态栏占位 view 撑开
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Calls the super version so the base frame becomes the window content; subclass layouts
		// go inside contentLayout through setContent.
		super.setContentView(R.layout.activity_base);
		frontStatuBar = findViewById(R.id.view_base_front_statubar);
		backStatuBar = findViewById(R.id.view_base_back_statubar);
		frontTitleBar = (FrameLayout) findViewById(R.id.frame_base_front_titlebar);
		backTitleBar = findViewById(R.id.view_base_back_titlebar);
		contentLayout = (FrameLayout) findViewById(R.id.frame_base_content);
		int statuHeight = 0;
		// The system dimen is looked up by name, and 0 means it was not found. Without full screen
		// the spacers stay 0 high, because the window no longer draws under the status bar.
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (fullScreenAble && resId > 0) {
			statuHeight = getResources().getDimensionPixelSize(resId);
		}
		// Both spacers get the same height, so the front bar sits exactly over the space the back
		// one reserves.
		frontStatuBar.getLayoutParams().height = statuHeight;
		backStatuBar.getLayoutParams().height = statuHeight;
		// 后层标题栏与前层标题栏等高
		frontTitleBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// bottom - top is the front title bar's new height: a front bar laid out 48 px
				// tall sets the back spacer to 48 px. The inequality check skips requestLayout
				// when nothing changed, which avoids repeated layout passes.
				if (backTitleBar.getLayoutParams().height != bottom - top) {
					backTitleBar.getLayoutParams().height = bottom - top;
					backTitleBar.requestLayout();
				}
			}
		});
		initViewFromXML();
		initData();
		fillView();
		initListener();
	}

	public void setContent(int layoutId) {
		// Replaces any earlier content; inflating with attachToRoot true adds the layout straight
		// into the frame.
		contentLayout.removeAllViews();
		LayoutInflater.from(this).inflate(layoutId, contentLayout, true);
	}

	public void setTitelBar(int layoutId) {
		frontTitleBar.removeAllViews();
		// Passing 0 clears the front title bar and leaves it empty.
		if (layoutId != 0) {
			LayoutInflater.from(this).inflate(layoutId, frontTitleBar, true);
		}
	}

	public void setFrontStatuColor(int colorId) {
		// colorId is a color resource id, resolved here, not a color value.
		frontStatuBar.setBackgroundColor(getResources().getColor(colorId));
	}

	public View getStatabar() {
		return frontStatuBar;
	}

	public void hideFrontStatuBar() {
		frontStatuBar.setVisibility(View.GONE);
	}

	public void hideBackStatuBar() {
		backStatuBar.setVisibility(View.GONE);
	}

	public void hideFrontTitleBar() {
		frontTitleBar.setVisibility(View.GONE);
	}

	public void hideBackTitleBar() {
		backTitleBar.setVisibility(View.GONE);
	}

	/**
	 * 为 true 时从屏幕左边缘右滑关闭界面
	 */
	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
	}

	/**
	 * 在 super.onCreate 之前调用才生效
	 */
	public void setFullScreenAble(boolean able) {
		fullScreenAble = able;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before any child view sees the touch, so the swipe works over every screen's
		// content.
		if (swipeBackEnable) {
			int edge = CommonFuncationHelper.dip2px(this, 20);
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// The edge strip is 20 dp converted to pixels; a down event outside it clears the
				// start.
				swipeStartX = ev.getX() <= edge ? ev.getX() : -1;
			} else if (ev.getAction() == MotionEvent.ACTION_UP && swipeStartX >= 0) {
				// The horizontal travel must exceed a third of the window width, using integer
				// division. For example, width 1080 gives 360; a start at 10 and a release at 400
				// travels 390, so the screen finishes and the up event is consumed.
				boolean swiped = ev.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3;
				swipeStartX = -1;
				if (swiped) {
					finish();
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void showProgressDialog(String message) {
		// Created once and reused for every message; touches outside it do not cancel it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 登录对话框：登录成功并取到用户信息后才执行 sucess
	 */
	public void login(final DataProvider.LoginSucess sucess) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_login, null);
		final EditText emailEditText = (EditText) view.findViewById(R.id.edit_login_email);
		final EditText pwdEditText = (EditText) view.findViewById(R.id.edit_login_pwd);
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setTitle("登录");
		builder.setContentView(view);
		// One-element array so the anonymous handle can reach the dialog, which is created only
		// after the handle, just before show.
		final MyDialog[] dialog = new MyDialog[1];
		final ViewActionHandle loginHandle = new ViewActionHandle() {

			@Override
			public void handleActionStart(String tag, Object obj) {
			}

			@Override
			public void handleActionSuccess(String tag, Object obj) {
				// Completion comes from the "getUserInfo" success reaching loginHandle, not from
				// the empty LoginSucess passed to login below. Other success tags are ignored, so
				// sucess runs at most once per user-info result.
				if (tag.equals("getUserInfo")) {
					dismissProgressDialog();
					dialog[0].dismiss();
					sucess.ifSuccessThen();
				}
			}

			@Override
			public void handleActionError(String tag, Object obj) {
				// An error hides only the progress dialog; the login dialog stays open for another
				// try, and the message comes from this activity's handleActionError.
				dismissProgressDialog();
				BaseActivity.this.handleActionError(tag, obj);
			}

			@Override
			public void handleActionFinish(String tag, Object obj) {
			}
		};
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface d, int which) {
				String email = emailEditText.getText().toString().trim();
				String pwd = pwdEditText.getText().toString();
				// The email is trimmed but the password is used as typed; if either is empty, only
				// a toast is shown.
				if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
					Toast.makeText(BaseActivity.this, "邮箱和密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				showProgressDialog("登录中...");
				new DataProvider(BaseActivity.this, loginHandle).login(new DataProvider.LoginSucess() {

					@Override
					public void ifSuccessThen() {
					}
				}, email, pwd);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		dialog[0] = builder.create();
		dialog[0].show();
	}

	/**
	 * Only the text and the url are kept for share.
	 */
	public void setShareData(String text, String picUrl, String url) {
		this.shareText = text;
		this.shareUrl = url;
	}

	public void shareSina() {
		share("com.sina.weibo");
	}

	public void shareWeChat() {
		share("com.tencent.mm");
	}

	public void shareWechatMoments() {
		share("com.tencent.mm");
	}

	/**
	 * 把分享文字和链接发给指定应用
	 */
	private void share(String packageName) {
		// A plain-text ACTION_SEND limited to one package: shareText goes in the body and shareUrl
		// in the subject.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.putExtra(Intent.EXTRA_SUBJECT, shareUrl);
		intent.setPackage(packageName);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "未安装该应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handleActionError(String tag, Object obj) {
		String msg = null;
		// Server and exception errors carry their message string, and volley errors are turned
		// into text by VolleyErrorHelper. Any other tag returns here with no toast.
		if (tag.equals(ProviderClient.ViewActionHandle_Error_Server) || tag.equals(ProviderClient.ViewActionHandle_Error_Exception)) {
			msg = (String) obj;
		} else if (tag.equals(ProviderClient.ViewActionHandle_Error_VOLLEY)) {
			msg = VolleyErrorHelper.getMessage((VolleyError) obj);
		} else {
			return;
		}
		// Only volley errors get this fallback text when no message could be produced.
		if (msg == null && tag.equals(ProviderClient.ViewActionHandle_Error_VOLLEY)) {
			msg = "网络错误，请稍后再试！";
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void handleActionSuccess(String tag, Object obj) {
	}

	@Override
	public void handleActionStart(String tag, Object obj) {
	}

	@Override
	public void handleActionFinish(String tag, Object obj) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls are paired: onResume here and onPause below on every screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On destroy, builds a ProviderClient for this activity and calls cancleAllRequest.
		new ProviderClient(this, this, "").cancleAllRequest();
	}
}
