/*
 * Registers a new member in two stages: first the form is checked and turned into a Member, then
 * the mobile number must be confirmed with a verification code before the member is submitted.
 * Click sends the register button to regist, which opens MobileVerifyDialog with one callback that
 * requests a code and one that submits the typed code. sendRequest builds each call through
 * Request, and Response reads the numeric result. A successful send stores VerifyID and turns
 * later sends into resends, a successful check closes the dialog and posts the member as JSON, and
 * a positive add result closes the screen. The fields member, VerifyID, Code and isFirst carry
 * state between these steps.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.dialog.MobileVerifyDialog;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.utils.Tools;
import com.telvolia.mcslibrary.utils.UniversalInterface;
import com.telvolia.mcslibrary.widget.DatapicPopWindow;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.Member;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 描述：添加会员
 */
public class MemberAddActivity extends MYHttpActivity {
    private EditText et_name;
    private EditText et_mobile;
    private TextView tv_birthday;
    private EditText et_telenum;
    private EditText et_referrermobile;
    private EditText et_address;
    private RadioGroup rg_isnewmemberwhenregister;
    /**
     * Positive ID returned by a successful SendVerifyCode; both the resend and the verify calls
     * send it back.
     */
    private int VerifyID;
    private MobileVerifyDialog mobileVerifyDialog;
    private DatapicPopWindow dataPicWindow;
    /**
     * Rebuilt on every regist call; Request reads its mobile number and its JSON form, so it must
     * be set before any task here is sent.
     */
    private Member member;
    /**
     * The code the user typed in the dialog, stored just before the verify request reads it.
     */
    private String Code;
    /**
     * True until a send or resend succeeds; it decides between a first send and a resend when the
     * dialog asks for a code.
     */
    private boolean isFirst = true;

    @Override
    public RemoteProcessCall Request(int taskID) {
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://dataservice.example/DataInterface/";
        // Member tasks use this endpoint by default; the three verification tasks overwrite Remote
        // below.
        call.Remote = "http://203.0.113.10/RMIF/RMIFService.asmx";
        Map<String, Object> keys = null;
        switch (taskID) {
            case MCWebMCMSG.MCMSG_ADDMEMBERJSON:
                call.Method = "AddMemberJson";
                keys = new HashMap<>();
                keys.put("AuthKey", MCApplication.getInstance().AuthKey);
                // Serializes the whole Member with gson, including any fields regist left unset.
                keys.put("JsonMember",gson.toJson(member));
                break;
            case MCWebMCMSG.MCMSG_SENDVERIFYCODE:
                call.Remote = "http://203.0.113.10/RMIF/VCIFService.asmx";
                call.Method = "SendVerifyCode";
                keys = new HashMap<>();
                keys.put("AuthKey", MCApplication.getInstance().AuthKey);
                keys.put("Classify", 2);
                keys.put("Mobile", member.getMobile());
                break;
            case MCWebMCMSG.MCMSG_RESENDVERIFYCODE:
                call.Remote = "http://203.0.113.10/RMIF/VCIFService.asmx";
                call.Method = "ReSendVerifyCode";
                keys = new HashMap<>();
                keys.put("AuthKey", MCApplication.getInstance().AuthKey);
                keys.put("VerifyID", VerifyID);
                break;
            case MCWebMCMSG.MCMSG_VERIFYCODE:
                call.Remote = "http://203.0.113.10/RMIF/VCIFService.asmx";
                call.Method = "VerifyCode";
                keys = new HashMap<>();
                keys.put("AuthKey", MCApplication.getInstance().AuthKey);
                keys.put("VerifyID", VerifyID);
                keys.put("Mobile", member.getMobile());
                keys.put("Code", Code);
                break;
            default:
                // An unknown task ID yields no call at all.
                return null;
        }
        call.Params = keys;
        return call;
    }

    @Override
    public WSIResultPack Response(int taskID, Object body) {
        SoapObject soapObject = (SoapObject) body;
        // Every reply is read from the first SOAP property and parsed as an int, so a non-numeric
        // reply makes Integer.parseInt throw NumberFormatException.
        String str = soapObject.getProperty(0).toString();
        switch (taskID) {
            case MCWebMCMSG.MCMSG_ADDMEMBERJSON:
                // A positive result means success and closes the screen. -1, -2 and -3 each get
                // their own toast. 0 or any other negative value only removes the progress dialog.
                int result = Integer.parseInt(str);
                if (result > 0) {
                    showShortToast(R.string.memberadd_registsuccess);
                    onBackPressed();
                }
                if (result == -1)
                    showShortToast(R.string.memberadd_registfail1);
                if (result == -2)
                    showShortToast(R.string.memberadd_registfail2);
                if (result == -3)
                    showShortToast(R.string.memberadd_registfail3);
                // Removes the progress dialog that was shown when verification passed, whatever
                // the result.
                removeProgressDialog(MCWebMCMSG.MCMSG_ADDMEMBERJSON);
                break;
            case MCWebMCMSG.MCMSG_SENDVERIFYCODE:  //SendVerifyCode
                // A positive result doubles as the verification ID. -1101 and -1102 get specific
                // toasts, while -1100 and every other value of 0 or below share one generic
                // message.
                int sendResult = Integer.parseInt(str);
                if (sendResult > 0) {
                    VerifyID = sendResult;
                    showShortToast(R.string.scanreturn_sendsuccess);
                    isFirst = false;
                } else if (sendResult == -1101)
                    showShortToast(R.string.scanreturn_fail1);
                else if (sendResult == -1102)
                    showShortToast(R.string.scanreturn_fail2);
                else if (sendResult == -1100)
                    showShortToast(R.string.scanreturn_fail3);
                else if (sendResult <= 0)
                    showShortToast(R.string.scanreturn_fail3);
                break;
            case MCWebMCMSG.MCMSG_RESENDVERIFYCODE:  //ReSendVerifyCode
                int resendResult = Integer.parseInt(str);
                // Unlike the first send, success here is exactly 0. Four known codes get specific
                // toasts, any other negative gets the generic one, and a positive value shows
                // nothing.
                if (resendResult == 0) {
                    showShortToast(R.string.scanreturn_sendsuccess);
                    isFirst = false;
                } else if (resendResult == -1111)
                    showShortToast(R.string.scanreturn_fail4);
                else if (resendResult == -1112)
                    showShortToast(R.string.scanreturn_fail5);
                else if (resendResult == -1113)
                    showShortToast(R.string.scanreturn_fail6);
                else if (resendResult == -1110)
                    showShortToast(R.string.scanreturn_fail7);
                else if (resendResult < 0)
                    showShortToast(R.string.scanreturn_fail3);
                break;
            case MCWebMCMSG.MCMSG_VERIFYCODE:
                int verifyResult = Integer.parseInt(str);
                // 0 means the code matched: the dialog is closed and the add request starts under
                // its own progress dialog, before the verify progress dialog is removed below.
                // -1115 shows the wrong-code toast. Any other value only removes the progress
                // dialog and leaves the verification dialog open for another try.
                if (Integer.parseInt(str) == 0) {
                    mobileVerifyDialog.cancel();
                    showProgressDialog(MCWebMCMSG.MCMSG_ADDMEMBERJSON, R.string.loading_data,false);
                    sendRequest(MCWebMCMSG.MCMSG_ADDMEMBERJSON, 0, 0);
                }
                if (verifyResult == -1115)
                    showShortToast(R.string.scanreturn_verifycodeerror);
                removeProgressDialog(MCWebMCMSG.MCMSG_VERIFYCODE);
                break;
        }
        // No result pack is passed on; all handling happens in the switch above.
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_memberadd);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.memberadd_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        et_telenum = (EditText) findViewById(R.id.et_telenum);
        et_referrermobile = (EditText) findViewById(R.id.et_referrermobile);
        et_address = (EditText) findViewById(R.id.et_address);
        rg_isnewmemberwhenregister = (RadioGroup) findViewById(R.id.rg_isnewmemberwhenregister);
        findViewById(R.id.ll_birthday).setOnClickListener(this);
        findViewById(R.id.bt_regist).setOnClickListener(this);
    }

    @Override
    public void getData(Bundle savedInstanceState) {


    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        // Created once here and starting at the current date; Click uses it, so showContent must
        // have run before the birthday row is tapped.
        dataPicWindow = new DatapicPopWindow(MemberAddActivity.this, Calendar.getInstance(), new DatapicPopWindow.DatePickedListener() {
            @Override
            public void picked(Calendar datetime, DatapicPopWindow window) {
                // With a four-digit year this pattern always gives 10 characters, e.g. 1990-05-07,
                // which is the length regist checks for.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                date.setTime(datetime.getTimeInMillis());
                tv_birthday.setText(sdf.format(date));
                if (window.isShowing())
                    window.dismiss();
            }
        });
    }


    /**
     * Checks the form from top to bottom and stops at the first failure with a toast, so later
     * fields are not checked. For example, a 10-digit mobile stops the checks before the birthday
     * is looked at. Only a fully valid form opens the verification dialog.
     */
    private void regist() {
        // A fresh Member on each call, so values from a failed earlier attempt never carry over.
        member = new Member();
        if (et_name.getText().toString().length() <= 0) {
            showShortToast(R.string.memberadd_namelenght);
        } else {
            member.setName(et_name.getText().toString());
            // Only the length is checked: exactly 11 characters, with no check of which characters
            // they are.
            if (et_mobile.getText().toString().length() != 11) {
                showShortToast(R.string.memberadd_mobilelength);
            } else {

                member.setMobile(et_mobile.getText().toString());
                // The birthday text is only set by the date picker, so 10 characters means a date
                // has been picked.
                if (tv_birthday.getText().toString().length() != 10) {
                    showShortToast(R.string.memberadd_birthdaylength);
                } else {
                    member.setBirthday(tv_birthday.getText().toString());
                    // If neither radio button is checked, no value is set on the member.
                    switch (rg_isnewmemberwhenregister.getCheckedRadioButtonId()) {
                        case R.id.rb_newmember:
                            member.setIsNewMemberWhenRegister(1);
                            break;
                        case R.id.rb_oldmember:
                            member.setIsNewMemberWhenRegister(2);
                            break;
                    }
                    member.setTeleNum(et_telenum.getText().toString());
                    // The referrer is optional. An empty field passes and is stored as an empty
                    // string; any other value must be exactly 11 characters.
                    if (!et_referrermobile.getText().toString().equals("") && et_referrermobile.getText().toString().length() != 11) {
                        showShortToast(R.string.memberadd_referrermobilelength);
                    } else {
                        member.setReferrerMobile(et_referrermobile.getText().toString());
                        member.setAddress(et_address.getText().toString());
                        // The first callback runs when the dialog asks for a code, and the second
                        // receives the code the user entered.
                        mobileVerifyDialog = new MobileVerifyDialog(this, member.getMobile(), new UniversalInterface<Void, String>() {
                            @Override
                            public Void todo(String s) {
                                // After one successful send, later requests use ReSendVerifyCode
                                // with the stored VerifyID instead of a fresh SendVerifyCode.
                                if (isFirst) {
                                    sendRequest(MCWebMCMSG.MCMSG_SENDVERIFYCODE, 0, 0);
                                } else {
                                    sendRequest(MCWebMCMSG.MCMSG_RESENDVERIFYCODE, 0, 0);
                                }
                                return null;
                            }
                        }, new UniversalInterface<Void, String>() {
                            @Override
                            public Void todo(String s) {
                                Code = s;
                                // Response removes this progress dialog once the verify reply
                                // arrives.
                                showProgressDialog(MCWebMCMSG.MCMSG_VERIFYCODE,R.string.loading_data,false);
                                sendRequest(MCWebMCMSG.MCMSG_VERIFYCODE, 0, 0);
                                return null;
                            }
                        });
                        // The back key cannot dismiss the dialog; the code in this class closes it
                        // only after a successful verification.
                        mobileVerifyDialog.setCancelable(false);
                        mobileVerifyDialog.show();
                        mobileVerifyDialog.setButtonBackground(R.drawable.bg_defaultbutton_selector);
                    }
                }
            }
        }

    }

    @Override
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.ll_birthday:
                // Hides the keyboard, then shows the picker 1 pixel below the tapped row.
                Tools.hideKeyboard(MemberAddActivity.this);
                dataPicWindow.showAsDropDown(v, 0, 1);
                break;
            case R.id.bt_regist:
                regist();
                break;
            // The title bar's left image acts as the back button.
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
        }

    }
}
