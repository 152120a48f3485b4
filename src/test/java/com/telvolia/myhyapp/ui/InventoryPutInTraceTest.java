/*
 * Robolectric tests of stock lookup, put-in of new stock and the product trace against the local
 * server. The rows helper waits for a list's adapter before reading it, because lists fill
 * asynchronously. Put-in sheets are created directly through PutIn_NewPutIn and then driven on
 * ScanInitInventoryActivity. Results are compared with server.db sheets and piece warehouses.
 */
package com.telvolia.myhyapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.http.RemoteCaller;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Stock, put-in of new stock and the product trace. */
public class InventoryPutInTraceTest extends StandInTest {

    private static ListAdapter rows(Activity a, int id) {
        // The adapter is set only when the answer arrives, so its presence is the sign that the
        // list has loaded.
        ListView list = a.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    private ScanInitInventoryActivity newPutIn() throws Exception {
        // A synchronous call, which needs a prior login for the AuthKey. Its property 0 is the new
        // sheet id passed to the scan screen.
        String id = RemoteCaller.call(rpc("EBMIFService", "PutIn_NewPutIn", map("AuthKey", MCApplication.getInstance().AuthKey,
                "WareHouse", 41, "WareHouseCell", 0, "Source", 1))).getPropertyAsString(0);
        return open(ScanInitInventoryActivity.class, "ID", Integer.parseInt(id));
    }

    @Test
    public void ownStockAndAMemberShopsStock() throws Exception {
        login("zhangsan", "123456");
        InventorySearchActivity own = Robolectric.buildActivity(InventorySearchActivity.class).setup().get();
        ListAdapter stock = rows(own, R.id.lv_inventory);
        assertEquals("库存查询", text(own, R.id.tv_titlebarmiddletext));
        // Three products are listed, with the quantity shown as cases and single cans.
        assertEquals(3, stock.getCount());
        assertEquals("海韵经典啤酒330ml", row(stock, 0).get("ProductName"));
        assertEquals("HY330", row(stock, 0).get("ProductCode"));
        assertEquals("4箱0听", row(stock, 0).get("Quantity"));

        // Mode 27 opens the member-shop list for stock lookup; tapping a shop starts
        // InventorySearchActivity titled with that shop's name.
        MemberShopSendAndReturnActivity shops = open(MemberShopSendAndReturnActivity.class, "mCode", 27);
        rows(shops, R.id.lv_membershop);
        shadowOf((ListView) shops.findViewById(R.id.lv_membershop)).performItemClick(0);
        InventorySearchActivity shop = Robolectric.buildActivity(InventorySearchActivity.class, started(shops)).setup().get();
        stock = rows(shop, R.id.lv_inventory);
        assertEquals("西湖便利店", text(shop, R.id.tv_titlebarmiddletext));
        assertEquals(3, stock.getCount());
        assertEquals("1箱22听", row(stock, 0).get("Quantity"));
        assertEquals("海韵礼品罐330ml", row(stock, 2).get("ProductName"));
    }

    @Test
    public void putInCodesConfirmAndShowTheSheet() throws Exception {
        login("wangwu", "123456");
        ScanInitInventoryActivity scan = newPutIn();
        EditText code = scan.findViewById(R.id.et_code);
        code.setText("C1091\n");
        // Entering the same code again is refused with a toast.
        code.setText("C1091\n");
        assertEquals("该条码已扫描", toast());
        // The scan button opens a dialog with a text field; typing a code and pressing the
        // positive button adds it as the list's second entry.
        scan.findViewById(R.id.bt_scancode).performClick();
        AlertDialog camera = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(camera).getView()).setText("C209101");
        camera.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((ListView) scan.findViewById(R.id.mclv_sacncode)).getAdapter().getCount() == 2);
        assertEquals("提交成功：1箱1听！", title(submit(scan)));

        scan.findViewById(R.id.bt_confirm).performClick();
        waitFor(scan::isFinishing);
        // Confirming finishes the scan screen and starts the put-in detail screen.
        PutInDetailActivity detail = next(scan, PutInDetailActivity.class);
        ListAdapter pieces = rows(detail, R.id.mclv_productorderdetail);
        assertEquals(server.db.putIn(1).SheetCode, text(detail, R.id.tv_sheetcode));
        assertEquals("城东烟酒超市", text(detail, R.id.tv_supplier));
        // 25 rows: the pieces of case C1091 up to C109124, plus the single C209101.
        assertEquals(25, pieces.getCount());
        assertEquals("C109101", row(pieces, 0).get("物流码"));
        assertEquals(41, server.db.piece("C109124").WareHouse);
        assertEquals(41, server.db.piece("C209101").WareHouse);
        // Only the typed piece of the C2091 case was put in, so its sibling C209102 stays at
        // warehouse 0.
        assertEquals(0, server.db.piece("C209102").WareHouse);
    }

    @Test
    public void refusedCodesRefusedConfirmAndCancel() throws Exception {
        login("wangwu", "123456");
        ScanInitInventoryActivity scan = newPutIn();
        ((EditText) scan.findViewById(R.id.et_code)).setText("C1041\n");
        AlertDialog result = submit(scan);
        // C1041 is already in stock, so nothing is accepted and the counts read zero.
        assertEquals("提交成功：0箱0听！", title(result));
        assertEquals("已在库存中", row(((ListView) shadowOf(result).getView()).getAdapter(), 0).get("Result"));

        scan.findViewById(R.id.bt_confirm).performClick();
        // Confirming a sheet with no codes is refused, and the screen stays open.
        waitFor(() -> "入库单还没有码".equals(toast()));
        assertFalse(scan.isFinishing());
        scan.findViewById(R.id.bt_cancel).performClick();
        waitFor(scan::isFinishing);
        // Cancelling sets the sheet to State 3 and starts no other screen.
        assertEquals(3, server.db.putIn(1).State);
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void traceASoldPieceAndAnUnknownCode() throws Exception {
        login("wangwu", "123456");
        CaseProductInfoActivity trace = Robolectric.buildActivity(CaseProductInfoActivity.class).setup().get();
        trace.findViewById(R.id.bt_query).performClick();
        // An empty query is answered locally with a toast, before any progress dialog is shown.
        assertEquals("请输入条码", toast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) trace.findViewById(R.id.et_code)).setText("C104301");
        trace.findViewById(R.id.bt_query).performClick();
        // The name appears only once the trace answer has been rendered, so the wait keys on it.
        waitFor(() -> text(trace, R.id.tv_trace).contains("陈明"));
        String shown = text(trace, R.id.tv_trace);
        assertTrue(shown, shown.contains("产品编码：HY330\n"));
        assertTrue(shown, shown.contains("箱码：C1043\n"));
        assertTrue(shown, shown.endsWith("销售日期：" + server.db.piece("C104301").SellDate));

        ((EditText) trace.findViewById(R.id.et_code)).setText("C9999");
        trace.findViewById(R.id.bt_query).performClick();
        waitFor(() -> "没有该条码".equals(toast()));
        // An unknown code clears the trace text as well as showing the toast.
        assertEquals("", text(trace, R.id.tv_trace));
    }
}
