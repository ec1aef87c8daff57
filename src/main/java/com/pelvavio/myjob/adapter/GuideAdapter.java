/*
 * Lists guide articles by title and add time and sends message code 3 with the article id under
 * "key" to the Handler when a row is tapped. Unlike most sibling adapters, the message code is
 * fixed here rather than passed in, and the stored ListView is never touched.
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
import com.pelvavio.myjob.activity.entity.GuideInfo;

import java.util.List;

public class GuideAdapter extends BaseAdapter {
	private List<GuideInfo> list;
	private Context mContext;
	Handler handler;
	ListView listview;
	public GuideAdapter(Context context,ListView listview, List<GuideInfo> list,Handler handler) {
		mContext = context;
		this.list = list;
		this.handler = handler;
		this.listview = listview;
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
				R.layout.guidelist_item, null);

		TextView titlename = (TextView) view.findViewById(R.id.titlename);
		TextView addTime = (TextView) view.findViewById(R.id.addTime);
		

		titlename.setText(list.get(position).getTitle());
		// addTime is shown exactly as given, with no epoch conversion.
		addTime.setText(list.get(position).getAddTime());
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message me = new Message();
				me.what = 3;
				Bundle bun = new Bundle();
				// The id is read from the list at tap time through the captured position, so the
				// list must not shrink between binding and tapping.
				bun.putString("key", list.get(position).getId());
				me.setData(bun);
				handler.sendMessage(me);
			}
		});
		return view;
	}

}
