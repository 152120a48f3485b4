/*
 * Shows the contact details and warehouses of a client object read from shared preferences under
 * the key CMClient. getData restores that client. showContent opens the loading dialog and sends
 * the info request keyed by the client's ID. Response fills four text fields, plus a joined
 * warehouse list, from the returned JSON.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.CMClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ClientDetailActivity extends MYHttpActivity {
    /**
     * Restored in getData and needed by Request, so getData must run before the request is sent.
     */
    private CMClient client;
    private TextView tv_fullname, tv_shortname, tv_telenum, tv_address, tv_warehouses;

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clientdetail);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.clientdetail_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        tv_fullname = (TextView) findViewById(R.id.tv_fullname);
        tv_shortname = (TextView) findViewById(R.id.tv_shortname);
        tv_telenum = (TextView) findViewById(R.id.tv_telenum);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_warehouses = (TextView) findViewById(R.id.tv_warehouses);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        client = (CMClient) util.getObjectValue("CMClient");
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        showProgressDialog(MCWebMCMSG.MCMSG_GETCLIENTINFOJSON, R.string.loading_data, false);
        sendRequest(MCWebMCMSG.MCMSG_GETCLIENTINFOJSON, 0, 0L);
    }

    @Override
    public void Click(View v) {
        if (v.getId() == R.id.iv_titlebarleftimg) onBackPressed();
    }

    @Override
    public RemoteProcessCall Request(int requestCode) {
        // Request ignores requestCode and always builds the client info call.
        RemoteProcessCall rpc = new RemoteProcessCall();
        rpc.Namespace = "http://soap.example/DataInterface/";
        rpc.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
        rpc.Method = "Client_GetClientInfoJson";
        Map<String, Object> params = new HashMap<>();
        params.put("AuthKey", MCApplication.getInstance().AuthKey);
        params.put("ClientID", client.getID());
        rpc.Params = params;
        return rpc;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object o) {
        removeProgressDialog(requestCode);
        // The JSON object becomes an untyped map, so nested objects arrive as maps and arrays as
        // lists, which the casts below rely on.
        Map<String, Object> map = gson.fromJson(((SoapObject) o).getPropertyAsString(0), new TypeToken<Map<String, Object>>() {
        }.getType());
        // Each value is cast to String; a missing key yields null, and the field then shows
        // nothing.
        tv_fullname.setText((String) map.get("FullName"));
        tv_shortname.setText((String) map.get("ShortName"));
        tv_telenum.setText((String) map.get("TeleNum"));
        tv_address.setText((String) map.get("Address"));
        StringBuilder warehouses = new StringBuilder();
        // WareHouses must be present as an array of objects; if the key is missing, the loop
        // throws on null.
        for (Map<String, Object> w : (List<Map<String, Object>>) map.get("WareHouses")) {
            // A separator goes before every name except the first, so the names A and B become
            // A、B.
            warehouses.append(warehouses.length() > 0 ? "、" : "").append(w.get("Name"));
        }
        tv_warehouses.setText(warehouses);
        return null;
    }
}
