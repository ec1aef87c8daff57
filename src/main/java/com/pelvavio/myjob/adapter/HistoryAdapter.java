/*
 * Lists job postings with company, job name, refresh date, salary and province, plus a tick icon
 * per row for choosing at most one posting. Selection state is shared across all rows through
 * selectview, the icon last ticked, and flag, whether that icon is currently ticked. Each tick tap
 * sends message 2 with the chosen id under "key", or an empty key when unticking. A tap elsewhere
 * on the row sends message 3 with the posting id.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.entity.PositionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private List<PositionInfo> list;
	private Context mContext;
	Handler handler;
	ListView listview;
	SimpleDateFormat format;
	/**
	 * Position of the row whose tick icon was last tapped.
	 */
	int posi = -1;
	boolean flag = true;
	/**
	 * Icon last ticked, or null before any tick; compared by identity to tell a repeat tap on the
	 * same row from a tap on a new row.
	 */
	View selectview;

	public HistoryAdapter(Context context, ListView listview,
			List<PositionInfo> list, Handler handler) {
		mContext = context;
		this.list = list;
		this.handler = handler;
		this.listview = listview;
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
	 * Multiplies epoch seconds by 1000 for Date, so "86400" is one day after the epoch, shown in
	 * the device's default time zone; an empty or non-numeric string throws NumberFormatException.
	 */
	public String getStrTime(String cc_time) {
		long lcc_time = Long.valueOf(cc_time);
		String re_StrTime = format.format(new Date(lcc_time * 1000));
		return re_StrTime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.position_item, null);

		final ImageView select = (ImageView) view.findViewById(R.id.select);
		TextView comName = (TextView) view.findViewById(R.id.comName);
		TextView jobName = (TextView) view.findViewById(R.id.jobName);
		TextView refTime = (TextView) view.findViewById(R.id.refTime);
		TextView salaryprovName = (TextView) view
				.findViewById(R.id.salaryprovName);

		comName.setText(list.get(position).getComName());
		jobName.setText(list.get(position).getJobName());
		refTime.setText(getStrTime(list.get(position).getRefTime()));
		salaryprovName.setText(list.get(position).getSalary() + "·"
				+ list.get(position).getProvName());

			select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listview.setEnabled(false);
					posi = position;
					Message me = new Message();
						me.what = 2;
						Bundle bun = new Bundle();
						// A second tap on the same icon toggles it between duihao and weixuan; an
						// untick sends an empty key and a tick the row's id.
						if (selectview == select) {
								if (flag) {
									flag = false;
									selectview.setBackgroundResource(R.drawable.weixuan);
									bun.putString("key",
											"");
								} else {
									flag = true;
									selectview
											.setBackgroundResource(R.drawable.duihao);
									bun.putString("key", list.get(position).getId());
								}
						} else if (selectview != null) {
							flag = true;
							selectview.setBackgroundResource(R.drawable.weixuan);

							
							bun.putString("key",
									"");
							selectview = select;
							select.setBackgroundResource(R.drawable.duihao);
							bun.putString("key", list.get(position).getId());
						} else {
							flag = true;
							selectview = select;
							select.setBackgroundResource(R.drawable.duihao);
							bun.putString("key", list.get(position).getId());

						}
						System.out.println("---4---");
						// Set after every branch, so the next tap compares against this icon.
						selectview = select;
						me.setData(bun);
						handler.sendMessage(me);
						listview.setEnabled(true);

				}
			});
		
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message me = new Message();
				me.what = 3;
				Bundle bun = new Bundle();
				bun.putString("key", list.get(position).getId());
				me.setData(bun);
				handler.sendMessage(me);
			}
		});
		return view;
	}

}
