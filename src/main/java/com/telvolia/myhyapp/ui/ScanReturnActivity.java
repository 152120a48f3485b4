/*
 * Records a product return for a member passed in the intent, using a product code that is typed,
 * scanned or read by camera, plus a free-text reason. Confirming opens a mobile verification
 * dialog for the member's phone. Its send callback asks the server to send a code, and the verify
 * ID from that reply is kept in VerifyID. Its submit callback stores the entered code in Code and
 * requests verification. Only a verify status of 0 closes the dialog and sends the return request,
 * which carries the product code, reason, member ID and client ID.
 */
package com.telvolia.myhyapp.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.activity.BaseActivity;
import com.telvolia.mcslibrary.dialog.MobileVerifyDialog;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.utils.UniversalInterface;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.CMClient;
import com.telvolia.myhyapp.entity.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ScanReturnActivity extends MYHttpActivity {
    private EditText et_code;
    private EditText et_reason;
    /**
     * Required. getData closes the screen when the intent carries no "Member" extra.
     */
    private Member member;
    private CMClient client;
    /**
     * Set from a positive SendVerifyCode reply. It stays 0 until one arrives and is sent with the
     * verify request.
     */
    private int VerifyID;
    /**
     * Code typed into the verification dialog, read when the verify request is built.
     */
    private String Code;
    private MobileVerifyDialog mobileVerifyDialog;

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scanreturn);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.scanreturn_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);

        et_code = (EditText) findViewById(R.id.et_code);
        et_reason = (EditText) findViewById(R.id.et_reason);

        findViewById(R.id.bt_confirm).setOnClickListener(this);
        findViewById(R.id.bt_scancode).setOnClickListener(this);
        findViewById(R.id.iv_clearcode).setOnClickListener(this);
        findViewById(R.id.iv_clearreason).setOnClickListener(this);

        et_code.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // Client object stored under "CMClient". Its ID is sent with the return request.
        client = (CMClient) util.getObjectValue("CMClient");
        member = (Member) getIntent().getSerializableExtra("Member");
        if (member == null) {
            showShortToast(R.string.data_error);
            finish();
        }
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
    }

    @Override
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.iv_clearcode:
                et_code.setText("");
                break;
            case R.id.bt_scancode:
                // Single-code scan. The first code is written into the field, so it also passes
                // through the text watcher.
                scanQcode(1, 1, new BaseActivity.ScanQcodeResult() {
                    @Override
                    public void result(int requestCode, ArrayList<String> codes, Bitmap bm) {
                        if (codes != null)
                            et_code.setText(codes.get(0));
                    }
                });
                break;
            case R.id.bt_confirm:
                // Only a blank field is rejected. The request later sends the field text
                // untrimmed.
                if (et_code.getText().toString().trim().equals("")) {
                    showShortToast(R.string.scanreturn_codenull);
                    return;
                }
                // The first callback requests an SMS code without a progress dialog. The second
                // keeps the typed code and starts verification.
                mobileVerifyDialog = new MobileVerifyDialog(this, member.getMobile(), new UniversalInterface<Void, String>() {
                    @Override
                    public Void todo(String mobile) {
                        sendRequest(MCWebMCMSG.MCMSG_SENDVERIFYCODE, 0, 0);//提交发送验证码请求
                        return null;
                    }
                }, new UniversalInterface<Void, String>() {
                    @Override
                    public Void todo(String code) {
                        Code = code;
                        showProgressDialog(MCWebMCMSG.MCMSG_VERIFYCODE, R.string.loading_data, false);//提交验证码请求
                        sendRequest(MCWebMCMSG.MCMSG_VERIFYCODE, 0, 0);
                        return null;
                    }
                });
                // Not cancelable, so only its own buttons or a successful verification close it.
                mobileVerifyDialog.setCancelable(false);
                mobileVerifyDialog.show();
                mobileVerifyDialog.setButtonBackground(R.drawable.bg_defaultbutton_selector);
                break;
            case R.id.iv_clearreason:
                et_reason.setText("");
                break;
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
        }
    }

    @Override
    public RemoteProcessCall Request(int requestCode) {
        RemoteProcessCall rpc = new RemoteProcessCall();
        rpc.Namespace = "http://mmp.vendor.example/DataInterface/";
        // Default endpoint, used by the return call. The two verification calls replace it with
        // their own service endpoint.
        rpc.Remote = "http://203.0.113.1/RMIF/RMIFService.asmx";
        Map<String, Object> p = null;
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_SENDVERIFYCODE:
                rpc.Remote = "http://203.0.113.1/RMIF/VCIFService.asmx";
                rpc.Method = "SendVerifyCode";
                p = new HashMap<>();
                p.put("AuthKey", MCApplication.getInstance().AuthKey);
                p.put("Classify", 2);
                p.put("Mobile", member.getMobile());
                rpc.Params = p;
                break;
            case MCWebMCMSG.MCMSG_VERIFYCODE:
                rpc.Remote = "http://203.0.113.1/RMIF/VCIFService.asmx";
                rpc.Method = "VerifyCode";
                p = new HashMap<>();
                p.put("AuthKey", MCApplication.getInstance().AuthKey);
                // The ID from the earlier send reply ties this check to that sent code.
                p.put("VerifyID", VerifyID);
                p.put("Mobile", member.getMobile());
                p.put("Code", Code);
                rpc.Params = p;
                break;
            case MCWebMCMSG.MCMSG_RETAILERSELLOUTRETURN:
                rpc.Method = "RetailerSellOutReturn";
                p = new HashMap<>();
                p.put("AuthKey", MCApplication.getInstance().AuthKey);
                // Field values are read when the request is built, after verification, so edits
                // made while the dialog is open are included.
                p.put("ProductCode", et_code.getText().toString());
                p.put("ReturnRemark", et_reason.getText().toString());
                p.put("MemberID", member.getID());
                p.put("ClientID", client.getID());
                rpc.Params = p;
                break;
            default:
                rpc = null;
                break;
        }
        return rpc;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object data) {
        SoapObject result = (SoapObject) data;
        String code = result.getProperty(0).toString();
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_RETAILERSELLOUTRETURN:
                // A positive status means the return was recorded. Otherwise the server's message
                // in property 1 is shown.
                if (Integer.parseInt(code) > 0) {
                    showShortToast(R.string.scanreturn_returnsuccess);
                } else {
                    showShortToast(result.getPropertyAsString(1));
                }
                removeProgressDialog(MCWebMCMSG.MCMSG_RETAILERSELLOUTRETURN);
                break;
            case MCWebMCMSG.MCMSG_SENDVERIFYCODE:
                // A positive reply is the verification ID. Three specific negative codes get their
                // own messages, and any other non-positive value gets the same message as -1100.
                int sendResult = Integer.parseInt(code);
                if (sendResult > 0) {
                    VerifyID = sendResult;
                    showShortToast(R.string.scanreturn_sendsuccess);
                } else if (sendResult == -1101) {
                    showShortToast(R.string.scanreturn_fail1);
                } else if (sendResult == -1102) {
                    showShortToast(R.string.scanreturn_fail2);
                } else if (sendResult == -1100) {
                    showShortToast(R.string.scanreturn_fail3);
                } else if (sendResult <= 0) {
                    showShortToast(R.string.scanreturn_fail3);
                }
                break;
            case MCWebMCMSG.MCMSG_VERIFYCODE:
                int verifyResult = Integer.parseInt(code);
                // Status 0 closes the dialog and immediately submits the return with its own
                // progress dialog. -1115 reports a wrong code. Any other value only removes the
                // progress dialog, leaving the verification dialog open for another try.
                if (Integer.parseInt(code) == 0) {
                    mobileVerifyDialog.cancel();
                    //验证后提交
                    showProgressDialog(MCWebMCMSG.MCMSG_RETAILERSELLOUTRETURN, R.string.loading_data, false);
                    sendRequest(MCWebMCMSG.MCMSG_RETAILERSELLOUTRETURN, 0, 0);
                }
                if (verifyResult == -1115) {
                    showShortToast(R.string.scanreturn_verifycodeerror);
                }
                removeProgressDialog(MCWebMCMSG.MCMSG_VERIFYCODE);
                break;
        }
        return null;
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("scanlog", "onTextChanged is: s is " + s + ",start is " + start + ",before is "
                    + before + ",count is " + count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d("scanlog", "beforeTextChanged is: s is " + s + ",start is " + start + ",count is "
                    + count + ",after is " + after);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the same cleaning as the inventory screen: drop newlines, keep the part after
            // the first "=", then the part after the last "/". Writing the cleaned text back
            // re-enters the watcher without a newline, so it stops there.
            String str = s.toString();
            if (str.contains("\n")) {
                str = str.replaceAll("\n", "");
                if (str.contains("=")) {
                    str = str.split("=", -1)[1];
                }
                if (str.contains("/")) {
                    str = str.substring(str.lastIndexOf("/") + 1);
                }
                et_code.setText(str);
            }
        }
    };
}
