/*
 * Shows the user's delivery orders in four swipeable tabs: all, waiting to ship, waiting to
 * receive and received. Selecting a tab stores its index in curPage, and search() sends that tab's
 * request code with a loading dialog. Request builds a remote call carrying only AuthKey, and
 * Response turns the returned Delivery list into string rows on a new SimpleAdapter for the
 * matching list. The waiting-to-ship tab joins two replies: the preparing rows are kept in load,
 * and their reply triggers the loading request, whose rows are appended before that list is shown.
 * onRestart repeats the query for the current tab.
 */
package com.telvolia.myhyapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.telvolia.mcslibrary.pagertabstrip.MCPagerStrip;
import com.telvolia.mcslibrary.pagertabstrip.pagertabstripadapter.PagerTabAdapter;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.Delivery;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 我的订单页面
 * 
 * 
 */
@SuppressLint("InflateParams")
public class MyOrderActivity extends MYHttpActivity
{
	private ViewPager vp_myorder;// viewpager
	private MCPagerStrip mcpts_myorder;// 导航栏
	private ListView lv_all;// 全部的ListView
	private ListView lv_willsend;// 待发货的ListView
	private ListView lv_willreceive;// 待收货的ListView
	private ListView lv_received;// 已收货的ListView

	/**
	 * Index order matches curPage and the cases in search(): 0 all, 1 waiting to ship, 2 waiting
	 * to receive, 3 received.
	 */
	private View[] viewContainter = new View[4];
	private String[] titleContainer = new String[4];
	private int mCode;// 当前要进入的子页
	private String[] from;// 适配器数据的键
	private int[] to;// 适配器上的控件的ID

	/**
	 * Replaced by every Response, so it only ever holds the deliveries from the latest reply.
	 */
	private ArrayList<Delivery> list;
	private SimpleAdapter adapter;
	/**
	 * Defaults to 0, so a search() before any tab change, such as from onRestart, queries all
	 * orders.
	 */
	private int curPage; // 当前的信息类型
	/**
	 * It is cleared only when a preparing reply arrives, so the waiting-to-ship tab is complete
	 * only when the loading reply follows that reply.
	 */
	private List<Map<String, String>> load = new ArrayList<Map<String, String>>(); // 待发货页的数据，先加入1012的结果，再加入打包中的结果

	@Override
	public void setContent(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_myorder);

	}

	@Override
	public void findViews(Bundle savedInstanceState)
	{
		((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.myorder_title);
		findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
		findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);

		vp_myorder = (ViewPager) findViewById(R.id.vp_myorder);
		mcpts_myorder = (MCPagerStrip) findViewById(R.id.mcpts_myorder);

	}

	@Override
	public void getData(Bundle savedInstanceState)
	{
		mCode = getIntent().getIntExtra("mCode", 0);// 获取页面代码，用于在不同的订单间跳转。刚进入该页面时使用

	}

	@Override
	public void showContent(Bundle savedInstanceState)
	{

		lv_all = new ListView(this);
		lv_willsend = new ListView(this);
		lv_willreceive = new ListView(this);
		lv_received = new ListView(this);

		// 调用ListView初始化方法
		newListView(lv_all);
		newListView(lv_willsend);
		newListView(lv_willreceive);
		newListView(lv_received);

		viewContainter[0] = lv_all;
		viewContainter[1] = lv_willsend;
		viewContainter[2] = lv_willreceive;
		viewContainter[3] = lv_received;
		titleContainer[0] = getString(R.string.myorder_all);
		titleContainer[1] = getString(R.string.myorder_willsend);
		titleContainer[2] = getString(R.string.myorder_willreceive);
		titleContainer[3] = getString(R.string.myorder_received);

		mcpts_myorder.setselColor(getResources().getColor(R.color.bg_defaultbutton));// 导航选中状态的文本颜色
		mcpts_myorder.setViewPager(vp_myorder,// 为Viewpager添加Adapter和监听器
				new PagerTabAdapter(titleContainer, viewContainter), listener);

		// Keys pair with views by index. ID goes into tv_deliveryid so that a tap can read the
		// delivery ID back from the row.
		from = new String[] { "SheetCode", "ClientName", "State", "ID" };
		to = new int[] { R.id.tv_number, R.id.tv_custom, R.id.tv_state, R.id.tv_deliveryid };

		// Case 12 targets page 0, which is already current, so no selection change is reported and
		// its first load is sent here. Cases 13 to 15 leave loading to the page-change listener
		// handed to the strip.
		switch (mCode)
		{
		case 12:
			vp_myorder.setCurrentItem(0);// 将ViewPager的当前项设为0，执行全部的查询
			showProgressDialog(MCWebMCMSG.MCMSG_GETTOTALDELIVERYLISTJSON, R.string.loading_data, false);
			sendRequest(MCWebMCMSG.MCMSG_GETTOTALDELIVERYLISTJSON, 0, 0);
			break;
		case 13:
			vp_myorder.setCurrentItem(1);// 将ViewPager的当前项设为1，待发货
			break;
		case 14:
			vp_myorder.setCurrentItem(2);// 将ViewPager的当前项设为2，待收货
			break;
		case 15:
			vp_myorder.setCurrentItem(3);// 将ViewPager的当前项设为3，已收货
			break;
		default:
			break;
		}
	}

	// ViewPage 滑动的监听器，每次滑动到某页时改变
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int arg0)
		{
			// Stores the selected tab so that onRestart refreshes the same one.
			curPage = arg0;
			search();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}
	};

	/**
	 * ListView的初始化方法
	 * 
	 * @param listView
	 */

	private void newListView(ListView listView)
	{
		// Every tab's rows open ProductOrderDetailActivity. The delivery ID is parsed back from
		// tv_deliveryid's text, which Response filled from getID() + "", so the string converts
		// back to the same int.
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.setDivider(getResources().getDrawable(R.drawable.divider_listview));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				TextView tv_deliveryid = (TextView) view.findViewById(R.id.tv_deliveryid);
				int ID = Integer.parseInt(tv_deliveryid.getText().toString());
				Intent intent = new Intent(MyOrderActivity.this, ProductOrderDetailActivity.class);
				intent.putExtra("deliveryID", ID);
				startActivity(intent);
			}
		});

	}

	@Override
	public void Click(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_titlebarleftimg:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	public RemoteProcessCall Request(int requestcode)
	{
		// Builds the call for one delivery request code. Each of these calls sends only AuthKey,
		// and unknown codes yield null.
		RemoteProcessCall rpc = new RemoteProcessCall();
		rpc.Namespace = "http://mmp.example/DataInterface/";

		rpc.Remote = "http://203.0.113.35/RMIF/EBMIFService.asmx";

		switch (requestcode)
		{

		case MCWebMCMSG.MCMSG_GETNEEDSIGNINJSON: // 待收货
			rpc.Method = "Delivery_GetNeedSignInJson";
			Map<String, Object> map_1011 = new HashMap<String, Object>();
			map_1011.put("AuthKey", MCApplication.getInstance().AuthKey);
			rpc.Params = map_1011;
			break;
		case MCWebMCMSG.MCMSG_GETPREPARINGJSON: // 待发货
			rpc.Method = "Delivery_GetPreparingJson";
			Map<String, Object> map_1012 = new HashMap<String, Object>();
			map_1012.put("AuthKey", MCApplication.getInstance().AuthKey);
			rpc.Params = map_1012;
			break;
		case MCWebMCMSG.MCMSG_GETTOTALDELIVERYLISTJSON: // 全部
			rpc.Method = "Delivery_GetTotalDeliveryListJson";
			Map<String, Object> map_1021 = new HashMap<String, Object>();
			map_1021.put("AuthKey", MCApplication.getInstance().AuthKey);
			rpc.Params = map_1021;
			break;
		case MCWebMCMSG.MCMSG_GETSIGNINJSON: // 已收货
			rpc.Method = "Delivery_GetSignInJson";
			Map<String, Object> map_1022 = new HashMap<String, Object>();
			map_1022.put("AuthKey", MCApplication.getInstance().AuthKey);
			rpc.Params = map_1022;
			break;
		case MCWebMCMSG.MCMSG_GETLOADINGJSON: // 打包中
			rpc.Method = "Delivery_GetLoadingJson";
			Map<String, Object> map_1028 = new HashMap<String, Object>();
			map_1028.put("AuthKey", MCApplication.getInstance().AuthKey);
			rpc.Params = map_1028;
			break;
		default:
			rpc = null;
			break;
		}
		return rpc;
	}

	@Override
	public WSIResultPack Response(int requestcode, Object obj)
	{
		SoapObject soapobject = (SoapObject) obj;

		String jsonString = soapobject.getProperty(0).toString();
		Type type = new TypeToken<ArrayList<Delivery>>()
		{
		}.getType();
		// The first SOAP property holds a JSON array that Gson reads into Delivery objects.
		list = gson.fromJson(jsonString, type);

		List<Map<String, String>> maplist = new ArrayList<Map<String, String>>();

		for (Delivery delivery : list)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("SheetCode", delivery.getSheetCode());
			map.put("ClientName", delivery.getClientName());
			// States 1 to 4 map to display strings, and any other state is shown as its number;
			// for example, state 7 becomes the text 7.
			switch (delivery.getState())
			{
			case 1:
				map.put("State", getString(R.string.expressorder_state1));
				break;
			case 2:
				map.put("State", getString(R.string.expressorder_state2));
				break;
			case 3:
				map.put("State", getString(R.string.expressorder_state3));
				break;
			case 4:
				map.put("State", getString(R.string.expressorder_state4));
				break;
			default:
				map.put("State", "" + delivery.getState());
				break;
			}
			map.put("ID", delivery.getID() + "");

			maplist.add(map);
		}
		// A new adapter is made for every reply, so the target list gets a fresh data set instead
		// of an update to the old one.
		adapter = new SimpleAdapter(this, maplist, R.layout.list_myorder_item, from, to);// 为listView加载适配器
		switch (requestcode)
		{

		case MCWebMCMSG.MCMSG_GETNEEDSIGNINJSON: // 待收货
			lv_willreceive.setAdapter(adapter);
			removeProgressDialog(MCWebMCMSG.MCMSG_GETNEEDSIGNINJSON);
			break;
		case MCWebMCMSG.MCMSG_GETPREPARINGJSON: // 待发货
			load.clear();// 每次进入到待发货页，清空load
			load.addAll(maplist); // 将数据填充到load中
			// No list is set here and the dialog stays open. The loading request is sent from
			// inside this reply so that load already holds the preparing rows when the loading
			// rows are appended.
			sendRequest(MCWebMCMSG.MCMSG_GETLOADINGJSON, 0, 0);// 向服务器发送查询“打包中”的请求，放在1012的返回中发送，两部分数据才会都显示
			break;
		case MCWebMCMSG.MCMSG_GETTOTALDELIVERYLISTJSON: // 全部
			lv_all.setAdapter(adapter);
			removeProgressDialog(MCWebMCMSG.MCMSG_GETTOTALDELIVERYLISTJSON);
			break;
		case MCWebMCMSG.MCMSG_GETSIGNINJSON: // 已收货
			lv_received.setAdapter(adapter);
			removeProgressDialog(MCWebMCMSG.MCMSG_GETSIGNINJSON);
			break;
		case MCWebMCMSG.MCMSG_GETLOADINGJSON:// 打包中
			load.addAll(maplist); // 将数据填充到load中
			lv_willsend.setAdapter(new SimpleAdapter(this, load, R.layout.list_myorder_item, from, to));
			// The dialog closed here is the one opened under the preparing code in search(); the
			// loading request opened no dialog of its own.
			removeProgressDialog(MCWebMCMSG.MCMSG_GETPREPARINGJSON);
			break;
		default:
			break;
		}

		return null;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Returning to this screen reloads whichever tab curPage names, so rows changed on another
		// screen show up.
		search();// 如果有数据更新，要 回来重新向服务器发送查询
	}

	/**
	 * 与服务器交互的方法，选择发送查询的类型
	 */
	private void search()
	{
		// Each tab opens a dialog under the same code it sends. For tab 1, that dialog is closed
		// later by the loading reply, not by the preparing reply.
		switch (curPage)
		{
		case 0: // 发送全部的查询
			showProgressDialog(MCWebMCMSG.MCMSG_GETTOTALDELIVERYLISTJSON, R.string.loading_data, false);
			sendRequest(MCWebMCMSG.MCMSG_GETTOTALDELIVERYLISTJSON, 0, 0);
			break;
		case 1: // 发送待发货的查询
			showProgressDialog(MCWebMCMSG.MCMSG_GETPREPARINGJSON, R.string.loading_data, false);
			sendRequest(MCWebMCMSG.MCMSG_GETPREPARINGJSON, 0, 0);
			break;
		case 2: // 发送待收货的查询
			showProgressDialog(MCWebMCMSG.MCMSG_GETNEEDSIGNINJSON, R.string.loading_data, false);
			sendRequest(MCWebMCMSG.MCMSG_GETNEEDSIGNINJSON, 0, 0);
			break;
		case 3: // 发送已收货的查询
			showProgressDialog(MCWebMCMSG.MCMSG_GETSIGNINJSON, R.string.loading_data, false);
			sendRequest(MCWebMCMSG.MCMSG_GETSIGNINJSON, 0, 0);
			break;
		default:
			break;
		}
	}
}
