/*
 * Lets the user change their password through a SOAP ChangePassword call. Click checks the three
 * fields and, only when they pass, opens a progress dialog and sends MCMSG_CHANGEPASSWORD. Request
 * reads the old and new passwords from the fields at that moment, and Response acts on the reply
 * code the server returns. On success the screen closes.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class PasswordModify extends MYHttpActivity {
    /**
     * The repeat field is never sent; it is only compared with the new password before a request
     * goes out.
     */
    private EditText et_oldpassword, et_newpassword, et_repeatpassword;

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_passwordmodify);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.passwordmodify_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
        et_newpassword = (EditText) findViewById(R.id.et_newpassword);
        et_repeatpassword = (EditText) findViewById(R.id.et_repeatpassword);
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
    }

    @Override
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
            case R.id.bt_submit:
                // Only the old and new fields are tested for emptiness. An empty repeat field is
                // caught by the next check: new "abc" with repeat "" fails as not the same.
                if (et_oldpassword.getText().toString().equals("") || et_newpassword.getText().toString().equals("")) {
                    showShortToast(R.string.passwordmodify_empty);
                } else if (!et_newpassword.getText().toString().equals(et_repeatpassword.getText().toString())) {
                    showShortToast(R.string.passwordmodify_notsame);
                } else {
                    showProgressDialog(MCWebMCMSG.MCMSG_CHANGEPASSWORD, R.string.loading_data, false);
                    // The request code is the only thing passed along; Request builds the same
                    // call whatever code it receives.
                    sendRequest(MCWebMCMSG.MCMSG_CHANGEPASSWORD, 0, 0L);
                }
                break;
        }
    }

    @Override
    public RemoteProcessCall Request(int requestCode) {
        RemoteProcessCall rpc = new RemoteProcessCall();
        rpc.Namespace = "http://soap.example/DataInterface/";
        rpc.Remote = "http://203.0.113.10/RMIF/userlogin.asmx";
        rpc.Method = "ChangePassword";
        Map<String, Object> params = new HashMap<>();
        params.put("AuthKey", MCApplication.getInstance().AuthKey);
        params.put("OldPassword", et_oldpassword.getText().toString());
        params.put("NewPassword", et_newpassword.getText().toString());
        rpc.Params = params;
        return rpc;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object o) {
        // The dialog is closed first so that every reply path, including the error paths, removes
        // it.
        removeProgressDialog(requestCode);
        String Return = ((SoapObject) o).getPropertyAsString(0);
        // Reply "0" is success and "-2" means the old password was rejected. Any other code is
        // appended to the generic error text, so "-1" shows that text followed by -1.
        if (Return.equals("0")) {
            // The stored PassWord is overwritten only when a non-empty one is already saved, so a
            // device that kept no password still keeps none.
            if (!util.getStringValue("PassWord").equals(""))
                util.setStringValue("PassWord", et_newpassword.getText().toString());
            showShortToast(R.string.passwordmodify_success);
            finish();
        } else if (Return.equals("-2")) {
            showShortToast(R.string.passwordmodify_olderror);
        } else {
            showShortToast(getString(R.string.internet_unknownerror) + Return);
        }
        return null;
    }
}
