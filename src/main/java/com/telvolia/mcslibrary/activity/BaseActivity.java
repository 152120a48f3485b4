/*
 * Base for screens: onCreate registers the activity with MCApplication and then runs four abstract
 * setup steps in a fixed order, and onDestroy dismisses open progress dialogs and unregisters the
 * activity. Clicks on any view that uses the activity as its listener are forwarded to Click.
 * Progress dialogs are kept per integer id so several can be shown and removed independently.
 * Scanning is delegated to CodeScanner, and the request code is carried through to the caller's
 * callback.
 */
package com.telvolia.mcslibrary.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telvolia.mcslibrary.MCApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import camera.CodeScanner;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Open progress dialogs keyed by a caller-chosen id; showProgressDialog replaces the entry for
     * an id and removeProgressDialog drops it.
     */
    private final Map<Integer, ProgressDialog> progressDialogs = new HashMap<>();

    public interface ScanQcodeResult {
        void result(int requestCode, ArrayList<String> codes, Bitmap bm);
    }

    public abstract void setContent(Bundle savedInstanceState);

    public abstract void findViews(Bundle savedInstanceState);

    public abstract void getData(Bundle savedInstanceState);

    public abstract void showContent(Bundle savedInstanceState);

    public abstract void Click(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with removeActivity in onDestroy, so MCApplication.exit can finish every activity
        // that lies between these two points.
        MCApplication.getInstance().addActivity(this);
        // The steps run in this order on every creation, each receiving the same saved state,
        // which is null on a first launch.
        setContent(savedInstanceState);
        findViews(savedInstanceState);
        getData(savedInstanceState);
        showContent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        for (ProgressDialog dialog : progressDialogs.values()) dialog.dismiss();
        MCApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Click(v);
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showProgressDialog(int id, int msgRes, boolean cancelable) {
        // Any dialog already stored under this id is dismissed first, so showing twice with one id
        // leaves one dialog on screen, not two.
        removeProgressDialog(id);
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(msgRes));
        dialog.setCancelable(cancelable);
        progressDialogs.put(id, dialog);
        dialog.show();
    }

    public void removeProgressDialog(int id) {
        // The entry is removed from the map before dismissing, so an unknown or already removed id
        // does nothing.
        ProgressDialog dialog = progressDialogs.remove(id);
        if (dialog != null) dialog.dismiss();
    }

    public void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    /** 扫码：最多 maxCount 个条码，结果交给 result */
    public void scanQcode(final int requestCode, int maxCount, final ScanQcodeResult result) {
        CodeScanner.scan(this, maxCount, new CodeScanner.Callback() {
            @Override
            public void scanned(ArrayList<String> codes, Bitmap bitmap) {
                // The captured request code lets one ScanQcodeResult tell apart scans started from
                // different places.
                result.result(requestCode, codes, bitmap);
            }
        });
    }
}
