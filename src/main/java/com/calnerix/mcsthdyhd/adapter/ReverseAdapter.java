/*
 * Lists students' feedback on whether they understood. Each row shows an avatar, name, time, a
 * 1-based sequence number and an understood or not-understood label with its icon. setData swaps
 * in a new list and redraws, clear empties it, and getView binds rows through a ViewHolder kept in
 * each view's tag so recycled rows skip the findViewById lookups.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.app.App;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReverseAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<StudentReverseBean> list;
	
	public ReverseAdapter(Context context){
		mContext = context;
		list = new ArrayList<StudentReverseBean>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public StudentReverseBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Null or empty input is ignored and the previous rows stay, so clear() is the way to empty
	 * the list. A non-empty list is stored as the same object, not copied.
	 */
	public void setData(ArrayList<StudentReverseBean> list){
		if(list == null || list.size()<=0){
			return;
		}
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the stored list object itself, so after setData this also empties the list the caller
	 * passed in; it redraws only when there was something to remove.
	 */
	public void clear(){
		if(list != null && list.size() >0){
			list.clear();
			notifyDataSetChanged();
		}
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_not_understand, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar_reverse_student);
			holder.name = (TextView) convertView.findViewById(R.id.name_reverse_student);
			holder.state = (TextView) convertView.findViewById(R.id.understand_state);
			holder.understand_state_iv = (ImageView) convertView.findViewById(R.id.understand_state_iv);
			holder.time = (TextView) convertView.findViewById(R.id.understand_time);
			holder.num_recover = (TextView) convertView.findViewById(R.id.num_recover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StudentReverseBean bean = getItem(position);
		// Avatars load through the shared ImageLoader with the round display options built in
		// App.onCreate.
		ImageLoader.getInstance().displayImage(bean.getIcon(), holder.avatar,App.avatarOptions_round);
		holder.name.setText(bean.getName());
		holder.time.setText(bean.getTime());
		// 听懂状态
		if(bean.getIs_understand().equals("0")){
			holder.state.setText("听不懂");
			holder.understand_state_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tingbudong));
			holder.understand_state_iv.setVisibility(View.VISIBLE);
		}else{
			holder.state.setText("听懂了");
			holder.understand_state_iv.setVisibility(View.VISIBLE);
			holder.understand_state_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tingdong));
		}
		// Numbers are 1-based, so position 0 shows "1. ".
		int p = position+1;
		holder.num_recover.setText(p+". ");
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView state,num_recover;
		TextView time;
		ImageView understand_state_iv;
	}

}
