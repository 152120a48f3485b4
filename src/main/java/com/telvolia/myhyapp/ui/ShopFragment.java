/*
 * A fragment whose only working action opens WorkStudyActivity when ll_book is tapped. Its SOAP
 * hooks are present but carry no request-specific logic.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;

import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;

import org.ksoap2.serialization.SoapObject;

public class ShopFragment extends MYHttpFragment {

    @Override
    public RemoteProcessCall Request(int id) {
        // For every id, the returned call has only the namespace and endpoint set, with no Method
        // or Params.
        RemoteProcessCall call = new RemoteProcessCall();
        call.Namespace = "http://service.example/DataInterface/";
        call.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
        return call;
    }

    @Override
    public WSIResultPack Response(int id, Object response) {
        SoapObject object = (SoapObject) response;
        // The first property of the reply is read as text, and the method returns null for any id.
        String result = object.getProperty(0).toString();
        return null;
    }

    @Override
    public void Error(int id, Object response) {

    }

    @Override
    public int setContentID() {
        return R.layout.fragment_shop;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        findViewById(R.id.ll_book).setOnClickListener(this);
    }

    @Override
    public void getData(Bundle savedInstanceState) {

    }

    @Override
    public void showContent(Bundle savedInstanceState) {

    }

    @Override
    public void Click(View view) {
        // A tap on ll_book opens WorkStudyActivity, and other views are ignored.
        switch (view.getId()) {
            case R.id.ll_book:
                openActivity(WorkStudyActivity.class);
                break;
            default:
                break;
        }
    }
}
