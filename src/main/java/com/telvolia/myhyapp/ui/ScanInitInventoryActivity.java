/*
 * Reuses the inherited scan-inventory screen for a put-in. Scanned codes are kept in the
 * PutInCodes preferences and batch-submitted through the parent's flow. The confirm and cancel
 * buttons each send one SOAP call for the current ID. Request builds all three calls. Response
 * passes batch replies to the parent and handles confirm and cancel itself, finishing the screen
 * on success.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.utils.SharePreferenceUtil;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ScanInitInventoryActivity extends ScanInventoryActivity {

	@Override
	public void setContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_scaninitinventory);
		// Replaces the inherited code store with one backed by the PutInCodes preference file.
		codeUtil = new SharePreferenceUtil(this, "PutInCodes");
	}

	@Override
	public void findViews(Bundle savedInstanceState) {
		super.findViews(savedInstanceState);
		((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.scaninitinventory_title);
		findViewById(R.id.bt_confirm).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
	}

	@Override
	public void showContent(Bundle savedInstanceState) {
		super.showContent(savedInstanceState);
		// After the parent's showContent, dismisses any progress dialog registered under
		// MCMSG_CHECKINVENTORYCANCHECKTODAY.
		removeProgressDialog(MCWebMCMSG.MCMSG_CHECKINVENTORYCANCHECKTODAY);
	}

	@Override
	public void Click(View v) {
		// Confirm and cancel map to their request codes; any other view gives 0 and goes to the
		// parent's Click.
		int requestCode = v.getId() == R.id.bt_confirm ? MCWebMCMSG.MCMSG_PUTIN_CONFIRMPUTIN : v.getId() == R.id.bt_cancel ? MCWebMCMSG.MCMSG_PUTIN_CANCELPUTIN : 0;
		if (requestCode == 0) {
			super.Click(v);
		} else {
			showProgressDialog(requestCode, R.string.loading_data, false);
			sendRequest(requestCode, 0, 0);
		}
	}

	@Override
	public RemoteProcessCall Request(int requestCode) {
		RemoteProcessCall rpc = new RemoteProcessCall();
		rpc.Namespace = "http://dataservice.example/DataInterface/";
		rpc.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
		Map<String, Object> params = new HashMap<>();
		params.put("AuthKey", MCApplication.getInstance().AuthKey);
		params.put("PutInID", ID);
		// Params is attached before the switch. The Codes entry added for the batch call still
		// reaches the call because it goes into the same map.
		rpc.Params = params;
		switch (requestCode) {
			case MCWebMCMSG.MCMSG_BATCHECKBYCODEJSON:
				rpc.Method = "PutIn_BatPutInByCodeJson";
				// Only codes not yet submitted are sent, serialized as one JSON string.
				params.put("Codes", gson.toJson(getnonSubmitCodes()));
				break;
			case MCWebMCMSG.MCMSG_PUTIN_CONFIRMPUTIN:
				rpc.Method = "PutIn_ConfirmPutIn";
				break;
			case MCWebMCMSG.MCMSG_PUTIN_CANCELPUTIN:
				rpc.Method = "PutIn_CancelPutIn";
				break;
			default:
				return null;
		}
		return rpc;
	}

	@Override
	public WSIResultPack Response(int requestCode, Object data) {
		if (requestCode == MCWebMCMSG.MCMSG_BATCHECKBYCODEJSON) {
			return super.Response(requestCode, data);
		}
		SoapObject result = (SoapObject) data;
		removeProgressDialog(requestCode);
		// Property 0 is a result code where "0" means success. Otherwise property 1 holds the
		// message that is shown, and the screen stays open.
		if (!result.getProperty(0).toString().equals("0")) {
			showShortToast(result.getProperty(1).toString());
			return null;
		}
		// A confirmed put-in opens its detail screen with the same ID; a cancel just closes this
		// screen.
		if (requestCode == MCWebMCMSG.MCMSG_PUTIN_CONFIRMPUTIN) {
			Intent intent = new Intent(this, PutInDetailActivity.class);
			intent.putExtra("ID", ID);
			startActivity(intent);
		}
		finish();
		return null;
	}
}
