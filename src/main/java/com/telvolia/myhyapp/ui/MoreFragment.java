/*
 * Runs the "More" tab: dialing the hotline, changing the password, showing the about page,
 * checking the version, and logging out. showContent compares the server version stored in
 * preferences with the stored local version and sets the status text. checkVersion repeats that
 * comparison on tap and opens APPUpdateDialog when the server version is newer. Logout is
 * confirmed in a dialog before the Logout SOAP call is sent. A "0" reply clears the saved login,
 * exits the app and opens LoginActivity.
 */
package com.telvolia.myhyapp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.dialog.APPUpdateDialog;
import com.telvolia.mcslibrary.entity.AppVersion;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.utils.SharePreferenceUtil;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.utils.MYMessageTools;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class MoreFragment extends MYHttpFragment {

	private TextView tv_checkresult;
	/**
	 * Preferences backed by "MCSPreferences"; created in getData and then read by showContent and
	 * written by Response, so getData has to run before both.
	 */
	private SharePreferenceUtil util;
	/**
	 * Version values cached by showContent; checkVersion reuses them without fetching again.
	 */
	private AppVersion appVersion;
	private int localVersion;
	/**
	 * Kept in a field so that the no-update listener can dismiss the same dialog it belongs to.
	 */
	private APPUpdateDialog dialog;
	public RemoteProcessCall Request(int what) {
		RemoteProcessCall result = new RemoteProcessCall();
		result.Namespace = "http://service.example/DataInterface/";
		result.Remote = "http://203.0.113.35/RMIF/userlogin.asmx";
		switch (what) {

		case MCWebMCMSG.MCMSG_LOGOUT :
			result.Method = "Logout";
			Map<String, Object> params_1007 = new HashMap<String, Object>();
			params_1007.put("AuthKey", MCApplication.getInstance().AuthKey);
			result.Params = params_1007;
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
			case MCWebMCMSG.MCMSG_LOGOUT :
				// Only a "0" reply logs out; any other reply just closes the progress dialog and
				// the user stays signed in.
				if(resultJson.equals("0")){
					// Clears the saved credentials and the auto-login flag before exiting, so the
					// login screen will not sign the user back in.
					util.setStringValue("UserName", "");
					util.setStringValue("PassWord", "");
					util.setBooleanValue("IsAutoLogin", false);
					MCApplication.getInstance().exit();
					openActivity(LoginActivity.class);
					
				}
				removeProgressDialog(MCWebMCMSG.MCMSG_LOGOUT);
				break;
		
		}
		return null;
	}

	public int setContentID() {
		return R.layout.fragment_more;
	}

	public void findViews(Bundle savedInstanceState) {
		tv_checkresult=(TextView) findViewById(R.id.tv_checkresult);
		findViewById(R.id.ll_call).setOnClickListener(this);
		findViewById(R.id.ll_modifypswd).setOnClickListener(this);
		findViewById(R.id.ll_aboutus).setOnClickListener(this);
		findViewById(R.id.ll_checkversion).setOnClickListener(this);
		findViewById(R.id.bt_logout).setOnClickListener(this);
	}

	public void getData(Bundle savedInstanceState) {
		util = new SharePreferenceUtil(getActivity(), "MCSPreferences");
	}

	public void showContent(Bundle savedInstanceState) {
		appVersion=(AppVersion) util.getObjectValue("ServerVersion");
		localVersion=util.getIntValue("LocalVersion");
		// Equal versions count as up to date: server 5 and local 5 give more_checkresult1, while
		// server 6 and local 5 give more_checkresult2.
		if(appVersion.getCurrentVersion()<=localVersion){
			tv_checkresult.setText(R.string.more_checkresult1);
		}else{
			tv_checkresult.setText(R.string.more_checkresult2);
		}
	}

	public void Click(View v) {
		switch(v.getId()){
			case R.id.ll_call:
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent callIntent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
				startActivity(callIntent);
			break;
			case R.id.ll_modifypswd:
				openActivity(PasswordModify.class);
				break;
			case R.id.ll_checkversion:
				checkVersion();
				break;
			case R.id.ll_aboutus:
				openActivity(AboutUsActivity.class);
				break;
			case R.id.bt_logout:
				// The logout request is sent only from the confirm button; the cancel button just
				// closes the dialog.
				MYMessageTools.ShowmessageDialog(getActivity(), R.string.logout_title, R.string.logout_content, R.string.logout_sure,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog(MCWebMCMSG.MCMSG_LOGOUT, R.string.logouting, false);
						sendRequest(MCWebMCMSG.MCMSG_LOGOUT, 0, 0);
					}
				}, R.string.logout_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, null, true);
				break;
		}
	}

	@Override
	public void Error(int what, Object obj) {
		removeProgressDialog(what);
		showShortToast(obj.toString());
	}

	private void checkVersion() {
		// Uses the values cached in showContent, so a newer server version saved after that point
		// is not seen here.
		if (appVersion.getCurrentVersion() > localVersion) {
			tv_checkresult.setText(R.string.more_checkresult2);
			dialog = new APPUpdateDialog(getActivity(),
					appVersion, new APPUpdateDialog.NoupdateListener() {
				@Override
				public void noupdate() {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			dialog.show();
			dialog.setButtonBackground(R.drawable.bg_defaultbutton_selector);
		} else {
			showShortToast(R.string.more_checkresult1);
			tv_checkresult.setText(R.string.more_checkresult1);
		}
	}

}
