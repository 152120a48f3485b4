/*
 * Base class for Robolectric tests that run the app's screens against a local RmifServer.
 * startStandIn gives each test a new server, puts its address in the mcs.server system property
 * and opens the MCSPreferences store. stopStandIn waits until no thread is still running library
 * code before it stops the server and clears the property. login sends the same key request and
 * SOAP calls the app uses and stores their results. The static helpers find views, read list rows,
 * follow started intents and poll through waitFor, which idles the main looper because answers
 * arrive on background threads.
 */
package com.telvolia.myhyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.AppVersion;
import com.telvolia.mcslibrary.http.RemoteCaller;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.utils.SharePreferenceUtil;
import com.telvolia.myhyapp.entity.CMClient;
import com.telvolia.myhyapp.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import rmif.RmifServer;

/** Job tests' base: a fresh back-end stand-in on a free port, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    /**
     * Replaced in each test; tests read server.db to check what the screens changed on the back
     * end.
     */
    protected RmifServer server;
    /**
     * Opened on the Robolectric application; login writes the AuthKey, UserInfo, CMClient,
     * ServerVersion and LocalVersion entries into this store.
     */
    protected SharePreferenceUtil util;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 lets the server take any free port, and getPort reads back the port it got.
        server = RmifServer.start(0);
        // Cleared again in stopStandIn, so no test sees the port of an earlier test's server.
        System.setProperty("mcs.server", "http://127.0.0.1:" + server.getPort());
        util = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "MCSPreferences");
    }

    @After
    public void stopStandIn() {
        waitFor(() -> { // calls still running end here, not in the next test
            shadowOf(Looper.getMainLooper()).idle();
            // The condition idles the looper on every check so queued callbacks can run. It holds
            // once no live thread has a stack frame in a com.telvolia.mcslibrary class, and it
            // fails the test after waitFor's ten seconds.
            return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                    .anyMatch(f -> f.getClassName().startsWith("com.telvolia.mcslibrary")));
        });
        // Stopped only after that wait, so calls still in flight reach a live server rather than a
        // closed port.
        server.stop();
        System.clearProperty("mcs.server");
    }

    /** Leaves the app as a successful start-up and login leave it (versionCode 1), through the app's own transport. */
    protected UserInfo login(String userName, String password) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda
        // reads, because captured locals must be effectively final.
        final boolean[] keyed = {false};
        // Login1 is sent only after this key request has reported a result. waitFor idles the
        // looper until onResult sets the flag.
        RemoteCaller.send(RuntimeEnvironment.getApplication(), RemoteCaller.APPLYAESENCRYPTKEY, rpc("userlogin", null, null), 0, 0,
                new RemoteCaller.Callback() {
                    public void onResult(int requestCode, Object result) {
                        keyed[0] = true;
                    }

                    public void onError(int requestCode, Object error) {
                        // Any transport error fails the test from inside the callback rather than
                        // leaving waitFor to time out.
                        throw new AssertionError(error);
                    }
                });
        waitFor(() -> keyed[0]);
        // The remaining calls are synchronous RemoteCaller.call requests. Property 0 of the Login1
        // answer must be "0" for the login to count as successful.
        SoapObject login = RemoteCaller.call(rpc("userlogin", "Login1", map("DeviceCode",
                com.telvolia.mcslibrary.utils.Tools.getDeviceId(RuntimeEnvironment.getApplication()),
                "UserName", userName, "Password", password, "ExtParams", "")));
        assertEquals("0", login.getPropertyAsString(0));
        String authKey = login.getPropertyAsString("AuthKey");
        // The key goes both into MCApplication, where the tests' own direct calls read it, and
        // into preferences.
        MCApplication.getInstance().AuthKey = authKey;
        util.setStringValue("AuthKey", authKey);
        Gson gson = new Gson();
        // The user is parsed first because its ClientID feeds the client-info call just below.
        UserInfo user = gson.fromJson(RemoteCaller.call(rpc("userlogin", "Login_GetCurrentUserJson", map("AuthKey", authKey)))
                .getPropertyAsString(0), UserInfo.class);
        util.setObjectValue("UserInfo", user);
        util.setObjectValue("CMClient", gson.fromJson(RemoteCaller.call(rpc("EBMIFService", "Client_GetClientInfoJson",
                map("AuthKey", authKey, "ClientID", user.getClientID()))).getPropertyAsString(0), CMClient.class));
        util.setObjectValue("ServerVersion", gson.fromJson(RemoteCaller.call(rpc("AppUpdateService", "GetLastVersionInfoJson",
                map("AppCode", "MYHYAPP"))).getPropertyAsString(0), AppVersion.class));
        util.setIntValue("LocalVersion", 1);
        return user;
    }

    /**
     * Only the service name changes the endpoint: it becomes the last path segment before .asmx,
     * so "EBMIFService" ends in /RMIF/EBMIFService.asmx. A null method and null params are passed
     * as they are for the key request.
     */
    protected static RemoteProcessCall rpc(String service, String method, Map<String, Object> params) {
        RemoteProcessCall rpc = new RemoteProcessCall();
        rpc.Namespace = "http://test.example/";
        rpc.Remote = "http://203.0.113.10/RMIF/" + service + ".asmx";
        rpc.Method = method;
        rpc.Params = params;
        return rpc;
    }

    /**
     * Takes alternating keys and values, so map("AuthKey", k, "WareHouse", 41) gives two entries.
     * Keys must be Strings, an odd count fails on the last key, and a repeated key keeps its later
     * value.
     */
    protected static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** Idles the main looper until the condition holds (answers arrive from a background thread). */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline, with the condition re-checked after each 10 ms sleep.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle and check, so that a condition met right at the deadline still passes and
        // callbacks are drained before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static String text(Activity a, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view of the tree under v (v included) that p accepts, or null. */
    protected static View find(View v, Predicate<View> p) {
        // Pre-order depth-first search: v first, then each child's subtree in index order, so the
        // earliest match in that order is returned.
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    protected static Predicate<View> text(String s) {
        // Matches the whole text exactly, not a substring.
        return v -> v instanceof TextView && s.equals(((TextView) v).getText().toString());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Map<?, ?> row(ListAdapter rows, int i) {
        // Valid only for adapters whose items are Maps; CheckInventoryTest shadows this with its
        // own typed reader.
        return (Map<?, ?>) rows.getItem(i);
    }

    protected static Map<?, ?> row(Activity a, int listId, int i) {
        return row(((ListView) a.findViewById(listId)).getAdapter(), i);
    }

    protected static void clickRow(ListView lv, int i) {
        // Builds a fresh row view with no recycled view and passes i as both the position and the
        // id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /** Waits until the activity starts a screen and gives that intent. */
    protected static Intent started(Activity from) {
        // peek does not consume the intent. getNextStartedActivity then removes it, so a second
        // call waits for the next screen.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen the activity starts next, checked to be cls, set up. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = started(from);
        // Expects an explicit intent; an intent without a component would fail here with a null
        // pointer.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static Intent intent(Class<?> screen, String key, int value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    protected static <T extends Activity> T open(Class<T> screen, String key, int value) {
        return Robolectric.buildActivity(screen, intent(screen, key, value)).setup().get();
    }

    /** Picks a date in the DatapicPopWindow that the row opens. */
    protected static void pickDate(Activity a, int rowId, int daysAhead) {
        a.findViewById(rowId).performClick();
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Target date is today plus daysAhead; Calendar.add carries over month ends, so 3 days
        // from the 30th of a 31-day month gives the 2nd. The zero-based Calendar.MONTH matches
        // DatePicker.updateDate's zero-based month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) find(w.getContentView(), v -> v instanceof DatePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The popup's confirm button is found by its exact label.
        find(w.getContentView(), text("确定")).performClick();
    }

    /** Taps the scan screen's batch submit and gives the result dialog once its title says 提交成功. */
    protected static AlertDialog submit(Activity scan) {
        scan.findViewById(R.id.bt_batcode).performClick();
        // String.valueOf turns a null title into "null", so an untitled progress dialog never
        // satisfies the wait.
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith("提交成功"));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Where the scan screens keep unsent codes between visits. */
    protected static SharePreferenceUtil savedCodes() {
        // A separate preferences file; the tests key its entries by the sheet id as a string.
        return new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "Codes");
    }

    protected static String title(AlertDialog dialog) {
        // Unlike submit, a missing title is returned as null rather than as the string "null".
        CharSequence t = shadowOf(dialog).getTitle();
        return t == null ? null : t.toString();
    }
}
