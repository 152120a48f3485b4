/*
 * Lists the user's notices and opens NoticeDetailActivity for the one tapped. onStart shows the
 * dialog and fetches the list each time the screen becomes visible, including after returning from
 * a detail. Response parses the JSON array, turns each HasRead value into an unread label or a
 * blank, and binds title, time and that label. The parsed list is kept so the click handler can
 * read NoticeID from the tapped row.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 通知公告
 */
public class NoticeListActivity extends MYHttpActivity {

	private ListView lv_notice;
	/**
	 * Shared with the click handler and replaced on every reload.
	 */
	private ArrayList<Map<String, Object>> list;

	public RemoteProcessCall Request(int what) {
		RemoteProcessCall result = new RemoteProcessCall();
		result.Namespace = "http://service.example/DataInterface/";
		result.Remote = "http://203.0.113.10/RMIF/NoticeService.asmx";
		switch (what) {
		case MCWebMCMSG.MCMSG_GETMYNOTICELISTJSON:
			result.Method = "GetMyNoticeListJson";
			// Parameters are built only for the one known method; other codes null out the call.
			Map<String, Object> params_1093 = new HashMap<String, Object>();
			params_1093.put("AuthKey", MCApplication.getInstance().AuthKey);
			result.Params = params_1093;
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
		case MCWebMCMSG.MCMSG_GETMYNOTICELISTJSON:
			list = gson.fromJson(resultJson, new TypeToken<ArrayList<Map<String, Object>>>() {
			}.getType());
			for (Map<String, Object> m : list)
				m.put("HasRead", "N".equals(m.get("HasRead")) ? getString(R.string.workstudy_unread) : "");
			lv_notice.setAdapter(new SimpleAdapter(this, list, R.layout.list_notice_item,
					new String[] { "Title", "PublishTime", "HasRead" },
					new int[] { R.id.tv_title, R.id.tv_time, R.id.tv_isread }));
			removeProgressDialog(MCWebMCMSG.MCMSG_GETMYNOTICELISTJSON);
			break;
		}
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		showProgressDialog(MCWebMCMSG.MCMSG_GETMYNOTICELISTJSON, R.string.loading_data, false);
		sendRequest(MCWebMCMSG.MCMSG_GETMYNOTICELISTJSON, 0, 0);
	}

	public void setContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_noticelist);
	}

	public void findViews(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.notice_title);
		findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
		findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
		lv_notice = (ListView) findViewById(R.id.lv_notice);
	}

	public void getData(Bundle savedInstanceState) {
	}

	public void showContent(Bundle savedInstanceState) {
		// Only sets the click handler; loading is left to onStart, so it repeats each time the
		// screen returns.
		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
				// The ID is read through Number, which covers the Double that Gson produces; for
				// example, 42.0 gives 42.
				intent.putExtra("ID", ((Number) list.get(position).get("NoticeID")).intValue());
				startActivity(intent);
			}
		});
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
