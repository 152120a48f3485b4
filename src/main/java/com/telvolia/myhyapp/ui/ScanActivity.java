/*
 * Collects product codes for one delivery and submits them to a SOAP data service, first in batch
 * sign-in or batch loading calls, then in calls that confirm loading, departure or sign-all. Codes
 * arrive from the camera scanner callback, from Enter typed in the text field, or from codes saved
 * earlier, and every path goes through AddCode into the shared putINCodes list shown by the
 * adapter. getnonSubmitCodes filters that list; it both guards the buttons and builds the request
 * body. Request and Response are paired by request type: Response marks codes as submitted and
 * chains the loading, depart and sign-all calls. Codes not yet submitted are kept in shared
 * preferences under the delivery ID, so they survive leaving the screen.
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
import com.telvolia.myhyapp.entity.Delivery;
import com.telvolia.myhyapp.entity.PutINCode;
import com.telvolia.myhyapp.utils.MYMessageTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ScanActivity extends MYHttpActivity {

    /**
     * Read from the intent; showContent uses it to pick the title and button row, and the value 26
     * makes a successful depart also send sign-all.
     */
    private  int mCode;
    //头布局
    private TextView tv_title;
    //配送对象
    private Delivery delivery;
    //输入框
    private EditText et_code;
    //扫码
    private MCChlidListView mclv_sacncode;
    //数据源
    private List<PutINCode> putINCodes=new ArrayList<>();
    //适配器
    private PutInCodesViewAdapter adapter;
    //暂存码
    private SharePreferenceUtil codeUtil;

    /**
     * Builds the remote call for a request type. Every call carries the auth key and the delivery
     * ID, and only the two batch calls also send codes.
     */
    @Override
    public RemoteProcessCall Request(int RequestType) {
        RemoteProcessCall rpc=new RemoteProcessCall();
        rpc.Namespace="http://dataservice.example/DataInterface/";
        rpc.Remote="http://203.0.113.35/RMIF/EBMIFService.asmx";
        switch(RequestType)
        {
            case MCWebMCMSG.MCMSG_BATSIGNINBYCODEJSON:
                rpc.Method="Delivery_BatSignInByCodeJson";
                Map<String,Object> map1014=new HashMap<>();
                map1014.put("AuthKey", MCApplication.getInstance().AuthKey);
                map1014.put("DeliveryID",delivery.getID());
                // Only codes whose IsSubmit is false are serialized, as a JSON array of strings,
                // so codes submitted in an earlier batch are not sent again.
                map1014.put("Codes",gson.toJson(getnonSubmitCodes()));
                rpc.Params=map1014;
                break;
            case MCWebMCMSG.MCMSG_BATLOADINGBYCODEJSON:
                rpc.Method="Delivery_BatLoadingByCodeJson";
                Map<String,Object> map1015=new HashMap<>();
                map1015.put("AuthKey", MCApplication.getInstance().AuthKey);
                map1015.put("DeliveryID",delivery.getID());
                map1015.put("Codes",gson.toJson(getnonSubmitCodes()));
                rpc.Params=map1015;
                break;
            // Loading, depart and sign-all send no codes; they act on the whole delivery by its
            // ID.
            case MCWebMCMSG.MCMSG_LOADING://装车（有码）
                rpc.Method="Delivery_Loading";
                Map<String,Object> map1016=new HashMap<>();
                map1016.put("AuthKey", MCApplication.getInstance().AuthKey);
                map1016.put("DeliveryID",delivery.getID());
                rpc.Params=map1016;
                break;
            case MCWebMCMSG.MCMSG_DEPART://发货（有码）
                rpc.Method="Delivery_Depart";
                Map<String,Object> map1017=new HashMap<>();
                map1017.put("AuthKey", MCApplication.getInstance().AuthKey);
                map1017.put("DeliveryID",delivery.getID());
                rpc.Params=map1017;
                break;
            case MCWebMCMSG.MCMSG_SIGNALL://签收
                rpc.Method="Delivery_SignAll";
                Map<String,Object> map1019=new HashMap<>();
                map1019.put("AuthKey", MCApplication.getInstance().AuthKey);
                map1019.put("DeliveryID",delivery.getID());
                rpc.Params=map1019;
                break;
            default:
                // An unknown request type yields a null call.
                rpc=null;
        }
        return rpc;
    }

    /**
     * Parses the SOAP reply for the same request type that Request built. Property 0 holds the
     * status value and property 1 holds error details.
     */
    @Override
    public WSIResultPack Response(int RequestType, Object result) {
        SoapObject r=(SoapObject)result;
        String value=r.getProperty(0).toString();
        switch (RequestType)
        {
            case MCWebMCMSG.MCMSG_BATSIGNINBYCODEJSON:
            case MCWebMCMSG.MCMSG_BATLOADINGBYCODEJSON:
                // The batch reply packs two counts into one decimal: the integer part and three
                // decimal places. For example "12.003" gives mCount1 12 and mCount2
                // round(0.003*1000) = 3.
                int mCount1=(int)Double.parseDouble(value);
                int mCount2=(int)Math.round((Double.parseDouble(value)-mCount1)*1000);
                // A negative value in either count is treated as a failed batch, so no result
                // dialog is shown.
                if (mCount1<0||mCount2<0){
                    showShortToast(R.string.bat_error);
                }else{
                    //获得本次输出情况信息
                    String title=getString(R.string.scan_batsuccess)+"："+mCount1+getString(R.string.scan_package)+mCount2+getString(R.string.scan_tin)+"！";
                    //创建弹窗展示内容
                    ListView lv_batresult=new ListView(this);
                    lv_batresult.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    lv_batresult.setDivider(getResources().getDrawable(R.drawable.divider_listview));
                    //获得错误码集合
                    Type listType = new TypeToken<ArrayList<String>>(){}.getType();
                    // Property 1 is a JSON array of strings; each entry holds a code followed by a
                    // space and a message.
                    List<String> errorcodes=gson.fromJson(r.getProperty(1).toString(),listType);
                    //构建弹窗listviewde的数据源
                    List<Map<String,String>> data=new ArrayList<>();
                    // One row is built for every code in the list, submitted or not, numbered from
                    // 1 in list order.
                    for (int i = 0; i < putINCodes.size(); i++) {
                        Map<String,String> item=new HashMap<>();
                        // Codes from earlier batches show the Result stored when they were
                        // submitted.
                        if(putINCodes.get(i).IsSubmit){
                            //如果这个码之前已提交过，也要把之前提交保存的数据列表显示出来
                            item.put("Sortid",""+(i+1));
                            item.put("Code",putINCodes.get(i).ProductCode);
                            item.put("Result",putINCodes.get(i).Result);
                        }else{
                            // Marking the code here removes it from getnonSubmitCodes, so later
                            // batches, the confirm-delivery guard and the back-press prompt no
                            // longer count it.
                            putINCodes.get(i).IsSubmit=true;//标记已提交
                            item.put("Sortid",""+(i+1));
                            item.put("Code",putINCodes.get(i).ProductCode);
                            //如果在分割后的错误码中找到此码
                            for (int j = 0; j < errorcodes.size(); j++) {
                                // Matching uses the first space-separated token. Only the second
                                // token becomes the Result, so for "A100 not found" the code A100
                                // gets "not".
                                if(putINCodes.get(i).ProductCode.equals(errorcodes.get(j).split(" ")[0])){
                                    putINCodes.get(i).Result=errorcodes.get(j).split(" ")[1];
                                }
                            }
                            // A code that no error entry matched, and whose Result is still empty,
                            // is recorded with the batch success text.
                            if(putINCodes.get(i).Result.equals("")) putINCodes.get(i).Result=getString(R.string.scan_batsuccess);
                            item.put("Result",putINCodes.get(i).Result);
                        }
                        data.add(item);
                    }
                    SimpleAdapter adapter=new SimpleAdapter(this,data,R.layout.list_batresult_item,new String[]{"Sortid","Code","Result"},new int[]{R.id.tv_sortid,R.id.tv_code,R.id.tv_result});
                    lv_batresult.setAdapter(adapter);
                    MYMessageTools.ShowmessageDialog(this,title,null,null,null,null,null,lv_batresult,true);
                }
                // Both batch types share this branch, so both progress dialogs are closed
                // whichever one was shown.
                removeProgressDialog(MCWebMCMSG.MCMSG_BATSIGNINBYCODEJSON);
                removeProgressDialog(MCWebMCMSG.MCMSG_BATLOADINGBYCODEJSON);
                break;
            case MCWebMCMSG.MCMSG_LOADING://上车确认结果
                // A loading status of zero or more leads straight into the depart call, so one
                // button press runs loading and then departure.
                if (Integer.parseInt(value)>=0){
                    showProgressDialog(MCWebMCMSG.MCMSG_DEPART,R.string.loading_data,false);
                    sendRequest(MCWebMCMSG.MCMSG_DEPART,0,0);
                    showShortToast(R.string.scan_success);
                }else showShortToast(r.getProperty(1).toString());
                removeProgressDialog(MCWebMCMSG.MCMSG_LOADING);
                break;
            case MCWebMCMSG.MCMSG_DEPART: //配车-发货／直接发货
                if (Integer.parseInt(value)>=0){
                    // With mCode 26, a successful depart is followed by a sign-all request before
                    // the screen finishes.
                    if(mCode==26){
                        showProgressDialog(MCWebMCMSG.MCMSG_SIGNALL,R.string.loading_data,false);
                        sendRequest(MCWebMCMSG.MCMSG_SIGNALL,0,0);
                    }
                    showShortToast(R.string.scan_success);
                    finish();
                }else showShortToast(r.getProperty(1).toString());
                removeProgressDialog(MCWebMCMSG.MCMSG_DEPART);
                break;
            case MCWebMCMSG.MCMSG_SIGNALL://签收返回
                if (Integer.parseInt(value)>=0){
                    showShortToast(R.string.scan_success);
                }else showShortToast(r.getProperty(1).toString());
                removeProgressDialog(MCWebMCMSG.MCMSG_SIGNALL);
                break;
        }
        // No result pack is returned for any request type.
        return null;
    }

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan);
        // The pending codes of every delivery live in the preference store named "Codes", each
        // under its delivery ID as text.
        codeUtil=new SharePreferenceUtil(this,"Codes");
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        tv_title=(TextView)findViewById(R.id.tv_titlebarmiddletext);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        // The back icon goes through Click, which calls onBackPressed, so it shows the same save
        // prompt.
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        et_code=(EditText)findViewById(R.id.et_code);
        mclv_sacncode=(MCChlidListView)findViewById(R.id.mclv_sacncode);

        findViewById(R.id.bt_scancode).setOnClickListener(this);
        findViewById(R.id.iv_clearcode).setOnClickListener(this);
        findViewById(R.id.bt_confirmsignin).setOnClickListener(this);
        findViewById(R.id.bt_batcode).setOnClickListener(this);
        findViewById(R.id.bt_confirmdelivery).setOnClickListener(this);
        // Typed or wedge-scanner input is handled by mTextWatcher when a newline arrives.
        et_code.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // The default 0 matches no case in showContent, so no button row becomes visible.
        mCode=getIntent().getIntExtra("mCode",0);
        delivery=(Delivery)getIntent().getSerializableExtra("delivery");
        // Without a delivery the screen closes, because every request and storage key needs its
        // ID.
        if(delivery==null){
            showShortToast(R.string.data_error);
            finish();
        }
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        // 6 shows the sign-in buttons; 7, 25 and 26 share the send buttons and differ only in
        // title.
        switch (mCode){
            case 6://配送单签收
                tv_title.setText(R.string.scan_titlesignin);
                findViewById(R.id.ll_signinbuttons).setVisibility(View.VISIBLE);
                break;
            case 7://配送单配车（有码）
                tv_title.setText(R.string.scan_titlesend);
                findViewById(R.id.ll_sendbuttons).setVisibility(View.VISIBLE);
                break;
            case 25://直接配送（有码）
                tv_title.setText(R.string.scan_titlesendbynoorder);
                findViewById(R.id.ll_sendbuttons).setVisibility(View.VISIBLE);
                break;
            case 26://直接退货（有码）
                tv_title.setText(R.string.scan_titlereturnbynoorder);
                findViewById(R.id.ll_sendbuttons).setVisibility(View.VISIBLE);
                break;
        }
        // The adapter's delete callback removes each entry with that code and rewrites the stored
        // pending list, so a deleted code is not restored later.
        adapter=new PutInCodesViewAdapter(this,putINCodes,new UniversalInterface<Void,String>() {
            @Override
            public Void todo(String data) {
                for (int i = 0; i < putINCodes.size(); i++) {
                    if(putINCodes.get(i).ProductCode.equals(data)){
                        putINCodes.remove(i);
                        codeUtil.setObjectValue(delivery.getID()+"",getnonSubmitCodes());
                        adapter.notifyDataSetChanged();
                    }
                }
                return null;
            }
        });
        //获取暂存的码
        ArrayList<String> saveCodes = (ArrayList<String>) codeUtil.getObjectValue(delivery.getID() + "");
        if(saveCodes!=null&&saveCodes.size()>0){
            for (String code: saveCodes ) {
                AddCode(code);
            }
            // The list view only gets the adapter here when saved codes exist; otherwise the first
            // added code attaches it.
            mclv_sacncode.setAdapter(adapter);
        }
    }

    @Override
    public void Click(View v) {
        switch (v.getId()){
            case R.id.iv_clearcode://清除输入框数据
                et_code.setText("");
                break;
            case R.id.bt_scancode://扫码
                // Each code returned by the scanner is added. The adapter is then set again so the
                // list shows the new rows.
                scanQcode(1, 6, new BaseActivity.ScanQcodeResult() {
                    @Override
                    public void result(int requestCode, ArrayList<String> qcodeIn, Bitmap bp) {
                        if(qcodeIn!=null){
                            for (String code:qcodeIn) {
                                AddCode(code);
                            }
                            mclv_sacncode.setAdapter(adapter);
                        }
                    }
                });
                break;
            case R.id.bt_confirmsignin://确定签收
                // Sign-in needs at least one code that has not been submitted.
                if(getnonSubmitCodes().size()==0){
                    showShortToast(R.string.scan_addcodefrist);
                }else{
                    showProgressDialog(MCWebMCMSG.MCMSG_BATSIGNINBYCODEJSON,R.string.loading_data,false);
                    sendRequest(MCWebMCMSG.MCMSG_BATSIGNINBYCODEJSON,0,0);
                }
                break;
            case R.id.bt_batcode://批量提交
                if(getnonSubmitCodes().size()==0){
                    showShortToast(R.string.scan_addcodefrist);
                }else{
                    showProgressDialog(MCWebMCMSG.MCMSG_BATLOADINGBYCODEJSON,R.string.loading_data,false);
                    sendRequest(MCWebMCMSG.MCMSG_BATLOADINGBYCODEJSON,0,0);
                }
                break;
            case R.id.bt_confirmdelivery://确定配送
                // Delivery can only be confirmed once every code is submitted; the toast reports
                // how many are still pending.
                if(getnonSubmitCodes().size()>0){
                    showShortToast(getnonSubmitCodes().size()+getString(R.string.scan_batcodefrist));
                }else{
                    // Delivery state 1 starts with loading, which then chains to depart; state 2
                    // goes straight to depart.
                    switch (delivery.getState()){
                        case 1://装车（有码）
                            showProgressDialog(MCWebMCMSG.MCMSG_LOADING,R.string.loading_data,false);
                            sendRequest(MCWebMCMSG.MCMSG_LOADING,0,0);
                            break;
                        case 2://发货（有码）
                            showProgressDialog(MCWebMCMSG.MCMSG_DEPART,R.string.loading_data,false);
                            sendRequest(MCWebMCMSG.MCMSG_DEPART,0,0);
                            break;
                        // Any other state sends nothing.
                        default:
                    }
                }
                break;
            case R.id.iv_titlebarleftimg:
                onBackPressed();
                break;
        }
    }

    /**
     * Appends a code as a new, unsubmitted entry. It does not refresh the list, so callers set the
     * adapter afterwards.
     */
    private void AddCode(String code){
        if(!code.equals("")){
            //判断center内items中是否已存在改码
            for (PutINCode m :putINCodes) {
                // A code already in the list is rejected whether or not it has been submitted, so
                // each code appears at most once.
                if(m.ProductCode.equals(code)){
                    showShortToast(R.string.scan_codehassacned);
                    return;
                }
            }
            PutINCode item=new PutINCode();
            item.ProductCode=code;
            putINCodes.add(item);
        }else showShortToast(R.string.scan_addcodefrist);
    }

    /**
     * Builds a new list on each call, in scan order, holding the codes that no batch reply has
     * marked as submitted.
     */
    private List<String> getnonSubmitCodes(){
        List<String> data=new ArrayList<>();
        for (PutINCode m : putINCodes){
            if(!m.IsSubmit){//未提交的码添加到列表中
                data.add(m.ProductCode);
            }
        }
        return data;
    }

    /**
     * Treats a newline in the field as the end of one code. The logging callbacks only trace the
     * edits.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("scantrace","onTextChanged is: s is "+s+",start is "+start+",before is "+before +",count is "+count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d("scantrace","beforeTextChanged is: s is "+s+",start is "+start+",count is "+count +",after is "+after);
        }

        @Override
        public void afterTextChanged(Editable s) {//在输入码数据后回车后触发数据改变
            String code=s.toString();
            // Text without a newline is left in the field, so partial input is not added.
            if(code.contains("\n")){
                //当为输入回车的时候移除回车再提交
                code=code.replaceAll("\n","");
                //对码进行处理
                if(code.contains("="))
                {
                    // Keeps the text between the first and second "=". For example "id=A/B/C12"
                    // becomes "A/B/C12".
                    code=code.split("=",-1)[1];
                }
                if(code.contains("/"))
                {
                    // Keeps what follows the last "/", so "A/B/C12" becomes "C12".
                    code=code.substring(code.lastIndexOf("/")+1);
                }
                AddCode(code);
                mclv_sacncode.setAdapter(adapter);
                // Clearing the field fires the watcher again, but the empty text holds no newline,
                // so nothing more is added.
                et_code.setText("");
            }
        }
    };

    /**
     * Leaving with no pending codes deletes this delivery's saved entry. Otherwise a dialog asks
     * whether to save the pending codes and exit, discard them and exit, or stay.
     */
    @Override
    public void onBackPressed() {
        if(getnonSubmitCodes().size()==0){
            codeUtil.remove(delivery.getID()+"");
            finish();
        }else{
            MYMessageTools.ShowmessageDialog(this, getString(R.string.scaninventory_dialogtitle)
                    , getString(R.string.scaninventory_dialogcontext1) + getnonSubmitCodes().size() + getString(R.string.scaninventory_dialogcontext2),
                    getString(R.string.scaninventory_dialogsaveexit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Saves only codes that are still pending, so showContent restores
                            // just those on the next visit.
                            codeUtil.setObjectValue(delivery.getID()+"",getnonSubmitCodes());
                            finish();
                        }
                    }, getString(R.string.scaninventory_dialogcalcelexit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Discards the pending codes for this delivery before closing.
                            codeUtil.remove(delivery.getID()+"");
                            finish();
                        }
                    }, getString(R.string.scaninventory_dialogcalcel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes only the dialog and keeps the screen open with its list
                            // unchanged.
                            dialog.cancel();
                        }
                    }, null, true);
        }
    }
}
