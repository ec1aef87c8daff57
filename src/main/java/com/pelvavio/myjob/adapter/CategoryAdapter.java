/*
 * Lists ProvinceInfo names in a ListView and turns a row tap into a Handler message. Each row
 * stores its ProvinceInfo as the view tag, so the click listener reads the item from the tapped
 * view instead of a captured position. The message uses the constructor's id as its what code and
 * carries the province id and name as strings under "key" and "name".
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
import com.pelvavio.myjob.activity.entity.ProvinceInfo;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	List<ProvinceInfo> list;
	private Context mContext;
	Handler handler;
	ListView listview;
	int id = 0;
	public CategoryAdapter(Context context, List<ProvinceInfo> list,ListView listview,Handler handler,int id) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so each row gets
		// its own listener.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.resemble_item, null);

		TextView titlename = (TextView) view.findViewById(R.id.titlename);
		titlename.setText(list.get(position).getProvince_name());
		view.setTag(list.get(position));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole list is disabled before the message goes out, which blocks further
				// taps, and this adapter never re-enables it.
				listview.setEnabled(false);
				ProvinceInfo mProvinceInfo = (ProvinceInfo) v.getTag();
				Message me = new Message();
				me.what = id;
				Bundle bun = new Bundle();
				bun.putString("key", mProvinceInfo.getProvince_id()+"");
				bun.putString("name", mProvinceInfo.getProvince_name()+"");
				me.setData(bun);
				handler.sendMessage(me);
			}
		});
		return view;
	}

}
