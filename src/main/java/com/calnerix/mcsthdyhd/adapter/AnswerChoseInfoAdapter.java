/*
 * ListView adapter that shows, for each question, its number and text above four bars for options
 * A to D. A count of "0" hides that option's bar and shows a placeholder text instead. Any other
 * count is parsed and drawn against the student count as the bar maximum. setData replaces the
 * rows and redraws them. setStudentCount only changes the maximum used by later getView calls.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.bean.AnswerInfoOnQuestionBean;
import com.calnerix.mcsthdyhd.view.HorizontalProgressBarWithNumber;

import java.util.ArrayList;

public class AnswerChoseInfoAdapter extends BaseAdapter {
	private ArrayList<AnswerInfoOnQuestionBean> list;
	private Context mContext;
	/**
	 * The constructor always overwrites this initial 10 with its total argument.
	 */
	private int studentCount = 10;//学生人数
	
	public AnswerChoseInfoAdapter(Context context, int total){
		this.mContext = context;
		list = new ArrayList<AnswerInfoOnQuestionBean>();
		// This is the bar maximum: with total 40 and an A count of "12", the A bar shows 12 of 40.
		this.studentCount = total;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AnswerInfoOnQuestionBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<AnswerInfoOnQuestionBean> list){
		// Clearing and then refilling the adapter's own list means later changes to the caller's
		// list are not shown until setData is called again; a null list throws at addAll.
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	
	public void setStudentCount(int studentCount) {
		// No notifyDataSetChanged here, so rows already on screen keep the old maximum until they
		// are rebound.
		this.studentCount = studentCount;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated only once; recycled rows reuse the views cached in the tag's
		// ViewHolder.
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_anxuanxiang, null);
			viewHolder.content = (TextView) convertView.findViewById(R.id.timu_content);
			
			viewHolder.a = (HorizontalProgressBarWithNumber) convertView.findViewById(R.id.a_count);
			viewHolder.b = (HorizontalProgressBarWithNumber) convertView.findViewById(R.id.b_count);
			viewHolder.c = (HorizontalProgressBarWithNumber) convertView.findViewById(R.id.c_count);
			viewHolder.d = (HorizontalProgressBarWithNumber) convertView.findViewById(R.id.d_count);
			
			viewHolder.a_n = (TextView) convertView.findViewById(R.id.a_none);
			viewHolder.b_n = (TextView) convertView.findViewById(R.id.b_none);
			viewHolder.c_n = (TextView) convertView.findViewById(R.id.c_none);
			viewHolder.d_n = (TextView) convertView.findViewById(R.id.d_none);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final AnswerInfoOnQuestionBean bean = getItem(position);
		// Numbering starts from 1: position 0 shows "1、" before the topic text.
		viewHolder.content.setText((position+1) + "、" +  bean.getTopic_content());
		//a----------------
		if(bean.getACount().equals("0")) {
			// A count that is exactly the string "0" gets the placeholder. Any other value is
			// parsed with Integer.valueOf, so non-numeric text throws NumberFormatException, and a
			// null count throws at equals.
			viewHolder.a_n.setVisibility(View.VISIBLE);
			viewHolder.a.setVisibility(View.GONE);
		}else{
			viewHolder.a_n.setVisibility(View.GONE);
			viewHolder.a.setVisibility(View.VISIBLE);
			// The max is set on every bind before the progress, because a recycled row may still
			// carry a maximum from an earlier one.
			viewHolder.a.setMax(studentCount);
			viewHolder.a.setProgress(Integer.valueOf(bean.getACount()));
		}
		//b----------------
		if(bean.getBCount().equals("0")) {
			viewHolder.b_n.setVisibility(View.VISIBLE);
			viewHolder.b.setVisibility(View.GONE);
		}else{
			viewHolder.b_n.setVisibility(View.GONE);
			viewHolder.b.setVisibility(View.VISIBLE);
			viewHolder.b.setMax(studentCount);
			viewHolder.b.setProgress(Integer.valueOf(bean.getBCount()));
		}
		//c----------------
		if(bean.getCCount().equals("0")) {
			viewHolder.c_n.setVisibility(View.VISIBLE);
			viewHolder.c.setVisibility(View.GONE);
		}else{
			viewHolder.c_n.setVisibility(View.GONE);
			viewHolder.c.setVisibility(View.VISIBLE);
			viewHolder.c.setMax(studentCount);
			viewHolder.c.setProgress(Integer.valueOf(bean.getCCount()));
		}
		//d----------------
		if(bean.getDCount().equals("0")) {
			viewHolder.d_n.setVisibility(View.VISIBLE);
			viewHolder.d.setVisibility(View.GONE);
		}else{
			viewHolder.d_n.setVisibility(View.GONE);
			viewHolder.d.setVisibility(View.VISIBLE);
			viewHolder.d.setMax(studentCount);
			viewHolder.d.setProgress(Integer.valueOf(bean.getDCount()));
		}
		
		
		
		return convertView;
	}

	
	
	
	/**
	 * Caches the question text, and for each option A to D a bar plus the text shown in its place
	 * when the count is zero.
	 */
	class ViewHolder{
		TextView content;
		HorizontalProgressBarWithNumber a;
		HorizontalProgressBarWithNumber b;
		HorizontalProgressBarWithNumber c;
		HorizontalProgressBarWithNumber d;
		
		TextView a_n;
		TextView b_n;
		TextView c_n;
		TextView d_n;
		
	}
}
