/*
 * Shows one page of numbered question buttons. The constructor works out how many numbers fall on
 * the page from the total, page index, page size and progress offset, and seeds a checked map
 * keyed by position within the page. setChecked marks a position and redraws, and getView paints
 * checked numbers blue on white and the rest gray.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;

import java.util.HashMap;
import java.util.Map;

public class QuestionNumAdapter extends BaseAdapter {

	private Context mContext;
	private int start;
	private int end;
	private int mPageSize;
	private int mTotal = 0;// 记录总的数量
	private ViewHolder mViewHolder;
	private int oldPosition = -1;// 上一次选择item的位置
	
	private Map<Integer, Boolean> mCheckedStates;
	private Map<Integer, Boolean> checked;
	private int progress;

	/**
	 * 
	 * @param context
	 * @param total 该页总数
	 * @param page
	 * @param pageSize
	 */
	public QuestionNumAdapter(Context context, int total,int page,
			int pageSize,int progress) {
		mContext = context;
		this.mPageSize = pageSize;
		this.progress = progress;
		// Worked example with total 25, pageSize 10 and progress 3: page 1 gives start 10 and
		// 25-10-3 = 12 > 10, so 10 items; page 2 gives start 20 and 25-20-3 = 2 items.
		start = pageSize*page;
		end = start + mPageSize;
		if(total - start - progress>mPageSize){
			mTotal = mPageSize;
		}else{
			mTotal = total-pageSize*page - progress;
		}
		mCheckedStates = new HashMap<Integer, Boolean>();
		checked = new HashMap<Integer, Boolean> ();
		// Keys run from 0 to getCount()-1, so getView can unbox checked.get(position) for every
		// shown position.
		for (int i = 0; i < this.getCount(); i++) {
			mCheckedStates.put(i, false);
			checked.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mTotal;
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
	 * Only positions seeded by the constructor are marked, and any other p is ignored; nothing
	 * here sets a position back to false.
	 */
	public void setChecked(int p) {
		if(checked.containsKey(p)) {
			checked.remove(p);
			checked.put(p, true);
		}
		notifyDataSetChanged();
	}
	
	public Map<Integer, Boolean> getChecked() {
		return checked;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_num, parent, false);
			mViewHolder.num = (TextView) convertView
					.findViewById(R.id.statisticsnum);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The label is progress + start + position + 1, summed as ints before the string is
		// appended, so page 2, position 0 in the example above shows 24.
		int n = start + position + 1;
		mViewHolder.num.setText(progress + n + "");
		if (checked.get(position)){
			mViewHolder.num.setBackground(mContext.getResources().getDrawable(R.drawable.round_blue_gray_line));
			mViewHolder.num.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			mViewHolder.num.setBackgroundResource(R.color.bg_gray);
			mViewHolder.num.setTextColor(mContext.getResources().getColor(R.color.text_black));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView num;
	}
}
