/*
 * Fragment counterpart of the app's HTTP activities: subclasses supply a layout ID and hooks, and
 * onCreateView inflates the layout, then calls findViews, getData and showContent in that order.
 * sendRequest asks the subclass for a RemoteProcessCall and hands it to RemoteCaller; the
 * callbacks reach Response or Error only while the fragment is added. The dialog, toast,
 * navigation and log helpers forward to the host activity, which must be a BaseActivity or the
 * cast throws.
 */
package com.telvolia.myhyapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvolia.mcslibrary.activity.BaseActivity;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteCaller;
import com.telvolia.mcslibrary.http.RemoteProcessCall;

public abstract class MYHttpFragment extends Fragment implements View.OnClickListener {
    private View view;

    public abstract int setContentID();

    public abstract void findViews(Bundle savedInstanceState);

    public abstract void getData(Bundle savedInstanceState);

    public abstract void showContent(Bundle savedInstanceState);

    public abstract void Click(View v);

    public abstract RemoteProcessCall Request(int requestCode);

    public abstract WSIResultPack Response(int requestCode, Object result);

    public abstract void Error(int requestCode, Object error);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because findViewById below searches this view; a lookup before this line
        // would throw on null.
        view = inflater.inflate(setContentID(), container, false);
        findViews(savedInstanceState);
        getData(savedInstanceState);
        showContent(savedInstanceState);
        return view;
    }

    @Override
    public void onClick(View v) {
        Click(v);
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * Overrides the Fragment accessor to return the host activity, which is null while the
     * fragment is detached.
     */
    public Context getContext() {
        return getActivity();
    }

    public void sendRequest(int requestCode, int retries, long delay) {
        RemoteProcessCall rpc = Request(requestCode);
        // A null from Request means there is nothing to send for that code.
        if (rpc == null) return;
        RemoteCaller.send(getActivity(), requestCode, rpc, retries, delay, new RemoteCaller.Callback() {
            @Override
            public void onResult(int requestCode, Object result) {
                // Results that arrive after the fragment is removed are dropped, so Response never
                // touches the views of a detached fragment.
                if (isAdded()) Response(requestCode, result);
            }

            @Override
            public void onError(int requestCode, Object error) {
                if (isAdded()) Error(requestCode, error);
            }
        });
    }

    public void showProgressDialog(int id, int msgRes, boolean cancelable) {
        ((BaseActivity) getActivity()).showProgressDialog(id, msgRes, cancelable);
    }

    public void removeProgressDialog(int id) {
        ((BaseActivity) getActivity()).removeProgressDialog(id);
    }

    public void showShortToast(int resId) {
        ((BaseActivity) getActivity()).showShortToast(resId);
    }

    public void showShortToast(String text) {
        ((BaseActivity) getActivity()).showShortToast(text);
    }

    public void openActivity(Class<?> cls) {
        ((BaseActivity) getActivity()).openActivity(cls);
    }

    public void log(String msg) {
        ((BaseActivity) getActivity()).log(msg);
    }
}
