/*
 * Screen that fetches the app's about text with one SOAP call and shows it in a single text view.
 * The base hooks set the layout and wire the back arrow. showContent opens a loading dialog and
 * sends the request, and Request describes the call. Response closes the dialog and writes the
 * first property of the returned SoapObject into tv_about.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class AboutUsActivity extends MYHttpActivity {
    private TextView tv_about;

    @Override
    public void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_aboutus);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.aboutus_title);
        findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
        findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
        tv_about = (TextView) findViewById(R.id.tv_about);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        showProgressDialog(MCWebMCMSG.MCMSG_GETAPPABOUTINFO, R.string.loading_data, false);
        sendRequest(MCWebMCMSG.MCMSG_GETAPPABOUTINFO, 0, 0L);
    }

    @Override
    public void Click(View v) {
        if (v.getId() == R.id.iv_titlebarleftimg) onBackPressed();
    }

    @Override
    public RemoteProcessCall Request(int requestCode) {
        // Built the same way for every requestCode, because this screen sends only one kind of
        // request; its one parameter is a fixed app code.
        RemoteProcessCall rpc = new RemoteProcessCall();
        rpc.Namespace = "http://soap.example/DataInterface/";
        rpc.Remote = "http://203.0.113.10/RMIF/AppUpdateService.asmx";
        rpc.Method = "GetAppAboutInfo";
        Map<String, Object> params = new HashMap<>();
        params.put("AppCode", "MYHYAPP");
        rpc.Params = params;
        return rpc;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object o) {
        removeProgressDialog(requestCode);
        // Assumes the reply is a SoapObject whose property 0 is the about text; a reply of any
        // other shape throws here.
        tv_about.setText(((SoapObject) o).getPropertyAsString(0));
        return null;
    }
}
