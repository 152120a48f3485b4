/*
 * Feeds a list of CheckInventoryDetail rows to an Android list view, inflating the caller's layout
 * only for new rows and caching its four text views in a ViewHolder kept as the row's tag. getView
 * then writes the product name, the book and counted quantities, each as a T quantity with its
 * packing name followed by a P quantity with its packing name, and the difference with the P
 * packing name.
 */
package com.telvolia.myhyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.entity.CheckInventoryDetail;

import java.util.List;

public class CheckDetailAdapter extends BaseAdapter {
	private Context context = null;
	// 绑定数据
	private List<CheckInventoryDetail> list = null;
	/**
	 * Layout inflated for each new row; it has to contain the four ids getView looks up, otherwise
	 * findViewById returns null and the setText calls throw.
	 */
	private int resource;

	public CheckDetailAdapter(Context context, List<CheckInventoryDetail> list, int resource)
	{
		this.context = context;
		this.list = list;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id.
		return position;
	}

	static class ViewHolder {
		TextView tv_productname;
		TextView tv_bookquantity;
		TextView tv_actcheckquantity;
		TextView tv_lossquantity;
	 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 加载布局为一个视图
		ViewHolder viewHolder;
		// Only a fresh row is inflated and searched; a recycled convertView already carries its
		// holder in the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_productname =(TextView) convertView.findViewById(R.id.tv_productname);
			viewHolder.tv_bookquantity = (TextView) convertView.findViewById(R.id.tv_bookquantity);
			viewHolder.tv_actcheckquantity = (TextView) convertView.findViewById(R.id.tv_actcheckquantity);
			viewHolder.tv_lossquantity= (TextView) convertView.findViewById(R.id.tv_lossquantity);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		viewHolder.tv_productname.setText(""+list.get(position).getProductName());
		// The four values are joined with +, so quantities 2 and 3 with packing names A and B read
		// 2A3B, with no spaces.
		viewHolder.tv_bookquantity.setText(list.get(position).getBookQuantity_T()+list.get(position).getPackingName_T()+
				list.get(position).getBookQuantity_P()+list.get(position).getPackingName_P());
		viewHolder.tv_actcheckquantity.setText(list.get(position).getActCheckQuantity_T()+list.get(position).getPackingName_T()+
				list.get(position).getActCheckQuantity_P()+list.get(position).getPackingName_P());

		// The loss column shows only the difference and the P packing name, with no T part.
		viewHolder.tv_lossquantity.setText(list.get(position).getDifference()+list.get(position).getPackingName_P());


		return convertView;
	}
	 
	
}
