/*
 * Shows education entries as rows with the college name and a start-to-end date range, and reports
 * taps to a Handler. The owning Education activity's shanchu field sets delete mode: at 1 a delete
 * icon shows and tapping its area sends message 4 with the entry id and row position; otherwise
 * that area does nothing. A plain row tap sends the constructor's id code with only the row
 * position as a string, so the receiver indexes the public list itself.
 */
package com.pelvavio.myjob.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Education;
import com.pelvavio.myjob.activity.entity.EducationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EducationAdapter extends BaseAdapter {
	public List<EducationInfo> list;
	private Education mContext;
	Handler handler;
	ListView listview;
	int id = 0;
	SimpleDateFormat format;
	
	public EducationAdapter(Education context,ListView listview, List<EducationInfo> list,Handler handler,int id) {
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
	 * cc_time is epoch seconds, e.g. "86400" becomes 86400000 ms and is formatted as 1970-01-02 in
	 * UTC. A missing date ("") stays empty; a null or non-numeric string throws
	 * NumberFormatException.
	 */
	public String getStrTime(String cc_time) {
		if (cc_time.equals("")) return "";
		long lcc_time = Long.valueOf(cc_time);
		String re_StrTime = format.format(new Date(lcc_time *1000));
		return re_StrTime;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.selectresume_item, null);
		LinearLayout rightll = (LinearLayout) view.findViewById(R.id.rightll);
		TextView titlename = (TextView) view.findViewById(R.id.titlename);
		TextView date = (TextView) view.findViewById(R.id.date);

		titlename.setText(list.get(position).getCollege());
		String end = list.get(position).getEnd();
		// An end of "-1" marks an entry still in progress and is shown as 至今 instead of a date;
		// start always goes through getStrTime, so it must be numeric or empty.
		if (end.equals("-1")) {
			end = "至今";
		}else{
			end = getStrTime(end);
		}
		date.setText(getStrTime(list.get(position).getStart()) + "  到  "+end);
		ImageView right = (ImageView) view.findViewById(R.id.right);
		right.setBackgroundResource(R.drawable.chacha);
		// Visibility follows shanchu only at bind time, so a mode change shows on screen once
		// getView runs again for the rows.
		if (mContext.shanchu == 0) {
			right.setVisibility(View.GONE);
		} else {
			right.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Message me = new Message();
				me.what = id;
				Bundle bun = new Bundle();
				bun.putString("key", position+"");
				me.setData(bun);
				handler.sendMessage(me);
			}
		});
		rightll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked again at tap time, so a row built in delete mode does nothing once
				// shanchu is back to 0 even if its icon is still visible.
				if (mContext.shanchu == 1) {
					Message me = new Message();
					me.what = 4;
					Bundle bun = new Bundle();
					bun.putString("key",
							list.get(position).getId());
					bun.putInt("position", position);
					me.setData(bun);
					handler.sendMessage(me);
				}
			}
		});
		return view;
	}

}
