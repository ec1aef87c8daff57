/*
 * Lists the user's resumes for picking one, each row showing the resume name with its created and
 * updated dates. A tap posts the constructor's id code with the resume id under "key" to the
 * Handler.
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
import com.pelvavio.myjob.activity.entity.SelectResumeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SelectResumeAdapter extends BaseAdapter {
	private List<SelectResumeInfo> list;
	private Context mContext;
	Handler handler;
	ListView listview;
	int id = 0;
	SimpleDateFormat format;
	
	public SelectResumeAdapter(Context context,ListView listview, List<SelectResumeInfo> list,Handler handler,int id) {
		mContext = context;
		this.list = list;
		this.handler = handler;
		this.listview = listview;
		this.id = id;
		format = new SimpleDateFormat("yyyy-MM-dd");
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
	/**
	 * Treats the string as epoch seconds and formats it as yyyy-MM-dd, so "0" gives the epoch
	 * start date in the device's time zone; with no empty check, "" or null throws
	 * NumberFormatException.
	 */
	public String getStrTime(String cc_time) {
		long lcc_time = Long.valueOf(cc_time);
		String re_StrTime = format.format(new Date(lcc_time *1000));
		return re_StrTime;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.selectresume_item, null);
		TextView titlename = (TextView) view.findViewById(R.id.titlename);
		TextView date = (TextView) view.findViewById(R.id.date);
		
		titlename.setText(list.get(position).getCvName());
		// Both dates go through getStrTime, so a single bad timestamp makes binding that resume's
		// row throw.
		date.setText("创建："+getStrTime(list.get(position).getAddTime())
				+"|更新："+getStrTime(list.get(position).getlRefTime()));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message me = new Message();
				// The caller's id code lets one Handler serve several lists.
				me.what = id;
				Bundle bun = new Bundle();
				bun.putString("key", list.get(position).getId());
				me.setData(bun);
				handler.sendMessage(me);
			}
		});
		return view;
	}

}
