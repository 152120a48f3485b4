/*
 * Shows a list of orders fetched from a SOAP service. showContent opens a progress dialog and
 * sends request MCMSG_GETORDERLISTBYSTATEJSON. Request turns that id into a call to
 * Order_GetOrderListByStateJson with the stored AuthKey and State 0. Response parses the returned
 * JSON array, replaces each numeric state with its label and binds the rows to lv_order. lv_order
 * is assigned in findViews, so that must have run before a reply arrives.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

//订单查询
public class OrderActivity extends MYHttpActivity {
    /**
     * Assigned in findViews; Response replaces its adapter on every reply.
     */
    private ListView lv_order;

    @Override
    public RemoteProcessCall Request(int id) {
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://service.example/DataInterface/";
        call.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
        // Any id other than the order-list one yields a null call.
        switch (id) {
            case MCWebMCMSG.MCMSG_GETORDERLISTBYSTATEJSON:
                call.Method = "Order_GetOrderListByStateJson";
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("AuthKey", MCApplication.getInstance().AuthKey);
                params.put("State", 0);
                call.Params = params;
                break;
            default:
                call = null;
        }
        return call;
    }

    @Override
    public WSIResultPack Response(int id, Object response) {
        // The first property of the SOAP reply holds the JSON text of the order list.
        String result = ((SoapObject) response).getProperty(0).toString();
        ArrayList<Map<String, Object>> list = gson.fromJson(result, new TypeToken<ArrayList<Map<String, Object>>>() {
        }.getType());
        String[] states = getResources().getStringArray(R.array.order_states);
        for (Map<String, Object> map : list) {
            // Gson reads untyped JSON numbers in a Map as Double, so the value is parsed as a
            // double and cut to int: a State of 2 arrives as 2.0 and becomes 2.
            int state = (int) Double.parseDouble(map.get("State").toString());
            // States index the order_states array from 1. If the array held five labels, state 2
            // would show states[1], while 0 or 6 falls outside and is shown as its digits.
            map.put("State", state >= 1 && state <= states.length ? states[state - 1] : "" + state);
        }
        // Keys and view ids pair up by position, so the two arrays must keep the same length and
        // order.
        lv_order.setAdapter(new SimpleAdapter(this, list, R.layout.list_order_item,
                new String[]{"SheetCode", "SupplierName", "OrderDate", "State"},
                new int[]{R.id.tv_sheetcode, R.id.tv_suppliername, R.id.tv_orderdate, R.id.tv_state}));
        // Closes the dialog that showContent opened under the same id.
        removeProgressDialog(MCWebMCMSG.MCMSG_GETORDERLISTBYSTATEJSON);
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.order_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        lv_order = (ListView) findViewById(R.id.lv_order);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        showProgressDialog(MCWebMCMSG.MCMSG_GETORDERLISTBYSTATEJSON, R.string.loading_data, false);
        sendRequest(MCWebMCMSG.MCMSG_GETORDERLISTBYSTATEJSON, 0, 0);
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
