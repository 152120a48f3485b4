/*
 * Shows a list of Delivery records, each row inflating list_express_item and holding a ViewHolder
 * of five text views plus an MCChlidListView for the delivery's items. getView fills the code,
 * supplier, client and id texts, maps the numeric state to a string resource, and gives the nested
 * list a new ProductOrderDetailAdapter over the delivery's items with the list_orderdetail_item
 * layout.
 */
package com.telvolia.myhyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolia.mcslibrary.widget.MCChlidListView;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.entity.Delivery;

import java.util.ArrayList;

public class ExpressOrderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Delivery> deliverylist;

	public ExpressOrderAdapter(Context context,
							   ArrayList<Delivery> deliverylist) {
		this.context = context;
		this.deliverylist = deliverylist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are asked for.
		return deliverylist == null ? 0 : deliverylist.size();
	}

	@Override
	public Object getItem(int position) {
		return deliverylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 加载布局为一个视图
		ViewHolder viewHolder;
		// Views are looked up once per inflated row and reused through the tag, so every id below
		// has to exist in list_express_item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_express_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_sheetcode = (TextView) convertView
					.findViewById(R.id.tv_sheetcode);
			viewHolder.tv_suppliername = (TextView) convertView.findViewById(R.id.tv_suppliername);
			viewHolder.tv_clientname = (TextView) convertView.findViewById(R.id.tv_clientname);
			viewHolder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			viewHolder.tv_deliveryid = (TextView) convertView
					.findViewById(R.id.tv_deliveryid);
			viewHolder.mclv_orderdetail = (MCChlidListView) convertView
					.findViewById(R.id.mclv_orderdetail);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Delivery dy = deliverylist.get(position);
		// A null entry skips all binding, so a recycled row keeps whatever the previous delivery
		// wrote into it.
		if (dy != null) {
			viewHolder.tv_sheetcode.setText(dy.getSheetCode());
			viewHolder.tv_suppliername.setText(dy.getSupplierName());
			viewHolder.tv_clientname.setText(dy.getClientName());
			// Appending an empty string turns the id into text; a bare int passed to setText would
			// be taken as a string resource id.
			viewHolder.tv_deliveryid.setText(dy.getID()+"");
			// States 1 to 4 pick expressorder_state1 to expressorder_state4; any other value, such
			// as 7, is shown as the bare number 7.
			switch (dy.getState()) {
				case 1:
					viewHolder.tv_state
							.setText(R.string.expressorder_state1);
					break;
				case 2:
					viewHolder.tv_state
							.setText(R.string.expressorder_state2);
					break;
				case 3:
					viewHolder.tv_state
							.setText(R.string.expressorder_state3);
					break;
				case 4:
					viewHolder.tv_state
							.setText(R.string.expressorder_state4);
					break;
				default:
					viewHolder.tv_state.setText(dy.getState()+ "");
					break;
			}
			// A new detail adapter is built on every bind, recycled rows included, so the nested
			// list always shows this delivery's items and not those of the row's previous
			// delivery.
			ProductOrderDetailAdapter adapter = new ProductOrderDetailAdapter(
					this.context, dy.getItems(), R.layout.list_orderdetail_item);
			viewHolder.mclv_orderdetail.setAdapter(adapter);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_sheetcode;
		TextView tv_suppliername;
		TextView tv_clientname;
		TextView tv_state;
		TextView tv_deliveryid;
		MCChlidListView mclv_orderdetail;
	}
}
