package com.telvolia.myhyapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import rmif.Db;

public class WorkStudyJobsTest extends StandInTest {

    /** Unread counts on the badges (a zero count leaves its badge hidden); the rows open their lists. */
    @Test
    public void badgesShowUnreadCountsAndRowsOpenLists() throws Exception {
        login("lisi", "123456");
        // With every message marked read, only notices stay unread, so the message badge must stay
        // hidden while the notice badge shows 3.
        for (Db.Message m : server.db.Messages) m.IsRead = "Y";
        ActivityController<WorkStudyActivity> c = Robolectric.buildActivity(WorkStudyActivity.class).setup();
        WorkStudyActivity a = c.get();
        TextView notice = badge(a, R.id.iv_notice), message = badge(a, R.id.iv_message);
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("3", notice.getText().toString());
        assertEquals(View.GONE, message.getVisibility());

        // Adding lisi to every notice's ReadBy makes all of them read on the server side.
        for (Db.Notice n : server.db.Notices) n.ReadBy.add("lisi"); // back after reading them: the badge goes
        // Driving the whole pause-to-resume cycle covers a refresh placed in onRestart, onStart or
        // onResume, and the badge must then disappear.
        c.pause().stop().restart().start().resume();
        waitFor(() -> notice.getVisibility() == View.GONE);

        // started(a) returns the intent the click started; each row must open its own list screen.
        a.findViewById(R.id.ll_message).performClick();
        assertEquals(MessageListActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.ll_notice).performClick();
        assertEquals(NoticeListActivity.class.getName(), started(a).getComponent().getClassName());
    }

    /** Tapping an unread message shows it, marks it read on the stand-in, and the reloaded list shows it read. */
    @Test
    public void tappingUnreadMessageMarksItRead() throws Exception {
        login("wangwu", "123456");
        ListView lv = (ListView) Robolectric.buildActivity(MessageListActivity.class).setup().get().findViewById(R.id.lv_message);
        waitFor(() -> lv.getAdapter() != null);
        ListAdapter first = lv.getAdapter();
        assertEquals(3, first.getCount());
        assertEquals("新品上市通知", text(first, lv, 0, R.id.tv_title));
        assertEquals("未读", text(first, lv, 0, R.id.tv_isread));
        // Row 0 must show as unread and row 2 as already read.
        assertEquals("已读", text(first, lv, 2, R.id.tv_isread));

        // Fires the list's item listener for position 0, as a tap on the first row would.
        lv.performItemClick(null, 0, 0);
        assertEquals("新品上市通知", title(ShadowAlertDialog.getLatestAlertDialog()));
        // The reload replaces the adapter, so a new adapter instance is the sign that the list was
        // refreshed.
        waitFor(() -> lv.getAdapter() != first);
        assertEquals("Y", server.db.Messages.get(0).IsRead);
        assertEquals("已读", text(lv.getAdapter(), lv, 0, R.id.tv_isread));
    }

    /** Notice list → a notice → its content shows and the stand-in counts it read. */
    @Test
    public void openingNoticeShowsItAndMarksItRead() throws Exception {
        login("wangwu", "123456");
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_notice);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("夏季促销活动通知", text(lv.getAdapter(), lv, 0, R.id.tv_title));
        assertEquals("未读", text(lv.getAdapter(), lv, 0, R.id.tv_isread));
        // Row 2's read label is empty rather than 已读, unlike the message list.
        assertEquals("", text(lv.getAdapter(), lv, 2, R.id.tv_isread));

        lv.performItemClick(null, 0, 0);
        Intent intent = started(list);
        // The first row carries notice ID 3 to the detail screen.
        assertEquals(3, intent.getIntExtra("ID", 0));
        // The started intent is handed to the detail activity, so it sees the same ID extra.
        NoticeDetailActivity d = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        TextView content = (TextView) d.findViewById(R.id.tv_content);
        // Notices.get(2) is taken as the notice with ID 3; opening the detail must add wangwu to
        // its ReadBy.
        waitFor(() -> server.db.Notices.get(2).ReadBy.contains("wangwu"));
        assertEquals("夏季促销活动通知", text(d, R.id.tv_title));
        assertTrue(content.getText().toString().startsWith("夏季促销期间"));
    }

    /** A notice the server does not know: the data_error toast, and the screen closes. */
    @Test
    public void unknownNoticeClosesWithDataError() throws Exception {
        login("wangwu", "123456");
        NoticeDetailActivity d = open(NoticeDetailActivity.class, "ID", 99);
        // The toast is checked only after the failed load has closed the screen.
        waitFor(d::isFinishing);
        assertEquals("数据错误", toast());
    }

    private static TextView badge(WorkStudyActivity a, int target) {
        // The badge is found by its position in the layout, as the second child of the icon's
        // parent, so moving the badge in the layout breaks this helper.
        return (TextView) ((ViewGroup) a.findViewById(target).getParent()).getChildAt(1);
    }

    private static String text(ListAdapter adapter, ListView lv, int position, int id) {
        // getView with a null convertView inflates a fresh row, so the text comes from the
        // adapter's current data, not from a view on screen.
        return ((TextView) adapter.getView(position, null, lv).findViewById(id)).getText().toString();
    }
}
