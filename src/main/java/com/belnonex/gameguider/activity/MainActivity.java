/*
 * Main screen of the app: a sliding side menu whose list chooses which content fragment fills the
 * main area, with a header showing the logged-in user's nick, gold bean count and avatar.
 * initViewFromXML finds the views, initData builds the menu items, adapter and DataProvider,
 * fillView binds them and shows the home fragment, and initListener wires the menu, header, logout
 * and pane callbacks. Login state lives in the "islogin" preference and the UserInfo held by
 * MainApplication, and the "refreshUserInfo" preference signals this screen to redraw the header.
 * Network results from the provider come back through handleActionSuccess, which handles menu
 * badge counts and version checks.
 */
package com.belnonex.gameguider.activity;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.adapter.MenuItemAdapter;
import com.belnonex.gameguider.fragment.FreshManFragment;
import com.belnonex.gameguider.fragment.GoodGameFragment;
import com.belnonex.gameguider.fragment.GuideFragment;
import com.belnonex.gameguider.fragment.HomeFragment;
import com.belnonex.gameguider.fragment.InfoFragment;
import com.belnonex.gameguider.fragment.MapFragment;
import com.belnonex.gameguider.fragment.PersonCenterFragment;
import com.belnonex.gameguider.fragment.SelectedFragment;
import com.belnonex.gameguider.fragment.SettingFragment;
import com.belnonex.gameguider.helpers.DateHelper;
import com.belnonex.gameguider.helpers.JsonResultHelper;
import com.belnonex.gameguider.helpers.PicPattern;
import com.belnonex.gameguider.helpers.PreferenceHelper;
import com.belnonex.gameguider.model.CheckVersion;
import com.belnonex.gameguider.model.MenuItem;
import com.belnonex.gameguider.model.UserInfo;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.belnonex.gameguider.provider.DataProvider;
import com.belnonex.gameguider.view.CircleImageView;
import com.belnonex.gameguider.view.MyDialog;
import com.belnonex.gameguider.view.ResideLayout;
import com.uc.jyzj.gonglue1.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as a shared preference listener only between onResume and onPause, so that header
 * changes made elsewhere through "refreshUserInfo" reach this screen.
 */
public class MainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Fragment ids passed to switchFragment and stored as each MenuItem's index. They differ from
     * list positions when the recommended-games item is left out: settings then sits at position 6
     * but keeps id 7.
     */
    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_SELECTED = 1;
    public static final int FRAGMENT_GUIDE = 2;
    public static final int FRAGMENT_MAP = 3;
    public static final int FRAGMENT_INFO = 4;
    public static final int FRAGMENT_FRESHMAN = 5;
    public static final int FRAGMENT_GOODGAME = 6;
    public static final int FRAGMENT_SETTING = 7;
    public static final int FRAGMENT_PERSONCENTER = 8;

    /**
     * Filled once in initData; its order is the order of rows in the menu list.
     */
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();
    private MenuItemAdapter adapter;

    /**
     * Id of the fragment now shown. It starts at -1, so the first switchFragment(FRAGMENT_HOME)
     * call always loads the home fragment.
     */
    private int current = -1;

    private ResideLayout resideLayout;
    private View backalphView;
    private ListView menuListView;
    /**
     * Kept so that handleActionSuccess can tell HomeFragment to redraw its badges when new counts
     * arrive.
     */
    private Fragment currentFragment;

    private LinearLayout logoutLayout;
    private CircleImageView userlogo;
    private RelativeLayout userinfoLayout;

    private ImageViewLoader imageViewLoader;
    private TextView userName;
    private TextView goldBeanCount;

    private DataProvider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Syncs the default feedback conversation when the screen is created, and turns any
        // developer replies it receives into a system notification.
        FeedbackAgent agent = new FeedbackAgent(this);
        Conversation conversation = agent.getDefaultConversation();
        conversation.sync(new SyncListener() {
            @Override
            public void onReceiveDevReply(List<Reply> list) {
                // An empty reply list posts nothing. One reply shows its own text, and more than
                // one shows a count; for three replies the text holds "3".
                if (list.size() > 0) {
                    String tips = "";
                    if (list.size() == 1) {
                        tips = list.get(0).content;
                    } else {
                        tips = "有 " + list.size() + "条反馈";
                    }
                    try {
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        String title = "有新的回复";
                        Intent intent = new Intent(MainActivity.this, FeedBackActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // The request code is taken from the uptime clock, so each notification
                        // usually gets its own PendingIntent. FLAG_UPDATE_CURRENT refreshes any
                        // existing intent with the same code.
                        int requestCode = (int) SystemClock.uptimeMillis();
                        PendingIntent penddingIntent = PendingIntent.getActivity(MainActivity.this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // The notification uses the app's own launcher icon. A
                        // NameNotFoundException from getPackageInfo falls into the catch below,
                        // and then no notification is posted.
                        int icon = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.icon;
                        // The fixed id 0 means a newer reply notification replaces the previous
                        // one instead of stacking.
                        manager.notify(0,
                                new NotificationCompat.Builder(MainActivity.this)
                                        .setSmallIcon(icon)
                                        .setContentTitle(title)
                                        .setTicker(title)
                                        .setContentText(tips)
                                        .setAutoCancel(true)
                                        .setContentIntent(penddingIntent)
                                        .build()
                        );

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSendUserReply(List<Reply> list) {
            }
        });
    }

    @Override
    public void initViewFromXML() {
        // Swipe-back is disabled and every status and title bar of the base activity is hidden
        // before the main layout is set as content.
        setSwipeBackEnable(false);
        this.hideBackStatuBar();
        this.hideFrontStatuBar();
        this.hideFrontTitleBar();
        this.hideBackTitleBar();
        setContent(R.layout.activity_main);
        // This overlay's alpha follows the menu slide in onPanelSlide.
        backalphView = findViewById(R.id.view_back_alph);
        resideLayout = (ResideLayout) findViewById(R.id.reside);
        menuListView = (ListView) findViewById(R.id.listview_act_main_menu);

        logoutLayout = (LinearLayout) findViewById(R.id.linear_act_main_logout);

        userlogo = (CircleImageView) findViewById(R.id.image_act_main_userlogo);
        userinfoLayout = (RelativeLayout) findViewById(R.id.relative_personcenter_enter);
        userName = (TextView) findViewById(R.id.text_act_main_username);

        goldBeanCount = (TextView) findViewById(R.id.text_act_main_glodbeancount);
    }

    @Override
    public void initData() {
        // Resets the flag that onSharedPreferenceChanged waits for, so a value left from earlier
        // does not trigger a header redraw.
        PreferenceHelper.putBoolean("refreshUserInfo", false);
        imageViewLoader = ImageViewLoader.getinstance(this);
        provider = new DataProvider(this, this);
        // Uses provider, so it must run after provider is created on the line above.
        this.getMenuRed();

        MenuItem menuItem1 = new MenuItem();
        menuItem1.setTitle("首页");
        menuItem1.setDrawable(R.drawable.menu_home_selector);
        menuItem1.setIndex(FRAGMENT_HOME);
        menuItems.add(menuItem1);

        MenuItem menuItem2 = new MenuItem();
        menuItem2.setIndex(FRAGMENT_SELECTED);
        menuItem2.setTitle("精选");

        menuItem2.setDrawable(R.drawable.menu_selected_selector);
        menuItems.add(menuItem2);

        MenuItem menuItem3 = new MenuItem();
        menuItem3.setIndex(FRAGMENT_GUIDE);
        menuItem3.setTitle("攻略");
        menuItem3.setDrawable(R.drawable.menu_guide_selector);
        menuItems.add(menuItem3);

        MenuItem menuItem4 = new MenuItem();
        menuItem4.setIndex(FRAGMENT_MAP);
        menuItem4.setTitle("图鉴");
        menuItem4.setDrawable(R.drawable.menu_map_selector);
        menuItems.add(menuItem4);

        MenuItem menuItem5 = new MenuItem();
        menuItem5.setIndex(FRAGMENT_INFO);
        menuItem5.setTitle("新闻/活动");
        menuItem5.setDrawable(R.drawable.menu_news_selector);
        menuItems.add(menuItem5);

        MenuItem menuItem6 = new MenuItem();
        menuItem6.setIndex(FRAGMENT_FRESHMAN);
        menuItem6.setTitle("新手");
        menuItem6.setDrawable(R.drawable.menu_freshman_selector);
        menuItems.add(menuItem6);

        // The recommended-games entry is added only when the "isgameshow" preference equals "1".
        // With the default "0" the list has seven rows instead of eight.
        if (PreferenceHelper.getString("isgameshow", "0").equals("1")) {
            MenuItem menuItem7 = new MenuItem();
            menuItem7.setIndex(FRAGMENT_GOODGAME);
            menuItem7.setTitle("精品推荐");
            menuItem7.setDrawable(R.drawable.menu_goodgame_selector);
            menuItems.add(menuItem7);
        }

        MenuItem menuItem8 = new MenuItem();
        menuItem8.setTitle("设置");
        menuItem8.setIndex(FRAGMENT_SETTING);
        menuItem8.setDrawable(R.drawable.menu_setting_selector);
        menuItems.add(menuItem8);

        // The adapter is only created here; fillView attaches it to the list.
        adapter = new MenuItemAdapter(this, menuItems);
        // A push payload in the launch intent is forwarded to PushGameActivity, which opens on top
        // of this screen.
        String pushcontent = this.getIntent().getStringExtra("push_content");
        if (!TextUtils.isEmpty(pushcontent)) {
            Intent intent = new Intent(this, PushGameActivity.class);
            intent.putExtra("push_content", pushcontent);
            this.startActivity(intent);
        }
        // The version result is handled asynchronously in handleActionSuccess under
        // "checkVersion".
        checkNewSplash();
        provider.checkVersion();

        // Game info is requested only while no package name has been stored yet.
        if (PreferenceHelper.getString("packageName", "").equals("")) {
            provider.getGameInfo();
        }
    }

    @Override
    public void fillView() {
        menuListView.setAdapter(adapter);
        // Highlights row 0 and loads the home fragment, which is row 0 in every menu layout.
        adapter.setSelect(0);
        switchFragment(FRAGMENT_HOME);
        adapter.notifyDataSetChanged();

        // A null UserInfo leaves the header with its layout defaults.
        UserInfo userInfo = ((MainApplication) getApplicationContext()).getUserInfo();

        if (userInfo != null) {
            userName.setText(userInfo.getNick());
            goldBeanCount.setText(userInfo.getGoldenbeannum() + "");
            imageViewLoader.loadImageFromUrl(userlogo, PicPattern.displayUrl(userInfo.getPicsrc(), PicPattern.UserLogo));
        }

    }

    @Override
    public void initListener() {
        userinfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // When logged in, the pane closes, the menu highlight is cleared with -1 and the
                // person center opens after a 200 ms delay on the inherited handler. The person
                // center has no menu row.
                if (PreferenceHelper.getBoolean("islogin", false)) {
                    resideLayout.closePane();
                    adapter.setSelect(-1);
                    adapter.notifyDataSetChanged();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switchFragment(FRAGMENT_PERSONCENTER);
                        }
                    }, 200);
                } else {
                    // The success callback is empty. The header is filled the next time the pane
                    // opens, because onPanelOpened reads or fetches the user info once "islogin"
                    // is true.
                    login(new DataProvider.LoginSucess() {

                        @Override
                        public void ifSuccessThen() {

                        }
                    });
                }
            }
        });
        resideLayout.setPanelSlideListener(new ResideLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // An offset of 0 (closed) gives alpha 1, fully open (1) gives alpha 0, and halfway
                // gives 0.5.
                backalphView.setAlpha(1 - slideOffset);
            }

            @Override
            public void onPanelOpened(View panel) {
                // Badge counts are requested again each time the menu opens.
                getMenuRed();
                if (PreferenceHelper.getBoolean("islogin", false)) {
                    UserInfo userInfo = ((MainApplication) getApplicationContext()).getUserInfo();
                    // If logged in but no UserInfo is cached, it is fetched from the provider.
                    // Otherwise the cached values are shown at once.
                    if (userInfo == null) {
                        provider.getUserInfo();
                    } else {
                        userName.setText(userInfo.getNick());
                        goldBeanCount.setText(userInfo.getGoldenbeannum() + "");
                        imageViewLoader.loadImageFromUrl(userlogo, PicPattern.displayUrl(userInfo.getPicsrc(), PicPattern.UserLogo));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPanelClosed(View panel) {
            }
        });
        logoutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!PreferenceHelper.getBoolean("islogin", false)) {
                    Toast.makeText(MainActivity.this, "您还未登录", 1000).show();
                } else {
                    MyDialog.Builder builder = new MyDialog.Builder(MainActivity.this);
                    builder.setTitle("注销");
                    builder.setMessage("是否注销？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((MainApplication) getApplicationContext()).setUserInfo(null);
                            PreferenceHelper.putBoolean("islogin", false);
                            PreferenceHelper.putString("sessionid", "");
                            PreferenceHelper.putString("uid", "");
                            PreferenceHelper.putBoolean("refreshUserInfo", true);
                            userName.setText("请先登录");
                            goldBeanCount.setText("0");
                            userlogo.setImageResource(R.drawable.default_userlogo);
                            resideLayout.closePane();
                            // After logout the menu returns to row 0 and the home fragment, again
                            // after a 200 ms delay.
                            adapter.setSelect(0);
                            adapter.notifyDataSetChanged();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    switchFragment(FRAGMENT_HOME);
                                }
                            }, 200);
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    MyDialog dialog = builder.create();
                    // Touching outside the dialog does not close it; only its two buttons do.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the list row, and the fragment id comes from the row's MenuItem
                // index. A hidden row therefore does not shift which fragment each entry opens.
                adapter.setSelect(position);
                resideLayout.closePane();
                final MenuItem menuItem = (MenuItem) parent.getAdapter().getItem(position);
                adapter.notifyDataSetChanged();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        switchFragment(menuItem.getIndex());
                    }
                }, 200);
            }
        });
    }

    /**
     * Lets other components open the side menu.
     */
    public void openPane() {
        resideLayout.openPane();
    }

    /**
     * 显示fragment
     */
    public void switchFragment(int n) {
        Fragment fragment = null;
        // Choosing the id already shown does nothing. An id outside the constants leaves fragment
        // null, so neither the view nor current changes.
        if (current != n) {
            switch (n) {
                case FRAGMENT_HOME:
                    fragment = new HomeFragment();
                    break;
                case FRAGMENT_SELECTED:
                    fragment = new SelectedFragment();
                    break;
                case FRAGMENT_GUIDE:
                    fragment = new GuideFragment();
                    break;
                case FRAGMENT_MAP:
                    fragment = new MapFragment();
                    break;
                case FRAGMENT_INFO:
                    fragment = new InfoFragment();
                    break;
                case FRAGMENT_FRESHMAN:
                    fragment = new FreshManFragment();
                    break;
                case FRAGMENT_GOODGAME:
                    fragment = new GoodGameFragment();
                    break;
                case FRAGMENT_SETTING:
                    fragment = new SettingFragment();
                    break;
                case FRAGMENT_PERSONCENTER:
                    fragment = new PersonCenterFragment();
                    break;

            }
            if (fragment != null) {
                currentFragment = fragment;
                current = n;
                // Each switch builds a new fragment and replaces the container content without a
                // back stack entry, so the back key reaches onKeyDown instead of popping
                // fragments.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).setTransition(FragmentTransaction.TRANSIT_UNSET).commit();
            }
        }
    }

    /**
     * Changes only the menu highlight, not the displayed fragment.
     */
    public void setMenuSelect(int n) {
        adapter.setSelect(n);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preference changes made while the screen is paused are missed. To cover this, a
        // logged-in user with no cached info is fetched again on resume.
        PreferenceHelper.registerOnPrefChangeListener(this);
        // 回到前台 获取用户信息
        if (PreferenceHelper.getBoolean("islogin", false) && (((MainApplication) getApplicationContext()).getUserInfo() == null)) {
            provider.getUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferenceHelper.unregisterOnPrefChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Nothing happens unless the flag is true. The false written at the end of this method
        // fires this callback again, and that call returns here.
        if (!PreferenceHelper.getBoolean("refreshUserInfo", false)) {
            return;
        }
        // While the flag is true, changes to any other key are ignored. The header shows the
        // cached user, or the logged-out defaults when none is cached.
        if ("refreshUserInfo".equals(key)) {
            UserInfo userInfo = ((MainApplication) getApplicationContext()).getUserInfo();
            if (userInfo != null) {// 显示用户信息
                userName.setText(userInfo.getNick());
                goldBeanCount.setText(userInfo.getGoldenbeannum() + "");
                imageViewLoader.loadImageFromUrl(userlogo, PicPattern.displayUrl(userInfo.getPicsrc(), PicPattern.UserLogo));
            } else {
                userName.setText("请先登录");
                goldBeanCount.setText("0");
                userlogo.setImageResource(R.drawable.default_userlogo);
            }
            PreferenceHelper.putBoolean("refreshUserInfo", false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key always shows an exit confirmation, and only its positive button
            // finishes the activity: the key is consumed here.
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setTitle("退出");
            builder.setMessage("是否退出？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            MyDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        // Each server count is parsed into a map keyed by menu title. The server's
        // recommended-games key is stored under the menu title "精品推荐". The combined news and
        // events row gets the sum of both counts, so 2 news and 3 events give 5.
        if (actionName.equals("getMenuRedCount")) {
            String msggetMenuRedCount = (String) object;
            Map<String, Integer> menupoint = new HashMap<String, Integer>();
            menupoint.put("精选", Integer.parseInt(JsonResultHelper.getSuccessData(msggetMenuRedCount, "精选")));
            menupoint.put("攻略", Integer.parseInt(JsonResultHelper.getSuccessData(msggetMenuRedCount, "攻略")));
            menupoint.put("活动", Integer.parseInt(JsonResultHelper.getSuccessData(msggetMenuRedCount, "活动")));
            menupoint.put("新闻", Integer.parseInt(JsonResultHelper.getSuccessData(msggetMenuRedCount, "新闻")));
            menupoint.put("精品推荐", Integer.parseInt(JsonResultHelper.getSuccessData(msggetMenuRedCount, "精品游戏")));
            menupoint.put("新闻/活动", Integer.parseInt(JsonResultHelper.getSuccessData(msggetMenuRedCount, "新闻"))
                    + Integer.parseInt(JsonResultHelper.getSuccessData(msggetMenuRedCount, "活动")));
            ((MainApplication) getApplication()).setMenuRedPoint(menupoint);
            adapter.notifyDataSetChanged();
            // Only the home fragment gets an explicit badge refresh; other fragments are left as
            // they are.
            if (currentFragment instanceof HomeFragment) {
                ((HomeFragment) currentFragment).fillBadgeView();
            }
        } else if (actionName.equals("checkVersion")) {
            final CheckVersion result = (CheckVersion) object;
            // A flag value of 1 offers the download; any other value is ignored without a message.
            if (result.getHasnewversion() == 1) {
                showDownDialog(result.getDownloadurl());
            }
        }
    }

    public void getMenuRed() {
        // Builds a JSON object with the last-viewed time of each section, using 0 when no time is
        // stored, formatted by DateHelper. The keys must match those read back in
        // handleActionSuccess, where the server's counts arrive.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("{");
        sBuffer.append("\"精选\":\"" + DateHelper.formatDate(PreferenceHelper.getLong("selectedtime", 0)) + "\",");
        sBuffer.append("\"攻略\":\"" + DateHelper.formatDate(PreferenceHelper.getLong("guidetime", 0)) + "\",");
        sBuffer.append("\"活动\":\"" + DateHelper.formatDate(PreferenceHelper.getLong("eventtime", 0)) + "\",");
        sBuffer.append("\"新闻\":\"" + DateHelper.formatDate(PreferenceHelper.getLong("newstime", 0)) + "\",");
        sBuffer.append("\"精品游戏\":\"" + DateHelper.formatDate(PreferenceHelper.getLong("goodgametime", 0)) + "\"");
        sBuffer.append("}");
        provider.getMenuRedCount(sBuffer.toString());
    }

    private void checkNewSplash() {
        // Sends an implicit broadcast with the splash upgrade check action and does not wait for
        // any reply.
        Intent intent = new Intent("com.belnonex.gameguider.splash.CHECK_UPGRADE");
        sendBroadcast(intent);
    }

    /**
     * Asks before downloading. On confirm, the URL is queued with the system DownloadManager under
     * a fixed notification title, and the dialog closes at once while the download runs in the
     * background.
     */
    public void showDownDialog(final String downUrl) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("更新");
        builder.setMessage("下载更新？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri resource = Uri.parse(downUrl);
                // DownloadManager.Request accepts only http or https URIs and throws
                // IllegalArgumentException for any other scheme.
                DownloadManager.Request request = new DownloadManager.Request(resource);
                request.setTitle("游戏攻略更新中");
                downloadManager.enqueue(request);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        MyDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
