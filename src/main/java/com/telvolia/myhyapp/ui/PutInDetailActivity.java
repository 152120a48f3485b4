/*
 * Shows one put-in sheet whose ID arrives as the intent extra "ID", using two chained SOAP calls.
 * getData reads and checks the ID, and showContent opens a progress dialog and sends the header
 * request. Response parses the first SOAP property as JSON: a valid header fills the two text
 * views and triggers the code-list request, whose rows show() binds to the list view. The from/to
 * column mapping and the list are shared through fields, and the single progress dialog stays
 * keyed by the header message code for the whole sequence.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.widget.MCChlidListView;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.PutIn;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class PutInDetailActivity extends MYHttpActivity {

    /**
     * Sheet ID read from the intent and sent as PutInID in both requests; 0 means the extra was
     * missing.
     */
    private int ID;
    /**
     * Header parsed from the first response; a null result ends the screen.
     */
    private PutIn putIn;
    private TextView tv_sheetcode, tv_supplier;
    private MCChlidListView mclv_productorderdetail;

    /**
     * Code-list rows from the second response, each map keyed by the column names listed in from.
     */
    private ArrayList<Map<String, String>> list;
    /**
     * Column names looked up in each row map, paired by index with the view IDs in to.
     */
    private String from[];
    /**
     * View IDs filled per row; to[i] shows the value under from[i], so the third key lands in
     * tv_pcode.
     */
    private int to[];

    @Override
    public RemoteProcessCall Request(int requestCode) {
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://interface.example/DataInterface/";
        call.Remote = "http://203.0.113.35/RMIF/EBMIFService.asmx";
        // Only the two put-in message codes build a call; any other code returns null.
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_PUTIN_GETPUTINJSON:
                call.Method = "PutIn_GetPutInJson";
                Map<String, Object> params1 = new HashMap<>();
                params1.put("AuthKey", MCApplication.getInstance().AuthKey);
                params1.put("PutInID", ID);
                call.Params = params1;
                break;
            case MCWebMCMSG.MCMSG_PUTIN_GETPUTINCODELIBJSON:
                call.Method = "PutIn_GetPutInCodeLibJson";
                Map<String, Object> params2 = new HashMap<>();
                params2.put("AuthKey", MCApplication.getInstance().AuthKey);
                params2.put("PutInID", ID);
                // DisplayMode is sent only with the code-list call.
                params2.put("DisplayMode", 3);
                call.Params = params2;
                break;
            default:
                call = null;
        }

        return call;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object result) {
        // The first property of the SOAP reply carries the JSON text for both message codes.
        SoapObject so = (SoapObject) result;
        String jsonStr = so.getProperty(0).toString();
        switch (requestCode) {

            case MCWebMCMSG.MCMSG_PUTIN_GETPUTINJSON:
                // The anonymous TypeToken subclass keeps the generic type so gson can build the
                // right object.
                Type type5 = new TypeToken<PutIn>() {
                }.getType();
                putIn = gson.fromJson(jsonStr, type5);
                if (putIn != null) {
                    tv_sheetcode.setText(putIn.getSheetCode());
                    tv_supplier.setText(putIn.getSupplierName());
                    // The code list is loaded once the sheet header has arrived
                    sendRequest(MCWebMCMSG.MCMSG_PUTIN_GETPUTINCODELIBJSON, 0, 0);
                } else {
                    showShortToast(R.string.data_error);
                    // The code-list request is never sent on this path, so the dialog has to be
                    // closed here before finishing.
                    removeProgressDialog(MCWebMCMSG.MCMSG_PUTIN_GETPUTINJSON);
                    finish();
                }
                break;
            case MCWebMCMSG.MCMSG_PUTIN_GETPUTINCODELIBJSON:
                Type type6 = new TypeToken<ArrayList<Map<String, String>>>() {
                }.getType();
                // Parsed into plain string maps, so show() can bind them with no entity class.
                list = gson.fromJson(jsonStr, type6);
                if (list != null) {
                    show();
                } else {
                    // The list view keeps no adapter when the list is null.
                    showShortToast(R.string.data_null);
                }
                // Closes the dialog opened under the header code in showContent, after both a
                // filled and a null list.
                removeProgressDialog(MCWebMCMSG.MCMSG_PUTIN_GETPUTINJSON);
                break;
        }
        // Returns null for every message code.
        return null;
    }

    /**
     * Binds the current list with the from/to mapping; both arrays must be set before this runs.
     */
    private void show() {
        SimpleAdapter sa = new SimpleAdapter(this, list, R.layout.list_putindetail_item, from, to);
        mclv_productorderdetail.setAdapter(sa);
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_putindetail);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.putinod_title);
        // The left title-bar image serves as a back button, and its clicks reach Click through
        // this activity's listener.
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);


        tv_sheetcode = (TextView) findViewById(R.id.tv_sheetcode);
        tv_supplier = (TextView) findViewById(R.id.tv_supplier);
        mclv_productorderdetail = (MCChlidListView) findViewById(R.id.mclv_productorderdetail);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // getIntExtra yields 0 when the extra is absent, which the check below treats as an error.
        ID = getIntent().getIntExtra("ID", 0);
        if (ID == 0) {
            showShortToast(R.string.data_error);
            finish();
        }
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        showProgressDialog(MCWebMCMSG.MCMSG_PUTIN_GETPUTINJSON, R.string.loading_data, false);
        sendRequest(MCWebMCMSG.MCMSG_PUTIN_GETPUTINJSON, 0, 0);
        // from and to are assigned here, and show() reads them later when the code list arrives.
        from = new String[]{"产品编码", "产品名称", "箱码", "物流码"};
        to = new int[]{R.id.tv_productcode, R.id.tv_productname, R.id.tv_pcode, R.id.tv_code};
    }

    @Override
    public void Click(View view) {
        switch (view.getId()) {
            // The back image simply behaves like the system back key.
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
        }
    }
}
