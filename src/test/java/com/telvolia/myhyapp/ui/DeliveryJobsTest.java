/*
 * Robolectric tests of signing for and sending deliveries through ScanActivity. The scan screen is
 * reached from the express list and the detail screen's operate button, from the member-shop list,
 * or built directly from an intent. Each route is checked by the mCode extra it carries: 6 for
 * signing and 7 for sending, 25 and 26 for member-shop sends and returns. Results are read from
 * the result dialog title and from the delivery State and piece WareHouse values in server.db.
 */
package com.telvolia.myhyapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.StandInTest;
import com.telvolia.myhyapp.entity.Delivery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import rmif.Db;

/** Signing for and sending deliveries, through the detail screen and ScanActivity. */
public class DeliveryJobsTest extends StandInTest {

    @Test
    public void signForDelivery() throws Exception {
        login("wangwu", "123456");
        // fromList requires the list opened with mCode 1 to hold exactly one delivery.
        ProductOrderDetailActivity detail = fromList(1);
        assertEquals("PS0001", text(detail, R.id.tv_sheetcode));
        // Codes saved under delivery id "1" join the first batch along with the typed ones.
        savedCodes().setObjectValue("1", new ArrayList<>(Arrays.asList("C1005"))); // kept from an earlier visit
        ScanActivity scan = scan(detail, 6);
        // An entry ending in '=' is expected to produce the toast checked below rather than to add
        // a code.
        type(scan, "C100601=");
        assertEquals("请先添加条码", toast());
        type(scan, "C100601", "C1041");
        AlertDialog result = submit(scan, R.id.bt_confirmsignin);
        assertEquals("提交成功：1箱1听！", title(result));
        // Three codes go in (the saved one, then the two typed); the last one, C1041, is refused
        // at index 2.
        assertEquals("不在本配送单", row(((ListView) shadowOf(result).getView()).getAdapter(), 2).get("Result"));
        // A partly signed delivery is at State 3; the second, completing batch below moves it to
        // 4.
        assertEquals(3, db().delivery(1).State);

        type(scan, "C2003");
        // %02d pads k, so k=2 gives C100602 and k=24 gives C100624: 23 single pieces added to the
        // whole C2003.
        for (int k = 2; k <= 24; k++) type(scan, String.format("C1006%02d", k));
        assertEquals("提交成功：1箱23听！", title(submit(scan, R.id.bt_confirmsignin)));
        assertEquals(4, db().delivery(1).State);
        // Signed pieces end in warehouse 41.
        assertEquals(41, db().piece("C100624").WareHouse);
        assertEquals(41, db().piece("C200312").WareHouse);
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
        assertNull(savedCodes().getObjectValue("1"));
    }

    @Test
    public void aRefusedBatchTakesItsProgressDown() throws Exception {
        login("wangwu", "123456");
        Delivery other = new Delivery(); // PS0003 is not sent to this client
        other.setID(3);
        // Built directly in signing mode (mCode 6) with a delivery carrying only ID 3.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent(ScanActivity.class, "mCode", 6).putExtra("delivery", other)).setup().get();
        type(scan, "C1011");
        scan.findViewById(R.id.bt_confirmsignin).performClick();
        waitFor(() -> "提交失败，请重试".equals(toast()));
        // After the refusal the progress dialog must be gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sendByOrder() throws Exception {
        login("zhangsan", "123456");
        ProductOrderDetailActivity detail = fromList(2);
        assertEquals("PS0003", text(detail, R.id.tv_sheetcode));
        ScanActivity scan = scan(detail, 7);
        type(scan, "C1011");
        scan.findViewById(R.id.bt_confirmdelivery).performClick();
        // Sending is refused while any typed code is still unsubmitted; the batch has to go first.
        assertEquals("1个条码未提交，请先批量提交", toast());
        assertEquals("提交成功：1箱0听！", title(submit(scan, R.id.bt_batcode)));
        scan.findViewById(R.id.bt_confirmdelivery).performClick();
        waitFor(scan::isFinishing);
        assertEquals(3, db().delivery(3).State);
        // After the departure the piece's WareHouse reads 0.
        assertEquals(0, db().piece("C101101").WareHouse);
    }

    @Test
    public void memberShopDeliveryWithoutOrder() throws Exception {
        Db.Delivery d = noOrder(25, "C1012");
        // d is the server's own record, so waitFor can watch its State change directly.
        waitFor(() -> d.State == 3);
        assertEquals(1, d.Classify);
        assertEquals(2, d.Client);
        assertEquals(0, db().piece("C101201").WareHouse);
    }

    @Test
    public void memberShopReturnWithoutOrder() throws Exception {
        Db.Delivery d = noOrder(26, "C3021");
        waitFor(() -> d.State == 4);
        assertEquals(2, d.Classify);
        assertEquals(2, d.Supplier);
        assertEquals(11, db().piece("C302101").WareHouse);
    }

    @Test
    public void detailOffersOnlyTheClientsOwnStepAndReloads() throws Exception {
        login("zhangsan", "123456");
        ActivityController<ProductOrderDetailActivity> c = Robolectric.buildActivity(ProductOrderDetailActivity.class,
                intent(ProductOrderDetailActivity.class, "deliveryID", 4)).setup();
        ProductOrderDetailActivity detail = loaded(c.get());
        assertEquals("配货发货", text(detail, R.id.bt_operate));
        ScanActivity scan = scan(detail, 7);
        scan.findViewById(R.id.bt_confirmdelivery).performClick(); // loaded already: departs
        waitFor(scan::isFinishing);
        assertEquals(3, db().delivery(4).State);

        // The restart cycle reloads the detail screen; once it shows the delivering state, the
        // operate button is hidden.
        c.pause().stop().restart().start().resume();
        waitFor(() -> text(detail, R.id.tv_state).equals("配送中"));
        assertEquals(View.GONE, detail.findViewById(R.id.bt_operate).getVisibility());

        // Logging in as another user replaces the AuthKey, and the same delivery 4 then offers the
        // signing step (mCode 6) instead.
        login("qianba", "123456");
        ProductOrderDetailActivity receiver = loaded(open(ProductOrderDetailActivity.class, "deliveryID", 4));
        assertEquals("扫码签收", text(receiver, R.id.bt_operate));
        scan(receiver, 6);
    }

    private Db db() {
        return server.db;
    }

    /**
     * Logs in, opens the member-shop list in the given mode and taps its first shop, which must
     * start ScanActivity for delivery 10. It submits one code, departs, and returns the server's
     * delivery 10 record for the caller's checks.
     */
    private Db.Delivery noOrder(int mCode, String code) throws Exception {
        login("zhangsan", "123456");
        MemberShopSendAndReturnActivity shops = open(MemberShopSendAndReturnActivity.class, "mCode", mCode);
        ListView lv = shops.findViewById(R.id.lv_membershop);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("西湖便利店", row(lv.getAdapter(), 0).get("FullName"));
        clickRow(lv, 0);
        Intent intent = started(shops);
        assertEquals(mCode, intent.getIntExtra("mCode", 0));
        assertEquals(10, ((Delivery) intent.getSerializableExtra("delivery")).getID());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        type(scan, code);
        assertEquals("提交成功：1箱0听！", title(submit(scan, R.id.bt_batcode)));
        scan.findViewById(R.id.bt_confirmdelivery).performClick();
        waitFor(scan::isFinishing);
        return db().delivery(10);
    }

    private ProductOrderDetailActivity fromList(int mCode) {
        SearchExpressListActivity list = open(SearchExpressListActivity.class, "mCode", mCode);
        ListView lv = list.findViewById(R.id.lv_express);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        clickRow(lv, 0);
        // The detail screen is built from the intent that the row click started.
        return loaded(Robolectric.buildActivity(ProductOrderDetailActivity.class, started(list)).setup().get());
    }

    private static ProductOrderDetailActivity loaded(ProductOrderDetailActivity detail) {
        // The sheet code becomes non-empty only once the detail answer has arrived.
        waitFor(() -> text(detail, R.id.tv_sheetcode).length() > 0);
        return detail;
    }

    private static ScanActivity scan(ProductOrderDetailActivity detail, int mCode) {
        // The operate button must be visible for this user and state before it is tapped.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_operate).getVisibility());
        detail.findViewById(R.id.bt_operate).performClick();
        Intent intent = started(detail);
        assertEquals(mCode, intent.getIntExtra("mCode", 0));
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    private static void type(ScanActivity scan, String... codes) {
        // Each code gets its own setText with a trailing newline, entering them one at a time.
        for (String code : codes) ((EditText) scan.findViewById(R.id.et_code)).setText(code + "\n");
    }

    private static AlertDialog submit(ScanActivity scan, int button) {
        // Remembering the latest dialog before the tap stops a titled result dialog from an
        // earlier submit in the same test from ending the wait.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        scan.findViewById(button).performClick();
        // the tap's own progress dialog comes first, untitled (read as ""); the result dialog has a title
        waitFor(() -> {
            String title = ShadowAlertDialog.getLatestAlertDialog() == before ? null : title(ShadowAlertDialog.getLatestAlertDialog());
            return title != null && !title.isEmpty();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
