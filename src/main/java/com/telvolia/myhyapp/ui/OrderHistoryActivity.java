/*
 * Lists either deliveries or returns, chosen by the integer extra mCode. A code of 16 loads the
 * delivery list, 17 loads the list filtered by Classify 2, and any other value shows an error
 * toast and closes the screen. getData stores the code, and onStart sets the title and sends the
 * matching request each time the screen starts. Request builds the SOAP call for that id, and
 * Response binds the parsed Delivery list through ExpressOrderAdapter. Tapping a row opens
 * ProductOrderDetailActivity with that delivery's ID.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.adapter.ExpressOrderAdapter;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.Delivery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

//配送单查询(16)，退货单查询(17)
public class OrderHistoryActivity extends MYHttpActivity {
    /**
     * Read from the launching intent in getData; it is 0 when the extra is absent, and onStart
     * treats 0 as an error.
     */
    private int mCode;
    private TextView tv_title;
    private ListView lv_express;

    @Override
    public RemoteProcessCall Request(int id) {
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://service.example/DataInterface/";
        call.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
        // The shared AuthKey entry is added before the switch, and each case adds its own keys.
        // The map is attached to the call only after a known id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("AuthKey", MCApplication.getInstance().AuthKey);
        switch (id) {
            case MCWebMCMSG.MCMSG_GETDELIVERYLISTBYSTATEJSON:
                call.Method = "Delivery_GetDeliveryListByStateJson";
                params.put("State", 0);
                break;
            case MCWebMCMSG.MCMSG_GETDELIVERYLISTBYCLASSIFYSTATEJSON:
                call.Method = "Delivery_GetDeliveryListByClassifyStateJson";
                params.put("Classify", 2);
                params.put("State", 0);
                break;
            default:
                // Unknown ids return null before Params is ever set.
                return null;
        }
        call.Params = params;
        return call;
    }

    @Override
    public WSIResultPack Response(int id, Object response) {
        String result = ((SoapObject) response).getProperty(0).toString();
        // Gson maps each JSON object in the array onto a Delivery.
        ArrayList<Delivery> deliverylist = gson.fromJson(result, new TypeToken<ArrayList<Delivery>>() {
        }.getType());
        lv_express.setAdapter(new ExpressOrderAdapter(this, deliverylist));
        // Uses the incoming id, so the dialog that is closed is whichever of the two onStart
        // opened.
        removeProgressDialog(id);
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_expresslist);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_titlebarmiddletext);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        lv_express = (ListView) findViewById(R.id.lv_express);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        mCode = getIntent().getIntExtra("mCode", 0);
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        // The listener reads the Delivery from the adapter at the tapped position, so it works for
        // whichever list Response last bound.
        lv_express.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderHistoryActivity.this, ProductOrderDetailActivity.class);
                intent.putExtra("deliveryID", ((Delivery) parent.getItemAtPosition(position)).getID());
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on every start, not only at creation, so returning to this screen after it was stopped
     * reloads the list. mCode must already have been set by getData.
     */
    @Override
    protected void onStart() {
        super.onStart();
        switch (mCode) {
            case 16:
                tv_title.setText(R.string.orderhistory_deliverytitle);
                showProgressDialog(MCWebMCMSG.MCMSG_GETDELIVERYLISTBYSTATEJSON, R.string.loading_data, false);
                sendRequest(MCWebMCMSG.MCMSG_GETDELIVERYLISTBYSTATEJSON, 0, 0);
                break;
            case 17:
                tv_title.setText(R.string.orderhistory_returntitle);
                showProgressDialog(MCWebMCMSG.MCMSG_GETDELIVERYLISTBYCLASSIFYSTATEJSON, R.string.loading_data, false);
                sendRequest(MCWebMCMSG.MCMSG_GETDELIVERYLISTBYCLASSIFYSTATEJSON, 0, 0);
                break;
            default:
                // Any code other than 16 or 17 ends the screen without a request, including the
                // default 0 from a missing extra.
                showShortToast(R.string.data_error);
                finish();
                break;
        }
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
