/*
 * Shows each WordAdInfo as a row with the company name and all of its job names joined together. A
 * row click sends a Message to the supplied Handler, with what set to the constructor's id and the
 * company id under "key".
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
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.entity.WordAdInfo;

import java.util.List;

public class WordAdInfoAdapter extends BaseAdapter{
	private Context mContext;
	private List<WordAdInfo> list;
	ListView listview;
	Handler handler;
	int id=0;
	public WordAdInfoAdapter(Context context,
			ListView listview,List<WordAdInfo> list,Handler handler,int id) {		
		this.mContext = context;
		this.list=list;
		this.handler=handler;
		this.listview=listview;
		this.id=id;
	}

	@Override
	public int getCount() {
		return this.list.size();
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
		View view=LayoutInflater.from(mContext).inflate(R.layout.wordadinfo_item, null);   
		TextView company=(TextView) view.findViewById(R.id.company);
		TextView job=(TextView) view.findViewById(R.id.job);
		company.setText(list.get(position).getComName());
		List<String> joblist=list.get(position).getJobName();
		// Each name is followed by a space, so ["A","B"] gives "A B " and an empty list gives "".
		String jobname="";
		for(int i=0;i<joblist.size();i++){
			jobname+=joblist.get(i)+" ";
		}
		job.setText(jobname);
		
		// Only the company id travels with the message, not the row position.
		view.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Message me=new Message();
				me.what=id;
				Bundle bun=new Bundle();
				bun.putString("key", list.get(position).getComId());
				me.setData(bun);
				handler.sendMessage(me);
			}
		});
		
		return view;
	}

}
