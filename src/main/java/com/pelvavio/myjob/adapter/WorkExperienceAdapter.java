/*
 * Shows a list of WorkExperienceInfo records as rows with the company name and a start-to-end date
 * range. The host activity's shanchu field controls whether the delete icon is visible and whether
 * tapping its area acts. A row click reports the position. A delete tap, only when shanchu is 1,
 * reports the record id and position with what=4. Every message goes through the supplied Handler.
 */
package com.pelvavio.myjob.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.WorkExperience;
import com.pelvavio.myjob.activity.entity.WorkExperienceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkExperienceAdapter extends BaseAdapter{
	private WorkExperience mContext;
	public List<WorkExperienceInfo> list;
	Handler handler;
	ListView listview;
	int id=0;
	/**
	 * Shared by every getStrTime call and fixed to yyyy-MM-dd.
	 */
	SimpleDateFormat format;
	public WorkExperienceAdapter(WorkExperience context,
			ListView listview,List<WorkExperienceInfo> list,Handler handler,int id) {		
		this.mContext = context;
		this.list=list;
		this.handler=handler;
		this.listview=listview;
		this.id=id;
		format=new SimpleDateFormat("yyyy-MM-dd"); 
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
	/**
	 * The value is seconds since 1970, multiplied by 1000 for Date. A missing date ("") stays
	 * empty; another non-numeric string throws NumberFormatException.
	 */
	public String getStrTime(String cc_time){
	    if (cc_time.equals("")) return "";
	    String re_StrTime;
	    long lcc_time=Long.valueOf(cc_time);    
	    re_StrTime =format.format(new Date(lcc_time*1000L));
	    return re_StrTime;
	    
	} 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {			
		View view=LayoutInflater.from(mContext).inflate(R.layout.selectresume_item, null);   
		LinearLayout rightll=(LinearLayout) view.findViewById(R.id.rightll);
		TextView titlename=(TextView) view.findViewById(R.id.titlename);
		TextView date=(TextView) view.findViewById(R.id.date);
		titlename.setText(list.get(position).getComName());
		// An end value of "-1" shows the label 至今 instead of a date. Any other value goes through
		// getStrTime, so an empty end shows nothing after the separator.
		String end=list.get(position).getEnd();
		if(end.equals("-1")){
			end="至今";
		}else{
			end=getStrTime(end);
		}
		date.setText(getStrTime(list.get(position).getStart())+"  到  "+end);
		ImageView right=(ImageView) view.findViewById(R.id.right);		
		// The icon is always chacha. shanchu only decides whether it is visible, and it is read
		// when the row is built.
		right.setBackgroundResource(R.drawable.chacha);
		if(mContext.shanchu==0){
			right.setVisibility(View.GONE);
		}else{
			right.setVisibility(View.VISIBLE);
		}
		
		// key holds the position as a string, for example "2", not the record id, so the handler
		// must index its own copy of the list.
		view.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Message me=new Message();
				me.what=id;
				Bundle bun=new Bundle();
				bun.putString("key", position+"");
				me.setData(bun);
				handler.sendMessage(me);
			}
		});
		
		// This rechecks shanchu at click time, so a tap on a hidden-icon area sends nothing while
		// shanchu is 0.
		rightll.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(mContext.shanchu==1){
					Message me=new Message();
					me.what=4;
					Bundle bun=new Bundle();
					bun.putString("key", list.get(position).getId());
					bun.putInt("position", position);
					me.setData(bun);
					handler.sendMessage(me);
				}
			}
		});
		
		return view;
	}
}
