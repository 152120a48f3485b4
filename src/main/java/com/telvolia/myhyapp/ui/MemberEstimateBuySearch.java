/*
 * Lists members with an estimated next purchase date within a chosen date range for the signed-in
 * retailer. Two date labels default to one month ago and today. Each label has its own picker
 * popup that rewrites it, and the request reads the range straight from the label text. The query
 * runs on every onStart and whenever the check button is pressed. Response turns the returned JSON
 * array into rows for a SimpleAdapter, using the from and to arrays set in showContent.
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
import com.telvolia.mcslibrary.widget.DatapicPopWindow;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.MemberEstimateBuy;
import com.telvolia.myhyapp.entity.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class MemberEstimateBuySearch extends MYHttpActivity {
    /**
     * Read from stored values in getData. Its client ID is sent as the Retailer parameter.
     */
    private UserInfo userInfo;
    private TextView tv_begindata;
    private TextView tv_enddata;
    private ListView lv_estimatesearch;
    /**
     * Both labels, and therefore both request dates, use this yyyy-MM-dd format.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * These calendars are handed to the picker popups as their starting dates. showContent sets
     * the begin calendar to one month ago and the end calendar to now.
     */
    private Calendar begincalendar = Calendar.getInstance();
    private Calendar endcalendar = Calendar.getInstance();
    /**
     * Shared scratch Date that is reset before every label is formatted.
     */
    private Date date = new Date();
    private DatapicPopWindow begindatapicPopWindow;
    private DatapicPopWindow enddatapicPopWindow;
    private ArrayList<MemberEstimateBuy> list;
    /**
     * Map keys and the row view ids they fill, paired by position. Both arrays are set in
     * showContent.
     */
    private String[] from;
    private int[] to;

    /**
     * Only the estimate-buy index builds a call. The dates are the label texts at send time, so a
     * newly picked range takes effect on the next check or start.
     */
    @Override
    public RemoteProcessCall Request(int index) {
        RemoteProcessCall rs = new RemoteProcessCall();
        rs.Namespace = "http://dataservice.example/DataInterface/";
        rs.Remote = "http://203.0.113.35/RMIF/RMIFService.asmx";
        switch (index) {
            case MCWebMCMSG.MCMSG_GETMEMBERESTIMATEBUYJSON:
                rs.Method = "GetMemberEstimateBuyJson";
                HashMap<String, Object> params0 = new HashMap<String, Object>();
                params0.put("AuthKey", MCApplication.getInstance().AuthKey);
                params0.put("Retailer", userInfo.getClientID());
                params0.put("EstimateBeginDate", tv_begindata.getText().toString());
                params0.put("EstimateEndDate", tv_enddata.getText().toString());
                rs.Params = params0;
                break;
            default:
                rs = null;
                break;
        }
        return rs;
    }


    /**
     * Here property 0 is the JSON array itself, not a result code.
     */
    @Override
    public WSIResultPack Response(int index, Object obj) {
        SoapObject so = (SoapObject) obj;
        String result = so.getProperty(0).toString();

        switch (index) {
            case MCWebMCMSG.MCMSG_GETMEMBERESTIMATEBUYJSON:
                // Each entry becomes a row map keyed by the same names as from. SimpleAdapter then
                // places name, mobile and next-buy day into the row's three text views.
                list = gson.fromJson(result, new TypeToken<ArrayList<MemberEstimateBuy>>() {
                }.getType());
                List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                for (MemberEstimateBuy meb : list) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("MemberName", meb.getMemberName());
                    map.put("Mobile", meb.getMobile());
                    map.put("NextBuyDay", meb.getNextBuyDay());
                    data.add(map);
                }
                // Sets a new adapter on each reply, so the list shows only the latest query's
                // rows.
                lv_estimatesearch.setAdapter(new SimpleAdapter(this, data, R.layout.list_memberestimatebuy_item, from, to));
                removeProgressDialog(MCWebMCMSG.MCMSG_GETMEMBERESTIMATEBUYJSON);
                break;
        }
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_memberestimatebuysearch);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
    ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.mebs_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        tv_begindata = (TextView) findViewById(R.id.tv_begindata);
        tv_enddata = (TextView) findViewById(R.id.tv_enddata);
        lv_estimatesearch = (ListView) findViewById(R.id.lv_estimatesearch);
        findViewById(R.id.ll_begindata).setOnClickListener(this);
        findViewById(R.id.ll_enddata).setOnClickListener(this);
        findViewById(R.id.bt_check).setOnClickListener(this);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // Loaded before onStart sends the first request, which reads its client ID.
        userInfo = (UserInfo) util.getObjectValue("UserInfo");
    }

    @Override
    public void showContent(Bundle savedInstanceState) {

        // Start date is now minus one calendar month. Calendar clamps the day, so the 31st moves
        // to the last day of a shorter previous month.
        begincalendar.setTimeInMillis(System.currentTimeMillis());
        begincalendar.add(Calendar.MONTH, -1);
        date.setTime(begincalendar.getTimeInMillis());
        tv_begindata.setText(sdf.format(date));
        endcalendar.setTimeInMillis(System.currentTimeMillis());
        date.setTime(endcalendar.getTimeInMillis());
        tv_enddata.setText(sdf.format(date));

        // Each picker writes its chosen date into its own label and closes itself. It does not
        // send a query.
        begindatapicPopWindow = new DatapicPopWindow(this, begincalendar, new DatapicPopWindow.DatePickedListener() {

            @Override
            public void picked(Calendar selectedDate, DatapicPopWindow popwindow) {
                date.setTime(selectedDate.getTimeInMillis());
                tv_begindata.setText(sdf.format(date));
                if (popwindow.isShowing()) {
                    popwindow.dismiss();
                }
            }
        });

        enddatapicPopWindow = new DatapicPopWindow(this, endcalendar, new DatapicPopWindow.DatePickedListener() {

            @Override
            public void picked(Calendar selectedDate, DatapicPopWindow popwindow) {
                date.setTime(selectedDate.getTimeInMillis());
                tv_enddata.setText(sdf.format(date));
                if (popwindow.isShowing()) {
                    popwindow.dismiss();
                }
            }
        });

        // Order matters: the first key fills the first id, so the member name goes into
        // tv_membername.
        from = new String[]{"MemberName", "Mobile", "NextBuyDay"};
        to = new int[]{R.id.tv_membername, R.id.tv_membermobile, R.id.tv_estimatebuydate};

    }

    /**
     * Shows the dialog and queries on every start, including a return from another screen, using
     * whatever dates the labels hold.
     */
    @Override
    protected void onStart() {
        showProgressDialog(MCWebMCMSG.MCMSG_GETMEMBERESTIMATEBUYJSON, R.string.loading_data, false);
        sendRequest(MCWebMCMSG.MCMSG_GETMEMBERESTIMATEBUYJSON, 0, 0L);
        super.onStart();
    }

    @Override
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.ll_begindata:
                // Drops the popup below the tapped row, shifted down by one pixel.
                begindatapicPopWindow.showAsDropDown(v, 0, 1);
                break;
            case R.id.ll_enddata:
                enddatapicPopWindow.showAsDropDown(v, 0, 1);
                break;
            case R.id.bt_check:
                showProgressDialog(MCWebMCMSG.MCMSG_GETMEMBERESTIMATEBUYJSON, R.string.loading_data, false);
                sendRequest(MCWebMCMSG.MCMSG_GETMEMBERESTIMATEBUYJSON, 0, 0L);
                break;
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
