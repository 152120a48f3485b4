/*
 * Holds the process-wide application object, the list of live activities that BaseActivity adds to
 * in onCreate and removes from in onDestroy, and the auth and AES key strings that RemoteCaller
 * fills after a key exchange.
 */
package com.telvolia.mcslibrary;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MCApplication extends Application {
    private static MCApplication instance;
    private final List<Activity> activities = new ArrayList<>();
    public String AuthKey = "";
    public String CryptAESKey = "";
    public String CryptAESIV = "";

    /**
     * Returns null until onCreate has run and stored the instance.
     */
    public static MCApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭所有打开的界面 */
    public void exit() {
        // Looping over a copy keeps the loop valid if the list changes while activities finish;
        // the removeActivity calls that follow from their onDestroy then find nothing left to
        // remove.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
