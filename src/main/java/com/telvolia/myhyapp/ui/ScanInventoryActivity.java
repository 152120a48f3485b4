/*
 * Collects product codes for one inventory check, identified by the "ID" intent extra, from typed
 * or scanner input and from camera scans, and submits the pending ones to a web service in one
 * batch. On start it asks the server whether checking is allowed today and closes if it is not. It
 * also restores codes that were saved under the check ID in the "Codes" preference store. The list
 * putINCodes is shared by the adapter, the add and delete paths, the submit request and the
 * response handler. Entries are never dropped on submit, only flagged IsSubmit, and
 * getnonSubmitCodes derives the pending set from that flag. Leaving with pending codes offers to
 * save them, discard them, or stay.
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
import com.telvolia.mcslibrary.activity.BaseActivity;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.utils.SharePreferenceUtil;
import com.telvolia.mcslibrary.utils.UniversalInterface;
import com.telvolia.mcslibrary.widget.MCChlidListView;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.adapter.PutInCodesViewAdapter;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.PutINCode;
import com.telvolia.myhyapp.utils.MYMessageTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ScanInventoryActivity extends MYHttpActivity {
    private EditText et_code;
    private MCChlidListView mclv_sacncode;
    /**
     * Backing list for the on-screen adapter. Submitted entries stay in it with their result text,
     * so the list shows both pending and finished codes.
     */
    private List<PutINCode> putINCodes = new ArrayList<>();
    private PutInCodesViewAdapter adapter;
    /**
     * Preference store named "Codes", keyed by the check ID as a string, holding the list of
     * still-unsubmitted product codes.
     */
    protected SharePreferenceUtil codeUtil;
    /**
     * Check ID from the intent. A value of 0 means the extra was absent and is rejected in
     * getData.
     */
    protected int ID;

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scaninventory);
        // Created here so the store exists before showContent restores saved codes from it.
        codeUtil = new SharePreferenceUtil(this, "Codes");
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.scaninventory_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);

        et_code = (EditText) findViewById(R.id.et_code);
        mclv_sacncode = (MCChlidListView) findViewById(R.id.mclv_sacncode);

        findViewById(R.id.bt_scancode).setOnClickListener(this);
        findViewById(R.id.iv_clearcode).setOnClickListener(this);
        findViewById(R.id.bt_batcode).setOnClickListener(this);
        // Scanner input arrives as text ending in a newline. The watcher turns each such line into
        // a list entry.
        et_code.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is missing, which the following check treats as bad data
        // and closes the screen.
        ID = getIntent().getIntExtra("ID", 0);
        if (ID == 0) {
            showShortToast(R.string.data_error);
            finish();
        }
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        // Delete callback from a row, given that row's product code. AddCode rejects duplicates,
        // so at most one entry matches.
        adapter = new PutInCodesViewAdapter(this, putINCodes, new UniversalInterface<Void, String>() {
            @Override
            public Void todo(String e) {
                for (int i = 0; i < putINCodes.size(); i++) {
                    if (putINCodes.get(i).ProductCode.equals(e)) {
                        putINCodes.remove(i);
                        // The cache is rewritten from the remaining unsubmitted codes, so a
                        // deleted code is not restored next time.
                        codeUtil.setObjectValue(ID + "", getnonSubmitCodes());//每次删除后刷新缓存
                        adapter.notifyDataSetChanged();
                    }
                }
                return null;
            }
        });
        // Permission check for today. The response handler closes the activity unless the server
        // returns "0".
        showProgressDialog(MCWebMCMSG.MCMSG_CHECKINVENTORYCANCHECKTODAY, R.string.loading_data, false);//判断是否有权限录入
        sendRequest(MCWebMCMSG.MCMSG_CHECKINVENTORYCANCHECKTODAY, 0, 0);

        //恢复缓存数据
        List<String> saveCodes = (ArrayList<String>) codeUtil.getObjectValue(ID + "");
        if (saveCodes != null && saveCodes.size() > 0) {
            for (String s : saveCodes) {
                AddCode(s);
            }
            // The adapter is attached only once the list has content. Later additions re-set it
            // rather than calling notifyDataSetChanged.
            mclv_sacncode.setAdapter(adapter);
        }
    }

    @Override
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.iv_clearcode:
                et_code.setText("");
                break;
            case R.id.bt_scancode:
                scanQcode(1, 6, new BaseActivity.ScanQcodeResult() {
                    @Override
                    public void result(int requestCode, ArrayList<String> codes, Bitmap bm) {
                        // The scan callback may deliver null. Every returned code passes through
                        // AddCode, so duplicates raise a toast and are skipped.
                        if (codes != null) {
                            for (String c : codes) { //批量扫码
                                AddCode(c);
                            }
                            mclv_sacncode.setAdapter(adapter);
                        }
                    }
                });
                break;
            case R.id.bt_batcode:
                // Nothing pending means nothing to send, so the user is told to add codes and no
                // request is made.
                if (getnonSubmitCodes().size() == 0) {
                    showShortToast(R.string.scan_addcodefrist);
                    return;
                }
                showProgressDialog(MCWebMCMSG.MCMSG_BATCHECKBYCODEJSON, R.string.loading_data, false);//提交未录入的条码
                sendRequest(MCWebMCMSG.MCMSG_BATCHECKBYCODEJSON, 0, 0);
                break;
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
        }
    }

    @Override
    public RemoteProcessCall Request(int requestCode) {
        // Builds the SOAP call for a request code. Any code not handled here yields null.
        RemoteProcessCall rpc = new RemoteProcessCall();
        rpc.Namespace = "http://mmp.vendor.example/DataInterface/";
        rpc.Remote = "http://203.0.113.1/RMIF/EBMIFService.asmx";
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_CHECKINVENTORYCANCHECKTODAY:
                rpc.Method = "CheckInventory_CanCheckToday";
                Map<String, Object> p = new HashMap<>();
                p.put("AuthKey", MCApplication.getInstance().AuthKey);
                rpc.Params = p;
                break;
            case MCWebMCMSG.MCMSG_BATCHECKBYCODEJSON://条码录入提交
                rpc.Method = "CheckInventory_BatCheckByCodeJson";
                p = new HashMap<>();
                p.put("AuthKey", MCApplication.getInstance().AuthKey);
                p.put("CheckID", ID);
                // Codes is the pending list serialized as a JSON string array, e.g. ["A1","B2"].
                // Already-submitted codes are never resent.
                p.put("Codes", gson.toJson(getnonSubmitCodes()));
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
        // Property 0 is the status value as a string. Property 1 carries a message or data
        // depending on the call.
        String code = result.getProperty(0).toString();
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_CHECKINVENTORYCANCHECKTODAY: //判断是否有权限录入
                removeProgressDialog(MCWebMCMSG.MCMSG_CHECKINVENTORYCANCHECKTODAY);
                // Any status other than "0" shows the server message from property 1 and closes
                // the screen.
                if (!code.equals("0")) {
                    showShortToast(result.getProperty(1).toString());
                    finish();
                }
                break;
            case MCWebMCMSG.MCMSG_BATCHECKBYCODEJSON://条码录入提交
                // The status is read as a decimal number: the whole part is the case count and the
                // fraction times 1000 is the piece count. Example: "12.005" gives cases 12;
                // (12.005 − 12) × 1000 is about 4.9999, which Math.round turns into 5. A negative
                // status such as "-1" makes cases negative and falls to the error toast.
                int cases = (int) Double.parseDouble(code);
                int pieces = (int) Math.round((Double.parseDouble(code) - cases) * 1000.0);
                if (cases >= 0 && pieces >= 0) {
                    String msg = getString(R.string.scan_batsuccess) + "：" + cases + getString(R.string.scan_package) + pieces + getString(R.string.scan_tin) + "！";
                    ListView lv_batresult = new ListView(this);
                    lv_batresult.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    lv_batresult.setDivider(getResources().getDrawable(R.drawable.divider_listview));
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    // Property 1 is a JSON array of strings, each holding a product code, a space,
                    // then a per-code result.
                    List<String> result_Codes = gson.fromJson(result.getProperty(1).toString(), type);
                    List<Map<String, String>> listItems = new ArrayList<>();
                    // Builds one result row per entry, numbered from 1. Pending entries are
                    // flagged IsSubmit here, so later submits and cache writes leave them out.
                    for (int i = 0; i < putINCodes.size(); i++) {
                        Map<String, String> listItem = new HashMap<>();
                        if (!putINCodes.get(i).IsSubmit) {
                            putINCodes.get(i).IsSubmit = true;
                            listItem.put("Sortid", i + 1 + "");
                            listItem.put("Code", putINCodes.get(i).ProductCode);
                            for (int k = 0; k < result_Codes.size(); k++) {
                                // Only the first two space-separated tokens are used, so any
                                // result text after a second space is not kept.
                                if (putINCodes.get(i).ProductCode.equals(result_Codes.get(k).split(" ")[0])) {
                                    putINCodes.get(i).Result = result_Codes.get(k).split(" ")[1];
                                }
                            }
                            // No matching item from the server leaves Result empty, and the code
                            // is then reported with the generic success text.
                            if (putINCodes.get(i).Result.equals("")) {
                                putINCodes.get(i).Result = getString(R.string.scan_batsuccess);
                            }
                            listItem.put("Result", putINCodes.get(i).Result);
                        } else {
                            // Codes submitted in an earlier batch keep the result they received
                            // then.
                            listItem.put("Sortid", i + 1 + "");
                            listItem.put("Code", putINCodes.get(i).ProductCode);
                            listItem.put("Result", putINCodes.get(i).Result);
                        }
                        listItems.add(listItem);
                    }
                    SimpleAdapter adapter_Showresult = new SimpleAdapter(this, listItems,
                            R.layout.list_batresult_item, new String[]{"Sortid", "Code", "Result"}, new int[]{
                            R.id.tv_sortid, R.id.tv_code, R.id.tv_result});
                    lv_batresult.setAdapter(adapter_Showresult);
                    // The message line carries the case and piece counts. The list view is shown
                    // as the dialog body.
                    MYMessageTools.ShowmessageDialog(this, msg, null, null, //显示提交结果
                            null, null, null, lv_batresult, true);
                } else {
                    showShortToast(R.string.bat_error);
                }
                // Removed after both outcomes, once the dialog or toast is already up.
                removeProgressDialog(MCWebMCMSG.MCMSG_BATCHECKBYCODEJSON);
                break;
        }
        return null;
    }

    /**
     * 添加条码到品规列表
     */
    private void AddCode(String code) {
        // An empty code shows the add-code toast. A code already in the list, whether submitted or
        // not, shows the already-scanned toast and is ignored. Otherwise it is appended without
        // notifying the adapter; callers re-set the adapter afterwards.
        if (!code.equals("")) {
            for (PutINCode putINCode : putINCodes) {
                if (putINCode.ProductCode.equals(code)) {
                    showShortToast(R.string.scan_codehassacned);
                    return;
                }
            }
            PutINCode putINCode = new PutINCode();
            putINCode.ProductCode = code;
            putINCodes.add(putINCode);
        } else {
            showShortToast(R.string.scan_addcodefrist);
        }
    }

    /**
     * Returns a new list each call with the product codes whose IsSubmit is false, in list order.
     */
    protected List<String> getnonSubmitCodes() {
        List<String> codes = new ArrayList<>();
        for (PutINCode putINCode : putINCodes) {
            if (!putINCode.IsSubmit) {
                codes.add(putINCode.ProductCode);
            }
        }
        return codes;
    }

    @Override
    public void onBackPressed() {
        // With nothing pending, the saved codes for this check are cleared before closing.
        if (getnonSubmitCodes().size() == 0) {
            codeUtil.remove(ID + "");
            finish();
        } else {
            // Three choices: keep the pending codes in the store and exit, clear the store and
            // exit, or just dismiss the dialog and stay.
            MYMessageTools.ShowmessageDialog(this,
                    getString(R.string.scaninventory_dialogtitle), getString(R.string.scaninventory_dialogcontext1) + getnonSubmitCodes().size()
                            + getString(R.string.scaninventory_dialogcontext2),
                    getString(R.string.scaninventory_dialogsaveexit),//保留条码退出
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            codeUtil.setObjectValue(ID + "", getnonSubmitCodes());
                            finish();
                        }
                    }, getString(R.string.scaninventory_dialogcalcelexit),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            codeUtil.remove(ID + "");
                            finish();
                        }
                    }, getString(R.string.scaninventory_dialogcalcel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }, null, true);
        }
    }

    /**
     * Treats a newline in the field as the end of one scanned value. The two logging callbacks
     * only trace edits.
     */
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
            String str = s.toString();
            // Example: "p=AB/CD12\n" loses the newline, then keeps the part after the first "="
            // ("AB/CD12"), then the part after the last "/" ("CD12"). Only the text between the
            // first and second "=" survives the split.
            if (str.contains("\n")) {
                str = str.replaceAll("\n", "");
                if (str.contains("=")) {
                    str = str.split("=", -1)[1];
                }
                if (str.contains("/")) {
                    str = str.substring(str.lastIndexOf("/") + 1);
                }
                AddCode(str);
                mclv_sacncode.setAdapter(adapter);
                // Clearing the field runs this watcher again with empty text. Because that has no
                // newline, nothing is added.
                et_code.setText("");
            }
        }
    };
}
