/*
 * Lists PPT files with a single highlighted choice. mCheckedStates maps each position to a
 * selected flag and oldPosition holds the selected row; setData resets the selection to the first
 * file, and tapping another title moves it, calls OnPPTSelectListener with the new position and
 * redraws. The selected title shows blue with white text, the others white with text_3 text.
 */
package com.calnerix.mcsthdyhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.R;
import com.calnerix.mcsthdyhd.bean.PPTBean;
import com.calnerix.mcsthdyhd.listener.OnPPTSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * PPT浏览界面文件列表
 * 
 */
public class PPTAdapter extends BaseAdapter {
	private Context mContext;
	private Map<Integer, Boolean> mCheckedStates;
	private ArrayList<PPTBean> ppts;
	private int oldPosition = 0;
	OnPPTSelectListener mListener;

	public PPTAdapter(Context context, OnPPTSelectListener listener) {
		super();
		this.mContext = context;
		this.ppts = new ArrayList<PPTBean>();
		mCheckedStates = new HashMap<Integer, Boolean>();
		for (int i = 0; i < getCount(); i++) {
			if (i == 0) {
				mCheckedStates.put(i, true);
			} else {
				mCheckedStates.put(i, false);
			}

		}
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return ppts.size();
	}

	@Override
	public PPTBean getItem(int position) {
		return ppts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置数据
	 * 
	 * @param bean
	 */
	public void setData(ArrayList<PPTBean> bean) {
		// The list is kept by reference; the flags are rebuilt for the new size with only position
		// 0 true, and oldPosition goes back to 0, so every new list starts with its first file
		// selected.
		ppts = bean;
		mCheckedStates.clear();
		for (int i = 0; i < getCount(); i++) {
			if (i == 0) {
				mCheckedStates.put(i, true);
			} else {
				mCheckedStates.put(i, false);
			}

		}
		oldPosition = 0;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PPTBean bean = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ppt, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(bean.getPpt_name());
		// The listener is set again on every bind so a recycled view acts on this row's position.
		viewHolder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row already selected does nothing and does not call the listener.
				// From selection 0, tapping row 2 leaves {0: false, 2: true}, sets oldPosition to
				// 2 and passes 2 to the listener.
				if (oldPosition != position && position != oldPosition) {
					mCheckedStates.put(position, true);
					if (oldPosition != -1) {
						mCheckedStates.put(oldPosition, false);
					}
					oldPosition = position;
					if (mListener != null) {
						mListener.onPPTSelect(position);
					}
					notifyDataSetChanged();
				}
			}
		});
		// Colors are set on every bind, because recycled views would otherwise keep the highlight
		// of an earlier row.
		if (!mCheckedStates.isEmpty()) {
			if (mCheckedStates.get(position)) {
				viewHolder.title.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
				viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				viewHolder.title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.text_3));
			}
		}
		return convertView;
	}

	public class ViewHolder {
		TextView title;
	}
}
