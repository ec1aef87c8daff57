/*
 * Shows a list of PositionInfo records as rows with job name, company name and a formatted date.
 * The host activity's shanchu field switches the rows between two modes. With shanchu 0 the right
 * icon is jiao and only the row click acts. With shanchu 1 the icon is chacha and tapping the
 * right area also sends a message carrying the record id and position. Every message goes to the
 * supplied Handler.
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
import com.pelvavio.myjob.activity.Tab4_User_List;
import com.pelvavio.myjob.activity.entity.PositionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Tab4_User_ListAdapter extends BaseAdapter{
	private Tab4_User_List mContext;
	public List<PositionInfo> list;
	Handler handler;
	ListView listview;
	int id=0;
	/**
	 * Created once in the constructor and used by getStrTime for every row, in the pattern
	 * yyyy-MM-dd.
	 */
	SimpleDateFormat format;
	public Tab4_User_ListAdapter(Tab4_User_List context,
			ListView listview,List<PositionInfo> list,Handler handler,int id) {		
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
	 * The input is seconds since 1970, multiplied by 1000 to give the milliseconds Date expects;
	 * "1500000000" becomes 1500000000000 ms. Long.valueOf throws NumberFormatException on a
	 * non-numeric or empty string.
	 */
	public String getStrTime(String cc_time){
	    String re_StrTime;
	    long lcc_time=Long.valueOf(cc_time);    
	    re_StrTime =format.format(new Date(lcc_time*1000L));
	    return re_StrTime;
	    
	} 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {			
		View view=LayoutInflater.from(mContext).inflate(R.layout.user_list_item, null);   
		TextView jobName=(TextView) view.findViewById(R.id.jobName);
		TextView comName=(TextView) view.findViewById(R.id.comName);
		TextView refTime=(TextView) view.findViewById(R.id.refTime);
		jobName.setText(list.get(position).getJobName());
		comName.setText(list.get(position).getComName());
		ImageView right=(ImageView) view.findViewById(R.id.right);
		// shanchu is read only when the row is built, so a change to it shows only after the rows
		// are rebuilt.
		if(mContext.shanchu==0){
			right.setBackgroundResource(R.drawable.jiao);
		}else{
			right.setBackgroundResource(R.drawable.chacha);
		}
		LinearLayout rightll=(LinearLayout) view.findViewById(R.id.rightll);
		refTime.setText(getStrTime(list.get(position).getRefTime()));
		
		// A row click sends what=id with the job id under "key".
		view.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Message me=new Message();
				me.what=id;
				Bundle bun=new Bundle();
				bun.putString("key", list.get(position).getJobId());
				me.setData(bun);
				handler.sendMessage(me);
			}
		});
		
		// Unlike the icon, this checks shanchu at click time. It sends what=4 with the record id
		// and the row position, so the handler can remove that index from the public list.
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
