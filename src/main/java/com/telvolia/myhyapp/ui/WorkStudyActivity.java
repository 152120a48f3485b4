/*
 * A hub screen with message and notice entries, each carrying a count badge. Each time the
 * activity starts, it sends MCMSG_GETMYNEWALLCOUNT, and Request turns that id into a
 * GetMyNewAllCount call with the AuthKey. Response reads NoticeCount and MessageCount from the
 * reply and shows or hides the two badges. Tapping an entry opens MessageListActivity or
 * NoticeListActivity.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.widget.BadgeView;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 沟通学习
 */
public class WorkStudyActivity extends MYHttpActivity {
    /**
     * Count badges attached in findViews to iv_notice and iv_message. They must exist before
     * Response updates them.
     */
    private BadgeView bv_notice;
    private BadgeView bv_message;

    @Override
    public RemoteProcessCall Request(int id) {
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://service.example/DataInterface/";
        call.Remote = "http://203.0.113.10/RMIF/NoticeService.asmx";
        // Only MCMSG_GETMYNEWALLCOUNT maps to a call, and every other id returns null.
        switch (id) {
            case MCWebMCMSG.MCMSG_GETMYNEWALLCOUNT:
                call.Method = "GetMyNewAllCount";
                Map<String, Object> para2 = new HashMap<String, Object>();
                para2.put("AuthKey", MCApplication.getInstance().AuthKey);
                call.Params = para2;
                break;
            default:
                call = null;
                break;
        }
        return call;
    }

    @Override
    public WSIResultPack Response(int id, Object response) {
        SoapObject object = (SoapObject) response;
        // The first property of the reply acts as a status string, and the counts are read only
        // when it equals "0".
        String result = object.getProperty(0).toString();
        switch (id) {
            case MCWebMCMSG.MCMSG_GETMYNEWALLCOUNT:
                if (result.equals("0")) {
                    String NoticeCount = object.getPropertyAsString("NoticeCount");
                    String MessageCount = object.getPropertyAsString("MessageCount");
                    // A count above zero is shown as the badge text, and zero or a negative count
                    // hides the badge. For example, "3" shows a badge reading 3, while "0" hides
                    // it. parseInt throws if the property is not an integer.
                    if (Integer.parseInt(NoticeCount) > 0) {
                        bv_notice.setText(NoticeCount);
                        bv_notice.show();
                    } else {
                        bv_notice.hide();
                    }
                    if (Integer.parseInt(MessageCount) > 0) {
                        bv_message.setText(MessageCount);
                        bv_message.show();
                    } else {
                        bv_message.hide();
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_workstudy);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext))
                .setText(R.string.workstudy_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg))
                .setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        findViewById(R.id.ll_message).setOnClickListener(this);
        findViewById(R.id.ll_notice).setOnClickListener(this);
        // Badges are created after setContentView, so the anchor images can be found.
        bv_message = new BadgeView(this, findViewById(R.id.iv_message));
        bv_notice = new BadgeView(this, findViewById(R.id.iv_notice));
    }

    @Override
    public void getData(Bundle savedInstanceState) {

    }

    @Override
    public void showContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        // The request goes out before super.onStart, and it is sent again on every start, so the
        // counts refresh when the user returns from a list screen.
        sendRequest(MCWebMCMSG.MCMSG_GETMYNEWALLCOUNT, 0, 0L);
        super.onStart();
    }

    @Override
    public void Click(View view) {
        // Dispatches the three click targets that findViews registered: back, the message list and
        // the notice list.
        switch (view.getId()) {
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
            case R.id.ll_message:
                openActivity(MessageListActivity.class);
                break;
            case R.id.ll_notice:
                openActivity(NoticeListActivity.class);
                break;
            default:
                break;
        }
    }
}
