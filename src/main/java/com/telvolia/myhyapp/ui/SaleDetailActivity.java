/*
 * Shows one sale that a caller passes in as a serialized RMSellOut, with no network traffic of its
 * own. getData takes the sale from the intent, and showContent copies the header fields into text
 * views. It then turns each detail item into a string map for a SimpleAdapter. Tapping the member
 * mobile row opens the dialer with that number.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.widget.MCChlidListView;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.entity.RMSellOut;
import com.telvolia.myhyapp.entity.RMSellOutDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleDetailActivity extends MYHttpActivity {

    private RMSellOut rmSellOut;

    private TextView tv_membername, tv_membermobile, tv_sheetcode, tv_selldate;

    private MCChlidListView mclv_saledetail;


    @Override
    public RemoteProcessCall Request(int requestCode) {
        // The screen makes no remote calls, so it returns null for every code.
        return null;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object result) {
        // No response is ever expected, so nothing is parsed.
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_saledetail);

    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.saledetail_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);

        tv_membername = (TextView) findViewById(R.id.tv_membername);
        tv_membermobile = (TextView) findViewById(R.id.tv_membermobile);
        tv_sheetcode = (TextView) findViewById(R.id.tv_sheetcode);
        tv_selldate = (TextView) findViewById(R.id.tv_selldate);
        mclv_saledetail = (MCChlidListView) findViewById(R.id.mclv_saledetail);

        // The mobile row is clickable so Click can offer to dial the member.
        findViewById(R.id.ll_membermobile).setOnClickListener(this);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // Key "RMSellOut" matches the extra that SaleSearchActivity puts on the intent.
        rmSellOut = (RMSellOut) getIntent().getSerializableExtra("RMSellOut");
        if (rmSellOut == null) {
            showShortToast(R.string.data_error);
            // The screen closes when no sale was passed in.
            finish();
        }
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        // Relies on rmSellOut being non-null, as getData checks.
        tv_sheetcode.setText(rmSellOut.getSheetCode());
        tv_membername.setText(rmSellOut.getMemberName());
        tv_membermobile.setText(rmSellOut.getMemberMobile());
        tv_selldate.setText(rmSellOut.getSellDate());

        // One map per detail item gives one list row per product.
        List<Map<String, String>> list = new ArrayList<>();
        for (RMSellOutDetail rmod : rmSellOut.getItems()) {
            Map<String, String> map = new HashMap<>();
            map.put("ProductName", rmod.getProductName());
            map.put("ProductCode", rmod.getProductCode());
            // Numbers are turned into strings for the adapter, so a quantity of 3 becomes "3".
            map.put("Quantity", "" + rmod.getQuantity());
            map.put("Points", "" + rmod.getPoints());
            list.add(map);
        }
        // Keys and view IDs are paired by index: ProductName to tv_productname, up to Points to
        // tv_points.
        SimpleAdapter sa = new SimpleAdapter(this, list, R.layout.list_saledetail_item, new String[]{"ProductName", "ProductCode", "Quantity", "Points"}, new int[]{R.id.tv_productname, R.id.tv_productcode, R.id.tv_quantity, R.id.tv_points});
        mclv_saledetail.setAdapter(sa);

    }

    @Override
    public void Click(View view) {
        switch (view.getId()) {

            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
            case R.id.ll_membermobile:
                // Only a non-blank trimmed number opens the dialer; an empty mobile field does
                // nothing.
                if (!tv_membermobile.getText().toString().trim().equals("")) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent cellIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + tv_membermobile.getText().toString().trim()));
                    startActivity(cellIntent);
                }
                break;
        }
    }
}
