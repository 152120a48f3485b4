/*
 * Runs the startup sequence that decides between auto-login and the login screen. showContent asks
 * for the latest version and binds the location service. Once the version is settled, login goes
 * through the encryption key, login, current user, an optional location check, and client info,
 * then opens MainTableActivity. Each step starts the next from Response. A bad login code, a
 * failed location check and any request error end the flow at LoginActivity.
 */
package com.telvolia.myhyapp.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.dialog.APPUpdateDialog;
import com.telvolia.mcslibrary.entity.AppVersion;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.service.LocationService;
import com.telvolia.mcslibrary.utils.Tools;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.CMClient;
import com.telvolia.myhyapp.entity.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class InitActivity extends MYHttpActivity {
    protected String username, password;
    private String AuthKey = "";
    private UserInfo userInfo;
    /**
     * Retry budget for the location check, shared with the handler and decremented after each
     * scheduled retry.
     */
    private int maxTimes = 5;
    /**
     * Polls once a second until both a location fix and userInfo exist. Starting from 5, that
     * allows six checks, about five seconds, before the failure branch runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maxTimes > 0) {
                if (aMapLocation != null && userInfo != null) {
                    // Prefixes a fixed country name to the fix's address and requires the result
                    // to contain the user's official city name. A match stores UserInfo and
                    // requests client info.
                    if (("中国" + aMapLocation.getAddress()).contains(userInfo.getOfficialCityName())) {
                        util.setObjectValue("UserInfo", userInfo);
                        sendRequest(MCWebMCMSG.MCMSG_GETCLIENTINFOJSON, 0, 0L);
                    } else {
                        showShortToast("当前位置不允许登录！");
                        openActivity(LoginActivity.class);
                        finish();
                    }
                    // Returning here ends polling, because no further message is scheduled.
                    return;
                }
                handler.sendEmptyMessageDelayed(0, 1000);
                maxTimes--;
            } else {
                showShortToast("定位失败！请寻找开阔地带重试");
                openActivity(LoginActivity.class);
                finish();
            }
        }
    };
    /**
     * Delayed redirect to the login screen, posted by login when auto-login cannot run.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            openActivity(LoginActivity.class);
            finish();
        }
    };

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_init);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
    }

    @Override
    public void getData(Bundle savedInstanceState) {
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        // The version check runs first while the location service binds, so a fix can be cached
        // before any location check needs it.
        sendRequest(MCWebMCMSG.MCMSG_GETLASTVERSIONINFOJSON, 0, 0L);
        bindLocationSerivces();
    }

    @Override
    public void Click(View v) {
    }

    @Override
    public RemoteProcessCall Request(int requestCode) {
        // Shared namespace and login endpoint, which some cases replace. Unknown codes return
        // null.
        RemoteProcessCall rpc = new RemoteProcessCall();
        rpc.Namespace = "http://soap.example/DataInterface/";
        rpc.Remote = "http://203.0.113.10/RMIF/userlogin.asmx";
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_APPLYAESENCRYPTKEY:
                // Clears the stored AES key and IV and sets no method or parameters here. Response
                // sends the login only if both are non-empty again when the reply arrives.
                MCApplication.getInstance().CryptAESKey = "";
                MCApplication.getInstance().CryptAESIV = "";
                break;
            case MCWebMCMSG.MCMSG_LOGIN:
                rpc.Method = "Login1";
                Map<String, Object> args1 = new HashMap<>();
                // Sends the device ID plus the saved user name and password read by login, with
                // empty ExtParams.
                args1.put("DeviceCode", Tools.getDeviceId(this));
                args1.put("UserName", username);
                args1.put("Password", password);
                args1.put("ExtParams", "");
                rpc.Params = args1;
                break;
            case MCWebMCMSG.MCMSG_GETCURRENTUSERJSON:
                rpc.Remote = "http://203.0.113.10/RMIF/userlogin.asmx";
                rpc.Method = "Login_GetCurrentUserJson";
                Map<String, Object> args2 = new HashMap<>();
                args2.put("AuthKey", MCApplication.getInstance().AuthKey);
                rpc.Params = args2;
                break;
            case MCWebMCMSG.MCMSG_GETCLIENTINFOJSON:
                rpc.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
                rpc.Method = "Client_GetClientInfoJson";
                Map<String, Object> args = new HashMap<>();
                args.put("AuthKey", MCApplication.getInstance().AuthKey);
                // Needs userInfo parsed from the current-user reply.
                args.put("ClientID", userInfo.getClientID());
                rpc.Params = args;
                break;
            case MCWebMCMSG.MCMSG_GETLASTVERSIONINFOJSON:
                rpc.Remote = "http://203.0.113.10/RMIF/AppUpdateService.asmx";
                rpc.Method = "GetLastVersionInfoJson";
                Map<String, Object> args3 = new HashMap<>();
                args3.put("AppCode", "MYHYAPP");
                rpc.Params = args3;
                break;
            default:
                return null;
        }
        return rpc;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object o) {
        // Every reply is read as a SoapObject, with property 0 as the return string.
        SoapObject result = (SoapObject) o;
        String Return = result.getPropertyAsString(0);
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_APPLYAESENCRYPTKEY:
                if (!MCApplication.getInstance().CryptAESKey.equals("") && !MCApplication.getInstance().CryptAESIV.equals(""))
                    sendRequest(MCWebMCMSG.MCMSG_LOGIN, 0, 0L);
                break;
            case MCWebMCMSG.MCMSG_LOGIN:
                // "0" means success: credentials and the auto-login flag are saved, then the
                // AuthKey is stored and set globally. If the "AuthKey" property cannot be read,
                // the previous value is used, starting as "".
                if (Return.equals("0")) {
                    util.setStringValue("UserName", username);
                    util.setStringValue("PassWord", password);
                    util.setBooleanValue("IsAutoLogin", true);
                    try {
                        AuthKey = result.getPropertyAsString("AuthKey");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    util.setStringValue("AuthKey", AuthKey);
                    MCApplication.getInstance().AuthKey = this.AuthKey;
                    sendRequest(MCWebMCMSG.MCMSG_GETCURRENTUSERJSON, 0, 0L);
                } else {
                    // Codes -3, -5, -10 and -1004 share the permission message. Unrecognised codes
                    // show the generic text with the request code appended, not the return code.
                    // Every failure then opens LoginActivity.
                    if (Return.equals("-2")) {
                        showShortToast(getString(R.string.internet_pswderror));
                    } else if (Return.equals("-1002")) {
                        showShortToast(getString(R.string.internet_keyerror));
                    } else if (Return.equals("-3") || Return.equals("-5") || Return.equals("-10")) {
                        showShortToast(getString(R.string.internet_userpermissionerror));
                    } else if (Return.equals("-1004")) {
                        showShortToast(getString(R.string.internet_userpermissionerror));
                    } else {
                        showShortToast(getString(R.string.internet_unknownerror) + requestCode);
                    }
                    openActivity(LoginActivity.class);
                    finish();
                }
                break;
            case MCWebMCMSG.MCMSG_GETCURRENTUSERJSON:
                Type usertypeToken = new TypeToken<UserInfo>() {
                }.getType();
                userInfo = gson.fromJson(Return, usertypeToken);
                // Client type 2 is refused and the flow stops. Otherwise, LocationAuthentication 1
                // starts polling, and UserInfo is stored only after the city check passes.
                if (userInfo.getClientType() == 2){
                    showShortToast(R.string.login_nopermission);
                    openActivity(LoginActivity.class);
                    finish();
                    return null;
                }
                if (userInfo.getLocationAuthentication() == 1) {
                    handler.sendEmptyMessage(0);
                } else {
                    util.setObjectValue("UserInfo", userInfo);
                    sendRequest(MCWebMCMSG.MCMSG_GETCLIENTINFOJSON, 0, 0L);
                }
                break;
            case MCWebMCMSG.MCMSG_GETCLIENTINFOJSON:
                Type clienttypeToken = new TypeToken<CMClient>() {
                }.getType();
                CMClient client = gson.fromJson(Return, clienttypeToken);
                // Stored under the same "CMClient" key that HomeFragment reads before the main
                // screen opens.
                util.setObjectValue("CMClient", client);
                openActivity(MainTableActivity.class);
                finish();
                break;
            case MCWebMCMSG.MCMSG_GETLASTVERSIONINFOJSON:
                Type typeToken = new TypeToken<AppVersion>() {
                }.getType();
                AppVersion appVersion = gson.fromJson(Return, typeToken);
                // Stores the server version and the installed versionCode, then compares them as
                // integers. For example, server 12 against local 10 shows the update dialog, where
                // declining runs login. Equal versions go straight to login.
                util.setObjectValue("ServerVersion", appVersion);
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                int localVersion = packageInfo.versionCode;
                util.setIntValue("LocalVersion", localVersion);
                if (appVersion.getCurrentVersion() > localVersion) {
                    APPUpdateDialog dialog = new APPUpdateDialog(this, appVersion, new APPUpdateDialog.NoupdateListener() {
                        @Override
                        public void noupdate() {
                            login();
                        }
                    });
                    dialog.show();
                    dialog.setButtonBackground(R.drawable.bg_defaultbutton_selector);
                } else {
                    login();
                }
                break;
        }
        return null;
    }

    @Override
    public void Error(int requestCode, Object o) {
        // After the base handling, any failed request ends startup at the login screen.
        super.Error(requestCode, o);
        openActivity(LoginActivity.class);
        finish();
    }

    protected void login() {
        // Auto-login needs the saved flag plus a user name and password that are non-null and not
        // blank. Otherwise the login screen opens after 1000 ms.
        username = util.getStringValue("UserName");
        password = util.getStringValue("PassWord");
        boolean isAutoLogin = util.getBooleanValue("IsAutoLogin", false);
        if (isAutoLogin && username != null && password != null && !username.trim().equals("") && !password.trim().equals("")) {
            sendRequest(MCWebMCMSG.MCMSG_APPLYAESENCRYPTKEY, 0, 0L);
        } else {
            new Handler().postDelayed(r, 1000);
        }
    }

    private LocationService locationService;
    /**
     * Most recent fix written by the location listener and read by the handler's polling.
     */
    private AMapLocation aMapLocation;

    /**
     * Result of bindService. onDestroy unbinds only when it is true.
     */
    private boolean bound;

    private void bindLocationSerivces() {
        Intent intent = new Intent(this, LocationService.class);
        bound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * On connect, gets the service through its LocalBinder and registers a listener that
     * overwrites aMapLocation with each fix. Disconnecting clears the service but keeps the last
     * fix.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationService.LocalBinder binder = (LocationService.LocalBinder) service;
            locationService = binder.getService();
            if (locationService != null) {
                locationService.getLocation(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        aMapLocation = amapLocation;
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound)
            unbindService(conn);
    }
}
