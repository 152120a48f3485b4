/*
 * Collects piece codes for one member, either typed or scanned into a text field that ends each
 * code with a newline, or from the camera scanner, and shows a row per code with the matching
 * product's points and name. AddCode records each new code, stores it in ProductCode and fires a
 * product lookup; Request builds the SOAP call for each request code and Response parses the first
 * result property and updates the screen. Confirming opens a verification dialog: sending an SMS
 * code yields VerifyID, and a successful check chains straight into the gift exchange request,
 * which marks the codes submitted. Unsubmitted codes can be saved per member ID on exit and are
 * replayed through AddCode when the screen is shown again.
 */
package com.telvolia.myhyapp.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.activity.BaseActivity;
import com.telvolia.mcslibrary.dialog.MobileVerifyDialog;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.utils.SharePreferenceUtil;
import com.telvolia.mcslibrary.utils.UniversalInterface;
import com.telvolia.mcslibrary.widget.MCChlidListView;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.CMClient;
import com.telvolia.myhyapp.entity.Member;
import com.telvolia.myhyapp.entity.Product;
import com.telvolia.myhyapp.entity.PutINCode;
import com.telvolia.myhyapp.utils.MYMessageTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 功能描述：扫码兑换
 */
public class ScanExchangeActivity extends MYHttpActivity
{
    /**
     * Read from the shared preference util in getData; only its ID is sent, with the exchange
     * request.
     */
    private CMClient client;
    /**
     * Comes from the "Member" intent extra; its mobile is used for verification and exchange, and
     * its ID is the key for saved codes.
     */
    private Member member;
    /**
     * Set from a positive SendVerifyCode result and sent back in VerifyCode; stays 0 until a send
     * succeeds.
     */
    private int VerifyID;
    /**
     * Text typed into the verification dialog, stored just before the VerifyCode request reads it.
     */
    private String Code;
    /**
     * Created anew on each confirm click and cancelled once the code is accepted.
     */
    private MobileVerifyDialog mobileVerifyDialog;
    private EditText et_code;
    private MCChlidListView mclv_sacncode;
    /**
     * Preference file "Codes" holding the list of unsubmitted codes, keyed by member ID as a
     * string.
     */
    private SharePreferenceUtil codeUtil;
    /**
     * 兑奖产品
     */
    private List<PutINCode> putINCodes = new ArrayList<>();
    /**
     * 兑奖产品
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Binds list to list_exchange_item rows; must be notified after list changes.
     */
    private SimpleAdapter adapter;
    /**
     * Last code passed to AddCode; Request reads it to build the lookup, and Response uses it as
     * the row label when no product is found.
     */
    private String ProductCode = "";
    /**
     * Map keys read for each row, paired by position with the view ids in to.
     */
    private String[] from;
    private int[] to;
    /**
     * Last product parsed from a lookup response.
     */
    private Product product;

    @Override
    public RemoteProcessCall Request(int requestCode)
    {
        // Calls go to the RMIF service by default; the two verification cases switch Remote to the
        // VCIF service.
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://mmp.example/DataInterface/";
        call.Remote = "http://203.0.113.35/RMIF/RMIFService.asmx";
        switch (requestCode)
        {
            case MCWebMCMSG.MCMSG_GETPRODUCTINFOBYPRODUCTCODEJSON:
                call.Method = "GetProductInfoByProductCodeJson";
                Map<String, Object> params = new HashMap<>();
                params.put("AuthKey", MCApplication.getInstance().AuthKey);
                params.put("ProductCode", ProductCode);
                call.Params = params;
                break;
            case MCWebMCMSG.MCMSG_RETAILEREXCHANGEGIFTJSON:
                call.Method = "RetailerExchangeGiftJson";
                Map<String, Object> params1 = new HashMap<>();
                params1.put("AuthKey", MCApplication.getInstance().AuthKey);
                // Only codes not yet flagged IsSubmit are sent, as a JSON array such as
                // ["AB12","CD34"].
                params1.put("PieceCodes", gson.toJson(getnonSubmitCodes()));
                params1.put("Mobile", member.getMobile());
                params1.put("MemberID", member.getID());
                params1.put("ClientID", client.getID());
                call.Params = params1;
                break;
            case MCWebMCMSG.MCMSG_SENDVERIFYCODE:
                call.Remote = "http://203.0.113.35/RMIF/VCIFService.asmx";
                call.Method = "SendVerifyCode";
                Map<String, Object> params2 = new HashMap<>();
                params2.put("AuthKey", MCApplication.getInstance().AuthKey);
                params2.put("Classify", 2);
                params2.put("Mobile", member.getMobile());
                call.Params = params2;
                break;
            case MCWebMCMSG.MCMSG_VERIFYCODE:
                call.Remote = "http://203.0.113.35/RMIF/VCIFService.asmx";
                call.Method = "VerifyCode";
                Map<String, Object> params3 = new HashMap<>();
                params3.put("AuthKey", MCApplication.getInstance().AuthKey);
                // Must be the id returned by the earlier SendVerifyCode, or 0 if none succeeded.
                params3.put("VerifyID", VerifyID);
                params3.put("Mobile", member.getMobile());
                params3.put("Code", Code);
                call.Params = params3;
                break;
            default:
                // Unknown request codes produce no call.
                call = null;
                break;
        }
        return call;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object response)
    {
        // The first SOAP property carries the result text for every request code here.
        SoapObject soapObject = (SoapObject) response;
        String result = soapObject.getProperty(0).toString();
        switch (requestCode)
        {
            case MCWebMCMSG.MCMSG_GETPRODUCTINFOBYPRODUCTCODEJSON:
                Type type = new TypeToken<Product>()
                {
                }.getType();
                // Gson gives null for a JSON null result, which takes the placeholder branch
                // below.
                product = gson.fromJson(result, type);
                Map<String, Object> map = new HashMap<>();
                if (product == null)
                {
                    // Unknown product: the row shows the scanned code itself, blank points and the
                    // placeholder name string.
                    map.put("Product", ProductCode);
                    map.put("PNTPoints", "");
                    map.put("caseProductName", getString(R.string.scanexchange_null));
                } else
                {
                    map.put("Product", product.getID() + "");
                    map.put("PNTPoints", product.getPNTPoints() + "");
                    map.put("caseProductName", product.getFullName());
                }
                // Rows are appended in the order responses arrive.
                list.add(map);
                adapter.notifyDataSetChanged();
                removeProgressDialog(MCWebMCMSG.MCMSG_GETPRODUCTINFOBYPRODUCTCODEJSON);
                break;
            case MCWebMCMSG.MCMSG_RETAILEREXCHANGEGIFTJSON:
                // A non-negative result counts as success; every entry in putINCodes is then
                // flagged submitted, so a later back press finds nothing to save.
                if (Integer.parseInt(result) >= 0)
                {
                    showShortToast(R.string.scanexchange_exchangesuccess);
                    for (PutINCode put : putINCodes)
                    {
                        put.IsSubmit = true;
                    }
                } else
                    showShortToast(soapObject.getPropertyAsString(1));
                removeProgressDialog(MCWebMCMSG.MCMSG_RETAILEREXCHANGEGIFTJSON);
                break;
            case MCWebMCMSG.MCMSG_SENDVERIFYCODE:
                int sendResult = Integer.parseInt(result);
                // A positive result is the verification id needed by VerifyCode.
                if (sendResult > 0)
                {   //发送验证码成功
                    VerifyID = sendResult;
                    showShortToast(R.string.scanexchange_sendsuccess);
                } else if (sendResult == -1101)
                    showShortToast(R.string.scanexchange_fail1);
                else if (sendResult == -1102)
                    showShortToast(R.string.scanexchange_fail2);
                else if (sendResult == -1100)
                    showShortToast(R.string.scanexchange_fail3);
                else if (sendResult <= 0)
                    showShortToast(R.string.scanexchange_fail3);
                break;
            case MCWebMCMSG.MCMSG_VERIFYCODE:
                int verifyResult = Integer.parseInt(result);
                // Zero means the code was accepted: the dialog closes and the exchange is
                // submitted under its own progress dialog.
                if (Integer.parseInt(result) == 0)
                {   //验证成功
                    mobileVerifyDialog.cancel();
                    showProgressDialog(MCWebMCMSG.MCMSG_RETAILEREXCHANGEGIFTJSON, R.string.loading_data, false);
                    sendRequest(MCWebMCMSG.MCMSG_RETAILEREXCHANGEGIFTJSON, 0, 0L);//提交兑奖
                }
                // Only -1115 gets a message; other non-zero results just drop the progress dialog
                // and leave the verification dialog open.
                if (verifyResult == -1115)
                    showShortToast(R.string.scanexchange_verifycodeerror);
                removeProgressDialog(MCWebMCMSG.MCMSG_VERIFYCODE);
                break;
        }
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_scanexchange);
        codeUtil = new SharePreferenceUtil(this, "Codes");
    }


    @Override
    public void findViews(Bundle savedInstanceState)
    {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.scanexchange_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        et_code = (EditText) findViewById(R.id.et_code);
        mclv_sacncode = (MCChlidListView) findViewById(R.id.mclv_sacncode);
        findViewById(R.id.bt_scancode).setOnClickListener(this);
        findViewById(R.id.iv_clearcode).setOnClickListener(this);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        // The watcher turns a newline-terminated entry into a code.
        et_code.addTextChangedListener(mTextWatcher);
    }


    @Override
    public void getData(Bundle savedInstanceState)
    {
        client = (CMClient) util.getObjectValue("CMClient");
        member = (Member) getIntent().getSerializableExtra("Member");
        // Without a member the screen cannot submit anything, so it closes.
        if (member == null)
        {
            showShortToast(R.string.data_error);
            finish();
        }
    }

    @Override
    public void showContent(Bundle savedInstanceState)
    {
        from = new String[]{"Product", "PNTPoints", "caseProductName"};
        to = new int[]{R.id.tv_productcode, R.id.tv_pntpoints, R.id.tv_caseproductname};
        adapter = new SimpleAdapter(this, list, R.layout.list_exchange_item, from, to);
        mclv_sacncode.setAdapter(adapter);
        // Each saved code goes through AddCode, so duplicates are dropped and each one triggers
        // its own lookup that adds its row.
        ArrayList<String> saveCodes = (ArrayList<String>) codeUtil.getObjectValue("" + member.getID());
        if (saveCodes != null && saveCodes.size() > 0)
        {
            for (String text : saveCodes)
            {
                AddCode(text);
            }
            adapter.notifyDataSetChanged();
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
                // Every scanned result is added; setting the adapter again refreshes the list.
                scanQcode(1, 6, new BaseActivity.ScanQcodeResult()
                {
                    @Override
                    public void result(int requestCode, ArrayList<String> results, Bitmap bitmap)
                    {
                        if (results != null)
                        {
                            for (String text : results)
                            {
                                AddCode(text);
                            }
                            mclv_sacncode.setAdapter(adapter);
                        }
                    }
                });
                break;
            case R.id.bt_confirm:
                // At least one unsubmitted code is needed before verification starts.
                if (getnonSubmitCodes().size() == 0)
                    showShortToast(R.string.scanexchange_addcodefrist);
                else
                {
                    // The first callback requests an SMS code for the member's mobile; the second
                    // receives the code the user typed.
                    mobileVerifyDialog = new MobileVerifyDialog(ScanExchangeActivity.this, member.getMobile(),
                            new UniversalInterface<Void, String>()
                            {
                                @Override
                                public Void todo(String e)
                                {
                                    sendRequest(MCWebMCMSG.MCMSG_SENDVERIFYCODE, 0, 0L);
                                    return null;
                                }
                            }, new UniversalInterface<Void, String>()
                    {
                        @Override
                        public Void todo(String e)
                        {
                            // Blank input is rejected; otherwise the untrimmed text is stored and
                            // checked.
                            if (e.trim().equals(""))
                                showShortToast(R.string.scanexchange_verifycodenull);
                            else
                            {
                                Code = e;
                                showProgressDialog(MCWebMCMSG.MCMSG_VERIFYCODE, R.string.loading_data, false);
                                sendRequest(MCWebMCMSG.MCMSG_VERIFYCODE, 0, 0L);
                            }
                            return null;
                        }
                    }
                    );
                    // Not cancelable, so it closes only through its own controls or a successful
                    // check.
                    mobileVerifyDialog.setCancelable(false);
                    mobileVerifyDialog.show();
                    mobileVerifyDialog.setButtonBackground(R.drawable.bg_defaultbutton_selector);
                }
                break;
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
        }
    }

    /**
     * Only afterTextChanged acts on the input; the other two callbacks just log.
     */
    TextWatcher mTextWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            Log.d("sunbwin", "onTextChanged is: " + "s is " + s + ",start is "
                    + start + ",before is " + before + ",count is " + count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
            Log.d("sunbwin", "beforeTextChanged is: " + "s is " + s
                    + ",start is " + start + ",count is " + count + ",after is "
                    + after);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String str = s.toString();
            // A newline marks a finished entry; text without one simply stays in the field.
            if (str.contains("\n"))
            {//处理扫码
                str = str.replaceAll("\n", "");
                if (str.contains("="))
                {
                    // Keeps the part after the first '=', e.g. "id=ab/CD34" becomes "ab/CD34".
                    str = str.split("=", -1)[1];
                }
                if (str.contains("/"))
                {
                    // Keeps the part after the last '/', so "ab/CD34" becomes "CD34".
                    str = str.substring(str.lastIndexOf("/") + 1);
                }
                AddCode(str);
                // Clearing the field fires the watcher again, but the empty text has no newline,
                // so nothing more happens.
                et_code.setText("");
            }
        }
    };

    /**
     * Rejects empty text and any code already in putINCodes, submitted or not, using an exact
     * match; otherwise appends it and starts its product lookup.
     */
    private void AddCode(String text)
    {
        if (text.equals(""))
        {
            showShortToast(R.string.scan_addcodefrist);
            return;
        }
        for (PutINCode m : putINCodes)
        {
            if (m.ProductCode.equals(text))
            {
                showShortToast(R.string.scan_codehassacned);//二维码已扫描一次
                return;
            }
        }
        PutINCode code = new PutINCode();
        code.ProductCode = text;
        putINCodes.add(code);
        //请求产品档案
        ProductCode = text;
        showProgressDialog(MCWebMCMSG.MCMSG_GETPRODUCTINFOBYPRODUCTCODEJSON, R.string.loading_data, false);
        sendRequest(MCWebMCMSG.MCMSG_GETPRODUCTINFOBYPRODUCTCODEJSON, 0, 0L);
    }


    /**
     * Returns a fresh list of codes not yet flagged submitted, in the order they were added.
     */
    private List<String> getnonSubmitCodes()
    {
        List<String> list = new ArrayList<>();
        for (PutINCode m : putINCodes)
        {
            if (!m.IsSubmit)
                list.add(m.ProductCode);
        }
        return list;
    }

    /**
     * With nothing unsubmitted the saved entry is dropped and the screen closes; otherwise a
     * dialog shows the pending count and offers save and exit, exit without saving, or cancel.
     */
    @Override
    public void onBackPressed()
    {
        if (getnonSubmitCodes().size() == 0)
        {
            codeUtil.remove("" + member.getID());
            finish();
        } else
        {
            MYMessageTools.ShowmessageDialog(
                    this, getString(R.string.scaninventory_dialogtitle),
                    getString(R.string.scaninventory_dialogcontext1) + getnonSubmitCodes().size()
                            + getString(R.string.scaninventory_dialogcontext2),
                    getString(R.string.scaninventory_dialogsaveexit),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                            // Stores the pending codes under the member ID so showContent restores
                            // them next time.
                            codeUtil.setObjectValue("" + member.getID(), getnonSubmitCodes());
                            finish();
                        }
                    },
                    getString(R.string.scaninventory_dialogcalcelexit),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                            // Exiting without saving removes any codes stored earlier for this
                            // member.
                            codeUtil.remove("" + member.getID());
                            finish();
                        }
                    },
                    getString(R.string.scaninventory_dialogcalcel),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Cancel only closes the dialog and the screen stays open.
                            dialog.cancel();
                        }
                    }, null, true
            );
        }
    }
}
