/*
 * Login screen that reads the trimmed username and password from two fields into the inherited
 * username and password, then sends MCMSG_APPLYAESENCRYPTKEY once both are filled.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;

/** 登录界面：InitActivity 的登录流程，由按钮启动 */
public class LoginActivity extends InitActivity {
    private EditText et_username, et_password;

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.login_title);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.bt_login).setOnClickListener(this);
    }

    /**
     * Empty here, so a call to login() does nothing; requests on this screen start only from
     * Click.
     */
    @Override
    protected void login() {
    }

    @Override
    public void Click(View v) {
        if (v.getId() == R.id.bt_login) {
            username = et_username.getText().toString().trim();
            password = et_password.getText().toString().trim();
            // The username is checked first, so when both fields are blank only the username toast
            // shows.
            if (username.equals("")) {
                showShortToast(R.string.login_nousername);
            } else if (password.equals("")) {
                showShortToast(R.string.login_nopassword);
            } else {
                sendRequest(MCWebMCMSG.MCMSG_APPLYAESENCRYPTKEY, 0, 0L);
            }
        }
    }
}
