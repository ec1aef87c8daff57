/*
 * Lists related job links by name and, on tap, sends the Handler the constructor's id code with
 * the linked job id under "key". A row is inflated fresh for every position, and its listener
 * captures that position.
 */
package com.pelvavio.myjob.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.entity.ResembleInfo;

import java.util.List;

public class ResembleAdapter extends BaseAdapter {
	private List<ResembleInfo> list;
	private Context mContext;
	Handler handler;
	ListView listview;
	/**
	 * The message code comes from the caller, so one Handler can tell this list apart from others
	 * it serves.
	 */
	int id = 0;
	public ResembleAdapter(Context context,ListView listview, List<ResembleInfo> list,Handler handler,int id) {
		mContext = context;
		this.list = list;
		this.handler = handler;
		this.listview = listview;
		this.id = id;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.resemble_item, null);

		TextView titlename = (TextView) view.findViewById(R.id.titlename);
		titlename.setText(list.get(position).getLinkJobName());



		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message me = new Message();
				me.what = id;
				Bundle bun = new Bundle();
				// The receiver gets the linked job id, not the ResembleInfo id; a null link id is
				// put into the Bundle as null.
				bun.putString("key", list.get(position).getLinkJobId());
				me.setData(bun);
				handler.sendMessage(me);
			}
		});
		return view;
	}

}
