/*
 * Robolectric tests of stock checks against the local server. Each test creates a check directly
 * with CheckInventory_New, then drives CheckDetaiActivity, ScanInventoryActivity or
 * CheckHistoryActivity and compares the screens with server.db. Going by the assertions, State 1
 * goes with the first state text, 2 with confirmed and 3 with cancelled. Screens load
 * asynchronously, so each step polls the state text with waitFor before it asserts.
 */
package com.telvolia.myhyapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.http.RemoteCaller;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.StandInTest;
import com.telvolia.myhyapp.entity.CheckInventoryDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import rmif.Db;

/** Stock checks and their history. */
public class CheckInventoryTest extends StandInTest {

    private int newCheck(int wareHouse) throws Exception {
        // A synchronous call that needs login to have set the AuthKey first. The new check's id is
        // parsed from property 0.
        return Integer.parseInt(RemoteCaller.call(rpc("EBMIFService", "CheckInventory_New",
                map("AuthKey", MCApplication.getInstance().AuthKey, "WareHouse", wareHouse))).getPropertyAsString(0));
    }

    private static CheckInventoryDetail row(Activity a, int i) {
        // Shadows the base class row helper, because this list holds CheckInventoryDetail objects
        // rather than Maps.
        return (CheckInventoryDetail) ((ListView) a.findViewById(R.id.lv_checkdetail)).getAdapter().getItem(i);
    }

    @Test
    public void countConfirmAndUndoACheck() throws Exception {
        login("wangwu", "123456");
        int id = newCheck(41);
        ActivityController<CheckDetaiActivity> controller = Robolectric.buildActivity(CheckDetaiActivity.class,
                intent(CheckDetaiActivity.class, "ID", id)).setup();
        CheckDetaiActivity detail = controller.get();
        // The detail screen fills in asynchronously, so the state text is polled before anything
        // is read.
        waitFor(() -> text(detail, R.id.tv_state).equals("盘点中"));
        assertEquals(server.db.check(id).SheetCode, text(detail, R.id.tv_sheetcode));
        assertEquals("城东超市门店", text(detail, R.id.tv_warehouse));
        CheckInventoryDetail beer = row(detail, 0);
        assertEquals("海韵经典啤酒330ml", beer.getProductName());
        assertEquals(3, beer.getBookQuantity_T());
        assertEquals(16, beer.getBookQuantity_P());
        assertEquals(0, beer.getActCheckQuantity_T());

        // Codes saved under the check id join the batch. Three codes go in, and the refused C1044,
        // typed last, is expected at row index 2.
        savedCodes().setObjectValue(id + "", new ArrayList<>(Arrays.asList("C1041"))); // kept from an earlier visit
        detail.findViewById(R.id.bt_scan).performClick();
        ScanInventoryActivity scan = next(detail, ScanInventoryActivity.class);
        EditText code = scan.findViewById(R.id.et_code);
        // The trailing newline is what the tests use to enter each code, as a scanner would.
        code.setText("C104309\n");
        code.setText("C1044\n"); // held in warehouse 42
        AlertDialog dialog = submit(scan);
        assertEquals("提交成功：1箱1听！", title(dialog));
        Map<?, ?> refused = row(((ListView) shadowOf(dialog).getView()).getAdapter(), 2);
        assertEquals("C1044", refused.get("Code"));
        assertEquals("不在盘点仓库", refused.get("Result"));
        dialog.dismiss();
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
        // Leaving after a successful submit must remove the saved codes for this check.
        assertNull(savedCodes().getObjectValue(id + ""));

        // Cycling the lifecycle makes the detail screen reload, so it shows the counted quantities
        // from the batch just submitted.
        controller.pause().stop().restart().resume();
        waitFor(() -> row(detail, 0).getActCheckQuantity_T() == 1);
        assertEquals(1, row(detail, 0).getActCheckQuantity_P());
        assertEquals(25 - 88, row(detail, 0).getDifference());

        // Confirming hides the ll_open actions and shows only the undo button.
        detail.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> text(detail, R.id.tv_state).equals("已确认"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_open).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_unconfirm).getVisibility());
        detail.findViewById(R.id.bt_unconfirm).performClick();
        waitFor(() -> text(detail, R.id.tv_state).equals("盘点中"));
        // Undo returns the server record to State 1 and shows the open actions again.
        assertEquals(1, server.db.check(id).State);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_open).getVisibility());
    }

    @Test
    public void scanClosesWhenACheckWasConfirmedToday() throws Exception {
        login("wangwu", "123456");
        // Marking the seeded check 2 as confirmed today makes the scan screen for a new check
        // close at once with a toast.
        server.db.check(2).ConfirmDate = Db.today();
        ScanInventoryActivity scan = open(ScanInventoryActivity.class, "ID", newCheck(41));
        waitFor(scan::isFinishing);
        assertEquals("今天已确认过盘点，明天再盘", toast());
    }

    @Test
    public void oldConfirmCannotBeUndoneAndCancelClosesTheCheck() throws Exception {
        login("wangwu", "123456");
        // Check 2 is seeded as confirmed on an earlier day, so undo is refused and its State stays
        // 2.
        CheckDetaiActivity old = open(CheckDetaiActivity.class, "ID", 2);
        waitFor(() -> text(old, R.id.tv_state).equals("已确认"));
        old.findViewById(R.id.bt_unconfirm).performClick();
        waitFor(() -> "只能撤销当天确认的盘点".equals(toast()));
        assertEquals(2, server.db.check(2).State);

        int id = newCheck(41);
        CheckDetaiActivity detail = open(CheckDetaiActivity.class, "ID", id);
        waitFor(() -> text(detail, R.id.tv_state).equals("盘点中"));
        detail.findViewById(R.id.bt_cancel).performClick();
        waitFor(() -> text(detail, R.id.tv_state).equals("已作废"));
        assertEquals(3, server.db.check(id).State);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_open).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.bt_unconfirm).getVisibility());
        // Cancelling starts no other screen.
        assertNull(shadowOf(detail).getNextStartedActivity());

        ScanInventoryActivity scan = open(ScanInventoryActivity.class, "ID", id); // the cancelled check refuses the batch
        ((EditText) scan.findViewById(R.id.et_code)).setText("C1041\n");
        scan.findViewById(R.id.bt_batcode).performClick();
        // The refused batch ends in a failure toast, and its progress dialog must be dismissed.
        waitFor(() -> "提交失败，请重试".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void historyListsChecksAndOpensOne() throws Exception {
        login("wangwu", "123456");
        int id = newCheck(41);
        CheckHistoryActivity history = Robolectric.buildActivity(CheckHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lv_checkhistory);
        waitFor(() -> list.getAdapter() != null);
        // Three rows: the new check first; the last row is a cancelled check.
        assertEquals(3, list.getAdapter().getCount());
        Map<?, ?> first = row(list.getAdapter(), 0);
        assertEquals(server.db.check(id).SheetCode, first.get("SheetCode"));
        assertEquals("城东超市门店", first.get("WareHouseName"));
        assertEquals("盘点中", first.get("State"));
        assertEquals("已作废", row(list.getAdapter(), 2).get("State"));

        // The shadow's performItemClick runs the list's click listener, which starts the detail
        // screen for that row.
        shadowOf(list).performItemClick(0);
        CheckDetaiActivity detail = next(history, CheckDetaiActivity.class);
        waitFor(() -> text(detail, R.id.tv_sheetcode).equals(server.db.check(id).SheetCode));
    }
}
