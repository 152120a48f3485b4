/*
 * Gathers product codes typed by hand, typed by a scanner into a text field ending in a line
 * break, or returned by the camera scan helper, lists them, and submits the ones not yet accepted
 * to a remote SOAP method. All codes live in putINCodes, and getnonSubmitCodes filters out those
 * flagged IsSubmit. That filtered list feeds the request body, the empty-submit check, the exit
 * dialog and the per-member store in codeUtil. setContent creates that store and getData loads
 * member, whose ID keys the saved list. Response marks the codes the server returned as submitted
 * and shows them in a dialog.
 */
package com.telvolia.myhyapp.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.utils.SharePreferenceUtil;
import com.telvolia.mcslibrary.utils.UniversalInterface;
import com.telvolia.mcslibrary.widget.MCChlidListView;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.adapter.PutInCodesViewAdapter;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.CMClient;
import com.telvolia.myhyapp.entity.Member;
import com.telvolia.myhyapp.entity.PutINCode;
import com.telvolia.myhyapp.utils.MYMessageTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ScanCreditActivity extends MYHttpActivity
{
    private EditText                et_code;
    private PutInCodesViewAdapter   adapter;
    private MCChlidListView         mclv_sacncode;
    private Member                  member;
    private CMClient                client;
    /**
     * Every code added in this screen, submitted or not; AddCode rejects repeats, so each
     * ProductCode appears at most once.
     */
    private List<PutINCode>         putINCodes      = new ArrayList<PutINCode>();
    /**
     * Preference store named "Codes", keyed by the member ID as a string, holding the list of
     * unsubmitted code strings between visits.
     */
    private SharePreferenceUtil     codeUtil;

    @Override
    public RemoteProcessCall Request(int requestCode)
    {
        RemoteProcessCall remoteProcessCall = new RemoteProcessCall();
        remoteProcessCall.Namespace = "http://service.example/DataInterface/";
        remoteProcessCall.Remote = "http://203.0.113.35/RMIF/RMIFService.asmx";
        // Only the sell-out request code builds a call; any other request code returns null.
        switch (requestCode)
        {
            case MCWebMCMSG.MCMSG_RETAILERSELLOUTJSON:
                remoteProcessCall.Method = "RetailerSellOutJson";
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("AuthKey", MCApplication.getInstance().AuthKey);
                params.put("MemberID", member.getID());
                params.put("ClientID", client.getID());
                // Only codes still pending are sent, as a JSON array of strings such as
                // ["A1","B2"], so codes accepted earlier in this screen are not resent.
                params.put("PieceCodes", gson.toJson(getnonSubmitCodes()));
                remoteProcessCall.Params = params;
                break;
            default:
                remoteProcessCall = null;
                break;
        }
        return remoteProcessCall;

    }

    @Override
    public WSIResultPack Response(int requestCode, Object response)
    {
        // Property 0 of the reply is a status string parsed as an integer; a negative value shows
        // the error toast, and a non-numeric one makes parseInt throw.
        SoapObject soapObject = (SoapObject) response;
        String resultString = soapObject.getProperty(0).toString();
        switch (requestCode)
        {
            case MCWebMCMSG.MCMSG_RETAILERSELLOUTJSON:
                if (Integer.parseInt(resultString) < 0)
                {
                    showShortToast(R.string.bat_error);
                } else
                {
                    ListView lv_batresult = new ListView(this);
                    lv_batresult.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    lv_batresult.setDivider(getResources().getDrawable(R.drawable.divider_listview));

                    Type pcType = new TypeToken<ArrayList<Map<String, Object>>>()
                    {
                    }.getType();
                    // Property 1 is a JSON array of objects read by key: ProductCode, Remark and
                    // Points.
                    ArrayList<Map<String, Object>> ProductList = gson.fromJson(soapObject.getProperty(1).toString(), pcType);

                    ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

                    float totalpoints = 0;
                    for (int i = 0; i < ProductList.size(); i++)
                    {
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Row number is 1-based, so the first returned item shows "1".
                        map.put("Sortid", "" + (i + 1));
                        map.put("Code", ProductList.get(i).get("ProductCode"));
                        map.put("Result", ProductList.get(i).get("Remark"));
                        data.add(map);
                        totalpoints += Float.parseFloat(ProductList.get(i).get("Points").toString());
                        // Flagging each returned code as submitted drops it from later submits,
                        // from the back-press count and from the saved list.
                        for (PutINCode m : putINCodes)
                        {
                            // Compares against the raw map value, so only a String equal to the
                            // local code matches.
                            if (m.ProductCode.equals(ProductList.get(i).get("ProductCode")))
                            {
                                m.IsSubmit = true;
                            }
                        }
                    }

                    String title = getString(R.string.scan_batsuccess);
                    // SimpleAdapter copies the three keys of each map, in order, into the three
                    // TextViews of a row.
                    lv_batresult.setAdapter(new SimpleAdapter(ScanCreditActivity.this, data, R.layout.list_batresult_item, new String[] { "Sortid", "Code",
                            "Result" }, new int[] { R.id.tv_sortid, R.id.tv_code, R.id.tv_result }));

                    MYMessageTools.ShowmessageDialog(ScanCreditActivity.this, title, null, null, null, null, null, lv_batresult, true);
                }
                // The progress dialog opened on confirm is closed on both the failure and the
                // success path.
                removeProgressDialog(MCWebMCMSG.MCMSG_RETAILERSELLOUTJSON);
                break;
            default:
                break;
        }
        return null;

    }

    @Override
    public void setContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_scancredit);
        codeUtil = new SharePreferenceUtil(this, "Codes");
    }

    @Override
    public void findViews(Bundle savedInstanceState)
    {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.scancredit_titlesignin);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        et_code = (EditText) findViewById(R.id.et_code);
        mclv_sacncode = (MCChlidListView) findViewById(R.id.mclv_sacncode);
        findViewById(R.id.bt_scancode).setOnClickListener(this);
        findViewById(R.id.iv_clearcode).setOnClickListener(this);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        // The watcher lets scanner input that ends in a line break be added without pressing a
        // button.
        et_code.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void getData(Bundle savedInstanceState)
    {
        // Client comes from the shared base store; its ID is sent with each submit.
        client = (CMClient) util.getObjectValue("CMClient");
        member = (Member) getIntent().getSerializableExtra("Member");
        // Without a member there is no ID to key the saved codes or the request, so the screen
        // shows an error and closes.
        if (member == null)
        {
            showShortToast(R.string.data_error);
            finish();
        }
    }

    @Override
    public void showContent(Bundle savedInstanceState)
    {
        // Delete callback: removes the entry whose code equals e, rewrites the saved list so it
        // matches what remains, and refreshes the list.
        adapter = new PutInCodesViewAdapter(this, putINCodes, new UniversalInterface<Void, String>() {
            @Override
            public Void todo(String e)
            {
                for (int i = 0; i < putINCodes.size(); i++)
                {
                    if (putINCodes.get(i).ProductCode.equals(e))
                    {
                        putINCodes.remove(i);
                        codeUtil.setObjectValue(member.getID()+"", getnonSubmitCodes());
                        adapter.notifyDataSetChanged();
                    }

                }
                return null;
            }
        });

        // Restores this member's unsubmitted codes from the last visit; each one passes through
        // AddCode, so blanks and repeats are dropped.
        @SuppressWarnings("unchecked")
        ArrayList<String> saveCodes = (ArrayList<String>) codeUtil.getObjectValue(member.getID()+"");
        if (saveCodes != null && saveCodes.size() > 0)
        {
            for (String text : saveCodes)
            {
                AddCode(text);
            }
            // The adapter is attached only when something was restored; otherwise the first added
            // code attaches it.
            mclv_sacncode.setAdapter(adapter);
        }
    }

    @Override
    public void Click(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_clearcode:
                et_code.setText("");
                break;
            case R.id.bt_scancode:
                scanQcode(1, 6, new ScanQcodeResult() {
                    @Override
                    public void result(int requestCode, ArrayList<String> results, Bitmap bitmap)
                    {
                        // Each scanned result goes through AddCode, so blanks and repeats show a
                        // toast instead of being added.
                        if (results != null)
                        {
                            for (String text : results)
                            {
                                AddCode(text);
                            }
                            // Setting the adapter again redraws the list with the codes just
                            // added.
                            mclv_sacncode.setAdapter(adapter);
                        }
                    }
                });
                break;
            case R.id.bt_confirm:
                // Nothing pending means nothing to send, so a toast is shown and no request is
                // made.
                if (getnonSubmitCodes().size() == 0)
                {
                    showShortToast(R.string.scancredit_addcodefrist);
                    return;
                }
                // The progress dialog is keyed by the same request code that Response uses to
                // remove it.
                showProgressDialog(MCWebMCMSG.MCMSG_RETAILERSELLOUTJSON, R.string.loading_data, false);
                sendRequest(MCWebMCMSG.MCMSG_RETAILERSELLOUTJSON, 0, 0L);
                break;
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            Log.d("sunbwin", "onTextChanged is: s is " + s + ",start is " + start + ",before is " + before + ",count is " + count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            Log.d("sunbwin", "beforeTextChanged is: s is " + s + ",start is " + start + ",count is " + count + ",after is " + after);
        }

        // A line break ends a scanned code; keep only the part after "=" and the last "/"
        @Override
        public void afterTextChanged(Editable s)
        {
            // Every line break is removed, not only the last. Example: "x=abc/def/123\n" becomes
            // "x=abc/def/123", then the part after "=" gives "abc/def/123", then the part after
            // the last "/" gives "123".
            String str = s.toString();
            if (str.contains("\n"))
            {
                str = str.replaceAll("\n", "");
                if (str.contains("="))
                {
                    // Only the second field is kept, so "a=b=c" yields "b"; the -1 limit keeps
                    // trailing empty fields, so "a=" yields an empty string, which AddCode
                    // rejects.
                    str = str.split("=", -1)[1];
                }
                if (str.contains("/"))
                {
                    str = str.substring(str.lastIndexOf("/") + 1);
                }
                AddCode(str);
                mclv_sacncode.setAdapter(adapter);
                // Clearing the field fires afterTextChanged again with empty text; that text has
                // no line break, so it does nothing.
                et_code.setText("");
            }
        }
    };

    /**
     * Appends a code unless it is empty or already present; the duplicate check also covers codes
     * already submitted.
     */
    private void AddCode(String text)
    {

        if (!text.equals(""))
        {
            for (PutINCode m : putINCodes)
            {
                if (m.ProductCode.equals(text))
                {
                    showShortToast(R.string.scan_codehassacned);
                    return;
                }
            }

        } else
        {
            showShortToast(R.string.scan_addcodefrist);
            return;
        }
        PutINCode code = new PutINCode();
        code.ProductCode = text;
        putINCodes.add(code);
    }

    /**
     * Builds a fresh list on each call, in the order the codes were added.
     */
    private List<String> getnonSubmitCodes()
    {
        List<String> list = new ArrayList<String>();
        for (PutINCode m : putINCodes)
        {
            if (!m.IsSubmit)
            {
                list.add(m.ProductCode);
            }
        }
        return list;
    }

    @Override
    public void onBackPressed()
    {
        // With nothing pending the screen closes straight away; otherwise a three-way dialog lets
        // the user save and exit, discard and exit, or stay.
        if (getnonSubmitCodes().size() == 0)
        {
            codeUtil.remove(member.getID()+""); // 码都已提交，不再保留
            finish();
        } else
        {
            // Message text is built as the first string, then the pending count, then the second
            // string; with 3 pending the count shows as "3".
            MYMessageTools.ShowmessageDialog(this, getString(R.string.scaninventory_dialogtitle), getString(R.string.scaninventory_dialogcontext1)
                    + getnonSubmitCodes().size() + getString(R.string.scaninventory_dialogcontext2), getString(R.string.scaninventory_dialogsaveexit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                            codeUtil.setObjectValue(member.getID()+"", getnonSubmitCodes()); // 保存未提交的码
                            finish();
                        }
                    }, getString(R.string.scaninventory_dialogcalcelexit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                            codeUtil.remove(member.getID()+""); // 清空所有码
                            finish();
                        }
                    }, getString(R.string.scaninventory_dialogcalcel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    }, null, true);
        }

    }
}
