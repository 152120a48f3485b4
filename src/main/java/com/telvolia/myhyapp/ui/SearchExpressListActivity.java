/*
 * Shows one of two delivery lists, chosen by the integer extra "mCode" that getData reads from the
 * launching intent. onStart uses that code to set the title, show a progress dialog and call
 * sendRequest with a message id. Request turns that same id into a SOAP call. Response parses the
 * returned JSON into Delivery objects, binds them to lv_express and removes the dialog shown for
 * that id. Tapping a row opens ProductOrderDetailActivity for the delivery id shown in that row.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class SearchExpressListActivity extends MYHttpActivity {
    /**
     * List selector read from the intent: 1 loads the need-sign-in list, 2 loads the preparing
     * list, and any other value closes the screen.
     */
    private int mCode;
    private TextView tv_title;
    private ListView lv_express;

    @Override
    public RemoteProcessCall Request(int id) {
        // Both known ids build the same kind of call against the same namespace and endpoint,
        // sending only the application's AuthKey and differing only in Method.
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://service.example/DataInterface/";
        call.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
        switch (id) {
            case MCWebMCMSG.MCMSG_GETNEEDSIGNINJSON:
                call.Method = "Delivery_GetNeedSignInJson";
                Map<String, Object> params1 = new HashMap<String, Object>();
                params1.put("AuthKey", MCApplication.getInstance().AuthKey);
                call.Params = params1;
                break;
            case MCWebMCMSG.MCMSG_GETPREPARINGJSON:
                call.Method = "Delivery_GetPreparingJson";
                Map<String, Object> params2 = new HashMap<String, Object>();
                params2.put("AuthKey", MCApplication.getInstance().AuthKey);
                call.Params = params2;
                break;
            default:
                // Any id other than the two list requests yields a null call.
                call = null;
                break;
        }
        return call;
    }

    @Override
    public WSIResultPack Response(int id, Object response) {
        SoapObject object = (SoapObject) response;
        // The first property of the SOAP reply is taken as the JSON text of a Delivery array, and
        // both ids share this parsing.
        String result = object.getProperty(0).toString();
        // An anonymous TypeToken subclass keeps the ArrayList<Delivery> type argument at runtime,
        // which a plain class literal would lose to erasure, so Gson can build Delivery elements.
        Type listType = new TypeToken<ArrayList<Delivery>>() {
        }.getType();
        setAdapter((ArrayList<Delivery>) gson.fromJson(result, listType));
        // Removes the progress dialog registered under the same message id that onStart used in
        // showProgressDialog.
        switch (id) {
            case MCWebMCMSG.MCMSG_GETNEEDSIGNINJSON:
                removeProgressDialog(MCWebMCMSG.MCMSG_GETNEEDSIGNINJSON);
                break;
            case MCWebMCMSG.MCMSG_GETPREPARINGJSON:
                removeProgressDialog(MCWebMCMSG.MCMSG_GETPREPARINGJSON);
                break;
        }
        // Returns null for both ids.
        return null;
    }

    private void setAdapter(ArrayList<Delivery> deliverylist) {
        // Each response builds a new adapter, so the list is replaced rather than appended to.
        ExpressOrderAdapter adapter = new ExpressOrderAdapter(
                SearchExpressListActivity.this, deliverylist);
        lv_express.setAdapter(adapter);
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_expresslist);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_titlebarmiddletext);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg))
                .setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        lv_express = (ListView) findViewById(R.id.lv_express);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is absent, which sends onStart to its default branch.
        mCode = getIntent().getIntExtra("mCode", 0);
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        lv_express.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The delivery id is read back from the row's tv_deliveryid text. Integer.parseInt
                // throws NumberFormatException if that text is not a plain integer.
                TextView tv_deliveryid = (TextView) view
                        .findViewById(R.id.tv_deliveryid);
                Intent productdetailintent = new Intent(
                        SearchExpressListActivity.this,
                        ProductOrderDetailActivity.class);
                productdetailintent.putExtra("deliveryID",
                        Integer.parseInt(tv_deliveryid.getText().toString()));
                startActivity(productdetailintent);
            }
        });
    }

    @Override
    protected void onStart() {
        // onStart runs each time the activity becomes visible, so returning from the detail screen
        // reloads the list. For example, with mCode 2 it sets the preparing title, shows the
        // dialog and requests MCMSG_GETPREPARINGJSON, and Response then binds the list and removes
        // that dialog.
        super.onStart();
        switch (mCode) {
            case 1:
                tv_title.setText(R.string.express_signtitle);
                showProgressDialog(MCWebMCMSG.MCMSG_GETNEEDSIGNINJSON, R.string.loading_data, false);
                sendRequest(MCWebMCMSG.MCMSG_GETNEEDSIGNINJSON, 0, 0L);
                break;
            case 2:
                tv_title.setText(R.string.express_sendbyordertitle);
                showProgressDialog(MCWebMCMSG.MCMSG_GETPREPARINGJSON, R.string.loading_data, false);
                sendRequest(MCWebMCMSG.MCMSG_GETPREPARINGJSON, 0, 0L);
                break;
            default:
                // An unknown code, including the default 0, shows a data-error toast and closes
                // the screen without sending any request.
                showShortToast(R.string.data_error);
                finish();
                break;
        }
    }

    @Override
    public void Click(View view) {
        // Only the title-bar back image is handled, and it behaves like the system back key.
        switch (view.getId()) {
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
