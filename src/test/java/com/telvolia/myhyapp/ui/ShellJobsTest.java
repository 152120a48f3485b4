package com.telvolia.myhyapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telvolia.mcslibrary.service.LocationService;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.StandInTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Start-up and login, with LocationService bound as Android binds it. */
public class ShellJobsTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bindLocation() {
        Intent bind = new Intent(app, LocationService.class);
        // Registers the binder from a Robolectric-built LocationService as the answer to a bind
        // with an intent equal to this one, so the app's bindService call connects to a real
        // onBind result.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(bind));
    }

    @After
    public void clearAddress() {
        System.clearProperty("amap.address");
    }

    /** Runs the looper (clock included) until the app starts its next screen, and names it. */
    private String next() {
        waitFor(() -> {
            // idleFor moves the paused main looper's clock 200 ms forward on each poll, so delayed
            // posts also run, not only those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        // getNextStartedActivity removes the intent it returns, so a later next() waits for a new
        // start instead of seeing this one again.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void savedLogin(String user) {
        // Writes the saved user name, a fixed password and the auto-login flag, the values under
        // which these tests expect InitActivity to try a login instead of opening LoginActivity.
        util.setStringValue("UserName", user);
        util.setStringValue("PassWord", "123456");
        util.setBooleanValue("IsAutoLogin", true);
    }

    @Test
    public void savedLoginReachesMainScreenRefusesClientTypeTwoAndNoneOpensLogin() {
        savedLogin("wangwu");
        Robolectric.buildActivity(InitActivity.class).setup();
        assertEquals(MainTableActivity.class.getName(), next());
        assertNotNull(util.getObjectValue("UserInfo"));
        assertNotNull(util.getObjectValue("CMClient"));

        // The three runs share one preference store, so each step changes only what differs: first
        // the user, then the auto-login flag.
        savedLogin("zhaoliu");
        Robolectric.buildActivity(InitActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next());
        assertEquals(app.getString(R.string.login_nopermission), toast());

        // With the flag off, the saved user and password still stored must not lead to a login
        // attempt.
        util.setBooleanValue("IsAutoLogin", false);
        Robolectric.buildActivity(InitActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void newerVersionShowsUpdateDialogAndLaterGoesOn() {
        server.db.Version.CurrentVersion = 2;
        savedLogin("wangwu");
        Robolectric.buildActivity(InitActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No screen may start while the dialog is open; start-up waits on the user's choice.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // 以后再说 ("later") postpones the update; choosing it must resume the auto-login path to the
        // main screen.
        find(dialog.getWindow().getDecorView(), text("以后再说")).performClick();
        assertEquals(MainTableActivity.class.getName(), next());
    }

    @Test
    public void locationCheckPassesInTheUsersCityOnly() {
        System.setProperty("amap.address", "浙江省杭州市西湖区文三路1号");
        savedLogin("lisi");
        Robolectric.buildActivity(InitActivity.class).setup();
        assertEquals(MainTableActivity.class.getName(), next());

        // Only the property changes here; the saved login for lisi from the first run is still in
        // place.
        System.setProperty("amap.address", "江苏省南京市玄武区中山路1号");
        Robolectric.buildActivity(InitActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next());
        assertEquals("当前位置不允许登录！", toast());
    }

    @Test
    public void unreachableServerAtStartUpOpensLogin() throws Exception {
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so the app's connection is refused.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("mcs.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        Robolectric.buildActivity(InitActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next());
        // The toast begins with 网络错误 ("network error") and is followed by whatever detail the
        // failure carried, so only the prefix is compared.
        assertTrue(toast().startsWith("网络错误："));
    }

    @Test
    public void loginScreenChecksFieldsAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty the click must stop at the missing-user-name check.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(login.getString(R.string.login_nousername), toast());

        type(login, "wangwu", "654321");
        assertEquals(LoginActivity.class.getName(), next());
        assertEquals(login.getString(R.string.internet_pswderror), toast());
        // A wrong password restarts the screen: a new LoginActivity is started and this one
        // finishes.
        assertTrue(login.isFinishing());

        // A fresh activity is needed because the previous one is finishing.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, "wangwu", "123456");
        assertEquals(MainTableActivity.class.getName(), next());
        // A successful manual login stores the user and turns auto-login on.
        assertEquals("wangwu", util.getStringValue("UserName"));
        assertTrue(util.getBooleanValue("IsAutoLogin", false));
    }

    /**
     * Fills both fields and presses the login button on whichever activity is passed.
     */
    private static void type(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
    }
}
