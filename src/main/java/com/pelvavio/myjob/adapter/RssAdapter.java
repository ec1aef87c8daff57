/*
 * Lists the user's job subscriptions for the Tab4_User_Rss screen, each row showing a name, a job
 * count and a frequency label looked up in Util.map. Each row has three tap areas. The latest-jobs
 * area posts message 20 with the subscription id. The edit area starts Tab4_User_AddRss for a
 * result with that id. The delete area posts message 4 with the id and position, but only while
 * the screen's shanchu is 1.
 */
package com.pelvavio.myjob.adapter;

import android.content.Intent;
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
import com.pelvavio.myjob.activity.Tab4_User_AddRss;
import com.pelvavio.myjob.activity.Tab4_User_Rss;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.RessInfo;

import java.util.List;

public class RssAdapter extends BaseAdapter {
	public List<RessInfo> list_RessInfo;
	private Tab4_User_Rss mContext;
	Handler handler;
	ListView listview;
	int id = 0;

	public RssAdapter(Tab4_User_Rss context, List<RessInfo> list,
			Handler handler) {
		mContext = context;
		this.list_RessInfo = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list_RessInfo.size();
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
		// Every call inflates a new row, so the shanchu check below reflects the mode at the
		// moment this row is bound.
		View view = LayoutInflater.from(mContext).inflate(R.layout.rss_item,
				null);
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(list_RessInfo.get(position).getName());
		
		LinearLayout delll = (LinearLayout) view.findViewById(R.id.delll);
		ImageView del = (ImageView) view.findViewById(R.id.del);
		
		// 删除模式下显示删除图标
		if (mContext.shanchu == 1) {
			del.setVisibility(View.VISIBLE);
		}else{
			del.setVisibility(View.GONE);
		}

		// 最新岗位
		LinearLayout zuixin = (LinearLayout) view.findViewById(R.id.zuixin);
		// 修改订阅
		LinearLayout xiugai = (LinearLayout) view.findViewById(R.id.xiugai);
		// 是否订阅
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dingyue);

		TextView num = (TextView) view.findViewById(R.id.num);
		num.setText(list_RessInfo.get(position).getJobNum());
		TextView date = (TextView) view.findViewById(R.id.date);
		// The frequency value is the lookup key, so a frequency missing from Util.map gives a null
		// label.
		date.setText(Util.map.get(list_RessInfo.get(position).getFrequency()));
		zuixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message me = new Message();
				me.what = 20;
				Bundle bun = new Bundle();
				bun.putString("key", list_RessInfo.get(position).getId());
				me.setData(bun);
				handler.sendMessage(me);
			}
		});

		xiugai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, Tab4_User_AddRss.class);
				intent.putExtra("id", list_RessInfo.get(position).getId());
				// Started for a result with request code 0, so the outcome of the edit returns to
				// Tab4_User_Rss.
				mContext.startActivityForResult(intent, 0);
			}
		});

		delll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete mode is checked again at tap time because the icon's visibility is only
				// set when the row is built.
				if (mContext.shanchu == 1) {
					Message me = new Message();
					me.what = 4;
					Bundle bun = new Bundle();
					bun.putString("key", list_RessInfo.get(position).getId());
					bun.putInt("position", position);
					me.setData(bun);
					handler.sendMessage(me);
				}
			}
		});
		return view;
	}

}
