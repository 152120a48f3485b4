/*
 * Robolectric tests of MainTableActivity's four pages, its message poll and the account screens.
 * open logs in and builds a new main screen, and the page helper taps a tab and then looks up that
 * page's fragment by its pager tag, because view ids repeat across pages. Navigation is checked by
 * the class and mCode extra of the intent each view starts.
 */
package com.telvolia.myhyapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.http.RemoteCaller;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.StandInTest;
import com.telvolia.myhyapp.common.MCWebMCMSG;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The main screen, its four pages and the account screens. */
public class MainPagesJobsTest extends StandInTest {
    /**
     * Replaced by every open call, so page and title act on the latest main screen.
     */
    private MainTableActivity main;

    private MainTableActivity open(String user) throws Exception {
        login(user, "123456");
        return main = Robolectric.buildActivity(MainTableActivity.class).setup().get();
    }

    /** The page's own view (ids repeat across pages); tapping its tab first selects it. */
    private View page(int position, int id) {
        ((ViewGroup) main.findViewById(R.id.mcps_bottom)).getChildAt(position).performClick();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which
        // finds the fragment for that position.
        String tag = "android:switcher:" + R.id.vp_container + ":" + position;
        return ((MYHttpFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).findViewById(id);
    }

    private String title() {
        return text(main, R.id.tv_titlebarmiddletext);
    }

    @Test
    public void titleFollowsThePageAndBackTwiceExits() throws Exception {
        open("wangwu");
        assertEquals(main.getString(R.string.maintable_hometitle), title());
        page(3, R.id.bt_logout);
        assertEquals(main.getString(R.string.maintable_mytitle), title());
        page(1, R.id.tv_clientinfo);
        assertEquals(main.getString(R.string.maintable_businesstitle), title());
        main.onBackPressed();
        // The first back press only shows the toast; the second one finishes the screen.
        assertEquals(main.getString(R.string.back_exit), toast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void minePageChecksVersionShowsAboutAndLogsOut() throws Exception {
        open("wangwu");
        page(3, R.id.ll_checkversion).performClick();
        assertEquals(main.getString(R.string.more_checkresult1), toast());
        page(3, R.id.ll_aboutus).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(main)).setup().get();
        TextView text = (TextView) about.findViewById(R.id.tv_about);
        waitFor(() -> text.getText().toString().equals(server.db.About));

        // These values are set first so the test can check that logout clears them.
        util.setStringValue("UserName", "wangwu");
        util.setBooleanValue("IsAutoLogin", true);
        page(3, R.id.bt_logout).performClick();
        // Logging out asks for confirmation, and the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("", util.getStringValue("UserName"));
        assertTrue(!util.getBooleanValue("IsAutoLogin", true));
    }

    /** A request of the home or mine page that fails takes its progress dialog down and says why. */
    @Test
    public void failedPageRequestsFreeTheScreen() throws Exception {
        open("wangwu");
        // Clearing the server's sessions makes the current AuthKey invalid, so the next page
        // requests fail.
        server.db.sessions.clear();
        page(0, R.id.tv_sale).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(toast().contains("AuthKey 无效"));
        page(3, R.id.bt_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A failed logout request must leave the main screen open.
        assertTrue(!main.isFinishing());
    }

    @Test
    public void messagePollStopsWithTheMainScreen() throws Exception {
        login("wangwu", "123456");
        ActivityController<MainTableActivity> c = Robolectric.buildActivity(MainTableActivity.class).setup();
        // Reads the activity's private handler by reflection. A pending MCMSG_GETNEWMSG right
        // after setup shows the poll is scheduled, and none may be left after destroy.
        Handler poll = ReflectionHelpers.getField(c.get(), "handler");
        assertTrue(poll.hasMessages(MCWebMCMSG.MCMSG_GETNEWMSG));
        c.pause().stop().destroy();
        assertTrue(!poll.hasMessages(MCWebMCMSG.MCMSG_GETNEWMSG));
    }

    @Test
    public void passwordChangeChecksAndSaves() throws Exception {
        open("wangwu");
        util.setStringValue("PassWord", "123456");
        page(3, R.id.ll_modifypswd).performClick();
        PasswordModify modify = Robolectric.buildActivity(PasswordModify.class, started(main)).setup().get();
        // A mismatch is caught on the screen, so its toast is checked at once; the wrong old
        // password needs the server's answer, hence waitFor.
        fill(modify, "123456", "888888", "888889");
        assertEquals(modify.getString(R.string.passwordmodify_notsame), toast());
        fill(modify, "000000", "888888", "888888");
        waitFor(() -> modify.getString(R.string.passwordmodify_olderror).equals(toast()));
        fill(modify, "123456", "888888", "888888");
        waitFor(modify::isFinishing);
        // A successful change must update both the server's user and the saved PassWord
        // preference.
        assertEquals("888888", server.db.user("wangwu").Password);
        assertEquals("888888", util.getStringValue("PassWord"));
    }

    private static void fill(PasswordModify modify, String... values) {
        // Values are matched to the three fields by index, so fewer than three values throws.
        int[] ids = {R.id.et_oldpassword, R.id.et_newpassword, R.id.et_repeatpassword};
        for (int i = 0; i < ids.length; i++) ((EditText) modify.findViewById(ids[i])).setText(values[i]);
        modify.findViewById(R.id.bt_submit).performClick();
    }

    /** Each {view, screen, mCode} of the page opens its screen, following the page's request where it sends one. */
    private void opens(int position, Object[][] targets) {
        for (Object[] t : targets) {
            page(position, (int) t[0]).performClick();
            Intent intent = started(main);
            assertEquals(((Class<?>) t[1]).getName(), intent.getComponent().getClassName());
            // getIntExtra defaults to 0, so a 0 in the table expects a screen opened without
            // mCode.
            assertEquals(t[2], intent.getIntExtra("mCode", 0));
        }
    }

    @Test
    public void businessPageOpensEveryScreenAndTheDistributorGroup() throws Exception {
        open("wangwu");
        // The ll_4 group is hidden for wangwu and shown for zhangsan, the second user opened here.
        assertEquals(View.GONE, page(1, R.id.ll_4).getVisibility());
        open("zhangsan");
        assertEquals(View.VISIBLE, page(1, R.id.ll_4).getVisibility());
        assertEquals(View.VISIBLE, page(1, R.id.tv_clientinventory).getVisibility());
        opens(1, new Object[][]{{R.id.tv_registermemeber, MemberAddActivity.class, 0}, {R.id.tv_searchmemeber, MemberSearchActivity.class, 21},
                {R.id.tv_mymember, MyMemberActivity.class, 9}, {R.id.tv_newadd, MyMemberActivity.class, 10},
                {R.id.tv_active, MyMemberActivity.class, 11}, {R.id.tv_signin, SearchExpressListActivity.class, 1},
                {R.id.tv_sendbyorder, SearchExpressListActivity.class, 2}, {R.id.tv_sendbynoorder, MemberShopSendAndReturnActivity.class, 25},
                {R.id.tv_returnbynoorder, MemberShopSendAndReturnActivity.class, 26}, {R.id.tv_clientinventory, MemberShopSendAndReturnActivity.class, 27},
                {R.id.tv_return, OrderHistoryActivity.class, 17}, {R.id.tv_searchdelivery, OrderHistoryActivity.class, 16},
                {R.id.tv_searchsales, SaleSearchActivity.class, 0}, {R.id.tv_checkhistory, CheckHistoryActivity.class, 0},
                {R.id.tv_inventory, InventorySearchActivity.class, 0}, {R.id.tv_searchproduct, CaseProductInfoActivity.class, 0},
                {R.id.tv_searchorder, OrderActivity.class, 0}, {R.id.tv_sale, ScanCreditActivity.class, 0},
                {R.id.tv_checkinventory, CheckDetaiActivity.class, 0}, {R.id.tv_putin, ScanInitInventoryActivity.class, 0},
                {R.id.tv_clientinfo, ClientDetailActivity.class, 0}});
        // The client screen is built directly with a plain intent, and its full name must match
        // the server's client 1.
        ClientDetailActivity client = Robolectric.buildActivity(ClientDetailActivity.class,
                new Intent(main, ClientDetailActivity.class)).setup().get();
        TextView fullName = (TextView) client.findViewById(R.id.tv_fullname);
        waitFor(() -> fullName.getText().toString().equals(server.db.client(1).FullName));
    }

    @Test
    public void homePageShowsCountsGreetingAndAdverts() throws Exception {
        open("wangwu");
        // Fetched through a direct call, so the badge can be compared with the server's own count.
        String needSignIn = rmifCount("NeedSignIn");
        // The count badge is the second child of the icon's parent layout.
        TextView badge = (TextView) ((ViewGroup) page(0, R.id.iv_willreceive).getParent()).getChildAt(1);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(needSignIn, badge.getText().toString());
        TextView greeting = (TextView) page(0, R.id.tv_message);
        waitFor(() -> greeting.getText().toString().contains("未读"));

        // The advert view's first child is its ViewPager, which must end up with two pages.
        ViewPager adverts = (ViewPager) ((ViewGroup) page(0, R.id.rpv_adv)).getChildAt(0);
        waitFor(() -> adverts.getAdapter() != null && adverts.getChildCount() == 2);
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < adverts.getChildCount(); i++) {
            adverts.getChildAt(i).performClick();
            opened.add(started(main));
        }
        // The two adverts may start their intents in either order, so the one with an explicit
        // component is taken as the notice and the other as the web link.
        Intent notice = opened.get(0).getComponent() != null ? opened.get(0) : opened.get(1);
        Intent web = notice == opened.get(0) ? opened.get(1) : opened.get(0);
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(3, notice.getIntExtra("ID", 0));
        // The web advert's link must end with the current AuthKey as a query parameter.
        assertTrue(web.getDataString().endsWith("?AuthKey=" + MCApplication.getInstance().AuthKey));

        opens(0, new Object[][]{{R.id.tv_myreward, MyCreditActivity.class, 0}, {R.id.tv_signin, SearchExpressListActivity.class, 1},
                {R.id.ll_myorder, MyOrderActivity.class, 12}, {R.id.ll_willsend, MyOrderActivity.class, 13},
                {R.id.ll_willreceive, MyOrderActivity.class, 14}, {R.id.ll_received, MyOrderActivity.class, 15},
                {R.id.tv_mymember, MyMemberActivity.class, 9}, {R.id.tv_registermemeber, MemberAddActivity.class, 0},
                {R.id.tv_searchmemeber, MemberSearchActivity.class, 21}, {R.id.tv_searchinventory, InventorySearchActivity.class, 0},
                {R.id.tv_searchsales, SaleSearchActivity.class, 0}, {R.id.tv_message, WorkStudyActivity.class, 0},
                {R.id.tv_sale, ScanCreditActivity.class, 0}, {R.id.tv_checkinventory, CheckDetaiActivity.class, 0}});
    }

    private String rmifCount(String name) throws Exception {
        // Returns the named property of the count answer, such as NeedSignIn.
        return RemoteCaller.call(rpc("EBMIFService", "Delivery_GetRetailerCountByDelivery",
                map("AuthKey", MCApplication.getInstance().AuthKey))).getPropertyAsString(name);
    }

    @Test
    public void messagePageOpensWorkAndStudy() throws Exception {
        open("wangwu");
        page(2, R.id.ll_book).performClick();
        assertEquals(WorkStudyActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
