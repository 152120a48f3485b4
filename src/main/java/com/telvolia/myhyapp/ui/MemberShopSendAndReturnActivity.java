/*
 * Lists the user's downstream member shops and, depending on the "mCode" extra, either opens an
 * inventory query for the tapped shop (27) or asks the server to create a delivery without an
 * order (25 send, 26 return) and passes the returned ID to ScanActivity. onStart shows a progress
 * dialog and requests the client list. Response parses that list into the shared list field, which
 * backs both the adapter and the item-click handler. A click on a shop stores memberID and
 * memberWHID, which Request reads when building the Delivery_LoadingNoOrder call, so those fields
 * must be set before that request is sent.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.utils.DateUtil;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.CMClient;
import com.telvolia.myhyapp.entity.Delivery;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

//会员店送货,退货,查询
public class MemberShopSendAndReturnActivity extends MYHttpActivity {

	private ListView lv_membershop;

	private SimpleAdapter simpleAdapter;
	/**
	 * Screen mode read from the launching Intent: 25 send, 26 return, 27 inventory query, and 0 if
	 * the extra is absent.
	 */
	private int mCode;
	private TextView tv_title;
	/**
	 * Column keys and view IDs that SimpleAdapter pairs by index; showContent fills them, and the
	 * adapter built in Response reads them.
	 */
	private String[] from;
	private int[] to;
	/**
	 * Rows parsed from the downstream-client JSON; each list response replaces them, and the click
	 * handler reads them by position.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * ID and first warehouse ID of the last tapped shop; they are kept in fields because Request
	 * receives only the message code.
	 */
	private int memberID;
	private int memberWHID;
	/**
	 * Logged-in client read from preferences; its first warehouse is this user's side of a send or
	 * return.
	 */
	private CMClient userClient;

	/**
	 * Builds the SOAP call for a message code and returns null for any code this screen does not
	 * handle.
	 */
	public RemoteProcessCall Request(int what) {
		RemoteProcessCall result = new RemoteProcessCall();
		result.Namespace = "http://service.example/DataInterface/";
		result.Remote = "http://203.0.113.35/RMIF/EBMIFService.asmx";
		switch (what) {
		case MCWebMCMSG.MCMSG_GETDOWNSTREAMCLIENTSJSON:
			result.Method = "Client_GetDownStreamClientsJson";
			Map<String, Object> params_1063 = new HashMap<String, Object>();
			params_1063.put("AuthKey", MCApplication.getInstance().AuthKey);
			result.Params = params_1063;
			break;

		case MCWebMCMSG.MCMSG_LOADINGNOORDER:
			result.Method = "Delivery_LoadingNoOrder";
			Map<String, Object> params_1018 = new HashMap<String, Object>();
			params_1018.put("AuthKey", MCApplication.getInstance().AuthKey);
			params_1018.put("PreArrivalDate", DateUtil.getShortDateTimeBefore(-7));
			// Classify 1 makes this user the supplier and the tapped shop the client; Classify 2
			// swaps the two roles. Any other mCode leaves the party fields out of the request.
			switch (mCode) {
			case 25:
				// 会员店送货
				params_1018.put("Classify", 1);
				params_1018.put("Supplier", userClient.getID());
				params_1018.put("SupplierWarehouse", userClient.getWareHouses().get(0).getID());
				params_1018.put("Client", memberID);
				params_1018.put("ClientWarehouse", memberWHID);
				break;
			case 26:
				// 会员店退货
				params_1018.put("Classify", 2);
				params_1018.put("Supplier", memberID);
				params_1018.put("SupplierWarehouse", memberWHID);
				params_1018.put("Client", userClient.getID());
				params_1018.put("ClientWarehouse", userClient.getWareHouses().get(0).getID());
				break;
			}
			result.Params = params_1018;
			break;
		default:
			result = null;
		}
		return result;
	}

	public WSIResultPack Response(int what, Object obj) {
		// The first SOAP property carries the payload: JSON for the client list and an integer
		// string for the delivery call.
		String resultJson = ((SoapObject) obj).getProperty(0).toString();
		switch (what) {
		case MCWebMCMSG.MCMSG_GETDOWNSTREAMCLIENTSJSON:
			Type listType = new TypeToken<ArrayList<Map<String, Object>>>() {
			}.getType();
			// Gson turns JSON numbers inside Map<String, Object> into Double, which is why IDs are
			// later read with Double.parseDouble and cast to int (for example 12.0 becomes 12).
			list = gson.fromJson(resultJson, listType);
			simpleAdapter = new SimpleAdapter(this, list, R.layout.list_membershop_item, from, to) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					TextView tv_buy = (TextView) view.findViewById(R.id.tv_buy);
					if (tv_buy.getText().toString().trim().length() > 10) {
						tv_buy.setText(tv_buy.getText().toString().trim().substring(0, 10));
					}
					return view;
				}
			};
			lv_membershop.setAdapter(simpleAdapter);
			removeProgressDialog(MCWebMCMSG.MCMSG_GETDOWNSTREAMCLIENTSJSON);
			break;

		case MCWebMCMSG.MCMSG_LOADINGNOORDER:
			removeProgressDialog(what);
			// Only a positive delivery ID opens ScanActivity; zero or a negative value leaves the
			// user on this list.
			int deliveryID = Integer.parseInt(resultJson);
			if (deliveryID > 0) {
				Delivery delivery = new Delivery();
				delivery.setID(deliveryID);
				delivery.setState(2);
				Intent intent = new Intent(this, ScanActivity.class);
				intent.putExtra("mCode", mCode);
				intent.putExtra("delivery", delivery);
				startActivity(intent);
			}
			break;
		}
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so the list reloads when the user returns
		// from ScanActivity or InventorySearchActivity.
		showProgressDialog(MCWebMCMSG.MCMSG_GETDOWNSTREAMCLIENTSJSON, R.string.loading_data, false);
		sendRequest(MCWebMCMSG.MCMSG_GETDOWNSTREAMCLIENTSJSON, 0, 0);
	}

	public void setContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_membershopreturn);
	}

	public void findViews(Bundle savedInstanceState) {
		tv_title = (TextView) findViewById(R.id.tv_titlebarmiddletext);
		findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
		findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
		lv_membershop = (ListView) findViewById(R.id.lv_membershop);

	}

	public void getData(Bundle savedInstanceState) {
		mCode = getIntent().getIntExtra("mCode", 0);

		userClient = (CMClient) util.getObjectValue("CMClient");
	}

	public void showContent(Bundle savedInstanceState) {
		switch (mCode) {
		case 25:
			tv_title.setText(R.string.membersr_sendtitle);
			break;
		case 26:
			tv_title.setText(R.string.membersr_returntitle);
			break;
		case 27:
			tv_title.setText("选择要查询的会员店");
			break;
		}
		// Index i of from maps to index i of to, so the two arrays must stay the same length and
		// order.
		from = new String[] { "FullName", "TeleNum", "Points", "LastProductDate", "ID" };
		to = new int[] { R.id.tv_name, R.id.tv_tel, R.id.tv_credit, R.id.tv_buy, R.id.tv_id };
		lv_membershop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mCode == 27) {
					// 会员店库存查询

					Intent intent = new Intent(MemberShopSendAndReturnActivity.this, InventorySearchActivity.class);
					intent.putExtra("mCode", 27);
					// Query mode passes the shop name and the shop's first warehouse ID, not the
					// shop's own ID.
					intent.putExtra("FullName", list.get(position).get("FullName").toString());
					intent.putExtra("ID", (int) Double.parseDouble(
							((ArrayList<Map<String, Object>>) list.get(position).get("WareHouses")).get(0).get("ID").toString()));
					startActivity(intent);
				} else {
					// Stores the shop and warehouse IDs first, because Request reads these fields
					// when it builds the LOADINGNOORDER call.
					memberID = (int) Double.parseDouble(list.get(position).get("ID").toString());
					memberWHID = (int) Double.parseDouble(
							((ArrayList<Map<String, Object>>) list.get(position).get("WareHouses")).get(0).get("ID").toString());
					showProgressDialog(MCWebMCMSG.MCMSG_LOADINGNOORDER, R.string.loading_data, false);
					sendRequest(MCWebMCMSG.MCMSG_LOADINGNOORDER, 0, 0);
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
