/*
 * Loads one member's profile by the phone number passed in the launch intent and shows it with
 * editable name and address. The user can save those two fields back to a SOAP service. Request
 * builds the call for each message index and Response handles its reply, and both work through the
 * shared member field, which the lookup reply fills. A successful lookup fills the screen and then
 * starts a points query; later returns to the screen repeat only the points query. The scan
 * buttons pass the loaded member on to the credit, exchange and return screens.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.Member;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class MemberDetailActivity extends MYHttpActivity {
    private TextView tv_save;
    private EditText et_name;
    private TextView tv_tel;
    private EditText et_addr;
    private TextView tv_birthday;
    private TextView tv_isnewmember;
    private TextView tv_rgclient;
    private TextView tv_balancepoint;
    private TextView tv_totaladduppoints;
    private TextView tv_thismonthpoints;
    private TextView tv_lastaddupdate;
    /**
     * Stays null until a lookup reply succeeds. UpdateMemberJson serializes this same object after
     * the edited name and address have been copied into it.
     */
    private Member member;
    public float BalancePoints = 0;
    public float TotalAddUpPoints = 0;
    public float TotalExchangePoints = 0;
    public float ThisMonthPoints = 0;
    public String LastAddUpDate = "1900-01-01";

    /**
     * Phone number read from the "Tel" intent extra in getData and sent as TeleNum in the lookup.
     */
    private String Tel;

    /**
     * Builds the remote call for a message index. Each case sets the SOAP method name and a
     * parameter map that always carries the application's AuthKey. Any index not listed returns
     * null.
     */
    @Override
    public RemoteProcessCall Request(int index) {
        RemoteProcessCall rs = new RemoteProcessCall();
        rs.Namespace = "http://dataservice.example/DataInterface/";
        rs.Remote = "http://203.0.113.35/RMIF/RMIFService.asmx";
        switch (index) {
            case MCWebMCMSG.MCMSG_FINDMEMBERBYTELENUMJSON:
                rs.Method = "FindMemberByTeleNumJson";
                HashMap<String, Object> params0 = new HashMap<String, Object>();
                params0.put("AuthKey", MCApplication.getInstance().AuthKey);
                params0.put("TeleNum", Tel);
                rs.Params = params0;
                break;
            case MCWebMCMSG.MCMSG_UPDATEMEMBERJSON:
                rs.Method = "UpdateMemberJson";
                HashMap<String, Object> params1 = new HashMap<String, Object>();
                params1.put("AuthKey", MCApplication.getInstance().AuthKey);
                // Copies the current text into the member before serializing, so the JSON carries
                // the edits. The member object is changed even if the save then fails, and the
                // text watcher compares against these new values from then on.
                member.setName(et_name.getText().toString());
                member.setAddress(et_addr.getText().toString());
                params1.put("JsonMember", gson.toJson(member));
                rs.Params = params1;
                break;
            case MCWebMCMSG.MCMSG_GETPOINTSINFO:
                rs.Method = "GetPointsInfo";
                HashMap<String, Object> params2 = new HashMap<String, Object>();
                params2.put("AuthKey", MCApplication.getInstance().AuthKey);
                // Needs member to be loaded already. This query is only sent after a lookup reply
                // has set member, or from onStart when member is non-null.
                params2.put("MemberID", member.getID());
                rs.Params = params2;
                break;
            default:
                rs = null;
                break;
        }
        return rs;
    }

    /**
     * Handles the SOAP reply for a message index. Property 0 is a result code as text, and the
     * payload is read from further properties. Always returns null.
     */
    @Override
    public WSIResultPack Response(int index, Object obj) {
        SoapObject so = (SoapObject) obj;
        String result = so.getProperty(0).toString();
        switch (index) {
            case MCWebMCMSG.MCMSG_FINDMEMBERBYTELENUMJSON:
                // A code of "0" means the member was found, and property 1 then holds the member
                // as JSON. Any other code leaves member unchanged and only closes the dialog.
                if (result.equals("0")) {
                    Type type = new TypeToken<Member>() {
                    }.getType();
                    member = gson.fromJson(so.getProperty(1).toString(), type);
                    if (member != null) {
                        show();
                        // The points query is chained here because GetPointsInfo sends the
                        // member's ID, which exists only after this assignment.
                        sendRequest(MCWebMCMSG.MCMSG_GETPOINTSINFO, 0, 0L);
                    }
                }
                // Closes the dialog that onStart opened under the same index, whether or not the
                // lookup succeeded.
                removeProgressDialog(MCWebMCMSG.MCMSG_FINDMEMBERBYTELENUMJSON);
                break;
            case MCWebMCMSG.MCMSG_UPDATEMEMBERJSON:
                // The update reports success as 1. On success the save button is hidden until the
                // next edit makes afterTextChanged show it again.
                if (Integer.parseInt(result) == 1) {
                    showShortToast(R.string.membersd_updatesuccess);
                    tv_save.setVisibility(View.INVISIBLE);

                } else {
                    showShortToast(R.string.membersd_updatefail);
                }

                removeProgressDialog(MCWebMCMSG.MCMSG_UPDATEMEMBERJSON);
                break;
            case MCWebMCMSG.MCMSG_GETPOINTSINFO:
                // Any non-negative code counts as success here. The four point values are read by
                // property name rather than by position.
                if (Integer.parseInt(result) >= 0) {
                    tv_balancepoint.setText(so.getPropertyAsString("BalancePoints"));
                    tv_totaladduppoints.setText(so.getPropertyAsString("TotalAddUpPoints"));
                    tv_thismonthpoints.setText(so.getPropertyAsString("ThisMonthPoints"));
                    // A value longer than ten characters is cut to its first ten, so a
                    // 19-character date-time shows as 10 characters. Shorter values are shown
                    // unchanged.
                    if (so.getPropertyAsString("LastAddUpDate").length() > 10)
                        tv_lastaddupdate.setText(so.getPropertyAsString("LastAddUpDate").substring(0, 10));
                    else
                        tv_lastaddupdate.setText(so.getPropertyAsString("LastAddUpDate"));
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Copies the loaded member into the views and attaches the text watcher only afterwards. This
     * way, setting the initial text does not reveal the save button.
     */
    private void show() {
        et_name.setText(member.getName());
        tv_tel.setText(member.getMobile());
        et_addr.setText(member.getAddress());
        tv_birthday.setText(member.getBirthday());
        // Codes 1 and 2 map to the new-member and old-member strings. Any other value, such as 0,
        // is shown as its raw number.
        switch (member.getIsNewMemberWhenRegister()) {
            case 1:
                tv_isnewmember.setText(R.string.membersd_newmember);
                break;
            case 2:
                tv_isnewmember.setText(R.string.membersd_oldmember);
                break;
            default:
                tv_isnewmember.setText(member.getIsNewMemberWhenRegister() + "");
                break;
        }
        tv_rgclient.setText(member.getRegistRetailerName());
        et_name.addTextChangedListener(mTextWatcher);
        et_addr.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_memberdetail);
    }

    /**
     * Binds the views and routes these clicks to Click: the title-bar back image, the red save
     * text, the three scan buttons and the call row.
     */
    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.membersd_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_titlebarrighttext);
        tv_save.setOnClickListener(this);
        tv_save.setText(R.string.membersd_save);
        tv_save.setTextColor(Color.RED);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        et_addr = (EditText) findViewById(R.id.et_addr);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_isnewmember = (TextView) findViewById(R.id.tv_isnewmember);
        tv_balancepoint=(TextView)findViewById(R.id.tv_balancepoint);
        tv_totaladduppoints = (TextView) findViewById(R.id.tv_totaladduppoints);
        tv_thismonthpoints = (TextView) findViewById(R.id.tv_thismonthpoints);
        tv_lastaddupdate = (TextView) findViewById(R.id.tv_lastaddupdate);
        tv_rgclient = (TextView) findViewById(R.id.tv_rgclient);
        findViewById(R.id.bt_credit).setOnClickListener(this);
        findViewById(R.id.bt_exchange).setOnClickListener(this);
        findViewById(R.id.bt_return).setOnClickListener(this);
        findViewById(R.id.ll_call).setOnClickListener(this);
    }

    /**
     * Reads the phone number the lookup needs. An empty value shows an error toast and closes the
     * screen.
     */
    @Override
    public void getData(Bundle savedInstanceState) {
        Tel = getIntent().getStringExtra("Tel");
        if (Tel.equals("")) {
            showShortToast(R.string.data_error);
            this.finish();
        }
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (member != null) { // back on this screen: refresh the points only, keeping unsaved edits
            sendRequest(MCWebMCMSG.MCMSG_GETPOINTSINFO, 0, 0L);
            return;
        }
        // First start only: opens a progress dialog keyed by the lookup index, which Response
        // removes under the same index.
        showProgressDialog(MCWebMCMSG.MCMSG_FINDMEMBERBYTELENUMJSON, R.string.loading_data, false);
        sendRequest(MCWebMCMSG.MCMSG_FINDMEMBERBYTELENUMJSON, 0, 0L);
    }

    /**
     * Dispatches clicks by view id.
     */
    @Override
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.ll_call:
                // Opens the dialer prefilled with the shown number rather than placing the call. A
                // blank number does nothing.
                if (!tv_tel.getText().toString().trim().equals("")) {
                    Intent intent1 = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + tv_tel.getText().toString().trim()));
                    startActivity(intent1);
                }
                break;
            case R.id.bt_credit:
                // Each scan screen receives the loaded member as the "Member" extra, which is null
                // if no lookup has succeeded yet.
                Intent intent = new Intent(this, ScanCreditActivity.class);
                intent.putExtra("Member", member);
                startActivity(intent);
                break;
            case R.id.bt_exchange:
                Intent intent1 = new Intent(this, ScanExchangeActivity.class);
                intent1.putExtra("Member", member);
                startActivity(intent1);
                break;
            case R.id.bt_return:
                Intent intent2 = new Intent(this, ScanReturnActivity.class);
                intent2.putExtra("Member", member);
                startActivity(intent2);
                break;
            case R.id.iv_titlebarleftimg:
                this.onBackPressed();
                break;
            case R.id.tv_titlebarrighttext:
                // Save sends the update. Request copies the edited text into member at send time.
                showProgressDialog(MCWebMCMSG.MCMSG_UPDATEMEMBERJSON, R.string.loading_data, false);
                sendRequest(MCWebMCMSG.MCMSG_UPDATEMEMBERJSON, 0, 0L);
                break;
            default:
                break;
        }
    }

    // Shows the save button only while name or address differ from the loaded member
    TextWatcher mTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Compares both fields with the member's stored values. Undoing an edit back to the
        // original text therefore hides the save button again.
        public void afterTextChanged(Editable s) {
            if (et_name.getText().toString().equals(member.getName()) && et_addr.getText().toString().equals(member.getAddress()))
                tv_save.setVisibility(View.INVISIBLE);
            else
                tv_save.setVisibility(View.VISIBLE);
        }
    };
}
