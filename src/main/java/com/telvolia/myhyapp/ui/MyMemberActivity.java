/*
 * Shows the current retailer's members in three swipeable tabs: registered, new this month and
 * active. Each row shows name, mobile, points and last-active day. Selecting a tab sends that
 * tab's request code. Request turns the code into a remote call carrying AuthKey and the retailer
 * ID from client, and Response parses the JSON array in the reply into row maps. The registered
 * tab is paged: each non-empty reply is appended and advances registCurrentPage, while the other
 * two tabs replace their rows, and tapping any row opens MemberDetailActivity with that row's
 * phone text.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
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
import com.telvolia.mcslibrary.pulltorefresh.PullToRefreshLayout;
import com.telvolia.mcslibrary.pulltorefresh.view.PullableListView;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.CMClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 我的会员页面
 * 
 * 
 */
public class MyMemberActivity extends MYHttpActivity
{
	private ViewPager vp_members;// viewpager
	private MCPagerStrip mcpts_members;// 导航栏
	private PullableListView plv_regist; // 刷新控件
	private ListView lv_newadd;// 新增会员的ListView
	private ListView lv_active;// 活跃会员的ListView
	private SimpleAdapter registAdapter;// 注册会员的适配器
	private SimpleAdapter newaddAdapter;// 新增会员的适配器
	private SimpleAdapter activeAdapter; // 活跃会员的适配器

	/**
	 * Views and titles share indexes: slot 0 is the pull-to-refresh registered list, 1 is new
	 * members and 2 is active members. PagerTabAdapter receives both arrays in that order, and the
	 * page listener's case numbers follow the same order.
	 */
	private View[] viewContainter = new View[3];
	private String[] titleContainer = new String[3];

	private CMClient client;// 当前零售商，查询时作为Retailer参数
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>(); // 每次查询返回的数据，再交给各页自己的列表
	private PullToRefreshLayout ptrl_regist;// 上滑加载布局
	/**
	 * The three row lists are the same objects the adapters are built on, so they are only changed
	 * in place (clear, add, addAll) and then the adapter is notified; assigning a new list would
	 * leave the adapter showing the old rows.
	 */
	private ArrayList<Map<String, Object>> list_regist = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> list_newadd = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> list_active = new ArrayList<Map<String, Object>>();
	private String[] from;// 适配器数据的键
	private int[] to;// 适配器上的控件的ID

	/**
	 * Zero-based PageIndex sent with the registered-members request. It grows by one per non-empty
	 * reply and goes back to 0 when tab 0 is selected; for example, after two non-empty loads it
	 * is 2, so the next load-more asks for page 2.
	 */
	private int registCurrentPage = 0;
	private int mCode; // 当前要进入的子页

	@Override
	public void setContent(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_mymember);
	}

	@Override
	public void findViews(Bundle savedInstanceState)
	{
		((TextView) findViewById(R.id.tv_titlebarmiddletext)).setText(R.string.members_title);
		findViewById(R.id.iv_titlebarleftimg).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_titlebarleftimg)).setImageResource(R.mipmap.nvback);
		findViewById(R.id.iv_titlebarleftimg).setOnClickListener(this);

		vp_members = (ViewPager) findViewById(R.id.vp_members);
		mcpts_members = (MCPagerStrip) findViewById(R.id.mcpts_members);

	}

	@Override
	public void getData(Bundle savedInstanceState)
	{
		mCode = getIntent().getIntExtra("mCode", 0);
		// client must be stored here before any request is built, because Request reads
		// client.getID() for every member query.
		client = (CMClient) util.getObjectValue("CMClient");

	}

	@Override
	public void showContent(Bundle savedInstanceState)
	{

		// The registered tab is inflated from its own layout and used directly as a pager page,
		// while the other two tabs are plain ListViews built in code.
		ptrl_regist = (PullToRefreshLayout) LayoutInflater.from(this).inflate(R.layout.activity_mymember_refresh, null);
		plv_regist = (PullableListView) ptrl_regist.findViewById(R.id.plv_regist);
		ptrl_regist.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
			{
				// Pulling up past the end asks for the page at registCurrentPage, and Response
				// appends that page to the existing rows instead of replacing them.
				sendRequest(MCWebMCMSG.MCMSG_FINDMEMBERBYREGISTRETAILERJSON_PAGE, 0, 0);
			}
		});
		// 上划加载
		plv_regist.setRefreshMode(PullableListView.MODE_LOADMORE);
		plv_regist.setDivider(getResources().getDrawable(R.drawable.divider_listview));
		// 注册会员ListView的点击事件
		plv_regist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// The phone number is read back from the row's tv_tel, which the adapter fills
				// from the Mobile key.
				TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
				Intent intent = new Intent(MyMemberActivity.this, MemberDetailActivity.class);
				intent.putExtra("Tel", tv_tel.getText().toString());
				startActivity(intent);
			}
		});

		lv_newadd = new ListView(this);
		lv_active = new ListView(this);
		// 调用ListView初始化方法
		newListView(lv_newadd);
		newListView(lv_active);

		viewContainter[0] = ptrl_regist;
		viewContainter[1] = lv_newadd;
		viewContainter[2] = lv_active;
		titleContainer[0] = getString(R.string.members_regist);
		titleContainer[1] = getString(R.string.members_newadd);
		titleContainer[2] = getString(R.string.members_active);

		mcpts_members.setselColor(getResources().getColor(R.color.bg_defaultbutton));
		mcpts_members.setViewPager(vp_members, new PagerTabAdapter(titleContainer, viewContainter), listener);

		// from and to pair by index: Name goes to tv_name, Mobile to tv_tel, MemberPoints to
		// tv_credit and LastActiveDate to tv_buy. All three adapters share these arrays and the
		// same row layout.
		from = new String[] { "Name", "Mobile", "MemberPoints", "LastActiveDate" };
		to = new int[] { R.id.tv_name, R.id.tv_tel, R.id.tv_credit, R.id.tv_buy };

		registAdapter = new SimpleAdapter(this, list_regist, R.layout.list_membershop_item, from, to);// 为注册会员ListView添加适配器
		newaddAdapter = new SimpleAdapter(this, list_newadd, R.layout.list_membershop_item, from, to);// 为新增会员ListView添加适配器
		activeAdapter = new SimpleAdapter(this, list_active, R.layout.list_membershop_item, from, to); // 为活跃会员ListView添加适配器

		plv_regist.setAdapter(registAdapter);
		lv_newadd.setAdapter(newaddAdapter);
		lv_active.setAdapter(activeAdapter);

		// Page 0 is already the current item, so ViewPager reports no selection change for it, and
		// its first load is sent here. Entries 10 and 11 only move the pager and leave loading to
		// the page-change listener handed to the strip.
		switch (mCode)
		{
		case 9:// 注册会员的入口
			showProgressDialog(MCWebMCMSG.MCMSG_FINDMEMBERBYREGISTRETAILERJSON_PAGE, R.string.loading_data, false);
			sendRequest(MCWebMCMSG.MCMSG_FINDMEMBERBYREGISTRETAILERJSON_PAGE, 0, 0);
			vp_members.setCurrentItem(0); // 将ViewPager的当前项设为0
			break;
		case 10: // 新增会员的入口
			vp_members.setCurrentItem(1);
			break;
		case 11: // 活跃会员的入口
			vp_members.setCurrentItem(2);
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
			// listener is a field initializer, so it already exists when showContent passes it to
			// the strip. Selecting tab 0 starts the paging over: the index returns to 0 and the
			// old rows are cleared before page 0 is requested, so a new selection never mixes with
			// earlier pages.
			switch (arg0)
			{
			case 0:// 注册会员的查询
				registCurrentPage = 0;
				list_regist.clear();
				registAdapter.notifyDataSetChanged();
				showProgressDialog(MCWebMCMSG.MCMSG_FINDMEMBERBYREGISTRETAILERJSON_PAGE, R.string.loading_data, false);
				sendRequest(MCWebMCMSG.MCMSG_FINDMEMBERBYREGISTRETAILERJSON_PAGE, 0, 0);
				break;
			case 1: // 新增会员的查询
				showProgressDialog(MCWebMCMSG.MCMSG_FINDTHISMONTHMEMBERBYREGISTRETAILERJSON, R.string.loading_data, false);
				sendRequest(MCWebMCMSG.MCMSG_FINDTHISMONTHMEMBERBYREGISTRETAILERJSON, 0, 0);
				break;
			case 2:// 活跃会员的查询
				showProgressDialog(MCWebMCMSG.MCMSG_GETACTIVEMEMBERBYRETAILERJSON, R.string.loading_data, false);
				sendRequest(MCWebMCMSG.MCMSG_GETACTIVEMEMBERBYRETAILERJSON, 0, 0);
				break;

			default:
				break;
			}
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
		// Shared setup for the two plain tabs: the list fills the pager page, uses the same
		// divider as the registered list and opens member details with the row's phone text on
		// tap.
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setDivider(getResources().getDrawable(R.drawable.divider_listview));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
				Intent intent = new Intent(MyMemberActivity.this, MemberDetailActivity.class);
				intent.putExtra("Tel", tv_tel.getText().toString());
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
		// Builds the call for one request code. Every member query carries AuthKey and the
		// retailer ID, and any code not listed yields null.
		RemoteProcessCall rpc = new RemoteProcessCall();
		rpc.Namespace = "http://mmp.example/DataInterface/";
		rpc.Remote = "http://203.0.113.35/RMIF/RMIFService.asmx";
		switch (requestcode)
		{
		case MCWebMCMSG.MCMSG_FINDTHISMONTHMEMBERBYREGISTRETAILERJSON: // 查询新增会员
			rpc.Method = "FindThisMonthMemberByRegistRetailerJson";
			Map<String, Object> map_1042 = new HashMap<String, Object>();
			map_1042.put("AuthKey", MCApplication.getInstance().AuthKey);
			map_1042.put("Retailer", client.getID());
			rpc.Params = map_1042;
			break;
		case MCWebMCMSG.MCMSG_GETACTIVEMEMBERBYRETAILERJSON: // 查询活跃会员
			rpc.Method = "GetActiveMemberByRetailerJson";
			Map<String, Object> map_1043 = new HashMap<String, Object>();
			map_1043.put("AuthKey", MCApplication.getInstance().AuthKey);
			map_1043.put("Retailer", client.getID());
			rpc.Params = map_1043;
			break;
		case MCWebMCMSG.MCMSG_FINDMEMBERBYREGISTRETAILERJSON_PAGE: // 查询注册会员列表
			rpc.Method = "FindMemberByRegistRetailerJson_Page";
			Map<String, Object> map_1046 = new HashMap<String, Object>();
			map_1046.put("AuthKey", MCApplication.getInstance().AuthKey);
			map_1046.put("Retailer", client.getID());
			map_1046.put("PageSize", 0);
			map_1046.put("PageIndex", registCurrentPage);
			rpc.Params = map_1046;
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
		Type type = new TypeToken<ArrayList<Map<String, Object>>>()
		{
		}.getType();
		// The reply's first SOAP property holds a JSON array of objects. Gson reads each object
		// into a Map, so values keep their JSON types, with numbers arriving as Double.
		ArrayList<Map<String, Object>> results = gson.fromJson(jsonString, type);

		// Each result is cut down into a fresh map holding only the four keys the row layout
		// shows.
		list.clear();
		for (Map<String, Object> m : results)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("Name", m.get("Name"));// 添加姓名
			item.put("Mobile", m.get("Mobile"));// 添加手机号
			item.put("MemberPoints", m.get("MemberPoints"));// 添加积分
			// Only the first 10 characters of a longer LastActiveDate are kept. A 19-character
			// timestamp string becomes its first 10 characters, while a value of 10 characters or
			// fewer is stored as it came.
			if (m.get("LastActiveDate").toString().length() > 10)
			{
				item.put("LastActiveDate", m.get("LastActiveDate").toString().substring(0, 10));// 添加最后活跃时间并单独截取时间部分
			} else
			{
				item.put("LastActiveDate", m.get("LastActiveDate"));// 添加最后活跃时间
			}
			list.add(item);
		}
		switch (requestcode)
		{
		case MCWebMCMSG.MCMSG_FINDTHISMONTHMEMBERBYREGISTRETAILERJSON: // 新增会员的查询
			list_newadd.clear();
			list_newadd.addAll(list);
			newaddAdapter.notifyDataSetChanged();// 为列表添加数据后，更新适配器
			removeProgressDialog(MCWebMCMSG.MCMSG_FINDTHISMONTHMEMBERBYREGISTRETAILERJSON);
			break;
		case MCWebMCMSG.MCMSG_GETACTIVEMEMBERBYRETAILERJSON:// 活跃会员的查询
			list_active.clear();
			list_active.addAll(list);
			activeAdapter.notifyDataSetChanged();// 为列表添加数据后，更新适配器
			removeProgressDialog(MCWebMCMSG.MCMSG_GETACTIVEMEMBERBYRETAILERJSON);
			break;
		case MCWebMCMSG.MCMSG_FINDMEMBERBYREGISTRETAILERJSON_PAGE: // 注册会员列表的查询
			// Registered rows are appended, not replaced. An empty page leaves registCurrentPage
			// unchanged and shows the no-more-data toast, so loading again asks for the same
			// index.
			if (list != null && list.size() > 0)
			{
				for (Map<String, Object> map : list)
				{
					list_regist.add(map);
				}
				registAdapter.notifyDataSetChanged();
				registCurrentPage++;
				// Scrolls two rows past the last visible one so that the newly appended rows come
				// into view.
				plv_regist.smoothScrollToPosition(plv_regist.getLastVisiblePosition() + 2);
			} else
			{
				showShortToast(R.string.data_nomore);
			}
			// Runs for both empty and non-empty pages: it closes the load-more footer and the
			// dialog opened under this code.
			ptrl_regist.refreshFinish(PullToRefreshLayout.SUCCEED);
			removeProgressDialog(MCWebMCMSG.MCMSG_FINDMEMBERBYREGISTRETAILERJSON_PAGE);
			break;
		default:
			break;
		}
		return null;
	}
}
