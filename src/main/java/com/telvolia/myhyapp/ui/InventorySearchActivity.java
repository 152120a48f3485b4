/*
 * Lists product inventory either for the current client or for one warehouse, depending on how the
 * screen was opened. showContent picks the request: the current client's inventory by default, but
 * when the mCode extra is 27 it shows the FullName extra as the title and asks for the warehouse
 * whose ID came in the ID extra. Response parses the JSON array, builds a combined quantity text
 * for each row, and binds name, code and quantity to the list.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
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

public class InventorySearchActivity extends MYHttpActivity {
	private ListView lv_inventory;

	@Override
	public RemoteProcessCall Request(int requestCode) {
		RemoteProcessCall rpc = new RemoteProcessCall();
		rpc.Namespace = "http://dataservice.example/DataInterface/";
		rpc.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
		// AuthKey is shared by both calls. The warehouse call adds its ID to the same map after
		// the map has been attached to rpc; this works because rpc.Params refers to that map
		// object.
		Map<String, Object> params = new HashMap<>();
		params.put("AuthKey", MCApplication.getInstance().AuthKey);
		rpc.Params = params;
		switch (requestCode) {
			case MCWebMCMSG.MCMSG_GETCURRENTCLIENTINVENTORYJSON:
				rpc.Method = "Inventory_GetCurrentClientInventoryJson";
				break;
			case MCWebMCMSG.MCMSG_GETINVENTORYJSON:
				rpc.Method = "Inventory_GetInventoryJson";
				params.put("WareHouse", getIntent().getIntExtra("ID", 0));
				break;
			default:
				return null;
		}
		return rpc;
	}

	@Override
	public WSIResultPack Response(int requestCode, Object data) {
		ArrayList<Map<String, Object>> list = gson.fromJson(((SoapObject) data).getProperty(0).toString(),
				new TypeToken<ArrayList<Map<String, Object>>>() {
				}.getType());
		for (Map<String, Object> map : list) {
			// Both quantities arrive from Gson as Doubles and are cast before joining; for
			// example, Quantity_T 12.0 with PackingName_T box and Quantity_P 3.0 with
			// PackingName_P pcs gives 12box3pcs.
			map.put("Quantity", (int) Double.parseDouble(map.get("Quantity_T").toString()) + map.get("PackingName_T").toString()
					+ (int) Double.parseDouble(map.get("Quantity_P").toString()) + map.get("PackingName_P"));
		}
		lv_inventory.setAdapter(new SimpleAdapter(this, list, R.layout.list_inventory_item,
				new String[]{"ProductName", "ProductCode", "Quantity"},
				new int[]{R.id.tv_productname, R.id.tv_productcode, R.id.tv_quantity}));
		removeProgressDialog(requestCode);
		return null;
	}

	@Override
	public void setContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_inventorysearch);
	}

	@Override
	public void findViews(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.inventorysearch_title);
		findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
		findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
		lv_inventory = (ListView) findViewById(R.id.lv_inventory);
	}

	@Override
	public void getData(Bundle savedInstanceState) {
	}

	@Override
	public void showContent(Bundle savedInstanceState) {
		int requestCode = MCWebMCMSG.MCMSG_GETCURRENTCLIENTINVENTORYJSON;
		// Any other mCode, including a missing extra read as 0, keeps the current-client request.
		if (getIntent().getIntExtra("mCode", 0) == 27) {
			((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(getIntent().getStringExtra("FullName"));
			requestCode = MCWebMCMSG.MCMSG_GETINVENTORYJSON;
		}
		showProgressDialog(requestCode, R.string.loading_data, false);
		sendRequest(requestCode, 0, 0);
	}

	@Override
	public void Click(View v) {
		if (v.getId() == R.id.iv_titlebarleftimg) {
			onBackPressed();
		}
	}
}
