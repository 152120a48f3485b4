/*
 * Looks up trace details for a piece code that is typed in or scanned, and shows them as one
 * formatted text. The scan button fills et_code with the first scanned code. The query button
 * checks that the field is not blank, shows a loading dialog and sends the trace request. Request
 * reads et_code when it builds the call. Response either clears the text and toasts when the
 * status is not "0", or parses the TraceJson property and formats five of its fields into
 * tv_trace.
 */
package com.telvolia.myhyapp.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class CaseProductInfoActivity extends MYHttpActivity {
	private EditText et_code;

	@Override
	public RemoteProcessCall Request(int requestCode) {
		// This screen sends only the trace query, so every other code returns null.
		if (requestCode != MCWebMCMSG.MCMSG_TRACEQUERYBYPIECECODE) {
			return null;
		}
		RemoteProcessCall rpc = new RemoteProcessCall();
		rpc.Namespace = "http://dataservice.example/DataInterface/";
		rpc.Remote = "http://203.0.113.10/RMIF/RMIFService.asmx";
		rpc.Method = "TraceQueryByPieceCodeJson";
		Map<String, Object> params = new HashMap<>();
		params.put("AuthKey", MCApplication.getInstance().AuthKey);
		// Trimmed as in the blank check in Click, so leading or trailing spaces never reach the
		// service.
		params.put("PieceCode", et_code.getText().toString().trim());
		rpc.Params = params;
		return rpc;
	}

	@Override
	public WSIResultPack Response(int requestCode, Object data) {
		SoapObject result = (SoapObject) data;
		removeProgressDialog(MCWebMCMSG.MCMSG_TRACEQUERYBYPIECECODE);
		// Property 0 carries a status, and any value other than "0" is treated as an unknown code;
		// the old trace text is cleared so a stale result is not left on screen.
		if (!result.getProperty(0).toString().equals("0")) {
			((TextView) findViewById(R.id.tv_trace)).setText("");
			showShortToast(R.string.caseproduct_nocode);
			return null;
		}
		// TraceJson holds a JSON object; each of the five keys read below must be present, since a
		// missing key makes get return null and getAsString then throws.
		JsonObject trace = gson.fromJson(result.getPropertyAsString("TraceJson"), JsonObject.class);
		((TextView) findViewById(R.id.tv_trace)).setText(getString(R.string.caseproduct_trace, trace.get("ProductCode").getAsString(),
				trace.get("ProductName").getAsString(), trace.get("CaseCode").getAsString(),
				trace.get("HolderName").getAsString(), trace.get("SellDate").getAsString()));
		return null;
	}

	@Override
	public void setContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_caseproductinfo);
	}

	@Override
	public void findViews(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.caseproduct_title);
		findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
		findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
		et_code = (EditText) findViewById(R.id.et_code);
		findViewById(R.id.bt_scancode).setOnClickListener(this);
		findViewById(R.id.bt_query).setOnClickListener(this);
	}

	@Override
	public void getData(Bundle savedInstanceState) {
	}

	@Override
	public void showContent(Bundle savedInstanceState) {
	}

	@Override
	public void Click(View v) {
		switch (v.getId()) {
			case R.id.bt_scancode:
				// The callback may deliver no codes, so only a non-empty list replaces the field's
				// text, and it uses the first code.
				scanQcode(1, 1, new ScanQcodeResult() {
					@Override
					public void result(int requestCode, ArrayList<String> codes, Bitmap bm) {
						if (codes != null && codes.size() > 0) {
							et_code.setText(codes.get(0));
						}
					}
				});
				break;
			case R.id.bt_query:
				if (et_code.getText().toString().trim().equals("")) {
					showShortToast(R.string.caseproduct_codenull);
					return;
				}
				showProgressDialog(MCWebMCMSG.MCMSG_TRACEQUERYBYPIECECODE, R.string.loading_data, false);
				sendRequest(MCWebMCMSG.MCMSG_TRACEQUERYBYPIECECODE, 0, 0);
				break;
			case R.id.iv_titlebarleftimg:
				onBackPressed();
				break;
		}
	}
}
