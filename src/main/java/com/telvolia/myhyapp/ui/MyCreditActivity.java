/*
 * Shows the retailer's credit balance and points. getData loads UserInfo from preferences, and
 * showContent shows the user name. onStart requests GetRetailerTotalAccountChangeDetailList with
 * the user's ClientID each time the screen is shown. Response reads a status value and then the
 * named properties Balance, AccumulationPoints, TotalExchangePoints and ThisMonthPoints from the
 * same SoapObject. The change-history row opens PointChangeHistory.
 */
package com.telvolia.myhyapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class MyCreditActivity extends MYHttpActivity {

	private TextView tv_usertel;
	private TextView tv_mycredit;
	private TextView tv_balance;
	private TextView tv_accumulationpoints;
	private TextView tv_totalexchangepoints;
	private TextView tv_thismonthpoints;
	
	/**
	 * Loaded in getData; Request reads its ClientID, so it must be set before onStart sends the
	 * request.
	 */
	private UserInfo userInfo;

	/**
	 * Builds the account-summary SOAP call and returns null for any other code.
	 */
	public RemoteProcessCall Request(int what) {
		RemoteProcessCall result = new RemoteProcessCall();
		result.Namespace = "http://service.example/DataInterface/";
		result.Remote = "http://203.0.113.35/RMIF/RMIFService.asmx";
		switch (what) {

		case MCWebMCMSG.MCMSG_GETRETAILERTOTALACCOUNTCHANGEDETAILLIST:
			result.Method = "GetRetailerTotalAccountChangeDetailList";
			Map<String, Object> params_1051 = new HashMap<String, Object>();
			params_1051.put("AuthKey", MCApplication.getInstance().AuthKey);
			params_1051.put("ClientID", userInfo.getClientID());
			result.Params = params_1051;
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
		case MCWebMCMSG.MCMSG_GETRETAILERTOTALACCOUNTCHANGEDETAILLIST:
			// The first property is a status number; zero or above fills every field, and a
			// negative value leaves the previous text in place.
			if (Integer.parseInt(resultJson) >= 0) {
				// Balance is shown twice: once after the label text in tv_mycredit and once on its
				// own in tv_balance.
				tv_mycredit.setText(getString(R.string.mycredit_mycredit)+object.getPropertyAsString("Balance"));
				tv_balance.setText(object.getPropertyAsString("Balance"));
				tv_accumulationpoints.setText(object.getPropertyAsString("AccumulationPoints"));
				tv_totalexchangepoints.setText(object.getPropertyAsString("TotalExchangePoints"));
				tv_thismonthpoints.setText(object.getPropertyAsString("ThisMonthPoints"));
			}
			
			break;
		}
		
		return null;
	}

	public void setContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mycredit);
	}

	public void findViews(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.mycredit_title);
		findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
		findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);
		tv_usertel = (TextView) findViewById(R.id.tv_usertel);
		tv_mycredit=(TextView) findViewById(R.id.tv_mycredit);
		tv_balance=(TextView) findViewById(R.id.tv_balance);
		tv_accumulationpoints=(TextView) findViewById(R.id.tv_accumulationpoints);
		tv_totalexchangepoints=(TextView) findViewById(R.id.tv_totalexchangepoints);
		tv_thismonthpoints=(TextView) findViewById(R.id.tv_thismonthpoints);
		findViewById(R.id.ll_changehistory).setOnClickListener(this);
	}

	public void getData(Bundle savedInstanceState) {
		userInfo=(UserInfo) util.getObjectValue("UserInfo");
	}

	public void showContent(Bundle savedInstanceState) {
		tv_usertel.setText(userInfo.getUserName());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// No progress dialog is shown, so the fields keep their layout text until the reply
		// arrives.
		sendRequest(MCWebMCMSG.MCMSG_GETRETAILERTOTALACCOUNTCHANGEDETAILLIST, 0, 0);
	}
	
	/**
	 * The back arrow closes the screen and the change-history row opens PointChangeHistory; other
	 * views do nothing.
	 */
	public void Click(View v) {
		switch(v.getId()){
			case R.id.iv_titlebarleftimg:
				onBackPressed();
				break;
			case R.id.ll_changehistory:
				openActivity(PointChangeHistory.class);
				break;
		}
	}

}
