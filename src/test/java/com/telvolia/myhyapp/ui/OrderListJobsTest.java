/*
 * Checks the delivery and order lists as they are opened with different mCode values, and the
 * deliveries they open. Rows are read through `sheets`, which returns sheet codes in adapter
 * order, so every assertion also pins the sort order of each list. A row click is verified through
 * the intent it starts, using the `deliveryID` extra; for one list a touch on the nested
 * product-lines view is dispatched by hand. Logging in as a second user shows that the returns
 * list is limited to that user's deliveries.
 */
package com.telvolia.myhyapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.StandInTest;
import com.telvolia.myhyapp.entity.Delivery;
import com.telvolia.myhyapp.entity.DeliveryDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rmif.Db;

/** The delivery and order lists, and the delivery detail they open. */
public class OrderListJobsTest extends StandInTest {

    /**
     * mCode 12 lists all four deliveries newest first; the last row is PS0001, whose id is 1, and
     * its detail shows two product lines. mCode 13 lists only two sheets, and in the reverse
     * order.
     */
    @Test
    public void myOrders() throws Exception {
        login("wangwu", "123456");
        MyOrderActivity all = open(MyOrderActivity.class, "mCode", 12);
        ListView lv = ReflectionHelpers.getField(all, "lv_all");
        assertEquals(Arrays.asList("PS0009", "PS0008", "PS0002", "PS0001"), sheets(lv));
        // Row 3 is PS0001 in the list asserted just above, so the extra checked next must be 1.
        clickRow(lv, 3);
        Intent intent = started(all);
        assertEquals(1, intent.getIntExtra("deliveryID", 0));
        ProductOrderDetailActivity detail = Robolectric.buildActivity(ProductOrderDetailActivity.class, intent).setup().get();
        // The detail screen loads its data asynchronously; waiting on the sheet code ensures the
        // other labels and the line adapter are filled before they are read.
        waitFor(() -> text(detail, R.id.tv_sheetcode).equals("PS0001"));
        assertEquals("配送中", text(detail, R.id.tv_state));
        assertEquals("海韵啤酒有限公司", text(detail, R.id.tv_supplier));
        ListAdapter lines = ((ListView) detail.findViewById(R.id.mclv_productorderdetail)).getAdapter();
        assertEquals(2, lines.getCount());
        assertEquals("海韵纯生啤酒500ml", ((DeliveryDetail) lines.getItem(1)).getProductName());
        assertEquals(12, ((DeliveryDetail) lines.getItem(1)).getQuantity());

        MyOrderActivity toSend = open(MyOrderActivity.class, "mCode", 13);
        assertEquals(Arrays.asList("PS0008", "PS0009"), sheets(ReflectionHelpers.getField(toSend, "lv_willsend")));
    }

    /**
     * mCode 16 shows the same four sheets as the all-orders list. After switching users, mCode 17
     * lists only PS0006, and tapping it passes id 6.
     */
    @Test
    public void deliverySearchAndReturns() throws Exception {
        login("wangwu", "123456");
        OrderHistoryActivity search = open(OrderHistoryActivity.class, "mCode", 16);
        assertEquals("配送单查询", text(search, R.id.tv_titlebarmiddletext));
        assertEquals(Arrays.asList("PS0009", "PS0008", "PS0002", "PS0001"), sheets(search.findViewById(R.id.lv_express)));

        login("zhangsan", "123456");
        OrderHistoryActivity returns = open(OrderHistoryActivity.class, "mCode", 17);
        ListView lv = returns.findViewById(R.id.lv_express);
        assertEquals(Arrays.asList("PS0006"), sheets(lv));
        clickRow(lv, 0);
        assertEquals(6, started(returns).getIntExtra("deliveryID", 0));
    }

    /**
     * Tapping inside a row's nested product list must still open that row's delivery, so the touch
     * is aimed at the inner list rather than sent through `performItemClick`.
     */
    @Test
    public void aTapOnTheProductLinesOpensTheDelivery() throws Exception {
        login("wangwu", "123456");
        OrderHistoryActivity search = open(OrderHistoryActivity.class, "mCode", 16);
        ListView lv = search.findViewById(R.id.lv_express);
        assertEquals("PS0009", sheets(lv).get(0));
        waitFor(() -> lv.getChildCount() > 0);
        View lines = lv.getChildAt(0).findViewById(R.id.mclv_orderdetail);
        // A zero height would place the touch outside the inner list, so layout is asserted first.
        assertTrue(lines.getHeight() > 0);
        int[] at = new int[2], list = new int[2];
        lines.getLocationInWindow(at);
        lv.getLocationInWindow(list);
        // Converts the inner list's window position into the outer list's own coordinates and aims
        // at its centre, because `dispatchTouchEvent` on `lv` expects coordinates relative to
        // `lv`.
        float x = at[0] - list[0] + lines.getWidth() / 2f, y = at[1] - list[1] + lines.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is 50 ms after the down, which keeps it a tap and not a long press.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click is handled through posted main-looper work, so the looper is idled for a
        // second before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(9, started(search).getIntExtra("deliveryID", 0));
    }

    /**
     * mCode 0 lists three orders, newest first; the first row's supplier, order date (30 days from
     * `Db.day`) and state come from map keys.
     */
    @Test
    public void orderSearch() throws Exception {
        login("wangwu", "123456");
        OrderActivity orders = open(OrderActivity.class, "mCode", 0);
        ListView lv = orders.findViewById(R.id.lv_order);
        assertEquals(Arrays.asList("DD0003", "DD0002", "DD0001"), sheets(lv));
        Map<?, ?> first = row(lv.getAdapter(), 0);
        assertEquals("海韵啤酒有限公司", first.get("SupplierName"));
        assertEquals(Db.day(30), first.get("OrderDate"));
        assertEquals("已完成", first.get("State"));
    }

    /**
     * Waits for an adapter, then collects each row's sheet code: rows that are `Delivery` entities
     * use their getter, and any other row is treated as a map with a `SheetCode` key. A row of any
     * other type fails with a `ClassCastException`.
     */
    private static List<String> sheets(ListView lv) {
        waitFor(() -> lv.getAdapter() != null);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            l.add(item instanceof Delivery ? ((Delivery) item).getSheetCode() : (String) ((Map<?, ?>) item).get("SheetCode"));
        }
        return l;
    }
}
