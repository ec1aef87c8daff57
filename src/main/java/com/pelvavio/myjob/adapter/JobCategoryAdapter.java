/*
 * Drives a two-level job category picker inside the SiftNext activity and writes each choice
 * straight into that activity's fields. On page 1 a tap stores the first-level id and name in key1
 * and name1, switches page to 2 and calls selectJobnext with the chosen item. On page 2 a tap
 * stores the second-level choice, then posts the constructor's id code with the id and name to the
 * Handler.
 */
package com.pelvavio.myjob.adapter;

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
import com.pelvavio.myjob.activity.SiftNext;
import com.pelvavio.myjob.activity.entity.ProvinceInfo;

import java.util.List;

public class JobCategoryAdapter extends BaseAdapter {
	List<ProvinceInfo> list;
	private SiftNext mContext;
	Handler handler;
	ListView listview;
	int id = 0;
	public JobCategoryAdapter(SiftNext context, List<ProvinceInfo> list,ListView listview,Handler handler,int id) {
		mContext = context;
		this.list = list;
		this.listview = listview;
		this.handler = handler;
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
		titlename.setText(list.get(position).getProvince_name());
		view.setTag(list.get(position));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the list blocks further taps while the next step runs; this adapter
				// never re-enables it.
				listview.setEnabled(false);
				ProvinceInfo mProvinceInfo = (ProvinceInfo) v.getTag();
				if (mContext.page == 1) {
					mContext.page = 2;
					mContext.key1 = String.valueOf(mProvinceInfo.getProvince_id());
					mContext.name1 = String.valueOf(mProvinceInfo.getProvince_name());
					mContext.selectJobnext(mProvinceInfo);
				}else{
					
					// Row 0 of the second level clears key2 and name2 and leaves job2 unchanged,
					// yet its id and name are still sent in the message.
					if (position != 0) {
						mContext.job2 = String.valueOf(mProvinceInfo.getProvince_id());
						mContext.key2 = String.valueOf(mProvinceInfo.getProvince_id());
						mContext.name2 = String.valueOf(mProvinceInfo.getProvince_name());
					} else {
						mContext.key2 = "";
						mContext.name2 = "";
						

					}
					Message me = new Message();
					me.what = id;
					Bundle bun = new Bundle();
					bun.putString("key", mProvinceInfo.getProvince_id()+"");
					bun.putString("name", mProvinceInfo.getProvince_name()+"");
					me.setData(bun);
					handler.sendMessage(me);
				}
			}
		});
		return view;
	}

}
