/*
 * Shows one delivery sheet and, where the current user may act on it, a button that opens the scan
 * screen. getData takes deliveryID from the intent, and onStart requests Delivery_GetDeliveryJson
 * each time the screen starts. Response fills the header fields, the state label and the item
 * list. It then uses the state and the user's ClientID to decide which scan page the button opens.
 * Click passes that code and the whole Delivery to ScanActivity.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.widget.MCChlidListView;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.adapter.ProductOrderDetailAdapter;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.Delivery;
import com.telvolia.myhyapp.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ProductOrderDetailActivity extends MYHttpActivity {

    /**
     * Is 0 when the intent carries no deliveryID; the value is sent in the request as it stands.
     */
    private int deliveryID;
    /**
     * Set by Response and handed to ScanActivity by Click, so the operate button is only usable
     * after a reply.
     */
    private Delivery delivery;
    private int scanCode;// 操作按钮要打开的扫码页面代码：6 签收，7 配车发货
    private TextView tv_sheetcode, tv_supplier, tv_client, tv_state;
    private MCChlidListView mclv_productorderdetail;
    private Button bt_operate;

    @Override
    public RemoteProcessCall Request(int requestCode) {
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://service.example/DataInterface/";
        call.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_GETDELIVERYJSON:
                call.Method = "Delivery_GetDeliveryJson";
                Map<String, Object> params = new HashMap<>();
                params.put("AuthKey", MCApplication.getInstance().AuthKey);
                params.put("DeliveryID", deliveryID);
                call.Params = params;
                break;
            default:
                call = null;
        }
        return call;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object result) {
        String jsonStr = ((SoapObject) result).getProperty(0).toString();
        // Removed before parsing so the dialog closes even when the reply does not become a
        // Delivery.
        removeProgressDialog(MCWebMCMSG.MCMSG_GETDELIVERYJSON);
        delivery = gson.fromJson(jsonStr, Delivery.class);
        // A null result means nothing usable came back; the screen reports a data error and closes
        // before any view is touched.
        if (delivery == null) {
            showShortToast(R.string.data_error);
            finish();
            return null;
        }
        tv_sheetcode.setText(delivery.getSheetCode());
        tv_supplier.setText(delivery.getSupplierName());
        tv_client.setText(delivery.getClientName());
        // States 1 to 4 get their labels; any other number, such as 5, is shown as its digits.
        switch (delivery.getState()) {
            case 1:
                tv_state.setText(R.string.expressorder_state1);
                break;
            case 2:
                tv_state.setText(R.string.expressorder_state2);
                break;
            case 3:
                tv_state.setText(R.string.expressorder_state3);
                break;
            case 4:
                tv_state.setText(R.string.expressorder_state4);
                break;
            default:
                tv_state.setText(delivery.getState() + "");
        }
        mclv_productorderdetail.setAdapter(new ProductOrderDetailAdapter(this, delivery.getItems(), R.layout.list_orderdetail_item));

        // The user's ClientID comes from the saved UserInfo and is compared with the delivery's
        // supplier and client ids.
        int clientID = ((UserInfo) util.getObjectValue("UserInfo")).getClientID();
        // Reset on each reply so that, after a reload, a delivery that no longer qualifies hides
        // the button again.
        scanCode = 0;
        // For example, state 2 with supplier 42 and a user whose ClientID is 42 gives 7 (send).
        // State 3 with client 42 gives 6 (sign in). State 3 where only the supplier is 42 gives 0,
        // and no button is shown.
        if ((delivery.getState() == 1 || delivery.getState() == 2) && delivery.getSupplier() == clientID) {
            scanCode = 7;
            bt_operate.setText(R.string.productorderdetail_send);
        } else if (delivery.getState() == 3 && delivery.getClient() == clientID) {
            scanCode = 6;
            bt_operate.setText(R.string.productorderdetail_signin);
        }
        // The button is hidden for code 0, so Click never opens the scan screen with code 0.
        bt_operate.setVisibility(scanCode == 0 ? View.GONE : View.VISIBLE);
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_productorderdetail);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.productorderdetail_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        tv_sheetcode = (TextView) findViewById(R.id.tv_sheetcode);
        tv_supplier = (TextView) findViewById(R.id.tv_supplier);
        tv_client = (TextView) findViewById(R.id.tv_client);
        tv_state = (TextView) findViewById(R.id.tv_state);
        mclv_productorderdetail = (MCChlidListView) findViewById(R.id.mclv_productorderdetail);
        bt_operate = (Button) findViewById(R.id.bt_operate);
        bt_operate.setOnClickListener(this);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        deliveryID = getIntent().getIntExtra("deliveryID", 0);
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
    }

    /**
     * Reloading in onStart rather than once at creation refreshes the sheet and its button when
     * the user comes back from ScanActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showProgressDialog(MCWebMCMSG.MCMSG_GETDELIVERYJSON, R.string.loading_data, false);
        sendRequest(MCWebMCMSG.MCMSG_GETDELIVERYJSON, 0, 0);
    }

    @Override
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.bt_operate:
                Intent intent = new Intent(this, ScanActivity.class);
                intent.putExtra("mCode", scanCode);
                // Passing the object as an extra compiles only because Delivery is Serializable or
                // Parcelable.
                intent.putExtra("delivery", delivery);
                startActivity(intent);
                break;
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
        }
    }
}
