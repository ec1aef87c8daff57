/*
 * Lists the choices of one filter as clickable rows, with a leading catch-all row. The int type
 * picks which list of the shared ListSerializable feeds the rows, and getCount, getView and the
 * click handler each switch on it the same way. Each row shows a name and a count in parentheses.
 * A click sends one Message to the caller's Handler, with what set to id and a Bundle holding the
 * chosen key and name.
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
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Sift;
import com.pelvavio.myjob.activity.Util.ListSerializable;
import com.pelvavio.myjob.activity.entity.SiftInfo;

import java.util.List;

public class SiftNextAdapter extends BaseAdapter{
	private Context mContext;
	Handler handler;
	ListSerializable ls;
	/**
	 * id is copied into Message.what on every click so the receiver can tell which filter sent it.
	 * type must be 5 to 10; any other value makes getCount return 0, so no rows appear.
	 */
	int id,type;//type 筛选类型 薪水，类型等
	public SiftNextAdapter(Context context,ListSerializable ls,Handler handler,int id,int type) {		
		this.mContext = context;		
		this.handler=handler;
		this.ls = ls;
		this.id=id;
		this.type=type;
	}

	@Override
	public int getCount() {		
		// The count is the chosen list's size plus one for the leading row. For example, 4 salary
		// entries give 5 rows.
		int num=0;
		switch (type) {
		case 5:
			System.out.println("薪水长度:"+ls.list_salary.size());
			num=ls.list_salary.size()+1;
			break;
		case 6:
			num=ls.list_refreshTime.size()+1;
			break;
		case 7:
			num=ls.list_degree.size()+1;
			break;
		case 8:
			num=ls.list_experience.size()+1;
			break;
		case 9:
			num=ls.list_employerType.size()+1;
			break;
		case 10:
			num=ls.list_workType.size()+1;
			break;				
		default:
			break;
		}
		return num;
	}

	@Override
	public Object getItem(int position) {		
		// Returns the boxed position, not a SiftInfo, so callers cannot use getItem to reach the
		// data.
		return position;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {			
		View view=LayoutInflater.from(mContext).inflate(R.layout.siftnext_item, null); 
		TextView left = (TextView) view.findViewById(R.id.left);
		TextView right= (TextView) view.findViewById(R.id.right);	
		// This switch must match the one in getCount so that every position maps to a list
		// element.
		switch (type) {
		case 5:
			setTextView(left,right,ls.list_salary,position);
			break;
		case 6:
			setTextView(left,right,ls.list_refreshTime,position);
			break;
		case 7:
			setTextView(left,right,ls.list_degree,position);
			break;
		case 8:
			setTextView(left,right,ls.list_experience,position);
			break;
		case 9:
			setTextView(left,right,ls.list_employerType,position);
			break;
		case 10:
			setTextView(left,right,ls.list_workType,position);
			break;				
		default:
			break;
		}
		
		view.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The Bundle comes from setDianji, using the same type switch as getView, so the
				// message describes the clicked row.
				Message me=new Message();
				me.what=id;
				Bundle bun = null;
				switch (type) {
				case 5:
					bun=setDianji(ls.list_salary,position);
					break;
				case 6:
					bun=setDianji(ls.list_refreshTime,position);
					break;
				case 7:
					bun=setDianji(ls.list_degree,position);
					break;
				case 8: 
					bun=setDianji(ls.list_experience,position);
					break;
				case 9:
					bun=setDianji(ls.list_employerType,position);
					break;
				case 10:
					bun=setDianji(ls.list_workType,position);
					break;				
				default:
					break;
				}				
				me.setData(bun);
				handler.sendMessage(me);
			}
		});
		return view;
	}
	
	/**
	 * Position 0 shows 全部 with the total from Sift.num. Any other position is shifted down by one,
	 * so position 3 shows list.get(2)'s name and "(number)".
	 */
	private void setTextView(TextView left,TextView right,List<SiftInfo> list,int position){
		if(position==0){
			left.setText("全部");
			right.setText("("+Sift.num+")");
		}else{
			left.setText(list.get(position-1).getName());
			right.setText("("+list.get(position-1).getNumber()+")");
		}
	}	
	/**
	 * Uses the same offset as setTextView. Row 0 yields key "0" and name 全部; row n yields element
	 * n-1's id and name.
	 */
	private Bundle setDianji(List<SiftInfo> list,int position){
		Bundle bun=new Bundle();
		if(position==0){
			bun.putString("key", "0");
			bun.putString("name", "全部");
		}else{
			bun.putString("key", list.get(position-1).getId());
			bun.putString("name", list.get(position-1).getName());
		}
		return bun;
	}
}
