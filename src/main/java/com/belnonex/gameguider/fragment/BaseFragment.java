/*
 * Base fragment that gives subclasses a fixed setup order: onCreate calls initData, then
 * onActivityCreated runs initViewFromXML, fillView, fillCacheData and initListener. The host
 * activity kept from onAttach in mActivity is what subclasses build providers, adapters and toasts
 * with. When the fragment becomes visible it asks the host BaseActivity to show the title bar
 * layout set by initTitleBar, unless this was turned off with setChangeTitleBar. Error callbacks
 * for the known tags become toasts, and onDestroy cancels outstanding requests through a
 * ProviderClient.
 */
package com.belnonex.gameguider.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.common.ViewActionHandle;
import com.belnonex.gameguider.common.ViewInit;
import com.belnonex.gameguider.helpers.VolleyErrorHelper;
import com.belnonex.gameguider.net.ProviderClient;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements ViewActionHandle, ViewInit{

    protected Activity mActivity;
    /**
     * Defaults to true; setChangeTitleBar(false) stops setUserVisibleHint from changing the host's
     * title bar.
     */
    private boolean isChangeTitleBar = true;
    /**
     * Handed unchanged to BaseActivity.setTitelBar; stays 0 until initTitleBar is called.
     */
    private int titlebarlayout;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData has already run in onCreate, so view setup can use the objects it built;
        // fillCacheData follows fillView so a subclass's adapter is attached before cached rows
        // are added.
        initViewFromXML();
        fillView();
        fillCacheData();
        initListener();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the switch to visible acts, so the page the user now sees decides the title bar.
        if(isChangeTitleBar && isVisibleToUser){
            setTitleBar();
        }
    }

    public void initTitleBar(int type){
        titlebarlayout=type;
    }

    private void setTitleBar(){
        ((BaseActivity)mActivity).setTitelBar(titlebarlayout);
    }

    public void setChangeTitleBar(boolean b){
        isChangeTitleBar=b;
    }

    protected void fillCacheData(){

    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment;
     * every message is passed on to messageHand, which subclasses override.
     */
    protected Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            messageHand(msg);
        };
    };

    protected void messageHand(Message msg){
    }

    @Override
    public void handleActionError(String tag, Object obj) {
        // serverError and exception carry a String, volleyError a VolleyError; any other tag shows
        // nothing. Example: a 25-character message gives 3500, so LENGTH_LONG.
        if(tag.equals("serverError")||tag.equals("exception")){
            String msg = (String) obj;
            // The toast stays longer for longer text: under 10 chars 1500, 10–19 2500, 20–29 3500,
            // 30 or more 5000 ms; Toast takes only its two lengths, so from 3500 on it is long.
            int duration = 1500;
            if(msg!=null&&msg.length()>=30){
                duration = 5000;
            }else if(msg!=null&&msg.length()>=20){
                duration = 3500;
            }else if(msg!=null&&msg.length()>=10){
                duration = 2500;
            }
            Toast.makeText(mActivity, msg, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }else if (tag.equals("volleyError")){
            VolleyError volleyError = (VolleyError) obj;
            String info = VolleyErrorHelper.getMessage(volleyError);
            int duration = 1500;
            if(info!=null&&info.length()>=30){
                duration = 5000;
            }else if(info!=null&&info.length()>=20){
                duration = 3500;
            }else if(info!=null&&info.length()>=10){
                duration = 2500;
            }
            // The length check runs first, so a null message gets this fallback text with the
            // short duration.
            if(info==null){
                info = "网络错误，请稍后再试！";
            }
            Toast.makeText(mActivity, info, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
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
    public void onResume() {
        super.onResume();
        // The same page name in onResume and onPause pairs each start with its end.
        MobclickAgent.onPageStart("MainScreen"); //统计页面，"MainScreen"为页面名称
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancleAllRequest();
    }

    public void cancleAllRequest(){
        try{
            // A new client is built just for the cancel call; any exception is swallowed so
            // onDestroy still completes.
            ProviderClient mclient = new ProviderClient(mActivity, this, "");
            mclient.cancleAllRequest();
        }catch(Exception e){}
    }

}
