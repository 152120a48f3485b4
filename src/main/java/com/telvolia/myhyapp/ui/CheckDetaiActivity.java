/*
 * Shows one inventory check, identified by the ID extra, and lets the user scan items for it or
 * confirm, cancel or unconfirm it. onStart reloads the check each time the screen becomes visible,
 * so returning from ScanInventoryActivity shows fresh data. Request gives every call the same
 * AuthKey and CheckID parameters and varies only the method. For the load reply, Response fills
 * the header fields, the state-dependent buttons and the item list. For an action reply, it
 * reloads the check on status "0" or toasts the message in property 1.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.adapter.CheckDetailAdapter;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.CheckInventoryDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class CheckDetaiActivity extends MYHttpActivity {
	/**
	 * Check ID from the launching intent, 0 when the extra is missing; it is sent as CheckID on
	 * every call and passed on to the scan screen.
	 */
	private int ID;
	private ListView lv_checkdetail;

	@Override
	public RemoteProcessCall Request(int requestCode) {
		RemoteProcessCall rpc = new RemoteProcessCall();
		rpc.Namespace = "http://dataservice.example/DataInterface/";
		rpc.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
		Map<String, Object> params = new HashMap<>();
		params.put("AuthKey", MCApplication.getInstance().AuthKey);
		params.put("CheckID", ID);
		rpc.Params = params;
		// The method is chosen after the shared parameters are set, so adding an action needs only
		// a new case here and a request code in Click.
		switch (requestCode) {
			case MCWebMCMSG.MCMSG_GETCHECKJSON:
				rpc.Method = "CheckInventory_GetCheckJson";
				break;
			case MCWebMCMSG.MCMSG_CHECKINVENTORYCONFIRM:
				rpc.Method = "CheckInventory_Confirm";
				break;
			case MCWebMCMSG.MCMSG_CHECKINVENTORYCANCEL:
				rpc.Method = "CheckInventory_Cancel";
				break;
			case MCWebMCMSG.MCMSG_CHECKINVENTORYUNCONFIRM:
				rpc.Method = "CheckInventory_UnConfirm";
				break;
			default:
				return null;
		}
		return rpc;
	}

	@Override
	public WSIResultPack Response(int requestCode, Object data) {
		SoapObject result = (SoapObject) data;
		String code = result.getProperty(0).toString();
		removeProgressDialog(requestCode);
		// For confirm, cancel and unconfirm, property 0 is a status code; on success a fresh load
		// follows, so the state on screen matches the server.
		if (requestCode != MCWebMCMSG.MCMSG_GETCHECKJSON) {
			if (code.equals("0")) {
				showProgressDialog(MCWebMCMSG.MCMSG_GETCHECKJSON, R.string.loading_data, false);
				sendRequest(MCWebMCMSG.MCMSG_GETCHECKJSON, 0, 0);
			} else {
				showShortToast(result.getProperty(1).toString());
			}
			return null;
		}
		// For the load, property 0 is the check JSON itself, read through the code variable.
		JsonObject check = gson.fromJson(code, JsonObject.class);
		if (check == null) {
			showShortToast(R.string.data_error);
			finish();
			return null;
		}
		// State indexes the check_state string array, so it must lie within that array's bounds;
		// state 1 shows ll_open, state 2 shows bt_unconfirm, and any other value hides both.
		int state = check.get("State").getAsInt();
		((TextView) findViewById(R.id.tv_sheetcode)).setText(check.get("SheetCode").getAsString());
		((TextView) findViewById(R.id.tv_warehouse)).setText(check.get("WareHouseName").getAsString());
		((TextView) findViewById(R.id.tv_checkdate)).setText(check.get("CheckDate").getAsString());
		((TextView) findViewById(R.id.tv_state)).setText(getResources().getStringArray(R.array.check_state)[state]);
		findViewById(R.id.ll_open).setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.bt_unconfirm).setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		// Items is deserialized into CheckInventoryDetail objects through a TypeToken, because a
		// generic list type cannot be passed as a plain class.
		List<CheckInventoryDetail> items = gson.fromJson(check.get("Items"), new TypeToken<ArrayList<CheckInventoryDetail>>() {
		}.getType());
		lv_checkdetail.setAdapter(new CheckDetailAdapter(this, items, R.layout.list_checkdetail_item));
		return null;
	}

	@Override
	public void setContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_checkdetail);
	}

	@Override
	public void findViews(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.checkdetail_title);
		findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
		findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
		lv_checkdetail = (ListView) findViewById(R.id.lv_checkdetail);
		findViewById(R.id.bt_scan).setOnClickListener(this);
		findViewById(R.id.bt_confirm).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
		findViewById(R.id.bt_unconfirm).setOnClickListener(this);
	}

	@Override
	public void getData(Bundle savedInstanceState) {
		ID = getIntent().getIntExtra("ID", 0);
	}

	@Override
	public void showContent(Bundle savedInstanceState) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		showProgressDialog(MCWebMCMSG.MCMSG_GETCHECKJSON, R.string.loading_data, false);
		sendRequest(MCWebMCMSG.MCMSG_GETCHECKJSON, 0, 0);
	}

	@Override
	public void Click(View v) {
		// Each action button maps to a request code; scan and back return early, so no dialog or
		// request follows them.
		int requestCode = 0;
		switch (v.getId()) {
			case R.id.bt_scan:
				Intent intent = new Intent(this, ScanInventoryActivity.class);
				intent.putExtra("ID", ID);
				startActivity(intent);
				return;
			case R.id.bt_confirm:
				requestCode = MCWebMCMSG.MCMSG_CHECKINVENTORYCONFIRM;
				break;
			case R.id.bt_cancel:
				requestCode = MCWebMCMSG.MCMSG_CHECKINVENTORYCANCEL;
				break;
			case R.id.bt_unconfirm:
				requestCode = MCWebMCMSG.MCMSG_CHECKINVENTORYUNCONFIRM;
				break;
			case R.id.iv_titlebarleftimg:
				onBackPressed();
				return;
		}
		showProgressDialog(requestCode, R.string.loading_data, false);
		sendRequest(requestCode, 0, 0);
	}
}
