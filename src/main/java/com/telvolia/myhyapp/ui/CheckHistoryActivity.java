/*
 * Lists every inventory check returned by the service and opens CheckDetaiActivity for the one
 * tapped. showContent registers the item click handler and starts the single load. Response parses
 * the JSON array into maps, replaces each numeric State with its label from check_state, and binds
 * four keys to the row layout. The parsed list is kept in a field because the click handler reads
 * each row's ID from it.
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

public class CheckHistoryActivity extends MYHttpActivity {
	private ListView lv_checkhistory;
	/**
	 * Rows as parsed by Gson, shared between Response and the click handler; null until the first
	 * reply arrives.
	 */
	private ArrayList<Map<String, Object>> list;

	@Override
	public RemoteProcessCall Request(int requestCode) {
		if (requestCode != MCWebMCMSG.MCMSG_ALLCHECKINVENTORYJSON) {
			return null;
		}
		RemoteProcessCall rpc = new RemoteProcessCall();
		rpc.Namespace = "http://dataservice.example/DataInterface/";
		rpc.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
		rpc.Method = "CheckInventory_AllCheckInventoryJson";
		Map<String, Object> params = new HashMap<>();
		params.put("AuthKey", MCApplication.getInstance().AuthKey);
		rpc.Params = params;
		return rpc;
	}

	@Override
	public WSIResultPack Response(int requestCode, Object data) {
		list = gson.fromJson(((SoapObject) data).getProperty(0).toString(), new TypeToken<ArrayList<Map<String, Object>>>() {
		}.getType());
		String[] states = getResources().getStringArray(R.array.check_state);
		for (Map<String, Object> map : list) {
			// Gson turns JSON numbers in an untyped map into Double, so State comes back as, for
			// example, 2.0; parsing its text and casting gives index 2 into the labels, and the
			// label then overwrites the number.
			map.put("State", states[(int) Double.parseDouble(map.get("State").toString())]);
		}
		lv_checkhistory.setAdapter(new SimpleAdapter(this, list, R.layout.list_check_item,
				new String[]{"SheetCode", "WareHouseName", "CheckDate", "State"},
				new int[]{R.id.tv_sheetcode, R.id.tv_warehouse, R.id.tv_checkdate, R.id.tv_state}));
		removeProgressDialog(MCWebMCMSG.MCMSG_ALLCHECKINVENTORYJSON);
		return null;
	}

	@Override
	public void setContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_checkhistory);
	}

	@Override
	public void findViews(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.checkhistory_title);
		findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
		findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
		lv_checkhistory = (ListView) findViewById(R.id.lv_checkhistory);
	}

	@Override
	public void getData(Bundle savedInstanceState) {
	}

	@Override
	public void showContent(Bundle savedInstanceState) {
		// Registered before the load is sent; a tap can only happen once the adapter has rows, and
		// by then list is set.
		lv_checkhistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CheckHistoryActivity.this, CheckDetaiActivity.class);
				// ID is also a Double in the parsed map, so 15.0, for example, becomes 15 before
				// it goes into the intent.
				intent.putExtra("ID", (int) Double.parseDouble(list.get(position).get("ID").toString()));
				startActivity(intent);
			}
		});
		showProgressDialog(MCWebMCMSG.MCMSG_ALLCHECKINVENTORYJSON, R.string.loading_data, false);
		sendRequest(MCWebMCMSG.MCMSG_ALLCHECKINVENTORYJSON, 0, 0);
	}

	@Override
	public void Click(View v) {
		if (v.getId() == R.id.iv_titlebarleftimg) {
			onBackPressed();
		}
	}
}
