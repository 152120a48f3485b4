/*
 * Shows the user's messages from the notice service and marks a message as read when the user
 * opens it. onStart shows a progress dialog and requests the list. Response parses the list into
 * the list field and wraps it in a new MessageAdapter. Tapping an item shows the message in a
 * dialog. If the message is unread, its ID goes into MsgID and a SETMESSAGEREAD call is sent; a
 * "0" reply reloads the list so the new read state is shown.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.adapter.MessageAdapter;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.Message;
import com.telvolia.myhyapp.utils.MYMessageTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class MessageListActivity extends MYHttpActivity {

	private ListView lv_message;
	private MessageAdapter adapter;
	private ArrayList<Message> list;
	/**
	 * ID of the message to mark as read; it is set just before the SETMESSAGEREAD request, because
	 * Request receives only the message code.
	 */
	private int MsgID;

	/**
	 * Builds the SOAP call for the list or mark-read code and returns null for any other code.
	 */
	public RemoteProcessCall Request(int what) {
		RemoteProcessCall result = new RemoteProcessCall();
		result.Namespace = "http://service.example/DataInterface/";
		result.Remote = "http://203.0.113.35/RMIF/NoticeService.asmx";
		switch (what) {

		case MCWebMCMSG.MCMSG_GETMYMESSAGELISTJSON:
			result.Method = "GetMyMessageListJson";
			Map<String, Object> params_1096 = new HashMap<String, Object>();
			params_1096.put("AuthKey", MCApplication.getInstance().AuthKey);
			result.Params = params_1096;
			break;
		case MCWebMCMSG.MCMSG_SETMESSAGEREAD:
			result.Method = "SetMessageRead";
			Map<String, Object> params_1097 = new HashMap<String, Object>();
			params_1097.put("AuthKey", MCApplication.getInstance().AuthKey);
			params_1097.put("MsgID", MsgID);
			result.Params = params_1097;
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

		case MCWebMCMSG.MCMSG_GETMYMESSAGELISTJSON:
			Type listType = new TypeToken<ArrayList<Message>>() {
			}.getType();
			// The whole list is replaced on each load; the click handler indexes it by position,
			// so it has to stay the list the adapter shows.
			list = gson.fromJson(resultJson, listType);
			adapter = new MessageAdapter(this, list);
			lv_message.setAdapter(adapter);
			removeProgressDialog(MCWebMCMSG.MCMSG_GETMYMESSAGELISTJSON);
			break;

		case MCWebMCMSG.MCMSG_SETMESSAGEREAD:
			// Only a "0" reply reloads the list, and that reload runs without a progress dialog;
			// any other reply leaves the list as it is.
			if (resultJson.equals("0")) {
				sendRequest(MCWebMCMSG.MCMSG_GETMYMESSAGELISTJSON, 0, 0);
			}
			break;
		}
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		showProgressDialog(MCWebMCMSG.MCMSG_GETMYMESSAGELISTJSON, R.string.loading_data, false);
		sendRequest(MCWebMCMSG.MCMSG_GETMYMESSAGELISTJSON, 0, 0);
	}

	public void setContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_messagelist);
	}

	public void findViews(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.workstudy_message);
		findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
		findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
		lv_message = (ListView) findViewById(R.id.lv_message);
	}

	public void getData(Bundle savedInstanceState) {
	}

	public void showContent(Bundle savedInstanceState) {
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog text is the sender name and a colon, a blank line, the indented
				// content, another blank line, then the send time.
				Message message = list.get(position);
				MYMessageTools.ShowmessageDialog(MessageListActivity.this, message.getKeyValue(),
						message.getSenderRealName() + ":" + "\n\n    " + message.getContent() + "\n\n"
								+ message.getSendTime(),
						null, null, null, null, null, true);

				// Only messages flagged "N" send the mark-read request; other values just show the
				// dialog.
				if (message.getIsRead().equals("N")) {
					// 设为已读
					MsgID = message.getMsgID();
					sendRequest(MCWebMCMSG.MCMSG_SETMESSAGEREAD, 0, 0);
				}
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
