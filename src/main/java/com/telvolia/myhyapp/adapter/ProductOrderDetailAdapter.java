/*
 * Adapter that shows DeliveryDetail items with product name, code and quantity. It inflates a row
 * layout chosen by the caller and recycles views through a ViewHolder.
 */
package com.telvolia.myhyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.entity.DeliveryDetail;

import java.util.List;

public class ProductOrderDetailAdapter extends BaseAdapter {
	private Context context;
	private List<DeliveryDetail> list;
	/**
	 * This layout must contain tv_productname, tv_productcode and tv_quantity TextViews, or the
	 * holder fields are left null.
	 */
	private int resource;

	public ProductOrderDetailAdapter(Context context, List<DeliveryDetail> list, int resource) {
		this.context = context;
		this.list = list;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView tv_productname;
		TextView tv_productcode;
		TextView tv_quantity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_productname = (TextView) convertView.findViewById(R.id.tv_productname);
			viewHolder.tv_productcode = (TextView) convertView.findViewById(R.id.tv_productcode);
			viewHolder.tv_quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DeliveryDetail detail = list.get(position);
		viewHolder.tv_productname.setText(detail.getProductName());
		viewHolder.tv_productcode.setText(detail.getProductCode());
		// Concatenating "" turns the int into text; passing the int directly would make setText
		// treat it as a string resource id.
		viewHolder.tv_quantity.setText(detail.getQuantity() + "");
		return convertView;
	}
}
