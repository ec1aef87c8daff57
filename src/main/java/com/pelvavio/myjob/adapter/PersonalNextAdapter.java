/*
 * Shows a list of SiftInfo items by name as single-choice rows. Tapping a row sends the handler a
 * Message whose what is the id given to the constructor, so one handler can tell several pickers
 * apart. The row's id goes under "key" and its name under "name".
 */
package com.pelvavio.myjob.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.entity.SiftInfo;

import java.util.List;

/**
 * 个人信息等的单选列表：点击一行以 id 发给 handler，Bundle 中 key 为该行id，name 为名称。
 */
public class PersonalNextAdapter extends BaseAdapter {
	private Context mContext;
	List<SiftInfo> list;
	Handler handler;
	/**
	 * id becomes Message.what for every row; it is not a row id.
	 */
	int id, type;

	public PersonalNextAdapter(Context context, List<SiftInfo> list, Handler handler, int id, int type) {
		this.mContext = context;
		this.list = list;
		this.handler = handler;
		this.id = id;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SiftInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, and convertView is ignored.
		View view = LayoutInflater.from(mContext).inflate(R.layout.siftnext_item, null);
		TextView left = (TextView) view.findViewById(R.id.left);
		TextView right = (TextView) view.findViewById(R.id.right);
		// Only the left text is used; the right one is hidden.
		right.setVisibility(View.GONE);
		left.setText(list.get(position).getName());
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message me = new Message();
				me.what = id;
				Bundle bun = new Bundle();
				// Reads the list at tap time, so the item at that position at the moment of the
				// tap is what gets sent.
				bun.putString("key", list.get(position).getId());
				bun.putString("name", list.get(position).getName());
				me.setData(bun);
				handler.sendMessage(me);
			}
		});
		return view;
	}
}
