/*
 * Hosts the app's main screen: a ViewPager of four fragments driven by a bottom tab strip, with
 * the title bar text following the page, plus a two-minute poll for new messages. setContent
 * creates the preference store, findViews binds the views, getData reads the saved AuthKey, and
 * showContent builds the pager and schedules the first poll, so each step needs the ones before
 * it. The handler fires each poll through sendRequest, which builds the call with Request, and it
 * re-arms itself only while AuthKey is non-empty. onDestroy clears any pending poll.
 */
package com.telvolia.myhyapp.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.activity.HttpBaseFragmentActivity;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.pagertabstrip.MCPagerStrip;
import com.telvolia.mcslibrary.pagertabstrip.pagertabstripadapter.PagerBottomAdapter;
import com.telvolia.mcslibrary.utils.SharePreferenceUtil;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;

import java.util.HashMap;
import java.util.Map;

public class MainTableActivity extends HttpBaseFragmentActivity {
    private MCPagerStrip mcps_bottom;
    private TextView tv_title;

    private Fragment[] fragments;
    private String[] titles;
    private HomeFragment homeFragment;
    private MemberFragment memberFragment;
    private ShopFragment shopFragment;
    private MoreFragment moreFragment;


    private SharePreferenceUtil util;
    private ViewPager vp_container;


    /**
     * Starts empty and is filled by getData; while it stays empty the handler sends no poll and
     * stops rescheduling.
     */
    private String AuthKey = "";
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
     * the first press is always more than 2000 ms after it.
     */
    private long exitTime = 0;

    @Override
    public RemoteProcessCall Request(int taskID) {
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://dataservice.example/DataInterface/";

        Map<String, Object> keys = null;
        // Only the message poll task fills Remote, Method and Params; any other task ID gets a
        // call with just the namespace and null Params.
        switch (taskID) {
            case MCWebMCMSG.MCMSG_GETNEWMSG:  //定时获取消息
                call.Remote = "http://203.0.113.10/RMIF/userlogin.asmx";
                keys = new HashMap<>();
                // Sends the key read once in getData, not a value re-read for each poll.
                keys.put("AuthKey", AuthKey);
                call.Method = "Login_GetNewMsg";
                break;
        }
        call.Params = keys;
        return call;
    }

    @Override
    public WSIResultPack Response(int taskID, Object body) {
        switch (taskID) {

            default:
                return null;
        }
    }

    @Override
    public void Error(int taskID, Object error) {

    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_maintable);
        util = new SharePreferenceUtil(MainTableActivity.this, "MCSPreferences");
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_titlebarmiddletext);
        mcps_bottom = (MCPagerStrip) findViewById(R.id.mcps_bottom);
        vp_container = (ViewPager) findViewById(R.id.vp_container);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // Needs util, which setContent creates.
        AuthKey = util.getStringValue("AuthKey");
    }

    @Override
    public void showContent(Bundle savedInstanceState) {


        homeFragment = new HomeFragment();
        memberFragment = new MemberFragment();
        shopFragment = new ShopFragment();
        moreFragment = new MoreFragment();

        // This order sets the page order, and the titles, icons and labels below are matched to
        // pages by index, so all of them must list the pages in this same order.
        fragments = new Fragment[]{homeFragment, memberFragment, shopFragment, moreFragment};
        titles = new String[]{getString(R.string.maintable_hometitle), getString(R.string.maintable_businesstitle),
                getString(R.string.maintable_messagetitle), getString(R.string.maintable_mytitle)};
        tv_title.setText(titles[0]);
        PagerBottomAdapter pagerBottomAdapter = new PagerBottomAdapter(fragments, getSupportFragmentManager());
        pagerBottomAdapter.setImage(new int[]{R.mipmap.home, R.mipmap.business, R.mipmap.message, R.mipmap.my},
                new int[]{R.mipmap.home_press, R.mipmap.business_press, R.mipmap.message_press, R.mipmap.my_press});
        pagerBottomAdapter.setText(new String[]{getString(R.string.maintable_home), getString(R.string.maintable_business),
                getString(R.string.maintable_message), getString(R.string.maintable_my)});
        mcps_bottom.setTextSize(9);
        mcps_bottom.setselColor(Color.rgb(6, 193, 174));
        mcps_bottom.setTextColor(Color.GRAY);
        mcps_bottom.setViewPager(vp_container, pagerBottomAdapter, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the index of the left-most visible page, so the title changes on
                // every scroll callback as soon as that page changes, not only when a page
                // settles.
                tv_title.setText(titles[position]);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first poll runs after 2 * 60 * 1000 = 120000 ms; the handler schedules each later
        // poll itself.
        handler.sendEmptyMessageDelayed(MCWebMCMSG.MCMSG_GETNEWMSG, 2 * 60 * 1000);
    }

    @Override
    public void Click(View v) {

    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, and polls and rescheduling run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MCWebMCMSG.MCMSG_GETNEWMSG:
                   // Each poll schedules the next one 120000 ms later only when a key exists; with
                   // an empty key the chain ends here and nothing in this class restarts it.
                   if(!AuthKey.equals("")){
                       sendRequest(MCWebMCMSG.MCMSG_GETNEWMSG, 0, 0);
                       handler.sendEmptyMessageDelayed(MCWebMCMSG.MCMSG_GETNEWMSG, 2 * 60 * 1000);
                   }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any queued poll so the handler does not send a request after the activity is
        // destroyed.
        handler.removeMessages(MCWebMCMSG.MCMSG_GETNEWMSG);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app. A press at t shows the toast, and a second
        // press at t+1500 calls exit. A second press at t+2500 instead shows the toast again and
        // restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showShortToast(R.string.back_exit);
            exitTime = System.currentTimeMillis();
        } else {
            MCApplication.getInstance().exit();
        }
    }
}
