/*
 * Lists the sales of the logged-in user's client within a date range and opens a detail screen for
 * a tapped sale. getData loads the user, and showContent sets the range to one month ago through
 * today. It also builds two date-picker popups that write picked dates back into the range text
 * views. onStart and the check button send the query, and Request reads its dates straight from
 * those text views. Response parses the sales, sums each sale's points, fills the list and the
 * count, and closes the dialog. The sales list is kept in a field so a tapped position maps back
 * to its sale.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.telvolia.myhyapp.entity.RMSellOut;
import com.telvolia.myhyapp.entity.RMSellOutDetail;
import com.telvolia.myhyapp.entity.UserInfo;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class SaleSearchActivity extends MYHttpActivity {

    /**
     * Loaded in getData; its client ID scopes every query.
     */
    private UserInfo userInfo;
    private TextView tv_begindata, tv_enddata, tv_count;
    private ListView lv_salesearch;
    /**
     * Same order as the adapter rows, so list.get(position) in the item listener is the tapped
     * sale.
     */
    private ArrayList<RMSellOut> list;
    private String from[];
    private int to[];
    /**
     * Sets the yyyy-MM-dd text in both date views, which is also the format sent as BeginDate and
     * EndDate.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Passed to the begin-date popup as its starting value.
     */
    private Calendar begincalendar = Calendar.getInstance();
    private Calendar endcalendar = Calendar.getInstance();
    /**
     * One Date instance reused for every format call in showContent and both picker listeners.
     */
    private Date date = new Date();
    private DatapicPopWindow begindatapicPopWindow;
    private DatapicPopWindow enddatapicPopWindow;

    @Override
    public RemoteProcessCall Request(int requestCode) {
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://interface.example/DataInterface/";
        call.Remote = "http://203.0.113.35/RMIF/RMIFService.asmx";
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_GETRETAILERSELLOUTLISTJSON:
                call.Method = "GetRetailerSellOutListJson";
                Map<String, Object> params1 = new HashMap<>();
                params1.put("AuthKey", MCApplication.getInstance().AuthKey);
                // Needs userInfo loaded by getData before any request is sent.
                params1.put("ClientID", userInfo.getClientID());
                // Dates come from the visible text, so a picked date only takes effect on the next
                // request.
                params1.put("BeginDate", tv_begindata.getText().toString());
                params1.put("EndDate", tv_enddata.getText().toString());
                call.Params = params1;
                break;
            default:
                call = null;
        }

        return call;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object result) {
        SoapObject so = (SoapObject) result;
        String jsonStr = so.getProperty(0).toString();
        switch (requestCode) {

            // The reply's first property holds a JSON array of sales.
            case MCWebMCMSG.MCMSG_GETRETAILERSELLOUTLISTJSON:
                Type type5 = new TypeToken<ArrayList<RMSellOut>>() {
                }.getType();
                list = gson.fromJson(jsonStr, type5);
                if (list == null) list = new ArrayList<>(); // an empty answer lists no sales
                List<Map<String, String>> maps = new ArrayList<>();
                for (RMSellOut rm : list) {
                    Map<String, String> map = new HashMap<>();
                    map.put("SellDate", rm.getSellDate());
                    map.put("MemberName", rm.getMemberName());
                    map.put("MemberMobile", rm.getMemberMobile());
                    // Adds the points of all items, so items worth 10 and 5 show "15"; a sale with
                    // no items shows "0".
                    int points = 0;
                    if (rm.getItems().size() > 0) {
                        for (RMSellOutDetail dm : rm.getItems()) {
                            points += dm.getPoints();
                        }
                    }
                    map.put("Points", "" + points);
                    maps.add(map);
                }
                // Uses the from/to mapping set in showContent.
                SimpleAdapter sa = new SimpleAdapter(this, maps, R.layout.list_selout_item, from, to);
                lv_salesearch.setAdapter(sa);
                // Shows how many sales were returned, one per list row.
                tv_count.setText("" + list.size());
                // The dialog is keyed by the same code that onStart and the check button used to
                // open it.
                removeProgressDialog(MCWebMCMSG.MCMSG_GETRETAILERSELLOUTLISTJSON);
                break;
        }
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_salesearch);

    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.salesearch_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);

        tv_begindata = (TextView) findViewById(R.id.tv_begindata);
        tv_enddata = (TextView) findViewById(R.id.tv_enddata);
        tv_count = (TextView) findViewById(R.id.tv_count);
        lv_salesearch = (ListView) findViewById(R.id.lv_salesearch);

        findViewById(R.id.ll_begindata).setOnClickListener(this);
        findViewById(R.id.ll_enddata).setOnClickListener(this);
        findViewById(R.id.bt_check).setOnClickListener(this);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // The user object is read from stored values under the key "UserInfo".
        userInfo = (UserInfo) util.getObjectValue("UserInfo");
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        // Default range: from one month ago until today
        begincalendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add keeps the date valid, so stepping back a month from a 31st gives the last
        // day of a shorter month.
        begincalendar.add(Calendar.MONTH, -1);
        date.setTime(begincalendar.getTimeInMillis());
        tv_begindata.setText(sdf.format(date));

        endcalendar.setTimeInMillis(System.currentTimeMillis());
        date.setTime(endcalendar.getTimeInMillis());
        tv_enddata.setText(sdf.format(date));

        // The picked begin date goes into tv_begindata, and the popup closes if it is still
        // showing.
        begindatapicPopWindow = new DatapicPopWindow(this, begincalendar, new DatapicPopWindow.DatePickedListener() {
            @Override
            public void picked(Calendar calendar, DatapicPopWindow datapicPopWindow) {
                date.setTime(calendar.getTimeInMillis());
                tv_begindata.setText(sdf.format(date));
                if (datapicPopWindow.isShowing()) {
                    datapicPopWindow.dismiss();
                }
            }
        });

        // The picked end date goes into tv_enddata, and the popup closes the same way.
        enddatapicPopWindow = new DatapicPopWindow(this, endcalendar, new DatapicPopWindow.DatePickedListener() {
            @Override
            public void picked(Calendar calendar, DatapicPopWindow datapicPopWindow) {
                date.setTime(calendar.getTimeInMillis());
                tv_enddata.setText(sdf.format(date));
                if (datapicPopWindow.isShowing()) {
                    datapicPopWindow.dismiss();
                }
            }
        });

        // Keys are paired by index with the view IDs below, so Points fills tv_points and
        // MemberMobile fills tv_membermobile.
        from = new String[]{"SellDate", "MemberName", "Points", "MemberMobile"};
        to = new int[]{R.id.tv_selldate, R.id.tv_membername, R.id.tv_points, R.id.tv_membermobile};

        lv_salesearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SaleSearchActivity.this, SaleDetailActivity.class);
                // The sale is passed as a Serializable extra under the key that SaleDetailActivity
                // reads.
                intent.putExtra("RMSellOut", list.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        // onStart runs again when this screen comes back into view, so the list reloads with the
        // current date range.
        showProgressDialog(MCWebMCMSG.MCMSG_GETRETAILERSELLOUTLISTJSON, R.string.loading_data, false);
        sendRequest(MCWebMCMSG.MCMSG_GETRETAILERSELLOUTLISTJSON, 0, 0);
        super.onStart();
    }

    @Override
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
            case R.id.ll_begindata:
                // The popup opens just below the tapped row, offset one pixel down.
                begindatapicPopWindow.showAsDropDown(view, 0, 1);
                break;
            case R.id.ll_enddata:
                // The end date picker opens under its own row in the same way.
                enddatapicPopWindow.showAsDropDown(view, 0, 1);
                break;
            case R.id.bt_check:
                // Re-runs the query for the selected date range
                showProgressDialog(MCWebMCMSG.MCMSG_GETRETAILERSELLOUTLISTJSON, R.string.loading_data, false);
                sendRequest(MCWebMCMSG.MCMSG_GETRETAILERSELLOUTLISTJSON, 0, 0);
                break;
        }
    }
}
