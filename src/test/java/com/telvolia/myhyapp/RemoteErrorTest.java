package com.telvolia.myhyapp;

import static org.junit.Assert.assertFalse;

import com.telvolia.myhyapp.ui.MessageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A SOAP Fault reaches the screen's Error: its progress dialog goes and the fault is shown. */
public class RemoteErrorTest extends StandInTest {

    @Test
    public void faultReachesErrorWithItsMessage() throws Exception {
        login("wangwu", "123456");
        server.db.sessions.clear();
        Robolectric.buildActivity(MessageListActivity.class).setup();
        waitFor(() -> "网络错误：AuthKey 无效或已过期，请重新登录".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
