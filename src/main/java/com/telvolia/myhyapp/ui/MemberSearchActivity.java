/*
 * Looks up one member by phone number, lists the match, and then opens a follow-up screen chosen
 * by the mCode the caller passed in. Click checks the number's length and calls search. search
 * clears the old row, shows a progress dialog and sends the request that Request builds from the
 * phone field. Response parses the reply into the member field and a one-row list. The row click
 * handler reads mCode and forwards either the row's phone number or the parsed member object.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.Member;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class MemberSearchActivity extends MYHttpActivity {

    private EditText et_membertel;//电话号码
    private ListView lv_membershop;
    private int mCode;
    private SimpleAdapter simpleAdapter;
    /**
     * Backing rows for the list; each row maps the keys in from to the view IDs in to.
     */
    private ArrayList<Map<String, String>> list = new ArrayList<>();
    /**
     * from and to are filled in showContent, which must run before any Response because the
     * adapter is built from them.
     */
    private String[] from;
    private int[] to;
    /**
     * Last member parsed by Response; the row click handler passes this object rather than reading
     * it from the tapped row.
     */
    private Member member;

    @Override
    public RemoteProcessCall Request(int requestCode) {
        RemoteProcessCall remoteProcessCall = new RemoteProcessCall();
        remoteProcessCall.Namespace = "http://dataservice.example/DataInterface/";
        remoteProcessCall.Remote = "http://203.0.113.35/RMIF/RMIFService.asmx";
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_FINDMEMBERBYTELENUMJSON:
                remoteProcessCall.Method = "FindMemberByTeleNumJson";
                Map<String, Object> params = new HashMap<>();
                params.put("AuthKey", MCApplication.getInstance().AuthKey);
                // The phone number is read from the input when the call is built, not when the
                // button was pressed.
                params.put("TeleNum", et_membertel.getText().toString());
                remoteProcessCall.Params = params;
                break;
            default:
                // Any other code yields no call.
                remoteProcessCall = null;
                break;
        }
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object response) {
        SoapObject obj = (SoapObject) response;
        String result = obj.getProperty(0).toString();
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_FINDMEMBERBYTELENUMJSON:
                // Unlike the checks in MemberFragment, zero counts as found here. The member JSON
                // is in property 1 and is parsed with the inherited gson instance.
                if (Integer.parseInt(result) >= 0) {
                    Type type = new TypeToken<Member>() {
                    }.getType();
                    member = gson.fromJson(obj.getPropertyAsString(1), type);
                    Map<String, String> item = new HashMap<>();
                    item.put("Name", member.getName());
                    item.put("Mobile", member.getMobile());
                    item.put("MemberPoints", member.getMemberPoints() + "");
                    // Keeps only the first 10 characters of longer values, so a 19-character value
                    // is cut to 10; shorter values pass through unchanged.
                    if (member.getLastActiveDate().length() > 10)
                        item.put("LastActiveDate", member.getLastActiveDate().substring(0, 10));
                    else
                        item.put("LastActiveDate", member.getLastActiveDate());
                    list.add(item);
                    // A new adapter is built on every success rather than refreshing the old one.
                    simpleAdapter = new SimpleAdapter(this, list, R.layout.list_membershop_item, from, to);
                    lv_membershop.setAdapter(simpleAdapter);
                } else {
                    // A negative status means no match; the list stays empty because search
                    // already cleared it.
                    showShortToast(R.string.members_nomembershop);
                }
                removeProgressDialog(MCWebMCMSG.MCMSG_FINDMEMBERBYTELENUMJSON);
                break;

            default:
                break;
        }
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_membersearch);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.members_searchtitle);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        et_membertel = (EditText) findViewById(R.id.et_membertel);
        lv_membershop = (ListView) findViewById(R.id.lv_membershop);
        findViewById(R.id.bt_search).setOnClickListener(this);
        findViewById(R.id.iv_clearmembershop).setOnClickListener(this);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // Defaults to 0, which matches no case in the row click handler, so rows then do nothing
        // when tapped.
        mCode = getIntent().getIntExtra("mCode", 0);
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        from = new String[]{"Name", "Mobile", "MemberPoints", "LastActiveDate"};
        to = new int[]{R.id.tv_name, R.id.tv_tel, R.id.tv_credit, R.id.tv_buy};

        lv_membershop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Case 21 forwards only the phone text shown in the tapped row; cases 22 to 24
                // pass the whole parsed member.
                TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
                Intent intent;
                switch (mCode) {
                    case 21:
                        intent = new Intent(MemberSearchActivity.this, MemberDetailActivity.class);
                        intent.putExtra("Tel", tv_tel.getText().toString());
                        startActivity(intent);
                        break;
                    case 22:
                        intent = new Intent(MemberSearchActivity.this, ScanCreditActivity.class);
                        intent.putExtra("Member", member);
                        startActivity(intent);
                        break;
                    case 23:
                        intent = new Intent(MemberSearchActivity.this, ScanExchangeActivity.class);
                        intent.putExtra("Member", member);
                        startActivity(intent);
                        break;
                    case 24:
                        intent = new Intent(MemberSearchActivity.this, ScanReturnActivity.class);
                        intent.putExtra("Member", member);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void search() {
        // The adapter exists whenever the list has rows, because Response creates it right after
        // adding a row. The notify call empties the shown list before the new request goes out.
        if (list != null && list.size() > 0) {
            list.clear();
            simpleAdapter.notifyDataSetChanged();
        }
        showProgressDialog(MCWebMCMSG.MCMSG_FINDMEMBERBYTELENUMJSON, R.string.loading_data, false);
        sendRequest(MCWebMCMSG.MCMSG_FINDMEMBERBYTELENUMJSON, 0, 0);
    }

    @Override
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.iv_clearmembershop:
                et_membertel.setText("");
                break;
            case R.id.bt_search:
                // Only a trimmed length of exactly 11 characters starts a search; for example, 10
                // digits shows the length warning and sends nothing.
                if (et_membertel.getText().toString().trim().length() == 11) {
                    search();
                } else {
                    showShortToast(R.string.members_tellength);
                }
                break;
            case R.id.iv_titlebarleftimg:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

}
