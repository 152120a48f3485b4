/*
 * Small static helpers: one reads the device's ANDROID_ID and the other hides the soft keyboard
 * for an activity.
 */
package com.telvolia.mcslibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Tools {
    /** 设备号 */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null setting becomes "", so callers always get a non-null string.
        return id == null ? "" : id;
    }

    public static void hideKeyboard(Activity activity) {
        // Nothing happens when no view has focus, because the keyboard is dismissed through the
        // focused view's window token.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
