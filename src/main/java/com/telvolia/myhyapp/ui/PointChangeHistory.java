/*
 * Shows the history of point changes for the logged-in client. getData loads the saved UserInfo,
 * and showContent opens a dialog and sends MCMSG_GETRETAILERACCOUNTCHANGEDETAILLISTJSON. Request
 * builds the call with the AuthKey and that user's ClientID, against a different service host from
 * the order screens. Response parses the JSON rows and binds date, points, remark and balance to
 * lv_changehistory.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class PointChangeHistory extends MYHttpActivity {

    private ListView lv_changehistory;
    /**
     * Must be loaded by getData before Request runs, since Request reads its ClientID.
     */
    private UserInfo userInfo;

    @Override
    public RemoteProcessCall Request(int requestCode) {
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://service.example/DataInterface/";
        call.Remote = "http://203.0.113.35/RMIF/RMIFService.asmx";
        // Only the change-detail id produces a call; every other id gives null.
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_GETRETAILERACCOUNTCHANGEDETAILLISTJSON:
                call.Method = "GetRetailerAccountChangeDetailListJson";
                Map<String, Object> params = new HashMap<>();
                params.put("AuthKey", MCApplication.getInstance().AuthKey);
                params.put("ClientID", userInfo.getClientID());
                call.Params = params;
                break;
            default:
                call = null;
        }
        return call;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object result) {
        SoapObject so = (SoapObject) result;
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_GETRETAILERACCOUNTCHANGEDETAILLISTJSON:
                // Each JSON object becomes one row map keyed by its field names, and the adapter
                // below reads four of those keys.
                ArrayList<Map<String, String>> list = gson.fromJson(so.getProperty(0).toString(),
                        new TypeToken<ArrayList<Map<String, String>>>() {
                        }.getType());
                // Keys and view ids pair up by position: ChangeDate goes to tv_changedate, Balance
                // to tv_balance.
                lv_changehistory.setAdapter(new SimpleAdapter(this, list, R.layout.list_changehistory_item,
                        new String[]{"ChangeDate", "ChangePoints", "Remark", "Balance"},
                        new int[]{R.id.tv_changedate, R.id.tv_changepoints, R.id.tv_remark, R.id.tv_balance}));
                // The dialog opened in showContent is closed only here, after the list has been
                // bound.
                removeProgressDialog(MCWebMCMSG.MCMSG_GETRETAILERACCOUNTCHANGEDETAILLISTJSON);
                break;
        }
        // Other codes fall through and leave the view unchanged.
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pointchangehistory);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.pointchange_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        lv_changehistory = (ListView) findViewById(R.id.lv_changehistory);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        userInfo = (UserInfo) util.getObjectValue("UserInfo");
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        showProgressDialog(MCWebMCMSG.MCMSG_GETRETAILERACCOUNTCHANGEDETAILLISTJSON, R.string.loading_data, false);
        sendRequest(MCWebMCMSG.MCMSG_GETRETAILERACCOUNTCHANGEDETAILLISTJSON, 0, 0);
    }

    @Override
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
        }
    }
}
