/*
 * Shows one notice, chosen by the ID extra, and then reports it as read. showContent opens the
 * dialog and loads the notice. When the reply has content, Response fills the title, publish time
 * and body, then immediately sends the read-marking call. Request gives both calls the same
 * AuthKey and NoticeID parameters and differs only in method.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 通知详情
 */
public class NoticeDetailActivity extends MYHttpActivity {

	/**
	 * Notice ID from the intent, 0 if absent; both calls use it.
	 */
	private int ID;
	private TextView tv_title, tv_time, tv_content;

	public RemoteProcessCall Request(int what) {
		RemoteProcessCall result = new RemoteProcessCall();
		result.Namespace = "http://service.example/DataInterface/";
		result.Remote = "http://203.0.113.10/RMIF/NoticeService.asmx";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AuthKey", MCApplication.getInstance().AuthKey);
		params.put("NoticeID", ID);
		result.Params = params;
		// Parameters are attached before the switch, so the read call carries the same NoticeID as
		// the load.
		switch (what) {
		case MCWebMCMSG.MCMSG_GETNOTICEBYNOTICEIDJSON:
			result.Method = "GetNoticeByNoticeIDJson";
			break;
		case MCWebMCMSG.MCMSG_SETHASREAD:
			result.Method = "SetHasRead";
			break;
		default:
			result = null;
		}
		return result;
	}

	public WSIResultPack Response(int what, Object obj) {
		SoapObject object = (SoapObject) obj;
		String resultJson = object.getProperty(0).toString();
		switch (what) {
		case MCWebMCMSG.MCMSG_GETNOTICEBYNOTICEIDJSON:
			removeProgressDialog(MCWebMCMSG.MCMSG_GETNOTICEBYNOTICEIDJSON);
			// An empty first property means no notice came back, so the screen toasts and closes
			// instead of parsing.
			if (resultJson.equals("")) {
				showShortToast(R.string.data_error);
				finish();
				break;
			}
			Map<String, Object> notice = gson.fromJson(resultJson, new TypeToken<Map<String, Object>>() {
			}.getType());
			// Values are cast to String, so Title, PublishTime and Content must be JSON strings; a
			// number would arrive as a Double and the cast would throw.
			tv_title.setText((String) notice.get("Title"));
			tv_time.setText((String) notice.get("PublishTime"));
			tv_content.setText((String) notice.get("Content"));
			// Sent without a dialog; its reply reaches Response with the SETHASREAD code, which no
			// case handles, so nothing on screen changes.
			sendRequest(MCWebMCMSG.MCMSG_SETHASREAD, 0, 0);
			break;
		}
		return null;
	}

	public void setContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_noticedetail);
	}

	public void findViews(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.noticedetail_title);
		findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
		findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	public void getData(Bundle savedInstanceState) {
		ID = getIntent().getIntExtra("ID", 0);
	}

	public void showContent(Bundle savedInstanceState) {
		showProgressDialog(MCWebMCMSG.MCMSG_GETNOTICEBYNOTICEIDJSON, R.string.loading_data, false);
		sendRequest(MCWebMCMSG.MCMSG_GETNOTICEBYNOTICEIDJSON, 0, 0);
	}

	public void Click(View v) {
		switch (v.getId()) {
		case R.id.iv_titlebarleftimg:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
