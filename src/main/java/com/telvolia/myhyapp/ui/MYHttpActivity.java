/*
 * Base for the app's SOAP screens: it adds a shared-preferences helper and a Gson instance, and
 * handles a failed call by closing that call's dialog and toasting a network error with the
 * error's message or text.
 */
package com.telvolia.myhyapp.ui;

import com.google.gson.Gson;
import com.telvolia.mcslibrary.activity.HttpBaseFragmentActivity;
import com.telvolia.mcslibrary.utils.SharePreferenceUtil;
import com.telvolia.myhyapp.R;

import android.os.Bundle;

public abstract class MYHttpActivity extends HttpBaseFragmentActivity {
    protected SharePreferenceUtil util;
    protected Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, because subclasses such as ClientDetailActivity read util
        // in their getData hook.
        util = new SharePreferenceUtil(this, "MCSPreferences");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Error(int requestCode, Object error) {
        removeProgressDialog(requestCode);
        showShortToast(getString(R.string.internet_error) + (error instanceof Exception ? ((Exception) error).getMessage() : error));
    }
}
