/*
 * Runs the point-earning jobs as one retail user: scanned sales, gift exchange, returns, the day's
 * sales and the point history. Each test checks the screens and then the member balances and piece
 * ownership in `server.db`. The helpers chain together: `credit` or `detail` opens the screen,
 * `sell` feeds it codes and returns the result rows, and `verify` answers the SMS dialog that
 * exchanges and returns require. Scanned codes that are not yet sent persist between visits under
 * the member id in `savedCodes()`, and several tests seed or inspect that store directly.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.mcslibrary.http.RemoteCaller;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.StandInTest;
import com.telvolia.myhyapp.entity.Member;
import com.telvolia.myhyapp.entity.PutINCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Sales, gifts, returns and points as a retailer (wangwu, client 4) runs them. */
public class SaleJobsTest extends StandInTest {

    /** Answers the MobileVerifyDialog on screen with the code the stand-in sent to the mobile. */
    void verify(String mobile) {
        // Works on whichever dialog is the most recent, so it must be called right after the
        // action that opened the verification dialog.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, text("发送验证码")).performClick();
        // The code is read only after the sent toast appears; reading it earlier could return a
        // code from a previous send.
        waitFor(() -> "验证码已发送".equals(toast()));
        ((EditText) find(dialog, v -> v instanceof EditText)).setText(server.db.latestVerifyCode(mobile));
        find(dialog, text("确定")).performClick();
    }

    /**
     * Opens the member detail screen by phone number in the `Tel` extra and returns once the
     * points label is filled, so callers can read the balance or press buttons straight away.
     */
    MemberDetailActivity detail(String tel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class).putExtra("Tel", tel);
        MemberDetailActivity a = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
        waitFor(() -> !text(a, R.id.tv_balancepoint).isEmpty());
        return a;
    }

    /** Types the codes as scanner lines into ScanCreditActivity, confirms, and gives the result dialog's rows. */
    static ListAdapter sell(ScanCreditActivity a, String... codes) {
        // Each code is set together with a trailing newline, one `setText` per code, and that is
        // what adds it to the scanned list. With no codes given, only the confirm button is
        // pressed, which sends whatever is already listed.
        for (String code : codes) ((EditText) a.findViewById(R.id.et_code)).setText(code + "\n");
        a.findViewById(R.id.bt_confirm).performClick();
        // Waits until the latest alert dialog carries a `ListView`, because the result dialog
        // replaces any earlier alert.
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof ListView);
        return ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getAdapter();
    }

    /**
     * Builds the intent extra with only the member id set, matching what the existing comment
     * describes; the member's other fields are not needed by the sale screen.
     */
    static ScanCreditActivity credit(int memberId) {
        Member member = new Member(); // as MemberFragment builds it after FindVirtualMemberJson
        member.setID(memberId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCreditActivity.class).putExtra("Member", member);
        return Robolectric.buildActivity(ScanCreditActivity.class, intent).setup().get();
    }

    /**
     * Sells three codes to the walk-in member the server returns. Two pieces are accepted and one
     * is refused as out of store stock; that piece keeps member 0, and the walk-in account gains 4
     * points (2 per accepted piece, as the later two-piece sale to member 2 also shows).
     */
    @Test
    public void walkInSaleListsEachCodeAndRefusesStockHeldElsewhere() throws Exception {
        login("wangwu", "123456");
        // The walk-in member id is read as the first property of the RPC reply and parsed as an
        // integer.
        int walkIn = Integer.parseInt(RemoteCaller.call(rpc("RMIFService", "FindVirtualMemberJson",
                map("AuthKey", util.getStringValue("AuthKey")))).getPropertyAsString(0));
        ListAdapter rows = sell(credit(walkIn), "C104101", "C104102", "C101101");

        assertEquals(3, rows.getCount());
        assertEquals("C104102", row(rows, 1).get("Code"));
        assertEquals("成功", row(rows, 1).get("Result"));
        assertEquals("不在本店库存", row(rows, 2).get("Result"));
        assertEquals(walkIn, server.db.piece("C104101").Member);
        assertEquals(0, server.db.piece("C101101").Member);
        assertEquals(4, server.db.member(walkIn).balance());
    }

    /**
     * Rules for the scan list of member 7. A line with a trailing '=' is refused. A code already
     * listed is refused when it arrives again through the camera dialog. Unsent codes survive
     * leaving the screen, are gone once sold, and an unknown member id makes the whole submission
     * fail.
     */
    @Test
    public void repeatsAreRefusedAndUnsentCodesKeptForNextTime() throws Exception {
        login("wangwu", "123456");
        ScanCreditActivity a = credit(7);
        ((EditText) a.findViewById(R.id.et_code)).setText("C104101=\n");
        assertEquals("请先添加条码", toast());
        ((EditText) a.findViewById(R.id.et_code)).setText("C104101\n");
        a.findViewById(R.id.bt_scancode).performClick();
        AlertDialog camera = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(camera).getView()).setText("C104102\nC104101");
        camera.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "该条码已扫描".equals(toast()));
        a.onBackPressed();
        // Leaving with unsent codes asks for confirmation first; the positive button lets the
        // screen finish and keep the codes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);

        ScanCreditActivity again = credit(7);
        ListView codes = (ListView) again.findViewById(R.id.mclv_sacncode);
        // Both C104101 and C104102 come back for member 7, in scan order, with C104102 at index 1.
        assertEquals(2, codes.getAdapter().getCount());
        assertEquals("C104102", ((PutINCode) codes.getAdapter().getItem(1)).ProductCode);
        sell(again); // once sold, they are not kept for the next visit
        again.onBackPressed();
        // With nothing left unsent, back finishes at once and no confirmation dialog is shown.
        assertTrue(again.isFinishing());
        assertNull(savedCodes().getObjectValue("7"));

        ScanCreditActivity unknown = credit(999); // no such member: the whole sale is refused
        ((EditText) unknown.findViewById(R.id.et_code)).setText("C104103\n");
        unknown.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> "提交失败，请重试".equals(toast()));
        // On failure the progress dialog must be closed, not left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Member 1 starts with 10 points; selling one piece worth 3 and one worth 2 gives 10 + 3 + 2 =
     * 15, and the first piece becomes member 1's.
     */
    @Test
    public void saleFromMemberDetailAddsTheProductsPoints() throws Exception {
        login("wangwu", "123456");
        MemberDetailActivity d = detail("13800000001");
        assertEquals("10", text(d, R.id.tv_balancepoint));
        d.findViewById(R.id.bt_credit).performClick();
        sell(next(d, ScanCreditActivity.class), "C204101", "C104101");

        assertEquals(10 + 3 + 2, server.db.member(1).balance());
        assertEquals(1, server.db.piece("C204101").Member);
    }

    /**
     * Two members each have one gift code restored from a saved list. The one ending in 4 has 504
     * points, pays 30 and ends on 474, taking the piece. The one ending in 5 has only 10, is
     * refused, and keeps both balance and code.
     */
    @Test
    public void giftExchangeShowsTheGiftAndPaysWithPointsUnlessShort() throws Exception {
        login("wangwu", "123456");
        for (String tel : new String[] {"13800000004", "13800000005"}) {
            String code = tel.endsWith("4") ? "C404101" : "C404102";
            // Seeds the saved-code store under the member id as a string key, the same key that
            // `ScanExchangeActivity` reads when it opens.
            savedCodes().setObjectValue(server.db.memberByMobile(tel).ID + "", new ArrayList<>(Arrays.asList(code))); // kept from an earlier visit
            MemberDetailActivity d = detail(tel);
            d.findViewById(R.id.bt_exchange).performClick();
            ScanExchangeActivity a = next(d, ScanExchangeActivity.class);
            waitFor(() -> ((ListView) a.findViewById(R.id.mclv_sacncode)).getAdapter().getCount() == 1);
            assertEquals("30", row(a, R.id.mclv_sacncode, 0).get("PNTPoints"));
            assertEquals("海韵礼品罐330ml", row(a, R.id.mclv_sacncode, 0).get("caseProductName"));
            a.findViewById(R.id.bt_confirm).performClick();
            verify(tel);
            // Waits for whatever toast follows the sent toast, either success or the shortage
            // message, because the loop handles both outcomes.
            waitFor(() -> !"验证码已发送".equals(toast()));
            a.onBackPressed(); // an exchanged code is kept no longer; a refused one is still to send
            assertEquals(tel.endsWith("4"), a.isFinishing());
        }
        assertNull(savedCodes().getObjectValue(server.db.memberByMobile("13800000004").ID + ""));
        // This is the last toast shown, which comes from the second, refused member.
        assertEquals("积分不足：需要30分，可用10分", toast());
        assertEquals(504 - 30, server.db.memberByMobile("13800000004").balance());
        assertEquals(4, server.db.piece("C404101").Member);
        assertEquals(10, server.db.memberByMobile("13800000005").balance());
        assertEquals(0, server.db.piece("C404102").Member);
    }

    /**
     * Selling C104101 to member 1 raises the balance from 10 to 12; returning it with verification
     * restores 10, clears the piece's member and puts it in warehouse 41.
     */
    @Test
    public void returnTakesBackASoldPieceAndItsPoints() throws Exception {
        login("wangwu", "123456");
        MemberDetailActivity d = detail("13800000001");
        d.findViewById(R.id.bt_credit).performClick();
        sell(next(d, ScanCreditActivity.class), "C104101");
        assertEquals(12, server.db.member(1).balance());

        d.findViewById(R.id.bt_return).performClick();
        ScanReturnActivity r = next(d, ScanReturnActivity.class);
        ((EditText) r.findViewById(R.id.et_code)).setText("C104101=\n");
        // A '='-suffixed line is discarded and the input field is cleared, so nothing is added to
        // the return list.
        assertEquals("", text(r, R.id.et_code));
        ((EditText) r.findViewById(R.id.et_code)).setText("C104101\n");
        ((EditText) r.findViewById(R.id.et_reason)).setText("破损");
        r.findViewById(R.id.bt_confirm).performClick();
        verify("13800000001");
        waitFor(() -> "退货成功".equals(toast()));

        assertEquals(10, server.db.member(1).balance());
        assertEquals(0, server.db.piece("C104101").Member);
        assertEquals(41, server.db.piece("C104101").WareHouse);
    }

    /**
     * Two pieces sold to member 2 form one sale worth 4 points. After picking today as the begin
     * date and checking, the count reads 1 and the single row opens a detail showing the newest
     * `SellOuts` sheet, with both pieces on one line of quantity 2.
     */
    @Test
    public void todaysSalesWithCountOpenTheirDetail() throws Exception {
        login("wangwu", "123456");
        sell(credit(2), "C104101", "C104102");
        SaleSearchActivity s = Robolectric.buildActivity(SaleSearchActivity.class).setup().get();
        // The screen runs an initial query on open; waiting for its count first keeps that result
        // from being mistaken for the filtered one.
        waitFor(() -> !text(s, R.id.tv_count).isEmpty());
        pickDate(s, R.id.ll_begindata, 0);
        s.findViewById(R.id.bt_check).performClick();
        waitFor(() -> text(s, R.id.tv_count).equals("1"));
        assertEquals("刘芳", row(s, R.id.lv_salesearch, 0).get("MemberName"));
        assertEquals("4", row(s, R.id.lv_salesearch, 0).get("Points"));

        clickRow((ListView) s.findViewById(R.id.lv_salesearch), 0);
        SaleDetailActivity sd = next(s, SaleDetailActivity.class);
        assertEquals(server.db.SellOuts.get(server.db.SellOuts.size() - 1).SheetCode, text(sd, R.id.tv_sheetcode));
        assertEquals("刘芳", text(sd, R.id.tv_membername));
        assertEquals("2", row(sd, R.id.mclv_saledetail, 0).get("Quantity"));
    }

    /**
     * User 4's balance and accumulated points both read 325. The history list has one row per
     * account entry: the newest row is first (balance 325, change 3), and the oldest is last, with
     * the opening-balance remark.
     */
    @Test
    public void myPointsTotalsAndChangeHistory() throws Exception {
        login("wangwu", "123456");
        MyCreditActivity c = Robolectric.buildActivity(MyCreditActivity.class).setup().get();
        waitFor(() -> text(c, R.id.tv_balance).equals("325"));
        assertEquals("325", text(c, R.id.tv_accumulationpoints));
        c.findViewById(R.id.ll_changehistory).performClick();
        PointChangeHistory h = next(c, PointChangeHistory.class);
        ListView lv = (ListView) h.findViewById(R.id.lv_changehistory);
        waitFor(() -> lv.getAdapter() != null);

        assertEquals(server.db.account(4).size(), lv.getAdapter().getCount());
        // Builds the first row's view straight from the adapter, so its labels can be read without
        // waiting for the list to lay out.
        View newest = lv.getAdapter().getView(0, null, lv);
        assertEquals("325", ((TextView) newest.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("3", ((TextView) newest.findViewById(R.id.tv_changepoints)).getText().toString());
        assertEquals("期初积分", row(h, R.id.lv_changehistory, lv.getAdapter().getCount() - 1).get("Remark"));
    }
}
