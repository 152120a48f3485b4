package com.telvolia.myhyapp.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.entity.RMSellOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SaleDetailActivityTest {

    @Test
    public void showsSheetAndOneRowPerLine() {
        RMSellOut sellOut = new Gson().fromJson("{\"SheetCode\":\"XS0001\",\"SellDate\":\"2026-12-01\",\"MemberName\":\"张三\","
                + "\"MemberMobile\":\"13800000001\",\"Items\":[{\"ProductName\":\"啤酒\",\"ProductCode\":\"P1\",\"Quantity\":2,\"Points\":10},"
                + "{\"ProductName\":\"饮料\",\"ProductCode\":\"P2\",\"Quantity\":1,\"Points\":3}]}", RMSellOut.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleDetailActivity.class).putExtra("RMSellOut", sellOut);
        SaleDetailActivity activity = Robolectric.buildActivity(SaleDetailActivity.class, intent).setup().get();

        assertEquals("XS0001", text(activity.findViewById(R.id.tv_sheetcode)));
        assertEquals("张三", text(activity.findViewById(R.id.tv_membername)));
        assertEquals("13800000001", text(activity.findViewById(R.id.tv_membermobile)));
        assertEquals("2026-12-01", text(activity.findViewById(R.id.tv_selldate)));
        ListAdapter rows = ((ListView) activity.findViewById(R.id.mclv_saledetail)).getAdapter();
        assertEquals(2, rows.getCount());
        Map<?, ?> second = (Map<?, ?>) rows.getItem(1);
        assertEquals("饮料", second.get("ProductName"));
        assertEquals("1", second.get("Quantity"));
        assertEquals("3", second.get("Points"));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
