/*
 * Adapter that shows Message items as rows with a title, read state, sender and send time. Row
 * views are recycled through a ViewHolder kept in each view's tag.
 */
package com.telvolia.myhyapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.entity.Message;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Message> list;

	public MessageAdapter(Context context, ArrayList<Message> list) {
		this.context = context;
		this.list = list;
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

	/**
	 * Caches the row's TextViews, so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_isread;
		TextView tv_sender;
		TextView tv_time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_message_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_isread = (TextView) convertView.findViewById(R.id.tv_isread);
			viewHolder.tv_sender = (TextView) convertView.findViewById(R.id.tv_sender);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only an IsRead of exactly "N" counts as unread; null or any other value is shown as
		// read.
		Message message = list.get(position);
		// 未读的消息标题加粗，红字标出
		boolean unread = "N".equals(message.getIsRead());
		viewHolder.tv_title.setText(message.getKeyValue());
		// Typeface, label and colour are set on every bind, so a recycled row that showed an
		// unread message does not stay bold and red.
		viewHolder.tv_title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
		viewHolder.tv_isread.setText(unread ? R.string.workstudy_unread : R.string.workstudy_read);
		viewHolder.tv_isread.setTextColor(unread ? Color.RED : Color.GRAY);
		viewHolder.tv_sender.setText(message.getSenderRealName());
		viewHolder.tv_time.setText(message.getSendTime());
		return convertView;
	}
}
