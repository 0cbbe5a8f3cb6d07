/*
 * List adapter for lookback entries. Each row shows a formatted time above a nested
 * ExpandedListView of that entry's classes. Tapping a nested class passes that class object to the
 * listener. setData either replaces the entries or appends to them.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.bean.LookbackBean;
import com.calnerix.mcsthdyhd.listener.OnLookbackItemClickListener;
import com.calnerix.mcsthdyhd.utils.TimeUtils;
import com.calnerix.mcsthdyhd.view.ExpandedListView;

import java.util.ArrayList;

public class LookbackAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<LookbackBean> list = new ArrayList<LookbackBean>();
	private OnLookbackItemClickListener mListener;
	
	public LookbackAdapter(Context context, OnLookbackItemClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}
	
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public LookbackBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<LookbackBean> bean, boolean isClear){
		// With isClear false, the new entries are added after the existing ones.
		if (isClear){
			list.clear();
		}	
		list.addAll(bean);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lookback, null);
			viewHolder.listview = (ExpandedListView) convertView.findViewById(R.id.class_list);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time_lookback);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final LookbackBean bean = getItem(position);
		// A non-empty time string is parsed and reformatted through TimeUtils; an empty or null
		// time shows blank.
		if (!TextUtils.isEmpty(bean.getTime())){
		 String t = TimeUtils.getDateToString(TimeUtils.getStringToDate(bean.getTime()));
			viewHolder.time.setText(t);
		} else {
			viewHolder.time.setText("");
		}
		
		// A new child adapter is built on every bind, so a recycled row always shows this entry's
		// classes rather than the previous entry's.
		viewHolder.listview.setAdapter(new LookbackChildAdapter(mContext, bean.getClassList()));
		// The listener is replaced on each bind and captures this row's bean, so clicks map to the
		// right entry.
		viewHolder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(mListener!=null){
					// Here position is the tapped item's index in the nested list, and it indexes
					// this bean's class list.
					mListener.OnLookbackItemClick(bean.getClassList().get(position));
				}
			}
		});
		
		return convertView;
	}
	
	
	public class ViewHolder{
		TextView time;
		ExpandedListView listview;
	}

}
