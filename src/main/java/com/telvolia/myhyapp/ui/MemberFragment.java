/*
 * Serves as a menu screen whose entries either open another activity or start a web-service call.
 * Click routes each tapped view. Three entries show a progress dialog and call sendRequest with a
 * request code. Request builds the SOAP call for that code, and Response or Error handles the
 * reply and removes the dialog keyed by the same code. getData loads the saved client record into
 * a field that Request later reads for its warehouse, and it enables extra entries only for client
 * type 4.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.utils.SharePreferenceUtil;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.CMClient;
import com.telvolia.myhyapp.entity.Member;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class MemberFragment extends MYHttpFragment {

	/**
	 * Preference store opened in getData; it is used only to read the saved client.
	 */
	private SharePreferenceUtil util;
	/**
	 * Saved client record. Request reads the ID of the first warehouse in its list, so getData
	 * must have run, and that list must hold at least one warehouse, before the inventory or
	 * put-in request is built.
	 */
	private CMClient client;

	@Override
	public RemoteProcessCall Request(int requestCode) {
		// Namespace and Remote are shared defaults. Each case sets Method and its own parameter
		// map, and the virtual-member case swaps Remote for a different service path.
		RemoteProcessCall remoteProcessCall = new RemoteProcessCall();
		remoteProcessCall.Namespace = "http://dataservice.example/DataInterface/";
		remoteProcessCall.Remote = "http://203.0.113.35/RMIF/EBMIFService.asmx";
		Map<String, Object> params;
		switch (requestCode) {
		// 查找虚拟会员
		case MCWebMCMSG.MCMSG_FINDVIRTUALMEMBER:
			remoteProcessCall.Remote = "http://203.0.113.35/RMIF/RMIFService.asmx";
			remoteProcessCall.Method = "FindVirtualMemberJson";
			params = new HashMap<String, Object>();
			params.put("AuthKey", MCApplication.getInstance().AuthKey);
			break;
		case MCWebMCMSG.MCMSG_CHECKINVENTORYNEW:
			// 盘点记录
			remoteProcessCall.Method = "CheckInventory_New";
			params = new HashMap<String, Object>();
			params.put("AuthKey", MCApplication.getInstance().AuthKey);
			params.put("WareHouse", client.getWareHouses().get(0).getID());
			break;
		case MCWebMCMSG.MCMSG_PUTIN_NEWPUTIN:
			remoteProcessCall.Method = "PutIn_NewPutIn";
			params = new HashMap<String, Object>();
			params.put("AuthKey", MCApplication.getInstance().AuthKey);
			params.put("WareHouse", client.getWareHouses().get(0).getID());
			params.put("WareHouseCell", 0);
			params.put("Source", 1);
			break;
		// Codes not handled here produce no call at all.
		default:
			return null;
		}
		remoteProcessCall.Params = params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack Response(int requestCode, Object response) {
		// The reply is read as a SOAP object whose property 0 holds a numeric status or ID;
		// Integer.parseInt throws NumberFormatException if that text is not numeric.
		SoapObject obj = (SoapObject) response;
		String result = obj.getProperty(0).toString();
		Intent intent;
		switch (requestCode) {
		case MCWebMCMSG.MCMSG_CHECKINVENTORYNEW:
			// A positive value is taken as the ID of the new inventory-check record. For example,
			// a result of 37 opens the detail screen with extra ID 37, while 0 or a negative value
			// shows the message text carried in property 1.
			if (Integer.parseInt(result) > 0) {
				intent = new Intent(getActivity(), CheckDetaiActivity.class);
				intent.putExtra("ID", Integer.parseInt(result));
				startActivity(intent);
				showShortToast(R.string.inventory_success);
			} else {
				showShortToast(obj.getProperty(1).toString());
			}
			removeProgressDialog(MCWebMCMSG.MCMSG_CHECKINVENTORYNEW);
			break;
		case MCWebMCMSG.MCMSG_PUTIN_NEWPUTIN:
			// Same positive-ID rule as the inventory check, but a failure shows a fixed string
			// instead of a server message.
			if (Integer.parseInt(result) > 0) {
				intent = new Intent(getActivity(), ScanInitInventoryActivity.class);
				intent.putExtra("ID", Integer.parseInt(result));
				startActivity(intent);
				showShortToast(R.string.inventory_success);
			} else {
				showShortToast(R.string.inventory_failed);
			}
			removeProgressDialog(MCWebMCMSG.MCMSG_PUTIN_NEWPUTIN);
			break;
		case MCWebMCMSG.MCMSG_FINDVIRTUALMEMBER:
			// There is no status test here. The result is taken directly as a member ID and
			// wrapped in a new Member whose other fields stay unset, and that Member is handed to
			// the credit-scan screen.
			removeProgressDialog(MCWebMCMSG.MCMSG_FINDVIRTUALMEMBER);
			Intent intent1 = new Intent(getActivity(), ScanCreditActivity.class);
			Member member = new Member();
			member.setID(Integer.parseInt(result));
			intent1.putExtra("Member", member);
			startActivity(intent1);
			break;
		default:
			break;
		}
		// The method has a single return; all handling happens through dialogs, toasts and started
		// activities.
		return null;
	}

	@Override
	public void Error(int requestCode, Object error) {
		// Closes the dialog opened for the failed request code and shows the error's string form.
		removeProgressDialog(requestCode);
		showShortToast(error.toString());
	}

	@Override
	public int setContentID() {
		return R.layout.fragment_member;
	}

	@Override
	public void findViews(Bundle savedInstanceState) {
		// Registers listeners for the entries every client sees. The return, no-order return and
		// client-inventory entries are registered only in getData, so for other client types they
		// never reach Click.
		findViewById(R.id.tv_sale).setOnClickListener(this);
		findViewById(R.id.tv_registermemeber).setOnClickListener(this);
		findViewById(R.id.tv_searchmemeber).setOnClickListener(this);
		findViewById(R.id.tv_mymember).setOnClickListener(this);
		findViewById(R.id.tv_newadd).setOnClickListener(this);
		findViewById(R.id.tv_active).setOnClickListener(this);
		findViewById(R.id.tv_signin).setOnClickListener(this);
		findViewById(R.id.tv_sendbynoorder).setOnClickListener(this);
		findViewById(R.id.tv_sendbyorder).setOnClickListener(this);
		findViewById(R.id.tv_searchsales).setOnClickListener(this);
		findViewById(R.id.tv_checkinventory).setOnClickListener(this);
		findViewById(R.id.tv_putin).setOnClickListener(this);
		findViewById(R.id.tv_checkhistory).setOnClickListener(this);
		findViewById(R.id.tv_inventory).setOnClickListener(this);
		findViewById(R.id.tv_searchproduct).setOnClickListener(this);
		findViewById(R.id.tv_searchdelivery).setOnClickListener(this);
		findViewById(R.id.tv_searchorder).setOnClickListener(this);
		findViewById(R.id.tv_clientinfo).setOnClickListener(this);
	}

	@Override
	public void getData(Bundle savedInstanceState) {
		util = new SharePreferenceUtil(getActivity(), "MCSPreferences");
		// The client-type test below dereferences this cast result, so a missing saved client
		// would throw a NullPointerException here.
		client = (CMClient) util.getObjectValue("CMClient");
		// 客户类型 4 显示额外的功能
		if (client.getClientType() == 4) {
			findViewById(R.id.ll_4).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_clientinventory).setVisibility(View.VISIBLE);

			// The first two entries were already registered in findViews; the last three get a
			// listener only here, so their Click cases fire only for client type 4.
			findViewById(R.id.tv_sendbyorder).setOnClickListener(this);
			findViewById(R.id.tv_sendbynoorder).setOnClickListener(this);
			findViewById(R.id.tv_returnbynoorder).setOnClickListener(this);
			findViewById(R.id.tv_return).setOnClickListener(this);
			findViewById(R.id.tv_clientinventory).setOnClickListener(this);
		}
	}

	@Override
	public void showContent(Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void Click(View v) {
		// Each mCode extra below tells a shared target activity which mode to open in. For
		// example, MyMemberActivity receives 9, 10 or 11 from three different entries.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_sale:
			// The dialog is keyed by the request code so that Response or Error can remove exactly
			// this one; the two zeros passed to sendRequest are the same for every call here.
			showProgressDialog(MCWebMCMSG.MCMSG_FINDVIRTUALMEMBER, R.string.loading_data, false);
			sendRequest(MCWebMCMSG.MCMSG_FINDVIRTUALMEMBER, 0, 0);
			break;
		case R.id.tv_signin:
			intent = new Intent(getActivity(), SearchExpressListActivity.class);
			intent.putExtra("mCode", 1);
			startActivity(intent);
			break;
		case R.id.tv_checkinventory:
			showProgressDialog(MCWebMCMSG.MCMSG_CHECKINVENTORYNEW, R.string.loading_data, false);
			sendRequest(MCWebMCMSG.MCMSG_CHECKINVENTORYNEW, 0, 0);
			break;
		case R.id.tv_putin:
			showProgressDialog(MCWebMCMSG.MCMSG_PUTIN_NEWPUTIN, R.string.loading_data, false);
			sendRequest(MCWebMCMSG.MCMSG_PUTIN_NEWPUTIN, 0, 0);
			break;
		case R.id.tv_mymember:
			intent = new Intent(getActivity(), MyMemberActivity.class);
			intent.putExtra("mCode", 9);
			startActivity(intent);
			break;
		case R.id.tv_registermemeber:
			openActivity(MemberAddActivity.class);
			break;
		// mCode 21 makes MemberSearchActivity open the member detail screen when a result row is
		// tapped.
		case R.id.tv_searchmemeber:
			intent = new Intent(getActivity(), MemberSearchActivity.class);
			intent.putExtra("mCode", 21);
			startActivity(intent);
			break;
		case R.id.tv_searchsales:
			openActivity(SaleSearchActivity.class);
			break;
		case R.id.tv_newadd:
			intent = new Intent(getActivity(), MyMemberActivity.class);
			intent.putExtra("mCode", 10);
			startActivity(intent);
			break;
		case R.id.tv_active:
			intent = new Intent(getActivity(), MyMemberActivity.class);
			intent.putExtra("mCode", 11);
			startActivity(intent);
			break;
		case R.id.tv_checkhistory:
			openActivity(CheckHistoryActivity.class);
			break;
		case R.id.tv_sendbynoorder:
			// MemberShopSendAndReturnActivity is opened with 25, 26 or 27, depending on which
			// entry was tapped.
			intent = new Intent(getActivity(), MemberShopSendAndReturnActivity.class);
			intent.putExtra("mCode", 25);
			startActivity(intent);
			break;
		// 通过单据配货
		case R.id.tv_sendbyorder:
			intent = new Intent(getActivity(), SearchExpressListActivity.class);
			intent.putExtra("mCode", 2);
			startActivity(intent);
			break;
		case R.id.tv_returnbynoorder:
			intent = new Intent(getActivity(), MemberShopSendAndReturnActivity.class);
			intent.putExtra("mCode", 26);
			startActivity(intent);
			break;
		case R.id.tv_return:
			// OrderHistoryActivity likewise receives 17 here and 16 from the delivery-search
			// entry.
			intent = new Intent(getActivity(), OrderHistoryActivity.class);
			intent.putExtra("mCode", 17);
			startActivity(intent);
			break;
		case R.id.tv_inventory:
			openActivity(InventorySearchActivity.class);
			break;
		case R.id.tv_searchproduct:
			openActivity(CaseProductInfoActivity.class);
			break;
		case R.id.tv_searchdelivery:
			intent = new Intent(getActivity(), OrderHistoryActivity.class);
			intent.putExtra("mCode", 16);
			startActivity(intent);
			break;
		case R.id.tv_searchorder:
			openActivity(OrderActivity.class);
			break;
		case R.id.tv_clientinfo:
			openActivity(ClientDetailActivity.class);
			break;
		case R.id.tv_clientinventory:
			intent = new Intent(getActivity(), MemberShopSendAndReturnActivity.class);
			intent.putExtra("mCode", 27);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
