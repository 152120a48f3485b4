/*
 * Drives the member screens end to end against the test server and checks both the widgets and
 * `server.db` afterwards. Each test logs in first and then walks one job: registration with SMS
 * verification, search-then-edit, paged and tabbed member lists, and an expected-purchase query.
 * Lists load asynchronously, so every read of an adapter is preceded by a `waitFor` on the
 * condition the next assertion needs. Several expected names and counts depend on the seeded
 * database, so changing the seed data means changing these literals.
 */
package com.telvolia.myhyapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.mcslibrary.pulltorefresh.view.PullableListView;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rmif.Db;

/** Registering, finding, editing and listing members (wangwu, client 4). */
public class MemberJobsTest extends StandInTest {

    /**
     * Sets the text of an `EditText` found by id; an id that is missing or that is not an
     * `EditText` fails with an exception rather than being skipped.
     */
    static void type(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Registration validates locally before any dialog opens: an empty name is caught first, then
     * a 10-digit mobile ("1381111222") is refused. Only an 11-digit number plus a birthday reaches
     * the verification dialog.
     */
    @Test
    public void registerChecksTheFormThenVerifiesTheMobile() throws Exception {
        login("wangwu", "123456");
        MemberAddActivity a = Robolectric.buildActivity(MemberAddActivity.class).setup().get();
        a.findViewById(R.id.bt_regist).performClick();
        assertEquals("请输入姓名", toast());
        type(a, R.id.et_name, "李雷");
        type(a, R.id.et_mobile, "1381111222");
        a.findViewById(R.id.bt_regist).performClick();
        assertEquals("请输入11位手机号", toast());
        // No dialog may exist yet, which proves both rejections happened before any verification
        // request.
        assertNull(ShadowDialog.getLatestDialog());

        type(a, R.id.et_mobile, "13811112222");
        // Offset 0 picks today, which is why the stored birthday is compared with `Db.today()` at
        // the end.
        pickDate(a, R.id.ll_birthday, 0);
        a.findViewById(R.id.bt_regist).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's controls are located by type and by button text because the test holds no
        // reference to the dialog's own fields.
        EditText code = (EditText) find(dialog, v -> v instanceof EditText);
        View send = find(dialog, text("发送验证码")), sure = find(dialog, text("确定"));
        send.performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        code.setText("000000");
        sure.performClick();
        waitFor(() -> "验证码错误".equals(toast()));

        // Backdates the first send by 61 seconds so that a second send is accepted and a new code
        // is recorded.
        server.db.verifies.get(0).SentAt -= 61_000;
        // The resend produces the same toast text as the first send, so waiting on the text alone
        // would pass at once; waiting for the toast count to grow proves that a new toast
        // appeared.
        int toasts = ShadowToast.shownToastCount();
        send.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码已发送", toast());
        // Uses the newest code for the mobile, since the earlier "000000" attempt and the resend
        // leave more than one code recorded.
        code.setText(server.db.latestVerifyCode("13811112222"));
        sure.performClick();
        waitFor(() -> "注册成功".equals(toast()));
        assertEquals("李雷", server.db.memberByMobile("13811112222").Name);
        assertEquals(Db.today(), server.db.memberByMobile("13811112222").Birthday);
    }

    /**
     * Search by phone opens the member's detail screen; an address edit there survives a
     * stop/restart cycle and is saved to the server, and a later failed search empties the result
     * list.
     */
    @Test
    public void findByMobileThenEditTheAddress() throws Exception {
        login("wangwu", "123456");
        MemberSearchActivity s = open(MemberSearchActivity.class, "mCode", 21);
        type(s, R.id.et_membertel, "13800000003");
        s.findViewById(R.id.bt_search).performClick();
        ListView lv = (ListView) s.findViewById(R.id.lv_membershop);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("周杰", row(s, R.id.lv_membershop, 0).get("Name"));
        clickRow(lv, 0);

        // `started(s)` supplies the intent the row click launched, so the detail screen is built
        // exactly as the app would start it.
        ActivityController<MemberDetailActivity> c = Robolectric.buildActivity(MemberDetailActivity.class, started(s)).setup();
        MemberDetailActivity d = c.get();
        waitFor(() -> !text(d, R.id.tv_balancepoint).isEmpty());
        assertEquals("9", text(d, R.id.tv_balancepoint));
        View save = d.findViewById(R.id.tv_titlebarrighttext);
        // The save action stays hidden until a field changes and is hidden again once the save
        // completes; the wait after the click relies on this.
        assertEquals(View.INVISIBLE, save.getVisibility());
        type(d, R.id.et_addr, "杭州市滨江区江南大道1号");
        assertEquals(View.VISIBLE, save.getVisibility());
        ((TextView) d.findViewById(R.id.tv_balancepoint)).setText("");
        c.pause().stop().restart().start().resume(); // back from the dialer: the points reload, the edit stays
        waitFor(() -> !text(d, R.id.tv_balancepoint).isEmpty());
        assertEquals("杭州市滨江区江南大道1号", text(d, R.id.et_addr));
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        waitFor(() -> save.getVisibility() == View.INVISIBLE);
        assertEquals("杭州市滨江区江南大道1号", server.db.member(3).Address);

        type(s, R.id.et_membertel, "13899999999"); // no such member: the earlier row goes
        s.findViewById(R.id.bt_search).performClick();
        waitFor(() -> s.getString(R.string.members_nomembershop).equals(toast()));
        // The list is checked after the toast, so a stale row from the first search would fail
        // here.
        assertEquals(0, lv.getCount());
    }

    /**
     * For mCode 9 the list shows 10 rows, one scroll to the bottom loads 2 more (12), and a second
     * scroll adds none but raises the no-more-data toast. For mCode 10 and 11, both pager lists
     * are then checked against exact names and counts.
     */
    @Test
    public void myMembersPagesThenSaysNoMoreAndOtherTabsListTheirs() throws Exception {
        login("wangwu", "123456");
        MyMemberActivity m = open(MyMemberActivity.class, "mCode", 9);
        PullableListView plv = (PullableListView) m.findViewById(R.id.plv_regist);
        waitFor(() -> plv.getAdapter().getCount() == 10);
        for (int page = 1; page <= 2; page++) {
            int toasts = ShadowToast.shownToastCount();
            // Scrolls the last row into view; the loop waits until it really is the last visible
            // row before the scroll states are fed.
            plv.setSelection(plv.getAdapter().getCount() - 1);
            waitFor(() -> plv.getLastVisiblePosition() == plv.getAdapter().getCount() - 1);
            // A touch-scroll state followed by idle while at the bottom is the sequence that asks
            // the pull-to-refresh list for its next page; idle alone is not used.
            plv.onScrollStateChanged(plv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            plv.onScrollStateChanged(plv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Page 1 must grow the list to 12; page 2 has nothing left, so only a new toast is
            // awaited, using a count captured before the scroll.
            waitFor(page == 1 ? () -> plv.getAdapter().getCount() == 12 : () -> ShadowToast.shownToastCount() > toasts);
        }
        assertEquals("没有更多数据了", toast());
        assertEquals(12, plv.getAdapter().getCount());
        assertEquals("宋佳", row(m, R.id.plv_regist, 11).get("Name"));

        // `tabs[0]` holds the expected names for `lv_newadd` and `tabs[1]` those for `lv_active`,
        // in display order; the same expectations are used for mCode 10 and 11.
        String[][] tabs = {{"郑强", "王丽"}, {"陈明", "刘芳", "周杰", "吴静"}};
        for (int mCode = 10; mCode <= 11; mCode++) {
            MyMemberActivity t = open(MyMemberActivity.class, "mCode", mCode);
            ListView[] lists = {ReflectionHelpers.getField(t, "lv_newadd"), ReflectionHelpers.getField(t, "lv_active")};
            // At least one list loads as soon as the screen opens; the second is only required
            // after the pager is moved.
            waitFor(() -> lists[0].getAdapter().getCount() + lists[1].getAdapter().getCount() > 0);
            ((ViewPager) t.findViewById(R.id.vp_members)).setCurrentItem(12 - mCode); // then the other tab: each keeps its own members
            waitFor(() -> lists[0].getAdapter().getCount() > 0 && lists[1].getAdapter().getCount() > 0);
            for (int tab = 0; tab < 2; tab++) {
                for (int i = 0; i < tabs[tab].length; i++) assertEquals(tabs[tab][i], row(lists[tab].getAdapter(), i).get("Name"));
                // The count check after the name loop makes sure there are no extra rows beyond
                // the expected names.
                assertEquals(tabs[tab].length, lists[tab].getAdapter().getCount());
            }
        }
    }

    /**
     * The expected-purchase list opens with 3 rows; picking the end date at offset 5 and checking
     * again yields 4, and the fourth row's member and `NextBuyDay` are checked against
     * `Db.day(-5)`.
     */
    @Test
    public void expectedPurchasesInARange() throws Exception {
        login("wangwu", "123456");
        MemberEstimateBuySearch e = Robolectric.buildActivity(MemberEstimateBuySearch.class).setup().get();
        ListView lv = (ListView) e.findViewById(R.id.lv_estimatesearch);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        pickDate(e, R.id.ll_enddata, 5);
        e.findViewById(R.id.bt_check).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 4);
        assertEquals("吴静", row(e, R.id.lv_estimatesearch, 3).get("MemberName"));
        assertEquals(Db.day(-5), row(e, R.id.lv_estimatesearch, 3).get("NextBuyDay"));
    }
}
